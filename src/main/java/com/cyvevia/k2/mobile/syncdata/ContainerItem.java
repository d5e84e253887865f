/*
 * Keeps a flat record of ids, container text and address fields, an order number and two flags,
 * and carries it through the binary sync format. Each setter compares the new value with the
 * stored one. Only when they differ does it report the change to registerChange under the
 * property's PropertyNumber ordinal, store the value and call setDataChanged(true). serializeV2
 * writes every property under that same ordinal into a separate BinarySerializer, and
 * deserializeV2 turns an incoming ordinal back into a setter call, so loaded values pass through
 * the same change tracking as local edits. Because ordinals are the keys on both paths, the enum's
 * constant order is part of the format.
 */
package com.cyvevia.k2.mobile.syncdata;

public class ContainerItem extends SyncBase {
	//#region Instance Data
	private Shipment _Shipment; 
	/**
	 * Separate copy of the id that setCOI_Id writes next to the base id; getCOI_Id and the
	 * serialized COI_Id property both read this copy.
	 */
	protected int _COI_Id = 0;
	protected int _COI_DEL_Id = 0;
	protected int _COI_COT_Id = 0;
	protected int _COI_CON_Id = 0;
	protected int _CON_COU_Id = 0;
	/**
	 * Text fields start as the empty string, matching the "" default passed for each of them in
	 * serializeV2; ints start at 0 and flags at false, which also match their defaults there.
	 */
	protected String _CON_Name = "";
	protected String _CON_Code = "";
	protected String _CON_Company = "";
	protected String _CON_AddrLine1 = "";
	protected String _CON_AddrLine2 = "";
	protected String _CON_AddrLine3 = "";
	protected String _CON_Street = "";
	protected String _CON_StreetNo = "";
	protected String _CON_ZipCode = "";
	protected String _CON_City = "";
	protected boolean _CON_Active = false;
	protected int _COT_Order = 0;
	protected String _COT_Name = "";
	protected String _COT_Code = "";
	protected String _COT_Descr = "";
	protected boolean _COI_Revoked = false;
	
	/**
	 * Ordinals are the property keys used by registerChange, serializeV2Data and deserializeV2:
	 * None takes 0, so COI_Id is 1, CON_Name is 6 and COI_Revoked is 21. Inserting or reordering
	 * constants shifts every later key on both the write and the read side.
	 */
	private enum PropertyNumber{
		None,
		COI_Id,
		COI_DEL_Id,
		COI_COT_Id,
		COI_CON_Id,
		CON_COU_Id,
		CON_Name,
		CON_Code,
		CON_Company,
		CON_AddrLine1,
		CON_AddrLine2,
		CON_AddrLine3,
		CON_Street,
		CON_StreetNo,
		CON_ZipCode,
		CON_City,
		CON_Active,
		COT_Order,
		COT_Name,
		COT_Code,
		COT_Descr,
		COI_Revoked
	}

	//#endregion

	//#region Properties
	@Override
	public Table getTable() {return Table.ContainerItem;}

	/**
	 * Unlike the other setters this one skips the equality check and registerChange; it hands the
	 * id to setXXX_Id in the base class and also keeps it in _COI_Id.
	 */
	public void setCOI_Id(int value) {super.setXXX_Id(value); _COI_Id = value;}
	/**
	 * Int and boolean setters compare with !=, so setting the current value again, such as 5 over
	 * 5, registers nothing and leaves the data-changed flag alone.
	 */
	public void setCOI_DEL_Id(int value) {
		if (_COI_DEL_Id != value) {
			// The change is registered before the field is overwritten, so registerChange runs
			// while the field still holds the old value.
			registerChange(PropertyNumber.COI_DEL_Id.ordinal(), value);
			_COI_DEL_Id = value;
			setDataChanged(true);
		}
	}
	public void setCOI_COT_Id(int value) {
		if (_COI_COT_Id != value) {
			registerChange(PropertyNumber.COI_COT_Id.ordinal(), value);
			_COI_COT_Id = value;
			setDataChanged(true);
		}
	}
	public void setCOI_CON_Id(int value) {
		if (_COI_CON_Id != value) {
			registerChange(PropertyNumber.COI_CON_Id.ordinal(), value);
			_COI_CON_Id = value;
			setDataChanged(true);
		}
	}
	public void setCON_COU_Id(int value) {
		if (_CON_COU_Id != value) {
			registerChange(PropertyNumber.CON_COU_Id.ordinal(), value);
			_CON_COU_Id = value;
			setDataChanged(true);
		}
	}
	/**
	 * String setters treat a null stored value as always different; otherwise equals decides, so
	 * "Box" over "Box" is ignored, while null over "" counts as a change and stores null.
	 */
	public void setCON_Name(String value) {
		if (_CON_Name == null || !_CON_Name.equals(value)) {
			registerChange(PropertyNumber.CON_Name.ordinal(), value);
			_CON_Name = value;
			setDataChanged(true);
		}
	}
	public void setCON_Code(String value) {
		if (_CON_Code == null || !_CON_Code.equals(value)) {
			registerChange(PropertyNumber.CON_Code.ordinal(), value);
			_CON_Code = value;
			setDataChanged(true);
		}
	}
	public void setCON_Company(String value) {
		if (_CON_Company == null || !_CON_Company.equals(value)) {
			registerChange(PropertyNumber.CON_Company.ordinal(), value);
			_CON_Company = value;
			setDataChanged(true);
		}
	}
	public void setCON_AddrLine1(String value) {
		if (_CON_AddrLine1 == null || !_CON_AddrLine1.equals(value)) {
			registerChange(PropertyNumber.CON_AddrLine1.ordinal(), value);
			_CON_AddrLine1 = value;
			setDataChanged(true);
		}
	}
	public void setCON_AddrLine2(String value) {
		if (_CON_AddrLine2 == null || !_CON_AddrLine2.equals(value)) {
			registerChange(PropertyNumber.CON_AddrLine2.ordinal(), value);
			_CON_AddrLine2 = value;
			setDataChanged(true);
		}
	}
	public void setCON_AddrLine3(String value) {
		if (_CON_AddrLine3 == null || !_CON_AddrLine3.equals(value)) {
			registerChange(PropertyNumber.CON_AddrLine3.ordinal(), value);
			_CON_AddrLine3 = value;
			setDataChanged(true);
		}
	}
	public void setCON_Street(String value) {
		if (_CON_Street == null || !_CON_Street.equals(value)) {
			registerChange(PropertyNumber.CON_Street.ordinal(), value);
			_CON_Street = value;
			setDataChanged(true);
		}
	}
	public void setCON_StreetNo(String value) {
		if (_CON_StreetNo == null || !_CON_StreetNo.equals(value)) {
			registerChange(PropertyNumber.CON_StreetNo.ordinal(), value);
			_CON_StreetNo = value;
			setDataChanged(true);
		}
	}
	public void setCON_ZipCode(String value) {
		if (_CON_ZipCode == null || !_CON_ZipCode.equals(value)) {
			registerChange(PropertyNumber.CON_ZipCode.ordinal(), value);
			_CON_ZipCode = value;
			setDataChanged(true);
		}
	}
	public void setCON_City(String value) {
		if (_CON_City == null || !_CON_City.equals(value)) {
			registerChange(PropertyNumber.CON_City.ordinal(), value);
			_CON_City = value;
			setDataChanged(true);
		}
	}
	public void setCON_Active(boolean value) {
		if (_CON_Active != value) {
			registerChange(PropertyNumber.CON_Active.ordinal(), value);
			_CON_Active = value;
			setDataChanged(true);
		}
	}
	public void setCOT_Order(int value) {
		if (_COT_Order != value) {
			registerChange(PropertyNumber.COT_Order.ordinal(), value);
			_COT_Order = value;
			setDataChanged(true);
		}
	}
	public void setCOT_Name(String value) {
		if (_COT_Name == null || !_COT_Name.equals(value)) {
			registerChange(PropertyNumber.COT_Name.ordinal(), value);
			_COT_Name = value;
			setDataChanged(true);
		}
	}
	public void setCOT_Code(String value) {
		if (_COT_Code == null || !_COT_Code.equals(value)) {
			registerChange(PropertyNumber.COT_Code.ordinal(), value);
			_COT_Code = value;
			setDataChanged(true);
		}
	}
	public void setCOT_Descr(String value) {
		if (_COT_Descr == null || !_COT_Descr.equals(value)) {
			registerChange(PropertyNumber.COT_Descr.ordinal(), value);
			_COT_Descr = value;
			setDataChanged(true);
		}
	}
	public void setCOI_Revoked(boolean value) {
		if (_COI_Revoked != value) {
			registerChange(PropertyNumber.COI_Revoked.ordinal(), value);
			_COI_Revoked = value;
			setDataChanged(true);
		}
	}
	
	/**
	 * Getters return the stored values as they are; a string can be null if its setter received
	 * null.
	 */
	public int getCOI_Id(){return _COI_Id;}
	public int getCOI_DEL_Id(){return _COI_DEL_Id;}
	public int getCOI_COT_Id(){return _COI_COT_Id;}
	public int getCOI_CON_Id(){return _COI_CON_Id;}
	public int getCON_COU_Id(){return _CON_COU_Id;}
	public String getCON_Name(){return _CON_Name;}
	public String getCON_Code(){return _CON_Code;}
	public String getCON_Company(){return _CON_Company;}
	public String getCON_AddrLine1(){return _CON_AddrLine1;}
	public String getCON_AddrLine2(){return _CON_AddrLine2;}
	public String getCON_AddrLine3(){return _CON_AddrLine3;}
	public String getCON_Street(){return _CON_Street;}
	public String getCON_StreetNo(){return _CON_StreetNo;}
	public String getCON_ZipCode(){return _CON_ZipCode;}
	public String getCON_City(){return _CON_City;}
	public boolean getCON_Active(){return _CON_Active;}
	public int getCOT_Order(){return _COT_Order;}
	public String getCOT_Name(){return _COT_Name;}
	public String getCOT_Code(){return _COT_Code;}
	public String getCOT_Descr(){return _COT_Descr;}
	public boolean getCOI_Revoked(){return _COI_Revoked;}

	//#endregion

	//#region Serialization
	public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean forceFullObject) {
		// When hasChanges reports nothing for this method and flag, the outer serializer is left
		// untouched.
		if (hasChanges(serializeMethod, forceFullObject)) {
			// Properties are collected in a fresh serializer first, so the whole item can be
			// dropped if nothing in it gets written.
			BinarySerializer itemSerializer = new BinarySerializer();
			// The order is fixed: table start, base-table data, the properties in ordinal order,
			// the registered changes, then table end.
			serializeV2StartTable(itemSerializer);	

			serializeV2BasicTableData(itemSerializer, forceFullObject);

			// Each call gets the ordinal, the current value, the field's initial value and
			// forceFullObject.
			serializeV2Data(itemSerializer, PropertyNumber.COI_Id.ordinal(), getCOI_Id(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COI_DEL_Id.ordinal(), getCOI_DEL_Id(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COI_COT_Id.ordinal(), getCOI_COT_Id(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COI_CON_Id.ordinal(), getCOI_CON_Id(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_COU_Id.ordinal(), getCON_COU_Id(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_Name.ordinal(), getCON_Name(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_Code.ordinal(), getCON_Code(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_Company.ordinal(), getCON_Company(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_AddrLine1.ordinal(), getCON_AddrLine1(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_AddrLine2.ordinal(), getCON_AddrLine2(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_AddrLine3.ordinal(), getCON_AddrLine3(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_Street.ordinal(), getCON_Street(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_StreetNo.ordinal(), getCON_StreetNo(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_ZipCode.ordinal(), getCON_ZipCode(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_City.ordinal(), getCON_City(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.CON_Active.ordinal(), getCON_Active(), false, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COT_Order.ordinal(), getCOT_Order(), 0, forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COT_Name.ordinal(), getCOT_Name(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COT_Code.ordinal(), getCOT_Code(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COT_Descr.ordinal(), getCOT_Descr(), "", forceFullObject);
			serializeV2Data(itemSerializer, PropertyNumber.COI_Revoked.ordinal(), getCOI_Revoked(), false, forceFullObject);
			
			
			// Changes that the setters passed to registerChange are written after the current
			// property values.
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
	 * Maps an incoming ordinal back to its setter, so loaded values go through the same
	 * compare-and-register path as local edits.
	 */
	@Override
	protected void deserializeV2(int order, Object propertyValue) {
		// Ordinals at or above 22, the number of constants, are ignored; ordinal 0 maps to None,
		// which has no case and so does nothing.
		if (order < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[order]) {
			case COI_Id:
				// Values are cast to the boxed type of the property and unboxed for int and
				// boolean setters; a value of another type raises ClassCastException. COI_Id goes
				// through setCOI_Id, so it updates the base id without registering a change.
				setCOI_Id((Integer)propertyValue);
				break;
			case COI_DEL_Id:
				setCOI_DEL_Id((Integer)propertyValue);				
				break;
			case COI_COT_Id:
				setCOI_COT_Id((Integer)propertyValue);				
				break;
			case COI_CON_Id:
				setCOI_CON_Id((Integer)propertyValue);				
				break;
			case CON_COU_Id:
				setCON_COU_Id((Integer)propertyValue);				
				break;
			case CON_Name:
				setCON_Name((String)propertyValue);				
				break;
			case CON_Code:
				setCON_Code((String)propertyValue);				
				break;
			case CON_Company:
				setCON_Company((String)propertyValue);				
				break;
			case CON_AddrLine1:
				setCON_AddrLine1((String)propertyValue);				
				break;
			case CON_AddrLine2:
				setCON_AddrLine2((String)propertyValue);				
				break;
			case CON_AddrLine3:
				setCON_AddrLine3((String)propertyValue);				
				break;
			case CON_Street:
				setCON_Street((String)propertyValue);				
				break;
			case CON_StreetNo:
				setCON_StreetNo((String)propertyValue);				
				break;
			case CON_ZipCode:
				setCON_ZipCode((String)propertyValue);				
				break;
			case CON_City:
				setCON_City((String)propertyValue);				
				break;
			case CON_Active:
				setCON_Active((Boolean)propertyValue);				
				break;
			case COT_Order:
				setCOT_Order((Integer)propertyValue);				
				break;
			case COT_Name:
				setCOT_Name((String)propertyValue);				
				break;
			case COT_Code:
				setCOT_Code((String)propertyValue);				
				break;
			case COT_Descr:
				setCOT_Descr((String)propertyValue);				
				break;
			case COI_Revoked:
				setCOI_Revoked((Boolean)propertyValue);				
				break;
			}
		}
	}
	//#endregion

	//#region InterFace/Override members
	public String toString(){
		// Shows the COT_Name text, which is null if it was last set to null.
		return _COT_Name;
	}
	
	//#endregion
}
