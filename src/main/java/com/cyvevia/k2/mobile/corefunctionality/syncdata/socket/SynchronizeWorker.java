/*
 * Runs a background thread that exchanges the local DataContainer with a server through the proxy
 * _msp, and offers foreground methods that record positions, status logs, PODs, messages and
 * damages before waking that thread. Each recorded object gets a timestamp from getAdjustedTime,
 * which shifts the device clock by _timeDifference; that difference is learned from the server's
 * dynamic sync time after a successful exchange. The run loop calls the private synchronize, which
 * may send a missing-response round and a times-only round before the full exchange, then
 * deserializes the reply and fires change and status events. Foreground callers and the worker
 * share the flags _performSynchronization, _syncInProgress, _waitForSyncOperationRequested and
 * syncQueued. The worker starts paused, so startSynchronizeWorker must be followed by resume, and
 * pause must only follow resume because it unregisters the receiver that resume registers.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.ChangeListEventObject;
import Event.SimpleEventSource;
import Event.SyncStatusEventObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.VersionInformation;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.syncdata.BinarySerializer;
import com.cyvevia.k2.mobile.syncdata.DataChange;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.FreeTextMessage;
import com.cyvevia.k2.mobile.syncdata.Position;
import com.cyvevia.k2.mobile.syncdata.ResourceStatusLog;
import com.cyvevia.k2.mobile.syncdata.ScanDamage;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackagePod;
import com.cyvevia.k2.mobile.syncdata.ShipmentPod;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodType;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatusLog;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.syncdata.SyncTimes;
import com.cyvevia.k2.mobile.syncdata.TimeFailureExplanation;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SynchronizeWorker extends MethodsSocketProxyThreadWorker {
	private DataContainer _dataContainer = new DataContainer();
	private Semaphore _threadRunning;

	/**
	 * Set by triggerSynchronization and by every idle wait, and cleared by the worker just before
	 * a pass; a failed pass sets it back so the next loop retries.
	 */
	private boolean _performSynchronization = true;
	/**
	 * True only while the private synchronize() runs; waitForSyncToComplete polls it.
	 */
	private boolean _syncInProgress = false;
	private boolean _waitForSyncOperationRequested = true; // Initially we want to do sync operation the first time
	private Integer _lastSuccessfulSyncTickCount = null;

	// Difference between local time and server time in milliseconds, null until known
	private Long _timeDifference;

	private SyncStatus __syncStatus = SyncStatus.None;
	
	protected SaveDataToFileSignals _saveDataToFile = SaveDataToFileSignals.None;
	public SimpleEventSource<ChangeListEventObject> newChangesEventSource = new SimpleEventSource<ChangeListEventObject>();
	public SimpleEventSource<SyncStatusEventObject> syncStatusChangedEventSource = new SimpleEventSource<SyncStatusEventObject>();
	private StartSyncronizeReceiver startSyncronizeReceiver;
	/**
	 * Starts true, so a freshly started worker blocks in run until resume is called.
	 */
	private Boolean mPause = true;
	private Object mSyncLock = new Object();

	/**
	 * Hooks the container's listener to newChangesEventSource, so every list passed to
	 * onNewChanges also reaches _dataContainer.
	 */
	public SynchronizeWorker() {
		 super();
		 
		// Here we connect our DataContainer to our EventHandler
		newChangesEventSource.addListener(_dataContainer.newChangesListener);
	}

	public boolean adjustedTimeExists() {
		return (_timeDifference != null);
	}

	public String getACD_Guid() {
		return _ACD_Guid;
	}

	/**
	 * Returns device time minus _timeDifference, or plain device time while no difference is
	 * known. Example: with a difference of 5000 ms and a device clock at 12:10:05, the result is
	 * 12:10:00.
	 */
	public Date getAdjustedTime() {
		Date result = new Date();
		if (_timeDifference == null) {
			return result;
		}
		else {
			return new Date(result.getTime() - _timeDifference);
		}
	}

	public DataContainer getDataContainer() {
		return _dataContainer;
	}

	public String getDesign() {
		return _msp.getDesign();
	}

	public Integer getLastSuccessfulSyncTickCount() {
		return _lastSuccessfulSyncTickCount;
	}

	public VersionInformation getOptionalUpdateTargetVersion() {
		return _msp.getOptionalUpdateTargetVersion();
	}

	public SyncStatus getSyncStatus() {
		return __syncStatus;
	}

	public VersionInformation getUpdateTargetVersion() {
		return _msp.getUpdateTargetVersion();
	}

	/**
	 * Also true while the worker sits idle, because waitUntilToldOrTimeout sets the flag before
	 * each wait so every wake-up leads to a pass.
	 */
	public boolean isNewDataToWaitingToBeSynced() {
		return _performSynchronization;
	}

	/**
	 * The worker notices the flag only at the top of its next loop, so a pass already running
	 * still finishes. Android throws if the receiver was never registered, so this must follow
	 * resume.
	 */
	public void pause() {
		synchronized (mSyncLock) {
			mPause = true;
			_context.unregisterReceiver(startSyncronizeReceiver);
		}
	}

	/**
	 * Notifying while holding mSyncLock lets the waiting worker resume only after this block
	 * exits, by which time mPause is already false. The reset wakes a worker that is blocked on
	 * the event, and the new receiver turns each "StartServerInitiatedSyncIntent" broadcast into
	 * triggerSynchronization.
	 */
	public void resume() {
		synchronized (mSyncLock) {
			mSyncLock.notifyAll();
			mPause = false;
			_synchronizeResetEvent.reset();
			
			try {
				IntentFilter intentFilter = new IntentFilter("StartServerInitiatedSyncIntent");
				startSyncronizeReceiver = new StartSyncronizeReceiver();
				_context.registerReceiver(startSyncronizeReceiver, intentFilter);
			}
			catch (Exception e) {
				Util.logError(e);
			}
		}
	}

	/**
	 * Sends credentials to the server and keeps the returned ACD_Guid on success.
	 */
	public LogonInformation logon(String shortName, String password) {
		// The stored ACD_Guid stays unchanged when the proxy returns null.
		LogonInformation loi = _msp.logon(shortName, password);
		if (loi != null) {
			_ACD_Guid = loi.getACD_Guid();
		}
		return loi;
	}

	public void registerGpsPosition(Location location) {
		// Positions are dropped rather than queued until the first successful exchange sets
		// _timeDifference, so every stored position carries server-adjusted time.
		if (!adjustedTimeExists()) {
			// Do not send any data until adjusted time is known
			return;
		}
		Position position = new Position();

		position.setPOS_Time(getAdjustedTime());
		position.setAdjustedTimes(adjustedTimeExists());
		position.setPOS_Longitude(BigDecimal.valueOf(location.getLongitude()));
		position.setPOS_Latitude(BigDecimal.valueOf(location.getLatitude()));
		position.setPOS_Altitude(BigDecimal.valueOf(location.getAltitude()));
		position.setPOS_Direction(BigDecimal.valueOf(location.getBearing()));
		// Convert from meters/second to km/h
		position.setPOS_Speed(BigDecimal.valueOf(location.getSpeed() * 3.6));

		getDataContainer().getPositions().add(position);

		triggerSynchronization();
	}

	@Override
	public void run() {
		// Synchronize when requested, then wait until triggered or until the forced sync interval
		// (connected and logged on) or the connection attempt interval (otherwise) has elapsed.

		Thread currentThread = Thread.currentThread();
		// Releasing the caller's semaphore tells startSynchronizeWorker's caller that the thread
		// is running.
		_threadWorkerRunning = true;
		_threadRunning.release();

		// The loop also ends when _thread is replaced, so starting a new worker makes the old
		// thread leave after its current pass.
		while ((_stopSignaled == false) && (_thread == currentThread)) {
			_synchronizeResetEvent.reset();

			if (mPause == true) {
				// The flag is checked again under the lock, so a resume that runs between the two
				// checks does not leave the worker waiting.
				synchronized (mSyncLock) {
					try {
						if (mPause == true) {
							mSyncLock.wait();
						}
					}
					catch (InterruptedException e) {
						Util.logDebug(e);
					}
				}
			}

			if (_performSynchronization) {
				try {
					// Clearing the flag before the call means a trigger that arrives during the
					// pass sets it again, so that data is not lost.
					_performSynchronization = false;
					if (!synchronize()) {
						_performSynchronization = true;
					}
				}
				catch (Exception e) {
					Util.logDebug(e);
				}
			}
			
			Util.logDebug("SYNC WAITING");
			// syncQueued is set when a trigger arrives while the worker is not waiting, so the
			// wait is skipped and the next pass starts at once.
			if (!syncQueued) {
				// When connected and logged on, the worker waits for the forced sync interval;
				// otherwise it waits for the shorter connection attempt interval, which acts as a
				// reconnect heartbeat.
				if (_msp.getConnectionStatus().compareTo(MethodsSocketProxy.ConnectionStatus.ConnectedAndLoggedOn) == 0) {
					waitUntilToldOrTimeout(_forcedSyncIntervalSeconds);
				}
				else {
					waitUntilToldOrTimeout(_establishConnectionAttemptIntervalSeconds);
				}
				
				Util.logDebug("SYNC WAITING DONE");
			}
			syncQueued = false;
		}
		_threadWorkerRunning = false;
	}

	public void setNextStatus(Shipment shipment, boolean onlyLocal, boolean sync) {
		boolean locked = false;

		// A revoked shipment takes the revocation branch even when a next status exists, so the
		// two paths never both run.
		ShipmentStatus nextStatus = shipment.getNextStatus();
		// If the shipment is revoked, mark the revocation as confirmed
		// Accepting a revoked shipment implies sync (could/would update remote shipment)
		if (shipment.isSAS_Revoked()) {
			locked = acceptRevokedShipment(shipment);
		}
		else if (nextStatus != null) {
			// Passing false stops setShipmentStatus from triggering a sync on its own; the trigger
			// here depends on the caller's sync flag.
			locked = setShipmentStatus(shipment, nextStatus, false);
		}
		// acceptRevokedShipment returns false for a revocation that is already confirmed, so
		// repeated calls do not trigger another sync.
		if (locked && sync) {
			// Notify user and trigger synchronization...
			triggerSynchronization();
		}
	}

	public void setResourceStatus(int OFF_Id, ResourceStatusLog.RST_ResourceStatusType rstresourceStatus, int RES_Id, int VHC_Id,
			String phoneNumber, boolean sync) {
		ResourceStatusLog resourceStatusLog = new ResourceStatusLog();

		resourceStatusLog.setOFF_Id(OFF_Id);
		resourceStatusLog.setRSL_RST_Id(rstresourceStatus);
		resourceStatusLog.setRSL_RES_Id(RES_Id);
		resourceStatusLog.setRSL_VHC_Id(VHC_Id);
		// Outgoing is false for entries created on the device.
		resourceStatusLog.setRSL_Outgoing(false);
		resourceStatusLog.setRSL_LogTime(getAdjustedTime());
		resourceStatusLog.setAdjustedTimes(adjustedTimeExists());
		resourceStatusLog.setRSL_PhoneNumber(phoneNumber);
		
		getDataContainer().getResourceStatusLog().add(resourceStatusLog);

		if (sync) {
			triggerSynchronization();
		}
	}

	/**
	 * Returns false only for a null status; otherwise the shipment's current status, status id and
	 * log are all updated, and true is returned.
	 */
	public boolean setShipmentStatus(Shipment shipment, ShipmentStatus shipmentStatus, boolean sync) {
		boolean updated = false;

		if (shipmentStatus == null) {
			return updated;
		}

		ShipmentStatusLog statusLog = new ShipmentStatusLog();

		// Log time is adjusted to server time when known
		statusLog.setSSL_LogTime(getAdjustedTime());
		statusLog.setAdjustedTimes(adjustedTimeExists());
		statusLog.setSSL_SHS_Id(shipmentStatus.getSHS_Id());

		// The log is added to the shipment's own list, not to a container list, so it travels with
		// the shipment when that shipment is serialized.
		shipment.setCurrentStatus(shipmentStatus);
		shipment.getShipmentStatusLog().add(statusLog);

		shipment.setSHI_SHS_Id(shipmentStatus.getSHS_Id());
		shipment.clearCache();

		statusLog.setSSL_SHI_Id(shipment.getSHI_Id());

		if (sync) {
			triggerSynchronization();
		}
		updated = true;
		return updated;
	}

	/**
	 * Each of the three waits gets the full limit, so the call can block for up to three times
	 * waitLimitSeconds. With a limit of 10, that is about 30 seconds.
	 */
	public boolean startNewSyncAndWaitForSyncToComplete(int waitLimitSeconds) {
		// Make sure it's free to trigger synchronization
		if (waitForSyncToComplete(waitLimitSeconds) == false) {
			return false;
		}

		// Trigger and wait for new synchronization
		_waitForSyncOperationRequested = true;
		triggerSynchronization();
		
		if (waitForSyncToStart(waitLimitSeconds) == false) {
			return false;
		}
		if (waitForSyncToComplete(waitLimitSeconds) == false) {
			return false;
		}

		return true;
	}

	/**
	 * Every field the worker reads is set before start, and _stopSignaled is cleared so a
	 * previously stopped worker can be started again.
	 */
	public void startSynchronizeWorker(String _ACD_Guid, int establishConnectionAttemptIntervalSeconds, int forcedSyncIntervalSeconds, boolean performSynchronization, Semaphore threadRunning) {
		this._ACD_Guid = _ACD_Guid;
		_msp.setACD_Guid(_ACD_Guid);
		this._threadRunning = threadRunning;
		this._forcedSyncIntervalSeconds = forcedSyncIntervalSeconds;
		this._establishConnectionAttemptIntervalSeconds = establishConnectionAttemptIntervalSeconds;
		this._performSynchronization = performSynchronization;
		this._stopSignaled = false;
		this._thread = new Thread(this);
		this._thread.setName("SynchronizeThreadWorker");
		this._thread.start();
	}

	/**
	 * Runs a pass on the caller's own thread; the synchronized modifier on the private synchronize
	 * keeps it from overlapping the worker's pass. It returns false without syncing if the worker
	 * was never started.
	 */
	public boolean synchronize(String _ACD_Guid) {
		this._ACD_Guid = _ACD_Guid;
		_msp.setACD_Guid(_ACD_Guid);

		if (_thread == null) {
			// We did not call startSynchronizeWorker();
			return false;
		}

		return synchronize();
	}

	/**
	 * Saving is requested before syncing so that new data is written locally even if the server
	 * cannot be reached.
	 */
	public void triggerSynchronization() {
		Util.logInformation("NEW DATA TO SYNC");
		signalSaveDataToFile();
		_performSynchronization = true;
		// No thread waiting means the worker is busy, for example when this is called from inside
		// a pass, so the request is queued through syncQueued instead of being lost.
		if (_synchronizeResetEvent.getNumberWaiting() == 0) {
			syncQueued = true;
		}
		Util.logDebug("Before synchronizeResetEvent.reset()");
		_synchronizeResetEvent.reset();
		Util.logDebug("After synchronizeResetEvent.reset()");
	}

	public VersionInformation verifyLogon(String _ACD_Guid) throws SocketException, UnknownHostException {
		VersionInformation loi = _msp.verifyLogon(_ACD_Guid);
		if (loi != null) {
			this._ACD_Guid = _ACD_Guid;
		}
		return loi;
	}

	/**
	 * Polls every 50 ms and returns true at once when no pass is running. The L suffix makes the
	 * multiplication long, so 5 seconds gives 5,000,000,000 ns without int overflow.
	 */
	public boolean waitForSyncToComplete(int waitLimitSeconds) {
		long call = System.nanoTime();

		while (_syncInProgress == true) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				Util.logError(e);
			}

			if (Math.abs(System.nanoTime() - call) > waitLimitSeconds * 1000000000L) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The flag is set by startNewSyncAndWaitForSyncToComplete and cleared at the start of the
	 * private synchronize; the same 50 ms polling and nanosecond limit apply.
	 */
	public boolean waitForSyncToStart(int waitLimitSeconds) {
		long call = System.nanoTime();

		while (_waitForSyncOperationRequested == true) {
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				Util.logError(e);
			}

			if (Math.abs(System.nanoTime() - call) > waitLimitSeconds * 1000000000L) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only when it newly confirms a revocation. setSyncRequired makes the shipment
	 * part of the next upload.
	 */
	private static boolean acceptRevokedShipment(Shipment shipment) {
		if (!shipment.isSAS_Revoked() || shipment.isSAS_RevokedConfirmed()) {
			return false;
		}

		shipment.setSAS_RevokedConfirmed(true);
		// This will always notify the server.
		shipment.setSyncRequired(true);
		shipment.clearCache();
		return true;
	}

	/**
	 * Only objects not yet stamped with adjusted times are shifted, by the negated difference;
	 * with a difference of 5000 ms, each receives -5000.
	 */
	private void adjustTimes(List<DataChange> changes) {
		if (_timeDifference == null) {
			return;
		}

		for (DataChange dataChange : changes) {
			if ((dataChange.getDataObject() != null) && (dataChange.getDataObject().hasAdjustedTimes() == false)) {
				dataChange.getDataObject().adjustTimes(-_timeDifference);
			}
		}
	}

	/**
	 * previousDynamicSyncTime is read before this round's deserialization, so it holds the prior
	 * round's server time for the date comparison.
	 */
	private void performExtraAfterSyncTasks(SyncTimes syncTimes, List<SyncBase> processedList, Date previousDynamicSyncTime) {
		// We put this on top so that we always get to this point if previous sync failed but it's currently successful
		updateAdjustedTime(syncTimes.getDynamicSyncTime());

		// Example: a previous sync at 23:50 on one day and a current one at 00:05 on the next
		// compare greater by date part, so the cleanup runs once on the day change.
		if ((previousDynamicSyncTime != null) && (syncTimes.getDynamicSyncTime() != null) && (Util.getDatePart(syncTimes.getDynamicSyncTime()).compareTo(Util.getDatePart(previousDynamicSyncTime)) > 0)) {
			// This is executed once per day when date fragment of current dynamic synchronize time is greater than
			// the date fragment of previous dynamic synchronize time.
			// This will handle situation where program has been running for several days,
			// weeks, etc without restart.
			_dataContainer.dailyCleanup(syncTimes.getDynamicSyncTime());
		}

		for (SyncBase syncBase : processedList) {
			Shipment shipment = null;

			if (syncBase instanceof Shipment) {
				shipment = (Shipment) syncBase;
			}

			if (shipment != null) {
				shipment.clearCache();

				// A shipment whose revocation was lifted is treated as newly arrived, so it goes
				// through the arrived-status check below.
				if (shipment.isUnrevoked()) {
					shipment.setNewIncomingShipment(true);
					shipment.setUnrevoked(false);
				}
				sendMessageArrivedIfNotAlreadyExists(shipment);
			}
		}
	}

	// Registers the arrived status for a new incoming shipment that has not reached it yet
	private void sendMessageArrivedIfNotAlreadyExists(Shipment shipment) {
		// Runs only for new incoming shipments that have not reached arrived; the flag is cleared
		// at the end in every case, so each shipment is checked once.
		if (shipment.isNewIncomingShipment() && (!shipment.getStatusArrived())) {
			ShipmentStatus arrivedStatus = null;

			// Picks the first status in the shipment's list that is flagged as arrived.
			for (ShipmentStatus shipmentStatus : shipment.getShipmentStatus()) {
				if (shipmentStatus.getSHS_Arrived()) {
					arrivedStatus = shipmentStatus;
					break;
				}
			}
			if (shipment.getCurrentStatus() == null) {
				shipment.clearCache();
			}

			// Adds a log only when the current status is at or before arrived in order. Example:
			// current order 2 and arrived order 3 add an arrived log; current order 4 adds none. A
			// zero SHS_Id is skipped.
			if ((arrivedStatus != null) && (arrivedStatus.getSHS_Id() != 0) && (shipment.getCurrentStatus() != null) && (shipment.getCurrentStatus().getSHS_Order() <= arrivedStatus.getSHS_Order())) {

				ShipmentStatusLog statusLog = new ShipmentStatusLog();

				// Log time is adjusted to server time when known
				statusLog.setSSL_LogTime(getAdjustedTime());
				statusLog.setAdjustedTimes(adjustedTimeExists());
				statusLog.setSSL_SHS_Id(arrivedStatus.getSHS_Id());

				shipment.getShipmentStatusLog().add(statusLog);
				// Called from inside a pass, when the worker is not waiting, so this sets
				// syncQueued and the worker runs another pass straight away to send the log.
				triggerSynchronization();
			}
		}
		shipment.setNewIncomingShipment(false);
	}

	/**
	 * Fires only on a change, so consecutive failures produce a single ServerSyncFailed event.
	 */
	private void setSyncStatus(SyncStatus syncStatus) {
		if (__syncStatus != syncStatus) {
			__syncStatus = syncStatus;
			onSyncStatusChanged(syncStatus);
		}
	}

	private void signalSaveDataToFile() {
		_saveDataToFile = SaveDataToFileSignals.SaveWhenConvenient;
		// The reset wakes whatever is waiting on the save event.
		_saveToFileResetEvent.reset();
	}

	/**
	 * Marked synchronized so a call through synchronize(String) on another thread cannot run at
	 * the same time as the worker's pass; the _syncInProgress check only logs.
	 */
	private synchronized boolean synchronize() {
		boolean resultSuccess = false;

		if (_syncInProgress) {
			Util.logError("Synchronize is called before another is finished");
		}
		try {
			setSyncStatus(SyncStatus.Started);

			_syncInProgress = true;
			_waitForSyncOperationRequested = false;

			// These are changes already marked by an earlier attempt; any with property number 0
			// make a missing-response round run first.
			List<DataChange> changes = _dataContainer.getChanges(SyncBase.TypeOfChanges.SerializeAttemptMade, true);
			int numberOfHadNotBeenAttemptedToSerialize = 0;

			for (DataChange dataChange : changes) {
				if (dataChange.getPropertyNumber() == 0) {
					++numberOfHadNotBeenAttemptedToSerialize;
				}
			}
			boolean successDuringSyncMissingResponse = true;

			if (numberOfHadNotBeenAttemptedToSerialize > 0) {
				// If we have incomplete changes, we attempt to synchronize them before trying sync with new objects.
				successDuringSyncMissingResponse = synchronize(true, false);
			}
			if (!successDuringSyncMissingResponse) {
				return false;
			}

			changes = _dataContainer.getChanges(SyncBase.TypeOfChanges.Default, true);
			if (changes.size() > 0) {
				if (adjustedTimeExists()) {
					adjustTimes(changes);
				}
				// Adjusted time is needed to ensure missing responses are as time correct as possible
				else if (unAdjustedTimesExists(changes)) {
					// With no known time difference, a times-only round first obtains the server
					// time. The pass stops if that round fails or still yields no difference, and
					// the change list is re-read because that round cleared changes.
					successDuringSyncMissingResponse = synchronize(false, true);
					if ((!successDuringSyncMissingResponse) || (!adjustedTimeExists())) {
						return false;
					}
					changes = _dataContainer.getChanges(SyncBase.TypeOfChanges.Default, true);

					adjustTimes(changes);
				}
			}

			// Here we mark all changes to have previous SerializeAttemptMade mark
			for (DataChange dataChange : changes) {
				dataChange.setSerializeAttemptMade(true);
			}
			boolean successDuringSyncAllChanges = synchronize(false, false);
			// The non-short-circuit & joins both results; the first is true on any path that
			// reaches this line.
			resultSuccess = successDuringSyncMissingResponse & successDuringSyncAllChanges;

			if (resultSuccess) {
				setSyncStatus(SyncStatus.ServerSyncSuccessful);
			}
			else {
				setSyncStatus(SyncStatus.ServerSyncFailed);
			}
		}
		catch (Exception ex) {
			Util.logError(ex);
			setSyncStatus(SyncStatus.ServerSyncFailed);
			return false;
		}
		finally {
			// Resets the flag on every exit, including the early returns and exceptions.
			_syncInProgress = false;
		}
		return resultSuccess;
	}

	private boolean synchronize(boolean missingResponseOnly, boolean adjustedTimeOnly) {
		boolean result = false;

		try {
			byte[] returnData = null;
			Date previousDynamicSyncTime = _dataContainer.getPreviousDynamicSyncTime();
			BinarySerializer binarySerializerToServer = null;

			Util.logInformation("SYNC START ----------------------------------------------------");

			ArrayList<SyncBase> processedList = new ArrayList<SyncBase>();

			// The missing-response round sends only the times-only serialization, through its own
			// proxy call; the other rounds use synchronize with either times-only or full data.
			if (missingResponseOnly) {
				binarySerializerToServer = _dataContainer.serializeV2TimesOnly(SyncBase.SerializeMethod.ToServer);
				returnData = _msp.synchronizeMissingResponse(binarySerializerToServer.getBinaryData());
			}
			else {
				binarySerializerToServer = adjustedTimeOnly ? _dataContainer.serializeV2TimesOnly(SyncBase.SerializeMethod.ToServer)
						: _dataContainer.serializeV2(SyncBase.SerializeMethod.ToServer);
				returnData = _msp.synchronize(binarySerializerToServer.getBinaryData());
			}
			// A null reply means the exchange failed, and local changes are kept for the next
			// pass.
			if (returnData == null) {
				Util.logInformation("SYNC FAILED ----------------------------------------------------");
				return false;
			}

			// We expect return data, so start by clearing changes and
			// process response
			_dataContainer.clearChanges(SyncBase.TypeOfClearChanges.DuringLastDeserialization, true);
			// The last argument is false only for the missing-response round, which also skips
			// performExtraAfterSyncTasks.
			SyncTimes syncTimes = _dataContainer.deserializeV2(returnData, SyncBase.SerializeMethod.FromServer, processedList, 0, 0, !missingResponseOnly);
			boolean shipmentArrived = false;

			ObjectList<Shipment> shipments = _dataContainer.getShipments();

			// Locks the shipment list while scanning it so the check is not interleaved with other
			// users that lock the same list.
			synchronized (shipments) {
				for (Shipment shipment : shipments) {
					if (shipment.isNewIncomingShipment()) {
						shipmentArrived = true;
						break;
					}
				}
			}
			if (syncTimes == null)// Did not manage to synchronize with server
			{
				Util.logInformation("SYNC FAILED ----------------------------------------------------");
				return false;
			}

			result = true;

			if (!missingResponseOnly) {
				performExtraAfterSyncTasks(syncTimes, processedList, previousDynamicSyncTime);
			}
			List<DataChange> completeChangeListThisPart = _dataContainer.getChanges(SyncBase.TypeOfChanges.DuringLastDeserialization, true);

			// Positions and log data are cleared only for objects in processedList, so entries the
			// server did not return stay queued.
			_dataContainer.clearPositions(processedList);
			_dataContainer.clearLogData(processedList);

			// Listeners, including _dataContainer, are notified only when the reply held at least
			// one processed object.
			if (processedList.size() > 0) {
				onNewChanges(processedList, completeChangeListThisPart, shipmentArrived);
			}

			Util.logInformation("SYNC DONE ----------------------------------------------------");

			for (SyncBase base : processedList) {
				if (base != null) {
					Util.logDebug(base.getClass().getName());
				}
			}

			return result;
		}
		catch (Exception ex) {
			Util.logError(ex);
			return false;
		}
	}

	/**
	 * True if any change's object lacks adjusted times; changes with no data object are ignored.
	 */
	private boolean unAdjustedTimesExists(List<DataChange> changes) {
		for (DataChange dataChange : changes) {
			if ((dataChange.getDataObject() != null) && (dataChange.getDataObject().hasAdjustedTimes() == false)) {
				return true;
			}
		}
		return false;
	}

	private void updateAdjustedTime(Date SYTime_DynamicSyncTime) {
		if (SYTime_DynamicSyncTime == null) {
			return;
		}
		// The difference is device time minus server time. Example: a device at 12:00:05 receiving
		// 12:00:00 stores 5000.
		_timeDifference = (new Date()).getTime() - SYTime_DynamicSyncTime.getTime();

		Util.logDebug("updateAdjustedTime.timeDifference " + _timeDifference);
	}

	private void waitUntilToldOrTimeout(int timeoutInSeconds) {
		// When no manual ticking we
		// have more "heartbeat" type
		// activated method for waking
		// up. This typically attempts
		// to establish connection to
		// server if not connected.
		try {
			// Setting the flag here means a pass follows every wake, whether it came from a
			// trigger or from the timeout.
			_performSynchronization = true;
			Util.logDebug("Before synchronizeResetEvent.await()");
			_synchronizeResetEvent.await(timeoutInSeconds, TimeUnit.SECONDS);
			Util.logDebug("After synchronizeResetEvent.await()");
		}
		catch (InterruptedException ex) {
			Util.logDebug(ex);
		}
		catch (BrokenBarrierException e) {
			Util.logDebug("SynchronizeWorker was triggered by reset.");
		}
		catch (TimeoutException e) {
			Util.logDebug("SynchronizeWorker was triggered by timeout.");
		}
	}

	protected void onNewChanges(List<SyncBase> changedObjects, List<DataChange> completeChangeListThisPart, boolean shipmentArrived) {
		newChangesEventSource.fireEvent(new ChangeListEventObject(this, changedObjects, completeChangeListThisPart, shipmentArrived));
	}

	protected void onSyncStatusChanged(SyncStatus status) {
		syncStatusChangedEventSource.fireEvent(new SyncStatusEventObject(this, status));
	}
	
	public void sendFreeTextMessage(String messageText, Shipment shipment, boolean doSynchronization) {
		FreeTextMessage freeTextMessage = new FreeTextMessage();
		// The office, resource and vehicle ids come from the latest resource status log, so one
		// must exist before a message is sent.
		ResourceStatusLog resourceStatusLog = _dataContainer.getLatestResourceStatusLog();

		freeTextMessage.setOFF_Id(resourceStatusLog.getRSL_ACD_OFF_Id());
		freeTextMessage.setFTM_RES_Id(resourceStatusLog.getRSL_RES_Id());
		freeTextMessage.setFTM_VHC_Id(resourceStatusLog.getRSL_VHC_Id());
		freeTextMessage.setFTM_Text(messageText);
		freeTextMessage.setFTM_Outgoing(false);

		if (shipment != null) {
			freeTextMessage.setFTM_SHI_Id(shipment.getSHI_Id());
		}
		// The time is stamped at creation, adjusted when a difference is known.
		freeTextMessage.setFTM_Created(getAdjustedTime());
		freeTextMessage.setAdjustedTimes(adjustedTimeExists());

		_dataContainer.getFreeTextMessages().add(freeTextMessage);

		if (doSynchronization) {
			triggerSynchronization();
		}
	}

	public void registerTimeFailureExplanation(int OFF_Id, int SHI_Id, int TFR_Id, String Comment) {
		TimeFailureExplanation failureExplanation = new TimeFailureExplanation();
		// As with messages, the resource and vehicle ids come from the latest status log, while
		// the office id comes from the caller; this always triggers a sync.
		ResourceStatusLog resourceStatusLog = _dataContainer.getLatestResourceStatusLog();

		failureExplanation.setOFF_Id(OFF_Id);
		failureExplanation.setTFE_RES_Id(resourceStatusLog.getRSL_RES_Id());
		failureExplanation.setTFE_VHC_Id(resourceStatusLog.getRSL_VHC_Id());
		failureExplanation.setTFE_SHI_Id(SHI_Id);
		failureExplanation.setTFE_TFR_Id(TFR_Id);
		failureExplanation.setTFE_Comment(Comment);

		_dataContainer.getTimeFailureExplanations().add(failureExplanation);

		triggerSynchronization();
	}

	public void registerDamageFromScanning(int OFF_Id, int SHI_Id, ShipmentDamage shipmentDamage) {
		ResourceStatusLog resourceStatusLog = _dataContainer.getLatestResourceStatusLog();

		ScanDamage scanDamage = new ScanDamage();

		scanDamage.setSCD_SHI_Id(SHI_Id);
		scanDamage.setOFF_Id(OFF_Id);
		scanDamage.setSCD_VHC_Id(resourceStatusLog.getRSL_VHC_Id());
		scanDamage.setSCD_RES_Id(resourceStatusLog.getRSL_RES_Id());
		// Both the vehicle and resource office ids take the log's OFF_Id, and no package is set,
		// shown by SPA_Id 0.
		scanDamage.setSCD_VHC_OFF_Id(resourceStatusLog.getOFF_Id());
		scanDamage.setSCD_RES_OFF_Id(resourceStatusLog.getOFF_Id());
		scanDamage.setSCD_SPA_Id(0);
		scanDamage.setSCD_DDT_Id(shipmentDamage.getSDA_DDT_Id());
		scanDamage.setSCD_DAE_Id(shipmentDamage.getSDA_DAE_Id());
		scanDamage.setSCD_DAR_Id(shipmentDamage.getSDA_DAR_Id());
		scanDamage.setSCD_Image(shipmentDamage.getSDA_Image());
		scanDamage.setSCD_Comment(shipmentDamage.getSDA_Comment());

		_dataContainer.getScanDamages().add(scanDamage);

		triggerSynchronization();
	}

	/**
	 * Builds a POD from scan data, queues it in the container's scan PODs and always triggers a
	 * sync.
	 */
	public void registerPod(int OFF_Id, int SHP_SPT_Id, int SHP_DPT_Id, int SPT_DPT_Id, int DPT_DPT_Id, String shp_Name, String shp_Descr, String shp_Comment, String shp_Signature,
							List<ScanData> scanData, Location position, byte[] image) {
		Date currentTime = getAdjustedTime();
		ShipmentPod pod = new ShipmentPod();

		pod.setOFF_Id(OFF_Id);
		pod.setSHP_SPT_Id(SHP_SPT_Id);
		pod.setSHP_SPT_Id_Sub(SHP_DPT_Id);
		pod.setSHP_DPT_Id(SPT_DPT_Id);
		pod.setSHP_DPT_Id_Sub(DPT_DPT_Id);
		pod.setSHP_Date(currentTime);
		pod.setSHP_Time(currentTime);
		pod.setAdjustedTimes(adjustedTimeExists());

		pod.setSHP_Name(shp_Name);
		pod.setSHP_Descr(shp_Descr);
		pod.setSHP_Comment(shp_Comment);
		pod.setSHP_Signature(shp_Signature);
		pod.setImage(image);

		BigDecimal scanLatitude = java.math.BigDecimal.ZERO;
		BigDecimal scanLongitude = java.math.BigDecimal.ZERO;

		if (position != null) {
			Calendar oldestPositionTime = Calendar.getInstance();

			oldestPositionTime.setTime(getAdjustedTime());
			// The coordinates are used only when the fix time is after adjusted now minus the
			// ScanPositionTimeLimit setting in minutes, with 10 as the fallback. Otherwise, or
			// with no position, 0 is stored for both.
			oldestPositionTime.add(Calendar.MINUTE, -Setting.getInteger("ScanPositionTimeLimit", _dataContainer.getSettings(), 10));
			Date scanTime = new Date(position.getTime());

			if (scanTime.after(oldestPositionTime.getTime())) {
				scanLatitude = new java.math.BigDecimal(position.getLatitude());
				scanLongitude = new java.math.BigDecimal(position.getLongitude());
			}
		}
		pod.setSHP_Latitude(scanLatitude);
		pod.setSHP_Longitude(scanLongitude);

		_dataContainer.getScanPods().add(pod);

		if (scanData != null) {
			for (ScanData scanDataLoop : scanData) {
				if (scanDataLoop.getShipmentPackageScan() != null) {
					pod.ShipmentPackageScans.add(scanDataLoop.getShipmentPackageScan());
				}
				if (scanDataLoop.getShipmentScan() != null) {
					pod.ShipmentScans.add(scanDataLoop.getShipmentScan());
				}
				if (scanDataLoop.getUnknownShipmentScan() != null) {
					pod.UnknownShipmentScans.add(scanDataLoop.getUnknownShipmentScan());
				}
				if (scanDataLoop.getUnknownPackageScan() != null) {
					pod.UnknownPackageScans.add(scanDataLoop.getUnknownPackageScan());
				}

				scanDataLoop.AttachDamageToShipmentIfPossible(true);

				// Damages are copied and then cleared from the scan data, so a later registration
				// cannot attach them a second time.
				List<ShipmentDamage> damages = new ArrayList<ShipmentDamage>();

				damages.addAll(scanDataLoop.Damages);
				scanDataLoop.Damages.clear();

				for (ShipmentDamage shipmentDamage : damages) {
					pod.Damages.add(shipmentDamage);
				}
			}
		}
		triggerSynchronization();
	}

	/**
	 * Attaches a new POD to the shipment with one package POD per shipment package; unlike the
	 * scan variant, it does not trigger a sync.
	 */
	public void registerPod(Shipment shipment, ShipmentPodType shipmentPodType, String signature, String name, int packageCount, String descr, String Comment, Location position) {
		ShipmentPod pod = new ShipmentPod();

		pod.setSHP_SPT_Id(shipmentPodType.getSPT_Id());
		pod.setSHP_DPT_Id(0);
		pod.setSHP_Date(getAdjustedTime());
		pod.setSHP_Time(getAdjustedTime());
		pod.setAdjustedTimes(adjustedTimeExists());

		pod.setSHP_Name(name);
		pod.setSHP_Descr(descr);
		pod.setSHP_Comment(Comment);
		pod.setSHP_Signature(signature);
		pod.setSHP_PackageCount(packageCount);

		BigDecimal scanLatitude = java.math.BigDecimal.ZERO;
		BigDecimal scanLongitude = java.math.BigDecimal.ZERO;

		if (position != null) {
			Calendar oldestPositionTime = Calendar.getInstance();

			oldestPositionTime.setTime(getAdjustedTime());
			oldestPositionTime.add(Calendar.MINUTE, -Setting.getInteger("ScanPositionTimeLimit", _dataContainer.getSettings(), 10));
			Date scanTime = new Date(position.getTime());

			if (scanTime.after(oldestPositionTime.getTime())) {
				scanLatitude = new java.math.BigDecimal(position.getLatitude());
				scanLongitude = new java.math.BigDecimal(position.getLongitude());
			}
		}
		pod.setSHP_Latitude(scanLatitude);
		pod.setSHP_Longitude(scanLongitude);

		for (ShipmentPackage shipmentPackage : shipment.getShipmentPackage()) {
			ShipmentPackagePod shipmentPackagePod = new ShipmentPackagePod();

			shipmentPackagePod.setShipmentPackage(shipmentPackage);
			shipmentPackagePod.setShipmentPod(pod);
			shipmentPackagePod.setSPP_SPA_Id(shipmentPackage.getSPA_Id());

			pod.ShipmentPackagePods.add(shipmentPackagePod);
		}
		shipment.getShipmentPod().add(pod);
	}

	/**
	 * Reuses the caller's POD, overwriting its date, time and coordinates with the same freshness
	 * rule, then links every shipment package as in the overload above.
	 */
	public void registerPod(Shipment shipment, ShipmentPod shipmentPod, Location position) {
		ShipmentPod pod = shipmentPod;

		pod.setSHP_Date(getAdjustedTime());
		pod.setSHP_Time(getAdjustedTime());
		pod.setAdjustedTimes(adjustedTimeExists());

		BigDecimal scanLatitude = java.math.BigDecimal.ZERO;
		BigDecimal scanLongitude = java.math.BigDecimal.ZERO;

		if (position != null) {
			Calendar oldestPositionTime = Calendar.getInstance();

			oldestPositionTime.setTime(getAdjustedTime());
			oldestPositionTime.add(Calendar.MINUTE, -Setting.getInteger("ScanPositionTimeLimit", _dataContainer.getSettings(), 10));
			Date scanTime = new Date(position.getTime());

			if (scanTime.after(oldestPositionTime.getTime())) {
				scanLatitude = new java.math.BigDecimal(position.getLatitude());
				scanLongitude = new java.math.BigDecimal(position.getLongitude());
			}
		}
		pod.setSHP_Latitude(scanLatitude);
		pod.setSHP_Longitude(scanLongitude);

		for (ShipmentPackage shipmentPackage : shipment.getShipmentPackage()) {
			ShipmentPackagePod shipmentPackagePod = new ShipmentPackagePod();

			shipmentPackagePod.setShipmentPackage(shipmentPackage);
			shipmentPackagePod.setShipmentPod(pod);
			shipmentPackagePod.setSPP_SPA_Id(shipmentPackage.getSPA_Id());

			pod.ShipmentPackagePods.add(shipmentPackagePod);
		}
		shipment.getShipmentPod().add(pod);
	}

	public void setResourceStatus(LogonInformation logonInformation, ResourceStatusLog.RST_ResourceStatusType rstResourceStatus) {
		// Always triggers a sync and sends an empty phone number.
		setResourceStatus(logonInformation.getACD_OFF_Id(), rstResourceStatus, logonInformation.getRES_Id(), logonInformation.getVHC_Id(), "", true);
	}

	/**
	 * This and the following pass-through methods call the proxy directly on the caller's thread,
	 * outside the sync loop and without touching the DataContainer.
	 */
	public boolean assignShipmentToResource(List<Shipment> shipments, int OFF_Id, int RES_Id, int VHC_Id, int REA_Id) {
		return _msp.assignShipmentToResource(shipments, OFF_Id, RES_Id, VHC_Id, REA_Id);
	}

	public boolean shipmentDeliveryAtTerminal(List<Shipment> shipmentIds, int RES_Id, int VHC_Id, int ARESOFF_Id, int ARES_Id, int SHS_Id) {
		return _msp.shipmentDeliveryAtTerminal(shipmentIds, RES_Id, VHC_Id, ARESOFF_Id, ARES_Id, SHS_Id);
	}

	public int createNewBatch(int OFF_Id) {
		return _msp.createNewBatch(OFF_Id);
	}

	public int printRequest(int BatchId, int OFF_Id, int RES_Id, int VHC_Id, int PRT_Id, int RPT_Papersize, int CountryId, int Copies, int[] ShipmentIds, int BAX_Id, int BAXOFF_Id,
							int SHS_Id, int DPT_Id, String DPT_Path, MethodsSocketProxy.PrintRequestType printRequestType) {
		return _msp.printRequest(BatchId, OFF_Id, RES_Id, VHC_Id, PRT_Id, RPT_Papersize, CountryId, Copies, ShipmentIds, BAX_Id, BAXOFF_Id, SHS_Id, DPT_Id, DPT_Path, printRequestType);
	}

	public ScanResult onlineScanFindAndUpdate(ScannerListFragment.ScanTypes scanType, boolean scanMode, int OFF_Id, int RES_Id, int VHC_Id, int RSTOFF_Id, int SHS_Id, int BAXOFF_Id, String Barcode, boolean useLocalRegion, double scanLatitude, double scanLongitude, int RPT_Papersize, String DPT_Path) {
		return _msp.onlineScanFindAndUpdate(scanType, scanMode, OFF_Id, RES_Id, VHC_Id, RSTOFF_Id, SHS_Id, BAXOFF_Id, Barcode, useLocalRegion, scanLatitude, scanLongitude, RPT_Papersize, DPT_Path);
	}

	public List<Integer> onlineScanUpdateSpecificDelivery(boolean scanMode, int OFF_Id, int RES_Id, int VHC_Id, int RSTOFF_Id, int SHS_Id, int RPT_Papersize, int SHI_Id, int SPA_Id, boolean useLocalRegion, int SHIBAX_Id) {
		return _msp.onlineScanUpdateSpecificDelivery(scanMode, OFF_Id, RES_Id, VHC_Id, RSTOFF_Id, SHS_Id, RPT_Papersize, SHI_Id, SPA_Id, useLocalRegion, SHIBAX_Id);
	}

	public List<Integer> onlineScanUpdateSpecificPackage(boolean scanMode, int OFF_Id, int RES_Id, int VHC_Id, int RSTOFF_Id, int SHS_Id, int RPT_Papersize, int SHIOFF_Id, int SPAOFF_Id, boolean useLocalRegion, int SPA_Id) {
		return _msp.onlineScanUpdateSpecificPackage(scanMode, OFF_Id, RES_Id, VHC_Id, RSTOFF_Id, SHS_Id, RPT_Papersize, SHIOFF_Id, SPAOFF_Id, useLocalRegion, SPA_Id);
	}

	public boolean registerDeliveryAttachment(int SHP_SHI_Id, int OFF_Id, byte[] bytes, String path, String Name, int DAT_Id, int DAE_Id, int DAR_Id) {
		return _msp.registerDeliveryAttachment(SHP_SHI_Id, OFF_Id, bytes, path, Name, DAT_Id, DAE_Id, DAR_Id);
	}

	/**
	 * signalSaveDataToFile only ever sets SaveWhenConvenient.
	 */
	protected enum SaveDataToFileSignals {
		None,
		SaveNow,
		SaveWhenConvenient;
	}

	/**
	 * Only None, Started, ServerSyncSuccessful and ServerSyncFailed are set by this class.
	 */
	public enum SyncStatus {
		None,
		Started,
		ServerSyncSuccessful,
		ServerSyncFailed,
		LocalSyncSuccessful,
		LocalSyncFailed;
	}

	/**
	 * Shared between triggerSynchronization and run; it is cleared after every loop pass, whether
	 * or not the worker waited.
	 */
	boolean syncQueued = false;

	/**
	 * Registered by resume and unregistered by pause; each broadcast it receives starts a sync
	 * just like a local trigger.
	 */
	public class StartSyncronizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			triggerSynchronization();
		}
	}
}
