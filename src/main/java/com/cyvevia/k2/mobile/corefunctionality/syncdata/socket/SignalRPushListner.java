/*
 * Listener with the same start sequence as ServerPushListener, whose run loop does no network
 * work: it only waits out the connection attempt interval, pass after pass, until stopped.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.SimpleEventSource;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.EventObject;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SignalRPushListner extends MethodsSocketProxyThreadWorker {

    public SimpleEventSource<EventObject> serverPush = new SimpleEventSource<>();
    boolean connected = false;
    // Functional fields
    private Integer _establishConnectionAttemptIntervalSeconds = Integer.valueOf(30);
    private Semaphore _threadRunning;
    // Lower level fields
    private CyclicBarrier _resetEvent = new CyclicBarrier(2);

    /**
     * Sets the proxy's ACD guid and starts the worker thread; threadRunning is released from that
     * thread once run begins.
     */
    public void startServerPushListener(String aCD_Guid, int establishConnectionAttemptIntervalSeconds, Semaphore threadRunning) {
        _msp.setACD_Guid(aCD_Guid);
        _threadRunning = threadRunning;
        // Stores into this class's own private field, which shadows the base field and is what run
        // waits on in seconds.
        _establishConnectionAttemptIntervalSeconds = establishConnectionAttemptIntervalSeconds;
        _stopSignaled = false;

        _thread = new Thread(this);

        _thread.setName("ServerPushListenerThreadWorker");

        _thread.start();
    }

    public void run() {

        Thread current = Thread.currentThread();

        _threadWorkerRunning = true;

        _threadRunning.release();

        // Exits when stop() sets _stopSignaled or clears _thread; each pass resets the barrier and
        // waits on it alone, so the wait ends by timeout or by stop's reset.
        while (!_stopSignaled && _thread == current) {
            _resetEvent.reset();

            try {

                    _resetEvent.await(_establishConnectionAttemptIntervalSeconds, TimeUnit.SECONDS);

            } catch (InterruptedException e) {
                Util.logError(e);
            } catch (BrokenBarrierException e) {
                Util.logDebug(e);
            } catch (TimeoutException e) {
                Util.logDebug(e);
            }
        }
    }

    /**
     * Raises serverPush with this listener as the event source.
     */
    protected void onServerPush() {
        serverPush.fireEvent(new EventObject(this));
    }
}
