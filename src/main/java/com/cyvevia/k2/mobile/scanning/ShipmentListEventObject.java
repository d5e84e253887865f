/*
 * Event that carries a list of delivery scan results together with the one selected from it.
 */
package com.cyvevia.k2.mobile.scanning;

import com.cyvevia.k2.mobile.data.ScanResultDelivery;

import java.util.EventObject;
import java.util.List;

public class ShipmentListEventObject extends EventObject {
	private ScanResultDelivery mSelectedShipment;
	private List<ScanResultDelivery> mShipments;
	
	/**
	 * The selected shipment stays null until setSelectedShipment is called, and the list reference
	 * is stored as given.
	 */
	public ShipmentListEventObject(Object source, List<ScanResultDelivery> ShipmentArrayList) {
		super(source);
		mShipments = ShipmentArrayList;
	}
	public ScanResultDelivery getSelectedShipment() {
		return mSelectedShipment;
	}
	public List<ScanResultDelivery> getShipments() {
		return mShipments;
	}
	public void setSelectedShipment(ScanResultDelivery mSelectedShipment) {
		this.mSelectedShipment = mSelectedShipment;
	}
	public void setShipments(List<ScanResultDelivery> mShipments) {
		this.mShipments = mShipments;
	}
		
}
