package com.cyvevia.k2.mobile.syncdata;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shipment sync object. The two deserializeV2 overrides rebuild it from table rows: one finds or
 * creates each child object and flags whether it already existed, the other files new children
 * into the matching list. Sender and receiver addresses sit in fields rather than lists, with
 * delivery addresses kept apart or sharing the same instance.
 */
public final class Shipment extends SyncBase implements Parcelable {
    private String _SHI_ConsignmentExternalId = "";
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    /**
     * Passed to the rejection checks in the count helpers, which decide whether a child counts.
     */
    private DataContainer dataContainer;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, setterMethodName = "setAddressFromAddrLine1", getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender")
    private Address _addressFrom;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, setterMethodName = "setAddressToAddrLine1", getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver")
    private Address _addressTo;
    /**
     * Packages are listed as changeable but have no setter, so the list is edited in place rather
     * than replaced.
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
     * These four ids match incoming Address rows in deserializeV2GetOrCreateChildObject. When a
     * delivery id equals its pickup id, both fields refer to one Address instance.
     */
    private int _SHI_ADR_Id_From;
    private int _SHI_ADR_Id_To;
    private int _SHI_ADR_Id_DeliveryFrom;
    private int _SHI_ADR_Id_DeliveryTo;
    private boolean _SAS_Revoked;

    @Override
    protected boolean deserializeV2AddChildObject(TableData tableData, SyncBase syncBase, SerializeMethod serializeType, ArrayList<SyncBase> syncObjectList) {
        Util.logDebug("Shipment.deserializeV2AddChildObject.syncObject class name: " + syncBase.getClass().getName());
        if (tableData.getExists()) return true;

        // Addresses go only into syncObjectList. The shipment keeps its addresses in the address
        // fields set during get-or-create, not in a list.
        if (syncBase instanceof Address) {
            Address address = (Address) syncBase;

            tableData.setExists(true);
            syncObjectList.add(address);
        }

        // Each type check is a separate if rather than an else-if, and each sets the exists flag
        // after adding.
        if (syncBase instanceof ShipmentPodType) {
            ShipmentPodType shipmentPodType = (ShipmentPodType) syncBase;
            _shipmentPodType.add(shipmentPodType);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentPodSuggestion) {
            ShipmentPodSuggestion shipmentPodSuggestion = (ShipmentPodSuggestion) syncBase;
            _shipmentPodSuggestion.add(shipmentPodSuggestion);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentPod) {
            ShipmentPod shipmentPod = (ShipmentPod) syncBase;
            _shipmentPod.add(shipmentPod);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentQuery) {
            ShipmentQuery shipmentQuery = (ShipmentQuery) syncBase;
            _shipmentQuery.add(shipmentQuery);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentAddServiceType) {
            ShipmentAddServiceType shipmentAddServiceType = (ShipmentAddServiceType) syncBase;
            _shipmentAddServiceType.add(shipmentAddServiceType);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentAddService) {
            ShipmentAddService shipmentAddService = (ShipmentAddService) syncBase;
            _shipmentAddService.add(shipmentAddService);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentDamage) {
            ShipmentDamage shipmentDamage = (ShipmentDamage) syncBase;
            _shipmentDamage.add(shipmentDamage);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentStatus) {
            ShipmentStatus shipmentStatus = (ShipmentStatus) syncBase;
            _shipmentStatus.add(shipmentStatus);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentStatusLog) {
            ShipmentStatusLog shipmentStatusLog = (ShipmentStatusLog) syncBase;
            _shipmentStatusLog.add(shipmentStatusLog);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentChange) {
            ShipmentChange shipmentChange = (ShipmentChange) syncBase;
            _shipmentChange.add(shipmentChange);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentPackage) {
            ShipmentPackage shipmentPackage = (ShipmentPackage) syncBase;
            _shipmentPackage.add(shipmentPackage);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentArticle) {
            ShipmentArticle shipmentArticle = (ShipmentArticle) syncBase;
            _shipmentArticle.add(shipmentArticle);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentPriceItem) {
            ShipmentPriceItem shipmentPriceItem = (ShipmentPriceItem) syncBase;
            _shipmentPriceItem.add(shipmentPriceItem);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentProject) {
            ShipmentProject shipmentProject = (ShipmentProject) syncBase;
            _shipmentProject.add(shipmentProject);
            tableData.setExists(true);
        }

        if (syncBase instanceof ShipmentAttachment) {
            ShipmentAttachment shipmentAttachment = (ShipmentAttachment) syncBase;
            _shipmentAttachment.add(shipmentAttachment);
            tableData.setExists(true);
        }

        if (syncBase instanceof ContainerItem) {
            ContainerItem containerItem = (ContainerItem) syncBase;
            _containerItem.add(containerItem);
            tableData.setExists(true);
        }

        if (syncBase instanceof LooseItem) {
            LooseItem looseItem = (LooseItem) syncBase;
            _looseItem.add(looseItem);
            tableData.setExists(true);
        }

        if (syncBase instanceof Lock) {
            Lock lock = (Lock) syncBase;
            _Lock.add(lock);
            tableData.setExists(true);
        }

        return false;
    }

    @Override
    protected SyncBase deserializeV2GetOrCreateChildObject(TableData tableData,
                                                        int accountOfficeId, int accountId) {
        switch (tableData.getTable()) {
            case Address: {
                // Id 0 means the address row has no server id yet. The extra data then tells
                // sender from receiver by AddressType ordinal, so reordering that enum's constants
                // changes which field such rows fill.
                if (tableData.getKey().getXXX_Id() == 0) {
                    if (tableData.getExtraData() == Address.AddressType.From.ordinal()) {
                        if (_addressFrom != null) {
                            tableData.setExists(true);
                            return _addressFrom;
                        } else {
                            tableData.setExists(true);
                            _addressFrom = new Address();
                            _addressFrom.setIdentityFromKey(tableData.getKey());
                            _addressFrom.setADR_ACD_OFF_Id(accountOfficeId);
                            _addressFrom.setADR_ACD_Id(accountId);
                            // With no id there is nothing to tell pickup from delivery, so the new
                            // sender address is also used as the delivery-from address.
                            return _deliveryAddressFrom = _addressFrom;

                        }
                    } else if (tableData.getExtraData() == Address.AddressType.To.ordinal()) {
                        if (_addressTo != null) {
                            tableData.setExists(true);
                            return _addressTo;
                        } else {
                            tableData.setExists(false);
                            _addressTo = new Address();
                            _addressTo.setIdentityFromKey(tableData.getKey());
                            _addressTo.setADR_ACD_OFF_Id(accountOfficeId);
                            _addressTo.setADR_ACD_Id(accountId);
                            // Same as the sender case: the new receiver address doubles as the
                            // delivery-to address.
                            return _deliveryAddressTo = _addressTo;
                        }
                    }
                } else if (tableData.getKey().getXXX_Id() == (getSHI_ADR_Id_From())) {
                    if (_addressFrom != null) {
                        tableData.setExists(true);
                        return _addressFrom;
                    } else {
                        tableData.setExists(false);
                        _addressFrom = new Address();
                        _addressFrom.setIdentityFromKey(tableData.getKey());
                        _addressFrom.setADR_ACD_OFF_Id(accountOfficeId);
                        _addressFrom.setADR_ACD_Id(accountId);

                        // When the delivery-from id equals the sender id, both fields share this
                        // instance, so edits through either one show in both.
                        if (_SHI_ADR_Id_From == _SHI_ADR_Id_DeliveryFrom)
                            _deliveryAddressFrom = _addressFrom;
                        return _addressFrom;
                    }
                } else if (tableData.getKey().getXXX_Id() == (getSHI_ADR_Id_To())) {
                    if (_addressTo != null) {
                        tableData.setExists(true);
                        return _addressTo;
                    } else {
                        tableData.setExists(false);
                        _addressTo = new Address();
                        _addressTo.setIdentityFromKey(tableData.getKey());
                        _addressTo.setADR_ACD_OFF_Id(accountOfficeId);
                        _addressTo.setADR_ACD_Id(accountId);
                        // When the delivery-to id equals the receiver id, both fields share this
                        // instance, like the sender case.
                        if (_SHI_ADR_Id_To == _SHI_ADR_Id_DeliveryTo)
                            _deliveryAddressTo = _addressTo;
                        return _addressTo;
                    }
                } else if (tableData.getKey().getXXX_Id() == (getSHI_ADR_Id_DeliveryFrom())) {
                    if (tableData.getKey().getXXX_Id() == getSHI_ADR_Id_From() && _deliveryAddressFrom != null) {
                        tableData.setExists(true);
                        return _deliveryAddressFrom;
                    } else {
                        tableData.setExists(false);
                        _deliveryAddressFrom = new Address();
                        _deliveryAddressFrom.setIdentityFromKey(tableData.getKey());
                        _deliveryAddressFrom.setADR_ACD_OFF_Id(accountOfficeId);
                        _deliveryAddressFrom.setADR_ACD_Id(accountId);
                        return _deliveryAddressFrom;
                    }
                } else if (tableData.getKey().getXXX_Id() == (getSHI_ADR_Id_DeliveryTo())) {
                    if (tableData.getKey().getXXX_Id() == getSHI_ADR_Id_To() && _deliveryAddressTo != null) {
                        tableData.setExists(true);
                        return _deliveryAddressTo;
                    } else {
                        tableData.setExists(false);
                        _deliveryAddressTo = new Address();
                        _deliveryAddressTo.setIdentityFromKey(tableData.getKey());
                        _deliveryAddressTo.setADR_ACD_OFF_Id(accountOfficeId);
                        _deliveryAddressTo.setADR_ACD_Id(accountId);
                        return _deliveryAddressTo;
                    }
                }
            }
            // An Address key that matches none of the four ids, or an id-0 row with other extra
            // data, falls through and the method returns null.
            break;
            case ShipmentPodType: {
                // Membership is tested with fromKey(key), while the lookup passes the raw key. New
                // objects are not added here; deserializeV2AddChildObject adds them when the
                // exists flag is false.
                if (_shipmentPodType.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentPodType.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentPodType shipmentPodType = new ShipmentPodType();
                    shipmentPodType.setIdentityFromKey(tableData.getKey());
                    return shipmentPodType;
                }
            }
            case ShipmentPodSuggestion: {
                if (_shipmentPodSuggestion.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentPodSuggestion.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentPodSuggestion shipmentPodSuggestion = new ShipmentPodSuggestion();
                    shipmentPodSuggestion.setIdentityFromKey(tableData.getKey());
                    return shipmentPodSuggestion;
                }
            }
            case ShipmentPod: {
                if (_shipmentPod.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    ShipmentPod shipmentPod = _shipmentPod.get(tableData.getKey());
                    // Only POD rows do this: an existing POD drops its pending changes before the
                    // incoming row is applied to it.
                    shipmentPod.clearChanges(TypeOfClearChanges.Default, true);
                    return shipmentPod;
                } else {
                    tableData.setExists(false);
                    ShipmentPod shipmentPod = new ShipmentPod();
                    shipmentPod.setIdentityFromKey(tableData.getKey());
                    // New POD, add-service, damage, status-log, change, package and price-item
                    // children get the account office and account ids. The other child types get
                    // only their identity.
                    shipmentPod.setSHP_ACD_OFF_Id(accountOfficeId);
                    shipmentPod.setSHP_ACD_Id(accountId);
                    return shipmentPod;
                }
            }
            case ShipmentQuery: {
                if (_shipmentQuery.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentQuery.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentQuery shipmentQuery = new ShipmentQuery();
                    shipmentQuery.setIdentityFromKey(tableData.getKey());
                    return shipmentQuery;
                }
            }
            case ShipmentAddServiceType: {
                if (_shipmentAddServiceType.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentAddServiceType.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentAddServiceType shipmentAddServiceType = new ShipmentAddServiceType();
                    shipmentAddServiceType.setIdentityFromKey(tableData.getKey());
                    return shipmentAddServiceType;
                }
            }
            case ShipmentAddService: {
                if (_shipmentAddService.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentAddService.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentAddService shipmentAddService = new ShipmentAddService();
                    shipmentAddService.setIdentityFromKey(tableData.getKey());
                    shipmentAddService.setSHA_ACD_OFF_Id(accountOfficeId);
                    shipmentAddService.setSHA_ACD_Id(accountId);
                    return shipmentAddService;
                }
            }
            case ShipmentDamage: {
                if (_shipmentDamage.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentDamage.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentDamage shipmentDamage = new ShipmentDamage();
                    shipmentDamage.setIdentityFromKey(tableData.getKey());
                    shipmentDamage.setSDA_ACD_OFF_Id(accountOfficeId);
                    shipmentDamage.setSDA_ACD_Id(accountId);
                    return shipmentDamage;
                }
            }
            case ShipmentStatus: {
                if (_shipmentStatus.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentStatus.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentStatus shipmentStatus = new ShipmentStatus();
                    shipmentStatus.setIdentityFromKey(tableData.getKey());
                    return shipmentStatus;
                }
            }
            case ShipmentStatusLog: {
                if (_shipmentStatusLog.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentStatusLog.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentStatusLog shipmentStatusLog = new ShipmentStatusLog();
                    shipmentStatusLog.setIdentityFromKey(tableData.getKey());
                    shipmentStatusLog.setSSL_ACD_OFF_Id(accountOfficeId);
                    shipmentStatusLog.setSSL_ACD_Id(accountId);
                    return shipmentStatusLog;
                }
            }
            case ShipmentChange: {
                if (_shipmentChange.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentChange.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentChange shipmentChange = new ShipmentChange();
                    shipmentChange.setIdentityFromKey(tableData.getKey());
                    shipmentChange.setSCH_ACD_OFF_Id(accountOfficeId);
                    shipmentChange.setSCH_ACD_Id(accountId);
                    return shipmentChange;
                }
            }
            case ShipmentPackage: {
                if (_shipmentPackage.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentPackage.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentPackage shipmentPackage = new ShipmentPackage();
                    shipmentPackage.setIdentityFromKey(tableData.getKey());
                    shipmentPackage.setSPA_ACD_OFF_Id(accountOfficeId);
                    shipmentPackage.setSPA_ACD_Id(accountId);
                    return shipmentPackage;
                }
            }
            case ShipmentArticle: {
                if (_shipmentArticle.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentArticle.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentArticle shipmentArticle = new ShipmentArticle();
                    shipmentArticle.setIdentityFromKey(tableData.getKey());
                    return shipmentArticle;
                }
            }
            case ShipmentPriceItem: {
                if (_shipmentPriceItem.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentPriceItem.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentPriceItem shipmentPriceItem = new ShipmentPriceItem();
                    shipmentPriceItem.setIdentityFromKey(tableData.getKey());
                    shipmentPriceItem.setSPI_ACD_OFF_Id(accountOfficeId);
                    shipmentPriceItem.setSPI_ACD_Id(accountId);
                    return shipmentPriceItem;
                }
            }
            case ShipmentProject: {
                if (_shipmentProject.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentProject.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentProject shipmentProject = new ShipmentProject();
                    shipmentProject.setIdentityFromKey(tableData.getKey());
                    return shipmentProject;
                }
            }
            case Attachment: {
                if (_shipmentAttachment.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _shipmentAttachment.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ShipmentAttachment shipmentAttachment = new ShipmentAttachment();
                    shipmentAttachment.setIdentityFromKey(tableData.getKey());
                    return shipmentAttachment;
                }
            }
            case ContainerItem: {
                if (_containerItem.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _containerItem.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    ContainerItem containerItem = new ContainerItem();
                    containerItem.setIdentityFromKey(tableData.getKey());
                    return containerItem;
                }
            }
            case LooseItem: {
                if (_looseItem.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _looseItem.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    LooseItem looseItem = new LooseItem();
                    looseItem.setIdentityFromKey(tableData.getKey());
                    return looseItem;
                }
            }
            case Lock: {
                if (_Lock.contains(fromKey(tableData.getKey()))) {
                    tableData.setExists(true);
                    return _Lock.get(tableData.getKey());
                } else {
                    tableData.setExists(false);
                    Lock lock = new Lock();
                    lock.setIdentityFromKey(tableData.getKey());
                    return lock;
                }
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Returns true when the shipment is older than oldDate, all its data has been sent, and it is
     * either revoked or its current status is completed. The revoked check comes first, so a
     * revoked shipment with no current status still qualifies.
     */
    public boolean dailyCleanup(Date oldDate) {

        if (isOld(oldDate)
                && allDataTransferred()) {

            if (_SAS_Revoked) {
                return true;
            }

            // No current status means not completed, so the shipment is kept.
            if (getCurrentStatus() != null) {
                if (getCurrentStatus().getSHS_Completed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-empty external consignment id marks this shipment as a consignment child. The field
     * starts as "", so equals is called on a non-null string unless something assigns null.
     */
    public boolean isConsignmentChild() {
        return !_SHI_ConsignmentExternalId.equals("");
    }

    /**
     * Only calendar days are compared. For a given date of 10:00 today, a shipment date of 00:10
     * tomorrow counts as future, while 23:00 today does not. The order date is used when the
     * shipment date is the null date.
     */
    public boolean isFuture(Date date) {
        if (!Util.isNullDate(getSHI_ShipmentDate())) {
            return (Util.getDatePart(getSHI_ShipmentDate()).after(Util.getDatePart(date)));
        } else {
            return (Util.getDatePart(getSHI_OrderDate()).after(Util.getDatePart(date)));
        }
    }

    /**
     * Returns the first entry in list order that is both not revoked and marked default. Returns
     * null when none qualifies.
     */
    public ShipmentPodType getDefaultShipmentPodType() {
        for (ShipmentPodType shi_pod : getShipmentPodType()) {
            if (!shi_pod.getSPT_Revoked()) {
                if (shi_pod.getSPT_Default()) {
                    return shi_pod;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one query asks on pickup while the status is a pickup with queries enabled,
     * or asks on delivery while the status is a delivery with queries enabled. A status with
     * queries disabled always gives false. With no queries the status is never read.
     */
    public boolean hasQueriesToAnswer(ShipmentStatus shipmentStatus) {
        for (ShipmentQuery shipmentQuery : getShipmentQuery()) {
            boolean displayOnPickup = shipmentStatus.getSHS_Pickup() && shipmentStatus.getSHS_QueryEnabled();
            boolean displayOnDelivery = shipmentStatus.getSHS_Delivery() && shipmentStatus.getSHS_QueryEnabled();

            boolean proofOfPickupRequested = shipmentQuery.getSHQ_AskOnPickup() && displayOnPickup;
            boolean proofOfDeliveryRequested = shipmentQuery.getSHQ_AskOnDelivery() && displayOnDelivery;

            if (proofOfPickupRequested || proofOfDeliveryRequested) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts add services that are active and not rejected, as judged against dataContainer.
     */
    private int getAddServiceCount() {
        int count = 0;

        for (ShipmentAddService sas : _shipmentAddService) {
            if (sas.getSHA_Active() && !sas.getSHA_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A package counts only if it is not revoked, not abandoned and not rejected.
     */
    private int getPackageCount() {
        int count = 0;

        for (ShipmentPackage spa : _shipmentPackage) {
            if (!spa.getSPA_Revoked() && !spa.getSPA_Abandoned() && !spa.getSPA_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A damage counts only if it is active, available in mobile and not rejected.
     */
    private int getDamageCount() {
        int count = 0;
        for (ShipmentDamage sda : _shipmentDamage) {
            if (sda.getSDA_Active() && sda.getSDA_DDT_AvailableInMobile() && !sda.getSPI_SDA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts price items that are active and not rejected.
     */
    private int getPriceItemCount() {

        int count = 0;
        for (ShipmentPriceItem spi : _shipmentPriceItem) {
            if (spi.getSPI_Active() && !spi.getSPI_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every POD entry counts, with no state filter, so this equals the list size.
     */
    private int getPODCount() {
        int count = 0;
        for (ShipmentPod pod : _shipmentPod) {
            count++;
        }
        return count;
    }

    /**
     * Counts attachments that are not revoked.
     */
    private int getAttatchmentCount() {
        int count = 0;
        for (ShipmentAttachment sat : _shipmentAttachment) {
            if (!sat.getDEA_Revoked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * An item counts only if it is active on the container and not revoked.
     */
    private int getContainerItemCount() {
        int count = 0;
        for (ContainerItem coi : _containerItem) {
            if (coi.getCON_Active() && !coi.getCOI_Revoked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts loose items that are neither revoked nor rejected.
     */
    private int getLooseItemCount() {
        int count = 0;
        for (LooseItem dlb : _looseItem) {
            if (!dlb.getRevoked() && !dlb.getDLB_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts locks that are not revoked. No rejection check applies here.
     */
    private int getLockCount() {
        int count = 0;
        for (Lock dlb : _Lock) {
            if (!dlb.getRevoked()) {
                count++;
            }
        }
        return count;
    }
}
