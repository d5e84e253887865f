/*
 * Presents a synchronized loose-item record as a changeable item within a shipment. The DLB id
 * serves both as the generic item id and as the loose-item id, while the other id getters return
 * 0. Setting the shipment stores it here and on the wrapped record, so both refer to the same
 * shipment. New loose items start active with zero starting and ending quantities, although
 * creation is never offered through canCreateNew.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.syncdata.DataContainer;

import java.util.List;

public class LooseItem implements ChangeableItemsList.ChangeableItem<com.cyvevia.k2.mobile.syncdata.LooseItem> {

  private com.cyvevia.k2.mobile.syncdata.Shipment mShipment = null;
  private String mName = null;
  private boolean mIsVisible = true;

  List<Object> mOptions;
  private com.cyvevia.k2.mobile.syncdata.LooseItem mLit;

  public LooseItem() {
  }

  public LooseItem(com.cyvevia.k2.mobile.syncdata.LooseItem _lid, List<Object> options) {
    mLit = _lid;
    mOptions = options;
  }

  @Override
  public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() {
    return mShipment;
  }

  @Override
  public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment pShipment) {
    mShipment = pShipment;
    // Requires a wrapped record, so an instance made with the no-argument constructor fails here.
    mLit.setShipment(pShipment);
  }

  @Override
  public int getXXX_Id() {
    // The same DLB id is returned by getDLBId, so both views of the item's identity stay
    // consistent.
    return mLit.getDLB_Id();
  }

  @Override
  public int getDLBId() {
    return mLit.getDLB_Id();
  }

  @Override
  public String getExternalId() {
    return mLit.getDLB_ExternalId();
  }

  @Override
  public boolean getActive() {
    return mLit.getDLB_Active();
  }

  @Override
  public com.cyvevia.k2.mobile.syncdata.LooseItem getObject() {
    return mLit;
  }

  @Override
  public String getDisplayName() {
    // A name set through setDisplayName takes precedence over the record's own name.
    return mName == null ? mLit.getLIT_Name() : mName;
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
    return mOptions;
  }

  @Override
  public LooseItem newInstance() {
    // Both quantities are set explicitly to 0 and the record is marked active; the new wrapper has
    // no options and no shipment yet.
    com.cyvevia.k2.mobile.syncdata.LooseItem lib = new com.cyvevia.k2.mobile.syncdata.LooseItem();
    lib.setDLB_StartingQuantity(0);
    lib.setDLB_EndingQuantity(0);
    lib.setDLB_Active(true);
    return new LooseItem(lib, null);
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
  public boolean canCreateNew(DataContainer dc) {
    return false;
  }

  @Override
  public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment shipment) {
    return false;
  }

  @Override
  public int getSpiId() {
    return 0;
  }

  @Override
  public int getAdrId() {
    return 0;
  }

  @Override
  public int getSpaId() {
    return 0;
  }

  @Override
  public String getExternalIdRequest() {
    return "";
  }
}
