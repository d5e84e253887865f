/*
 * Round-trips ShipmentChange and ShipmentQuery objects through DataContainer.serializeV2 and
 * deserializeV2 and checks what the receiving container holds. The first test writes in ToServer
 * form, reads in FromServer form, and then attaches a bare Shipment to the receiver. With the
 * ShowChangedValueDirectlyInApp setting active, that shipment's getters must report the changed
 * values. The second test sends a shipment carrying a query with an answer and expects the answer
 * under the query that is read back.
 */
package com.cyvevia.k2.mobile.syncdata;

import static org.junit.Assert.assertEquals;

import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue.CET_ChangeElementType;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShipmentChangeSyncTest {

    @Test // a two-value change goes out ToServer, comes back whole and shows in Shipment's getters
    public void shipmentChangeTravelsWithItsValuesAndShowsInShipmentGetters() {
        ShipmentChange change = new ShipmentChange();
        // The two values differ in type, a BigDecimal weight and a String message, so both kinds
        // must survive the trip.
        change.addChangedValue(CET_ChangeElementType.SHI_Weight, 0, 0, 0, 0, new BigDecimal("12.5"));
        change.addChangedValue(CET_ChangeElementType.SHI_Message, 0, 0, 0, 0, "Ring twice");
        change.setSCH_SHI_Id(7);
        DataContainer sender = new DataContainer();
        sender.getShipmentChanges().add(change);
        // The sender is written in ToServer form, while the receiver below reads it in FromServer
        // form.
        byte[] data = sender.serializeV2(SyncBase.SerializeMethod.ToServer).getBinaryData();

        DataContainer receiver = new DataContainer();
        receiver.deserializeV2(data, SyncBase.SerializeMethod.FromServer, new ArrayList<SyncBase>(), 0, 0, true);
        assertEquals(1, receiver.getShipmentChanges().size());
        ShipmentChange read = receiver.getShipmentChanges().get(0);
        assertEquals(7, read.getSCH_SHI_Id());
        assertEquals(2, read.getShipmentChangeValues().size());
        // The setting goes into the receiver's settings, active and set to "true", before the
        // shipment is linked to that container.
        Setting show = new Setting();
        show.setSET_Name("ShowChangedValueDirectlyInApp");
        show.setSET_Value("true");
        show.setSET_Active(true);
        receiver.getSettings().add(show);
        Shipment shipment = new Shipment();
        // The 7 in the key matches the change's SCH_SHI_Id. The shipment is given no weight or
        // message of its own, so the values asserted next can only come from the received change.
        shipment.setIdentityFromKey(new Key(1, 7, 0));
        shipment.setDataContainer(receiver);
        assertEquals(new BigDecimal("12.5"), shipment.getSHI_Weight());
        assertEquals("Ring twice", shipment.getSHI_Message());
    }

    @Test // answers sent under a query in a FromServer stream are attached to the read query
    public void shipmentQueryGetsItsAnswersFromTheSyncStream() {
        ShipmentQuery query = new ShipmentQuery();
        query.setSHQ_Question("Gate open?");
        ShipmentAnswer answer = new ShipmentAnswer();
        answer.setSHR_StringAnswer("yes");
        query.ShipmentAnswers.add(answer);
        Shipment shipment = new Shipment();
        ShipmentStatus status = new ShipmentStatus();
        status.setSHS_Name("Loaded");
        shipment.getShipmentStatus().add(status);
        shipment.getShipmentQuery().add(query);
        DataContainer sender = new DataContainer();
        sender.getShipments().add(shipment);
        // Here both sides use FromServer form.
        byte[] data = sender.serializeV2(SyncBase.SerializeMethod.FromServer).getBinaryData();

        DataContainer receiver = new DataContainer();
        receiver.deserializeV2(data, SyncBase.SerializeMethod.FromServer, new ArrayList<SyncBase>(), 0, 0, true);
        // The answers are read from the query of the first shipment read, not from the sent
        // objects.
        ShipmentQuery read = receiver.getShipments().get(0).getShipmentQuery().get(0);
        assertEquals("Gate open?", read.getSHQ_Question());
        assertEquals(1, read.ShipmentAnswers.size());
        assertEquals("yes", read.ShipmentAnswers.get(0).getSHR_StringAnswer());
    }
}
