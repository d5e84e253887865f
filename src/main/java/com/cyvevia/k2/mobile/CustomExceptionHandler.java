/*
 * Logs every uncaught exception through Util.logError, then passes it on to whichever handler was
 * the default when this one was created.
 */
package com.cyvevia.k2.mobile;

import com.cyvevia.k2.mobile.utility.Util;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultUEH;

	public CustomExceptionHandler() {
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Util.logError(e);
		
		defaultUEH.uncaughtException(t, e);
	}
}
