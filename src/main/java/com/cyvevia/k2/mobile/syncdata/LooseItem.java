/*
 * Holds one loose-item row of a shipment as a syncable record. Typed setters record each real
 * change with registerChange under the property's ordinal and flag the record as changed.
 * serializeV2 writes the properties into a nested binary table, and deserializeV2 routes incoming
 * tagged values back through those same setters. The quantity getters can show a pending value
 * from an unhandled shipment change instead of the stored one, which needs setDataContainer to
 * have been called first. The owning shipment and the container are held in memory only and are
 * not serialized.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.Objects;

public class LooseItem extends SyncBase implements ShipmentParent {
	private Shipment _Shipment;
	/**
	 * Source of settings and shipment changes for the quantity getters; while it is null they
	 * return the stored quantities unchanged.
	 */
	private DataContainer dataContainer;

	public LooseItem() {

	}

	public SyncBase.Table getTable() {
		return SyncBase.Table.LooseItem;
	}


	/**
	 * Each constant's ordinal is the tag shared by registerChange, serializeV2 and deserializeV2,
	 * so the order must stay fixed: DLB_StartingQuantity is tag 4 and LIT_Name is tag 6, and
	 * inserting a constant earlier would shift every later tag. None takes tag 0, so real
	 * properties start at 1.
	 */
	private enum PropertyNumber {
		None,
		DLB_Id, // _XXX_Id
		DLB_DEL_Id,
		DLB_LIT_Id,
		DLB_StartingQuantity,
		DLB_EndingQuantity,
		LIT_Name,
		LIT_Descr,
		LIT_Order,
		Revoked,
		DLB_ExternalId,
		DLB_Active
	}

	// *************************************************************************************
	// DATA SET INTERFACES
	// *************************************************************************************

	protected int _DLB_DEL_Id;
	/**
	 * The getter and setter are named here only as strings, and the setter is typed as
	 * LooseItemType, so renaming getLIT_Name or setLooseItem, or changing its parameter type, has
	 * to be matched in this annotation.
	 */
	@Annotations.ChangeableProperty(isRequired = true, isEditable = false, order = 1, resourceId = "type", getterMethodName = "getLIT_Name", setterMethodName = "setLooseItem", setterMethodType = LooseItemType.class, optionsList = "DataContainer.getLooseItemTypes", ChangeType = ShipmentChangeValue.CET_ChangeElementType.DLB_LIT_Id)
	protected int _DLB_LIT_Id;
	@Annotations.ChangeableProperty(isEditable = true, order = 2, resourceId = "startingquantity", ChangeType = ShipmentChangeValue.CET_ChangeElementType.DLB_StartingQuantity)
	protected Integer _DLB_StartingQuantity;
	@Annotations.ChangeableProperty(isEditable = true, order = 3, resourceId = "endingquantity", ChangeType = ShipmentChangeValue.CET_ChangeElementType.DLB_EndingQuantitiy)
	protected Integer _DLB_EndingQuantity;

	protected String _LIT_Name = "";
	protected String _LIT_Descr = "";
	protected int _LIT_Order = 0;
	protected boolean _DLB_Active;
	protected boolean _Revoked = false;
	protected String _DLB_ExternalId = "";

	public void setDLB_Id(int value) {
		setXXX_Id(value);
	}

	public void setDataContainer(DataContainer dataContainer) {
		this.dataContainer = dataContainer;
	}

	/**
	 * Copies id, name and order from the chosen type through the change-tracking setters, so only
	 * values that differ are registered as changes.
	 */
	public void setLooseItem(LooseItemType looseItemType) {
		setDLB_LIT_Id(looseItemType.getLIT_Id());
		setLIT_Name(looseItemType.getLIT_Name());
		setLIT_Descr(getLIT_Descr());
		setLIT_Order(looseItemType.getLIT_Order());
	}

	@Override
	public void setShipment(Shipment value) {
		_Shipment = value;
	}

	/**
	 * Every setter below follows this pattern: compare with the current value, and only on a
	 * difference register the change under the property's ordinal, store the value and mark the
	 * record changed. Registering happens before the assignment, and setting the value the field
	 * already holds does nothing.
	 */
	public void setDLB_DEL_Id(int value) {
		if (_DLB_DEL_Id != value) {
			registerChange(PropertyNumber.DLB_DEL_Id.ordinal(), value);
			_DLB_DEL_Id = value;
			setDataChanged(true);
		}
	}

	public void setDLB_LIT_Id(int value) {
		if (_DLB_LIT_Id != value) {
			registerChange(PropertyNumber.DLB_LIT_Id.ordinal(), value);
			_DLB_LIT_Id = value;
			setDataChanged(true);
		}
	}

	public void setDLB_StartingQuantity(Integer value) {
		// Objects.equals treats two nulls as equal and null against a number as different, so
		// clearing a quantity to null registers one change.
		if (!Objects.equals(_DLB_StartingQuantity, value)) {
			registerChange(PropertyNumber.DLB_StartingQuantity.ordinal(), value);
			_DLB_StartingQuantity = value;
			setDataChanged(true);
		}
	}

	public void setDLB_EndingQuantity(Integer value) {
		if (!Objects.equals(_DLB_EndingQuantity, value)) {
			registerChange(PropertyNumber.DLB_EndingQuantity.ordinal(), value);
			_DLB_EndingQuantity = value;
			setDataChanged(true);
		}
	}

	public void setLIT_Order(int value) {
		if (_LIT_Order != value) {
			registerChange(PropertyNumber.LIT_Order.ordinal(), value);
			_LIT_Order = value;
			setDataChanged(true);
		}
	}

	public void setLIT_Name(String value) {
		// A null current value always counts as a change, and a null new value against a non-null
		// current one also counts, because equals(null) is false.
		if (_LIT_Name == null || !_LIT_Name.equals(value)) {
			registerChange(PropertyNumber.LIT_Name.ordinal(), value);
			_LIT_Name = value;
			setDataChanged(true);
		}
	}

	public void setLIT_Descr(String value) {
		if (_LIT_Descr == null || !_LIT_Descr.equals(value)) {
			registerChange(PropertyNumber.LIT_Descr.ordinal(), value);
			_LIT_Descr = value;
			setDataChanged(true);
		}
	}

	public void setDLB_ExternalId(String value) {
		if (_DLB_ExternalId == null || !_DLB_ExternalId.equals(value)) {
			registerChange(PropertyNumber.DLB_ExternalId.ordinal(), value);
			_DLB_ExternalId = value;
			setDataChanged(true);
		}
	}

	public void setRevoked(boolean value) {
		if (_Revoked != value) {
			registerChange(PropertyNumber.Revoked.ordinal(), value);
			_Revoked = value;
			setDataChanged(true);
		}
	}

	public void setDLB_Active(boolean value) {
		if (_DLB_Active != value) {
			registerChange(PropertyNumber.DLB_Active.ordinal(), value);
			_DLB_Active = value;
			setDataChanged(true);
		}
	}


	// *************************************************************************************
	// DATA GET INTERFACES
	// *************************************************************************************
	public int getDLB_Id() { return _XXX_Id;}
	public int getDLB_DEL_Id() {
		return _DLB_DEL_Id;
	}
	public int getDLB_LIT_Id() {
		return _DLB_LIT_Id;
	}
	/**
	 * Prefers a pending value from an unhandled shipment change. When the stored quantity is null,
	 * unboxing it into the int parameter throws, and the catch returns the null as it is.
	 */
	public Integer getDLB_StartingQuantity() {
		try {
			return getIntChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.DLB_StartingQuantity.ordinal(), _DLB_StartingQuantity);
		} catch (Exception e) {
			// fall back to the stored value on any error
			return _DLB_StartingQuantity;
		}
	}
	public Integer getDLB_EndingQuantity() {
		try {
			return getIntChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.DLB_EndingQuantitiy.ordinal(), _DLB_EndingQuantity);
		} catch (Exception e) {
			// fall back to the stored value on any error
			return _DLB_EndingQuantity;
		}
	}
	/**
	 * True only when this item has no external id (null or empty) and at least one handled
	 * shipment change points at this item's id. An item with any external id gives false, and so
	 * does an empty change list.
	 */
	public boolean getDLB_SCA_Rejected(DataContainer dataSet) {
		if (TextUtils.isEmpty(_DLB_ExternalId)) {
			for (ShipmentChange change : dataSet.getShipmentChanges()) {
				if (change.getSCH_Handled() && change.getSCH_DLB_Id() == getDLB_Id())
					return true;
			}
		}
		return false;
	}
	public String getLIT_Name() {
		return _LIT_Name;
	}
	public String getLIT_Descr() {
		return _LIT_Descr;
	}
	public int getLIT_Order() {
		return _LIT_Order;
	}
	public String getDLB_ExternalId() {
		return _DLB_ExternalId;
	}
	public boolean getRevoked() {
		return _Revoked;
	}
	public boolean getDLB_Active() {
		return _DLB_Active;
	}

	// returns the value of the first matching unhandled change, if the setting allows it
	private int getIntChangedUnhandledValue(int SCE, int existingValue) {
		// Only the first value that matches both this item's id and SCE, in change order, is used.
		// It is converted by Util.getInteger, and a null result or an exception gives back
		// existingValue.
		if (dataContainer != null) {
			// The setting defaults to false, so without it the stored value is always returned.
			boolean showDirectly = Setting.getBoolean("ShowChangedValueDirectlyInApp", dataContainer.getSettings(), false);
			if (showDirectly) {
				for (ShipmentChange change : dataContainer.getShipmentChanges()) {
					// Handled changes are skipped here, whereas getDLB_SCA_Rejected looks only at
					// handled ones.
					if (!change.getSCH_Handled()) {
						for (ShipmentChangeValue value : change.getShipmentChangeValues()) {
							if (value.getSCV_DLB_Id() == getDLB_Id() && value.getSCV_CET_Id() == SCE) {
								try {
									Integer result = Util.getInteger(value.getSCV_Value());
									return result != null ? result : existingValue;
								} catch (Exception ignored) {
									return existingValue;
								}
							}
						}
					}
				}
			}
		}
		return existingValue;
	}


	// *************************************************************************************
	// INTERNAL V2 SERIALIZE/DESERIALIZE ROUTINES
	// *************************************************************************************
	public void serializeV2(BinarySerializer binSerializer, SerializeMethod serializeMethod, boolean isLibrary) {
		// Nothing is written unless hasChanges reports changes for this method and mode.
		// Properties go into a fresh serializer, and that table is appended to binSerializer only
		// if at least one data item was written into it.
		if (hasChanges(serializeMethod, isLibrary)) {
			BinarySerializer dataSerializer = new BinarySerializer();
			serializeV2StartTable(dataSerializer);
			serializeV2BasicTableData(dataSerializer, isLibrary);
			// Each call passes the ordinal tag, the current value and a comparison value of 0, ""
			// or false. Fields are read directly rather than through the quantity getters, so
			// pending change values never reach the serialized data. The write order differs from
			// the enum order, and deserializeV2 dispatches by tag rather than by position.
			serializeV2Data(dataSerializer, PropertyNumber.DLB_Id.ordinal(), getDLB_Id(), 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_DEL_Id.ordinal(), _DLB_DEL_Id, 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_LIT_Id.ordinal(), _DLB_LIT_Id, 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_StartingQuantity.ordinal(), _DLB_StartingQuantity, 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_EndingQuantity.ordinal(), _DLB_EndingQuantity, 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Order.ordinal(), _LIT_Order, 0, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Name.ordinal(), _LIT_Name, "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.LIT_Descr.ordinal(), _LIT_Descr, "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.Revoked.ordinal(), _Revoked, false, isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_ExternalId.ordinal(), _DLB_ExternalId, "", isLibrary);
			serializeV2Data(dataSerializer, PropertyNumber.DLB_Active.ordinal(), _DLB_Active, false, isLibrary);
			serializeChanges(dataSerializer, serializeMethod);
			serializeV2EndTable(dataSerializer);
			if (dataSerializer.getDataItemsSerialized() > 0)
				binSerializer.writeData(dataSerializer);
		}
	}

	@Override
	protected void deserializeV2(int iProp, Object data) {
		// Tags of 12 or more are ignored. Tag 0 maps to None, which has no case. Values pass
		// through the setters, so loading also registers a change and marks the record changed
		// whenever a value differs.
		if (iProp >= PropertyNumber.values().length)
			return;
		switch (PropertyNumber.values()[iProp]) {
			case DLB_Id:
				// data must already be the boxed type of the property; a mismatched type fails the
				// cast with ClassCastException.
				setDLB_Id((Integer) data);
				break;
			case DLB_DEL_Id:
				setDLB_DEL_Id((Integer) data);
				break;
			case DLB_LIT_Id:
				setDLB_LIT_Id((Integer) data);
				break;
			case DLB_StartingQuantity:
				setDLB_StartingQuantity((Integer) data);
				break;
			case DLB_EndingQuantity:
				setDLB_EndingQuantity((Integer) data);
				break;
			case LIT_Name:
				setLIT_Name((String) data);
				break;
			case LIT_Descr:
				setLIT_Descr((String) data);
				break;
			case LIT_Order:
				setLIT_Order((Integer) data);
				break;
			case Revoked:
				setRevoked((Boolean) data);
				break;
			case DLB_ExternalId:
				setDLB_ExternalId((String) data);
				break;
			case DLB_Active:
				setDLB_Active((Boolean) data);
				break;
		}
	}


	@Override
	public String toString() {
		return _LIT_Name;
	}

	@Override
	public Shipment getShipment() {
		return _Shipment;
	}


}
