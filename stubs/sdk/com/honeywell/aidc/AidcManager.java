// Stand-in for the Honeywell AIDC SDK on a device (the vendor's library is not in any registry).
package com.honeywell.aidc;

import android.content.Context;

public final class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    /** The scanner service is always at hand here, so the callback runs before create returns. */
    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager());
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    public void close() {
    }
}
