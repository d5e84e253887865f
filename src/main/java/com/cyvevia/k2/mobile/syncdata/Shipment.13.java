package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Shipment extends SyncBase implements Parcelable {

	/**
	 * Parses value as an integer and compares the integer comparison against it. Operators are
	 * "=", "lt" and "gt", matched ignoring case. If value is not an integer, or the operator is
	 * anything else, the condition counts as met.
	 */
	private boolean conditionIsLessMoreOrEqual(String operator, int comparison, String value) {
		int nNumber;
		try {
			nNumber = Integer.parseInt(value);
		} catch (Exception e) {
			// An unparseable limit never blocks: for example "abc" yields true for any comparison.
			return true;
		}
		if (operator.equalsIgnoreCase("="))
			return comparison == nNumber;
		else if (operator.equalsIgnoreCase("lt"))
			return comparison < nNumber;
		else if (operator.equalsIgnoreCase("gt"))
			return comparison > nNumber;
		else
			return true;
	}

	/**
	 * "==" and "!=" compare the texts ignoring case. Any other operator compares the string's
	 * length as a number, so "lt" with "5" on "ABC" gives 3 < 5, which is true. A null comparison
	 * or value throws NullPointerException before any operator is checked.
	 */
	private boolean conditionStringEqual(String operator, String comparison, String value) {

		if (operator.equalsIgnoreCase("==")) {
			return comparison.toUpperCase().equalsIgnoreCase(value.toUpperCase());
		} else if (operator.equalsIgnoreCase("!=")) {
			return !comparison.toUpperCase().equalsIgnoreCase(value.toUpperCase());
		} else
			return conditionIsLessMoreOrEqual(operator, comparison.length(), value);
	}

	/**
	 * This is the decimal form of the integer check, with the same operators and the same true
	 * result on unparseable input or an unknown operator.
	 */
	private boolean conditionBigDecimal(String operator, BigDecimal comparison, String value) {
		if (comparison == null)
			comparison = BigDecimal.ZERO;
		BigDecimal number;
		try {
			number = new BigDecimal(value);
		} catch (Exception e) {
			return true;
		}
		// compareTo ignores scale, so 1.0 and 1.00 are equal here, unlike with equals.
		if (operator.equalsIgnoreCase("="))
			return comparison.compareTo(number) == 0;
		else if (operator.equalsIgnoreCase("lt"))
			return comparison.compareTo(number) < 0;
		else if (operator.equalsIgnoreCase("gt"))
			return comparison.compareTo(number) > 0;
		else
			return true;
	}

	/**
	 * Unlike the numeric checks, this one fails closed. It accepts both "==" and "=", and any
	 * other operator, or a value other than "true" or "false", gives false.
	 */
	private boolean conditionBoolean(String operator, boolean comparison, String value) {
		if (operator.equalsIgnoreCase("==") || operator.equalsIgnoreCase("=")) {
			if (value.equalsIgnoreCase("false") && !comparison)
				return true;
			else if (value.equalsIgnoreCase("true") && comparison)
				return true;
		}
		return false;
	}

	/**
	 * No file descriptors or other special objects are flattened.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public enum ShipmentType {
		None(R.string.none), PointToPoint(R.string.pointToPoint), Pickup(R.string.pickup), LineHaul(R.string.lineHaul), Delivery(R.string.delivery);

		int mResId;

		ShipmentType(int resId) {
			mResId = resId;
		}

		public int getResId() {
			return mResId;
		}

		/**
		 * Names come out in declaration order, so index i of the array corresponds to values()[i].
		 * Reordering constants changes which index maps to which type.
		 */
		public static String[] valuesWithNames(Resources resources) {
			List<String> names = new ArrayList<String>();
			for (ShipmentType location : values()) {
				names.add(resources.getString(location.getResId()));
			}
			return names.toArray(new String[names.size()]);
		}
	}

	public enum ValueGroup {
		ADDSERVICE("AddService"), PACKAGE("Package"), DAMAGE("Damage"), PRICEITEM("PriceItem"), POD("Pod"), SHIPMENTSPECIFIC("ShipmentSpecific"), ATTATCHMENT("Attatchment"), CONTAINERITEM(
				"ContainerItem"), LOOSEITEM("LooseItem"), LOCK("Lock");

		String name;

		ValueGroup(String name) {
			this.name = name;
		}

		/**
		 * Returns the mixed-case label, for example "Package" for PACKAGE, not the constant's
		 * name(). Code that matches on text must use this form.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	public enum TTY_TimeType {
		Fallback, ManualEdit, OpeningHours, ServiceTypeTime, AutoDispatchTime
	}

	/**
	 * Ordinals follow declaration order, so inserting a constant anywhere but the end shifts the
	 * ordinal of every later one.
	 */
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

	public enum StatusAddressType {
		Pickup, Delivery
	}

	public enum FFT_FileStorageFileType {
		None, CMR, AssignmentList, FreightBill, AWB, POD, Damage, Image, CustomsDocument, EDI, PackageLabel,
	}

	public enum ShipmentFilterType {
		None, Unconfirmed, Active, Completed
	}

	/**
	 * As with the change elements, only appending at the end keeps existing ordinals unchanged.
	 */
	public enum PropertyNumber {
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
}
