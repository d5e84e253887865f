/*
 * Holds one time-failure-explanation record, made of four integer references and a comment, and
 * moves it to and from the binary sync format inherited from SyncBase. Each setter compares the
 * new value with the current field. Only on a difference does it record the change under the
 * property's PropertyNumber ordinal and flag the record as changed. deserializeV2 maps an incoming
 * property number back to its constant and applies the value through those same setters, so
 * received data passes through the same change tracking.
 */
package com.cyvevia.k2.mobile.syncdata;

public class TimeFailureExplanation extends SyncBase {
    /**
     * Ordinals are the property numbers in both serializeV2 and deserializeV2. None takes 0, so
     * TFE_RES_Id is 1 and TFE_Comment is 5, and inserting or reordering constants renumbers every
     * later property. The record id has no constant; it lives in the inherited _XXX_Id.
     */
    @SuppressWarnings("unused")
    public enum PropertyNumber {None, TFE_RES_Id, TFE_VHC_Id, TFE_SHI_Id, TFE_TFR_Id, TFE_Comment}

    protected int _TFE_RES_Id;
    protected int _TFE_VHC_Id;
    protected int _TFE_SHI_Id;
    protected int _TFE_TFR_Id;
    /**
     * Has no initializer, so it starts null. The setter then counts any first assignment, even of
     * null, as a change, and toString returns null until a comment is set.
     */
    protected String _TFE_Comment;

    public int getTFE_RES_Id() {
        return _TFE_RES_Id;
    }

    public int getTFE_VHC_Id() {
        return _TFE_VHC_Id;
    }

    public int getTFE_SHI_Id() {
        return _TFE_SHI_Id;
    }

    public int getTFE_TFR_Id() {
        return _TFE_TFR_Id;
    }

    public int getTFE_Id() {
        return _XXX_Id;
    }

    public String getTFE_Comment() {
        return _TFE_Comment;
    }

    @Override
    public Table getTable() {
        return Table.TimeFailureExplanation;
    }

    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean updateSameOnly) {
        if (hasChanges(serializeMethod, updateSameOnly)) {
            // Building into a scratch serializer lets the whole block, start and end markers
            // included, be dropped when no data item ends up in it.
            BinarySerializer temp = new BinarySerializer();

            serializeV2StartTable(temp);
            serializeV2BasicTableData(temp, updateSameOnly);
            // Each call passes the property number, the current value, a default of the same type
            // (0 or "") and updateSameOnly. The number comes from the ordinal, not from the order
            // of these calls.
            serializeV2Data(temp, PropertyNumber.TFE_RES_Id.ordinal(), getTFE_RES_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFE_VHC_Id.ordinal(), getTFE_VHC_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFE_SHI_Id.ordinal(), getTFE_SHI_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFE_TFR_Id.ordinal(), getTFE_TFR_Id(), 0, updateSameOnly);
            serializeV2Data(temp, PropertyNumber.TFE_Comment.ordinal(), getTFE_Comment(), "", updateSameOnly);
            serializeChanges(temp, serializeMethod);
            serializeV2EndTable(temp);

            if (temp.getDataItemsSerialized() > 0)
                serializer.writeData(temp);
        }
    }

    public void setTFE_Id(int value) {
        setXXX_Id(value);
    }

    public void setTFE_RES_Id(int value) {
        if (_TFE_RES_Id != value) {
            registerChange(PropertyNumber.TFE_RES_Id.ordinal(), value);
            _TFE_RES_Id = value;
            setDataChanged(true);
        }
    }

    public void setTFE_VHC_Id(int value) {
        if (_TFE_VHC_Id != value) {
            registerChange(PropertyNumber.TFE_VHC_Id.ordinal(), value);
            _TFE_VHC_Id = value;
            setDataChanged(true);
        }
    }

    public void setTFE_SHI_Id(int value) {
        if (_TFE_SHI_Id != value) {
            registerChange(PropertyNumber.TFE_SHI_Id.ordinal(), value);
            _TFE_SHI_Id = value;
            setDataChanged(true);
        }
    }

    public void setTFE_TFR_Id(int value) {
        if (_TFE_TFR_Id != value) {
            registerChange(PropertyNumber.TFE_TFR_Id.ordinal(), value);
            _TFE_TFR_Id = value;
            setDataChanged(true);
        }
    }

    public void setTFE_Comment(String value) {
        if (_TFE_Comment == null || !_TFE_Comment.equals(value)) {
            registerChange(PropertyNumber.TFE_Comment.ordinal(), value);
            _TFE_Comment = value;
            setDataChanged(true);
        }
    }

    @SuppressWarnings("DuplicateBranchesInSwitch")
    @Override
    protected void deserializeV2(int propertyNumber, Object data) {
        // Numbers from 6 upward match no constant and are skipped.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case None:
                    break;
                case TFE_RES_Id:
                    // The Integer cast unboxes into the int setter, so data must be an Integer for
                    // these four cases.
                    setTFE_RES_Id((Integer) data);
                    break;
                case TFE_VHC_Id:
                    setTFE_VHC_Id((Integer) data);
                    break;
                case TFE_SHI_Id:
                    setTFE_SHI_Id((Integer) data);
                    break;
                case TFE_TFR_Id:
                    setTFE_TFR_Id((Integer) data);
                    break;
                case TFE_Comment:
                    setTFE_Comment((String) data);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return _TFE_Comment;
    }
}
