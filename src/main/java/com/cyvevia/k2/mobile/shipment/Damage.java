/*
 * Presents a shipment damage record as a changeable item, so damages can be listed and edited
 * alongside other shipment items. Its display name is assembled from the damage type, event and
 * reason tables in the data container, each included only when its permission setting allows.
 * Setting the shipment links both this wrapper and the wrapped record to it. New damages start
 * active and can be created only while at least one default damage type is active.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.syncdata.DamageEvent;
import com.cyvevia.k2.mobile.syncdata.DamageReason;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.DefaultDamageType;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;

import java.util.List;

public class Damage implements ChangeableItemsList.ChangeableItem<ShipmentDamage> {

  private String mName = null;
  private boolean mIsVisible = true;
  private com.cyvevia.k2.mobile.syncdata.Shipment mShipment = null;
  List<Object> mOptions;
  private ShipmentDamage mSda;

  public Damage() {
  }

  public Damage(ShipmentDamage _sda, List<Object> options) {
    mSda = _sda;
    mOptions = options;
  }

  @Override
  public int getSpiId() {
    return 0;
  }

  @Override
  public int getXXX_Id() {
    return mSda.getSDA_Id();
  }

  @Override
  public String getExternalId() {
    return mSda.getSDA_ExternalId();
  }

  @Override
  public boolean getActive() {
    return mSda.getSDA_Active();
  }

  @Override
  public String getDisplayName() {
    // A name set through setDisplayName overrides the record's own damage name.
    return mName == null ? mSda.getDamageName() : mName;
  }

  @Override
  public String getDisplayName(DataContainer container) {
    String name = "";
    // The loop does not stop at a match, so with duplicate ids the last match wins; each match is
    // also attached to the record as a side effect.
    for (DefaultDamageType ddt : container.getDefaultDamageTypes()) {
      if (ddt.getDDT_Id() == mSda.getSDA_DDT_Id()) {
        mSda.setDamageType(ddt);
        name = ddt.getDDT_Name();
      }
    }

    // Both permissions default to true; the reason is appended only when the event permission is
    // also granted, giving text such as "Type - Event - Reason".
    if (Setting.getBoolean("DAM_DAE_IdPermission", container.getSettings(), true)) {
      for (DamageEvent dae : container.getDamageEvents()) {
        if (dae.getDAE_Id() == mSda.getSDA_DAE_Id()) {
          mSda.setDamageEvent(dae);
          name += " - " + dae.getDAE_Name();
        }
      }

      if (Setting.getBoolean("DAM_DAR_IdPermission", container.getSettings(), true)) {
        for (DamageReason dae : container.getDamageReasons()) {
          if (dae.getDAR_Id() == mSda.getSDA_DAR_Id()) {
            mSda.setDamageReason(dae);
            name += " - " + dae.getDAR_Name();
          }
        }
      }
    }
    return name;
  }

  @Override
  public void setDisplayName(String name) {
    mName = name;
  }

  @Override
  public ShipmentDamage getObject() {
    return mSda;
  }

  @Override
  public List<Object> getOptionsList() {
    return mOptions;
  }

  @Override
  public Damage newInstance() {
    // The new record is active, has no options and has no shipment until setShipment is called.
    ShipmentDamage thisDamage = new ShipmentDamage();
    thisDamage.setSDA_Active(true);
    return new Damage(thisDamage, null);
  }

  @Override
  public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() {
    return mShipment;
  }

  @Override
  public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment pShipment) {
    mShipment = pShipment;
    // Requires a wrapped record, so a Damage built with the no-argument constructor fails here.
    mSda.setShipment(pShipment);
  }

  @Override
  public boolean canCreateNew(DataContainer dc) {
    // Returns true as soon as one active default damage type is found; an empty list gives false.
    for (DefaultDamageType ddt : dc.getDefaultDamageTypes()) {
      if (ddt.getDDT_Active()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isVisible() {
    return mIsVisible;
  }

  @Override
  public void setVisible(boolean pVisible) {
    mIsVisible = pVisible;
  }

  @Override
  public String getDisplayExtraName(DataContainer container) {
    String extra = "";
    // The comment is shown only when comment permission is granted, otherwise the extra text is
    // empty.
    if (Setting.getBoolean("DAM_CommentPermission", container.getSettings(), true)) {
      extra = mSda.getSDA_Comment();
    }
    return extra;
  }

  @Override
  public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment shipment) {
    return false;
  }

  @Override
  public int getAdrId() {
    return 0;
  }

  @Override
  public int getDLBId() {
    return 0;
  }

  @Override
  public String getExternalIdRequest() {
    return "";
  }

  @Override
  public int getSpaId() {
    return 0;
  }

}
