/*
 * Tests that start a K2Server in each test, log on as anna and drive MainView's tabbed shipment
 * lists: how rows are drawn, how detail pages look, how sync and push change the lists, tab badges
 * and notifications, and how sorting, manual dragging, preferences and the filter reorder or hide
 * rows. Each test stores its MainView in mainView so that closeTheApp can close it. The test's
 * try-with-resources has already closed the server by the time closeTheApp runs. The static
 * helpers locate a list by tab index and poll it until its freight bills, joined by spaces, match.
 * They also collect the visible texts of a view tree and tap menu items by title, and other test
 * classes in the package can use them too.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.CheckBoxPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyvevia.k2.mobile.syncdata.Shipment;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** The shipment lists, their rows by the server's design, sync and push, sorting and filtering. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentListJobsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so this field never carries a screen from
     * one test into the next; it stays null until logOn returns.
     */
    private MainView mainView;

    @After
    public void closeTheApp() {
        // If startServer or logOn throws, mainView is still null and there is nothing to close.
        if (mainView != null)
            AppHost.close(mainView);
    }

    /**
     * Row views are built straight from the adapter and checked for their texts and colours; then
     * the detail pager's pages are checked for the same shipments, both before and after the
     * activity is recreated.
     */
    @Test
    public void theDesignDrawsSummaryAndExpandedRows() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ShipmentListFragment todo = list(mainView, 2);
            waitForList(todo, "70001003 70001004 70001801 70001802 70001803");
            // getView with a null convertView builds a new row for each position, so the check
            // does not depend on which rows the ListView has laid out on screen.
            View[] rows = new View[5];
            for (int i = 0; i < rows.length; i++)
                rows[i] = todo.getListAdapter().getView(i, null, todo.getListView());
            // the server's default design: fields, the status in its colour, the weight per package
            // (58 kg on 3 packages), the condition over 500 kg; no packages at all gives 0
            assertEquals("[70001003, 1003, City Market, Market Square 1, 55555 Riverton, Accepted, kg per package: 19.333]", texts(rows[0]).toString());
            // The status text is found by its exact wording, and its colour is compared with the
            // colour parsed from the same hex string the server's design uses.
            assertEquals(Color.parseColor("#0072B2"), text(rows[0], "Accepted").getCurrentTextColor());
            assertEquals("[70001801, 1801, Fish Market, Quay Street 4, 33334 Portsea, Accepted, kg per package: 600.00, Heavy]", texts(rows[2]).toString());
            assertEquals(Color.parseColor("#D55E00"), text(rows[2], "Heavy").getCurrentTextColor());
            // Row 4 is 70001803; its expected text is "0.00", where a division by zero packages
            // might otherwise give NaN or fail.
            assertTrue(texts(rows[4]).contains("kg per package: 0.00"));
            // the customer's design for GARDEN
            assertEquals("[Garden order 1802, Garden World to Park Office]", texts(rows[3]).toString());
            // each row keeps its own colour: accepted, loaded, locked
            assertEquals(Color.parseColor("#00FFFF"), rowColour(rows[0]));
            // Row 1 is 70001004, the loaded shipment, so a loaded row has a white header.
            assertEquals(Color.WHITE, rowColour(rows[1]));
            // Row 3 is 70001802, the locked one.
            assertEquals(Color.parseColor("#E8E8E8"), rowColour(rows[3]));

            // expanded rows: the server's for 70001801, layout_default's for the customer's design, which names none
            todo.getListView().performItemClick(rows[3], 3, 3);
            // Page positions follow the list positions, so page 3 below is 70001802, the row that
            // was clicked, and page 2 is 70001801.
            ShipmentDetailViewPager detail = AppHost.follow(mainView, ShipmentDetailViewPager.class);
            List<String> garden = page(detail, 3);
            assertTrue(garden.toString(), garden.containsAll(Arrays.asList("70001802", "Garden World", "Park Office", "Packages: 1")));
            assertFalse(garden.toString().contains("kg per package"));
            assertTrue(page(detail, 2).toString(), page(detail, 2).contains("kg per package: 600.00"));
            assertTrue(page(detail, 1).contains("Last stop")); // 70001004 is loaded: delivered comes next
            // the pages are built again when the screen is, as when the device is turned
            ActivityController<ShipmentDetailViewPager> turned = Robolectric.buildActivity(ShipmentDetailViewPager.class, detail.getIntent()).setup();
            turned.recreate();
            // turned.get() is the recreated instance, so this reads pages that were built again
            // and not the ones of detail.
            assertTrue(page(turned.get(), 2).toString(), page(turned.get(), 2).contains("kg per package: 600.00"));
            // a delivered shipment has no next status
            ((TabWidget) mainView.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
            ShipmentListFragment done = list(mainView, 3);
            // The Done list holds only 70001005, so page 0 of the pager opened from it is that
            // delivered shipment.
            waitForList(done, "70001005");
            done.getListView().performItemClick(done.getListAdapter().getView(0, null, done.getListView()), 0, 0);
            assertFalse(page(AppHost.follow(mainView, ShipmentDetailViewPager.class), 0).contains("Last stop"));
        }
    }

    /**
     * The first sync fills all three lists and the badges. A status change made on the server is
     * then brought in only after the menu's Synchronize, while the worker thread is still in its
     * timed wait.
     */
    @Test
    public void synchronizeBringsTheServersChangesIntoTheListsAndBadges() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            // the first, full sync: the message and the shipments of each list, counted on the tabs
            waitForList(list(mainView, 1), "70001001 70001002");
            waitForList(list(mainView, 2), "70001003 70001004 70001801 70001802 70001803");
            waitForList(list(mainView, 3), "70001005");
            // The order is Messages, New, To do, Done: one message, 2 new, 5 to do, 1 done.
            waitForEqual("[1, 2, 5, 1]", () -> badges(mainView));
            // then the worker waits for a trigger, or 60 s, before it syncs again
            final Object worker = ReflectionHelpers.getField(((CommunicationBinding) ReflectionHelpers.getField(mainView, "mBinding")).getServerProxy(), "_synchronizeWorker");
            assertEquals(60, (int) ReflectionHelpers.getField(worker, "_forcedSyncIntervalSeconds"));
            // The wait ends only when the worker is parked in a timed wait. This shows that the
            // sync which follows is the one the menu triggered, not the first sync still running.
            AppHost.waitFor(() -> ((Thread) ReflectionHelpers.getField(worker, "_thread")).getState() == Thread.State.TIMED_WAITING);

            // the office accepts 70001002, with no push; the menu's Synchronize brings it
            assertTrue(server.setStatus("70001002", "ACC"));
            menu(mainView, "Synchronize");
            waitForList(list(mainView, 1), "70001001");
            waitForList(list(mainView, 2), "70001003 70001004 70001801 70001802 70001803 70001002");
            // 70001002 leaves New and is appended to To do, so New drops from 2 to 1 and To do
            // rises from 5 to 6.
            waitForEqual("[1, 1, 6, 1]", () -> badges(mainView));
        }
    }

    /**
     * A shipment and a message added on the server reach the app without any menu action. Each of
     * them raises a badge and a notification.
     */
    @Test
    public void aPushBringsANewShipmentAndMessageWithTheirNotifications() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            waitForList(list(mainView, 1), "70001001 70001002");
            server.addShipment("anna", "70009001", "Dock Nine", "Pier Road 9", "Portsea");
            // The id that addMessage returns is used as the message notification's id further
            // down.
            int message = server.addMessage("anna", "Please call the office");
            waitForList(list(mainView, 1), "70001001 70001002 70009001");
            // Messages goes from 1 to 2 and New from 2 to 3; To do and Done are unchanged.
            waitForEqual("[2, 3, 5, 1]", () -> badges(mainView));
            ShadowNotificationManager notifications = shadowOf((NotificationManager) mainView.getSystemService(Context.NOTIFICATION_SERVICE));
            // The lambda returns null while no shipment notification exists, so polling goes on
            // and a timeout reports null. The 3 in the title matches the New badge.
            waitForEqual("Shipment: 3 new", () -> {
                Notification shipments = notifications.getNotification(CommunicationService.NOTIFICATION_ID_SHIPMENT);
                return shipments == null ? null : shipments.extras.getString(Notification.EXTRA_TITLE);
            });
            AppHost.waitFor(() -> notifications.getNotification(message) != null);
            // The message text is read back through NotificationCompat's MessagingStyle, taken
            // from the notification whose id is the message id.
            assertEquals("Please call the office", NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notifications.getNotification(message)).getMessages().get(0).getText().toString());
        }
    }

    /**
     * Covers sorting with the sort dialog by one key and then two, manual dragging, hiding through
     * preferences, and the filter. Each order expected after a step is built on the order left by
     * the step before it.
     */
    @Test
    public void theListsOpenTheDetailsSortFilterAndHide() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            ShipmentListFragment todo = list(mainView, 2);
            waitForList(todo, "70001003 70001004 70001801 70001802 70001803");
            // sort by status, then by shipment date descending (tapped twice)
            menu(mainView, "Sort");
            Intent sort = shadowOf(mainView).getNextStartedActivity();
            SortDialogActivity sortDialog = Robolectric.buildActivity(SortDialogActivity.class, sort).setup().get();
            ListView keys = (ListView) sortDialog.findViewById(android.R.id.list);
            // Key 1 is Status and key 3 is Shipment date. Tapping Shipment date a second time
            // flips its arrow, which the rows then show after the key's rank.
            for (int key : new int[] { 1, 3, 3 })
                tap(keys, key);
            // Only the first six row texts are compared: each chosen key is followed by its rank
            // and arrow.
            assertEquals("[Manual, Status, 1 \u2193, Address index, Shipment date, 2 \u2191]", texts(keys).subList(0, 6).toString());
            sortDialog.findViewById(R.id.button_positive).performClick();
            // The dialog was built as a separate activity, so its button does not reach MainView;
            // the result is delivered by hand, as if the dialog had returned it.
            shadowOf(mainView).receiveResult(sort, Activity.RESULT_OK, null);
            waitForList(todo, "70001803 70001003 70001801 70001802 70001004");
            // then by shipment date and receiver name: the first key decides, the next only breaks ties
            menu(mainView, "Sort");
            sort = shadowOf(mainView).getNextStartedActivity();
            sortDialog = Robolectric.buildActivity(SortDialogActivity.class, sort).setup().get();
            for (int key : new int[] { 3, 7 })
                tap((ListView) sortDialog.findViewById(android.R.id.list), key);
            sortDialog.findViewById(R.id.button_positive).performClick();
            shadowOf(mainView).receiveResult(sort, Activity.RESULT_OK, null);
            // Sorting first by date puts 70001801 first; the others keep the order that receiver
            // name gives among equal dates.
            waitForList(todo, "70001801 70001003 70001004 70001802 70001803");

            // manual sort: drag the first row onto the second
            menu(mainView, "Sort");
            sort = shadowOf(mainView).getNextStartedActivity();
            // Key 0 is Manual. No positive click is made here, because the result is delivered to
            // MainView directly.
            tap((ListView) Robolectric.buildActivity(SortDialogActivity.class, sort).setup().get().findViewById(android.R.id.list), 0);
            shadowOf(mainView).receiveResult(sort, Activity.RESULT_OK, null);
            ((TabWidget) mainView.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
            // The tab is shown so that the ListView lays out its children; the touches below need
            // at least two of them.
            AppHost.waitFor(() -> todo.getListView().getChildCount() >= 2);
            ListView rows = todo.getListView();
            int x = rows.getWidth() / 2;
            // A press on row 0, a move to row 1 and a release on row 1, each at the row's
            // horizontal and vertical centre. Row coordinates are taken from the child views, so
            // the list must not be scrolled.
            for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
                View row = rows.getChildAt(touch[1]);
                rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], x, row.getTop() + row.getHeight() / 2, 0));
            }
            // Before the drag the order was 70001801 70001003 …; dragging the first row onto the
            // second swaps them.
            waitForList(todo, "70001003 70001801 70001004 70001802 70001803");
            menu(mainView, "Done sorting");

            // the preferences hide the shipment of tomorrow and the locked one
            menu(mainView, "Preferences");
            Intent preferences = shadowOf(mainView).getNextStartedActivity();
            Preferences screen = Robolectric.buildActivity(Preferences.class, preferences).setup().get();
            ((CheckBoxPreference) screen.findPreference("hideFutureShipments")).setChecked(true);
            ((CheckBoxPreference) screen.findPreference("hideLockedShipments")).setChecked(true);
            // The checkboxes are stored as soon as they change, and the list reloads even though
            // the result is RESULT_CANCELED.
            shadowOf(mainView).receiveResult(preferences, Activity.RESULT_CANCELED, null);
            // 70001802 and 70001803 disappear; the remaining rows keep the manual order.
            waitForList(todo, "70001003 70001801 70001004");

            // the filter keeps the shipments from a hub (Delivery), whose row opens its details
            menu(mainView, "Filter");
            // Item 4 of the filter dialog is chosen by position, not by its title.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            waitForList(todo, "70001801");
            todo.getListView().performItemClick(rows.getChildAt(0), 0, 0);
            ShipmentDetailViewPager detail = AppHost.follow(mainView, ShipmentDetailViewPager.class);
            // The header counts 1 of 1, so the pager covers only the filtered list.
            assertEquals("#1801 (1/1)", ((TextView) detail.findViewById(R.id.text)).getText().toString());
        }
    }

    static ShipmentListFragment list(MainView mainView, int tab) {
        // The fragment comes from the TabsAdapter's tab list by index, whichever tab is showing;
        // its index matches the order Messages, New, To do, Done.
        return (ShipmentListFragment) ((TabsAdapter) ((ViewPager) mainView.findViewById(R.id.pager)).getAdapter()).getTabs().get(tab).getFragment();
    }

    static String freightBills(ShipmentListFragment list) {
        // Freight bills are joined in adapter order with single spaces; an empty list gives "".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getListAdapter().getCount(); i++)
            s.append(i == 0 ? "" : " ").append(((Shipment) list.getListAdapter().getItem(i)).getSHI_FreightBill());
        return s.toString();
    }

    static void waitForList(final ShipmentListFragment list, String freightBills) throws Exception {
        // Polls until the whole joined string matches, so both the set of rows and their order are
        // checked.
        waitForEqual(freightBills, () -> freightBills(list));
    }

    static void waitForEqual(String expected, Callable<String> actual) throws Exception {
        try {
            // If waitFor gives up with an AssertionError, the assertEquals below calls actual once
            // more, so the failure shows the real value instead of a bare timeout.
            AppHost.waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, parent before children. Only a TextView's own visibility is checked, so
        // text inside a hidden parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static TextView text(View view, String text) {
        // Returns the first exact match depth-first, visible or not, and null when there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static int rowColour(View row) {
        // This reads the solid colour of the GradientDrawable behind R.id.linearhead; a background
        // of any other type throws ClassCastException.
        return ((GradientDrawable) row.findViewById(R.id.linearhead).getBackground()).getColor().getDefaultColor();
    }

    /** The texts of the detail pager's page for the shipment at this position. */
    static List<String> page(ShipmentDetailViewPager detail, int position) throws Exception {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        // The condition is always true; the call only lets queued work settle after the page
        // change.
        AppHost.waitFor(() -> true);
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("position") == position)
                return texts(f.getView());
        return new ArrayList<>();
    }

    /** The counts on the tabs Messages, New, To do and Done. */
    static String badges(MainView mainView) {
        TabWidget tabs = (TabWidget) mainView.findViewById(android.R.id.tabs);
        List<String> counts = new ArrayList<>();
        // Exactly four tabs are read. A count that is not visible gives "", so a tab without a
        // badge shows up as an empty entry.
        for (int i = 0; i < 4; i++) {
            TextView count = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.txtCount);
            counts.add(count.getVisibility() == View.VISIBLE ? count.getText().toString() : "");
        }
        return counts.toString();
    }

    /** Taps the main screen's menu and in it the item with this title. */
    static void menu(MainView mainView, String title) {
        // Clicking the menu view creates a new popup, which ShadowPopupMenu then returns as the
        // latest one.
        mainView.findViewById(R.id.mainmenu_view).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // The popup's listener is called directly with the matching item, so the popup
                // does not need to be shown.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        // The first item whose title matches exactly wins; when no title matches, the test fails
        // with the title it looked for.
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the row at this position of a list that shows it, and lets the list redraw. */
    static void tap(ListView list, int position) throws Exception {
        // The child index is counted from the first visible row, so the position has to be on
        // screen; otherwise getChildAt gives null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        AppHost.waitFor(() -> true);
    }
}
