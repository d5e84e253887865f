/*
 * Sends requests to a server and reads its replies, either through a bound SignalR service or a
 * raw socket, chosen once per instance by whether a SignalR connection string is given. Each
 * public request builds a newline-separated UTF-8 text body and passes it to the synchronized
 * send. send first runs verifyConnection, which connects and, when asked, logs on again through
 * verifyLogon with the stored access token; it then reads the reply and returns null when the
 * reply's type differs from the request's. Logon state is a static flag for SignalR and an
 * instance flag for the socket, and changes are reported through connectionStatusChanged.
 * initSignalR has to bind the service before a SignalR-mode instance can send, because the service
 * reference is filled in only by the binding callback.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.ServerProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.VersionInformation;
import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.data.ScanResultDelivery;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.utility.Connectivity;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MethodsSocketProxy {

	/**
	 * Set once in the constructor; every transport-dependent method branches on it, and the logon
	 * flag accessors treat anything but SignalR as the socket.
	 */
	private ServerProxy.CommunicationType _comType;

	/**
	 * Null in SignalR mode; in socket mode it is created unconnected by the constructor, and
	 * verifyConnection opens it on first use.
	 */
	private ExtendedSocket _extendedSocket;

	private Context _context;

	/**
	 * Version parts sent with logon and verifyLogon; a part stays "0" when the version string
	 * given to the constructor has fewer parts.
	 */
	private String _major = "0";
	private String _minor = "0";
	private String _build = "0";

	/**
	 * Static, so the binding made by initSignalR is shared by all instances; it is assigned only
	 * in onServiceConnected.
	 */
	private static SignalRService mSignalRService;
	public static boolean mSignalRServiceBound = false;
	/**
	 * The SignalR logon flag is static like the service it belongs to, so a new instance sees an
	 * earlier logon; the socket flag below is per instance because each instance owns its socket.
	 */
	private static boolean _isSignalRLoggedOn = false;
	private boolean _isSocketLoggedOn = false;

	/**
	 * Contains a line break, so it fills two lines of the logon and verifyLogon bodies: OS release
	 * with SDK level, then manufacturer and model.
	 */
	private final static String _SYSTEM_INFORMATION = Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")" + "\n"
			+ Build.MANUFACTURER + " " + Build.MODEL;

	/**
	 * Access token from the last accepted logon or verifyLogon; verifyConnection sends it again to
	 * restore the logon after a reconnect.
	 */
	private String _ACD_Guid;

	public SimpleEventSource<ConnectionStatusEventObject> connectionStatusChanged = new SimpleEventSource<ConnectionStatusEventObject>();

	/**
	 * Binding callback shared by initSignalR and unBindSignalR; the same object has to be passed
	 * to unbindService for Android to match the binding.
	 */
	private static final ServiceConnection mConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder service) {
			mSignalRService = ((SignalRService.LocalBinder) service).getService();
			mSignalRServiceBound = true;
			// Starting SignalR here means the connection begins as soon as the binding is made,
			// without waiting for a request.
			mSignalRService.startSignalR();
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			// Only the flag is cleared; mSignalRService still points to the old service object.
			mSignalRServiceBound = false;
		}
	};

	public MethodsSocketProxy(Context context, String ipHost, int socketPort, boolean signalR_ConnectionSecure,
							  String signalR_ConnectionString, String version) {
		_context = context;

		// Splits on dots and keeps the parts as text, e.g. "2.5" gives major "2", minor "5" and
		// build "0"; a null version leaves all three at "0".
		if (version != null) {
			String[] tmp = version.split("\\.");

			if (tmp.length > 0) {
				_major = tmp[0];
			}

			if (tmp.length > 1) {
				_minor = tmp[1];
			}

			if (tmp.length > 2) {
				_build = tmp[2];
			}
		}

		// A non-empty connection string selects SignalR; the disconnection listener is attached
		// only if the service object already exists, and a bound but stopped service is started.
		if (signalR_ConnectionString.length() > 0) {
			if (mSignalRService != null) {
				mSignalRService.disconnected.addListener(disconnectedListener);

				if (mSignalRServiceBound) {
					if (!mSignalRService.isServiceStarted()) {
						mSignalRService.startSignalR();
					}
				}
			}

			_comType = ServerProxy.CommunicationType.SignalR;
			_extendedSocket = null;
		} else {
			_extendedSocket = new ExtendedSocket(ipHost, socketPort);
			_extendedSocket.disconnected.addListener(disconnectedListener);

			_comType = ServerProxy.CommunicationType.Socket;
			// The service reference is static, so clearing it here clears it for every instance.
			mSignalRService = null;
		}
	}

	/**
	 * Binds SignalRService only when a connection string is given and no binding is recorded; the
	 * bound flag is set later in onServiceConnected, not here.
	 */
	public static void initSignalR(Context context, String ipHost, int socketPort, boolean signalR_ConnectionSecure,
			String signalR_ConnectionString)
	{
		if (signalR_ConnectionString.length() > 0)
		{
			if (!mSignalRServiceBound)
			{
				Intent intent = new Intent();
				intent.setClass(context, SignalRService.class);
				// The full connection address is built here and handed to the service in the
				// intent extra "connectionString".
				intent.putExtra("connectionString", SignalRService.getConnectionString(ipHost, socketPort,
						signalR_ConnectionSecure, signalR_ConnectionString));
				context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Does nothing when not bound; the flag is cleared here because Android does not call
	 * onServiceDisconnected for a deliberate unbind.
	 */
	public static void unBindSignalR(Context context)
	{
		if (mSignalRServiceBound) {
			Intent intent = new Intent();
			intent.setClass(context, SignalRService.class);
			context.unbindService(mConnection);
			mSignalRServiceBound = false;
		}
	}

	/**
	 * Acts only while the transport is connected: sends a Disconnect message without requiring
	 * logon, clears the logon flag, closes the transport and reports the resulting status. A
	 * failed send is logged and does not stop the close.
	 */
	public void disconnect() {
		if (_comType == ServerProxy.CommunicationType.Socket) {
			if (_extendedSocket.isConnected()) {
				try {
					// Empty body; for the socket, send returns without reading a reply to
					// Disconnect.
					send(BinaryMessage.MessageType.Disconnect, "".getBytes("UTF-8"), false, 20);
				} catch (Exception e) {
					Util.logError(e);
				}

				// Cleared before closing, so both the event fired by setIsLoggedOn and the final
				// one report a state without logon.
				setIsLoggedOn(false);
				_extendedSocket.disconnect();
				onConnectionStatusChanged(getConnectionStatus());
			}
		} else if (_comType == ServerProxy.CommunicationType.SignalR) {
			if (mSignalRService.isConnected()) {
				try {
					send(BinaryMessage.MessageType.Disconnect, "".getBytes("UTF-8"), false, 20);
				} catch (Exception e) {
					Util.logError(e);
				}

				setIsLoggedOn(false);
				mSignalRService.disconnect();
				onConnectionStatusChanged(getConnectionStatus());
			}
		}
	}

	public String getACD_Guid() {
		return _ACD_Guid;
	}

	/**
	 * Builds the status as a ladder: no active network gives Disconnected, a closed transport
	 * gives InternetConnectionEstablished, an open transport without logon gives Connected, and
	 * only an open, logged-on transport gives ConnectedAndLoggedOn.
	 */
	public MethodsSocketProxy.ConnectionStatus getConnectionStatus() {
		if (!isNetworkAvailable()) {
			return ConnectionStatus.Disconnected;
		}

		if (_comType == ServerProxy.CommunicationType.SignalR) {
			if (!mSignalRService.isConnected()) {
				return ConnectionStatus.InternetConnectionEstablished;
			}

		} else if (_comType == ServerProxy.CommunicationType.Socket) {
			if (!_extendedSocket.isConnected()) {
				return ConnectionStatus.InternetConnectionEstablished;
			}
		}

		if (!isLoggedOn()) {
			return ConnectionStatus.Connected;
		}

		return ConnectionStatus.ConnectedAndLoggedOn;
	}

	/**
	 * Reads the counter of the active transport, the one setDataTransmitted writes.
	 */
	public int getDataTransmitted() {
		if(_comType == ServerProxy.CommunicationType.SignalR)
		{
			return mSignalRService.getDataTransmitted();
		}
		else if(_comType == ServerProxy.CommunicationType.Socket)
		{
			return _extendedSocket.getDataTransmitted();
		}

		return 0;
	}

	/**
	 * Returns null when no reply of the matching type arrives but an empty string when an
	 * exception was thrown, so callers can tell the two apart.
	 */
	public String getDesign() {
		try {
			BinaryMessage response = send(BinaryMessage.MessageType.GetDesign, "".getBytes("UTF-8"), true, 60);

			if (response == null) {
				return null;
			}

			return response.getDataString();
		} catch (Exception e) {
		    Util.logError(e);
		}

		return "";
	}

	public VersionInformation getUpdateTargetVersion() {
		try {
			VersionInformation result = new VersionInformation();
			BinaryMessage response = send(BinaryMessage.MessageType.GetUpdateTargetVersion, "".getBytes("UTF-8"), true, 20);

			if (response == null) {
				return null;
			}

			String tmp[] = response.getDataString().split("\n");

			if (tmp.length < 6) {
				return null;
			}

			result.setMajor(Integer.valueOf(tmp[3]));
			result.setMinor(Integer.valueOf(tmp[4]));
			result.setBuild(Integer.valueOf(tmp[5]));

			return result;
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Same reply layout and failure handling as getUpdateTargetVersion, sent with the
	 * optional-update message type.
	 */
	public VersionInformation getOptionalUpdateTargetVersion() {
		try {
			VersionInformation result = new VersionInformation();
			BinaryMessage response = send(BinaryMessage.MessageType.GetOptionalUpdateTargetVersion, "".getBytes("UTF-8"), true, 20);

			if (response == null) {
				return null;
			}

			String tmp[] = response.getDataString().split("\n");

			if (tmp.length < 6) {
				return null;
			}

			result.setMajor(Integer.valueOf(tmp[3]));
			result.setMinor(Integer.valueOf(tmp[4]));
			result.setBuild(Integer.valueOf(tmp[5]));

			return result;
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	public boolean isLoggedOn() {
		if (_comType == ServerProxy.CommunicationType.SignalR) {
			return _isSignalRLoggedOn;
		} else {
			return _isSocketLoggedOn;
		}
	}

	/**
	 * Writes the flag without firing an event; setIsLoggedOn wraps it when listeners must be told.
	 */
	private void setIsLoggedOnValue(boolean isLoggedOn)
	{
		if (_comType == ServerProxy.CommunicationType.SignalR) {
			_isSignalRLoggedOn = isLoggedOn;
		} else {
			_isSocketLoggedOn = isLoggedOn;
		}
	}

	/**
	 * True whenever Android reports an active network; getConnectionStatus treats false as
	 * Disconnected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Sent without verifyLogon, since send would otherwise try a token logon before the
	 * credentials are checked. The body has eight lines: user, password, major, minor, build, the
	 * two system-information lines and the device id.
	 */
	public LogonInformation logon(String user, String password) {
		LogonInformation result = new LogonInformation();

		// Defaults for fields 16 and 17, which a reply of exactly 16 lines does not carry.
		result.setK2_VersionName("");
		result.setOFF_ScanPermission(true);

		try {
			BinaryMessage response;

			String requestString = user + "\n" + password
					+ "\n" + _major + "\n" + _minor + "\n" + _build
					+ "\n" + _SYSTEM_INFORMATION
					+ "\n" + Util.getUniqueAndroidId();

			response = send(BinaryMessage.MessageType.Logon, requestString.getBytes("UTF-8"), false, 20);

			if (response == null) {
				return null;
			}

			String[] splittedString = response.getDataString().split("\n");

			// A reply of fewer than 16 lines counts as a failed logon and gives null.
			if (splittedString.length < 16) {
				return null;
			}

			int tmp = 0;

			// Each line goes to the field at its index and lines past 17 are ignored; a parse
			// error ends the loop, and because it is caught below, the partly filled result is
			// returned rather than null.
			for (int i = 0; i < splittedString.length; i++) {
				switch (i)
				{
					case 0:
						tmp = Integer.parseInt(splittedString[i]);
						result.setACD_OFF_Id(tmp);
						break;
					case 1:
						tmp = Integer.parseInt(splittedString[i]);
						result.setRES_Id(tmp);
						break;
					case 2:
						result.setName(splittedString[i]);
						break;
					case 3:
						result.setACD_Guid(splittedString[i]);
						break;
					case 4:
						tmp = Integer.parseInt(splittedString[i]);
						result.setVHC_Id(tmp);
						break;
					case 5:
						result.setOFF_ChooseVehicle(Boolean.parseBoolean(splittedString[i]));
						break;
					case 6:
						tmp = Integer.parseInt(splittedString[i]);
						result.setOFF_Major(tmp);
						break;
					case 7:
						tmp = Integer.parseInt(splittedString[i]);
						result.setOFF_Minor(tmp);
						break;
					case 8:
						tmp = Integer.parseInt(splittedString[i]);
						result.setOFF_Build(tmp);
						break;
					case 9:
						result.setOFF_ChooseVehicleIfSupplier(Boolean.parseBoolean(splittedString[i]));
						break;
					case 10:
						result.setOFF_ShowOnlySuppliersVehicles(Boolean.parseBoolean(splittedString[i]));
						break;
					case 11:
						result.setNumber(splittedString[i]);
						break;
					case 12:
						tmp = Integer.parseInt(splittedString[i]);
						result.setExternalSupplierId(tmp);
						break;
					case 13:
						result.setVehicleDevice(Boolean.parseBoolean(splittedString[i]));
						break;
					case 14:
						result.setOFF_ChooseVehicleOptional(Boolean.parseBoolean(splittedString[i]));
						break;
					case 15:
						result.setOFF_ChooseVehicleIfSupplierOptional(Boolean.parseBoolean(splittedString[i]));
						break;
					case 16:
						result.setK2_VersionName(splittedString[i]);
						break;
					case 17:
						result.setOFF_ScanPermission(Boolean.parseBoolean(splittedString[i]));
						break;
				}
			}

			if(result.getRES_Id() != 0)
			{
				result.setRES_OFF_Id(result.getACD_OFF_Id());
			}

			if(result.getVHC_Id() != 0)
			{
				result.setVHC_OFF_Id(result.getACD_OFF_Id());
			}

			_ACD_Guid = result.getACD_Guid();

			// Any status below ConnectedAndLoggedOn means the flag is not yet set; setIsLoggedOn
			// then raises it and fires one status event.
			if (getConnectionStatus().ordinal() < ConnectionStatus.ConnectedAndLoggedOn.ordinal()) {
				setIsLoggedOn(true);
			}
		} catch (Exception e) {
		    Util.logError(e);
		}

		return result;
	}

	/**
	 * A token set here is what verifyConnection sends on its next logon check.
	 */
	public void setACD_Guid(String value) {
		_ACD_Guid = value;
	}

	/**
	 * Passes the value to the active transport's counter, the one getDataTransmitted reads.
	 */
	public void setDataTransmitted(int dataTransmitted)
	{
		if(_comType == ServerProxy.CommunicationType.Socket)
		{
			_extendedSocket.setDataTransmitted(dataTransmitted);
		}
		else if(_comType == ServerProxy.CommunicationType.SignalR)
		{
			mSignalRService.setDataTransmitted(dataTransmitted);
		}
	}

	/**
	 * In SignalR mode returns true at once without a request; for the socket it sends a
	 * subscription request that needs logon.
	 */
	public boolean subscribeToServerPush() {
		try {
			if (_comType == ServerProxy.CommunicationType.SignalR) {
				return true;
			} else {
				BinaryMessage response = send(BinaryMessage.MessageType.ServerNotificationPush, "".getBytes("UTF-8"), true, 20);

				if (response == null) {
					return false;
				}

				// The subscription counts as confirmed only when the reply text is exactly
				// "NOTIFICATION"; any other text gives false.
				if (response.getDataString().equals("NOTIFICATION")) {
					return true;
				}
			}
		} catch (UnknownHostException e) {
            // Network failures are logged as information, anything else as an error; all give
            // false.
            Util.logInformation(e);
		} catch (SocketTimeoutException e) {
            Util.logInformation(e);
		} catch (SocketException e) {
            Util.logInformation(e);
		} catch (Exception e) {
		    Util.logError(e);
		}

		return false;
	}

	public byte[] synchronize(byte[] data) {
		try {
			// The timeout is 300 on a fast connection and 900 (300 × 3) otherwise.
			int timeout = 300 * (Connectivity.isConnectedFast(_context) ? 1 : 3);
			BinaryMessage response = send(BinaryMessage.MessageType.Synchronize, data, true, timeout);

			if (response == null) {
				return null;
			}

			return response.getData();
		} catch (IOException  e) {
            // Only IOException is caught; a runtime exception from send or the transport reaches
            // the caller.
            Util.logInformation(e);
		}

		return null;
	}

	/**
	 * Same as synchronize with its own message type and a fixed timeout of 60, but catches every
	 * exception and returns null.
	 */
	public byte[] synchronizeMissingResponse(byte[] data) {
		try {
			BinaryMessage response = send(BinaryMessage.MessageType.SynchronizeMissingResponse, data, true, 60);

			if (response == null) {
				return null;
			}

			return response.getData();
		} catch (SocketTimeoutException e) {
            Util.logInformation(e);
		} catch (SocketException e) {
            Util.logInformation(e);
		} catch (UnknownHostException e) {
            Util.logInformation(e);
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Opens the transport if needed, then, when verifyLogon is true, makes sure the session is
	 * logged on, using the stored token if it is not. With verifyLogon false it returns true
	 * without further checks, even if connecting failed.
	 */
	public boolean verifyConnection(boolean verifyLogon) throws SocketException, UnknownHostException {
		boolean connected = false;

		try {
			if (_comType == ServerProxy.CommunicationType.SignalR) {
				if (!mSignalRService.isConnected()) {
					mSignalRService.startSignalR();
				}
			} else if (_comType == ServerProxy.CommunicationType.Socket) {
				if (!_extendedSocket.isConnected()) {
					connected = _extendedSocket.connectSocketAndSetItToBinary(20);
				}
			}
		} catch (SocketException e) {
			// Host and socket errors reach the caller; other I/O errors are only logged and the
			// method goes on.
			throw e;
		} catch (UnknownHostException e) {
			throw e;
		} catch (IOException e) {
            Util.logError(e);
		}

		if (!verifyLogon) {
			return true;
		}

		boolean loggedOn = false;

		if (_comType == ServerProxy.CommunicationType.SignalR) {
			if (mSignalRService.isConnected() && isLoggedOn()) {
				return true;
			}
		} else if (_comType == ServerProxy.CommunicationType.Socket) {
			if (_extendedSocket.isConnected() && isLoggedOn()) {
				return true;
			}
		}

		// Without a stored token nothing can be sent, so the result is false. verifyLogon calls
		// send again on this thread; Java monitors are re-entrant, so the synchronized send does
		// not block, and it passes verifyLogon false, so it never comes back into this branch.
		if (_ACD_Guid != null && !_ACD_Guid.equals("")) {
			VersionInformation versionInformation = verifyLogon(_ACD_Guid);
			if (versionInformation != null) {
				// verifyLogon has normally set the flag already through setIsLoggedOn; if not,
				// this writes it without an event.
				if (!isLoggedOn()) {
					setIsLoggedOnValue(true);
				}
				loggedOn = true;
			}
		}

		if (loggedOn) {
			return true;
		}

		return false;
	}

	/**
	 * Logs on with an access token instead of credentials; the body is the token, the three
	 * version parts, the two system-information lines and the device id.
	 */
	public VersionInformation verifyLogon(String accessToken) throws SocketException, UnknownHostException {
		VersionInformation result = new VersionInformation();

		BinaryMessage response = null;

		String requestString = accessToken
				+ "\n" + _major + "\n" + _minor + "\n" + _build
				+ "\n" + _SYSTEM_INFORMATION
				+ "\n" + Util.getUniqueAndroidId();

		try {
			response = send(BinaryMessage.MessageType.VerifyLogon, requestString.getBytes("UTF-8"), false, 20);

			if (response == null) {
				return null;
			}
		} catch (SocketException e) {
			throw e;
		} catch (UnknownHostException e) {
			throw e;
		} catch (IOException e) {
            // Other I/O errors are logged and reported as a status change before giving null.
            Util.logError(e);
			onConnectionStatusChanged(getConnectionStatus());
			return null;
		}

		String[] splittedString = response.getDataString().split("\n");

		if (splittedString.length < 4) {
			return null;
		}

		if (splittedString[0].equals("0")) {
			return null;
		}

		result.setMajor(Integer.parseInt(splittedString[1]));
		result.setMinor(Integer.parseInt(splittedString[2]));
		result.setBuild(Integer.parseInt(splittedString[3]));

		// Stored only after acceptance, so a rejected token does not replace the previous one.
		_ACD_Guid = accessToken;

		if (getConnectionStatus().ordinal() < ConnectionStatus.ConnectedAndLoggedOn.ordinal()) {
			setIsLoggedOn(true);
		}

		return result;
	}

	/**
	 * In SignalR mode returns "" at once. For the socket it makes sure of a logged-on connection,
	 * then waits on receive with a limit of 360 without sending anything; only a
	 * ServerNotificationPush message returns its text, any other type or failure gives null.
	 */
	public String waitForServerPushData() {
		try {
			if (_comType == ServerProxy.CommunicationType.SignalR) {
				return "";
			}

			if (!verifyConnection(true)) {
				return null;
			}

			BinaryMessage binaryMessage = _extendedSocket.receive(360);

			// Error replies are handled as in send, by disconnecting or clearing the logon flag.
			checkMessageForErrorCodes(binaryMessage);

			if (binaryMessage.getMessageType() != BinaryMessage.MessageType.ServerNotificationPush) {
				return null;
			}

            Util.logInformation("waitForServerPushData received: "+binaryMessage.getDataString());

			return binaryMessage.getDataString();
		} catch (Exception e) {
            Util.logInformation(e);
		}

		return null;
	}

	/**
	 * Error, NoData and Corrupt close the connection through disconnect; NotLoggedOn only clears
	 * the logon flag, so the next verifyConnection sends the token again. Other types pass
	 * unchanged.
	 */
	private void checkMessageForErrorCodes(BinaryMessage binaryMessage)
	{
		switch (binaryMessage.getMessageType()) {
			case Error:
			case NoData:
			case Corrupt:
				disconnect();
				break;

			case NotLoggedOn:
				setIsLoggedOn(false);
				break;
		}
	}

	/**
	 * Every request first makes sure the connection exists, and logs on as well when verifyLogon
	 * is true. SocketException and UnknownHostException from that step reach the caller. One
	 * request at a time: the sync thread and the calls share the socket, each reads its own answer.
	 */
	private synchronized BinaryMessage send(BinaryMessage.MessageType messageType, byte[] data, boolean verifyLogon,
                               int timeoutInSeconds) throws IOException
    {
        BinaryMessage binaryMessage = null;
        // Its boolean result is ignored; only its exceptions stop the request.
        verifyConnection(verifyLogon);

        if (_comType == ServerProxy.CommunicationType.SignalR) {
            binaryMessage = mSignalRService.send(messageType, data);
        } else if (_comType == ServerProxy.CommunicationType.Socket) {
            // A failed socket send leaves binaryMessage null, so the method returns null without
            // reading.
            if (_extendedSocket.send(messageType, data)) {
                if (messageType == BinaryMessage.MessageType.Disconnect)
                {
                    // no reply is read for a disconnect message
                    return null;
                }
                binaryMessage = _extendedSocket.receive(timeoutInSeconds);
            }
        }

        if (binaryMessage != null) {
            // Error replies are acted on before the type check, so a disconnect or logon reset
            // happens even though the caller then gets null.
            checkMessageForErrorCodes(binaryMessage);

            // A reply of any other type, error replies included, becomes null, which callers treat
            // as no answer.
            if (binaryMessage.getMessageType() != messageType) {
                return null;
            }
        }

        return binaryMessage;
    }

	/**
	 * Fires a status event only when the flag actually changes, so repeated calls give no
	 * duplicate events.
	 */
	private void setIsLoggedOn(boolean value) {
		if (isLoggedOn() != value) {
			setIsLoggedOnValue(value);
			onConnectionStatusChanged(getConnectionStatus());
		}
	}

	/**
	 * Relays the transport's own disconnection status to this proxy's listeners. As a field
	 * initializer it is set before the constructor body runs, so the constructor can register it.
	 */
	private SimpleEventListener<ConnectionStatusEventObject> disconnectedListener = new SimpleEventListener<ConnectionStatusEventObject>() {
		@Override
		public void handleEvent(ConnectionStatusEventObject e) {
			onConnectionStatusChanged(e.getConnectionStatus());
		}
	};

	private void onConnectionStatusChanged(MethodsSocketProxy.ConnectionStatus connectionStatus) {
		connectionStatusChanged.fireEvent(new ConnectionStatusEventObject(this, connectionStatus));
	}

	/**
	 * One request per shipment; the result is true only if every reply is "1", and a failure does
	 * not stop the remaining shipments. An empty list gives true. The lines run getOFF_Id,
	 * getSHI_Id, vhc_id, spa_external_vhc_id, k2res_id, spa_number, which is not the parameter
	 * order.
	 */
	public boolean assignShipmentToResource(List<Shipment> selectedShipments, Integer k2res_id, Integer spa_number, Integer vhc_id, Integer spa_external_vhc_id) {
		boolean result = true;

		for (Shipment selectedShipment : selectedShipments) {
			try {
				String requestString = selectedShipment.getOFF_Id()
                    + "\n" + selectedShipment.getSHI_Id()
                    + "\n" + vhc_id.toString()
                    + "\n" + spa_external_vhc_id.toString()
                    + "\n" + k2res_id.toString()
                    + "\n" + spa_number.toString();

				BinaryMessage response = send(BinaryMessage.MessageType.AssignShipmentToAnotherResource, requestString.getBytes("UTF-8"), true, 20);

				if (response != null && response.getDataString().equals("1")) {
					result &= true;
				} else {
					result &= false;
				}
			} catch (Exception e) {
			    // A null Integer argument throws on toString and marks only that shipment as
			    // failed.
			    Util.logError(e);
				result &= false;
			}
		}

		return result;
	}

	/**
	 * Same per-shipment pattern and result rule as assignShipmentToResource; here vhc_id goes on
	 * the last line, after trmId.
	 */
	public boolean shipmentDeliveryAtTerminal(List<Shipment> selectedShipments, Integer k2res_id, Integer otherK2RES_Id, Integer vhc_id,
			Integer otherK2VHC_Id, Integer trmId) {
		boolean result = true;

		for (Shipment selectedShipment : selectedShipments) {
			try {
				String requestString = selectedShipment.getOFF_Id()
                    + "\n" + selectedShipment.getSHI_Id()
                    + "\n" + k2res_id.toString()
                    + "\n" + otherK2RES_Id.toString()
                    + "\n" + otherK2VHC_Id.toString()
                    + "\n" + trmId.toString()
                    + "\n" + vhc_id.toString();

				BinaryMessage response = send(BinaryMessage.MessageType.ShipmentDeliveryAtTerminal, requestString.getBytes("UTF-8"), true, 20);

				if (response != null && response.getDataString().equals("1")) {
					result &= true;
				} else {
					result &= false;
				}
			} catch (Exception e) {
			    Util.logError(e);
				result &= false;
			}
		}

		return result;
	}

	/**
	 * Single request; true only when the reply is exactly "1", false for no reply or any
	 * exception.
	 */
	public boolean registerDeliveryAttachment(Integer otherK2OFF_Id, Integer otherK2SHI_Id, byte[] data, String fileName,
                                              String note, Integer vhc_id, Integer otherK2VHC_Id, Integer res_id) {
		try {
			// The data is Base64-encoded without line wrapping, and newlines in fileName and note
			// become spaces, so each value stays on one line of the body; String.valueOf turns a
			// null name or note into the text "null".
			String requestString =  otherK2OFF_Id.toString()
                + "\n" + otherK2SHI_Id.toString()
                + "\n" + Base64.encodeToString(data, Base64.NO_WRAP)
                + "\n" + String.valueOf(fileName).replace("\n", " ")
                + "\n" + String.valueOf(note).replace("\n", " ")
                + "\n" + otherK2VHC_Id.toString()
                + "\n" + res_id.toString()
                + "\n" + vhc_id.toString();

			BinaryMessage response = send(BinaryMessage.MessageType.RegisterDeliveryAttachment, requestString.getBytes("UTF-8"), true, 20);

			if (response == null)
			{
				return false;
			}

			boolean hasError = !response.getDataString().equals("1");

            return !hasError;
        } catch (Exception e) {
		    Util.logError(e);
		}

		return false;
	}

	/**
	 * Returns the number in the reply, or 0 for no reply, a non-numeric reply or any other
	 * failure.
	 */
	public int createNewBatch(int otherK2RES_id) {
		try {
			String requestString = String.valueOf(otherK2RES_id);

			BinaryMessage response = send(BinaryMessage.MessageType.CreateScanBatch, requestString.getBytes("UTF-8"), true, 30);

			if (response == null) {
				return 0;
			}

			return Integer.parseInt(response.getDataString());
		} catch (Exception e) {
		    Util.logError(e);
		}

		return 0;
	}

    /**
     * Fourteen fixed lines followed by one line per package id; an empty array adds none. Returns
     * the reply as a number, or 0 on any failure.
     */
    public int printRequest(int res_id, int otherK2RES_Id, int vhc_id, int otherK2VHC_Id,
                            int trmId, int copies, int otherK2OFF_Id, int otherK2SHI_Id,
                            int[] k2PAC_ids, int otherK2SOR_Id, int spa_id, int otherK2SPA_Id,
                            int otherK2ORU_Id, String reference, PrintRequestType printType) {
        try {
            // printType goes as its ordinal, e.g. FreightBill as "2", so the order of
            // PrintRequestType is part of the request format.
            String requestString =  String.valueOf(res_id)
                + "\n" + String.valueOf(otherK2RES_Id)
                + "\n" + String.valueOf(vhc_id)
                + "\n" + String.valueOf(otherK2VHC_Id)
                + "\n" + String.valueOf(trmId)
                + "\n" + String.valueOf(copies)
                + "\n" + String.valueOf(otherK2OFF_Id)
                + "\n" + String.valueOf(otherK2SHI_Id)
                + "\n" + String.valueOf(otherK2SOR_Id)
                + "\n" + String.valueOf(spa_id)
                + "\n" + String.valueOf(otherK2SPA_Id)
                + "\n" + String.valueOf(otherK2ORU_Id)
                + "\n" + reference
                + "\n" + String.valueOf(printType.ordinal());

            for (int k2PAC_id : k2PAC_ids) {
                requestString += "\n" + String.valueOf(k2PAC_id);
            }

            BinaryMessage response = send(BinaryMessage.MessageType.PrintRequest, requestString.getBytes("UTF-8"), true, 30);

            if (response == null) {
                return 0;
            }

            return Integer.parseInt(response.getDataString());
        } catch (Exception e) {
            Util.logError(e);
        }

        return 0;
    }

	/**
	 * The scan type goes as its ordinal and the flags as Util.getBoolString text; newlines are
	 * removed from ErrorText, while notes, being the last line, goes as given. A null ErrorText
	 * throws, is logged and gives null.
	 */
	public ScanResult onlineScanFindAndUpdate(ScannerListFragment.ScanTypes scanType, boolean release, int res_id, int otherK2RES_Id,
			int vhc_id, int otherK2VHC_Id, int k2OrganisationUnitId, int k2SupplyChainNodeId, String ErrorText, boolean ShowAlert,
			double latitude, double longitude, int vehicleId, String notes) 
	{
		try {
			String requestString = String.valueOf(scanType.ordinal()) + "\n" + Util.getBoolString(release) + "\n" + String.valueOf(res_id)
                    + "\n" + String.valueOf(otherK2RES_Id) + "\n" + String.valueOf(vhc_id) + "\n" + String.valueOf(otherK2VHC_Id)
                    + "\n" + String.valueOf(k2OrganisationUnitId) + "\n" + String.valueOf(k2SupplyChainNodeId) + "\n" + ErrorText.replace("\n", "")
                    + "\n" + Util.getBoolString(ShowAlert) + "\n" + String.valueOf(latitude) + "\n" + String.valueOf(longitude)
                    + "\n" + String.valueOf(vehicleId) + "\n" + notes;

			BinaryMessage response = send(BinaryMessage.MessageType.OnlineScanFindAndUpdate, requestString.getBytes("UTF-8"), true, 30);

			if (response == null) {
				return null;
			}

			return parseScanDataResult(response.getDataString());
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Reply lines are split on LF or CRLF, each line is tab-separated, and field 0 is a tag. The
	 * result starts as Error, which stays if no R line arrives; any exception outside the
	 * per-field block gives null.
	 */
	private ScanResult parseScanDataResult(String info) {
		try {
            ScanResult _ScanResult = new ScanResult();
            _ScanResult.setResult(ScanResult.Type.Error);

			String[] splittedString = info.split("\\r?\\n");

			ScanResultDelivery delivery = null;

			for (String splitString : splittedString) {
				if (splitString.equals("")) {
					continue;
				}

				String[] line = splitString.split("\\t");

				// Every tag needs a second field, so a bare UNDO line is skipped as well.
				if (line.length < 2) {
					continue;
				}

				if (line[0].equals("R")) {
					_ScanResult.setResult(ScanResult.Type.getTypeForProtocolId(Util.integerOrZero(line[1])));
				} else if (line[0].equals("UNDO")) {
					_ScanResult.setUndo(true);
				} else if (line[0].equals("UPS")) {
					_ScanResult.setK2UPS_Id(Util.integerOrZero(line[1]));
				} else if (line[0].equals("UFS")) {
					_ScanResult.setK2UFS_Id(Util.integerOrZero(line[1]));
				} else if (line[0].equals("DEL")) {
					// Each DEL starts a new delivery, which following PSS lines attach packages
					// to.
					delivery = new ScanResultDelivery();

					// Fields are read by position up to index 55, so a shorter line fills fewer of
					// them. Some positions go to the scan result rather than the delivery, and
					// with several DEL lines the last one sets those.
					for (int i = 1; i < line.length; i++) {
						// a field that cannot be parsed is skipped
						try {
							if (i == 1) {
								delivery.setResult(ScanResult.Type.getTypeForProtocolId(Util.integerOrZero(line[1])));
							} else if (i == 2) {
								delivery.setK2OFF_Id(Util.integerOrZero(line[2]));
							} else if (i == 3) {
								delivery.setK2DEL_Id(Util.integerOrZero(line[3]));
							} else if (i == 4) {
								delivery.setK2SHI_Id(Util.integerOrZero(line[4]));
							} else if (i == 5) {
								delivery.setK2PAC_Id(Util.integerOrZero(line[5]));
							} else if (i == 6) {
								delivery.setSHI_Id(Util.integerOrZero(line[6]));
							} else if (i == 7) {
								delivery.setSPA_Id(Util.integerOrZero(line[7]));
							} else if (i == 8) {
								delivery.setDEL_FreightBill(line[8]);
							} else if (i == 9) {
								delivery.setPAC_PackageId(line[9]);
							} else if (i == 10) {
								delivery.setADR_AddrLine1To(line[10]);
							} else if (i == 11) {
								delivery.setADR_CityTo(line[11]);
							} else if (i == 12) {
								delivery.setADR_AddrLine1From(line[12]);
							} else if (i == 13) {
								delivery.setADR_CityFrom(line[13]);
							} else if (i == 14) {
								delivery.setDEL_ReceiverReference(line[14]);
							} else if (i == 15) {
	                            // An empty field means not given and stores null instead of false.
	                            delivery.setCreditedToOtherResource(line[15].equals("") ? null : Boolean.parseBoolean(line[15]));
							} else if (i == 16) {
								delivery.setCreditedToOtherResourceResource(line[16]);
							} else if (i == 17) {
							    String test = line[17];
							} else if (i == 18) {
	                            _ScanResult.setPodNameAlwaysOptional(line[18].equals("") ? null : Boolean.parseBoolean(line[18]));
							} else if (i == 19) {
	                            _ScanResult.setPodRemarkAlwaysOptional(line[19].equals("") ? null : Boolean.parseBoolean(line[19]));
							} else if (i == 20) {
	                            _ScanResult.setPodSignatureAlwaysOptional(line[20].equals("") ? null : Boolean.parseBoolean(line[20]));
							} else if (i == 21) {
								delivery.setADR_StreetFrom(line[21]);
							} else if (i == 22) {
								delivery.setADR_StreetNoFrom(line[22]);
							} else if (i == 23) {
								delivery.setADR_ZipCodeFrom(line[23]);
							} else if (i == 24) {
								delivery.setADR_EntreCodeFrom(line[24]);
							} else if (i == 25) {
								delivery.setADR_PhoneFrom(line[25]);
							} else if (i == 26) {
								delivery.setADR_StreetTo(line[26]);
							} else if (i == 27) {
								delivery.setADR_StreetNoTo(line[27]);
							} else if (i == 28) {
								delivery.setADR_ZipCodeTo(line[28]);
							} else if (i == 29) {
								delivery.setADR_EntreCodeTo(line[29]);
							} else if (i == 30) {
								delivery.setADR_PhoneTo(line[30]);
							} else if (i == 31) {
								delivery.setDEL_RequireAddressUpdate(Boolean.parseBoolean(line[31]));
							} else if (i == 32) {
	                            _ScanResult.setPodCustomerDefaultPODType(Util.integerOrZero(line[32]));
							} else if (i == 33) {
								delivery.setCUS_CustomerName(line[33]);
							} else if (i == 34) {
								delivery.setCUS_CustomerNumber(line[34]);
							} else if (i == 35) {
								delivery.setDEL_SenderReference(line[35]);
							} else if (i == 36) {
								// Decimal commas become points, so "1,5" becomes 1.5; text
								// BigDecimal cannot read leaves that field unset.
								delivery.setDEL_CalculatedVolume(new BigDecimal(line[36].replace(",", ".")));
							} else if (i == 37) {
								delivery.setDEL_CalculatedArea(new BigDecimal(line[37].replace(",", ".")));
							} else if (i == 38) {
								delivery.setDEL_CalculatedLoadMeter(new BigDecimal(line[38].replace(",", ".")));
							} else if (i == 39) {
								delivery.setDEL_CalculatedWeight(new BigDecimal(line[39].replace(",", ".")));
							} else if (i == 40) {
								delivery.setPAC_Weight(new BigDecimal(line[40].replace(",", ".")));
							} else if (i == 41) {
								delivery.setPAC_LoadMeter(new BigDecimal(line[41].replace(",", ".")));
							} else if (i == 42) {
								delivery.setPAC_Depth(new BigDecimal(line[42].replace(",", ".")));
							} else if (i == 43) {
								delivery.setPAC_Width(new BigDecimal(line[43].replace(",", ".")));
							} else if (i == 44) {
								delivery.setPAC_Height(new BigDecimal(line[44].replace(",", ".")));
							} else if (i == 45) {
								delivery.setPAC_Quantity(Integer.valueOf(line[45]));
							} else if (i == 46) {
								delivery.setPAC_Volume(new BigDecimal(line[46].replace(",", ".")));
							} else if (i == 47) {
	                            _ScanResult.setCUS_ForceDelayReasonOnDelay(Boolean.parseBoolean(line[47]));
							} else if (i == 48) {
	                            _ScanResult.setCUS_ForceDamageOnDelay(Boolean.parseBoolean(line[48]));
							} else if (i == 49) {
	                            _ScanResult.setSHI_LatestDeliveryTime(line[49]);
							} else if (i == 50) {
								delivery.setOtherResourceWarning(Boolean.parseBoolean(line[50]));
							} else if (i == 51) {
								delivery.setOtherResourceBlocking(Boolean.parseBoolean(line[51]));
							} else if (i == 52) {
	                            _ScanResult.setPodPictureAlwaysOptional((line[52].equals("")? null : Boolean.parseBoolean(line[52])));
							} else if (i == 53) {
								delivery.setPAC_Area(new BigDecimal(line[53].replace(",", ".")));
							} else if (i == 54) {
	                            _ScanResult.setPodCommentAlwaysOptional((line[54].equals("")? null : Boolean.parseBoolean(line[54])));
							} else if (i == 55) {
	                            // Unlike the other POD flags, an empty field here gives false, not
	                            // null.
	                            _ScanResult.setPodLockMainPodType((line[55].equals("")? false : Boolean.parseBoolean(line[55])));
							}
						} catch (Exception ignored) {
						}
					}

                    // The delivery is added even when some of its fields failed to parse.
                    _ScanResult.getDeliveries().add(delivery);
				} else if (line[0].equals("PSS")) {
					// A PSS line before any DEL is ignored; otherwise it adds a package to the
					// latest delivery.
					if (delivery != null) {
						ScanResultDeliveryPackage newPackageDelivery = new ScanResultDeliveryPackage();
						newPackageDelivery.setK2OFF_Id(Util.integerOrZero(line[1]));
						newPackageDelivery.setK2PAC_Id(Util.integerOrZero(line[2]));

						// A PSS line needs at least four fields; with fewer, an index throws and
						// the outer catch makes the whole result null. Field 3 above zero marks
						// the package as scanned here.
						if (Util.integerOrZero(line[3]) > 0) {
							newPackageDelivery.setScannedHere(true);
						} else {
							newPackageDelivery.setScannedHere(false);
						}
						
						// The package id in field 4 is optional.
						if(line.length >= 5)
						{
							newPackageDelivery.setPAC_PackageId(line[4]);
						}

						delivery.getPackages().add(newPackageDelivery);
					}
				} else if (line[0].equals("PSC")) {
                    // PSC and FBS ids are collected on the result in arrival order, independent of
                    // any DEL line.
                    _ScanResult.getPackageScanIds().add(Util.integerOrZero(line[1]));
				} else if (line[0].equals("FBS")) {
                    _ScanResult.getFreightBillScanIds().add(Util.integerOrZero(line[1]));
				}
			}

			return _ScanResult;
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Used to update one or more specific deliveries.
	 * @param release Indicates if the deliveries should be released.
	 * @return List with otherK2FBS_Id.
	 */
	public List<Integer> onlineScanUpdateSpecificDelivery(boolean release, int res_id, int otherK2RES_Id, int vhc_id, int otherK2VHC_Id,
			int k2OrganisationUnitId, int k2SupplyChainNodeId, int k2PackageId, int k2DeliveryId, boolean showAlert, int vehicleId) {
		try {
			// Eleven lines, with release and showAlert sent as Util.getBoolString text; the reply
			// is reduced to the FBS ids it lists.
			String requestString = Util.getBoolString(release) 
					+ "\n" + String.valueOf(res_id)
					+ "\n" + String.valueOf(otherK2RES_Id)
					+ "\n" + String.valueOf(vhc_id)
					+ "\n" + String.valueOf(otherK2VHC_Id)
					+ "\n" + String.valueOf(k2OrganisationUnitId)
					+ "\n" + String.valueOf(k2SupplyChainNodeId)
					+ "\n" + String.valueOf(k2PackageId)
					+ "\n" + String.valueOf(k2DeliveryId)
					+ "\n" + Util.getBoolString(showAlert)
					+ "\n" + String.valueOf(vehicleId);

			BinaryMessage response = send(BinaryMessage.MessageType.OnlineScanUpdateSpecificDelivery, requestString.getBytes("UTF-8"), true, 30);

			if (response == null) {
				return null;
			}

			return parseOnlineScanUpdateSpecificDeliveryResult(response.getDataString());
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Collects field 1 of every FBS line under the same line rules as parseScanDataResult; a reply
	 * without FBS lines gives an empty list.
	 */
	private List<Integer> parseOnlineScanUpdateSpecificDeliveryResult(String info) {
		String[] splittedString = info.split("\\r?\\n");

		List<Integer> result = new ArrayList<Integer>();

		for (String splitString : splittedString) {
			if (splitString.equals("")) {
				continue;
			}

			String[] line = splitString.split("\\t");

			if (line.length < 2) {
				continue;
			}

			if (line[0].equals("UNDO")) {
			} else if (line[0].equals("FBS")) {
				result.add(Util.integerOrZero(line[1]));
			}
		}

		return result;
	}
	
	/**
	 * Same body as onlineScanUpdateSpecificDelivery, sent with the package message type; the reply
	 * is reduced to its PSC ids.
	 */
	public List<Integer> onlineScanUpdateSpecificPackage(boolean release, int res_id, int otherK2RES_Id, int vhc_id, int otherK2VHC_Id,
			int k2OrganisationUnitId, int k2SupplyChainNodeId, int k2PackageId, int k2DeliveryId, boolean showAlert, int vehicleId) {
		try {
			String requestString = Util.getBoolString(release) 
					+ "\n" + String.valueOf(res_id)
					+ "\n" + String.valueOf(otherK2RES_Id)
					+ "\n" + String.valueOf(vhc_id)
					+ "\n" + String.valueOf(otherK2VHC_Id)
					+ "\n" + String.valueOf(k2OrganisationUnitId)
					+ "\n" + String.valueOf(k2SupplyChainNodeId)
					+ "\n" + String.valueOf(k2PackageId)
					+ "\n" + String.valueOf(k2DeliveryId)
					+ "\n" + Util.getBoolString(showAlert)
					+ "\n" + String.valueOf(vehicleId);

			BinaryMessage response = send(BinaryMessage.MessageType.OnlineScanUpdateSpecificPackage, requestString.getBytes("UTF-8"), true, 30);

			if (response == null) {
				return null;
			}

			return getOnlineScanUpdateSpecificPackageResult(response.getDataString());
		} catch (Exception e) {
		    Util.logError(e);
		}

		return null;
	}

	/**
	 * Collects field 1 of every PSC line; lines with fewer than two fields and UNDO lines add
	 * nothing.
	 */
	private List<Integer> getOnlineScanUpdateSpecificPackageResult(String info) {
		String[] splittedString = info.split("\\r?\\n");

		List<Integer> result = new ArrayList<Integer>();

		for (String splitString : splittedString) {
			if (splitString.equals("")) {
				continue;
			}

			String[] line = splitString.split("\\t");

			if (line.length < 2) {
				continue;
			}

			if (line[0].equals("UNDO")) {
			} else if (line[0].equals("PSC")) {
				result.add(Util.integerOrZero(line[1]));
			}
		}

		return result;
	}
	
	/**
	 * logon and verifyLogon compare ordinals against ConnectedAndLoggedOn, so the first four
	 * constants must stay in ascending order of connection.
	 */
	public enum ConnectionStatus {
		Disconnected, InternetConnectionEstablished, Connected, ConnectedAndLoggedOn, PositionFixed, PositionNone, PositionLowAccuracy;

		/**
		 * Enum constants are single shared objects, so a reason set through setReason is seen by
		 * every holder of that constant until it is set again.
		 */
		public Reason reason;

		public static enum Reason {
			Unknown, SocketProblem, IncorrectCredentials, NoServerSetting;
		}

		public ConnectionStatus setReason(Reason value) {
			reason = value;
			return this;
		}

		private ConnectionStatus() {
			reason = Reason.Unknown;
		}
	}
	
	/**
	 * Sent by ordinal in printRequest, so reordering the constants changes what the server
	 * receives.
	 */
	public enum PrintRequestType {
		None, PackageLabel, FreightBill, SortLabel, AssignmentList;
	}
}
