/*
 * Holds one scan record of the UnknownShipmentScan sync table and moves it to and from the binary
 * sync format. Each tracked setter ignores an unchanged value. Otherwise it reports the property
 * number and new value to registerChange, stores the value and sets the data-changed flag.
 * deserializeV2 feeds incoming values through those same setters, so received data is tracked the
 * same way as local edits. serializeV2 writes the table only when hasChanges allows it, and only
 * if at least one item was written. PropertyNumber ordinals are the property numbers on both
 * sides.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentPodParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class UnknownShipmentScan extends SyncBase implements ShipmentPodParent {
    /**
     * Parent link held only in memory: setShipmentPod stores it and serializeV2 never writes it.
     */
    private ShipmentPod _ShipmentPod;
    /**
     * These two ids are stored and mark the row changed when their setters change them. They have
     * no PropertyNumber and no registerChange call, and serializeV2 does not write them.
     */
    protected int _USS_ACD_Id;
    protected int _USS_ACD_OFF_Id;
    protected int _USS_DST_Id;
    protected boolean _USS_Departure;
    protected int _USS_HUB_Id;
    protected BigDecimal _USS_Latitude;
    /**
     * Shifted at most once by adjustTimes, and serialized without a default value, unlike every
     * other property here.
     */
    protected Date _USS_LogTime;
    protected BigDecimal _USS_Longitude;
    protected int _USS_RES_Id;
    protected int _USS_RES_OFF_Id;
    protected int _USS_SHP_Id;
    protected boolean _USS_Undo;
    protected int _USS_VHC_Id;
    protected int _USS_VHC_OFF_Id;
    /**
     * Strings start empty, which matches the "" default passed for them in serializeV2, so an
     * untouched string counts as the default.
     */
    protected String _USS_FreightBill = "";
    protected String _USS_ExternalId = "";
    protected String _USS_Comment = "";

    /**
     * Shifts the log time by the given offset; for example, -3600000 moves it one hour earlier.
     * The adjusted-times flag turns repeat calls into no-ops, so the offset is not applied twice.
     * Because the shift goes through the setter, the new time is registered as a change.
     */
    public void adjustTimes(long arg_lngDifferenceInMilliSeconds) {
        if (!hasAdjustedTimes()) {
            setUSS_LogTime(Util.addMillisToDate(arg_lngDifferenceInMilliSeconds, getUSS_LogTime()));
            setAdjustedTimes(true);
        }
    }

    public ShipmentPod getShipmentPod() {
        return _ShipmentPod;
    }

    public Table getTable() {
        return Table.UnknownShipmentScan;
    }

    public BigDecimal getUSS_Latitude() {
        return _USS_Latitude;
    }

    public BigDecimal getUSS_Longitude() {
        return _USS_Longitude;
    }

    public int getUSS_ACD_Id() {
        return _USS_ACD_Id;
    }

    public int getUSS_ACD_OFF_Id() {
        return _USS_ACD_OFF_Id;
    }

    public boolean getUSS_Departure() {
        return _USS_Departure;
    }

    public int getUSS_DST_Id() {
        return _USS_DST_Id;
    }

    public String getUSS_ExternalId() {
        return _USS_ExternalId;
    }

    public String getUSS_FreightBill() {
        return _USS_FreightBill;
    }

    public String getUSS_Comment() {
        return _USS_Comment;
    }

    public int getUSS_HUB_Id() {
        return _USS_HUB_Id;
    }

    /**
     * The row id lives in the shared _XXX_Id field of SyncBase, which setUSS_Id writes through
     * setXXX_Id.
     */
    public int getUSS_Id() {
        return _XXX_Id;
    }

    public Date getUSS_LogTime() {
        return _USS_LogTime;
    }

    public int getUSS_RES_Id() {
        return _USS_RES_Id;
    }

    public int getUSS_RES_OFF_Id() {
        return _USS_RES_OFF_Id;
    }

    public int getUSS_SHP_Id() {
        return _USS_SHP_Id;
    }

    public boolean getUSS_Undo() {
        return _USS_Undo;
    }

    public int getUSS_VHC_Id() {
        return _USS_VHC_Id;
    }

    public int getUSS_VHC_OFF_Id() {
        return _USS_VHC_OFF_Id;
    }

    /**
     * Ordinals are the property numbers used on the wire. None takes 0, so USS_SHP_Id is 1 and
     * USS_Comment is 15. Inserting or reordering constants renumbers every later property for both
     * serializeV2 and deserializeV2.
     */
    private enum PropertyNumber {
        None,
        USS_SHP_Id,
        USS_DST_Id,
        USS_HUB_Id,
        USS_RES_OFF_Id,
        USS_RES_Id,
        USS_VHC_OFF_Id,
        USS_VHC_Id,
        USS_Departure,
        USS_Undo,
        USS_FreightBill,
        USS_ExternalId,
        USS_LogTime,
        USS_Latitude,
        USS_Longitude,
        USS_Comment,
    }

    public void serializeV2(BinarySerializer arg_objBS, SerializeMethod arg_objSerializeMethod, boolean arg_blnUpload) {
        // Deciding if the object needs to be serialized.
        if (hasChanges(arg_objSerializeMethod, arg_blnUpload)) {
            // Creating a new BinarySerializer used per table and starting to serialize
            BinarySerializer objBS = new BinarySerializer();
            // Each table is built in its own serializer so it can be dropped below if nothing was
            // written into it.
            serializeV2StartTable(objBS);
            // Serializing table information used to identify the table at deserialization side.
            serializeV2BasicTableData(objBS, arg_blnUpload);
            // Serializing properties individually, executing the method to get the value to serialize from object and passing on the default value for the property
            serializeV2Data(objBS, PropertyNumber.USS_SHP_Id.ordinal(), getUSS_SHP_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_DST_Id.ordinal(), getUSS_DST_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_HUB_Id.ordinal(), getUSS_HUB_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_RES_OFF_Id.ordinal(), getUSS_RES_OFF_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_RES_Id.ordinal(), getUSS_RES_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_VHC_OFF_Id.ordinal(), getUSS_VHC_OFF_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_VHC_Id.ordinal(), getUSS_VHC_Id(), 0, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_Departure.ordinal(), getUSS_Departure(), false, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_Undo.ordinal(), getUSS_Undo(), false, arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_FreightBill.ordinal(), getUSS_FreightBill(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_ExternalId.ordinal(), getUSS_ExternalId(), "", arg_blnUpload);
            serializeV2Data(objBS, PropertyNumber.USS_Comment.ordinal(), getUSS_Comment(), "", arg_blnUpload);
            // The log time is the only property passed without a default value.
            serializeV2Data(objBS, PropertyNumber.USS_LogTime.ordinal(), getUSS_LogTime(), arg_blnUpload);
            // The coordinates pass BigDecimal.ZERO as their default plus an extra true argument
            // that only these two properties use.
            serializeV2Data(objBS, PropertyNumber.USS_Longitude.ordinal(), getUSS_Longitude(), BigDecimal.ZERO, arg_blnUpload, true);
            serializeV2Data(objBS, PropertyNumber.USS_Latitude.ordinal(), getUSS_Latitude(), BigDecimal.ZERO, arg_blnUpload, true);
            // Executing "hook" to serialize custom data
            serializeChanges(objBS, arg_objSerializeMethod);
            // Ending serialization of table
            serializeV2EndTable(objBS);
            // Adding the table data to the output serializer if anything was serialized
            if (objBS.getDataItemsSerialized() > 0) {
                // A table with no serialized items adds nothing to the caller's output.
                arg_objBS.writeData(objBS);
            }
        }
    }

    public void setShipmentPod(ShipmentPod arg_objParent) {
        _ShipmentPod = arg_objParent;
    }

    public void setUSS_Latitude(BigDecimal arg_dclProp) {
        // BigDecimal.equals also compares scale, so going from 1.0 to 1.00 counts as a change. A
        // null current value always counts as a change.
        if ((_USS_Latitude == null || !_USS_Latitude.equals(arg_dclProp))) {
            registerChange(PropertyNumber.USS_Latitude.ordinal(), arg_dclProp);
            _USS_Latitude = arg_dclProp;
            setDataChanged(true);
        }
    }

    public void setUSS_Longitude(BigDecimal arg_dclProp) {
        if (_USS_Longitude == null || !_USS_Longitude.equals(arg_dclProp)) {
            registerChange(PropertyNumber.USS_Longitude.ordinal(), arg_dclProp);
            _USS_Longitude = arg_dclProp;
            setDataChanged(true);
        }
    }

    public void setUSS_ACD_Id(int arg_intProp) {
        if (_USS_ACD_Id != arg_intProp) {
            _USS_ACD_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_ACD_OFF_Id(int arg_intProp) {
        if (_USS_ACD_OFF_Id != arg_intProp) {
            _USS_ACD_OFF_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_Departure(boolean arg_blnProp) {
        if (_USS_Departure != arg_blnProp) {
            registerChange(PropertyNumber.USS_Departure.ordinal(), arg_blnProp);
            _USS_Departure = arg_blnProp;
            setDataChanged(true);
        }
    }

    public void setUSS_DST_Id(int arg_intProp) {
        if (_USS_DST_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_DST_Id.ordinal(), arg_intProp);
            _USS_DST_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_ExternalId(String arg_strProp) {
        // A null current value always registers a change, even when null is passed in again.
        if (_USS_ExternalId == null || !_USS_ExternalId.equals(arg_strProp)) {
            registerChange(PropertyNumber.USS_ExternalId.ordinal(), arg_strProp);
            _USS_ExternalId = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setUSS_FreightBill(String arg_strProp) {
        if (_USS_FreightBill == null || !_USS_FreightBill.equals(arg_strProp)) {
            registerChange(PropertyNumber.USS_FreightBill.ordinal(), arg_strProp);
            _USS_FreightBill = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setUSS_Comment(String arg_strProp) {
        if (_USS_Comment == null || !_USS_Comment.equals(arg_strProp)) {
            registerChange(PropertyNumber.USS_Comment.ordinal(), arg_strProp);
            _USS_Comment = arg_strProp;
            setDataChanged(true);
        }
    }

    public void setUSS_HUB_Id(int arg_intProp) {
        if (_USS_HUB_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_HUB_Id.ordinal(), arg_intProp);
            _USS_HUB_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_Id(int arg_intProp) {
        setXXX_Id(arg_intProp);
    }

    public void setUSS_LogTime(Date arg_dtmProp) {
        // Date.equals compares millisecond values, so the same instant held in a different Date
        // object is not a change.
        if ((_USS_LogTime == null || !_USS_LogTime.equals(arg_dtmProp))) {
            registerChange(PropertyNumber.USS_LogTime.ordinal(), arg_dtmProp);
            _USS_LogTime = arg_dtmProp;
            setDataChanged(true);
        }
    }

    public void setUSS_RES_Id(int arg_intProp) {
        if (_USS_RES_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_RES_Id.ordinal(), arg_intProp);
            _USS_RES_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_RES_OFF_Id(int arg_intProp) {
        if (_USS_RES_OFF_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_RES_OFF_Id.ordinal(), arg_intProp);
            _USS_RES_OFF_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_SHP_Id(int arg_intProp) {
        if (_USS_SHP_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_SHP_Id.ordinal(), arg_intProp);
            _USS_SHP_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_Undo(boolean arg_blnProp) {
        if (_USS_Undo != arg_blnProp) {
            registerChange(PropertyNumber.USS_Undo.ordinal(), arg_blnProp);
            _USS_Undo = arg_blnProp;
            setDataChanged(true);
        }
    }

    public void setUSS_VHC_Id(int arg_intProp) {
        if (_USS_VHC_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_VHC_Id.ordinal(), arg_intProp);
            _USS_VHC_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    public void setUSS_VHC_OFF_Id(int arg_intProp) {
        if (_USS_VHC_OFF_Id != arg_intProp) {
            registerChange(PropertyNumber.USS_VHC_OFF_Id.ordinal(), arg_intProp);
            _USS_VHC_OFF_Id = arg_intProp;
            setDataChanged(true);
        }
    }

    /**
     * Turns one received property number and value into a setter call. Numbers at or past the enum
     * size, such as 16, are skipped without error, and None is ignored. Because the setters are
     * used, each applied value is registered as a change and marks the data changed.
     */
    protected void deserializeV2(int arg_intPropertyNo, Object arg_objValue) {
        if (arg_intPropertyNo < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[arg_intPropertyNo]) {
                case USS_SHP_Id:
                    // The casts rely on the value type matching the property: Integer for ids,
                    // Boolean for flags, String for text and BigDecimal for coordinates.
                    setUSS_SHP_Id((Integer) arg_objValue);
                    break;
                case USS_DST_Id:
                    setUSS_DST_Id((Integer) arg_objValue);
                    break;
                case USS_HUB_Id:
                    setUSS_HUB_Id((Integer) arg_objValue);
                    break;
                case USS_RES_OFF_Id:
                    setUSS_RES_OFF_Id((Integer) arg_objValue);
                    break;
                case USS_RES_Id:
                    setUSS_RES_Id((Integer) arg_objValue);
                    break;
                case USS_VHC_OFF_Id:
                    setUSS_VHC_OFF_Id((Integer) arg_objValue);
                    break;
                case USS_VHC_Id:
                    setUSS_VHC_Id((Integer) arg_objValue);
                    break;
                case USS_Departure:
                    setUSS_Departure((Boolean) arg_objValue);
                    break;
                case USS_Undo:
                    setUSS_Undo((Boolean) arg_objValue);
                    break;
                case USS_FreightBill:
                    setUSS_FreightBill((String) arg_objValue);
                    break;
                case USS_ExternalId:
                    setUSS_ExternalId((String) arg_objValue);
                    break;
                case USS_LogTime:
                    // Unlike the other properties, the log time is not cast directly; it goes
                    // through Util.newNullDateIfNull before reaching the setter.
                    setUSS_LogTime(Util.newNullDateIfNull(arg_objValue));
                    break;
                case USS_Longitude:
                    setUSS_Longitude((BigDecimal) arg_objValue);
                    break;
                case USS_Latitude:
                    setUSS_Latitude((BigDecimal) arg_objValue);
                    break;
                case USS_Comment:
                    setUSS_Comment((String) arg_objValue);
                    break;
                case None:
                    break;
            }
        }
    }
}
