/*
 * Reads barcodes through the Panasonic Toughpad API rather than intents. activate initializes the
 * API once, with this object as connection listener. On connection, the first reader of barcode
 * type 2 is enabled and registered, so that onRead receives its decoded data. onRead strips a Code
 * 128 prefix and an application identifier, then forwards the text to the fragment's
 * onActivityResult while active. destroy shuts the API down after the base cleanup.
 */
package com.cyvevia.k2.mobile.scanning.scanner.Panasonic;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;
import com.panasonic.toughpad.android.api.ToughpadApi;
import com.panasonic.toughpad.android.api.ToughpadApiListener;
import com.panasonic.toughpad.android.api.barcode.BarcodeData;
import com.panasonic.toughpad.android.api.barcode.BarcodeException;
import com.panasonic.toughpad.android.api.barcode.BarcodeListener;
import com.panasonic.toughpad.android.api.barcode.BarcodeReader;
import com.panasonic.toughpad.android.api.barcode.BarcodeReaderManager;

import java.util.concurrent.TimeoutException;

public class FZX1Scanner extends Scanner implements ToughpadApiListener, BarcodeListener {

	private static final String LABEL_TYPE_EAN128 = "code128";

	public FZX1Scanner(ScannerListFragment mActivity) {
		super(mActivity);
		mScannerType = ScannerType.FZX1;
		this.mActivity = mActivity;
	}

	@Override
	public void onApiConnected(int i) {
		// Only the first matching reader is set up, because the break runs even when enabling
		// fails, so no later reader is tried.
		for (BarcodeReader reader : BarcodeReaderManager.getBarcodeReaders()) {
			if (reader.getBarcodeType() == 2) {
				try {
					// Enabling waits up to 10000 ms. On a timeout or barcode error the trace is
					// printed and addBarcodeListener is skipped, so no reads arrive.
					reader.enable(10000L);
					reader.addBarcodeListener(this);
				} catch (BarcodeException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onApiDisconnected() {

	}

	@Override
	public void activate(){
		super.activate();
		if(!ToughpadApi.isAlreadyInitialized()) {
			ToughpadApi.initialize(mActivity.getActivity(), this);
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	public void onRead(BarcodeReader barcodeReader, BarcodeData barcodeData) {
		String symbology = barcodeData.getSymbology();
		String data = barcodeData.getTextData();

		if(symbology != null && symbology.equalsIgnoreCase(LABEL_TYPE_EAN128)) {
			// Example: "]C140112345" loses "]C1" and then "401", giving "12345", while
			// "]C10012345" gives "12345". No scan type is consulted here.
			if(data.startsWith("]C1")){
				String type = data.substring(3);
				if (type.startsWith("401")) {
					data = type.substring(3);
				} else if (type.startsWith("00")) {
					data = type.substring(2);
				}
			}
		}

		// The data is still decoded when the scanner is inactive, but it is only delivered while
		// it is active.
		if(mActive) {
			mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", data));
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		ToughpadApi.destroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}
}
