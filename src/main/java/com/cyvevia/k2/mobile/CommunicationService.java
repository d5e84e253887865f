/*
 * Runs a foreground Android service that keeps a server connection open, sends device positions to
 * it and turns its shipment and message data into notifications. Listener changes and the proxy
 * start are posted as messages, tagged in arg1, to a handler on a background HandlerThread. That
 * handler owns the ServerProxy, the location listeners, a wake lock and a battery receiver.
 * onCreate must build the handler before preferences are applied, because applying them restarts
 * the notification timer and sets the GPS and wake-lock state through it. A Timer thread polls the
 * proxy's data every five seconds and posts or cancels notifications, while a broadcast receiver
 * confirms messages that are marked as read.
 */
package com.cyvevia.k2.mobile;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import Fleet101.K2.Mobile.R;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.ServerProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy.ConnectionStatus;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.FreeTextMessage;
import com.cyvevia.k2.mobile.syncdata.Key;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Util;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clients that bind get a LocalBinder wrapping this instance. The handler thread, the notification
 * timer and the location updates live as long as the service and are torn down in onDestroy or
 * when the handler stops itself.
 */
public class CommunicationService extends Service {
    public static final String GENERAL_CHANNEL = "generalchannel";
    public static final String NEW_MESSAGE_CHANNEL = "messagechannel";
    public static final String ORDER_UPDATE_CHANNEL = "orderupdatechannel";
    /**
     * The fixed notification ids are negative, while per-message notifications are posted under
     * each message's FTM id and the mark-as-read receiver only acts on ids above zero.
     */
    public static final int NOTIFICATION_ID_MESSAGE = -1000;
    public static final int NOTIFICATION_ID_SHIPMENT = -2000;
    public static final int NOTIFICATION_ID_GENERAL = -3000;
    /**
     * These are set as the actions of the content intents of the message and shipment
     * notifications, so the opened MainView can tell which kind was tapped.
     */
    public static final String ACTION_GO_TO_MESSAGEFRAGMENT = "GoToMessageFragment";
    public static final String ACTION_GO_TO_NEWFRAGMENT = "GoToNewFragment";
    /**
     * These name the preference file and keys that the handler constructor reads the server
     * address from. A non-empty path also decides the communication type.
     */
    public static final String PREFERENCES_CONNECTION = "Connection";
    public static final String PREFERENCES_SERVER = "Server";
    public static final String PREFERENCES_PORT = "Port";
    public static final String PREFERENCES_PATH = "Path";
    public static final String PREFERENCES_HTTPS = "Https";

    /**
     * Nothing in this class posts under this id; it is only cancelled in shutdown.
     */
    private static final int NEW_DATA_NOTIFICATION_ID = 1;
    /**
     * This tags start commands in arg1 and stays apart from the listener and proxy codes 0 to 4,
     * so handleMessage can tell them apart.
     */
    private static final int START_ID = 5;
    /**
     * This group key is shared by the per-message notifications and their summary, so the system
     * bundles them under the summary.
     */
    private String GROUP_KEY_FTM = "fleet101.k2.mobile.ftm";
    /**
     * This flag is set on the first startServerProxy call so that the proxy is started at most
     * once per service instance.
     */
    boolean runOnce = false;
    /**
     * These codes go in Message.arg1 and pick the branch in BaseServiceHandler.handleMessage.
     * removeListener passes its listenerType straight through as one of them.
     */
    static final int MSG_ADD_LISTENER = 0;
    static final int MSG_REMOVE_NEW_CHANGES_LISTENER = 1;
    static final int MSG_REMOVE_CONNECTION_CHANGES_LISTENER = 2;
    static final int MSG_START_SERVERPROXY = 3;
    static final int MSG_ADD_SERVERPROXY_STARTED_LISTENER = 4;
    /**
     * This lock guards mCurrentLogonInformation, which the handler thread writes after a
     * successful logon and other threads read through getLogonInformation.
     */
    private Object mLogonInformationLock = new Object();
    private LogonInformation mCurrentLogonInformation = null;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter2;
    private BroadcastReceiver broadcastReceiver2;

    /**
     * The listener is added on the handler thread rather than here, so every change to the proxy's
     * newChangesSource happens on one thread, in posting order.
     */
    public void addNewChangesListener(SimpleEventListener<ChangeListEventObject> changesListener) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = MSG_ADD_LISTENER;
        msg.obj = changesListener;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * This delegates to the handler, so it is only usable after onCreate has assigned
     * mServiceHandler; calling it earlier throws a NullPointerException.
     */
    synchronized public ServerProxy getServerProxy() {
        return mServiceHandler.getServerProxy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Index 1 of a fresh stack trace is the frame that called onBind, so the log names the
        // code that bound the service.
        Log.e("Service", "Service bound from: "
                + (new Exception()).getStackTrace()[1]);
        return new LocalBinder<CommunicationService>(this);
    }

    @Override
    public void onCreate() {
        // The thread has to be started before getLooper, because getLooper only returns a looper
        // once the thread is running.
        mHandlerThread = new HandlerThread("CommunicationService",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();

        // Channels must exist before any notification is built for them on Android 8 and later,
        // including the foreground notification just below.
        createNotificationChannels();

        mServiceNotification = createServiceNotification();

        // This is a bare fallback notification so that startForeground always gets a non-null
        // object, kept not clearable like the normal one.
        if (mServiceNotification == null) {
            mServiceNotification = new Notification(0, null, System.currentTimeMillis());
            mServiceNotification.flags = mServiceNotification.flags
                    | Notification.FLAG_NO_CLEAR;
        }

        // Below Android 7 the resource id of the string is reused as the notification id.
        // fireNotificationPreN and onDestroy use the same id to update and cancel it.
        int serviceNotificationId = R.string.local_service_notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            serviceNotificationId = NOTIFICATION_ID_GENERAL;
        }

        startForeground(serviceNotificationId, mServiceNotification);

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = mHandlerThread.getLooper();

        // From Android 7 the handler watches satellites through GnssStatus.Callback; older
        // versions use the GpsStatus listener. Both share the logic in BaseServiceHandler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mServiceHandler = new NewServiceHandler(mServiceLooper);
        }
        else {
            mServiceHandler = new ServiceHandler(mServiceLooper);
        }

        // This has to come after mServiceHandler is assigned, since loadPreferences ends by
        // rescheduling the timer and checking GPS and the wake lock through the handler.
        loadPreferences(getBaseContext());
        intentFilter = new IntentFilter("fleet101.k2.mobile.markasread");
        // This confirms one message and removes its notification. For example, with three outgoing
        // unconfirmed messages, marking one counts the other two, cancels only that message's
        // notification and keeps the group summary. Marking the last one finds zero others and
        // also cancels the summary.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra yields 0, which fails the ftmId > 0 check, so the intent is
                    // ignored.
                    int ftmId = intent.getIntExtra("ftm_id", 0);
                    int activeNotifications = 0;
                    FreeTextMessage activeMesssage = null;
                    if (ftmId > 0) {
                        ObjectList<FreeTextMessage> freeTextMessages = getServerProxy().getDataContainer().getFreeTextMessages();
                        for (FreeTextMessage freeTextMessage : freeTextMessages) {
                            if (freeTextMessage.getFTM_Id() == ftmId) {
                                activeMesssage = freeTextMessage;
                            } else if (freeTextMessage.getFTM_Outgoing() && !freeTextMessage.getFTM_Confirmed()) {
                                activeNotifications++;
                            }
                        }

                        if (activeMesssage != null) {
                            getServerProxy().setFreeTextMessageConfirmed(activeMesssage);
                            NotificationManager notificationManager =
                                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            // The per-message notification was posted under the FTM id, so
                            // cancelling that id removes it.
                            notificationManager.cancel(ftmId);
                            if (activeNotifications == 0) {
                                notificationManager.cancel(NOTIFICATION_ID_MESSAGE);
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
        intentFilter2 = new IntentFilter("fleet101.k2.mobile.removenotitication");
        broadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    intent.getIntExtra("id", 0);
                }
            }
        };
        registerReceiver(broadcastReceiver2, intentFilter2);
    }

    private Notification createServiceNotification() {
        // The intent opens MainView, and the flags keep the notification ongoing and not clearable
        // while the service runs.
        return Util.createNotification(this, new Intent(Intent.ACTION_VIEW, Uri.parse(""), getApplicationContext(), MainView.class), Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
    }

    private void createNotificationChannels() {
        // Notification channels only exist on Android 8 and later. The general channel is low
        // importance with no sound, so the always-present service notification stays quiet, while
        // message and order channels use default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            NotificationChannel channelFtm = new NotificationChannel(NEW_MESSAGE_CHANNEL, getString(R.string.new_message_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channelFtm);

            NotificationChannel channelGeneral = new NotificationChannel(GENERAL_CHANNEL, getString(R.string.general_channel_name), NotificationManager.IMPORTANCE_LOW);
            channelGeneral.setDescription(getString(R.string.general_channel_description));
            channelGeneral.setSound(null, null);
            notificationManager.createNotificationChannel(channelGeneral);

            NotificationChannel channelNewOrder = new NotificationChannel(ORDER_UPDATE_CHANNEL, getString(R.string.new_order_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channelNewOrder);
        }

    }

    /**
     * This posts or replaces a single shipment summary under NOTIFICATION_ID_SHIPMENT, only on
     * Android 7 and later and only when the flag is set. The timer sets sendNewChanges together
     * with fireShipmentNotification, so at its call site the flag is true.
     */
    private void fireShipmentNotification(boolean fireNewShipmentNotifications, int newShipmentsCount, int revokedShipmentsCount) {
        Bitmap largeIcon = Util.getmLargeIconBitmap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fireNewShipmentNotifications) {
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""), getApplicationContext(), MainView.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setAction(ACTION_GO_TO_NEWFRAGMENT);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // For example, two new and one revoked shipment give a title of the shipment string
            // followed by a colon, then " 2 " with the plural new string and " 1 " with the
            // singular revoked string. With both counts at zero the title is just the shipment
            // string and a colon.
            String shipment = getString(R.string.shipment) + ":";
            if (newShipmentsCount > 0) {
                shipment += newShipmentsCount > 1 ? " " + newShipmentsCount + " " + getString(R.string.new_plural) : " " + newShipmentsCount + " " + getString(R.string.new_singular);
            }
            if (revokedShipmentsCount > 0) {
                shipment += revokedShipmentsCount > 1 ? " " + revokedShipmentsCount + " " + getString(R.string.revoked_plural) : " " + revokedShipmentsCount + " " + getString(R.string.revoked_singular);
            }

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), ORDER_UPDATE_CHANNEL)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(R.drawable.k2_icon)
                    .setColor(0x01dfdb00)
                    .setContentTitle(shipment)
                    .setContentText(getString(R.string.k2_is_running_in_background_desc))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.k2_icon)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent).build();

            // Assigning the field replaces every flag the builder set with FLAG_NO_CLEAR alone, so
            // the user can't swipe the notification away.
            notification.flags = Notification.FLAG_NO_CLEAR;

            // The manager comes from Util's stored application context, and a null manager skips
            // the post without failing.
            NotificationManager systemService = (NotificationManager) Util.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService != null) {
                systemService.notify(NOTIFICATION_ID_SHIPMENT, notification);
            }
        }
    }

    /**
     * This runs only on Android 7 and later. It posts one notification per unread message under
     * its FTM id, then a silent-titled group summary. GROUP_ALERT_SUMMARY means only the summary
     * makes sound and vibration, not each child.
     */
    private void fireNewMessageNotification(ObjectList<FreeTextMessage> unreadFtms) {
        // Create the group summary notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification summaryNotification =
                    new NotificationCompat.Builder(getApplicationContext(), NEW_MESSAGE_CHANNEL)
                            .setContentTitle("")
                            .setSmallIcon(R.drawable.k2_icon)
                            .setColor(0x01dfdb00)
                            .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                            .setGroup(GROUP_KEY_FTM)
                            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                            .setGroupSummary(true)
                            .setAutoCancel(false)
                            .build();

            // Create a new notification for each unread message
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

            // Re-posting under an id that is already shown replaces that notification, so repeated
            // runs update messages already on screen instead of duplicating them.
            for (int i = 0; i < unreadFtms.size(); i++) {
                Notification singleNotification = getFreeTextMessageNotification(unreadFtms.get(i), 0x01dfdb00);
                notificationManager.notify(unreadFtms.get(i).getFTM_Id(), singleNotification);
            }

            // Send the notifications to the device.
            notificationManager.notify(NOTIFICATION_ID_MESSAGE, summaryNotification);
        }
    }

    /**
     * This builds one message's notification in MessagingStyle with its text, creation time and
     * sender name, plus a mark-as-read action aimed at BackgroundIntentService for that message's
     * id.
     */
    private Notification getFreeTextMessageNotification(FreeTextMessage ftm, int color) {
        Bitmap largeIcon = Util.getmLargeIconBitmap();
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""), getApplicationContext(), MainView.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(ACTION_GO_TO_MESSAGEFRAGMENT);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent actionIntent = new Intent(getApplicationContext(), BackgroundIntentService.class);
        // Appending the id makes each action intent distinct. Otherwise, with request code 0,
        // every message's PendingIntent would match and the latest one would stand in for all of
        // them.
        actionIntent.setAction("fleet101.k2.mobile.markasread" + ftm.getFTM_Id());
        actionIntent.putExtra("ftm_id", ftm.getFTM_Id());
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same message and makes a new
        // one carrying the current extras.
        PendingIntent markasRead = PendingIntent.getService(getApplicationContext(), 0, actionIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        android.support.v4.app.NotificationCompat.MessagingStyle.Message message = new android.support.v4.app.NotificationCompat.MessagingStyle.Message(ftm.getFTM_Text(), ftm.getFTM_Created().getTime(), ftm.getFTM_FTM_FirstAndLastName());
        Notification notification = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext(), NEW_MESSAGE_CHANNEL)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.k2_icon)
                .setColor(color)
                .setStyle(new NotificationCompat.MessagingStyle(getString(R.string.message)).addMessage(message))
                .addAction(R.drawable.k2_icon, getString(R.string.mark_as_read), markasRead)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setGroup(GROUP_KEY_FTM)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setAutoCancel(false)
                .setContentIntent(contentIntent).build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * This runs below Android 7 and reuses the foreground notification instead of separate ones.
     * Icon level 1 marks pending items, and sound with vibration is added only when something new
     * arrived. For example, new=false and pending=true gives level 1 with no alert, while both
     * false resets the level to 0.
     */
    private void fireNotificationPreN(boolean useSound, boolean sendNotification) {
        int notificationIcon = 0;
        int defaults = 0;
        if (useSound) {
            notificationIcon = 1;
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (sendNotification) {
            notificationIcon = 1;
        }

        mServiceNotification.iconLevel = notificationIcon;
        mServiceNotification.defaults = defaults;

        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notifying under the id used by startForeground updates the existing service notification
        // in place.
        mNM.notify(R.string.local_service_notification, mServiceNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The handler's shutdown runs first, which cancels the timer, notifications, GPS, wake
        // lock and its receivers. Only then is the looper quit, so no more queued messages run.
        mServiceHandler.shutdown();
        mHandlerThread.quit();

        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNM.cancel(R.string.local_service_notification);
        Log.e("Service", "CommunicationService.onDestroy");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is swallowed here so teardown continues.
        try {
            unregisterReceiver(this.broadcastReceiver);
            unregisterReceiver(this.broadcastReceiver2);
        } catch (IllegalArgumentException e) {
        }

        if (Util.isDebugMode(this, CommunicationService.class))
            Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Util's application context is set before any work is queued, since the timer task, the
        // permission checks and the notifications read it through Util.
        Util.setApplicationContext(getApplicationContext(), null);
        // The start id is recorded on the handler thread so that stop() can later call
        // stopSelfResult with the latest one.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = START_ID;
        msg.arg2 = startId;

        if (Util.isDebugMode(this, CommunicationService.class))
            Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();

        mServiceHandler.sendMessage(msg);

        // A null intent is what the system delivers when it restarts a sticky service, so the
        // proxy is started without waiting for a client to ask.
        if (intent == null) {
            startServerProxy();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return Service.START_STICKY;
    }

    /**
     * listenerType lands in arg1 unchanged, so it must be MSG_REMOVE_NEW_CHANGES_LISTENER or
     * MSG_REMOVE_CONNECTION_CHANGES_LISTENER. For example, passing MSG_ADD_LISTENER (0) would add
     * the listener instead of removing it.
     */
    public void removeListener(
            SimpleEventListener<?> changesListener, int listenerType) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = listenerType;
        msg.obj = changesListener;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * This is synchronized with the runOnce check, so two threads calling at once still queue only
     * one start message. Later calls return without doing anything, even after a failed start.
     */
    public synchronized void startServerProxy() {
        if (runOnce) {
            return;
        }
        runOnce = true;
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = MSG_START_SERVERPROXY;
        // The service object is attached only so that handleMessage can log it.
        msg.obj = this;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * The listener is also told the current status at once if the proxy is already logged on; see
     * the MSG_ADD_SERVERPROXY_STARTED_LISTENER branch.
     */
    public void addConnectionChangedListener(
            SimpleEventListener<ConnectionStatusEventObject> changesListener) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = MSG_ADD_SERVERPROXY_STARTED_LISTENER;
        msg.obj = changesListener;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // This logs the caller frame the same way onBind does.
        Log.e("Service", "Service unbound from: "
                + (new Exception()).getStackTrace()[1]);
        return super.onUnbind(intent);
    }

    /**
     * This handler variant is for Android 7 and later. Position fixes come from mLocationListener,
     * and satellite status comes from mGnssStatusCallback, which is registered in enableGps.
     */
    private final class NewServiceHandler extends BaseServiceHandler implements LocationListener {
        public NewServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        /**
         * On each satellite update this works out fix freshness from the time of the last location
         * callback and reports PositionFixed, PositionLowAccuracy or PositionNone to
         * onConnectedChanged.
         */
        GnssStatus.Callback mGnssStatusCallback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void onStopped() {
                super.onStopped();
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                super.onFirstFix(ttffMillis);
                // Set on the first fix; later status updates recompute the flag from how old the
                // last location is.
                isGPSFix = true;
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                super.onSatelliteStatusChanged(status);
                // The allowed age is 3 s on external power and 60 s on battery. For example, on
                // battery with the last callback 45 s ago the fix holds, while on power the same
                // 45 s clears it. With no location yet, the flag keeps its previous value.
                if (mLastKnownLocation != null)
                    isGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < (Util.isConnectedToPowerSource(mApplicationContext) ? 3000 : 60000);

                // A fresh fix only reports PositionFixed when the last kept location came from the
                // GPS provider. A fresh fix from the network provider fires nothing here.
                if (isGPSFix) {
                    if (mLastKnownLocation != null && mLastKnownLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                        onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionFixed));
                    }
                } else if ((SystemClock.elapsedRealtime() - mLastLocationMillis) < 60000 && mLastKnownLocation != null && !mLastKnownLocation.getProvider().equals(LocationManager.GPS_PROVIDER))
                    onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionLowAccuracy));
                else {
                    onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionNone));
                }
            }
        };

        /**
         * Location updates are removed together with the satellite callback, so nothing keeps
         * reporting after checkGps turns GPS off.
         */
        @Override
        protected void disableGps() {
            LocationHandler.detachListeners(mLocationManager, mLocationListener);
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        }

        @Override
        protected void enableGps(long interval) {
            try {
                LocationHandler.detachListeners(mLocationManager, mLocationListener);
                if (ActivityCompat.checkSelfPermission(Util.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
                }
                LocationHandler.attachLocationManager(mLocationManager, mLocationListener, interval);
            } catch (Exception ex) {
                Util.logError(ex.toString());
            }
        }
    }

    /**
     * This handler variant is for versions below Android 7 and reports satellite status through
     * the older GpsStatus.Listener, registering itself as that listener.
     */
    private final class ServiceHandler extends BaseServiceHandler implements GpsStatus.Listener {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    isGPSFix = true;
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (mLastKnownLocation != null) {
                        isGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < (Util.isConnectedToPowerSource(mApplicationContext) ? 3000 : 60000);
                    }

                    if (isGPSFix) { // A fix has been acquired.
                        if (mLastKnownLocation != null && mLastKnownLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                            onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionFixed));
                        }
                    } else if ((SystemClock.elapsedRealtime() - mLastLocationMillis) < 60000 && mLastKnownLocation != null && !mLastKnownLocation.getProvider().equals(LocationManager.GPS_PROVIDER))
                        onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionLowAccuracy));
                    else {
                        onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.PositionNone));
                    }
                    break;
            }
        }

        @Override
        protected void disableGps() {
            LocationHandler.detachListeners(mLocationManager, mLocationListener);
            mLocationManager.removeGpsStatusListener(this);
        }

        @Override
        protected void enableGps(long interval) {
            try {
                LocationHandler.detachListeners(mLocationManager, mLocationListener);
                LocationHandler.attachLocationManager(mLocationManager, mLocationListener, interval);
                if (ActivityCompat.checkSelfPermission(Util.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.addGpsStatusListener(this);
                }
            } catch (Exception ex) {
                Util.logError(ex.toString());
            }
        }
    }

    /**
     * This holds what both handler variants share: the ServerProxy, message dispatch, the polling
     * notification timer, GPS and wake-lock control, and teardown. Subclasses only supply how
     * satellite status is watched.
     */
    private abstract class BaseServiceHandler extends Handler {
        protected final ServerProxy mServerProxy;
        protected final Context mApplicationContext;
        protected LocationManager mLocationManager;
        protected PowerManager.WakeLock mWakeLock;

        /**
         * Field initializers such as powerSourceChangedReceiver and onNewChanges have already run
         * by the time this body executes, so the objects registered here are not null. The
         * receiver, the preferences and the proxy are set up before the timer starts, because the
         * timer task reads the proxy as it is built.
         */
        BaseServiceHandler(Looper looper) {
            super(looper);
            mApplicationContext = getApplicationContext();
            mApplicationContext.registerReceiver(powerSourceChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            connectionPrefs = mApplicationContext.getSharedPreferences(PREFERENCES_CONNECTION, MODE_PRIVATE);
            credentialsPrefs = mApplicationContext.getSharedPreferences("Credentials", MODE_PRIVATE);

            username = credentialsPrefs.getString("Username", null);
            password = credentialsPrefs.getString("Password", null);
            ACD_Guid = credentialsPrefs.getString("ACD_Guid", null);

            server = connectionPrefs.getString(PREFERENCES_SERVER, null);
            port = connectionPrefs.getString(PREFERENCES_PORT, null);
            https = connectionPrefs.getBoolean(PREFERENCES_HTTPS, false);
            path = connectionPrefs.getString(PREFERENCES_PATH, "");
            // A non-empty path selects SignalR and an empty one selects the socket transport. For
            // example, a stored path of "hub" gives SignalR, and a missing path (default "") gives
            // Socket.
            ServerProxy.CommunicationType communicationType = !path.isEmpty() ? ServerProxy.CommunicationType.SignalR : ServerProxy.CommunicationType.Socket;
            mServerProxy = new ServerProxy(mApplicationContext, communicationType);
            // The handler's own listener reads the position update interval from the settings
            // whenever the proxy reports new changes.
            mServerProxy.newChangesSource.addListener(this.onNewChanges);
            mLocationManager = (LocationManager) mApplicationContext.getSystemService(Context.LOCATION_SERVICE);
            scheduleNotificationTimer();
            PowerManager systemService = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off. It is only created
            // here; checkWakeLock acquires or releases it.
            mWakeLock = systemService.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
        }

        @Override
        public void handleMessage(Message msg) {
            // This check stands apart from the chain below; START_ID (5) matches no other branch,
            // so a start message only records its id.
            if (msg.arg1 == START_ID) {
                mStartId = msg.arg2;
            }

            // Every listener branch requires a non-null obj, so a message without one does
            // nothing.
            if (msg.arg1 == MSG_ADD_LISTENER && msg.obj != null) {
                @SuppressWarnings("unchecked")
                SimpleEventListener<ChangeListEventObject> listener = (SimpleEventListener<ChangeListEventObject>) msg.obj;
                mServerProxy.newChangesSource.addListener(listener);
            } else if (msg.arg1 == MSG_REMOVE_CONNECTION_CHANGES_LISTENER && msg.obj != null) {
                @SuppressWarnings("unchecked")
                SimpleEventListener<ConnectionStatusEventObject> listener = (SimpleEventListener<ConnectionStatusEventObject>) msg.obj;
                onConnectedChanged.removeListener(listener);
            } else if (msg.arg1 == MSG_REMOVE_NEW_CHANGES_LISTENER && msg.obj != null) {
                @SuppressWarnings("unchecked")
                SimpleEventListener<ChangeListEventObject> listener = (SimpleEventListener<ChangeListEventObject>) msg.obj;
                Log.e("Service", "New changes listener removed: " + mServerProxy.newChangesSource
                        .removeListener(listener));
                Log.e("Service", "New changes listener count: " + mServerProxy.newChangesSource
                        .getListenersCount());
            } else if (msg.arg1 == MSG_ADD_SERVERPROXY_STARTED_LISTENER && msg.obj != null) {
                @SuppressWarnings("unchecked")
                SimpleEventListener<ConnectionStatusEventObject> listener = (SimpleEventListener<ConnectionStatusEventObject>) msg.obj;
                onConnectedChanged.addListener(listener);

                // A listener added after the connection is up would otherwise never see the
                // current state, so it is handed the status directly.
                if (mServerProxy.isConnectedAndLoggedOn()) {
                    listener.handleEvent(new ConnectionStatusEventObject(this, mServerProxy
                            .getConnectionStatus()));
                }

            } else if (msg.arg1 == MSG_START_SERVERPROXY) {
                try {
                    Util.logInformation("Starting Server proxy "
                            + msg.obj);

                    // The state starts as Disconnected with reason Unknown, so any path that
                    // doesn't set a reason ends up stopping with Unknown.
                    MethodsSocketProxy.ConnectionStatus state = ConnectionStatus.Disconnected.setReason(ConnectionStatus.Reason.Unknown);

                    if (server == null || port == null) {
                        state.reason = ConnectionStatus.Reason.NoServerSetting;
                    } else if ((ACD_Guid == null) && (username == null || password == null)) {
                        state.reason = ConnectionStatus.Reason.IncorrectCredentials;
                    } else {
                        mServerProxy.initialize(server, port, https, path);
                        LogonInformation logonInfo = new LogonInformation();
                        // An empty ACD_Guid counts as absent, so the username and password logon
                        // is used instead.
                        if (ACD_Guid != null && !ACD_Guid.equals("")) {
                            logonInfo = mServerProxy.logon(ACD_Guid, logonInfo.load(credentialsPrefs));
                        } else if (username != null && password != null) {
                            logonInfo = mServerProxy.logon(username, password, "");
                        }

                        // if still not found/successful
                        if (logonInfo.getResult() != LogonInformation.LogonResult.Success) {
                            LogonInformation.clear(mApplicationContext);
                            ACD_Guid = null;
                            if (logonInfo.getResult() == LogonInformation.LogonResult.WrongPassword) {
                                state.reason = ConnectionStatus.Reason.IncorrectCredentials;
                            }
                        } else {
                            logonInfo.store(mApplicationContext);
                            // The logon info is published under the lock because
                            // getLogonInformation can read it from other threads.
                            synchronized (mLogonInformationLock) {
                                mCurrentLogonInformation = logonInfo;
                            }

                            ACD_Guid = logonInfo.getACD_Guid();

                            // The proxy is started with the guid returned by the logon, which may
                            // differ from the one stored before.
                            state = mServerProxy.start(ACD_Guid);
                            onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, state));
                        }
                    }

                    // The comparison relies on declaration order in ConnectionStatus: every state
                    // declared before ConnectedAndLoggedOn counts as a failure.
                    if (state.ordinal() < ConnectionStatus.ConnectedAndLoggedOn.ordinal()) {
                        stop(state.reason);
                    } else {

                        if (Util.isDebugMode(mApplicationContext, CommunicationService.class))
                            Toast.makeText(mApplicationContext, "remote service started",
                                    Toast.LENGTH_SHORT).show();
                    }

                } catch (SocketException e) {
                    Util.logDebug(e);
                    stop(ConnectionStatus.Reason.SocketProblem);
                } catch (UnknownHostException e) {
                    Util.logDebug(e);
                    stop(ConnectionStatus.Reason.SocketProblem);
                } catch (Exception e) {
                    Util.logError(e);
                    stop(ConnectionStatus.Reason.Unknown);
                }
            }
        }

        /**
         * This enables GPS unless it is turned off in preferences or the battery is below
         * mGpsThreshold percent. For example, level 15 and scale 100 give 15, and with a threshold
         * of 20 that disables GPS. A level of -1 or a scale of 0 or less skips the battery test.
         */
        public void checkGps() {
            if (mGpsEnabled) {
                if (level != -1 && scale > 0) {
                    if (((level / scale) * 100) < mGpsThreshold) {
                        // Setting -1 here makes the next check see a different interval and turn
                        // GPS on again.
                        mInterval = -1;
                        disableGps();
                        return;
                    }
                }

                // Comparing against mInterval means repeated battery broadcasts don't re-register
                // the listeners while GPS is already on with interval 0.
                long newInterval = 0;
                if (newInterval != mInterval) {
                    mInterval = newInterval;
                    enableGps(mInterval);
                }
            } else {
                mInterval = -1;
                disableGps();
            }
        }

        /**
         * Must attach the location listener with the given minimum time between updates in
         * milliseconds.
         */
        protected abstract void enableGps(long newInterval);

        /**
         * Must remove every listener attached by enableGps.
         */
        protected abstract void disableGps();

        /**
         * This cancels any previous timer, so only one runs at a time. The new task starts with
         * empty key lists, so the first run after rescheduling treats everything that currently
         * needs attention as newly added and notifies. It first runs after 10 s, then every 5 s,
         * on the Timer's own non-daemon thread.
         */
        void scheduleNotificationTimer() {
            if (mNotificationTimer != null) mNotificationTimer.cancel();

            mNotificationTimer = new Timer("Notification Timer", false);
            mNotificationTimer.schedule(new TimerTask()
            {
                // These flags are reset at the start of each run. sendNewChanges means something
                // should alert, and sendCurrentChanges means something is pending.
                boolean sendNewChanges;
                boolean sendCurrentChanges;
                // These hold the time of the last alert for shipments and for messages separately,
                // taken from the proxy's adjusted time.
                private Date millisSinceLastNewCheck = getServerProxy().getAdjustedTime();
                private Date millisSinceLastNewCheckFTM = getServerProxy().getAdjustedTime();
                // These keys from the previous run are used to spot items that appeared since
                // then.
                private List<Key> lastShipmentKeys = new ArrayList<>();
                private List<Key> lastFtmKeys = new ArrayList<>();

                @Override
                public void run() {
                    sendNewChanges = false;
                    sendCurrentChanges = false;
                    ArrayList<Key> currentShipmentKeys = new ArrayList<>();
                    ArrayList<Key> currentFtmKeys = new ArrayList<>();
                    ObjectList<Shipment> shipments = mServerProxy.getDataContainer().getShipments();
                    ObjectList<FreeTextMessage> freeTextMessages = mServerProxy.getDataContainer().getFreeTextMessages();
                    ObjectList<FreeTextMessage> unreadFtm = new ObjectList<>(FreeTextMessage.class);
                    boolean shipmentsHasNew = false;
                    int newShipmentsCount = 0;
                    int revokedShipmentsCount = 0;
                    boolean fireShipmentNotification = false;
                    boolean cancelShipmentCount = false;
                    boolean fireFtmNotification = false;
                    // The Timer thread scans the proxy's list while other threads may change it,
                    // so the list is locked during the scan.
                    synchronized (shipments) {
                        Date currentDate = getServerProxy().getAdjustedTime();
                        for (Shipment shipment : shipments) {
                            // A consignment is skipped unless the IncludeConsignments setting is
                            // on, which is read from the proxy's settings with a default of false.
                            if (shipment.getSHI_IsConsignment()) {
                                // If we don't want to show consignment rows skip them.

                                if (!Setting.getBoolean(Setting.Basic.IncludeConsignments, getServerProxy().getDataContainer()
                                        .getSettings(), false)) {
                                    continue;
                                }
                            }

                            if (mHideLockedShipments && shipment.isSHI_Locked()) {
                                continue;
                            }

                            if (mHideFutureShipments && shipment.isFuture(currentDate)) {
                                continue;
                            }

                            // Only shipments that still need attention are counted and keyed.
                            // Hidden, locked and future shipments were dropped just above,
                            // according to the preferences.
                            if (!shipment.isUserAttentionRequired()) {
                                continue;
                            }

                            currentShipmentKeys.add(shipment.getKey());

                            // A shipment that is both revoked and new is counted only as revoked.
                            if (shipment.isRevokedAndNotConfirmed()) {
                                revokedShipmentsCount++;
                            } else if (shipment.isNewShipment()) {
                                newShipmentsCount++;
                            }
                        }

                        // A set difference finds keys that are present now but missing last run.
                        // For example, last run [A, B] and this run [B, C] leave [C], which
                        // triggers an alert and resets the alert time.
                        ArrayList<Key> newlyAddedShipmentKeys = new ArrayList<>(currentShipmentKeys);
                        newlyAddedShipmentKeys.removeAll(lastShipmentKeys);


                        if (newlyAddedShipmentKeys.size() > 0) {
                            sendCurrentChanges = true;
                            shipmentsHasNew = true;
                        }


                        if (shipmentsHasNew) {
                            sendNewChanges = true;
                            fireShipmentNotification = true;
                            millisSinceLastNewCheck = currentDate;
                        }

                        // Repeat reminder: while anything still needs attention, it alerts again
                        // once more than mNotificationIntervalMillis has passed since the last
                        // alert. For example, with 60000 ms and a 5 s tick, a shipment left
                        // waiting re-alerts about every 60 to 65 s.
                        if (currentShipmentKeys.size() > 0) {
                            if (currentDate.getTime() > millisSinceLastNewCheck.getTime() + mNotificationIntervalMillis) {
                                millisSinceLastNewCheck = currentDate;
                                sendNewChanges = true;
                                fireShipmentNotification = true;
                            }

                            sendCurrentChanges = true;
                        }

                        // Nothing left that needs attention, so the shipment notification can go.
                        cancelShipmentCount = currentShipmentKeys.isEmpty();

                        // Storing the keys here lets an item that drops out and comes back count
                        // as new again.
                        lastShipmentKeys = currentShipmentKeys;
                    }

                    // Messages go through the same diff and repeat-reminder steps as shipments,
                    // with their own alert time.
                    synchronized (freeTextMessages) {
                        Date currentDate = getServerProxy().getAdjustedTime();

                        for (FreeTextMessage freeTextMessage : freeTextMessages) {
                            // Unread means outgoing and not yet confirmed, which is the same test
                            // the mark-as-read receiver uses to count the remaining notifications.
                            if (freeTextMessage.getFTM_Outgoing() && !freeTextMessage.getFTM_Confirmed()) {
                                unreadFtm.add(freeTextMessage);
                                currentFtmKeys.add(freeTextMessage.getKey());
                            }
                        }
                        ArrayList<Key> newlyAddedFTMKeys = new ArrayList<>(currentFtmKeys);
                        newlyAddedFTMKeys.removeAll(lastFtmKeys);

                        if (newlyAddedFTMKeys.size() > 0) {
                            sendNewChanges = true;
                            sendCurrentChanges = true;

                            fireFtmNotification = true;

                            millisSinceLastNewCheckFTM = currentDate;
                        }

                        if (currentFtmKeys.size() > 0) {
                            if (currentDate.getTime() > millisSinceLastNewCheckFTM.getTime() + mNotificationIntervalMillis) {
                                millisSinceLastNewCheckFTM = currentDate;
                                sendNewChanges = true;
                                fireFtmNotification = true;
                            }

                            sendCurrentChanges = true;
                        }

                        lastFtmKeys = currentFtmKeys;
                    }

                    // Below Android 7 one foreground notification reflects everything. From
                    // Android 7 messages and shipments get their own notifications, each posted or
                    // cancelled on its own.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        fireNotificationPreN(sendNewChanges, sendCurrentChanges);
                    } else {
                        if (fireFtmNotification) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fireNewMessageNotification(unreadFtm);
                            }
                        } else if (unreadFtm.size() == 0) {
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                            notificationManager.cancel(NOTIFICATION_ID_MESSAGE);
                        }

                        // A shipment alert replaces the shipment notification; with nothing left
                        // needing attention it is removed.
                        if (fireShipmentNotification) {
                            fireShipmentNotification(sendNewChanges, newShipmentsCount, revokedShipmentsCount);
                        } else if (cancelShipmentCount) {
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                            notificationManager.cancel(NOTIFICATION_ID_SHIPMENT);
                        }
                    }
                }
            }, 10000, 5000);
        }

        /**
         * The handler thread, the Timer thread and the location callbacks all reach the proxy
         * through this method.
         */
        public ServerProxy getServerProxy() {
            synchronized (mServerProxy) {
                return mServerProxy;
            }
        }

        /**
         * Wake locks count references by default, so isHeld guards against acquiring twice, which
         * would need two releases. It is driven by the wakeLockEnabled preference.
         */
        public void checkWakeLock() {
            if (mWakeLockEnabled && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!mWakeLockEnabled && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        /**
         * This receives updates from both the GPS and network providers, as attached in
         * LocationHandler.attachLocationManager.
         */
        protected LocationListener mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location.getTime() < 1540056782000L) {
                    Util.logError("F**ed up time!!");
                }
                // The time of every callback is recorded, even when the location is then rejected,
                // so the satellite-status freshness checks see any provider activity.
                mLastLocationMillis = SystemClock.elapsedRealtime();
                // Only locations accepted by isBetterOrNewerLocation go to the server and replace
                // mLastKnownLocation, which also decides the provider used in the status checks.
                if (LocationHandler.isBetterOrNewerLocation(location, mLastKnownLocation, mPositionUpdateInterval)) {
                    ServerProxy serverProxy = mServiceHandler.getServerProxy();
                    serverProxy.registerGpsPosition(location);
                    mLastKnownLocation = location;
                    Util.logInformation("Position was better than the last one.");
                }
            }

            @Override
            public void onProviderDisabled(String provider) { }

            @Override
            public void onProviderEnabled(String provider) { }

            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) { }
        };

        /**
         * This becomes non-null after the first accepted location; until then the fix checks leave
         * isGPSFix as it is.
         */
        protected Location mLastKnownLocation = null;
        /**
         * In milliseconds. onNewChanges overwrites it from the server settings, with a floor of
         * 5000.
         */
        protected int mPositionUpdateInterval = 60 * 1000; // default
        protected boolean isGPSFix;
        protected int mStartId;
        /**
         * Uses the SystemClock.elapsedRealtime clock, so it only compares against elapsedRealtime,
         * not against wall-clock times.
         */
        protected long mLastLocationMillis;
        protected Boolean isConnectedToPowerSource = null;
        /**
         * These are floats so that level / scale in checkGps gives a fraction. For example, 30 /
         * 100 gives 0.3, which becomes 30 percent; integer division would give 0.
         */
        private float level, scale;
        private int temp, voltage;
        /**
         * -1 means GPS is off, and 0 means it is attached with no minimum time between updates.
         */
        private long mInterval = -1;
        private Timer mNotificationTimer;

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so this also runs right after registration
         * with the current battery state, and checkGps gets its first battery reading then.
         */
        private BroadcastReceiver powerSourceChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // battery level, scale, temperature and voltage from the battery broadcast
                level = intent.getIntExtra("level", -1);
                scale = intent.getIntExtra("scale", -1);
                temp = intent.getIntExtra("temperature", -1);
                voltage = intent.getIntExtra("voltage", -1);

                Util.logDebug("Battery level is " + level + "/" + scale + ", temp is " + temp + ", voltage is " + voltage);

                checkGps();

                boolean connected = Util.isConnectedToPowerSource(intent);

                // The first broadcast (null) and later changes both update the stored power state.
                // Only a change triggers the debug toast, while the log line below runs on every
                // broadcast.
                if (isConnectedToPowerSource == null || connected != isConnectedToPowerSource) {
                    isConnectedToPowerSource = connected;

                    if (Util.isDebugMode(mApplicationContext, CommunicationService.class))
                        Toast.makeText(mApplicationContext, "Power connected: " + isConnectedToPowerSource, Toast.LENGTH_SHORT).show();
                }

                Util.logInformation("Power connected: " + isConnectedToPowerSource);
            }
        };

        /**
         * This carries connection and positioning status to listeners added by
         * addConnectionChangedListener, and also receives the disconnect reason from stop().
         */
        SimpleEventSource<ConnectionStatusEventObject> onConnectedChanged = new SimpleEventSource<ConnectionStatusEventObject>();

        /**
         * The setting is in seconds with a default of 60. For example, 2 gives 2000 ms, which is
         * raised to 5000; 30 gives 30000.
         */
        SimpleEventListener<ChangeListEventObject> onNewChanges = new SimpleEventListener<ChangeListEventObject>() {
            @Override
            public void handleEvent(ChangeListEventObject eventObject) {
                mPositionUpdateInterval = Setting.getInteger("PositionUpdateInterval", mServiceHandler.getServerProxy().getDataContainer().getSettings(), 60) * 1000;
                if (mPositionUpdateInterval < 5000) {
                    mPositionUpdateInterval = 5000;
                }
            }
        };

        /**
         * This is read from outside the handler thread without locking, so a caller may see the
         * value from just before an update.
         */
        public Location getLastKnownLocation() {
            return mLastKnownLocation;
        }

        /**
         * This cancels the fixed-id notifications, not the per-message ones posted under FTM ids.
         * The proxy is stopped on a separate thread so that neither the handler nor the main
         * thread waits for it.
         */
        protected void shutdown() {
            mNotificationTimer.cancel();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NEW_DATA_NOTIFICATION_ID);
            notificationManager.cancel(NOTIFICATION_ID_SHIPMENT);
            notificationManager.cancel(NOTIFICATION_ID_MESSAGE);

            disableGps();

            // The wake lock is released only if held, since releasing an unheld lock throws.
            if (mWakeLock.isHeld()) mWakeLock.release();

            // A receiver that is not registered makes unregisterReceiver throw
            // IllegalArgumentException, which is ignored so that the proxy shutdown below still
            // runs.
            try {
                mApplicationContext.unregisterReceiver(powerSourceChangedReceiver);
                mApplicationContext.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mServerProxy.stop(15);
                }
            });
            thread.setName("Shutdown server proxy");
            thread.start();
        }

        /**
         * This tears down the handler's resources, tells connection listeners the reason and stops
         * the service and its foreground notification.
         */
        public void stop(ConnectionStatus.Reason
                                 reason) {
            shutdown();
            if (Util.isDebugMode(mApplicationContext, CommunicationService.class))
                Toast.makeText(mApplicationContext, "remote service stopped", Toast.LENGTH_SHORT)
                        .show();
            onConnectedChanged.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy
                    .ConnectionStatus.Disconnected.setReason(reason)));
            // stopSelfResult stops the service only if mStartId is the latest start id. If a newer
            // start command arrived first, the service keeps running.
            stopSelfResult(mStartId);
            stopForeground(true);
        }

    }

    /**
     * Static helpers for choosing among location fixes and for attaching or detaching the shared
     * listener on both providers.
     */
    private static final class LocationHandler {
        public static final long ONE_MINUTE = 60000L;

        /**
         * This returns true when there is no previous location, or when the new one is more than
         * positionUpdateInterval ms newer. It returns false when the new one is more than that
         * much older. Within that window it returns true only if the new accuracy radius is over
         * 200 m smaller.
         */
        public static boolean isBetterOrNewerLocation(Location currentBestLocation, Location lastBestLocation, int positionUpdateInterval) {
            if (lastBestLocation == null) {
                // A new location is always better than no location
                return true;
            }

            long timeDelta = currentBestLocation.getTime() - lastBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > positionUpdateInterval;
            boolean isSignificantlyOlder = timeDelta < -positionUpdateInterval;

            if (currentBestLocation.getTime() > (long) (lastBestLocation.getTime() * 1.05)) {
                return false;
            }

            if (isSignificantlyNewer) {
                // If more than the update interval has passed since the last location, use
                // the new location
                // because the user has likely moved.
                return true;
            } else if (isSignificantlyOlder) {
                // If the new location is more than the update interval older, it must be
                // worse
                return false;
            }

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (lastBestLocation.getAccuracy() - currentBestLocation
                    .getAccuracy());
            // getAccuracy is a radius in metres, so a positive delta means the new fix is tighter.
            // For example, a last radius of 250 and a new one of 30 give 220, which is accepted; a
            // last of 100 and a new of 50 give 50, which is rejected.
            boolean isLessAccurate = accuracyDelta > 200;

            if (isLessAccurate) {
                return true;
            }

            return false;
        }

        /**
         * The same listener is attached to the GPS and network providers, with the interval as the
         * minimum time and 0 m as the minimum distance. Each request is skipped when fine-location
         * permission is missing, and exceptions are logged, not thrown.
         */
        private static void attachLocationManager(LocationManager locationManager, LocationListener locationListener, long interval) {
            try {
                if (ActivityCompat.checkSelfPermission(Util.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, locationListener);
                }
                if (ActivityCompat.checkSelfPermission(Util.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, locationListener);
                }
            } catch (Exception ex) {
                Util.logError(ex);
            }

            Util.logInformation("Attached location listener with interval: " + interval);
        }

        /**
         * removeUpdates detaches the listener from every provider it was registered with in a
         * single call.
         */
        public static void detachListeners(LocationManager locationManager, LocationListener locationListener) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (java.lang.IllegalArgumentException iae) {
                Util.logError(iae);
            }

            Util.logDebug("Detached location listeners");
        }
    }

    private HandlerThread mHandlerThread;
    private Looper mServiceLooper;
    private BaseServiceHandler mServiceHandler;
    private Notification mServiceNotification;
    SharedPreferences credentialsPrefs;
    SharedPreferences connectionPrefs;
    String server;
    String port;
    String path;
    String username;
    String password;
    String ACD_Guid;
    boolean https;
    private boolean mGpsEnabled;
    private boolean mHideLockedShipments;
    private boolean mHideFutureShipments;
    /**
     * The unit is read as an index into the enum's values and decides how notificationInterval is
     * converted to milliseconds.
     */
    private NotificationIntervalPreference.Interval mNotificationIntervalUnit;
    /**
     * This is the repeat-reminder interval that the timer task reads.
     */
    private int mNotificationIntervalMillis = 10001;
    /**
     * A battery percentage below which checkGps turns GPS off. Its default of 0 never disables it.
     */
    private int mGpsThreshold;
    private boolean mWakeLockEnabled;

    /**
     * This is null until a logon succeeds, and it keeps the last successful logon afterwards.
     */
    public LogonInformation getLogonInformation() {
        synchronized (mLogonInformationLock) {
            return mCurrentLogonInformation;
        }
    }

    /**
     * This reads the user preferences into fields and then applies them through the handler. It
     * can be called again after the preferences change, which also restarts the notification
     * timer.
     */
    public void loadPreferences(Context context) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);

        mGpsEnabled = sharedpreferences.getBoolean("gpsEnabled", true);
        mGpsThreshold = sharedpreferences.getInt("gpsBatterLevel", 0);

        mHideFutureShipments = sharedpreferences.getBoolean("hideFutureShipments", false);

        mHideLockedShipments = sharedpreferences.getBoolean("hideLockedShipments", false);

        // The stored index must be a valid ordinal of Interval; any other value makes
        // values()[...] throw ArrayIndexOutOfBoundsException.
        mNotificationIntervalUnit = NotificationIntervalPreference.Interval.values()[sharedpreferences.getInt("notificationIntervalUnit", 0)];

        mWakeLockEnabled = sharedpreferences.getBoolean("wakeLockEnabled", true);

        // For example, Minutes with notificationInterval 5 gives 1000 * 60 * 5 = 300000 ms. The
        // int product overflows above about 596 hours.
        switch (mNotificationIntervalUnit) {
            case Seconds:
                mNotificationIntervalMillis = 1000 * sharedpreferences.getInt("notificationInterval", 10);
                break;
            case Minutes:
                mNotificationIntervalMillis = 1000 * 60 * sharedpreferences.getInt("notificationInterval", 1);
                break;
            case Hours:
                mNotificationIntervalMillis = 1000 * 60 * 60 * sharedpreferences.getInt("notificationInterval", 1);
                break;
            // Any other unit leaves the previous interval in place.
            default:
                break;
        }

        // The timer is rescheduled so that its task starts again with empty key lists. Then GPS
        // and the wake lock are brought in line with the new settings.
        mServiceHandler.scheduleNotificationTimer();
        mServiceHandler.checkGps();
        mServiceHandler.checkWakeLock();
    }

    /**
     * This delegates to the handler, so it is only usable after onCreate.
     */
    public Location getLastKnownLocation() {
        return mServiceHandler.getLastKnownLocation();
    }
}
