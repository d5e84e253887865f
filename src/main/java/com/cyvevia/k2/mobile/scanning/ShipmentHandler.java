/*
 * Tracks the scan state of the shipments that the current scanner's hub and direction cover.
 * loadShipments rebuilds the list from the server proxy's data container, and keeps only shipments
 * that pass the revoked, consignment-child and hub/direction checks. handleScan merges each
 * successful scan into the matching ShipmentScanStatus, or appends a new one if none matches. All
 * hub, scan type and binding data comes from the shared ScanHandler.
 */
package com.cyvevia.k2.mobile.scanning;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.syncdata.Shipment;

import java.util.ArrayList;
import java.util.List;

public class ShipmentHandler {
	private ScanHandler _scanHandler;
	private List<ShipmentScanStatus> _shipments = new ArrayList<ShipmentScanStatus>();

	public ShipmentHandler(ScanHandler scanHandler) {
		_scanHandler = scanHandler;
	}
	
	public List<ShipmentScanStatus> getShipments() {
		return _shipments;
	}
	
	public void handleScan(ScanData scanData) {
		List<ShipmentScanStatus> shipments = new ArrayList<ShipmentScanStatus>(_shipments);
		
		// Only scans that found exactly one result are tracked; any other result leaves the list
		// unchanged.
		if (scanData.getScanResult() != ScanResult.Type.FoundOne) return;
		
		ShipmentScanStatus shipmentScanStatus = null;
		for (ShipmentScanStatus s : shipments) {
			// This calls the ShipmentScanStatus.equals(ScanData) overload, which matches by object
			// identity or by a non-empty shipment external id.
			if (s.equals(scanData)) {
				shipmentScanStatus = s;
				break;
			}
		}
		if (shipmentScanStatus == null) {
			shipmentScanStatus = new ShipmentScanStatus();
			_shipments.add(shipmentScanStatus);
		}
		// The logged-on account office id is used by updateData to build package keys for online
		// delivery packages.
		shipmentScanStatus.updateData(_scanHandler.getBinding().getLogonInformation().getACD_OFF_Id(),scanData);
	
		
	}

	public void loadShipments() {
		ShipmentScanStatus shipmentScanStatus;
		// Clearing first discards every earlier scan state, so the list holds only the freshly
		// filtered shipments.
		_shipments.clear();
		
		for (Shipment shipment : _scanHandler.getBinding().getServerProxy().getDataContainer().getShipments()) {
			// The scan handler's scan type is passed where a ScanDirection is expected.
			if (isShipmentIncluded(shipment, _scanHandler.getHUB_Id(), _scanHandler.getScanType())) {
				shipmentScanStatus = new ShipmentScanStatus();
				shipmentScanStatus.updateData(shipment, _scanHandler.getHUB_Id(), _scanHandler.getScanType(), _scanHandler.getBinding());
				_shipments.add(shipmentScanStatus);
			}
		}
	}
	
	/**
	 * With a hub, Arrival compares the destination address hub and Departure compares the origin
	 * hub; for example, hub 5 and Arrival includes a shipment whose addressTo hub is 5. Without a
	 * hub (null or 0), PointToPoint is always included, Arrival keeps Delivery and Departure keeps
	 * Pickup. A null direction, or a missing address, falls through to inclusion.
	 */
	private boolean includedAccordingToTerminalScanTypeAndHub(Shipment shipment, Integer HUB_Id, ScannerListFragment.ScanDirection dir) {
		        if (dir == null) return true;

                if (HUB_Id != null && HUB_Id != 0) {
                        if (dir == ScannerListFragment.ScanDirection.Arrival && shipment.getAddressTo() != null) {
                                return shipment.getAddressTo().getADR_HUB_Id() == HUB_Id;
                        } else if (dir == ScannerListFragment.ScanDirection.Departure && shipment.getAddressFrom() != null) {
                                return shipment.getAddressFrom().getADR_HUB_Id() == HUB_Id;
                        }
                } else {
                		// Without a hub, the shipment type decides the direction
                		if (shipment.getShipmentType() == Shipment.ShipmentType.PointToPoint) return true;
                        if (dir == ScannerListFragment.ScanDirection.Arrival) {
                                return shipment.getShipmentType() == Shipment.ShipmentType.Delivery;
                        } else if (dir == ScannerListFragment.ScanDirection.Departure) {
                                return shipment.getShipmentType() == Shipment.ShipmentType.Pickup;
                        }
                }
                return true;
        }
	
	private boolean isShipmentIncluded(Shipment shipment, Integer HUB_Id, ScannerListFragment.ScanDirection dir) {
		// Revoked shipments and consignment children are rejected before the hub and direction
		// check runs.
		if (shipment.isSAS_Revoked()) {
			return false;
		} else if (shipment.isConsignmentChild()) {
			return false;
		}
		
		if (!includedAccordingToTerminalScanTypeAndHub(shipment, HUB_Id, dir)) {
		        return false;
		}
		return true;
	}

}
