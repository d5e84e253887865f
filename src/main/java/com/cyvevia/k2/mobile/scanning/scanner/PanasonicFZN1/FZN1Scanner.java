/*
 * Receives scans as intents whose Panasonic data-string extra holds the barcode text. It hands
 * that text unchanged to the fragment's onActivityResult, then clears the fragment's input and
 * sets focus there. No label type is inspected, key events are not consumed, and the pause and
 * resume overrides do nothing. Deactivating sends a cancelled result with no data.
 */
package com.cyvevia.k2.mobile.scanning.scanner.PanasonicFZN1;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class FZN1Scanner extends Scanner {

	private static final String LABEL_TYPE_TAG = "com.panasonic.mobile.barcodereader.symbology_type";
	private static final String DATA_STRING_TAG = "com.panasonic.mobile.barcodereader.data_string";

	public FZN1Scanner(ScannerListFragment mActivity) {
		super(mActivity);
		mPaused = false;
		mScannerType = ScannerType.PanasonicFZN1;
		this.mActivity = mActivity;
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
		// Scans that come in while the scanner is inactive or paused are ignored, and the input is
		// not cleared.
		if(mActive && !mPaused) {
			String data = intent.getExtras().getString(DATA_STRING_TAG);
			mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", data));
			mActivity.ClearInputAndSetFocus();
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
		mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_CANCELED, null);
	}
}
