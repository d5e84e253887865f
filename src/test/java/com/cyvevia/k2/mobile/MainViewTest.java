package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** J1 and J3: the main screen after logon, and the logon's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    @Test
    public void logOnShowsTheTabsAndTheNewShipments() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            TabWidget tabs = (TabWidget) mainView.findViewById(android.R.id.tabs);
            String[] titles = { "Messages", "Unconfirmed", "To do", "Done", "Scan" };
            assertEquals(titles.length, tabs.getTabCount());
            for (int i = 0; i < titles.length; i++)
                assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
            final TextView title = (TextView) mainView.findViewById(R.id.actionbar_title);
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return title.getText().toString().startsWith("Anna Andersson");
                }
            });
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
        AppHost.startServer().close();
        AppHost.bindServiceWhenStarted();
        Robolectric.buildActivity(MainView.class).setup();
        AppHost.enterLogin("anna", "anna123");
        waitForDialog("Connection problem");
    }

    private static AlertDialog waitForDialog(final String title) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
