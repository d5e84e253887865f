/*
 * Holds one synchronised damage-reason row with a name, description, order and active flag, while
 * its id is kept in the base class's _XXX_Id. Each setter registers a change only when the value
 * actually differs. serializeV2 emits the row's properties plus pending changes into a nested
 * BinarySerializer. deserializeV2 feeds received property numbers back through the same setters,
 * so incoming values are tracked as changes too.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DamageReason extends SyncBase {
    /**
     * None fills ordinal 0, so the properties are numbered 1 (DAR_Id) to 5 (DAR_Active); these
     * numbers are shared by serializeV2, deserializeV2 and registerChange.
     */
    private enum PropertyNumber
    {
        None,
        DAR_Id,
        DAR_Name,
        DAR_Descr,
        DAR_Order,
        DAR_Active
    }

    /**
     * None of these fields has an initializer, so strings start null and the rest start at false
     * or 0; the first name or description set therefore always registers a change.
     */
    protected boolean _DAR_Active;
    protected String _DAR_Descr;
    protected int _DAR_Id;
    protected String _DAR_Name;
    protected int _DAR_Order;

    public int getDAR_Id() {
        // Returns the id held in the base class, which setDAR_Id writes through setXXX_Id.
        return _XXX_Id;
    }

    public String getDAR_Name() {
        return _DAR_Name;
    }

    public String getDAR_Descr() {
        return _DAR_Descr;
    }

    public int getDAR_Order() {
        return _DAR_Order;
    }

    public boolean getDAR_Active() {
        return _DAR_Active;
    }

    @Override
    public SyncBase.Table getTable() {
        return Table.DamageReason;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod method, boolean forInitialSync) {
        // Writing order is start-table, basic table data, the four properties, pending changes,
        // end-table; the outer serializer receives the block only if some item was actually
        // written.
        if (hasChanges(method, forInitialSync)) {
            BinarySerializer serializerTable = new BinarySerializer();
            serializeV2StartTable(serializerTable);

            serializeV2BasicTableData(serializerTable, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DAR_Name.ordinal(), getDAR_Name(), "", forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DAR_Descr.ordinal(), getDAR_Descr(), "", forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DAR_Order.ordinal(), getDAR_Order(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DAR_Active.ordinal(), getDAR_Active(), false, forInitialSync);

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
        // Property numbers at or beyond the enum size are skipped, and None matches no case; each
        // cast throws ClassCastException if the received object has a different boxed type.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case DAR_Name:
                    setDAR_Name((String) value);
                    break;
                case DAR_Descr:
                    setDAR_Descr((String) value);
                    break;
                case DAR_Order:
                    setDAR_Order((int) value);
                    break;
                case DAR_Active:
                    setDAR_Active((boolean) value);
                    break;

                case DAR_Id:
                    setDAR_Id((int) value);
                    break;
            }
        }
    }

    public void setDAR_Id(int value) {
        setXXX_Id(value);
    }

    public void setDAR_Name(String value) {
        // A null current value always counts as a change, even when null is set again; a non-null
        // current value compared with null also counts. Setting "Dent" over "Dent" does nothing.
        if (_DAR_Name == null || !_DAR_Name.equals(value)) {
            registerChange(PropertyNumber.DAR_Name.ordinal(), value);
            _DAR_Name = value;
            setDataChanged(true);
        }
    }

    public void setDAR_Descr(String value) {
        if (_DAR_Descr == null || !_DAR_Descr.equals(value)) {
            registerChange(PropertyNumber.DAR_Descr.ordinal(), value);
            _DAR_Descr = value;
            setDataChanged(true);
        }
    }

    public void setDAR_Order(int value) {
        // Primitive comparison: only an actual change in the value calls registerChange and marks
        // the row changed.
        if (_DAR_Order != value) {
            registerChange(PropertyNumber.DAR_Order.ordinal(), value);
            _DAR_Order = value;
            setDataChanged(true);
        }
    }

    public void setDAR_Active(boolean value) {
        if (_DAR_Active != value) {
            registerChange(PropertyNumber.DAR_Active.ordinal(), value);
            _DAR_Active = value;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        // Returns the name, which is null until a name has been set.
        return _DAR_Name;
    }
}
