package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A shipment as held for sync. It owns its addresses and child lists, and each list records this
 * shipment as its parent. It is Parcelable so it can travel in a Parcel.
 */
public final class Shipment extends SyncBase implements Parcelable {

    private int _SHI_RES_Id;
    private int _SHI_RES_OFF_Id;
    private int _SHI_VHC_Id_Trailer;
    private int _SHI_Order;
    /**
     * This field carries a ChangeableProperty annotation with a ChangeType, an order value and a
     * resource id. The other annotated fields below follow the same pattern, some adding a
     * maxLength.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id, order = 1, resourceId = "delay_reason")
    private int _SHI_TFR_Id;
    private int _SHI_VHC_Id;
    private int _SHI_VHC_OFF_Id;
    private int _SHI_PLI_Id;
    private int _SHI_PLI_Id_Parent;
    private int _SHI_SHI_Id_Consignment;
    private int _SHI_ACD_Id;
    private int _SHI_ACD_OFF_Id;
    private int _SHI_ADR_Id_From;
    private int _SHI_ADR_Id_To;
    private int _SHI_ADR_Id_DeliveryFrom;
    private int _SHI_ADR_Id_DeliveryTo;
    private int _SHI_SHS_Id;
    private int _SHI_Packages;
    private int _SHI_CalculatedPackages;
    private int _SAS_ShortId;
    private int _SHI_SMT_Id;
    private Date _SHI_Changed;
    private boolean _SAS_Revoked;
    private boolean _SAS_RevokedConfirmed;
    private boolean _SHS_Completed = false;
    private BigDecimal _SHI_Weight;
    private BigDecimal _SHI_CalculatedWeight;
    private BigDecimal _SHI_Volume;
    private BigDecimal _SHI_CalculatedVolume;
    private BigDecimal _SHI_LoadMeter;
    private BigDecimal _SHI_CalculatedLoadMeter;
    private BigDecimal _SHI_Area;
    private BigDecimal _SHI_CalculatedArea;
    private BigDecimal _SHI_ExtraDimension1;
    private BigDecimal _SHI_ExtraDimension2;
    private BigDecimal _SHI_ExtraDimension3;
    private BigDecimal _SHI_ExtraDimension4;
    private BigDecimal _SHI_ExtraDimension5;
    private BigDecimal _SHI_CalculatedExtraDimension1;
    private BigDecimal _SHI_CalculatedExtraDimension2;
    private BigDecimal _SHI_CalculatedExtraDimension3;
    private BigDecimal _SHI_CalculatedExtraDimension4;
    private BigDecimal _SHI_CalculatedExtraDimension5;
    private BigDecimal _SHI_OdometerStart;
    private BigDecimal _SHI_OdometerEnd;
    private BigDecimal _SHI_FuelUsageStart;
    private BigDecimal _SHI_FuelUsageEnd;
    private BigDecimal _SHI_DistanceKM;
    private BigDecimal _SHI_TimeMinutes;
    private Date _SHI_AutomaticEstimatedDeliveryTime;
    private Date _SHI_AutomaticEstimatedPickupTime;
    private Date _SHI_EstimatedDeliveryTime;
    private Date _SHI_EstimatedPickupTime;
    private Date _SHI_LastDepartureScanTime;

    private Date _SHI_ShipmentDate;

    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, order = 111, resourceId = "order_date")
    private Date _SHI_OrderDate;

    private Date _SHI_EarliestDeliveryDateTime;
    private Date _SHI_EarliestDeliveryTime;
    private Date _SHI_EarliestPickUpDateTime;
    private Date _SHI_EarliestPickupTime;
    private Date _SHI_LatestDeliveryDateTime;
    private Date _SHI_LatestDeliveryTime;
    private Date _SHI_LatestPickUpDateTime;
    private Date _SHI_LatestPickupTime;
    private Integer _SHI_AddressIndexFrom;
    /**
     * The chained assignment starts both address indexes at 1. _SHI_AddressIndexFrom has no
     * initializer of its own, so it gets its value only through this line.
     */
    private Integer _SHI_AddressIndexTo = _SHI_AddressIndexFrom = 1;
    /**
     * String fields start as empty strings rather than null, so reading one before sync data
     * arrives gives "".
     */
    private String _SHI_ConsignmentExternalId = "";
    private String _SHI_Customer = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerCode, order = 101, resourceId = "customer", maxLength=50)
    private String _SHI_CustomerCode = "";
    private String _SHI_CustomerId = "";
    private String _SHI_CustomerPhone1 = "";
    private String _SHI_CustomerPhone2 = "";
    private String _SHI_CustomerProject = "";
    private String _SHI_CustomerProjectCode = "";
    private String _SHI_CustomerProjectDescr = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerReference, order = 102, resourceId = "reference", maxLength = 50)
    private String _SHI_CustomerReference = "";
    private String _SHI_CustomerReferencePhone = "";
    private String _SHI_CustomerReferenceMobilePhone = "";
    private String _SHI_CustomerNumber = "";
    private String _SHI_DriverMessage = "";
    private String _SHI_ExternalId = "";
    private String _SHI_ExternalMessage = "";
    private String _SHI_ExtraId1 = "";
    private String _SHI_ExtraId2 = "";
    private String _SHI_ExtraId3 = "";
    private String _SHI_ExtraId4 = "";
    private String _SHI_ExtraId5 = "";
    private String _SHI_RouteName = "";
    private String _SHI_DEL_ExternalId = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment, order = 2, resourceId = "delay_comment", maxLength = 255)
    private String _SHI_TimeFailureComment = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, order = 105, resourceId = "freightbill", maxLength = 50)
    private String _SHI_FreightBill = "";
    private String _SHI_GoodsType = "";
    private boolean _SHI_Locked = false;
    private boolean _SHI_IsConsignment = false;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Message, order = 108, resourceId = "message", maxLength = 1024)
    private String _SHI_Message = "";
    private String _SHI_MessageExtra = "";
    private String _SHI_OrderId = "";
    private String _SHI_OrderGuid = "";
    private String _SHI_OrderPrice = "";
    private String _SHI_OrderReceiver = "";
    private String _SHI_DeliveryOptions = "";
    private String _SHI_DeliveryOptionNames = "";
    private boolean _SHI_PodNameMandatory = false;
    private boolean _SHI_PodRemarkMandatory = false;
    private boolean _SHI_PodCommentMandatory = false;
    private boolean _SHI_PodPictureMandatory = false;
    private boolean _SHI_PodSignatureMandatory = false;
    private boolean _SHI_PodLockMainPodType = false;
    private boolean _SHI_CustomerForceDelayReasonOnDelay = false;
    private boolean _SHI_CustomerForceDamageOnDelay = false;
    private boolean _SHI_AllowDeliveryNotHome = false;
    private int _SHI_CustomerDefaultPOT = 0;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Products, order = 107, resourceId="products")
    private String _SHI_Products = "";
    private String _SHI_ProjectCode = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber, order=106, resourceId="project", maxLength = 50)
    private String _SHI_ProjectNumber = "";
    private String _SHI_ReceiverReference = "";
    private String _SHI_SenderInstruction = "";
    private String _SHI_SenderReference = "";
    private String _SHI_ServiceType = "";
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ServiceTypeCode, order=110, resourceId="service", maxLength = 50)
    private String _SHI_ServiceTypeCode = "";
    private String _SHI_ShipmentId = "";
    private String _SHI_VehicleType = "";
    private String _SHI_VehicleTypeCode = "";
    private int _SHI_LatestDeliveryDateTTY_Id = -1;
    private int _SHI_LatestDeliveryTimeTTY_Id = -1;
    private int _SHI_EarliestDeliveryDateTTY_Id = -1;
    private int _SHI_EarliestDeliveryTimeTTY_Id = -1;
    private int _SHI_LatestPickUpDateTTY_Id = -1;
    private int _SHI_LatestPickUpTimeTTY_Id = -1;
    private int _SHI_EarliestPickUpDateTTY_Id = -1;
    private int _SHI_EarliestPickUpTimeTTY_Id = -1;
    private String _SHI_TrailerName = "";
    private String _SHI_TrailerNumber = "";
    private String _SHI_TrailerRegNr = "";
    private String _SHI_TrailerSupplier = "";
    private boolean _SHI_RequireAddressUpdate = false;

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
     * getterMethodName is a plain string, so it must stay in step with the method name it refers
     * to. A rename will not be caught at compile time.
     */
    @Annotations.ChangeableProperty(order = 109, resourceId = "packages", nameSettingName = "SHI_Packages", setterMethodName = "none",  getterMethodName = "getShipmentPackage")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;
    private ObjectListWithParent<ContainerItem, Shipment> _containerItem;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;
    private ObjectListWithParent<Lock, Shipment> _Lock;

    public enum StatusAddressType {Pickup, Delivery};

    public enum ShipmentType {
        None(R.string.none),
        PointToPoint(R.string.pointToPoint),
        Pickup(R.string.pickup),
        LineHaul(R.string.lineHaul),
        Delivery(R.string.delivery);
        int mResId;
        ShipmentType(int resId) {
            mResId = resId;
        }
        public int getResId() {
            return mResId;
        }

        /**
         * Names come out in declaration order, so index i in the result matches
         * ShipmentType.values()[i]. For example, index 0 is None and index 4 is Delivery. Adding
         * or reordering constants changes those indexes.
         */
        public static String[] valuesWithNames(Resources resources) {
            List<String> list = new ArrayList<>();
            for(ShipmentType shipmentType : ShipmentType.values()) {
                list.add(resources.getString(shipmentType.getResId()));
            }
            return list.toArray(new String[list.size()]);
        }
    };

    /**
     * ShipmentFilterType has four values: None, Unconfirmed, Active and Completed.
     */
    public enum ShipmentFilterType {None, Unconfirmed, Active, Completed};

    private StatusAddressType _currentStatusAddressType;
    private int _currentStatusAddressIndex;
    private ShipmentStatus _currentStatus;
    private ShipmentStatus _nextStatus;
    private ShipmentType _shipmentType;
    private boolean _statusConfirmed;
    private boolean _statusAccepted;
    private boolean _statusPickup;
    private boolean _statusArrived;
    private boolean _statusDelivery;
    private boolean _statusCompleted;
    private boolean _statusRevoked;
    private boolean _statusRejected;
    private boolean _unrevoked;
    private Date _currentStatusTime;
    private int _currentStatusOrder;
    private int _arrivedStatusOrder;
    private int _deliveryStatusOrder;
    private int _pickUpStatusOrder;
    private int _driverSortOrder;
    private boolean _newIncomingShipment;
    private boolean _dontRegisterChanges;
    /**
     * The getter and setter named here are looked up by string. Renaming getAddressFromAddrLine1
     * or setAddressFromAddrLine1 will not cause a compile error but will break this link. The same
     * applies to the "To" pair on the next annotated field.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1")
    private Address _addressFrom;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1")
    private Address _addressTo;
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    private ArrayList<ShipmentScan> _shipmentScans = new ArrayList<>();
    private ShipmentFilterType _shipmentFilterType;
    Parcel in;


    /**
     * Every child list is created with this shipment as its parent. After this constructor none of
     * the lists is null, so the loops in clearChanges and allDataTransferred need no null checks
     * on them.
     */
    public Shipment() {
        _shipmentAddService = new ObjectListWithParent<>(ShipmentAddService.class, this);
        _shipmentDamage = new ObjectListWithParent<>(ShipmentDamage.class , this);
        _shipmentAddServiceType = new ObjectListWithParent<>(ShipmentAddServiceType.class , this);
        _shipmentPod = new ObjectListWithParent<>(ShipmentPod.class , this);
        _shipmentQuery = new ObjectListWithParent<>(ShipmentQuery.class , this);
        _shipmentPodType = new ObjectListWithParent<>(ShipmentPodType.class , this);
        _shipmentPodSuggestion = new ObjectListWithParent<>(ShipmentPodSuggestion.class , this);
        _shipmentStatus = new ObjectListWithParent<>(ShipmentStatus.class , this);
        _shipmentStatusLog = new ObjectListWithParent<>(ShipmentStatusLog.class , this);
        _shipmentChange = new ObjectListWithParent<>(ShipmentChange.class , this);
        _shipmentPackage = new ObjectListWithParent<>(ShipmentPackage.class , this);
        _shipmentPriceItem = new ObjectListWithParent<>(ShipmentPriceItem.class , this);
        _shipmentArticle = new ObjectListWithParent<>(ShipmentArticle.class , this);
        _shipmentProject = new ObjectListWithParent<>(ShipmentProject.class , this);
        _shipmentAttachment = new ObjectListWithParent<>(ShipmentAttachment.class , this);
        _containerItem = new ObjectListWithParent<>(ContainerItem.class , this);
        _looseItem = new ObjectListWithParent<>(LooseItem.class , this);
        _Lock = new ObjectListWithParent<>(Lock.class , this);

    }

    private Shipment(Parcel in) {

    }

    private DataContainer dataContainer;
    public void setDataContainer(DataContainer dataContainer) {
        this.dataContainer = dataContainer;
    }

    /**
     * Parcelable requires a public static CREATOR field with this name. Android uses it to rebuild
     * a Shipment, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Shipment> CREATOR = new Parcelable.Creator<Shipment>() {
        public Shipment createFromParcel(Parcel in) {
            return new Shipment(in);
        }

        public Shipment[] newArray(int size) {
            return new Shipment[size];
        }
    };

    @Override
    public void adjustTimes(long timeDifferenceHoursInMillis) {
        // This guard makes the adjustment happen only once per instance. Without it, a second call
        // would shift the date again. For example, 7,200,000 ms (2 hours) moves an order date of
        // 10:00 to 12:00 once, not to 14:00. Only the order date is shifted here.
        if (hasAdjustedTimes())
            return;
        setSHI_OrderDate(Util.addMillisToDate(timeDifferenceHoursInMillis, getSHI_OrderDate()));
        setAdjustedTimes(true);
    }

    /**
     * Returns false as soon as any linked address or listed child still needs sync. Null addresses
     * are skipped, and empty lists count as transferred, so a bare shipment returns true. Damages,
     * attachments, articles and the other lists not looped here are not checked.
     */
    private boolean allDataTransferred() {
        if (_addressFrom != null && _addressFrom.isSyncRequired())
            return false;
        if (_addressTo != null && _addressTo.isSyncRequired())
            return false;
        if (_deliveryAddressFrom != null && _deliveryAddressFrom.isSyncRequired())
            return false;
        if (_deliveryAddressTo != null && _deliveryAddressTo.isSyncRequired())
            return false;

        // Each child list below is checked in turn, and the first item still needing sync ends the
        // check with false.
        for (ShipmentAddService shipmentAddService : _shipmentAddService)
            if (shipmentAddService.isSyncRequired())
                return false;
        for (ShipmentPod shipmentPod : _shipmentPod)
            if (shipmentPod.isSyncRequired())
                return false;
        for (ShipmentQuery shipmentQuery : _shipmentQuery)
            if (shipmentQuery.isSyncRequired())
                return false;
        for (ShipmentStatusLog shipmentStatusLog : _shipmentStatusLog)
            if (shipmentStatusLog.isSyncRequired())
                return false;
        for (ShipmentChange shipmentChange : _shipmentChange)
            if (shipmentChange.isSyncRequired())
                return false;
        for (ShipmentPackage shipmentPackage : _shipmentPackage)
            if (shipmentPackage.isSyncRequired())
                return false;
        for (ShipmentPriceItem shipmentPriceItem : _shipmentPriceItem)
            if (shipmentPriceItem.isSyncRequired())
                return false;
        return true;
    }

    /**
     * Rebuilds every derived status field in one pass. After a call, current status, next status,
     * address type, shipment type and filter type all come from the same status data.
     */
    public void clearCache() {
        calculateCurrentStatus();
        calculateNextStatus();
        calculateShipmentStatusInformation();
        calculateCurrentStatusAddressType();
        calculateShipmentType();
        calculateShipmentFilterType();
    }

    @Override
    public void clearChanges(TypeOfClearChanges typeOfClearChanges, boolean includeSubElements) {
        // The shipment's own changes are cleared first. Its children are cleared only when
        // includeSubElements is true, and the same flag is passed down so the whole tree is
        // handled consistently.
        super.clearChanges(typeOfClearChanges, includeSubElements);

        if (includeSubElements) {
            if (_addressFrom != null)
                _addressFrom.clearChanges(typeOfClearChanges, includeSubElements);
            if (_addressTo != null)
                _addressTo.clearChanges(typeOfClearChanges, includeSubElements);
            // A delivery address equal to the main address is skipped so the same address is not
            // cleared a second time. The main address was already cleared just above.
            if (_deliveryAddressFrom != null && !_deliveryAddressFrom.equals(_addressFrom))
                _deliveryAddressFrom.clearChanges(typeOfClearChanges, includeSubElements);
            if (_deliveryAddressTo != null && !_deliveryAddressTo.equals(_addressTo))
                _deliveryAddressTo.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentAddService shipmentAddService : _shipmentAddService)
                shipmentAddService.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentDamage shipmentDamage : _shipmentDamage)
                shipmentDamage.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentStatusLog shipmentStatusLog : _shipmentStatusLog)
                shipmentStatusLog.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentChange shipmentChange : _shipmentChange)
                shipmentChange.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentPackage shipmentPackage : _shipmentPackage)
                shipmentPackage.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentPod shipmentPod : _shipmentPod)
                shipmentPod.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentQuery shipmentQuery : _shipmentQuery)
                shipmentQuery.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentPriceItem shipmentPriceItem : _shipmentPriceItem)
                shipmentPriceItem.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentAddServiceType shipmentAddServiceType : _shipmentAddServiceType)
                shipmentAddServiceType.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentArticle shipmentArticle : _shipmentArticle)
                shipmentArticle.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentPodType shipmentPodType : _shipmentPodType)
                shipmentPodType.clearChanges(typeOfClearChanges, includeSubElements);
            for (ShipmentPodSuggestion shipmentPodSuggestion : _shipmentPodSuggestion)
                shipmentPodSuggestion.clearChanges(typeOfClearChanges, includeSubElements);
			for (ShipmentStatus shipmentStatus : _shipmentStatus)
                shipmentStatus.clearChanges(typeOfClearChanges, includeSubElements);
			for (ShipmentProject shipmentProject : _shipmentProject)
                shipmentProject.clearChanges(typeOfClearChanges, includeSubElements);
			for (ShipmentAttachment shipmentAttachment : _shipmentAttachment)
				shipmentAttachment.clearChanges(typeOfClearChanges, includeSubElements);
            for (ContainerItem containerItem : _containerItem)
                containerItem.clearChanges(typeOfClearChanges, includeSubElements);
            for (LooseItem looseItem : _looseItem)
                looseItem.clearChanges(typeOfClearChanges, includeSubElements);
            for (Lock lock : _Lock)
                lock.clearChanges(typeOfClearChanges, includeSubElements);
        }
    }

    /**
     * Only packages are touched, and they receive false so they do not recurse further. When
     * includeSubElements is false this method does nothing.
     */
    public void clearScanStatusCache(boolean includeSubElements) {

        if (includeSubElements) {
            // Other child lists keep their scan status caches; only packages are reset here.
            for (ShipmentPackage shipmentPackage : _shipmentPackage)
                shipmentPackage.clearScanStatusCache(false);

        }
    }

    /**
     * Return address line for the from address.
     * @return address line
     */
    public String getAddressFromAddrLine1() {
        // The from address must be set before this is called, since the result of getAddressFrom()
        // is used without a null check.
        return getAddressFrom().getADR_AddrLine1();
    }

    /**
     * Set line1 field on the from address
     */
    public void setAddressFromAddrLine1(String addressFrom) {
        // The from address must be set before this is called. The new line is written into that
        // address object, not into a field of the shipment.
        getAddressFrom().setADR_AddrLine1(addressFrom);
    }

    /**
     * Return address line for the to address.
     * @return address line
     */
    public String getAddressToAddrLine1() {
        // The to address must be set before this is called, since the result of getAddressTo() is
        // used without a null check.
        return getAddressTo().getADR_AddrLine1();
    }

    /**
     * Set line1 field on the to address
     */
    public void setAddressToAddrLine1(String addressTo) {
        // The to address must be set before this is called. The new line is written into that
        // address object.
        getAddressTo().setADR_AddrLine1(addressTo);
    }

    /**
     * Returns the from address of the shipment, returns the address object
     * @return the from address
     */
    public Address getAddressFrom() {
        return _addressFrom;
    }

    /**
     * Returns the to address of the shipment, returns the address object
     * @return the to address
     */
    public Address getAddressTo() {
        return _addressTo;
    }

    /**
     * Address to is a HUB
     * @return true if address to is a hub
     */
    public boolean isAddressToHub() {
        // A missing to address counts as not a hub. Otherwise any non-zero hub id counts as a hub.
        return getAddressTo() != null && getAddressTo().getADR_HUB_Id() != 0;
    }

    /**
     * Linear search that returns the first package whose id matches, or null when none does.
     * Objects.equals lets a null packageId match a package whose id is also null.
     */
    public ShipmentPackage getShipmentPackage(String packageId) {
        for (ShipmentPackage shipmentPackage : _shipmentPackage) {
            if (Objects.equals(packageId, shipmentPackage.getSPA_PackageId()))
                return shipmentPackage;
        }
        return null;
    }
}
