package com.cyvevia.k2.mobile.zebra;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import com.cyvevia.k2.mobile.utility.Util;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Sends a CPCL label to a bonded Bluetooth printer over RFCOMM (serial port profile).
 */
public class BluetoothPrinterConnection {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Util.print calls this on the UI thread, so the label is sent on a worker thread; a failure is
	 * logged and shown as failed_to_print.
	 * 
	 * @param context
	 * @param mac address of the printer chosen in BluetoothPrinterPreference
	 * @param cpcl the label
	 */
	public void print(final Activity context, final String mac, final String cpcl) {
		new Thread(new Runnable() {
			public void run() {
				try {
					BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
					try {
						socket.connect();
						OutputStream out = socket.getOutputStream();
						out.write(cpcl.getBytes());
						out.flush();
					} finally {
						socket.close();
					}
				} catch (Exception e) {
					Util.logError(e);
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, R.string.failed_to_print, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
