/*
 * Holds one status-type row for sync: a set of boolean flags, four strings, an order number and
 * the inherited id, with change tracking through SyncBase. Each setter compares the new value with
 * the field and acts only when it differs: it registers the change under the property's enum
 * ordinal, stores the value and marks the row changed. serializeV2 writes every property under
 * that same ordinal into a row serializer. deserializeV2 maps an incoming ordinal back to its
 * setter, so the PropertyNumber order is the numbering both directions depend on.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DefaultStatusType extends SyncBase {
    protected boolean _DST_Accepted;
    protected boolean _DST_Arrived;
    protected boolean _DST_Changes;
    protected boolean _DST_ChangesCustomerAgrees;
    protected String _DST_Code;
    protected boolean _DST_Completed;
    protected boolean _DST_Delivery;
    protected String _DST_Descr;
    protected String _DST_ExternalId;
    protected boolean _DST_MessageRequired;
    protected String _DST_Name;
    protected boolean _DST_NewOrder;
    protected int _DST_Order;
    protected boolean _DST_Pickup;
    protected boolean _DST_Pod;
    protected boolean _DST_QueryEnabled;
    protected boolean _DST_Rejected;
    protected boolean _DST_UserOption;

    /**
     * The ordinals are the item codes: None is 0, DST_Arrived 1, and so on through DST_Order 17
     * and DST_QueryEnabled 18. The enum order fixes the codes, not the field order or the write
     * order in serializeV2. Inserting or reordering a constant shifts every later code, so
     * serialized rows and deserializeV2 would no longer agree with anything still using the old
     * numbering.
     */
    private enum PropertyNumber {
        /**
         * None takes code 0 so that no property uses it, and deserializeV2 has no case for it, so
         * an item with code 0 is ignored.
         */
        None,
        DST_Arrived,
        DST_Accepted,
        DST_Rejected,
        DST_Pickup,
        DST_Delivery,
        DST_Completed,
        DST_NewOrder,
        DST_UserOption,
        DST_MessageRequired,
        DST_Changes,
        DST_ChangesCustomerAgrees,
        DST_Pod,
        DST_Code,
        DST_Name,
        DST_Descr,
        DST_ExternalId,
        DST_Order,
        DST_QueryEnabled
    }

    /**
     * Sets the starting values that differ from Java defaults: QueryEnabled is true and the four
     * strings are empty rather than null. These match the defaults serializeV2 passes for the same
     * properties. The fields are assigned directly rather than through setters, so construction
     * registers no changes.
     */
    public DefaultStatusType() {
        this._DST_QueryEnabled = true;
        this._DST_Code = "";
        this._DST_Name = "";
        this._DST_Descr = "";
        this._DST_ExternalId = "";
    }

    /**
     * Empty because this row has no date or time fields to shift.
     */
    public void adjustTimes(long millisecondsToAdd) {
    }

    public boolean getDST_QueryEnabled() {
        return this._DST_QueryEnabled;
    }

    public boolean getDST_Accepted() {
        return this._DST_Accepted;
    }

    public boolean getDST_Arrived() {
        return this._DST_Arrived;
    }

    public boolean getDST_Changes() {
        return this._DST_Changes;
    }

    public boolean getDST_ChangesCustomerAgrees() {
        return this._DST_ChangesCustomerAgrees;
    }

    public String getDST_Code() {
        return this._DST_Code;
    }

    public boolean getDST_Completed() {
        return this._DST_Completed;
    }

    public boolean getDST_Delivery() {
        return this._DST_Delivery;
    }

    public String getDST_Descr() {
        return this._DST_Descr;
    }

    public String getDST_ExternalId() {
        return this._DST_ExternalId;
    }

    /**
     * The id is kept in the inherited _XXX_Id field and has no PropertyNumber. It is therefore
     * neither among the properties serializeV2 writes one by one nor handled by deserializeV2.
     */
    public int getDST_Id() {
        return this._XXX_Id;
    }

    public boolean getDST_MessageRequired() {
        return this._DST_MessageRequired;
    }

    public String getDST_Name() {
        return this._DST_Name;
    }

    public boolean getDST_NewOrder() {
        return this._DST_NewOrder;
    }

    public int getDST_Order() {
        return this._DST_Order;
    }

    public boolean getDST_Pickup() {
        return this._DST_Pickup;
    }

    public boolean getDST_Pod() {
        return this._DST_Pod;
    }

    public boolean getDST_Rejected() {
        return this._DST_Rejected;
    }

    public boolean getDST_UserOption() {
        return this._DST_UserOption;
    }

    public Table getTable() {
        return Table.DefaultStatusType;
    }

    /**
     * Builds the row in its own BinarySerializer and appends it to binSer only when hasChanges
     * passes and at least one data item was written, so a row with nothing to send adds nothing to
     * the output. The steps run in a fixed sequence: the start marker, the basic table data, each
     * property with its ordinal, current value and default, then the registered changes and the
     * end marker.
     */
    public void serializeV2(BinarySerializer binSer, SerializeMethod serializeData, boolean anyData) {
        if (hasChanges(serializeData, anyData)) {
            BinarySerializer rowSerializer = new BinarySerializer();
            serializeV2StartTable(rowSerializer);
            serializeV2BasicTableData(rowSerializer, anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Arrived.ordinal(), Boolean.valueOf(getDST_Arrived()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Accepted.ordinal(), Boolean.valueOf(getDST_Accepted()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Rejected.ordinal(), Boolean.valueOf(getDST_Rejected()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Pickup.ordinal(), Boolean.valueOf(getDST_Pickup()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Delivery.ordinal(), Boolean.valueOf(getDST_Delivery()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Completed.ordinal(), Boolean.valueOf(getDST_Completed()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_NewOrder.ordinal(), Boolean.valueOf(getDST_NewOrder()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_UserOption.ordinal(), Boolean.valueOf(getDST_UserOption()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_MessageRequired.ordinal(), Boolean.valueOf(getDST_MessageRequired()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Changes.ordinal(), Boolean.valueOf(getDST_Changes()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_ChangesCustomerAgrees.ordinal(), Boolean.valueOf(getDST_ChangesCustomerAgrees()), Boolean.valueOf(false), anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Pod.ordinal(), Boolean.valueOf(getDST_Pod()), Boolean.valueOf(false), anyData);
            // QueryEnabled is the only flag given true as its default, in step with the
            // constructor. The default passed for each property is kept equal to that property's
            // starting value.
            serializeV2Data(rowSerializer, PropertyNumber.DST_QueryEnabled.ordinal(), Boolean.valueOf(getDST_QueryEnabled()), Boolean.valueOf(true), anyData);
            // The strings are written after QueryEnabled even though the enum lists them before
            // it. deserializeV2 identifies each value by the ordinal passed with it, not by its
            // position in the stream.
            serializeV2Data(rowSerializer, PropertyNumber.DST_Code.ordinal(), getDST_Code(), "", anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Name.ordinal(), getDST_Name(), "", anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Descr.ordinal(), getDST_Descr(), "", anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_ExternalId.ordinal(), getDST_ExternalId(), "", anyData);
            serializeV2Data(rowSerializer, PropertyNumber.DST_Order.ordinal(), Integer.valueOf(getDST_Order()), Integer.valueOf(0), anyData);
            serializeChanges(rowSerializer, serializeData);
            serializeV2EndTable(rowSerializer);
            if (rowSerializer.getDataItemsSerialized() > 0) {
                binSer.writeData(rowSerializer);
            }
        }
    }

    /**
     * Every setter follows the same pattern. An equal value is a no-op, so repeated writes, or a
     * deserialized value matching the current one, register nothing and leave the changed flag
     * alone. Otherwise registerChange receives the ordinal and the new value before the field is
     * overwritten, and setDataChanged(true) then flags the row.
     */
    public void setDST_QueryEnabled(boolean value) {
        if (this._DST_QueryEnabled != value) {
            registerChange(PropertyNumber.DST_QueryEnabled.ordinal(), value);
            this._DST_QueryEnabled = value;
            setDataChanged(true);
        }
    }

    public void setDST_Accepted(boolean value) {
        if (this._DST_Accepted != value) {
            registerChange(PropertyNumber.DST_Accepted.ordinal(), value);
            this._DST_Accepted = value;
            setDataChanged(true);
        }
    }

    public void setDST_Arrived(boolean value) {
        if (this._DST_Arrived != value) {
            registerChange(PropertyNumber.DST_Arrived.ordinal(), value);
            this._DST_Arrived = value;
            setDataChanged(true);
        }
    }

    public void setDST_Changes(boolean value) {
        if (this._DST_Changes != value) {
            registerChange(PropertyNumber.DST_Changes.ordinal(), value);
            this._DST_Changes = value;
            setDataChanged(true);
        }
    }

    public void setDST_ChangesCustomerAgrees(boolean value) {
        if (this._DST_ChangesCustomerAgrees != value) {
            registerChange(PropertyNumber.DST_ChangesCustomerAgrees.ordinal(), value);
            this._DST_ChangesCustomerAgrees = value;
            setDataChanged(true);
        }
    }

    /**
     * Strings compare with equals. A null current value always counts as a change, and a null
     * argument against a non-null field also counts, since equals(null) is false. Setting null and
     * then null again registers twice, because the null field makes the first test true each time.
     */
    public void setDST_Code(String value) {
        if (this._DST_Code == null || !this._DST_Code.equals(value)) {
            registerChange(PropertyNumber.DST_Code.ordinal(), value);
            this._DST_Code = value;
            setDataChanged(true);
        }
    }

    public void setDST_Completed(boolean value) {
        if (this._DST_Completed != value) {
            registerChange(PropertyNumber.DST_Completed.ordinal(), value);
            this._DST_Completed = value;
            setDataChanged(true);
        }
    }

    public void setDST_Delivery(boolean value) {
        if (this._DST_Delivery != value) {
            registerChange(PropertyNumber.DST_Delivery.ordinal(), value);
            this._DST_Delivery = value;
            setDataChanged(true);
        }
    }

    public void setDST_Descr(String value) {
        if (this._DST_Descr == null || !this._DST_Descr.equals(value)) {
            registerChange(PropertyNumber.DST_Descr.ordinal(), value);
            this._DST_Descr = value;
            setDataChanged(true);
        }
    }

    public void setDST_ExternalId(String value) {
        if (this._DST_ExternalId == null || !this._DST_ExternalId.equals(value)) {
            registerChange(PropertyNumber.DST_ExternalId.ordinal(), value);
            this._DST_ExternalId = value;
            setDataChanged(true);
        }
    }

    /**
     * Goes straight to setXXX_Id, without the equality test or registerChange that the other
     * setters use.
     */
    public void setDST_Id(int value) {
        setXXX_Id(value);
    }

    public void setDST_MessageRequired(boolean value) {
        if (this._DST_MessageRequired != value) {
            registerChange(PropertyNumber.DST_MessageRequired.ordinal(), value);
            this._DST_MessageRequired = value;
            setDataChanged(true);
        }
    }

    public void setDST_Name(String value) {
        if (this._DST_Name == null || !this._DST_Name.equals(value)) {
            registerChange(PropertyNumber.DST_Name.ordinal(), value);
            this._DST_Name = value;
            setDataChanged(true);
        }
    }

    public void setDST_NewOrder(boolean value) {
        if (this._DST_NewOrder != value) {
            registerChange(PropertyNumber.DST_NewOrder.ordinal(), value);
            this._DST_NewOrder = value;
            setDataChanged(true);
        }
    }

    /**
     * Example: with _DST_Order at 0, setDST_Order(3) registers 3 under code 17 and marks the row
     * changed. A second setDST_Order(3) then does nothing.
     */
    public void setDST_Order(int value) {
        if (this._DST_Order != value) {
            registerChange(PropertyNumber.DST_Order.ordinal(), value);
            this._DST_Order = value;
            setDataChanged(true);
        }
    }

    public void setDST_Pickup(boolean value) {
        if (this._DST_Pickup != value) {
            registerChange(PropertyNumber.DST_Pickup.ordinal(), value);
            this._DST_Pickup = value;
            setDataChanged(true);
        }
    }

    public void setDST_Pod(boolean value) {
        if (this._DST_Pod != value) {
            registerChange(PropertyNumber.DST_Pod.ordinal(), value);
            this._DST_Pod = value;
            setDataChanged(true);
        }
    }

    public void setDST_Rejected(boolean value) {
        if (this._DST_Rejected != value) {
            registerChange(PropertyNumber.DST_Rejected.ordinal(), value);
            this._DST_Rejected = value;
            setDataChanged(true);
        }
    }

    public void setDST_UserOption(boolean value) {
        if (this._DST_UserOption != value) {
            registerChange(PropertyNumber.DST_UserOption.ordinal(), value);
            this._DST_UserOption = value;
            setDataChanged(true);
        }
    }

    /**
     * Routes an item code back to its setter, so incoming values go through the same equality
     * check and change registration as local edits. Codes of 19 or more fail the length check and
     * are ignored, as is 0. The data must be the boxed type for its property (Boolean, String or
     * Integer), and a null Boolean or Integer throws when it is unboxed for a primitive setter.
     */
    protected void deserializeV2(int itemCode, Object data) {
        if (itemCode < PropertyNumber.values().length) {

            switch (PropertyNumber.values()[itemCode]){
                case DST_Arrived:
                    setDST_Arrived((Boolean)data);
                    break;
                case DST_Accepted:
                    setDST_Accepted((Boolean)data);
                    break;
                case DST_Rejected:
                    setDST_Rejected((Boolean)data);
                    break;
                case DST_Pickup:
                    setDST_Pickup((Boolean)data);
                    break;
                case DST_Delivery:
                    setDST_Delivery((Boolean)data);
                    break;
                case DST_Completed:
                    setDST_Completed((Boolean)data);
                    break;
                case DST_NewOrder:
                    setDST_NewOrder((Boolean)data);
                    break;
                case DST_UserOption:
                    setDST_UserOption((Boolean)data);
                    break;
                case DST_MessageRequired:
                    setDST_MessageRequired((Boolean)data);
                    break;
                case DST_Changes:
                    setDST_Changes((Boolean)data);
                    break;
                case DST_ChangesCustomerAgrees:
                    setDST_ChangesCustomerAgrees((Boolean)data);
                    break;
                case DST_Pod:
                    setDST_Pod((Boolean)data);
                    break;
                case DST_QueryEnabled:
                    setDST_QueryEnabled((Boolean)data);
                    break;
                case DST_Code:
                    setDST_Code((String)data);
                    break;
                case DST_Name:
                    setDST_Name((String)data);
                    break;
                case DST_Descr:
                    setDST_Descr((String)data);
                    break;
                case DST_ExternalId:
                    setDST_ExternalId((String)data);
                    break;
                case DST_Order:
                    setDST_Order((Integer)data);
                    break;
            }
        }
    }
}
