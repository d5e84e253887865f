// Stand-in for the Panasonic Toughpad SDK on a device (the vendor's library is not in any registry).
package com.panasonic.toughpad.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.panasonic.toughpad.android.api.barcode.BarcodeReaderManager;

public final class ToughpadApi {
    private static volatile boolean initialized;

    public static boolean isAlreadyInitialized() {
        return initialized;
    }

    /** Connects as the device service does: the listener hears onApiConnected later on the main thread. */
    public static void initialize(Context context, final ToughpadApiListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onApiConnected(1);
            }
        });
    }

    public static void destroy() {
        initialized = false;
        BarcodeReaderManager.reset();
    }
}
