/*
 * Holds one package scan record and syncs it in SyncBase's binary property format. The record has
 * integer references, departure and undo flags, package and external ids, a log time, coordinates
 * and a comment. Tracked setters register the property's PropertyNumber ordinal only when the
 * value changes, then flag the record changed. serializeV2 writes each numbered property into a
 * scratch serializer and forwards it only if it is non-empty, and deserializeV2 feeds incoming
 * values back through the setters. adjustTimes shifts the log time at most once per record,
 * guarded by the inherited adjusted-times flag. The two ACD fields and the attached ShipmentPod
 * have no property number, so the sync methods never write or read them.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentPodParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class UnknownPackageScan extends SyncBase implements ShipmentPodParent {
    /**
     * Ordinals are the property numbers, from None=0 through UPS_Comment=15; for example,
     * UPS_Latitude is 13 and UPS_Longitude is 14. The enum order, not the field order or the write
     * order, fixes these numbers, so reordering constants renumbers properties.
     */
    @SuppressWarnings("unused")
    private enum PropertyNumber {
        None, UPS_SHP_Id, UPS_DST_Id, UPS_HUB_Id, UPS_RES_OFF_Id, UPS_RES_Id, UPS_VHC_OFF_Id, UPS_VHC_Id,
        UPS_Departure, UPS_Undo, UPS_PackageId, UPS_ExternalId, UPS_LogTime, UPS_Latitude, UPS_Longitude, UPS_Comment
    }

    protected int _UPS_RES_OFF_Id;
    protected int _UPS_RES_Id;
    protected int _UPS_VHC_OFF_Id;
    protected int _UPS_VHC_Id;
    protected int _UPS_SHP_Id;
    protected int _UPS_HUB_Id;
    /**
     * The ACD pair has no PropertyNumber, so it is neither serialized nor deserialized here, and
     * its setters skip registerChange.
     */
    protected int _UPS_ACD_OFF_Id;
    protected int _UPS_ACD_Id;
    protected int _UPS_DST_Id;
    protected boolean _UPS_Departure;
    protected boolean _UPS_Undo;
    /**
     * The strings start as "", but the Date and BigDecimal fields start null, so the first
     * assignment to any of those three always counts as a change.
     */
    protected String _UPS_PackageId = "";
    protected String _UPS_ExternalId = "";
    protected Date _UPS_LogTime;
    protected BigDecimal _UPS_Latitude;
    protected BigDecimal _UPS_Longitude;
    protected String _UPS_Comment = "";

    @Override
    public void adjustTimes(long timeDiffMillis) {
        // The flag limits the shift to once per record, so a second call with any offset leaves
        // the log time alone. Going through setUPS_LogTime registers the shifted time as a change,
        // like any other edit.
        if (!hasAdjustedTimes()) {
            setUPS_LogTime(Util.addMillisToDate(timeDiffMillis, getUPS_LogTime()));
            setAdjustedTimes(true);
        }
    }

    /**
     * Backs the ShipmentPodParent getter and setter; it is a plain reference with no change
     * tracking.
     */
    private ShipmentPod _ShipmentPod;

    @Override
    public ShipmentPod getShipmentPod() {
        return _ShipmentPod;
    }

    @Override
    public Table getTable() {
        return Table.UnknownPackageScan;
    }

    public BigDecimal getUPS_Latitude() {
        return _UPS_Latitude;
    }

    public BigDecimal getUPS_Longitude() {
        return _UPS_Longitude;
    }

    public int getUPS_ACD_Id() {
        return _UPS_ACD_Id;
    }

    public int getUPS_ACD_OFF_Id() {
        return _UPS_ACD_OFF_Id;
    }

    public boolean getUPS_Departure() {
        return _UPS_Departure;
    }

    public int getUPS_DST_Id() {
        return _UPS_DST_Id;
    }

    public String getUPS_ExternalId() {
        return _UPS_ExternalId;
    }

    public int getUPS_HUB_Id() {
        return _UPS_HUB_Id;
    }

    /**
     * No UPS_Id constant exists, so the id is kept in the inherited _XXX_Id and is set through
     * setUPS_Id and setXXX_Id.
     */
    public int getUPS_Id() {
        return _XXX_Id;
    }

    public Date getUPS_LogTime() {
        return _UPS_LogTime;
    }

    public String getUPS_PackageId() {
        return _UPS_PackageId;
    }

    public String getUPS_Comment() {
        return _UPS_Comment;
    }

    public int getUPS_RES_Id() {
        return _UPS_RES_Id;
    }

    public int getUPS_RES_OFF_Id() {
        return _UPS_RES_OFF_Id;
    }

    public int getUPS_SHP_Id() {
        return _UPS_SHP_Id;
    }

    public boolean getUPS_Undo() {
        return _UPS_Undo;
    }

    public int getUPS_VHC_Id() {
        return _UPS_VHC_Id;
    }

    public int getUPS_VHC_OFF_Id() {
        return _UPS_VHC_OFF_Id;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean updateSameOnly) {
        if (hasChanges(serializeMethod, updateSameOnly)) {
            // Scratch buffer so an empty block, markers included, can be dropped.
            BinarySerializer temp = new BinarySerializer();

            serializeV2StartTable(temp);
            serializeV2BasicTableData(temp, updateSameOnly);
            // The write order here differs from the ordinal order (Longitude is written before
            // Latitude). deserializeV2 keys on the property number, so the order of these calls
            // does not decide which number a value carries.
            serializeV2Data(temp, PropertyNumber.UPS_SHP_Id.ordinal(), getUPS_SHP_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_DST_Id.ordinal(), getUPS_DST_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_HUB_Id.ordinal(), getUPS_HUB_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_RES_OFF_Id.ordinal(), getUPS_RES_OFF_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_RES_Id.ordinal(), getUPS_RES_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_VHC_OFF_Id.ordinal(), getUPS_VHC_OFF_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_VHC_Id.ordinal(), getUPS_VHC_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_Departure.ordinal(), getUPS_Departure(), false, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_Undo.ordinal(), getUPS_Undo(), false, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_PackageId.ordinal(), getUPS_PackageId(), "", updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_ExternalId.ordinal(), getUPS_ExternalId(), "", updateSameOnly);
            // The log time takes no default argument and the coordinates take an extra true flag,
            // so these calls resolve to other serializeV2Data overloads.
            serializeV2Data(temp, PropertyNumber.UPS_LogTime.ordinal(), getUPS_LogTime(), updateSameOnly);
            serializeV2Data(temp, PropertyNumber.UPS_Longitude.ordinal(), getUPS_Longitude(), BigDecimal.ZERO, updateSameOnly, true);
            serializeV2Data(temp, PropertyNumber.UPS_Latitude.ordinal(), getUPS_Latitude(), BigDecimal.ZERO, updateSameOnly, true);
            serializeV2Data(temp, PropertyNumber.UPS_Comment.ordinal(), getUPS_Comment(), "", updateSameOnly);
            serializeChanges(temp, serializeMethod);
            serializeV2EndTable(temp);

            if (temp.getDataItemsSerialized() > 0)
                serializer.writeData(temp);
        }
    }

    @Override
    public void setShipmentPod(ShipmentPod shipmentPod) {
        _ShipmentPod = shipmentPod;
    }

    public void setUPS_Latitude(BigDecimal value) {
        // BigDecimal.equals compares scale as well as value, so changing 52.50 to 52.5 registers a
        // change even though the numbers are equal. A null current value always registers.
        if (_UPS_Latitude == null || !_UPS_Latitude.equals(value)) {
            registerChange(PropertyNumber.UPS_Latitude.ordinal(), value);
            _UPS_Latitude = value;
            setDataChanged(true);
        }
    }

    public void setUPS_Longitude(BigDecimal value) {
        if (_UPS_Longitude == null || !_UPS_Longitude.equals(value)) {
            registerChange(PropertyNumber.UPS_Longitude.ordinal(), value);
            _UPS_Longitude = value;
            setDataChanged(true);
        }
    }

    /**
     * Untracked: only the changed flag is set, since there is no property number to register.
     */
    public void setUPS_ACD_Id(int value) {
        if (_UPS_ACD_Id != value) {
            _UPS_ACD_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_ACD_OFF_Id(int value) {
        if (_UPS_ACD_OFF_Id != value) {
            _UPS_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_Departure(boolean value) {
        if (_UPS_Departure != value) {
            registerChange(PropertyNumber.UPS_Departure.ordinal(), value);
            _UPS_Departure = value;
            setDataChanged(true);
        }
    }

    public void setUPS_DST_Id(int value) {
        if (_UPS_DST_Id != value) {
            registerChange(PropertyNumber.UPS_DST_Id.ordinal(), value);
            _UPS_DST_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_ExternalId(String value) {
        if (_UPS_ExternalId == null || !_UPS_ExternalId.equals(value)) {
            registerChange(PropertyNumber.UPS_ExternalId.ordinal(), value);
            _UPS_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setUPS_HUB_Id(int value) {
        if (_UPS_HUB_Id != value) {
            registerChange(PropertyNumber.UPS_HUB_Id.ordinal(), value);
            _UPS_HUB_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_Id(int value) {
        setXXX_Id(value);
    }

    public void setUPS_LogTime(Date value) {
        // Date.equals compares millisecond instants, so an identical time held in a new Date
        // object is not a change.
        if (_UPS_LogTime == null || !_UPS_LogTime.equals(value)) {
            registerChange(PropertyNumber.UPS_LogTime.ordinal(), value);
            _UPS_LogTime = value;
            setDataChanged(true);
        }
    }

    public void setUPS_PackageId(String value) {
        if (_UPS_PackageId == null || !_UPS_PackageId.equals(value)) {
            registerChange(PropertyNumber.UPS_PackageId.ordinal(), value);
            _UPS_PackageId = value;
            setDataChanged(true);
        }
    }

    public void setUPS_Comment(String value) {
        if (_UPS_Comment == null || !_UPS_Comment.equals(value)) {
            registerChange(PropertyNumber.UPS_Comment.ordinal(), value);
            _UPS_Comment = value;
            setDataChanged(true);
        }
    }

    public void setUPS_RES_Id(int value) {
        if (_UPS_RES_Id != value) {
            registerChange(PropertyNumber.UPS_RES_Id.ordinal(), value);
            _UPS_RES_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_RES_OFF_Id(int value) {
        if (_UPS_RES_OFF_Id != value) {
            registerChange(PropertyNumber.UPS_RES_OFF_Id.ordinal(), value);
            _UPS_RES_OFF_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_SHP_Id(int value) {
        if (_UPS_SHP_Id != value) {
            registerChange(PropertyNumber.UPS_SHP_Id.ordinal(), value);
            _UPS_SHP_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_Undo(boolean value) {
        if (_UPS_Undo != value) {
            registerChange(PropertyNumber.UPS_Undo.ordinal(), value);
            _UPS_Undo = value;
            setDataChanged(true);
        }
    }

    public void setUPS_VHC_Id(int value) {
        if (_UPS_VHC_Id != value) {
            registerChange(PropertyNumber.UPS_VHC_Id.ordinal(), value);
            _UPS_VHC_Id = value;
            setDataChanged(true);
        }
    }

    public void setUPS_VHC_OFF_Id(int value) {
        if (_UPS_VHC_OFF_Id != value) {
            registerChange(PropertyNumber.UPS_VHC_OFF_Id.ordinal(), value);
            _UPS_VHC_OFF_Id = value;
            setDataChanged(true);
        }
    }

    @SuppressWarnings("DuplicateBranchesInSwitch")
    @Override
    protected void deserializeV2(int propertyNumber, Object data) {
        // Numbers from 16 upward are skipped.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case None:
                    break;
                case UPS_RES_OFF_Id:
                    // The Integer casts unbox into the int setters, so data must be an Integer for
                    // the id cases.
                    setUPS_RES_OFF_Id((Integer) data);
                    break;
                case UPS_RES_Id:
                    setUPS_RES_Id((Integer) data);
                    break;
                case UPS_VHC_OFF_Id:
                    setUPS_VHC_OFF_Id((Integer) data);
                    break;
                case UPS_VHC_Id:
                    setUPS_VHC_Id((Integer) data);
                    break;
                case UPS_SHP_Id:
                    setUPS_SHP_Id((Integer) data);
                    break;
                case UPS_HUB_Id:
                    setUPS_HUB_Id((Integer) data);
                    break;
                case UPS_DST_Id:
                    setUPS_DST_Id((Integer) data);
                    break;
                case UPS_PackageId:
                    setUPS_PackageId((String) data);
                    break;
                case UPS_Departure:
                    setUPS_Departure((Boolean) data);
                    break;
                case UPS_Undo:
                    setUPS_Undo((Boolean) data);
                    break;
                case UPS_Latitude:
                    // The cast keeps the incoming scale, which the setter's equals check then
                    // compares.
                    setUPS_Latitude((BigDecimal) data);
                    break;
                case UPS_Longitude:
                    setUPS_Longitude((BigDecimal) data);
                    break;
                case UPS_LogTime:
                    // Unlike the other cases, the log time goes through Util.newNullDateIfNull
                    // instead of a direct cast before it reaches the setter.
                    setUPS_LogTime(Util.newNullDateIfNull(data));
                    break;
                case UPS_ExternalId:
                    setUPS_ExternalId((String) data);
                    break;
                case UPS_Comment:
                    setUPS_Comment((String) data);
                    break;
            }
        }

    }
}
