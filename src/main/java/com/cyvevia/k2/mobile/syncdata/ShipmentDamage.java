/*
 * Holds one shipment damage record: its links to a shipment and related entities, the damage type,
 * event and reason ids, a comment, an image, external ids, flags and coordinates. Each tracked
 * setter does nothing when the value is unchanged; otherwise it calls registerChange with the
 * field's PropertyNumber ordinal and then setDataChanged(true). deserializeV2 turns incoming
 * property numbers back into those same setters, and serializeV2 writes every tracked field into a
 * nested BinarySerializer. The cached type, event and reason objects exist only to give display
 * names through the getters that the ChangeableProperty annotations name.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.data.ShipmentPodParent;

import java.math.BigDecimal;

public class ShipmentDamage extends SyncBase implements ShipmentParent, ShipmentPodParent {
    /**
     * Parent shipment reference, set by the full constructor or setShipment; it is never
     * serialized and no change is registered for it.
     */
    private Shipment _mShipment;
    /**
     * The SHI, SPA and SHP link ids are written first in serializeV2, after the basic table data.
     */
    protected int _SDA_SHI_Id;
    protected int _SDA_SPA_Id;
    protected int _SDA_SHP_Id;

    /**
     * The annotation names setDamageType, getDamageName and the options source as plain strings,
     * so renaming any of those members means updating these strings too; order 1 to 5 across the
     * annotated fields sets their sequence.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.DAM_DAT_Id, isEditable = false, resourceId = "type",
            isRequired = true, optionsList = "DataContainer.getDefaultDamageTypeActiveItems", setterMethodName = "setDamageType", setterMethodType = DefaultDamageType.class, getterMethodName = "getDamageName", order = 1)
    protected int _SDA_DDT_Id;
    /**
     * Resolved through setDamageEvent and getDamageEventName, which the annotation names by
     * string.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.DAM_DAE_Id, isEditable = false, resourceId = "event",
            isRequired = false, optionsList = "DataContainer.getDamageEvents", setterMethodName = "setDamageEvent", setterMethodType = DamageEvent.class, getterMethodName = "getDamageEventName", order = 2)
    protected int _SDA_DAE_Id;
    /**
     * Resolved through setDamageReason and getDamageReasonName, which the annotation names by
     * string.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.DAM_DAR_Id, isEditable = false, resourceId = "reason",
            isRequired = false, optionsList = "DataContainer.getDamageReasons", setterMethodName = "setDamageReason", setterMethodType = DamageReason.class, getterMethodName = "getDamageReasonName", order = 3)
    protected int _SDA_DAR_Id;

    /**
     * The ACD pair has no PropertyNumber entry, so serializeV2 never writes it and deserializeV2
     * never sets it.
     */
    protected int _SDA_ACD_Id;
    protected int _SDA_ACD_OFF_Id;
    protected int _SDA_RES_Id;
    protected int _SDA_RES_OFF_Id;
    protected int _SDA_VHC_Id;
    protected int _SDA_VHC_OFF_Id;
    /**
     * Starts as an empty string, which is also the default that serializeV2 passes for the
     * comment.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.DAM_Comment, isEditable = false, resourceId = "comment", maxLength = 1000, order = 4)
    protected String _SDA_Comment = "";
    protected String _SDA_ExternalId = "";
    protected String _SDA_ExternalIdRequest = "";
    protected String _SDA_ExternalShipmentId = "";
    protected String _SDA_ExternalPackageId = "";
    /**
     * Starts true, which matches the default that serializeV2 passes for this flag.
     */
    protected boolean _SDA_Active = true;

    /**
     * Declared as an image property for the change annotation; it is serialized with null as its
     * default.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.DAM_DEA_Id, isImage = true, isEditable = false, resourceId = "image", order = 5)
    protected byte[] _SDA_Image;

    /**
     * Both availability flags start true, matching the true defaults passed in serializeV2.
     */
    protected boolean _SDA_DDT_AvailableInMobile = true;
    protected boolean _SDA_DDT_AvailableInTerminalApp = true;
    /**
     * Latitude and longitude stay null until set, while serializeV2 passes BigDecimal.ZERO as
     * their default.
     */
    protected BigDecimal _SDA_Latitude;
    protected BigDecimal _SDA_Longitude;
    /**
     * Cached related objects, filled only by setDamageType, setDamageEvent and setDamageReason,
     * that the name getters read from.
     */
    private DefaultDamageType _mDefaultDamageType;
    private DamageEvent _mDamageEvent;
    private DamageReason _mDamageReason;
    private ShipmentPod _mShipmentPod;

    /* ---------------------- Constructors ---------------------- */

    public ShipmentDamage() {
    }

    /**
     * Assigns fields directly instead of going through the setters, so building a record this way
     * calls neither registerChange nor setDataChanged. The office id goes into the inherited
     * _OFF_Id field.
     */
    public ShipmentDamage(int office_Id, Shipment shipment, int ddt_Id, int dae_Id, int dar_Id, byte[] image, String comment) {
        this();
        _OFF_Id = office_Id;
        _mShipment = shipment;
        _SDA_DDT_Id = ddt_Id;
        _SDA_DAE_Id = dae_Id;
        _SDA_DAR_Id = dar_Id;
        _SDA_Image = image;
        _SDA_Comment = comment;
    }

    /* ---------------------- Getters ---------------------- */
    public int getSDA_ACD_Id() { return _SDA_ACD_Id; }
    /**
     * Only the ACD getters and setters reach these two fields; they have no serialization path.
     */
    public int getSDA_ACD_OFF_Id() { return _SDA_ACD_OFF_Id; }

    public boolean getSDA_Active() {
        return _SDA_Active;
    }
    public boolean getSDA_DDT_AvailableInMobile() {
        return _SDA_DDT_AvailableInMobile;
    }
    public boolean getSDA_DDT_AvailableInTerminalApp() {
        return _SDA_DDT_AvailableInTerminalApp;
    }

    /**
     * Returns true only when this record has no external id (null or empty) and some change in
     * data is both handled and points at this record's id. For example, with an empty external id
     * and a handled change whose SCH_DAM_Id is 42 while getSDA_Id() is 42, the result is true.
     * Once an external id is set, the method returns false without scanning the changes.
     */
    public boolean getSPI_SDA_Rejected(DataContainer data) {
        if (TextUtils.isEmpty(_SDA_ExternalId)) {
            for (ShipmentChange shipmentChange : data.getShipmentChanges()) {
                if (shipmentChange.getSCH_Handled() && shipmentChange.getSCH_DAM_Id() == this.getSDA_Id())
                    return true;
            }
        }
        return false;
    }

    public String getSDA_Comment() {
        return _SDA_Comment;
    }
    public byte[] getSDA_Image() { return _SDA_Image; }
    public int getSDA_DDT_Id() {
        return _SDA_DDT_Id;
    }
    public int getSDA_DAE_Id() {
        return _SDA_DAE_Id;
    }
    public int getSDA_DAR_Id() {
        return _SDA_DAR_Id;
    }
    public String getSDA_ExternalId() {
        return _SDA_ExternalId;
    }
    public String getSDA_ExternalIdRequest() {
        return _SDA_ExternalIdRequest;
    }
    public String getSDA_ExternalPackageId() {
        return _SDA_ExternalPackageId;
    }
    public String getSDA_ExternalShipmentId() {
        return _SDA_ExternalShipmentId;
    }
    /**
     * The record id lives in the inherited _XXX_Id field, not in a field declared in this class.
     */
    public int getSDA_Id() {
        return _XXX_Id;
    }

    public int getSDA_RES_Id() { return _SDA_RES_Id; }
    public int getSDA_RES_OFF_Id() { return _SDA_RES_OFF_Id; }

    public int getSDA_SHI_Id() { return _SDA_SHI_Id; }
    public int getSDA_SHP_Id() { return _SDA_SHP_Id; }
    public int getSDA_SPA_Id() { return _SDA_SPA_Id; }

    public int getSDA_VHC_Id() { return _SDA_VHC_Id; }
    public int getSDA_VHC_OFF_Id() { return _SDA_VHC_OFF_Id; }

    public BigDecimal getSDA_Latitude() {
        return _SDA_Latitude;
    }
    public BigDecimal getSDA_Longitude() {
        return _SDA_Longitude;
    }

    public Shipment getShipment() {
        return _mShipment;
    }

    public ShipmentPod getShipmentPod() {
        return _mShipmentPod;
    }

    /**
     * Identifies the table this record belongs to for the inherited table serialization helpers.
     */
    @Override
    public Table getTable() {
        return Table.ShipmentDamage;
    }

    /* ---------------------- Setters ---------------------- */

    @Override
    public void adjustTimes(long milliSeconds) { }

    /**
     * Routes the id through setSDA_DDT_Id so the change is registered, then caches the object for
     * getDamageName. The argument must be non-null because getDDT_Id is called on it.
     */
    public void setDamageType(DefaultDamageType damageType) {
        setSDA_DDT_Id(damageType.getDDT_Id());
        _mDefaultDamageType = damageType;
    }

    /**
     * Registers the id change through setSDA_DAE_Id and keeps the object so getDamageEventName can
     * return its name; a null argument throws.
     */
    public void setDamageEvent(DamageEvent damageEvent) {
        setSDA_DAE_Id(damageEvent.getDAE_Id());
        _mDamageEvent = damageEvent;
    }

    /**
     * Registers the id change through setSDA_DAR_Id and keeps the object so getDamageReasonName
     * can return its name; a null argument throws.
     */
    public void setDamageReason(DamageReason damageReason) {
        setSDA_DAR_Id(damageReason.getDAR_Id());
        _mDamageReason = damageReason;
    }

    /**
     * Unlike the tracked setters, this one only calls setDataChanged and never registerChange,
     * because ACD has no PropertyNumber.
     */
    public void setSDA_ACD_Id(int SDA_ACD_Id) {
        if (_SDA_ACD_Id != SDA_ACD_Id) {
            _SDA_ACD_Id = SDA_ACD_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_ACD_OFF_Id(int SDA_ACD_OFF_Id) {
        if (_SDA_ACD_OFF_Id != SDA_ACD_OFF_Id) {
            _SDA_ACD_OFF_Id = SDA_ACD_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * The change is registered before the field is overwritten, so registerChange runs while the
     * field still holds its old value.
     */
    public void setSDA_Active(boolean SDA_Active) {
        if (_SDA_Active != SDA_Active) {
            registerChange(PropertyNumber.SDA_Active.ordinal(), SDA_Active);
            _SDA_Active = SDA_Active;
            setDataChanged(true);
        }
    }

    public void setSDA_DDT_AvailableInMobile(boolean SDA_DDT_AvailableInMobile) {
        if (_SDA_DDT_AvailableInMobile != SDA_DDT_AvailableInMobile) {
            registerChange(PropertyNumber.SDA_DDT_AvailableInMobile.ordinal(), SDA_DDT_AvailableInMobile);
            _SDA_DDT_AvailableInMobile = SDA_DDT_AvailableInMobile;
            setDataChanged(true);
        }
    }

    public void setSDA_DDT_AvailableInTerminalApp(boolean SDA_DDT_AvailableInTerminalApp) {
        if (_SDA_DDT_AvailableInTerminalApp != SDA_DDT_AvailableInTerminalApp) {
            registerChange(PropertyNumber.SDA_DDT_AvailableInTerminalApp.ordinal(), SDA_DDT_AvailableInTerminalApp);
            _SDA_DDT_AvailableInTerminalApp = SDA_DDT_AvailableInTerminalApp;
            setDataChanged(true);
        }
    }

    /**
     * Compares with the array's equals method, which for arrays compares references rather than
     * contents. A newly built array with the same bytes therefore still counts as a change and
     * gets registered.
     */
    public void setSDA_Image(byte[] SDA_Image) {
        if (_SDA_Image == null || !_SDA_Image.equals(SDA_Image)) {
            registerChange(PropertyNumber.SDA_Image.ordinal(), SDA_Image);
            _SDA_Image = SDA_Image;
            setDataChanged(true);
        }
    }

    /**
     * A null current value always counts as a change. A non-null current value compared with a
     * null argument also counts, because "".equals(null) is false, so clearing a comment to null
     * is registered.
     */
    public void setSDA_Comment(String SDA_Comment) {
        if (_SDA_Comment == null || !_SDA_Comment.equals(SDA_Comment)) {
            registerChange(PropertyNumber.SDA_Comment.ordinal(), SDA_Comment);
            _SDA_Comment = SDA_Comment;
            setDataChanged(true);
        }
    }

    /**
     * Tracked id setter: for example, changing 3 to 5 registers ordinal 4 with the value 5 and
     * flags the data. Setting 5 again does nothing.
     */
    public void setSDA_DDT_Id(int SDA_DDT_Id) {
        if (_SDA_DDT_Id != SDA_DDT_Id) {
            registerChange(PropertyNumber.SDA_DDT_Id.ordinal(), SDA_DDT_Id);
            _SDA_DDT_Id = SDA_DDT_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_DAE_Id(int SDA_DAE_Id) {
        if (_SDA_DAE_Id != SDA_DAE_Id) {
            registerChange(PropertyNumber.SDA_DAE_Id.ordinal(), SDA_DAE_Id);
            _SDA_DAE_Id = SDA_DAE_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_DAR_Id(int SDA_DAR_Id) {
        if (_SDA_DAR_Id != SDA_DAR_Id) {
            registerChange(PropertyNumber.SDA_DAR_Id.ordinal(), SDA_DAR_Id);
            _SDA_DAR_Id = SDA_DAR_Id;
            setDataChanged(true);
        }
    }

    /**
     * The external id emptiness is what getSPI_SDA_Rejected checks, so setting it changes that
     * method's result to false.
     */
    public void setSDA_ExternalId(String SDA_ExternalId) {
        if (_SDA_ExternalId == null || !_SDA_ExternalId.equals(SDA_ExternalId)) {
            registerChange(PropertyNumber.SDA_ExternalId.ordinal(), SDA_ExternalId);
            _SDA_ExternalId = SDA_ExternalId;
            setDataChanged(true);
        }
    }

    public void setSDA_ExternalIdRequest(String SDA_ExternalIdRequest) {
        if (_SDA_ExternalIdRequest == null || !_SDA_ExternalIdRequest.equals(SDA_ExternalIdRequest)) {
            registerChange(PropertyNumber.SDA_ExternalIdRequest.ordinal(), SDA_ExternalIdRequest);
            _SDA_ExternalIdRequest = SDA_ExternalIdRequest;
            setDataChanged(true);
        }
    }

    public void setSDA_ExternalPackageId(String SDA_ExternalPackageId) {
        if (_SDA_ExternalPackageId == null || !_SDA_ExternalPackageId.equals(SDA_ExternalPackageId)) {
            registerChange(PropertyNumber.SDA_ExternalPackageId.ordinal(), SDA_ExternalPackageId);
            _SDA_ExternalPackageId = SDA_ExternalPackageId;
            setDataChanged(true);
        }
    }

    public void setSDA_ExternalShipmentId(String SDA_ExternalShipmentId) {
        if (_SDA_ExternalShipmentId == null || !_SDA_ExternalShipmentId.equals(SDA_ExternalShipmentId)) {
            registerChange(PropertyNumber.SDA_ExternalShipmentId.ordinal(), SDA_ExternalShipmentId);
            _SDA_ExternalShipmentId = SDA_ExternalShipmentId;
            setDataChanged(true);
        }
    }

    /**
     * Delegates to the inherited setXXX_Id with no registerChange call here; the id has no
     * PropertyNumber entry.
     */
    public void setSDA_Id(int SDA_Id) {
        setXXX_Id(SDA_Id);
    }

    public void setSDA_RES_Id(int SDA_RES_Id) {
        if (_SDA_RES_Id != SDA_RES_Id) {
            registerChange(PropertyNumber.SDA_RES_Id.ordinal(), SDA_RES_Id);
            _SDA_RES_Id = SDA_RES_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_RES_OFF_Id(int SDA_RES_OFF_Id) {
        if (_SDA_RES_OFF_Id != SDA_RES_OFF_Id) {
            registerChange(PropertyNumber.SDA_RES_OFF_Id.ordinal(), SDA_RES_OFF_Id);
            _SDA_RES_OFF_Id = SDA_RES_OFF_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_SHI_Id(int SDA_SHI_Id) {
        if (_SDA_SHI_Id != SDA_SHI_Id) {
            registerChange(PropertyNumber.SDA_SHI_Id.ordinal(), SDA_SHI_Id);
            _SDA_SHI_Id = SDA_SHI_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_SHP_Id(int SDA_SHP_Id) {
        if (_SDA_SHP_Id != SDA_SHP_Id) {
            registerChange(PropertyNumber.SDA_SHP_Id.ordinal(), SDA_SHP_Id);
            _SDA_SHP_Id = SDA_SHP_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_SPA_Id(int SDA_SPA_Id) {
        if (_SDA_SPA_Id != SDA_SPA_Id) {
            registerChange(PropertyNumber.SDA_SPA_Id.ordinal(), SDA_SPA_Id);
            _SDA_SPA_Id = SDA_SPA_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_VHC_Id(int SDA_VHC_Id) {
        if (_SDA_VHC_Id != SDA_VHC_Id) {
            registerChange(PropertyNumber.SDA_VHC_Id.ordinal(), SDA_VHC_Id);
            _SDA_VHC_Id = SDA_VHC_Id;
            setDataChanged(true);
        }
    }

    public void setSDA_VHC_OFF_Id(int SDA_VHC_OFF_Id) {
        if (_SDA_VHC_OFF_Id != SDA_VHC_OFF_Id) {
            registerChange(PropertyNumber.SDA_VHC_OFF_Id.ordinal(), SDA_VHC_OFF_Id);
            _SDA_VHC_OFF_Id = SDA_VHC_OFF_Id;
            setDataChanged(true);
        }
    }

    /**
     * While the field is still null, every call registers a change and flags the data, even when
     * the argument is null too. After that, BigDecimal.equals also compares scale, so 1.50 and 1.5
     * count as different.
     */
    public void setSDA_Latitude(BigDecimal SDA_Latitude) {
        if ((_SDA_Latitude == null) || !_SDA_Latitude.equals(SDA_Latitude)) {
            registerChange(PropertyNumber.SDA_Latitude.ordinal(), SDA_Latitude);
            _SDA_Latitude = SDA_Latitude;
            setDataChanged(true);
        }
    }

    /**
     * Same rule as latitude: a null field always counts as a change, and equality is
     * scale-sensitive.
     */
    public void setSDA_Longitude(BigDecimal SDA_Longitude) {
        if ((_SDA_Longitude == null) || !_SDA_Longitude.equals(SDA_Longitude)) {
            registerChange(PropertyNumber.SDA_Longitude.ordinal(), SDA_Longitude);
            _SDA_Longitude = SDA_Longitude;
            setDataChanged(true);
        }
    }

    /**
     * Only stores the reference; setting the parent is not tracked as a change.
     */
    @Override
    public void setShipment(Shipment shipment) {
        _mShipment = shipment;
    }

    @Override
    public void setShipmentPod(ShipmentPod shipmentPod) {
        _mShipmentPod = shipmentPod;
    }

    /**
     * Maps a wire property number onto the matching tracked setter, so applied values are
     * registered as changes as well. Numbers at or above the enum size (22) are ignored. Each
     * value must be the boxed type its cast expects: for example, a null for an int field throws
     * when it is unboxed. Only ids are set here, so the cached type, event and reason objects, and
     * their names, stay null.
     */
    @Override
    protected void deserializeV2(int propertyNumber, Object value) {
        // Guards the values() lookup so that property numbers from a larger enum elsewhere are
        // skipped rather than throwing.
        if (propertyNumber < PropertyNumber.values().length) {
            switch (PropertyNumber.values()[propertyNumber]) {
                case SDA_Active:
                    this.setSDA_Active((boolean)value);
                    break;
                case SDA_Comment:
                    this.setSDA_Comment((String)value);
                    break;
                case SDA_DAE_Id:
                    this.setSDA_DAE_Id((int)value);
                    break;
                case SDA_DAR_Id:
                    this.setSDA_DAR_Id((int)value);
                    break;
                case SDA_DDT_AvailableInMobile:
                    this.setSDA_DDT_AvailableInMobile((boolean)value);
                    break;
                case SDA_DDT_AvailableInTerminalApp:
                    this.setSDA_DDT_AvailableInTerminalApp((boolean)value);
                    break;
                case SDA_DDT_Id:
                    this.setSDA_DDT_Id((int)value);
                    break;
                case SDA_ExternalId:
                    this.setSDA_ExternalId((String)value);
                    break;
                case SDA_ExternalIdRequest:
                    this.setSDA_ExternalIdRequest((String)value);
                    break;
                case SDA_ExternalPackageId:
                    this.setSDA_ExternalPackageId((String)value);
                    break;
                case SDA_ExternalShipmentId:
                    this.setSDA_ExternalShipmentId((String)value);
                    break;
                case SDA_Image:
                    this.setSDA_Image((byte[])value);
                    break;
                case SDA_RES_Id:
                    this.setSDA_RES_Id((int)value);
                    break;
                case SDA_RES_OFF_Id:
                    this.setSDA_RES_OFF_Id((int)value);
                    break;
                case SDA_SHI_Id:
                    this.setSDA_SHI_Id((int)value);
                    break;
                case SDA_SHP_Id:
                    this.setSDA_SHP_Id((int)value);
                    break;
                case SDA_SPA_Id:
                    this.setSDA_SPA_Id((int)value);
                    break;
                case SDA_VHC_Id:
                    this.setSDA_VHC_Id((int)value);
                    break;
                case SDA_VHC_OFF_Id:
                    this.setSDA_VHC_OFF_Id((int)value);
                    break;
                case SDA_Latitude:
                    this.setSDA_Latitude((BigDecimal)value);
                    break;
                case SDA_Longitude:
                    this.setSDA_Longitude((BigDecimal)value);
                    break;
                case None:
                default:
                    break;
            }
        }
    }

    /**
     * Writes nothing unless hasChanges reports changes for this method and tag setting. Fields go
     * into a fresh child serializer between the start and end table markers, followed by the
     * registered changes. The child is attached to parentBA only if at least one data item was
     * actually written.
     */
    public void serializeV2(BinarySerializer parentBA, SerializeMethod method, boolean useSerializeTag) {
        if (hasChanges(method, useSerializeTag)) {
            BinarySerializer ba = new BinarySerializer();

            serializeV2StartTable(ba);
            serializeV2BasicTableData(ba, useSerializeTag);

            // Each call passes the property ordinal, the current value and a default (0, null,
            // empty string, true or BigDecimal.ZERO) to the inherited helper.
            serializeV2Data(ba, PropertyNumber.SDA_SHI_Id.ordinal(), getSDA_SHI_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_SPA_Id.ordinal(), getSDA_SPA_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_SHP_Id.ordinal(), getSDA_SHP_Id(), 0, useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_DDT_Id.ordinal(), getSDA_DDT_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_DAE_Id.ordinal(), getSDA_DAE_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_DAR_Id.ordinal(), getSDA_DAR_Id(), 0, useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_RES_OFF_Id.ordinal(), getSDA_RES_OFF_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_RES_Id.ordinal(), getSDA_RES_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_VHC_OFF_Id.ordinal(), getSDA_VHC_OFF_Id(), 0, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_VHC_Id.ordinal(), getSDA_VHC_Id(), 0, useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_Image.ordinal(), getSDA_Image(), null, useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_Comment.ordinal(), getSDA_Comment(), "", useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_ExternalId.ordinal(), getSDA_ExternalId(), "", useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_ExternalIdRequest.ordinal(), getSDA_ExternalIdRequest(), "", useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_ExternalShipmentId.ordinal(), getSDA_ExternalShipmentId(), "", useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_ExternalPackageId.ordinal(), getSDA_ExternalPackageId(), "", useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_Active.ordinal(), getSDA_Active(), true, useSerializeTag);

            serializeV2Data(ba, PropertyNumber.SDA_DDT_AvailableInMobile.ordinal(), getSDA_DDT_AvailableInMobile(), true, useSerializeTag);
            serializeV2Data(ba, PropertyNumber.SDA_DDT_AvailableInTerminalApp.ordinal(), getSDA_DDT_AvailableInTerminalApp(), true, useSerializeTag);

            // Longitude and latitude use the overload with an extra trailing true argument that
            // the other fields do not pass.
            serializeV2Data(ba, PropertyNumber.SDA_Longitude.ordinal(), getSDA_Longitude(), BigDecimal.ZERO, useSerializeTag, true);
            serializeV2Data(ba, PropertyNumber.SDA_Latitude.ordinal(), getSDA_Latitude(), BigDecimal.ZERO, useSerializeTag, true);

            // Appends the changes gathered through registerChange, after the plain field values
            // and before the table is closed.
            serializeChanges(ba, method);

            serializeV2EndTable(ba);

            // An empty child is dropped, so parentBA receives no empty table for this record.
            if (ba.getDataItemsSerialized() > 0)
                parentBA.writeData(ba);
        }
    }

    /**
     * Returns null unless setDamageReason has cached a reason. Records filled through
     * deserializeV2 or the constructor therefore have no reason name.
     */
    public String getDamageReasonName() {
        return _mDamageReason != null ? _mDamageReason.getDAR_Name() : null;
    }

    /**
     * Returns null until setDamageEvent has cached an event; the constructor and deserializeV2 set
     * only the id.
     */
    public String getDamageEventName() {
        return _mDamageEvent != null ? _mDamageEvent.getDAE_Name() : null;
    }

    /**
     * Returns null until setDamageType has cached a type, even when _SDA_DDT_Id is already set.
     */
    public String getDamageName() {
        return _mDefaultDamageType != null ? _mDefaultDamageType.getDDT_Name() : null;
    }

    /**
     * The ordinals are the property numbers used in registerChange, serializeV2 and deserializeV2,
     * with None at 0 and Longitude at 21. Inserting or reordering entries shifts the numbers
     * already in use, so new properties must be added at the end.
     */
    private enum PropertyNumber {
        None,
        SDA_SHI_Id,
        SDA_SPA_Id,
        SDA_SHP_Id,
        SDA_DDT_Id,
        SDA_RES_OFF_Id,
        SDA_RES_Id,
        SDA_VHC_OFF_Id,
        SDA_VHC_Id,
        SDA_Comment,
        SDA_ExternalId,
        SDA_ExternalShipmentId,
        SDA_ExternalPackageId,
        SDA_Active,
        SDA_Image,
        SDA_ExternalIdRequest,
        SDA_DAE_Id,
        SDA_DAR_Id,
        SDA_DDT_AvailableInMobile,
        SDA_DDT_AvailableInTerminalApp,
        SDA_Latitude,
        SDA_Longitude,
    }
}
