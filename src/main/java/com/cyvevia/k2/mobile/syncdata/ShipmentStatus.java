/*
 * Holds one shipment-status record for sync. Each typed field is written through a setter. When
 * the new value differs, the setter records the change under the field's PropertyNumber ordinal
 * and marks the record as changed. serializeV2 writes the same fields into a scratch
 * BinarySerializer, framed by start-table and end-table markers, and appends it to the caller's
 * serializer only when at least one item was written. deserializeV2 maps an incoming property
 * number back to its setter, so the ordinals are the shared key for writing, reading and change
 * registration. The linked Shipment is kept beside the data but is not serialized.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.Date;

public class ShipmentStatus extends SyncBase implements ShipmentParent {
	
	protected boolean _SHS_Accepted;
	protected boolean _SHS_Arrived;
	protected boolean _SHS_Changes;
	protected boolean _SHS_ChangesCustomerAgrees;
	/**
	 * String fields start as "" rather than null, and serializeV2 passes "" as their default
	 * argument, matching this initial value.
	 */
	protected String _SHS_Code = "";
	protected boolean _SHS_Completed;
	protected boolean _SHS_Delivery;
	protected String _SHS_Descr = "";
	protected int _SHS_DST_Id;
	protected String _SHS_ExternalId = "";
	/**
	 * Date fields start as null, and serializeV2 passes no default argument for them.
	 */
	protected Date _SHS_LogTime;
	protected boolean _SHS_MessageRequired;
	protected String _SHS_Name = "";
	protected boolean _SHS_NewOrder;
	protected int _SHS_Order;
	protected boolean _SHS_Pickup;
	protected boolean _SHS_Pod;
	/**
	 * Starts true, unlike the other flags. serializeV2 passes true as this field's default
	 * argument, matching this initial value in the same way that 0, false and "" match the other
	 * fields.
	 */
	protected boolean _SHS_QueryEnabled = true;
	protected boolean _SHS_Rejected;
	protected int _SHS_SHI_Id;
	protected Date _SHS_Time;
	protected boolean _SHS_UserOption;
	/**
	 * Link to the parent shipment, set through setShipment. It has no property number, so it is
	 * never registered as a change or serialized.
	 */
	private Shipment _shipment;
	
	@Override
	public Shipment getShipment() {
		return _shipment;
	}

	public boolean getSHS_QueryEnabled() {
		return _SHS_QueryEnabled;
	}

	public boolean getSHS_Accepted() {
		return _SHS_Accepted;
	}

	public boolean getSHS_Arrived() {
		return _SHS_Arrived;
	}

	public boolean getSHS_Changes() {
		return _SHS_Changes;
	}

	public boolean getSHS_ChangesCustomerAgrees() {
		return _SHS_ChangesCustomerAgrees;
	}

	public String getSHS_Code() {
		return _SHS_Code;
	}

	public boolean getSHS_Completed() {
		return _SHS_Completed;
	}

	public boolean getSHS_Delivery() {
		return _SHS_Delivery;
	}

	public String getSHS_Descr() {
		return _SHS_Descr;
	}

	public int getSHS_DST_Id() {
		return _SHS_DST_Id;
	}

	public String getSHS_ExternalId() {
		return _SHS_ExternalId;
	}

	/**
	 * The id is stored in the inherited _XXX_Id field, not in a field of this class.
	 */
	public int getSHS_Id() {
		return this._XXX_Id;
	}

	public Date getSHS_LogTime() {
		return _SHS_LogTime;
	}

	public boolean getSHS_MessageRequired() {
		return _SHS_MessageRequired;
	}

	public String getSHS_Name() {
		return _SHS_Name;
	}

	public boolean getSHS_NewOrder() {
		return _SHS_NewOrder;
	}

	public  int getSHS_Order() {
		return _SHS_Order;
	}

	public boolean getSHS_Pickup() {
		return _SHS_Pickup;
	}

	public boolean getSHS_Pod() {
		return _SHS_Pod;
	}

	public boolean getSHS_Rejected() {
		return _SHS_Rejected;
	}

	public int getSHS_SHI_Id() {
		return _SHS_SHI_Id;
	}

	public Date getSHS_Time() {
		return _SHS_Time;
	}

	public boolean getSHS_UserOption() {
		return _SHS_UserOption;
	}

	@Override
	public Table getTable() {
		return Table.ShipmentStatus;
	}

	public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean forceAll) {
		if (hasChanges(method,forceAll)) {
			// Fields go into a fresh buffer first, so a record whose calls write nothing leaves
			// the caller's serializer untouched.
			BinarySerializer buffer = new BinarySerializer();
			serializeV2StartTable(buffer);
			serializeV2BasicTableData(buffer, forceAll);
			// Each item is keyed by its PropertyNumber ordinal, for example SHS_SHI_Id as 1 and
			// SHS_QueryEnabled as 22. The write order here differs from the enum order, so the
			// ordinal, not the position in this list, identifies a field.
			serializeV2Data(buffer, PropertyNumber.SHS_SHI_Id.ordinal(), this.getSHS_SHI_Id(), 0, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_DST_Id.ordinal(), this.getSHS_DST_Id(), 0, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Arrived.ordinal(), this.getSHS_Arrived(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Accepted.ordinal(), this.getSHS_Accepted(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Rejected.ordinal(), this.getSHS_Rejected(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Pickup.ordinal(), this.getSHS_Pickup(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Delivery.ordinal(), this.getSHS_Delivery(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Completed.ordinal(), this.getSHS_Completed(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_NewOrder.ordinal(), this.getSHS_NewOrder(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_UserOption.ordinal(), this.getSHS_UserOption(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_MessageRequired.ordinal(), this.getSHS_MessageRequired(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Changes.ordinal(), this.getSHS_Changes(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_ChangesCustomerAgrees.ordinal(), this.getSHS_ChangesCustomerAgrees(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Pod.ordinal(), this.getSHS_Pod(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_QueryEnabled.ordinal(), this.getSHS_QueryEnabled(), true, forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Code.ordinal(), this.getSHS_Code(), "", forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Name.ordinal(), this.getSHS_Name(), "", forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Descr.ordinal(), this.getSHS_Descr(), "", forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_ExternalId.ordinal(), this.getSHS_ExternalId(), "", forceAll);
			// Date fields are passed without a default value argument, unlike the int, boolean and
			// String fields above.
			serializeV2Data(buffer, PropertyNumber.SHS_Time.ordinal(), this.getSHS_Time(), forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_LogTime.ordinal(), this.getSHS_LogTime(), forceAll);
			serializeV2Data(buffer, PropertyNumber.SHS_Order.ordinal(), this.getSHS_Order(), 0, forceAll);
			// Registered changes are appended after the field data and before the end-table
			// marker.
			serializeChanges(buffer, method);
			serializeV2EndTable(buffer);
			// Only a buffer with at least one data item is copied into the caller's serializer.
			if (buffer.getDataItemsSerialized() > 0)
				serializer.writeData(buffer);
		}
		
	}

	@Override
	public void setShipment(Shipment value) {
		_shipment = value;
	}

	/**
	 * Every tracked setter follows one pattern. It compares against the current value, and only on
	 * a difference it registers the change under the field's ordinal, stores the value and sets
	 * the data-changed flag. Setting the same value again does nothing.
	 */
	public void setSHS_QueryEnabled(boolean value) {
		if( _SHS_QueryEnabled != value) {
			registerChange(PropertyNumber.SHS_QueryEnabled.ordinal(), value);
			_SHS_QueryEnabled = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Accepted(boolean value) {
		if( _SHS_Accepted != value) {
			registerChange(PropertyNumber.SHS_Accepted.ordinal(), value);
			_SHS_Accepted = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Arrived(boolean value) {
		if( _SHS_Arrived != value) {
			registerChange(PropertyNumber.SHS_Arrived.ordinal(), value);
			_SHS_Arrived = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Changes(boolean value) {
		if( _SHS_Changes != value) {
			registerChange(PropertyNumber.SHS_Changes.ordinal(), value);
			_SHS_Changes = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_ChangesCustomerAgrees(boolean value) {
		if( _SHS_ChangesCustomerAgrees != value) {
			registerChange(PropertyNumber.SHS_ChangesCustomerAgrees.ordinal(), value);
			_SHS_ChangesCustomerAgrees = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Code(String value) {
		// The null check comes first, so a null current value counts as a change for any input,
		// including null. Setting "" over "" counts as no change.
		if( _SHS_Code == null || !_SHS_Code.equals(value)) {
			registerChange(PropertyNumber.SHS_Code.ordinal(), value);
			_SHS_Code = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Completed(boolean value) {
		if( _SHS_Completed != value) {
			registerChange(PropertyNumber.SHS_Completed.ordinal(), value);
			_SHS_Completed = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Delivery(boolean value) {
		if( _SHS_Delivery != value) {
			registerChange(PropertyNumber.SHS_Delivery.ordinal(), value);
			_SHS_Delivery = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Descr(String value) {
		if( _SHS_Descr == null || !_SHS_Descr.equals(value)) {
			registerChange(PropertyNumber.SHS_Descr.ordinal(), value);
			_SHS_Descr = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_DST_Id(int value) {
		if(_SHS_DST_Id != value) {
			registerChange(PropertyNumber.SHS_DST_Id.ordinal(), value);
			_SHS_DST_Id = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_ExternalId(String value) {
		if( _SHS_ExternalId == null || !_SHS_ExternalId.equals(value)) {
			registerChange(PropertyNumber.SHS_ExternalId.ordinal(), value);
			_SHS_ExternalId = value;
			this.setDataChanged(true);
		}
	}

	/**
	 * Unlike the other setters, this writes the id straight into _XXX_Id, with no change
	 * registration and no data-changed flag.
	 */
	public  void setSHS_Id(int value) {
		_XXX_Id = value;
	}

	public void setSHS_LogTime(Date value) {
		// Same null rule as the String setters; Date.equals compares the millisecond time, so an
		// equal instant in a different Date object is no change.
		if( _SHS_LogTime == null || !_SHS_LogTime.equals(value)) {
			registerChange(PropertyNumber.SHS_LogTime.ordinal(), value);
			_SHS_LogTime = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_MessageRequired(boolean value) {
		if( _SHS_MessageRequired != value) {
			registerChange(PropertyNumber.SHS_MessageRequired.ordinal(), value);
			_SHS_MessageRequired = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Name(String value) {
		if( _SHS_Name == null || !_SHS_Name.equals(value)) {
			registerChange(PropertyNumber.SHS_Name.ordinal(), value);
			_SHS_Name = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_NewOrder(boolean value) {
		if( _SHS_NewOrder != value) {
			registerChange(PropertyNumber.SHS_NewOrder.ordinal(), value);
			_SHS_NewOrder = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Order(int value) {
		if(_SHS_Order != value) {
			registerChange(PropertyNumber.SHS_Order.ordinal(), value);
			_SHS_Order = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Pickup(boolean value) {
		if( _SHS_Pickup != value) {
			registerChange(PropertyNumber.SHS_Pickup.ordinal(), value);
			_SHS_Pickup = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Pod(boolean value) {
		if( _SHS_Pod != value) {
			registerChange(PropertyNumber.SHS_Pod.ordinal(), value);
			_SHS_Pod = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Rejected(boolean value) {
		if( _SHS_Rejected != value) {
			registerChange(PropertyNumber.SHS_Rejected.ordinal(), value);
			_SHS_Rejected = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_SHI_Id(int value) {
		if(_SHS_SHI_Id != value) {
			registerChange(PropertyNumber.SHS_SHI_Id.ordinal(), value);
			_SHS_SHI_Id = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_Time(Date value) {
		if( _SHS_Time == null || !_SHS_Time.equals(value)) {
			registerChange(PropertyNumber.SHS_Time.ordinal(), value);
			_SHS_Time = value;
			this.setDataChanged(true);
		}
	}

	public void setSHS_UserOption(boolean value) {
		if( _SHS_UserOption != value) {
			registerChange(PropertyNumber.SHS_UserOption.ordinal(), value);
			_SHS_UserOption = value;
			this.setDataChanged(true);
		}
	}

	@Override
	protected void deserializeV2(int number, Object value) {
		// The enum has 23 constants, so numbers 23 and above fall through with no effect. Number 0
		// maps to None, which no case handles.
		if (number < PropertyNumber.values().length) {
			// Values go through the public setters, so an incoming value that differs from the
			// current one is registered as a change and marks the record changed, just like a
			// local edit. Each cast expects the boxed type of the matching field.
			switch (PropertyNumber.values()[number]) {
			case SHS_SHI_Id:
				this.setSHS_SHI_Id((Integer)value);
				break;
			case SHS_DST_Id:
				this.setSHS_DST_Id((Integer)value);
				break;
			case SHS_Arrived:
				this.setSHS_Arrived((Boolean)value);
				break;
			case SHS_Accepted:
				this.setSHS_Accepted((Boolean)value);
				break;
			case SHS_Rejected:
				this.setSHS_Rejected((Boolean)value);
				break;
			case SHS_Pickup:
				this.setSHS_Pickup((Boolean)value);
				break;
			case SHS_Delivery:
				this.setSHS_Delivery((Boolean)value);
				break;
			case SHS_Completed:
				this.setSHS_Completed((Boolean)value);
				break;
			case SHS_NewOrder:
				this.setSHS_NewOrder((Boolean)value);
				break;
			case SHS_UserOption:
				this.setSHS_UserOption((Boolean)value);
				break;
			case SHS_MessageRequired:
				this.setSHS_MessageRequired((Boolean)value);
				break;
			case SHS_Changes:
				this.setSHS_Changes((Boolean)value);
				break;
			case SHS_ChangesCustomerAgrees:
				this.setSHS_ChangesCustomerAgrees((Boolean)value);
				break;
			case SHS_Pod:
				this.setSHS_Pod((Boolean)value);
				break;
			case SHS_QueryEnabled:
				this.setSHS_QueryEnabled((Boolean)value);
				break;
			case SHS_Code:
				this.setSHS_Code((String)value);
				break;
			case SHS_Name:
				this.setSHS_Name((String)value);
				break;
			case SHS_Descr:
				this.setSHS_Descr((String)value);
				break;
			case SHS_ExternalId:
				this.setSHS_ExternalId((String)value);
				break;
			case SHS_Time:
				// Date values go through Util.newNullDateIfNull before reaching the setter,
				// instead of a direct cast.
				this.setSHS_Time(Util.newNullDateIfNull(value));
				break;
			case SHS_LogTime:
				this.setSHS_LogTime(Util.newNullDateIfNull(value));
				break;
			case SHS_Order:
				this.setSHS_Order((Integer)value);
				break;
			}
		}
		
	}
	
	/**
	 * Leaves both date fields unchanged for any ticks value.
	 */
	@Override
	public void adjustTimes(long ticks) {
		
	}

	/**
	 * Each constant's ordinal is its key in serializeV2, deserializeV2 and registerChange, with
	 * None taking 0. Inserting or reordering constants changes the numbers of every constant after
	 * it. SHS_QueryEnabled sits last at 22 even though it is written right after SHS_Pod.
	 */
	private enum PropertyNumber {
		None,	
		SHS_SHI_Id,
		SHS_DST_Id,
		SHS_Arrived,
		SHS_Accepted,
		SHS_Rejected,
		SHS_Pickup,
		SHS_Delivery,
		SHS_Completed,
		SHS_NewOrder,
		SHS_UserOption,
		SHS_MessageRequired,
		SHS_Changes,
		SHS_ChangesCustomerAgrees,
		SHS_Pod,
		SHS_Code,
		SHS_Name,
		SHS_Descr,
		SHS_ExternalId,
		SHS_Time,
		SHS_LogTime,
		SHS_Order,
		SHS_QueryEnabled
	}
}
