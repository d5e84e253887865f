package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.DamageData;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class Shipment extends SyncBase implements Parcelable {

    private boolean _SAS_Revoked;
    private boolean _SAS_RevokedConfirmed;
    private BigDecimal _SHI_CalculatedVolume;
    private BigDecimal _SHI_CalculatedWeight;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, order = 111, resourceId = "order_date")
    private Date _SHI_OrderDate;
    private Date _SHI_ShipmentDate;
    private int _SHI_VHC_Id_Trailer;
    /**
     * Both address fields share the ADR_AddrLine1 change type. Only their getter and setter names
     * and resourceId tell sender and receiver apart.
     */
    @Annotations.ChangeableProperty(order = 103, ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1", getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference")
    private Address _addressFrom;
    @Annotations.ChangeableProperty(order = 104, ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1", getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference")
    private Address _addressTo;
    private boolean _statusPickup;
    private boolean _statusDelivery;
    private boolean _statusArrived;
    private boolean _newIncomingShipment;
    private ShipmentFilterType _shipmentFilterType;
    private ShipmentType _shipmentType;
    private DataContainer dataContainer;
    /**
     * Starts as an empty list, so getShipmentScans never returns null unless the field is
     * reassigned.
     */
    private ArrayList<ShipmentScan> _shipmentScans = new ArrayList<>();
    /**
     * Defaults to empty, and an empty value matches no consignment shipment in
     * getThisShipmentAndItsConsignmentShipment.
     */
    private String _SHI_ExternalId = "";
    private boolean _SHI_Locked = false;
    private boolean _SHI_IsConsignment = false;
    private boolean _SHI_PodNameMandatory = false;
    private boolean _SHI_PodRemarkMandatory = false;
    private boolean _SHI_PodCommentMandatory = false;
    private boolean _SHI_PodPictureMandatory = false;
    private boolean _SHI_PodSignatureMandatory = false;
    private boolean _SHI_PodLockMainPodType = false;
    private boolean _SHI_CustomerForceDelayReasonOnDelay = false;
    private boolean _SHI_CustomerForceDamageOnDelay = false;
    private String _SHI_TrailerName = "";
    private String _SHI_TrailerNumber = "";
    private String _SHI_TrailerRegNr = "";
    private String _SHI_TrailerSupplier = "";
    private boolean _SHS_Completed = false;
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
    @Annotations.ChangeableProperty(getterMethodName = "getShipmentPackage", nameSettingName = "SHI_Packages", order = 109, resourceId = "packages", setterMethodName = "none")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;
    private ObjectListWithParent<Lock, Shipment> _Lock;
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
         * Names follow declaration order, so index i in the result corresponds to the constant
         * with ordinal i.
         */
        public static String[] valuesWithNames(Resources resources) {
            List<String> strings = new ArrayList<>();
            for (ShipmentType shipmentType : ShipmentType.values()) {
                strings.add(resources.getString(shipmentType.getResId()));
            }

            String[] result = new String[strings.size()];
            return strings.toArray(result);
        }
    }
    public enum ShipmentFilterType {
        None,
        Unconfirmed,
        Active,
        Completed
    }
    /**
     * backupString is returned unchanged in several cases: the display setting is off, no
     * container is set, no unhandled change exists for cet_id, the value is null, or toString
     * throws.
     */
    public String getStringChangedUnhandledValue(int cet_id, String backupString) {
        Object obj = getUnhandledShipmentChangesDisplayValues(cet_id);
        if (obj != null) {
            try {
                backupString = obj.toString();
            } catch (Exception ignored) {
            }
        }
        return backupString;
    }
    /**
     * Scans every change in the container, not _shipmentChange, matching on this shipment's id.
     * The setting defaults to false. The first unhandled value with this element type wins.
     */
    private Object getUnhandledShipmentChangesDisplayValues(int cet_id) {
        if (dataContainer != null && Setting.getBoolean("ShowChangedValueDirectlyInApp", dataContainer.getSettings(), false)) {
            for (ShipmentChange shipmentChange : dataContainer.getShipmentChanges()) {
                if (shipmentChange.getSCH_SHI_Id() == this.getSHI_Id() && !shipmentChange.getSCH_Handled()) {
                    for (ShipmentChangeValue shipmentChangeValue : shipmentChange.getShipmentChangeValues()) {
                        if (shipmentChangeValue.getSCV_CET_Id() == cet_id) {
                            return shipmentChangeValue.getSCV_Value();
                        }
                    }
                }
            }
        }

        return null;
    }
    public BigDecimal getSHI_CalculatedVolume() {
        return _SHI_CalculatedVolume;
    }
    public BigDecimal getSHI_CalculatedWeight() {
        return _SHI_CalculatedWeight;
    }
    private int getSHI_VHC_Id_Trailer() {
        return _SHI_VHC_Id_Trailer;
    }
    private String getSHI_TrailerName() {
        return _SHI_TrailerName;
    }
    private String getSHI_TrailerNumber() {
        return _SHI_TrailerNumber;
    }
    private String getSHI_TrailerRegNr() {
        return _SHI_TrailerRegNr;
    }
    private String getSHI_TrailerSupplier() {
        return _SHI_TrailerSupplier;
    }
    public ObjectListWithParent<ShipmentAddService, Shipment> getShipmentAddService() {
        return _shipmentAddService;
    }
    public ObjectListWithParent<ShipmentAddServiceType, Shipment> getShipmentAddServiceType() {
        return _shipmentAddServiceType;
    }
    public ObjectListWithParent<ShipmentArticle, Shipment> getShipmentArticle() {
        return _shipmentArticle;
    }
    /**
     * Returns a new list, so sorting does not reorder _shipmentArticle. Revoked articles are left
     * out, and the rest are ordered by name using case-sensitive String.compareTo.
     */
    public ObjectListWithParent<ShipmentArticle, Shipment> getShipmentArticleActiveItems() {
        ObjectListWithParent<ShipmentArticle, Shipment> activeItems = new ObjectListWithParent<>(ShipmentArticle.class, this);
        for (ShipmentArticle shipmentArticle : _shipmentArticle.getObjectItems()) {
            if (!shipmentArticle.getSAR_Revoked()) {
                activeItems.add(shipmentArticle);
            }
        }
        Collections.sort(activeItems.getObjectItems(), new Comparator<ShipmentArticle>() {
            @Override
            public int compare(ShipmentArticle first, ShipmentArticle second) {
                return first.getSAR_Name().compareTo(second.getSAR_Name());
            }
        });
        return activeItems;
    }
    public ObjectListWithParent<ShipmentChange, Shipment> getShipmentChange() {
        return _shipmentChange;
    }
    public ObjectListWithParent<ShipmentDamage, Shipment> getShipmentDamage() {
        return _shipmentDamage;
    }
    public ObjectListWithParent<ShipmentAttachment, Shipment> getShipmentAttachment() {
        return _shipmentAttachment;
    }
    /**
     * Counts only damages that are active, have a positive type id and are flagged as available in
     * mobile.
     */
    public int getShipmentDamageCount() {
        int count = 0;
        for (ShipmentDamage shipmentDamage : _shipmentDamage) {
            if (shipmentDamage.getSDA_Active() && shipmentDamage.getSDA_DDT_AvailableInMobile() && shipmentDamage.getSDA_DDT_Id() > 0) {
                ++count;
            }
        }
        return count;
    }
    /**
     * Has side effects: each active damage with a type id gets its type, event and reason objects
     * attached. For each lookup the first entry with a matching id wins. With no match, whatever
     * the damage already held stays. Unlike getShipmentDamageCount, this does not require
     * SDA_DDT_AvailableInMobile. The two results can differ in size.
     */
    public ArrayList<DamageData> getShipmentDamageDatas(DataContainer dataContainer) {
        ArrayList<DamageData> damageDatas = new ArrayList<>();
        for (ShipmentDamage shipmentDamage : _shipmentDamage) {
            if (shipmentDamage.getSDA_Active() && shipmentDamage.getSDA_DDT_Id() > 0) {
                for (DefaultDamageType damageType : dataContainer.getDefaultDamageTypes()) {
                    if (damageType.getDDT_Id() == shipmentDamage.getSDA_DDT_Id()) {
                        shipmentDamage.setDamageType(damageType);
                        break;
                    }
                }
                // An event id of 0 or less, or the DAM_DAE_IdPermission setting turned off (it
                // defaults to on), skips the lookup.
                if (shipmentDamage.getSDA_DAE_Id() > 0 && Setting.getBoolean("DAM_DAE_IdPermission", dataContainer.getSettings(), true)) {
                    for (DamageEvent damageEvent : dataContainer.getDamageEvents()) {
                        if (damageEvent.getDAE_Id() == shipmentDamage.getSDA_DAE_Id()) {
                            shipmentDamage.setDamageEvent(damageEvent);
                            break;
                        }
                    }
                }
                // An id of 0 or less, or DAM_DAR_IdPermission turned off (default on), skips the
                // reason lookup in the same way.
                if (shipmentDamage.getSDA_DAR_Id() > 0 && Setting.getBoolean("DAM_DAR_IdPermission", dataContainer.getSettings(), true)) {
                    for (DamageReason damageReason : dataContainer.getDamageReasons()) {
                        if (damageReason.getDAR_Id() == shipmentDamage.getSDA_DAR_Id()) {
                            shipmentDamage.setDamageReason(damageReason);
                            break;
                        }
                    }
                }
                damageDatas.add(new DamageData(this.getSHI_OrderId(), shipmentDamage.getDamageName(), shipmentDamage.getDamageReasonName(), shipmentDamage.getDamageEventName(), shipmentDamage.getSDA_Comment()));
            }
        }
        return damageDatas;
    }
    public ObjectListWithParent<ShipmentPackage, Shipment> getShipmentPackage() {
        return _shipmentPackage;
    }
    public ObjectListWithParent<ShipmentPod, Shipment> getShipmentPod() {
        return _shipmentPod;
    }
    public ObjectListWithParent<ShipmentQuery, Shipment> getShipmentQuery() {
        return _shipmentQuery;
    }
    public ObjectListWithParent<ShipmentPodSuggestion, Shipment> getShipmentPodSuggestion() {
        return _shipmentPodSuggestion;
    }
    public ObjectListWithParent<ShipmentPodType, Shipment> getShipmentPodType() {
        return _shipmentPodType;
    }
    public ObjectListWithParent<ShipmentPriceItem, Shipment> getShipmentPriceItem() {
        return _shipmentPriceItem;
    }
    public ArrayList<ShipmentScan> getShipmentScans() {
        return _shipmentScans;
    }
    public ObjectListWithParent<ShipmentStatus, Shipment> getShipmentStatus() {
        return _shipmentStatus;
    }
    public ObjectListWithParent<ShipmentStatusLog, Shipment> getShipmentStatusLog() {
        return _shipmentStatusLog;
    }
    public ObjectListWithParent<ShipmentProject, Shipment> getShipmentProject() {
        return _shipmentProject;
    }
    public ObjectListWithParent<LooseItem, Shipment> getLooseItems() {
        return _looseItem;
    }
    public ObjectListWithParent<Lock, Shipment> get_Locks() {
        return _Lock;
    }
    /**
     * Computed once and cached, so later changes to either address do not alter the type until
     * _shipmentType is cleared. Missing addresses and two hub-less addresses both give
     * PointToPoint. Two hub addresses give LineHaul. A hub only at the sender gives Delivery, and
     * a hub only at the receiver gives Pickup.
     */
    public ShipmentType getShipmentType() {
        if (_shipmentType == null) {
            if (_addressFrom == null || _addressTo == null) {
                _shipmentType = ShipmentType.PointToPoint;
            } else if (_addressFrom.getADR_HUB_Id() == 0 && _addressTo.getADR_HUB_Id() == 0) {
                _shipmentType = ShipmentType.PointToPoint;
            } else if (_addressFrom.getADR_HUB_Id() != 0 && _addressTo.getADR_HUB_Id() != 0) {
                _shipmentType = ShipmentType.LineHaul;
            } else if (_addressFrom.getADR_HUB_Id() != 0) {
                _shipmentType = ShipmentType.Delivery;
            } else {
                _shipmentType = ShipmentType.Pickup;
            }
        }
        return _shipmentType;
    }
    public ShipmentFilterType getShipmentFilterType() {
        return _shipmentFilterType;
    }
    public boolean getStatusArrived() {
        return _statusArrived;
    }
    public boolean getStatusDelivery() {
        return _statusDelivery;
    }
    public boolean getStatusPickup() {
        return _statusPickup;
    }
    @Override
    public Table getTable() {
        return Table.Shipment;
    }
    /**
     * This shipment is always first and is always included. Entries with an empty consignment
     * external id are skipped, so an empty _SHI_ExternalId here matches nothing rather than every
     * unlinked shipment.
     */
    public List<Shipment> getThisShipmentAndItsConsignmentShipment(ObjectList<Shipment> shipmentObjectList) {
        List<Shipment> shipments = new ArrayList<>();
        shipments.add(this);
        for (Shipment s : shipmentObjectList) {
            if (!s.getSHI_ConsignmentExternalId().equals("") && s.getSHI_ConsignmentExternalId().equals(_SHI_ExternalId)) {
                shipments.add(s);
            }
        }

        return shipments;
    }
    /**
     * Packages are grouped per shipment in the order given by
     * getThisShipmentAndItsConsignmentShipment, with this shipment's packages first.
     */
    public List<ShipmentPackage> getThisShipmentAndItsConsignmentShipmentPackages(ObjectList<Shipment> shipmentObjectList) {
        List<ShipmentPackage> shipmentPackages = new ArrayList<>();
        List<Shipment> shipments = getThisShipmentAndItsConsignmentShipment(shipmentObjectList);
        for (Shipment shipment : shipments) {
            for (ShipmentPackage shipmentPackage : shipment.getShipmentPackage()) {
                shipmentPackages.add(shipmentPackage);
            }
        }
        return shipmentPackages;
    }
    /**
     * isNewShipment dereferences getCurrentStatus() without a check. This guard keeps that call
     * from running on null. A status still missing after one cache reset means no attention is
     * needed.
     */
    public boolean isUserAttentionRequired() {
        // Use clearcache and call it again to see if null again.
        if (getCurrentStatus() == null) {
            clearCache();
            if (getCurrentStatus() == null) {
                return false;
            }
        }
        return isRevokedAndNotConfirmed() || isNewShipment();
    }
    public boolean isRevokedAndNotConfirmed() {
        return isSAS_Revoked() && !isSAS_RevokedConfirmed();
    }
    /**
     * Precondition: getCurrentStatus() must be non-null, or the first status call throws
     * NullPointerException. A shipment counts as new only if it is not revoked and no status flag
     * (accepted, pickup, delivery, completed, rejected) is set.
     */
    public boolean isNewShipment() {
        return !this.isSAS_Revoked() && !this.getCurrentStatus().getSHS_Accepted() && !this.getCurrentStatus().getSHS_Pickup() && !this.getCurrentStatus().getSHS_Delivery() && !this.getCurrentStatus().getSHS_Completed() && !this.getCurrentStatus().getSHS_Rejected();
    }
    public boolean isNewIncomingShipment() {
        return _newIncomingShipment;
    }
    /**
     * Only day parts are compared, so a shipment dated today is not old. The shipment date is used
     * when set, and the order date otherwise. Old means strictly before the day of the given date.
     */
    public boolean isOld(Date date) {
        if (!Util.isNullDate(_SHI_ShipmentDate)) {
            if (!Util.getDatePart(_SHI_ShipmentDate).before(Util.getDatePart(date))) {
                return false;
            }
        } else if (!Util.getDatePart(_SHI_OrderDate).before(Util.getDatePart(date))) {
            return false;
        }

        return true;
    }
    public boolean isSAS_Revoked() {
        return _SAS_Revoked;
    }
    public boolean isSAS_RevokedConfirmed() {
        return _SAS_RevokedConfirmed;
    }
    public boolean isSHI_Locked() {
        return _SHI_Locked;
    }
    public boolean getSHI_IsConsignment() {
        return _SHI_IsConsignment;
    }
    public boolean isSHI_PodNameMandatory() {
        return _SHI_PodNameMandatory;
    }
    public boolean isSHI_PodRemarkMandatory() {
        return _SHI_PodRemarkMandatory;
    }
    public boolean isSHI_PodCommentMandatory() {
        return _SHI_PodCommentMandatory;
    }
    public boolean isSHI_PodPictureMandatory() {
        return _SHI_PodPictureMandatory;
    }
    public boolean isSHI_PodSignatureMandatory() {
        return _SHI_PodSignatureMandatory;
    }
    public boolean getSHI_PodLockMainPodType() {
        return _SHI_PodLockMainPodType;
    }
    /**
     * Applies only to Delivery and PointToPoint shipments. The call may trigger the lazy type
     * computation in getShipmentType.
     */
    public boolean getSHI_CustomerForceDelayReasonOnDelay() {
        return _SHI_CustomerForceDelayReasonOnDelay && (this.getShipmentType() == ShipmentType.Delivery || this.getShipmentType() == ShipmentType.PointToPoint);
    }
    /**
     * Same type restriction as the delay-reason flag.
     */
    public boolean getSHI_CustomerForceDamageOnDelay() {
        return _SHI_CustomerForceDamageOnDelay && (this.getShipmentType() == ShipmentType.Delivery || this.getShipmentType() == ShipmentType.PointToPoint);
    }
    public boolean getSHI_AllowDeliveryNotHome() {
        return _SHI_AllowDeliveryNotHome;
    }
    public int getSHI_CustomerDefaultPOT() {
        return _SHI_CustomerDefaultPOT;
    }
    public boolean isSHS_Completed() {
        return _SHS_Completed;
    }
    public boolean isUnrevoked() {
        return _unrevoked;
    }
    /**
     * A -1 on either time-type id means the typed rules do not apply, and the plain
     * _SHI_LatestDeliveryTime decides instead. A null or null-date value there never counts as
     * late.
     */
    public boolean isTimeAfterLatestDeliveryTime() {
        Date now = Calendar.getInstance().getTime();
        if (_SHI_LatestDeliveryDateTTY_Id != -1 && _SHI_LatestDeliveryTimeTTY_Id != -1) {
            // When both the date and the time are Fallback, there is no real deadline, so the
            // shipment is never late.
            if (_SHI_LatestDeliveryTimeTTY_Id == TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id == TTY_TimeType.Fallback.ordinal()) {
                return false;
            } else if (_SHI_LatestDeliveryTimeTTY_Id != TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id != TTY_TimeType.Fallback.ordinal()) {
                return now.after(_SHI_LatestDeliveryDateTime);
            } else if (_SHI_LatestDeliveryTimeTTY_Id == TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id != TTY_TimeType.Fallback.ordinal()) {
                return Util.getDatePart(now).after(Util.getDatePart(_SHI_LatestDeliveryDateTime));
            } else {
                return _SHI_LatestDeliveryTimeTTY_Id != TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id == TTY_TimeType.Fallback.ordinal() && now.after(_SHI_LatestDeliveryDateTime);
            }
        } else {
            return _SHI_LatestDeliveryTime != null && !Util.isNullDate(_SHI_LatestDeliveryTime) && now.after(_SHI_LatestDeliveryTime);
        }
    }
    public boolean getSHI_RequireAddressUpdate() {
        return _SHI_RequireAddressUpdate;
    }

}
