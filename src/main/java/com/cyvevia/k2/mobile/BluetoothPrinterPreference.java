/*
 * Fills a list preference with the phone's paired Bluetooth devices each time its dialog is built.
 * Each entry shows the name and address on two lines, and its value is the address. When nothing
 * is paired, one placeholder entry with an empty value is shown instead.
 */
package com.cyvevia.k2.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothPrinterPreference extends ListPreference {	
	private BluetoothAdapter mBtAdapter;

	public BluetoothPrinterPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		// Entries are rebuilt on every dialog open, so devices paired since the last open appear.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		List<String> deviceStrList = new ArrayList<String>();
		List<String> deviceValuesList = new ArrayList<String>();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				deviceStrList.add(device.getName() + "\n" + device.getAddress());
				deviceValuesList.add(device.getAddress());
			}
		} else {
			deviceStrList.add("No paired devices found");
			deviceValuesList.add("");
		}

		this.setEntries(deviceStrList.toArray(new String[deviceStrList.size()]));
		this.setEntryValues(deviceValuesList.toArray(new String[deviceValuesList.size()]));
		// Entries and values are set before the superclass builds the dialog, so this dialog lists
		// the devices just read.
		return super.onCreateDialogView();
	}
}
