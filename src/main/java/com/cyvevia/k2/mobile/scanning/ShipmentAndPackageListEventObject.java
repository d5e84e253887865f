/*
 * Event that gives listeners a list of shipment-and-package candidates, plus a slot in which a
 * listener can record the one it chose. The choice stays null until setSelectedShipment is called.
 */
package com.cyvevia.k2.mobile.scanning;

import java.util.EventObject;
import java.util.List;

public class ShipmentAndPackageListEventObject extends EventObject{
    private ShipmentAndPackage mSelectedShipment;
    private List<ShipmentAndPackage> mShipments;

    /**
     * The list is stored as passed in, and the selection starts empty.
     */
    public ShipmentAndPackageListEventObject(Object source, List<ShipmentAndPackage> shipments) {
        super(source);
        mShipments = shipments;
    }

    public ShipmentAndPackage getSelectedShipment() {
        return mSelectedShipment;
    }

    public List<ShipmentAndPackage> getShipments() {
        return mShipments;
    }

    public void setSelectedShipment(ShipmentAndPackage mSelectedShipment) {
        this.mSelectedShipment = mSelectedShipment;
    }

    public void setShipments(List<ShipmentAndPackage> mShipments) {
        this.mShipments = mShipments;
    }
}
