/*
 * Holds one position sample (resource and vehicle ids, longitude, latitude, altitude, direction,
 * speed and a timestamp) as a record synced through SyncBase. Each setter stores a value only when
 * it differs, reports it through registerChange under its PropertyNumber ordinal and marks the
 * data changed. serializeV2 writes those same ordinals into a nested table serializer, and
 * deserializeV2 maps incoming ordinals back onto the setters, so both directions share the enum's
 * numbering. adjustTimes shifts the timestamp at most once per object, using the adjusted-times
 * flag kept in SyncBase.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class Position extends SyncBase {
    /**
     * Ordinals are the property numbers written and read on the wire. None takes 0, so real
     * properties start at 1. Inserting or reordering entries would change the numbers that both
     * serializeV2 and deserializeV2 use.
     */
    private enum PropertyNumber {
        None,
        POS_RES_Id,         //1
        POS_VHC_Id,         //2
        POS_Longitude,      //3
        POS_Latitude,       //4
        POS_Altitude,       //5
        POS_Direction,      //6
        POS_Speed,          //7
        POS_Time           //8
    }

    protected Date _POS_Time;
    /**
     * The two ACD ids have no PropertyNumber entry. Their setters only flag the data changed, and
     * serializeV2 does not write them.
     */
    protected int _POS_ACD_Id;
    protected int _POS_ACD_OFF_Id;
    protected BigDecimal _POS_Altitude;
    protected BigDecimal _POS_Direction;
    protected BigDecimal _POS_Latitude;
    protected BigDecimal _POS_Longitude;
    protected int _POS_RES_Id;
    protected BigDecimal _POS_Speed;
    protected int _POS_VHC_Id;

    /**
     * The first call shifts POS_Time by the given milliseconds through setPOS_Time, which also
     * registers the change. Later calls do nothing while hasAdjustedTimes reports true.
     */
    @Override
    public void adjustTimes(long timeAdjustmentMillis) {
        if (!hasAdjustedTimes()) {
            setPOS_Time(Util.addMillisToDate(timeAdjustmentMillis, getPOS_Time()));

            setAdjustedTimes(true);
        }
    }

    /**
     * Returns true only when isSyncRequired is false; the cleanupDateTime argument is not
     * consulted.
     */
    public boolean dailyCleanup(Date cleanupDateTime) {
        return !isSyncRequired();
    }

    public int getPOS_ACD_Id() {
        return this._POS_ACD_Id;
    }

    public int getPOS_ACD_OFF_Id() {
        return this._POS_ACD_OFF_Id;
    }

    public BigDecimal getPOS_Altitude() {
        return this._POS_Altitude;
    }

    public BigDecimal getPOS_Direction() {
        return this._POS_Direction;
    }

    /**
     * The id itself lives in the SyncBase field _XXX_Id, which setPOS_Id also writes.
     */
    public int getPOS_Id() {
        return _XXX_Id;
    }

    public BigDecimal getPOS_Latitude() {
        return this._POS_Latitude;
    }

    public BigDecimal getPOS_Longitude() {
        return this._POS_Longitude;
    }

    public int getPOS_RES_Id() {
        return _POS_RES_Id;
    }

    public BigDecimal getPOS_Speed() {
        return this._POS_Speed;
    }

    public Date getPOS_Time() {
        return _POS_Time;
    }

    public int getPOS_VHC_Id() {
        return _POS_VHC_Id;
    }

    @Override
    public Table getTable() {
        return Table.Position;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean forLogging) {
        if (hasChanges(serializeMethod, forLogging)) {
            // Properties go into a separate serializer first, so the outer one receives nothing
            // unless at least one item was written.
            BinarySerializer tableSerializer = new BinarySerializer();
            serializeV2StartTable(tableSerializer);
            serializeV2BasicTableData(tableSerializer, forLogging);

            // Each call pairs a PropertyNumber ordinal with the current value and a default of the
            // same type, in ordinal order 1 to 8.
            serializeV2Data(tableSerializer, PropertyNumber.POS_RES_Id.ordinal(), getPOS_RES_Id(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.POS_VHC_Id.ordinal(), getPOS_VHC_Id(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Longitude.ordinal(), getPOS_Longitude(), BigDecimal.ZERO, forLogging, true);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Latitude.ordinal(), getPOS_Latitude(), BigDecimal.ZERO, forLogging, true);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Altitude.ordinal(), getPOS_Altitude(), BigDecimal.ZERO, forLogging, true);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Direction.ordinal(), getPOS_Direction(), BigDecimal.ZERO, forLogging, true);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Speed.ordinal(), getPOS_Speed(), BigDecimal.ZERO, forLogging, true);
            serializeV2Data(tableSerializer, PropertyNumber.POS_Time.ordinal(), getPOS_Time(), forLogging);

            // Changes collected by registerChange are appended after the fixed properties and
            // before the table is closed.
            serializeChanges(tableSerializer, serializeMethod);
            serializeV2EndTable(tableSerializer);

            if (tableSerializer.getDataItemsSerialized() > 0) {
                serializer.writeData(tableSerializer);
            }
        }
    }

    public void setPOS_ACD_Id(int POS_ACD_Id) {
        if (_POS_ACD_Id != POS_ACD_Id) {
            _POS_ACD_Id = POS_ACD_Id;
            setDataChanged(true);
        }
    }

    public void setPOS_ACD_OFF_Id(int POS_ACD_OFF_Id) {
        if (_POS_ACD_OFF_Id != POS_ACD_OFF_Id) {
            _POS_ACD_OFF_Id = POS_ACD_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * A null current value always counts as a change, even when the new value is also null.
     * BigDecimal.equals compares scale as well, so 1.0 replacing 1.00 is recorded as a change.
     */
    public void setPOS_Altitude(BigDecimal POS_Altitude) {
        if ((_POS_Altitude == null) || (!_POS_Altitude.equals(POS_Altitude))) {
            registerChange(PropertyNumber.POS_Altitude.ordinal(), POS_Altitude);
            _POS_Altitude = POS_Altitude;
            setDataChanged(true);
        }
    }

    public void setPOS_Direction(BigDecimal POS_Direction) {
        if ((_POS_Direction == null) || (!_POS_Direction.equals(POS_Direction))) {
            registerChange(PropertyNumber.POS_Direction.ordinal(), POS_Direction);
            _POS_Direction = POS_Direction;
            setDataChanged(true);
        }
    }

    /**
     * Delegates to setXXX_Id in SyncBase rather than registering a property change.
     */
    public void setPOS_Id(int POS_Id) {
        setXXX_Id(POS_Id);
    }

    public void setPOS_Latitude(BigDecimal POS_Latitude) {
        if ((_POS_Latitude == null) || (!_POS_Latitude.equals(POS_Latitude))) {
            registerChange(PropertyNumber.POS_Latitude.ordinal(), POS_Latitude);
            _POS_Latitude = POS_Latitude;
            setDataChanged(true);
        }
    }

    public void setPOS_Longitude(BigDecimal POS_Longitude) {
        if ((_POS_Longitude == null) || (!_POS_Longitude.equals(POS_Longitude))) {
            registerChange(PropertyNumber.POS_Longitude.ordinal(), POS_Longitude);
            _POS_Longitude = POS_Longitude;
            setDataChanged(true);
        }
    }

    public void setPOS_RES_Id(int POS_RES_Id) {
        if (_POS_RES_Id != POS_RES_Id) {
            registerChange(PropertyNumber.POS_RES_Id.ordinal(), POS_RES_Id);
            _POS_RES_Id = POS_RES_Id;
            setDataChanged(true);
        }
    }

    public void setPOS_Speed(BigDecimal POS_Speed) {
        if ((_POS_Speed == null) || (!_POS_Speed.equals(POS_Speed))) {
            registerChange(PropertyNumber.POS_Speed.ordinal(), POS_Speed);
            _POS_Speed = POS_Speed;
            setDataChanged(true);
        }
    }

    /**
     * Called by adjustTimes as well as by deserialization, so a shifted time is registered like
     * any other change.
     */
    public void setPOS_Time(Date POS_Time) {
        if ((_POS_Time == null) || (!_POS_Time.equals(POS_Time))) {
            registerChange(PropertyNumber.POS_Time.ordinal(), POS_Time);
            _POS_Time = POS_Time;
            setDataChanged(true);
        }
    }

    public void setPOS_VHC_Id(int POS_VHC_Id) {
        if (_POS_VHC_Id != POS_VHC_Id) {
            registerChange(PropertyNumber.POS_VHC_Id.ordinal(), POS_VHC_Id);
            _POS_VHC_Id = POS_VHC_Id;
            setDataChanged(true);
        }
    }

    /**
     * Maps a wire property number back to its setter, so incoming values pass through the same
     * change tracking as local edits. There are nine enum entries, so numbers 9 and above are
     * skipped and 0 matches no case; for example, 3 routes to setPOS_Longitude. Integer values
     * must be non-null because they are unboxed into int setters.
     */
    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case POS_RES_Id:
                    setPOS_RES_Id((Integer) value);
                    break;

                case POS_VHC_Id:
                    setPOS_VHC_Id((Integer) value);
                    break;

                case POS_Longitude:
                    setPOS_Longitude((BigDecimal) value);
                    break;

                case POS_Latitude:
                    setPOS_Latitude((BigDecimal) value);
                    break;

                case POS_Altitude:
                    setPOS_Altitude((BigDecimal) value);
                    break;

                case POS_Direction:
                    setPOS_Direction((BigDecimal) value);
                    break;

                case POS_Speed:
                    setPOS_Speed((BigDecimal) value);
                    break;

                case POS_Time:
                    // The raw time value passes through Util.newNullDateIfNull before reaching the
                    // setter, instead of being cast directly.
                    setPOS_Time(Util.newNullDateIfNull(value));
                    break;
            }
        }
    }
}
