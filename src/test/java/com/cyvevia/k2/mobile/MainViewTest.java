/*
 * Robolectric tests drive MainView against a K2Server from AppHost. Each server is held in a
 * try-with-resources block, except where a test closes it at once. They cover five things: the
 * logon leading to the five tabs and the action bar; the dialogs that a wrong password, an empty
 * field or an unreachable server bring up; reading the server settings from scanned QR codes when
 * the settings file is invalid; and resuming a remembered logon. The tests find what the app
 * showed through the static state of Robolectric's dialog shadows. Two private helpers poll for a
 * full tab bar and for an alert of a given title.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** The main screen after logon, the server settings by QR scan, the logon's dialogs and its resume. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logOnShowsTheTabsAndTheNewShipments() throws Exception {
        // The server is closed when the block ends, whether the asserts pass or fail.
        try (K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            TabWidget tabs = (TabWidget) mainView.findViewById(android.R.id.tabs);
            // The tab order is fixed. The title at each index must match the child tab view at
            // that index, and the count must match exactly, so adding or moving a tab breaks this
            // test.
            String[] titles = { "Messages", "Unconfirmed", "To do", "Done", "Scan" };
            assertEquals(titles.length, tabs.getTabCount());
            for (int i = 0; i < titles.length; i++)
                assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
            final TextView title = (TextView) mainView.findViewById(R.id.actionbar_title);
            // The action bar title is filled in some time after the logon, so it is polled rather
            // than read once. startsWith allows more text after the user's full name.
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return title.getText().toString().startsWith("Anna Andersson");
                }
            });
            // The decor view's width is the right edge each view must stay inside.
            View window = mainView.getWindow().getDecorView();
            // Each of these three action bar and menu views must lie inside the window and be at
            // least as large as it asks to be, so a clipped or cut-off label fails.
            for (int id : new int[] { R.id.actionbar_gps, R.id.actionbar_data, R.id.mainmenu_view }) {
                TextView view = (TextView) mainView.findViewById(id);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // The laid-out size is read before measure is called, so the check compares the
                // size the view got with the size it wants.
                int width = view.getWidth(), height = view.getHeight();
                // Measuring with UNSPECIFIED gives the size the view would take without
                // constraint, which is the minimum it needs to show its text whole.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                assertTrue(view.getText() + " lies whole within the window", at[0] >= 0 && at[1] >= 0 && at[0] + width <= window.getWidth()
                        && width >= view.getMeasuredWidth() && height >= view.getMeasuredHeight());
            }
            // The second fragment in the manager's list is taken as the list of new shipments; the
            // fixture server gives it two rows.
            ListAdapter newList = ((ListFragment) mainView.getSupportFragmentManager().getFragments().get(1)).getListAdapter();
            assertEquals(2, newList.getCount());
        }
    }

    @Test
    public void wrongPasswordShowsItsDialogAndThenTheLoginAgain() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            AppHost.bindServiceWhenStarted();
            Robolectric.buildActivity(MainView.class).setup();
            AppHost.enterLogin("anna", "wrong");
            AlertDialog wrong = waitForDialog("Wrong username or password");
            // The neutral button dismisses the error. After that, the latest dialog must become
            // the login dialog, recognised by its username field.
            wrong.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog().findViewById(R.id.username) != null;
                }
            });
        }
    }

    @Test
    public void anEmptyFieldShowsTheLoginAgain() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            Robolectric.buildActivity(MainView.class).setup();
            // With an empty password, no error alert is awaited. The test only checks that a
            // dialog is showing and that it is the login form.
            AppHost.enterLogin("anna", "");
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.username));
        }
    }

    @Test
    public void noServerShowsTheConnectionProblem() throws Exception {
        // A server is started and closed at once, so the logon finds nothing answering and must
        // end in the connection problem alert.
        AppHost.startServer().close();
        AppHost.bindServiceWhenStarted();
        Robolectric.buildActivity(MainView.class).setup();
        AppHost.enterLogin("anna", "anna123");
        waitForDialog("Connection problem");
    }

    @Test
    public void aScannedQrCodeSetsTheServerAndTheLoginFollows() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            // a settings file whose port is no number counts as invalid: the app asks for a scan
            try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigK2Mobile.xml"))) {
                writer.write("<config><server>127.0.0.1</server><port>80x1234</port><https>false</https><path></path></config>");
            }
            // An activity that answers the scanner intent in the default category is registered
            // with Robolectric's package manager. The app's scan intent then resolves and is
            // recorded as started for a result.
            ComponentName zxing = new ComponentName(MainView.SCANNER_APP_OLD, "com.google.zxing.client.android.CaptureActivity");
            IntentFilter scan = new IntentFilter(MainView.SCANNER_INTENT);
            scan.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(zxing);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(zxing, scan);
            MainView mainView = AppHost.launch();
            // first a code without a port: the app asks for another scan
            for (String code : new String[] { "http://k2/server/127.0.0.1/https/false/path/",
                    "http://k2/server/127.0.0.1/port/" + server.getPort() + "/https/false/path/" }) {
                waitForDialog("Invalid configuration").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // A poll whose condition is already true gives the click's queued work a turn
                // before the started activity is read.
                AppHost.waitFor(() -> true);
                Intent camera = shadowOf(mainView).getNextStartedActivityForResult().intent;
                assertEquals(MainView.SCANNER_INTENT, camera.getAction());
                shadowOf(mainView).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
            }
            SharedPreferences connection = mainView.getSharedPreferences("Connection", 0);
            // The accepted code's server and port are stored in the Connection preferences under
            // Server and Port.
            assertEquals("127.0.0.1:" + server.getPort(), connection.getString("Server", null) + ":" + connection.getString("Port", null));
            AppHost.enterLogin("anna", "anna123");
            waitForTabs(mainView);
            AppHost.close(mainView);
        }
    }

    @Test
    public void aStoredLogonResumesAndOneTheServerDoesNotKnowAsksAgain() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.launch();
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.remember)).setChecked(true);
            AppHost.enterLogin("anna", "anna123");
            waitForTabs(mainView);
            SharedPreferences credentials = mainView.getSharedPreferences("Credentials", 0);
            String guid = credentials.getString("ACD_Guid", null);
            // Dialogs shown so far are counted, so that only those of the second launch are
            // checked for a login form.
            int shown = ShadowDialog.getShownDialogs().size();
            // The second launch must resume with the stored logon: the tabs fill, and none of its
            // new dialogs has a username field.
            mainView = AppHost.launch();
            waitForTabs(mainView);
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
                assertNull(dialog.findViewById(R.id.username));
            assertEquals(guid, credentials.getString("ACD_Guid", null)); // verified, not a new logon
            // a logon the server does not know: the app closes; the next start asks, with the remembered login
            credentials.edit().putString("ACD_Guid", "unknown").commit();
            final MainView unknown = AppHost.launch();
            AppHost.waitFor(() -> unknown.isFinishing());
            AppHost.launch();
            // The username field is filled in from the remembered login.
            assertEquals("anna", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.username)).getText().toString());
        }
    }

    /**
     * Five tabs mark a finished logon; the wait polls until the tab count reaches that number.
     */
    private static void waitForTabs(MainView mainView) throws Exception {
        final TabWidget tabs = (TabWidget) mainView.findViewById(android.R.id.tabs);
        AppHost.waitFor(() -> tabs.getTabCount() == 5);
    }

    /**
     * Polls until the latest alert is showing with exactly this title, then returns it. An earlier
     * alert with the same title no longer counts once another alert is the latest.
     */
    private static AlertDialog waitForDialog(final String title) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a missing title into the text null, so equals never meets a
                // null.
                return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
