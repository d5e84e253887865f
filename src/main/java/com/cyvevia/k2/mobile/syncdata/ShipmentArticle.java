/*
 * A SyncBase row with five named properties. Each setter acts only on a real difference: it
 * registers the change under the property's ordinal, stores the value and raises the changed flag.
 * deserializeV2 feeds incoming ids through the same setters, so received values are registered
 * like local edits. serializeV2 writes only when hasChanges agrees, building a private buffer that
 * is appended to the caller's serializer.
 */
package com.cyvevia.k2.mobile.syncdata;

/**
 * An article a price item of the shipment can be made of. Its own id is the inherited _XXX_Id.
 */
public class ShipmentArticle extends SyncBase {
    /**
     * Ordinals are the wire property ids, with None at 0, SAR_Name at 1 and SAR_Revoked at 5.
     * Add entries only at the end, or later ids shift.
     */
    private enum PropertyNumber {
        None,
        SAR_Name,
        SAR_Descr,
        SAR_Unit1Name,
        SAR_Unit2Name,
        SAR_Revoked
    }


    /**
     * String fields start empty and the flag false, the same defaults serializeV2 passes for them.
     */
    protected String _SAR_Name = "";
    protected String _SAR_Descr = "";
    protected String _SAR_Unit1Name = "";
    protected String _SAR_Unit2Name = "";
    protected boolean _SAR_Revoked = false;


    public String getSAR_Descr() {
        return _SAR_Descr;
    }


    /**
     * There is no separate SAR id field or PropertyNumber entry; the article id comes from the
     * base class.
     */
    public int getSAR_Id() {
        return _XXX_Id;
    }


    public String getSAR_Name() {
        return _SAR_Name;
    }


    public boolean getSAR_Revoked() {
        return _SAR_Revoked;
    }


    public String getSAR_Unit1Name() {
        return _SAR_Unit1Name;
    }


    public String getSAR_Unit2Name() {
        return _SAR_Unit2Name;
    }


    @Override
    public Table getTable() {
        return Table.ShipmentArticle;
    }


    /**
     * The defaults match the fields' initial values. When nothing was serialized, the block is
     * dropped.
     */
    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        if (hasChanges(serializeMethod, returnAll)) {
            // A fresh buffer keeps the table's start and end markers out of the caller's stream
            // until the item count below is checked.
            BinarySerializer data = new BinarySerializer();
            serializeV2StartTable(data);

            // Base table data goes first, then the properties in ordinal order 1 to 5, then the
            // registered changes.
            serializeV2BasicTableData(data, returnAll);
            serializeV2Data(data, PropertyNumber.SAR_Name.ordinal(), _SAR_Name, "", returnAll);
            serializeV2Data(data, PropertyNumber.SAR_Descr.ordinal(), _SAR_Descr, "", returnAll);
            serializeV2Data(data, PropertyNumber.SAR_Unit1Name.ordinal(), _SAR_Unit1Name, "", returnAll);
            serializeV2Data(data, PropertyNumber.SAR_Unit2Name.ordinal(), _SAR_Unit2Name, "", returnAll);
            serializeV2Data(data, PropertyNumber.SAR_Revoked.ordinal(), _SAR_Revoked, false, returnAll);

            serializeChanges(data, serializeMethod);
            serializeV2EndTable(data);
            if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
        }
    }


    public void setSAR_Descr(String value) {
        // A null current value always counts as changed; otherwise equals decides, so setting
        // "Box" when the field already holds "Box" registers nothing. The change is registered
        // before the field is assigned.
        if (_SAR_Descr == null || !_SAR_Descr.equals(value)) {
            registerChange(PropertyNumber.SAR_Descr.ordinal(), value);
            _SAR_Descr = value;
            setDataChanged(true);
        }
    }

    public void setSAR_Name(String value) {
        if (_SAR_Name == null || !_SAR_Name.equals(value)) {
            registerChange(PropertyNumber.SAR_Name.ordinal(), value);
            _SAR_Name = value;
            setDataChanged(true);
        }
    }

    public void setSAR_Revoked(boolean value) {
        // Booleans compare directly, so repeating the current value registers nothing.
        if (_SAR_Revoked != value) {
            registerChange(PropertyNumber.SAR_Revoked.ordinal(), value);
            _SAR_Revoked = value;
            setDataChanged(true);
        }
    }

    public void setSAR_Unit1Name(String value) {
        if (_SAR_Unit1Name == null || !_SAR_Unit1Name.equals(value)) {
            registerChange(PropertyNumber.SAR_Unit1Name.ordinal(), value);
            _SAR_Unit1Name = value;
            setDataChanged(true);
        }
    }

    public void setSAR_Unit2Name(String value) {
        if (_SAR_Unit2Name == null || !_SAR_Unit2Name.equals(value)) {
            registerChange(PropertyNumber.SAR_Unit2Name.ordinal(), value);
            _SAR_Unit2Name = value;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        // Only the name makes up the text; no other field appears in it.
        return _SAR_Name;
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or past the enum size are ignored.
        if (propId < PropertyNumber.values().length) {
            // Id 0 is None and falls to the default branch, so it changes nothing.
            switch (PropertyNumber.values()[propId]) {
                case SAR_Name:
                    // Casts expect the wire value to match the property type; another type throws
                    // ClassCastException.
                    setSAR_Name((String) propValue);
                    break;
                case SAR_Descr:
                    setSAR_Descr((String) propValue);
                    break;
                case SAR_Unit1Name:
                    setSAR_Unit1Name((String) propValue);
                    break;
                case SAR_Unit2Name:
                    setSAR_Unit2Name((String) propValue);
                    break;
                case SAR_Revoked:
                    setSAR_Revoked((Boolean) propValue);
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
