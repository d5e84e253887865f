/*
 * Contract for objects that hold a ShipmentPod through a getter and setter.
 */
package com.cyvevia.k2.mobile.data;

import com.cyvevia.k2.mobile.syncdata.ShipmentPod;

public interface ShipmentPodParent  {
    public ShipmentPod _shipmentPod = null;

    public ShipmentPod getShipmentPod();

    public void setShipmentPod(ShipmentPod shipmentPod);
}
