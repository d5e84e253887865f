/*
 * Receives scans as intents carrying DataWedge extras and passes the barcode text to the owning
 * fragment's onActivityResult, with the Scanner option ordinal as request code, as a scanning
 * activity's result would arrive. For EAN-128 labels, a leading application identifier is removed
 * according to the scan type the intent carries. Key events are not consumed, and the pause and
 * resume overrides leave mPaused untouched. Deactivating also sends a cancelled result with no
 * data.
 */
package com.cyvevia.k2.mobile.scanning.scanner.Motorola;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class TC55Scanner extends Scanner {

	private static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	private static final String LABEL_TYPE_EAN128 = "LABEL-TYPE-EAN128";
	private static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";


	public TC55Scanner(ScannerListFragment mActivity) {
		super(mActivity);
		mPaused = false;
		mScannerType = ScannerType.TC55;
	}


	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	public void onNewIntent(Intent intent) {
		// Intents that arrive while the scanner is inactive or paused are dropped without any
		// result.
		if(mActive && !mPaused) {
			String labelType = intent.getStringExtra(LABEL_TYPE_TAG);
			String data = intent.getExtras().getString(DATA_STRING_TAG);
			ScannerListFragment.ScanTypes type = (ScannerListFragment.ScanTypes) intent.getExtras().get("ScanType");



			// Example: a Shipment scan of "40112345" becomes "12345", and a Package scan of
			// "0012345" becomes "12345"; other label types pass unchanged.
			if(labelType != null && labelType.equalsIgnoreCase(LABEL_TYPE_EAN128)) {
				if(type == ScannerListFragment.ScanTypes.Shipment ){
					if(data.startsWith("401")){
						data = data.substring(3);
					}
				} else if(type == ScannerListFragment.ScanTypes.Package){
					if(data.startsWith("00")){
						data = data.substring(2);
					}
				}
			}

			mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", data));
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
		mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_CANCELED, null);
	}

}
