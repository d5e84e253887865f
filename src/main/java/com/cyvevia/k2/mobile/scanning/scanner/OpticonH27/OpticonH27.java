/*
 * Scanner subclass that sets its type to OpticonH27 but reads nothing: onKey never consumes a key
 * event, and onNewIntent discards every intent.
 */
package com.cyvevia.k2.mobile.scanning.scanner.OpticonH27;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class OpticonH27 extends Scanner {

	public OpticonH27(ScannerListFragment mActivity) {
		super(mActivity);
		mScannerType = ScannerType.OpticonH27;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}
}
