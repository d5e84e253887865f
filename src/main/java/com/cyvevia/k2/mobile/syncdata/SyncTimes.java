/*
 * Plain holder for three dates, a dynamic sync time, a fixed sync time and a server time, with no
 * logic linking them.
 */
package com.cyvevia.k2.mobile.syncdata;

import java.util.Date;

public class SyncTimes {
	private Date _dynamicSyncTime;
	private Date _fixedSyncTime;
	private Date _serverTime;
	
	
	public Date getDynamicSyncTime() {
		return _dynamicSyncTime;
	}
	public Date getFixedSyncTime() {
		return _fixedSyncTime;
	}
	public void setDynamicSyncTime(Date value) {
		_dynamicSyncTime = value;
	}
	public void setFixedSyncTime(Date value) {
		_fixedSyncTime = value;
	}
	public void setServerTime(Date value) {
		_serverTime = value;
	}
	public Date getServerTime() {
		return _serverTime;
	}	
}
