/*
 * Represents a project entry attached to a shipment, with code, name, external id, default and
 * revoked flags, and keeps it in step with the binary sync format. Setters record a change under
 * the PropertyNumber ordinal and mark the object as changed only when the value differs.
 * serializeV2 emits the header, basic data, six properties and recorded changes into a nested
 * buffer, and deserializeV2 routes incoming ids through the same setters. The Shipment reference
 * is memory-only; SPR_SHI_Id is what gets serialized.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;

public class ShipmentProject extends SyncBase implements ShipmentParent {
    /**
     * Ordinals are the wire ids: None 0, SPR_SHI_Id 1, SPR_Code 2, SPR_Name 3, SPR_ExternalId 4,
     * SPR_Default 5, SPR_Revoked 6; changing the order changes the protocol.
     */
    private enum PropertyNumber {
        None,
        SPR_SHI_Id,
        SPR_Code,

        SPR_Name,
        SPR_ExternalId,
        SPR_Default,
        SPR_Revoked
    }


    protected int _SPR_SHI_Id;
    /**
     * String fields start as "" and flags as false, matching the defaults serializeV2 passes for
     * them.
     */
    protected String _SPR_Code = "";
    protected String _SPR_Name = "";
    protected String _SPR_ExternalId = "";
    protected boolean _SPR_Revoked = false;
    protected boolean _SPR_Default = false;
    private Shipment _shipment;


    @Override
    public Shipment getShipment() {
        return _shipment;
    }


    public boolean getSPR_Default() {
        return _SPR_Default;
    }


    public String getSPR_ExternalId() {
        return _SPR_ExternalId;
    }


    public int getSPR_Id() {
        return _XXX_Id;
    }


    public String getSPR_Name() {
        return _SPR_Name;
    }


    public boolean getSPR_Revoked() {
        return _SPR_Revoked;
    }


    public int getSPR_SHI_Id() {
        return _SPR_SHI_Id;
    }


    @Override
    public Table getTable() {
        return Table.ShipmentProject;
    }


    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        if (hasChanges(serializeMethod, returnAll)) {
            BinarySerializer data = new BinarySerializer();
            serializeV2StartTable(data);

            serializeV2BasicTableData(data, returnAll);
            serializeV2Data(data, PropertyNumber.SPR_SHI_Id.ordinal(), _SPR_SHI_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SPR_Code.ordinal(), _SPR_Code, "", returnAll);
            serializeV2Data(data, PropertyNumber.SPR_Name.ordinal(), _SPR_Name, "", returnAll);
            serializeV2Data(data, PropertyNumber.SPR_ExternalId.ordinal(), _SPR_ExternalId, "", returnAll);
            // Revoked (6) is written before Default (5); the ids come from the ordinals, not from
            // the call order.
            serializeV2Data(data, PropertyNumber.SPR_Revoked.ordinal(), _SPR_Revoked, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPR_Default.ordinal(), _SPR_Default, false, returnAll);

            serializeChanges(data, serializeMethod);
            serializeV2EndTable(data);
            // Only a buffer with at least one serialized item is written into the caller's
            // serializer.
            if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
        }
    }


    @Override
    public void setShipment(Shipment shipment) {
        _shipment = shipment;
    }

    public void setSPR_Default(boolean value) {
        if (_SPR_Default != value) {
            registerChange(PropertyNumber.SPR_Default.ordinal(), value);
            _SPR_Default = value;
            setDataChanged(true);
        }
    }

    public void setSPR_ExternalId(String value) {
        // A null current value always counts as a change, and setting null stores it.
        if (_SPR_ExternalId == null || !_SPR_ExternalId.equals(value)) {
            registerChange(PropertyNumber.SPR_ExternalId.ordinal(), value);
            _SPR_ExternalId = value;
            setDataChanged(true);
        }
    }

    /**
     * Assigns the inherited id directly, with no registerChange or setDataChanged call.
     */
    public void setSPR_Id(int value) {
        _XXX_Id = value;
    }

    public void setSPR_Code(String value) {
        if (_SPR_Code == null || !_SPR_Code.equals(value)) {
            registerChange(PropertyNumber.SPR_Code.ordinal(), value);
            _SPR_Code = value;
            setDataChanged(true);
        }
    }

    public void setSPR_Name(String value) {
        if (_SPR_Name == null || !_SPR_Name.equals(value)) {
            registerChange(PropertyNumber.SPR_Name.ordinal(), value);
            _SPR_Name = value;
            setDataChanged(true);
        }
    }

    public void setSPR_Revoked(boolean value) {
        if (_SPR_Revoked != value) {
            registerChange(PropertyNumber.SPR_Revoked.ordinal(), value);
            _SPR_Revoked = value;
            setDataChanged(true);
        }
    }

    public void setSPR_SHI_Id(int value) {
        if (_SPR_SHI_Id != value) {
            registerChange(PropertyNumber.SPR_SHI_Id.ordinal(), value);
            _SPR_SHI_Id = value;
            setDataChanged(true);
        }
    }

    @Override
    public String toString() {
        return _SPR_Name;
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or past the enum size and None (0) are ignored; each value must be the boxed type
        // its setter expects, or the cast throws.
        if (propId < PropertyNumber.values().length) {
            PropertyNumber property = PropertyNumber.values()[propId];

            switch (property) {
                case SPR_SHI_Id:
                    setSPR_SHI_Id((Integer) propValue);
                    break;
                case SPR_Code:
                    setSPR_Code((String) propValue);
                    break;
                case SPR_Name:
                    setSPR_Name((String) propValue);
                    break;
                case SPR_Revoked:
                    setSPR_Revoked((Boolean) propValue);
                    break;
                case SPR_ExternalId:
                    setSPR_ExternalId((String) propValue);
                    break;
                case SPR_Default:
                    setSPR_Default((Boolean) propValue);
                    break;
            }


        }
    }

    /**
     * These three are plain methods here, not marked as overrides; isDefault and isRevoked read
     * the stored flags.
     */
    public boolean isDefault() {
        return getSPR_Default();
    }

    public boolean isRevoked() {
        return getSPR_Revoked();
    }

    /**
     * Calling this always throws UnsupportedOperationException.
     */
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    /**
     * No field declared here holds a time, so the override does nothing.
     */
    @Override
    public void adjustTimes(long endTimeDelta) {

    }
}
