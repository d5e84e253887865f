/*
 * Binds a context to CommunicationService and forwards calls to it once connected. doBindService
 * stores the listeners and requests the bind. When the connection arrives, the service gets the
 * change and connection listeners, its server proxy is started, and the service-connected
 * listeners are notified. doUnbindService removes those listeners from the service, unbinds, and
 * drops every service-connected listener. The getters return null until the service connects and
 * again after it disconnects.
 */
package com.cyvevia.k2.mobile;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import Fleet101.K2.Mobile.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.ServerProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.EventObject;

public class CommunicationBinding {
	
	private CommunicationService mBoundService;
	private Context mContext;
	private boolean mIsBound;
	private SimpleEventSource<EventObject> serviceConnected = new SimpleEventSource<EventObject>();
	private SimpleEventListener<ChangeListEventObject> newChangesListener;
	private SimpleEventListener<ConnectionStatusEventObject> onConnectionChangeListener;

	public ServerProxy getServerProxy() {
		if(mBoundService == null) {
			return null;
		}
		return mBoundService.getServerProxy();
	}
	
	public LogonInformation getLogonInformation() {
		if(mBoundService == null) {
			return null;
		}
		return mBoundService.getLogonInformation();
	}

	public Location getLastKnownLocation() {
		if(mBoundService == null) {
			return null;
		}
		return mBoundService.getLastKnownLocation();
	}

	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must be the in-process LocalBinder, because it is cast directly to reach
			// the service.
			mBoundService = (CommunicationService) ((LocalBinder) service).getService();
			mBoundService.addNewChangesListener(newChangesListener);
			mBoundService.addConnectionChangedListener(onConnectionChangeListener);
			// Listeners are added and the proxy started before the connected event fires, so
			// handlers of that event see a service that is already set up.
			mBoundService.startServerProxy();
			
			if(Util.isDebugMode(mContext, CommunicationBinding.class)){
				Toast.makeText(mContext, R.string.local_service_connected, Toast.LENGTH_SHORT).show();
			}
			
			// The event source is this anonymous connection object, not the CommunicationBinding.
			serviceConnected.fireEvent(new EventObject(this));
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className) {
			// Only the reference is cleared. mIsBound stays true, so doUnbindService still
			// unbinds.
			mBoundService = null;
			
			if(Util.isDebugMode(mContext, CommunicationBinding.class)){
				Toast.makeText(mContext, R.string.local_service_disconnected, Toast.LENGTH_SHORT).show();
			}
	    }
	};

	/**
	 * Counts bind calls minus unbind calls, only for the log lines. It changes even when a bind
	 * fails or nothing is bound.
	 */
	private int counter = 0;
	
	public void doBindService(Context context) {
		// Binds with no listeners. The null listeners are still handed to the service on connect.
		doBindService(context, null, null, null);
	}
	
	public void doBindService(Context context, SimpleEventListener<EventObject> onServiceConnected, SimpleEventListener<ChangeListEventObject> newChangesListener, SimpleEventListener<ConnectionStatusEventObject> onConnectionChangeListener) {
		this.mContext = context;
		this.newChangesListener = newChangesListener;
		this.onConnectionChangeListener = onConnectionChangeListener;
		
		if(onServiceConnected != null) {
			serviceConnected.addListener(onServiceConnected);
		}
		
	    Intent intent = new Intent().setClass(mContext, CommunicationService.class); 

	    // BIND_AUTO_CREATE starts the service if needed. mIsBound is set only when the system
	    // accepts the bind, so a failed bind is never unbound.
	    if(mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
	        mIsBound = true;
	    }
	    
	    counter++;
	    
	    // Stack frame 1 is the caller of this method, logged to trace where binds come from.
	    Log.e("Service", counter + "Service bound (" + mIsBound + ") from: " + new Exception().getStackTrace()[1]);
	}

	public void doUnbindService() {
		 
		counter--;
		
		Log.e("Service", counter + " Service unbound (" + mIsBound + ") from: " + new Exception().getStackTrace()[1]);
		
	    if (mIsBound) {
	    	if(mBoundService != null) {
		    	mBoundService.removeListener(onConnectionChangeListener, CommunicationService.MSG_REMOVE_CONNECTION_CHANGES_LISTENER);
		    	mBoundService.removeListener(newChangesListener, CommunicationService.MSG_REMOVE_NEW_CHANGES_LISTENER);
	    	} 
	        mContext.unbindService(mConnection);
	        mIsBound = false;
	    }
	    // A fresh event source discards all service-connected listeners, so the next doBindService
	    // must pass its own.
	    serviceConnected = new SimpleEventSource<EventObject>();
	    
	}

	public boolean isBound() {
		// True only after the connection callback and before a disconnect.
		return mIsBound && mBoundService != null;
	}

	public void loadPreferences(Context context)
	{
		// Call only when isBound() is true, since the service reference is null otherwise.
		mBoundService.loadPreferences(context);
	}
}
