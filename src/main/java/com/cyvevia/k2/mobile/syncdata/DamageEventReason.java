/*
 * Holds one synchronised row that pairs a DER_DAE_Id with a DER_DAR_Id, while the row's own id
 * lives in the base class's _XXX_Id. Setters record real changes through registerChange and
 * setDataChanged. serializeV2 writes the row into a nested BinarySerializer, and deserializeV2
 * routes incoming property numbers back to those same setters, so both directions depend on the
 * PropertyNumber ordinals.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DamageEventReason extends SyncBase {
    /**
     * Ordinals are the property numbers used on the wire: None takes 0, so DER_Id is 1, DER_DAE_Id
     * is 2 and DER_DAR_Id is 3. Reordering or inserting constants shifts what serializeV2 writes
     * and what deserializeV2 reads.
     */
    private enum PropertyNumber
    {
        None,
        DER_Id,
        DER_DAE_Id,
        DER_DAR_Id
    }

    protected int _DER_DAE_Id;
    protected int _DER_DAR_Id;
    protected int _DER_Id;

    /**
     * Returns the base class's _XXX_Id, which setDER_Id fills through setXXX_Id.
     */
    public int getDER_Id() {
        return _XXX_Id;
    }

    public int getDER_DAE_Id() {
        return _DER_DAE_Id;
    }

    public int getDER_DAR_Id() {
        return _DER_DAR_Id;
    }

    @Override
    public SyncBase.Table getTable() {
        return Table.DamageEventReason;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean forInitialSync) {
        if (hasChanges(method, forInitialSync)) {
            // The row is built in its own serializer and copied into the caller's one only when at
            // least one item was written, so a row with nothing to send adds nothing.
            BinarySerializer serializerTable = new BinarySerializer();
            serializeV2StartTable(serializerTable);

            serializeV2BasicTableData(serializerTable, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DER_Id.ordinal(), getDER_Id(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DER_DAE_Id.ordinal(), getDER_DAE_Id(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DER_DAR_Id.ordinal(), getDER_DAR_Id(), 0, forInitialSync);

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
        // Numbers at or beyond the enum size are ignored, and None (0) matches no case; a value of
        // another boxed type makes the cast throw ClassCastException.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case DER_Id:
                    setDER_Id((int) value);
                    break;
                case DER_DAR_Id:
                    setDER_DAR_Id((int) value);
                    break;
                case DER_DAE_Id:
                    setDER_DAE_Id((int) value);
                    break;
            }
        }
    }

    public void setDER_Id(int value) {
        setXXX_Id(value);
    }

    public void setDER_DAR_Id(int value) {
        // Only a differing value is recorded: setting 5 over 5 registers nothing and leaves the
        // changed flag as it was.
        if (_DER_DAR_Id != value) {
            registerChange(PropertyNumber.DER_DAR_Id.ordinal(), value);
            _DER_DAR_Id = value;
            setDataChanged(true);
        }
    }

    public void setDER_DAE_Id(int value) {
        if (_DER_DAE_Id != value) {
            registerChange(PropertyNumber.DER_DAE_Id.ordinal(), value);
            _DER_DAE_Id = value;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        // Shows the id as a decimal string, so id 42 gives "42".
        return Integer.toString(getDER_Id());
    }
}
