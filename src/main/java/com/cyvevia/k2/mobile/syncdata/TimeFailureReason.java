/*
 * Holds one time-failure reason, made of an id, two flags, a name and a description, and syncs it
 * in the same binary property format as the other SyncBase records. Setters record a change under
 * the PropertyNumber ordinal only when the value differs, then flag the record changed, and
 * deserializeV2 routes incoming values through those setters. serializeV2 builds the table in a
 * scratch serializer and appends it only if it holds data items. Records sort by name, and
 * toString shows the name.
 */
package com.cyvevia.k2.mobile.syncdata;

public class TimeFailureReason extends SyncBase {
    /**
     * Unlike the explanation record, the id has its own constant, so TFR_Id is property 1 and
     * serializeV2 writes it in addition to serializeV2BasicTableData. Ordinals run from None=0 to
     * TFR_Description=5, and shifting constants renumbers the properties.
     */
    @SuppressWarnings("unused")
    private enum PropertyNumber {None, TFR_Id, TFR_AvailableInMobileDevice, TFR_Active, TFR_Name, TFR_Description}

    private boolean _TFR_AvailableInMobileDevice;
    private boolean _TFR_Active;
    /**
     * Name and description start as "" rather than null, so compareTo and toString work on a fresh
     * record; the setters still accept null.
     */
    private String _TFR_Name = "";
    private String _TFR_Description = "";

    /**
     * Left empty because this record has no date field to shift.
     */
    @Override
    public void adjustTimes(long timeDiffMillis) {
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive: "Zone" sorts before "alpha"
     * because 'Z' is 90 and 'a' is 97. The cast throws ClassCastException when another is a
     * different SyncBase subclass, and a null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(SyncBase another) {
        TimeFailureReason address = (TimeFailureReason) another;
        return _TFR_Name.compareTo(address._TFR_Name);
    }

    public int getTFR_Id() {
        // The id is kept in the inherited _XXX_Id, which setTFR_Id writes through setXXX_Id.
        return _XXX_Id;
    }

    public boolean getTFR_AvailableInMobileDevice() {
        return _TFR_AvailableInMobileDevice;
    }

    public boolean getTFR_Active() {
        return _TFR_Active;
    }

    public String getTFR_Name() {
        return _TFR_Name;
    }

    public String getTFR_Description() {
        return _TFR_Description;
    }

    @Override
    public Table getTable() {
        return Table.TimeFailureReason;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean updateSameOnly) {
        if (hasChanges(serializeMethod, updateSameOnly)) {
            BinarySerializer temp = new BinarySerializer();

            serializeV2StartTable(temp);
            serializeV2BasicTableData(temp, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFR_Id.ordinal(), getTFR_Id(), 0, updateSameOnly);
            // Flags pass false as their default; strings below pass "".
            serializeV2Data(temp, PropertyNumber.TFR_AvailableInMobileDevice.ordinal(), getTFR_AvailableInMobileDevice(), false, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFR_Active.ordinal(), getTFR_Active(), false, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFR_Name.ordinal(), getTFR_Name(), "", updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFR_Description.ordinal(), getTFR_Description(), "", updateSameOnly);
            serializeChanges(temp, serializeMethod);
            serializeV2EndTable(temp);

            if (temp.getDataItemsSerialized() > 0)
                serializer.writeData(temp);
        }
    }

    public void setTFR_Id(int value) {
        setXXX_Id(value);
    }

    public void setTFR_AvailableInMobileDevice(boolean value) {
        if (_TFR_AvailableInMobileDevice != value) {
            registerChange(PropertyNumber.TFR_AvailableInMobileDevice.ordinal(), value);
            _TFR_AvailableInMobileDevice = value;
            setDataChanged(true);
        }
    }

    public void setTFR_Active(boolean value) {
        if (_TFR_Active != value) {
            registerChange(PropertyNumber.TFR_Active.ordinal(), value);
            _TFR_Active = value;
            setDataChanged(true);
        }
    }

    public void setTFR_Name(String value) {
        // A null current name always counts as a change, even when value is also null.
        if (_TFR_Name == null || !_TFR_Name.equals(value)) {
            registerChange(PropertyNumber.TFR_Name.ordinal(), value);
            _TFR_Name = value;
            setDataChanged(true);
        }
    }

    public void setTFR_Description(String value) {
        if (_TFR_Description == null || !_TFR_Description.equals(value)) {
            registerChange(PropertyNumber.TFR_Description.ordinal(), value);
            _TFR_Description = value;
            setDataChanged(true);
        }
    }

    @SuppressWarnings("DuplicateBranchesInSwitch")
    @Override
    protected void deserializeV2(int propertyNumber, Object data) {
        // Numbers from 6 upward are skipped.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case None:
                    break;
                case TFR_Id:
                    // The id goes through setXXX_Id instead of the compare-and-register step the
                    // other four cases use.
                    setTFR_Id((Integer) data);
                    break;
                case TFR_Name:
                    setTFR_Name((String) data);
                    break;
                case TFR_Description:
                    setTFR_Description((String) data);
                    break;
                case TFR_AvailableInMobileDevice:
                    // The Boolean cast unboxes into the primitive setter.
                    setTFR_AvailableInMobileDevice((Boolean) data);
                    break;
                case TFR_Active:
                    setTFR_Active((Boolean) data);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return getTFR_Name();
    }
}
