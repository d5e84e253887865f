package com.cyvevia.k2.mobile.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state checks.
 */
public class Connectivity {
	/**
	 * True when the active network is connected and fast: Wi-Fi, Ethernet or a mobile network of
	 * 3G or better.
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return false;
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET)
			return true;
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return info.getType() == ConnectivityManager.TYPE_MOBILE;
		}
	}
}
