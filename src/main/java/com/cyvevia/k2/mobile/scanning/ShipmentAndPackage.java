/*
 * Pairs a shipment with an optional package. offlineIncomingScan in ScanHandler creates one of
 * these for each local match and leaves the package null when the scan was for a shipment.
 */
package com.cyvevia.k2.mobile.scanning;

import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;

public class ShipmentAndPackage {
    private Shipment mShipment;
    private ShipmentPackage mPackage;

    /**
     * Leaves the package null, as used for shipment-level matches.
     */
    public ShipmentAndPackage(Shipment shipment){
        mShipment = shipment;
    }

    public ShipmentAndPackage(Shipment shipment, ShipmentPackage packageInformation){
        mShipment = shipment;
        mPackage = packageInformation;
    }

    public ShipmentPackage getPackage() {
        return mPackage;
    }

    public Shipment getShipment() {
        return mShipment;
    }

    public void setPackage(ShipmentPackage aPackage) {
        mPackage = aPackage;
    }

    public void setShipment(Shipment shipment) {
        mShipment = shipment;
    }
}
