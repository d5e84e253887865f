/*
 * Presents a list that has a parent object as a changeable item, so an entire list can be handled
 * like a single editable field. It carries no identity of its own: every id getter returns 0 and
 * the external ids are empty. It offers no options, cannot create new entries, and its display
 * name is only the one set through setDisplayName.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.SyncBase;

import java.util.List;

public class ListOfObjects<T> implements ChangeableItemsList.ChangeableItem<ObjectListWithParent<T, ? extends SyncBase>> {
  private String mName = null;
  private boolean mIsVisible = true;
  private com.cyvevia.k2.mobile.syncdata.Shipment mShipment = null;
  private ObjectListWithParent<T, ? extends SyncBase> mList;
  List<Object> mOptions;

  public ListOfObjects(ObjectListWithParent<T, ? extends SyncBase> list, List<Object> options) {
    mList = list;
    mOptions = options;
  }

  @Override
  public String getExternalId() {
    return "";
  }

  @Override
  public boolean getActive() {
    return true;
  }

  @Override
  public ObjectListWithParent<T, ? extends SyncBase> getObject() {
    return mList;
  }

  @Override
  public String getDisplayName() {
    // Without a set name the display name is empty rather than null.
    return mName == null ? "" : mName;
  }

  @Override
  public String getDisplayName(DataContainer dc) {
    return getDisplayName();
  }

  @Override
  public String getDisplayExtraName(DataContainer dc) {
    return "";
  }

  @Override
  public void setDisplayName(String name) {
    mName = name;
  }

  @Override
  public List<Object> getOptionsList() {
    // Always null, whatever options were passed to the constructor.
    return null;
  }

  @Override
  public ListOfObjects<T> newInstance() {
    // Returns null, so callers must check canCreateNew, which is always false, before asking for a
    // new instance.
    return null;
  }

  @Override
  public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() {
    return mShipment;
  }

  @Override
  public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment pShipment) {
    mShipment = pShipment;
  }

  @Override
  public boolean canCreateNew(DataContainer dc) {
    return false;
  }

  @Override
  public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment shipment) {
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
  public int getAdrId() {
    return 0;
  }

  @Override
  public int getDLBId() {
    return 0;
  }

  @Override
  public int getSpaId() {
    return 0;
  }

  @Override
  public int getSpiId() {
    return 0;
  }

  @Override
  public int getXXX_Id() {
    // An id of 0 makes ChangeableProperty.isEditable treat every property on this item as editable
    // regardless of its enabled flag.
    return 0;
  }

  @Override
  public String getExternalIdRequest() {
    return "";
  }

}
