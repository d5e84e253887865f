package com.cyvevia.k2.mobile.syncdata;

import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Shipment record that is synced with the server. Most setters follow one pattern: if the new
 * value equals the current one, nothing happens; otherwise the change is recorded under a
 * PropertyNumber ordinal, the value is stored, and the object is flagged as changed. Calling a
 * setter again with the same value therefore records nothing.
 */
public final class Shipment extends SyncBase implements Parcelable {

    private int _SAS_ShortId;
    private boolean _SAS_Revoked;
    private boolean _SAS_RevokedConfirmed;
    private int _SHI_ACD_Id;
    private int _SHI_ACD_OFF_Id;
    private ShipmentStatus _currentStatus;
    /**
     * The getter and setter here are named as plain strings, as they are on _addressTo below, so
     * renaming those methods leaves both attributes pointing at the old names and the compiler
     * will not catch it.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1")
    private Address _addressFrom;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1")
    private Address _addressTo;
    @Annotations.ChangeableProperty(resourceId = "delay_reason", order = 1, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id)
    private int _SHI_TFR_Id;
    private int _SHI_ADR_Id_From;
    private int _SHI_ADR_Id_To;
    private int _SHI_ADR_Id_DeliveryFrom;
    private int _SHI_ADR_Id_DeliveryTo;
    private BigDecimal _SHI_Area;
    private BigDecimal _SHI_CalculatedArea;
    /**
     * Both address indexes start at 1, not 0.
     */
    private Integer _SHI_AddressIndexFrom = 1;
    private Integer _SHI_AddressIndexTo = 1;
    /**
     * String fields start as "" rather than null, so their setters compare with equals from the
     * first call. Setting "" on a fresh object registers nothing.
     */
    private String _SHI_ConsignmentExternalId = "";
    private String _SHI_Customer = "";
    @Annotations.ChangeableProperty(resourceId = "customer", order = 101, maxLength = 50, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerCode)
    private String _SHI_CustomerCode = "";
    private String _SHI_CustomerId = "";
    private String _SHI_CustomerPhone1 = "";
    private String _SHI_CustomerPhone2 = "";
    private String _SHI_CustomerProject = "";
    private String _SHI_CustomerProjectCode = "";
    private String _SHI_CustomerProjectDescr = "";
    @Annotations.ChangeableProperty(resourceId = "reference", order = 102, maxLength = 50, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerReference)
    private String _SHI_CustomerReference = "";
    private String _SHI_CustomerReferencePhone = "";
    private String _SHI_CustomerReferenceMobilePhone = "";
    private String _SHI_CustomerNumber = "";
    /**
     * BigDecimal and Date fields start as null. While a field is null, every call to its setter
     * counts as a change, even one that passes null again.
     */
    private BigDecimal _SHI_DistanceKM;
    private String _SHI_DriverMessage = "";
    private Date _SHI_EarliestDeliveryTime;
    private Date _SHI_EarliestPickupTime;
    private Date _SHI_EstimatedPickupTime;
    private Date _SHI_AutomaticEstimatedPickupTime;
    private Date _SHI_AutomaticEstimatedDeliveryTime;
    private Date _SHI_EstimatedDeliveryTime;
    private Date _SHI_LastDepartureScanTime;
    private int _SHI_PLI_Id;
    private int _SHI_PLI_Id_Parent;
    private String _SHI_ExternalId = "";
    private String _SHI_ExternalMessage = "";
    private String _SHI_ExtraId1 = "";
    private String _SHI_ExtraId2 = "";
    private String _SHI_ExtraId3 = "";
    private String _SHI_ExtraId4 = "";
    private String _SHI_ExtraId5 = "";
    private BigDecimal _SHI_ExtraDimension1;
    private BigDecimal _SHI_ExtraDimension2;
    private BigDecimal _SHI_ExtraDimension3;
    private BigDecimal _SHI_ExtraDimension4;
    private String _SHI_RouteName = "";
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    private String _SHI_DEL_ExternalId = "";
    @Annotations.ChangeableProperty(resourceId = "delay_comment", order = 2, maxLength = 255, ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment)
    private String _SHI_TimeFailureComment = "";
    private boolean _newIncomingShipment;

    /**
     * This setter and the other plain setters below neither register a change nor set the
     * data-changed flag. Replacing an address or the status through them is not recorded as an
     * edit.
     */
    public void setAddressFrom(Address value) {
        _addressFrom = value;
    }

    public void setAddressTo(Address value) {
        _addressTo = value;
    }

    public void setCurrentStatus(ShipmentStatus mode) {
        _currentStatus = mode;
    }

    public void setDeliveryAddressFrom(Address deliveryAddressFrom) {
        _deliveryAddressFrom = deliveryAddressFrom;
    }

    public void setDeliveryAddressTo(Address deliveryAddressTo) {
        _deliveryAddressTo = deliveryAddressTo;
    }

    /**
     * Like the address setters, this stores the flag without marking the object as changed.
     */
    public void setNewIncomingShipment(boolean value) {
        _newIncomingShipment = value;
    }

    /**
     * registerChange runs before the field is assigned, so anything it reads from this object
     * still holds the old value. Swapping the two lines would let it see the new value instead.
     * Every tracked setter below keeps this order.
     */
    public void setSAS_Revoked(boolean value) {
        if (_SAS_Revoked != value) {
            // The enum ordinal is the key that gets recorded. Inserting or reordering constants in
            // PropertyNumber changes the number recorded for every property after that point.
            registerChange(PropertyNumber.SAS_Revoked.ordinal(), value);
            _SAS_Revoked = value;
            setDataChanged(true);
        }
    }

    public void setSAS_RevokedConfirmed(boolean value) {
        if (_SAS_RevokedConfirmed != value) {
            registerChange(PropertyNumber.SAS_RevokedConfirmed.ordinal(), value);
            _SAS_RevokedConfirmed = value;
            setDataChanged(true);
        }
    }

    public void setSAS_ShortId(int value) {
        if (_SAS_ShortId != value) {
            registerChange(PropertyNumber.SAS_ShortId.ordinal(), value);
            _SAS_ShortId = value;
            setDataChanged(true);
        }
    }

    /**
     * Unlike the tracked setters, this one only sets the data-changed flag. No per-property change
     * is registered for this id.
     */
    public void setSHI_ACD_Id(int value) {
        if (_SHI_ACD_Id != value) {
            _SHI_ACD_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * Same as setSHI_ACD_Id: the object is flagged as changed, but no property change is
     * registered.
     */
    public void setSHI_ACD_OFF_Id(int value) {
        if (_SHI_ACD_OFF_Id != value) {
            _SHI_ACD_OFF_Id = value;
            setDataChanged(true);
        }
    }

    private void setSHI_AddressIndexFrom(Integer value) {
        if (_SHI_AddressIndexFrom != value) {
            registerChange(PropertyNumber.SHI_AddressIndexFrom.ordinal(), value);
            _SHI_AddressIndexFrom = value;
            setDataChanged(true);
        }
    }

    private void setSHI_AddressIndexTo(Integer value) {
        if (_SHI_AddressIndexTo != value) {
            registerChange(PropertyNumber.SHI_AddressIndexTo.ordinal(), value);
            _SHI_AddressIndexTo = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ADR_Id_DeliveryFrom(int value) {
        if (_SHI_ADR_Id_DeliveryFrom != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_DeliveryFrom.ordinal(), value);
            _SHI_ADR_Id_DeliveryFrom = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ADR_Id_DeliveryTo(int value) {
        if (_SHI_ADR_Id_DeliveryTo != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_DeliveryTo.ordinal(), value);
            _SHI_ADR_Id_DeliveryTo = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ADR_Id_From(int value) {
        if (_SHI_ADR_Id_From != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_From.ordinal(), value);
            _SHI_ADR_Id_From = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ADR_Id_To(int value) {
        if (_SHI_ADR_Id_To != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_To.ordinal(), value);
            _SHI_ADR_Id_To = value;
            setDataChanged(true);
        }
    }

    private void setSHI_TFR_Id(int value) {
        if (_SHI_TFR_Id != value) {
            registerChange(PropertyNumber.SHI_TFR_Id.ordinal(), value);
            _SHI_TFR_Id = value;
            setDataChanged(true);
        }
    }

    /**
     * BigDecimal.equals also compares scale, so 2.5 and 2.50 are not equal. Replacing one with the
     * other registers a change and marks the object as changed.
     */
    public void setSHI_Area(BigDecimal value) {
        // If a value is set and null is passed, equals(null) is false, so the null is recorded and
        // stored.
        if (_SHI_Area == null || !_SHI_Area.equals(value)) {
            registerChange(PropertyNumber.SHI_Area.ordinal(), value);
            _SHI_Area = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CalculatedArea(BigDecimal value) {
        if (_SHI_CalculatedArea == null || !_SHI_CalculatedArea.equals(value)) {
            registerChange(PropertyNumber.SHI_CalculatedArea.ordinal(), value);
            _SHI_CalculatedArea = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ConsignmentExternalId(String value) {
        if (_SHI_ConsignmentExternalId == null || !_SHI_ConsignmentExternalId.equals(value)) {
            registerChange(PropertyNumber.SHI_ConsignmentExternalId.ordinal(), value);
            _SHI_ConsignmentExternalId = value;
            setDataChanged(true);
        }
    }

    private void setSHI_Customer(String value) {
        if (_SHI_Customer == null || !_SHI_Customer.equals(value)) {
            registerChange(PropertyNumber.SHI_Customer.ordinal(), value);
            _SHI_Customer = value;
            setDataChanged(true);
        }
    }

    /**
     * String.equals is case-sensitive, so going from "ab12" to "AB12" counts as a change.
     */
    public void setSHI_CustomerCode(String value) {
        if (_SHI_CustomerCode == null || !_SHI_CustomerCode.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerCode.ordinal(), value);
            _SHI_CustomerCode = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerId(String value) {
        if (_SHI_CustomerId == null || !_SHI_CustomerId.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerId.ordinal(), value);
            _SHI_CustomerId = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerPhone1(String value) {
        if (_SHI_CustomerPhone1 == null || !_SHI_CustomerPhone1.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerPhone1.ordinal(), value);
            _SHI_CustomerPhone1 = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerPhone2(String value) {
        if (_SHI_CustomerPhone2 == null || !_SHI_CustomerPhone2.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerPhone2.ordinal(), value);
            _SHI_CustomerPhone2 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_CustomerProject(String value) {
        if (_SHI_CustomerProject == null || !_SHI_CustomerProject.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerProject.ordinal(), value);
            _SHI_CustomerProject = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerProjectDescr(String value) {
        if (_SHI_CustomerProjectDescr == null || !_SHI_CustomerProjectDescr.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerProjectDescr.ordinal(), value);
            _SHI_CustomerProjectDescr = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerProjectCode(String value) {
        if (_SHI_CustomerProjectCode == null || !_SHI_CustomerProjectCode.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerProjectCode.ordinal(), value);
            _SHI_CustomerProjectCode = value;
            setDataChanged(true);
        }
    }

    /**
     * This setter does no length check. The maxLength in the field's annotation is not applied
     * here, and a longer string is stored as given.
     */
    public void setSHI_CustomerReference(String value) {
        if (_SHI_CustomerReference == null || !_SHI_CustomerReference.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerReference.ordinal(), value);
            _SHI_CustomerReference = value;
            setDataChanged(true);
        }
    }

    public void setSHI_CustomerReferencePhone(String value) {
        if (_SHI_CustomerReferencePhone == null || !_SHI_CustomerReferencePhone.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerReferencePhone.ordinal(), value);
            _SHI_CustomerReferencePhone = value;
            setDataChanged(true);
        }
    }

    public void setSHI_CustomerReferenceMobilePhone(String value) {
        if (_SHI_CustomerReferenceMobilePhone == null || !_SHI_CustomerReferenceMobilePhone.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerReferenceMobilePhone.ordinal(), value);
            _SHI_CustomerReferenceMobilePhone = value;
            setDataChanged(true);
        }
    }

    private void setSHI_CustomerNumber(String value) {
        if (_SHI_CustomerNumber == null || !_SHI_CustomerNumber.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerNumber.ordinal(), value);
            _SHI_CustomerNumber = value;
            setDataChanged(true);
        }
    }

    public void setSHI_DistanceKM(BigDecimal value) {
        if (_SHI_DistanceKM == null || !_SHI_DistanceKM.equals(value)) {
            registerChange(PropertyNumber.SHI_DistanceKM.ordinal(), value);
            _SHI_DistanceKM = value;
            setDataChanged(true);
        }
    }

    public void setSHI_DriverMessage(String value) {
        if (_SHI_DriverMessage == null || !_SHI_DriverMessage.equals(value)) {
            registerChange(PropertyNumber.SHI_DriverMessage.ordinal(), value);
            _SHI_DriverMessage = value;
            setDataChanged(true);
        }
    }

    /**
     * Date.equals compares the millisecond instant. Two Date objects for the same moment are
     * equal, but a 1 ms difference counts as a change.
     */
    private void setSHI_EarliestDeliveryTime(Date value) {
        if (_SHI_EarliestDeliveryTime == null || !_SHI_EarliestDeliveryTime.equals(value)) {
            registerChange(PropertyNumber.SHI_EarliestDeliveryTime.ordinal(), value);
            _SHI_EarliestDeliveryTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_EarliestPickupTime(Date value) {
        if (_SHI_EarliestPickupTime == null || !_SHI_EarliestPickupTime.equals(value)) {
            registerChange(PropertyNumber.SHI_EarliestPickupTime.ordinal(), value);
            _SHI_EarliestPickupTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_EstimatedPickupTime(Date value) {
        if (_SHI_EstimatedPickupTime == null || !_SHI_EstimatedPickupTime.equals(value)) {
            registerChange(PropertyNumber.SHI_EstimatedPickupTime.ordinal(), value);
            _SHI_EstimatedPickupTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_AutomaticEstimatedPickupTime(Date value) {
        if (_SHI_AutomaticEstimatedPickupTime == null || !_SHI_AutomaticEstimatedPickupTime.equals(value)) {
            registerChange(PropertyNumber.SHI_AutomaticEstimatedPickupTime.ordinal(), value);
            _SHI_AutomaticEstimatedPickupTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_AutomaticEstimatedDeliveryTime(Date value) {
        if (_SHI_AutomaticEstimatedDeliveryTime == null || !_SHI_AutomaticEstimatedDeliveryTime.equals(value)) {
            registerChange(PropertyNumber.SHI_AutomaticEstimatedDeliveryTime.ordinal(), value);
            _SHI_AutomaticEstimatedDeliveryTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_EstimatedDeliveryTime(Date value) {
        if (_SHI_EstimatedDeliveryTime == null || !_SHI_EstimatedDeliveryTime.equals(value)) {
            registerChange(PropertyNumber.SHI_EstimatedDeliveryTime.ordinal(), value);
            _SHI_EstimatedDeliveryTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_LastDepartureScanTime(Date value) {
        if (_SHI_LastDepartureScanTime == null || !_SHI_LastDepartureScanTime.equals(value)) {
            registerChange(PropertyNumber.SHI_LastDepartureScanTime.ordinal(), value);
            _SHI_LastDepartureScanTime = value;
            setDataChanged(true);
        }
    }

    private void setSHI_DEL_ExternalId(String value) {
        if (_SHI_DEL_ExternalId == null || !_SHI_DEL_ExternalId.equals(value)) {
            registerChange(PropertyNumber.SHI_DEL_ExternalId.ordinal(), value);
            _SHI_DEL_ExternalId = value;
            setDataChanged(true);
        }
    }

    private void setSHI_TimeFailureComment(String value) {
        if (_SHI_TimeFailureComment == null || !_SHI_TimeFailureComment.equals(value)) {
            registerChange(PropertyNumber.SHI_TimeFailureComment.ordinal(), value);
            _SHI_TimeFailureComment = value;
            setDataChanged(true);
        }
    }

    /**
     * This stores into _SHI_RouteName but registers the change under PropertyNumber.SHI_ROU_Name.
     * Keep the two paired if either one is renamed.
     */
    private void setSHI_ROU_Name(String value) {
        if (_SHI_RouteName == null || !_SHI_RouteName.equals(value)) {
            registerChange(PropertyNumber.SHI_ROU_Name.ordinal(), value);
            _SHI_RouteName = value;
            setDataChanged(true);
        }
    }

    /**
     * int ids default to 0, so setting 0 on a fresh object registers nothing.
     */
    private void setSHI_PLI_Id(int value) {
        if (_SHI_PLI_Id != value) {
            registerChange(PropertyNumber.SHI_PLI_Id.ordinal(), value);
            _SHI_PLI_Id = value;
            setDataChanged(true);
        }
    }

    private void setSHI_PLI_Id_Parent(int value) {
        if (_SHI_PLI_Id_Parent != value) {
            registerChange(PropertyNumber.SHI_PLI_Id_Parent.ordinal(), value);
            _SHI_PLI_Id_Parent = value;
            setDataChanged(true);
        }
    }

    private void setSHI_ExternalId(String value) {
        if (_SHI_ExternalId == null || !_SHI_ExternalId.equals(value)) {
            registerChange(PropertyNumber.SHI_ExternalId.ordinal(), value);
            _SHI_ExternalId = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExternalMessage(String value) {
        if (_SHI_ExternalMessage == null || !_SHI_ExternalMessage.equals(value)) {
            registerChange(PropertyNumber.SHI_ExternalMessage.ordinal(), value);
            _SHI_ExternalMessage = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraId1(String value) {
        if (_SHI_ExtraId1 == null || !_SHI_ExtraId1.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraId1.ordinal(), value);
            _SHI_ExtraId1 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraId2(String value) {
        if (_SHI_ExtraId2 == null || !_SHI_ExtraId2.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraId2.ordinal(), value);
            _SHI_ExtraId2 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraId3(String value) {
        if (_SHI_ExtraId3 == null || !_SHI_ExtraId3.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraId3.ordinal(), value);
            _SHI_ExtraId3 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraId4(String value) {
        if (_SHI_ExtraId4 == null || !_SHI_ExtraId4.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraId4.ordinal(), value);
            _SHI_ExtraId4 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraId5(String value) {
        if (_SHI_ExtraId5 == null || !_SHI_ExtraId5.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraId5.ordinal(), value);
            _SHI_ExtraId5 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraDimension1(BigDecimal value) {
        if (_SHI_ExtraDimension1 == null || !_SHI_ExtraDimension1.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraDimension1.ordinal(), value);
            _SHI_ExtraDimension1 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraDimension2(BigDecimal value) {
        if (_SHI_ExtraDimension2 == null || !_SHI_ExtraDimension2.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraDimension2.ordinal(), value);
            _SHI_ExtraDimension2 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraDimension3(BigDecimal value) {
        if (_SHI_ExtraDimension3 == null || !_SHI_ExtraDimension3.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraDimension3.ordinal(), value);
            _SHI_ExtraDimension3 = value;
            setDataChanged(true);
        }
    }

    public void setSHI_ExtraDimension4(BigDecimal value) {
        if (_SHI_ExtraDimension4 == null || !_SHI_ExtraDimension4.equals(value)) {
            registerChange(PropertyNumber.SHI_ExtraDimension4.ordinal(), value);
            _SHI_ExtraDimension4 = value;
            setDataChanged(true);
        }
    }
}
