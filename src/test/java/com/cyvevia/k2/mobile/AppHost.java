package com.cyvevia.k2.mobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import Fleet101.K2.Mobile.R;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SignalRService;
import k2server.K2Server;

/** Robolectric as the app's host: the stand-in server, the settings file on storage, the service, the screen. */
public final class AppHost {

    /** Robolectric's own TabHost and TabSpec keep tabs apart from the TabWidget; these let the real ones run. */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private AppHost() {
    }

    /** Starts the stand-in server and puts a ConfigK2Mobile.xml pointing at it on the app's storage. */
    public static K2Server startServer() throws Exception {
                K2Server server = new K2Server(0, new File("stubs/server/seed.txt")).start();
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigK2Mobile.xml"))) {
            writer.write("<config><server>127.0.0.1</server><port>" + server.getPort() + "</port><https>false</https><path></path></config>");
        }
        // What a device has and Robolectric does not: the app's signature, read by Util.isDebugMode
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("00") };
        return server;
    }

    private static MainView loggedOn;

    /** Launches MainView and logs on in its login dialog; returns once the tabs show. */
    public static MainView logOn(String username, String password) throws Exception {
        // Robolectric keeps a test's activities alive; the last one's list threads would meet this one's
        if (loggedOn != null && !loggedOn.isDestroyed())
            close(loggedOn);
        bindServiceWhenStarted();
        MainView mainView = Robolectric.buildActivity(MainView.class).setup().get();
        enterLogin(username, password);
        final android.widget.TabHost tabs = (android.widget.TabHost) mainView.findViewById(android.R.id.tabhost);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tabs.getTabWidget().getTabCount() >= 4;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no tabs; the screen is in " + screenshot(mainView, "logon-failed"));
        }
        return loggedOn = mainView;
    }

    /** Types into the login dialog that shows and taps its button. */
    public static void enterLogin(String username, String password) {
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** As the system does: the service that the app started is created when a binding first asks for it. */
    public static void bindServiceWhenStarted() {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), new LocalBinder<CommunicationService>(null) {
            private CommunicationService service;

            @Override
            public synchronized CommunicationService getService() {
                if (service == null)
                    service = Robolectric.buildService(CommunicationService.class, shadowOf(app).getNextStartedService()).create().get();
                return service;
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Draws the activity's window and, over it, the dialog that shows, into target/NAME.png. */
    public static String screenshot(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** As startServer, with the Path setting in ConfigK2Mobile.xml: the app then talks to the server through SignalRService. */
    public static K2Server startServer(String path) throws Exception {
        K2Server server = startServer();
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigK2Mobile.xml"))) {
            writer.write("<config><server>127.0.0.1</server><port>" + server.getPort() + "</port><https>false</https><path>" + path + "</path></config>");
        }
        bindSignalRServiceWhenBound();
        return server;
    }

    /** As the system does: the app's binding of SignalRService gets that service, bound with the intent the app bound it with. */
    public static void bindSignalRServiceWhenBound() {
        final Application app = RuntimeEnvironment.getApplication();
        final SignalRService service = Robolectric.buildService(SignalRService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SignalRService.class),
                new ComponentName(app, SignalRService.class), service.new LocalBinder() {
                    private boolean bound;

                    @Override
                    public synchronized SignalRService getService() {
                        for (Intent intent : shadowOf(app).getAllStartedServices())
                            if (!bound && SignalRService.class.getName().equals(intent.getComponent().getClassName())) {
                                service.onBind(intent);
                                bound = true;
                            }
                        return service;
                    }
                });
    }

    /**
     * As the system does when the app closes: destroys the activity (MainView's lists end their
     * refresh threads, which share one barrier: a MainView left open makes the next one's lists
     * reload without end) and the service; returns the service, or null when none was bound.
     */
    public static CommunicationService close(Activity activity) {
        ShadowLooper.idleMainLooper();
        if (!activity.isDestroyed())
            org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        final CommunicationService[] service = new CommunicationService[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, CommunicationService.class), new android.content.ServiceConnection() {
            @SuppressWarnings("unchecked")
            public void onServiceConnected(ComponentName name, android.os.IBinder binder) {
                service[0] = binder == null ? null : ((LocalBinder<CommunicationService>) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        ShadowLooper.idleMainLooper();
        if (service[0] != null)
            service[0].onDestroy();
        return service[0];
    }

    /** Launches MainView as logOn does, up to its first dialog: the one open before it closes. */
    public static MainView launch() {
        if (loggedOn != null && !loggedOn.isDestroyed())
            close(loggedOn);
        bindServiceWhenStarted();
        return loggedOn = Robolectric.buildActivity(MainView.class).setup().get();
    }

    /** Follows the app into the screen of this kind it started last (others it started are passed over), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        waitFor(() -> true);
        Intent last = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && screen.isAssignableFrom(Class.forName(next.getComponent().getClassName())))
                last = next;
        T activity = (T) Robolectric.buildActivity(Class.forName(last.getComponent().getClassName()).asSubclass(Activity.class), last).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Back from a screen that finishes: its result reaches the screen that started it. */
    public static void back(Activity to, Activity finished) throws Exception {
        waitFor(() -> finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    /** The first record of the table whose property has this value, once the stand-in holds one. */
    public static Map<String, Object> waitForRecord(K2Server server, String table, String property, Object value) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        waitFor(() -> {
            for (Map<String, Object> r : server.records(table))
                if (value.equals(r.get(property))) found.add(r);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    public static void waitForCount(ListAdapter list, int count) throws Exception {
        waitFor(() -> list.getCount() == count);
    }

    /** The texts of a view and the views in it, each ended by '|'. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
