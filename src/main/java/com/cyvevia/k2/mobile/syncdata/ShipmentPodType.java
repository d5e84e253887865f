/*
 * Models a proof-of-delivery type attached to a shipment: mandatory-input flags, name,
 * description, external ids, default and revoked flags, and a link to a main type. Every property
 * setter follows one pattern. It compares with the stored value, calls registerChange with the
 * property's ordinal, stores the value and calls setDataChanged(true). serializeV2 writes all
 * properties plus recorded changes into a nested BinarySerializer, and deserializeV2 maps wire ids
 * back onto the setters, so incoming data is recorded as changes too. The ProofOfDelivery.PodType
 * methods at the end read these fields, except isScanCommentMandatory, which is a constant, and
 * isActive, which throws.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;

public class ShipmentPodType extends SyncBase implements ShipmentParent, ProofOfDelivery.PodType {
    /**
     * Ordinals are the wire ids: None 0, SPT_SHI_Id 1, the three mandatory flags 2 to 4, SPT_Name
     * 5 through SPT_ExternalIdMain 13, SPT_CommentMandatory 14, SPT_Comment 15,
     * SPT_PictureMandatory 16. Inserting or reordering a constant shifts every later id and breaks
     * both directions of the mapping.
     */
    private enum PropertyNumber {
        None,
        SPT_SHI_Id,
        SPT_NameMandatory,
        SPT_SignatureMandatory,
        SPT_RemarkMandatory,

        SPT_Name,
        SPT_Descr,
        SPT_Revoked,
        SPT_ExternalId,
        SPT_Default,
        SPT_SPT_Id_Main,
        SPT_ShowSubPodTypes,
        SPT_RequireSubPodTypes,
        SPT_ExternalIdMain,

        SPT_CommentMandatory,
        SPT_Comment,
        SPT_PictureMandatory
    }


    /**
     * The owning shipment is kept only in memory; neither serializeV2 nor deserializeV2 touches
     * it, and setShipment records no change.
     */
    private Shipment _shipment;

    @Override
    public Shipment getShipment() {
        return _shipment;
    }

    /**
     * Each starting value equals the default passed for the same property in serializeV2 (false,
     * "" or 0).
     */
    protected boolean _SPT_NameMandatory = false;
    protected boolean _SPT_SignatureMandatory = false;
    protected boolean _SPT_RemarkMandatory = false;
    protected boolean _SPT_PictureMandatory = false;
    protected boolean _SPT_CommentMandatory = false;
    protected String _SPT_Name = "";
    protected String _SPT_Descr = "";
    protected boolean _SPT_Revoked = false;
    protected String _SPT_ExternalId = "";
    protected boolean _SPT_Default = false;
    protected int _SPT_SPT_Id_Main = 0;
    protected boolean _SPT_ShowSubPodTypes = false;
    protected boolean _SPT_RequireSubPodTypes = false;
    protected String _SPT_ExternalIdMain = "";

    public boolean getSPT_Default() {
        return _SPT_Default;
    }


    public String getSPT_Descr() {
        return _SPT_Descr;
    }


    public String getSPT_ExternalId() {
        return _SPT_ExternalId;
    }


    public String getSPT_ExternalIdMain() {
        return _SPT_ExternalIdMain;
    }


    public int getSPT_Id() {
        return _XXX_Id;
    }


    public String getSPT_Name() {
        return _SPT_Name;
    }


    public boolean getSPT_NameMandatory() {
        return _SPT_NameMandatory;
    }

    public boolean getSPT_RemarkMandatory() {
        return _SPT_RemarkMandatory;
    }

    public boolean getSPT_PictureMandatory() {
        return _SPT_PictureMandatory;
    }

    public boolean getSPT_CommentMandatory() {
        return _SPT_CommentMandatory;
    }

    public boolean getSPT_RequireSubPodTypes() {
        return _SPT_RequireSubPodTypes;
    }


    public boolean getSPT_Revoked() {
        return _SPT_Revoked;
    }


    public int getSPT_SHI_Id() {
        return _SPT_SHI_Id;
    }

    public boolean getSPT_ShowSubPodTypes() {
        return _SPT_ShowSubPodTypes;
    }


    public boolean getSPT_SignatureMandatory() {
        return _SPT_SignatureMandatory;
    }


    public int getSPT_SPT_Id_Main() {
        return _SPT_SPT_Id_Main;
    }


    /**
     * Starts at 0, the same default serializeV2 passes for this property.
     */
    protected int _SPT_SHI_Id;


    @Override
    public Table getTable() {
        return Table.ShipmentPodType;
    }


    /**
     * Does nothing unless hasChanges approves for this method and returnAll. It then builds a
     * fresh buffer in fixed steps: start table, basic table data, the properties, recorded
     * changes, end table.
     */
    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod serializeMethod, boolean returnAll) {
        if (hasChanges(serializeMethod, returnAll)) {
            BinarySerializer data = new BinarySerializer();
            serializeV2StartTable(data);

            serializeV2BasicTableData(data, returnAll);
            // Each call passes the ordinal id, the current value and that field's starting
            // default. The write order is not ordinal order: PictureMandatory (16) and
            // CommentMandatory (14) go out before Name (5).
            serializeV2Data(data, PropertyNumber.SPT_SHI_Id.ordinal(), _SPT_SHI_Id, 0, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_NameMandatory.ordinal(), _SPT_NameMandatory, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_SignatureMandatory.ordinal(), _SPT_SignatureMandatory, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_RemarkMandatory.ordinal(), _SPT_RemarkMandatory, false, returnAll);

            serializeV2Data(data, PropertyNumber.SPT_PictureMandatory.ordinal(), _SPT_PictureMandatory, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_CommentMandatory.ordinal(), _SPT_CommentMandatory, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_Name.ordinal(), _SPT_Name, "", returnAll);
            serializeV2Data(data, PropertyNumber.SPT_Descr.ordinal(), _SPT_Descr, "", returnAll);
            serializeV2Data(data, PropertyNumber.SPT_Revoked.ordinal(), _SPT_Revoked, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_ExternalId.ordinal(), _SPT_ExternalId, "", returnAll);

            serializeV2Data(data, PropertyNumber.SPT_Default.ordinal(), _SPT_Default, false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_SPT_Id_Main.ordinal(), getSPT_SPT_Id_Main(), 0, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_ShowSubPodTypes.ordinal(), getSPT_ShowSubPodTypes(), false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_RequireSubPodTypes.ordinal(), getSPT_RequireSubPodTypes(), false, returnAll);
            serializeV2Data(data, PropertyNumber.SPT_ExternalIdMain.ordinal(), getSPT_ExternalIdMain(), "", returnAll);


            serializeChanges(data, serializeMethod);
            serializeV2EndTable(data);
            // The nested buffer is appended to the caller's serializer only when it holds at least
            // one serialized item.
            if (data.getDataItemsSerialized() > 0) binarySerializer.writeData(data);
        }
    }


    @Override
    public void setShipment(Shipment shipment) {
        _shipment = shipment;
    }

    /**
     * The boolean and int setters skip everything when the value is unchanged, so setting true
     * twice records one change.
     */
    public void setSPT_Default(boolean value) {
        if (_SPT_Default != value) {
            registerChange(PropertyNumber.SPT_Default.ordinal(), value);
            _SPT_Default = value;
            setDataChanged(true);
        }
    }

    public void setSPT_Descr(String value) {
        // A null current value always counts as a change; setting null records it and stores null,
        // so later calls record a change even for the same value.
        if (_SPT_Descr == null || !_SPT_Descr.equals(value)) {
            registerChange(PropertyNumber.SPT_Descr.ordinal(), value);
            _SPT_Descr = value;
            setDataChanged(true);
        }
    }

    public void setSPT_ExternalId(String value) {
        if (_SPT_ExternalId == null || !_SPT_ExternalId.equals(value)) {
            registerChange(PropertyNumber.SPT_ExternalId.ordinal(), value);
            _SPT_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setSPT_ExternalIdMain(String value) {
        if (_SPT_ExternalIdMain == null || !_SPT_ExternalIdMain.equals(value)) {
            registerChange(PropertyNumber.SPT_ExternalIdMain.ordinal(), value);
            _SPT_ExternalIdMain = value;
            setDataChanged(true);
        }
    }

    /**
     * Writes the inherited id field directly, without registerChange or setDataChanged, so an id
     * change is not recorded the way the property setters record theirs.
     */
    public void setSPT_Id(int value) {
        _XXX_Id = value;
    }

    public void setSPT_Name(String value) {
        if (_SPT_Name == null || !_SPT_Name.equals(value)) {
            registerChange(PropertyNumber.SPT_Name.ordinal(), value);
            _SPT_Name = value;
            setDataChanged(true);
        }
    }

    public void setSPT_NameMandatory(boolean value) {
        if (_SPT_NameMandatory != value) {
            registerChange(PropertyNumber.SPT_NameMandatory.ordinal(), value);
            _SPT_NameMandatory = value;
            setDataChanged(true);
        }
    }

    public void setSPT_RemarkMandatory(boolean value) {
        if (_SPT_RemarkMandatory != value) {
            registerChange(PropertyNumber.SPT_RemarkMandatory.ordinal(), value);
            _SPT_RemarkMandatory = value;
            setDataChanged(true);
        }
    }

    public void setSPT_PictureMandatory(boolean value) {
        if (_SPT_PictureMandatory != value) {
            registerChange(PropertyNumber.SPT_PictureMandatory.ordinal(), value);
            _SPT_PictureMandatory = value;
            setDataChanged(true);
        }
    }

    public void setSPT_CommentMandatory(boolean value) {
        if (_SPT_CommentMandatory != value) {
            registerChange(PropertyNumber.SPT_CommentMandatory.ordinal(), value);
            _SPT_CommentMandatory = value;
            setDataChanged(true);
        }
    }

    public void setSPT_RequireSubPodTypes(boolean value) {
        if (_SPT_RequireSubPodTypes != value) {
            registerChange(PropertyNumber.SPT_RequireSubPodTypes.ordinal(), value);
            _SPT_RequireSubPodTypes = value;
            setDataChanged(true);
        }
    }

    public void setSPT_Revoked(boolean value) {
        if (_SPT_Revoked != value) {
            registerChange(PropertyNumber.SPT_Revoked.ordinal(), value);
            _SPT_Revoked = value;
            setDataChanged(true);
        }
    }

    public void setSPT_SHI_Id(int value) {
        if (_SPT_SHI_Id != value) {
            registerChange(PropertyNumber.SPT_SHI_Id.ordinal(), value);
            _SPT_SHI_Id = value;
            setDataChanged(true);
        }
    }

    public void setSPT_ShowSubPodTypes(boolean value) {
        if (_SPT_ShowSubPodTypes != value) {
            registerChange(PropertyNumber.SPT_ShowSubPodTypes.ordinal(), value);
            _SPT_ShowSubPodTypes = value;
            setDataChanged(true);
        }
    }

    public void setSPT_SignatureMandatory(boolean value) {
        if (_SPT_SignatureMandatory != value) {
            registerChange(PropertyNumber.SPT_SignatureMandatory.ordinal(), value);
            _SPT_SignatureMandatory = value;
            setDataChanged(true);
        }
    }

    public void setSPT_SPT_Id_Main(int value) {
        if (_SPT_SPT_Id_Main != value) {
            registerChange(PropertyNumber.SPT_SPT_Id_Main.ordinal(), value);
            _SPT_SPT_Id_Main = value;
            setDataChanged(true);
        }
    }


    /**
     * Returns the name, which is null if setSPT_Name(null) was called.
     */
    @Override
    public String toString() {
        return _SPT_Name;
    }

    @Override
    protected void deserializeV2(int propId, Object propValue) {
        // Ids at or past the enum size are skipped. So are None (0) and SPT_Comment (15), which
        // have no case below.
        if (propId < PropertyNumber.values().length) {
            PropertyNumber property = PropertyNumber.values()[propId];

            switch (property) {
                // The cast must match the property type: Integer for the two int ids, String for
                // the four text ids, Boolean for the rest. A wrong type throws ClassCastException,
                // and a null value throws when unboxed for the int and boolean setters.
                case SPT_SHI_Id:
                    setSPT_SHI_Id((Integer) propValue);
                    break;
                case SPT_NameMandatory:
                    setSPT_NameMandatory((Boolean) propValue);
                    break;
                case SPT_SignatureMandatory:
                    setSPT_SignatureMandatory((Boolean) propValue);
                    break;
                case SPT_RemarkMandatory:
                    setSPT_RemarkMandatory((Boolean) propValue);
                    break;
                case SPT_PictureMandatory:
                    setSPT_PictureMandatory((Boolean) propValue);
                    break;
                case SPT_CommentMandatory:
                    setSPT_CommentMandatory((Boolean) propValue);
                    break;
                case SPT_Name:
                    setSPT_Name((String) propValue);
                    break;
                case SPT_Descr:
                    setSPT_Descr((String) propValue);
                    break;
                case SPT_Revoked:
                    setSPT_Revoked((Boolean) propValue);
                    break;
                case SPT_ExternalId:
                    setSPT_ExternalId((String) propValue);
                    break;
                case SPT_Default:
                    setSPT_Default((Boolean) propValue);
                    break;
                case SPT_SPT_Id_Main:
                    setSPT_SPT_Id_Main((Integer) propValue);
                    break;
                case SPT_ShowSubPodTypes:
                    setSPT_ShowSubPodTypes((Boolean) propValue);
                    break;
                case SPT_RequireSubPodTypes:
                    setSPT_RequireSubPodTypes((Boolean) propValue);
                    break;
                case SPT_ExternalIdMain:
                    setSPT_ExternalIdMain((String) propValue);
                    break;

            }
        }
    }

    @Override
    public boolean isDefault() {
        return getSPT_Default();
    }

    @Override
    public boolean isRevoked() {
        return getSPT_Revoked();
    }

    @Override
    public boolean isNameMandatory() {
        return  getSPT_NameMandatory();
    }

    @Override
    public boolean isRemarkMandatory() {
        return getSPT_RemarkMandatory();
    }

    /**
     * Not backed by any field here; always false whatever was synced.
     */
    @Override
    public boolean isScanCommentMandatory() {
        return false;
    }

    @Override
    public boolean isCommentMandatory() {
        return getSPT_CommentMandatory();
    }

    @Override
    public boolean isRequireSubPodTypes() {
        return getSPT_RequireSubPodTypes();
    }

    @Override
    public boolean isShowSubPodTypes() {
        return getSPT_ShowSubPodTypes();
    }

    @Override
    public boolean isSignatureMandatory() {
        return getSPT_SignatureMandatory();
    }

    @Override
    public boolean isPictureMandatory() {
        return getSPT_PictureMandatory();
    }

    /**
     * getId and getId_Main expose the inherited row id and the main-type link, so a value of 0 for
     * getId_Main is the field's unset default.
     */
    @Override
    public int getId() {
        return getSPT_Id();
    }

    @Override
    public int getId_Main() {
        return getSPT_SPT_Id_Main();
    }

    @Override
    public String getName() {
        return getSPT_Name();
    }

    /**
     * Any caller using this through the PodType interface gets UnsupportedOperationException, so
     * it must not be called on this type.
     */
    @Override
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
