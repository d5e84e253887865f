/*
 * Scanner variant that only records its type as CipherLabRS31. onKey returns false for every key,
 * so events pass on unconsumed, and onNewIntent does nothing.
 */
package com.cyvevia.k2.mobile.scanning.scanner.CipherLabRS31;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;

public class CipherLabRS31 extends Scanner {
    public CipherLabRS31(ScannerListFragment activity) {
        super(activity);
        mScannerType = ScannerType.CipherLabRS31;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent lastIntent) {
    }
}
