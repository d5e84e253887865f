/*
 * Holds a named type record tied to a shipment id, with a description, an external id and a
 * revoked flag, using the same change-tracked sync scheme as the other shipment records. Setters
 * register property changes and set the changed flag, deserializeV2 applies incoming values
 * through them, and serializeV2 emits the five properties keyed by PropertyNumber ordinals. Its id
 * lives in the inherited _XXX_Id field, which the ShipmentAddService constructor copies into that
 * record's SAT id.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;

public class ShipmentAddServiceType extends SyncBase implements ShipmentParent {
  public enum AddServiceType {
    Type, Quantity, Description
  }

  private Shipment _Shipment;
  /**
   * Ordinals are wire ids used in both directions, so constants must keep their positions; None
   * occupies 0 and SAT_SHI_Id is 1.
   */
  private enum PropertyNumber {
    None ,
    SAT_SHI_Id ,
    SAT_Name ,
    SAT_Descr ,
    SAT_ExternalId,
    SAT_Revoked
  };
  protected int _SAT_SHI_Id;
  protected String _SAT_Name = "";
  protected String _SAT_Descr = "";
  protected String _SAT_ExternalId = "";
  protected boolean _SAT_Revoked = false;
  public String getSAT_Descr() {
    return _SAT_Descr;
  }
  public String getSAT_ExternalId() {
    return _SAT_ExternalId;
  }
  public int getSAT_Id() {
    return _XXX_Id;
  }
  public String getSAT_Name() {
    return _SAT_Name;
  }
  public boolean getSAT_Revoked() {
    return _SAT_Revoked;
  }
  public int getSAT_SHI_Id() {
    return _SAT_SHI_Id;
  }
  @Override
  public Shipment getShipment() {
    return _Shipment;
  }
  @Override
  protected void deserializeV2(int propertyId, Object data) {
    // Ids past the enum end are dropped; SAT_Revoked arrives as a Boolean and is unboxed into the
    // primitive setter.
    if (propertyId < PropertyNumber.values().length) {
      ShipmentAddServiceType.PropertyNumber number = ShipmentAddServiceType.PropertyNumber.values()[propertyId];
      switch (number) {
        case None:
          break;
        case SAT_Descr:
          setSAT_Descr((String) data);
          break;
        case SAT_ExternalId:
          setSAT_ExternalId((String) data);
          break;
        case SAT_Name:
          setSAT_Name((String) data);
          break;
        case SAT_Revoked:
          setSAT_Revoked((Boolean) data);
          break;
        case SAT_SHI_Id:
          setSAT_SHI_Id((int) data);
          break;
        default:
          break;
      }
    }
  }
  @Override
  public Table getTable() {
    return SyncBase.Table.ShipmentAddServiceType;
  }
  @Override
  public String toString(){
    return _SAT_Name;
  }
  public void serializeV2(BinarySerializer serializer, SerializeMethod sm, boolean newItem) {
    // Built in a scratch serializer, bracketed by the start and end table calls, and forwarded to
    // the caller only when at least one data item was written.
    if (hasChanges(sm, newItem)){
      BinarySerializer temp = new BinarySerializer();
      serializeV2StartTable(temp);
      serializeV2BasicTableData(temp, newItem);
      serializeV2Data(temp, PropertyNumber.SAT_SHI_Id.ordinal(), getSAT_SHI_Id(),0, newItem);
      serializeV2Data(temp, PropertyNumber.SAT_Name.ordinal(),getSAT_Name(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SAT_Descr.ordinal(),getSAT_Descr(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SAT_ExternalId.ordinal(),getSAT_ExternalId(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SAT_Revoked.ordinal(),getSAT_Revoked(),false, newItem);
      serializeChanges(temp, sm);
      serializeV2EndTable(temp);
      if (temp.getDataItemsSerialized() > 0){
        serializer.writeData(temp);
      }
    }
  }
  public void setSAT_Descr(String sAT_Descr) {
    // With a null current value every call counts as a change, including setting null again.
    if (_SAT_Descr == null ||!_SAT_Descr.equals(sAT_Descr)){
      registerChange(PropertyNumber.SAT_Descr.ordinal(),sAT_Descr);
      _SAT_Descr = sAT_Descr;
      setDataChanged(true);
    }
  }
  public void setSAT_ExternalId(String sAT_ExternalId) {
    if (_SAT_ExternalId == null ||!_SAT_ExternalId.equals(sAT_ExternalId)){
      registerChange(PropertyNumber.SAT_ExternalId.ordinal(),sAT_ExternalId);
      _SAT_ExternalId = sAT_ExternalId;
      setDataChanged(true);
    }
  }
  public void setSAT_Id(int sAT_Id) {
    setXXX_Id(sAT_Id);
  }
  public void setSAT_Name(String sAT_Name) {
    if (_SAT_Name == null ||!_SAT_Name.equals(sAT_Name)){
      registerChange(PropertyNumber.SAT_Name.ordinal(),sAT_Name);
      _SAT_Name = sAT_Name;
      setDataChanged(true);

    }
  }
  /**
   * Revoked starts false, which matches the false fallback passed for it in serializeV2.
   */
  public void setSAT_Revoked(boolean sAT_Revoked) {
    if (_SAT_Revoked != sAT_Revoked){
      registerChange(PropertyNumber.SAT_Revoked.ordinal(),sAT_Revoked);
      _SAT_Revoked = sAT_Revoked;
      setDataChanged(true);
    }
  }
  public void setSAT_SHI_Id(int sAT_SHI_Id) {
    if (_SAT_SHI_Id != sAT_SHI_Id){
      registerChange(PropertyNumber.SAT_SHI_Id.ordinal(),sAT_SHI_Id);
      _SAT_SHI_Id = sAT_SHI_Id;
      setDataChanged(true);
    }
  }
  @Override
  public void setShipment(Shipment shipment) {
    _Shipment = shipment;
  }
  @Override
  public void adjustTimes(long offset) { }

}
