/*
 * Holds one shipment scan log record for sync: ids, flags, a log time, coordinates and a comment,
 * with change tracking on most fields and no child records. Setters compare with the stored value
 * and, on a difference, register a change row under the field's PropertyNumber ordinal and mark
 * the object changed; the ACD pair only mark it changed. serializeV2 writes a table only when
 * hasChanges reports something, listing the fields, then the change rows and an end marker, and
 * deserializeV2 maps ordinals back to setters. The Shipment and ShipmentPod links and the external
 * shipment id are plain fields kept outside tracking and the stream.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentPodParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class ShipmentScan extends SyncBase implements
		ShipmentPodParent {

	/**
	 * Plain value with no PropertyNumber, so it is neither tracked nor serialized.
	 */
	private String _externalShipmentId;
	/**
	 * The ACD pair has no PropertyNumber, so serializeV2 does not write it and deserializeV2
	 * cannot set it.
	 */
	protected int _SHL_ACD_Id;
	protected int _SHL_ACD_OFF_Id;
	protected String _SHL_Comment = "";
	protected boolean _SHL_Departure;
	protected String _SHL_ExternalId = "";
	private Shipment _shipment;
	private ShipmentPod _shipmentPod;
	protected int _SHL_HUB_Id;
	/**
	 * Latitude, longitude and log time start null; their setters treat a null current value as
	 * always different.
	 */
	protected BigDecimal _SHL_Latitude;
	protected Date _SHL_LogTime;
	protected BigDecimal _SHL_Longitude;
	protected int _SHL_RES_Id;
	protected int _SHL_RES_OFF_Id;
	protected int _SHL_SHI_Id;
	protected int _SHL_SHP_Id;
	protected int _SHL_SHS_Id;
	protected boolean _SHL_Undo;
	protected int _SHL_VHC_Id;
	protected int _SHL_VHC_OFF_Id;

	@Override
	public void adjustTimes(long timeShift) {
		// One-time shift: with timeShift -60000 the log time moves one minute back on the first
		// call only, and the setter registers the shifted time as a change.
		if (!hasAdjustedTimes()) {
			setSHL_LogTime(Util.addMillisToDate(timeShift, getSHL_LogTime()));
			setAdjustedTimes(true);
		}
	}

	public String getExternalShipmentId() {
		return _externalShipmentId;
	}

	public Shipment getShipment() {
		return _shipment;
	}

	@Override
	public ShipmentPod getShipmentPod() {
		return _shipmentPod;
	}

	public BigDecimal getSHL_Latitude() {
		return _SHL_Latitude;
	}

	public BigDecimal getSHL_Longitude() {
		return _SHL_Longitude;
	}

	public int getSHL_ACD_Id() {
		return _SHL_ACD_Id;
	}

	public int getSHL_ACD_OFF_Id() {
		return _SHL_ACD_OFF_Id;
	}

	public boolean getSHL_Departure() {
		return _SHL_Departure;
	}

	public String getSHL_ExternalId() {
		return _SHL_ExternalId;
	}

	public String getSHL_Comment() {
		return _SHL_Comment;
	}

	public int getSHL_HUB_Id() {
		return _SHL_HUB_Id;
	}

	/**
	 * Gets the value of the 'SHL_Id' field.
	 */
	public int getSHL_Id() {
		// Reads the inherited _XXX_Id, which setSHL_Id writes directly.
		return _XXX_Id;
	}

	/**
	 * Gets the value of the 'SHL_LogTime' field.
	 */
	public Date getSHL_LogTime() {
		return _SHL_LogTime;
	}

	/**
	 * Gets the value of the 'SHL_RES_Id' field.
	 */
	public int getSHL_RES_Id() {
		return _SHL_RES_Id;
	}

	public int getSHL_RES_OFF_Id() {
		return _SHL_RES_OFF_Id;
	}

	/**
	 * Gets the value of the 'SHL_SHI_Id' field.
	 */
	public int getSHL_SHI_Id() {
		return _SHL_SHI_Id;
	}

	/**
	 * Gets the value of the 'SHL_SHP_Id' field.
	 */
	public int getSHL_SHP_Id() {
		return _SHL_SHP_Id;
	}

	/**
	 * Gets the value of the 'SHL_SHS_Id' field.
	 */
	public int getSHL_SHS_Id() {
		return _SHL_SHS_Id;
	}

	public boolean getSHL_Undo() {
		return _SHL_Undo;
	}

	public int getSHL_VHC_Id() {
		return _SHL_VHC_Id;
	}

	public int getSHL_VHC_OFF_Id() {
		return _SHL_VHC_OFF_Id;
	}

	/**
	 * Gets the table represented by this.
	 */
	@Override
	public Table getTable() {
		return Table.ShipmentScan;
	}

	/**
	 * Add to the serialized string the data needed to "reproduce" us. No
	 * children are serialized.
	 */
	public void serializeV2(BinarySerializer serResult,
	                        SerializeMethod serMethod, boolean includeChildData) {
		// The whole table, start marker included, is skipped when this object has nothing to send
		// for serMethod.
		if (hasChanges(serMethod, includeChildData)) {
			BinarySerializer tableSerialize = new BinarySerializer();

			// Signal start of table and signal table.
			serializeV2StartTable(tableSerialize);
			serializeV2BasicTableData(tableSerialize, includeChildData);

			// Serialize our own data.
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_SHI_Id.ordinal(), getSHL_SHI_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_SHP_Id.ordinal(), getSHL_SHP_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_SHS_Id.ordinal(), getSHL_SHS_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_HUB_Id.ordinal(), getSHL_HUB_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_RES_OFF_Id.ordinal(),
					getSHL_RES_OFF_Id(), 0, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_RES_Id.ordinal(), getSHL_RES_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_VHC_OFF_Id.ordinal(),
					getSHL_VHC_OFF_Id(), 0, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_VHC_Id.ordinal(), getSHL_VHC_Id(), 0,
					includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_Departure.ordinal(), getSHL_Departure(),
					false, includeChildData);
			serializeV2Data(tableSerialize, PropertyNumber.SHL_Undo.ordinal(),
					getSHL_Undo(), false, includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_ExternalId.ordinal(),
					getSHL_ExternalId(), "", includeChildData);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_LogTime.ordinal(), getSHL_LogTime(),
					includeChildData);
			// The reader relies on ordinals, not position: Longitude (14) is written before
			// Latitude (13) even though the enum lists them the other way round.
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_Longitude.ordinal(), getSHL_Longitude(),
					BigDecimal.ZERO, includeChildData, true);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_Latitude.ordinal(), getSHL_Latitude(),
					BigDecimal.ZERO, includeChildData, true);
			serializeV2Data(tableSerialize,
					PropertyNumber.SHL_Comment.ordinal(), getSHL_Comment(), "",
					includeChildData);

			// Dump the changes.
			serializeChanges(tableSerialize, serMethod);

			// Serialize end of table.
			serializeV2EndTable(tableSerialize);

			// If anything was serialized, write it out now.
			if (tableSerialize.getDataItemsSerialized() > 0) {
				// Only a buffer holding items is copied into the caller's serializer.
				serResult.writeData(tableSerialize);
			}
		}
	}

	/**
	 * Stores the value without registerChange or setDataChanged, unlike the SHL_ setters.
	 */
	public void setExternalShipmentId(String value) {
		_externalShipmentId = value;
	}

	/**
	 * Shipment and pod links are plain assignments; changing them does not mark the object
	 * changed.
	 */
	public void setShipment(Shipment shipment) {
		_shipment = shipment;
	}

	@Override
	public void setShipmentPod(ShipmentPod shipmentPod) {
		_shipmentPod = shipmentPod;
	}

	public void setSHL_Latitude(BigDecimal value) {
		// BigDecimal.equals also compares scale, so setting 1.50 after 1.5 counts as a change and
		// registers a row.
		if (_SHL_Latitude == null || !_SHL_Latitude.equals(value)) {
			registerChange(PropertyNumber.SHL_Latitude.ordinal(), value);
			_SHL_Latitude = value;
			setDataChanged(true);
		}
	}

	public void setSHL_Longitude(BigDecimal value) {
		if (_SHL_Longitude == null || !_SHL_Longitude.equals(value)) {
			registerChange(PropertyNumber.SHL_Longitude.ordinal(), value);
			_SHL_Longitude = value;
			setDataChanged(true);
		}
	}

	public void setSHL_ACD_Id(int value) {
		// This setter and setSHL_ACD_OFF_Id only mark the object changed; no change row is
		// registered, and the ACD fields have no PropertyNumber.
		if (this._SHL_ACD_Id != value) {
			this._SHL_ACD_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHL_ACD_OFF_Id(int value) {
		if (this._SHL_ACD_OFF_Id != value) {
			this._SHL_ACD_OFF_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHL_Departure(boolean value) {
		if (this._SHL_Departure != value) {
			registerChange(PropertyNumber.SHL_Departure.ordinal(), value);
			this._SHL_Departure = value;
			setDataChanged(true);
		}
	}

	public void setSHL_ExternalId(String value) {
		if (_SHL_ExternalId == null || !_SHL_ExternalId.equals(value)) {
			registerChange(PropertyNumber.SHL_ExternalId.ordinal(), value);
			_SHL_ExternalId = value;
			setDataChanged(true);
		}
	}

	public void setSHL_Comment(String value) {
		if (_SHL_Comment == null || !_SHL_Comment.equals(value)) {
			registerChange(PropertyNumber.SHL_Comment.ordinal(), value);
			_SHL_Comment = value;
			setDataChanged(true);
		}
	}

	public void setSHL_HUB_Id(int value) {
		if (_SHL_HUB_Id != value) {
			registerChange(PropertyNumber.SHL_HUB_Id.ordinal(), value);
			_SHL_HUB_Id = value;
			setDataChanged(true);
		}
	}

	/**
	 * Sets the value of the 'SHL_Id' field.
	 */
	public void setSHL_Id(int value) {
		// Writes the inherited id field directly, with no change row and no changed flag.
		_XXX_Id = value;
	}

	/**
	 * Sets the value of the 'SHL_LogTime' field.
	 */
	public void setSHL_LogTime(Date value) {
		// Date.equals compares milliseconds, so a log time 1 ms off counts as a change; a null
		// current value always does.
		if (_SHL_LogTime == null || !_SHL_LogTime.equals(value)) {
			registerChange(PropertyNumber.SHL_LogTime.ordinal(), value);
			_SHL_LogTime = value;
			setDataChanged(true);
		}
	}

	public void setSHL_RES_Id(int value) {
		if (_SHL_RES_Id != value) {
			registerChange(PropertyNumber.SHL_RES_Id.ordinal(), value);
			_SHL_RES_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHL_RES_OFF_Id(int value) {
		if (_SHL_RES_OFF_Id != value) {
			registerChange(PropertyNumber.SHL_RES_OFF_Id.ordinal(), value);
			_SHL_RES_OFF_Id = value;
			setDataChanged(true);
		}
	}

	/**
	 * Sets the value of the 'SHL_SHI_Id' field.
	 */
	public void setSHL_SHI_Id(int value) {
		if (_SHL_SHI_Id != value) {
			registerChange(PropertyNumber.SHL_SHI_Id.ordinal(), value);
			_SHL_SHI_Id = value;
			setDataChanged(true);
		}
	}

	/**
	 * Sets the value of the 'SHL_SHP_Id' field.
	 */
	public void setSHL_SHP_Id(int value) {
		if (_SHL_SHP_Id != value) {
			registerChange(PropertyNumber.SHL_SHP_Id.ordinal(), value);
			_SHL_SHP_Id = value;
			setDataChanged(true);
		}
	}

	/**
	 * Sets the value of the 'SHL_SHS_Id' field.
	 */
	public void setSHL_SHS_Id(int value) {
		if (_SHL_SHS_Id != value) {
			registerChange(PropertyNumber.SHL_SHS_Id.ordinal(), value);
			_SHL_SHS_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHL_Undo(boolean value) {
		if (this._SHL_Undo != value) {
			registerChange(PropertyNumber.SHL_Undo.ordinal(), value);
			this._SHL_Undo = value;
			setDataChanged(true);
		}
	}

	public void setSHL_VHC_Id(int value) {
		if (this._SHL_VHC_Id != value) {
			registerChange(PropertyNumber.SHL_VHC_Id.ordinal(), value);
			this._SHL_VHC_Id = value;
			setDataChanged(true);
		}
	}

	public void setSHL_VHC_OFF_Id(int value) {
		if (this._SHL_VHC_OFF_Id != value) {
			registerChange(PropertyNumber.SHL_VHC_OFF_Id.ordinal(), value);
			this._SHL_VHC_OFF_Id = value;
			setDataChanged(true);
		}
	}

	//
	// ****************************************************************************
	// Table stuff below
	// ****************************************************************************
	//

	@Override
	protected void deserializeV2(int order, Object value) {
		{
			// Only ordinals inside the enum are handled: order 16 or more is ignored, and 0 (None)
			// reaches default.
			if (order < PropertyNumber.values().length) {
				switch (PropertyNumber.values()[order]) {
					case SHL_SHI_Id:
						// Each value is cast to the field's type and applied through its setter,
						// so deserialized data is recorded as changes too; a null value for an int
						// or boolean property fails on unboxing with NullPointerException.
						setSHL_SHI_Id((int) value);
						break;
					case SHL_SHP_Id:
						setSHL_SHP_Id((int) value);
						break;
					case SHL_SHS_Id:
						setSHL_SHS_Id((int) value);
						break;
					case SHL_HUB_Id:
						setSHL_HUB_Id((int) value);
						break;
					case SHL_RES_OFF_Id:
						setSHL_RES_OFF_Id((int) value);
						break;
					case SHL_RES_Id:
						setSHL_RES_Id((int) value);
						break;
					case SHL_VHC_OFF_Id:
						setSHL_VHC_OFF_Id((int) value);
						break;
					case SHL_VHC_Id:
						setSHL_VHC_Id((int) value);
						break;
					case SHL_Departure:
						setSHL_Departure((boolean) value);
						break;
					case SHL_Undo:
						setSHL_Undo((boolean) value);
						break;
					case SHL_ExternalId:
						setSHL_ExternalId((String) value);
						break;
					case SHL_Comment:
						setSHL_Comment((String) value);
						break;
					case SHL_LogTime:
						// The log time passes through Util.newNullDateIfNull instead of a direct
						// cast.
						setSHL_LogTime(Util.newNullDateIfNull(value));
						break;
					case SHL_Longitude:
						// Coordinates are cast straight to BigDecimal, so the stream must carry
						// that type for ordinals 13 and 14.
						setSHL_Longitude((BigDecimal) value);
						break;
					case SHL_Latitude:
						setSHL_Latitude((BigDecimal) value);
						break;
					default:
						break;
				}
			}
		}
	}

	// This will hold all of the property numbers. The actual property numbers
	// will be the ordinal() of the property name.
	private enum PropertyNumber {
		/**
		 * None takes ordinal 0, SHL_SHI_Id is 1 and SHL_Comment is 15. These numbers go into the
		 * stream, so renaming an entry keeps them but inserting or reordering entries shifts every
		 * later number.
		 */
		None, SHL_SHI_Id, SHL_SHP_Id, SHL_SHS_Id, SHL_HUB_Id, SHL_RES_OFF_Id, SHL_RES_Id, SHL_VHC_OFF_Id, SHL_VHC_Id, SHL_Departure, SHL_Undo, SHL_ExternalId, SHL_LogTime, SHL_Latitude, SHL_Longitude, SHL_Comment
	}
}
