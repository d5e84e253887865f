/*
 * Holds the scan state of one shipment and its packages. State comes from two paths: server data
 * through updateData(Shipment, ...), or a live scan through updateData(int, ScanData). Packages
 * are merged into one list, each looked up through PackageScanStatus.equals overloads. The equals
 * methods here are overloads, not overrides of Object.equals; they match by identity or by
 * external id.
 */
package com.cyvevia.k2.mobile.scanning;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentScan;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ShipmentScanStatus {
	private Shipment mShipment;
	private ScanData mScanData;
	public List<PackageScanStatus> Packages = new ArrayList<PackageScanStatus>();
	/**
	 * ShipmentScannedThisTime is set only from live shipment-level scans, while ShipmentScanned is
	 * also set from stored server scans.
	 */
	public boolean ShipmentScanned = false, ShipmentScannedThisTime = false;

	public ShipmentScanStatus() {
     		
	}
	
	
	/**
	 * Checks run in order: the same ScanData object, the same Shipment object, then the external
	 * id against the stored shipment and then against the stored scan data. An empty external id
	 * never matches by id.
	 */
	public boolean equals(ScanData scanData) {	
		if (scanData == null) return false;
		else if (scanData == mScanData) return true;
		else if (mShipment != null && scanData.getShipment() == mShipment) return true;
		else if (mShipment != null && !scanData.getSHI_ExternalId().equals("") && scanData.getSHI_ExternalId().equals(mShipment.getSHI_ExternalId())) return true;
		else if (mScanData != null && !scanData.getSHI_ExternalId().equals("") && scanData.getSHI_ExternalId().equals(mScanData.getSHI_ExternalId())) return true;
		return false;
	}
	
	public boolean equals(Shipment shipment) {
		if (shipment == null) return false;
		else if (shipment == mShipment) return true;
		else if (mShipment != null && !shipment.getSHI_ExternalId().equals("") && shipment.getSHI_ExternalId().equals(mShipment.getSHI_ExternalId())) return true;
		else if (mScanData != null && !shipment.getSHI_ExternalId().equals("") && shipment.getSHI_ExternalId().equals(mScanData.getSHI_ExternalId())) return true;
		return false;
	}
	
	public ScanData getScanData() {
		return mScanData;
	}
	public Shipment getShipment() {
		return mShipment;
	}
	
	public void setScanData(ScanData mScanData) {
		this.mScanData = mScanData;
	}
	public void setShipment(Shipment mShipment) {
		this.mShipment = mShipment;
	}

	
	public void updateData(int ACD_OFF_Id, ScanData scanData){
		mScanData = scanData;
		// The scan is linked back to the already known shipment when it arrives without one.
		if (scanData.getShipment() == null && mShipment != null) scanData.setShipment(mShipment);
		
		if(mScanData.getOnlineDeliveryOrPackage() != null) {
			boolean found;
			for (ScanResultDeliveryPackage scanResultDeliveryPackage: scanData.getOnlineDeliveryOrPackage().getPackages()) {
				
				found = false;
				// Each online package is keyed by the office id combined with its package id
				// through Util.getKeyFromId.
				String externalIdFromEntityOfAccount = Util.getKeyFromId(ACD_OFF_Id, scanResultDeliveryPackage.getK2PAC_Id());
				for (PackageScanStatus packageScanned : Packages) {
					if (packageScanned.equals(externalIdFromEntityOfAccount)) {
						found = true;
	
						// Only the package that this scan's SPA external id names, and that is
						// marked scanned here, changes state; an undo scan clears both flags.
						if (scanResultDeliveryPackage.isScannedHere() && packageScanned.equals(scanData.getSPA_ExternalId())) {
							packageScanned.setPackageScanned(!scanData.isUndoScan());
							packageScanned.setPackageScannedThisTime(!scanData.isUndoScan());
						}
					}
				}
	
				// Packages not yet tracked are appended, so later scans can find them.
				if (!found) {
					PackageScanStatus packagestatus = new PackageScanStatus();
					packagestatus.updateData(scanResultDeliveryPackage);
					Packages.add(packagestatus);
				}
			}
		}
	
		// Package-level scans update or add the matching package entry, while shipment-level scans
		// set the shipment flags, and an undo scan makes them false.
		if (mScanData.getScanType() != ScannerListFragment.ScanTypes.Shipment) {
			PackageScanStatus packagescannedindetail = null;
			for(PackageScanStatus packagescannedstatus : Packages) {
				if (packagescannedstatus.equals(scanData)) {
					packagescannedindetail = packagescannedstatus;
					break;
				}
			}
			if (packagescannedindetail == null) {
				packagescannedindetail = new PackageScanStatus();
				Packages.add(packagescannedindetail);
			}
			packagescannedindetail.updateData(scanData);
		} else {
			ShipmentScanned = !scanData.isUndoScan();
			ShipmentScannedThisTime = !scanData.isUndoScan();
	
		}
	}
		
	public void updateData(Shipment shipment, Integer hubId, ScannerListFragment.ScanDirection scanDir, CommunicationBinding binding) {
		mShipment = shipment;

		// Each matching stored scan overwrites ShipmentScanned, so the last one in container order
		// wins.
		for (ShipmentScan shipmentscan : binding.getServerProxy().getDataContainer().getShipmentScans()) {
			// A scan matches by Shipment equality, or by a nonzero SHL_SHI_Id equal to this
			// shipment's id.
			if (shipmentscan.getShipment().equals(shipment) || (shipmentscan.getSHL_SHI_Id() != 0 && shipmentscan.getSHL_SHI_Id() == shipment.getSHI_Id())) {
				if (ShipmentScanMatchesCurrentScan(shipmentscan, hubId, scanDir)) {
					ShipmentScanned = !shipmentscan.getSHL_Undo();
				}
			}
		}
		
		// Packages are gathered from every shipment that getThisShipmentAndItsConsignmentShipment
		// returns from the container's shipment list.
		for(Shipment scannedshipment : shipment.getThisShipmentAndItsConsignmentShipment(binding.getServerProxy().getDataContainer().getShipments())) {
			for(ShipmentPackage packageshipment : scannedshipment.getShipmentPackage()) {
				PackageScanStatus packagescanstatus = null;
				for(PackageScanStatus packagescan : Packages) {
					if (packagescan.equals(packageshipment)) {
						packagescanstatus = packagescan;
						break;
					}
				}
				if (packagescanstatus == null) {
					packagescanstatus = new PackageScanStatus();
					Packages.add(packagescanstatus);
				}
				packagescanstatus.updateData(packageshipment, hubId, scanDir,binding);
			}
		}
	}

	/**
	 * A null hub is compared as 0. For example, a stored scan with hub 0 and the departure flag
	 * set matches a null hub with Departure, but not with Arrival. A null direction never matches.
	 */
	private boolean ShipmentScanMatchesCurrentScan(ShipmentScan shipmentScan, Integer hubId, ScannerListFragment.ScanDirection scanDir) {
		if (scanDir == null) return false;
		else if(!(shipmentScan.getSHL_HUB_Id() == (hubId == null ? 0 : hubId.intValue()))) return false;
		else if (shipmentScan.getSHL_Departure() && scanDir == ScannerListFragment.ScanDirection.Arrival ) return false;
		else if (!shipmentScan.getSHL_Departure() && scanDir == ScannerListFragment.ScanDirection.Departure ) return false;
		else return true;
	}
}
