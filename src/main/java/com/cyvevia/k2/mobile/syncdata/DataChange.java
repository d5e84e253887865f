/*
 * Records one property change as the object it belongs to, its table, its property number and the
 * new value, plus a flag saying whether a serialization attempt has been made for it.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DataChange {
    private SyncBase _dataObject;
    private int _propertyNumber;
    /**
     * Starts false because the constructor never sets it, and changes only through
     * setSerializeAttemptMade.
     */
    private boolean _serializeAttemptMade;
    private SyncBase.Table _table;
    private Object _value;

    /**
     * Stores the arguments as given; the serialize-attempt flag is left false.
     */
    public DataChange(SyncBase dataObject, SyncBase.Table table, int propertyNumber, Object value) {
        this._table = table;
        this._propertyNumber = propertyNumber;
        this._value = value;
        this._dataObject = dataObject;
    }

    public SyncBase getDataObject() {
        return this._dataObject;
    }

    public int getPropertyNumber() {
        return this._propertyNumber;
    }

    public SyncBase.Table getTable() {
        return this._table;
    }

    public Object getValue() {
        return this._value;
    }

    public void setDataObject(SyncBase dataObject) {
        this._dataObject = dataObject;
    }

    public void setPropertyNumber(int propertyNumber) {
        this._propertyNumber = propertyNumber;
    }

    public void setSerializeAttemptMade(boolean serializeAttemptMade) {
        this._serializeAttemptMade = serializeAttemptMade;
    }

    public boolean wasSerializeAttemptMade() {
        return this._serializeAttemptMade;
    }

    public void setTable(SyncBase.Table table) {
        this._table = table;
    }

    public void setValue(Object value) {
        this._value = value;
    }
}
