/*
 * Carries everything known about one scanned delivery: sender and receiver address parts,
 * customer, delivery references, identifiers, calculated delivery totals, measurements of the
 * scanned package, the delivery's package list and the scan result type. Fields are filled through
 * setters and read back through getters. getMappedValues then turns them into one flat map of
 * localized titles and values for display, keyed by fixed upper-case names. The private completed
 * helper reads the shared _Result, _SPA_Id and _Packages state to build the package count text.
 * setResult must be called before getMappedValues, because the status line calls toString on the
 * result and a null result throws NullPointerException.
 */
package com.cyvevia.k2.mobile.data;

import Fleet101.K2.Mobile.R;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanResultDelivery
{
    // ADR fields
    private String _ADR_AddrLine1From;
    private String _ADR_AddrLine1To;
    private String _ADR_CityFrom;
    private String _ADR_CityTo;
    private String _ADR_StreetTo;
    private String _ADR_StreetFrom;
    private String _ADR_StreetNoFrom;
    private String _ADR_StreetNoTo;
    private String _ADR_ZipCodeFrom;
    private String _ADR_ZipCodeTo;
    private String _ADR_EntreCodeFrom;
    private String _ADR_EntreCodeTo;
    private String _ADR_PhoneFrom;
    private String _ADR_PhoneTo;

    // CUS fields
    private String _CUS_CustomerName;
    private String _CUS_CustomerNumber;

    // DEL fields
    private Boolean _CreditedToOtherResource;
    /**
     * Boxed like the blocking flag; their getters map null to false, and getMappedValues checks
     * blocking before warning.
     */
    private Boolean _OtherResourceWarning;
    private Boolean _OtherResourceBlocking;
    private String _CreditedToOtherResourceResource;
    private String _DEL_FreightBill;
    private String _DEL_ReceiverReference;
    private String _DEL_SenderReference;
    // Calculated fields
    private BigDecimal _DEL_CalculatedVolume;
    private BigDecimal _DEL_CalculatedArea;
    private BigDecimal _DEL_CalculatedLoadMeter;
    private BigDecimal _DEL_CalculatedWeight;

    /**
     * Primitive, so it is false until set.
     */
    private boolean _DEL_RequireAddressUpdate;

    // Identifier fields
    private int _SHI_Id;
    private int _K2OFF_Id;
    /**
     * Shown as ORDERID in getMappedValues; as an int it defaults to 0, which is then displayed as
     * the text 0.
     */
    private int _K2DEL_Id;
    private int _K2PAC_Id;
    private int _K2SHI_Id;
    /**
     * Zero selects the plain count form in completed; any other value switches to the found/total
     * form.
     */
    private int _SPA_Id;

    // PAC fields
    private String _PAC_PackageId;
    private BigDecimal _PAC_Weight;
    private BigDecimal _PAC_LoadMeter;
    private BigDecimal _PAC_Depth;
    private BigDecimal _PAC_Width;
    private BigDecimal _PAC_Height;
    private Integer _PAC_Quantity;
    private BigDecimal _PAC_Volume;
    private BigDecimal _PAC_Area;

    // Result fields
    private List<ScanResultDeliveryPackage> _Packages = new ArrayList<>();
    /**
     * Read by completed and by the STATUS entry of getMappedValues; it is null until setResult is
     * called.
     */
    private ScanResult.Type _Result;        // Scan result type

    /**
     * Leaves every field at its default: null references, zero identifiers, false for the
     * address-update flag and an empty package list.
     */
    public ScanResultDelivery()
    {

    }


    //****************************************************************************************
    /**
     * ADR fields.
     */
    public String getADR_AddrLine1From()
    {
        return _ADR_AddrLine1From;
    }

    public String getADR_AddrLine1To()
    {
        return _ADR_AddrLine1To;
    }

    public String getADR_CityFrom() { return _ADR_CityFrom; }

    public String getADR_CityTo()
    {
        return _ADR_CityTo;
    }

    public String getADR_StreetTo()
    {
        return _ADR_StreetTo;
    }

    public String getADR_StreetFrom()
    {
        return _ADR_StreetFrom;
    }

    public String getADR_StreetNoTo()
    {
        return _ADR_StreetNoTo;
    }

    public String getADR_StreetNoFrom()
    {
        return _ADR_StreetNoFrom;
    }

    public String getADR_ZipCodeTo()
    {
        return _ADR_ZipCodeTo;
    }

    public String getADR_ZipCodeFrom()
    {
        return _ADR_ZipCodeFrom;
    }

    public String getADR_EntreCodeTo()
    {
        return _ADR_EntreCodeTo;
    }

    public String getADR_EntreCodeFrom()
    {
        return _ADR_EntreCodeFrom;
    }

    public String getADR_PhoneTo()
    {
        return _ADR_PhoneTo;
    }

    public String getADR_PhoneFrom()
    {
        return _ADR_PhoneFrom;
    }


    //****************************************************************************************
    /**
     * CUS and DEL fields.
     */
    public String getCUS_CustomerName()
    {
        return _CUS_CustomerName;
    }

    public String getCUS_CustomerNumber()
    {
        return _CUS_CustomerNumber;
    }

    public Boolean getDEL_RequireAddressUpdate()
    {
        // Autoboxes the primitive field, so this getter never returns null.
        return _DEL_RequireAddressUpdate;
    }

    public Boolean getCreditedToOtherResource()
    {
        return _CreditedToOtherResource;
    }

    public boolean getOtherResourceWarning() {
        // A null flag counts as not set, so an unset warning never shows in getMappedValues.
        return _OtherResourceWarning == null ? false : _OtherResourceWarning;
    }

    public boolean getOtherResourceBlocking() {
        // Same null-to-false rule; when true it outranks the warning in getMappedValues.
        return _OtherResourceBlocking == null ? false : _OtherResourceBlocking;
    }

    public String getCreditedToOtherResourceResource()
    {
        return _CreditedToOtherResourceResource;
    }

    public String getDEL_FreightBill()
    {
        return _DEL_FreightBill;
    }

    public String getDEL_ReceiverReference()
    {
        return _DEL_ReceiverReference;
    }

    public String getDEL_SenderReference()
    {
        return _DEL_SenderReference;
    }


    //****************************************************************************************
    /**
     * Identifier fields.
     */
    public int getK2OFF_Id()
    {
        return _K2OFF_Id;
    }

    public int getK2DEL_Id()
    {
        return _K2DEL_Id;
    }

    public int getK2PAC_Id()
    {
        return _K2PAC_Id;
    }

    public int getK2SHI_Id()
    {
        return _K2SHI_Id;
    }


    //****************************************************************************************
    /**
     * PAC fields.
     */
    public String getPAC_PackageId()
    {
        return _PAC_PackageId;
    }


    //****************************************************************************************
    /**
     * Result fields.
     */
    public List<ScanResultDeliveryPackage> getPackages()
    {
        // Returns the stored list itself, so additions or scanned-here changes made through it
        // alter the counts completed reports.
        return _Packages;
    }

    public ScanResult.Type getResult()
    {
        return _Result;
    }

    public int getSHI_Id()
    {
        return _SHI_Id;
    }

    public int getSPA_Id()
    {
        return _SPA_Id;
    }


    //****************************************************************************************
    /**
     * Calculated and package measurement fields.
     */
    public BigDecimal getDEL_CalculatedVolume()
    {
        return _DEL_CalculatedVolume;
    }

    public BigDecimal getDEL_CalculatedArea()
    {
        return _DEL_CalculatedArea;
    }

    public BigDecimal getDEL_CalculatedLoadMeter()
    {
        return _DEL_CalculatedLoadMeter;
    }

    public BigDecimal getDEL_CalculatedWeight()
    {
        return _DEL_CalculatedWeight;
    }

    public BigDecimal getPAC_Weight()
    {
        return _PAC_Weight;
    }

    public BigDecimal getPAC_LoadMeter()
    {
        return _PAC_LoadMeter;
    }

    public BigDecimal getPAC_Depth()
    {
        return _PAC_Depth;
    }

    public BigDecimal getPAC_Width()
    {
        return _PAC_Width;
    }

    public BigDecimal getPAC_Height()
    {
        return _PAC_Height;
    }

    public Integer getPAC_Quantity()
    {
        return _PAC_Quantity;
    }

    public BigDecimal getPAC_Volume()
    {
        return _PAC_Volume;
    }

    public BigDecimal getPAC_Area()
    {
        return _PAC_Area;
    }


    //****************************************************************************************
    /**
     * Setters.
     */
    public void setADR_AddrLine1From(String adr_addrLine1From)
    {
        _ADR_AddrLine1From = adr_addrLine1From;
    }

    public void setADR_AddrLine1To(String adr_addrLine1To)
    {
        _ADR_AddrLine1To = adr_addrLine1To;
    }

    public void setADR_CityFrom(String adr_cityFrom)
    {
        _ADR_CityFrom = adr_cityFrom;
    }

    public void setADR_CityTo(String adr_cityTo)
    {
        _ADR_CityTo = adr_cityTo;
    }

    public void setCUS_CustomerName(String CUS_CustomerName)
    {
        _CUS_CustomerName = CUS_CustomerName;
    }

    public void setCUS_CustomerNumber(String _CUS_CustomerNumber)
    {
        this._CUS_CustomerNumber = _CUS_CustomerNumber;
    }

    public void setADR_StreetFrom(String adr_streetFrom) { _ADR_StreetFrom = adr_streetFrom;}

    public void setADR_StreetNoFrom(String adr_streetNoFrom) { _ADR_StreetNoFrom = adr_streetNoFrom;}

    public void setADR_ZipCodeFrom(String adr_zipCodeFrom) { _ADR_ZipCodeFrom = adr_zipCodeFrom;}

    public void setADR_EntreCodeFrom(String adr_entreCodeFrom) { _ADR_EntreCodeFrom = adr_entreCodeFrom;}

    public void setADR_PhoneFrom(String adr_phoneFrom) { _ADR_PhoneFrom = adr_phoneFrom;}

    public void setADR_StreetTo(String adr_streetTo)
    {
        _ADR_StreetTo = adr_streetTo;
    }

    public void setADR_StreetNoTo(String adr_streetNoTo)
    {
        _ADR_StreetNoTo = adr_streetNoTo;
    }

    public void setADR_ZipCodeTo(String adr_zipCodeTo)
    {
        _ADR_ZipCodeTo = adr_zipCodeTo;
    }

    public void setADR_EntreCodeTo(String adr_entreCodeTo)
    {
        _ADR_EntreCodeTo = adr_entreCodeTo;
    }

    public void setADR_PhoneTo(String adr_phoneTo)
    {
        _ADR_PhoneTo = adr_phoneTo;
    }

    public void setDEL_RequireAddressUpdate(boolean require)
    {
        _DEL_RequireAddressUpdate = require;
    }

    //****************************************************************************************
    /**
     * DEL fields.
     */
    public void setCreditedToOtherResource(Boolean creditedToOtherResource)
    {
        _CreditedToOtherResource = creditedToOtherResource;
    }

    public void setCreditedToOtherResourceResource(String creditedToOtherResourceResource)
    {
        _CreditedToOtherResourceResource = creditedToOtherResourceResource;
    }

    public void setOtherResourceWarning(Boolean otherResourceWarning) {
        this._OtherResourceWarning = otherResourceWarning;
    }

    public void setOtherResourceBlocking(Boolean otherResourceBlocking) {
        this._OtherResourceBlocking = otherResourceBlocking;
    }

    public void setDEL_FreightBill(String freightBill)
    {
        _DEL_FreightBill = freightBill;
    }

    public void setDEL_ReceiverReference(String receiverReference)
    {
        _DEL_ReceiverReference = receiverReference;
    }

    public void setDEL_SenderReference(String senderReference)
    {
        _DEL_SenderReference = senderReference;
    }

    //****************************************************************************************
    /**
     * Identifier fields.
     */
    public void setK2OFF_Id(int k2off_Id)
    {
        _K2OFF_Id = k2off_Id;
    }

    public void setK2DEL_Id(int k2del_Id)
    {
        _K2DEL_Id = k2del_Id;
    }

    public void setK2PAC_Id(int k2pac_Id)
    {
        _K2PAC_Id = k2pac_Id;
    }

    public void setK2SHI_Id(int k2shi_Id)
    {
        _K2SHI_Id = k2shi_Id;
    }

    public void setPAC_PackageId(String pac_PackageId)
    {
        _PAC_PackageId = pac_PackageId;
    }

    public void setPackages(List<ScanResultDeliveryPackage> packages)
    {
        // Keeps the caller's list reference without copying; completed needs it non-null whenever
        // the result is FoundOne or FoundMisplaced.
        _Packages = packages;
    }

    public void setResult(ScanResult.Type result)
    {
        // Must be set before getMappedValues, which renders this value into the STATUS entry.
        _Result = result;
    }

    public void setSHI_Id(int shi_Id)
    {
        _SHI_Id = shi_Id;
    }

    public void setSPA_Id(int spa_Id)
    {
        _SPA_Id = spa_Id;
    }

    public void setDEL_CalculatedVolume(BigDecimal _DEL_CalculatedVolume)
    {
        this._DEL_CalculatedVolume = _DEL_CalculatedVolume;
    }

    public void setDEL_CalculatedArea(BigDecimal _DEL_CalculatedArea)
    {
        this._DEL_CalculatedArea = _DEL_CalculatedArea;
    }

    public void setDEL_CalculatedLoadMeter(BigDecimal _DEL_CalculatedLoadMeter)
    {
        this._DEL_CalculatedLoadMeter = _DEL_CalculatedLoadMeter;
    }

    public void setDEL_CalculatedWeight(BigDecimal _DEL_CalculatedWeight)
    {
        this._DEL_CalculatedWeight = _DEL_CalculatedWeight;
    }

    public void setPAC_Weight(BigDecimal _PAC_Weight)
    {
        this._PAC_Weight = _PAC_Weight;
    }

    public void setPAC_LoadMeter(BigDecimal _PAC_LoadMeter)
    {
        this._PAC_LoadMeter = _PAC_LoadMeter;
    }

    public void setPAC_Depth(BigDecimal _PAC_Depth)
    {
        this._PAC_Depth = _PAC_Depth;
    }

    public void setPAC_Width(BigDecimal _PAC_Width)
    {
        this._PAC_Width = _PAC_Width;
    }

    public void setPAC_Height(BigDecimal _PAC_Height)
    {
        this._PAC_Height = _PAC_Height;
    }

    public void setPAC_Quantity(Integer _PAC_Quantity)
    {
        this._PAC_Quantity = _PAC_Quantity;
    }

    public void setPAC_Volume(BigDecimal _PAC_Volume)
    {
        this._PAC_Volume = _PAC_Volume;
    }

    public void setPAC_Area(BigDecimal _PAC_Area)
    {
        this._PAC_Area = _PAC_Area;
    }

    @Override
    public String toString()
    {
        // Uses the platform line separator between the two lines; a null address line is printed
        // as the word null by string concatenation.
        return "From: " + getADR_AddrLine1From()+ System.getProperty("line.separator")+"To: " + getADR_AddrLine1To();
    }

    /**
     * Builds a map with one key, SHIPMENTSPECIFIC, whose list holds a single map of display
     * strings. Title keys hold a localized label from res, mostly followed by ': ', while value
     * keys hold the field values or their formatted form; values may be null because HashMap
     * accepts null. type, direction and the result each render themselves through res, and index
     * adds a next-order line only when it is non-empty.
     */
    public Map<Shipment.ValueGroup, List<Map<String, String>>> getMappedValues(Resources res, ScannerListFragment.ScanTypes type, ScannerListFragment.ScanDirection direction, String index)
    {
        Map<Shipment.ValueGroup, List<Map<String, String>>> result = new HashMap<>();

        // The map is added to the list before it is filled; the list holds the same reference, so
        // the later puts reach the returned result.
        Map<String, String> shipmentSpecificInfo = new HashMap<>();
        result.put(Shipment.ValueGroup.SHIPMENTSPECIFIC, new ArrayList<Map<String, String>>());
        result.get(Shipment.ValueGroup.SHIPMENTSPECIFIC).add(shipmentSpecificInfo);

        // Blocking wins over warning: with both flags true only the block text is added. Both
        // branches add the same CREDITEDTOOTHERRESOURCE line, and a null resource name appears
        // there as null.
        if(getOtherResourceBlocking())  {
            shipmentSpecificInfo.put("CREDITEDTOOTHERRESOURCEBLOCK", res.getString(R.string.credited_to_other_resource_block));
            shipmentSpecificInfo.put("CREDITEDTOOTHERRESOURCE", res.getString(R.string.credited_to_other_resource) + " " + getCreditedToOtherResourceResource());
        }
        else if(getOtherResourceWarning())  {
            shipmentSpecificInfo.put("CREDITEDTOOTHERRESOURCEWARNING", res.getString(R.string.credited_to_other_resource_warning));
            shipmentSpecificInfo.put("CREDITEDTOOTHERRESOURCE", res.getString(R.string.credited_to_other_resource) + " " + getCreditedToOtherResourceResource());
        }

        // Each value below is paired with a title key built from a string resource plus ': '.
        shipmentSpecificInfo.put("FREIGHTBILLTITLE", res.getString(R.string.freightbill) + ": ");
        shipmentSpecificInfo.put("FREIGHTBILL", getDEL_FreightBill());

        shipmentSpecificInfo.put("PACKAGEIDTITLE", res.getString(R.string.package_id) + ": ");
        shipmentSpecificInfo.put("PACKAGEID", getPAC_PackageId());

        shipmentSpecificInfo.put("ADDRESSFROMTITLE", res.getString(R.string.from) + ": ");
        shipmentSpecificInfo.put("ADDRESSFROM", getADR_AddrLine1From());
        // Street, zip code, customer and reference values pass through Util.addSpaceToString,
        // while street numbers, cities, phones and address lines are stored as the getters return
        // them.
        shipmentSpecificInfo.put("STREETFROM", Util.addSpaceToString(getADR_StreetFrom()));
        shipmentSpecificInfo.put("STREETNOFROM", getADR_StreetNoFrom());
        shipmentSpecificInfo.put("ZIPCODEFROM", Util.addSpaceToString(getADR_ZipCodeFrom()));
        shipmentSpecificInfo.put("CITYFROM",  getADR_CityFrom());

        shipmentSpecificInfo.put("ADDRESSTOTITLE", res.getString(R.string.to) + ": ");
        shipmentSpecificInfo.put("ADDRESSTO", getADR_AddrLine1To());
        shipmentSpecificInfo.put("STREETTO", Util.addSpaceToString(getADR_StreetTo()));
        shipmentSpecificInfo.put("STREETNOTO", getADR_StreetNoTo());
        shipmentSpecificInfo.put("ZIPCODETO", Util.addSpaceToString(getADR_ZipCodeTo()));
        shipmentSpecificInfo.put("CITYTO", getADR_CityTo());

        // Empty unless the result is FoundOne or FoundMisplaced; see completed.
        shipmentSpecificInfo.put("PACKAGECOUNT", completed(res));
        // Example: type, direction and result labels A, B and C give 'A - B - C ' with a trailing
        // space; a null result throws NullPointerException here.
        shipmentSpecificInfo.put("STATUS", type.toString(res) + " - " + direction.toString(res) + " - " + getResult().toString(res) + " ");
        shipmentSpecificInfo.put("CUSTOMER", Util.addSpaceToString(getCUS_CustomerName()));
        shipmentSpecificInfo.put("CUSTOMERNUMBER", Util.addSpaceToString(getCUS_CustomerNumber()));
        shipmentSpecificInfo.put("CUSTOMERTITLE", res.getString(R.string.customer) + ": ");

        // Shows the delivery identifier as the order number.
        shipmentSpecificInfo.put("ORDERID", Integer.toString(getK2DEL_Id()));
        shipmentSpecificInfo.put("ORDERIDTITLE", res.getString(R.string.ordernumber) + ": ");

        shipmentSpecificInfo.put("SENDERREFERENCETITLE", res.getString(R.string.sender_reference) + ": ");
        shipmentSpecificInfo.put("SENDERREFERENCE", Util.addSpaceToString(getDEL_SenderReference()));

        shipmentSpecificInfo.put("RECEIVERREFERENCETITLE", res.getString(R.string.receiver_reference) + ": ");
        shipmentSpecificInfo.put("RECEIVERREFERENCE", Util.addSpaceToString(getDEL_ReceiverReference()));

        shipmentSpecificInfo.put("DELIVERYPHONETO", getADR_PhoneTo());
        shipmentSpecificInfo.put("DELIVERYPHONEFROM", getADR_PhoneFrom());

        // Delivery-level calculated totals come first, then the measurements of the single scanned
        // package; Util.getDecimalString and Util.getIntegerString produce the text for each.
        shipmentSpecificInfo.put("VOLUME", Util.getDecimalString(getDEL_CalculatedVolume()));
        shipmentSpecificInfo.put("AREA", Util.getDecimalString(getDEL_CalculatedArea()));
        shipmentSpecificInfo.put("LOADMETER", Util.getDecimalString(getDEL_CalculatedLoadMeter()));
        shipmentSpecificInfo.put("WEIGHT", Util.getDecimalString(getDEL_CalculatedWeight()));

        shipmentSpecificInfo.put("PACKAGEWEIGHT", Util.getDecimalString(getPAC_Weight()));
        shipmentSpecificInfo.put("PACKAGELOADMETER", Util.getDecimalString(getPAC_LoadMeter()));
        shipmentSpecificInfo.put("PACKAGEDEPTH", Util.getDecimalString(getPAC_Depth()));
        shipmentSpecificInfo.put("PACKAGEWIDTH", Util.getDecimalString(getPAC_Width()));
        shipmentSpecificInfo.put("PACKAGEHEIGHT", Util.getDecimalString(getPAC_Height()));
        shipmentSpecificInfo.put("PACKAGEQUANTITY", Util.getIntegerString(getPAC_Quantity()));
        shipmentSpecificInfo.put("PACKAGEVOLUME", Util.getDecimalString(getPAC_Volume()));
        shipmentSpecificInfo.put("PACKAGEAREA", Util.getDecimalString(getPAC_Area()));

        // TextUtils.isEmpty is true for both null and the empty string, so either leaves out both
        // the title and the index.
        if(!TextUtils.isEmpty(index))   {
            shipmentSpecificInfo.put("ADDRESSINDEXTITLE", res.getString(R.string.nextorder));
            shipmentSpecificInfo.put("ADDRESSINDEX", index);
        }

        return result;

    }

    /**
     * Builds the package count line from _Result, _SPA_Id and _Packages. Example: with result
     * FoundOne, SPA id 0 and three packages it returns '3' followed directly by the title with no
     * space; with a nonzero SPA id and two of five packages marked scanned here it returns '2/5 '
     * plus the title.
     */
    private String completed(Resources res)  {
        String title = res.getString(R.string.package_scanlist);
        // Enum constants are compared by identity; a null result matches neither and falls through
        // to the empty string.
        if(_Result == ScanResult.Type.FoundOne || _Result == ScanResult.Type.FoundMisplaced)    {
            if(getSPA_Id() == 0)    {
                return Integer.toString(_Packages.size()) + title;
            }
            else    {
                int found = 0;
                // Counts only packages flagged scanned here; an empty list yields '0/0 ' plus the
                // title.
                for(ScanResultDeliveryPackage srdp : _Packages) {
                    if(srdp.isScannedHere())    {
                        ++found;
                    }
                }
                return found + "/" + _Packages.size() + " " + title;
            }
        }
        // Any other result type, or none, leaves the count blank.
        return "";
    }
}
