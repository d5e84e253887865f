/*
 * Wraps one editable field of a changeable item so a form can read, stage and commit it without
 * knowing its type. The getter and setter are reflective methods invoked on the item's underlying
 * object. setValue with the Intermediate target only stages a value in mNewValue, and isChanged
 * compares that staged value against the getter's result. The Underlying target writes through the
 * setter at once and marks the property as changed. Display names come from the data container's
 * settings, and compareTo sorts properties by explicit order first, then by those names.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.MaterialSitePriceCollectionCalculation;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentPriceItem;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.utility.Util;

import java.lang.reflect.Method;
import java.util.List;

public class ChangeableProperty implements Comparable<ChangeableProperty> {
  public enum TargetObject {Underlying, Intermediate}

  private String mName;
  private ShipmentChangeValue.CET_ChangeElementType mCet;
  private ChangeableItemsList.ChangeableItem<?> mChangeableItem;
  private List<Object> mOptionsList;
  private Method mGetter;
  private Method mSetter;
  private Class<?> dataType;
  private Object mNewValue;
  /**
   * Set only by a successful write through the setter or by setChanged; a staged but unwritten
   * value is detected separately in isChanged.
   */
  private boolean hasChanged = false;
  /**
   * Null means the property has no explicit position and is sorted by name after all ordered
   * properties.
   */
  private Integer mOrder = null;
  private boolean mIsImage = false;
  private boolean mIsEnabled = true;
  private boolean mIsVisible = true;
  private boolean mIsRequired = false;
  private Method mMethodPropertyName = null;
  private DataContainer mDataContainer;
  private String mResourceId = "";
  private ObjectList<Setting> mSettings;
  private int mMaxLength;

  public ChangeableProperty(String pName, ChangeableItemsList.ChangeableItem<?> pChangeableItem, List<Object> pOptionsList,
                            ShipmentChangeValue.CET_ChangeElementType pCet, Method pGetter, Method pSetter,
                            Class<?> pDataType, Integer pOrder, boolean pIsImage, boolean pIsEnabled,
                            boolean pIsRequired, Method pMethodPropertyName, DataContainer pDc, String pResourceId, int pMaxLength) {
    mName = pName;
    mCet = pCet;
    mChangeableItem = pChangeableItem;
    mOptionsList = pOptionsList;
    mGetter = pGetter;
    mSetter = pSetter;
    dataType = pDataType;
    // An order of 0 is kept as null (unordered); pOrder is unboxed here, so it must not be null.
    if (pOrder != 0) {
      mOrder = pOrder;
    }
    mIsImage = pIsImage;
    mIsEnabled = pIsEnabled;
    mIsRequired = pIsRequired;
    mMethodPropertyName = pMethodPropertyName;
    mDataContainer = pDc;
    // Settings are captured once at construction, so pDc must be non-null and later changes to the
    // container's settings list object are not seen.
    mSettings = mDataContainer.getSettings();
    mResourceId = pResourceId;
    mMaxLength = pMaxLength;
  }

  public boolean isImage() {
    return mIsImage;
  }

  public boolean isEditable() {
    // An item whose id is 0 stays editable even when the property was created disabled.
    return mIsEnabled || mChangeableItem.getXXX_Id() == 0;
  }

  public Class<?> getDataType() {
    return dataType;
  }

  public String getName() {
    String Id = this.mName;

    // A non-empty name returned by the item's own name method replaces mName; an empty result or a
    // failed call keeps mName.
    if (mMethodPropertyName != null) {
      try {
        String name = (String) mMethodPropertyName.invoke(mChangeableItem.getObject(), (Object[]) null);
        if (name.length() > 0) {
          Id = name;
        }
      } catch (Exception e) {
        Util.logError(e);
      }
    }

    // The chosen id is looked up in the settings under the change-element attribute for this
    // property's type to get the text shown.
    return Setting.getString(Setting.AttributeName.ChangeElement.ofType(mCet), mSettings, Id);
  }

  public int getPLI_Id() {
    int plid = 0;
    try {
      // Any failure, such as the object not being a ShipmentPriceItem or having no shipment,
      // yields 0.
      plid = ((ShipmentPriceItem) mChangeableItem.getObject()).getShipment().getSHI_PLI_Id();
    } catch (Exception ignore) {
    }
    return plid;
  }

  public int getPLI_Id_Parent() {
    int plid = 0;
    try {
      plid = ((ShipmentPriceItem) mChangeableItem.getObject()).getShipment().getSHI_PLI_Id_Parent();
    } catch (Exception ignore) {
    }
    return plid;
  }

  public int getMaxLength() {
    return mMaxLength;
  }

  public Method getGetter() {
    return mGetter;
  }

  public Method getSetter() {
    return mSetter;
  }

  public String getResourceId() {
    return mResourceId;
  }

  public Object getDisplayValue() {
    Object val = null;
    try {
      // Two-parameter getters receive the data container and a value; here the staged new value is
      // passed, so the display can reflect an unsaved edit, while getValue passes null.
      if (mGetter.getParameterTypes().length == 2) {
        val = mGetter.invoke(mChangeableItem.getObject(), this.mDataContainer, this.mNewValue);
      } else {
        val = mGetter.invoke(mChangeableItem.getObject(), (Object[]) null);
      }
    } catch (Exception e) {
      Util.logError(e);
    }

    // For image properties only presence matters, so any non-null content is reported as "OK".
    if (isImage() && val != null) {
      val = "OK";
    }
    return val;
  }

  public List<MaterialSitePriceCollectionCalculation> getMaterialSitePriceCollectionCalculations() {
    return this.mDataContainer.getMaterialSitePriceCollectionCalculations();
  }

  public Object getValue() {
    Object val = null;
    try {
      if (mGetter.getParameterTypes().length == 2) {
        val = mGetter.invoke(mChangeableItem.getObject(), this.mDataContainer, null);
      } else {
        val = mGetter.invoke(mChangeableItem.getObject(), (Object[]) null);
      }
    } catch (Exception e) {
      Util.logError(e);
    }

    if (isImage() && val != null) {
      val = "OK";
    }
    return val;
  }

  public Object getNewValue() {
    return this.mNewValue;
  }

  public void setValue(Object value) {
    setValue(value, TargetObject.Intermediate);
  }

  public void setValue(Object value, TargetObject pTarget) {
    if (pTarget == TargetObject.Intermediate) {
      // Staging the current value clears the stage, so isChanged turns false; note the getter is
      // invoked up to twice here.
      if (this.getValue() != null && this.getValue().equals(value)) {
        this.mNewValue = null;
      } else if (value instanceof SyncBase) {
        // Sync objects are staged as their id only, so a later comparison with getValue expects
        // the getter to return that id.
        this.mNewValue = ((SyncBase) value).getXXX_Id();
      } else {
        this.mNewValue = value;
      }
    } else if (pTarget == TargetObject.Underlying) {
      try {
        // If the setter throws, the error is logged and hasChanged keeps its previous value.
        mSetter.invoke(mChangeableItem.getObject(), value);
        hasChanged = true;
      } catch (Exception e) {
        Util.logError(e);
      }
    }
  }

  public boolean isChanged() {
    // True after a write-through, or when a staged value exists and differs from the getter's
    // value; for example, getter 5 with staged 7 gives true, staged null gives false.
    return this.hasChanged ||
        (this.getValue() == null && this.mNewValue != null) ||
        (this.getValue() != null && this.mNewValue != null && !this.getValue().equals(this.mNewValue));
  }

  public boolean isVisible() {
    return mIsVisible;
  }

  public void setVisible(boolean mIsVisible) {
    this.mIsVisible = mIsVisible;
  }

  public ShipmentChangeValue.CET_ChangeElementType getChangeType() {
    return mCet;
  }

  @Override
  public int compareTo(ChangeableProperty o) {
    // Orders are compared when both are set, and a property with an order sorts before one without.
    // When neither has an order, the localized names decide.
    if (this.getOrder() != null && o.getOrder() != null) {
      return this.getOrder().compareTo(o.getOrder());
    } else if (this.getOrder() != null) {
      return -1;
    } else if (o.getOrder() != null) {
      return 1;
    } else {
      return this.getName().compareTo(o.getName());
    }
  }

  public Integer getOrder() {
    return mOrder;
  }

  public List<Object> getOptionsList() {
    return mOptionsList;
  }

  public void setRequired(boolean required) {
    this.mIsRequired = required;
  }

  public boolean isRequired() {
    return this.mIsRequired;
  }

  public ChangeableItemsList.ChangeableItem<?> getItem() {
    return this.mChangeableItem;
  }

  public void setChanged(boolean changed) {
    this.hasChanged = changed;
  }

  public boolean hasValue() {
    return this.getValue() != null;
  }
}
