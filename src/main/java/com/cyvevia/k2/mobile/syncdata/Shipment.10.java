package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A shipment received through the sync protocol. Scalar properties arrive one at a time through
 * deserializeV2, and the status and type fields below are derived from that data.
 */
public final class Shipment extends SyncBase implements Parcelable {
	/**
	 * A list of all possible shipment types.
	 */
	public enum ShipmentType
	{
		None(R.string.none),
		PointToPoint(R.string.pointToPoint),
		Pickup(R.string.pickup),
		LineHaul(R.string.lineHaul),
		Delivery(R.string.delivery);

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
			List<String> namesList = new ArrayList<String>();
			for (ShipmentType shipmentType: ShipmentType.values()) {
				int resourceId = shipmentType.getResId();
				String shipmentName = res.getString(resourceId);
				namesList.add(shipmentName);
			}
			// The array is sized exactly so that toArray fills it and returns the same instance.
			String[] names = new String[namesList.size()];
			names = namesList.toArray(names);
			return names;

		}
	}

	// ---------------- FIELDS ----------------
	//region <fields>
	private ShipmentType _shipmentType;
	/**
	 * These flags are derived values filled by calculateShipmentStatusInformation and are not read
	 * from the wire.
	 */
	private boolean _statusArrived;
	private boolean _statusAccepted;
	private boolean _statusPickup;
	private boolean _statusDelivery;
	private boolean _statusCompleted;
	private boolean _statusConfirmed;
	private boolean _statusRejected;
	/**
	 * Kept so deserializeV2 can detect when a revoke is lifted.
	 */
	private boolean _SAS_Revoked;

	/**
	 * The getter and setter are named only as strings, so renaming those methods requires updating
	 * this annotation as well. The order value 103 places sender before receiver (104). Input is
	 * limited to 50 characters.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, order = 103, getterMethodName = "getAddressFromAddrLine1", setterMethodName = "setAddressFromAddrLine1", nameSettingName = "SHI_SenderReference", resourceId = "sender", maxLength = 50)
	private Address _addressFrom;
	/**
	 * This uses the same change element type as the sender address and follows it through order
	 * 104.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.ADR_AddrLine1, order = 104, getterMethodName = "getAddressToAddrLine1", setterMethodName = "setAddressToAddrLine1", nameSettingName = "SHI_ReceiverReference", resourceId = "receiver", maxLength = 50)
	private Address _addressTo;
	/**
	 * Child collections that keep a reference to this shipment as their parent. They are emptied
	 * by the SHI_Clear... properties.
	 */
	private ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType;
	private ObjectListWithParent<ShipmentQuery, Shipment> _shipmentQuery;
	private ObjectListWithParent<ShipmentPodSuggestion, Shipment> _shipmentPodSuggestion;
	private ObjectListWithParent<ShipmentArticle, Shipment> _shipmentArticle;
	private ObjectListWithParent<ShipmentProject, Shipment> _shipmentProject;
	//endregion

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
		// Property numbers past the end of PropertyNumber are skipped silently instead of throwing
		// ArrayIndexOutOfBoundsException.
		if (PropertyNumber.values().length <= pvNumber) {
			return;
		}

		if (pvNumber < PropertyNumber.values().length) {
			// The wire property number is used as an index into PropertyNumber, so the order of
			// the enum constants must match the protocol numbering. Inserting or reordering a
			// constant shifts every later property onto the wrong setter.
			switch (PropertyNumber.values()[pvNumber]) {
				// Each value is cast to the type its setter expects. A value of any other type
				// throws ClassCastException and stops deserializing this property.
				case SHI_SHI_Id_Consignment:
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
					// Date values go through Util.newNullDateIfNull instead of a direct cast like
					// the other types.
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
				// The old flag must be read before setSAS_Revoked overwrites it, so
				// setUnrevoked(true) fires only on a true-to-false change. A false value while not
				// revoked does not mark the shipment unrevoked. The short-circuit also means a
				// null value is only unboxed here when the shipment is already revoked.
				case SAS_Revoked:
					// Set or remove revoke flag
					if (_SAS_Revoked && !(Boolean) propertyValue)
					{
						setUnrevoked(true);
					}
					setSAS_Revoked((Boolean) propertyValue);
					break;
				case SAS_RevokedConfirmed:
					setSAS_RevokedConfirmed((Boolean) propertyValue);
					break;
				case SHI_Order:
					setSHI_Order((Integer) propertyValue);
					break;
				// A true value clears the existing child list before new rows arrive, and false
				// leaves it untouched. The list field must already exist, because it is used
				// without a null check.
				case SHI_ClearShipmentAddServiceTypeList:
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
				// PropertyNumber constants without a case here are ignored on purpose.
				default:
					break;
			}
		}
	}
	//endregion

	//region <CalculateShipmentStatusInformation>
	private boolean calculateShipmentStatusInformation(ShipmentStatus shs, boolean currentStatus) {
		// Arrived is taken only from the current status, while the other flags accumulate from any
		// status passed in. Flags are only ever set to true here, so the caller has to clear them
		// before recalculating. The method always returns true.
		if (currentStatus) {
			// If the status id is the current status
			if (shs.getSHS_Arrived())
				_statusArrived = true;
		}
		// Accepted and rejected both count as confirmed, so _statusConfirmed alone cannot tell
		// them apart.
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
			// A hub id of 0 means the address has no hub. From hub only gives Delivery, to hub
			// only gives Pickup, both give LineHaul, and neither gives PointToPoint. This method
			// never assigns None.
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
	//endregion

	//region <isScanned>
	/**
	 * Checks whether this has been scanned, when pickup it is only departure scans, when delivery all except departure scans
	 *
	 * @return true if a matching scan that is not undone exists
	 */
	private boolean isScanned() {
		// Without a current status nothing counts as scanned, even if scans exist.
		ShipmentStatus shs = getCurrentStatus();
		// If the current shipment status doesnt exist
		if (shs == null) {
			return false;
		}
		for (ShipmentScan shl : getShipmentScans()) {
			// Pickup counts departure scans, delivery counts all other scans; undone scans are ignored
			if (shs.getSHS_Pickup() && shl.getSHL_Departure() && !shl.getSHL_Undo())
				return true;
			// A status flagged as both pickup and delivery accepts any scan that is not undone.
			if (shs.getSHS_Delivery() && !shl.getSHL_Departure() && !shl.getSHL_Undo())
				return true;
		}
		return false;
	}
	//endregion
}
