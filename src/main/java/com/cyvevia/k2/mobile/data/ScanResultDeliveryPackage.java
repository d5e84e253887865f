/*
 * Holds the identifiers of one package in a scanned delivery and whether it was scanned here;
 * ScanResultDelivery.completed counts entries whose isScannedHere is true to build its found/total
 * text.
 */
package com.cyvevia.k2.mobile.data;

public class ScanResultDeliveryPackage
{
    private int _K2OFF_Id;
    private int _K2PAC_Id;
    private String _PAC_PackageId;
    /**
     * Defaults to false, so a package never marked counts as not found.
     */
    private boolean _isScannedHere;

    public int getK2OFF_Id()
    {
        return _K2OFF_Id;
    }

    public int getK2PAC_Id()
    {
        return _K2PAC_Id;
    }

    public String getPAC_PackageId()
    {
        return _PAC_PackageId;
    }

    public boolean isScannedHere()
    {
        return _isScannedHere;
    }

    public void setK2OFF_Id(int k2off_Id)
    {
        _K2OFF_Id = k2off_Id;
    }

    public void setK2PAC_Id(int k2pac_Id)
    {
        _K2PAC_Id = k2pac_Id;
    }

    public void setPAC_PackageId(String pac_PackageId)
    {
        _PAC_PackageId = pac_PackageId;
    }

    public void setScannedHere(boolean isScannedHere)
    {
        _isScannedHere = isScannedHere;
    }
}
