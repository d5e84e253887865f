/*
 * Bundles a connection status and a sync status into one event, so a single notification reports
 * both; EventQueue builds it with itself as source and fires it to connectionOrSyncStatusChanged
 * listeners.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SynchronizeWorker;

import java.util.EventObject;

public class ConnectionAndSyncStatusEventObject extends EventObject
{
	private static final long serialVersionUID = 6648253463786052779L;

	public ConnectionAndSyncStatusEventObject(Object source, MethodsSocketProxy.ConnectionStatus connectionStatus,
			SynchronizeWorker.SyncStatus syncStatus)
	{
		super(source);
		this.ConnectionStatus = connectionStatus;
		this.SyncStatus = syncStatus;
	}

	/**
	 * Public fields that listeners read directly; the constructor sets both, and either may be
	 * null if the caller passes null.
	 */
	public MethodsSocketProxy.ConnectionStatus	ConnectionStatus;
	public SynchronizeWorker.SyncStatus	SyncStatus;
}
