// Stand-in for the Honeywell AIDC SDK on a device (the vendor's library is not in any registry).
package com.honeywell.aidc;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BarcodeReader {
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    private static volatile BarcodeReader claimed;
    private final Set<BarcodeListener> barcodeListeners = new CopyOnWriteArraySet<>();

    BarcodeReader() {
    }

    /** Hands in a barcode as the device reads it: the claimed reader's listeners get it on the reader's own thread. */
    public static void scan(final String data) {
        new Thread(new Runnable() {
            public void run() {
                BarcodeReader reader = claimed;
                if (reader != null) {
                    for (BarcodeListener listener : reader.barcodeListeners) {
                        listener.onBarcodeEvent(new BarcodeReadEvent(data));
                    }
                }
            }
        }).start();
    }

    public void claim() throws ScannerUnavailableException {
        claimed = this;
    }

    public void release() {
        if (claimed == this) {
            claimed = null;
        }
    }

    public void close() {
        release();
    }

    public void addBarcodeListener(BarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    // The trigger is never pulled here, so trigger listeners get no events.
    public void addTriggerListener(TriggerListener listener) {
    }

    public void removeTriggerListener(TriggerListener listener) {
    }

    public void setProperty(String name, String value) throws UnsupportedPropertyException {
    }

    public void setProperties(Map<String, Object> properties) {
    }
}
