// Stand-in for the Panasonic Toughpad SDK on a device (the vendor's library is not in any registry).
package com.panasonic.toughpad.android.api.barcode;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeoutException;

public final class BarcodeReader {
    private volatile boolean enabled;
    private final Set<BarcodeListener> listeners = new CopyOnWriteArraySet<>();

    BarcodeReader() {
    }

    /** The built-in reader reports type 2. */
    public int getBarcodeType() {
        return 2;
    }

    public void enable(long timeout) throws BarcodeException, TimeoutException {
        enabled = true;
    }

    public void addBarcodeListener(BarcodeListener listener) {
        listeners.add(listener);
    }

    void read(BarcodeData data) {
        if (enabled) {
            for (BarcodeListener listener : listeners) {
                listener.onRead(this, data);
            }
        }
    }
}
