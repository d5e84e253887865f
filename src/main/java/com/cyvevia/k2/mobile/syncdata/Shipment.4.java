package com.cyvevia.k2.mobile.syncdata;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.Date;

public final class Shipment extends SyncBase implements Parcelable
{
	private int _SAS_ShortId;

	private int _SHI_PLI_Id;
	private int _SHI_PLI_Id_Parent;
	private ShipmentStatus _nextStatus;
	private ObjectListWithParent<ShipmentStatus, Shipment> _shipmentStatus;

	/**
	 * Both indexes start at 1, so getAddressIndex never returns null unless a field is set to
	 * null.
	 */
	private Integer _SHI_AddressIndexFrom = 1;
	private Integer _SHI_AddressIndexTo = 1;

	private int _currentStatusOrder;
	private int _pickUpStatusOrder;
	private int _deliveryStatusOrder;
	private int _arrivedStatusOrder;

	public ShipmentStatus getNextStatus()
	{
		return _nextStatus;
	}

	private String getString(String value)
	{
		// Only the two-character CRLF pair is removed; a lone "\r" or "\n" stays. For example,
		// "a\r\nb" becomes "ab". A string that is empty after removal, such as "\r\n", becomes
		// "-", so the result is never empty. A null value throws NullPointerException.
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
		// The orders are recomputed on every call, so the answer follows the current status list
		// rather than a cached state. When no status matches the current id, or no pickup status
		// exists, the earlier values are kept (0 before any run). With a pickup order of 0 and
		// non-negative orders, the result is always the to index.
		setCurrentStatusOrder();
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
		// Runs over every status without stopping, so when several statuses match or carry the
		// same flag, the last one in list order wins. Nothing is reset first, so an order whose
		// flag is no longer present keeps its old value. An empty list changes nothing. A null
		// list throws NullPointerException when the loop starts.
		for (ShipmentStatus status : _shipmentStatus)
		{
			if (status.getSHS_Id() == getSHI_SHS_Id())
			{
				_currentStatusOrder = status.getSHS_Order();
			}
			
			// These three checks are independent of each other and of the id match, so one status
			// can set several orders at once.
			if (status.getSHS_Pickup())
				_pickUpStatusOrder = status.getSHS_Order();

			if (status.getSHS_Delivery())
				_deliveryStatusOrder = status.getSHS_Order();
		
			if (status.getSHS_Arrived())
				_arrivedStatusOrder = status.getSHS_Order();
		}
	}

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

	private int _SHI_ADR_Id_DeliveryFrom;
	private int _SHI_ADR_Id_DeliveryTo;
	private int _SHI_ADR_Id_From;
	private int _SHI_ADR_Id_To;

	/**
	 * The order and resourceId values are annotation metadata only. This class never reads them.
	 */
	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id, order = 1, resourceId = "delay_reason")
	private int _SHI_TFR_Id;

	private int getSHI_TFR_Id()
	{
		return _SHI_TFR_Id;
	}

	public BigDecimal getSHI_Area()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_Area.ordinal(), _SHI_Area);
	}

	private BigDecimal _SHI_Area;
	private BigDecimal _SHI_CalculatedArea;

	/**
	 * Not routed through the pending-change lookup, so an edited area shows in getSHI_Area but not
	 * here.
	 */
	public BigDecimal getSHI_CalculatedArea()
	{
		return _SHI_CalculatedArea;
	}

	/**
	 * The string fields start as empty strings rather than null.
	 */
	private String _SHI_ConsignmentExternalId = "";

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

	private String _SHI_Customer = "";

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerCode, order = 101, maxLength = 50, resourceId = "customer")
	private String _SHI_CustomerCode = "";;
	private String _SHI_CustomerId = "";

	private String getSHI_CustomerId()
	{
		return _SHI_CustomerId;
	}

	private String _SHI_CustomerPhone1 = "";

	private String getSHI_CustomerPhone1()
	{
		return _SHI_CustomerPhone1;
	}

	private String _SHI_CustomerPhone2 = "";

	private String getSHI_CustomerPhone2()
	{
		return _SHI_CustomerPhone2;
	}
	
	private String _SHI_CustomerProject = "";
	private String _SHI_CustomerProjectCode = "";
	private String _SHI_CustomerProjectDescr = "";

	public String getSHI_CustomerProject()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.CPR_Name.ordinal(), _SHI_CustomerProject);
	}

	private String getSHI_CustomerProjectDescr()
	{
		return _SHI_CustomerProjectDescr;
	}

	private String getSHI_CustomerProjectCode()
	{
		return _SHI_CustomerProjectCode;
	}

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerReference, order = 102, maxLength = 50, resourceId = "reference")
	private String _SHI_CustomerReference = "";

	public String getSHI_CustomerReference()
	{
		return _SHI_CustomerReference;
	}

	private String _SHI_CustomerReferencePhone = "";

	public String getSHI_CustomerReferencePhone()
	{
		return _SHI_CustomerReferencePhone;
	}

	private String _SHI_CustomerReferenceMobilePhone = "";

	public String getSHI_CustomerReferenceMobilePhone()
	{
		return _SHI_CustomerReferenceMobilePhone;
	}

	private String _SHI_CustomerNumber = "";

	public String getSHI_CustomerNumber()
	{
		return _SHI_CustomerNumber;
	}

	public BigDecimal getSHI_DistanceKM()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_DistanceKm.ordinal(), _SHI_DistanceKM);
	}

	/**
	 * The driver message reads the DEL_ExtraText element, while getSHI_Message reads DEL_Text.
	 * Keep the two keys distinct.
	 */
	public String getSHI_DriverMessage()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraText.ordinal(), _SHI_DriverMessage);
	}

	private BigDecimal _SHI_DistanceKM;
	private String _SHI_DriverMessage = "";

	private Date _SHI_EarliestDeliveryTime;

	private Date getSHI_EarliestDeliveryTime()
	{
		return _SHI_EarliestDeliveryTime;
	}

	private Date _SHI_EarliestPickupTime;

	public Date getSHI_EarliestPickupTime()
	{
		return _SHI_EarliestPickupTime;
	}

	private Date _SHI_EstimatedPickupTime;

	public Date getSHI_EstimatedPickupTime()
	{
		return _SHI_EstimatedPickupTime;
	}

    private Date _SHI_AutomaticEstimatedPickupTime;
    public Date getSHI_AutomaticEstimatedPickupTime()
    {
        return _SHI_AutomaticEstimatedPickupTime;
    }

    private Date _SHI_AutomaticEstimatedDeliveryTime;
    public Date getSHI_AutomaticEstimatedDeliveryTime()
    {
        return _SHI_AutomaticEstimatedDeliveryTime;
    }

    private Date _SHI_EstimatedDeliveryTime;

	private Date getSHI_EstimatedDeliveryTime()
	{
		return _SHI_EstimatedDeliveryTime;
	}

	private Date _SHI_LastDepartureScanTime;

	public Date getSHI_LastDepartureScanTime()
	{
		return _SHI_LastDepartureScanTime;
	}

	private Date _SHI_LatestDeliveryDateTime;

	public Date getSHI_LatestDeliveryDateTime()
	{
		return _SHI_LatestDeliveryDateTime;
	}

	/**
	 * The TTY id fields start at -1 rather than 0.
	 */
	private int _SHI_LatestDeliveryDateTTY_Id = -1;

	public int getSHI_LatestDeliveryDateTTY_Id()
	{
		return _SHI_LatestDeliveryDateTTY_Id;
	}

	private int _SHI_LatestDeliveryTimeTTY_Id = -1;

	public int getSHI_LatestDeliveryTimeTTY_Id()
	{
		return _SHI_LatestDeliveryTimeTTY_Id;
	}

	private Date _SHI_EarliestDeliveryDateTime;

	public Date getSHI_EarliestDeliveryDateTime()
	{
		return _SHI_EarliestDeliveryDateTime;
	}

	private int _SHI_EarliestDeliveryDateTTY_Id = -1;

	public int getSHI_EarliestDeliveryDateTTY_Id()
	{
		return _SHI_EarliestDeliveryDateTTY_Id;
	}

	private int _SHI_EarliestDeliveryTimeTTY_Id = -1;
	
	public int getSHI_EarliestDeliveryTimeTTY_Id()
	{
		return _SHI_EarliestDeliveryTimeTTY_Id;
	}

	private Date _SHI_LatestPickUpDateTime;

	public Date getSHI_LatestPickUpDateTime()
	{
		return _SHI_LatestPickUpDateTime;
	}

	private int _SHI_LatestPickUpDateTTY_Id = -1;

	public int getSHI_LatestPickUpDateTTY_Id()
	{
		return _SHI_LatestPickUpDateTTY_Id;
	}

	private int _SHI_LatestPickUpTimeTTY_Id = -1;

	public int getSHI_LatestPickUpTimeTTY_Id()
	{
		return _SHI_LatestPickUpTimeTTY_Id;
	}

	private Date _SHI_EarliestPickUpDateTime;

	public Date getSHI_EarliestPickUpDateTime()
	{
		return _SHI_EarliestPickUpDateTime;
	}

	private int _SHI_EarliestPickUpDateTTY_Id = -1;

	public int getSHI_EarliestPickUpDateTTY_Id()
	{
		return _SHI_EarliestPickUpDateTTY_Id;
	}

	private int _SHI_EarliestPickUpTimeTTY_Id = -1;

	public int getSHI_EarliestPickUpTimeTTY_Id()
	{
		return _SHI_EarliestPickUpTimeTTY_Id;
	}

	private String _SHI_RouteName = "";

	private String getSHI_RouteName()
	{
		return _SHI_RouteName;
	}

	private String _SHI_DEL_ExternalId = "";

	private String getSHI_DEL_ExternalId()
	{
		return _SHI_DEL_ExternalId;
	}

	@Annotations.ChangeableProperty(ChangeType = ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment, maxLength = 255, order = 2, resourceId = "delay_comment")
	private String _SHI_TimeFailureComment = "";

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

	private String _SHI_ExternalId = "";
	private String _SHI_ExternalMessage = "";

	public String getSHI_ExternalId()
	{
		return _SHI_ExternalId;
	}

	public String getSHI_ExternalMessage()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExternalMessage.ordinal(),
				_SHI_ExternalMessage);
	}

	private String _SHI_ExtraId1 = "";
	private String _SHI_ExtraId2 = "";
	private String _SHI_ExtraId3 = "";
	private String _SHI_ExtraId4 = "";
	private String _SHI_ExtraId5 = "";

	public String getSHI_ExtraId1()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraId1.ordinal(), _SHI_ExtraId1);
	}

	public String getSHI_ExtraId2()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraId2.ordinal(), _SHI_ExtraId2);
	}

	public String getSHI_ExtraId3()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraId3.ordinal(), _SHI_ExtraId3);
	}

	public String getSHI_ExtraId4()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraId4.ordinal(), _SHI_ExtraId4);
	}

	public String getSHI_ExtraId5()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraId5.ordinal(), _SHI_ExtraId5);
	}

	public BigDecimal getSHI_ExtraDimension1()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraDimension1.ordinal(),
				_SHI_ExtraDimension1);
	}

	public BigDecimal getSHI_ExtraDimension2()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraDimension2.ordinal(),
				_SHI_ExtraDimension2);
	}

	public BigDecimal getSHI_ExtraDimension3()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraDimension3.ordinal(),
				_SHI_ExtraDimension3);
	}

	public BigDecimal getSHI_ExtraDimension4()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraDimension4.ordinal(),
				_SHI_ExtraDimension4);
	}

	public BigDecimal getSHI_ExtraDimension5()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ExtraDimension5.ordinal(),
				_SHI_ExtraDimension5);
	}

	private BigDecimal _SHI_ExtraDimension1;
	private BigDecimal _SHI_ExtraDimension2;
	private BigDecimal _SHI_ExtraDimension3;
	private BigDecimal _SHI_ExtraDimension4;
	private BigDecimal _SHI_ExtraDimension5;

	private BigDecimal getSHI_CalculatedExtraDimension1()
	{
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

	private BigDecimal _SHI_CalculatedExtraDimension1;
	private BigDecimal _SHI_CalculatedExtraDimension2;
	private BigDecimal _SHI_CalculatedExtraDimension3;
	private BigDecimal _SHI_CalculatedExtraDimension4;
	private BigDecimal _SHI_CalculatedExtraDimension5;

	public String getSHI_FreightBill()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_FreightBill.ordinal(), _SHI_FreightBill);
	}

	/**
	 * Returns the synced value without applying any pending change, unlike getSHI_FreightBill.
	 */
	public String getSHI_FreightBillOrg()
	{
		return _SHI_FreightBill;
	}

	private BigDecimal _SHI_FuelUsageEnd;

	private BigDecimal getSHI_FuelUsageEnd()
	{
		return _SHI_FuelUsageEnd;
	}


	private BigDecimal _SHI_FuelUsageStart;

	private BigDecimal getSHI_FuelUsageStart()
	{
		return _SHI_FuelUsageStart;
	}


	private String _SHI_GoodsType = "";

	public String getSHI_GoodsType()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_GoodsType.ordinal(), _SHI_GoodsType);
	}
	
	public int getSHI_Id()
	{
		// The id is held in the inherited _XXX_Id field, not in a field of this class.
		return _XXX_Id;
	}

	private Date _SHI_LatestDeliveryTime;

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
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_LoadMeter.ordinal(), _SHI_LoadMeter);
	}

	/**
	 * Like the calculated area, this ignores pending changes; getSHI_LoadMeter applies them.
	 */
	public BigDecimal getSHI_CalculatedLoadMeter()
	{
		return _SHI_CalculatedLoadMeter;
	}

	public String getSHI_Message()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_Text.ordinal(), _SHI_Message);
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
		return getIntChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_Packages.ordinal(), _SHI_Packages);
	}

	/**
	 * Synced package count only. getSHI_Packages may return a pending edited value instead.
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
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ProjectNumber.ordinal(), _SHI_ProjectNumber);
	}

	public String getSHI_ReceiverReference()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_ReceiverReference.ordinal(),
				_SHI_ReceiverReference);
	}

	/**
	 * Synced receiver reference, ignoring any pending change.
	 */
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
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_SenderInstruction.ordinal(),
				_SHI_SenderInstruction);
	}

	public String getSHI_SenderReference()
	{
		return getStringChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_SenderReference.ordinal(),
				_SHI_SenderReference);
	}

	/**
	 * Synced sender reference, ignoring any pending change.
	 */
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
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_TimeMinutes.ordinal(), _SHI_TimeMinutes);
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
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_Volume.ordinal(), _SHI_Volume);
	}

	public BigDecimal getSHI_Weight()
	{
		return getBigDecimalChangedUnhandledValue(SCE_ShipmentChangeElement.DEL_Weight.ordinal(), _SHI_Weight);
	}

	private BigDecimal getBigDecimalChangedUnhandledValue(int field, BigDecimal original)
	{
		// The field key is the ordinal of an SCE_ShipmentChangeElement constant, so reordering
		// those constants changes which pending change each getter reads. A pending display value
		// takes precedence over the synced field.
		Object oValue = getUnhandledShipmentChangesDisplayValues(field);
		if (oValue != null)
		{
			// If the pending value can't be converted, the failure is swallowed and the synced
			// value is shown, as if nothing were pending.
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

	private int getIntChangedUnhandledValue(int field, int original)
	{
		// Same precedence and fallback as the BigDecimal variant. Any exception thrown while
		// converting or returning the pending value falls back to the original int.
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
}
