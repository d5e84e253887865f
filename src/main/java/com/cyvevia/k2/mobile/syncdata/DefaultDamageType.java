/*
 * Holds one synchronised default-damage-type row: name, description, external id, order, and
 * several boolean flags for activity, default choice, forced comment, event or picture, and
 * availability in two kinds of client. Its id lives in the base class's _XXX_Id. Fields start at
 * fixed initial values. Setters register only real changes. serializeV2 writes every property into
 * a nested BinarySerializer, and deserializeV2 sends each received property number back through
 * the matching setter.
 */
package com.cyvevia.k2.mobile.syncdata;

public class DefaultDamageType extends SyncBase {
    /**
     * None holds 0, so DDT_Name is 1 and DDT_AvailableInTerminalApp is 12, with DDT_Id at 6.
     * Inserting or reordering constants renumbers the later properties for both serialize and
     * deserialize.
     */
    private enum PropertyNumber
    {
        None,
        DDT_Name,
        DDT_Descr,
        DDT_ExternalId,
        DDT_Order,
        DDT_Active,
        DDT_Id,
        DDT_ForceComment,
        DDT_Default,
        DDT_ForceEvent,
        DDT_ForcePicture,
        DDT_AvailableInMobileDevice,
        DDT_AvailableInTerminalApp
    }

    /**
     * These initializers fix the starting state: Active and both Available flags are true, the
     * other flags false, strings empty and order 0. A setter call that repeats one of these values
     * registers nothing.
     */
    protected boolean _DDT_Active = true;
    protected boolean _DDT_Default = false;
    protected String _DDT_Descr = "";
    protected String _DDT_ExternalId = "";
    protected int _DDT_Order = 0;
    protected String _DDT_Name = "";
    protected boolean _DDT_ForceComment = false;
    protected boolean _DDT_ForceEvent = false;
    protected boolean _DDT_ForcePicture = false;
    protected boolean _DDT_AvailableInMobileDevice = true;
    protected boolean _DDT_AvailableInTerminalApp = true;

    public boolean getDDT_Active() {
        return this._DDT_Active;
    }

    public boolean getDDT_Default() {
        return this._DDT_Default;
    }

    public String getDDT_Descr() {
        return this._DDT_Descr;
    }

    public String getDDT_ExternalId() {
        return this._DDT_ExternalId;
    }

    /**
     * Returns the id held in the base class; setDDT_Id writes it through setXXX_Id.
     */
    public int getDDT_Id() {
        return this._XXX_Id;
    }

    public String getDDT_Name() {
        return this._DDT_Name;
    }

    public int getDDT_Order() {
        return this._DDT_Order;
    }

    public boolean getDDT_ForceComment() {
        return this._DDT_ForceComment;
    }

    public boolean getDDT_ForceEvent() {
        return this._DDT_ForceEvent;
    }

    public boolean getDDT_ForcePicture() {
        return this._DDT_ForcePicture;
    }

    public boolean getDDT_AvailableInMobileDevice() {
        return this._DDT_AvailableInMobileDevice;
    }

    public boolean getDDT_AvailableInTerminalApp() {
        return this._DDT_AvailableInTerminalApp;
    }

    @Override
    public SyncBase.Table getTable() {
        return Table.DefaultDamageType;
    }

    public void serializeV2(BinarySerializer serializer, SyncBase.SerializeMethod method, boolean forInitialSync) {
        // The steps run in a fixed order: open the table, write basic table data, write eleven
        // properties, append pending changes, then close. The finished block goes into the
        // caller's serializer only if at least one item was written.
        if (hasChanges(method, forInitialSync)) {
            BinarySerializer serializerTable = new BinarySerializer();
            serializeV2StartTable(serializerTable);

            serializeV2BasicTableData(serializerTable, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_Name.ordinal(), getDDT_Name(), "", forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_Descr.ordinal(), getDDT_Descr(), "", forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_ExternalId.ordinal(), getDDT_ExternalId(), "", forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_Order.ordinal(), getDDT_Order(), 0, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_Active.ordinal(), getDDT_Active(), true, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_ForceComment.ordinal(), getDDT_ForceComment(), false, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_Default.ordinal(), getDDT_Default(), false, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_ForceEvent.ordinal(), getDDT_ForceEvent(), false, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_ForcePicture.ordinal(), getDDT_ForcePicture(), false, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_AvailableInMobileDevice.ordinal(), getDDT_AvailableInMobileDevice(), false, forInitialSync);
            serializeV2Data(serializerTable, PropertyNumber.DDT_AvailableInTerminalApp.ordinal(), getDDT_AvailableInTerminalApp(), false, forInitialSync);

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
        // Numbers at or past the enum size are skipped, and None has no case. Each case casts the
        // received object, so a value of the wrong boxed type, such as a String sent for
        // DDT_Order, throws ClassCastException.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case DDT_Name:
                    setDDT_Name((String) value);
                    break;
                case DDT_Descr:
                    setDDT_Descr((String) value);
                    break;
                case DDT_ExternalId:
                    setDDT_ExternalId((String) value);
                    break;
                case DDT_Order:
                    setDDT_Order((int) value);
                    break;
                case DDT_Active:
                    setDDT_Active((boolean) value);
                    break;
                case DDT_Default:
                    setDDT_Default((boolean) value);
                    break;

                case DDT_Id:
                    setDDT_Id((int) value);
                    break;
                case DDT_ForceComment:
                    setDDT_ForceComment((boolean) value);
                    break;
                case DDT_ForceEvent:
                    setDDT_ForceEvent((boolean) value);
                    break;
                case DDT_ForcePicture:
                    setDDT_ForcePicture((boolean) value);
                    break;
                case DDT_AvailableInMobileDevice:
                    setDDT_AvailableInMobileDevice((boolean) value);
                    break;
                case DDT_AvailableInTerminalApp:
                    setDDT_AvailableInTerminalApp((boolean) value);
                    break;
            }
        }
    }

    public void setDDT_Active(boolean active) {
        // Because the field starts true, calling setDDT_Active(true) on a new row registers
        // nothing, while setDDT_Active(false) registers property 5 and marks the row changed.
        if (this._DDT_Active != active) {
            registerChange(PropertyNumber.DDT_Active.ordinal(), active);
            this._DDT_Active = active;
            setDataChanged(true);
        }
    }

    public void setDDT_Default(boolean defaultValue) {
        if (this._DDT_Default != defaultValue) {
            registerChange(PropertyNumber.DDT_Default.ordinal(), defaultValue);
            this._DDT_Default = defaultValue;
            setDataChanged(true);
        }
    }

    public void setDDT_Descr(String description) {
        // The string starts as "", so setting "" does nothing and setting "Scratch" registers a
        // change. If the field has been set to null, any later call registers a change, including
        // another null.
        if (this._DDT_Descr == null || !this._DDT_Descr.equals(description)) {
            registerChange(PropertyNumber.DDT_Descr.ordinal(), description);
            this._DDT_Descr = description;
            setDataChanged(true);
        }
    }

    public void setDDT_ExternalId(String externalId) {
        // Follows the same rule as the other string setters: equals decides, and a null current
        // value always counts as a change.
        if (this._DDT_ExternalId == null || !this._DDT_ExternalId.equals(externalId)) {
            registerChange(PropertyNumber.DDT_ExternalId.ordinal(), externalId);
            this._DDT_ExternalId = externalId;
            setDataChanged(true);
        }
    }

    public void setDDT_Id(int id) {
        // Delegates to the base class, which owns the id and any change tracking for it.
        setXXX_Id(id);
    }

    public void setDDT_Name(String name) {
        // A new row starts with the name "", so the first non-empty name always registers a
        // change, and setting "" again registers nothing.
        if (this._DDT_Name == null || !this._DDT_Name.equals(name)) {
            registerChange(PropertyNumber.DDT_Name.ordinal(), name);
            this._DDT_Name = name;
            setDataChanged(true);
        }
    }

    public void setDDT_Order(int order) {
        // Only a different order value, for example 3 over 0, calls registerChange and sets the
        // changed flag.
        if (this._DDT_Order != order) {
            registerChange(PropertyNumber.DDT_Order.ordinal(), order);
            this._DDT_Order = order;
            setDataChanged(true);
        }
    }

    public void setDDT_ForceEvent(boolean forceEvent) {
        if (this._DDT_ForceEvent != forceEvent) {
            registerChange(PropertyNumber.DDT_ForceEvent.ordinal(), forceEvent);
            this._DDT_ForceEvent = forceEvent;
            setDataChanged(true);
        }
    }

    public void setDDT_ForcePicture(boolean forcePicture) {
        if (this._DDT_ForcePicture != forcePicture) {
            registerChange(PropertyNumber.DDT_ForcePicture.ordinal(), forcePicture);
            this._DDT_ForcePicture = forcePicture;
            setDataChanged(true);
        }
    }

    public void setDDT_AvailableInMobileDevice(boolean availableInMobileDevice) {
        // Starts true, so only a switch to false on a new row is recorded as a change.
        if (this._DDT_AvailableInMobileDevice != availableInMobileDevice) {
            registerChange(PropertyNumber.DDT_AvailableInMobileDevice.ordinal(), availableInMobileDevice);
            this._DDT_AvailableInMobileDevice = availableInMobileDevice;
            setDataChanged(true);
        }
    }

    public void setDDT_AvailableInTerminalApp(boolean availableInTerminalApp) {
        // Starts true as well; the change is registered before the field is overwritten, and
        // setDataChanged runs last.
        if (this._DDT_AvailableInTerminalApp != availableInTerminalApp) {
            registerChange(PropertyNumber.DDT_AvailableInTerminalApp.ordinal(), availableInTerminalApp);
            this._DDT_AvailableInTerminalApp = availableInTerminalApp;
            setDataChanged(true);
        }
    }

    public void setDDT_ForceComment(boolean forceComment) {
        // Starts false, so only setting true on a new row creates a change entry.
        if (this._DDT_ForceComment != forceComment) {
            registerChange(PropertyNumber.DDT_ForceComment.ordinal(), forceComment);
            this._DDT_ForceComment = forceComment;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        // Returns the name; this is "" on a new row, and null if null was set.
        return _DDT_Name;
    }
}
