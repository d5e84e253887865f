/*
 * Android bound service that holds a SignalR hub connection to the sync server and sends framed
 * binary messages over it. A client binds with a connectionString extra, reaches the service
 * through LocalBinder, calls startSignalR to connect and register the server-initiated sync
 * handler, then calls send for each request. send wraps the payload in a frame, invokes the hub
 * method, decodes the base64 reply and parses that frame back into a BinaryMessage.
 * connectionState follows the hub's state callbacks, and the static onDataTransfer event marks the
 * start and end of each up or down transfer.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.ConnectionStatusEventObject;
import Event.DataTransferEventObject;
import Event.SimpleEventSource;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;

import com.cyvevia.k2.mobile.utility.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class SignalRService extends Service {
    /**
     * Static, so listeners hear transfers from any instance; events come in pairs, true at the
     * start and false at the end.
     */
    public static SimpleEventSource<DataTransferEventObject> onDataTransfer = new SimpleEventSource<>();

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Fired from the state callback when the hub connection reports Disconnected.
     */
    public SimpleEventSource<ConnectionStatusEventObject> disconnected = new SimpleEventSource<>();

    private String _ConnectionString = "";

    /**
     * Set true only when startSignalR has connected; bind, start command and disconnect clear it.
     */
    private boolean _serviceStarted;

    private int _dataTransmitted;

    /**
     * byte[] values are written to JSON as base64 strings without line breaks, so the framed
     * message reaches the hub as one string argument.
     */
    public static final Gson customGson = new GsonBuilder()
            .registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
            .create();
    /**
     * Null until the first state callback arrives.
     */
    private ConnectionState connectionState;

    public static String getConnectionString(String host, int port, boolean useSecure, String syncPath) {

        String rv = (useSecure ? "https://" : "http://") + host;
        rv = rv + (port > 0 ? ":" + port : "");

        rv = rv + "/" + syncPath;

        return rv;

    }

    public boolean isServiceStarted() {
        return _serviceStarted;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final int rv = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // Takes the hub URL that startSignalR will use; a restart with a null intent keeps the
            // previous value.
            _ConnectionString = intent.getExtras().getString("connectionString");
        }
        _serviceStarted = false;

        return rv;
    }

    @Override
    public void onDestroy() {
        if (mHubConnection != null) {
            mHubConnection.stop();
        }
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding replaces the hub URL and marks the service not started until startSignalR
        // succeeds.
        _ConnectionString = intent.getExtras().getString("connectionString");
        _serviceStarted = false;

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    public boolean isConnected() {
        // A null connectionState, before any state callback, counts as connected here.
        return mHubConnection != null && mHubProxy != null && connectionState != ConnectionState.Disconnected;
    }

    public void disconnect() {
        try {
            if (mHubConnection != null) {
                // Clearing both references makes isConnected false, and startSignalR must run
                // again before send; errors are printed, not rethrown.
                mHubConnection.disconnect();
                mHubConnection = null;
                mHubProxy = null;
                _serviceStarted = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    public int getDataTransmitted(){
        return _dataTransmitted;
    }

    public void setDataTransmitted(int value){
        _dataTransmitted = value;
    }

    /**
     * Fires an Up start event, then blocks on the hub reply. A Disconnect message returns null at
     * once, without waiting or firing the end event. If the wait fails, resultBinary stays null
     * and the result is a NoData message.
     */
    public BinaryMessage send(BinaryMessage.MessageType messageType, byte[] data) throws IOException {
        byte[] resultBinary = null;
        onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Up, true));
        SignalRFuture<String> results = mHubProxy.invoke(String.class, "SendToServer2", writeMessageWithBinaryHeader(messageType, data));

        if (messageType == BinaryMessage.MessageType.Disconnect) {
            return null;
        }

        try {
            String result = results.get();

            resultBinary = Base64.decode(result,Base64.NO_WRAP);
            // Counts the raw payload and decoded reply bytes, not the frame header or base64 text.
            _dataTransmitted = _dataTransmitted + data.length;
            _dataTransmitted= _dataTransmitted + resultBinary.length;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Up, false));
        }

        return parseBinaryHeader(resultBinary);
    }

    private HubConnection mHubConnection;
    private HubProxy mHubProxy;

    public void startSignalR() {
        // Registers the Android platform component with the SignalR client before the connection
        // is built.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());

        mHubConnection = new HubConnection(_ConnectionString);

        mHubProxy = mHubConnection.createHubProxy("MobileServerHub");
        // Keeps connectionState in step with the hub; on Disconnected it also notifies
        // disconnected listeners and ends any transfer indicator, swallowing listener errors.
        mHubConnection.stateChanged(new StateChangedCallback() {

            @Override
            public void stateChanged(ConnectionState oldState, ConnectionState newState) {

                switch (newState) {
                    case Connecting:
                        connectionState = ConnectionState.Connecting;
                        break;


                    case Connected:
                        connectionState = ConnectionState.Connected;

                        break;


                    case Disconnected:
                        try {
                            connectionState = ConnectionState.Disconnected;
                            disconnected.fireEvent(new ConnectionStatusEventObject(Util.applicationContext, MethodsSocketProxy.ConnectionStatus.Disconnected));
                            // Here this is the callback object, so it, not the service, is the
                            // event source.
                            onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.None, false));

                        } catch (Exception ex) {

                        }
                        break;

                    case Reconnecting:
                        connectionState = ConnectionState.Reconnecting;
                        break;
                }
            }
        });

        mHubConnection.setGson(customGson);
        ServerSentEventsTransport transport = new ServerSentEventsTransport(mHubConnection.getLogger());

        // Uses the server-sent events transport; get() blocks the calling thread until the
        // connection is made or fails.
        SignalRFuture<Void> awaitConnection = mHubConnection.start(transport);
        try {
            awaitConnection.get();

            // A server call to this hub method broadcasts "StartServerInitiatedSyncIntent" through
            // the application context, bracketed by Down start and end events.
            mHubProxy.on("StartServerInitiatedSync", new SubscriptionHandler() {

                public void run() {
                    onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Down, true));
                    Intent i = new Intent("StartServerInitiatedSyncIntent");
                    Util.applicationContext.sendBroadcast(i);
                    onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Down, false));
                }

            });

            _serviceStarted = true;

        } catch (Exception e) {
            // On any failure both references are cleared so isConnected reports false.
            _serviceStarted = false;
            mHubConnection = null;
            mHubProxy = null;
            e.printStackTrace();
        }

    }

    /**
     * Frame layout: '@', type byte, 4-byte little-endian payload length, payload, '@'. Example: a
     * type value of 2 with 3 data bytes gives 10 bytes: '@', 02, 03 00 00 00, the three bytes,
     * '@'. A null payload gives length 0 and a 7-byte frame; only the low 8 bits of the type value
     * are kept. Returns null if writing fails.
     */
    private byte[] writeMessageWithBinaryHeader(BinaryMessage.MessageType messageType, byte[] data) {

        int dataSize = 0;
        ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
        try {
            if (data != null) {
                dataSize = data.length;
            }

            byte messageTypeS = (byte) (messageType.getValue() & 0xFF);

            byte[] dataSizeB;
            ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            dataSizeB = buffer.putInt(dataSize).array();

            byteWriter.write((byte) '@');
            byteWriter.write(messageTypeS);
            byteWriter.write(dataSizeB, 0, dataSizeB.length);
            if (data != null) {
                byteWriter.write(data, 0, data.length);
            }
            byteWriter.write((byte) '@');

        } catch (Exception ex) {
            Util.logError(ex);
            return null;
        }

        return byteWriter.toByteArray();

    }

    private boolean isDataCorrupt(byte[] data) {
        // 7 bytes is the size of a frame with an empty payload: marker, type, four length bytes,
        // marker.
        return data.length < 7;

    }

    private boolean isDataEmpty(byte[] data) {
        // True for null, for zero length, or for a first byte other than '@'.
        return !(data != null && data.length != 0 && data[0] == '@');

    }

    /**
     * Returns the full frame length the header claims: the payload length read little-endian from
     * bytes 2 to 5, plus 7; null when the data is empty or too short. Example: length bytes 03 00
     * 00 00 give 10.
     */
    private Integer previewSize(byte[] data) {

        Integer rv = null;
        try {

            if (!isDataEmpty(data) && !isDataCorrupt(data)) {
                int i = (data[5] & 0xFF) << 24 | (data[4] & 0xFF) << 16 | (data[3] & 0xFF) << 8 | (data[2] & 0xFF);

                rv = Integer.valueOf(i) + 7;
            }
        } catch (Exception ex) {
            Util.logError(ex);
        }
        return rv;

    }

    /**
     * Yields NoData for empty input, and Corrupt for short input, for a claimed length beyond the
     * data or without a closing '@' at that position, and for any exception, such as a type byte
     * outside MessageType.values(). The type byte is used as an enum ordinal, and bytes after the
     * claimed frame are ignored.
     */
    private BinaryMessage parseBinaryHeader(byte[] data) {

        try {
            BinaryMessage message = new BinaryMessage();
            if (isDataEmpty(data)) {
                message.setMessageType(BinaryMessage.MessageType.NoData);
                return message;
            }

            if (isDataCorrupt(data)) {
                message.setMessageType(BinaryMessage.MessageType.Corrupt);
                return message;
            }

            message.setMessageType(BinaryMessage.MessageType.values()[data[1]]);
            Integer dataLength = previewSize(data);
            if (data.length < dataLength || data[dataLength - 1] != '@') {
                message.setMessageType(BinaryMessage.MessageType.Corrupt);
                return message;
            }

            // The payload starts after the 6 header bytes; its length is the frame length less 7.
            byte[] newData = new byte[dataLength - 7];
            // Copy the actual sent data from the message without the header
            System.arraycopy(data, 6, newData, 0, dataLength - 7);

            message.setData(newData);

            return message;
        } catch (Exception ex) {
            Util.logError(ex);
        }

        BinaryMessage message = new BinaryMessage();
        message.setMessageType(BinaryMessage.MessageType.Corrupt);
        return message;

    }

    /**
     * Lets in-process clients reach this service instance after binding.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            // Return this instance of SignalRService so clients can call public methods
            return SignalRService.this;
        }

    }

    /**
     * Converts byte[] to and from base64 JSON strings; NO_WRAP keeps line breaks out of them.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // base64 decode
            return Base64.decode(json.getAsString(),Base64.NO_WRAP);

        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {

            // base64 encode
            return new JsonPrimitive(Base64.encodeToString(src,Base64.NO_WRAP));
        }
    }
}
