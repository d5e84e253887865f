/*
 * Worker that only holds a proxy for callers to use directly: initialize builds the proxy and
 * calls start, and run does nothing.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import android.content.Context;

public class ServerProxyWorker extends MethodsSocketProxyThreadWorker {

    /**
     * Returns the proxy created by initialize, or null before that call.
     */
    public MethodsSocketProxy getMethodSocketProxy()
    {
        return _msp;
    }

    @Override
    public void run() {

    }
    @Override
    public void initialize(Context context, String serverAddress, int port, boolean useSecureTransfer, String acdGuid, String passKey)
    {
        super.initialize(context, serverAddress, port, useSecureTransfer, acdGuid, passKey);

        start();
    }

}
