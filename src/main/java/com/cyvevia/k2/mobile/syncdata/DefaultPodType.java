/*
 * Holds one proof-of-delivery type record for sync, exposes it through the PodType interface, and
 * copies it into a ShipmentPodType. Each setter compares the new value with the current one. Only
 * on a real change does it record the change under the property's PropertyNumber ordinal and flag
 * the object as changed. serializeV2 writes every property tagged with that ordinal into a nested
 * table block, and deserializeV2 maps an incoming ordinal back to the matching setter, so both
 * directions share the enum as their numbering. The record id lives in the inherited _XXX_Id field
 * rather than in a field of this class.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;

public class DefaultPodType extends SyncBase implements ProofOfDelivery.PodType {

    /**
     * Each initial value here is repeated as the fourth argument of the matching serializeV2Data
     * call, so changing an initializer means changing that argument in serializeV2 too.
     */
    protected int _DPT_DPT_Id_Main = 0;
    protected boolean _DPT_ShowSubPodTypes = false;
    protected boolean _DPT_RequireSubPodTypes = false;
    protected String _DPT_ExternalIdMain = "";
    protected boolean _DPT_NameMandatory = false;
    protected boolean _DPT_SignatureMandatory = false;
    protected boolean _DPT_RemarkMandatory = false;
    protected boolean _DPT_CommentMandatory = false;
    protected boolean _DPT_PictureMandatory = false;
    protected boolean _DPT_ScanComment = false;
    protected String _DPT_Name = "";
    protected String _DPT_Descr = "";
    protected String _DPT_ExternalId = "";
    protected boolean _DPT_Default = false;
    protected boolean _DPT_Active = true;


    // property number definition
    private enum PropertyNumber {
        None,
        DPT_NameMandatory,
        DPT_SignatureMandatory,
        DPT_RemarkMandatory,
        DPT_Name,
        DPT_Descr,
        DPT_ExternalId,
        DPT_Default,
        DPT_Active,
        DPT_DPT_Id_Main,
        DPT_ShowSubPodTypes,
        DPT_RequireSubPodTypes,
        DPT_ExternalIdMain,
        DPT_CommentMandatory,
        DPT_ScanComment,
        DPT_PictureMandatory
    }
    ;

    // property get accessors
    public boolean getDPT_Active() {
        return _DPT_Active;
    }

    ;

    public boolean getDPT_Default() {
        return _DPT_Default;
    }

    ;

    public String getDPT_Descr() {
        return _DPT_Descr;
    }

    ;

    public int getDPT_DPT_Id_Main() {
        return _DPT_DPT_Id_Main;
    }

    ;

    public String getDPT_ExternalId() {
        return _DPT_ExternalId;
    }

    ;

    public String getDPT_ExternalIdMain() {
        return _DPT_ExternalIdMain;
    }

    ;

    /**
     * The id is read from the inherited _XXX_Id field and has no entry in PropertyNumber.
     */
    public int getDPT_Id() {
        return _XXX_Id;
    }

    ;

    public String getDPT_Name() {
        return _DPT_Name;
    }

    ;

    public boolean getDPT_NameMandatory() {
        return _DPT_NameMandatory;
    }

    ;

    public boolean getDPT_RemarkMandatory() {
        return _DPT_RemarkMandatory;
    }

    public boolean getDPT_PictureMandatory() {
        return _DPT_PictureMandatory;
    }
    public boolean getDPT_CommentMandatory() {
        return _DPT_CommentMandatory;
    }
    public boolean getDPT_ScanComment() {
        return _DPT_ScanComment;
    }

    public boolean getDPT_RequireSubPodTypes() {
        return _DPT_RequireSubPodTypes;
    }

    ;

    public boolean getDPT_ShowSubPodTypes() {
        return _DPT_ShowSubPodTypes;
    }

    ;

    public boolean getDPT_SignatureMandatory() {
        return _DPT_SignatureMandatory;
    }

    ;

    @Override
    public Table getTable() {
        return Table.DefaultPodType;
    }

    // serialize data
    public void serializeV2(BinarySerializer serializer, SerializeMethod serializeMethod, boolean fullSerialization) {
        // All work is skipped when hasChanges returns false for the given method and full flag.
        if (hasChanges(serializeMethod, fullSerialization)) {
            // A fresh nested serializer collects this record's items, so the whole block can be
            // dropped afterwards if nothing went into it.
            BinarySerializer tableSerializer = new BinarySerializer();
            // Steps run in a fixed order: start marker, base-class data, the properties, the
            // registered changes, then the end marker; a property call moved outside the markers
            // would land outside this record's block.
            serializeV2StartTable(tableSerializer);
            serializeV2BasicTableData(tableSerializer, fullSerialization);
            // Each item is tagged with its ordinal, so the write order need not follow the enum:
            // PictureMandatory (15) goes out fourth, right after RemarkMandatory (3).
            serializeV2Data(tableSerializer, PropertyNumber.DPT_NameMandatory.ordinal(), getDPT_NameMandatory(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_SignatureMandatory.ordinal(), getDPT_SignatureMandatory(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_RemarkMandatory.ordinal(), getDPT_RemarkMandatory(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_PictureMandatory.ordinal(), getDPT_PictureMandatory(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_CommentMandatory.ordinal(), getDPT_CommentMandatory(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_ScanComment.ordinal(), getDPT_ScanComment(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_Name.ordinal(), getDPT_Name(), "", fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_Descr.ordinal(), getDPT_Descr(), "", fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_ExternalId.ordinal(), getDPT_ExternalId(), "", fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_Default.ordinal(), getDPT_Default(), false, fullSerialization);
            // Active is the only property whose value passed alongside it is true, matching its
            // field initializer.
            serializeV2Data(tableSerializer, PropertyNumber.DPT_Active.ordinal(), getDPT_Active(), true, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_DPT_Id_Main.ordinal(), getDPT_DPT_Id_Main(), 0, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_ShowSubPodTypes.ordinal(), getDPT_ShowSubPodTypes(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_RequireSubPodTypes.ordinal(), getDPT_RequireSubPodTypes(), false, fullSerialization);
            serializeV2Data(tableSerializer, PropertyNumber.DPT_ExternalIdMain.ordinal(), getDPT_ExternalIdMain(), "", fullSerialization);
            serializeChanges(tableSerializer, serializeMethod);
            serializeV2EndTable(tableSerializer);
            // The block is appended to the caller's serializer only if at least one data item went
            // into it; a count of 0 leaves the outer stream untouched.
            if (tableSerializer.getDataItemsSerialized() > 0) {
                serializer.writeData(tableSerializer);
            }
        }
    }

    // property set accessors
    public void setDPT_Active(boolean value) {
        // Every setter follows this pattern: an unchanged value returns with no side effects;
        // otherwise the change is registered under the ordinal, the field is updated, and the
        // record is marked changed. Setting true twice in a row registers one change.
        if (_DPT_Active != value) {
            registerChange(PropertyNumber.DPT_Active.ordinal(), value);
            _DPT_Active = value;
            setDataChanged(true);
        }
    }

    public void setDPT_Default(boolean value) {
        if (_DPT_Default != value) {
            registerChange(PropertyNumber.DPT_Default.ordinal(), value);
            _DPT_Default = value;
            setDataChanged(true);
        }
    }

    public void setDPT_Descr(String value) {
        // String setters call equals on the current field, so a null current value always counts
        // as a change, even when null is passed again, and passing null over a non-null text
        // stores null and registers a change.
        if (_DPT_Descr == null || !_DPT_Descr.equals(value)) {
            registerChange(PropertyNumber.DPT_Descr.ordinal(), value);
            _DPT_Descr = value;
            setDataChanged(true);
        }
    }

    public void setDPT_DPT_Id_Main(int value) {
        if (_DPT_DPT_Id_Main != value) {
            registerChange(PropertyNumber.DPT_DPT_Id_Main.ordinal(), value);
            _DPT_DPT_Id_Main = value;
            setDataChanged(true);
        }
    }

    public void setDPT_ExternalId(String value) {
        if (_DPT_ExternalId == null || !_DPT_ExternalId.equals(value)) {
            registerChange(PropertyNumber.DPT_ExternalId.ordinal(), value);
            _DPT_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setDPT_ExternalIdMain(String value) {
        if (_DPT_ExternalIdMain == null || !_DPT_ExternalIdMain.equals(value)) {
            registerChange(PropertyNumber.DPT_ExternalIdMain.ordinal(), value);
            _DPT_ExternalIdMain = value;
            setDataChanged(true);
        }
    }

    public void setDPT_Id(int value) {
        // Delegates to the inherited id setter instead of registering a change here, as the id has
        // no PropertyNumber entry.
        setXXX_Id(value);
    }

    public void setDPT_Name(String value) {
        if (_DPT_Name == null || !_DPT_Name.equals(value)) {
            registerChange(PropertyNumber.DPT_Name.ordinal(), value);
            _DPT_Name = value;
            setDataChanged(true);
        }
    }

    public void setDPT_NameMandatory(boolean value) {
        if (_DPT_NameMandatory != value) {
            registerChange(PropertyNumber.DPT_NameMandatory.ordinal(), value);
            _DPT_NameMandatory = value;
            setDataChanged(true);
        }
    }

    public void setDPT_RemarkMandatory(boolean value) {
        if (_DPT_RemarkMandatory != value) {
            registerChange(PropertyNumber.DPT_RemarkMandatory.ordinal(), value);
            _DPT_RemarkMandatory = value;
            setDataChanged(true);
        }
    }
    public void setDPT_CommentMandatory(boolean value) {
        if (_DPT_CommentMandatory!= value) {
            registerChange(PropertyNumber.DPT_CommentMandatory.ordinal(), value);
            _DPT_CommentMandatory = value;
            setDataChanged(true);
        }
    }
    public void setDPT_PictureMandatory(boolean value) {
        if (_DPT_PictureMandatory!= value) {
            registerChange(PropertyNumber.DPT_PictureMandatory.ordinal(), value);
            _DPT_PictureMandatory = value;
            setDataChanged(true);
        }
    }
    public void setDPT_ScanComment(boolean value) {
        if (_DPT_ScanComment!= value) {
            registerChange(PropertyNumber.DPT_ScanComment.ordinal(), value);
            _DPT_ScanComment = value;
            setDataChanged(true);
        }
    }

    public void setDPT_RequireSubPodTypes(boolean value) {
        if (_DPT_RequireSubPodTypes != value) {
            registerChange(PropertyNumber.DPT_RequireSubPodTypes.ordinal(), value);
            _DPT_RequireSubPodTypes = value;
            setDataChanged(true);
        }
    }

    ;

    public void setDPT_ShowSubPodTypes(boolean value) {
        if (_DPT_ShowSubPodTypes != value) {
            registerChange(PropertyNumber.DPT_ShowSubPodTypes.ordinal(), value);
            _DPT_ShowSubPodTypes = value;
            setDataChanged(true);
        }
    }

    ;

    public void setDPT_SignatureMandatory(boolean value) {
        if (_DPT_SignatureMandatory != value) {
            registerChange(PropertyNumber.DPT_SignatureMandatory.ordinal(), value);
            _DPT_SignatureMandatory = value;
            setDataChanged(true);
        }
    }

    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        // Numbers at or beyond the enum size are ignored, and ordinal 0 (None) matches no case, so
        // it is ignored too. Values go through the public setters, so applying incoming data also
        // registers changes and marks the record changed, while an unchanged value does nothing.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case DPT_NameMandatory:
                    // The value must be a Boolean here, a String for the text properties and an
                    // Integer for DPT_DPT_Id_Main; another type fails the cast with a
                    // ClassCastException, and a null Boolean or Integer throws a
                    // NullPointerException on unboxing.
                    setDPT_NameMandatory((Boolean) value);
                    break;
                case DPT_SignatureMandatory:
                    setDPT_SignatureMandatory((Boolean) value);
                    break;
                case DPT_RemarkMandatory:
                    setDPT_RemarkMandatory((Boolean) value);
                    break;
                case DPT_PictureMandatory:
                    setDPT_PictureMandatory((Boolean) value);
                    break;
                case DPT_CommentMandatory:
                    setDPT_CommentMandatory((Boolean) value);
                    break;
                case DPT_ScanComment:
                    setDPT_ScanComment((Boolean) value);
                    break;
                case DPT_Name:
                    setDPT_Name((String) value);
                    break;
                case DPT_Descr:
                    setDPT_Descr((String) value);
                    break;
                case DPT_ExternalId:
                    setDPT_ExternalId((String) value);
                    break;
                case DPT_Default:
                    setDPT_Default((Boolean) value);
                    break;
                case DPT_Active:
                    setDPT_Active((Boolean) value);
                    break;
                case DPT_DPT_Id_Main:
                    setDPT_DPT_Id_Main((Integer) value);
                    break;
                case DPT_ShowSubPodTypes:
                    setDPT_ShowSubPodTypes((Boolean) value);
                    break;
                case DPT_RequireSubPodTypes:
                    setDPT_RequireSubPodTypes((Boolean) value);
                    break;
                case DPT_ExternalIdMain:
                    setDPT_ExternalIdMain((String) value);
                    break;
            }
        }
    }

    @Override
    public int getId() {
        // The interface accessors below each return the matching DPT_ getter.
        return getDPT_Id();
    }

    @Override
    public int getId_Main() {
        return getDPT_DPT_Id_Main();
    }

    @Override
    public String getName() {

        return getDPT_Name();
    }

    @Override
    public boolean isActive() {

        return getDPT_Active();
    }

    @Override
    public boolean isDefault() {

        return getDPT_Default();
    }

    @Override
    public boolean isRevoked() {
        // This record has no revoked value, so calling isRevoked through the PodType interface
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNameMandatory() {

        return getDPT_NameMandatory();
    }

    @Override
    public boolean isRemarkMandatory() {

        return getDPT_RemarkMandatory();
    }
    @Override
    public boolean isPictureMandatory() {
        return getDPT_PictureMandatory();
    }
    @Override
    public boolean isRequireSubPodTypes() {

        return getDPT_RequireSubPodTypes();
    }

    @Override
    public boolean isShowSubPodTypes() {

        return getDPT_ShowSubPodTypes();
    }

    @Override
    public boolean isCommentMandatory() {

        return getDPT_CommentMandatory();
    }
    @Override
    public boolean isScanCommentMandatory() {

        // The interface's scan-comment question is answered from the DPT_ScanComment flag.
        return getDPT_ScanComment();
    }

    @Override
    public boolean isSignatureMandatory() {

        return getDPT_SignatureMandatory();
    }

    @Override
    public String toString() {
        // Shows the name, which is null if setDPT_Name(null) was called.
        return getDPT_Name();
    }

    public ShipmentPodType toShipmentPodType() {

        // The shorter overloads pass null for the shipment and false for negateIds.
        return toShipmentPodType(null, false);
    }

    public ShipmentPodType toShipmentPodType(Shipment shipment) {
        return toShipmentPodType(shipment, false);
    }

    public ShipmentPodType toShipmentPodType(boolean negateIds) {
        return toShipmentPodType(null, negateIds);
    }

    public ShipmentPodType toShipmentPodType(Shipment shipment, boolean negateIds) {
        // A new ShipmentPodType is built on each call and keeps no reference to this record.
        ShipmentPodType spt = new ShipmentPodType();

        // Without a shipment, the shipment link and SPT_SHI_Id keep whatever a new ShipmentPodType
        // starts with.
        if (shipment != null) {
            spt.setShipment(shipment);
            spt.setSPT_SHI_Id(shipment.getSHI_Id());
        }

        // negateIds flips the sign of both ids copied below: DPT id 42 with main id 7 becomes SPT
        // id -42 and main id -7, while a main id of 0 stays 0.
        int sign = 1;
        if (negateIds) {
            sign = -1;
        }

        spt.setSPT_Id(getDPT_Id() * sign);
        spt.setSPT_NameMandatory(getDPT_NameMandatory());
        spt.setSPT_SignatureMandatory(getDPT_SignatureMandatory());
        spt.setSPT_RemarkMandatory(getDPT_RemarkMandatory());
        spt.setSPT_PictureMandatory(getDPT_PictureMandatory());
        spt.setSPT_CommentMandatory(getDPT_CommentMandatory());
        spt.setSPT_Name(getDPT_Name());
        spt.setSPT_Descr(getDPT_Descr());
        // Revoked is set to false because this record carries no revoked value of its own.
        spt.setSPT_Revoked(false);
        spt.setSPT_ExternalId(getDPT_ExternalId());
        spt.setSPT_Default(getDPT_Default());
        spt.setSPT_SPT_Id_Main(getDPT_DPT_Id_Main() * sign);
        spt.setSPT_ShowSubPodTypes(getDPT_ShowSubPodTypes());
        spt.setSPT_RequireSubPodTypes(getDPT_RequireSubPodTypes());
        spt.setSPT_ExternalIdMain(getDPT_ExternalIdMain());

        return spt;
    }


    /**
     * No property holds a time, so a time shift leaves the record unchanged.
     */
    @Override
    public void adjustTimes(long timeDiff) {
        // nothing to do here
    }
}
