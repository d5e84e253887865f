/*
 * Holds a damage event's name, description, order number and two flags, with the id kept in the
 * base class, and moves them through the binary sync format. Setters register a change under the
 * PropertyNumber ordinal and mark data changed only when the value differs. serializeV2 writes the
 * five non-id properties. deserializeV2 maps ordinals, including one for the id, back to setters.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DamageEvent extends SyncBase {
	//#Region Instance Data
	protected int _DAE_Id;
	/**
	 * These fields have no initializers: strings start as null, the int at 0 and the flags at
	 * false, so the first call to a string setter on a new object always registers a change.
	 */
	protected String _DAE_Name;
	protected String _DAE_Descr;
	protected int _DAE_Order;
	protected boolean _DAE_Active;
	protected boolean _DAE_ForceReason;

	/**
	 * The id constant sits after DAE_Active, giving DAE_Name = 1 through DAE_Active = 4, then
	 * DAE_Id = 5 and DAE_ForceReason = 6; these numbers are the property keys on write and read.
	 */
	private enum PropertyNumber{
		None,
		DAE_Name,
		DAE_Descr,
		DAE_Order,
		DAE_Active,
		DAE_Id,
		DAE_ForceReason
	}
	//#endregion

	//#region Properties
	@Override
	public Table getTable() {return Table.DamageEvent;}

	/**
	 * Reads the base-class id that setDAE_Id writes, not _DAE_Id.
	 */
	public int getDAE_Id(){return _XXX_Id;}
	public String getDAE_Name(){return _DAE_Name;}
	public String getDAE_Descr(){return _DAE_Descr;}
	public int getDAE_Order(){return _DAE_Order;}
	public boolean getDAE_Active(){return _DAE_Active;}
	public boolean getDAE_ForceReason(){return _DAE_ForceReason;}
	
	/**
	 * Goes straight to setXXX_Id, with no equality check or registerChange.
	 */
	public void setDAE_Id(int value){setXXX_Id(value);}
	/**
	 * A null stored value always counts as changed; otherwise equals decides.
	 */
	public void setDAE_Name(String value){
		if (_DAE_Name == null || !_DAE_Name.equals(value)) {
			registerChange(PropertyNumber.DAE_Name.ordinal(), value);
			_DAE_Name = value;
			setDataChanged(true);
		}
	}
	public void setDAE_Descr(String value){
		if (_DAE_Descr == null || !_DAE_Descr.equals(value)) {
			registerChange(PropertyNumber.DAE_Descr.ordinal(), value);
			_DAE_Descr = value;
			setDataChanged(true);
		}
	}
	public void setDAE_Order(int value){
		if (_DAE_Order != value) {
			registerChange(PropertyNumber.DAE_Order.ordinal(), value);
			_DAE_Order = value;
			setDataChanged(true);
		}
	}
	public void setDAE_Active(boolean value){
		if (_DAE_Active != value) {
			registerChange(PropertyNumber.DAE_Active.ordinal(), value);
			_DAE_Active = value;
			setDataChanged(true);
		}
	}
	public void setDAE_ForceReason(boolean value){
		if (_DAE_ForceReason != value) {
			registerChange(PropertyNumber.DAE_ForceReason.ordinal(), value);
			_DAE_ForceReason = value;
			setDataChanged(true);
		}
	}
	//#endregion
	
	//#region Serialization
	public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean forceFullObject) {
		if (hasChanges(serializeMethod, forceFullObject)) {
			BinarySerializer itemSerializer = new BinarySerializer();
			serializeV2StartTable(itemSerializer);	

			serializeV2BasicTableData(itemSerializer, forceFullObject);

			// The id has no serializeV2Data call here, although deserializeV2 accepts ordinal 5
			// for it.
			serializeV2Data(itemSerializer, PropertyNumber.DAE_Name.ordinal(), getDAE_Name(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.DAE_Descr.ordinal(), getDAE_Descr(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.DAE_Order.ordinal(), getDAE_Order(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.DAE_Active.ordinal(), getDAE_Active(), false, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.DAE_ForceReason.ordinal(), getDAE_ForceReason(), false, forceFullObject);
			
			serializeChanges(itemSerializer, serializeMethod);
			
			serializeV2EndTable(itemSerializer);

			// Only a block that counted at least one data item is appended to the caller's
			// serializer.
			if (itemSerializer.getDataItemsSerialized() > 0) {
				serializer.writeData(itemSerializer);	
			}
		}		
	}

	/**
	 * Ordinal 0 and ordinals above 6 are ignored; each known ordinal calls its setter with the
	 * value cast to that property's type.
	 */
	@Override
	protected void deserializeV2(int order, Object propertyValue) {
		if (order < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[order]) {
			case DAE_Name:
				setDAE_Name((String)propertyValue);				
				break;
			case DAE_Descr:
				setDAE_Descr((String)propertyValue);				
				break;
			case DAE_Order:
				setDAE_Order((Integer)propertyValue);				
				break;
			case DAE_Active:
				setDAE_Active((Boolean)propertyValue);				
				break;
			case DAE_Id:
				setDAE_Id((Integer)propertyValue);				
				break;
			case DAE_ForceReason:
				setDAE_ForceReason((Boolean)propertyValue);		
				break;
			}
		}
	}
	//#endregion

	//#region InterFace/Override members
	 
	@Override
	public String toString(){
		// Returns null until a name has been set.
		return _DAE_Name;
	}

	/**
	 * No fields are shifted, so the time difference is ignored.
	 */
	@Override
	public void adjustTimes(long timeDiffLocalMinusServer){}
	//#endregion

}
