/*
 * Holds one shipment-status-log record for sync, following the same setter, serialize and
 * deserialize pattern as ShipmentStatus, keyed by PropertyNumber ordinals. Only the shipment id,
 * status id, deleted flag and log time have property numbers; the two ACD ids only set the
 * data-changed flag. adjustTimes shifts the log time at most once per record, guarded by the
 * inherited adjusted-times flag.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.Date;

public class ShipmentStatusLog extends SyncBase implements ShipmentParent {
	
	protected int _SSL_ACD_Id;
	protected int _SSL_ACD_OFF_Id;
	protected boolean _SSL_Deleted;
	protected Date _SSL_LogTime;
	protected int _SSL_SHI_Id;
	protected int _SSL_SHS_Id;
	private Shipment _Shipment;

	public ShipmentStatusLog() {
	}
	
	@Override
	public void adjustTimes(long ticks) {
		// The flag is set after the first shift, so later calls do nothing and the log time is
		// never shifted twice. The new date goes through the setter, so it is registered as a
		// change when it differs.
		if (!hasAdjustedTimes()) {
			this.setSSL_LogTime(Util.addMillisToDate(ticks, this.getSSL_LogTime()));
			this.setAdjustedTimes(true);
		}
	}

	@Override
	public Shipment getShipment() {
		return _Shipment;
	}
	
	public int getSSL_ACD_Id() {
		return _SSL_ACD_Id;
	}

	public int getSSL_ACD_OFF_Id() {
		return _SSL_ACD_OFF_Id;
	}

	public boolean getSSL_Deleted() {
		return _SSL_Deleted;
	}

	public int getSSL_Id() {
		return this._XXX_Id;
	}

	public Date getSSL_LogTime() {
		return _SSL_LogTime;
	}
	
	public int getSSL_SHI_Id() {
		return _SSL_SHI_Id;
	}

	public int getSSL_SHS_Id() {
		return _SSL_SHS_Id;
	}

	@Override
	public Table getTable() {
		return Table.ShipmentStatusLog;
	}

	public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean forceAll) {
		if (hasChanges(method,forceAll)) {
			BinarySerializer buffer = new BinarySerializer();
			serializeV2StartTable(buffer);
			serializeV2BasicTableData(buffer, forceAll);
			serializeV2Data(buffer, PropertyNumber.SSL_SHI_Id.ordinal(), this.getSSL_SHI_Id(), 0, forceAll);
			serializeV2Data(buffer, PropertyNumber.SSL_SHS_Id.ordinal(), this.getSSL_SHS_Id(), 0, forceAll);
			serializeV2Data(buffer, PropertyNumber.SSL_Deleted.ordinal(), this.getSSL_Deleted(), false, forceAll);
			serializeV2Data(buffer, PropertyNumber.SSL_LogTime.ordinal(), this.getSSL_LogTime(), forceAll);
			serializeChanges(buffer, method);
			serializeV2EndTable(buffer);
			if (buffer.getDataItemsSerialized() > 0)
				serializer.writeData(buffer);
		}
		
	}

	@Override
	public void setShipment(Shipment value) {
		_Shipment = value;
		
	}

	/**
	 * This field has no property number, so it is neither registered as a change nor written by
	 * serializeV2. Only the data-changed flag records an edit.
	 */
	public void setSSL_ACD_Id(int value) {
		if(_SSL_ACD_Id != value) {
			_SSL_ACD_Id = value;
			this.setDataChanged(true);
		}
	}

	public void setSSL_ACD_OFF_Id(int value) {
		if(_SSL_ACD_OFF_Id != value) {
			_SSL_ACD_OFF_Id = value;
			this.setDataChanged(true);
		}
	}

	public void setSSL_Deleted(boolean value) {
		if( _SSL_Deleted != value) {
			registerChange(PropertyNumber.SSL_Deleted.ordinal(), value);
			_SSL_Deleted = value;
			this.setDataChanged(true);
		}
	}

	/**
	 * Goes through the inherited setXXX_Id, whereas ShipmentStatus.setSHS_Id assigns _XXX_Id
	 * directly.
	 */
	public void setSSL_Id(int value) {
		setXXX_Id(value);
	}

	public void setSSL_LogTime(Date value) {
		// A null current log time counts as a change for any input, including null. Otherwise
		// Date.equals decides.
		if( _SSL_LogTime == null || !_SSL_LogTime.equals(value)) {
			registerChange(PropertyNumber.SSL_LogTime.ordinal(), value);
			_SSL_LogTime = value;
			this.setDataChanged(true);
		}
	}

	public void setSSL_SHI_Id(int value) {
		if(_SSL_SHI_Id != value) {
			registerChange(PropertyNumber.SSL_SHI_Id.ordinal(), value);
			_SSL_SHI_Id = value;
			this.setDataChanged(true);
		}
	}
	
	public void setSSL_SHS_Id(int value) {
		if(_SSL_SHS_Id != value) {
			registerChange(PropertyNumber.SSL_SHS_Id.ordinal(), value);
			_SSL_SHS_Id = value;
			this.setDataChanged(true);
		}
	}

	@Override
	protected void deserializeV2(int number, Object value) {
		// Numbers 5 and above, and 0 (None), leave the record unchanged.
		if (number < PropertyNumber.values().length) {
			switch (PropertyNumber.values()[number]) {
			case SSL_SHI_Id:
				this.setSSL_SHI_Id((Integer)value);
				break;
			case SSL_SHS_Id:
				this.setSSL_SHS_Id((Integer)value);
				break;
			case SSL_Deleted:
				this.setSSL_Deleted((Boolean)value);
				break;
			case SSL_LogTime:
				this.setSSL_LogTime(Util.newNullDateIfNull(value));
				break;
			}
		}
		
	}
	
	/**
	 * Ordinals 1 to 4 are the wire keys for the four synced fields, with None at 0.
	 */
	private enum PropertyNumber {
		None,
		SSL_SHI_Id,
		SSL_SHS_Id,
		SSL_Deleted,
		SSL_LogTime
	}
}
