/*
 * Runs end-to-end app scenarios under Robolectric: each test starts a K2Server through AppHost,
 * logs on through MainView and drives the screens by clicks, menu items and simulated system
 * events. It then checks what reached the server's records, shared preferences, notifications and
 * the intents the app started. AppHost.startServer must come before any logon, because it writes
 * the configuration file the logon reads. The mainView field is shared with the @After method,
 * which closes the screen and its service so the next test's lists start fresh. The private
 * helpers at the end find menu items, views, preferences, messages and sent statuses.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** Messages, working times, GPS, preferences, information, logout, moving app, lock. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /** The screen each test opens; closed after it, as the system does. */
    private MainView mainView;

    /**
     * Runs after every test, also a failed one; a test that already closed its screen sets
     * mainView to null so it is not closed twice.
     */
    @After
    public void close() {
        if (mainView != null)
            AppHost.close(mainView);
    }

    /** The message center lists the server's messages, sends a typed one (not a blank one), notifies of a new one and marks it read from the notification. */
    @Test
    public void messagesAreListedSentNotifiedAndMarkedRead() throws Exception {
        // try-with-resources closes the server when the test ends, even when an assertion fails.
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            // The returned id is also looked up as the notification id below, so the app must
            // notify under the message's id.
            int gate = server.addMessage("anna", "The gate code is 4711");
            // Fragment 0 is the message center; its adapter count is polled because messages
            // arrive asynchronously.
            ListAdapter list = ((ListFragment) mainView.getSupportFragmentManager().getFragments().get(0)).getListAdapter();
            // Two rows: the message already held for this user plus the one just added.
            AppHost.waitForCount(list, 2);
            TextView out = (TextView) mainView.findViewById(R.id.edit_text_out);
            // The blank text is sent first: the count then goes from 2 only to 3, after "On my
            // way", so the blank one added no row.
            out.setText("   ");
            mainView.findViewById(R.id.button_send).performClick();
            out.setText("On my way");
            mainView.findViewById(R.id.button_send).performClick();
            AppHost.waitForCount(list, 3);
            AppHost.waitFor(() -> message(server, "On my way") != null);
            // Messages from the app are not outgoing; outgoing marks the office's messages.
            assertFalse(Boolean.TRUE.equals(message(server, "On my way").get("FTM_Outgoing")));
            int sent = 0;
            for (Map<String, Object> message : server.records("FreeTextMessage"))
                sent += Boolean.TRUE.equals(message.get("FTM_Outgoing")) ? 0 : 1;
            // Exactly one non-outgoing message means the blank one never reached the server
            // either.
            assertEquals(1, sent);
            // the notification of each unread message offers "Mark as read", handled by BackgroundIntentService
            NotificationManager notifications = (NotificationManager) mainView.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted asynchronously, so the test waits for it.
            AppHost.waitFor(() -> shadowOf(notifications).getNotification(gate) != null);
            Notification.Action read = shadowOf(notifications).getNotification(gate).actions[0];
            assertEquals("Mark as read", read.title.toString());
            // Robolectric does not fire PendingIntents, so the saved intent is taken out and fed
            // straight to the service (flags 0, start id 1).
            Robolectric.buildService(BackgroundIntentService.class, shadowOf(read.actionIntent).getSavedIntent()).create().startCommand(0, 1);
            AppHost.waitFor(() -> Boolean.TRUE.equals(message(server, "The gate code is 4711").get("FTM_Confirmed")));
            // Marking as read also removes the notification.
            assertNull(shadowOf(notifications).getNotification(gate));
            // Only the tapped message is confirmed; the other keeps no FTM_Confirmed value.
            assertEquals(null, message(server, "Good morning Anna, the bakery wants its flour before 10.").get("FTM_Confirmed"));
        }
    }

    /** MessageCenterFragment: a message without a time shows "-" as its time, also in a row that showed another message. */
    @Test
    public void aMessageWithoutTimeShowsADashInAReusedRow() throws Exception {
        // Same server setup as above; only one extra message is added.
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("cecilia", "cecilia123");
            server.addMessage("cecilia", "Please call the office");
            ListFragment messages = (ListFragment) mainView.getSupportFragmentManager().getFragments().get(0);
            ListAdapter list = messages.getListAdapter();
            AppHost.waitForCount(list, 2);
            // The added message is the one with a time, so the index holding "office" is the timed
            // row; e.g. item 0 is that message, then timed = 0 and the untimed row is 1 - 0 = 1.
            int timed = list.getItem(0).toString().contains("office") ? 0 : 1;
            // A null convertView makes the adapter inflate a fresh row.
            View row = list.getView(timed, null, messages.getListView());
            // Only the prefix is checked, so the exact time does not matter.
            assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().startsWith("Received 20"));
            // Passing the row back as convertView makes the adapter reuse it, so this checks that
            // the old time is replaced, not left in place.
            row = list.getView(1 - timed, row, messages.getListView());
            assertEquals("-", ((TextView) row.findViewById(R.id.time)).getText().toString());
        }
    }

    /** The office lets cecilia choose her vehicle; her working times reach the stand-in; the title shows them. */
    @Test
    public void vehicleAndWorkingTimesReachTheServerAndTheTitle() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("cecilia", "cecilia123");
            // After this user's logon the vehicle chooser shows; the wait ends once its list is in
            // the latest dialog.
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
            Dialog chooser = ShadowDialog.getLatestDialog();
            ListView vehicles = (ListView) chooser.findViewById(R.id.listview);
            int truck = 0;
            // Scans the chooser's rows until one starts with "Truck 12"; its position is then
            // clicked.
            while (!vehicles.getAdapter().getItem(truck).toString().startsWith("Truck 12"))
                truck++;
            // The view may be null; the click selects by position.
            vehicles.performItemClick(null, truck, truck);
            chooser.findViewById(R.id.btnChooseOk).performClick();
            TextView title = (TextView) mainView.findViewById(R.id.actionbar_title);
            // waitForTitle reports the actual title when the expected one never shows.
            waitForTitle(title, "Cecilia Carlsson (C3) - Truck 12 (12) - #1");

            // the menu offers only what fits the status: an end after a start, both starts after an end
            String[] steps = { "Start break", "End break", "Start lunch", "End lunch" };
            // Title colour after each step, by index: red after starting a break, green after
            // ending it, and so on.
            int[] colours = { R.color.red, R.color.green, R.color.blue, R.color.green };
            for (int i = 0; i < steps.length; i++) {
                Menu times = item(openMenu(mainView), "Working times").getSubMenu();
                // Before a start (even i) both starts are offered, so 2 items; after a start (odd
                // i) only its end, so 1: i = 0 gives 2, i = 1 gives 1.
                assertEquals(i % 2 == 0 ? 2 : 1, times.size());
                clickMenu(item(times, steps[i]));
                // getColor turns the resource id into the ARGB value that getCurrentTextColor
                // returns.
                int colour = mainView.getResources().getColor(colours[i]);
                AppHost.waitFor(() -> title.getCurrentTextColor() == colour);
            }
            // from the app: start work at logon, the vehicle, then the four steps (RST_ResourceStatusType ordinals)
            int[] types = { 1, 7, 5, 6, 3, 4 };
            // Only the app's own logs, in the order the server holds them.
            List<Map<String, Object>> sent = sentStatuses(server);
            for (int i = 0; i < types.length; i++)
                assertEquals(types[i], sent.get(i).get("RSL_RST_Id"));
            // The second log is the vehicle choice and carries the chosen vehicle's id.
            assertEquals(202, sent.get(1).get("RSL_VHC_Id"));
        }
    }

    /**
     * With GPS off the logon first offers its settings; then positions reach the stand-in (not
     * an older, no better one), and the GPS indicator turns red without a position, green with a
     * GPS fix and yellow with a network position only; the data indicator turns red when the
     * server is gone.
     */
    @Test
    public void gpsPromptPositionsAndIndicators() throws Exception {
        // Launched by hand rather than through logOn: GPS must be off before the login dialog is
        // used.
        try (K2Server server = AppHost.startServer()) {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before launch, so the app can ask for location updates from the start.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
            AppHost.bindServiceWhenStarted();
            mainView = Robolectric.buildActivity(MainView.class).setup().get();
            LocationManager screen = (LocationManager) mainView.getSystemService(Context.LOCATION_SERVICE);
            // With the provider off, the logon's check finds GPS disabled and asks.
            shadowOf(screen).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            AppHost.enterLogin("anna", "anna123");
            AppHost.waitFor(() -> "GPS is off. Would you like to turn it on?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button starts the location settings screen; the wait ends once that
            // intent is queued.
            AppHost.waitFor(() -> shadowOf(mainView).peekNextStartedActivity() != null);
            Intent settings = shadowOf(mainView).getNextStartedActivity();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
            // GPS is turned on before the settings screen returns, so the logon can go on.
            shadowOf(screen).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // The app continues on return even with RESULT_CANCELED.
            shadowOf(mainView).receiveResult(settings, Activity.RESULT_CANCELED, null);
            TextView title = (TextView) mainView.findViewById(R.id.actionbar_title);
            AppHost.waitFor(() -> title.getText().toString().startsWith("Anna Andersson"));
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            TextView gps = (TextView) mainView.findViewById(R.id.actionbar_gps);
            // A GNSS status with no satellites makes the app refresh its indicator; with no
            // position yet it is red.
            shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder().build());
            assertColour(R.color.red, gps);
            long now = System.currentTimeMillis();
            // A GPS fix time-stamped now turns the indicator green on the next status.
            shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 59.3293, now));
            shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder().build());
            assertColour(R.color.green, gps);
            // on power a fix lasts 3 s: a network position a minute later (then an older one), and 4 s on
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
            // A network position 61 s later is sent; the GPS one two minutes older is not better
            // and is dropped.
            shadowOf(locations).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 59.8586, now + 61000));
            shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 57.7089, now - 120000));
            // Delivers both positions before the clock moves on.
            ShadowLooper.idleMainLooper();
            // 4 s is past the 3 s a fix lasts on power, so only the network position counts:
            // yellow.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
            shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder().build());
            assertColour(R.color.yellow, gps);
            // Exactly two positions: the first fix and the network one; latitude 57.7089 never
            // arrives.
            AppHost.waitFor(() -> server.records("Position").size() == 2);
            // BigDecimal.equals also compares scale, so the value must come back with four
            // decimals.
            assertEquals(new BigDecimal("59.3293"), server.records("Position").get(0).get("POS_Latitude"));
            assertEquals(new BigDecimal("59.8586"), server.records("Position").get(1).get("POS_Latitude"));
            TextView data = (TextView) mainView.findViewById(R.id.actionbar_data);
            // Data is green while the server answers.
            assertColour(R.color.green, data);
            // Closing the server, then synchronizing, makes the next contact fail.
            server.close();
            clickMenu(item(openMenu(mainView), "Synchronize"));
            assertColour(R.color.red, data);
        }
    }

    /**
     * The preferences screen stores what the app then reads: GPS and wake lock off, the
     * printer among the bonded devices, the notification interval (not an empty one) and the
     * battery level below which GPS goes off.
     */
    @Test
    public void preferencesAreStoredAndRead() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            // LinkedHashSet keeps the order the printers are added in.
            Set<BluetoothDevice> bonded = new LinkedHashSet<>();
            for (String printer : new String[] { "QLn320", "ZQ520" }) {
                // The addresses end in 01 and 02, from bonded.size() + 1 before each add.
                BluetoothDevice device = bluetooth.getRemoteDevice("00:22:58:3C:00:0" + (bonded.size() + 1));
                shadowOf(device).setName(printer);
                bonded.add(device);
            }
            shadowOf(bluetooth).setBondedDevices(bonded);
            mainView = AppHost.logOn("anna", "anna123");
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // Before any change, GPS listens and the wake lock is held.
            assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

            Preferences preferences = openPreferences();
            // Each tap toggles a check box off; the returned dialog is not used here.
            tap(preferences, "gpsEnabled");
            tap(preferences, "wakeLockEnabled");
            // The printer dialog lists each bonded device as name, newline, address; item 1 is the
            // second one added.
            ListView printers = ((AlertDialog) tap(preferences, "bluetoothPrinter")).getListView();
            assertEquals("ZQ520\n00:22:58:3C:00:02", printers.getAdapter().getItem(1).toString());
            printers.performItemClick(null, 1, 1);
            // The empty interval comes first; the stored 2 afterwards shows the empty one was not
            // kept over it.
            for (String interval : new String[] { "", "2" }) {
                AlertDialog dialog = (AlertDialog) tap(preferences, "notificationInterval");
                find(dialog.getWindow().getDecorView(), EditText.class).setText(interval);
                // Spinner position 1 is checked below as the Minutes ordinal.
                find(dialog.getWindow().getDecorView(), Spinner.class).setSelection(1);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Lets the dialog's click handling finish before the next dialog opens.
                ShadowLooper.idleMainLooper();
            }
            // The key is spelled as the app stores it.
            AlertDialog level = (AlertDialog) tap(preferences, "gpsBatterLevel");
            find(level.getWindow().getDecorView(), EditText.class).setText("60");
            level.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Only after the screen returns does MainView have the app read the new values, so
            // listeners and wake lock are checked after this.
            closePreferences();
            SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
            assertEquals("00:22:58:3C:00:02", stored.getString("bluetoothPrinter", null));
            assertEquals(2, stored.getInt("notificationInterval", 0));
            assertEquals(NotificationIntervalPreference.Interval.Minutes.ordinal(), stored.getInt("notificationIntervalUnit", 0));
            assertEquals(60, stored.getInt("gpsBatterLevel", 0));
            assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

            // GPS on again: on at 80 % battery, off below the level set (50 %, then 45 %), on again at 80 %
            tap(openPreferences(), "gpsEnabled");
            closePreferences();
            for (int battery : new int[] { 80, 50, 45, 80 }) {
                // level / scale gives the percentage: 80 / 100 is 80 %.
                app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery).putExtra("scale", 100));
                ShadowLooper.idleMainLooper();
                // Listening only above the stored 60: 80 on, 50 and 45 off, 80 on again; the
                // message names the failing level.
                assertEquals("at " + battery + " %", battery > 60, !shadowOf(locations).getLocationUpdateListeners().isEmpty());
            }
        }
    }

    /** The action bar's logo opens the general information: version, server, port and data volume. */
    @Test
    public void theLogoOpensTheGeneralInformation() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            // The logo starts GeneralInformation; Robolectric only records the intent, so the
            // screen is built from it.
            mainView.findViewById(R.id.actionbar_home_logo).performClick();
            Intent intent = shadowOf(mainView).getNextStartedActivity();
            GeneralInformation info = Robolectric.buildActivity(GeneralInformation.class, intent).setup().get();
            Map<String, String> rows = new HashMap<>();
            for (int i = 0; i < info.getListAdapter().getCount(); i++) {
                // Each row has the label in text1 and the value in text2.
                View row = info.getListAdapter().getView(i, null, info.getListView());
                rows.put(((TextView) row.findViewById(android.R.id.text1)).getText().toString(),
                        ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
            }
            assertEquals("1.0", rows.get("Version"));
            assertEquals("127.0.0.1", rows.get("Server"));
            assertEquals(String.valueOf(server.getPort()), rows.get("Port"));
            // A positive number of kilobytes without leading zero; the message shows the actual
            // text.
            assertTrue(rows.get("Data"), rows.get("Data").matches("[1-9][0-9]* kB"));
        }
    }

    /** Exit asks first; logging out sends EndWork to the stand-in, closes the app and its service, which disconnects. */
    @Test
    public void exitAsksThenSendsEndWorkAndDisconnects() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            mainView = AppHost.logOn("anna", "anna123");
            Application app = RuntimeEnvironment.getApplication();
            // Drains the stops recorded so far, so the next getNextStoppedService is the logout's.
            while (shadowOf(app).getNextStoppedService() != null)
                continue; // the stop before the logon's start
            // asked from the menu, cancelled: the app stays
            clickMenu(item(openMenu(mainView), "Exit"));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Log out?", shadowOf(ask).getTitle().toString());
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Cancelling leaves the activity running.
            assertFalse(mainView.isFinishing());
            // asked on the way out, as the back key ends the app: log out
            mainView.finish();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> mainView.isFinishing());
            // close returns the bound service; mainView is cleared so @After does not close it
            // again.
            CommunicationService service = AppHost.close(mainView);
            mainView = null;
            assertEquals(CommunicationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // The proxy disconnects asynchronously, so this waits.
            AppHost.waitFor(() -> !service.getServerProxy().isConnectedAndLoggedOn());
            // The last status the app sent must be 2, the end of work.
            AppHost.waitFor(() -> sentStatuses(server).get(sentStatuses(server).size() - 1).get("RSL_RST_Id").equals(2));
            // Logging out removes the stored ACD_Guid.
            assertNull(app.getSharedPreferences("Credentials", 0).getString("ACD_Guid", null));
        }
    }

    /** Resuming with the storage permission offers the successor app: its settings file, logon cleared, app closed, store opened. */
    @Test
    public void resumingWithStoragePermissionMovesToTheSuccessorApp() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The downloads directory must exist for the app to write its file there.
            downloads.mkdirs(); // as a device has it
            mainView = AppHost.logOn("bert", "bert123");
            Instrumentation host = ShadowInstrumentation.getInstrumentation();
            // without the permission, resuming asks for it
            host.callActivityOnPause(mainView);
            host.callActivityOnResume(mainView);
            assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    shadowOf(mainView).getLastRequestedPermission().requestedPermissions);
            // With the permission granted, the next resume offers the switch instead of asking.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            host.callActivityOnPause(mainView);
            host.callActivityOnResume(mainView);
            AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Switch driver app", shadowOf(move).getTitle().toString());
            move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> mainView.isFinishing());
            File config = new File(downloads, "ConfigOpter.xml");
            // The whole file is compared, with this server's port and the logged-on user's name
            // and password.
            assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<server>127.0.0.1</server>\n<port>" + server.getPort()
                    + "</port>\n<https>false</https>\n<path></path>\n<usr>bert</usr>\n<pw>bert123</pw>\n<remember>false</remember>\n</config>\n",
                    new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            // The switch also clears the stored ACD_Guid.
            assertNull(mainView.getSharedPreferences("Credentials", 0).getString("ACD_Guid", null));
            // The last intent opens the successor app's page in the store.
            assertEquals("market://details?id=com.opter.driver", shadowOf(mainView).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Delivering cecilia's shipment offers an unlock step for each lock at its receiver;
     * LockHandler opens the installed lock app with its parameter and ends on its result, and for
     * a missing lock app offers its download.
     */
    @Test
    public void unlockingOpensTheLockAppOrOffersItsDownload() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            // Registers an installed app with a launcher filter so the gate lock resolves; no app
            // is registered for the garage lock.
            ComponentName gateApp = new ComponentName("com.example.gatelock", "com.example.gatelock.Unlock");
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addActivityIfNotPresent(gateApp);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(gateApp, launcher);
            mainView = AppHost.logOn("cecilia", "cecilia123");
            // Fragment 2 is the to-do list; it holds this user's one shipment.
            ListFragment todo = (ListFragment) mainView.getSupportFragmentManager().getFragments().get(2);
            AppHost.waitForCount(todo.getListAdapter(), 1);
            // The row's view is passed so the click handler gets a real row.
            todo.getListView().performItemClick(todo.getListAdapter().getView(0, null, todo.getListView()), 0, 0);
            ShipmentDetailViewPager detail = Robolectric.buildActivity(ShipmentDetailViewPager.class,
                    shadowOf(mainView).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            detail.findViewById(R.id.menu_view).performClick();
            // "Delivered" starts ActionDialogActivity with the steps for that shipment.
            clickMenu(item(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Delivered"));
            ActionDialogActivity steps = Robolectric.buildActivity(ActionDialogActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            ListView list = (ListView) steps.findViewById(android.R.id.list);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                names.add(list.getAdapter().getItem(i).toString());
            // One unlock step for each lock at the receiver; the depot's lock is not among them.
            assertTrue(names.toString(), names.containsAll(Arrays.asList("Unlock Gate", "Unlock Garage")));
            assertFalse(names.toString(), names.contains("Unlock Depot"));

            list.performItemClick(null, names.indexOf("Unlock Gate"), 0);
            LockHandler gate = Robolectric.buildActivity(LockHandler.class, shadowOf(steps).getNextStartedActivity()).setup().get();
            Intent unlock = shadowOf(gate).getNextStartedActivity();
            assertEquals(gateApp, unlock.getComponent());
            // LockHandler passes the lock's parameter as the "code" extra.
            assertEquals("4711", unlock.getStringExtra("code"));
            // A RESULT_OK from the lock app makes LockHandler finish.
            shadowOf(gate).receiveResult(unlock, Activity.RESULT_OK, null);
            assertTrue(gate.isFinishing());

            list.performItemClick(null, names.indexOf("Unlock Garage"), 0);
            LockHandler garage = Robolectric.buildActivity(LockHandler.class, shadowOf(steps).getNextStartedActivity()).setup().get();
            // With no app resolved, LockHandler shows a dialog instead of starting one.
            AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Lock app missing", shadowOf(missing).getTitle().toString());
            missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The positive button opens the lock app's download address.
            assertEquals("https://locks.example.com/garage", shadowOf(garage).getNextStartedActivity().getDataString());
        }
    }

    /** Opens the preferences from the menu, as MainView starts them. */
    private Preferences openPreferences() {
        clickMenu(item(openMenu(mainView), "Preferences"));
        // peek leaves the intent queued; closePreferences takes it with getNextStartedActivity, so
        // the two must be called in this order.
        Preferences preferences = Robolectric.buildActivity(Preferences.class, shadowOf(mainView).peekNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return preferences;
    }

    /** Back from the preferences: MainView has the app read them. */
    private void closePreferences() {
        shadowOf(mainView).receiveResult(shadowOf(mainView).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the preference with this key; the dialog that shows then. */
    private static Dialog tap(Preferences preferences, String key) {
        // Clicks every row with the key; for check boxes the dialog returned is just the latest
        // one and is ignored by callers.
        ListView list = preferences.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the view tree; the first view of the type, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps the action bar's menu button; the popup menu it shows. */
    private static Menu openMenu(MainView mainView) {
        // The popup is read back from Robolectric, which records the latest one shown.
        mainView.findViewById(R.id.mainmenu_view).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Longitude is fixed; the tests tell positions apart by latitude.
     */
    private static Location location(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(18.0686);
        location.setTime(time);
        return location;
    }

    /**
     * Indicator colours change asynchronously, so this polls up to the wait limit.
     */
    private static void assertColour(int colour, final TextView view) throws Exception {
        AppHost.waitFor(() -> view.getCurrentTextColor() == view.getResources().getColor(colour));
    }

    /** The stand-in's message with this text, or null. */
    private static Map<String, Object> message(K2Server server, String text) {
        for (Map<String, Object> message : server.records("FreeTextMessage"))
            if (text.equals(message.get("FTM_Text")))
                return message;
        return null;
    }

    /**
     * contentEquals because getTitle returns a CharSequence.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle()))
                return menu.getItem(i);
        // Fails with the missing title rather than a null later.
        throw new AssertionError("no menu item " + title);
    }

    private static void clickMenu(MenuItem item) {
        // Calls the popup's listener directly, as a tap on the item would.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** The resource status logs the app sent (the office's answers are outgoing). */
    private static List<Map<String, Object>> sentStatuses(K2Server server) {
        List<Map<String, Object>> sent = new ArrayList<>();
        // Logs marked outgoing are the office's answers and are skipped.
        for (Map<String, Object> log : server.records("ResourceStatusLog"))
            if (!Boolean.TRUE.equals(log.get("RSL_Outgoing")))
                sent.add(log);
        return sent;
    }

    private static void waitForTitle(TextView title, final String text) throws Exception {
        try {
            AppHost.waitFor(() -> text.equals(title.getText().toString()));
        } catch (AssertionError e) {
            // Replaces the timeout message with the title actually shown.
            throw new AssertionError("title: " + title.getText());
        }
    }
}
