/*
 * Holds one material site record whose code, name, external id, description and active flag are
 * tracked by change-registering setters. serializeV2 writes them as a nested binary table, and
 * deserializeV2 restores them by tag. Sites sort by name and display as their name.
 */
package com.cyvevia.k2.mobile.syncdata;

public class MaterialSite extends SyncBase {
	public MaterialSite() {
	}

	/**
	 * Ordinals are the tags: MAS_Code 1, MAS_Name 2, MAS_ExternalId 3, MAS_Active 4, MAS_Descr 5.
	 * MAS_Descr stays tag 5 even though the fields and the serialization list it before
	 * MAS_Active. The id has no tag here; setMAS_Id goes straight to setXXX_Id.
	 */
	private enum PropertyNumber {
		None,
		MAS_Code,
		MAS_Name,
		MAS_ExternalId,
		MAS_Active,
		MAS_Descr,
	}

	// *************************************************************************************
	// DATA GET INTERFACES
	// *************************************************************************************
	protected String _MAS_Code = "";
	protected String _MAS_Name = "";
	protected String _MAS_ExternalId = "";
	protected String _MAS_Descr = "";
	protected boolean _MAS_Active = true;

	public int getMAS_Id() {
		return _XXX_Id;
	}

	public String getMAS_Code() {
		return _MAS_Code;
	}

	public String getMAS_Name() {
		return _MAS_Name;
	}

	public String getMAS_Descr() {
		return _MAS_Descr;
	}

	public String getMAS_ExternalId() {
		return _MAS_ExternalId;
	}

	public boolean getMAS_Active() {
		return _MAS_Active;
	}

	// *************************************************************************************
	// DATA SET INTERFACES
	// *************************************************************************************
	public void setMAS_Id(int value) {
		setXXX_Id(value);
	}

	public void setMAS_Code(String value) {
		// A null current value, or a different value including a null one, registers the change,
		// while an equal string does nothing; the other string setters behave the same way.
		if (_MAS_Code == null || !_MAS_Code.equals(value)) {
			registerChange(PropertyNumber.MAS_Code.ordinal(), value);
			_MAS_Code = value;
			setDataChanged(true);
		}
	}

	public void setMAS_Name(String value) {
		if (_MAS_Name == null || !_MAS_Name.equals(value)) {
			registerChange(PropertyNumber.MAS_Name.ordinal(), value);
			_MAS_Name = value;
			setDataChanged(true);
		}
	}

	public void setMAS_Descr(String value) {
		if (_MAS_Descr == null || !_MAS_Descr.equals(value)) {
			registerChange(PropertyNumber.MAS_Descr.ordinal(), value);
			_MAS_Descr = value;
			setDataChanged(true);
		}
	}

	public void setMAS_ExternalId(String value) {
		if (_MAS_ExternalId == null || !_MAS_ExternalId.equals(value)) {
			registerChange(PropertyNumber.MAS_ExternalId.ordinal(), value);
			_MAS_ExternalId = value;
			setDataChanged(true);
		}
	}

	public void setMAS_Active(boolean value) {
		if (_MAS_Active != value) {
			registerChange(PropertyNumber.MAS_Active.ordinal(), value);
			_MAS_Active = value;
			setDataChanged(true);
		}
	}


	// *************************************************************************************
	// INTERNAL V2 SERIALIZE/DESERIALIZE ROUTINES
	// *************************************************************************************
	public void serializeV2(BinarySerializer binSerializer, SerializeMethod serializeMethod,
	                        boolean isLibrary) {
		// Only records with changes for this method and mode are written, and the nested table is
		// appended only when it received data items. MAS_Active is passed with true as its
		// comparison value, which matches the field's initial value.
		if (hasChanges(serializeMethod, isLibrary)) {
			BinarySerializer dataSerializer = new BinarySerializer();
			serializeV2StartTable(dataSerializer);
			serializeV2BasicTableData(dataSerializer, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.MAS_Code.ordinal(), getMAS_Code(), "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.MAS_Name.ordinal(), getMAS_Name(), "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.MAS_ExternalId.ordinal(), getMAS_ExternalId(), "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.MAS_Descr.ordinal(), getMAS_Descr(), "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.MAS_Active.ordinal(), getMAS_Active(), true, isLibrary);
			serializeChanges(dataSerializer, serializeMethod);
			serializeV2EndTable(dataSerializer);
			if (dataSerializer.getDataItemsSerialized() > 0)
				binSerializer.writeData(dataSerializer);
		}
	}

	@Override
	protected void deserializeV2(int iProp, Object data) {
		// Tags of 6 or more are dropped, and tag 0 (None) matches no case.
		if (iProp >= PropertyNumber.values().length)
			return;
		switch (PropertyNumber.values()[iProp]) {
			case MAS_Code:
				setMAS_Code((String) data);
				break;
			case MAS_Name:
				setMAS_Name((String) data);
				break;
			case MAS_ExternalId:
				setMAS_ExternalId((String) data);
				break;
			case MAS_Active:
				setMAS_Active((Boolean) data);
				break;
			case MAS_Descr:
				setMAS_Descr((String) data);
				break;
		}
	}

	@Override
	public int compareTo(SyncBase other){
		// Throws ClassCastException when other is not a MaterialSite. String.compareTo is
		// case-sensitive and orders by character code, so "Bravo" sorts before "alpha" ('B' is 66,
		// 'a' is 97).
		MaterialSite sOther = (MaterialSite)other;
		return (_MAS_Name.compareTo(sOther._MAS_Name));
	}
	@Override
	public String toString(){
		return getMAS_Name();
	}
	
	@Override
	public void adjustTimes(long msecDelta) {
		// not used here
	}

}
