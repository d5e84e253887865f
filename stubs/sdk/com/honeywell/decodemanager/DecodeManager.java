// Stand-in for the Honeywell DecodeManager SDK on a device (the vendor's library is not in any registry).
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

import java.io.IOException;

public class DecodeManager {
    private static volatile DecodeManager current;
    private final Handler handler;

    public DecodeManager(Context context, Handler handler) {
        this.handler = handler;
        current = this;
    }

    /** Hands in a barcode as the device decodes it: a 4096 (decode done) message on the newest unreleased manager's handler. */
    public static void scan(String data) {
        DecodeManager manager = current;
        if (manager != null) {
            DecodeResult result = new DecodeResult();
            result.barcodeData = data;
            manager.handler.obtainMessage(4096, result).sendToTarget();
        }
    }

    // No barcode is in view until scan hands one in, so a decode yields nothing by itself.
    public void doDecode(int timeout) throws RemoteException {
    }

    public void cancelDecode() throws RemoteException {
    }

    public void release() throws IOException {
        if (current == this) {
            current = null;
        }
    }
}
