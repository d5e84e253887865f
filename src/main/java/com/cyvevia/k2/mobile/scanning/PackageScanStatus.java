/*
 * Tracks whether one shipment package counts as scanned in the current session, combining a live
 * ScanData, a ScanResultDeliveryPackage result and the stored ShipmentPackageScan history. The
 * equals overloads let callers find the entry for a scan, package or external id, and the
 * updateData overloads fold each source into the two scanned flags.
 */
package com.cyvevia.k2.mobile.scanning;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ScannerListFragment.ScanDirection;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackageScan;
import com.cyvevia.k2.mobile.utility.Util;

public class PackageScanStatus {
	

    private String _SPA_ExternalId;
    
    private String _SPA_PackageId;
	
	private ShipmentPackage _Package;
	
    private ScanData _ScanData;
    
    /**
     * Can be set from stored scan history, while _PackageScannedThisTime is set only by a live
     * scan or a delivery package scanned here, so it stays false when the status came only from
     * history.
     */
    private boolean _PackageScanned;
    
    private boolean _PackageScannedThisTime;
	

	/**
	 * Tries identity first, then external-id matches; most id tests require the incoming id to be
	 * non-empty so two entries without ids never match. The scan's external id must not be null,
	 * since equals is called on it.
	 */
	public boolean equals(ScanData scanData){
		if (scanData == null)
			return false;
		
		//Compare Scan Data pointers
		if (scanData == this.getScanData())
			return true;
			
		//Compare Package pointers
		if (scanData.getPackage() != null && scanData.getPackage() == this.getPackage())
			return true;
		
		//Compare Scan Data to Package
		if (this.getPackage() != null &&
				!scanData.getSPA_ExternalId().equals("") &&
				scanData.getSPA_ExternalId().equals(this.getPackage().getSPA_ExternalId())){
			return true;
		}
		
		//Compare Scan Data to Scan Data
		if (this.getScanData() != null &&
				!scanData.getSPA_ExternalId().equals("") &&
				scanData.getSPA_ExternalId().equals(this.getScanData().getSPA_ExternalId()))
			return true;
		
		//Compare Scan Data SPA_PackageId to ExternalId
		if (this.getSPA_PackageId() != null &&
				!this.getSPA_PackageId().equals("") &&
				scanData.getSPA_ExternalId().equals(this.getSPA_ExternalId()))
			return true;
		
		return false;
	}
	
	public boolean equals(ShipmentPackage shipmentPackage)
	{
		if (shipmentPackage == null)
			return false;
		
		//Compare Package pointers
		if (shipmentPackage == this.getPackage())
			return true;
		
		//Compare Package to Package
		if (this.getPackage() != null &&
				!shipmentPackage.getSPA_ExternalId().equals("") &&
				shipmentPackage.getSPA_ExternalId().equals(this.getPackage().getSPA_ExternalId())){
			return true;
		}
				
		//Compare Scan Data to Package
		if (this.getScanData() != null &&
				!shipmentPackage.getSPA_ExternalId().equals("") &&
				shipmentPackage.getSPA_ExternalId().equals(this.getScanData().getSPA_ExternalId()))
			return true;
		
		//Compare Scan Data SPA_PackageId to ExternalId
		if (this.getSPA_PackageId() != null &&
				!this.getSPA_PackageId().equals("") &&
				shipmentPackage.getSPA_ExternalId().equals(this.getSPA_ExternalId()))
			return true;
		
		return false;
	}
	
	/**
	 * externalId must be non-null; an empty id matches nothing, and no package id is required
	 * here.
	 */
	public boolean equals(String externalId){
		if (externalId.equals(""))
			return false;

		//Compare External Id
		if (externalId.equals(this.getSPA_ExternalId()))
			return true;
		
		//Compare Package Ids
		if (this.getPackage() != null &&
				externalId.equals(this.getPackage().getSPA_ExternalId())){
			return true;
		}
				
		//Compare Scan Data
		if (this.getScanData() != null &&
				externalId.equals(this.getScanData().getSPA_ExternalId()))
			return true;
		
		return false;
	}

	public ShipmentPackage getPackage() {
		return _Package;
	}

	public boolean getPackageScanned() {
		return _PackageScanned;
	}
	
	public boolean getPackageScannedThisTime() {
		return _PackageScannedThisTime;
	}

	public ScanData getScanData() {
		return _ScanData;
	}
	
    public String getSPA_ExternalId() {
        return _SPA_ExternalId;
    }
	
    public String getSPA_PackageId() {
        return _SPA_PackageId;
    }
    
	public void setPackage(ShipmentPackage aPackage) {
		_Package = aPackage;
	}

	public void setPackageScanned(boolean packageScanned) {
		_PackageScanned = packageScanned;
	}
	
	public void setPackageScannedThisTime(boolean packageScannedThisTime) {
		_PackageScannedThisTime = packageScannedThisTime;
	}

	public void setScanData(ScanData scanData) {
		_ScanData = scanData;
	}

    public void setSPA_ExternalId(String sPA_ExternalId) {
        _SPA_ExternalId = sPA_ExternalId;
    }
    
    public void setSPA_PackageId(String sPA_PackageId) {
        _SPA_PackageId = sPA_PackageId;
    }

    public boolean matchesPackageScan(ShipmentPackageScan spls){
    	return true;
    }
    
	/**
	 * When the incoming scan has no package it is given this entry's package, so the passed
	 * ScanData is changed; an undo scan clears both flags, a normal scan sets both.
	 */
	public void updateData(ScanData scanData) {
		setScanData(scanData);
		if (scanData.getPackage() == null && this.getPackage() != null)
			scanData.setPackage(this.getPackage());
		
		setPackageScanned(!scanData.isUndoScan());
		setPackageScannedThisTime(!scanData.isUndoScan());
	}
	
	/**
	 * Only ever sets the flags, so a package not scanned here keeps its previous flags.
	 */
	public void updateData(ScanResultDeliveryPackage packageForScan) {
		setSPA_ExternalId(Util.getKeyFromId(packageForScan.getK2OFF_Id(), packageForScan.getK2PAC_Id()));
		setSPA_PackageId(packageForScan.getPAC_PackageId());
		if (packageForScan.isScannedHere()){
			setPackageScanned(true);
			setPackageScannedThisTime(true);
		}
	}
	
	/**
	 * The package is stored before the early return, so it is refreshed even for entries already
	 * scanned, whose history is then not consulted.
	 */
	public void updateData(ShipmentPackage shipmentPackage, Integer currentHubId, ScanDirection scanDirection, CommunicationBinding communicationBinding){
		setPackage(shipmentPackage);

		if (getPackageScanned()){
			return;
		}
		
		// Each matching scan overwrites the flag, so the last one in list order wins: a scan
		// followed by its undo leaves the package unscanned. A scan belongs to this package by
		// object identity or a non-zero SPA id equal to the package's.
		for (ShipmentPackageScan spls : communicationBinding.getServerProxy().getDataContainer().getShipmentPackageScans()){
			if (spls.getShipmentPackage() == this.getPackage() || (spls.getSPL_SPA_Id() != 0 && spls.getSPL_SPA_Id() == shipmentPackage.getSPA_Id())){
				if(packageScanMatchesCurrentScan(spls, currentHubId, scanDirection)){
					setPackageScanned(!spls.getSPL_Undo());
				}
			}
		}
	}
	
	private boolean packageScanMatchesCurrentScan(ShipmentPackageScan spls, Integer currentHubId, ScanDirection scanDirection){
		if (scanDirection == null)
			return false;
		
		// A null hub is compared as 0; a null direction matches nothing.
		if (spls.getSPL_HUB_Id() != (currentHubId == null ? 0 : currentHubId))
			return false;
		
		// A departure scan never counts for Arrival, and a non-departure scan never counts for
		// Departure.
		if (spls.getSPL_Departure() && scanDirection == ScanDirection.Arrival)
			return false;
		
		if (!spls.getSPL_Departure() && scanDirection == ScanDirection.Departure)
			return false;
		
		return true;
	}
}
