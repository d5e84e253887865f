package com.cyvevia.k2.mobile.syncdata;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Sync-tracked shipment record. Each setter records a change through registerChange and marks the
 * object dirty only when the new value differs from the stored one. Setting a field to its current
 * value leaves the change log and the dirty flag untouched.
 */
public final class Shipment extends SyncBase implements Parcelable {

	/**
	 * BigDecimal and Date fields start as null. The guard in their setters treats a null current
	 * value as changed, so the first call always registers a change, even when it passes null.
	 * Every later call with null does the same while the field stays null.
	 */
	private BigDecimal _SHI_ExtraDimension5;

	private BigDecimal _SHI_CalculatedExtraDimension1;

	private BigDecimal _SHI_CalculatedExtraDimension2;

	private BigDecimal _SHI_CalculatedExtraDimension3;

	private BigDecimal _SHI_CalculatedExtraDimension4;

	private BigDecimal _SHI_CalculatedExtraDimension5;

	/**
	 * Ties this field to its change element type. The maxLength, order and resourceId values here
	 * are read wherever ChangeableProperty is processed; this class does not use them itself.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, maxLength = 50, order = 105, resourceId = "freightbill")
	private String _SHI_FreightBill = "";

	private BigDecimal _SHI_FuelUsageEnd;

	private BigDecimal _SHI_FuelUsageStart;

	private String _SHI_GoodsType = "";

	private Date _SHI_LatestDeliveryTime;

	private Date _SHI_LatestPickupTime;

	private Date _SHI_LatestDeliveryDateTime;

	/**
	 * The TTY_Id fields start at -1. Their int setters compare with !=, so setting -1 on a fresh
	 * object registers no change, while any other value does.
	 */
	private int _SHI_LatestDeliveryDateTTY_Id = -1;

	private int _SHI_LatestDeliveryTimeTTY_Id = -1;

	private Date _SHI_EarliestDeliveryDateTime;

	private int _SHI_EarliestDeliveryDateTTY_Id = -1;

	private int _SHI_EarliestDeliveryTimeTTY_Id = -1;

	private Date _SHI_LatestPickUpDateTime;

	private int _SHI_LatestPickUpDateTTY_Id = -1;

	private int _SHI_LatestPickUpTimeTTY_Id = -1;

	private Date _SHI_EarliestPickUpDateTime;

	private int _SHI_EarliestPickUpDateTTY_Id = -1;

	private int _SHI_EarliestPickUpTimeTTY_Id = -1;

	private BigDecimal _SHI_LoadMeter;

	private BigDecimal _SHI_CalculatedLoadMeter;

	private boolean _SHI_Locked = false;

	private boolean _SHI_IsConsignment = false;

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Message, maxLength = 1024, order = 108, resourceId = "message")
	private String _SHI_Message = "";

	private String _SHI_MessageExtra = "";

	private BigDecimal _SHI_OdometerEnd;

	private BigDecimal _SHI_OdometerStart;

	private int _SHI_Order;

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, order = 111, resourceId = "order_date")
	private Date _SHI_OrderDate;

	private String _SHI_OrderId = "";

	private String _SHI_OrderGuid = "";

	private String _SHI_OrderPrice = "";

	private String _SHI_OrderReceiver = "";

	private String _SHI_DeliveryOptions = "";

	private String _SHI_DeliveryOptionNames = "";

	private int _SHI_Packages;

	private int _SHI_CalculatedPackages;

	private boolean _SHI_PodNameMandatory = false;

	private boolean _SHI_PodRemarkMandatory = false;

	private boolean _SHI_PodCommentMandatory = false;

	private boolean _SHI_PodPictureMandatory = false;

	private boolean _SHI_PodSignatureMandatory = false;

	private boolean _SHI_PodLockMainPodType = false;

	private boolean _SHI_CustomerForceDelayReasonOnDelay = false;

	private boolean _SHI_CustomerForceDamageOnDelay = false;

	private boolean _SHI_AllowDeliveryNotHome = false;

	/**
	 * Starts at 0, so setting 0 registers nothing until another value has been stored.
	 */
	private int _SHI_CustomerDefaultPOT = 0;

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_Products, order = 107, resourceId = "products")
	private String _SHI_Products = "";

	/**
	 * BigDecimal.equals also compares scale. For example, 2.5 against 2.50 counts as different and
	 * registers a change, although compareTo would return 0 for them.
	 */
	public void setSHI_ExtraDimension5(BigDecimal newValue) {
		// The null check has to come first, because calling equals on a null field would throw. If
		// newValue is null and the field is not, equals returns false and the null is recorded as
		// a change.
		if (_SHI_ExtraDimension5 == null || !_SHI_ExtraDimension5.equals(newValue)) {
			// The property index is the declaration position of the PropertyNumber constant.
			// Reordering or inserting constants shifts the index sent for every later property.
			// registerChange runs while the field still holds the old value; assigning first would
			// change what that call sees.
			registerChange(PropertyNumber.SHI_ExtraDimension5.ordinal(), newValue);
			this._SHI_ExtraDimension5 = newValue;
			// The dirty flag is only ever set to true here. Clearing it is left to whatever code
			// consumes the change.
			setDataChanged(true);
		}
	}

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

	public void setSHI_FreightBill(String newValue) {
		// A setter can store null, for example setSHI_FreightBill(null). After that, every call to
		// the setter registers a change, including further calls with null.
		if (_SHI_FreightBill == null || !_SHI_FreightBill.equals(newValue)) {
			registerChange(PropertyNumber.SHI_FreightBill.ordinal(), newValue);
			this._SHI_FreightBill = newValue;
			setDataChanged(true);
		}
	}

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

	public void setSHI_GoodsType(String newValue) {
		if (_SHI_GoodsType == null || !_SHI_GoodsType.equals(newValue)) {
			registerChange(PropertyNumber.SHI_GoodsType.ordinal(), newValue);
			this._SHI_GoodsType = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * Date.equals compares the millisecond values. Two Date objects for the same instant count as
	 * equal and register nothing, while a difference of 1 ms registers a change.
	 */
	private void setSHI_LatestDeliveryTime(Date newValue) {
		if (_SHI_LatestDeliveryTime == null || !_SHI_LatestDeliveryTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestDeliveryTime.ordinal(), newValue);
			this._SHI_LatestDeliveryTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestPickupTime(Date newValue) {
		if (_SHI_LatestPickupTime == null || !_SHI_LatestPickupTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestPickupTime.ordinal(), newValue);
			this._SHI_LatestPickupTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestDeliveryDateTime(Date newValue) {
		if (_SHI_LatestDeliveryDateTime == null || !_SHI_LatestDeliveryDateTime.equals(newValue)) {
			registerChange(PropertyNumber.SHI_LatestDeliveryDateTime.ordinal(), newValue);
			this._SHI_LatestDeliveryDateTime = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_LatestDeliveryDateTTY_Id(int newValue) {
		// Primitive int comparison, so there is no null case. Any value, including negatives, is
		// stored as given.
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
	 * Boolean fields start false. Only a switch between true and false registers a change.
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

	private void setSHI_Order(int newValue) {
		if (_SHI_Order != newValue) {
			registerChange(PropertyNumber.SHI_Order.ordinal(), newValue);
			this._SHI_Order = newValue;
			setDataChanged(true);
		}
	}

	/**
	 * OrderDate is annotated as a changeable property and uses the same null-first guard, so
	 * clearing it to null from a set date is recorded as a change.
	 */
	public void setSHI_OrderDate(Date newValue) {
		if (_SHI_OrderDate == null || !_SHI_OrderDate.equals(newValue)) {
			registerChange(PropertyNumber.SHI_OrderDate.ordinal(), newValue);
			this._SHI_OrderDate = newValue;
			setDataChanged(true);
		}
	}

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
	 * Packages starts at 0 like any int field. Setting 0 on a fresh object registers nothing, and
	 * negative counts are not rejected here.
	 */
	public void setSHI_Packages(int newValue) {
		if (_SHI_Packages != newValue) {
			registerChange(PropertyNumber.SHI_Packages.ordinal(), newValue);
			this._SHI_Packages = newValue;
			setDataChanged(true);
		}
	}

	private void setSHI_CalculatedPackages(int newValue) {
		if (_SHI_CalculatedPackages != newValue) {
			registerChange(PropertyNumber.SHI_CalculatedPackages.ordinal(), newValue);
			this._SHI_CalculatedPackages = newValue;
			setDataChanged(true);
		}
	}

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

	private void setSHI_CustomerDefaultPOT(int newValue) {
		if (_SHI_CustomerDefaultPOT != newValue) {
			registerChange(PropertyNumber.SHI_CustomerDefaultPOT.ordinal(), newValue);
			this._SHI_CustomerDefaultPOT = newValue;
			setDataChanged(true);
		}
	}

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

	private void setSHI_AllowDeliveryNotHome(boolean newValue) {
		if (_SHI_AllowDeliveryNotHome != newValue) {
			registerChange(PropertyNumber.SHI_AllowDeliveryNotHome.ordinal(), newValue);
			this._SHI_AllowDeliveryNotHome = newValue;
			setDataChanged(true);
		}
	}

    /**
     * Products is annotated without a maxLength, unlike FreightBill (50) and Message (1024).
     */
    public void setSHI_Products(String newValue) {
		if (_SHI_Products == null || !_SHI_Products.equals(newValue)) {
			registerChange(PropertyNumber.SHI_Products.ordinal(), newValue);
			this._SHI_Products = newValue;
			setDataChanged(true);
		}
	}
}
