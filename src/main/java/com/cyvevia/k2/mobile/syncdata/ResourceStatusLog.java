/*
 * Records one status event for a resource (its status type, vehicle, phone number, zone details
 * and several timestamps) as a record synced through SyncBase. RST_ResourceStatusType gives each
 * status a colour resource, and its ordinal is what travels on the wire. Setters store a value
 * only when it differs and mostly register it under its PropertyNumber ordinal. serializeV2 writes
 * those ordinals into a nested table serializer, and deserializeV2 maps them back onto the
 * setters. adjustTimes shifts only the log time, at most once per object.
 */
package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.Date;

public class ResourceStatusLog extends SyncBase {
    /**
     * Ordinals are serialized and turned back into constants through values(), so these eight
     * entries must keep their order; a received 5, for instance, becomes StartBreak.
     */
    public enum RST_ResourceStatusType {
        None(R.color.white),                            // 0
        StartWork(R.color.green),                       // 1
        EndWork(R.color.grey),                          // 2
        StartLunch(R.color.blue),                       // 3
        EndLunch(R.color.green),                        // 4
        StartBreak(R.color.red),                        // 5
        EndBreak(R.color.green),                        // 6
        ChangeSecondaryResource(R.color.white); // 7

        private int mColorResId;

        RST_ResourceStatusType(int colorResId) {
            mColorResId = colorResId;
        }

        /**
         * Resolves the stored colour resource id against the given Resources.
         */
        public int getColor(Resources resources) {
            return resources.getColor(mColorResId);
        }
    }

    /**
     * Ordinals 1 to 10 are the wire property numbers used by serializeV2 and deserializeV2; None
     * holds 0.
     */
    private enum PropertyNumber {
        None,
        RSL_RES_Id,             //1
        RSL_RST_Id,             //2
        RSL_VHC_Id,             //3
        RSL_Outgoing,           //4
        RSL_PhoneNumber,        //5
        RSL_Zone,               //6
        RSL_ZoneEntryTime,      //7
        RSL_ZoneQueuePosition,  //8
        RSL_EmptyTime,          //9
        RSL_LogTime;             //10
    }

    protected Date _RSL_EmptyTime;
    protected Date _RSL_LogTime;
    protected Date _RSL_ZoneEntryTime;
    /**
     * The ACD ids have no property number. Their setters only flag the data changed, and
     * serializeV2 does not write them.
     */
    protected int _RSL_ACD_Id;
    protected int _RSL_ACD_OFF_Id;
    protected int _RSL_RES_Id;
    /**
     * Stays null until a setter assigns it, because the constructor leaves it unset. serializeV2
     * reads its ordinal, so it must be set before serializing.
     */
    protected RST_ResourceStatusType _RSL_RST_Id;
    protected boolean _RSL_Outgoing;
    protected String _RSL_PhoneNumber;
    protected String _RSL_Zone;
    protected int _RSL_ZoneQueuePosition;
    protected int _RSL_VHC_Id;

    /**
     * Outgoing starts false and the two strings start empty, matching the defaults passed in
     * serializeV2; the dates and the status type start null.
     */
    public ResourceStatusLog() {
        super();
        _RSL_Outgoing = false;
        _RSL_PhoneNumber = "";
        _RSL_Zone = "";
    }

    /**
     * Only the log time is shifted; the zone entry and empty times keep their values. The shift
     * happens only while hasAdjustedTimes is false, and it goes through setRSL_LogTime so it is
     * registered as a change.
     */
    @Override
    public void adjustTimes(long timeAdjustmentMillis) {
        if (!hasAdjustedTimes()) {
            setRSL_LogTime(Util.addMillisToDate(timeAdjustmentMillis, getRSL_LogTime()));

            setAdjustedTimes(true);
        }
    }

    public int getRSL_ACD_Id() {
        return this._RSL_ACD_Id;
    }

    public int getRSL_ACD_OFF_Id() {
        return this._RSL_ACD_OFF_Id;
    }

    public Date getRSL_EmptyTime() {
        return this._RSL_EmptyTime;
    }

    public int getRSL_Id() {
        return this._XXX_Id;
    }

    public Date getRSL_LogTime() {
        return this._RSL_LogTime;
    }

    public boolean getRSL_Outgoing() {
        return this._RSL_Outgoing;
    }

    public String getRSL_PhoneNumber() {
        return this._RSL_PhoneNumber;
    }

    public int getRSL_RES_Id() {
        return _RSL_RES_Id;
    }

    public RST_ResourceStatusType getRSL_RST_Id() {
        return _RSL_RST_Id;
    }

    public int getRSL_VHC_Id() {
        return _RSL_VHC_Id;
    }

    public String getRSL_Zone() {
        return _RSL_Zone;
    }

    public Date getRSL_ZoneEntryTime() {
        return this._RSL_ZoneEntryTime;
    }

    public int getRSL_ZoneQueuePosition() {
        return this._RSL_ZoneQueuePosition;
    }

    @Override
    public Table getTable() {
        return Table.ResourceStatusLog;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean forLogging) {
        if (hasChanges(serializeMethod, forLogging)) {
            // The table is built apart from the outer serializer, which receives it only if at
            // least one item was produced.
            BinarySerializer tableSerializer = new BinarySerializer();
            serializeV2StartTable(tableSerializer);
            serializeV2BasicTableData(tableSerializer, forLogging);

            serializeV2Data(tableSerializer, PropertyNumber.RSL_RES_Id.ordinal(), getRSL_RES_Id(), 0, forLogging);
            // The status type is sent as its ordinal, with 0 (the None constant) as the default; a
            // null type throws here.
            serializeV2Data(tableSerializer, PropertyNumber.RSL_RST_Id.ordinal(), getRSL_RST_Id().ordinal(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_VHC_Id.ordinal(), getRSL_VHC_Id(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_Outgoing.ordinal(), getRSL_Outgoing(), false, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_PhoneNumber.ordinal(), getRSL_PhoneNumber(), "", forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_Zone.ordinal(), getRSL_Zone(), "", forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_ZoneEntryTime.ordinal(), getRSL_ZoneEntryTime(), forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_ZoneQueuePosition.ordinal(), getRSL_ZoneQueuePosition(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RSL_EmptyTime.ordinal(), getRSL_EmptyTime(), forLogging);
            // Date properties are passed without a default argument, unlike the other types.
            serializeV2Data(tableSerializer, PropertyNumber.RSL_LogTime.ordinal(), getRSL_LogTime(), forLogging);

            // Changes collected by registerChange are appended after the fixed properties and
            // before the table is closed.
            serializeChanges(tableSerializer, serializeMethod);
            serializeV2EndTable(tableSerializer);

            if (tableSerializer.getDataItemsSerialized() > 0) {
                serializer.writeData(tableSerializer);
            }
        }
    }

    public void setRSL_ACD_Id(int RSL_ACD_Id) {
        if (_RSL_ACD_Id != RSL_ACD_Id) {
            _RSL_ACD_Id = RSL_ACD_Id;
            setDataChanged(true);
        }
    }

    public void setRSL_ACD_OFF_Id(int RSL_ACD_OFF_Id) {
        if (_RSL_ACD_OFF_Id != RSL_ACD_OFF_Id) {
            _RSL_ACD_OFF_Id = RSL_ACD_OFF_Id;
            setDataChanged(true);
        }
    }

    public void setRSL_EmptyTime(Date RSL_EmptyTime) {
        if ((_RSL_EmptyTime == null) || (!_RSL_EmptyTime.equals(RSL_EmptyTime))) {
            registerChange(PropertyNumber.RSL_EmptyTime.ordinal(), RSL_EmptyTime);
            _RSL_EmptyTime = RSL_EmptyTime;
            setDataChanged(true);
        }
    }

    /**
     * Writes the SyncBase id field directly, instead of calling setXXX_Id as Position and Resource
     * do.
     */
    public void setRSL_Id(int RSL_Id) {
        _XXX_Id = RSL_Id;
    }

    public void setRSL_LogTime(Date RSL_LogTime) {
        if ((_RSL_LogTime == null) || (!_RSL_LogTime.equals(RSL_LogTime))) {
            registerChange(PropertyNumber.RSL_LogTime.ordinal(), RSL_LogTime);
            _RSL_LogTime = RSL_LogTime;
            setDataChanged(true);
        }
    }

    /**
     * Unlike the other serialized properties, this setter flags the data changed without calling
     * registerChange.
     */
    public void setRSL_Outgoing(boolean RSL_Outgoing) {
        if (_RSL_Outgoing != RSL_Outgoing) {
            _RSL_Outgoing = RSL_Outgoing;
            setDataChanged(true);
        }
    }

    public void setRSL_PhoneNumber(String RSL_PhoneNumber) {
        if ((_RSL_PhoneNumber == null) || (!_RSL_PhoneNumber.equals(RSL_PhoneNumber))) {
            registerChange(PropertyNumber.RSL_PhoneNumber.ordinal(), RSL_PhoneNumber);
            _RSL_PhoneNumber = RSL_PhoneNumber;
            setDataChanged(true);
        }
    }

    public void setRSL_RES_Id(int RSL_RES_Id) {
        if (_RSL_RES_Id != RSL_RES_Id) {
            registerChange(PropertyNumber.RSL_RES_Id.ordinal(), RSL_RES_Id);
            _RSL_RES_Id = RSL_RES_Id;
            setDataChanged(true);
        }
    }

    public void setRSL_RST_Id(RST_ResourceStatusType RSL_RST_Id) {
        // Enum constants are singletons, so the identity comparison is exact; a null current type
        // always counts as a change.
        if ((_RSL_RST_Id == null) || (_RSL_RST_Id != RSL_RST_Id)) {
            registerChange(PropertyNumber.RSL_RST_Id.ordinal(), RSL_RST_Id);
            _RSL_RST_Id = RSL_RST_Id;
            setDataChanged(true);
        }
    }

    public void setRSL_VHC_Id(int RSL_VHC_Id) {
        if (_RSL_VHC_Id != RSL_VHC_Id) {
            registerChange(PropertyNumber.RSL_VHC_Id.ordinal(), RSL_VHC_Id);
            _RSL_VHC_Id = RSL_VHC_Id;
            setDataChanged(true);
        }
    }

    public void setRSL_Zone(String RSL_Zone) {
        if ((_RSL_Zone == null) || (!_RSL_Zone.equals(RSL_Zone))) {
            registerChange(PropertyNumber.RSL_Zone.ordinal(), RSL_Zone);
            _RSL_Zone = RSL_Zone;
            setDataChanged(true);
        }
    }

    public void setRSL_ZoneEntryTime(Date RSL_ZoneEntryTime) {
        if ((_RSL_ZoneEntryTime == null)
                || (!_RSL_ZoneEntryTime.equals(RSL_ZoneEntryTime))) {
            registerChange(PropertyNumber.RSL_ZoneEntryTime.ordinal(), RSL_ZoneEntryTime);
            _RSL_ZoneEntryTime = RSL_ZoneEntryTime;
            setDataChanged(true);
        }
    }

    public void setRSL_ZoneQueuePosition(int RSL_ZoneQueuePosition) {
        if (_RSL_ZoneQueuePosition != RSL_ZoneQueuePosition) {
            registerChange(PropertyNumber.RSL_ZoneQueuePosition.ordinal(), RSL_ZoneQueuePosition);
            _RSL_ZoneQueuePosition = RSL_ZoneQueuePosition;
            setDataChanged(true);
        }
    }

    /**
     * Maps each known property number to its setter, so received values go through the same change
     * tracking. With eleven entries, 0 matches no case and numbers 11 and above fail the length
     * check. Integer and Boolean values must be non-null because they are unboxed.
     */
    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case RSL_RES_Id:
                    setRSL_RES_Id((Integer) value);
                    break;

                case RSL_RST_Id:
                    // The received integer indexes RST_ResourceStatusType.values(), so it must lie
                    // between 0 and 7; for example, 3 becomes StartLunch.
                    setRSL_RST_Id(RST_ResourceStatusType.values()[(Integer) value]);
                    break;

                case RSL_VHC_Id:
                    setRSL_VHC_Id((Integer) value);
                    break;

                case RSL_Outgoing:
                    setRSL_Outgoing((Boolean) value);
                    break;

                case RSL_PhoneNumber:
                    setRSL_PhoneNumber((String) value);
                    break;

                case RSL_Zone:
                    setRSL_Zone((String) value);
                    break;

                case RSL_ZoneEntryTime:
                    setRSL_ZoneEntryTime(Util.newNullDateIfNull(value));
                    break;

                case RSL_ZoneQueuePosition:
                    setRSL_ZoneQueuePosition((Integer) value);
                    break;

                case RSL_EmptyTime:
                    setRSL_EmptyTime(Util.newNullDateIfNull(value));
                    break;

                case RSL_LogTime:
                    setRSL_LogTime(Util.newNullDateIfNull(value));
                    break;
            }
        }
    }

    /**
     * Builds a one-line debug summary ending in a newline from the SyncBase ids, the resource and
     * vehicle ids and the status type name. The type prints as "null" if it is unset.
     */
    @Override
    public String toString() {
        return "OFF_Id: " + _OFF_Id
                + " IdId: " + getIdentityId()
                + " XXX_Id: " + _XXX_Id
                + " RES_Id: " + _RSL_RES_Id
                + " VHC_Id: " + _RSL_VHC_Id
                + " Type: " + _RSL_RST_Id
                + "\n";
    }
}
