/*
 * Event that carries a ScanData alongside its source, so listeners receive the scan with the
 * object that raised it.
 */
package com.cyvevia.k2.mobile.scanning;

import java.util.EventObject;

public class ScanDataEventObject extends EventObject{
	private ScanData mScanData;
	
    public ScanDataEventObject(Object source, ScanData scanData) {
        super(source);
        mScanData = scanData;
    }
    
    public ScanData getScanData() {
		return mScanData;
	}
    
    public void setScanData(ScanData scanData) {
		this.mScanData = scanData;
	}
}
