/*
 * Robolectric tests drive the scan tab of a logged-on MainView against a K2Server and check the
 * records the server receives; one test checks PackageScanStatus matching directly. A run picks
 * options in the tab's choice grids, feeds codes by typing or by a scanner result, waits in rows
 * until every scan has a result other than Pending, and ends with endScan. Any alert or
 * ActionDialogActivity that opens is followed. The static helpers carry each step's output to the
 * next: a fragment, a position, sorted rows or the next screen. mainView is kept in a field so the
 * @After method can close it, and the static TabsAdapter.mPageLocked is reset there because it
 * outlives each test.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyvevia.k2.mobile.data.ScanResultDelivery;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.scanning.PackageScanStatus;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.shipment.AddDelayReasonList;
import com.cyvevia.k2.mobile.shipment.DamagePropertiesSubList;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.Shipment;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** The scan tab from the start, then the rules it rests on: matching, completeness, what the end of a scan asks. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Set by each test that opens the app, so closeApp can close it even after a failed assert.
     */
    private MainView mainView;

    /** The zxing barcode app is on the device, so the scan tab's camera starts it. */
    @Before
    public void installBarcodeScanner() {
        PackageInfo zxing = new PackageInfo();
        zxing.packageName = MainView.SCANNER_APP_OLD;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zxing);
    }

    /** Closes the app; the tabs' lock is static, and a new process starts it unlocked. */
    @After
    public void closeApp() {
        TabsAdapter.mPageLocked = false;
        if (mainView != null) AppHost.close(mainView);
    }

    @Test
    public void aDeliveryScanSessionEndsWithItsScansAndPodOnTheServer() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            // Turns on the scan comment step, so the comment grid shows and the typed comment goes
            // onto the scans.
            server.setSetting("ScanScanCommentPermission", "true");
            mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = openScanTab(mainView);
            choose(scan, R.id.gvScanningDirection, "Delivery");
            choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            choose(scan, R.id.gvSelectScanComment, "Save"); // nothing typed: the comment step stays
            assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.gvSelectScanComment).getVisibility());
            type(scan, "Back door");
            choose(scan, R.id.gvSelectScanComment, "Save");
            type(scan, "370001003001");
            // One code arrives through the scanner result instead of the field, so both input
            // paths feed the same list.
            camera(mainView, "370001003002");
            type(scan, "370001004001");
            type(scan, "370001101001"); // Bert's, not on Anna's device: found by the server
            type(scan, "37000100400"); // a digit short
            // rows sorts its strings, so the expected order is alphabetical, not the order of
            // scanning. The short code matches nothing and is FoundNone; the code matched only by
            // the server is FoundMisplaced.
            assertEquals("[370001003001 FoundOne, 370001003002 FoundOne, 37000100400 FoundNone, 370001004001 FoundOne,"
                    + " 370001101001 FoundMisplaced]", rows(scan, 5).toString());
            // The incomplete dialog's message ends with the freight bill and the packages of that
            // shipment not yet scanned.
            AlertDialog incomplete = endScan(scan);
            assertTrue(shadowOf(incomplete).getMessage().toString().endsWith("Freight bill: 70001003\nPackages: 370001003003"));
            // The positive button goes on despite the missing package and leads to the action
            // dialog.
            press(incomplete, AlertDialog.BUTTON_POSITIVE);
            ActionDialogActivity actions = AppHost.follow(mainView, ActionDialogActivity.class);
            ProofOfDelivery pod = tapAction(actions, "Proof of delivery", ProofOfDelivery.class);
            pick(pod.getListView(), 0, "Left at door");
            pod.findViewById(R.id.btnSave).performClick();
            AppHost.back(actions, pod);
            actions.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, actions);
            // The pod record is waited for first, so its id exists when the package scans are
            // matched to it below.
            AppHost.waitForRecord(server, "ShipmentPod", "SHP_DPT_Id", 502);
            List<Integer> podScans = new ArrayList<>();
            // The first ShipmentPod record is the pod; the count of one is asserted just after.
            Object podId = server.records("ShipmentPod").get(0).get("id");
            for (Map<String, Object> r : server.records("ShipmentPackageScan"))
                if (r.get("parent").equals(podId) && r.get("SPL_Comment").equals("Back door")) podScans.add((Integer) r.get("SPL_SPA_Id"));
            Collections.sort(podScans);
            assertEquals("[3004, 3005, 3007]", podScans.toString());
            assertEquals(1, server.records("ShipmentPod").size());
            // The misplaced package's scan reaches the server under its own package id, and the
            // unmatched code is kept as an unknown package scan with the same comment.
            AppHost.waitForRecord(server, "ShipmentPackageScan", "SPL_SPA_Id", 3101);
            assertEquals("Back door", AppHost.waitForRecord(server, "UnknownPackageScan", "UPS_PackageId", "37000100400").get("UPS_Comment"));
        }
    }

    @Test
    public void severalShipmentsOnlineAreChosenAmongAndAScanIsUndoneShownAndDamaged() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = openScanTab(mainView);
            choose(scan, R.id.gvScanningDirection, "Pickup");
            choose(scan, R.id.gvFreightBillOrPackage, "Several freight bills");
            type(scan, "70001003");
            type(scan, "70001902"); // two shipments share this freight bill
            // Answers the dialog that lists both shipments sharing the freight bill, picking the
            // one with order number 1903.
            chooseShipment("1903");
            assertEquals("[70001003 FoundOne, 70001902 FoundOne]", rows(scan, 2).toString());
            // The shipment picked in the dialog, 1903, is the one the server's shipment scan
            // names.
            AppHost.waitForRecord(server, "ShipmentScan", "SHL_SHI_Id", 1903);
            // position finds the row by its scan text in the adapter, and contextMenu long-presses
            // that row.
            contextMenu(scan.getListView(), position(scan, "70001003"), "More information");
            assertTrue(AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Customer: Green Grocers"));
            ShadowDialog.getLatestDialog().dismiss();
            contextMenu(scan.getListView(), position(scan, "70001902"), "Damage");
            DamagePropertiesSubList damage = AppHost.follow(mainView, DamagePropertiesSubList.class);
            pick(damage.getListView(), 0, "Wet");
            damage.findViewById(R.id.btnSave).performClick();
            AppHost.back(mainView, damage);
            // The damage picked as Wet in the first row arrives on the server as damage type 602
            // for the chosen shipment.
            assertEquals(602, AppHost.waitForRecord(server, "ScanDamage", "SCD_SHI_Id", 1903).get("SCD_DDT_Id"));
            contextMenu(scan.getListView(), position(scan, "70001003"), "Undo scanning");
            // Undoing removes the row from the list and sends a shipment scan flagged SHL_Undo.
            assertEquals("[70001902 FoundOne]", rows(scan, 1).toString());
            AppHost.waitForRecord(server, "ShipmentScan", "SHL_Undo", true);
            endScan(scan);
            choose(scan, R.id.gvScanningDirection, "Pickup");
            choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            type(scan, "370001902001"); // a pallet label on both of them
            chooseShipment("1902");
            // The pallet label's scan is recorded for the package of the shipment chosen, 1902.
            AppHost.waitForRecord(server, "ShipmentPackageScan", "SPL_SPA_Id", 3902);
            rows(scan, 1);
            assertNull(endScan(scan)); // the package chosen counts as scanned: no "Not all packages are scanned"
            // with no pickup status type a pickup round still ends: the list is cleared and the tabs unlocked
            for (DefaultStatusType type : ((CommunicationBinding) ReflectionHelpers.getField(mainView, "mBinding")).getServerProxy().getDataContainer().getDefaultStatusTypes())
                type.setDST_Pickup(false);
            choose(scan, R.id.gvScanningDirection, "Pickup");
            choose(scan, R.id.gvFreightBillOrPackage, "Several freight bills");
            type(scan, "70001801");
            rows(scan, 1);
            endScan(scan);
            // Unlocked tabs and an empty adapter show the round ended even though no status was
            // set.
            assertFalse(TabsAdapter.mPageLocked);
            assertEquals(0, scan.getListAdapter().getCount());
        }
    }

    @Test
    public void withoutNetworkScansMatchOnTheDeviceAndReachTheServerLater() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ConnectivityManager connectivity = (ConnectivityManager) mainView.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is kept so it can be restored after the offline scans.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With no active network, codes are matched against the shipments held on the device.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ScannerListFragment scan = openScanTab(mainView);
            choose(scan, R.id.gvScanningDirection, "Pickup");
            choose(scan, R.id.gvFreightBillOrPackage, "Several freight bills");
            type(scan, "70001003");
            type(scan, "70001902"); // not on the device
            assertEquals("[70001003 FoundOne, 70001902 FoundNone]", rows(scan, 2).toString());
            endScan(scan);
            choose(scan, R.id.gvScanningDirection, "Pickup");
            choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            type(scan, "370001004001");
            assertEquals("[370001004001 FoundOne]", rows(scan, 1).toString());
            // Restoring the network lets the scans made offline be sent; each is then waited for
            // on the server.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // The offline pickup of shipment 1003 arrives with SHL_Departure set.
            assertEquals(true, AppHost.waitForRecord(server, "ShipmentScan", "SHL_SHI_Id", 1003).get("SHL_Departure"));
            // The freight bill that was on neither side arrives as an unknown shipment scan.
            AppHost.waitForRecord(server, "UnknownShipmentScan", "USS_FreightBill", "70001902");
            AppHost.waitForRecord(server, "ShipmentPackageScan", "SPL_SPA_Id", 3007);
        }
    }

    @Test
    public void aDepartureEndsWhenAllPackagesAreScannedAndPrintsTheAssignmentList() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = openScanTab(mainView);
            choose(scan, R.id.gvScanningDirection, "Terminal departure");
            // A terminal departure asks for a hub before the scan type; the hub then shows as
            // SPL_HUB_Id 301 on the server.
            choose(scan, R.id.gvSelectHub, "Central terminal");
            choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            type(scan, "370001003001");
            rows(scan, 1);
            AlertDialog incomplete = endScan(scan);
            // Two packages of the shipment are still missing, and each gets its own line at the
            // end of the message.
            assertTrue(shadowOf(incomplete).getMessage().toString().endsWith("Packages: 370001003002\nPackages: 370001003003"));
            // The negative button keeps the session open so the rest can be scanned.
            press(incomplete, AlertDialog.BUTTON_NEGATIVE);
            type(scan, "370001003002");
            type(scan, "370001003003");
            rows(scan, 3);
            // With all three packages scanned, the end offers printing the assignment list instead
            // of reporting missing packages.
            AlertDialog print = endScan(scan);
            assertTrue(AppHost.text(print.getWindow().getDecorView()).contains("Print assignment list"));
            // btnYesNoChooseOk belongs to the dialog's own layout rather than to AlertDialog's
            // buttons, so it is clicked by id.
            print.findViewById(R.id.btnYesNoChooseOk).performClick();
            AppHost.waitFor(() -> !print.isShowing());
            // The direction grid showing again means a new session has begun.
            assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.gvScanningDirection).getVisibility());
            assertEquals(301, AppHost.waitForRecord(server, "ShipmentPackageScan", "SPL_SPA_Id", 3006).get("SPL_HUB_Id"));
        }
    }

    @Test
    public void aLateDeliveryAsksForADelayReasonAndADamage() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = openScanTab(mainView);
            choose(scan, R.id.gvScanningDirection, "Delivery");
            choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            type(scan, "370001901001"); // late, and its customer wants a reason and a damage report then
            rows(scan, 1);
            // endScan returns null because no new alert shows; the end goes straight to the action
            // dialog.
            assertNull(endScan(scan));
            ActionDialogActivity actions = AppHost.follow(mainView, ActionDialogActivity.class);
            // The positive button stays disabled while the delay reason and damage this customer
            // requires are missing.
            assertFalse(actions.findViewById(R.id.button_positive).isEnabled());
            AddDelayReasonList delay = tapAction(actions, "Delay reason", AddDelayReasonList.class);
            // Row 1 opens a text prompt rather than a choice list, so no choice is passed and the
            // prompt's text field is filled in below.
            pick(delay.getListView(), 1, null);
            ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).setText("Ferry cancelled");
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            delay.findViewById(R.id.btnSave).performClick();
            AppHost.back(actions, delay);
            DamagePropertiesSubList damage = tapAction(actions, "Damage", DamagePropertiesSubList.class);
            pick(damage.getListView(), 0, "Dent");
            damage.findViewById(R.id.btnSave).performClick();
            AppHost.back(actions, damage);
            actions.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, actions);
            // The typed reason arrives as the comment for shipment 1901, and the Dent damage below
            // as type 601.
            assertEquals("Ferry cancelled", AppHost.waitForRecord(server, "TimeFailureExplanation", "TFE_SHI_Id", 1901).get("TFE_Comment"));
            assertEquals(601, AppHost.waitForRecord(server, "ScanDamage", "SCD_SHI_Id", 1901).get("SCD_DDT_Id"));
        }
    }

    @Test
    public void packagesAddedByScanningReachTheServerAndACancelledStatusInTheDetailIsNotSetByTheNextEndScan() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            // Turns on the Add package by scanning item of the to-do list's context menu.
            server.setSetting("AddPackageByScanningPermission", "true");
            mainView = AppHost.logOn("anna", "anna123");
            ((TabWidget) mainView.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
            AppHost.waitFor(() -> true);
            ListView todo = null;
            for (Fragment f : mainView.getSupportFragmentManager().getFragments())
                if (f instanceof ShipmentListFragment && "todo".equals(f.getArguments().getString("Tag"))) todo = ((ShipmentListFragment) f).getListView();
            int row = position(todo, "70001004");
            // The shipment object is kept to read its current status at the end.
            Shipment shipment1004 = (Shipment) todo.getItemAtPosition(row);
            contextMenu(todo, row, "Add package by scanning");
            ScannerListFragment scan = openScanTab(mainView);
            EditText field = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
            // Both codes are submitted with no looper turn between them. The second is judged
            // while the first is still pending and comes out Duplicate.
            for (int i = 0; i < 2; i++) { // the second before the first is listed
                field.setText("370001004002");
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            assertEquals("[370001004002 Duplicate, 370001004002 FoundOne]", rows(scan, 2).toString());
            endScan(scan);
            // The end of the scan records a start of the shipment detail. The detail is built from
            // that recorded intent, because Robolectric does not run a started activity by itself.
            ShipmentDetailViewPager detail = Robolectric.buildActivity(ShipmentDetailViewPager.class, shadowOf(mainView).getNextStartedActivity()).setup().get();
            // The package added by scanning is attached on the server to shipment 1004.
            assertEquals(1004, AppHost.waitForRecord(server, "ShipmentPackage", "SPA_PackageId", "370001004002").get("SPA_SHI_Id"));
            detail.openPopUpMenu();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem delivered = null;
            // The popup item is found by title, and its listener is called directly, as a tap
            // would.
            for (int i = 0; i < menu.getMenu().size(); i++)
                if (menu.getMenu().getItem(i).getTitle().toString().equals("Delivered")) delivered = menu.getMenu().getItem(i);
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delivered);
            ActionDialogActivity cancelled = AppHost.follow(detail, ActionDialogActivity.class);
            // The neutral button followed by the discard confirmation cancels the Delivered status
            // for 1004.
            cancelled.findViewById(R.id.button_neutral).performClick();
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // discard
            AppHost.back(detail, cancelled);
            detail.finish();
            scan = openScanTab(mainView); // the rows of the packages added are gone
            choose(scan, R.id.gvScanningDirection, "Delivery");
            choose(scan, R.id.gvFreightBillOrPackage, "Several freight bills");
            type(scan, "70001005");
            rows(scan, 1);
            endScan(scan);
            ActionDialogActivity actions = AppHost.follow(mainView, ActionDialogActivity.class);
            actions.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, actions);
            // After the next delivery round, shipment 1004 is still Loaded: the cancelled status
            // was not carried into that end scan.
            assertEquals("Loaded", shipment1004.getCurrentStatus().getSHS_Name());
        }
    }

    /** A package the server listed is matched to a scan by their SPA_ExternalId, once its SPA_PackageId is set. */
    @Test
    public void aPackageTheServerListedMatchesTheOnlineScanOfThatPackageOnly() {
        // The listed package and the online result below share K2OFF_Id 1 and K2PAC_Id 3005.
        ScanResultDeliveryPackage listed = new ScanResultDeliveryPackage();
        listed.setK2OFF_Id(1);
        listed.setK2PAC_Id(3005);
        listed.setPAC_PackageId("370001003002");
        PackageScanStatus status = new PackageScanStatus();
        status.updateData(listed);
        ScanResultDelivery found = new ScanResultDelivery();
        found.setK2OFF_Id(1);
        found.setK2PAC_Id(3005);
        ScanData scan = new ScanData(ScannerListFragment.ScanTypes.Package, ScannerListFragment.ScanDirection.Pickup, true, "370001003002", false, "");
        scan.setOnlineDeliveryOrPackage(found);
        // With equal ids the status equals the scan; after K2PAC_Id changes to 3004, with the same
        // scan text, it does not.
        assertTrue(status.equals(scan));
        found.setK2PAC_Id(3004); // its sibling
        assertFalse(status.equals(scan));
    }

    /** Taps the Scan tab; its fragment. */
    static ScannerListFragment openScanTab(MainView mainView) throws Exception {
        ((TabWidget) mainView.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        // As in press, a poll that is already true lets the main looper handle the tap before the
        // fragments are searched.
        AppHost.waitFor(() -> true);
        for (Fragment f : mainView.getSupportFragmentManager().getFragments())
            if (f instanceof ScannerListFragment) return (ScannerListFragment) f;
        throw new AssertionError("no scan tab");
    }

    /** Taps the button of that text in one of the scan tab's choice grids. */
    static void choose(ScannerListFragment scan, int grid, String text) throws Exception {
        // The grid's adapter builds a fresh view for each position. Its text is compared, and the
        // click is sent with that position, which is what the item listener receives.
        AdapterView<?> buttons = (AdapterView<?>) scan.getView().findViewById(grid);
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            View button = buttons.getAdapter().getView(i, null, buttons);
            if (((TextView) button).getText().toString().equals(text)) {
                buttons.performItemClick(button, i, 0);
                AppHost.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Types into the scan field and presses the keyboard's action key. */
    static void type(ScannerListFragment scan, String text) throws Exception {
        EditText field = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.waitFor(() -> true);
    }

    /** The barcode app the scan tab started last reads this code. */
    static void camera(MainView mainView, String code) throws Exception {
        ShadowActivity.IntentForResult camera = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(mainView).getNextStartedActivityForResult()) != null; )
            if (MainView.SCANNER_INTENT.equals(next.intent.getAction())) camera = next;
        shadowOf(mainView).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        AppHost.waitFor(() -> true);
    }

    /** The position of the scan of this text in the scan list. */
    static int position(ScannerListFragment scan, String text) {
        int position = 0;
        while (!((ScanData) scan.getListAdapter().getItem(position)).getScanText().equals(text)) position++;
        return position;
    }

    /** Waits until a shipment list shows the shipment of this freight bill; its position. */
    static int position(final ListView list, final String freightBill) throws Exception {
        // A one-element array lets the lambda store the position the caller returns; when the wait
        // succeeds it holds the matching index.
        final int[] position = { 0 };
        AppHost.waitFor(() -> {
            // The search restarts at 0 on every poll, since rows may arrive while waiting.
            for (position[0] = 0; position[0] < list.getCount(); position[0]++)
                if (((Shipment) list.getItemAtPosition(position[0])).getSHI_FreightBill().equals(freightBill)) return true;
            return false;
        });
        return position[0];
    }

    /** Waits until the scan list has that many rows and none pending; each row as text and result, sorted. */
    static List<String> rows(final ScannerListFragment scan, final int count) throws Exception {
        final List<String> rows = new ArrayList<>();
        try {
            // Each poll rebuilds the list from the adapter, so it holds the latest rows when the
            // wait ends or fails.
            AppHost.waitFor(() -> {
                rows.clear();
                for (int i = 0; i < scan.getListAdapter().getCount(); i++) {
                    ScanData row = (ScanData) scan.getListAdapter().getItem(i);
                    rows.add(row.getScanText() + " " + row.getScanResult());
                }
                // A count mismatch or any Pending result keeps the wait going; for example, five
                // rows with one still Pending do not return.
                return rows.size() == count && !rows.toString().contains("Pending");
            });
        } catch (AssertionError e) {
            throw new AssertionError("rows " + rows);
        }
        Thread.sleep(600); // the scan handler tells the list 500 ms after a result
        AppHost.waitFor(() -> true);
        // Sorting makes the result independent of the order in which scans came back.
        Collections.sort(rows);
        return rows;
    }

    /** Taps End scanning; the dialog that then shows, if any. */
    static AlertDialog endScan(ScannerListFragment scan) throws Exception {
        // The latest alert before the tap is kept, so an older dialog is not mistaken for one this
        // tap opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scan.getView().findViewById(R.id.endscanbtn).performClick();
        AppHost.waitFor(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no new alert appeared or the new one is no longer showing.
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    /** Presses a dialog's button; the dialog handles it on the main looper. */
    static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        AppHost.waitFor(() -> true);
    }

    /** In the dialog that lists several shipments, picks the one of this order number. */
    static void chooseShipment(String order) throws Exception {
        // The choice dialog may open only after the server answers, so its appearance is polled.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (AppHost.text(choices.getAdapter().getView(i, null, choices)).endsWith("Order number: " + order + "|")) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                AppHost.waitFor(() -> true);
                return;
            }
        throw new AssertionError("no order " + order);
    }

    /** Long-presses a row of a list and picks an item of its context menu. */
    static void contextMenu(ListView list, int position, String item) throws Exception {
        // getChildAt counts from the first visible row, so the list position is shifted by it, and
        // the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A down event 5 pixels inside the row's top-left corner is given to the list before the
        // context menu is shown.
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        row.showContextMenu();
        AppHost.waitFor(() -> true);
        // The context menu shows as the latest dialog, an AlertDialog whose list holds the menu
        // titles.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
            if (menu.getListView().getAdapter().getItem(i).toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
                AppHost.waitFor(() -> true);
                return;
            }
        throw new AssertionError("no " + item);
    }

    /** Taps the row of this text in the action dialog and follows it into its screen. */
    static <T extends Activity> T tapAction(ActionDialogActivity actions, String text, Class<T> screen) throws Exception {
        ListView list = (ListView) actions.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                // The action row is clicked with a view built for it, then follow waits for the
                // screen that row starts.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return AppHost.follow(actions, screen);
            }
        throw new AssertionError("no " + text);
    }

    /** Taps a row of a screen's list and, when choice is given, picks it in the dialog that opens. */
    static void pick(final ListView list, int row, String choice) throws Exception {
        // The list may fill after the screen opens, so the wait is for more rows than the wanted
        // index.
        AppHost.waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        AppHost.waitFor(() -> true);
        // With no choice, the caller deals with whatever the tap opened.
        if (choice == null) return;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            if (dialog.getListView().getAdapter().getItem(i).toString().equals(choice)) {
                shadowOf(dialog).clickOnItem(i);
                AppHost.waitFor(() -> true);
                return;
            }
        throw new AssertionError("no " + choice);
    }

}
