package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Synced shipment record. Scalar setters record each real change through registerChange, keyed by
 * the PropertyNumber ordinal, and then flag the data as changed. Reordering PropertyNumber
 * constants therefore changes the keys. Setters for child lists and derived state only replace the
 * reference and record nothing.
 */
public final class Shipment extends SyncBase implements Parcelable {
    private Integer _SHI_AddressIndexFrom;
    /**
     * Both address indexes start at 1 through this chained assignment. They are boxed Integers
     * that get unboxed into an int in calculateCurrentStatusAddressType, so they must not be set
     * to null.
     */
    private Integer _SHI_AddressIndexTo = _SHI_AddressIndexFrom = 1;

    private int _SHI_RES_Id;
    private int _SHI_RES_OFF_Id;
    private int _SHI_SHS_Id;
    private int _SHI_SMT_Id;

    private int _SHI_SHI_Id_Consignment;

    private int _SHI_VHC_Id;
    private int _SHI_VHC_OFF_Id;
    private String _SHI_VehicleType = "";
    private String _SHI_VehicleTypeCode = "";
    private int _SHI_VHC_Id_Trailer;
    private String _SHI_TrailerName = "";
    private String _SHI_TrailerNumber = "";
    private String _SHI_TrailerRegNr = "";
    private String _SHI_TrailerSupplier = "";

    private String _SHI_ProjectCode = "";
    @Annotations.ChangeableProperty(order = 106, maxLength = 50, resourceId = "project", ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber)
    private String _SHI_ProjectNumber = "";

    private Date _SHI_ShipmentDate;

    private BigDecimal _SHI_TimeMinutes;

    private BigDecimal _SHI_Volume;
    private BigDecimal _SHI_Weight;

    private BigDecimal _SHI_CalculatedVolume;
    private BigDecimal _SHI_CalculatedWeight;

    private String _SHI_SenderInstruction = "";
    private String _SHI_SenderReference = "";
    private String _SHI_ReceiverReference = "";
    private String _SHI_ServiceType = "";
    private String _SHI_ShipmentId = "";
    @Annotations.ChangeableProperty(order = 110, maxLength = 50, resourceId = "service", ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ServiceTypeCode)
    private String _SHI_ServiceTypeCode = "";

    private Date _SHI_EarliestPickupTime;
    private Date _SHI_LatestDeliveryTime;
    private Date _SHI_LatestPickupTime;

    private boolean _SHS_Completed = false;
    private boolean _SHI_RequireAddressUpdate = false;

    private boolean _unrevoked;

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
    @Annotations.ChangeableProperty(order=109,resourceId="packages",nameSettingName="SHI_Packages",getterMethodName="getShipmentPackage",setterMethodName="none")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;

    private ObjectListWithParent<ContainerItem, Shipment> _containerItem;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;

    private ObjectListWithParent<Lock, Shipment> _Lock;

    /**
     * Derived state, filled in by the calculate methods from the status list and SHS id rather
     * than through tracked setters.
     */
    private ShipmentStatus _currentStatus;


    private ShipmentType _shipmentType;
    private ShipmentFilterType _shipmentFilterType;

    private StatusAddressType _currentStatusAddressType;
    private int _currentStatusAddressIndex;
    private Date _currentStatusTime;


    private void setSHI_ProjectCode(String _SHI_ProjectCode) {
        if (this._SHI_ProjectCode == null || !this._SHI_ProjectCode.equals(_SHI_ProjectCode)) {
            registerChange(PropertyNumber.SHI_ProjectCode.ordinal(), _SHI_ProjectCode);
            this._SHI_ProjectCode = _SHI_ProjectCode;
            setDataChanged(true);
        }
    }

    public void setSHI_ProjectNumber(String _SHI_ProjectNumber) {
        if (this._SHI_ProjectNumber == null || !this._SHI_ProjectNumber.equals(_SHI_ProjectNumber)) {
            registerChange(PropertyNumber.SHI_ProjectNumber.ordinal(), _SHI_ProjectNumber);
            this._SHI_ProjectNumber = _SHI_ProjectNumber;
            setDataChanged(true);
        }
    }

    public void setSHI_ReceiverReference(String _SHI_ReceiverReference) {
        if (this._SHI_ReceiverReference == null || !this._SHI_ReceiverReference.equals(_SHI_ReceiverReference)) {
            registerChange(PropertyNumber.SHI_ReceiverReference.ordinal(), _SHI_ReceiverReference);
            this._SHI_ReceiverReference = _SHI_ReceiverReference;
            setDataChanged(true);
        }
    }

    private void setSHI_RES_Id(int _SHI_RES_Id) {
        // Primitive ids are compared by value, so there is no null case. Setting the same id again
        // records nothing.
        if (this._SHI_RES_Id != _SHI_RES_Id) {
            registerChange(PropertyNumber.SHI_RES_Id.ordinal(), _SHI_RES_Id);
            this._SHI_RES_Id = _SHI_RES_Id;
            setDataChanged(true);
        }
    }

    private void setSHI_RES_OFF_Id(int _SHI_RES_OFF_Id) {
        if (this._SHI_RES_OFF_Id != _SHI_RES_OFF_Id) {
            registerChange(PropertyNumber.SHI_RES_OFF_Id.ordinal(), _SHI_RES_OFF_Id);
            this._SHI_RES_OFF_Id = _SHI_RES_OFF_Id;
            setDataChanged(true);
        }
    }

    public void setSHI_SenderInstruction(String _SHI_SenderInstruction) {
        if (this._SHI_SenderInstruction == null || !this._SHI_SenderInstruction.equals(_SHI_SenderInstruction)) {
            registerChange(PropertyNumber.SHI_SenderInstruction.ordinal(), _SHI_SenderInstruction);
            this._SHI_SenderInstruction = _SHI_SenderInstruction;
            setDataChanged(true);
        }
    }

    public void setSHI_SenderReference(String _SHI_SenderReference) {
        if (this._SHI_SenderReference == null || !this._SHI_SenderReference.equals(_SHI_SenderReference)) {
            registerChange(PropertyNumber.SHI_SenderReference.ordinal(), _SHI_SenderReference);
            this._SHI_SenderReference = _SHI_SenderReference;
            setDataChanged(true);
        }
    }

    private void setSHI_ServiceType(String _SHI_ServiceType) {
        if (this._SHI_ServiceType == null || !this._SHI_ServiceType.equals(_SHI_ServiceType)) {
            registerChange(PropertyNumber.SHI_ServiceType.ordinal(), _SHI_ServiceType);
            this._SHI_ServiceType = _SHI_ServiceType;
            setDataChanged(true);
        }
    }

    public void setSHI_ServiceTypeCode(String _SHI_ServiceTypeCode) {
        if (this._SHI_ServiceTypeCode == null || !this._SHI_ServiceTypeCode.equals(_SHI_ServiceTypeCode)) {
            registerChange(PropertyNumber.SHI_ServiceTypeCode.ordinal(), _SHI_ServiceTypeCode);
            this._SHI_ServiceTypeCode = _SHI_ServiceTypeCode;
            setDataChanged(true);
        }
    }

    private void setSHI_SHI_Id_Consignment(int _SHI_SHI_Id_Consignment) {
        if (this._SHI_SHI_Id_Consignment != _SHI_SHI_Id_Consignment) {
            registerChange(PropertyNumber.SHI_SHI_Id_Consignment.ordinal(), _SHI_SHI_Id_Consignment);
            this._SHI_SHI_Id_Consignment = _SHI_SHI_Id_Consignment;
            setDataChanged(true);
        }
    }

    private void setSHI_ShipmentDate(Date _SHI_ShipmentDate) {
        // A null current value always counts as a change, even when the new value is also null. A
        // non-null current value compared with a null argument also counts as a change, since
        // equals returns false for null.
        if (this._SHI_ShipmentDate == null || !this._SHI_ShipmentDate.equals(_SHI_ShipmentDate)) {
            registerChange(PropertyNumber.SHI_ShipmentDate.ordinal(), _SHI_ShipmentDate);
            this._SHI_ShipmentDate = _SHI_ShipmentDate;
            setDataChanged(true);
        }
    }

    private void setSHI_ShipmentId(String _SHI_ShipmentId) {
        if (this._SHI_ShipmentId == null || !this._SHI_ShipmentId.equals(_SHI_ShipmentId)) {
            registerChange(PropertyNumber.SHI_ShipmentId.ordinal(), _SHI_ShipmentId);
            this._SHI_ShipmentId = _SHI_ShipmentId;
            setDataChanged(true);
        }
    }

    public void setSHI_SHS_Id(int _SHI_SHS_Id) {
        if (this._SHI_SHS_Id != _SHI_SHS_Id) {
            registerChange(PropertyNumber.SHI_SHS_Id.ordinal(), _SHI_SHS_Id);
            this._SHI_SHS_Id = _SHI_SHS_Id;
            setDataChanged(true);
        }
    }

    public void setSHI_SMT_Id(int _SHI_SMT_Id) {
        if (this._SHI_SMT_Id != _SHI_SMT_Id) {
            registerChange(PropertyNumber.SHI_SMT_Id.ordinal(), _SHI_SMT_Id);
            this._SHI_SMT_Id = _SHI_SMT_Id;
            setDataChanged(true);
        }
    }

    public void setSHI_TimeMinutes(BigDecimal _SHI_TimeMinutes) {
        // BigDecimal.equals compares scale as well as value, so changing 1.0 to 1.00 registers a
        // change.
        if (this._SHI_TimeMinutes == null || !this._SHI_TimeMinutes.equals(_SHI_TimeMinutes)) {
            registerChange(PropertyNumber.SHI_TimeMinutes.ordinal(), _SHI_TimeMinutes);
            this._SHI_TimeMinutes = _SHI_TimeMinutes;
            setDataChanged(true);
        }
    }

    private void setSHI_VehicleType(String _SHI_VehicleType) {
        if (this._SHI_VehicleType == null || !this._SHI_VehicleType.equals(_SHI_VehicleType)) {
            registerChange(PropertyNumber.SHI_VehicleType.ordinal(), _SHI_VehicleType);
            this._SHI_VehicleType = _SHI_VehicleType;
            setDataChanged(true);
        }
    }

    private void setSHI_VehicleTypeCode(String _SHI_VehicleTypeCode) {
        if (this._SHI_VehicleTypeCode == null || !this._SHI_VehicleTypeCode.equals(_SHI_VehicleTypeCode)) {
            registerChange(PropertyNumber.SHI_VehicleTypeCode.ordinal(), _SHI_VehicleTypeCode);
            this._SHI_VehicleTypeCode = _SHI_VehicleTypeCode;
            setDataChanged(true);
        }
    }

    private void setSHI_VHC_Id(int _SHI_VHC_Id) {
        if (this._SHI_VHC_Id != _SHI_VHC_Id) {
            registerChange(PropertyNumber.SHI_VHC_Id.ordinal(), _SHI_VHC_Id);
            this._SHI_VHC_Id = _SHI_VHC_Id;
            setDataChanged(true);
        }
    }

    private void setSHI_VHC_OFF_Id(int _SHI_VHC_OFF_Id) {
        if (this._SHI_VHC_OFF_Id != _SHI_VHC_OFF_Id) {
            registerChange(PropertyNumber.SHI_VHC_OFF_Id.ordinal(), _SHI_VHC_OFF_Id);
            this._SHI_VHC_OFF_Id = _SHI_VHC_OFF_Id;
            setDataChanged(true);
        }
    }

    public void setSHI_Volume(BigDecimal _SHI_Volume) {
        // As with TimeMinutes, a change that only alters the scale, such as 2.5 to 2.50, is
        // recorded.
        if (this._SHI_Volume == null || !this._SHI_Volume.equals(_SHI_Volume)) {
            registerChange(PropertyNumber.SHI_Volume.ordinal(), _SHI_Volume);
            this._SHI_Volume = _SHI_Volume;
            setDataChanged(true);
        }
    }

    public void setSHI_Weight(BigDecimal _SHI_Weight) {
        if (this._SHI_Weight == null || !this._SHI_Weight.equals(_SHI_Weight)) {
            registerChange(PropertyNumber.SHI_Weight.ordinal(), _SHI_Weight);
            this._SHI_Weight = _SHI_Weight;
            setDataChanged(true);
        }
    }

    private void setSHI_CalculatedVolume(BigDecimal _SHI_CalculatedVolume) {
        if (this._SHI_CalculatedVolume == null || !this._SHI_CalculatedVolume.equals(_SHI_CalculatedVolume)) {
            registerChange(PropertyNumber.SHI_CalculatedVolume.ordinal(), _SHI_CalculatedVolume);
            this._SHI_CalculatedVolume = _SHI_CalculatedVolume;
            setDataChanged(true);
        }
    }

    private void setSHI_CalculatedWeight(BigDecimal _SHI_CalculatedWeight) {
        if (this._SHI_CalculatedWeight == null || !this._SHI_CalculatedWeight.equals(_SHI_CalculatedWeight)) {
            registerChange(PropertyNumber.SHI_CalculatedWeight.ordinal(), _SHI_CalculatedWeight);
            this._SHI_CalculatedWeight = _SHI_CalculatedWeight;
            setDataChanged(true);
        }
    }

    private void setSHI_VHC_Id_Trailer(int _SHI_VHC_Id_Trailer) {
        if (this._SHI_VHC_Id_Trailer != _SHI_VHC_Id_Trailer) {
            registerChange(PropertyNumber.SHI_VHC_Id_Trailer.ordinal(), _SHI_VHC_Id_Trailer);
            this._SHI_VHC_Id_Trailer = _SHI_VHC_Id_Trailer;
            setDataChanged(true);
        }
    }

    private void setSHI_TrailerName(String _SHI_TrailerName) {
        if (this._SHI_TrailerName == null || !this._SHI_TrailerName.equals(_SHI_TrailerName)) {
            registerChange(PropertyNumber.SHI_TrailerName.ordinal(), _SHI_TrailerName);
            this._SHI_TrailerName = _SHI_TrailerName;
            setDataChanged(true);
        }
    }

    private void setSHI_TrailerNumber(String _SHI_TrailerNumber) {
        if (this._SHI_TrailerNumber == null || !this._SHI_TrailerNumber.equals(_SHI_TrailerNumber)) {
            registerChange(PropertyNumber.SHI_TrailerNumber.ordinal(), _SHI_TrailerNumber);
            this._SHI_TrailerNumber = _SHI_TrailerNumber;
            setDataChanged(true);
        }
    }

    private void setSHI_TrailerRegNr(String _SHI_TrailerRegNr) {
        if (this._SHI_TrailerRegNr == null || !this._SHI_TrailerRegNr.equals(_SHI_TrailerRegNr)) {
            registerChange(PropertyNumber.SHI_TrailerRegNr.ordinal(), _SHI_TrailerRegNr);
            this._SHI_TrailerRegNr = _SHI_TrailerRegNr;
            setDataChanged(true);
        }
    }

    private void setSHI_TrailerSupplier(String _SHI_TrailerSupplier) {
        if (this._SHI_TrailerSupplier == null || !this._SHI_TrailerSupplier.equals(_SHI_TrailerSupplier)) {
            registerChange(PropertyNumber.SHI_TrailerSupplier.ordinal(), _SHI_TrailerSupplier);
            this._SHI_TrailerSupplier = _SHI_TrailerSupplier;
            setDataChanged(true);
        }
    }

    /**
     * Replacing the list reference is neither registered as a change nor marks the data changed.
     */
    public void setShipmentAddService(ObjectListWithParent<ShipmentAddService, Shipment> _shipmentAddService) {
        this._shipmentAddService = _shipmentAddService;
    }

    public void setShipmentAddServiceType(ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType) {
        this._shipmentAddServiceType = _shipmentAddServiceType;
    }

    public void setShipmentArticle(ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle) {
        this._shipmentArticle = _shipmentArticle;
    }

    public void setShipmentChange(ObjectListWithParent<ShipmentChange, Shipment> _shipmentChange) {
        this._shipmentChange = _shipmentChange;
    }

    public void setShipmentDamage(ObjectListWithParent<ShipmentDamage, Shipment> _shipmentDamage) {
        this._shipmentDamage = _shipmentDamage;
    }

    public void setShipmentFilterType(ShipmentFilterType shipmentFilterType) {
        this._shipmentFilterType = shipmentFilterType;
    }

    public void setShipmentPackage(ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage) {
        this._shipmentPackage = _shipmentPackage;
    }

    public void setShipmentPod(ObjectListWithParent<ShipmentPod, Shipment> _shipmentPod) {
        this._shipmentPod = _shipmentPod;
    }

    public void setShipmentQuery(ObjectListWithParent<ShipmentQuery, Shipment> _shipmentQuery) {
        this._shipmentQuery = _shipmentQuery;
    }

    public void setShipmentPodSuggestion(ObjectListWithParent<ShipmentPodSuggestion, Shipment> _shipmentPodSuggestion) {
        this._shipmentPodSuggestion = _shipmentPodSuggestion;
    }

    public void setShipmentPodType(ObjectListWithParent<ShipmentPodType, Shipment> _shipmentPodType) {
        this._shipmentPodType = _shipmentPodType;
    }

    public void setShipmentPriceItem(ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem) {
        this._shipmentPriceItem = _shipmentPriceItem;
    }

    public void setShipmentStatus(ObjectListWithParent<ShipmentStatus, Shipment> _shipmentStatus) {
        this._shipmentStatus = _shipmentStatus;
    }

    public void setShipmentStatusLog(ObjectListWithParent<ShipmentStatusLog, Shipment> _shipmentStatusLog) {
        this._shipmentStatusLog = _shipmentStatusLog;
    }

    public void setShipmentProject(ObjectListWithParent<ShipmentProject, Shipment> shipmentProject) {
        this._shipmentProject = shipmentProject;
    }

    public void setShipmentAttachment(ObjectListWithParent<ShipmentAttachment, Shipment> shipmentAttachment) {
        this._shipmentAttachment = shipmentAttachment;
    }

    public void setContainerItem(ObjectListWithParent<ContainerItem, Shipment> containerItem) {
        this._containerItem = containerItem;
    }

    public void setLooseItem(ObjectListWithParent<LooseItem, Shipment> looseItem) {
        this._looseItem = looseItem;
    }

    public void setLock(ObjectListWithParent<Lock, Shipment> lock) {
        this._Lock = lock;
    }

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
         * The names come out in the same order as values(), so index i matches the constant with
         * ordinal i. Each constant's resource id must exist in the given Resources.
         */
        public static String[] valuesWithNames(Resources resources) {
            List<String> converted = new ArrayList<>();
            for (ShipmentType field : ShipmentType.values()) {
                converted.add(resources.getString(field.getResId()));
            }
            String[] array = converted.toArray(new String[converted.size()]);
            return array;
        }
    }

    public enum ShipmentFilterType {
        None,
        Unconfirmed,
        Active,
        Completed
    }

    /**
     * Plain assignment; the shipment type change is not registered.
     */
    public void setShipmentType(ShipmentType shipmentType) {
        this._shipmentType = shipmentType;
    }

    /**
     * Tracked like the SHI fields, even though this flag carries the SHS prefix.
     */
    private void setSHS_Completed(boolean _SHS_Completed) {
        if (this._SHS_Completed != _SHS_Completed) {
            registerChange(PropertyNumber.SHS_Completed.ordinal(), _SHS_Completed);
            this._SHS_Completed = _SHS_Completed;
            setDataChanged(true);
        }
    }

    private void setSHI_RequireAddressUpdate(boolean _SHI_RequireAddressUpdate) {
        if (this._SHI_RequireAddressUpdate != _SHI_RequireAddressUpdate) {
            registerChange(PropertyNumber.SHI_RequireAddressUpdate.ordinal(), _SHI_RequireAddressUpdate);
            this._SHI_RequireAddressUpdate = _SHI_RequireAddressUpdate;
            setDataChanged(true);
        }
    }

    /**
     * Plain assignment, with no change registration.
     */
    public void setUnrevoked(boolean _unrevoked) {
        this._unrevoked = _unrevoked;
    }


    @Override
    public String toString() {
        // Uses the platform line separator. Unset dates print as "null" through string
        // concatenation.
        String separator = System.getProperty("line.separator");
        return "" + _SHI_EarliestPickupTime +
                separator + _SHI_LatestDeliveryTime +
                separator + _addressFrom.getADR_AddrLine1() +
                separator + this.getAddressTo().getADR_AddrLine1();
    }

    /**
     * Leaves the status null when no entry matches or the list is empty. If several entries share
     * the SHS id, the last one wins.
     */
    private void calculateCurrentStatus() {
        _currentStatus = null;
        for (ShipmentStatus status : _shipmentStatus) {
            if (status.getSHS_Id() == _SHI_SHS_Id) {
                _currentStatus = status;
            }
        }
    }

    /**
     * Compares the current status order with the order of the last pickup status in the list. A
     * tie counts as Delivery. For example, current 30 against pickup 20 gives Delivery, and when
     * neither is found both are 0, which also gives Delivery.
     */
    private void calculateCurrentStatusAddressType() {
        int deliveryStatusOrder = 0;
        int pickupStatusOrder = 0;
        for (ShipmentStatus status : _shipmentStatus) {
            if (status.getSHS_Id() == _SHI_SHS_Id) {
                deliveryStatusOrder = status.getSHS_Order();
            }

            if (status.getSHS_Pickup()) {
                pickupStatusOrder = status.getSHS_Order();
            }
            status.getSHS_Delivery();
        }

        if (deliveryStatusOrder >= pickupStatusOrder) {
            _currentStatusAddressType = StatusAddressType.Delivery;
            _currentStatusAddressIndex = _SHI_AddressIndexFrom;
            _currentStatusTime = _SHI_LatestPickupTime;

        } else {
            _currentStatusAddressType = StatusAddressType.Pickup;
            _currentStatusAddressIndex = _SHI_AddressIndexTo;
            _currentStatusTime = _SHI_LatestDeliveryTime;
        }
    }

    /**
     * Picks the user-selectable, non-rejected status with the smallest order strictly above the
     * current one. For example, with current 20 and candidates 30, 25 and 40, the result is 25. On
     * equal orders the first one in the list wins, because the comparison is strict. The result is
     * null when there is no current status, when the current status is completed, or when nothing
     * qualifies.
     */
    private void calculateNextStatus() {
        ShipmentStatus lowestFurtherStatus = null;
        if (_currentStatus != null && !_currentStatus.getSHS_Completed()) {
            int lowestOrderValue = Integer.MAX_VALUE;
            for (ShipmentStatus status : _shipmentStatus) {
                if (status.getSHS_UserOption() && status.getSHS_Order() > _currentStatus.getSHS_Order() && status.getSHS_Order() < lowestOrderValue && !status.getSHS_Rejected()) {
                    lowestOrderValue = status.getSHS_Order();
                    lowestFurtherStatus = status;
                }
            }
        }
        _nextStatus = lowestFurtherStatus;
    }

    /**
     * Branch order matters, and this must run after calculateShipmentStatusInformation, since it
     * reads the flags that method sets. Unconfirmed applies only to shipments with a nonzero
     * SHI_Id. An unconfirmed shipment with id 0 ends as Completed if the completed flag is set,
     * and as None otherwise.
     */
    private void calculateShipmentFilterType() {
        if (!_statusConfirmed && getSHI_Id() != 0) {
            _shipmentFilterType = Shipment.ShipmentFilterType.Unconfirmed;

        } else if (_statusConfirmed && !_statusCompleted) {
            _shipmentFilterType = Shipment.ShipmentFilterType.Active;
        } else if (_statusCompleted) {
            _shipmentFilterType = Shipment.ShipmentFilterType.Completed;
        } else {
            _shipmentFilterType = Shipment.ShipmentFilterType.None;

        }
    }

    /**
     * Rebuilds every status flag from scratch, so stale flags never carry over. _statusRevoked
     * mirrors _SAS_Revoked, and this always returns true. _shipmentStatus and _shipmentStatusLog
     * must be non-null, because a for-each over null throws.
     */
    private boolean calculateShipmentStatusInformation() {
        int currentOrder;
        int highestArrivedOrder = 0;

        _statusAccepted = false;
        _statusRejected = false;
        _statusConfirmed = false;
        _statusArrived = false;
        _statusPickup = false;
        _statusDelivery = false;
        _statusCompleted = false;
        _statusRevoked = _SAS_Revoked;

        if (_currentStatus != null) {
            calculateShipmentStatusInformation(_currentStatus, true);
            currentOrder = _currentStatus.getSHS_Order();

            // Check for arrived status on shipment status type list
            for (ShipmentStatus status : _shipmentStatus) {
                if (status.getSHS_Arrived()) {
                    // This keeps the order of the last arrived status in list order. That is the
                    // highest one only when the list is sorted by order. With no arrived status it
                    // stays 0.
                    highestArrivedOrder = status._SHS_Order;
                }
            }

            // Check the status log list
            for (ShipmentStatusLog statusLog : _shipmentStatusLog) {
                if (!statusLog.getSSL_Deleted()) {
                    for (ShipmentStatus status : _shipmentStatus) {
                        if (statusLog.getSSL_SHS_Id() == status.getSHS_Id()) {
                            // Accumulate the status of the shipment.
                            if (status.getSHS_Order() < currentOrder) {
                                calculateShipmentStatusInformation(status, true);
                            } else {
                                // Arrival from a logged status at or after the current one counts
                                // only if the arrived step lies before the current order. For
                                // example, arrived order 10 with current order 30 sets arrived,
                                // while arrived order 40 does not.
                                if (status.getSHS_Arrived() && highestArrivedOrder < currentOrder) {
                                    _statusArrived = true;
                                }
                            }
                        }
                    }
                }
            }

            // Compare the status of the current status type back to the start of the
            // workflow. Accumulate all of the status information and set it.
            for (ShipmentStatus status : _shipmentStatus) {
                if (currentOrder > status.getSHS_Order()) {

                    // Both accepted and rejected steps before the current order mark the shipment
                    // as confirmed. A rejection is still an answer to the request.
                    if (status.getSHS_Accepted()) {
                        _statusConfirmed = true;
                    }
                    if (status.getSHS_Rejected()) {
                        _statusConfirmed = true;
                    }
                    if (status.getSHS_Pickup()) {
                        _statusPickup = true;
                    }
                    if (status.getSHS_Delivery()) {
                        _statusDelivery = true;
                    }
                }
            }
        }

        // A revoked shipment takes its confirmed state from the revoke confirmation
        if (_SAS_Revoked) {
            _statusConfirmed = _SAS_RevokedConfirmed;
            if (_statusConfirmed) {
                _statusCompleted = true;
            }
        }

        return true;
    }
}
