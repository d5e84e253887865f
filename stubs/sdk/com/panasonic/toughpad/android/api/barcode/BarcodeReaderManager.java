// Stand-in for the Panasonic Toughpad SDK on a device (the vendor's library is not in any registry).
package com.panasonic.toughpad.android.api.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class BarcodeReaderManager {
    private static volatile List<BarcodeReader> readers;

    public static List<BarcodeReader> getBarcodeReaders() {
        if (readers == null) {
            readers = Collections.singletonList(new BarcodeReader());
        }
        return readers;
    }

    /** Hands in a barcode as the device reads it: each enabled reader's listeners get it on the main thread. */
    public static void scan(final String symbology, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (BarcodeReader reader : getBarcodeReaders()) {
                    reader.read(new BarcodeData(symbology, text));
                }
            }
        });
    }

    /** Called by ToughpadApi.destroy: the next connection sees fresh readers. */
    public static void reset() {
        readers = null;
    }
}
