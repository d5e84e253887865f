/*
 * Tests that change shipment statuses from the lists' context menus and from the detail pager.
 * They pass through the steps screen, ActionDialogActivity, and its sub-screens: queries, proof of
 * delivery with a signature and a picture, and the delay reason. They then poll the server's
 * records for what the app sent. The screen helpers find a row by its freight bill in the adapter,
 * scroll to it and long-press it so that the context menu appears as the latest AlertDialog. Menu
 * items are chosen by their toString text. Every action is followed by polling, because lists and
 * the server change asynchronously. A screen that was opened has to be followed with
 * AppHost.follow before AppHost.back can leave it.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.drawing.FingerPaint;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.shipment.AddDelayReasonList;
import com.cyvevia.k2.mobile.shipment.QueryList;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** Statuses, reject, proof of delivery, delay reason and queries, from the lists. */
@RunWith(RobolectricTestRunner.class)
public class StatusJobsTest {

    /**
     * Covers three ways of setting a status: next status on all of New, one shipment with its
     * steps and a cancel, and Set status to on several checked rows.
     */
    @Test
    public void nextStatusForOneForAllAndForTheSelected() throws Exception {
        try (final K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            ShipmentListFragment unconfirmed = tab(mainView, 1);
            waitForRows(unconfirmed, true, "70001001", "70001002");
            longPress(unconfirmed, "70001001");
            // choose matches the toString text of the menu's adapter items, which puts the status
            // and the action into one string.
            choose("Accepted Set next status on all");
            // Both shipments on the server become Accepted, not only the one that was
            // long-pressed.
            waitForStatus(server, "Accepted", "70001001", "70001002");
            ShipmentListFragment todo = tab(mainView, 2);
            waitForRows(todo, true, "70001001", "70001002", "70001003");
            // Once accepted, the shipments leave New and join To do.
            waitForRows(unconfirmed, false, "70001001", "70001002");

            // one: the steps of a pickup; a cancel is asked about and changes nothing
            longPress(todo, "70001003");
            choose("Loaded");
            ActionDialogActivity steps = AppHost.follow(mainView, ActionDialogActivity.class);
            // These are the steps for Loaded, the next status of 70001003.
            assertEquals(Arrays.asList("Proof of delivery", "Add services", "Changes", "Damage"), rows(steps.findViewById(android.R.id.list)));
            steps.findViewById(R.id.button_neutral).performClick();
            // The neutral button cancels the steps. The Discard question is answered positively,
            // and the status stays as it was.
            dialog("Discard").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.back(mainView, steps);
            longPress(todo, "70001003");
            choose("Loaded");
            steps = AppHost.follow(mainView, ActionDialogActivity.class);
            steps.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, steps);
            waitForStatus(server, "Loaded", "70001003");
            // 70001001 keeps Accepted, so only the long-pressed shipment changed.
            assertEquals("Accepted", status(server, "70001001"));

            // set status to, on the checked ones; one is late and its customer wants to know why
            server.giveShipment("70001012", "anna");
            waitForRows(todo, true, "70001012");
            longPress(todo, "70001001");
            choose("Set status to");
            // Set status to puts the list into checking; these taps check three rows, including
            // the one long-pressed before.
            for (String freightBill : new String[] { "70001001", "70001002", "70001012" })
                check(todo, freightBill);
            // Long-pressing a checked row opens the status menu for all checked rows.
            longPress(todo, "70001002");
            choose("Delivered");
            steps = AppHost.follow(mainView, ActionDialogActivity.class);
            assertEquals(Arrays.asList("Proof of delivery", "Delay reason", "Damage"), rows(steps.findViewById(android.R.id.list)));
            // OK stays disabled until a delay reason is given.
            assertFalse(steps.findViewById(R.id.button_positive).isEnabled());
            // Row 1 of the steps is Delay reason.
            giveDelayReason(steps, 1, "Queue at the ferry");
            steps.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, steps);
            waitForStatus(server, "Delivered", "70001001", "70001002", "70001012");
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Map<String, Object> change = record(server, "ShipmentChange", "parent", 1012);
                    // The change value is found by its parent, the id of the ShipmentChange record
                    // whose parent is 1012.
                    Map<String, Object> value = change == null ? null : record(server, "ShipmentChangeValue", "parent", change.get("id"));
                    return value != null && value.containsValue("Queue at the ferry");
                }
            });
            // The three delivered shipments move to Done, and 70001003 and 70001004 stay in To do.
            waitForRows(tab(mainView, 3), true, "70001001", "70001002", "70001012");
            waitForRows(todo, false, "70001001", "70001002", "70001012");
            waitForRows(todo, true, "70001003", "70001004");
        }
    }

    /**
     * Rejects all of New with a reason that must not be blank. Shipments the server gives to bert
     * then come back to New, where anna confirms they were revoked.
     */
    @Test
    public void rejectWithAReasonAndConfirmTheRevoked() throws Exception {
        try (final K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            ShipmentListFragment unconfirmed = tab(mainView, 1);
            waitForRows(unconfirmed, true, "70001001", "70001002");
            longPress(unconfirmed, "70001002");
            // "Reject all" rejects both rows of New, not only 70001002.
            choose("Rejected Reject all");
            AlertDialog reason = dialog("Enter reason");
            EditText text = (EditText) shadowOf(reason).getView();
            text.setText("   ");
            // A reason made only of spaces leaves OK disabled.
            assertFalse(reason.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()); // a blank reason is no reason
            text.setText("Pallets broken");
            reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForStatus(server, "Rejected", "70001001", "70001002");
            for (String order : new String[] { "1001", "1002" })
                assertTrue(order, record(server, "FreeTextMessage", "FTM_Text", "Rejected. Order number: " + order + ". Pallets broken") != null);
            waitForRows(tab(mainView, 3), true, "70001001", "70001002");

            // the office gives two shipments to Bert: withdrawn, they wait for anna's confirmation
            server.giveShipment("70001003", "bert");
            server.giveShipment("70001004", "bert");
            // After being given to bert, the shipments reappear in anna's New list.
            waitForRows(unconfirmed, true, "70001003", "70001004");
            longPress(unconfirmed, "70001004");
            choose("Confirm revoked Set next status on all");
            waitForRows(unconfirmed, false, "70001003", "70001004");
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Each shipment's revokeConfirmed field has to equal the one-element list
                    // [101].
                    return record(server, "Shipment", "SHI_FreightBill", "70001003").get("revokeConfirmed").equals(Arrays.asList(101))
                            && record(server, "Shipment", "SHI_FreightBill", "70001004").get("revokeConfirmed").equals(Arrays.asList(101));
                }
            });
            // Confirmed shipments show in neither New nor To do.
            waitForRows(tab(mainView, 2), false, "70001003", "70001004");
        }
    }

    /**
     * The Query step must be answered before OK is enabled. Leaving with an answer missing asks to
     * complete it, and the answers are stored on the server.
     */
    @Test
    public void queriesAnsweredYesOrNoOnTheWayToTheNextStatus() throws Exception {
        try (final K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            server.giveShipment("70001010", "anna");
            ShipmentListFragment todo = tab(mainView, 2);
            waitForRows(todo, true, "70001010");
            longPress(todo, "70001010");
            choose("Loaded");
            ActionDialogActivity steps = AppHost.follow(mainView, ActionDialogActivity.class);
            ListView stepList = (ListView) steps.findViewById(android.R.id.list);
            // Query is row 3, the index clicked below.
            assertEquals(Arrays.asList("Proof of delivery", "Add services", "Changes", "Query", "Damage"), rows(stepList));
            assertFalse(steps.findViewById(R.id.button_positive).isEnabled()); // the queries must be answered
            // A null view is enough for performItemClick; the click is handled by position.
            stepList.performItemClick(null, 3, 0);
            final QueryList queries = AppHost.follow(steps, QueryList.class);
            assertEquals(2, queries.getListAdapter().getCount()); // the pickup's, not the delivery's
            ((CheckBox) queryRow(queries, 0).findViewById(R.id.checkboxYes)).setChecked(true);
            queries.finish(); // back: the system finishes the screen
            // Only the first query was answered, so leaving raises Incomplete; its neutral button
            // goes back to the list.
            dialog("Incomplete").getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // back to complete it
            ((CheckBox) queryRow(queries, 1).findViewById(R.id.checkboxNo)).setChecked(true);
            queries.finish(); // the step's caller asked for no question on leaving
            // AppHost.back returns from the finished query list to the steps.
            AppHost.back(steps, queries);
            steps.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, steps);
            waitForStatus(server, "Loaded", "70001010");
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Map<String, Object> sealed = record(server, "ShipmentAnswer", "SHR_SHQ_Id", 4111);
                    Map<String, Object> log = record(server, "ShipmentAnswer", "SHR_SHQ_Id", 4112);
                    // The first answer is stored as true and the second as false; the second also
                    // carries 1010 in SHR_SHI_Id.
                    return sealed != null && log != null && Boolean.TRUE.equals(sealed.get("SHR_BooleanAnswer"))
                            && Boolean.FALSE.equals(log.get("SHR_BooleanAnswer")) && Integer.valueOf(1010).equals(log.get("SHR_SHI_Id"));
                }
            });
        }
    }

    /**
     * Fills in a proof of delivery after scanning two packages: type, subtype, remark, comment,
     * picture and signature, with the name added after an Incomplete warning. It then checks the
     * stored record, and that the stale position was not used.
     */
    @Test
    public void proofOfDeliveryWithItsTypeFieldsPictureAndSignature() throws Exception {
        try (final K2Server server = AppHost.startServer()) {
            // The location permission is granted before logon, before any screen that could ask
            // for the position.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainView mainView = AppHost.logOn("anna", "anna123");
            // the last position is an hour old: too old to be the place of delivery
            Location lastFix = new Location(LocationManager.GPS_PROVIDER);
            lastFix.setLatitude(59.3293);
            lastFix.setLongitude(18.0686);
            // 3600000 ms sets the fix one hour in the past.
            lastFix.setTime(System.currentTimeMillis() - 3600000);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(lastFix);
            server.giveShipment("70001009", "anna");
            waitForRows(tab(mainView, 2), true, "70001009");
            // Tab 4 is the scan tab; the direction is Delivery and the type is Several packages.
            ScannerListFragment scan = scanTab(mainView, "Delivery", "Several packages");
            scan(scan, "370001009001");
            scan(scan, "370001009002");
            // Ending the scan opens the steps for the scanned shipment.
            scan.getView().findViewById(R.id.endscanbtn).performClick();
            ActionDialogActivity steps = AppHost.follow(mainView, ActionDialogActivity.class);
            ListView stepList = (ListView) steps.findViewById(android.R.id.list);
            assertEquals(Arrays.asList("Proof of delivery"), rows(stepList));
            stepList.performItemClick(null, 0, 0);
            ProofOfDelivery pod = AppHost.follow(steps, ProofOfDelivery.class);
            // Eight fields, in this order; the indices used below (0 type, 1 subtype, 2 signature,
            // 3 name, 4 remark, 5 comment, 7 image) depend on it.
            assertEquals(Arrays.asList("Type", "Subtype", "Signature", "Name in capitals", "Remark", "Comment", "Number of packages", "Image"), podRows(pod));
            podRow(pod, 0);
            choose("Handed over");
            podRow(pod, 1);
            choose("To a neighbour");
            podRow(pod, 4);
            type("Behind the blue door");
            podRow(pod, 5);
            type("Neighbour at number 10");
            takePicture(pod, 7);
            podRow(pod, 2);
            FingerPaint signature = AppHost.follow(pod, FingerPaint.class);
            // Two strokes. At 614 each one shows up in SHP_Signature after a -1,-1 marker,
            // followed by its first point.
            draw(signature.findViewById(R.id.draw_view), 20, 30, 60, 50, 120, 40);
            draw(signature.findViewById(R.id.draw_view), 40, 80, 90, 85);
            shadowOf(signature).clickMenuItem(1); // Save
            AppHost.back(pod, signature);
            pod.findViewById(R.id.btnSave).performClick();
            // Without Name in capitals, Save raises Incomplete; its neutral button stays on the
            // form.
            dialog("Incomplete").getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // the name is missing
            podRow(pod, 3);
            type("Nils Nilsson");
            pod.findViewById(R.id.btnSave).performClick();
            AppHost.back(steps, pod);

            // looked at again before ending: the sub-type and the signature are still there
            stepList.performItemClick(null, 0, 0);
            // Opening the form again shows the values saved before.
            pod = AppHost.follow(steps, ProofOfDelivery.class);
            assertEquals("To a neighbour", String.valueOf(((Change<?, ?>) pod.getListAdapter().getItem(1)).getSelectedValue()));
            pod.findViewById(R.id.btnSave).performClick();
            AppHost.back(steps, pod);
            steps.findViewById(R.id.button_positive).performClick();
            AppHost.back(mainView, steps);
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Map<String, Object> pod = record(server, "ShipmentPod", "SHP_Name", "Nils Nilsson");
                    List<Object> scanned = new ArrayList<>();
                    for (Map<String, Object> scan : server.records("ShipmentPackageScan"))
                        if (pod != null && pod.get("id").equals(scan.get("parent"))) scanned.add(scan.get("SPL_SPA_Id"));
                    // The stored type and subtype ids, the remark, the comment, a non-empty image
                    // and a signature with both strokes must all be present. The package scans
                    // whose parent is this POD's id must include both packages.
                    return pod != null && pod.get("SHP_DPT_Id").equals(503) && pod.get("SHP_DPT_Id_Sub").equals(506)
                            && pod.get("SHP_Descr").equals("Behind the blue door") && pod.get("SHP_Comment").equals("Neighbour at number 10")
                            && String.valueOf(pod.get("SHP_Signature")).matches("-1,-1,20,30,.*,-1,-1,40,80,.*") && ((byte[]) pod.get("SHP_Image")).length > 0
                            && scanned.containsAll(Arrays.asList(3009, 3010));
                }
            });
            System.out.println("DBG " + server.records("Position") + " POD " + record(server, "ShipmentPod", "SHP_Name", "Nils Nilsson"));
            // The latitude must be null or zero, so the one-hour-old fix was not stored as the
            // delivery place.
            Object latitude = record(server, "ShipmentPod", "SHP_Name", "Nils Nilsson").get("SHP_Latitude");
            assertTrue(String.valueOf(latitude), latitude == null || ((BigDecimal) latitude).signum() == 0);
        }
    }

    /**
     * Scans two late freight bills at Delivery. The default proof of delivery is saved and one
     * delay reason is given, and it is stored for both shipments.
     */
    @Test
    public void delayReasonForLateShipmentsScannedAtDelivery() throws Exception {
        try (final K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = scanTab(mainView, "Delivery", "Several freight bills");
            scan(scan, "70001012"); // not on anna's lists: found online
            scan(scan, "70001013");
            scan.getView().findViewById(R.id.endscanbtn).performClick();
            ActionDialogActivity steps = AppHost.follow(mainView, ActionDialogActivity.class);
            ListView stepList = (ListView) steps.findViewById(android.R.id.list);
            // For these scanned shipments the steps are only Proof of delivery and Delay reason.
            assertEquals(Arrays.asList("Proof of delivery", "Delay reason"), rows(stepList));
            stepList.performItemClick(null, 0, 0);
            ProofOfDelivery pod = AppHost.follow(steps, ProofOfDelivery.class);
            pod.findViewById(R.id.btnSave).performClick(); // the default type, nothing else asked for
            AppHost.back(steps, pod);
            giveDelayReason(steps, 1, "Road closed at the bridge");
            steps.findViewById(R.id.button_positive).performClick();
            // The steps were started from the scan tab's activity, so that is where back returns.
            AppHost.back(scan.getActivity(), steps);
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List<Object> shipments = new ArrayList<>();
                    for (Map<String, Object> explanation : server.records("TimeFailureExplanation"))
                        if (explanation.get("TFE_Comment").equals("Road closed at the bridge") && explanation.get("TFE_TFR_Id").equals(671))
                            shipments.add(explanation.get("TFE_SHI_Id"));
                    // The comment and the reason id must be stored for each of the two shipments.
                    return shipments.containsAll(Arrays.asList(1012, 1013));
                }
            });
        }
    }

    /** The detail pager rejected with the first reject status, whichever was tapped. */
    @Test
    public void theDetailRejectsWithTheStatusTapped() throws Exception {
        // Opens 70001011's detail from New and picks "Refused: damaged" from the pager's popup
        // menu with a reason. The shipment's server status must then be that one.
        try (final K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            server.giveShipment("70001011", "anna");
            ShipmentListFragment unconfirmed = tab(mainView, 1);
            waitForRows(unconfirmed, true, "70001011");
            View row = rowView(unconfirmed, "70001011");
            // The click passes the row's adapter position, so the pager opens on this shipment.
            unconfirmed.getListView().performItemClick(row, row(unconfirmed, "70001011"), 0);
            ShipmentDetailViewPager detail = AppHost.follow(mainView, ShipmentDetailViewPager.class);
            detail.findViewById(R.id.menu_view).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem damaged = null;
            for (int i = 0; i < popup.getMenu().size(); i++)
                if ("Refused: damaged".equals(popup.getMenu().getItem(i).getTitle().toString())) damaged = popup.getMenu().getItem(i);
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(damaged);
            AlertDialog reason = dialog("Enter reason");
            ((EditText) shadowOf(reason).getView()).setText("Two crates dented");
            reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForStatus(server, "Refused: damaged", "70001011");
        }
    }

    // ---- the app's screens, as the driver uses them ----------------------------------------

    private static ShipmentListFragment tab(MainView mainView, int index) {
        ((TabHost) mainView.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // setCurrentTab shows the tab first, then the fragment at the same index comes from the
        // TabsAdapter.
        return (ShipmentListFragment) ((TabsAdapter) ((ViewPager) mainView.findViewById(R.id.pager)).getAdapter()).getItem(index);
    }

    private static int row(ShipmentListFragment list, String freightBill) {
        // A linear search in adapter order that returns the adapter position, even for rows off
        // screen, and -1 when the freight bill is absent.
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (freightBill.equals(((com.cyvevia.k2.mobile.syncdata.Shipment) adapter.getItem(i)).getSHI_FreightBill())) return i;
        return -1;
    }

    private static void waitForRows(final ShipmentListFragment list, final boolean shown, final String... freightBills) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String freightBill : freightBills)
                    if ((row(list, freightBill) >= 0) != shown) return false;
                return true;
            }
        });
    }

    /** The row on screen, scrolled to. */
    private static View rowView(ShipmentListFragment list, String freightBill) throws Exception {
        final ListView listView = list.getListView();
        final int position = row(list, freightBill);
        // setSelection scrolls the row into view. The wait then lasts until its child view,
        // counted from the first visible position, exists.
        listView.setSelection(position);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getChildAt(position - listView.getFirstVisiblePosition()) != null;
            }
        });
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    /** Touches the row (the list keeps it as the one selected) and holds it: the context menu shows. */
    private static void longPress(ShipmentListFragment list, String freightBill) throws Exception {
        View row = rowView(list, freightBill);
        ListView listView = list.getListView();
        // getTop is relative to the ListView, so y is the row's vertical centre in the list's
        // coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A press followed by a cancel lets the list take the touched row, with no click being
        // made.
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, y, 0));
        // performLongClick has to report the long click as handled, or the test fails here.
        assertTrue(row.performLongClick());
    }

    private static void check(ShipmentListFragment list, String freightBill) throws Exception {
        View row = rowView(list, freightBill);
        // The row is clicked with its adapter position; in the checking mode chosen by Set status
        // to, this checks it.
        list.getListView().performItemClick(row, row(list, freightBill), 0);
    }

    /** Taps the item of the list dialog (context menu) that shows. */
    private static void choose(String item) throws Exception {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        List<String> texts = rows(items);
        // When the item is missing, the failure message lists every item text the dialog offers.
        if (!texts.contains(item)) fail(item + " not in " + texts);
        // The click goes by index, with a null view, and the wait afterwards lets the chosen
        // action run.
        items.performItemClick(null, texts.indexOf(item), 0);
        idle();
    }

    private static List<String> podRows(final ProofOfDelivery pod) throws Exception {
        // Waits until the form has rows, since it may fill its adapter after opening.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pod.getListAdapter().getCount() > 0;
            }
        });
        List<String> names = new ArrayList<>();
        // Each row's name comes from its Change item, not from the drawn view.
        for (int i = 0; i < pod.getListAdapter().getCount(); i++) names.add(((Change<?, ?>) pod.getListAdapter().getItem(i)).getName());
        return names;
    }

    private static void podRow(ProofOfDelivery pod, int row) throws Exception {
        // A null view is enough; the wait afterwards lets the row's dialog or screen appear.
        pod.getListView().performItemClick(null, row, 0);
        idle();
    }

    /** Types into the text dialog that shows and confirms it. */
    private static void type(String text) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A stroke through the points (x, y, x, y, ...). */
    private static void draw(View view, float... points) {
        // Points come in x, y pairs; the press is on the first pair, a move goes to each later
        // pair, and the release is on the last. For 20, 30, 60, 50, 120, 40 that gives a press at
        // 20,30, moves to 60,50 and 120,40, and a release at 120,40.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
    }

    /** Taps the picture row; a camera app (allowed to) takes the picture into the file the app asked for. */
    private static void takePicture(ProofOfDelivery activity, int row) throws Exception {
        // The camera needs both permissions before the row is tapped.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A resolver entry is registered so that the capture intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        podRow(activity, row);
        // The picture row has to have started an activity for a result with the capture action.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File newest = null;
        for (File file : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles())
            if (newest == null || file.lastModified() >= newest.lastModified()) newest = file;
        // The picture is a 64×48 blue bitmap, written as a JPEG at quality 90 into that file
        // before RESULT_OK is delivered.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(newest)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** The delay reason step: the first reason is chosen for the driver, the comment not. */
    private static void giveDelayReason(ActionDialogActivity steps, int row, String text) throws Exception {
        ((ListView) steps.findViewById(android.R.id.list)).performItemClick(null, row, 0);
        // The steps row at the given index has to open AddDelayReasonList.
        final AddDelayReasonList delay = AppHost.follow(steps, AddDelayReasonList.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The form has two rows: the reason, with Traffic chosen already, and the comment.
                return delay.getListAdapter().getCount() == 2;
            }
        });
        assertEquals("Traffic", ((Change<?, ?>) delay.getListAdapter().getItem(0)).getSelectedValue().toString());
        assertFalse(delay.findViewById(R.id.btnSave).isEnabled()); // the comment is missing
        // Row 1 opens the comment dialog; Save is enabled only after the comment has been given.
        delay.getListView().performItemClick(null, 1, 0);
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.findViewById(R.id.text)).setText(text);
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        delay.findViewById(R.id.btnSave).performClick();
        AppHost.back(steps, delay);
    }

    /** The scan tab, with the direction and scan type chosen. */
    private static ScannerListFragment scanTab(MainView mainView, String direction, String type) throws Exception {
        ((TabHost) mainView.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab 4 is shown first, so that the scan fragment's view exists for the grids below.
        ScannerListFragment scan = (ScannerListFragment) ((TabsAdapter) ((ViewPager) mainView.findViewById(R.id.pager)).getAdapter()).getItem(4);
        // Each grid's cells are built with getView(i, null, …) to read their text; the cell equal
        // to the direction or the type is clicked, and no match clicks nothing.
        for (int grid : new int[] { R.id.gvScanningDirection, R.id.gvFreightBillOrPackage }) {
            AdapterView<?> choices = (AdapterView<?>) scan.getView().findViewById(grid);
            for (int i = 0; i < choices.getAdapter().getCount(); i++)
                if (((TextView) choices.getAdapter().getView(i, null, choices)).getText().toString().equals(grid == R.id.gvScanningDirection ? direction : type))
                    choices.performItemClick(null, i, 0);
        }
        return scan;
    }

    /** Types the code into the scan field and sends it; returns when the scan list shows what was found. */
    private static void scan(final ScannerListFragment scan, String code) throws Exception {
        // The count is taken before the scan, so that the wait needs a new row.
        final int before = scan.getListAdapter().getCount();
        EditText input = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.getListAdapter().getCount() > before
                        && ((ScanData) scan.getListAdapter().getItem(0)).getScanResult() != ScanResult.Type.Pending;
            }
        });
        Thread.sleep(1000); // the scan handler hands the scan to the list for ending the scan 500 ms later

    }

    private static View queryRow(final QueryList queries, final int position) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return queries.getListView().getChildAt(position) != null;
            }
        });
        return queries.getListView().getChildAt(position);
    }

    private static List<String> rows(View list) {
        // Item texts come from String.valueOf on the adapter items, so they show each item's
        // toString; a null item becomes "null".
        android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts.add(String.valueOf(adapter.getItem(i)));
        return texts;
    }

    private static void idle() throws Exception {
        // The condition is always true; the call only lets queued work run.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    private static AlertDialog dialog(final String title) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The latest dialog must be showing and its title must be exactly the one given;
                // an older dialog with that title does not count.
                return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // ---- the stand-in server's state -------------------------------------------------------

    private static Map<String, Object> record(K2Server server, String table, String property, Object value) {
        // Returns the first record whose property equals the value. The types must match as well,
        // since value.equals compares them: an Integer does not equal a Long holding the same
        // number.
        for (Map<String, Object> r : server.records(table))
            if (value.equals(r.get(property))) return r;
        return null;
    }

    private static String status(K2Server server, String freightBill) {
        // Two lookups: the shipment's SHI_SHS_Id gives the ShipmentStatus record with that id, and
        // its SHS_Name is returned.
        Map<String, Object> shipment = record(server, "Shipment", "SHI_FreightBill", freightBill);
        Map<String, Object> status = record(server, "ShipmentStatus", "id", shipment.get("SHI_SHS_Id"));
        return (String) status.get("SHS_Name");
    }

    private static void waitForStatus(final K2Server server, final String name, final String... freightBills) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String freightBill : freightBills)
                    if (!name.equals(status(server, freightBill))) return false;
                return true;
            }
        });
    }
}
