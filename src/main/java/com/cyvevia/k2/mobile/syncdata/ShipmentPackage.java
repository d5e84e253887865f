/*
 * Holds one package of a shipment as a syncable record: its measurements, text fields, flags and
 * the scans recorded against it. Setters compare the new value with the current one. When they
 * differ, the setter registers the change under a PropertyNumber ordinal, stores the value and
 * marks the record changed. serializeV2 writes the stored fields under those same ordinals, and
 * deserializeV2 maps incoming ordinals back onto the setters. Getters of changeable fields can
 * instead show a value from a not yet handled ShipmentChange in the attached DataContainer, when
 * the app setting allows it; scan state comes from the package scans and the parent shipment's
 * current status and is cached until cleared.
 */
package com.cyvevia.k2.mobile.syncdata;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ShipmentParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShipmentPackage extends SyncBase implements ShipmentParent {
    /**
     * Keep in mind NOT to change elements!
     */
    private enum PropertyNumber {
        /**
         * Holds ordinal 0 and is ignored by deserializeV2, so real properties are numbered from 1,
         * starting with SPA_SHI_Id.
         */
        None,
        SPA_SHI_Id,
        SPA_Quantity,
        SPA_Weight,
        SPA_Volume,
        SPA_LoadMeter,
        SPA_Width,
        SPA_Height,
        SPA_Depth,
        SPA_ExtraDimension1,
        SPA_ExtraDimension2,
        SPA_ExtraDimension3,
        SPA_ExtraDimension4,
        SPA_ExtraDimension5,
        SPA_Text,
        SPA_PackageType,
        SPA_GoodsType,
        SPA_PackageId,
        SPA_Revoked,
        SPA_ExternalId,
        SPA_Abandoned,
        SPA_ExternalIdRequest,
        SPA_AlertMessage,
        SPA_Guid,
        SPA_Area
    }

    /**
     * Only used to determine if already scanned in temp
     */
    private boolean _alreadyScannedTemp;
    /**
     * These two references carry no ChangeableProperty and are not written by serializeV2; their
     * setters mark the record changed without calling registerChange.
     */
    protected int _SPA_ACD_Id;
    protected int _SPA_ACD_OFF_Id;
    /**
     * Parent shipment id, sent as property 1; unlike the two references above, a change to it is
     * registered.
     */
    protected int _SPA_SHI_Id;

    /**
     * Drops the cached scan flag so the next isScanned call recomputes it from the scans. When
     * clearShipment is true, the parent shipment's cache is cleared as well, with false passed for
     * its own flag.
     */
    public void clearScanStatusCache(boolean clearShipment) {
        _scanned = null;
        if (clearShipment && getShipment() != null) getShipment().clearScanStatusCache(false);
    }

    public boolean getAlreadyScannedTemp() {
        return _alreadyScannedTemp;
    }

    /**
     * Source of settings and pending shipment changes for the getter overlay; while it is null,
     * every overlay getter returns its stored field.
     */
    private DataContainer dataContainer;
    public void setDataContainer(DataContainer dataContainer) {
        this.dataContainer = dataContainer;
    }

    /**
     * Each ChangeableProperty field names a CET_ChangeElementType constant with the same name, and
     * its getter passes that constant's ordinal to the overlay lookup.
     */
    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Quantity, resourceId = "quantity")
    protected Integer _SPA_Quantity;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Weight, resourceId = "weight")
    protected BigDecimal _SPA_Weight;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Volume, resourceId = "volume")
    protected BigDecimal _SPA_Volume;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_LoadMeter, resourceId = "loadmeter")
    protected BigDecimal _SPA_LoadMeter;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Width, resourceId = "width")
    protected BigDecimal _SPA_Width;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Height, resourceId = "height")
    protected BigDecimal _SPA_Height;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Depth, resourceId = "depth")
    protected BigDecimal _SPA_Depth;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension1, resourceId = "extra_dimension1")
    protected BigDecimal _SPA_ExtraDimension1;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension2, resourceId = "extra_dimension2")
    protected BigDecimal _SPA_ExtraDimension2;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension3, resourceId = "extra_dimension3")
    protected BigDecimal _SPA_ExtraDimension3;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension4, resourceId = "extra_dimension4")
    protected BigDecimal _SPA_ExtraDimension4;

    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension5, resourceId = "extra_dimension5")
    protected BigDecimal _SPA_ExtraDimension5;

    /**
     * String fields start as empty text, while Quantity and the BigDecimal fields start as null.
     */
    @Annotations.ChangeableProperty (maxLength = 255, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Text, resourceId = "text")
    protected String _SPA_Text = "";

    @Annotations.ChangeableProperty (maxLength = 50, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_PackageType, resourceId = "package_type")
    protected String _SPA_PackageType = "";
    
    @Annotations.ChangeableProperty (maxLength = 50, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_GoodsType, resourceId = "goods_type")
    protected String _SPA_GoodsType = "";
    
    @Annotations.ChangeableProperty (maxLength = 50, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_PackageId, resourceId = "package_id")
    protected String _SPA_PackageId = "";
    
    /**
     * Revoked, Abandoned and ExternalId have no ChangeableProperty, so their getters return the
     * stored field and skip the overlay.
     */
    protected boolean _SPA_Revoked = false;
    protected boolean _SPA_Abandoned = false;

    protected String _SPA_ExternalId = "";
    
    @Annotations.ChangeableProperty (ChangeType = ShipmentChangeValue.CET_ChangeElementType.SPA_Area, resourceId = "area")
    protected BigDecimal _SPA_Area;

    /**
     * Scans recorded for this package; getScanStatus reads them, and getPackageScans returns this
     * same list.
     */
    private List<ShipmentPackageScan> PackageScans = new ArrayList<>();

    protected String _SPA_ExternalIdRequest = "";
    protected String _SPA_AlertMessage = "";
    protected String _SPA_Guid = "";
    
    /**
     * Gets true when package is scanned, false otherwise.
     */
    public boolean getScanStatus() {
        // With no shipment or no current status, the package counts as unscanned. A scan counts
        // only when it is not undone and its departure flag suits the status: a pickup status
        // accepts departure scans, and a delivery status accepts the other scans. Example: with a
        // pickup-only status, one undone departure scan plus one live non-departure scan gives
        // false; under a delivery-only status the same scans give true.
        final Shipment shipment = getShipment();
        if (shipment == null) return false;
        final ShipmentStatus currentStatus = shipment.getCurrentStatus();
        if (currentStatus == null) return false;
        for (final ShipmentPackageScan packageScan : PackageScans) {
            if ((currentStatus.getSHS_Pickup()) && (packageScan.getSPL_Departure()) && (!packageScan.getSPL_Undo())) return true;
            if ((currentStatus.getSHS_Delivery()) && (!packageScan.getSPL_Departure()) && (!packageScan.getSPL_Undo())) return true;
        }
        return false;
    }

    /**
     * Cache for isScanned, where null means not computed yet; clearScanStatusCache resets it.
     */
    private Boolean _scanned = null;
    
    /**
     * The shipment set through setShipment, used by getScanStatus for the current status.
     */
    @Override
    public Shipment getShipment() {
        return _Shipment;
    }

    public boolean getSPA_Abandoned() {
        return _SPA_Abandoned;
    }

    public int getSPA_ACD_Id() {
        return _SPA_ACD_Id;
    }

    public int getSPA_ACD_OFF_Id() {
        return _SPA_ACD_OFF_Id;
    }

    /**
     * The index passed is the ShipmentChangeValue.CET_ChangeElementType ordinal, not the PropertyNumber
     * ordinal. It must match the element id stored in ShipmentChangeValue, or the pending value is
     * never found.
     */
    public BigDecimal getSPA_Depth() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Depth.ordinal(), _SPA_Depth);
    }

    public BigDecimal getSPA_Area() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Area.ordinal(), _SPA_Area);
    }

    public String getSPA_ExternalId() {
        return _SPA_ExternalId;
    }

    public String getSPA_ExternalIdRequest() {
        return _SPA_ExternalIdRequest;
    }

    public String getSPA_AlertMessage() {
        return _SPA_AlertMessage;
    }

    public String getSPA_Guid() {
        return _SPA_Guid;
    }

    public BigDecimal getSPA_ExtraDimension1() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension1.ordinal(), _SPA_ExtraDimension1);
    }

    public BigDecimal getSPA_ExtraDimension2() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension2.ordinal(), _SPA_ExtraDimension2);
    }

    public BigDecimal getSPA_ExtraDimension3() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension3.ordinal(), _SPA_ExtraDimension3);
    }

    public BigDecimal getSPA_ExtraDimension4() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension4.ordinal(), _SPA_ExtraDimension4);
    }

    public BigDecimal getSPA_ExtraDimension5() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_ExtraDimension5.ordinal(), _SPA_ExtraDimension5);
    }

    public String getSPA_GoodsType() {
        return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPA_GoodsType.ordinal(), _SPA_GoodsType);
    }

    public BigDecimal getSPA_Height() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Height.ordinal(), _SPA_Height);
    }

    /**
     * Reads the id kept by the base class; the overlay lookup and getSPA_SCA_Rejected match change
     * records against this value.
     */
    public int getSPA_Id() {
        return _XXX_Id;
    }

    public BigDecimal getSPA_LoadMeter() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_LoadMeter.ordinal(), _SPA_LoadMeter);
    }

    public String getSPA_PackageId() {
        return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPA_PackageId.ordinal(), _SPA_PackageId);
    }

    public String getSPA_PackageType() {
        return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPA_PackageType.ordinal(), _SPA_PackageType);
    }

    public Integer getSPA_Quantity() {
        return getIntChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Quantity.ordinal(), _SPA_Quantity);
    }

    public boolean getSPA_Revoked() {
        return _SPA_Revoked;
    }

    public int getSPA_SHI_Id() {
        return _SPA_SHI_Id;
    }

    public String getSPA_Text() {
        return getShipmentChangeString(ShipmentChangeValue.CET_ChangeElementType.SPA_Text.ordinal(), _SPA_Text);
    }

    public BigDecimal getSPA_Volume() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Volume.ordinal(), _SPA_Volume);
    }

    public BigDecimal getSPA_Weight() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Weight.ordinal(), _SPA_Weight);
    }

    public BigDecimal getSPA_Width() {
        return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SPA_Width.ordinal(), _SPA_Width);
    }

    /**
     * Uses the text of the pending value when one exists, otherwise the stored field; if toString
     * throws, the stored field is kept.
     */
    private String getShipmentChangeString(int changeElementIndex, String defaultValue) {
        final Object value = getUnhandledShipmentChangeDisplayValue(changeElementIndex);
        String result = defaultValue;
        if (value != null) {
            try {
                result = value.toString();
            } catch (Exception ignored) {}
        }
        return result;
    }

    /**
     * Converts the pending value with Util.getBigDecimal. If that conversion throws, the exception
     * is swallowed and the stored field is returned, so a pending value that cannot be converted
     * has no visible effect.
     */
    private BigDecimal getBigDecimalChangedUnhandledValue(int changeElementIndex, BigDecimal defaultValue) {
        final Object value = getUnhandledShipmentChangeDisplayValue(changeElementIndex);
        BigDecimal result = defaultValue;
        if (value != null) {
            try {
                result = Util.getBigDecimal(value);
            } catch (Exception ignored) {}
        }
        return result;
    }

    /**
     * Same pattern as the BigDecimal lookup, with Util.getInteger; a failed conversion leaves the
     * stored quantity.
     */
    private Integer getIntChangedUnhandledValue(int changeElementIndex, Integer defaultValue) {
        final Object value = getUnhandledShipmentChangeDisplayValue(changeElementIndex);
        Integer result = defaultValue;
        if (value != null) {
            try {
                result = Util.getInteger(value);
            } catch (Exception ignored) {}
        }
        return result;
    }

    /**
     * Returns null unless a DataContainer is attached and its settings turn on
     * ShowChangedValueDirectlyInApp, which defaults to false. It then walks the unhandled changes
     * in list order and returns the first value whose package id matches this package and whose
     * element id equals the index. An earlier unhandled change therefore wins over a later one for
     * the same field: two pending weight values, 10 then 12, make getSPA_Weight show 10.
     */
    private Object getUnhandledShipmentChangeDisplayValue(int changeElementIndex) {
        if ((dataContainer == null) || (!Setting.getBoolean("ShowChangedValueDirectlyInApp", dataContainer.getSettings(), false))) return null;
        for (ShipmentChange shipmentChange : dataContainer.getShipmentChanges()) {
            if (shipmentChange.getSCH_Handled()) continue; // Skip handled changes
            for (ShipmentChangeValue shipmentChangeValue : shipmentChange.getShipmentChangeValues()) {
                if (shipmentChangeValue.getSCV_SPA_Id() == getSPA_Id()) {
                    if (shipmentChangeValue.getSCV_CET_Id() == changeElementIndex) {
                        return shipmentChangeValue.getSCV_Value();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the container passed in, not the attached one, so the argument must be non-null. The
     * result is true only while the external id is empty and at least one handled change has
     * SCH_PAC_Id equal to this package's id. Any non-empty external id returns false without
     * reading the changes.
     */
    public boolean getSPA_SCA_Rejected(DataContainer dataContainer) {
        boolean result = false;
        if (TextUtils.isEmpty(_SPA_ExternalId)) {
            final List<ShipmentChange> shipmentChanges = dataContainer.getShipmentChanges();
            for (final ShipmentChange shipmentChange : shipmentChanges) {
                if (shipmentChange.getSCH_Handled() && (shipmentChange.getSCH_PAC_Id() == this.getSPA_Id())) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    @Override
    public Table getTable() {
        return Table.ShipmentPackage;
    }

    /**
     * Computes the scan status once and reuses it until clearScanStatusCache runs. Later edits to
     * the scan list, the shipment or its status are not seen before then.
     */
    public Boolean isScanned() {
        if (_scanned == null) _scanned = getScanStatus();
        return _scanned != null ? _scanned : false;
    }

    /**
     * Returns at once when hasChanges reports nothing for this method. Otherwise the properties go
     * into a separate table serializer, each with its PropertyNumber ordinal, the stored field and
     * a default value, followed by the registered changes. The stored fields are written, not the
     * getter results, so values shown through the pending-change overlay are never sent from here.
     */
    public void serializeV2(BinarySerializer binarySerializer, SerializeMethod method, boolean includeAllData) {
        if (!hasChanges(method, includeAllData)) {
            return;
        }
        final BinarySerializer table = new BinarySerializer();
        serializeV2StartTable(table);
        serializeV2BasicTableData(table, includeAllData);
        // Calls do not have to follow enum order: Area is written between Depth and
        // ExtraDimension1 but keeps its own ordinal 24.
        serializeV2Data(table, PropertyNumber.SPA_SHI_Id.ordinal(), _SPA_SHI_Id, 0, includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_Quantity.ordinal(), _SPA_Quantity, 0, includeAllData);
        // The BigDecimal properties pass an extra false flag to the base serializer, which the
        // int, string and boolean properties do not.
        serializeV2Data(table, PropertyNumber.SPA_Weight.ordinal(), _SPA_Weight, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Volume.ordinal(), _SPA_Volume, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_LoadMeter.ordinal(), _SPA_LoadMeter, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Width.ordinal(), _SPA_Width, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Height.ordinal(), _SPA_Height, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Depth.ordinal(), _SPA_Depth, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Area.ordinal(), _SPA_Area, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_ExtraDimension1.ordinal(), _SPA_ExtraDimension1, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_ExtraDimension2.ordinal(), _SPA_ExtraDimension2, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_ExtraDimension3.ordinal(), _SPA_ExtraDimension3, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_ExtraDimension4.ordinal(), _SPA_ExtraDimension4, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_ExtraDimension5.ordinal(), _SPA_ExtraDimension5, BigDecimal.ZERO, includeAllData, false);
        serializeV2Data(table, PropertyNumber.SPA_Text.ordinal(), _SPA_Text, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_PackageType.ordinal(), _SPA_PackageType, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_GoodsType.ordinal(), _SPA_GoodsType, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_PackageId.ordinal(), _SPA_PackageId, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_Revoked.ordinal(), _SPA_Revoked, false, includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_Abandoned.ordinal(), _SPA_Abandoned, false, includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_ExternalId.ordinal(), _SPA_ExternalId, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_ExternalIdRequest.ordinal(), _SPA_ExternalIdRequest, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_AlertMessage.ordinal(), _SPA_AlertMessage, "", includeAllData);
        serializeV2Data(table, PropertyNumber.SPA_Guid.ordinal(), _SPA_Guid, "", includeAllData);
        // The changes registered by the setters go into the same table, after the plain values and
        // before the table is closed.
        serializeChanges(table, method);
        serializeV2EndTable(table);
        // A table that holds no data items is not written to the outer serializer.
        if (table.getDataItemsSerialized() > 0) binarySerializer.writeData(table);
    }
    
    public void setAlreadyScannedTemp(boolean value) {
        this._alreadyScannedTemp = value;
    }

    /**
     * Replacing the shipment does not clear the cached scan flag; call clearScanStatusCache to
     * have the new shipment's status used.
     */
    @Override
    public void setShipment(Shipment value) {
        _Shipment = value;
    }

    /**
     * The setter pattern here is the same for every registered property. The change is recorded
     * under the PropertyNumber ordinal, then the value is stored and the record marked changed.
     * Setting the value it already holds does nothing.
     */
    public void setSPA_Abandoned(boolean value) {
        if (_SPA_Abandoned != value) {
            this.registerChange(PropertyNumber.SPA_Abandoned.ordinal(), value);
            this._SPA_Abandoned = value;
            setDataChanged(true);
        }
    }

    /**
     * Stores the value and marks the record changed, with no registerChange call, so no change
     * entry is added for this reference.
     */
    public void setSPA_ACD_Id(int value) {
        if (this._SPA_ACD_Id != value) {
            this._SPA_ACD_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * Same as the previous reference: flagged as changed but not registered.
     */
    public void setSPA_ACD_OFF_Id(int value) {
        if (_SPA_ACD_OFF_Id != value) {
            _SPA_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * A null current value always counts as a change, even when the new value is also null.
     * BigDecimal.equals compares scale as well as amount, so replacing 1.0 with 1.00 registers a
     * change although the amounts are equal.
     */
    public void setSPA_Depth(BigDecimal value) {
        if ((this._SPA_Depth == null) || (!this._SPA_Depth.equals(value))) {
            registerChange(PropertyNumber.SPA_Depth.ordinal(), value);
            this._SPA_Depth = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Area(BigDecimal value) {
        if ((this._SPA_Area == null) || (!this._SPA_Area.equals(value))) {
            registerChange(PropertyNumber.SPA_Area.ordinal(), value);
            this._SPA_Area = value;
            setDataChanged(true);
        }
    }

    /**
     * The external id is empty by default; getSPA_SCA_Rejected only considers handled changes
     * while this stays empty.
     */
    public void setSPA_ExternalId(String value) {
        if ((this._SPA_ExternalId == null) || (!this._SPA_ExternalId.equals(value))) {
            registerChange(PropertyNumber.SPA_ExternalId.ordinal(), value);
            this._SPA_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExternalIdRequest(String value) {
        if ((this._SPA_ExternalIdRequest == null) || (!this._SPA_ExternalIdRequest.equals(value))) {
            registerChange(PropertyNumber.SPA_ExternalIdRequest.ordinal(), value);
            this._SPA_ExternalIdRequest = value;
            setDataChanged(true);
        }
    }

    public void setSPA_AlertMessage(String value) {
        if ((this._SPA_AlertMessage == null) || (!this._SPA_AlertMessage.equals(value))) {
            registerChange(PropertyNumber.SPA_AlertMessage.ordinal(), value);
            this._SPA_AlertMessage = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Guid(String value) {
        if ((this._SPA_Guid == null) || (!this._SPA_Guid.equals(value))) {
            registerChange(PropertyNumber.SPA_Guid.ordinal(), value);
            this._SPA_Guid = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExtraDimension1(BigDecimal value) {
        if ((this._SPA_ExtraDimension1 == null) || (!this._SPA_ExtraDimension1.equals(value))) {
            registerChange(PropertyNumber.SPA_ExtraDimension1.ordinal(), value);
            this._SPA_ExtraDimension1 = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExtraDimension2(BigDecimal value) {
        if ((this._SPA_ExtraDimension2 == null) || (!this._SPA_ExtraDimension2.equals(value))) {
            registerChange(PropertyNumber.SPA_ExtraDimension2.ordinal(), value);
            this._SPA_ExtraDimension2 = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExtraDimension3(BigDecimal value) {
        if ((this._SPA_ExtraDimension3 == null) || (!this._SPA_ExtraDimension3.equals(value))) {
            registerChange(PropertyNumber.SPA_ExtraDimension3.ordinal(), value);
            this._SPA_ExtraDimension3 = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExtraDimension4(BigDecimal value) {
        if ((this._SPA_ExtraDimension4 == null) || (!this._SPA_ExtraDimension4.equals(value))) {
            registerChange(PropertyNumber.SPA_ExtraDimension4.ordinal(), value);
            this._SPA_ExtraDimension4 = value;
            setDataChanged(true);
        }
    }

    public void setSPA_ExtraDimension5(BigDecimal value) {
        if ((this._SPA_ExtraDimension5 == null) || (!this._SPA_ExtraDimension5.equals(value))) {
            registerChange(PropertyNumber.SPA_ExtraDimension5.ordinal(), value);
            this._SPA_ExtraDimension5 = value;
            setDataChanged(true);
        }
    }

    public void setSPA_GoodsType(String value) {
        if ((this._SPA_GoodsType == null) || (!this._SPA_GoodsType.equals(value))) {
            registerChange(PropertyNumber.SPA_GoodsType.ordinal(), value);
            this._SPA_GoodsType = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Height(BigDecimal value) {
        if ((this._SPA_Height == null) || (!this._SPA_Height.equals(value))) {
            registerChange(PropertyNumber.SPA_Height.ordinal(), value);
            this._SPA_Height = value;
            setDataChanged(true);
        }
    }

    /**
     * Passes the id to the base class setter; this method itself registers no change.
     */
    public void setSPA_Id(int value) {
        setXXX_Id(value);
    }

    public void setSPA_LoadMeter(BigDecimal value) {
        if ((this._SPA_LoadMeter == null) || (!this._SPA_LoadMeter.equals(value))) {
            registerChange(PropertyNumber.SPA_LoadMeter.ordinal(), value);
            this._SPA_LoadMeter = value;
            setDataChanged(true);
        }
    }

    public void setSPA_PackageId(String value) {
        if ((this._SPA_PackageId == null) || (!this._SPA_PackageId.equals(value))) {
            registerChange(PropertyNumber.SPA_PackageId.ordinal(), value);
            this._SPA_PackageId = value;
            setDataChanged(true);
        }
    }

    public void setSPA_PackageType(String value) {
        if ((this._SPA_PackageType == null) || (!this._SPA_PackageType.equals(value))) {
            registerChange(PropertyNumber.SPA_PackageType.ordinal(), value);
            this._SPA_PackageType = value;
            setDataChanged(true);
        }
    }

    /**
     * Objects.equals treats two nulls as equal. Setting null over null is therefore no change
     * here, unlike the BigDecimal and String setters, which register it.
     */
    public void setSPA_Quantity(Integer value) {
        if (!Objects.equals(this._SPA_Quantity, value)) {
            registerChange(PropertyNumber.SPA_Quantity.ordinal(), value);
            this._SPA_Quantity = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Revoked(boolean value) {
        if (_SPA_Revoked != value) {
            registerChange(PropertyNumber.SPA_Revoked.ordinal(), value);
            _SPA_Revoked = value;
            setDataChanged(true);
        }
    }

    /**
     * Registered under property 1, the same number serializeV2 uses for this field.
     */
    public void setSPA_SHI_Id(int value) {
        if (_SPA_SHI_Id != value) {
            registerChange(PropertyNumber.SPA_SHI_Id.ordinal(), value);
            _SPA_SHI_Id = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Text(String value) {
        if ((this._SPA_Text == null) || (!this._SPA_Text.equals(value))) {
            registerChange(PropertyNumber.SPA_Text.ordinal(), value);
            this._SPA_Text = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Volume(BigDecimal value) {
        if ((this._SPA_Volume == null) || (!this._SPA_Volume.equals(value))) {
            registerChange(PropertyNumber.SPA_Volume.ordinal(), value);
            this._SPA_Volume = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Weight(BigDecimal value) {
        if ((this._SPA_Weight == null) || (!this._SPA_Weight.equals(value))) {
            registerChange(PropertyNumber.SPA_Weight.ordinal(), value);
            this._SPA_Weight = value;
            setDataChanged(true);
        }
    }

    public void setSPA_Width(BigDecimal value) {
        if ((this._SPA_Width == null) || (!this._SPA_Width.equals(value))) {
            registerChange(PropertyNumber.SPA_Width.ordinal(), value);
            this._SPA_Width = value;
            setDataChanged(true);
        }
    }

    /**
     * Property numbers at or beyond the enum size (25 and up) are ignored, and the number must not
     * be negative. Example: 24 selects SPA_Area and calls setSPA_Area. Each value goes through the
     * public setter, so an incoming value that differs from the stored one is registered as a
     * change and marks the record changed.
     */
    @Override
    protected void deserializeV2(int numberOfProperty, Object value) {
        if (numberOfProperty >= PropertyNumber.values().length) return;
        switch (PropertyNumber.values()[numberOfProperty]) {
            case None:
                break;
            case SPA_SHI_Id:
                // This setter takes an int, so the value must be a non-null Integer; the Revoked
                // and Abandoned cases likewise need a non-null Boolean.
                setSPA_SHI_Id((Integer) value);
                break;
            case SPA_Quantity:
                setSPA_Quantity((Integer) value);
                break;
            case SPA_Weight:
                setSPA_Weight((BigDecimal) value);
                break;
            case SPA_Volume:
                setSPA_Volume((BigDecimal) value);
                break;
            case SPA_LoadMeter:
                setSPA_LoadMeter((BigDecimal) value);
                break;
            case SPA_Width:
                setSPA_Width((BigDecimal) value);
                break;
            case SPA_Height:
                setSPA_Height((BigDecimal) value);
                break;
            case SPA_Depth:
                setSPA_Depth((BigDecimal) value);
                break;
            case SPA_Area:
                setSPA_Area((BigDecimal) value);
                break;
            case SPA_ExtraDimension1:
                setSPA_ExtraDimension1((BigDecimal) value);
                break;
            case SPA_ExtraDimension2:
                setSPA_ExtraDimension2((BigDecimal) value);
                break;
            case SPA_ExtraDimension3:
                setSPA_ExtraDimension3((BigDecimal) value);
                break;
            case SPA_ExtraDimension4:
                setSPA_ExtraDimension4((BigDecimal) value);
                break;
            case SPA_ExtraDimension5:
                setSPA_ExtraDimension5((BigDecimal) value);
                break;
            case SPA_Text:
                setSPA_Text((String) value);
                break;
            case SPA_PackageType:
                setSPA_PackageType((String) value);
                break;
            case SPA_GoodsType:
                setSPA_GoodsType((String) value);
                break;
            case SPA_PackageId:
                setSPA_PackageId((String) value);
                break;
            case SPA_Revoked:
                setSPA_Revoked((Boolean) value);
                break;
            case SPA_Abandoned:
                setSPA_Abandoned((Boolean) value);
                break;
            case SPA_ExternalId:
                setSPA_ExternalId((String) value);
                break;
            case SPA_ExternalIdRequest:
                setSPA_ExternalIdRequest((String) value);
                break;
            case SPA_AlertMessage:
                setSPA_AlertMessage((String) value);
                break;
            case SPA_Guid:
                setSPA_Guid((String) value);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live list rather than a copy, so edits made through it change what getScanStatus
     * reads; isScanned still returns its cached answer until cleared.
     */
    public List<ShipmentPackageScan> getPackageScans() {
        return PackageScans;
    }
    
    private Shipment _Shipment;

    @Override
    public String toString() {
        // Picks the first non-empty value among package id, goods type, text and package type. All
        // four are read through the getters, so pending overlay values can appear; the result is
        // an empty string when all four are empty.
        String result;
        if (!TextUtils.isEmpty(getSPA_PackageId())) result = getSPA_PackageId();
        else if (!TextUtils.isEmpty(getSPA_GoodsType())) result = getSPA_GoodsType();
        else if (!TextUtils.isEmpty(getSPA_Text())) result = getSPA_Text();
        else if (!TextUtils.isEmpty(getSPA_PackageType())) result = getSPA_PackageType();
        else result = "";
        return result;
    }

    /**
     * The offset is not used, since no field of this record holds a time.
     */
    @Override
    public void adjustTimes(long offsetMS) {
    }
}
