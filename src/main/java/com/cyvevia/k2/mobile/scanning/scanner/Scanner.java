/*
 * Base for device scanners. It holds the owning fragment, the device type, and the paused and
 * active flags that subclasses check before handling keys. Here activate, deactivate, onPause and
 * onResume only flip those flags.
 */
package com.cyvevia.k2.mobile.scanning.scanner;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyvevia.k2.mobile.ScannerListFragment;

public abstract class Scanner {
    public enum ScannerType {Image, TC55, D7800, FZX1, BluetoothScanner, Dolphin70e, HoneyWellCT50, OpticonH27, HoneyWellEDA50, NautizX2, Dolphin75e, PanasonicFZN1, ZebraTC56, CipherLabRS31, ZebraTC75, HoneyWellCT40, HoneyWellCT60}

    /**
     * Starts paused and inactive, so a scanner that checks both flags handles nothing until
     * activate and onResume have run.
     */
    protected boolean mPaused = true;
    protected boolean mActive = false;
    protected ScannerListFragment mActivity;
    protected static final String AI_00 = "00";
    protected static final String AI_401 = "401";
    protected static final String GS1_128_PREFIX = "]C1";
    protected ScannerType mScannerType;

    public Scanner(ScannerListFragment activity) {
        mActivity = activity;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public boolean isActive() {
        return mActive;
    }

    public void activate() {
        mActive = true;
    }

    public void deactivate() {
        mActive = false;
    }

    /**
     * Empty by default and may be overridden by subclasses.
     */
    public void destroy() {
    }

    public abstract boolean onKey(View arg0, int arg1, KeyEvent arg2);

    public abstract void onNewIntent(Intent lastIntent);
}
