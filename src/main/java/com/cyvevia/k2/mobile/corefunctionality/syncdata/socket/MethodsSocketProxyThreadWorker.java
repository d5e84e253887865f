/*
 * Base for background workers that each own one MethodsSocketProxy, built by initialize, and
 * report its connection status and byte counter. Status change events from the proxy are re-fired
 * through connectionStatusChanged with the worker as their source. Subclasses run their loop on
 * _thread, keep the running flags and wait on the two-party barriers. stop() raises _stopSignaled,
 * resets the barriers to wake any waiter, disconnects the proxy, then polls the flags until they
 * clear or time runs out. initialize must be called before verifyConnection, which uses the proxy
 * without a null check.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import android.content.Context;

import com.cyvevia.k2.mobile.utility.Util;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.CyclicBarrier;

public abstract class MethodsSocketProxyThreadWorker implements Runnable {
    /**
     * Nanoseconds in one second; stop uses it to turn its timeout in seconds into a
     * System.nanoTime span.
     */
    protected final static long _NANOSECOND = 1000000000L;

    protected int _establishConnectionAttemptIntervalSeconds = 30;
    protected int _forcedSyncIntervalSeconds = 5 * 60;
    protected MethodsSocketProxy _msp;
    protected String _ACD_Guid;
    protected Context _context;

    public MethodsSocketProxy.ConnectionStatus getConnectionStatus() {
        return _msp == null ? MethodsSocketProxy.ConnectionStatus.Disconnected : _msp.getConnectionStatus();
    }

    public int getDataTransmitted() {
        return _msp == null ? 0 : _msp.getDataTransmitted();
    }

    public int getEstablishConnectionAttemptIntervalSeconds() {
        return _establishConnectionAttemptIntervalSeconds;
    }

    public int getSafetySyncIntervalSeconds() {
        return _forcedSyncIntervalSeconds;
    }

    protected volatile Thread _thread;
    protected volatile boolean _stopSignaled = false;
    protected volatile boolean _threadWorkerRunning = false;
    protected volatile Thread _writeTimeoutThread;
    protected volatile boolean _writeTimeoutThreadWorkerRunning = false;
    protected volatile Thread _readTimeoutThread;
    protected volatile boolean _readTimeoutThreadWorkerRunning = false;
    protected volatile Thread _saveToFileThread;
    protected volatile boolean _saveToFileThreadWorkerRunning = false;

    /**
     * reset() in stop() breaks any pending await on these barriers with BrokenBarrierException,
     * which lets a waiting worker leave its wait early.
     */
    protected CyclicBarrier _synchronizeResetEvent = new CyclicBarrier(2);
    protected CyclicBarrier _saveToFileResetEvent = new CyclicBarrier(2);
    protected CyclicBarrier _readTimeoutResetEvent = new CyclicBarrier(2);
    protected CyclicBarrier _writeTimeoutResetEvent = new CyclicBarrier(2);

    // Event handlers
    private SimpleEventListener<ConnectionStatusEventObject> connectionStatuslistener = new SimpleEventListener<ConnectionStatusEventObject>() {
        // Forwards each status change from the current proxy to this worker's own listeners
        // through onConnectionStatusChanged.
        @Override
        public void handleEvent(ConnectionStatusEventObject eventObject) {
            onConnectionStatusChanged(eventObject.getConnectionStatus());
        }
    };

    public SimpleEventSource<ConnectionStatusEventObject> connectionStatusChanged = new SimpleEventSource<>();

    /**
     * An existing proxy first has this listener detached and is disconnected, so its later status
     * events are no longer forwarded. The new proxy starts with a null ACD guid; the listener
     * subclasses set the real one in startServerPushListener.
     */
    public void initialize(Context context, String serverAddress, int port, boolean useSecureTransfer, String acdGuid, String passKey) {
        _context = context;

        if (_msp != null) {
            _msp.connectionStatusChanged.removeListener(connectionStatuslistener);
            _msp.disconnect();
        }

        _msp = new MethodsSocketProxy(context, serverAddress, port, useSecureTransfer, acdGuid, passKey);

        _msp.connectionStatusChanged.addListener(connectionStatuslistener);
        _msp.setACD_Guid(null);
    }

    public void setDataTransmitted(int value) {

        if (_msp != null) {
            _msp.setDataTransmitted(value);
        }
    }

    public void setEstablishConnectionAttemptIntervalSeconds(int intervalSeconds) {
        _establishConnectionAttemptIntervalSeconds = intervalSeconds;
    }

    public void setSafetySyncIntervalSeconds(int intervalSeconds) {
        _forcedSyncIntervalSeconds = intervalSeconds;
    }

    /**
     * The base start does no work and reports success.
     */
    protected boolean start() {
        return true;
    }

    /**
     * Returns true whether or not every worker stopped within maxTimeSeconds.
     */
    public boolean stop(int maxTimeSeconds) {
        _stopSignaled = true;

        // reset all the events so that the threads may exit, if they are waiting on them
        _synchronizeResetEvent.reset();
        _saveToFileResetEvent.reset();
        _readTimeoutResetEvent.reset();
        _writeTimeoutResetEvent.reset();

        // disconnect the proxy
        if (_msp != null) {
            _msp.disconnect();
        }

        // Wait for all the workers to stop. Give up after maxTimeSeconds
        long waitNanoseconds = System.nanoTime();
        // The loop ends only when all four volatile flags are false, or on interrupt or timeout.
        while ((_threadWorkerRunning | _saveToFileThreadWorkerRunning | _readTimeoutThreadWorkerRunning | _writeTimeoutThreadWorkerRunning)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

                Util.logError(e);
                Thread.currentThread().interrupt();
                break;
            }

            // Example: maxTimeSeconds 5 gives 5 * 1,000,000,000 = 5,000,000,000 ns; the long
            // constant keeps this product out of int range.
            if (Math.abs(System.nanoTime() - waitNanoseconds) > (maxTimeSeconds * _NANOSECOND)) {
                break;
            }
        }

        // If, after waiting, a thread is still running, drop its reference so its loop ends
        if (_threadWorkerRunning) {
            // The worker loops compare _thread with their own thread, so clearing it makes a late
            // worker exit at its next check.
            _thread = null;
        }

        if (_saveToFileThreadWorkerRunning) {
            _saveToFileThread = null;
        }

        if (_readTimeoutThreadWorkerRunning) {
            _readTimeoutThread = null;
        }

        if (_writeTimeoutThreadWorkerRunning) {
            _writeTimeoutThread = null;
        }

        return true;

    }

    /**
     * Requires a prior initialize call, since the proxy is created there.
     */
    public boolean verifyConnection(boolean forceSync) throws SocketException, UnknownHostException {
        return _msp.verifyConnection(forceSync);
    }

    protected void onConnectionStatusChanged(MethodsSocketProxy.ConnectionStatus connectionStatus) {
        connectionStatusChanged.fireEvent(new ConnectionStatusEventObject(this, connectionStatus));
    }

}
