/*
 * Contract for objects that hold a Shipment through a getter and setter.
 */
package com.cyvevia.k2.mobile.data;

import com.cyvevia.k2.mobile.syncdata.Shipment;

public interface ShipmentParent {
    public Shipment _shipment = null;

    public Shipment getShipment();

    public void setShipment(Shipment shipment);
}
