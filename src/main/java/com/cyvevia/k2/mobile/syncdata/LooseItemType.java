/*
 * Holds one loose-item type record (id, order, name and active flag) with change-tracking setters
 * and tag-based serialization. LooseItem.setLooseItem copies its id, name and order onto an item.
 */
package com.cyvevia.k2.mobile.syncdata;

public class LooseItemType extends SyncBase {
	public LooseItemType() {
	}

	/**
	 * Ordinals are the tags: LIT_Id 1, LIT_Order 2, LIT_Name 3, LIT_Active 4. values().length is
	 * 5, so deserializeV2 ignores tags 5 and up.
	 */
	private enum PropertyNumber {
		None,
		LIT_Id, // _XXX_Id
		LIT_Order,
		LIT_Name,
		LIT_Active
	}

	// *************************************************************************************
	// DATA GET INTERFACES
	// *************************************************************************************
	protected int _LIT_Order;
	protected String _LIT_Name = "";
	/**
	 * Starts true, so a new type counts as active and setLIT_Active(true) on a fresh record
	 * registers nothing.
	 */
	protected boolean _LIT_Active = true;
	public int getLIT_Id() {
		return _XXX_Id;
	}

	public int getLIT_Order() {
		return _LIT_Order;
	}

	public String getLIT_Name() {
		return _LIT_Name;
	}

	public boolean getLIT_Active() {
		return _LIT_Active;
	}

	public SyncBase.Table getTable() {
		return SyncBase.Table.LooseItemType;
	}

	// *************************************************************************************
	// DATA SET INTERFACES
	// *************************************************************************************


	public void setLIT_Id(int value) {
		setXXX_Id(value);
	}

	public void setLIT_Order(int value) {
		if (_LIT_Order != value) {
			registerChange(PropertyNumber.LIT_Order.ordinal(), value);
			_LIT_Order = value;
			setDataChanged(true);
		}
	}

	public void setLIT_Name(String value) {
		if (_LIT_Name == null || !_LIT_Name.equals(value)) {
			registerChange(PropertyNumber.LIT_Name.ordinal(), value);
			_LIT_Name = value;
			setDataChanged(true);
		}
	}

	public void setLIT_Active(boolean value) {
		if (_LIT_Active != value) {
			registerChange(PropertyNumber.LIT_Active.ordinal(), value);
			_LIT_Active = value;
			setDataChanged(true);
		}
	}

	@Override
	public void adjustTimes(long msecDelta) {
		// not used here
	}

	// *************************************************************************************
	// INTERNAL V2 SERIALIZE/DESERIALIZE ROUTINES
	// *************************************************************************************
	public void serializeV2(BinarySerializer binSerializer, SerializeMethod serializeMethod,
	                        boolean isLibrary) {
		// Written only when hasChanges says so, into a nested serializer that is appended only if
		// it received data items. LIT_Active is passed with true as its comparison value, where
		// the other fields use 0 or "".
		if (hasChanges(serializeMethod, isLibrary)) {
			BinarySerializer dataSerializer = new BinarySerializer();
			serializeV2StartTable(dataSerializer);
			serializeV2BasicTableData(dataSerializer, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Id.ordinal(), getLIT_Id(), 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Order.ordinal(), getLIT_Order(), 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Name.ordinal(), getLIT_Name(), "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Active.ordinal(), getLIT_Active(), true, isLibrary);
			serializeChanges(dataSerializer, serializeMethod);
			serializeV2EndTable(dataSerializer);
			if (dataSerializer.getDataItemsSerialized() > 0)
				binSerializer.writeData(dataSerializer);
		}
	}

	@Override
	protected void deserializeV2(int iProp, Object data) {
		if (iProp >= PropertyNumber.values().length)
			return;
		// Each case goes through its setter, so a loaded value equal to the current one registers
		// no change. None (tag 0) has no case.
		switch (PropertyNumber.values()[iProp]) {
			case LIT_Id:
				setLIT_Id((Integer) data);
				break;
			case LIT_Order:
				setLIT_Order((Integer) data);
				break;
			case LIT_Name:
				setLIT_Name((String) data);
				break;
			case LIT_Active:
				setLIT_Active((Boolean) data);
				break;
		}
	}

	@Override
	public String toString() {
		return _LIT_Name;
	}
}
