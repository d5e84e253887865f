/*
 * Holds a sync record tied to a shipment, whose SAT id is taken from a ShipmentAddServiceType,
 * together with a number, code, description, two external ids and an active flag, plus two ACD ids
 * that stay local. Each tracked setter records a property change and marks the record changed, and
 * deserializeV2 feeds incoming values through those same setters. serializeV2 writes the tracked
 * properties, keyed by PropertyNumber ordinals, into a scratch serializer and copies it out only
 * if something was written. The owning Shipment is held as a plain back reference that is neither
 * serialized nor change-tracked.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.data.ShipmentParent;

import java.math.BigDecimal;

public class ShipmentAddService extends SyncBase implements ShipmentParent {
	private Shipment _Shipment;
	/**
	 * Ordinals are the property ids on the wire: serializeV2 writes ordinal() and deserializeV2
	 * indexes values() by the received id, so inserting or reordering constants shifts every id
	 * after it; None holds id 0.
	 */
	private enum PropertyNumber {
	  None
	  , SHA_SHI_Id
	  , SHA_SAT_Id
	  , SHA_Number
	  , SHA_Code
	  , SHA_Descr
	  , SHA_ExternalId
	  , SHA_ExternalIdRequest
	  , SHA_Active
  };
  protected int _SHA_SHI_Id;
  protected int _SHA_SAT_Id;
  protected BigDecimal _SHA_Number;
  protected String _SHA_Code = "";
  protected String _SHA_Descr = "";
  protected String _SHA_ExternalId = "";
  protected String _SHA_ExternalIdRequest = "";
  protected boolean _SHA_Active = true;
  /**
   * The two ACD ids have no PropertyNumber, so serializeV2 never writes them, and their setters
   * mark the record changed without registering a property change.
   */
  protected int _SHA_ACD_Id;
  protected int _SHA_ACD_OFF_Id;
	public int getSHA_ACD_Id() {
		return _SHA_ACD_Id;
	}
	public int getSHA_ACD_OFF_Id() { return _SHA_ACD_OFF_Id; }
	public boolean getSHA_Active() {
		return _SHA_Active;
	}
	/**
	 * True only when this record has no external id (null or empty) and dc holds a handled
	 * ShipmentChange whose SCH_Id equals this record's id; e.g. external id "" and id 7 with a
	 * handled change of SCH_Id 7 gives true, while any non-empty external id returns false without
	 * scanning.
	 */
	public boolean getSHA_SCA_Rejected(DataContainer dc){
    if (TextUtils.isEmpty(_SHA_ExternalId)){
      for (ShipmentChange shipmentChange : dc.getShipmentChanges()){
        if (shipmentChange.getSCH_Handled() && shipmentChange.getSCH_Id() == getSHA_Id()){
          return true;
        }
      }
    }
    return false;
  }
	public String getSHA_Code() {
		return _SHA_Code;
	}
	public String getSHA_Descr() {
		return _SHA_Descr;
	}
	public String getSHA_ExternalId() {
		return _SHA_ExternalId;
	}
	public String getSHA_ExternalIdRequest() {
    return _SHA_ExternalIdRequest;
  }
	/**
	 * The id is read from the inherited _XXX_Id field, and setSHA_Id writes it through setXXX_Id,
	 * so this class keeps no id field of its own.
	 */
	public int getSHA_Id() {
		return _XXX_Id;
	}
  public BigDecimal getSHA_Number() {
		return _SHA_Number;
	}
	public int getSHA_SAT_Id() {
		return _SHA_SAT_Id;
	}
	public int getSHA_SHI_Id() {
		return _SHA_SHI_Id;
	}
	@Override
  public Shipment getShipment() {
    return _Shipment;
  }
	@Override
	protected void deserializeV2(int propertyId, Object data) {
	  // Ids at or beyond the enum size are ignored, so properties unknown to this enum are
	  // skipped. Values go through the public setters, so applying received data also registers
	  // changes and sets the changed flag.
	  if (propertyId < PropertyNumber.values().length ){
			ShipmentAddService.PropertyNumber number =ShipmentAddService.PropertyNumber.values()[propertyId];
			switch (number){
			case None:
			  break;
			case SHA_Active:
	      setSHA_Active((boolean)data);
				break;
			case SHA_Code:
        setSHA_Code((String)data);
        break;
			case SHA_Descr:
        setSHA_Descr((String)data);
        break;
      case SHA_ExternalId:
		    setSHA_ExternalId((String)data);
		    break;
			case SHA_ExternalIdRequest:
			  setSHA_ExternalIdRequest((String)data);
			  break;
			case SHA_Number:
        setSHA_Number((BigDecimal)data);
        break;
			case SHA_SAT_Id:
        setSHA_SAT_Id((int)data);
        break;
      case SHA_SHI_Id:
        setSHA_SHI_Id((int)data);
        break;
      default:
		    break;
			}
		}
	}
  @Override
  public Table getTable() {
    return SyncBase.Table.ShipmentAddService;
  }
	public void serializeV2(BinarySerializer serializer,SerializeMethod sm, boolean newItem) {
    // Properties are written into a scratch serializer between the start and end table calls; each
    // inherited serializeV2Data call gets the ordinal id, the current value, a per-type fallback
    // and the newItem flag.
    if (hasChanges(sm, newItem)){
      BinarySerializer temp = new BinarySerializer();
      serializeV2StartTable(temp);
      serializeV2BasicTableData(temp, newItem);
		  serializeV2Data(temp, PropertyNumber.SHA_SHI_Id.ordinal(), getSHA_SHI_Id(),0, newItem);
      serializeV2Data(temp, PropertyNumber.SHA_SAT_Id.ordinal(), getSHA_SAT_Id(),0, newItem);
      serializeV2Data(temp, PropertyNumber.SHA_Number.ordinal(), getSHA_Number(), BigDecimal.ZERO , newItem, false);
      serializeV2Data(temp, PropertyNumber.SHA_Code.ordinal(),getSHA_Code(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SHA_Descr.ordinal(),getSHA_Descr(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SHA_ExternalId.ordinal(),getSHA_ExternalId(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SHA_ExternalIdRequest.ordinal(),getSHA_ExternalIdRequest(),"", newItem);
      serializeV2Data(temp, PropertyNumber.SHA_Active.ordinal(),getSHA_Active(),true, newItem);
      serializeChanges(temp, sm);
      serializeV2EndTable(temp);
      // Only a table that received at least one data item is copied into the caller's serializer,
      // so an empty start/end pair is never forwarded.
      if (temp.getDataItemsSerialized() > 0){
  		  serializer.writeData(temp);
      }
    }
	}
	public void setSHA_ACD_Id(int shA_ACD_Id) {
		if (_SHA_ACD_Id != shA_ACD_Id){
      _SHA_ACD_Id = shA_ACD_Id;
      setDataChanged(true);
    }
	}
	public void setSHA_ACD_OFF_Id(int shA_ACD_OFF_Id) {
	  if (_SHA_ACD_OFF_Id != shA_ACD_OFF_Id) {
	    _SHA_ACD_OFF_Id = shA_ACD_OFF_Id;
	    setDataChanged(true);
	  }
	}
	public void setSHA_Active(boolean sHA_Active) {
		if (_SHA_Active != sHA_Active){
      registerChange(PropertyNumber.SHA_Active.ordinal(),sHA_Active);
      _SHA_Active = sHA_Active;
      setDataChanged(true);
    }
	}
  public void setSHA_Code(String sHA_Code) {
		// A null current value always counts as a change, and equals treats a null argument as
		// different, so setting null over text registers a change, and setting null over null
		// registers one again on every call.
		if (_SHA_Code == null ||!_SHA_Code.equals(sHA_Code)){
      registerChange(PropertyNumber.SHA_Code.ordinal(),sHA_Code);
      _SHA_Code = sHA_Code;
      setDataChanged(true);
    }
	}
	public void setSHA_Descr(String sHA_Descr) {
		if (_SHA_Descr == null ||!_SHA_Descr.equals(sHA_Descr)){
      registerChange(PropertyNumber.SHA_Descr.ordinal(),sHA_Descr);
      _SHA_Descr = sHA_Descr;
      setDataChanged(true);
    }
	}
	public void setSHA_ExternalId(String sHA_ExternalId) {
		if (_SHA_ExternalId == null ||!_SHA_ExternalId.equals(sHA_ExternalId)){
      registerChange(PropertyNumber.SHA_ExternalId.ordinal(),sHA_ExternalId);
      _SHA_ExternalId = sHA_ExternalId;
      setDataChanged(true);
    }
	}
	public void setSHA_ExternalIdRequest(String sHA_ExternalIdRequest) {
    if (_SHA_ExternalIdRequest == null ||!_SHA_ExternalIdRequest.equals(sHA_ExternalIdRequest)){
      registerChange(PropertyNumber.SHA_ExternalIdRequest.ordinal(),sHA_ExternalIdRequest);
      _SHA_ExternalIdRequest = sHA_ExternalIdRequest;
      setDataChanged(true);
    }
	}
	public void setSHA_Id(int sHA_Id) {
		setXXX_Id(sHA_Id);
	}
	public void setSHA_Number(BigDecimal sHA_Number) {
    // BigDecimal.equals also compares scale, so replacing 1.0 with 1.00 counts as a change though
    // the numbers are equal.
    if (_SHA_Number == null ||!_SHA_Number.equals(sHA_Number)){
      registerChange(PropertyNumber.SHA_Number.ordinal(),sHA_Number);
      _SHA_Number = sHA_Number;
      setDataChanged(true);
    }
  }
	public void setSHA_SAT_Id(int sHA_SAT_Id) {
		if (_SHA_SAT_Id != sHA_SAT_Id){
      registerChange(PropertyNumber.SHA_SAT_Id.ordinal(),sHA_SAT_Id);
      _SHA_SAT_Id = sHA_SAT_Id;
      setDataChanged(true);
    }
	}
	public void setSHA_SHI_Id(int sHA_SHI_Id) {
		if (_SHA_SHI_Id != sHA_SHI_Id){
      registerChange(PropertyNumber.SHA_SHI_Id.ordinal(),sHA_SHI_Id);
      _SHA_SHI_Id = sHA_SHI_Id;
      setDataChanged(true);
    }
	}
	public ShipmentAddService() {}
	/**
	 * Each value goes through its setter, so a new instance starts with SAT id, number and
	 * description registered as changes and the changed flag set; only the type's id is kept, not
	 * the type object.
	 */
	public ShipmentAddService(ShipmentAddServiceType serviceType, BigDecimal number, String descr){
	  setSHA_SAT_Id(serviceType.getSAT_Id());
	  setSHA_Number(number);
	  setSHA_Descr(descr);
	}
	@Override
	public void setShipment(Shipment shipment) {
	  _Shipment = shipment;
	}
	@Override
	public void adjustTimes(long offset) { }
}
