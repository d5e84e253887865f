/*
 * Holds one package scan record for syncing: typed fields, setters that record each real change, a
 * binary writer for the changed row, and a reader that maps incoming property numbers back onto
 * the setters. Each tracked setter compares the old and new value, calls registerChange with the
 * property's PropertyNumber ordinal, stores the value and sets the data-changed flag. serializeV2
 * then uses the inherited hasChanges and serializeChanges. deserializeV2 goes through the same
 * setters, so incoming values are tracked like local edits. The PropertyNumber ordinals are the
 * numbering that both the write path and the read path share.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentPodParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public class ShipmentPackageScan extends SyncBase implements ShipmentPodParent  {

    /**
     * These three references have plain setters that neither register a change nor set the
     * data-changed flag, and serializeV2 never writes them.
     */
    private ShipmentPackage _ShipmentPackage = null;
    private ShipmentPod _ShipmentPod = null;
    private String  _ExternalPackageId;

    /**
     * The ACD pair has no PropertyNumber entry and is not written by serializeV2; their setters
     * only set the data-changed flag.
     */
    protected int           _SPL_ACD_Id;
    protected int           _SPL_ACD_OFF_Id;
    protected boolean       _SPL_Departure;
    /**
     * Starts as "" so that setting "" on a new object registers no change; "" is also the default
     * that serializeV2 passes for these strings.
     */
    protected String        _SPL_ExternalId = "";
    protected String        _SPL_Comment = "";
    protected int           _SPL_HUB_Id;
    /**
     * Starts null, so the first call to setSPL_LogTime always counts as a change.
     */
    protected Date          _SPL_LogTime;
    protected int           _SPL_RES_Id;
    protected int           _SPL_RES_OFF_Id;
    protected int           _SPL_SHP_Id;
    protected int           _SPL_SHS_Id;
    protected int           _SPL_SPA_Id;
    protected boolean       _SPL_Undo;
    protected int           _SPL_VHC_Id;
    protected int           _SPL_VHC_OFF_Id;
    /**
     * The coordinates start null, so the first setter call for each always registers a change.
     */
    protected BigDecimal    _SPL_Longitude;
    protected BigDecimal    _SPL_Latitude;


    /**
     * default constructor
     */
    public ShipmentPackageScan() {
        super();
    }

    /**
     * adjustTimes
     *
     * @param ms ms
     */
    @Override
    public void adjustTimes(long ms) {

        // The adjusted-times flag makes the shift happen once: two calls with 1000 ms move the log
        // time by the first call's amount only.
        if (!hasAdjustedTimes()) {

            // The result is stored through the setter, so the shifted time is registered as a
            // change and will be serialized.
            setSPL_LogTime(Util.addMillisToDate(ms, getSPL_LogTime()));

            setAdjustedTimes(true);
        }
    }

    /**
     * ExternalPackageId - public getter
     *
     * @return String
     */
    public String getExternalPackageId() {
        return _ExternalPackageId;
    }

    /**
     * ShipmentPackage - public getter
     *
     * @return ShipmentPackage
     */
    public ShipmentPackage getShipmentPackage() {
        return _ShipmentPackage;
    }

    /**
     * ShipmentPod - public getter
     *
     * @return ShipmentPod
     */
    public ShipmentPod getShipmentPod() {
        return _ShipmentPod;
    }

    /**
     * SPL_Latitude - public getter
     *
     * @return BigDecimal
     */
    public BigDecimal getSPL_Latitude() {
        return _SPL_Latitude;
    }

    /**
     * SPL_Longitude - public getter
     *
     * @return BigDecimal
     */
    public BigDecimal getSPL_Longitude() {
        return _SPL_Longitude;
    }

    /**
     * SPL_ACD_Id - public getter
     *
     * @return int
     */
    public int getSPL_ACD_Id() {
        return _SPL_ACD_Id;
    }

    /**
     * SPL_ACD_OFF_Id - public getter
     *
     * @return int
     */
    public int getSPL_ACD_OFF_Id() {
        return _SPL_ACD_OFF_Id;
    }

    /**
     * SPL_Departure - public getter
     *
     * @return boolean
     */
    public boolean getSPL_Departure() {
        return _SPL_Departure;
    }

    /**
     * SPL_ExternalId - public getter
     *
     * @return String
     */
    public String getSPL_ExternalId() {
        return _SPL_ExternalId;
    }

    /**
     * SPL_Comment - public getter
     *
     * @return String
     */
    public String getSPL_Comment() {
        return _SPL_Comment;
    }

    /**
     * SPL_HUB_Id - public getter
     *
     * @return int
     */
    public int getSPL_HUB_Id() {
        return _SPL_HUB_Id;
    }

    /**
     * SPL_Id - public getter
     *
     * @return int
     */
    public int getSPL_Id() {
        // Reads the inherited _XXX_Id, which setSPL_Id fills through setXXX_Id; the id has no
        // PropertyNumber entry here.
        return _XXX_Id;
    }

    /**
     * SPL_LogTime - public getter
     *
     * @return Date
     */
    public Date getSPL_LogTime() {
        return _SPL_LogTime;
    }

    /**
     * SPL_RES_Id - public getter
     *
     * @return int
     */
    public int getSPL_RES_Id() {
        return _SPL_RES_Id;
    }

    /**
     * SPL_RES_OFF_Id - public getter
     *
     * @return int
     */
    public int getSPL_RES_OFF_Id() {
        return _SPL_RES_OFF_Id;
    }

    /**
     * SPL_SHP_Id - public getter
     *
     * @return int
     */
    public int getSPL_SHP_Id() {
        return _SPL_SHP_Id;
    }

    /**
     * SPL_SHS_Id - public getter
     *
     * @return int
     */
    public int getSPL_SHS_Id() {
        return _SPL_SHS_Id;
    }

    /**
     * SPL_SPA_Id - public getter
     *
     * @return int
     */
    public int getSPL_SPA_Id() {
        return _SPL_SPA_Id;
    }

    /**
     * SPL_Undo - public getter
     *
     * @return boolean
     */
    public boolean getSPL_Undo() {
        return _SPL_Undo;
    }

    /**
     * SPL_VHC_Id - public getter
     *
     * @return int
     */
    public int getSPL_VHC_Id() {
        return _SPL_VHC_Id;
    }

    /**
     * SPL_VHC_OFF_Id - public getter
     *
     * @return int
     */
    public int getSPL_VHC_OFF_Id() {
        return _SPL_VHC_OFF_Id;
    }

    /**
     * getTable
     *
     * @return Table
     */
    @Override
    public Table getTable() {
        return Table.ShipmentPackageScan;
    }

    /**
     * serializeV2
     *
     * @param serializer  BinarySerializer
     * @param method      handler type
     * @param withDefaults depth type
     */

    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean withDefaults) {

        // If hasChanges is false for this method and withDefaults, nothing at all is written for
        // this row.
        if (hasChanges(method, withDefaults)) {

            // Each row gets its own serializer, so an empty row can be dropped before it reaches
            // the outer one.
            BinarySerializer table = new BinarySerializer();

            serializeV2StartTable(table);

            serializeV2BasicTableData(table,withDefaults);

            // Each call passes the property's ordinal, its value and a default of 0, false, "" or
            // BigDecimal.ZERO. The write order differs from the enum order: Longitude (14) is
            // written before Latitude (13). deserializeV2 switches on the number, so the two
            // orders need not match.
            serializeV2Data(table, PropertyNumber.SPL_SPA_Id.ordinal(),
                    getSPL_SPA_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_SHP_Id.ordinal(),
                    getSPL_SHP_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_SHS_Id.ordinal(),
                    getSPL_SHS_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_HUB_Id.ordinal(),
                    getSPL_HUB_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_RES_OFF_Id.ordinal(),
                    getSPL_RES_OFF_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_RES_Id.ordinal(),
                    getSPL_RES_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_VHC_OFF_Id.ordinal(),
                    getSPL_VHC_OFF_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_VHC_Id.ordinal(),
                    getSPL_VHC_Id(), 0, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_Departure.ordinal(),
                    getSPL_Departure(), false, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_Undo.ordinal(),
                    getSPL_Undo(), false, withDefaults);

            serializeV2Data(table, PropertyNumber.SPL_ExternalId.ordinal(),
                    getSPL_ExternalId(), "", withDefaults);

            // LogTime is the only property written without a default argument.
            serializeV2Data(table, PropertyNumber.SPL_LogTime.ordinal(),
                    getSPL_LogTime(), withDefaults);

            // Only the two coordinates pass the extra trailing true argument.
            serializeV2Data(table, PropertyNumber.SPL_Longitude.ordinal(),
                    getSPL_Longitude(), BigDecimal.ZERO, withDefaults,
                    true);

            serializeV2Data(table, PropertyNumber.SPL_Latitude.ordinal(),
                    getSPL_Latitude(), BigDecimal.ZERO, withDefaults, true);


            serializeV2Data(table, PropertyNumber.SPL_Comment.ordinal(),
                    getSPL_Comment(), "", withDefaults);


            // Recorded changes are added after all property values and before the table is closed.
            serializeChanges(table, method);

            serializeV2EndTable(table);

            // The row reaches the outer serializer only if at least one item went into it. If
            // getDataItemsSerialized() returns 0, the whole table is discarded.
            if (table.getDataItemsSerialized() > 0) {
                serializer.writeData(table);
            }
        }
    }

    /**
     * ExternalPackageId - public setter
     * @param externalPackageId String
     */
    public void setExternalPackageId(String externalPackageId) {
        // No change is registered, so this value is never part of a serialized row.
        _ExternalPackageId = externalPackageId;
    }

    /**
     * ShipmentPackage - public setter
     *
     * @param shipmentPackage ShipmentPackage
     */
    public void setShipmentPackage(ShipmentPackage shipmentPackage) {
        _ShipmentPackage = shipmentPackage;
    }

    /**
     * ShipmentPod - public setter
     *
     * @param shipmentPod ShipmentPod
     */
    public void setShipmentPod(ShipmentPod shipmentPod) {
        _ShipmentPod = shipmentPod;
    }

    /**
     * SPL_Latitude - public setter
     *
     * @param latitude BigDecimal
     */
    public void setSPL_Latitude(BigDecimal latitude) {
        // BigDecimal.equals also compares scale: a stored 51.5 and a new 51.50 are unequal and
        // register a change. While the stored value is null, every call counts as a change,
        // including another null.
        if (_SPL_Latitude == null || !_SPL_Latitude.equals(latitude)) {
            registerChange(PropertyNumber.SPL_Latitude.ordinal(), latitude);
            _SPL_Latitude = latitude;
            setDataChanged(true);
        }
    }

    /**
     * SPL_Longitude - public setter
     *
     * @param longitude BigDecimal
     */
    public void setSPL_Longitude(BigDecimal longitude) {
        // The same rules as latitude apply: a scale-only difference or a null stored value both
        // count as a change.
        if (_SPL_Longitude == null || !_SPL_Longitude.equals(longitude)) {
            registerChange(PropertyNumber.SPL_Longitude.ordinal(), longitude);
            _SPL_Longitude = longitude;
            setDataChanged(true);
        }
    }

    /**
     * SPL_ACD_Id - public setter
     *
     * @param sPL_ACD_Id int
     */
    public void setSPL_ACD_Id(int sPL_ACD_Id) {
        // Only the data-changed flag is set; no registerChange call is made, since this field has
        // no property number.
        if (_SPL_ACD_Id != sPL_ACD_Id) {
            _SPL_ACD_Id = sPL_ACD_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_ACD_OFF_Id - public setter
     *
     * @param sPL_ACD_OFF_Id int
     */
    public void setSPL_ACD_OFF_Id(int sPL_ACD_OFF_Id) {
        if (_SPL_ACD_OFF_Id != sPL_ACD_OFF_Id) {
            _SPL_ACD_OFF_Id = sPL_ACD_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_Departure - public setter
     *
     * @param sPL_Departure boolean
     */
    public void setSPL_Departure(boolean sPL_Departure) {
        if (_SPL_Departure != sPL_Departure) {
            // registerChange runs before the assignment, so during that call the field still holds
            // the old value.
            registerChange(PropertyNumber.SPL_Departure.ordinal(), sPL_Departure);
            _SPL_Departure = sPL_Departure;
            setDataChanged(true);
        }
    }

    /**
     * SPL_ExternalId - public setter
     *
     * @param sPL_ExternalId String
     */
    public void setSPL_ExternalId(String sPL_ExternalId) {
        // Setting null on a field holding "" registers a change, because "".equals(null) is false.
        // After that the field is null, so every later call registers again.
        if (_SPL_ExternalId == null || !_SPL_ExternalId.equals(sPL_ExternalId)) {
            registerChange(PropertyNumber.SPL_ExternalId.ordinal(), sPL_ExternalId);
            _SPL_ExternalId = sPL_ExternalId;
            setDataChanged(true);
        }
    }

    /**
     * SPL_Comment - public setter
     *
     * @param sPL_Comment String
     */
    public void setSPL_Comment(String sPL_Comment) {
        if (_SPL_Comment == null || !_SPL_Comment.equals(sPL_Comment)) {
            registerChange(PropertyNumber.SPL_Comment.ordinal(), sPL_Comment);
            _SPL_Comment = sPL_Comment;
            setDataChanged(true);
        }
    }

    /**
     * SPL_HUB_Id - public setter
     *
     * @param sPL_HUB_Id int
     */
    public void setSPL_HUB_Id(int sPL_HUB_Id) {
        if (_SPL_HUB_Id != sPL_HUB_Id) {
            registerChange(PropertyNumber.SPL_HUB_Id.ordinal(), sPL_HUB_Id);
            _SPL_HUB_Id = sPL_HUB_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_Id - public setter
     *
     * @param id int
     */
    public void setSPL_Id(int id) {
        // The id goes to the inherited setXXX_Id rather than through this class's
        // compare-and-register pattern.
        setXXX_Id(id);
    }

    /**
     * SPL_LogTime - public setter
     *
     * @param sPL_LogTime Date
     */
    public void setSPL_LogTime(Date sPL_LogTime) {
        // Date.equals compares the millisecond time, so two different Date objects for the same
        // instant count as no change.
        if (_SPL_LogTime == null || !_SPL_LogTime.equals(sPL_LogTime)) {
            registerChange(PropertyNumber.SPL_LogTime.ordinal(), sPL_LogTime);
            _SPL_LogTime = sPL_LogTime;
            setDataChanged(true);
        }
    }

    /**
     * SPL_RES_Id - public setter
     *
     * @param sPL_RES_Id int
     */
    public void setSPL_RES_Id(int sPL_RES_Id) {
        if (_SPL_RES_Id != sPL_RES_Id) {
            registerChange(PropertyNumber.SPL_RES_Id.ordinal(), sPL_RES_Id);
            _SPL_RES_Id = sPL_RES_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_RES_OFF_Id - public setter
     *
     * @param sPL_RES_OFF_Id int
     */
    public void setSPL_RES_OFF_Id(int sPL_RES_OFF_Id) {
        if (_SPL_RES_OFF_Id != sPL_RES_OFF_Id) {
            registerChange(PropertyNumber.SPL_RES_OFF_Id.ordinal(), sPL_RES_OFF_Id);
            _SPL_RES_OFF_Id = sPL_RES_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_SHP_Id - public setter
     *
     * @param sPL_SHP_Id int
     */
    public void setSPL_SHP_Id(int sPL_SHP_Id) {
        if (_SPL_SHP_Id != sPL_SHP_Id) {
            registerChange(PropertyNumber.SPL_SHP_Id.ordinal(), sPL_SHP_Id);
            _SPL_SHP_Id = sPL_SHP_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_SHS_Id - public setter
     *
     * @param sPL_SHS_Id int
     */
    public void setSPL_SHS_Id(int sPL_SHS_Id) {
        if (_SPL_SHS_Id != sPL_SHS_Id) {
            registerChange(PropertyNumber.SPL_SHS_Id.ordinal(), sPL_SHS_Id);
            _SPL_SHS_Id = sPL_SHS_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_SPA_Id - public setter
     *
     * @param sPL_SPA_Id int
     */
    public void setSPL_SPA_Id(int sPL_SPA_Id) {
        if (_SPL_SPA_Id != sPL_SPA_Id) {
            registerChange(PropertyNumber.SPL_SPA_Id.ordinal(), sPL_SPA_Id);
            _SPL_SPA_Id = sPL_SPA_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_Undo - public setter
     *
     * @param sPL_Undo boolean
     */
    public void setSPL_Undo(boolean sPL_Undo) {
        if (_SPL_Undo != sPL_Undo) {
            registerChange(PropertyNumber.SPL_Undo.ordinal(), sPL_Undo);
            _SPL_Undo = sPL_Undo;
            setDataChanged(true);
        }
    }

    /**
     * SPL_VHC_Id - public setter
     *
     * @param sPL_VHC_Id int
     */
    public void setSPL_VHC_Id(int sPL_VHC_Id) {
        if (_SPL_VHC_Id != sPL_VHC_Id) {
            registerChange(PropertyNumber.SPL_VHC_Id.ordinal(), sPL_VHC_Id);
            _SPL_VHC_Id = sPL_VHC_Id;
            setDataChanged(true);
        }
    }

    /**
     * SPL_VHC_OFF_Id - public setter
     *
     * @param sPL_VHC_OFF_Id int
     */
    public void setSPL_VHC_OFF_Id(int sPL_VHC_OFF_Id) {
        if (_SPL_VHC_OFF_Id != sPL_VHC_OFF_Id) {
            registerChange(PropertyNumber.SPL_VHC_OFF_Id.ordinal(), sPL_VHC_OFF_Id);
            _SPL_VHC_OFF_Id = sPL_VHC_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * Applies one incoming property through the public setters, so each value passes the same
     * equality check and change registration as a local edit.
     */
    @Override
    protected void deserializeV2(int pid, Object value) {
        // A pid of 16 or more (the enum size) is ignored. A pid of 0 maps to None, which matches
        // no case and is also ignored.
        if (pid < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[pid]) {
                case SPL_SPA_Id:
                    // The value must be an Integer; any other type throws ClassCastException on
                    // the cast.
                    setSPL_SPA_Id((Integer) value);
                    break;
                case SPL_SHP_Id:
                    setSPL_SHP_Id((Integer) value);
                    break;
                case SPL_SHS_Id:
                    setSPL_SHS_Id((Integer) value);
                    break;
                case SPL_HUB_Id:
                    setSPL_HUB_Id((Integer) value);
                    break;
                case SPL_RES_OFF_Id:
                    setSPL_RES_OFF_Id((Integer) value);
                    break;
                case SPL_RES_Id:
                    setSPL_RES_Id((Integer) value);
                    break;
                case SPL_VHC_OFF_Id:
                    setSPL_VHC_OFF_Id((Integer) value);
                    break;
                case SPL_VHC_Id:
                    setSPL_VHC_Id((Integer) value);
                    break;
                case SPL_Departure:
                    // Flags must arrive as Boolean for this cast to succeed.
                    setSPL_Departure((Boolean) value);
                    break;
                case SPL_Undo:
                    setSPL_Undo((Boolean) value);
                    break;
                case SPL_ExternalId:
                    setSPL_ExternalId((String) value);
                    break;
                case SPL_Comment:
                    setSPL_Comment((String) value);
                    break;
                case SPL_LogTime:
                    // LogTime is the only property converted through Util.newNullDateIfNull
                    // instead of a plain cast.
                    setSPL_LogTime(Util.newNullDateIfNull(value));
                    break;
                case SPL_Longitude:
                    // Coordinates must arrive as BigDecimal; the setter then applies its
                    // scale-sensitive equality check.
                    setSPL_Longitude((BigDecimal) value);
                    break;
                case SPL_Latitude:
                    setSPL_Latitude((BigDecimal) value);
                    break;

            }
        }
    }

    /**
     * The ordinals are the property numbers used on both paths. None takes 0, so SPL_SPA_Id is 1
     * and SPL_Comment is 15. Inserting or reordering constants renumbers every later property,
     * while appending at the end keeps the existing numbers.
     */
    private enum PropertyNumber {
        None,
        SPL_SPA_Id,
        SPL_SHP_Id,
        SPL_SHS_Id,
        SPL_HUB_Id,
        SPL_RES_OFF_Id,
        SPL_RES_Id,
        SPL_VHC_OFF_Id,
        SPL_VHC_Id,
        SPL_Departure,
        SPL_Undo,
        SPL_ExternalId,
        SPL_LogTime,
        SPL_Latitude,
        SPL_Longitude,
        SPL_Comment
    }
}
