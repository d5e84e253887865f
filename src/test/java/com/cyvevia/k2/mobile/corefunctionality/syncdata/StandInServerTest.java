/*
 * Runs the app's socket ServerProxy against a K2Server started from a seed file, first checking
 * that a wrong password is refused and then logging on properly. After logon the design settings
 * go into XmlParser, and synchronization starts with the ACD guid from the logon answer. Each
 * assertion afterwards polls the proxy's DataContainer through waitForStatus, which calls find
 * every 100 ms until the shipment shows the expected status. Last, a shipment added on the server
 * while the proxy runs must reach the device on its own.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvevia.k2.mobile.XmlParser;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.File;

import Fleet101.K2.Mobile.R;

import k2server.K2Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's client (ServerProxy, as CommunicationService wires it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Test
    public void logOnSynchronizeAndPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Util.setApplicationContext(app, null);
        // Port 0 lets the server take a free port, which getPort then reports; the
        // try-with-resources block closes the server even when an assertion fails.
        try (K2Server server = new K2Server(0, new File("stubs/server/seed.txt")).start()) {
            String port = String.valueOf(server.getPort());
            // The refused logon uses its own proxy, so the successful logon below starts on a
            // fresh one.
            ServerProxy refused = new ServerProxy(app, ServerProxy.CommunicationType.Socket);
            refused.initialize("127.0.0.1", port, false, "");
            assertEquals(LogonInformation.LogonResult.WrongPassword, refused.logon("anna", "wrong", "").getResult());

            ServerProxy proxy = new ServerProxy(app, ServerProxy.CommunicationType.Socket);
            proxy.initialize("127.0.0.1", port, false, "");
            LogonInformation logon = proxy.logon("anna", "anna123", "");
            assertEquals(LogonInformation.LogonResult.Success, logon.getResult());
            // The server's design settings are parsed together with the bundled default layout
            // resource.
            assertTrue(XmlParser.init(proxy.downloadDesignSettings(), app.getResources().openRawResource(R.raw.layout_default)));
            XmlParser.parseLayout(XmlParser.Layout.Summary);
            assertTrue(XmlParser.isInitialized());
            proxy.start(logon.getACD_Guid());
            proxy.resumeSynchronization();
            DataContainer dc = proxy.getDataContainer();

            // the device reports the arrival of a new shipment; the server's status comes back
            assertEquals("Received", waitForStatus(dc, "70001001", "Received"));
            // The first shipment must come with both of its packages, and its first status log
            // entry must carry a non-zero id.
            Shipment first = find(dc, "70001001");
            assertEquals(2, first.getShipmentPackage().size());
            assertEquals("370001001002", first.getShipmentPackage().get(1).getSPA_PackageId());
            assertTrue(first.getShipmentStatusLog().get(0).getXXX_Id() != 0);
            assertEquals("Accepted", waitForStatus(dc, "70001003", "Accepted"));
            assertEquals("Loaded", waitForStatus(dc, "70001004", "Loaded"));
            assertEquals("Delivered", waitForStatus(dc, "70001005", "Delivered"));
            assertNull(find(dc, "70001006")); // no statuses: skipped
            assertNull(find(dc, "70001101")); // another driver's
            assertEquals(1, dc.getFreeTextMessages().size());
            // The expected address is built from the port this run was given, so the setting has
            // to reflect this server.
            assertEquals("http://127.0.0.1:" + port + "/", Setting.getString("InternetBaseAddress", dc.getSettings(), ""));
            assertEquals(101, dc.getLatestResourceStatusLogOrNull().getRSL_RES_Id());

            server.addShipment("anna", "70009999", "Push Receiver", "Push Street 1", "Lakeside");
            assertEquals("Received", waitForStatus(dc, "70009999", "Received")); // pushed, within the 60 s between syncs
            // Stopping the proxy inside the block means its syncing ends before the server is
            // closed.
            proxy.stop(5);
        }
    }

    /**
     * Scans while holding the shipment list's monitor, so any code that locks the same list cannot
     * change it mid-scan. It returns the first shipment with that freight bill, or null.
     */
    private static Shipment find(DataContainer dc, String freightBill) {
        synchronized (dc.getShipments()) {
            for (Shipment s : dc.getShipments()) if (freightBill.equals(s.getSHI_FreightBill())) return s;
        }
        return null;
    }

    /** Waits up to 30 s for the shipment to stand at that status; returns the status it has then. */
    private static String waitForStatus(DataContainer dc, String freightBill, String status) throws InterruptedException {
        Shipment s = null;
        // 300 rounds of 100 ms give the 30 s limit. The loop ends early only once the shipment
        // exists and its current status has the wanted name.
        for (int i = 0; i < 300 && (s == null || s.getCurrentStatus() == null || !status.equals(s.getCurrentStatus().getSHS_Name())); i++) {
            Thread.sleep(100);
            s = find(dc, freightBill);
        }
        // The freight bill is the failure message if the shipment never appeared.
        assertNotNull(freightBill, s);
        // After a timeout the actual status, or null, is returned, so the caller's assertEquals
        // shows what the shipment reached instead.
        return s.getCurrentStatus() == null ? null : s.getCurrentStatus().getSHS_Name();
    }
}
