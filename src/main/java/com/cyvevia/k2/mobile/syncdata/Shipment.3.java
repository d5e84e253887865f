package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.os.Parcelable;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.data.ObjectListWithParent;
import com.cyvevia.k2.mobile.utility.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parcelable shipment that holds its child collections and flattens itself into string maps keyed
 * by value group.
 */
final public class Shipment extends SyncBase implements Parcelable
{
   /**
    * Value groups used as keys in the map built by getMappedValues.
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

      String name;

      ValueGroup(String name)
      {
         this.name = name;
      }

      /**
       * Returns the stored label rather than the constant name, so ADDSERVICE prints as
       * "AddService".
       */
      @Override
      public String toString()
      {
         return name;
      }
   }

   private ObjectListWithParent<ShipmentAddService, Shipment> _shipmentAddService;

   private ObjectListWithParent<ShipmentDamage, Shipment> _shipmentDamage;

   private ObjectListWithParent<ShipmentAddServiceType, Shipment> _shipmentAddServiceType;

   private ObjectListWithParent<ShipmentPod, Shipment> _shipmentPod;

   @Annotations.ChangeableProperty(order = 109, resourceId = "packages", nameSettingName = "SHI_Packages", setterMethodName = "none", getterMethodName = "getShipmentPackage")
   private ObjectListWithParent<ShipmentPackage, Shipment> _shipmentPackage;

   private ObjectListWithParent<ShipmentPriceItem, Shipment> _shipmentPriceItem;

   private ObjectListWithParent<ShipmentAttachment, Shipment> _shipmentAttachment;

   private ObjectListWithParent<ContainerItem, Shipment> _containerItem;

   private ObjectListWithParent<LooseItem, Shipment> _looseItem;

   private ObjectListWithParent<Lock, Shipment> _Lock;

   /**
    * Builds one list of key/value maps per value group, with one map per child item that passes
    * its group's filter. A group whose items are all filtered out, or whose list is empty, has no
    * entry at all, so callers must handle a missing key. SHIPMENTSPECIFIC is the exception: it
    * always holds exactly one map with the shipment's own fields. HashMap accepts null values, so
    * many keys can map to null rather than being absent.
    */
   public Map<ValueGroup, List<Map<String, String>>> getMappedValues(Resources resources, DataContainer dataContainer)
   {
      Map<ValueGroup, List<Map<String, String>>> ret = new HashMap<>();
      // Stores the container on this shipment before any getter below runs.
      setDataContainer(dataContainer);

      // 24-hour time in the default locale, so a time of 14:05 becomes "14:05". The date part uses
      // DateFormat.getDateInstance() separately, so each timestamp below is split into a DATE key
      // and a TIME key.
      SimpleDateFormat dt = new SimpleDateFormat("HH:mm", Locale.getDefault());

      for (ShipmentAddService sa : _shipmentAddService)
      {
         // Inactive services and rejected services are dropped before their group is created. The
         // group only appears once a service passes this check.
         if (!sa.getSHA_Active() || sa.getSHA_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.ADDSERVICE))
            ret.put(ValueGroup.ADDSERVICE, new ArrayList<Map<String, String>>());

         if (sa.getSHA_Active())
         {
            ShipmentAddServiceType sat = null;

            for (ShipmentAddServiceType s : _shipmentAddServiceType)
            {
               // An id of 0 never matches, and the first match wins. With no match, sat stays null
               // and ADDSERVICE.NAME is left out of the map.
               if (sa.getSHA_SAT_Id() == s.getSAT_Id() && s.getSAT_Id() != 0)
               {
                  sat = s;
                  break;
               }
            }

            Map<String, String> innerMap = new HashMap<>();
            // The map is added to the list before it is filled. The list holds the same reference,
            // so the puts that follow still show up in the result.
            ret.get(ValueGroup.ADDSERVICE).add(innerMap);

            innerMap.put("ADDSERVICE.QUANTITY", Util.getDecimalString(sa.getSHA_Number()));
            // Only CRLF pairs are removed, so a lone "\n" or "\r" stays in the text. A null value
            // here would throw NullPointerException. The same applies to every replace call below.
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
         // Parent and container are set on every package before the filter runs, so packages that
         // are skipped are set as well.
         p.setShipment(this);
         p.setDataContainer(dataContainer);

         // Revoked, abandoned and rejected packages are all left out of the PACKAGE group.
         if (p.getSPA_Revoked() || p.getSPA_Abandoned() || p.getSPA_SCA_Rejected(dataContainer))
            continue;

         if (!ret.containsKey(ValueGroup.PACKAGE))
            ret.put(ValueGroup.PACKAGE, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.PACKAGE).add(innerMap);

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
         innerMap.put("PACKAGE.TEXT", getString(p.getSPA_Text()));
         innerMap.put("PACKAGE.PACKAGETYPE", getString(p.getSPA_PackageType()));
         innerMap.put("PACKAGE.GOODSTYPE", getString(p.getSPA_GoodsType()));
         innerMap.put("PACKAGE.PACKAGEID", getString(p.getSPA_PackageId()));
         innerMap.put("PACKAGE.SCANNED", p.isScanned() ? "YES" : "NO");
         innerMap.put("PACKAGE.ABANDONED", p.getSPA_Abandoned() ? "ABANDONED" : "");
      }

      for (ShipmentDamage d : _shipmentDamage)
      {
         // A damage is kept only when it is active, available in mobile and not rejected.
         if (!d.getSDA_Active() || (!d.getSDA_DDT_AvailableInMobile() || d.getSPI_SDA_Rejected(dataContainer)))
            continue;

         if (!ret.containsKey(ValueGroup.DAMAGE))
            ret.put(ValueGroup.DAMAGE, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.DAMAGE).add(innerMap);

         if (d.getSDA_Comment() != null)
            innerMap.put("DAMAGE.COMMENT", d.getSDA_Comment());

         // An id of 0 means no damage type. Lookups use the key (office id, id, 0). If the entry
         // is missing, DAMAGE.TYPE is left out rather than set to null. Event and reason below
         // follow the same rule.
         if (d.getSDA_DDT_Id() != 0)
         {
            DefaultDamageType ddt = (DefaultDamageType) dataContainer.getDefaultDamageTypes().get(new Key(d.getOFF_Id(), d.getSDA_DDT_Id(), 0));

            if (ddt != null)
               innerMap.put("DAMAGE.TYPE", ddt.getDDT_Name());
         }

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

         // Both the office id and the vehicle id must be non-zero before the vehicle is looked up.
         // The same applies to the resource below.
         if (d.getSDA_VHC_OFF_Id() != 0 && d.getSDA_VHC_Id() != 0)
         {
            Vehicle v = (Vehicle) dataContainer.getVehicles().get(new Key(d.getSDA_VHC_OFF_Id(), d.getSDA_VHC_Id(), 0));

            if (v != null)
            {
               innerMap.put("DAMAGE.VEHICLE", v.getVHC_Number());
               innerMap.put("DAMAGE.VEHICLENAME", v.getVHC_Name());
            }
         }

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
         // Price items are set up the same way as packages: parent and container first, then the
         // filter.
         s.setShipment(this);
         s.setDataContainer(dataContainer);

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
         // Material site name is looked up with null as the second argument.
         innerMap.put("PRICEITEM.MATERIALSITE", s.getMaterialSiteName(dataContainer, null));
      }

      for (ShipmentAttachment a : _shipmentAttachment)
      {
         // Attachments are filtered only on revocation.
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
         // A container item is skipped if its container is inactive or the item itself is revoked.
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
         l.setShipment(this);
         l.setDataContainer(dataContainer);

         // Loose items are set up before the filter, as packages and price items are.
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

      // Locks are filtered only on revocation. The name is stored without CRLF stripping.
      for (Lock l : _Lock)
      {
         if (l.getRevoked())
            continue;

         if (!ret.containsKey(ValueGroup.LOCK))
            ret.put(ValueGroup.LOCK, new ArrayList<Map<String, String>>());

         Map<String, String> innerMap = new HashMap<>();
         ret.get(ValueGroup.LOCK).add(innerMap);

         innerMap.put("LOCK.NAME", l.getLOC_LockName());
      }

      // POD entries are never filtered. Every POD yields a map, even one that ends up empty when
      // date, time and name are all null.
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

         // Here CRLF becomes a space instead of being removed, so "A\r\nB" becomes "A B", where
         // the fields above would give "AB".
         if (p.getSHP_Name() != null)
            innerMap.put("POD.NAME", p.getSHP_Name().replace("\r\n", " "));
      }

      // No loop above adds this group, so it is always created here, and the result always has one
      // shipment-specific map even when every child list is empty.
      if (!ret.containsKey(ValueGroup.SHIPMENTSPECIFIC))
         ret.put(ValueGroup.SHIPMENTSPECIFIC, new ArrayList<Map<String, String>>());

      Map<String, String> innerMap = new HashMap<>();
      ret.get(ValueGroup.SHIPMENTSPECIFIC).add(innerMap);

      // Fixed entries that map the keys COMMA and DOT to the literal characters.
      innerMap.put("COMMA", ",");
      innerMap.put("DOT", ".");

      if (getCurrentStatus() != null)
      {
         // A revoked shipment shows the localized "revoked" string instead of its current status
         // name. The key is only set when a current status exists.
         innerMap.put("CURRENTSTATUS", (isSAS_Revoked() ? resources.getString(R.string.revoked) : getCurrentStatus()
            .getSHS_Name()));
      }

      if (getNextStatus() != null)
         innerMap.put("NEXTSTATUS", getNextStatus().getSHS_Name());

      // A date counts as present only when it is non-null and Util.isNullDate rejects it. Every
      // date below uses this same pair of checks.
      if (getSHI_OrderDate() != null && !Util.isNullDate(getSHI_OrderDate()))
         innerMap.put("ORDERDATE", DateFormat.getDateInstance().format(getSHI_OrderDate()));

      // SHIPMENTDATE falls back to the order date when the shipment date is missing. Example:
      // shipment date null, order date present gives SHIPMENTDATE equal to ORDERDATE.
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

      // The latest pickup time fills both the PICKUP* keys and the LATESTPICKUP* keys with
      // identical values.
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

      // The latest delivery time fills both the DELIVERY* keys and the LATESTDELIVERY* keys with
      // identical values.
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

      // ADDRESSINDEX is left unset when the container returns 0 or 9999.
      int addressIndex = dataContainer.getAddressIndex(getSHI_OrderId());

      if (addressIndex != 0 && addressIndex != 9999)
         innerMap.put("ADDRESSINDEX", String.valueOf(addressIndex));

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
      innerMap.put("TIMEMINUTES", Util.getDecimalString(getSHI_TimeMinutes()));
      innerMap.put("TIMEHOURMINUTES", Util.getTimeHourAndMinutesString(getSHI_TimeMinutes()));
      innerMap.put("DISTANCEKM", Util.getDecimalString(getSHI_DistanceKM()));
      // An explicit value wins, and the calculated one is used only when the explicit value is
      // null. Example: volume null with calculated volume 2.5 gives VOLUME from 2.5. Area, load
      // meter, weight and the extra dimensions follow the same rule.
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
      // PACKAGESTOTAL is the size of the full package list, including packages that were revoked,
      // abandoned or rejected and so skipped in the PACKAGE group. It can therefore exceed the
      // number of PACKAGE maps.
      innerMap.put("PACKAGESTOTAL", Util.getIntegerString(getShipmentPackage().size()));
      // Here zero, not null, triggers the fallback. Example: SHI_Packages 0 with a calculated
      // count of 4 gives "4". SHI_Packages 3 gives "3" whatever the calculated count is.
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

      if (getAddressFrom() != null)
      {
         // Only the address is null-checked. A null latitude or longitude would throw on toString.
         // The same applies to the "to" address.
         innerMap.put("ADDRESSFROMLATITUDE", getAddressFrom().getADR_Latitude().toString());
         innerMap.put("ADDRESSFROMLONGITUDE", getAddressFrom().getADR_Longitude().toString());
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

      // Delivery addresses carry no coordinates and no map string, only the text fields.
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
      // getShipmentType() must not return null, or toString throws.
      innerMap.put("SHIPMENTTYPE", getShipmentType().toString());
      innerMap.put("SCANNED", isScanned() ? "YES" : "NO");

      // Counts come from the count getters, not from the sizes of the filtered lists built above.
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

}
