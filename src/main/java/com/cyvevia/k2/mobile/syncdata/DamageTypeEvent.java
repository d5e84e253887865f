/*
 * Holds one synchronised row that links a DTE_DAT_Id to a DTE_DAE_Id, with its own id stored in
 * the base class's _XXX_Id. Setters register changes only for differing values. serializeV2 and
 * deserializeV2 translate between those setters and getters and the numbered property stream,
 * using the PropertyNumber ordinals in both directions.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DamageTypeEvent extends SyncBase {
    /**
     * The wire numbering comes from ordinal order: None 0, DTE_Id 1, DTE_DAT_Id 2, DTE_DAE_Id 3.
     * Moving a constant changes the number for every property after it.
     */
    private enum PropertyNumber
    {
        None,
        DTE_Id,
        DTE_DAT_Id,
        DTE_DAE_Id
    }

    protected int _DTE_DAE_Id;
    protected int _DTE_DAT_Id;
    protected int _DTE_Id;

    public int getDTE_Id() {
        // Returns the base class id, which setDTE_Id updates through setXXX_Id.
        return _XXX_Id;
    }

    public int getDTE_DAT_Id() {
        return _DTE_DAT_Id;
    }

    public int getDTE_DAE_Id() {
        return _DTE_DAE_Id;
    }

    @Override
    public SyncBase.Table getTable() {
        return Table.DamageTypeEvent;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean forInitialSync) {
        if (hasChanges(method, forInitialSync)) {
            // A fresh serializer collects this row so that it can be dropped when
            // getDataItemsSerialized() reports zero items.
            BinarySerializer serializerTable = new BinarySerializer();
            serializeV2StartTable(serializerTable);

            serializeV2BasicTableData(serializerTable, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DTE_Id.ordinal(), getDTE_Id(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DTE_DAT_Id.ordinal(), getDTE_DAT_Id(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DTE_DAE_Id.ordinal(), getDTE_DAE_Id(), 0, forInitialSync);

            serializeChanges(serializerTable, method);

            serializeV2EndTable(serializerTable);

            if (serializerTable.getDataItemsSerialized() > 0) {
                serializer.writeData(serializerTable);
            }
        }
    }

    @Override
    public void adjustTimes(long ticks) {

    }

    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        // Out-of-range numbers and None are ignored; a received value that is not an Integer fails
        // the int cast with ClassCastException.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case DTE_Id:
                    setDTE_Id((int) value);
                    break;
                case DTE_DAT_Id:
                    setDTE_DAT_Id((int) value);
                    break;
                case DTE_DAE_Id:
                    setDTE_DAE_Id((int) value);
                    break;
            }
        }
    }

    public void setDTE_Id(int value) {
        setXXX_Id(value);
    }

    public void setDTE_DAT_Id(int value) {
        // An unchanged value, for example 7 set over 7, registers nothing and does not set the
        // changed flag.
        if (_DTE_DAT_Id != value) {
            registerChange(PropertyNumber.DTE_DAT_Id.ordinal(), value);
            _DTE_DAT_Id = value;
            setDataChanged(true);
        }
    }

    public void setDTE_DAE_Id(int value) {
        if (_DTE_DAE_Id != value) {
            registerChange(PropertyNumber.DTE_DAE_Id.ordinal(), value);
            _DTE_DAE_Id = value;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        // Id 12 is shown as "12".
        return Integer.toString(getDTE_Id());
    }
}
