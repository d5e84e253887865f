/*
 * A SyncBase row with six properties, one of them a byte array. Setters change state only on a
 * difference: they register the change under the property's ordinal, store the value and raise the
 * changed flag, and deserializeV2 routes incoming ids through them, so received values are
 * registered like local edits. serializeV2 writes only when hasChanges agrees, into a private
 * buffer appended to the caller's serializer.
 */
package com.cyvevia.k2.mobile.syncdata;

/**
 * A file, such as a picture, attached to a shipment and sent with it. The file type is a
 * Shipment.FFT_FileStorageFileType ordinal.
 */
public class ShipmentAttachment extends SyncBase {
    /**
     * Ordinals are the wire property ids, with None at 0, DEA_Comment at 1 and DEA_Revoked at 6.
     * Add entries only at the end, or later ids shift.
     */
    private enum PropertyNumber {
        None,
        DEA_Comment,
        DEA_AttachmentData,
        DEA_DEL_Id,
        DEA_Filename,
        DEA_FFT_Id,
        DEA_Revoked
    }


    protected String _DEA_Comment = "";
    /**
     * Starts null, matching the null default that serializeV2 passes for it.
     */
    protected byte[] _DEA_AttachmentData;
    /**
     * The two ids start at 0, matching their serialized default.
     */
    protected int _DEA_DEL_Id;
    protected String _DEA_Filename = "";
    protected int _DEA_FFT_Id;
    protected boolean _DEA_Revoked = false;


    public String getDEA_Comment() {
        return _DEA_Comment;
    }


    public String getDEA_Filename() {
        return _DEA_Filename;
    }


    public boolean getDEA_Revoked() {
        return _DEA_Revoked;
    }


    @Override
    public Table getTable() {
        return Table.Attachment;
    }


    /**
     * The defaults match the fields' initial values. When nothing was serialized, the block is
     * dropped.
     */
    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        if (hasChanges(serializeMethod, returnAll)) {
            // A fresh buffer keeps the start and end markers out of the caller's stream until the
            // item count below is checked.
            BinarySerializer data = new BinarySerializer();
            serializeV2StartTable(data);

            // Properties follow the base table data in ordinal order 1 to 6, then the registered
            // changes.
            serializeV2BasicTableData(data, returnAll);
            serializeV2Data(data, PropertyNumber.DEA_Comment.ordinal(), _DEA_Comment, "", returnAll);
            serializeV2Data(data, PropertyNumber.DEA_AttachmentData.ordinal(), _DEA_AttachmentData, null, returnAll);
            serializeV2Data(data, PropertyNumber.DEA_DEL_Id.ordinal(), _DEA_DEL_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.DEA_Filename.ordinal(), _DEA_Filename, "", returnAll);
            serializeV2Data(data, PropertyNumber.DEA_FFT_Id.ordinal(), _DEA_FFT_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.DEA_Revoked.ordinal(), _DEA_Revoked, false, returnAll);

            serializeChanges(data, serializeMethod);
            serializeV2EndTable(data);
            if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
        }
    }


    /**
     * Arrays compare by reference, as in ShipmentDamage.setSDA_Image.
     */
    public void setDEA_AttachmentData(byte[] value) {
        // Here equals is identity: a new array holding the same bytes registers a change, handing
        // back the same array object registers none, and a null field always counts as changed.
        if (_DEA_AttachmentData == null || !_DEA_AttachmentData.equals(value)) {
            registerChange(PropertyNumber.DEA_AttachmentData.ordinal(), value);
            _DEA_AttachmentData = value;
            setDataChanged(true);
        }
    }

    public void setDEA_Comment(String value) {
        // A null current text always counts as changed; otherwise equals decides, and the change
        // is registered before the field is assigned.
        if (_DEA_Comment == null || !_DEA_Comment.equals(value)) {
            registerChange(PropertyNumber.DEA_Comment.ordinal(), value);
            _DEA_Comment = value;
            setDataChanged(true);
        }
    }

    public void setDEA_DEL_Id(int value) {
        // Ints compare by value, so setting 7 twice registers one change.
        if (_DEA_DEL_Id != value) {
            registerChange(PropertyNumber.DEA_DEL_Id.ordinal(), value);
            _DEA_DEL_Id = value;
            setDataChanged(true);
        }
    }

    public void setDEA_FFT_Id(int value) {
        if (_DEA_FFT_Id != value) {
            registerChange(PropertyNumber.DEA_FFT_Id.ordinal(), value);
            _DEA_FFT_Id = value;
            setDataChanged(true);
        }
    }

    public void setDEA_Filename(String value) {
        if (_DEA_Filename == null || !_DEA_Filename.equals(value)) {
            registerChange(PropertyNumber.DEA_Filename.ordinal(), value);
            _DEA_Filename = value;
            setDataChanged(true);
        }
    }

    public void setDEA_Revoked(boolean value) {
        if (_DEA_Revoked != value) {
            registerChange(PropertyNumber.DEA_Revoked.ordinal(), value);
            _DEA_Revoked = value;
            setDataChanged(true);
        }
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or past the enum size are ignored.
        if (propId < PropertyNumber.values().length) {
            // Id 0 is None and falls to the default branch, so it changes nothing.
            switch (PropertyNumber.values()[propId]) {
                case DEA_Comment:
                    setDEA_Comment((String) propValue);
                    break;
                case DEA_AttachmentData:
                    // Casts expect byte[] here, Integer for the two ids and Boolean for revoked;
                    // any other type throws ClassCastException.
                    setDEA_AttachmentData((byte[]) propValue);
                    break;
                case DEA_DEL_Id:
                    setDEA_DEL_Id((Integer) propValue);
                    break;
                case DEA_Filename:
                    setDEA_Filename((String) propValue);
                    break;
                case DEA_FFT_Id:
                    setDEA_FFT_Id((Integer) propValue);
                    break;
                case DEA_Revoked:
                    setDEA_Revoked((Boolean) propValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * No field here holds a time, so there is nothing to shift.
     */
    @Override
    public void adjustTimes(long timeDifference) {

    }
}
