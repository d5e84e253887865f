package com.cyvevia.k2.mobile;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder {
    private WeakReference<S> mService;

    public LocalBinder(S service) {
        // WeakReference so the binder does not keep the service alive
        this.mService = new WeakReference<S>(service);
    }

    /**
     * Returns null once the service has been collected, so callers must check.
     */
    public S getService() {
        return mService.get();
    }
}
