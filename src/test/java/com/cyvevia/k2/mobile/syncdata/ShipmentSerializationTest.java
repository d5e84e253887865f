/*
 * Writes one shipment with a freight bill, message, weight and status into a DataContainer in
 * FromServer form, then reads the bytes into a fresh container. It checks that each of those
 * fields comes back unchanged.
 */
package com.cyvevia.k2.mobile.syncdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShipmentSerializationTest {

    @Test
    public void shipmentKeepsItsFieldsThroughSerializeV2AndDeserializeV2() {
        DataContainer sender = new DataContainer();
        Shipment shipment = new Shipment();
        shipment.setSHI_FreightBill("FB-1001");
        shipment.setSHI_Message("Ring twice");
        shipment.setSHI_Weight(new BigDecimal("12.5"));
        ShipmentStatus status = new ShipmentStatus();
        status.setSHS_Name("Loaded");
        shipment.getShipmentStatus().add(status);
        sender.getShipments().add(shipment);

        // Written as the server sends it, read as SynchronizeWorker reads the server's answer
        byte[] data = sender.serializeV2(SyncBase.SerializeMethod.FromServer).getBinaryData();

        DataContainer receiver = new DataContainer();
        // deserializeV2 must return a non-null result as well as fill the receiver.
        assertNotNull(receiver.deserializeV2(data, SyncBase.SerializeMethod.FromServer, new ArrayList<SyncBase>(), 0, 0, true));
        assertEquals(1, receiver.getShipments().size());
        Shipment read = receiver.getShipments().get(0);
        assertEquals("FB-1001", read.getSHI_FreightBill());
        assertEquals("Ring twice", read.getSHI_Message());
        // BigDecimal.equals also compares scale, so 12.5 and 12.50 would differ; compareTo
        // returning 0 accepts either scale.
        assertEquals(0, new BigDecimal("12.5").compareTo(read.getSHI_Weight()));
        assertEquals("Loaded", read.getShipmentStatus().get(0).getSHS_Name());
    }
}
