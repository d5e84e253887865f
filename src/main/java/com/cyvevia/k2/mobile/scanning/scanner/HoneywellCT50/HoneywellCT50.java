/*
 * Scanner subclass whose handlers take no input: onKey always returns false, so every key event is
 * left unconsumed, and onNewIntent ignores every intent it is given.
 */
package com.cyvevia.k2.mobile.scanning.scanner.HoneywellCT50;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class HoneywellCT50 extends Scanner {

	public HoneywellCT50(ScannerListFragment mActivity) {
		super(mActivity);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {

	}
}
