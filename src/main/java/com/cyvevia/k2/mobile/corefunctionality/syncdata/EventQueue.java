package com.cyvevia.k2.mobile.corefunctionality.syncdata;

import Event.ChangeListEventObject;
import Event.SimpleEventSource;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;
import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SynchronizeWorker;
import com.cyvevia.k2.mobile.syncdata.DataChange;
import com.cyvevia.k2.mobile.syncdata.SyncBase;
import com.cyvevia.k2.mobile.utility.GenericQueue;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Queues connection/sync status and data update events and fires them from a background thread.
 */
public class EventQueue implements Runnable {

	GenericQueue<EventObject>	_eventQueue			= new GenericQueue<EventObject>();
	Thread						_thread;
	volatile boolean			_stoppedSignaled	= false;
	volatile boolean			_threadWorkerRunning= false;
	/**
	 * Used as a wake-up signal: reset() breaks a pending await with BrokenBarrierException, which
	 * releases the worker early.
	 */
	CyclicBarrier				_autoResetEvent		= new CyclicBarrier(2);

	/**
	 * Like Stop, but returns at once without waiting for the worker; later queue calls are
	 * ignored.
	 */
	public boolean Disable() {
		_eventQueue.clear();
		_stoppedSignaled= true;
		_autoResetEvent.reset();
		return true;
	}

	// Queues a connection or sync status change and wakes the worker.
	public void QueueOnConnectionStatusChanged(MethodsSocketProxy.ConnectionStatus connectionStatus,
			SynchronizeWorker.SyncStatus syncStatus) {
		if (_stoppedSignaled) {
			return;
		}

		_eventQueue.enqueue(
							new ConnectionAndSyncStatusEventObject(this, connectionStatus, syncStatus));
		// Wakes a waiting worker so the event fires without waiting out the 10-second timeout.
		_autoResetEvent.reset();
	}

	public void QueueOnDataUpdated(List<SyncBase> changed, List<DataChange> changeClasses) {
		// If we are stopped or we get a trailing event.

		if (_stoppedSignaled) {
			return;
		}

		_eventQueue.enqueue(new ChangeListEventObject(this, changed, changeClasses));
		_autoResetEvent.reset();
	}

	@Override
	public void run() {
		_threadWorkerRunning = true;

		while (!_stoppedSignaled) {
			// If there is no event and do not need to stop, set the event to block.
			_autoResetEvent.reset();

			// Dequeue everything until we have nothing.
			while (_eventQueue.size() > 0) {
				FireEvent(_eventQueue.dequeue());
			}

			// Now put on a wait for an event to restart.
			try {
				// Returns early when a queue call, Stop or Disable resets the barrier, otherwise
				// after 10 seconds; either way it ends in a logged exception and the loop checks
				// the queue again.
				_autoResetEvent.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Util.logError(e);
			} catch (BrokenBarrierException e) {
				Util.logError(e);
			} catch (TimeoutException e) {
				Util.logError(e);
			}
		}

		// You get here when Stop or Disable is requested.
		_threadWorkerRunning = false;
	}

	public void Start() {
		_stoppedSignaled= false;
		_thread			= new Thread(this);
		_thread.setName("Event Queue");
		_thread.start();
	}

	public boolean Stop(int timeoutSeconds) {
		_eventQueue.clear();
		_stoppedSignaled= true;
		_autoResetEvent.reset();

		long timeStarted= System.nanoTime();
		// Polls every 50 ms until run() has left its loop; returns false if that takes longer than
		// timeoutSeconds.
		while (_threadWorkerRunning) {
			try {
				Thread.sleep(50);	// Yield.
			} catch (InterruptedException e) {
				Util.logError(e);
			}

			// The long cast keeps the product from overflowing int: 5 seconds is 5,000,000,000 ns,
			// beyond int's range.
			if (Math.abs(System.nanoTime() - timeStarted) > (timeoutSeconds * (long) 1000000000)) {
				return false;
			}
		}

		if (!_threadWorkerRunning) {
			// Let garbage collection get the thread and we never reuse this
			// class.
			_thread= null;
		}

		return true;
	}

	// -------------------------------------------------------------------

	private void FireEvent(Object object) {
		// Listener exceptions are logged so one failing listener does not end the worker thread.
		try {
			if (object instanceof ConnectionAndSyncStatusEventObject) {
				onConnectionOrSyncStatusChanged((ConnectionAndSyncStatusEventObject) object);
			}
			else if (object instanceof ChangeListEventObject) {
				onDataUpdated((ChangeListEventObject) object);
			}
		} catch (Exception e) {
			Util.logError(e);
		}
	}

	// The wrappers for the event sources pulling the data off the event queue.

	// Wrapper for ConnectionOrSyncStatusChanged
	public SimpleEventSource connectionOrSyncStatusChanged= new SimpleEventSource();

	protected void onConnectionOrSyncStatusChanged(ConnectionAndSyncStatusEventObject object) {
		connectionOrSyncStatusChanged.fireEvent(object);
	}

	// Wrapper for DateUpdated changed list.
	public SimpleEventSource dateUpdated= new SimpleEventSource();

	protected void onDataUpdated(ChangeListEventObject object) {
		dateUpdated.fireEvent(object);
	}

}
