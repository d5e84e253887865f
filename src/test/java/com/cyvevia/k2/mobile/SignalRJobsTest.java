/*
 * Starts the server with the path "sync", so that logon and push go through the SignalR hub. After
 * logon it waits for the New list's two shipments and checks that the hub saw anna log on. It then
 * adds two shipments on the server and waits for the same adapter to count four.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import k2server.K2Server;

/** With the Path setting the app talks to its server through SignalRService. */
@RunWith(RobolectricTestRunner.class)
public class SignalRJobsTest {

    @Test
    public void withAPathLogonSyncAndPushRunThroughSignalR() throws Exception {
        try (K2Server server = AppHost.startServer("sync")) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            // Fragment 1 in the support manager is the New list; its adapter is kept so that later
            // counts can be read from it.
            final ListAdapter newList = ((ListFragment) mainView.getSupportFragmentManager().getFragments().get(1)).getListAdapter();
            AppHost.waitForCount(newList, 2);
            assertTrue(server.hubLoggedOn("anna"));
            server.addShipment("anna", "70009901", "Dock Nine", "Pier Road 9", "Portsea");
            server.addShipment("anna", "70009902", "Mill Yard", "Canal Street 4", "Portsea");
            // The count reaches 4 only once both pushed shipments have arrived.
            AppHost.waitForCount(newList, 4);
            AppHost.close(mainView);
        }
    }

}
