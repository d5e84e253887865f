package com.cyvevia.k2.mobile.syncdata;

import Fleet101.K2.Mobile.R;
import android.os.Parcelable;
import android.text.TextUtils;
import com.cyvevia.k2.mobile.utility.Util;

/**
 * Shipment condition checks read values through the getters shown here. Each check picks its
 * comparison (string, count, decimal or boolean) by the key and nothing else.
 */
public final class Shipment extends SyncBase implements Parcelable {

    /**
     * Compares the shipment value named by the key against the given operator and value.
     * Returns true when any argument is empty or the key is not known.
     */
    public boolean isConditionFulFilled(final String configValueKey, final String conditionOperator, final String conditionValue) {
        // An incomplete rule counts as met, so a half-filled configuration entry never blocks
        // anything. It also means no rule can test for an empty field by giving an empty condition
        // value, because that value never reaches a comparison.
        if (TextUtils.isEmpty(configValueKey) || TextUtils.isEmpty(conditionOperator) || TextUtils.isEmpty(conditionValue)) {
            return true;
        }

        // Keys match case-insensitively and in full, so "ADDRESSFROM" never catches
        // "ADDRESSFROMSTRING". The first matching branch wins. Since every key here is distinct,
        // reordering the branches does not change any result.
        if (configValueKey.equalsIgnoreCase("CURRENTSTATUS")) {
            // A revoked shipment is compared by the app's localized "revoked" text, not by a
            // status name. A rule meant to catch revoked shipments must therefore use the text as
            // shown in the device language.
            return conditionStringEqual(conditionOperator, isSAS_Revoked() ?
                    Util.getApplicationContext().getString(R.string.revoked) :
                    getCurrentStatus().getSHS_Name(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("NEXTSTATUS")) {
            // Unlike CURRENTSTATUS, the revoked flag is not checked here, so a revoked shipment
            // still compares by its next status name.
            return conditionStringEqual(conditionOperator, getNextStatus().getSHS_Name(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDSERVICECOUNT")) {
            // The count keys from here to LOCKCOUNT use conditionIsLessMoreOrEqual, so the
            // condition value is read as a number against the count.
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
            // The key must be spelled exactly as written here, case aside. Any other spelling
            // falls through to the final branch and counts as met.
            return conditionIsLessMoreOrEqual(conditionOperator, getAttatchmentCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("CONTAINERITEMCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getContainerItemCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("LOOSEITEMCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getLooseItemCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("LOCKCOUNT")) {
            return conditionIsLessMoreOrEqual(conditionOperator, getLockCount(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("COMMA")) {
            // COMMA and DOT compare a fixed separator, not shipment data. The result depends only
            // on the operator and condition value and is the same for every shipment.
            return conditionStringEqual(conditionOperator, ",", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DOT")) {
            return conditionStringEqual(conditionOperator, ".", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ROUTENAME")) {
            // A null field is compared as "", so an "equals" rule with any non-empty value fails
            // for a shipment with no route name rather than throwing. The same null-to-empty rule
            // holds for each SHI_ string field through RECEIVERREFERENCE and from EXTERNALMESSAGE
            // to TRAILERSUPPLIER.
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
            // TIMEMINUTES and TIMEHOURMINUTES both read getSHI_TimeMinutes, so both compare the
            // same stored value. No hour-and-minute conversion is applied before comparing; a
            // threshold of 90 means the same for either key.
            return conditionBigDecimal(conditionOperator, getSHI_TimeMinutes(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("TIMEHOURMINUTES")) {
            return conditionBigDecimal(conditionOperator, getSHI_TimeMinutes(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("DISTANCEKM")) {
            return conditionBigDecimal(conditionOperator, getSHI_DistanceKM(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("VOLUME")) {
            // The entered volume wins whenever it is non-null, even when it is zero. Only a null
            // falls back to the calculated volume. AREA, LOADMETER, WEIGHT and the five extra
            // dimensions below follow the same rule.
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
            // PACKAGESTOTAL counts the entries in the shipment package list. PACKAGES below reads
            // the package field instead, so the two keys can differ for the same shipment.
            return conditionIsLessMoreOrEqual(conditionOperator, getShipmentPackage().size(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("PACKAGES")) {
            // Here the fallback is taken on 0, not on null. With SHI_Packages at 0 and a
            // calculated 4, the rule compares 4. A stored zero can never be compared through this
            // key.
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
            // The coordinate is compared as its toString() text, not as a number. The condition
            // value must match that text exactly. Only a missing address becomes "".
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Latitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROMLONGITUDE")) {
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().getADR_Longitude().toString() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROMSTRING")) {
            // This compares the whole address as built by toStringForGoogleMaps, so the rule value
            // must match that full composed string.
            return conditionStringEqual(conditionOperator, getAddressFrom() != null ? getAddressFrom().toStringForGoogleMaps() : "", conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ADDRESSFROM")) {
            // Only a missing address becomes "". The address field itself is passed as returned,
            // with no null-to-empty fallback. This holds for every address-from, address-to and
            // delivery-address key below.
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
            // The to-address coordinates follow the same text comparison as the from-address ones
            // above.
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
            // From here to SHIPMENTID the getter's value goes to conditionStringEqual as returned,
            // with no "" fallback.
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
            // The shipment type is compared by its toString() text. Changing that text changes
            // which configured rules match.
            return conditionStringEqual(conditionOperator, getShipmentType().toString(), conditionValue);
        } else if (configValueKey.equalsIgnoreCase("ALLOWDELIVERYNOTHOME")) {
            // The only boolean key; conditionBoolean decides how the condition value is read
            // against the flag.
            return conditionBoolean(conditionOperator, getSHI_AllowDeliveryNotHome(), conditionValue);
        } else {
            // Any key not listed above counts as met, so a misspelled or retired key silently lets
            // the condition pass.
            return true;
        }
    }

}
