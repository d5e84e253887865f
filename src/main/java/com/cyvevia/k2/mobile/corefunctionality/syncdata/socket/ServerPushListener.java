/*
 * Background listener that keeps the proxy subscribed to server pushes and fires serverPush when
 * one arrives. startServerPushListener sets the ACD guid and starts a thread on run(), which
 * releases the caller's semaphore once running. The loop then subscribes when needed, blocks for
 * push data, and pauses between attempts while not logged on, until stop() signals or replaces
 * _thread.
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

public class ServerPushListener extends MethodsSocketProxyThreadWorker {

    // Functional fields
    private Integer _establishConnectionAttemptIntervalSeconds = Integer.valueOf(30);
    private Semaphore _threadRunning;

    // Lower level fields
    private CyclicBarrier _resetEvent = new CyclicBarrier(2);

    public SimpleEventSource<EventObject> serverPush = new SimpleEventSource<>();

    /**
     * threadRunning is released from the new thread once run begins, so the caller can acquire it
     * to wait for startup.
     */
    public void startServerPushListener(String aCD_Guid, int establishConnectionAttemptIntervalSeconds, Semaphore threadRunning) {
        _msp.setACD_Guid(aCD_Guid);
        _threadRunning = threadRunning;
        // Stores into this class's own private field, which shadows the base field of the same
        // name and is the one run's pause reads.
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

        boolean subscribed = false;
        boolean resubscribing = false;

        while (!_stopSignaled && _thread == current) {
            // Reset at each pass so a barrier broken by an earlier stop or interrupt can be
            // awaited again.
            _resetEvent.reset();


            try {

                int status = _msp.getConnectionStatus().ordinal();
                int loggedOn = MethodsSocketProxy.ConnectionStatus.ConnectedAndLoggedOn.ordinal();
                // Comparing ordinals depends on ConnectionStatus declaring its lesser states
                // before ConnectedAndLoggedOn. A subscription is requested when not logged on, or
                // when logged on but not yet subscribed.
                if (status < loggedOn || (status == loggedOn && !subscribed)) {
                    subscribed = _msp.subscribeToServerPush();
                    // A push may have been missed while the subscription was lost
                    if (subscribed && resubscribing) {
                        onServerPush();
                    }

                    // After the first attempt, each later successful subscription fires a push,
                    // while the very first one does not.
                    resubscribing = true;
                }

                if (subscribed) {
                    //Let's wait for data
                    String serverPushData = _msp.waitForServerPushData();
                    // Only payloads starting with "PUSH" raise the event; null and any other
                    // payload are ignored.
                    if (serverPushData != null && serverPushData.startsWith("PUSH")) {
                        onServerPush();
                    }
                }

            } catch (Exception e){
                // Any failure is logged and the loop goes round again; only stop ends it.
                Util.logDebug(e);
            }


            if (_msp.getConnectionStatus().ordinal() < MethodsSocketProxy.ConnectionStatus.ConnectedAndLoggedOn.ordinal()) {
                // Wait before the next connection attempt
                try {
                    // A lone waiter on a two-party barrier returns only by timeout or by a reset
                    // from stop(), so this is a stoppable pause of the configured interval.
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
    }

    protected void onServerPush() {
        serverPush.fireEvent(new EventObject(this));
    }
}
