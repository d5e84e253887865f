/*
 * Keeps a customer's code, name, external id and active flag, with the numeric id held in the base
 * class, and moves them through the binary sync format. Setters register a change under the
 * PropertyNumber ordinal only when the value differs. serializeV2 and deserializeV2 use those
 * ordinals as the property keys on write and read. Customers sort by code, then name, and
 * adjustTimes does nothing.
 */
package com.cyvevia.k2.mobile.syncdata;

public class Customer extends SyncBase {
	//#region Instance Data
	protected String _CUS_CustomerCode;
	protected String _CUS_Name;
	protected String _CUS_ExternalId;
	protected boolean _CUS_Active;

	/**
	 * None takes ordinal 0, so the keys run from CUS_CustomerCode = 1 to CUS_Active = 4; the id
	 * has no key of its own.
	 */
	private enum PropertyNumber {
		None,
		CUS_CustomerCode,
		CUS_Name,
		CUS_ExternalId,
		CUS_Active
	}
	//#endregion;

	//#region Constructor
	public Customer() {
		super();

		// These initial values are the defaults passed to serializeV2Data, including true for the
		// active flag.
		_CUS_CustomerCode = "";
		_CUS_Name = "";
		_CUS_ExternalId = "";
		_CUS_Active = true;
	}
	//#endregion

	//#region Properties
	@Override
	public Table getTable() {return Table.Customer;}

	/**
	 * The id lives only in the base-class field that setCUS_Id writes.
	 */
	public int getCUS_Id (){return _XXX_Id;}
	public String getCUS_CustomerCode() {return _CUS_CustomerCode;}
	public String getCUS_Name() {return _CUS_Name;}
	public String getCUS_ExternalId() {return _CUS_ExternalId;}
	public boolean getCUS_Active() {return _CUS_Active;}

	/**
	 * Goes straight to setXXX_Id, with no equality check or registerChange.
	 */
	public void setCUS_Id(int value) {super.setXXX_Id(value);}
	/**
	 * A null stored value always counts as changed; otherwise equals decides.
	 */
	public void setCUS_CustomerCode(String value) {
		if (_CUS_CustomerCode == null || !_CUS_CustomerCode.equals(value)) {
			registerChange(PropertyNumber.CUS_CustomerCode.ordinal(), value);
			_CUS_CustomerCode = value;
			setDataChanged(true);
		}
	}
	public void setCUS_Name(String value) {
		if (_CUS_Name == null || !_CUS_Name.equals(value)) {
			registerChange(PropertyNumber.CUS_Name.ordinal(), value);
			_CUS_Name = value;
			setDataChanged(true);
		}
	}
	public void setCUS_ExternalId(String value) {
		if (_CUS_ExternalId == null || !_CUS_ExternalId.equals(value)) {
			registerChange(PropertyNumber.CUS_ExternalId.ordinal(), value);
			_CUS_ExternalId = value;
			setDataChanged(true);
		}
	}
	public void setCUS_Active(boolean value) {
		if (_CUS_Active != value) {
			registerChange(PropertyNumber.CUS_Active.ordinal(), value);
			_CUS_Active = value;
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

			serializeV2Data(itemSerializer, PropertyNumber.CUS_CustomerCode.ordinal(), getCUS_CustomerCode(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CUS_Name.ordinal(), getCUS_Name(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CUS_ExternalId.ordinal(), getCUS_ExternalId(), "", forceFullObject);
			// The default is true here, matching the constructor.
			serializeV2Data(itemSerializer, PropertyNumber.CUS_Active.ordinal(), getCUS_Active(), true, forceFullObject);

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
	 * Ordinal 0 and ordinals above 4 change nothing; each known ordinal calls its setter with the
	 * value cast to that property's type.
	 */
	@Override
	protected void deserializeV2(int order, Object propertyValue) {
		if (order < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[order]) {
			case CUS_CustomerCode:
				setCUS_CustomerCode((String)propertyValue);
				break;
			case CUS_Name:
				setCUS_Name((String)propertyValue);				
				break;
			case CUS_ExternalId:
				setCUS_ExternalId((String)propertyValue);				
				break;
			case CUS_Active:
				setCUS_Active((Boolean)propertyValue);				
				break;
			}
		}
	}
	
	//#endregion

	//#region InterFace/Override members
	@Override
	public int compareTo(final SyncBase other) {
		// Comparing with any other SyncBase type throws ClassCastException.
		final Customer o = (Customer)other;
		// Sorts on code and name joined by a space, in plain string order: code "10" with name "B"
		// gives "10 B", which sorts before "9 A" because '1' < '9'.
		return (_CUS_CustomerCode + " " + _CUS_Name).compareTo(o._CUS_CustomerCode + " " + o._CUS_Name);
	}
	
	/**
	 * No fields are shifted, so the time difference is ignored.
	 */
	@Override
	public void adjustTimes(long timeDiffLocalMinusServer){}
	//#endregion;
}
