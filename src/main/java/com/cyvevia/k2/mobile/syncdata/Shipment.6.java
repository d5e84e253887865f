package com.cyvevia.k2.mobile.syncdata;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;

import java.math.BigDecimal;

/**
 * A shipment record that serializes itself into its own table, followed by its addresses, child
 * lists and recorded changes. Some child lists are included only for certain serialization
 * methods.
 */
public final class Shipment extends SyncBase implements Parcelable {

    /**
     * These BigDecimal fields have no initializer and stay null until they are assigned.
     * serializeV2 passes them on as they are with BigDecimal.ZERO as the default, so how a null
     * value is handled is left to serializeV2Data.
     */
    private BigDecimal _SHI_Volume;
    private BigDecimal _SHI_Area;
    private BigDecimal _SHI_LoadMeter;
    private BigDecimal _SHI_Weight;

    private BigDecimal _SHI_ExtraDimension1;
    private BigDecimal _SHI_ExtraDimension2;
    private BigDecimal _SHI_ExtraDimension3;
    private BigDecimal _SHI_ExtraDimension4;
    private BigDecimal _SHI_ExtraDimension5;

    /**
     * The initial value of 0 matches the default passed when this field is serialized.
     */
    private int _SHI_Packages;

    private BigDecimal _SHI_DistanceKM;
    private BigDecimal _SHI_TimeMinutes;
    /**
     * The getter and setter named here are plain strings, so renaming getAddressFromAddrLine1 or
     * setAddressFromAddrLine1 is not caught by the compiler. These names have to be updated
     * together with the methods.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1")
    private Address _addressFrom;
    /**
     * The same string binding applies to getAddressToAddrLine1 and setAddressToAddrLine1. The
     * order value of 104 places this field directly after the sender entry, which uses 103.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1")
    private Address _addressTo;
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    /**
     * These strings start out as "", which is the same default that serializeV2 passes for them. A
     * field that was never set therefore already holds its serialization default.
     */
    private String _SHI_CustomerProject = "";
    private String _SHI_DriverMessage = "";
    private String _SHI_ExternalId = "";
    private String _SHI_ExternalMessage = "";
    private String _SHI_ExtraId1 = "";
    private String _SHI_ExtraId2 = "";
    private String _SHI_ExtraId3 = "";
    private String _SHI_ExtraId4 = "";
    private String _SHI_ExtraId5 = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, maxLength = 50, order = 105, resourceId = "freightbill")
    private String _SHI_FreightBill = "";
    private String _SHI_GoodsType = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Message, maxLength = 1024, order = 108, resourceId = "message")
    private String _SHI_Message = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber, maxLength = 50, order = 106, resourceId = "project")
    private String _SHI_ProjectNumber = "";
    private String _SHI_ReceiverReference = "";
    private String _SHI_SenderInstruction = "";
    private String _SHI_SenderReference = "";
    private ObjectListWithParent<ShipmentAddService, Shipment> _shipmentAddService;
    private ObjectListWithParent<ShipmentDamage, Shipment> _shipmentDamage;
    private ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType;
    private ObjectListWithParent<ShipmentPod, Shipment> _shipmentPod;
    private ObjectListWithParent<ShipmentQuery, Shipment> _shipmentQuery;
    private ObjectListWithParent<ShipmentPodType, Shipment> _shipmentPodType;
    private ObjectListWithParent<ShipmentPodSuggestion, Shipment> _shipmentPodSuggestion;
    private ObjectListWithParent<ShipmentStatus, Shipment> _shipmentStatus;
    private ObjectListWithParent<ShipmentStatusLog, Shipment> _shipmentStatusLog;
    private ObjectListWithParent<ShipmentChange, Shipment> _shipmentChange;
    /**
     * The getter name is a string, so renaming getShipmentPackage requires changing it here as
     * well. The setter name is the literal string "none".
     */
    @Annotations.ChangeableProperty(getterMethodName = "getShipmentPackage", nameSettingName = "SHI_Packages", order = 109, resourceId = "packages", setterMethodName = "none")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;
    private ObjectListWithParent<ContainerItem, Shipment> _containerItem;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;
    private ObjectListWithParent<Lock, Shipment> _Lock;

    /**
     * Writes this shipment as one table into srPortal, but only when at least one data item ends
     * up in the private buffer. lStyle decides whether the POD pre-check runs and which child
     * lists are included.
     */
    public void serializeV2(BinarySerializer srPortal, boolean SerializeBinary, boolean EncryptedConnection, SerializeMethod lStyle)
    {
        // Everything for this shipment, children included, goes into this private buffer rather
        // than straight into srPortal. That way the whole table can be dropped at the end when
        // nothing was written.
        BinarySerializer sr = new BinarySerializer();                                                  // Table data item

        // The start marker and basic table data are written on every call, even when nothing has
        // changed. Whether they survive depends on the data item count checked at the end.
        this.serializeV2StartTable(sr);                                                                // Start of table marker

        this.serializeV2BasicTableData(sr, SerializeBinary);                                           // Basic data for table

        // This block sits before the hasChanges check below so that any change registered here is
        // already in place when that check runs. Moving it after the scalar block would make the
        // registration too late for this pass.
        Boolean shmnChanged = false;
        // On a ToServer pass, if any proof of delivery reports changes, the current external id is
        // registered as a changed property, even when the id itself was not edited. The size check
        // only skips the loop; an empty POD list never triggers this.
        if (lStyle == SerializeMethod.ToServer && _shipmentPod.size() > 0) {
            // The compound OR evaluates hasChanges on every POD, including those after the first
            // one that reports changes.
            for(ShipmentPod shpd:_shipmentPod)
                shmnChanged |= shpd.hasChanges(lStyle, SerializeBinary);
            if(shmnChanged)
                this.registerChange(PropertyNumber.SHI_ExternalId.ordinal(), this._SHI_ExternalId);
        }

        // Only the scalar properties depend on this check. The addresses and child lists below are
        // visited on every call, and each decides for itself what to write.
        if (this.hasChanges(lStyle, SerializeBinary)) {                                                 // Check if there are changes

            // Every property is keyed by the ordinal of its PropertyNumber constant, so the wire
            // key depends on where that constant is declared in the enum. Inserting, removing or
            // reordering constants there shifts the keys of every later property. The reader on
            // the other side must agree on the same order.
            this.serializeV2Data(sr, PropertyNumber.SHI_SHI_Id_Consignment.ordinal(), this.getSHI_SHI_Id_Consignment(), 0, SerializeBinary);                      // SHI_SHI_Id_Consignment Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ADR_Id_From.ordinal(), this.getSHI_ADR_Id_From(), 0, SerializeBinary);                      // SHI_ADR_Id_From Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ADR_Id_To.ordinal(), this.getSHI_ADR_Id_To(), 0, SerializeBinary);                      // SHI_ADR_Id_To Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ADR_Id_DeliveryFrom.ordinal(), this.getSHI_ADR_Id_DeliveryFrom(), 0, SerializeBinary);                      // SHI_ADR_Id_DeliveryFrom Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ADR_Id_DeliveryTo.ordinal(), this.getSHI_ADR_Id_DeliveryTo(), 0, SerializeBinary);                      // SHI_ADR_Id_DeliveryTo Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_SMT_Id.ordinal(), this.getSHI_SMT_Id(), 0, SerializeBinary);                      // SHI_SMT_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_RES_OFF_Id.ordinal(), this.getSHI_RES_OFF_Id(), 0, SerializeBinary);                      // SHI_RES_OFF_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_RES_Id.ordinal(), this.getSHI_RES_Id(), 0, SerializeBinary);                      // SHI_RES_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_VHC_OFF_Id.ordinal(), this.getSHI_VHC_OFF_Id(), 0, SerializeBinary);                      // SHI_VHC_OFF_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_VHC_Id.ordinal(), this.getSHI_VHC_Id(), 0, SerializeBinary);                      // SHI_VHC_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_SHS_Id.ordinal(), this.getSHI_SHS_Id(), 0, SerializeBinary);                      // SHI_SHS_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_TFR_Id.ordinal(), this.getSHI_TFR_Id(), 0, SerializeBinary);                      // SHI_TFR_Id Integer
            // The address indexes use 1 as their default value, unlike the other integer ids,
            // which default to 0.
            this.serializeV2Data(sr, PropertyNumber.SHI_AddressIndexFrom.ordinal(), this.getSHI_AddressIndexFrom(), 1, SerializeBinary);                      // SHI_AddressIndexFrom Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_AddressIndexTo.ordinal(), this.getSHI_AddressIndexTo(), 1, SerializeBinary);                      // SHI_AddressIndexTo Integer
            // Date properties use the overload that takes no default value.
            this.serializeV2Data(sr, PropertyNumber.SHI_OrderDate.ordinal(), this.getSHI_OrderDate(), SerializeBinary);                    // SHI_OrderDate Date
            this.serializeV2Data(sr, PropertyNumber.SHI_ShipmentDate.ordinal(), this.getSHI_ShipmentDate(), SerializeBinary);                    // SHI_ShipmentDate Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestPickupTime.ordinal(), this.getSHI_EarliestPickupTime(), SerializeBinary);                    // SHI_EarliestPickupTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EstimatedPickupTime.ordinal(), this.getSHI_EstimatedPickupTime(), SerializeBinary);                    // SHI_EstimatedPickupTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_AutomaticEstimatedPickupTime.ordinal(), this.getSHI_AutomaticEstimatedPickupTime(), SerializeBinary);                    // SHI_AutomaticEstimatedPickupTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_AutomaticEstimatedDeliveryTime.ordinal(), this.getSHI_AutomaticEstimatedDeliveryTime(), SerializeBinary);                    // SHI_AutomaticEstimatedDeliveryTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LastDepartureScanTime.ordinal(), this.getSHI_LastDepartureScanTime(), SerializeBinary);                    // SHI_LastDepartureScanTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestPickupTime.ordinal(), this.getSHI_LatestPickupTime(), SerializeBinary);                    // SHI_LatestPickupTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestDeliveryTime.ordinal(), this.getSHI_EarliestDeliveryTime(), SerializeBinary);                    // SHI_EarliestDeliveryTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestDeliveryTime.ordinal(), this.getSHI_LatestDeliveryTime(), SerializeBinary);                    // SHI_LatestDeliveryTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EstimatedDeliveryTime.ordinal(), this.getSHI_EstimatedDeliveryTime(), SerializeBinary);                    // SHI_EstimatedDeliveryTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestDeliveryDateTime.ordinal(), this.getSHI_LatestDeliveryDateTime(), SerializeBinary);                    // SHI_LatestDeliveryDateTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestDeliveryDateTTY_Id.ordinal(), this.getSHI_LatestDeliveryDateTTY_Id(), 0, SerializeBinary);                      // SHI_LatestDeliveryDateTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestDeliveryTimeTTY_Id.ordinal(), this.getSHI_LatestDeliveryTimeTTY_Id(), 0, SerializeBinary);                      // SHI_LatestDeliveryTimeTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestDeliveryDateTime.ordinal(), this.getSHI_EarliestDeliveryDateTime(), SerializeBinary);                    // SHI_EarliestDeliveryDateTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestDeliveryDateTTY_Id.ordinal(), this.getSHI_EarliestDeliveryDateTTY_Id(), 0, SerializeBinary);                      // SHI_EarliestDeliveryDateTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestDeliveryTimeTTY_Id.ordinal(), this.getSHI_EarliestDeliveryTimeTTY_Id(), 0, SerializeBinary);                      // SHI_EarliestDeliveryTimeTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestPickUpDateTime.ordinal(), this.getSHI_LatestPickUpDateTime(), SerializeBinary);                    // SHI_LatestPickUpDateTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestPickUpDateTTY_Id.ordinal(), this.getSHI_LatestPickUpDateTTY_Id(), 0, SerializeBinary);                      // SHI_LatestPickUpDateTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_LatestPickUpTimeTTY_Id.ordinal(), this.getSHI_LatestPickUpTimeTTY_Id(), 0, SerializeBinary);                      // SHI_LatestPickUpTimeTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestPickUpDateTime.ordinal(), this.getSHI_EarliestPickUpDateTime(), SerializeBinary);                    // SHI_EarliestPickUpDateTime Date
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestPickUpDateTTY_Id.ordinal(), this.getSHI_EarliestPickUpDateTTY_Id(), 0, SerializeBinary);                      // SHI_EarliestPickUpDateTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_EarliestPickUpTimeTTY_Id.ordinal(), this.getSHI_EarliestPickUpTimeTTY_Id(), 0, SerializeBinary);                      // SHI_EarliestPickUpTimeTTY_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ROU_Name.ordinal(), this.getSHI_RouteName(), "", SerializeBinary);                    // SHI_ROU_Name String
            this.serializeV2Data(sr, PropertyNumber.SHI_PLI_Id.ordinal(), this.getSHI_PLI_Id(), 0, SerializeBinary);                      // SHI_PLI_Id Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_PLI_Id_Parent.ordinal(), this.getSHI_PLI_Id_Parent(), 0, SerializeBinary);                      // SHI_PLI_Id_Parent Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_Customer.ordinal(), this.getSHI_Customer(), "", SerializeBinary);                    // SHI_Customer String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerId.ordinal(), this.getSHI_CustomerId(), "", SerializeBinary);                    // SHI_CustomerId String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerCode.ordinal(), this.getSHI_CustomerCode(), "", SerializeBinary);                    // SHI_CustomerCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerPhone1.ordinal(), this.getSHI_CustomerPhone1(), "", SerializeBinary);                    // SHI_CustomerPhone1 String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerPhone2.ordinal(), this.getSHI_CustomerPhone2(), "", SerializeBinary);                    // SHI_CustomerPhone2 String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerReference.ordinal(), this.getSHI_CustomerReference(), "", SerializeBinary);                    // SHI_CustomerReference String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerReferencePhone.ordinal(), this.getSHI_CustomerReferencePhone(), "", SerializeBinary);                    // SHI_CustomerReferencePhone String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerReferenceMobilePhone.ordinal(), this.getSHI_CustomerReferenceMobilePhone(), "", SerializeBinary);                    // SHI_CustomerReferenceMobilePhone String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerNumber.ordinal(), this.getSHI_CustomerNumber(), "", SerializeBinary);                    // SHI_CustomerNumber String
            this.serializeV2Data(sr, PropertyNumber.SHI_ServiceType.ordinal(), this.getSHI_ServiceType(), "", SerializeBinary);                    // SHI_ServiceType String
            this.serializeV2Data(sr, PropertyNumber.SHI_ServiceTypeCode.ordinal(), this.getSHI_ServiceTypeCode(), "", SerializeBinary);                    // SHI_ServiceTypeCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_VehicleType.ordinal(), this.getSHI_VehicleType(), "", SerializeBinary);                    // SHI_VehicleType String
            this.serializeV2Data(sr, PropertyNumber.SHI_VehicleTypeCode.ordinal(), this.getSHI_VehicleTypeCode(), "", SerializeBinary);                    // SHI_VehicleTypeCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_ProjectCode.ordinal(), this.getSHI_ProjectCode(), "", SerializeBinary);                    // SHI_ProjectCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_Products.ordinal(), this.getSHI_Products(), "", SerializeBinary);                    // SHI_Products String
            // Several properties are read straight from their fields rather than through getters.
            // Any logic added to those getters will therefore not affect what is serialized here.
            this.serializeV2Data(sr, PropertyNumber.SHI_FreightBill.ordinal(), this._SHI_FreightBill, "", SerializeBinary);                    // SHI_FreightBill String
            this.serializeV2Data(sr, PropertyNumber.SHI_ProjectNumber.ordinal(), this._SHI_ProjectNumber, "", SerializeBinary);                    // SHI_ProjectNumber String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProject.ordinal(), this._SHI_CustomerProject, "", SerializeBinary);                    // SHI_CustomerProject String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProjectDescr.ordinal(), this.getSHI_CustomerProjectDescr(), "", SerializeBinary);                    // SHI_CustomerProjectDescr String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProjectCode.ordinal(), this.getSHI_CustomerProjectCode(), "", SerializeBinary);                    // SHI_CustomerProjectCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_GoodsType.ordinal(), this._SHI_GoodsType, "", SerializeBinary);                    // SHI_GoodsType String
            this.serializeV2Data(sr, PropertyNumber.SHI_SenderReference.ordinal(), this._SHI_SenderReference, "", SerializeBinary);                    // SHI_SenderReference String
            this.serializeV2Data(sr, PropertyNumber.SHI_ReceiverReference.ordinal(), this._SHI_ReceiverReference, "", SerializeBinary);                    // SHI_ReceiverReference String
            // BigDecimal properties use the overload that takes a default value and a trailing
            // flag. All of them here pass false for that flag.
            this.serializeV2Data(sr, PropertyNumber.SHI_TimeMinutes.ordinal(), this._SHI_TimeMinutes, BigDecimal.ZERO, SerializeBinary, false);                       // SHI_TimeMinutes BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_DistanceKM.ordinal(), this._SHI_DistanceKM, BigDecimal.ZERO, SerializeBinary, false);                       // SHI_DistanceKM BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_OdometerStart.ordinal(), this.getSHI_OdometerStart(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_OdometerStart BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_OdometerEnd.ordinal(), this.getSHI_OdometerEnd(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_OdometerEnd BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_Volume.ordinal(), this._SHI_Volume, BigDecimal.ZERO, SerializeBinary, false);                       // SHI_Volume BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_Area.ordinal(), this._SHI_Area, BigDecimal.ZERO, SerializeBinary, false);                       // SHI_Area BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_LoadMeter.ordinal(), this._SHI_LoadMeter, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_Weight.ordinal(), this._SHI_Weight, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraDimension1.ordinal(), this._SHI_ExtraDimension1, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraDimension2.ordinal(), this._SHI_ExtraDimension2, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraDimension3.ordinal(), this._SHI_ExtraDimension3, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraDimension4.ordinal(), this._SHI_ExtraDimension4, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraDimension5.ordinal(), this._SHI_ExtraDimension5, BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedVolume.ordinal(), this.getSHI_CalculatedVolume(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_CalculatedVolume BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedArea.ordinal(), this.getSHI_CalculatedArea(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_CalculatedArea BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedLoadMeter.ordinal(), this.getSHI_CalculatedLoadMeter(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_CalculatedLoadMeter BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedWeight.ordinal(), this.getSHI_CalculatedWeight(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_CalculatedWeight BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedExtraDimension1.ordinal(), this.getSHI_CalculatedExtraDimension1(), BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedExtraDimension2.ordinal(), this.getSHI_CalculatedExtraDimension2(), BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedExtraDimension3.ordinal(), this.getSHI_CalculatedExtraDimension3(), BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedExtraDimension4.ordinal(), this.getSHI_CalculatedExtraDimension4(), BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedExtraDimension5.ordinal(), this.getSHI_CalculatedExtraDimension5(), BigDecimal.ZERO, SerializeBinary, false);
            this.serializeV2Data(sr, PropertyNumber.SHI_FuelUsageStart.ordinal(), this.getSHI_FuelUsageStart(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_FuelUsageStart BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_FuelUsageEnd.ordinal(), this.getSHI_FuelUsageEnd(), BigDecimal.ZERO, SerializeBinary, false);                       // SHI_FuelUsageEnd BigDecimal
            this.serializeV2Data(sr, PropertyNumber.SHI_Packages.ordinal(), this._SHI_Packages, 0, SerializeBinary);                      // SHI_Packages Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_CalculatedPackages.ordinal(), this.getSHI_CalculatedPackages(), 0, SerializeBinary);                      // SHI_CalculatedPackages Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_Order.ordinal(), this.getSHI_Order(), 0, SerializeBinary);                      // SHI_Order Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_ExternalMessage.ordinal(), this._SHI_ExternalMessage, "", SerializeBinary);                    // SHI_ExternalMessage String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraId1.ordinal(), this._SHI_ExtraId1, "", SerializeBinary);                    // SHI_ExtraId1 String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraId2.ordinal(), this._SHI_ExtraId2, "", SerializeBinary);                    // SHI_ExtraId2 String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraId3.ordinal(), this._SHI_ExtraId3, "", SerializeBinary);                    // SHI_ExtraId3 String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraId4.ordinal(), this._SHI_ExtraId4, "", SerializeBinary);                    // SHI_ExtraId4 String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExtraId5.ordinal(), this._SHI_ExtraId5, "", SerializeBinary);                    // SHI_ExtraId5 String
            this.serializeV2Data(sr, PropertyNumber.SHI_Message.ordinal(), this._SHI_Message, "", SerializeBinary);                    // SHI_Message String
            this.serializeV2Data(sr, PropertyNumber.SHI_MessageExtra.ordinal(), this.getSHI_MessageExtra(), "", SerializeBinary);                    // SHI_MessageExtra String
            this.serializeV2Data(sr, PropertyNumber.SHI_SenderInstruction.ordinal(), this._SHI_SenderInstruction, "", SerializeBinary);                    // SHI_SenderInstruction String
            this.serializeV2Data(sr, PropertyNumber.SHI_DriverMessage.ordinal(), this._SHI_DriverMessage, "", SerializeBinary);                    // SHI_DriverMessage String
            this.serializeV2Data(sr, PropertyNumber.SHI_ExternalId.ordinal(), this.getSHI_ExternalId(), "", SerializeBinary);                    // SHI_ExternalId String
            this.serializeV2Data(sr, PropertyNumber.SHI_ConsignmentExternalId.ordinal(), this.getSHI_ConsignmentExternalId(), "", SerializeBinary);                    // SHI_ConsignmentExternalId String
            this.serializeV2Data(sr, PropertyNumber.SHI_ShipmentId.ordinal(), this.getSHI_ShipmentId(), "", SerializeBinary);                    // SHI_ShipmentId String
            this.serializeV2Data(sr, PropertyNumber.SHI_OrderId.ordinal(), this.getSHI_OrderId(), "", SerializeBinary);                    // SHI_OrderId String
            this.serializeV2Data(sr, PropertyNumber.SHI_OrderGuid.ordinal(), this.getSHI_OrderGuid(), "", SerializeBinary);                    // SHI_OrderGuid String
            this.serializeV2Data(sr, PropertyNumber.SHI_OrderPrice.ordinal(), this.getSHI_OrderPrice(), "", SerializeBinary);                    // SHI_OrderPrice String
            this.serializeV2Data(sr, PropertyNumber.SHI_OrderReceiver.ordinal(), this.getSHI_OrderReceiver(), "", SerializeBinary);                    // SHI_OrderReceiver String
            this.serializeV2Data(sr, PropertyNumber.SHI_DeliveryOptions.ordinal(), this.getSHI_DeliveryOptions(), "", SerializeBinary);                    // SHI_DeliveryOptions String
            this.serializeV2Data(sr, PropertyNumber.SHI_DeliveryOptionNames.ordinal(), this.getSHI_DeliveryOptionNames(), "", SerializeBinary);                    // SHI_DeliveryOptionNames String
            this.serializeV2Data(sr, PropertyNumber.SHI_Locked.ordinal(), this.isSHI_Locked(), false, SerializeBinary);                      // SHI_Locked Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_IsConsignment.ordinal(), this.getSHI_IsConsignment(), false, SerializeBinary);                      // SHI_IsConsignment Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodNameMandatory.ordinal(), this.isSHI_PodNameMandatory(), false, SerializeBinary);                      // SHI_PodNameMandatory Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodSignatureMandatory.ordinal(), this.isSHI_PodSignatureMandatory(), false, SerializeBinary);                      // SHI_PodSignatureMandatory Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodRemarkMandatory.ordinal(), this.isSHI_PodRemarkMandatory(), false, SerializeBinary);                      // SHI_PodRemarkMandatory Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodCommentMandatory.ordinal(), this.isSHI_PodCommentMandatory(), false, SerializeBinary);                      // SHI_PodCommentMandatory Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodLockMainPodType.ordinal(), this.getSHI_PodLockMainPodType(), false, SerializeBinary);                      // SHI_PodLockMainPodType Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_PodPictureMandatory.ordinal(), this.isSHI_PodPictureMandatory(), false, SerializeBinary);                      // SHI_PodPictureMandatory Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_RequireAddressUpdate.ordinal(), this.getSHI_RequireAddressUpdate(), false, SerializeBinary);                      // SHI_RequireAddressUpdate Boolean
            this.serializeV2Data(sr, PropertyNumber.SAS_ShortId.ordinal(), this.getSAS_ShortId(), 0, SerializeBinary);                      // SAS_ShortId Integer
            this.serializeV2Data(sr, PropertyNumber.SHS_Completed.ordinal(), this.isSHS_Completed(), false, SerializeBinary);                      // SHS_Completed Boolean
            this.serializeV2Data(sr, PropertyNumber.SAS_Revoked.ordinal(), this.isSAS_Revoked(), false, SerializeBinary);                      // SAS_Revoked Boolean
            this.serializeV2Data(sr, PropertyNumber.SAS_RevokedConfirmed.ordinal(), this.isSAS_RevokedConfirmed(), false, SerializeBinary);                      // SAS_RevokedConfirmed Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerDefaultPOT.ordinal(), this.getSHI_CustomerDefaultPOT(), 0, SerializeBinary);                      // SHI_CustomerDefaultPOT Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_DEL_ExternalId.ordinal(), this.getSHI_DEL_ExternalId(), "", SerializeBinary);                    // SHI_DEL_ExternalId String
            this.serializeV2Data(sr, PropertyNumber.SHI_TimeFailureComment.ordinal(), this.getSHI_TimeFailureComment(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerForceDamageOnDelay.ordinal(), this.getSHI_CustomerForceDamageOnDelay(), false, SerializeBinary);                      // SHI_CustomerForceDamageOnDelay Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerForceDelayReasonOnDelay.ordinal(), this.getSHI_CustomerForceDelayReasonOnDelay(), false, SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_VHC_Id_Trailer.ordinal(), this.getSHI_VHC_Id_Trailer(), 0, SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerName.ordinal(), this.getSHI_TrailerName(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerNumber.ordinal(), this.getSHI_TrailerNumber(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerRegNr.ordinal(), this.getSHI_TrailerRegNr(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerSupplier.ordinal(), this.getSHI_TrailerSupplier(), "", SerializeBinary);
        }


        if (_addressFrom != null) {
            _addressFrom.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize From Address
        }

        if (_addressTo != null) {
            _addressTo.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize To Address
        }


        // A delivery address is written only when it is present and not equal to the matching main
        // address, as judged by Address.equals. When the two are equal, only the main address goes
        // out, so the same address is not written twice.
        if (_deliveryAddressFrom != null && !_deliveryAddressFrom.equals(_addressFrom)) {
            _deliveryAddressFrom.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize Delivery Address
        }

        if (_deliveryAddressTo != null && !_deliveryAddressTo.equals(_addressTo)) {
            _deliveryAddressTo.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize Delivery Address
        }

        // The child lists are iterated without null checks, so each must be assigned before this
        // method runs or the loop throws a NullPointerException. An empty list simply writes
        // nothing.
        for (ShipmentAddService shas : _shipmentAddService) {
            shas.serializeV2(sr, lStyle, SerializeBinary);
        }

        for(ShipmentDamage shdm : _shipmentDamage)
        {
            shdm.serializeV2(sr,lStyle,SerializeBinary);
        }

        for (ShipmentStatusLog ssl : _shipmentStatusLog)
        {
            ssl.serializeV2(sr, lStyle, SerializeBinary);
        }

        for(ShipmentChange shch : _shipmentChange)
        {
            shch.serializeV2(sr, lStyle, SerializeBinary);
        }

        for (ShipmentPackage shpk : _shipmentPackage)
        {
            shpk.serializeV2(sr, lStyle, SerializeBinary);
        }

        // PODs are serialized after the change pre-check at the top, so the external id registered
        // there is already part of this shipment's changes.
        for (ShipmentPod shpd : _shipmentPod) {
            shpd.serializeV2(sr, lStyle, SerializeBinary);
        }

        for (ShipmentPriceItem shpi : _shipmentPriceItem) {
            shpi.serializeV2(sr, lStyle, SerializeBinary);
        }

        for (ShipmentQuery shqr : _shipmentQuery) {
            shqr.serializeV2(sr, lStyle, SerializeBinary);
        }

        for (LooseItem li : _looseItem) {
            li.serializeV2(sr, lStyle, SerializeBinary);
        }

        for (Lock loc : _Lock) {
            loc.serializeV2(sr, lStyle, SerializeBinary);
        }

        for(ShipmentAttachment sha : _shipmentAttachment)
        {
            sha.serializeV2(sr, lStyle, SerializeBinary);
        }

        // These lists are written only for FromServer, File and FileDiff. A ToServer pass never
        // includes them, whatever their content.
        if (lStyle == SerializeMethod.FromServer || lStyle == SerializeMethod.File || lStyle == SerializeMethod.FileDiff) {

            for (ShipmentAddServiceType ssat : _shipmentAddServiceType) {
                ssat.serializeV2(sr, lStyle, SerializeBinary);
            }

            for (ShipmentArticle sated : _shipmentArticle) {
                sated.serializeV2(sr, lStyle, SerializeBinary);
            }

            for (ShipmentPodType shpt : _shipmentPodType) {
                shpt.serializeV2(sr, lStyle, SerializeBinary);
            }

            for (ShipmentPodSuggestion shps : _shipmentPodSuggestion) {
                shps.serializeV2(sr, lStyle, SerializeBinary);
            }

            for (ShipmentStatus shs : _shipmentStatus) {
                shs.serializeV2(sr, lStyle, SerializeBinary);
            }

            for (ShipmentProject srp : _shipmentProject) {
                srp.serializeV2(sr,lStyle,SerializeBinary);
            }

            for (ContainerItem ci : _containerItem) {
                ci.serializeV2(sr, lStyle, SerializeBinary);
            }
        }

        // Recorded changes are written after all child items and before the end marker, so they
        // stay inside this shipment's table.
        this.serializeChanges(sr, lStyle);                                                             // Send Changes as well

        // Closes the table opened above; every path through the method reaches this line.
        this.serializeV2EndTable(sr);

        // When the buffer reports no serialized data items, srPortal.writeData is never called and
        // the whole buffer is dropped. That includes the start and end markers and anything the
        // children wrote into it, so the shipment leaves no trace in the output.
        if (sr.getDataItemsSerialized() > 0)
            srPortal.writeData(sr);
    }

}
