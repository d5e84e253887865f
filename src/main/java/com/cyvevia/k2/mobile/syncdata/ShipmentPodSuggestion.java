/*
 * Holds one proof-of-delivery suggestion row for a shipment and carries its edits through the
 * binary sync format. Setters record a change, keyed by the PropertyNumber ordinal, only when the
 * value differs, and mark the object as changed. serializeV2 writes the header, inherited basic
 * data, three properties and recorded changes into a nested buffer. deserializeV2 sends incoming
 * ids back through those same setters. The Shipment reference is kept only in memory; SPS_SHI_Id
 * is the field that is serialized.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;

public class ShipmentPodSuggestion extends SyncBase implements ShipmentParent {
    /**
     * Ordinals are the wire ids: None is 0, SPS_SHI_Id 1, SPS_Name 2, SPS_Revoked 3, so reordering
     * or inserting constants changes which setter deserializeV2 calls.
     */
    private enum PropertyNumber {
        None,
        SPS_SHI_Id,

        SPS_Name,
        SPS_Revoked

    }


    protected int _SPS_SHI_Id;
    protected String _SPS_Name = "";
    protected boolean _SPS_Revoked = false;
    private Shipment _Shipment;


    @Override
    public Shipment getShipment() {
        return _Shipment;
    }


    public int getSPS_Id() {
        return _XXX_Id;
    }


    public String getSPS_Name() {
        return _SPS_Name;
    }


    public boolean getSPS_Revoked() {
        return _SPS_Revoked;
    }


    public int getSPS_SHI_Id() {
        return _SPS_SHI_Id;
    }


    @Override
    public Table getTable() {
        return Table.ShipmentPodSuggestion;
    }


    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        if (hasChanges(serializeMethod, returnAll)) {
            BinarySerializer data = new BinarySerializer();
            serializeV2StartTable(data);

            serializeV2BasicTableData(data, returnAll);

            serializeV2Data(data, PropertyNumber.SPS_SHI_Id.ordinal(), getSPS_SHI_Id(), 0, returnAll);
            serializeV2Data(data, PropertyNumber.SPS_Name.ordinal(), getSPS_Name(), "", returnAll);
            serializeV2Data(data, PropertyNumber.SPS_Revoked.ordinal(), getSPS_Revoked(), false, returnAll);

            serializeChanges(data, serializeMethod);
            serializeV2EndTable(data);
            // The nested buffer reaches the caller's serializer only when at least one item was
            // written into it, so a pass that serialized zero items adds nothing.
            if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
        }
    }


    @Override
    public void setShipment(Shipment shipment) {
        _Shipment = shipment;
    }

    public void setSPS_Id(int value) {
        setXXX_Id(value);
    }

    public void setSPS_Name(String value) {
        // A null current value always counts as a change; passing null stores null, and after that
        // every call records a change again.
        if (_SPS_Name == null || !_SPS_Name.equals(value)) {
            registerChange(PropertyNumber.SPS_Name.ordinal(), value);
            _SPS_Name = value;
            setDataChanged(true);
        }
    }

    public void setSPS_Revoked(boolean value) {
        if (_SPS_Revoked != value) {
            registerChange(PropertyNumber.SPS_Revoked.ordinal(), value);
            _SPS_Revoked = value;
            setDataChanged(true);
        }
    }

    public void setSPS_SHI_Id(int value) {
        if (_SPS_SHI_Id != value) {
            registerChange(PropertyNumber.SPS_SHI_Id.ordinal(), value);
            _SPS_SHI_Id = value;
            setDataChanged(true);
        }
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or beyond the enum size and the None id 0 are ignored; the value must be the
        // matching boxed type or the cast throws ClassCastException.
        if (propId < PropertyNumber.values().length) {
            PropertyNumber property = PropertyNumber.values()[propId];
            switch (property) {
                case SPS_SHI_Id:
                    setSPS_SHI_Id((Integer) propValue);
                    break;
                case SPS_Name:
                    setSPS_Name((String) propValue);
                    break;
                case SPS_Revoked:
                    setSPS_Revoked((Boolean) propValue);
                    break;
            }
        }
    }


    @Override
    public void adjustTimes(long endTimeDelta) {

    }
}
