/*
 * Scanner subclass that sets its type to NautizX2 but handles no input: onKey leaves every key
 * event unconsumed, and onNewIntent ignores every intent.
 */
package com.cyvevia.k2.mobile.scanning.scanner.NautizX2;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class NautizX2 extends Scanner {

	public NautizX2(ScannerListFragment mActivity) {
		super(mActivity);
		mScannerType = ScannerType.NautizX2;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}
}
