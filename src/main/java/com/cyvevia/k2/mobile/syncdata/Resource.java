/*
 * Represents a resource record (name, short id, external ids, and active and driver flags) that is
 * synced through SyncBase and exposed as an IResource. Setters store a value only when it differs,
 * register it under its PropertyNumber ordinal and flag the data changed. serializeV2 and
 * deserializeV2 use the same ordinals to write and read the fields. Resources sort by short id and
 * then by name, and toString builds the display label from those same two fields.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.IResource;

public class Resource extends SyncBase implements IResource {
    /**
     * Ordinals are wire property numbers, so RES_Driver is 8 only because RES_Username and
     * RES_Password hold 6 and 7. Removing or reordering entries would shift numbers that
     * serializeV2 and deserializeV2 depend on.
     */
    protected enum PropertyNumber {
        None,
        RES_Name,               //1
        RES_ShortId,            //2
        RES_ExternalId,         //3
        RES_ExternalSupplierId, //4
        RES_Active,             //5
        RES_Username,           //6
        RES_Password,           //7
        RES_Driver;              //8
    }

    protected boolean _RES_Active;
    protected boolean _RES_Driver;
    protected String _RES_ExternalId;
    protected int _RES_ExternalSupplierId;
    protected String _RES_Name;
    protected String _RES_ShortId;

    /**
     * Starts with empty strings and both flags true, the same values passed as defaults in
     * serializeV2, so compareTo and toString work on a fresh object before any setter is called.
     */
    public Resource() {
        _RES_Name = "";
        _RES_ShortId = "";
        _RES_ExternalId = "";
        _RES_Active = true;
        _RES_Driver = true;
    }

    /**
     * There are no time fields here, so there is nothing to shift.
     */
    @Override
    public void adjustTimes(long timeAdjustmentMillis) {
    }

    /**
     * Orders by short id, then by name when the short ids match, using case-sensitive
     * String.compareTo. For example, ("A1","Bob") sorts after ("A1","Al") because "Bob" is greater
     * than "Al". The argument must be a Resource or the cast throws ClassCastException, and
     * neither field may be null.
     */
    @Override
    public int compareTo(SyncBase other) {
        Resource otherResource = (Resource) other;

        int compareShortIdResult = _RES_ShortId.compareTo(otherResource._RES_ShortId);

        // If the ShortIds are the same, compare the names, and return that compare result
        if (compareShortIdResult == 0) {
            int compareNamesResult = _RES_Name.compareTo(otherResource._RES_Name);
            return compareNamesResult;
        }

        // they aren't the same, return the compare result
        return compareShortIdResult;
    }

    public boolean getRES_Active() {
        return this._RES_Active;
    }

    public boolean getRES_Driver() {
        return this._RES_Driver;
    }

    public String getRES_ExternalId() {
        return this._RES_ExternalId;
    }

    public int getRES_ExternalSupplierId() {
        return this._RES_ExternalSupplierId;
    }

    /**
     * The id is held in SyncBase's _XXX_Id and written through setRES_Id.
     */
    public int getRES_Id() {
        return _XXX_Id;
    }

    public String getRES_Name() {
        return this._RES_Name;
    }

    public String getRES_ShortId() {
        return this._RES_ShortId;
    }

    @Override
    public Table getTable() {
        return Table.Resource;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean forLogging) {
        if (hasChanges(serializeMethod, forLogging)) {
            // Writing into a separate serializer lets the outer serializer skip this table
            // entirely when no data item was produced.
            BinarySerializer tableSerializer = new BinarySerializer();
            serializeV2StartTable(tableSerializer);
            serializeV2BasicTableData(tableSerializer, forLogging);

            serializeV2Data(tableSerializer, PropertyNumber.RES_Name.ordinal(), getRES_Name(), "", forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RES_ShortId.ordinal(), getRES_ShortId(), "", forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RES_ExternalId.ordinal(), getRES_ExternalId(), "", forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RES_ExternalSupplierId.ordinal(), getRES_ExternalSupplierId(), 0, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RES_Active.ordinal(), getRES_Active(), true, forLogging);
            serializeV2Data(tableSerializer, PropertyNumber.RES_Driver.ordinal(), getRES_Driver(), true, forLogging);

            // Changes gathered by registerChange come after the fixed properties and before the
            // table is closed.
            serializeChanges(tableSerializer, serializeMethod);
            serializeV2EndTable(tableSerializer);

            if (tableSerializer.getDataItemsSerialized() > 0) {
                serializer.writeData(tableSerializer);
            }
        }
    }

    public void setRES_Active(boolean active) {
        if (_RES_Active != active) {
            registerChange(PropertyNumber.RES_Active.ordinal(), active);
            _RES_Active = active;
            setDataChanged(true);
        }
    }

    public void setRES_Driver(boolean isDriver) {
        if (_RES_Driver != isDriver) {
            registerChange(PropertyNumber.RES_Driver.ordinal(), isDriver);
            _RES_Driver = isDriver;
            setDataChanged(true);
        }
    }

    public void setRES_ExternalId(String externalId) {
        // A null current value always counts as a change. The comparison is exact, so a difference
        // only in case is also a change.
        if ((_RES_ExternalId == null) || (!_RES_ExternalId.equals(externalId))) {
            registerChange(PropertyNumber.RES_ExternalId.ordinal(), externalId);
            _RES_ExternalId = externalId;
            setDataChanged(true);
        }
    }

    public void setRES_ExternalSupplierId(int externalSupplierId) {
        if (_RES_ExternalSupplierId != externalSupplierId) {
            registerChange(PropertyNumber.RES_ExternalSupplierId.ordinal(), externalSupplierId);
            _RES_ExternalSupplierId = externalSupplierId;
            setDataChanged(true);
        }
    }

    public void setRES_Id(int RES_Id) {
        setXXX_Id(RES_Id);
    }

    public void setRES_Name(String name) {
        if ((_RES_Name == null) || (!_RES_Name.equals(name))) {
            registerChange(PropertyNumber.RES_Name.ordinal(), name);
            _RES_Name = name;
            setDataChanged(true);
        }
    }

    public void setRES_ShortId(String shortId) {
        if ((_RES_ShortId == null) || (!_RES_ShortId
                .equals(shortId))) {
            registerChange(PropertyNumber.RES_ShortId.ordinal(), shortId);
            _RES_ShortId = shortId;
            setDataChanged(true);
        }
    }

    /**
     * Each known number routes to its setter, so received values go through the same change
     * tracking. Numbers 0, 6 and 7 match no case, and anything from 9 up fails the length check.
     * Integer and Boolean values must be non-null because they are unboxed.
     */
    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case RES_Name:
                    setRES_Name((String) value);
                    break;

                case RES_ShortId:
                    setRES_ShortId((String) value);
                    break;

                case RES_ExternalId:
                    setRES_ExternalId((String) value);
                    break;

                case RES_ExternalSupplierId:
                    setRES_ExternalSupplierId((Integer) value);
                    break;

                case RES_Active:
                    setRES_Active((Boolean) value);
                    break;

                case RES_Driver:
                    setRES_Driver((Boolean) value);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // A name of "Van 1" with short id "VAN 1" gives "Van 1", and an empty short id gives the
        // name alone. A name of "Bob" with short id "B7" gives "Bob (B7)". A null name makes
        // equalsIgnoreCase throw.
        String retVal = "";

        if (getRES_Name().equalsIgnoreCase(getRES_ShortId())) {
            retVal = getRES_Name();
        } else if (TextUtils.isEmpty(getRES_ShortId())) {
            retVal = getRES_Name();
        } else {
            retVal = getRES_Name() + " (" + getRES_ShortId() + ")";
        }

        return retVal;
    }

    /**
     * Satisfies IResource by returning the same id as getRES_Id.
     */
    @Override
    public int getId() {
        return getRES_Id();
    }
}
