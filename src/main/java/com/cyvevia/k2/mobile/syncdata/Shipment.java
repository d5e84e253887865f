/*
 * Holds one shipment in memory and feeds three consumers from the same state: the sync stream
 * written by serializeV2 and rebuilt through deserializeV2 and the child-object hooks, the
 * template maps built by getMappedValues, and the rule checks in isConditionFulFilled. The
 * status-derived fields (current and next status, address type, status flags, filter type) are
 * caches that only clearCache refreshes. Code that changes _SHI_SHS_Id, the status lists, the
 * revoke flags or the addresses must call clearCache before reading them. Once a DataContainer is
 * attached and its ShowChangedValueDirectlyInApp setting is on, many getters show a pending,
 * unhandled ShipmentChange value instead of the stored field. serializeV2 reads the raw fields for
 * those properties. The count helpers apply the same visibility filters as the template loops, so
 * the two stay in step only if they are edited together.
 */
package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.DamageData;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A shipment as held for sync. It owns its addresses and child lists, and each list records this
 * shipment as its parent. It is Parcelable so it can travel in a Parcel.
 *
 * Parcelable shipment that holds its child collections and flattens itself into string maps keyed
 * by value group.
 *
 * A shipment record that serializes itself into its own table, followed by its addresses, child
 * lists and recorded changes. Some child lists are included only for certain serialization
 * methods.
 *
 * Shipment record that is synced with the server. Most setters follow one pattern: if the new
 * value equals the current one, nothing happens; otherwise the change is recorded under a
 * PropertyNumber ordinal, the value is stored, and the object is flagged as changed. Calling a
 * setter again with the same value therefore records nothing.
 *
 * Sync-tracked shipment record. Each setter records a change through registerChange and marks the
 * object dirty only when the new value differs from the stored one. Setting a field to its current
 * value leaves the change log and the dirty flag untouched.
 *
 * Synced shipment record. Scalar setters record each real change through registerChange, keyed by
 * the PropertyNumber ordinal, and then flag the data as changed. Reordering PropertyNumber
 * constants therefore changes the keys. Setters for child lists and derived state only replace the
 * reference and record nothing.
 *
 * A shipment received through the sync protocol. Scalar properties arrive one at a time through
 * deserializeV2, and the status and type fields below are derived from that data.
 *
 * Shipment sync object. The two deserializeV2 overrides rebuild it from table rows: one finds or
 * creates each child object and flags whether it already existed, the other files new children
 * into the matching list. Sender and receiver addresses sit in fields rather than lists, with
 * delivery addresses kept apart or sharing the same instance.
 *
 * Shipment condition checks read values through the getters shown here. Each check picks its
 * comparison (string, count, decimal or boolean) by the key and nothing else.
 */
public final class Shipment extends SyncBase implements Parcelable {

    /**
     * The resource and vehicle ids below, and their office ids, are only filled by deserializeV2
     * and sent back by serializeV2 under the PropertyNumber with the same name. No other logic in
     * this class reads them.
     */
    private int _SHI_RES_Id;
    private int _SHI_RES_OFF_Id;
    private int _SHI_VHC_Id_Trailer;
    private int _SHI_Order;
    /**
     * The ChangeableProperty annotation pairs this id with the SHI_TFR_Id change element type,
     * order 1 and the delay_reason resource key. deserializeV2 fills it, and serializeV2 writes it
     * with default 0.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id, order = 1, resourceId = "delay_reason")
    private int _SHI_TFR_Id;
    private int _SHI_VHC_Id;
    private int _SHI_VHC_OFF_Id;
    /**
     * The PLI id and its parent id travel under SHI_PLI_Id and SHI_PLI_Id_Parent. getters expose
     * them, but no calculation here uses them.
     */
    private int _SHI_PLI_Id;
    private int _SHI_PLI_Id_Parent;
    /**
     * Id of a consignment shipment as an integer. Consignment grouping in
     * getThisShipmentAndItsConsignmentShipment uses the string external ids instead, not this
     * number.
     */
    private int _SHI_SHI_Id_Consignment;
    /**
     * The account ids change only through setSHI_ACD_Id and setSHI_ACD_OFF_Id. These flag the data
     * as changed without registering a property change, and serializeV2 does not write them.
     */
    private int _SHI_ACD_Id;
    private int _SHI_ACD_OFF_Id;
    /**
     * These four ids tie the shipment to its address rows. deserializeV2GetOrCreateChildObject
     * compares each incoming Address key with them in the order from, to, delivery-from,
     * delivery-to. Equal from and delivery-from ids (or equal to and delivery-to ids) make the two
     * fields share one Address instance.
     */
    private int _SHI_ADR_Id_From;
    private int _SHI_ADR_Id_To;
    private int _SHI_ADR_Id_DeliveryFrom;
    private int _SHI_ADR_Id_DeliveryTo;
    /**
     * Id of the current status. calculateCurrentStatus, setCurrentStatusOrder and
     * calculateCurrentStatusAddressType each look it up in _shipmentStatus by SHS_Id, so a value
     * with no matching status leaves the current status null.
     */
    private int _SHI_SHS_Id;

    /**
     * getMappedValues and isConditionFulFilled fall back to _SHI_CalculatedPackages whenever this
     * count is 0. For example, a manual count of 0 and a calculated count of 4 give PACKAGES 4,
     * while a manual count of 2 gives 2.
     */
    private int _SHI_Packages;
    private int _SHI_CalculatedPackages;
    /**
     * Written by serializeV2 under SAS_ShortId and read back by deserializeV2. Its getter is
     * private and used only for that output.
     */
    private int _SAS_ShortId;
    /**
     * Sent and received under SHI_SMT_Id. It is one of the few int setters that is public
     * (setSHI_SMT_Id), so callers outside deserialization can change it and register a change.
     */
    private int _SHI_SMT_Id;
    /**
     * Declared but not read or written by any method in this class; serializeV2 has no entry for
     * it.
     */
    private Date _SHI_Changed;
	/**
	 * When set, CURRENTSTATUS shows the revoked string resource instead of the status name.
	 * calculateShipmentStatusInformation takes the confirmed state from _SAS_RevokedConfirmed, and
	 * dailyCleanup can drop an old, fully transferred shipment whatever its status.
	 */
	private boolean _SAS_Revoked;
    private boolean _SAS_RevokedConfirmed;
    /**
     * Completed flag received under SHS_Completed. The completed state used by the filter type
     * comes from the status list in calculateShipmentStatusInformation, not from this field.
     */
    private boolean _SHS_Completed = false;
    /**
     * Left null until set. A null manual weight makes WEIGHT fall back to _SHI_CalculatedWeight in
     * getMappedValues and in the WEIGHT condition, while a manual weight of zero is kept as zero.
     */
    private BigDecimal _SHI_Weight;
    private BigDecimal _SHI_CalculatedWeight;

    /**
     * Volume, load meter and area follow the same null-means-use-calculated rule as weight. Their
     * getters may return a pending change value instead of the field.
     */
    private BigDecimal _SHI_Volume;
    private BigDecimal _SHI_CalculatedVolume;
    private BigDecimal _SHI_LoadMeter;
    private BigDecimal _SHI_CalculatedLoadMeter;
    private BigDecimal _SHI_Area;
    private BigDecimal _SHI_CalculatedArea;
    /**
     * The five extra dimensions also fall back to their calculated counterparts when the getter
     * returns null. serializeV2 writes the raw fields, so a display-only pending value is never
     * sent back.
     */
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
    /**
     * Odometer and fuel readings travel under their own property numbers with BigDecimal.ZERO
     * passed as the default. Nothing else here reads them.
     */
    private BigDecimal _SHI_OdometerStart;
    private BigDecimal _SHI_OdometerEnd;
    private BigDecimal _SHI_FuelUsageStart;
    private BigDecimal _SHI_FuelUsageEnd;
    /**
     * Distance and time getters overlay pending values. TIMEMINUTES, TIMEHOURMINUTES and
     * DISTANCEKM in getMappedValues and the conditions read them through the getters.
     */
    private BigDecimal _SHI_DistanceKM;
    private BigDecimal _SHI_TimeMinutes;
    /**
     * The automatic estimates are shown in the template as separate AUTOMATICESTIMATED date and
     * time keys. They are only written when the value is non-null and not the null date.
     */
    private Date _SHI_AutomaticEstimatedDeliveryTime;
    private Date _SHI_AutomaticEstimatedPickupTime;
    /**
     * Estimated pickup and delivery times feed the ESTIMATED date and time template keys under the
     * same null and null-date guard.
     */
    private Date _SHI_EstimatedDeliveryTime;
    private Date _SHI_EstimatedPickupTime;
    /**
     * Time of the last departure scan, exposed as the LASTSHIPMENTDEPARTURESCAN date and time
     * keys.
     */
    private Date _SHI_LastDepartureScanTime;

    /**
     * isOld and isFuture compare the date part of this value. When it holds the null date they use
     * _SHI_OrderDate instead, and getMappedValues does the same for SHIPMENTDATE.
     */
    private Date _SHI_ShipmentDate;

    /**
     * The only value adjustTimes shifts. The ChangeableProperty annotation links it to the
     * SHI_OrderDate change element type with order 111.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, order = 111, resourceId = "order_date")
    private Date _SHI_OrderDate;

    /**
     * The DateTime fields and their TTY ids come as pairs. isTimeAfterLatestDeliveryTime uses
     * _SHI_LatestDeliveryDateTime once both latest-delivery TTY ids are known, and falls back to
     * _SHI_LatestDeliveryTime otherwise.
     */
    private Date _SHI_EarliestDeliveryDateTime;
    private Date _SHI_EarliestDeliveryTime;
    private Date _SHI_EarliestPickUpDateTime;
    private Date _SHI_EarliestPickupTime;
    /**
     * Besides the DateTime pairs, the latest delivery and pickup times feed both the plain and the
     * LATEST template keys, and calculateCurrentStatusAddressType copies one of them into
     * _currentStatusTime.
     */
    private Date _SHI_LatestDeliveryDateTime;
    private Date _SHI_LatestDeliveryTime;
    private Date _SHI_LatestPickUpDateTime;
    private Date _SHI_LatestPickupTime;

	/**
	 * serializeV2 passes 1 alongside both address indexes, where the other integer fields pass 0.
	 * getAddressIndex returns one of the two depending on how far the status has progressed.
	 */
	private Integer _SHI_AddressIndexFrom = 1;
    private Integer _SHI_AddressIndexTo = _SHI_AddressIndexFrom = 1;
    /**
     * An empty value means this shipment is not a consignment child (isConsignmentChild).
     * getThisShipmentAndItsConsignmentShipment collects the shipments whose value equals this
     * shipment's _SHI_ExternalId.
     */
    private String _SHI_ConsignmentExternalId = "";
    private String _SHI_Customer = "";
    /**
     * Annotated as changeable with a 50-character limit and order 101. The getter returns the
     * stored value directly, without checking for pending changes.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerCode, order = 101, resourceId = "customer", maxLength=50)
    private String _SHI_CustomerCode = "";
    /**
     * Customer id and phones are set only through private setters from deserializeV2, and are
     * written back by serializeV2 with "" as the default.
     */
    private String _SHI_CustomerId = "";
    private String _SHI_CustomerPhone1 = "";
    private String _SHI_CustomerPhone2 = "";
    private String _SHI_CustomerProject = "";
    private String _SHI_CustomerProjectCode = "";
    private String _SHI_CustomerProjectDescr = "";
    /**
     * Changeable customer reference, limited to 50 characters with order 102. It is read directly,
     * not through the pending-change lookup.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerReference, order = 102, resourceId = "reference", maxLength = 50)
    private String _SHI_CustomerReference = "";
    private String _SHI_CustomerReferencePhone = "";
    private String _SHI_CustomerReferenceMobilePhone = "";
    private String _SHI_CustomerNumber = "";
    /**
     * Driver message getter overlays a pending change. The template key DRIVERMESSAGE and the
     * matching condition both use that overlaid value.
     */
    private String _SHI_DriverMessage = "";
    /**
     * Compared with other shipments' _SHI_ConsignmentExternalId to find consignment members.
     * serializeV2 also re-registers it as a change when a POD has changes on a ToServer run.
     */
    private String _SHI_ExternalId = "";
    private String _SHI_ExternalMessage = "";
    private String _SHI_ExtraId1 = "";
    private String _SHI_ExtraId2 = "";
    private String _SHI_ExtraId3 = "";
    private String _SHI_ExtraId4 = "";
    private String _SHI_ExtraId5 = "";
    /**
     * Route name arrives under the SHI_ROU_Name property number, not a SHI_RouteName one. It is
     * written back under the same number.
     */
    private String _SHI_RouteName = "";
    private String _SHI_DEL_ExternalId = "";
    /**
     * Changeable comment on a time failure, limited to 255 characters with order 2, next to the
     * delay reason id at order 1.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment, order = 2, resourceId = "delay_comment", maxLength = 255)
    private String _SHI_TimeFailureComment = "";

	/**
	 * getSHI_FreightBill may return a pending change value, while getSHI_FreightBillOrg and
	 * serializeV2 use this raw field.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, maxLength = 50, order = 105, resourceId = "freightbill")
	private String _SHI_FreightBill = "";
    private String _SHI_GoodsType = "";
    /**
     * Lock and consignment flags are only carried through sync. getSHI_IsConsignment exposes the
     * second, and isConsignmentChild uses the external id instead.
     */
    private boolean _SHI_Locked = false;
    private boolean _SHI_IsConsignment = false;
    /**
     * Longest changeable text here, limited to 1024 characters. Its getter overlays any pending
     * change.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Message, order = 108, resourceId = "message", maxLength = 1024)
    private String _SHI_Message = "";
    private String _SHI_MessageExtra = "";
    /**
     * Order id passed to dataContainer.getAddressIndex in getMappedValues, and stored in every
     * DamageData built by getShipmentDamageDatas.
     */
    private String _SHI_OrderId = "";
    private String _SHI_OrderGuid = "";
    private String _SHI_OrderPrice = "";
    private String _SHI_OrderReceiver = "";
    /**
     * Delivery options and their names are carried as plain strings and exposed as the
     * DELIVERYOPTIONS and DELIVERYOPTIONNAMES keys. Their getters are private.
     */
    private String _SHI_DeliveryOptions = "";
    private String _SHI_DeliveryOptionNames = "";
    /**
     * POD requirement flags, each sent under its own property number with false as the default.
     * The public getters expose them to the POD flow.
     */
    private boolean _SHI_PodNameMandatory = false;
    private boolean _SHI_PodRemarkMandatory = false;
    private boolean _SHI_PodCommentMandatory = false;
    private boolean _SHI_PodPictureMandatory = false;
    private boolean _SHI_PodSignatureMandatory = false;
    /**
     * Read through getSHI_PodLockMainPodType rather than an is-prefixed getter like the other POD
     * flags.
     */
    private boolean _SHI_PodLockMainPodType = false;
    /**
     * Raw force flags. Their getters also require a Delivery or PointToPoint shipment type, so a
     * true value on a Pickup or LineHaul shipment reads as false.
     */
    private boolean _SHI_CustomerForceDelayReasonOnDelay = false;
    private boolean _SHI_CustomerForceDamageOnDelay = false;
    /**
     * Received under SHI_AllowDeliveryNotHome. It is not written by serializeV2, and the
     * ALLOWDELIVERYNOTHOME condition reads it with conditionBoolean.
     */
    private boolean _SHI_AllowDeliveryNotHome = false;

	/**
	 * Customer default POT as an integer id, sent with default 0 and read through a public getter.
	 */
	private int _SHI_CustomerDefaultPOT = 0;
    /**
     * Changeable products text with order 107. The template key PRODUCTS reads the stored value
     * directly.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Products, order = 107, resourceId="products")
    private String _SHI_Products = "";
    private String _SHI_ProjectCode = "";
    /**
     * Changeable project number, limited to 50 characters with order 106. Its getter overlays
     * pending changes, but serializeV2 sends this raw field.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber, order=106, resourceId="project", maxLength = 50)
    private String _SHI_ProjectNumber = "";
    private String _SHI_ReceiverReference = "";
    private String _SHI_SenderInstruction = "";
    private String _SHI_SenderReference = "";
    private String _SHI_ServiceType = "";
    /**
     * Changeable service type code with order 110. The display name lives separately in
     * _SHI_ServiceType.
     */
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_ServiceTypeCode, order=110, resourceId="service", maxLength = 50)
    private String _SHI_ServiceTypeCode = "";
    /**
     * Shipment id string shown under SHIPMENTID. Set only by deserializeV2.
     */
    private String _SHI_ShipmentId = "";
    private String _SHI_VehicleType = "";
    private String _SHI_VehicleTypeCode = "";

	/**
	 * -1 marks a time type not yet received. Other values are compared with TTY_TimeType ordinals,
	 * where Fallback is 0. isTimeAfterLatestDeliveryTime only uses the TTY logic when both
	 * latest-delivery ids differ from -1.
	 */
	private int _SHI_LatestDeliveryDateTTY_Id = -1;
    private int _SHI_LatestDeliveryTimeTTY_Id = -1;
    private int _SHI_EarliestDeliveryDateTTY_Id = -1;
    private int _SHI_EarliestDeliveryTimeTTY_Id = -1;
    private int _SHI_LatestPickUpDateTTY_Id = -1;
    private int _SHI_LatestPickUpTimeTTY_Id = -1;
    private int _SHI_EarliestPickUpDateTTY_Id = -1;
    private int _SHI_EarliestPickUpTimeTTY_Id = -1;
    /**
     * Trailer fields arrive with the trailer vehicle id and feed the TRAILER template keys and
     * conditions. Their getters are private.
     */
    private String _SHI_TrailerName = "";
    private String _SHI_TrailerNumber = "";
    private String _SHI_TrailerRegNr = "";
    private String _SHI_TrailerSupplier = "";
    /**
     * Sent under SHI_RequireAddressUpdate and exposed through getSHI_RequireAddressUpdate. Nothing
     * here acts on it.
     */
    private boolean _SHI_RequireAddressUpdate = false;

    /**
     * Each child list is created in the constructor with this shipment as parent. The list setters
     * below replace the reference as given, without recording a change.
     */
    private ObjectListWithParent<ShipmentAddService, Shipment> _shipmentAddService;
    private ObjectListWithParent<ShipmentDamage, Shipment> _shipmentDamage;
	private ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType;
    private ObjectListWithParent<ShipmentPod, Shipment> _shipmentPod;
    private ObjectListWithParent<ShipmentQuery, Shipment> _shipmentQuery;
    private ObjectListWithParent<ShipmentPodType, Shipment> _shipmentPodType;
    private ObjectListWithParent<ShipmentPodSuggestion, Shipment> _shipmentPodSuggestion;
    /**
     * Status definitions for this shipment's workflow. They drive the current, next and
     * address-type calculations through their SHS_Order values and flags.
     */
    private ObjectListWithParent<ShipmentStatus, Shipment> _shipmentStatus;
    private ObjectListWithParent<ShipmentStatusLog, Shipment> _shipmentStatusLog;
    /**
     * Pending and handled field changes for this shipment. The display-value lookup reads the
     * container's change list instead of this one.
     */
    private ObjectListWithParent<ShipmentChange, Shipment> _shipmentChange;
    /**
     * The annotation exposes the package list as the changeable SHI_Packages setting with order
     * 109. It names getShipmentPackage as getter and "none" as setter.
     */
    @Annotations.ChangeableProperty(getterMethodName = "getShipmentPackage", nameSettingName = "SHI_Packages", order = 109, resourceId = "packages", setterMethodName = "none")
    private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;
    private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;
    private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
    private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
    private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;
    /**
     * Container items are listed in the template, but serializeV2 only writes them for FromServer,
     * File and FileDiff runs.
     */
    private ObjectListWithParent<ContainerItem, Shipment> _containerItem;
    private ObjectListWithParent<LooseItem, Shipment> _looseItem;
    private ObjectListWithParent<Lock, Shipment> _Lock;

    /**
     * Chosen by calculateCurrentStatusAddressType. Delivery applies once the current status order
     * reaches the pickup status order, and Pickup applies before that.
     */
    public enum StatusAddressType {Pickup, Delivery};

	/**
	 * A list of all possible shipment types.
	 */
	public enum ShipmentType
	{
		/**
		 * Each constant carries a string resource id so valuesWithNames can show localized names.
		 * The hub-id calculation in getShipmentType and calculateShipmentType never yields None.
		 */
		None(R.string.none),
		PointToPoint(R.string.pointToPoint),
		Pickup(R.string.pickup),
		LineHaul(R.string.lineHaul),
		Delivery(R.string.delivery);

		/**
		 * Android string resource id for the display name, fixed per constant.
		 */
		int mResId;
		ShipmentType(int resId) {
			this.mResId = resId;
		}

		public int getResId() {
			return this.mResId;
		}

		/**
		 * Get a string array of the names of all values of ShipmentType
		 *
		 * @param res resources to look the names up in
		 * @return the names of all shipment types
		 */
		public static String[] valuesWithNames(Resources res) {
			// Names come out in declaration order, so index i of the result matches
			// ShipmentType.values()[i]. For example, index 0 is the None name and index 3 the
			// LineHaul name.
			List<String> namesList = new ArrayList<String>();
			for (ShipmentType shipmentType: ShipmentType.values()) {
				int resourceId = shipmentType.getResId();
				String shipmentName = res.getString(resourceId);
				namesList.add(shipmentName);
			}
			// toArray fills the pre-sized array, so the result has exactly one entry per constant.
			String[] names = new String[namesList.size()];
			names = namesList.toArray(names);
			return names;

		}
	}

    /**
     * Assigned by calculateShipmentFilterType from the cached status flags. It stays null until
     * clearCache runs or setShipmentFilterType is called.
     */
    public enum ShipmentFilterType {None, Unconfirmed, Active, Completed};

    /**
     * Address type and index of the current step, cached by clearCache. The index comes from
     * _SHI_AddressIndexTo or _SHI_AddressIndexFrom.
     */
    private StatusAddressType _currentStatusAddressType;
    private int _currentStatusAddressIndex;

    /**
     * Null until clearCache finds a status whose id equals _SHI_SHS_Id. Several checks, such as
     * isNewShipment, expect it to be set.
     */
    private ShipmentStatus _currentStatus;
    /**
     * Lowest-ordered user-selectable status after the current one, or null when none exists or the
     * current status is completed.
     */
    private ShipmentStatus _nextStatus;
    /**
     * Lazily filled by getShipmentType and overwritten by calculateShipmentType. Changing the
     * addresses leaves it stale until one of those runs or setShipmentType is called.
     */
    private ShipmentType _shipmentType;
    /**
     * Status flags rebuilt from scratch by calculateShipmentStatusInformation on each clearCache.
     * Only _statusArrived, _statusPickup and _statusDelivery have public getters.
     */
    private boolean _statusConfirmed;
    private boolean _statusAccepted;
    private boolean _statusPickup;
	private boolean _statusArrived;
    private boolean _statusDelivery;
    private boolean _statusCompleted;
    private boolean _statusRevoked;
    private boolean _statusRejected;
    /**
     * Set when deserializeV2 sees SAS_Revoked go from true to false. Only setUnrevoked changes it.
     */
    private boolean _unrevoked;
    /**
     * Latest pickup or latest delivery time, whichever matches the cached address type.
     */
    private Date _currentStatusTime;
    /**
     * Filled only by setCurrentStatusOrder and not reset there, so an order it does not find keeps
     * its earlier value, 0 at first.
     */
    private int _currentStatusOrder;
    private int _arrivedStatusOrder;
    private int _deliveryStatusOrder;
    private int _pickUpStatusOrder;
    /**
     * Returned by getDriverSortOrder. No method here assigns it, so it stays 0.
     */
    private int _driverSortOrder;
    /**
     * Set by callers through setNewIncomingShipment and reported by isNewIncomingShipment. It
     * takes no part in sync.
     */
    private boolean _newIncomingShipment;
    private boolean _dontRegisterChanges;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressFromAddrLine1", maxLength = 50, nameSettingName = "SHI_SenderReference", order = 103, resourceId = "sender", setterMethodName = "setAddressFromAddrLine1")
    private Address _addressFrom;
    @Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, getterMethodName = "getAddressToAddrLine1", maxLength = 50, nameSettingName = "SHI_ReceiverReference", order = 104, resourceId = "receiver", setterMethodName = "setAddressToAddrLine1")
    private Address _addressTo;
    /**
     * May be the same instance as the matching main address. clearChanges, getChanges and
     * serializeV2 skip a delivery address that equals its main address, so a shared one is handled
     * once.
     */
    private Address _deliveryAddressFrom;
    private Address _deliveryAddressTo;
    /**
     * Scans that isScanned checks. It starts empty, and getShipmentScans returns this live list
     * for callers to fill.
     */
    private ArrayList<ShipmentScan> _shipmentScans = new ArrayList<>();
    /**
     * Read through getShipmentFilterType. Callers can set it directly, and clearCache overwrites
     * it.
     */
    private ShipmentFilterType _shipmentFilterType;
    Parcel in;
    /**
     * Needed by the pending-value lookup and by the rejection checks in the count helpers.
     * getMappedValues sets it. While it is null, getters return stored values.
     */
    private DataContainer dataContainer;

   /**
    * getMappedValues keys its result by these constants. toString gives the mixed-case name, so
    * ATTATCHMENT prints as Attatchment.
    */
   public enum ValueGroup
   {
      ADDSERVICE("AddService"),
      PACKAGE("Package"),
      DAMAGE("Damage"),
      PRICEITEM("PriceItem"),
      POD("Pod"),
      SHIPMENTSPECIFIC("ShipmentSpecific"),
      ATTATCHMENT("Attatchment"),
      CONTAINERITEM("ContainerItem"),
      LOOSEITEM("LooseItem"),
      LOCK("Lock");

      /**
       * Display form returned by toString. It differs in case from the constant name.
       */
      String name;

      ValueGroup(String name)
      {
         this.name = name;
      }

      @Override
      public String toString()
      {
         return name;
      }
   }

	/**
	 * The TTY id fields are compared with these ordinals: Fallback 0, ManualEdit 1, OpeningHours
	 * 2, ServiceTypeTime 3, AutoDispatchTime 4. Reordering changes how stored ids read.
	 */
	public enum TTY_TimeType {
		Fallback, ManualEdit, OpeningHours, ServiceTypeTime, AutoDispatchTime
	}

	public enum SCE_ShipmentChangeElement {
		None, ADR_AddrLine1,
		ADR_Company,
		ADR_Street,
		ADR_StreetNo,
		ADR_ZipCode,
		ADR_City,
		ADR_State,
		ADR_EntreCode,
		ADR_Phone,
		ADR_Fax,
		ADR_EmailAddress,
		ADR_Info,
		DEL_OrderDate,
		SHI_ShipmentDate,
		SHI_PickupTime,
		SHI_DeliveryTime,
		DEL_FreightBill,
		DEL_ProjectNumber,
		CPR_Name,
		DEL_GoodsType,
		DEL_TimeMinutes,
		DEL_DistanceKm,
		DEL_Volume,
		DEL_Area,
		DEL_LoadMeter,
		DEL_Weight,
		DEL_Packages,
		DEL_ExternalMessage,
		DEL_Text,
		PIT_Quantity,
		PIT_Unit1Quantity,
		PIT_Unit2Quantity,
		PIT_ExtraId1,
		PIT_ExtraId2,
		PIT_ExtraId3,
		PIT_ExtraId4,
		PIT_ExtraId5,
		PIT_ExtraId6,
		PIT_ExtraId7,
		PIT_ExtraId8,
		PIT_Descr,
		DEL_SenderInstruction,
		DEL_ExtraText,
		ADR_AddrLine2,
		ADR_AddrLine3,
		DEL_ExtraDimension1,
		DEL_ExtraDimension2,
		DEL_ExtraDimension3,
		DEL_ExtraDimension4,
		DEL_ExtraDimension5,
		PIT_PCC_Id,
		DEL_SenderReference,
		DEL_ReceiverReference,
		PAC_Quantity,
		PAC_Weight,
		PAC_Volume,
		PAC_LoadMeter,
		PAC_Width,
		PAC_Height,
		PAC_Depth,
		PAC_ExtraDimension1,
		PAC_ExtraDimension2,
		PAC_ExtraDimension3,
		PAC_ExtraDimension4,
		PAC_ExtraDimension5,
		PAC_Text,
		PAC_PackageType,
		PAC_GoodsType,
		PAC_PackageId,
		DEL_ExtraId1,
		DEL_ExtraId2,
		DEL_ExtraId3,
		DEL_ExtraId4,
		DEL_ExtraId5,
		DAM_DAT_Id,
		DAM_Comment,
		DEL_Damages,
		PIT_MAS_Id,
		PIT_Remove,
		DLB_LIT_Id,
		DLB_StartingQuantity,
		DLB_EndingQuantitiy,
		SHI_TimeFailureComment,
		SHI_TFR_Id,
		PAC_Area,
	}

	public enum FFT_FileStorageFileType {
		None, CMR, AssignmentList, FreightBill, AWB, POD, Damage, Image, CustomsDocument, EDI, PackageLabel,
	}

	/**
	 * The ordinals are the property numbers on the wire. serializeV2 writes each field under
	 * PropertyNumber.X.ordinal(), and deserializeV2 maps an incoming number back through
	 * values()[n].
	 */
	public enum PropertyNumber {
		/**
		 * None takes ordinal 0, so SHI_SHI_Id_Consignment is 1, SHI_ADR_Id_From 2 and
		 * SHI_ADR_Id_To 3. Numbers at or beyond the last constant are ignored by deserializeV2.
		 */
		None, SHI_SHI_Id_Consignment,
		SHI_ADR_Id_From, SHI_ADR_Id_To, SHI_ADR_Id_DeliveryFrom, SHI_ADR_Id_DeliveryTo,

		SHI_SMT_Id, SHI_RES_OFF_Id, SHI_RES_Id, SHI_VHC_OFF_Id, SHI_VHC_Id, SHI_SHS_Id, SHI_AddressIndexFrom, SHI_AddressIndexTo,

		SHI_OrderDate, SHI_ShipmentDate, SHI_EarliestPickupTime, SHI_LatestPickupTime, SHI_EarliestDeliveryTime, SHI_LatestDeliveryTime, SHI_Customer,

		SHI_CustomerId, SHI_CustomerCode, SHI_CustomerReference,
		SHI_ServiceType, SHI_ServiceTypeCode, SHI_VehicleType, SHI_VehicleTypeCode, SHI_ProjectCode, SHI_Products,

		SHI_FreightBill, SHI_ProjectNumber, SHI_CustomerProject, SHI_GoodsType,
		SHI_SenderReference, SHI_ReceiverReference, SHI_TimeMinutes, SHI_DistanceKM,
		SHI_OdometerStart, SHI_OdometerEnd, SHI_Volume, SHI_Area,
		SHI_LoadMeter, SHI_Weight,
		SHI_ExtraDimension1, SHI_ExtraDimension2, SHI_ExtraDimension3, SHI_ExtraDimension4, SHI_ExtraDimension5,
		SHI_FuelUsageStart, SHI_FuelUsageEnd, SHI_Packages, SHI_ExternalMessage,
		SHI_Message, SHI_SenderInstruction, SHI_DriverMessage, SHI_ExternalId,
		SHI_ConsignmentExternalId, SHI_ShipmentId, SHI_OrderId, SHI_Locked,
		SHI_PodNameMandatory, SHI_PodSignatureMandatory, SHI_PodRemarkMandatory, SAS_ShortId,
		SHS_Completed, SAS_Revoked, SAS_RevokedConfirmed, SHI_Order,
		SHI_MessageExtra, SHI_OrderPrice, SHI_OrderReceiver, SHI_DeliveryOptions,
		SHI_CustomerPhone1, SHI_OrderGuid,
		SHI_ExtraId1, SHI_ExtraId2, SHI_ExtraId3, SHI_ExtraId4, SHI_ExtraId5,

		/**
		 * These entries carry no field. deserializeV2 empties the matching child list when one
		 * arrives with true, and does nothing on false.
		 */
		SHI_IsConsignment, SHI_ClearShipmentPodSuggestionList, SHI_ClearShipmentAddServiceTypeList, SHI_ClearShipmentArticleList, SHI_ClearShipmentProjectList,
		SHI_ClearShipmentQueryList,
		SHI_RequireAddressUpdate,
		SHI_CalculatedVolume,
		SHI_CalculatedArea,
		SHI_CalculatedLoadMeter,
		SHI_CalculatedWeight,
		SHI_CalculatedExtraDimension1,
		SHI_CalculatedExtraDimension2,
		SHI_CalculatedExtraDimension3,
		SHI_CalculatedExtraDimension4,
		SHI_CalculatedExtraDimension5,
		SHI_CalculatedPackages,
		SHI_CustomerProjectDescr,
		SHI_EstimatedDeliveryTime,
		SHI_ROU_Name,
		SHI_PLI_Id,
		SHI_CustomerDefaultPOT,
		SHI_LastDepartureScanTime,
		SHI_DEL_ExternalId,
		SHI_CustomerNumber,
		SHI_TFR_Id,
		SHI_TimeFailureComment,
		SHI_CustomerForceDelayReasonOnDelay,
		SHI_CustomerForceDamageOnDelay,
		SHI_VHC_Id_Trailer,
		SHI_TrailerName,
		SHI_TrailerNumber,
		SHI_TrailerRegNr,
		SHI_TrailerSupplier,
		SHI_EstimatedPickupTime,
		SHI_AutomaticEstimatedPickupTime,
		SHI_AutomaticEstimatedDeliveryTime,
		SHI_PodPictureMandatory,
		SHI_AllowDeliveryNotHome,
		SHI_CustomerReferencePhone,
		SHI_CustomerReferenceMobilePhone,
		SHI_PodCommentMandatory,
		SHI_DeliveryOptionNames,
		SHI_CustomerPhone2,
		SHI_LatestDeliveryDateTime,
		SHI_LatestDeliveryDateTTY_Id,
		SHI_LatestDeliveryTimeTTY_Id,
		SHI_EarliestDeliveryDateTime,
		SHI_EarliestDeliveryDateTTY_Id,
		SHI_EarliestDeliveryTimeTTY_Id,
		SHI_LatestPickUpDateTime,
		SHI_LatestPickUpDateTTY_Id,
		SHI_LatestPickUpTimeTTY_Id,
		SHI_EarliestPickUpDateTime,
		SHI_EarliestPickUpDateTTY_Id,
		SHI_EarliestPickUpTimeTTY_Id,
		SHI_CustomerProjectCode,
		SHI_PLI_Id_Parent,
		SHI_PodLockMainPodType;
	}


    /**
     * Every child list starts empty with this shipment as parent, so the iteration methods find an
     * empty list rather than null. Addresses, status caches and BigDecimal measures stay null.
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
        // The lock list is the last one created. Its field name _Lock differs in style from the
        // others but is used as it stands throughout.
        _Lock = new ObjectListWithParent<>(Lock.class , this);

    }

    private Shipment(Parcel in) {

    }

    /**
     * Stored for the pending-value lookup and the count helpers. Passing null turns the lookup
     * off, and getters then return stored values.
     */
    public void setDataContainer(DataContainer dataContainer) {
        this.dataContainer = dataContainer;
    }

    public static final Parcelable.Creator<Shipment> CREATOR = new Parcelable.Creator<Shipment>() {
        public Shipment createFromParcel(Parcel in) {
            return new Shipment(in);
        }

        public Shipment[] newArray(int size) {
            return new Shipment[size];
        }
    };

    /**
     * Shifts the order date once per object. The adjusted-times flag set afterwards makes every
     * later call return at once.
     */
    @Override
    public void adjustTimes(long timeDifferenceHoursInMillis) {
        // Returning early keeps a second sync pass from applying the same offset twice to an
        // already shifted date.
        if (hasAdjustedTimes())
            return;
        // Util.addMillisToDate receives the offset and the current order date. The setter records
        // the shifted date as a change when it differs.
        setSHI_OrderDate(Util.addMillisToDate(timeDifferenceHoursInMillis, getSHI_OrderDate()));
        setAdjustedTimes(true);
    }

    /**
     * Returns false at the first address or child that still needs sync. Only addresses,
     * add-services, PODs, queries, status logs, changes, packages and price items are checked
     * here.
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

        // Each loop stops the scan as soon as one child reports isSyncRequired. An empty list
        // passes.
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
     * calculateCurrentStatus must run first, because calculateNextStatus and
     * calculateShipmentStatusInformation read _currentStatus. calculateShipmentFilterType runs
     * last, because it reads _statusConfirmed and _statusCompleted set just before.
     */
    public void clearCache() {
        calculateCurrentStatus();
        calculateNextStatus();
        calculateShipmentStatusInformation();
        calculateCurrentStatusAddressType();
        calculateShipmentType();
        calculateShipmentFilterType();
    }

    /**
     * Clears this shipment's own changes through the base class and, when asked, every address and
     * child list. The same typeOfClearChanges value is passed down.
     */
    @Override
    public void clearChanges(TypeOfClearChanges typeOfClearChanges, boolean includeSubElements) {
        super.clearChanges(typeOfClearChanges, includeSubElements);

        // With includeSubElements false, addresses and child lists keep their recorded changes.
        if (includeSubElements) {
            if (_addressFrom != null)
                _addressFrom.clearChanges(typeOfClearChanges, includeSubElements);
            if (_addressTo != null)
                _addressTo.clearChanges(typeOfClearChanges, includeSubElements);
            // A delivery address equal to the main one is skipped, so a shared instance is cleared
            // only once.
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
     * Only packages are reset, each with includeSubElements false. Calling with false does nothing
     * at all.
     */
    public void clearScanStatusCache(boolean includeSubElements) {

        if (includeSubElements) {
            for (ShipmentPackage shipmentPackage : _shipmentPackage)
                shipmentPackage.clearScanStatusCache(false);

        }
    }

    /**
     * Return address line for the from address.
     * @return address line
     */
    public String getAddressFromAddrLine1() {
        // Needs a from address: with none set the call fails on null.
        return getAddressFrom().getADR_AddrLine1();
    }

    /**
     * Set line1 field on the from address
     */
    public void setAddressFromAddrLine1(String addressFrom) {
        // Writes through to the from Address object, so any change tracking happens on the address
        // rather than on the shipment.
        getAddressFrom().setADR_AddrLine1(addressFrom);
    }

    /**
     * Return address line for the to address.
     * @return address line
     */
    public String getAddressToAddrLine1() {
        // Needs a to address, as the from variant needs a from address.
        return getAddressTo().getADR_AddrLine1();
    }

    /**
     * Set line1 field on the to address
     */
    public void setAddressToAddrLine1(String addressTo) {
        // Delegates to the to Address. The shipment records no change of its own.
        getAddressTo().setADR_AddrLine1(addressTo);
    }

    /**
     * Returns the from address of the shipment, returns the address object
     * @return the from address
     */
    public Address getAddressFrom() {
        // May be null until an Address row is deserialized or setAddressFrom is called.
        return _addressFrom;
    }

    /**
     * Returns the to address of the shipment, returns the address object
     * @return the to address
     */
    public Address getAddressTo() {
        // May be null. isAddressToHub and getShipmentType check for that, but
        // getAddressToAddrLine1 does not.
        return _addressTo;
    }

    /**
     * Address to is a HUB
     * @return true if address to is a hub
     */
    public boolean isAddressToHub() {
        // A hub id of 0 means no hub. For example, a to address with hub id 12 makes this true,
        // and a null to address makes it false.
        return getAddressTo() != null && getAddressTo().getADR_HUB_Id() != 0;
    }

    /**
     * Linear search that returns the first package whose id equals packageId, or null.
     * Objects.equals lets a null id match a package whose id is also null.
     */
    public ShipmentPackage getShipmentPackage(String packageId) {
        for (ShipmentPackage shipmentPackage : _shipmentPackage) {
            if (Objects.equals(packageId, shipmentPackage.getSPA_PackageId()))
                return shipmentPackage;
        }
        return null;
    }

    /**
     * Collects changes in this order: the shipment's own, then the from and to addresses, then the
     * delivery addresses unless shared, then add-services, damages, status logs, changes,
     * packages, PODs, queries, price items, service types, articles, POD types, suggestions,
     * statuses, projects, attachments, container items, loose items and locks.
     */
    @Override
    public ArrayList<DataChange> getChanges(TypeOfChanges typeOfChange, boolean includeSubObjects) {
        //Get changes for this shipment
        ArrayList<DataChange> changes = new ArrayList<>(super.getChanges(typeOfChange, includeSubObjects));
        // Without includeSubObjects only the base-class changes of this shipment are returned.
        if (includeSubObjects) {
            if (_addressFrom != null) {
                changes.addAll(_addressFrom.getChanges(typeOfChange, includeSubObjects));
            }
            if (_addressTo != null) {
                changes.addAll(_addressTo.getChanges(typeOfChange, includeSubObjects));
            }
            if (_deliveryAddressFrom != null && !_deliveryAddressFrom.equals(_addressFrom)) {
                changes.addAll(_deliveryAddressFrom.getChanges(typeOfChange, includeSubObjects));
            }
            if (_deliveryAddressTo != null && !_deliveryAddressTo.equals(_addressTo)) {
                changes.addAll(_deliveryAddressTo.getChanges(typeOfChange, includeSubObjects));
            }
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

    /**
     * Current cached status. It is null before clearCache or when _SHI_SHS_Id matches no status in
     * the list.
     */
    public ShipmentStatus getCurrentStatus() {
        return _currentStatus;
    }

    /**
     * Cached by clearCache from one of the two address indexes. It is 0 before the first call.
     */
    public int getCurrentStatusAddressIndex() {
        return _currentStatusAddressIndex;
    }

    public StatusAddressType getCurrentStatusAddressType() {
        return _currentStatusAddressType;
    }

    /**
     * Cached latest pickup or latest delivery time, depending on the address type.
     */
    public Date getCurrentStatusTime() {
        return _currentStatusTime;
    }

    public Address getDeliveryAddressFrom() {
        return _deliveryAddressFrom;
    }

    public Address getDeliveryAddressTo() {
        return _deliveryAddressTo;
    }

    /**
     * Read-only here. No method in this class sets the flag, so it stays false.
     */
    public boolean getDontRegisterChanges() {
        return _dontRegisterChanges;
    }

    public int getDriverSortOrder() {
        return _driverSortOrder;
    }

   /**
    * Builds one template map per visible child item under its ValueGroup, plus one
    * SHIPMENTSPECIFIC map of shipment fields. Groups with no visible items are absent from the
    * result. It also stores dataContainer on this shipment, which lets the getters consult pending
    * changes.
    */
   public Map<ValueGroup, List<Map<String, String>>> getMappedValues(Resources resources, DataContainer dataContainer)
   {
      // A HashMap keyed by ValueGroup, so the order of groups when iterating is not defined.
      // Within a group, the list keeps child order.
      Map<ValueGroup, List<Map<String, String>>> ret = new HashMap<>();
      setDataContainer(dataContainer);

      // HH:mm gives 24-hour time such as 14:05 in the default locale. Dates use the default-locale
      // DateFormat date instance.
      SimpleDateFormat dt = new SimpleDateFormat("HH:mm", Locale.getDefault());

      for (ShipmentAddService sa : _shipmentAddService)
      {
         // Inactive or rejected add-services are skipped, matching the getAddServiceCount filter.
         if (!sa.getSHA_Active() || sa.getSHA_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.ADDSERVICE))
            ret.put(ValueGroup.ADDSERVICE, new ArrayList<Map<String, String>>());

         if (sa.getSHA_Active())
         {
            ShipmentAddServiceType sat = null;

            // The first service type with the same nonzero SAT_Id supplies the name. Id 0 never
            // matches, so ADDSERVICE.NAME is left out when no type fits.
            for (ShipmentAddServiceType s : _shipmentAddServiceType)
            {
               if (sa.getSHA_SAT_Id() == s.getSAT_Id() && s.getSAT_Id() != 0)
               {
                  sat = s;
                  break;
               }
            }

            Map<String, String> innerMap = new HashMap<>();
            // The map is added to the list before it is filled, so the list already holds a
            // reference to the entries put afterwards.
            ret.get(ValueGroup.ADDSERVICE).add(innerMap);

            innerMap.put("ADDSERVICE.QUANTITY", Util.getDecimalString(sa.getSHA_Number()));
            // replace strips CRLF pairs only, so a bare newline in the code stays in the value.
            innerMap.put("ADDSERVICE.CODE", sa.getSHA_Code().replace("\r\n", ""));

            if (sat != null)
            {
               innerMap.put("ADDSERVICE.NAME", sat.getSAT_Name().replace("\r\n", ""));
            }

            innerMap.put("ADDSERVICE.DESCR", sa.getSHA_Descr().replace("\r\n", ""));
         }
      }

      for (ShipmentPackage p : _shipmentPackage)
      {
         // Packages are linked to this shipment and container before the filter, so skipped
         // packages are also re-linked.
         p.setShipment(this);
         p.setDataContainer(dataContainer);

         // Revoked, abandoned and rejected packages are left out, the same filter getPackageCount
         // uses. That makes PACKAGE.ABANDONED empty for every listed package.
         if (p.getSPA_Revoked() || p.getSPA_Abandoned() || p.getSPA_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.PACKAGE))
            ret.put(ValueGroup.PACKAGE, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.PACKAGE).add(innerMap);

         // Quantities go through Util.getIntegerString and measures through Util.getDecimalString,
         // so number formatting is decided in Util.
         innerMap.put("PACKAGE.QUANTITY", Util.getIntegerString(p.getSPA_Quantity()));
         innerMap.put("PACKAGE.WEIGHT", Util.getDecimalString(p.getSPA_Weight()));
         innerMap.put("PACKAGE.VOLUME", Util.getDecimalString(p.getSPA_Volume()));
         innerMap.put("PACKAGE.LOADMETER", Util.getDecimalString(p.getSPA_LoadMeter()));
         innerMap.put("PACKAGE.WIDTH", Util.getDecimalString(p.getSPA_Width()));
         innerMap.put("PACKAGE.HEIGHT", Util.getDecimalString(p.getSPA_Height()));
         innerMap.put("PACKAGE.DEPTH", Util.getDecimalString(p.getSPA_Depth()));
         innerMap.put("PACKAGE.AREA", Util.getDecimalString(p.getSPA_Area()));
         innerMap.put("PACKAGE.EXTRADIMENSION1", Util.getDecimalString(p.getSPA_ExtraDimension1()));
         innerMap.put("PACKAGE.EXTRADIMENSION2", Util.getDecimalString(p.getSPA_ExtraDimension2()));
         innerMap.put("PACKAGE.EXTRADIMENSION3", Util.getDecimalString(p.getSPA_ExtraDimension3()));
         innerMap.put("PACKAGE.EXTRADIMENSION4", Util.getDecimalString(p.getSPA_ExtraDimension4()));
         innerMap.put("PACKAGE.EXTRADIMENSION5", Util.getDecimalString(p.getSPA_ExtraDimension5()));
         // getString turns empty text into "-". For example, a package with no type shows
         // PACKAGE.PACKAGETYPE as "-" rather than a blank.
         innerMap.put("PACKAGE.TEXT", getString(p.getSPA_Text()));
         innerMap.put("PACKAGE.PACKAGETYPE", getString(p.getSPA_PackageType()));
         innerMap.put("PACKAGE.GOODSTYPE", getString(p.getSPA_GoodsType()));
         innerMap.put("PACKAGE.PACKAGEID", getString(p.getSPA_PackageId()));
         // Scan state is written as YES or NO text for the template.
         innerMap.put("PACKAGE.SCANNED", p.isScanned() ? "YES" : "NO");
         innerMap.put("PACKAGE.ABANDONED", p.getSPA_Abandoned() ? "ABANDONED" : "");
      }

      for (ShipmentDamage d : _shipmentDamage)
      {
         // Inactive damages, damages whose type is not available on mobile, and rejected damages
         // are skipped, the same filter as getDamageCount.
         if (!d.getSDA_Active() || (!d.getSDA_DDT_AvailableInMobile() || d.getSPI_SDA_Rejected(dataContainer)))
            continue;

         if (!ret.containsKey(ValueGroup.DAMAGE))
            ret.put(ValueGroup.DAMAGE, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.DAMAGE).add(innerMap);

         // Comments are written as stored, with no line-break stripping, and only when non-null.
         if (d.getSDA_Comment() != null)
            innerMap.put("DAMAGE.COMMENT", d.getSDA_Comment());

         if (d.getSDA_DDT_Id() != 0)
         {
            // Lookups build a Key from the damage's office id, the type id and 0. A missing entry
            // just leaves DAMAGE.TYPE out.
            DefaultDamageType ddt = (DefaultDamageType) dataContainer.getDefaultDamageTypes().get(new Key(d.getOFF_Id(), d.getSDA_DDT_Id(), 0));

            if (ddt != null)
               innerMap.put("DAMAGE.TYPE", ddt.getDDT_Name());
         }

         // Event and reason names use the same Key pattern, with the damage's office id in front.
         if (d.getSDA_DAE_Id() != 0)
         {
            DamageEvent dae = (DamageEvent) dataContainer.getDamageEvents().get(new Key(d.getOFF_Id(), d.getSDA_DAE_Id(), 0));

            if (dae != null)
               innerMap.put("DAMAGE.EVENT", dae.getDAE_Name());
         }

         if (d.getSDA_DAR_Id() != 0)
         {
            DamageReason dar = (DamageReason) dataContainer.getDamageReasons().get(new Key(d.getOFF_Id(), d.getSDA_DAR_Id(), 0));

            if (dar != null)
               innerMap.put("DAMAGE.REASON", dar.getDAR_Name());
         }

         // Both the vehicle office id and the vehicle id must be nonzero before the lookup. The
         // vehicle's number and name then go into two separate keys.
         if (d.getSDA_VHC_OFF_Id() != 0 && d.getSDA_VHC_Id() != 0)
         {
            Vehicle v = (Vehicle) dataContainer.getVehicles().get(new Key(d.getSDA_VHC_OFF_Id(), d.getSDA_VHC_Id(), 0));

            if (v != null)
            {
               innerMap.put("DAMAGE.VEHICLE", v.getVHC_Number());
               innerMap.put("DAMAGE.VEHICLENAME", v.getVHC_Name());
            }
         }

         // Same rule for the resource: two nonzero ids, then short id and name in two keys.
         if (d.getSDA_RES_OFF_Id() != 0 && d.getSDA_RES_Id() != 0)
         {
            Resource r = (Resource) dataContainer.getResources().get(new Key(d.getSDA_RES_OFF_Id(), d.getSDA_RES_Id(), 0));

            if (r != null)
            {
               innerMap.put("DAMAGE.RESOURCE", r.getRES_ShortId());
               innerMap.put("DAMAGE.RESOURCENAME", r.getRES_Name());
            }

         }
      }

      for (ShipmentPriceItem s : _shipmentPriceItem)
      {
         // Price items are linked to this shipment and container before filtering, like packages.
         s.setShipment(this);
         s.setDataContainer(dataContainer);

         // Inactive and rejected price items are skipped, the same filter as getPriceItemCount.
         if (!s.getSPI_Active() || s.getSPI_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.PRICEITEM))
            ret.put(ValueGroup.PRICEITEM, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.PRICEITEM).add(innerMap);

         innerMap.put("PRICEITEM.QUANTITY", Util.getDecimalString(s.getSPI_Quantity()));
         innerMap.put("PRICEITEM.UNIT1QUANTITY", Util.getDecimalString(s.getSPI_Unit1Quantity()));
         innerMap.put("PRICEITEM.UNIT2QUANTITY", Util.getDecimalString(s.getSPI_Unit2Quantity()));
         innerMap.put("PRICEITEM.UNIT1NAME", s.getSPI_Unit1Name().replace("\r\n", ""));
         innerMap.put("PRICEITEM.UNIT2NAME", s.getSPI_Unit2Name().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID1", s.getSPI_ExtraId1().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID2", s.getSPI_ExtraId2().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID3", s.getSPI_ExtraId3().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID4", s.getSPI_ExtraId4().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID5", s.getSPI_ExtraId5().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID6", s.getSPI_ExtraId6().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID7", s.getSPI_ExtraId7().replace("\r\n", ""));
         innerMap.put("PRICEITEM.EXTRAID8", s.getSPI_ExtraId8().replace("\r\n", ""));
         innerMap.put("PRICEITEM.CODE", s.getSPI_Code().replace("\r\n", ""));
         innerMap.put("PRICEITEM.NAME", s.getSPI_Name().replace("\r\n", ""));
         innerMap.put("PRICEITEM.DESCR", s.getSPI_Descr().replace("\r\n", ""));
         // The material site name gets the container and a null second argument.
         innerMap.put("PRICEITEM.MATERIALSITE", s.getMaterialSiteName(dataContainer, null));
      }

      for (ShipmentAttachment a : _shipmentAttachment)
      {
         // Only revoked attachments are hidden. No rejection check applies to them.
         if (a.getDEA_Revoked())
            continue;

         if (!ret.containsKey(ValueGroup.ATTATCHMENT))
            ret.put(ValueGroup.ATTATCHMENT, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.ATTATCHMENT).add(innerMap);

         innerMap.put("ATTATCHMENT.FILENAME", a.getDEA_Filename().replace("\r\n", ""));
         innerMap.put("ATTATCHMENT.COMMENT", a.getDEA_Comment().replace("\r\n", ""));
      }

      for (ContainerItem c : _containerItem)
      {
         // Container items need an active container and a non-revoked item, the same filter as
         // getContainerItemCount.
         if (!c.getCON_Active() || c.getCOI_Revoked())
            continue;

         if (!ret.containsKey(ValueGroup.CONTAINERITEM))
            ret.put(ValueGroup.CONTAINERITEM, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.CONTAINERITEM).add(innerMap);

         innerMap.put("CONTAINERITEM.TYPENAME", c.getCOT_Name().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.TYPEDESC", c.getCOT_Descr().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.TYPECODE", c.getCOT_Code().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERNAME", c.getCON_Name().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERCODE", c.getCON_Code().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERCOMPANY", c.getCON_Company().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERADDRLINE1", c.getCON_AddrLine1().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERADDRLINE2", c.getCON_AddrLine2().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERADDRLINE3", c.getCON_AddrLine3().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERSTREET", c.getCON_Street().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERSTREETNO", c.getCON_StreetNo().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERZIPCODE", c.getCON_ZipCode().replace("\r\n", ""));
         innerMap.put("CONTAINERITEM.CONTAINERCITY", c.getCON_City().replace("\r\n", ""));
      }

      for (LooseItem l : _looseItem)
      {
         // Loose items are linked before filtering, like packages and price items.
         l.setShipment(this);
         l.setDataContainer(dataContainer);

         // Revoked and rejected loose items are skipped. Starting and ending quantities are shown
         // as integer text.
         if (l.getRevoked() || l.getDLB_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.LOOSEITEM))
            ret.put(ValueGroup.LOOSEITEM, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.LOOSEITEM).add(innerMap);

         innerMap.put("LOOSEITEM.NAME", l.getLIT_Name().replace("\r\n", ""));
         innerMap.put("LOOSEITEM.DESCR", l.getLIT_Descr().replace("\r\n", ""));
         innerMap.put("LOOSEITEM.STARTINGQUANTITY", Util.getIntegerString(l.getDLB_StartingQuantity()));
         innerMap.put("LOOSEITEM.ENDINGQUANTITY", Util.getIntegerString(l.getDLB_EndingQuantity()));

      }

      for (Lock l : _Lock)
      {
         // Only revoked locks are hidden. The lock name is written without line-break stripping.
         if (l.getRevoked())
            continue;

         if (!ret.containsKey(ValueGroup.LOCK))
            ret.put(ValueGroup.LOCK, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.LOCK).add(innerMap);

         innerMap.put("LOCK.NAME", l.getLOC_LockName());
      }

      // Every POD is listed, with no filter. A missing date, time or name leaves that key out.
      for (ShipmentPod p : _shipmentPod)
      {
         if (!ret.containsKey(ValueGroup.POD))
            ret.put(ValueGroup.POD, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.POD).add(innerMap);

         if (p.getSHP_Date() != null)
            innerMap.put("POD.DATE", DateFormat.getDateInstance().format(p.getSHP_Date()));

         if (p.getSHP_Time() != null)
            innerMap.put("POD.TIME", dt.format(p.getSHP_Time()));

         // POD names get CRLF replaced by a space, while the other fields drop it entirely.
         if (p.getSHP_Name() != null)
            innerMap.put("POD.NAME", p.getSHP_Name().replace("\r\n", " "));
      }

      // This group is always created, so the result has SHIPMENTSPECIFIC even for a shipment
      // without children.
      if (!ret.containsKey(ValueGroup.SHIPMENTSPECIFIC))
         ret.put(ValueGroup.SHIPMENTSPECIFIC, new ArrayList<Map<String, String>>());

      Map<String, String> innerMap = new HashMap<>();
      ret.get(ValueGroup.SHIPMENTSPECIFIC).add(innerMap);

      // Fixed separator values let templates insert a comma or a dot through a key.
      innerMap.put("COMMA", ",");
      innerMap.put("DOT", ".");

      // When revoked, CURRENTSTATUS shows the revoked string resource. Otherwise it shows the
      // cached status name, and it is absent before clearCache has found a status.
      if (getCurrentStatus() != null)
      {
         innerMap.put("CURRENTSTATUS", (isSAS_Revoked() ? resources.getString(R.string.revoked) : getCurrentStatus()
            .getSHS_Name()));
      }

      if (getNextStatus() != null)
         innerMap.put("NEXTSTATUS", getNextStatus().getSHS_Name());

      // Util.isNullDate lets a stored placeholder date count as absent, so a null-date order date
      // writes no ORDERDATE.
      if (getSHI_OrderDate() != null && !Util.isNullDate(getSHI_OrderDate()))
         innerMap.put("ORDERDATE", DateFormat.getDateInstance().format(getSHI_OrderDate()));

      // SHIPMENTDATE falls back to the order date when the shipment date is missing or the null
      // date, so a shipment with only an order date still shows one.
      if (getSHI_ShipmentDate() != null && !Util.isNullDate(getSHI_ShipmentDate()))
         innerMap.put("SHIPMENTDATE", DateFormat.getDateInstance().format(getSHI_ShipmentDate()));
      else if (getSHI_OrderDate() != null && !Util.isNullDate(getSHI_OrderDate()))
         innerMap.put("SHIPMENTDATE", DateFormat.getDateInstance().format(getSHI_OrderDate()));

      if (getSHI_EarliestPickupTime() != null && !Util.isNullDate(getSHI_EarliestPickupTime()))
      {
         innerMap.put("EARLIESTPICKUPDATE", DateFormat.getDateInstance().format(getSHI_EarliestPickupTime()));
         innerMap.put("EARLIESTPICKUPTIME", dt.format(getSHI_EarliestPickupTime()));
      }

      if (getSHI_EstimatedPickupTime() != null && !Util.isNullDate(getSHI_EstimatedPickupTime()))
      {
         innerMap.put("ESTIMATEDPICKUPDATE", DateFormat.getDateInstance().format(getSHI_EstimatedPickupTime()));
         innerMap.put("ESTIMATEDPICKUPTIME", dt.format(getSHI_EstimatedPickupTime()));
      }

      if (getSHI_AutomaticEstimatedPickupTime() != null && !Util.isNullDate(getSHI_AutomaticEstimatedPickupTime()))
      {
         innerMap.put("AUTOMATICESTIMATEDPICKUPDATE", DateFormat.getDateInstance().format(getSHI_AutomaticEstimatedPickupTime()));
         innerMap.put("AUTOMATICESTIMATEDPICKUPTIME", dt.format(getSHI_AutomaticEstimatedPickupTime()));
      }

      if (getSHI_AutomaticEstimatedDeliveryTime() != null && !Util.isNullDate(getSHI_AutomaticEstimatedDeliveryTime()))
      {
         innerMap.put("AUTOMATICESTIMATEDDELIVERYDATE", DateFormat.getDateInstance().format(getSHI_AutomaticEstimatedDeliveryTime()));
         innerMap.put("AUTOMATICESTIMATEDDELIVERYTIME", dt.format(getSHI_AutomaticEstimatedDeliveryTime()));
      }

      // The latest pickup time fills both the PICKUP and LATESTPICKUP date and time keys with the
      // same values.
      if (getSHI_LatestPickupTime() != null && !Util.isNullDate(getSHI_LatestPickupTime()))
      {
         innerMap.put("PICKUPDATE", DateFormat.getDateInstance().format(getSHI_LatestPickupTime()));
         innerMap.put("LATESTPICKUPDATE", DateFormat.getDateInstance().format(getSHI_LatestPickupTime()));
         innerMap.put("PICKUPTIME", dt.format(getSHI_LatestPickupTime()));
         innerMap.put("LATESTPICKUPTIME", dt.format(getSHI_LatestPickupTime()));
      }

      if (getSHI_EarliestDeliveryTime() != null && !Util.isNullDate(getSHI_EarliestDeliveryTime()))
      {
         innerMap.put("EARLIESTDELIVERYDATE", DateFormat.getDateInstance().format(getSHI_EarliestDeliveryTime()));
         innerMap.put("EARLIESTDELIVERYTIME", dt.format(getSHI_EarliestDeliveryTime()));
      }

      if (getSHI_LastDepartureScanTime() != null && !Util.isNullDate(getSHI_LastDepartureScanTime()))
      {
         innerMap.put("LASTSHIPMENTDEPARTURESCANDATE", DateFormat.getDateInstance().format(getSHI_LastDepartureScanTime()));
         innerMap.put("LASTSHIPMENTDEPARTURESCANTIME", dt.format(getSHI_LastDepartureScanTime()));
      }

      // The latest delivery time likewise fills both the DELIVERY and LATESTDELIVERY keys.
      if (getSHI_LatestDeliveryTime() != null && !Util.isNullDate(getSHI_LatestDeliveryTime()))
      {
         innerMap.put("DELIVERYDATE", DateFormat.getDateInstance().format(getSHI_LatestDeliveryTime()));
         innerMap.put("LATESTDELIVERYDATE", DateFormat.getDateInstance().format(getSHI_LatestDeliveryTime()));
         innerMap.put("DELIVERYTIME", dt.format(getSHI_LatestDeliveryTime()));
         innerMap.put("LATESTDELIVERYTIME", dt.format(getSHI_LatestDeliveryTime()));
      }

      if (getSHI_EstimatedDeliveryTime() != null && !Util.isNullDate(getSHI_EstimatedDeliveryTime()))
      {
         innerMap.put("ESTIMATEDDELIVERYDATE", DateFormat.getDateInstance().format(getSHI_EstimatedDeliveryTime()));
         innerMap.put("ESTIMATEDDELIVERYTIME", dt.format(getSHI_EstimatedDeliveryTime()));
      }

      // Index of this order as known to the container. 0 and 9999 are treated as no index and
      // leave ADDRESSINDEX out.
      int addressIndex = dataContainer.getAddressIndex(getSHI_OrderId());

      if (addressIndex != 0 && addressIndex != 9999)
         innerMap.put("ADDRESSINDEX", String.valueOf(addressIndex));

      // These string fields are written whatever their value, so an empty field appears as an
      // empty value rather than a missing key.
      innerMap.put("ROUTENAME", getSHI_RouteName());
      innerMap.put("DELEXTERNALID", getSHI_DEL_ExternalId());
      innerMap.put("CUSTOMER", getSHI_Customer());
      innerMap.put("CUSTOMERCODE", getSHI_CustomerCode());
      innerMap.put("CUSTOMERREFERENCE", getSHI_CustomerReference());
      innerMap.put("CUSTOMERREFERENCEPHONE", getSHI_CustomerReferencePhone());
      innerMap.put("CUSTOMERREFERENCEMOBILEPHONE", getSHI_CustomerReferenceMobilePhone());
      innerMap.put("CUSTOMERNUMBER", getSHI_CustomerNumber());
      innerMap.put("CUSTOMERPHONE1", getSHI_CustomerPhone1());
      innerMap.put("CUSTOMERPHONE2", getSHI_CustomerPhone2());
      innerMap.put("SERVICETYPE", getSHI_ServiceType());
      innerMap.put("SERVICETYPECODE", getSHI_ServiceTypeCode());
      innerMap.put("VEHICLETYPE", getSHI_VehicleType());
      innerMap.put("VEHICLETYPECODE", getSHI_VehicleTypeCode());
      innerMap.put("PRODUCTS", getSHI_Products());
      innerMap.put("FREIGHTBILL", getSHI_FreightBill());
      innerMap.put("PROJECTNUMBER", getSHI_ProjectNumber());
      innerMap.put("CUSTOMERPROJECT", getSHI_CustomerProject());
      innerMap.put("CUSTOMERPROJECTDESCR", getSHI_CustomerProjectDescr());
      innerMap.put("CUSTOMERPROJECTCODE", getSHI_CustomerProjectCode());
      innerMap.put("GOODSTYPE", getSHI_GoodsType());
      innerMap.put("SENDERREFERENCE", getSHI_SenderReference());
      innerMap.put("RECEIVERREFERENCE", getSHI_ReceiverReference());
      // TIMEMINUTES holds the decimal minutes, and TIMEHOURMINUTES the same value formatted by
      // Util.getTimeHourAndMinutesString.
      innerMap.put("TIMEMINUTES", Util.getDecimalString(getSHI_TimeMinutes()));
      innerMap.put("TIMEHOURMINUTES", Util.getTimeHourAndMinutesString(getSHI_TimeMinutes()));
      innerMap.put("DISTANCEKM", Util.getDecimalString(getSHI_DistanceKM()));
      // A null manual volume falls back to the calculated one. For example, a null volume and a
      // calculated 2.5 give 2.5, while a manual 0 stays 0.
      innerMap.put("VOLUME", Util.getDecimalString(getSHI_Volume() == null ? getSHI_CalculatedVolume() : getSHI_Volume()));
      innerMap.put("AREA", Util.getDecimalString(getSHI_Area() == null ? getSHI_CalculatedArea() : getSHI_Area()));
      innerMap.put("LOADMETER", Util.getDecimalString(getSHI_LoadMeter() == null ? getSHI_CalculatedLoadMeter() : getSHI_LoadMeter()));
      innerMap.put("WEIGHT", Util.getDecimalString(getSHI_Weight() == null ? getSHI_CalculatedWeight() : getSHI_Weight()));
      innerMap.put("EXTRADIMENSION1", Util.getDecimalString(getSHI_ExtraDimension1() == null ? getSHI_CalculatedExtraDimension1()
         : getSHI_ExtraDimension1()));
      innerMap.put("EXTRADIMENSION2", Util.getDecimalString(getSHI_ExtraDimension2() == null ? getSHI_CalculatedExtraDimension2()
         : getSHI_ExtraDimension2()));
      innerMap.put("EXTRADIMENSION3", Util.getDecimalString(getSHI_ExtraDimension3() == null ? getSHI_CalculatedExtraDimension3()
         : getSHI_ExtraDimension3()));
      innerMap.put("EXTRADIMENSION4", Util.getDecimalString(getSHI_ExtraDimension4() == null ? getSHI_CalculatedExtraDimension4()
         : getSHI_ExtraDimension4()));
      innerMap.put("EXTRADIMENSION5", Util.getDecimalString(getSHI_ExtraDimension5() == null ? getSHI_CalculatedExtraDimension5()
         : getSHI_ExtraDimension5()));
      innerMap.put("SCANNEDPACKAGES", "SCANNEDPACKAGES");
      // PACKAGESTOTAL counts every package in the list, including revoked and abandoned ones,
      // while PACKAGECOUNT counts only the listed packages.
      innerMap.put("PACKAGESTOTAL", Util.getIntegerString(getShipmentPackage().size()));
      // A manual count of 0 switches to the calculated count.
      innerMap.put("PACKAGES", Util.getIntegerString(getSHI_Packages() == 0 ? getSHI_CalculatedPackages() : getSHI_Packages()));
      innerMap.put("EXTERNALMESSAGE", getSHI_ExternalMessage());
      innerMap.put("EXTRAID1", getSHI_ExtraId1());
      innerMap.put("EXTRAID2", getSHI_ExtraId2());
      innerMap.put("EXTRAID3", getSHI_ExtraId3());
      innerMap.put("EXTRAID4", getSHI_ExtraId4());
      innerMap.put("EXTRAID5", getSHI_ExtraId5());
      innerMap.put("MESSAGE", getSHI_Message());
      innerMap.put("MESSAGEEXTRA", getSHI_MessageExtra());
      innerMap.put("SENDERINSTRUCTION", getSHI_SenderInstruction());
      innerMap.put("DRIVERMESSAGE", getSHI_DriverMessage());
      innerMap.put("TRAILERNAME", getSHI_TrailerName());
      innerMap.put("TRAILERNUMBER", getSHI_TrailerNumber());
      innerMap.put("TRAILERREGNR", getSHI_TrailerRegNr());
      innerMap.put("TRAILERSUPPLIER", getSHI_TrailerSupplier());

      // Address keys are written only when the address exists. The latitude and longitude toString
      // calls need non-null coordinates.
      if (getAddressFrom() != null)
      {
         innerMap.put("ADDRESSFROMLATITUDE", getAddressFrom().getADR_Latitude().toString());
         innerMap.put("ADDRESSFROMLONGITUDE", getAddressFrom().getADR_Longitude().toString());
         // The from string key holds the address's map string from toStringForGoogleMaps.
         innerMap.put("ADDRESSFROMSTRING", getAddressFrom().toStringForGoogleMaps());
         innerMap.put("ADDRESSFROM", getAddressFrom().getADR_AddrLine1());
         innerMap.put("ADDRESS2FROM", getAddressFrom().getADR_AddrLine2());
         innerMap.put("ADDRESS3FROM", getAddressFrom().getADR_AddrLine3());
         innerMap.put("COMPANYFROM", getAddressFrom().getADR_Company());
         innerMap.put("STREETFROM", getAddressFrom().getADR_Street());
         innerMap.put("STREETNOFROM", getAddressFrom().getADR_StreetNo());
         innerMap.put("ZIPCODEFROM", getAddressFrom().getADR_ZipCode());
         innerMap.put("CITYFROM", getAddressFrom().getADR_City());
         innerMap.put("FAXFROM", getAddressFrom().getADR_Fax());
         innerMap.put("ZONEFROM", getAddressFrom().getADR_Zone());
         innerMap.put("ENTRECODEFROM", getAddressFrom().getADR_EntreCode());
         innerMap.put("PHONEFROM", getAddressFrom().getADR_Phone());
         innerMap.put("DRIVERMESSAGEFROM", getAddressFrom().getADR_DriverMessage());
         innerMap.put("ADDRESSINFOFROM", getAddressFrom().getADR_Info());
         innerMap.put("COUNTRYFROM", getAddressFrom().getADR_Country());
         innerMap.put("STATEFROM", getAddressFrom().getADR_State());
      }

      if (getAddressTo() != null)
      {
         innerMap.put("ADDRESSTOLATITUDE", getAddressTo().getADR_Latitude().toString());
         innerMap.put("ADDRESSTOLONGITUDE", getAddressTo().getADR_Longitude().toString());
         innerMap.put("ADDRESSTOSTRING", getAddressTo().toStringForGoogleMaps());
         innerMap.put("ADDRESSTO", getAddressTo().getADR_AddrLine1());
         innerMap.put("ADDRESS2TO", getAddressTo().getADR_AddrLine2());
         innerMap.put("ADDRESS3TO", getAddressTo().getADR_AddrLine3());
         innerMap.put("COMPANYTO", getAddressTo().getADR_Company());
         innerMap.put("STREETTO", getAddressTo().getADR_Street());
         innerMap.put("STREETNOTO", getAddressTo().getADR_StreetNo());
         innerMap.put("ZIPCODETO", getAddressTo().getADR_ZipCode());
         innerMap.put("CITYTO", getAddressTo().getADR_City());
         innerMap.put("FAXTO", getAddressTo().getADR_Fax());
         innerMap.put("ZONETO", getAddressTo().getADR_Zone());
         innerMap.put("ENTRECODETO", getAddressTo().getADR_EntreCode());
         innerMap.put("PHONETO", getAddressTo().getADR_Phone());
         innerMap.put("DRIVERMESSAGETO", getAddressTo().getADR_DriverMessage());
         innerMap.put("ADDRESSINFOTO", getAddressTo().getADR_Info());
         innerMap.put("COUNTRYTO", getAddressTo().getADR_Country());
         innerMap.put("STATETO", getAddressTo().getADR_State());
      }

      // Delivery addresses add their own keys even when they share the instance with the main
      // address, so the values may repeat.
      if (getDeliveryAddressFrom() != null)
      {
         innerMap.put("DELIVERYADDRESSFROMCOMPANY", getDeliveryAddressFrom().getADR_Company());
         innerMap.put("DELIVERYADDRESSFROM", getDeliveryAddressFrom().getADR_AddrLine1());
         innerMap.put("DELIVERYADDRESS2FROM", getDeliveryAddressFrom().getADR_AddrLine2());
         innerMap.put("DELIVERYADDRESS3FROM", getDeliveryAddressFrom().getADR_AddrLine3());
         innerMap.put("DELIVERYSTREETFROM", getDeliveryAddressFrom().getADR_Street());
         innerMap.put("DELIVERYSTREETNOFROM", getDeliveryAddressFrom().getADR_StreetNo());
         innerMap.put("DELIVERYZIPCODEFROM", getDeliveryAddressFrom().getADR_ZipCode());
         innerMap.put("DELIVERYCITYFROM", getDeliveryAddressFrom().getADR_City());
         innerMap.put("DELIVERYFAXFROM", getDeliveryAddressFrom().getADR_Fax());
         innerMap.put("DELIVERYZONEFROM", getDeliveryAddressFrom().getADR_Zone());
         innerMap.put("DELIVERYENTRECODEFROM", getDeliveryAddressFrom().getADR_EntreCode());
         innerMap.put("DELIVERYPHONEFROM", getDeliveryAddressFrom().getADR_Phone());
         innerMap.put("DELIVERYDRIVERMESSAGEFROM", getDeliveryAddressFrom().getADR_DriverMessage());
         innerMap.put("DELIVERYADDRESSINFOFROM", getDeliveryAddressFrom().getADR_Info());
         innerMap.put("DELIVERYADDRESSCOUNTRYFROM", getDeliveryAddressFrom().getADR_Country());
         innerMap.put("DELIVERYADDRESSSTATEFROM", getDeliveryAddressFrom().getADR_State());
      }

      if (getDeliveryAddressTo() != null)
      {
         innerMap.put("DELIVERYADDRESSTOCOMPANY", getDeliveryAddressTo().getADR_Company());
         innerMap.put("DELIVERYADDRESSTO", getDeliveryAddressTo().getADR_AddrLine1());
         innerMap.put("DELIVERYADDRESS2TO", getDeliveryAddressTo().getADR_AddrLine2());
         innerMap.put("DELIVERYADDRESS3TO", getDeliveryAddressTo().getADR_AddrLine3());
         innerMap.put("DELIVERYSTREETTO", getDeliveryAddressTo().getADR_Street());
         innerMap.put("DELIVERYSTREETNOTO", getDeliveryAddressTo().getADR_StreetNo());
         innerMap.put("DELIVERYZIPCODETO", getDeliveryAddressTo().getADR_ZipCode());
         innerMap.put("DELIVERYCITYTO", getDeliveryAddressTo().getADR_City());
         innerMap.put("DELIVERYFAXTO", getDeliveryAddressTo().getADR_Fax());
         innerMap.put("DELIVERYZONETO", getDeliveryAddressTo().getADR_Zone());
         innerMap.put("DELIVERYENTRECODETO", getDeliveryAddressTo().getADR_EntreCode());
         innerMap.put("DELIVERYPHONETO", getDeliveryAddressTo().getADR_Phone());
         innerMap.put("DELIVERYDRIVERMESSAGETO", getDeliveryAddressTo().getADR_DriverMessage());
         innerMap.put("DELIVERYADDRESSINFOTO", getDeliveryAddressTo().getADR_Info());
         innerMap.put("DELIVERYADDRESSCOUNTRYTO", getDeliveryAddressTo().getADR_Country());
         innerMap.put("DELIVERYADDRESSSTATETO", getDeliveryAddressTo().getADR_State());
      }

      innerMap.put("EXTERNALID", getSHI_ExternalId());
      innerMap.put("ORDERID", getSHI_OrderId());
      innerMap.put("ORDERGUID", getSHI_OrderGuid());
      innerMap.put("ORDERPRICE", getSHI_OrderPrice());
      innerMap.put("ORDERRECEIVER", getSHI_OrderReceiver());
      innerMap.put("DELIVERYOPTIONS", getSHI_DeliveryOptions());
      innerMap.put("DELIVERYOPTIONNAMES", getSHI_DeliveryOptionNames());
      innerMap.put("SHIPMENTID", getSHI_ShipmentId());
      // SHIPMENTTYPE is the enum constant name, such as LineHaul, from getShipmentType, which
      // computes and caches the type on first use.
      innerMap.put("SHIPMENTTYPE", getShipmentType().toString());
      // isScanned reports no scan when the cached current status is null.
      innerMap.put("SCANNED", isScanned() ? "YES" : "NO");

      // The counts use the same filters as the loops above. Because dataContainer was set at the
      // start, the rejection checks see the container passed in.
      innerMap.put("ADDSERVICECOUNT", String.valueOf(getAddServiceCount()));
      innerMap.put("PACKAGECOUNT", String.valueOf(getPackageCount()));
      innerMap.put("DAMAGECOUNT", String.valueOf(getDamageCount()));
      innerMap.put("PRICEITEMCOUNT", String.valueOf(getPriceItemCount()));
      innerMap.put("PODCOUNT", String.valueOf(getPODCount()));
      innerMap.put("ATTATCHMENTCOUNT", String.valueOf(getAttatchmentCount()));
      innerMap.put("CONTAINERITEMCOUNT", String.valueOf(getContainerItemCount()));
      innerMap.put("LOOSEITEMCOUNT", String.valueOf(getLooseItemCount()));
      innerMap.put("LOCKCOUNT", String.valueOf(getLockCount()));
      innerMap.put("ALLOWDELIVERYNOTHOME", "");

      return ret;
   }

	/**
	 * Cached by clearCache and null before it runs.
	 */
	public ShipmentStatus getNextStatus()
	{
		return _nextStatus;
	}

	private String getString(String value)
	{
		// Needs a non-null value. After CRLF pairs are removed, an empty result is replaced by
		// "-".
		String returnValue = value.replace("\r\n", "");
		if (returnValue.equals(""))
		{
			returnValue = "-".intern();
		}
		return returnValue;
	}

	private int getSAS_ShortId()
	{
		return _SAS_ShortId;
	}

	/**
	 * The order values below are only filled by setCurrentStatusOrder, which getAddressIndex
	 * calls.
	 */
	public int getPickUpStatusOrder()
	{
		return _pickUpStatusOrder;
	}

	public int getDeliveryStatusOrder()
	{
		return _deliveryStatusOrder;
	}
	
	public int getCurrentStatusOrder()
	{
		return _currentStatusOrder;
	}
	
	public int getArrivedStatusOrder()
	{
		return _arrivedStatusOrder;
	}
	
	/**
	 * 
	 * @return the from address index if the current status is before the pickup status, otherwise the to address index
	 */
	public Integer getAddressIndex()
	{
		// Orders are recomputed first, then compared. For example, a current order of 2 and a
		// pickup order of 3 return the from index, while orders 3 and 3 return the to index.
		setCurrentStatusOrder();
		// With no pickup status both orders may stay 0, and 0 < 0 is false, so the to index is
		// returned.
		if (getCurrentStatusOrder() < getPickUpStatusOrder())
		{
			return _SHI_AddressIndexFrom;
		}
		else
		{
			return _SHI_AddressIndexTo;
		}
	}

	/*
	 * Checks current status from the shipmentStatus-list.
	 * Also sets the current, arrived, delivery- and pickup-orders
	 */
	public void setCurrentStatusOrder()
	{
		// The last status in list order wins for each flag when several carry it. Nothing is reset
		// first, so values from an earlier call remain when no status matches.
		for (ShipmentStatus status : _shipmentStatus)
		{
			if (status.getSHS_Id() == getSHI_SHS_Id())
			{
				_currentStatusOrder = status.getSHS_Order();
			}
			
			if (status.getSHS_Pickup())
				_pickUpStatusOrder = status.getSHS_Order();

			if (status.getSHS_Delivery())
				_deliveryStatusOrder = status.getSHS_Order();
		
			if (status.getSHS_Arrived())
				_arrivedStatusOrder = status.getSHS_Order();
		}
	}

	/**
	 * Unboxes the Integer field, so serializeV2 gets an int.
	 */
	private int getSHI_AddressIndexFrom()
	{
		return _SHI_AddressIndexFrom;
	}

	public int getSHI_AddressIndexTo()
	{
		return _SHI_AddressIndexTo;
	}

	private int getSHI_ADR_Id_DeliveryFrom()
	{
		return _SHI_ADR_Id_DeliveryFrom;
	}

	private int getSHI_ADR_Id_DeliveryTo()
	{
		return _SHI_ADR_Id_DeliveryTo;
	}

	private int getSHI_ADR_Id_From()
	{
		return _SHI_ADR_Id_From;
	}

	private int getSHI_ADR_Id_To()
	{
		return _SHI_ADR_Id_To;
	}

	private int getSHI_TFR_Id()
	{
		return _SHI_TFR_Id;
	}

	public BigDecimal getSHI_Area()
	{
		// The pending-change key is a CET_ChangeElementType ordinal, not a PropertyNumber ordinal,
		// so the two enums are matched separately.
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_Area.ordinal(), _SHI_Area);
	}

	public BigDecimal getSHI_CalculatedArea()
	{
		return _SHI_CalculatedArea;
	}

	private String getSHI_ConsignmentExternalId()
	{
		return _SHI_ConsignmentExternalId;
	}

	public String getSHI_Customer()
	{
		return _SHI_Customer;
	}

	public String getSHI_CustomerCode()
	{
		return _SHI_CustomerCode;
	}

	private String getSHI_CustomerId()
	{
		return _SHI_CustomerId;
	}

	private String getSHI_CustomerPhone1()
	{
		return _SHI_CustomerPhone1;
	}

	private String getSHI_CustomerPhone2()
	{
		return _SHI_CustomerPhone2;
	}

	/**
	 * Customer project overlays a pending change. serializeV2 sends the raw _SHI_CustomerProject
	 * instead.
	 */
	public String getSHI_CustomerProject()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerProject.ordinal(), _SHI_CustomerProject);
	}

	private String getSHI_CustomerProjectDescr()
	{
		return _SHI_CustomerProjectDescr;
	}

	private String getSHI_CustomerProjectCode()
	{
		return _SHI_CustomerProjectCode;
	}

	public String getSHI_CustomerReference()
	{
		return _SHI_CustomerReference;
	}

	public String getSHI_CustomerReferencePhone()
	{
		return _SHI_CustomerReferencePhone;
	}

	public String getSHI_CustomerReferenceMobilePhone()
	{
		return _SHI_CustomerReferenceMobilePhone;
	}

	public String getSHI_CustomerNumber()
	{
		return _SHI_CustomerNumber;
	}

	public BigDecimal getSHI_DistanceKM()
	{
		// A pending value is converted by Util.getBigDecimal. If that throws, the stored distance
		// is returned.
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_DistanceKM.ordinal(), _SHI_DistanceKM);
	}

	public String getSHI_DriverMessage()
	{
		// Returns the pending value's toString when one exists for SHI_DriverMessage, and the
		// stored message otherwise.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_DriverMessage.ordinal(), _SHI_DriverMessage);
	}

	private Date getSHI_EarliestDeliveryTime()
	{
		return _SHI_EarliestDeliveryTime;
	}

	public Date getSHI_EarliestPickupTime()
	{
		return _SHI_EarliestPickupTime;
	}

	public Date getSHI_EstimatedPickupTime()
	{
		return _SHI_EstimatedPickupTime;
	}

    public Date getSHI_AutomaticEstimatedPickupTime()
    {
        return _SHI_AutomaticEstimatedPickupTime;
    }

    public Date getSHI_AutomaticEstimatedDeliveryTime()
    {
        return _SHI_AutomaticEstimatedDeliveryTime;
    }

	private Date getSHI_EstimatedDeliveryTime()
	{
		// Private, but still used for the ESTIMATEDDELIVERY template keys and for serializeV2.
		return _SHI_EstimatedDeliveryTime;
	}

	public Date getSHI_LastDepartureScanTime()
	{
		return _SHI_LastDepartureScanTime;
	}

	/**
	 * Read by isTimeAfterLatestDeliveryTime when both latest-delivery TTY ids are known.
	 */
	public Date getSHI_LatestDeliveryDateTime()
	{
		return _SHI_LatestDeliveryDateTime;
	}

	/**
	 * -1 until received. Otherwise it is compared with TTY_TimeType ordinals.
	 */
	public int getSHI_LatestDeliveryDateTTY_Id()
	{
		return _SHI_LatestDeliveryDateTTY_Id;
	}

	public int getSHI_LatestDeliveryTimeTTY_Id()
	{
		return _SHI_LatestDeliveryTimeTTY_Id;
	}

	public Date getSHI_EarliestDeliveryDateTime()
	{
		return _SHI_EarliestDeliveryDateTime;
	}

	public int getSHI_EarliestDeliveryDateTTY_Id()
	{
		return _SHI_EarliestDeliveryDateTTY_Id;
	}
	
	public int getSHI_EarliestDeliveryTimeTTY_Id()
	{
		return _SHI_EarliestDeliveryTimeTTY_Id;
	}

	public Date getSHI_LatestPickUpDateTime()
	{
		return _SHI_LatestPickUpDateTime;
	}

	public int getSHI_LatestPickUpDateTTY_Id()
	{
		return _SHI_LatestPickUpDateTTY_Id;
	}

	public int getSHI_LatestPickUpTimeTTY_Id()
	{
		return _SHI_LatestPickUpTimeTTY_Id;
	}

	public Date getSHI_EarliestPickUpDateTime()
	{
		return _SHI_EarliestPickUpDateTime;
	}

	public int getSHI_EarliestPickUpDateTTY_Id()
	{
		return _SHI_EarliestPickUpDateTTY_Id;
	}

	public int getSHI_EarliestPickUpTimeTTY_Id()
	{
		return _SHI_EarliestPickUpTimeTTY_Id;
	}

	private String getSHI_RouteName()
	{
		return _SHI_RouteName;
	}

	private String getSHI_DEL_ExternalId()
	{
		return _SHI_DEL_ExternalId;
	}

	private String getSHI_TimeFailureComment()
	{
		return _SHI_TimeFailureComment;
	}

	public int getSHI_PLI_Id()
	{
		return _SHI_PLI_Id;
	}

	public int getSHI_PLI_Id_Parent()
	{
		return _SHI_PLI_Id_Parent;
	}

	public String getSHI_ExternalId()
	{
		return _SHI_ExternalId;
	}

	public String getSHI_ExternalMessage()
	{
		// External message overlays pending changes. EXTERNALMESSAGE and its condition read this
		// overlaid value.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExternalMessage.ordinal(),
				_SHI_ExternalMessage);
	}

	public String getSHI_ExtraId1()
	{
		// Each extra id has its own CET_ChangeElementType key, so a pending change to ExtraId1
		// does not affect ExtraId2.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId1.ordinal(), _SHI_ExtraId1);
	}

	public String getSHI_ExtraId2()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId2.ordinal(), _SHI_ExtraId2);
	}

	public String getSHI_ExtraId3()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId3.ordinal(), _SHI_ExtraId3);
	}

	public String getSHI_ExtraId4()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId4.ordinal(), _SHI_ExtraId4);
	}

	public String getSHI_ExtraId5()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId5.ordinal(), _SHI_ExtraId5);
	}

	public BigDecimal getSHI_ExtraDimension1()
	{
		// Each extra dimension overlays its own pending value. A null result makes callers fall
		// back to the calculated dimension.
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension1.ordinal(),
				_SHI_ExtraDimension1);
	}

	public BigDecimal getSHI_ExtraDimension2()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension2.ordinal(),
				_SHI_ExtraDimension2);
	}

	public BigDecimal getSHI_ExtraDimension3()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension3.ordinal(),
				_SHI_ExtraDimension3);
	}

	public BigDecimal getSHI_ExtraDimension4()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension4.ordinal(),
				_SHI_ExtraDimension4);
	}

	public BigDecimal getSHI_ExtraDimension5()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension5.ordinal(),
				_SHI_ExtraDimension5);
	}

	private BigDecimal getSHI_CalculatedExtraDimension1()
	{
		// Calculated dimensions are never overlaid with pending changes. They are only the
		// fallback for a null manual value.
		return _SHI_CalculatedExtraDimension1;
	}

	private BigDecimal getSHI_CalculatedExtraDimension2()
	{
		return _SHI_CalculatedExtraDimension2;
	}

	private BigDecimal getSHI_CalculatedExtraDimension3()
	{
		return _SHI_CalculatedExtraDimension3;
	}

	private BigDecimal getSHI_CalculatedExtraDimension4()
	{
		return _SHI_CalculatedExtraDimension4;
	}

	private BigDecimal getSHI_CalculatedExtraDimension5()
	{
		return _SHI_CalculatedExtraDimension5;
	}

	public String getSHI_FreightBill()
	{
		// Display value, which may be pending. Use getSHI_FreightBillOrg for the stored value.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill.ordinal(), _SHI_FreightBill);
	}

	/**
	 * Returns the stored freight bill and ignores any pending change.
	 */
	public String getSHI_FreightBillOrg()
	{
		return _SHI_FreightBill;
	}

	private BigDecimal getSHI_FuelUsageEnd()
	{
		return _SHI_FuelUsageEnd;
	}

	private BigDecimal getSHI_FuelUsageStart()
	{
		return _SHI_FuelUsageStart;
	}

	public String getSHI_GoodsType()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_GoodsType.ordinal(), _SHI_GoodsType);
	}
	
	public int getSHI_Id()
	{
		// The shipment id lives in the base-class _XXX_Id. The pending-value lookup and
		// calculateShipmentFilterType compare against it.
		return _XXX_Id;
	}

	public Date getSHI_LatestDeliveryTime()
	{
		return _SHI_LatestDeliveryTime;
	}

	public Date getSHI_LatestPickupTime()
	{
		return _SHI_LatestPickupTime;
	}

	public BigDecimal getSHI_LoadMeter()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_LoadMeter.ordinal(), _SHI_LoadMeter);
	}

	public BigDecimal getSHI_CalculatedLoadMeter()
	{
		return _SHI_CalculatedLoadMeter;
	}

	public String getSHI_Message()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_Message.ordinal(), _SHI_Message);
	}

	private String getSHI_MessageExtra()
	{
		return _SHI_MessageExtra;
	}

	private BigDecimal getSHI_OdometerEnd()
	{
		return _SHI_OdometerEnd;
	}

	private BigDecimal getSHI_OdometerStart()
	{
		return _SHI_OdometerStart;
	}


	private int getSHI_Order()
	{
		return _SHI_Order;
	}

	public Date getSHI_OrderDate()
	{
		return _SHI_OrderDate;
	}

	public String getSHI_OrderId()
	{
		return _SHI_OrderId;
	}

	public String getSHI_OrderGuid()
	{
		return _SHI_OrderGuid;
	}

	private String getSHI_OrderPrice()
	{
		return _SHI_OrderPrice;
	}

	private String getSHI_OrderReceiver()
	{
		return _SHI_OrderReceiver;
	}

	private String getSHI_DeliveryOptions()
	{
		return _SHI_DeliveryOptions;
	}

	private String getSHI_DeliveryOptionNames()
	{
		return _SHI_DeliveryOptionNames;
	}

	public int getSHI_Packages()
	{
		// A pending SHI_Packages value is read through Util.getInteger. A value that fails to
		// convert leaves the stored count in place.
		return getIntChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_Packages.ordinal(), _SHI_Packages);
	}

	/**
	 * Stored package count without the pending-value overlay.
	 */
	public int getSHI_PackagesOrg()
	{
		return _SHI_Packages;
	}

	private int getSHI_CalculatedPackages()
	{
		return _SHI_CalculatedPackages;
	}

	public String getSHI_Products()
	{
		return _SHI_Products;
	}

	private String getSHI_ProjectCode()
	{
		return _SHI_ProjectCode;
	}

	public String getSHI_ProjectNumber()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber.ordinal(), _SHI_ProjectNumber);
	}

	public String getSHI_ReceiverReference()
	{
		// Receiver reference overlays pending changes, while getSHI_ReceiverReferenceOrg and
		// serializeV2 use the raw field.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_ReceiverReference.ordinal(),
				_SHI_ReceiverReference);
	}

	public String getSHI_ReceiverReferenceOrg()
	{
		return _SHI_ReceiverReference;
	}

	private int getSHI_RES_Id()
	{
		return _SHI_RES_Id;
	}

	private int getSHI_RES_OFF_Id()
	{
		return _SHI_RES_OFF_Id;
	}

	public String getSHI_SenderInstruction()
	{
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderInstruction.ordinal(),
				_SHI_SenderInstruction);
	}

	public String getSHI_SenderReference()
	{
		// Sender reference follows the same split between display getter and stored value.
		return getStringChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderReference.ordinal(),
				_SHI_SenderReference);
	}

	public String getSHI_SenderReferenceOrg()
	{
		return _SHI_SenderReference;
	}

	private String getSHI_ServiceType()
	{
		return _SHI_ServiceType;
	}

	public String getSHI_ServiceTypeCode()
	{
		return _SHI_ServiceTypeCode;
	}

	public int getSHI_SHI_Id_Consignment()
	{
		return _SHI_SHI_Id_Consignment;
	}

	public Date getSHI_ShipmentDate()
	{
		return _SHI_ShipmentDate;
	}

	private String getSHI_ShipmentId()
	{
		return _SHI_ShipmentId;
	}

	private int getSHI_SHS_Id()
	{
		return _SHI_SHS_Id;
	}

	private int getSHI_SMT_Id()
	{
		return _SHI_SMT_Id;
	}
	
	public BigDecimal getSHI_TimeMinutes()
	{
		// Time in minutes, possibly pending. It feeds TIMEMINUTES, TIMEHOURMINUTES and both
		// matching conditions.
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeMinutes.ordinal(), _SHI_TimeMinutes);
	}

	private String getSHI_VehicleType()
	{
		return _SHI_VehicleType;
	}

	public String getSHI_VehicleTypeCode()
	{
		return _SHI_VehicleTypeCode;
	}

	private int getSHI_VHC_Id()
	{
		return _SHI_VHC_Id;
	}

	private int getSHI_VHC_OFF_Id()
	{
		return _SHI_VHC_OFF_Id;
	}

	public BigDecimal getSHI_Volume()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_Volume.ordinal(), _SHI_Volume);
	}

	public BigDecimal getSHI_Weight()
	{
		return getBigDecimalChangedUnhandledValue(ShipmentChangeValue.CET_ChangeElementType.SHI_Weight.ordinal(), _SHI_Weight);
	}

	/**
	 * A pending value that Util.getBigDecimal cannot convert is dropped, and the stored field is
	 * returned.
	 */
	private BigDecimal getBigDecimalChangedUnhandledValue(int field, BigDecimal original)
	{
		// The field key is the ordinal of a CET_ChangeElementType constant, so reordering
		// those constants changes which pending change each getter reads. A pending display value
		// takes precedence over the synced field.
		Object oValue = getUnhandledShipmentChangesDisplayValues(field);
		if (oValue != null)
		{
			try
			{
				return Util.getBigDecimal(oValue);
			}
			catch (Exception e)
			{
				// keep the original value
			}
		}
		return original;
	}

	/**
	 * Integer twin of the BigDecimal lookup, used only by getSHI_Packages. A failed conversion
	 * returns the original value.
	 */
	private int getIntChangedUnhandledValue(int field, int original)
	{
		Object oValue = getUnhandledShipmentChangesDisplayValues(field);
		if (oValue != null)
		{
			try
			{
				return Util.getInteger(oValue);
			}
			catch (Exception e)
			{
				// keep the original value
			}
		}
		return original;
	}

    /**
     * cet_id is a CET_ChangeElementType ordinal. The pending object's toString replaces
     * backupString, and backupString is returned unchanged when nothing is pending.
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
    private Object getUnhandledShipmentChangesDisplayValues(int cet_id) {
        // Returns null unless a container is set and its ShowChangedValueDirectlyInApp setting is
        // true, which defaults to false.
        if (dataContainer != null && Setting.getBoolean("ShowChangedValueDirectlyInApp", dataContainer.getSettings(), false)) {
            // Scans every shipment change in the container, not this shipment's own list, and
            // keeps only unhandled ones whose SCH_SHI_Id equals this shipment's id.
            for (ShipmentChange shipmentChange : dataContainer.getShipmentChanges()) {
                if (shipmentChange.getSCH_SHI_Id() == this.getSHI_Id() && !shipmentChange.getSCH_Handled()) {
                    for (ShipmentChangeValue shipmentChangeValue : shipmentChange.getShipmentChangeValues()) {
                        // The first matching value in list order wins. With two pending changes to
                        // the same field, the earlier one in the container list is shown.
                        if (shipmentChangeValue.getSCV_CET_Id() == cet_id) {
                            return shipmentChangeValue.getSCV_Value();
                        }
                    }
                }
            }
        }

        return null;
    }
    /**
     * Calculated volume and weight are public because callers need them directly. The other
     * calculated values have private getters.
     */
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
     * Returns a new list holding the same non-revoked article objects, not copies, sorted by name.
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
                // String.compareTo is case-sensitive, so "Zinc" sorts before "apple". Every name
                // must be non-null for the sort.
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
     * Counts active damages available on mobile with a positive type id. Unlike getDamageCount, it
     * ignores rejection and requires DDT_Id above 0.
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
     * Resolves the type, event and reason of each active damage with a positive type id, attaches
     * them to the damage objects, and returns one DamageData per such damage.
     */
    public ArrayList<DamageData> getShipmentDamageDatas(DataContainer dataContainer) {
        ArrayList<DamageData> damageDatas = new ArrayList<>();
        for (ShipmentDamage shipmentDamage : _shipmentDamage) {
            if (shipmentDamage.getSDA_Active() && shipmentDamage.getSDA_DDT_Id() > 0) {
                // The first type with a matching id wins. If none matches, the damage keeps
                // whatever type it had.
                for (DefaultDamageType damageType : dataContainer.getDefaultDamageTypes()) {
                    if (damageType.getDDT_Id() == shipmentDamage.getSDA_DDT_Id()) {
                        shipmentDamage.setDamageType(damageType);
                        break;
                    }
                }
                // The event is resolved only when the DAM_DAE_IdPermission setting allows it,
                // which defaults to true. The reason check below works the same way.
                if (shipmentDamage.getSDA_DAE_Id() > 0 && Setting.getBoolean("DAM_DAE_IdPermission", dataContainer.getSettings(), true)) {
                    for (DamageEvent damageEvent : dataContainer.getDamageEvents()) {
                        if (damageEvent.getDAE_Id() == shipmentDamage.getSDA_DAE_Id()) {
                            shipmentDamage.setDamageEvent(damageEvent);
                            break;
                        }
                    }
                }
                if (shipmentDamage.getSDA_DAR_Id() > 0 && Setting.getBoolean("DAM_DAR_IdPermission", dataContainer.getSettings(), true)) {
                    for (DamageReason damageReason : dataContainer.getDamageReasons()) {
                        if (damageReason.getDAR_Id() == shipmentDamage.getSDA_DAR_Id()) {
                            shipmentDamage.setDamageReason(damageReason);
                            break;
                        }
                    }
                }
                // Names come from the damage after resolution, so a skipped lookup leaves whatever
                // name the damage reports by itself.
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
    /**
     * The live scan list, not a copy. Callers add scans here for isScanned to see.
     */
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
    public ShipmentType getShipmentType() {
        // Computed once and then cached. A null address gives PointToPoint, hubs on both ends give
        // LineHaul, a hub only at the from address gives Delivery, and a hub only at the to
        // address gives Pickup.
        if (_shipmentType == null) {
            if (_addressFrom == null || _addressTo == null) {
                _shipmentType = ShipmentType.PointToPoint;
            } else if (_addressFrom.getADR_HUB_Id() == 0 && _addressTo.getADR_HUB_Id() == 0) {
                // Neither address is a hub, so the shipment runs directly from sender to receiver.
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
    public List<Shipment> getThisShipmentAndItsConsignmentShipment(ObjectList<Shipment> shipmentObjectList) {
        // This shipment comes first, followed by each listed shipment whose consignment external
        // id is non-empty and equals this one's _SHI_ExternalId.
        List<Shipment> shipments = new ArrayList<>();
        shipments.add(this);
        for (Shipment s : shipmentObjectList) {
            // An empty consignment id never matches, so shipments without a consignment are not
            // collected even when this external id is empty.
            if (!s.getSHI_ConsignmentExternalId().equals("") && s.getSHI_ConsignmentExternalId().equals(_SHI_ExternalId)) {
                shipments.add(s);
            }
        }

        return shipments;
    }
    public List<ShipmentPackage> getThisShipmentAndItsConsignmentShipmentPackages(ObjectList<Shipment> shipmentObjectList) {
        List<ShipmentPackage> shipmentPackages = new ArrayList<>();
        // Packages of this shipment come first, then those of each consignment member in list
        // order.
        List<Shipment> shipments = getThisShipmentAndItsConsignmentShipment(shipmentObjectList);
        for (Shipment shipment : shipments) {
            for (ShipmentPackage shipmentPackage : shipment.getShipmentPackage()) {
                shipmentPackages.add(shipmentPackage);
            }
        }
        return shipmentPackages;
    }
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
        // True for a revoked shipment whose revoke has not yet been confirmed.
        return isSAS_Revoked() && !isSAS_RevokedConfirmed();
    }
    public boolean isNewShipment() {
        // Needs a non-null current status. It is true only when the shipment is not revoked and
        // the status has none of the accepted, pickup, delivery, completed or rejected flags.
        return !this.isSAS_Revoked() && !this.getCurrentStatus().getSHS_Accepted() && !this.getCurrentStatus().getSHS_Pickup() && !this.getCurrentStatus().getSHS_Delivery() && !this.getCurrentStatus().getSHS_Completed() && !this.getCurrentStatus().getSHS_Rejected();
    }
    public boolean isNewIncomingShipment() {
        return _newIncomingShipment;
    }
    public boolean isOld(Date date) {
        // The shipment date is used unless it is the null date, in which case the order date is.
        // Only whole days count, so a shipment dated on the same day as date is not old.
        if (!Util.isNullDate(_SHI_ShipmentDate)) {
            if (!Util.getDatePart(_SHI_ShipmentDate).before(Util.getDatePart(date))) {
                // For example, a shipment date of the 9th against the 10th is before and gives
                // true, while the 10th against the 10th gives false.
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
    public boolean getSHI_CustomerForceDelayReasonOnDelay() {
        // The stored flag counts only for Delivery and PointToPoint shipments. getShipmentType may
        // compute and cache the type here.
        return _SHI_CustomerForceDelayReasonOnDelay && (this.getShipmentType() == ShipmentType.Delivery || this.getShipmentType() == ShipmentType.PointToPoint);
    }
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
    public boolean isTimeAfterLatestDeliveryTime() {
        // The current time comes from the default-zone Calendar, compared with the stored dates as
        // instants.
        Date now = Calendar.getInstance().getTime();
        // Both TTY ids must be known (not -1) for the type-based rules. Otherwise only
        // _SHI_LatestDeliveryTime is used.
        if (_SHI_LatestDeliveryDateTTY_Id != -1 && _SHI_LatestDeliveryTimeTTY_Id != -1) {
            if (_SHI_LatestDeliveryTimeTTY_Id == TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id == TTY_TimeType.Fallback.ordinal()) {
                // Both types are Fallback (ordinal 0), so the deadline is treated as not set and
                // the shipment is never late.
                return false;
            } else if (_SHI_LatestDeliveryTimeTTY_Id != TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id != TTY_TimeType.Fallback.ordinal()) {
                // Both types are real, so the full timestamp is compared. For example, a deadline
                // at 10:00 today is passed at 10:01.
                return now.after(_SHI_LatestDeliveryDateTime);
            } else if (_SHI_LatestDeliveryTimeTTY_Id == TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id != TTY_TimeType.Fallback.ordinal()) {
                // Only the date is real, so whole days are compared. A deadline today at 10:00 is
                // not passed at 15:00 today, but is passed tomorrow.
                return Util.getDatePart(now).after(Util.getDatePart(_SHI_LatestDeliveryDateTime));
            } else {
                // Only the time is real. This branch repeats its own condition and then compares
                // full timestamps.
                return _SHI_LatestDeliveryTimeTTY_Id != TTY_TimeType.Fallback.ordinal() && _SHI_LatestDeliveryDateTTY_Id == TTY_TimeType.Fallback.ordinal() && now.after(_SHI_LatestDeliveryDateTime);
            }
        } else {
            // Without TTY ids, a missing or null-date latest delivery time means not late.
            return _SHI_LatestDeliveryTime != null && !Util.isNullDate(_SHI_LatestDeliveryTime) && now.after(_SHI_LatestDeliveryTime);
        }
    }
    public boolean getSHI_RequireAddressUpdate() {
        return _SHI_RequireAddressUpdate;
    }

    public void serializeV2(BinarySerializer srPortal, boolean SerializeBinary, boolean EncryptedConnection, SerializeMethod lStyle)
    {
        // Everything is first written into a local serializer, and only passed to srPortal at the
        // end if at least one item was written.
        BinarySerializer sr = new BinarySerializer();                                                  // Table data item

        this.serializeV2StartTable(sr);                                                                // Start of table marker

        this.serializeV2BasicTableData(sr, SerializeBinary);                                           // Basic data for table

        Boolean shmnChanged = false;
        // On a ToServer run, any changed POD re-registers SHI_ExternalId. That makes hasChanges
        // true, so the scalar block and the external id go along with the POD data.
        if (lStyle == SerializeMethod.ToServer && _shipmentPod.size() > 0) {
            for(ShipmentPod shpd:_shipmentPod)
                shmnChanged |= shpd.hasChanges(lStyle, SerializeBinary);
            if(shmnChanged)
                this.registerChange(PropertyNumber.SHI_ExternalId.ordinal(), this._SHI_ExternalId);
        }

        // The scalar block is written only when hasChanges reports changes. Each call passes the
        // property number, the value and the field's default (0, "", false or ZERO).
        if (this.hasChanges(lStyle, SerializeBinary)) {                                                 // Check if there are changes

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
            // Both address indexes pass 1 where the other integers pass 0.
            this.serializeV2Data(sr, PropertyNumber.SHI_AddressIndexFrom.ordinal(), this.getSHI_AddressIndexFrom(), 1, SerializeBinary);                      // SHI_AddressIndexFrom Integer
            this.serializeV2Data(sr, PropertyNumber.SHI_AddressIndexTo.ordinal(), this.getSHI_AddressIndexTo(), 1, SerializeBinary);                      // SHI_AddressIndexTo Integer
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
            // The route name goes under SHI_ROU_Name, matching the number deserializeV2 reads it
            // from.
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
            // Fields with pending-change getters are written from the raw field, so a value shown
            // only because of a pending change is not sent as stored data.
            this.serializeV2Data(sr, PropertyNumber.SHI_FreightBill.ordinal(), this._SHI_FreightBill, "", SerializeBinary);                    // SHI_FreightBill String
            this.serializeV2Data(sr, PropertyNumber.SHI_ProjectNumber.ordinal(), this._SHI_ProjectNumber, "", SerializeBinary);                    // SHI_ProjectNumber String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProject.ordinal(), this._SHI_CustomerProject, "", SerializeBinary);                    // SHI_CustomerProject String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProjectDescr.ordinal(), this.getSHI_CustomerProjectDescr(), "", SerializeBinary);                    // SHI_CustomerProjectDescr String
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerProjectCode.ordinal(), this.getSHI_CustomerProjectCode(), "", SerializeBinary);                    // SHI_CustomerProjectCode String
            this.serializeV2Data(sr, PropertyNumber.SHI_GoodsType.ordinal(), this._SHI_GoodsType, "", SerializeBinary);                    // SHI_GoodsType String
            this.serializeV2Data(sr, PropertyNumber.SHI_SenderReference.ordinal(), this._SHI_SenderReference, "", SerializeBinary);                    // SHI_SenderReference String
            this.serializeV2Data(sr, PropertyNumber.SHI_ReceiverReference.ordinal(), this._SHI_ReceiverReference, "", SerializeBinary);                    // SHI_ReceiverReference String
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
            // The package count is also sent raw, and the calculated count follows under its own
            // number.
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
            // These two calls use the filtered getters, so a force flag is sent as false for
            // Pickup and LineHaul shipments even when the stored flag is true.
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerForceDamageOnDelay.ordinal(), this.getSHI_CustomerForceDamageOnDelay(), false, SerializeBinary);                      // SHI_CustomerForceDamageOnDelay Boolean
            this.serializeV2Data(sr, PropertyNumber.SHI_CustomerForceDelayReasonOnDelay.ordinal(), this.getSHI_CustomerForceDelayReasonOnDelay(), false, SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_VHC_Id_Trailer.ordinal(), this.getSHI_VHC_Id_Trailer(), 0, SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerName.ordinal(), this.getSHI_TrailerName(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerNumber.ordinal(), this.getSHI_TrailerNumber(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerRegNr.ordinal(), this.getSHI_TrailerRegNr(), "", SerializeBinary);
            this.serializeV2Data(sr, PropertyNumber.SHI_TrailerSupplier.ordinal(), this.getSHI_TrailerSupplier(), "", SerializeBinary);
        }


        // Addresses are written after the scalar block whether or not it was written, each
        // deciding for itself what to send for lStyle.
        if (_addressFrom != null) {
            _addressFrom.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize From Address
        }

        if (_addressTo != null) {
            _addressTo.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize To Address
        }


        // A delivery address equal to its main address is skipped, so a shared instance is
        // serialized once.
        if (_deliveryAddressFrom != null && !_deliveryAddressFrom.equals(_addressFrom)) {
            _deliveryAddressFrom.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize Delivery Address
        }

        if (_deliveryAddressTo != null && !_deliveryAddressTo.equals(_addressTo)) {
            _deliveryAddressTo.serializeV2(sr, lStyle, SerializeBinary);                                     // Serialize Delivery Address
        }

        // These child lists are written for every serialize method, each child filtering by lStyle
        // itself.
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

        // Service types, articles, POD types, suggestions, statuses, projects and container items
        // are only written for FromServer, File and FileDiff, never for ToServer.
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

        // Registered changes follow all child data, just before the end-of-table marker.
        this.serializeChanges(sr, lStyle);                                                             // Send Changes as well

        this.serializeV2EndTable(sr);

        // A shipment with nothing to send leaves the portal serializer untouched.
        if (sr.getDataItemsSerialized() > 0)
            srPortal.writeData(sr);
    }

    /**
     * Replaces the reference without registering a change and without clearing the cached shipment
     * type, so getShipmentType keeps its old answer until clearCache or setShipmentType.
     */
    public void setAddressFrom(Address value) {
        _addressFrom = value;
    }

    public void setAddressTo(Address value) {
        _addressTo = value;
    }

    /**
     * Overrides the cached status directly. The next clearCache recomputes it from _SHI_SHS_Id and
     * may replace this value.
     */
    public void setCurrentStatus(ShipmentStatus mode) {
        _currentStatus = mode;
    }

    /**
     * Replacing a delivery address with a different instance makes clearChanges, getChanges and
     * serializeV2 handle it separately from the main address.
     */
    public void setDeliveryAddressFrom(Address deliveryAddressFrom) {
        _deliveryAddressFrom = deliveryAddressFrom;
    }

    public void setDeliveryAddressTo(Address deliveryAddressTo) {
        _deliveryAddressTo = deliveryAddressTo;
    }

    public void setNewIncomingShipment(boolean value) {
        _newIncomingShipment = value;
    }

    /**
     * Called from deserializeV2 after its true-to-false check. The stored flag drives the
     * CURRENTSTATUS text, isRevokedAndNotConfirmed and dailyCleanup, while the cached status flags
     * only follow after clearCache.
     */
    public void setSAS_Revoked(boolean value) {
        if (_SAS_Revoked != value) {
            registerChange(PropertyNumber.SAS_Revoked.ordinal(), value);
            _SAS_Revoked = value;
            setDataChanged(true);
        }
    }

    /**
     * calculateShipmentStatusInformation copies this into _statusConfirmed for revoked shipments,
     * and a true value there also marks them completed.
     */
    public void setSAS_RevokedConfirmed(boolean value) {
        if (_SAS_RevokedConfirmed != value) {
            registerChange(PropertyNumber.SAS_RevokedConfirmed.ordinal(), value);
            _SAS_RevokedConfirmed = value;
            setDataChanged(true);
        }
    }

    /**
     * Written back by serializeV2 under SAS_ShortId with default 0. No other logic here reads it.
     */
    public void setSAS_ShortId(int value) {
        if (_SAS_ShortId != value) {
            registerChange(PropertyNumber.SAS_ShortId.ordinal(), value);
            _SAS_ShortId = value;
            setDataChanged(true);
        }
    }

    /**
     * Unlike most setters it only flags the data as changed. No PropertyNumber exists for the
     * account ids.
     */
    public void setSHI_ACD_Id(int value) {
        if (_SHI_ACD_Id != value) {
            _SHI_ACD_Id = value;
            setDataChanged(true);
        }
    }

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

    /**
     * Changing an address id does not move the existing Address objects. It only affects how later
     * Address rows are matched in deserializeV2GetOrCreateChildObject.
     */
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

    /**
     * The from id also decides, when a new from address is created, whether the delivery-from
     * field shares it (equal ids).
     */
    private void setSHI_ADR_Id_From(int value) {
        if (_SHI_ADR_Id_From != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_From.ordinal(), value);
            _SHI_ADR_Id_From = value;
            setDataChanged(true);
        }
    }

    /**
     * The to id works like the from id for the receiving side and the delivery-to field.
     */
    private void setSHI_ADR_Id_To(int value) {
        if (_SHI_ADR_Id_To != value) {
            registerChange(PropertyNumber.SHI_ADR_Id_To.ordinal(), value);
            _SHI_ADR_Id_To = value;
            setDataChanged(true);
        }
    }

    /**
     * Delay reason id, the first changeable property by annotation order. It is set only from
     * deserializeV2.
     */
    private void setSHI_TFR_Id(int value) {
        if (_SHI_TFR_Id != value) {
            registerChange(PropertyNumber.SHI_TFR_Id.ordinal(), value);
            _SHI_TFR_Id = value;
            setDataChanged(true);
        }
    }

    public void setSHI_Area(BigDecimal value) {
        // BigDecimal.equals is scale-sensitive, so changing 2.5 to 2.50 registers a change, while
        // the condition checks compare with compareTo and treat them as equal.
        if (_SHI_Area == null || !_SHI_Area.equals(value)) {
            registerChange(PropertyNumber.SHI_Area.ordinal(), value);
            _SHI_Area = value;
            setDataChanged(true);
        }
    }

    /**
     * The calculated area is the fallback AREA uses when getSHI_Area returns null.
     */
    private void setSHI_CalculatedArea(BigDecimal value) {
        if (_SHI_CalculatedArea == null || !_SHI_CalculatedArea.equals(value)) {
            registerChange(PropertyNumber.SHI_CalculatedArea.ordinal(), value);
            _SHI_CalculatedArea = value;
            setDataChanged(true);
        }
    }

    /**
     * Setting a non-empty value makes isConsignmentChild true and lets this shipment be collected
     * by its consignment parent.
     */
    private void setSHI_ConsignmentExternalId(String value) {
        if (_SHI_ConsignmentExternalId == null || !_SHI_ConsignmentExternalId.equals(value)) {
            registerChange(PropertyNumber.SHI_ConsignmentExternalId.ordinal(), value);
            _SHI_ConsignmentExternalId = value;
            setDataChanged(true);
        }
    }

    /**
     * The customer name feeds the CUSTOMER key and condition. It is set only from deserializeV2.
     */
    private void setSHI_Customer(String value) {
        if (_SHI_Customer == null || !_SHI_Customer.equals(value)) {
            registerChange(PropertyNumber.SHI_Customer.ordinal(), value);
            _SHI_Customer = value;
            setDataChanged(true);
        }
    }

    /**
     * Public, so the changeable customer code can be edited and registered as a change outside
     * deserialization.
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

    /**
     * The stored project changes here, but getSHI_CustomerProject may still show a pending value
     * over it.
     */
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
     * The customer reference getter returns this field directly, so a new value shows at once.
     */
    public void setSHI_CustomerReference(String value) {
        if (_SHI_CustomerReference == null || !_SHI_CustomerReference.equals(value)) {
            registerChange(PropertyNumber.SHI_CustomerReference.ordinal(), value);
            _SHI_CustomerReference = value;
            setDataChanged(true);
        }
    }

    /**
     * The reference phone and mobile phone feed their template keys and conditions directly.
     */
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

    /**
     * The distance getter may show a pending value instead of the one set here.
     */
    public void setSHI_DistanceKM(BigDecimal value) {
        if (_SHI_DistanceKM == null || !_SHI_DistanceKM.equals(value)) {
            registerChange(PropertyNumber.SHI_DistanceKM.ordinal(), value);
            _SHI_DistanceKM = value;
            setDataChanged(true);
        }
    }

    /**
     * A pending change for SHI_DriverMessage in the container, if any, still takes precedence when
     * displayed.
     */
    public void setSHI_DriverMessage(String value) {
        if (_SHI_DriverMessage == null || !_SHI_DriverMessage.equals(value)) {
            registerChange(PropertyNumber.SHI_DriverMessage.ordinal(), value);
            _SHI_DriverMessage = value;
            setDataChanged(true);
        }
    }

    /**
     * Date setters compare with Date.equals, which compares millisecond instants, so the same
     * moment in another Date object registers nothing.
     */
    private void setSHI_EarliestDeliveryTime(Date value) {
        if (_SHI_EarliestDeliveryTime == null || !_SHI_EarliestDeliveryTime.equals(value)) {
            registerChange(PropertyNumber.SHI_EarliestDeliveryTime.ordinal(), value);
            _SHI_EarliestDeliveryTime = value;
            setDataChanged(true);
        }
    }

    /**
     * The earliest pickup time feeds the EARLIESTPICKUP date and time keys.
     */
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

    /**
     * The departure scan time arrives from sync and feeds LASTSHIPMENTDEPARTURESCAN keys.
     */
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
     * Registers under SHI_ROU_Name while storing into _SHI_RouteName.
     */
    private void setSHI_ROU_Name(String value) {
        if (_SHI_RouteName == null || !_SHI_RouteName.equals(value)) {
            registerChange(PropertyNumber.SHI_ROU_Name.ordinal(), value);
            _SHI_RouteName = value;
            setDataChanged(true);
        }
    }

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

    /**
     * Changing the external id changes which shipments getThisShipmentAndItsConsignmentShipment
     * collects as consignment members.
     */
    private void setSHI_ExternalId(String value) {
        if (_SHI_ExternalId == null || !_SHI_ExternalId.equals(value)) {
            registerChange(PropertyNumber.SHI_ExternalId.ordinal(), value);
            _SHI_ExternalId = value;
            setDataChanged(true);
        }
    }

    /**
     * Public so UI code can edit the external message and register the change for upload.
     */
    public void setSHI_ExternalMessage(String value) {
        if (_SHI_ExternalMessage == null || !_SHI_ExternalMessage.equals(value)) {
            registerChange(PropertyNumber.SHI_ExternalMessage.ordinal(), value);
            _SHI_ExternalMessage = value;
            setDataChanged(true);
        }
    }

    /**
     * Each public extra id setter registers under its own PropertyNumber, for example SHI_ExtraId1
     * or SHI_ExtraId5.
     */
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

    /**
     * Extra dimensions follow the scale-sensitive BigDecimal.equals rule of the other decimal
     * setters.
     */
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

	public void setSHI_ExtraDimension5(BigDecimal newValue) {
		if (_SHI_ExtraDimension5 == null || !_SHI_ExtraDimension5.equals(newValue)) {
			registerChange(PropertyNumber.SHI_ExtraDimension5.ordinal(), newValue);
			this._SHI_ExtraDimension5 = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Calculated dimensions are set only from deserializeV2. They serve as fallback when the
	 * manual dimension is null.
	 */
	private void setSHI_CalculatedExtraDimension1(BigDecimal newValue) {
		if (_SHI_CalculatedExtraDimension1 == null || !_SHI_CalculatedExtraDimension1.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedExtraDimension1.ordinal(), newValue);
			this._SHI_CalculatedExtraDimension1 = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedExtraDimension2(BigDecimal newValue) {
		if (_SHI_CalculatedExtraDimension2 == null || !_SHI_CalculatedExtraDimension2.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedExtraDimension2.ordinal(), newValue);
			this._SHI_CalculatedExtraDimension2 = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedExtraDimension3(BigDecimal newValue) {
		if (_SHI_CalculatedExtraDimension3 == null || !_SHI_CalculatedExtraDimension3.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedExtraDimension3.ordinal(), newValue);
			this._SHI_CalculatedExtraDimension3 = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedExtraDimension4(BigDecimal newValue) {
		if (_SHI_CalculatedExtraDimension4 == null || !_SHI_CalculatedExtraDimension4.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedExtraDimension4.ordinal(), newValue);
			this._SHI_CalculatedExtraDimension4 = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedExtraDimension5(BigDecimal newValue) {
		if (_SHI_CalculatedExtraDimension5 == null || !_SHI_CalculatedExtraDimension5.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedExtraDimension5.ordinal(), newValue);
			this._SHI_CalculatedExtraDimension5 = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Stores and registers the freight bill. getSHI_FreightBillOrg returns this value even while a
	 * pending change is shown.
	 */
	public void setSHI_FreightBill(String newValue) {
		if (_SHI_FreightBill == null || !_SHI_FreightBill.equals(newValue)) {
			registerChange(PropertyNumber.SHI_FreightBill.ordinal(), newValue);
			this._SHI_FreightBill = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Fuel readings are carried through sync only. No calculation here uses them.
	 */
	private void setSHI_FuelUsageEnd(BigDecimal newValue) {
		if (_SHI_FuelUsageEnd == null || !_SHI_FuelUsageEnd.equals(newValue)) {
			registerChange(PropertyNumber.SHI_FuelUsageEnd.ordinal(), newValue);
			this._SHI_FuelUsageEnd = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_FuelUsageStart(BigDecimal newValue) {
		if (_SHI_FuelUsageStart == null || !_SHI_FuelUsageStart.equals(newValue)) {
			registerChange(PropertyNumber.SHI_FuelUsageStart.ordinal(), newValue);
			this._SHI_FuelUsageStart = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The goods type getter overlays pending changes, but serializeV2 sends the value set here.
	 */
	public void setSHI_GoodsType(String newValue) {
		if (_SHI_GoodsType == null || !_SHI_GoodsType.equals(newValue)) {
			registerChange(PropertyNumber.SHI_GoodsType.ordinal(), newValue);
			this._SHI_GoodsType = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The latest delivery time is also the fallback deadline in isTimeAfterLatestDeliveryTime and
	 * the source of _currentStatusTime for Delivery.
	 */
	private void setSHI_LatestDeliveryTime(Date newValue) {
		if (_SHI_LatestDeliveryTime == null || !_SHI_LatestDeliveryTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestDeliveryTime.ordinal(), newValue);
			this._SHI_LatestDeliveryTime = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The latest pickup time becomes _currentStatusTime when the address type is Pickup.
	 */
	private void setSHI_LatestPickupTime(Date newValue) {
		if (_SHI_LatestPickupTime == null || !_SHI_LatestPickupTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestPickupTime.ordinal(), newValue);
			this._SHI_LatestPickupTime = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The deadline compared with now when the latest-delivery TTY ids say a date or time is set.
	 */
	private void setSHI_LatestDeliveryDateTime(Date newValue) {
		if (_SHI_LatestDeliveryDateTime == null || !_SHI_LatestDeliveryDateTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestDeliveryDateTime.ordinal(), newValue);
			this._SHI_LatestDeliveryDateTime = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Integer TTY ids use plain int comparison, so -1 to 0 registers a change.
	 */
	private void setSHI_LatestDeliveryDateTTY_Id(int newValue) {
		if (_SHI_LatestDeliveryDateTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_LatestDeliveryDateTTY_Id.ordinal(), newValue);
			this._SHI_LatestDeliveryDateTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestDeliveryTimeTTY_Id(int newValue) {
		if (_SHI_LatestDeliveryTimeTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_LatestDeliveryTimeTTY_Id.ordinal(), newValue);
			this._SHI_LatestDeliveryTimeTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestDeliveryDateTime(Date newValue) {
		if (_SHI_EarliestDeliveryDateTime == null || !_SHI_EarliestDeliveryDateTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_EarliestDeliveryDateTime.ordinal(), newValue);
			this._SHI_EarliestDeliveryDateTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestDeliveryDateTTY_Id(int newValue) {
		if (_SHI_EarliestDeliveryDateTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_EarliestDeliveryDateTTY_Id.ordinal(), newValue);
			this._SHI_EarliestDeliveryDateTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestDeliveryTimeTTY_Id(int newValue) {
		if (_SHI_EarliestDeliveryTimeTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_EarliestDeliveryTimeTTY_Id.ordinal(), newValue);
			this._SHI_EarliestDeliveryTimeTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestPickUpDateTime(Date newValue) {
		if (_SHI_LatestPickUpDateTime == null || !_SHI_LatestPickUpDateTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestPickUpDateTime.ordinal(), newValue);
			this._SHI_LatestPickUpDateTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestPickUpDateTTY_Id(int newValue) {
		if (_SHI_LatestPickUpDateTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_LatestPickUpDateTTY_Id.ordinal(), newValue);
			this._SHI_LatestPickUpDateTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestPickUpTimeTTY_Id(int newValue) {
		if (_SHI_LatestPickUpTimeTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_LatestPickUpTimeTTY_Id.ordinal(), newValue);
			this._SHI_LatestPickUpTimeTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestPickUpDateTime(Date newValue) {
		if (_SHI_EarliestPickUpDateTime == null || !_SHI_EarliestPickUpDateTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_EarliestPickUpDateTime.ordinal(), newValue);
			this._SHI_EarliestPickUpDateTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestPickUpDateTTY_Id(int newValue) {
		if (_SHI_EarliestPickUpDateTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_EarliestPickUpDateTTY_Id.ordinal(), newValue);
			this._SHI_EarliestPickUpDateTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_EarliestPickUpTimeTTY_Id(int newValue) {
		if (_SHI_EarliestPickUpTimeTTY_Id != newValue) {
			registerChange(PropertyNumber.SHI_EarliestPickUpTimeTTY_Id.ordinal(), newValue);
			this._SHI_EarliestPickUpTimeTTY_Id = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Load meter follows the null-means-use-calculated rule in the template and conditions.
	 */
	public void setSHI_LoadMeter(BigDecimal newValue) {
		if (_SHI_LoadMeter == null || !_SHI_LoadMeter.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LoadMeter.ordinal(), newValue);
			this._SHI_LoadMeter = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedLoadMeter(BigDecimal newValue) {
		if (_SHI_CalculatedLoadMeter == null || !_SHI_CalculatedLoadMeter.equals(newValue)) {
			registerChange(PropertyNumber.SHI_CalculatedLoadMeter.ordinal(), newValue);
			this._SHI_CalculatedLoadMeter = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The lock flag goes out under SHI_Locked with false as the default.
	 */
	private void setSHI_Locked(boolean newValue) {
		if (_SHI_Locked != newValue) {
			registerChange(PropertyNumber.SHI_Locked.ordinal(), newValue);
			this._SHI_Locked = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_IsConsignment(boolean newValue) {
		if (_SHI_IsConsignment != newValue) {
			registerChange(PropertyNumber.SHI_IsConsignment.ordinal(), newValue);
			this._SHI_IsConsignment = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Public setter for the changeable message text, limited by annotation to 1024 characters.
	 */
	public void setSHI_Message(String newValue) {
		if (_SHI_Message == null || !_SHI_Message.equals(newValue)) {
			registerChange(PropertyNumber.SHI_Message.ordinal(), newValue);
			this._SHI_Message = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_MessageExtra(String newValue) {
		if (_SHI_MessageExtra == null || !_SHI_MessageExtra.equals(newValue)) {
			registerChange(PropertyNumber.SHI_MessageExtra.ordinal(), newValue);
			this._SHI_MessageExtra = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_OdometerEnd(BigDecimal newValue) {
		if (_SHI_OdometerEnd == null || !_SHI_OdometerEnd.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OdometerEnd.ordinal(), newValue);
			this._SHI_OdometerEnd = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_OdometerStart(BigDecimal newValue) {
		if (_SHI_OdometerStart == null || !_SHI_OdometerStart.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OdometerStart.ordinal(), newValue);
			this._SHI_OdometerStart = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The shipment order value is carried through sync only and does not affect status order.
	 */
	private void setSHI_Order(int newValue) {
		if (_SHI_Order != newValue) {
			registerChange(PropertyNumber.SHI_Order.ordinal(), newValue);
			this._SHI_Order = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Also used by adjustTimes, which passes the shifted order date here so the shift is recorded
	 * as a change.
	 */
	public void setSHI_OrderDate(Date newValue) {
		if (_SHI_OrderDate == null || !_SHI_OrderDate.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderDate.ordinal(), newValue);
			this._SHI_OrderDate = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The order id also keys dataContainer.getAddressIndex in getMappedValues, so changing it
	 * changes ADDRESSINDEX.
	 */
	private void setSHI_OrderId(String newValue) {
		if (_SHI_OrderId == null || !_SHI_OrderId.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderId.ordinal(), newValue);
			this._SHI_OrderId = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_OrderGuid(String newValue) {
		if (_SHI_OrderGuid == null || !_SHI_OrderGuid.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderGuid.ordinal(), newValue);
			this._SHI_OrderGuid = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_OrderPrice(String newValue) {
		if (_SHI_OrderPrice == null || !_SHI_OrderPrice.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderPrice.ordinal(), newValue);
			this._SHI_OrderPrice = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_OrderReceiver(String newValue) {
		if (_SHI_OrderReceiver == null || !_SHI_OrderReceiver.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderReceiver.ordinal(), newValue);
			this._SHI_OrderReceiver = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_DeliveryOptions(String newValue) {
		if (_SHI_DeliveryOptions == null || !_SHI_DeliveryOptions.equals(newValue)) {
			registerChange(PropertyNumber.SHI_DeliveryOptions.ordinal(), newValue);
			this._SHI_DeliveryOptions = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_DeliveryOptionNames(String newValue) {
		if (_SHI_DeliveryOptionNames == null || !_SHI_DeliveryOptionNames.equals(newValue)) {
			registerChange(PropertyNumber.SHI_DeliveryOptionNames.ordinal(), newValue);
			this._SHI_DeliveryOptionNames = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Public, so a manual package count can be set. 0 makes displays use the calculated count.
	 */
	public void setSHI_Packages(int newValue) {
		if (_SHI_Packages != newValue) {
			registerChange(PropertyNumber.SHI_Packages.ordinal(), newValue);
			this._SHI_Packages = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The calculated count is used whenever the manual count is 0.
	 */
	private void setSHI_CalculatedPackages(int newValue) {
		if (_SHI_CalculatedPackages != newValue) {
			registerChange(PropertyNumber.SHI_CalculatedPackages.ordinal(), newValue);
			this._SHI_CalculatedPackages = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * POD requirement flags are only received from sync. Their setters are private.
	 */
	private void setSHI_PodNameMandatory(boolean newValue) {
		if (_SHI_PodNameMandatory != newValue) {
			registerChange(PropertyNumber.SHI_PodNameMandatory.ordinal(), newValue);
			this._SHI_PodNameMandatory = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_PodRemarkMandatory(boolean newValue) {
		if (_SHI_PodRemarkMandatory != newValue) {
			registerChange(PropertyNumber.SHI_PodRemarkMandatory.ordinal(), newValue);
			this._SHI_PodRemarkMandatory = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_PodCommentMandatory(boolean newValue) {
		if (_SHI_PodCommentMandatory != newValue) {
			registerChange(PropertyNumber.SHI_PodCommentMandatory.ordinal(), newValue);
			this._SHI_PodCommentMandatory = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_PodLockMainPodType(boolean newValue) {
		if (_SHI_PodLockMainPodType != newValue) {
			registerChange(PropertyNumber.SHI_PodLockMainPodType.ordinal(), newValue);
			this._SHI_PodLockMainPodType = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_PodPictureMandatory(boolean newValue) {
		if (_SHI_PodPictureMandatory != newValue) {
			registerChange(PropertyNumber.SHI_PodPictureMandatory.ordinal(), newValue);
			this._SHI_PodPictureMandatory = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_PodSignatureMandatory(boolean newValue) {
		if (_SHI_PodSignatureMandatory != newValue) {
			registerChange(PropertyNumber.SHI_PodSignatureMandatory.ordinal(), newValue);
			this._SHI_PodSignatureMandatory = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * The default POT id is received from sync and exposed read-only.
	 */
	private void setSHI_CustomerDefaultPOT(int newValue) {
		if (_SHI_CustomerDefaultPOT != newValue) {
			registerChange(PropertyNumber.SHI_CustomerDefaultPOT.ordinal(), newValue);
			this._SHI_CustomerDefaultPOT = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Stores the raw flag. The getter still filters it by shipment type.
	 */
	private void setSHI_CustomerForceDelayReasonOnDelay(boolean newValue) {
		if (_SHI_CustomerForceDelayReasonOnDelay != newValue) {
			registerChange(PropertyNumber.SHI_CustomerForceDelayReasonOnDelay.ordinal(), newValue);
			this._SHI_CustomerForceDelayReasonOnDelay = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CustomerForceDamageOnDelay(boolean newValue) {
		if (_SHI_CustomerForceDamageOnDelay != newValue) {
			registerChange(PropertyNumber.SHI_CustomerForceDamageOnDelay.ordinal(), newValue);
			this._SHI_CustomerForceDamageOnDelay = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Received under SHI_AllowDeliveryNotHome and read by the ALLOWDELIVERYNOTHOME condition.
	 */
	private void setSHI_AllowDeliveryNotHome(boolean newValue) {
		if (_SHI_AllowDeliveryNotHome != newValue) {
			registerChange(PropertyNumber.SHI_AllowDeliveryNotHome.ordinal(), newValue);
			this._SHI_AllowDeliveryNotHome = newValue;
			setDataChanged(true);
		}
	}

    /**
     * Public setter for the changeable products text (order 107).
     */
    public void setSHI_Products(String newValue) {
		if (_SHI_Products == null || !_SHI_Products.equals(newValue)) {
			registerChange(PropertyNumber.SHI_Products.ordinal(), newValue);
			this._SHI_Products = newValue;
			setDataChanged(true);
		}
	}


    private void setSHI_ProjectCode(String _SHI_ProjectCode) {
        if (this._SHI_ProjectCode == null || !this._SHI_ProjectCode.equals(_SHI_ProjectCode)) {
            registerChange(PropertyNumber.SHI_ProjectCode.ordinal(), _SHI_ProjectCode);
            this._SHI_ProjectCode = _SHI_ProjectCode;
            setDataChanged(true);
        }
    }

    /**
     * The parameter shadows the field, so this. selects the stored project number.
     */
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

    /**
     * Public setter for the sender instruction. Its getter overlays pending changes.
     */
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

    /**
     * Changing the status id does not update the cached status. Call clearCache so the current and
     * next status, flags and filter type follow.
     */
    public void setSHI_SHS_Id(int _SHI_SHS_Id) {
        if (this._SHI_SHS_Id != _SHI_SHS_Id) {
            registerChange(PropertyNumber.SHI_SHS_Id.ordinal(), _SHI_SHS_Id);
            this._SHI_SHS_Id = _SHI_SHS_Id;
            setDataChanged(true);
        }
    }

    /**
     * Public setter for the SMT id, registered under SHI_SMT_Id.
     */
    public void setSHI_SMT_Id(int _SHI_SMT_Id) {
        if (this._SHI_SMT_Id != _SHI_SMT_Id) {
            registerChange(PropertyNumber.SHI_SMT_Id.ordinal(), _SHI_SMT_Id);
            this._SHI_SMT_Id = _SHI_SMT_Id;
            setDataChanged(true);
        }
    }

    /**
     * Sets the stored minutes that TIMEMINUTES and TIMEHOURMINUTES read when nothing is pending.
     */
    public void setSHI_TimeMinutes(BigDecimal _SHI_TimeMinutes) {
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

    /**
     * Manual volume. Setting null makes VOLUME fall back to the calculated volume.
     */
    public void setSHI_Volume(BigDecimal _SHI_Volume) {
        if (this._SHI_Volume == null || !this._SHI_Volume.equals(_SHI_Volume)) {
            registerChange(PropertyNumber.SHI_Volume.ordinal(), _SHI_Volume);
            this._SHI_Volume = _SHI_Volume;
            setDataChanged(true);
        }
    }

    /**
     * Manual weight, with the same fallback when null.
     */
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

    /**
     * The trailer vehicle id is received with the trailer name, number, registration and supplier
     * fields.
     */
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
     * List setters replace the reference without registering a change, and the passed list is used
     * as it is.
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

    /**
     * Overridden on the next clearCache, which recomputes the filter type from the status flags.
     */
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

    /**
     * Overrides the cached type until calculateShipmentType runs in clearCache, or for good when
     * clearCache is not called.
     */
    public void setShipmentType(ShipmentType shipmentType) {
        this._shipmentType = shipmentType;
    }

    /**
     * Received under SHS_Completed. The completed state of the filter type comes from the status
     * list instead.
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
     * Plain setter with no change registration. deserializeV2 sets it to true when a revoke is
     * lifted.
     */
    public void setUnrevoked(boolean _unrevoked) {
        this._unrevoked = _unrevoked;
    }


    @Override
    public String toString() {
        String separator = System.getProperty("line.separator");
        return "" + _SHI_EarliestPickupTime +
                separator + _SHI_LatestDeliveryTime +
                separator + _addressFrom.getADR_AddrLine1() +
                separator + this.getAddressTo().getADR_AddrLine1();
    }

    /**
     * Null when no status matches. With duplicate ids, the last match in list order wins.
     */
    private void calculateCurrentStatus() {
        _currentStatus = null;
        for (ShipmentStatus status : _shipmentStatus) {
            if (status.getSHS_Id() == _SHI_SHS_Id) {
                _currentStatus = status;
            }
        }
    }

    private void calculateCurrentStatusAddressType() {
        // Despite its name, deliveryStatusOrder holds the order of the current status, the one
        // matching _SHI_SHS_Id.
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

        // For example, current order 5 and pickup order 3 give Delivery with the to index and
        // latest delivery time, while current order 2 gives Pickup. With no matches both are 0,
        // giving Delivery.
        if (deliveryStatusOrder >= pickupStatusOrder) {
            _currentStatusAddressType = StatusAddressType.Delivery;
            _currentStatusAddressIndex = _SHI_AddressIndexTo;
            _currentStatusTime = _SHI_LatestDeliveryTime;

        } else {
            _currentStatusAddressType = StatusAddressType.Pickup;
            _currentStatusAddressIndex = _SHI_AddressIndexFrom;
            _currentStatusTime = _SHI_LatestPickupTime;
        }
    }

    private void calculateNextStatus() {
        ShipmentStatus lowestFurtherStatus = null;
        // No next status is looked for when the current one is missing or completed.
        if (_currentStatus != null && !_currentStatus.getSHS_Completed()) {
            int lowestOrderValue = Integer.MAX_VALUE;
            for (ShipmentStatus status : _shipmentStatus) {
                // Keeps the lowest order above the current one among user-option, non-rejected
                // statuses. For example, from order 2 with options at 4 and 3, order 3 is chosen.
                // The strict < keeps the first status of a tied order.
                if (status.getSHS_UserOption() && status.getSHS_Order() > _currentStatus.getSHS_Order() && status.getSHS_Order() < lowestOrderValue && !status.getSHS_Rejected()) {
                    lowestOrderValue = status.getSHS_Order();
                    lowestFurtherStatus = status;
                }
            }
        }
        _nextStatus = lowestFurtherStatus;
    }

    private void calculateShipmentFilterType() {
        // The Unconfirmed test runs first, so an unconfirmed shipment with a nonzero id is
        // Unconfirmed even when completed. An unconfirmed one with id 0 falls through to the later
        // branches.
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

    private boolean calculateShipmentStatusInformation() {
        int currentOrder;
        int highestArrivedOrder = 0;

        // Every flag is reset before the walk, so a status removed from the list stops counting
        // after the next clearCache.
        _statusAccepted = false;
        _statusRejected = false;
        _statusConfirmed = false;
        _statusArrived = false;
        _statusPickup = false;
        _statusDelivery = false;
        _statusCompleted = false;
        _statusRevoked = _SAS_Revoked;

        // Without a current status only the revoke rules below apply, leaving the flags false
        // unless revoked and confirmed.
        if (_currentStatus != null) {
            // The current status contributes all of its flags, including arrived.
            calculateShipmentStatusInformation(_currentStatus, true);
            currentOrder = _currentStatus.getSHS_Order();

            // Check for arrived status on shipment status type list
            for (ShipmentStatus status : _shipmentStatus) {
                if (status.getSHS_Arrived()) {
                    highestArrivedOrder = status._SHS_Order;
                }
            }

            // Check the status log list
            for (ShipmentStatusLog statusLog : _shipmentStatusLog) {
                // Deleted log entries are ignored. Each remaining entry is matched to its status
                // definition by id.
                if (!statusLog.getSSL_Deleted()) {
                    for (ShipmentStatus status : _shipmentStatus) {
                        if (statusLog.getSSL_SHS_Id() == status.getSHS_Id()) {
                            // Accumulate the status of the shipment.
                            if (status.getSHS_Order() < currentOrder) {
                                // A logged status earlier than the current one adds all of its
                                // flags, including arrived, because the overload is called with
                                // true.
                                calculateShipmentStatusInformation(status, true);
                            } else {
                                // A logged arrived status at or after the current order counts
                                // only when the arrived-flagged order found above is below the
                                // current order.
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
                // Statuses earlier in the workflow count even without a log entry. Accepted or
                // rejected ones mark the shipment confirmed (not accepted), and pickup or delivery
                // ones set those flags.
                if (currentOrder > status.getSHS_Order()) {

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
            // For example, a revoked and confirmed shipment gets confirmed and completed, so its
            // filter becomes Completed. A revoked, unconfirmed one with a nonzero id becomes
            // Unconfirmed.
            if (_statusConfirmed) {
                _statusCompleted = true;
            }
        }

        // Always returns true. clearCache ignores the result.
        return true;
    }

	// ---------------- METHODS ----------------
	//region <methods>
	//region <DeserializePropertyV2>
	/**
	 * Deserialize v2 protocol properties
	 *
	 * @param pvNumber      property value number
	 * @param propertyValue property value to be assigned
	 */
	@Override
	protected void deserializeV2(int pvNumber, Object propertyValue) {
		// Numbers at or beyond the enum size are property numbers this class does not know, and
		// are ignored.
		if (PropertyNumber.values().length <= pvNumber) {
			return;
		}

		if (pvNumber < PropertyNumber.values().length) {
			// Each case casts to the type that property carries, so the sender must supply
			// Integer, String, BigDecimal, Boolean or a date value for the matching number.
			switch (PropertyNumber.values()[pvNumber]) {
				case SHI_SHI_Id_Consignment:
					// Setters run their usual compare-register-flag cycle, so received values are
					// registered as changes too, unless they equal the stored value.
					setSHI_SHI_Id_Consignment((Integer) propertyValue);
					break;
				case SHI_ADR_Id_From:
					setSHI_ADR_Id_From((Integer) propertyValue);
					break;
				case SHI_ADR_Id_To:
					setSHI_ADR_Id_To((Integer) propertyValue);
					break;
				case SHI_ADR_Id_DeliveryFrom:
					setSHI_ADR_Id_DeliveryFrom((Integer) propertyValue);
					break;
				case SHI_ADR_Id_DeliveryTo:
					setSHI_ADR_Id_DeliveryTo((Integer) propertyValue);
					break;
				case SHI_SMT_Id:
					setSHI_SMT_Id((Integer) propertyValue);
					break;
				case SHI_RES_OFF_Id:
					setSHI_RES_OFF_Id((Integer) propertyValue);
					break;
				case SHI_RES_Id:
					setSHI_RES_Id((Integer) propertyValue);
					break;
				case SHI_VHC_OFF_Id:
					setSHI_VHC_OFF_Id((Integer) propertyValue);
					break;
				case SHI_VHC_Id:
					setSHI_VHC_Id((Integer) propertyValue);
					break;
				case SHI_SHS_Id:
					setSHI_SHS_Id((Integer) propertyValue);
					break;
				case SHI_TFR_Id:
					setSHI_TFR_Id((Integer) propertyValue);
					break;
				case SHI_AddressIndexFrom:
					setSHI_AddressIndexFrom((Integer) propertyValue);
					break;
				case SHI_AddressIndexTo:
					setSHI_AddressIndexTo((Integer) propertyValue);
					break;
				case SHI_OrderDate:
					// Date properties go through Util.newNullDateIfNull before the setter.
					// Elsewhere the code tests dates with Util.isNullDate as well as null.
					setSHI_OrderDate(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_ShipmentDate:
					setSHI_ShipmentDate(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EarliestPickupTime:
					setSHI_EarliestPickupTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EstimatedPickupTime:
					setSHI_EstimatedPickupTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_AutomaticEstimatedPickupTime:
					setSHI_AutomaticEstimatedPickupTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_AutomaticEstimatedDeliveryTime:
					setSHI_AutomaticEstimatedDeliveryTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LatestPickupTime:
					setSHI_LatestPickupTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EarliestDeliveryTime:
					setSHI_EarliestDeliveryTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LatestDeliveryTime:
					setSHI_LatestDeliveryTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EstimatedDeliveryTime:
					setSHI_EstimatedDeliveryTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LastDepartureScanTime:
					setSHI_LastDepartureScanTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LatestDeliveryDateTime:
					setSHI_LatestDeliveryDateTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LatestDeliveryDateTTY_Id:
					setSHI_LatestDeliveryDateTTY_Id((Integer) propertyValue);
					break;
				case SHI_LatestDeliveryTimeTTY_Id:
					setSHI_LatestDeliveryTimeTTY_Id((Integer) propertyValue);
					break;
				case SHI_EarliestDeliveryDateTime:
					setSHI_EarliestDeliveryDateTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EarliestDeliveryDateTTY_Id:
					setSHI_EarliestDeliveryDateTTY_Id((Integer) propertyValue);
					break;
				case SHI_EarliestDeliveryTimeTTY_Id:
					setSHI_EarliestDeliveryTimeTTY_Id((Integer) propertyValue);
					break;
				case SHI_LatestPickUpDateTime:
					setSHI_LatestPickUpDateTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_LatestPickUpDateTTY_Id:
					setSHI_LatestPickUpDateTTY_Id((Integer) propertyValue);
					break;
				case SHI_LatestPickUpTimeTTY_Id:
					setSHI_LatestPickUpTimeTTY_Id((Integer) propertyValue);
					break;
				case SHI_EarliestPickUpDateTime:
					setSHI_EarliestPickUpDateTime(Util.newNullDateIfNull(propertyValue));
					break;
				case SHI_EarliestPickUpDateTTY_Id:
					setSHI_EarliestPickUpDateTTY_Id((Integer) propertyValue);
					break;
				case SHI_EarliestPickUpTimeTTY_Id:
					setSHI_EarliestPickUpTimeTTY_Id((Integer) propertyValue);
					break;
				case SHI_ROU_Name:
					// The route name arrives under SHI_ROU_Name and lands in _SHI_RouteName.
					setSHI_ROU_Name((String) propertyValue);
					break;
				case SHI_PLI_Id:
					setSHI_PLI_Id((Integer) propertyValue);
					break;
				case SHI_PLI_Id_Parent:
					setSHI_PLI_Id_Parent((Integer) propertyValue);
					break;
				case SHI_Customer:
					setSHI_Customer((String) propertyValue);
					break;
				case SHI_CustomerId:
					setSHI_CustomerId((String) propertyValue);
					break;
				case SHI_CustomerPhone1:
					setSHI_CustomerPhone1((String) propertyValue);
					break;
				case SHI_CustomerPhone2:
					setSHI_CustomerPhone2((String) propertyValue);
					break;
				case SHI_CustomerCode:
					setSHI_CustomerCode((String) propertyValue);
					break;
				case SHI_CustomerReference:
					setSHI_CustomerReference((String) propertyValue);
					break;
				case SHI_CustomerReferencePhone:
					setSHI_CustomerReferencePhone((String) propertyValue);
					break;
				case SHI_CustomerReferenceMobilePhone:
					setSHI_CustomerReferenceMobilePhone((String) propertyValue);
					break;
				case SHI_CustomerNumber:
					setSHI_CustomerNumber((String) propertyValue);
					break;
				case SHI_ServiceType:
					setSHI_ServiceType((String) propertyValue);
					break;
				case SHI_ServiceTypeCode:
					setSHI_ServiceTypeCode((String) propertyValue);
					break;
				case SHI_VehicleType:
					setSHI_VehicleType((String) propertyValue);
					break;
				case SHI_VehicleTypeCode:
					setSHI_VehicleTypeCode((String) propertyValue);
					break;
				case SHI_ProjectCode:
					setSHI_ProjectCode((String) propertyValue);
					break;
				case SHI_Products:
					setSHI_Products((String) propertyValue);
					break;
				case SHI_FreightBill:
					setSHI_FreightBill((String) propertyValue);
					break;
				case SHI_ProjectNumber:
					setSHI_ProjectNumber((String) propertyValue);
					break;
				case SHI_CustomerProject:
					setSHI_CustomerProject((String) propertyValue);
					break;
				case SHI_CustomerProjectDescr:
					setSHI_CustomerProjectDescr((String) propertyValue);
					break;
				case SHI_CustomerProjectCode:
					setSHI_CustomerProjectCode((String) propertyValue);
					break;
				case SHI_GoodsType:
					setSHI_GoodsType((String) propertyValue);
					break;
				case SHI_SenderReference:
					setSHI_SenderReference((String) propertyValue);
					break;
				case SHI_ReceiverReference:
					setSHI_ReceiverReference((String) propertyValue);
					break;
				case SHI_TimeMinutes:
					// Decimal properties are cast straight to BigDecimal. A null value stores
					// null, which the getters' callers treat as missing.
					setSHI_TimeMinutes((java.math.BigDecimal) propertyValue);
					break;
				case SHI_DistanceKM:
					setSHI_DistanceKM((BigDecimal) propertyValue);
					break;
				case SHI_OdometerStart:
					setSHI_OdometerStart((BigDecimal) propertyValue);
					break;
				case SHI_OdometerEnd:
					setSHI_OdometerEnd((BigDecimal) propertyValue);
					break;
				case SHI_Volume:
					setSHI_Volume((BigDecimal) propertyValue);
					break;
				case SHI_Area:
					setSHI_Area((BigDecimal) propertyValue);
					break;
				case SHI_LoadMeter:
					setSHI_LoadMeter((BigDecimal) propertyValue);
					break;
				case SHI_Weight:
					setSHI_Weight((BigDecimal) propertyValue);
					break;
				case SHI_ExtraDimension1:
					setSHI_ExtraDimension1((BigDecimal) propertyValue);
					break;
				case SHI_ExtraDimension2:
					setSHI_ExtraDimension2((BigDecimal) propertyValue);
					break;
				case SHI_ExtraDimension3:
					setSHI_ExtraDimension3((BigDecimal) propertyValue);
					break;
				case SHI_ExtraDimension4:
					setSHI_ExtraDimension4((BigDecimal) propertyValue);
					break;
				case SHI_ExtraDimension5:
					setSHI_ExtraDimension5((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedVolume:
					setSHI_CalculatedVolume((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedArea:
					setSHI_CalculatedArea((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedLoadMeter:
					setSHI_CalculatedLoadMeter((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedWeight:
					setSHI_CalculatedWeight((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedExtraDimension1:
					setSHI_CalculatedExtraDimension1((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedExtraDimension2:
					setSHI_CalculatedExtraDimension2((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedExtraDimension3:
					setSHI_CalculatedExtraDimension3((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedExtraDimension4:
					setSHI_CalculatedExtraDimension4((BigDecimal) propertyValue);
					break;
				case SHI_CalculatedExtraDimension5:
					setSHI_CalculatedExtraDimension5((BigDecimal) propertyValue);
					break;
				case SHI_FuelUsageStart:
					setSHI_FuelUsageStart((BigDecimal) propertyValue);
					break;
				case SHI_FuelUsageEnd:
					setSHI_FuelUsageEnd((BigDecimal) propertyValue);
					break;
				case SHI_Packages:
					// The integer package counts are unboxed by the setters' int parameters.
					setSHI_Packages((Integer) propertyValue);
					break;
				case SHI_CalculatedPackages:
					setSHI_CalculatedPackages((Integer) propertyValue);
					break;
				case SHI_ExternalMessage:
					setSHI_ExternalMessage((String) propertyValue);
					break;
				case SHI_ExtraId1:
					setSHI_ExtraId1((String) propertyValue);
					break;
				case SHI_ExtraId2:
					setSHI_ExtraId2((String) propertyValue);
					break;
				case SHI_ExtraId3:
					setSHI_ExtraId3((String) propertyValue);
					break;
				case SHI_ExtraId4:
					setSHI_ExtraId4((String) propertyValue);
					break;
				case SHI_ExtraId5:
					setSHI_ExtraId5((String) propertyValue);
					break;
				case SHI_Message:
					setSHI_Message((String) propertyValue);
					break;
				case SHI_TimeFailureComment:
					setSHI_TimeFailureComment((String) propertyValue);
					break;
				case SHI_MessageExtra:
					setSHI_MessageExtra((String) propertyValue);
					break;
				case SHI_SenderInstruction:
					setSHI_SenderInstruction((String) propertyValue);
					break;
				case SHI_DriverMessage:
					setSHI_DriverMessage((String) propertyValue);
					break;
				case SHI_ExternalId:
					setSHI_ExternalId((String) propertyValue);
					break;
				case SHI_ConsignmentExternalId:
					setSHI_ConsignmentExternalId((String) propertyValue);
					break;
				case SHI_ShipmentId:
					setSHI_ShipmentId((String) propertyValue);
					break;
				case SHI_OrderId:
					setSHI_OrderId((String) propertyValue);
					break;
				case SHI_OrderGuid:
					setSHI_OrderGuid((String) propertyValue);
					break;
				case SHI_OrderPrice:
					setSHI_OrderPrice((String) propertyValue);
					break;
				case SHI_OrderReceiver:
					setSHI_OrderReceiver((String) propertyValue);
					break;
				case SHI_DeliveryOptions:
					setSHI_DeliveryOptions((String) propertyValue);
					break;
				case SHI_DeliveryOptionNames:
					setSHI_DeliveryOptionNames((String) propertyValue);
					break;
				case SHI_Locked:
					setSHI_Locked((Boolean) propertyValue);
					break;
				case SHI_IsConsignment:
					setSHI_IsConsignment((Boolean) propertyValue);
					break;
				case SHI_PodNameMandatory:
					setSHI_PodNameMandatory((Boolean) propertyValue);
					break;
				case SHI_PodSignatureMandatory:
					setSHI_PodSignatureMandatory((Boolean) propertyValue);
					break;
				case SHI_PodRemarkMandatory:
					setSHI_PodRemarkMandatory((Boolean) propertyValue);
					break;
				case SHI_PodCommentMandatory:
					setSHI_PodCommentMandatory((Boolean) propertyValue);
					break;
				case SHI_PodLockMainPodType:
					setSHI_PodLockMainPodType((Boolean) propertyValue);
					break;
				case SHI_PodPictureMandatory:
					setSHI_PodPictureMandatory((Boolean) propertyValue);
					break;
				case SHI_CustomerDefaultPOT:
					setSHI_CustomerDefaultPOT((Integer) propertyValue);
					break;
				case SAS_ShortId:
					setSAS_ShortId((Integer) propertyValue);
					break;
				case SHS_Completed:
					setSHS_Completed((Boolean) propertyValue);
					break;
				case SAS_Revoked:
					// Set or remove revoke flag
					if (_SAS_Revoked && !(Boolean) propertyValue)
					{
						// Only a true-to-false change marks the shipment unrevoked, and this
						// branch never clears the flag.
						setUnrevoked(true);
					}
					// The revoke flag is stored after the unrevoked check, because the check needs
					// the old value.
					setSAS_Revoked((Boolean) propertyValue);
					break;
				case SAS_RevokedConfirmed:
					setSAS_RevokedConfirmed((Boolean) propertyValue);
					break;
				case SHI_Order:
					setSHI_Order((Integer) propertyValue);
					break;
				case SHI_ClearShipmentAddServiceTypeList:
					// A true value empties the list so the rows that follow in the same stream
					// rebuild it. false leaves the list as it is.
					if ((Boolean) propertyValue) {
						_shipmentAddServiceType.clear();
					}
					break;
				case SHI_ClearShipmentArticleList:
					if ((Boolean) propertyValue) {
						_shipmentArticle.clear();
					}
					break;
				case SHI_ClearShipmentPodSuggestionList:
					if ((Boolean) propertyValue) {
						_shipmentPodSuggestion.clear();
					}
					break;
				case SHI_ClearShipmentProjectList:
					if ((Boolean) propertyValue) {
						_shipmentProject.clear();
					}
					break;
				case SHI_ClearShipmentQueryList:
					if ((Boolean) propertyValue) {
						_shipmentQuery.clear();
					}
					break;
				case SHI_RequireAddressUpdate:
					setSHI_RequireAddressUpdate((Boolean) propertyValue);
					break;
				case SHI_DEL_ExternalId:
					setSHI_DEL_ExternalId((String) propertyValue);
					break;
				case SHI_CustomerForceDamageOnDelay:
					setSHI_CustomerForceDamageOnDelay((Boolean) propertyValue);
					break;
				case SHI_AllowDeliveryNotHome:
					setSHI_AllowDeliveryNotHome((Boolean) propertyValue);
					break;
				case SHI_CustomerForceDelayReasonOnDelay:
					setSHI_CustomerForceDelayReasonOnDelay((Boolean) propertyValue);
					break;
				case SHI_VHC_Id_Trailer:
					setSHI_VHC_Id_Trailer((Integer) propertyValue);
					break;
				case SHI_TrailerName:
					setSHI_TrailerName((String) propertyValue);
					break;
				case SHI_TrailerNumber:
					setSHI_TrailerNumber((String) propertyValue);
					break;
				case SHI_TrailerRegNr:
					setSHI_TrailerRegNr((String) propertyValue);
					break;
				case SHI_TrailerSupplier:
					setSHI_TrailerSupplier((String) propertyValue);
					break;
				default:
					break;
			}
		}
	}
	//endregion

	//region <CalculateShipmentStatusInformation>
	private boolean calculateShipmentStatusInformation(ShipmentStatus shs, boolean currentStatus) {
		// Arrived counts only when the caller passes true. Both calls in this class pass true.
		if (currentStatus) {
			// If the status id is the current status
			if (shs.getSHS_Arrived())
				_statusArrived = true;
		}
		// Accepted and rejected both mark the shipment confirmed, so a rejected shipment is no
		// longer Unconfirmed.
		if (shs.getSHS_Accepted()) {
			_statusAccepted = true;
			_statusConfirmed = true;
		}
		if (shs.getSHS_Rejected()) {
			_statusRejected = true;
			_statusConfirmed = true;
		}
		if (shs.getSHS_Pickup())
			_statusPickup = true;
		if (shs.getSHS_Delivery())
			_statusDelivery = true;
		// Completed comes only from the current status and logged earlier statuses, not from the
		// plain earlier-status walk.
		if (shs.getSHS_Completed())
			_statusCompleted = true;
		return true;
	}
	//endregion

	//region <CalculateShipmentType>
	/**
	 * Determines the shipment type from the hub ids of the from and to addresses
	 */
	private void calculateShipmentType() {
		// If any of the addresses are null, default it to point to point
		if (_addressFrom == null || _addressTo == null) {
			// Same table as getShipmentType, but this one always overwrites the cached value.
			_shipmentType = ShipmentType.PointToPoint;
		} else if (_addressFrom.getADR_HUB_Id() == 0 && _addressTo.getADR_HUB_Id() == 0) {
			_shipmentType = ShipmentType.PointToPoint;
		} else if (_addressFrom.getADR_HUB_Id() != 0 && _addressTo.getADR_HUB_Id() != 0) {
			_shipmentType = ShipmentType.LineHaul;
		} else if (_addressFrom.getADR_HUB_Id() != 0) {
			// For example, a from hub 7 with to hub 0 gives Delivery, and from 0 with to 7 gives
			// Pickup.
			_shipmentType = ShipmentType.Delivery;
		} else {
			_shipmentType = ShipmentType.Pickup;
		}
	}
	//endregion

	//region <isScanned>
	/**
	 * Checks whether this has been scanned, when pickup it is only departure scans, when delivery all except departure scans
	 *
	 * @return true if a matching scan that is not undone exists
	 */
	private boolean isScanned() {
		// A status with both pickup and delivery flags accepts any scan that is not undone. A
		// status with neither accepts none.
		ShipmentStatus shs = getCurrentStatus();
		// If the current shipment status doesnt exist
		if (shs == null) {
			return false;
		}
		for (ShipmentScan shl : getShipmentScans()) {
			// Pickup counts departure scans, delivery counts all other scans; undone scans are ignored
			if (shs.getSHS_Pickup() && shl.getSHL_Departure() && !shl.getSHL_Undo())
				return true;
			if (shs.getSHS_Delivery() && !shl.getSHL_Departure() && !shl.getSHL_Undo())
				return true;
		}
		return false;
	}
	//endregion

    @Override
    protected boolean deserializeV2AddChildObject(TableData tableData, SyncBase syncBase, SerializeMethod serializeType, ArrayList<SyncBase> syncObjectList) {
        // Logs the class of every child offered, before checking whether it already exists.
        Util.logDebug("Shipment.deserializeV2AddChildObject.syncObject class name: " + syncBase.getClass().getName());
        // Rows whose object already existed are not added again. The method reports true for them
        // and false after filing a new child.
        if (tableData.getExists()) return true;

        // New addresses are not kept in a child list here. They go to syncObjectList for the
        // caller, while the address fields were set in deserializeV2GetOrCreateChildObject.
        if (syncBase instanceof Address) {
            Address address = (Address) syncBase;

            tableData.setExists(true);
            syncObjectList.add(address);
        }

        // The instanceof checks are independent if blocks, so each object lands in the single list
        // of its class.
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

        // Reached for every object not already existing, whether or not a list took it.
        return false;
    }

    @Override
    protected SyncBase deserializeV2GetOrCreateChildObject(TableData tableData,
                                                        int accountOfficeId, int accountId) {
        // Looks for an existing child with the row's key and returns it, setting exists to true.
        // Otherwise it returns a fresh object keyed from the row, with exists false. New children
        // are filed later by deserializeV2AddChildObject.
        switch (tableData.getTable()) {
            case Address: {
                // Key id 0 rows are told apart by the extra data value, compared with the
                // Address.AddressType ordinals for From and To.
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
                            // A new from address created for a key of 0 also becomes the
                            // delivery-from address.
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
                            // Likewise, a new to address for key 0 also becomes the delivery-to
                            // address.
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

                        // Equal ids make the delivery-from field share the new from instance, so
                        // later serialization and change handling skip the duplicate.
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
                        if (_SHI_ADR_Id_To == _SHI_ADR_Id_DeliveryTo)
                            _deliveryAddressTo = _addressTo;
                        return _addressTo;
                    }
                } else if (tableData.getKey().getXXX_Id() == (getSHI_ADR_Id_DeliveryFrom())) {
                    // An existing delivery address is reused only when its own id matches the key.
                    // Otherwise a new one replaces it.
                    if (_deliveryAddressFrom != null && _deliveryAddressFrom.getXXX_Id() == tableData.getKey().getXXX_Id()) {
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
                    if (_deliveryAddressTo != null && _deliveryAddressTo.getXXX_Id() == tableData.getKey().getXXX_Id()) {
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
            break;
            // The child cases share one pattern: look up by key, or create, and set account ids on
            // the types that carry them.
            case ShipmentPodType: {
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
                    // An existing POD has its recorded changes cleared before it is reused for
                    // incoming data.
                    shipmentPod.clearChanges(TypeOfClearChanges.Default, true);
                    return shipmentPod;
                } else {
                    tableData.setExists(false);
                    ShipmentPod shipmentPod = new ShipmentPod();
                    shipmentPod.setIdentityFromKey(tableData.getKey());
                    // New PODs, add-services, damages, status logs, changes, packages and price
                    // items get the account office and account ids. The other child types do not.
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
            // The Attachment table maps to ShipmentAttachment objects in _shipmentAttachment.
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
        // Tables not handled here, and Address rows whose key matches none of the ids, return
        // null.
        return null;
    }

    public boolean dailyCleanup(Date oldDate) {

        // Only old shipments with nothing pending in the checked children qualify. Among those,
        // revoked ones qualify at once, and others only once their current status is completed.
        if (isOld(oldDate)
                && allDataTransferred()) {

            if (_SAS_Revoked) {
                return true;
            }

            // A shipment whose current status is not cached, or not completed, is kept.
            if (getCurrentStatus() != null) {
                if (getCurrentStatus().getSHS_Completed()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isConsignmentChild() {
        // Any non-empty consignment external id marks this shipment as a member of another one.
        return !_SHI_ConsignmentExternalId.equals("");
    }

    public boolean isFuture(Date date) {
        // The shipment date is used unless it is the null date, in which case the order date is. A
        // shipment dated the same day as date is not in the future.
        if (!Util.isNullDate(getSHI_ShipmentDate())) {
            return (Util.getDatePart(getSHI_ShipmentDate()).after(Util.getDatePart(date)));
        } else {
            return (Util.getDatePart(getSHI_OrderDate()).after(Util.getDatePart(date)));
        }
    }

    public ShipmentPodType getDefaultShipmentPodType() {
        // Returns the first non-revoked POD type flagged as default, in list order, or null.
        for (ShipmentPodType shi_pod : getShipmentPodType()) {
            if (!shi_pod.getSPT_Revoked()) {
                if (shi_pod.getSPT_Default()) {
                    return shi_pod;
                }
            }
        }
        return null;
    }

    public boolean hasQueriesToAnswer(ShipmentStatus shipmentStatus) {
        for (ShipmentQuery shipmentQuery : getShipmentQuery()) {
            // These flags depend only on the status, so they are the same on each pass of the
            // loop.
            boolean displayOnPickup = shipmentStatus.getSHS_Pickup() && shipmentStatus.getSHS_QueryEnabled();
            boolean displayOnDelivery = shipmentStatus.getSHS_Delivery() && shipmentStatus.getSHS_QueryEnabled();

            boolean proofOfPickupRequested = shipmentQuery.getSHQ_AskOnPickup() && displayOnPickup;
            boolean proofOfDeliveryRequested = shipmentQuery.getSHQ_AskOnDelivery() && displayOnDelivery;

            // For example, a pickup status with queries enabled and a query that asks only on
            // delivery gives false. Adding a query that asks on pickup gives true.
            if (proofOfPickupRequested || proofOfDeliveryRequested) {
                return true;
            }
        }
        return false;
    }

    /**
     * The count helpers use the dataContainer field for rejection checks. getMappedValues sets it
     * first, but isConditionFulFilled relies on whatever is already stored.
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

    private int getPackageCount() {
        int count = 0;

        for (ShipmentPackage spa : _shipmentPackage) {
            // Revoked, abandoned and rejected packages are excluded, as in the PACKAGE template
            // loop.
            if (!spa.getSPA_Revoked() && !spa.getSPA_Abandoned() && !spa.getSPA_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    private int getDamageCount() {
        int count = 0;
        for (ShipmentDamage sda : _shipmentDamage) {
            // Needs an active damage that is available on mobile and not rejected. Unlike
            // getShipmentDamageCount it accepts a type id of 0.
            if (sda.getSDA_Active() && sda.getSDA_DDT_AvailableInMobile() && !sda.getSPI_SDA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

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
     * Every POD counts, matching the unfiltered POD template loop.
     */
    private int getPODCount() {
        int count = 0;
        for (ShipmentPod pod : _shipmentPod) {
            count++;
        }
        return count;
    }

    private int getAttatchmentCount() {
        int count = 0;
        for (ShipmentAttachment sat : _shipmentAttachment) {
            if (!sat.getDEA_Revoked()) {
                count++;
            }
        }
        return count;
    }

    private int getContainerItemCount() {
        int count = 0;
        for (ContainerItem coi : _containerItem) {
            // Needs an active container and a non-revoked item.
            if (coi.getCON_Active() && !coi.getCOI_Revoked()) {
                count++;
            }
        }
        return count;
    }

    private int getLooseItemCount() {
        int count = 0;
        for (LooseItem dlb : _looseItem) {
            if (!dlb.getRevoked() && !dlb.getDLB_SCA_Rejected(dataContainer)) {
                count++;
            }
        }
        return count;
    }

    private int getLockCount() {
        int count = 0;
        for (Lock dlb : _Lock) {
            // Only revoked locks are excluded.
            if (!dlb.getRevoked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares the shipment value named by the key against the given operator and value.
     * Returns true when any argument is empty or the key is not known.
     */
    public boolean isConditionFulFilled(final String configValueKey, final String conditionOperator, final String conditionValue) {
        // Keys match regardless of case. Strings compare with == or != ignoring case, or by length
        // for other operators. Counts and decimals take =, lt and gt.
        if (TextUtils.isEmpty(configValueKey) || TextUtils.isEmpty(conditionOperator) || TextUtils.isEmpty(conditionValue)) {
            return true;
        }

        if (configValueKey.equalsIgnoreCase("CURRENTSTATUS")) {
            // Needs a current status unless revoked, because the status name is read directly. The
            // revoked text comes from the application context's resources.
            return conditionStringEqual(conditionOperator, isSAS_Revoked() ?
                    Util.getApplicationContext().getString(R.string.revoked) :
                    getCurrentStatus().getSHS_Name(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("NEXTSTATUS")) {
            // Unlike CURRENTSTATUS, the revoked flag is not checked here, so a revoked shipment
            // still compares by its next status name. With no next status the name is "".
            return conditionStringEqual(conditionOperator, getNextStatus() != null ? getNextStatus().getSHS_Name() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDSERVICECOUNT")) {
            // Count keys compare integers. A value such as "two" does not parse, and the condition
            // passes.
            return conditionIsLessMoreOrEqual(conditionOperator, getAddServiceCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PACKAGECOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getPackageCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DAMAGECOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getDamageCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PRICEITEMCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getPriceItemCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PODCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getPODCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ATTATCHMENTCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getAttatchmentCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CONTAINERITEMCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getContainerItemCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("LOOSEITEMCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getLooseItemCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("LOCKCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getLockCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COMMA")) {
            return conditionStringEqual(conditionOperator, ",", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DOT")) {
            return conditionStringEqual(conditionOperator, ".", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ROUTENAME")) {
            // Null-guarded string getters turn a null field into "" before comparing.
            return conditionStringEqual(conditionOperator, getSHI_RouteName() != null ? getSHI_RouteName() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELEXTERNALID")) {
            return conditionStringEqual(conditionOperator, getSHI_DEL_ExternalId() != null ? getSHI_DEL_ExternalId() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMER")) {
            return conditionStringEqual(conditionOperator, getSHI_Customer() != null ? getSHI_Customer() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERCODE")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerCode() != null ? getSHI_CustomerCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERREFERENCE")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerReference() != null ? getSHI_CustomerReference() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERREFERENCEPHONE")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerReferencePhone() != null ? getSHI_CustomerReferencePhone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERREFERENCEMOBILEPHONE")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerReferenceMobilePhone() != null ? getSHI_CustomerReferenceMobilePhone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERNUMBER")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerNumber() != null ? getSHI_CustomerNumber() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERPHONE1")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerPhone1() != null ? getSHI_CustomerPhone1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERPHONE2")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerPhone2() != null ? getSHI_CustomerPhone2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SERVICETYPE")) {
            return conditionStringEqual(conditionOperator, getSHI_ServiceType() != null ? getSHI_ServiceType() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SERVICETYPECODE")) {
            return conditionStringEqual(conditionOperator, getSHI_ServiceTypeCode() != null ? getSHI_ServiceTypeCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("VEHICLETYPE")) {
            return conditionStringEqual(conditionOperator, getSHI_VehicleType() != null ? getSHI_VehicleType() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("VEHICLETYPECODE")) {
            return conditionStringEqual(conditionOperator, getSHI_VehicleTypeCode() != null ? getSHI_VehicleTypeCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PRODUCTS")) {
            return conditionStringEqual(conditionOperator, getSHI_Products() != null ? getSHI_Products() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("FREIGHTBILL")) {
            return conditionStringEqual(conditionOperator, getSHI_FreightBill() != null ? getSHI_FreightBill() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PROJECTNUMBER")) {
            return conditionStringEqual(conditionOperator, getSHI_ProjectNumber() != null ? getSHI_ProjectNumber() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERPROJECT")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerProject() != null ? getSHI_CustomerProject() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERPROJECTDESCR")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerProjectDescr() != null ? getSHI_CustomerProjectDescr() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CUSTOMERPROJECTCODE")) {
            return conditionStringEqual(conditionOperator, getSHI_CustomerProjectCode() != null ? getSHI_CustomerProjectCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("GOODSTYPE")) {
            return conditionStringEqual(conditionOperator, getSHI_GoodsType() != null ? getSHI_GoodsType() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SENDERREFERENCE")) {
            return conditionStringEqual(conditionOperator, getSHI_SenderReference() != null ? getSHI_SenderReference() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("RECEIVERREFERENCE")) {
            return conditionStringEqual(conditionOperator, getSHI_ReceiverReference() != null ? getSHI_ReceiverReference() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TIMEMINUTES")) {
            // TIMEHOURMINUTES compares the raw minutes, like TIMEMINUTES. For example, 90 minutes
            // matches "= 90", not "1:30".
            return conditionBigDecimal(conditionOperator, getSHI_TimeMinutes(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TIMEHOURMINUTES")) {
            return conditionBigDecimal(conditionOperator, getSHI_TimeMinutes(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DISTANCEKM")) {
            return conditionBigDecimal(conditionOperator, getSHI_DistanceKM(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("VOLUME")) {
            // The same manual-or-calculated fallback as the template applies, and
            // conditionBigDecimal treats a null result as zero.
            return conditionBigDecimal(conditionOperator, getSHI_Volume() == null ? getSHI_CalculatedVolume() : getSHI_Volume(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("AREA")) {
            return conditionBigDecimal(conditionOperator, getSHI_Area() == null ? getSHI_CalculatedArea() : getSHI_Area(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("LOADMETER")) {
            return conditionBigDecimal(conditionOperator, getSHI_LoadMeter() == null ? getSHI_CalculatedLoadMeter() : getSHI_LoadMeter(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("WEIGHT")) {
            return conditionBigDecimal(conditionOperator, getSHI_Weight() == null ? getSHI_CalculatedWeight() : getSHI_Weight(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRADIMENSION1")) {
            return conditionBigDecimal(conditionOperator, getSHI_ExtraDimension1() == null ? getSHI_CalculatedExtraDimension1() : getSHI_ExtraDimension1(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRADIMENSION2")) {
            return conditionBigDecimal(conditionOperator, getSHI_ExtraDimension2() == null ? getSHI_CalculatedExtraDimension2() : getSHI_ExtraDimension2(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRADIMENSION3")) {
            return conditionBigDecimal(conditionOperator, getSHI_ExtraDimension3() == null ? getSHI_CalculatedExtraDimension3() : getSHI_ExtraDimension3(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRADIMENSION4")) {
            return conditionBigDecimal(conditionOperator, getSHI_ExtraDimension4() == null ? getSHI_CalculatedExtraDimension4() : getSHI_ExtraDimension4(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRADIMENSION5")) {
            return conditionBigDecimal(conditionOperator, getSHI_ExtraDimension5() == null ? getSHI_CalculatedExtraDimension5() : getSHI_ExtraDimension5(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PACKAGESTOTAL")) {
            // PACKAGESTOTAL counts all packages, including revoked and abandoned ones.
            return conditionIsLessMoreOrEqual(conditionOperator, getShipmentPackage().size(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PACKAGES")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getSHI_Packages() == 0 ? getSHI_CalculatedPackages() : getSHI_Packages(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTERNALMESSAGE")) {
            return conditionStringEqual(conditionOperator, getSHI_ExternalMessage() != null ? getSHI_ExternalMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRAID1")) {
            return conditionStringEqual(conditionOperator, getSHI_ExtraId1() != null ? getSHI_ExtraId1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRAID2")) {
            return conditionStringEqual(conditionOperator, getSHI_ExtraId2() != null ? getSHI_ExtraId2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRAID3")) {
            return conditionStringEqual(conditionOperator, getSHI_ExtraId3() != null ? getSHI_ExtraId3() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRAID4")) {
            return conditionStringEqual(conditionOperator, getSHI_ExtraId4() != null ? getSHI_ExtraId4() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTRAID5")) {
            return conditionStringEqual(conditionOperator, getSHI_ExtraId5() != null ? getSHI_ExtraId5() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("MESSAGE")) {
            return conditionStringEqual(conditionOperator, getSHI_Message() != null ? getSHI_Message() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("MESSAGEEXTRA")) {
            return conditionStringEqual(conditionOperator, getSHI_MessageExtra() != null ? getSHI_MessageExtra() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SENDERINSTRUCTION")) {
            return conditionStringEqual(conditionOperator, getSHI_SenderInstruction() != null ? getSHI_SenderInstruction() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DRIVERMESSAGE")) {
            return conditionStringEqual(conditionOperator, getSHI_DriverMessage() != null ? getSHI_DriverMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TRAILERNAME")) {
            return conditionStringEqual(conditionOperator, getSHI_TrailerName() != null ? getSHI_TrailerName() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TRAILERNUMBER")) {
            return conditionStringEqual(conditionOperator, getSHI_TrailerNumber() != null ? getSHI_TrailerNumber() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TRAILERREGNR")) {
            return conditionStringEqual(conditionOperator, getSHI_TrailerRegNr() != null ? getSHI_TrailerRegNr() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TRAILERSUPPLIER")) {
            return conditionStringEqual(conditionOperator, getSHI_TrailerSupplier() != null ? getSHI_TrailerSupplier() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROMLATITUDE")) {
            // Coordinates are compared as their toString text, so lt and gt compare the length of
            // that text.
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Latitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROMLONGITUDE")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Longitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROMSTRING")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().toStringForGoogleMaps() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_AddrLine1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESS2FROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_AddrLine2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESS3FROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_AddrLine3() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COMPANYFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Company() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STREETFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Street() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STREETNOFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_StreetNo() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ZIPCODEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_ZipCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CITYFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_City() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("FAXFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Fax() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ZONEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Zone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ENTRECODEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_EntreCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PHONEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Phone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DRIVERMESSAGEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_DriverMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSINFOFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Info() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COUNTRYFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Country() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STATEFROM")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_State() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSTOLATITUDE")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Latitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSTOLONGITUDE")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Longitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSTOSTRING")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().toStringForGoogleMaps() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_AddrLine1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESS2TO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_AddrLine2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESS3TO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_AddrLine3() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COMPANYTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Company() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STREETTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Street() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STREETNOTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_StreetNo() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ZIPCODETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_ZipCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CITYTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_City() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("FAXTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Fax() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ZONETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Zone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ENTRECODETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_EntreCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PHONETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Phone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DRIVERMESSAGETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_DriverMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSINFOTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Info() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COUNTRYTO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_Country() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("STATETO")) {
            return conditionStringEqual(conditionOperator, getAddressTo() != null ? getAddressTo().getADR_State() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSFROMCOMPANY")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Company() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_AddrLine1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESS2FROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_AddrLine2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESS3FROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_AddrLine3() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYSTREETFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Street() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYSTREETNOFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_StreetNo() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYZIPCODEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_ZipCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYCITYFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_City() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYFAXFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Fax() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYZONEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Zone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYENTRECODEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_EntreCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYPHONEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Phone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYDRIVERMESSAGEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_DriverMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSINFOFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Info() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSCOUNTRYFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_Country() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSSTATEFROM")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressFrom() != null ? getDeliveryAddressFrom().getADR_State() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSTOCOMPANY")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Company() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_AddrLine1() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESS2TO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_AddrLine2() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESS3TO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_AddrLine3() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYSTREETTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Street() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYSTREETNOTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_StreetNo() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYZIPCODETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_ZipCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYCITYTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_City() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYFAXTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Fax() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYZONETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Zone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYENTRECODETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_EntreCode() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYPHONETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Phone() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYDRIVERMESSAGETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_DriverMessage() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSINFOTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Info() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSCOUNTRYTO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_Country() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYADDRESSSTATETO")) {
            return conditionStringEqual(conditionOperator, getDeliveryAddressTo() != null ? getDeliveryAddressTo().getADR_State() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("EXTERNALID")) {
            return conditionStringEqual(conditionOperator, getSHI_ExternalId(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ORDERID")) {
            return conditionStringEqual(conditionOperator, getSHI_OrderId(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ORDERGUID")) {
            return conditionStringEqual(conditionOperator, getSHI_OrderGuid(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ORDERPRICE")) {
            return conditionStringEqual(conditionOperator, getSHI_OrderPrice(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ORDERRECEIVER")) {
            return conditionStringEqual(conditionOperator, getSHI_OrderReceiver(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYOPTIONS")) {
            return conditionStringEqual(conditionOperator, getSHI_DeliveryOptions(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DELIVERYOPTIONNAMES")) {
            return conditionStringEqual(conditionOperator, getSHI_DeliveryOptionNames(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SHIPMENTID")) {
            return conditionStringEqual(conditionOperator, getSHI_ShipmentId(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("SHIPMENTTYPE")) {
            // Compares the enum name, such as "Pickup", ignoring case.
            return conditionStringEqual(conditionOperator, getShipmentType().toString(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ALLOWDELIVERYNOTHOME")) {
            // Only == or = with the text true or false can pass. Any other operator or value
            // fails.
            return conditionBoolean(conditionOperator, getSHI_AllowDeliveryNotHome(), conditionValue);
        } else {
            return true;
        }
    }

	private boolean conditionIsLessMoreOrEqual(String operator, int comparison, String value) {
		// An unparsable value makes the condition pass rather than fail.
		int nNumber;
		try {
			nNumber = Integer.parseInt(value);
		} catch (Exception e) {
			return true;
		}
		// Operators are matched ignoring case. For example, "LT" with value "5" and a count of 3
		// is true. An unknown operator also passes.
		if (operator.equalsIgnoreCase("="))
			return comparison == nNumber;
		else if (operator.equalsIgnoreCase("lt"))
			return comparison < nNumber;
		else if (operator.equalsIgnoreCase("gt"))
			return comparison > nNumber;
		else
			return true;
	}

	private boolean conditionStringEqual(String operator, String comparison, String value) {

		// == and != compare ignoring case, so "abc" equals "ABC".
		if (operator.equalsIgnoreCase("==")) {
			return comparison.toUpperCase().equalsIgnoreCase(value.toUpperCase());
		} else if (operator.equalsIgnoreCase("!=")) {
			return !comparison.toUpperCase().equalsIgnoreCase(value.toUpperCase());
		} else
			return conditionIsLessMoreOrEqual(operator, comparison.length(), value);
	}

	private boolean conditionBigDecimal(String operator, BigDecimal comparison, String value) {
		// A missing value is compared as zero, so "= 0" passes for a null volume.
		if (comparison == null)
			comparison = BigDecimal.ZERO;
		BigDecimal number;
		try {
			number = new BigDecimal(value);
		} catch (Exception e) {
			return true;
		}
		// compareTo ignores scale, so 2.50 and 2.5 count as equal here.
		if (operator.equalsIgnoreCase("="))
			return comparison.compareTo(number) == 0;
		else if (operator.equalsIgnoreCase("lt"))
			return comparison.compareTo(number) < 0;
		else if (operator.equalsIgnoreCase("gt"))
			return comparison.compareTo(number) > 0;
		else
			return true;
	}

	private boolean conditionBoolean(String operator, boolean comparison, String value) {
		// Unlike the other helpers, an unknown operator or value returns false here.
		if (operator.equalsIgnoreCase("==") || operator.equalsIgnoreCase("=")) {
			if (value.equalsIgnoreCase("false") && !comparison)
				return true;
			else if (value.equalsIgnoreCase("true") && comparison)
				return true;
		}
		return false;
	}

	@Override
	public int describeContents() {
		// 0 declares no special contents, such as file descriptors, in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
