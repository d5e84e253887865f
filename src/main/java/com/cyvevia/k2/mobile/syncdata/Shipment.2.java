package com.cyvevia.k2.mobile.syncdata;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import java.util.ArrayList;
import java.util.Date;

public final class Shipment extends SyncBase implements Parcelable {
    /**
     * Exposes the sender's first address line as a changeable property, with a limit of 50
     * characters.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1")
    private Address _addressFrom;
    /**
     * Exposes the receiver's first address line as a changeable property, with a limit of 50
     * characters.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1")
    private Address _addressTo;
    private ShipmentStatus _currentStatus;
    private int _currentStatusAddressIndex;
    private StatusAddressType _currentStatusAddressType;
    private Date _currentStatusTime;
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    private int _driverSortOrder;
    private ObjectListWithParent<ShipmentAddService, Shipment> _shipmentAddService;
    private ObjectListWithParent<ShipmentDamage, Shipment> _shipmentDamage;
    private ObjectListWithParent<ShipmentStatusLog, Shipment> _shipmentStatusLog;
    private ObjectListWithParent<ShipmentChange, Shipment> _shipmentChange;
    /**
     * The setter is named "none", unlike the address properties, which name a setter method.
     */
    @Annotations.ChangeableProperty(getterMethodName = "getShipmentPackage", nameSettingName = "SHI_Packages", order = 109, resourceId = "packages", setterMethodName = "none")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPod, Shipment> _shipmentPod;
    private ObjectListWithParent<ShipmentQuery, Shipment> _shipmentQuery;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentPodType, Shipment> _shipmentPodType;
    private ObjectListWithParent<ShipmentPodSuggestion, Shipment> _shipmentPodSuggestion;
    private ObjectListWithParent<ShipmentStatus, Shipment> _shipmentStatus;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;
    private ObjectListWithParent<ContainerItem, Shipment> _containerItem;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;
    private ObjectListWithParent<Lock, Shipment> _Lock;
    private boolean _dontRegisterChanges;

    @Override
    public ArrayList<DataChange> getChanges(TypeOfChanges typeOfChange, boolean includeSubObjects) {
        //Get changes for this shipment
        ArrayList<DataChange> changes = new ArrayList<>(super.getChanges(typeOfChange, includeSubObjects));
        // When false, only the changes of the shipment itself are returned and no child object is
        // visited.
        if (includeSubObjects) {
            // A missing address adds nothing. The delivery addresses below are handled the same
            // way.
            if (_addressFrom != null) {
                // includeSubObjects is passed on unchanged, so each child also collects its own
                // nested objects.
                changes.addAll(_addressFrom.getChanges(typeOfChange, includeSubObjects));
            }
            if (_addressTo != null) {
                changes.addAll(_addressTo.getChanges(typeOfChange, includeSubObjects));
            }
            // A delivery address equal to the sender or receiver address is skipped, so changes
            // already collected from that address are not added a second time. The check uses
            // Address.equals, so when it is not overridden only the same instance counts as equal.
            if (_deliveryAddressFrom != null && !_deliveryAddressFrom.equals(_addressFrom)) {
                changes.addAll(_deliveryAddressFrom.getChanges(typeOfChange, includeSubObjects));
            }
            if (_deliveryAddressTo != null && !_deliveryAddressTo.equals(_addressTo)) {
                changes.addAll(_deliveryAddressTo.getChanges(typeOfChange, includeSubObjects));
            }
            // None of the child lists is checked for null, so each must be set before this runs or
            // the loop throws NullPointerException. An empty list adds nothing.
            for (ShipmentAddService shipmentAddService: _shipmentAddService) {
                changes.addAll(shipmentAddService.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentDamage shipmentDamage: _shipmentDamage) {
                changes.addAll(shipmentDamage.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentStatusLog shipmentStatusLog: _shipmentStatusLog) {
                changes.addAll(shipmentStatusLog.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentChange shipmentChange: _shipmentChange) {
                changes.addAll(shipmentChange.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentPackage shipmentPackage: _shipmentPackage) {
                changes.addAll(shipmentPackage.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentPod shipmentPod: _shipmentPod) {
                changes.addAll(shipmentPod.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentQuery shipmentQuery: _shipmentQuery) {
                changes.addAll(shipmentQuery.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentPriceItem shipmentPriceItem: _shipmentPriceItem) {
                changes.addAll(shipmentPriceItem.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentAddServiceType shipmentAddServiceType: _shipmentAddServiceType) {
                changes.addAll(shipmentAddServiceType.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentArticle shipmentarticle: _shipmentArticle) {
                changes.addAll(shipmentarticle.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentPodType shipmentPodType: _shipmentPodType) {
                changes.addAll(shipmentPodType.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentPodSuggestion shipmentPodSuggestion: _shipmentPodSuggestion) {
                changes.addAll(shipmentPodSuggestion.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentStatus shipmentStatus : _shipmentStatus) {
                changes.addAll(shipmentStatus.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentProject shipmentProject : _shipmentProject) {
                changes.addAll(shipmentProject.getChanges(typeOfChange, includeSubObjects));
            }
            for (ShipmentAttachment shipmentAttachment : _shipmentAttachment) {
                changes.addAll(shipmentAttachment.getChanges(typeOfChange, includeSubObjects));
            }
            for (ContainerItem containerItem : _containerItem) {
                changes.addAll(containerItem.getChanges(typeOfChange, includeSubObjects));
            }
            for (LooseItem looseItem : _looseItem) {
                changes.addAll(looseItem.getChanges(typeOfChange, includeSubObjects));
            }
            for (Lock lock : _Lock) {
                changes.addAll(lock.getChanges(typeOfChange, includeSubObjects));
            }
        }
        return changes;
    }

	public enum StatusAddressType {
        Pickup,
        Delivery
	}

    public ShipmentStatus getCurrentStatus() {
        return _currentStatus;
    }

    public int getCurrentStatusAddressIndex() {
        return _currentStatusAddressIndex;
    }

    public StatusAddressType getCurrentStatusAddressType() {
        return _currentStatusAddressType;
    }

    public Date getCurrentStatusTime() {
        return _currentStatusTime;
    }

    public Address getDeliveryAddressFrom() {
        return _deliveryAddressFrom;
    }

    public Address getDeliveryAddressTo() {
        return _deliveryAddressTo;
    }

    public boolean getDontRegisterChanges() {
        return _dontRegisterChanges;
    }

    public int getDriverSortOrder() {
        return _driverSortOrder;
    }

}
