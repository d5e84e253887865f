/*
 * Connects a Honeywell DecodeManager to hardware scan keys and hands decoded barcodes to the
 * fragment as activity results. The constructor builds the manager and loads sounds without
 * setting the active flag, so keys do nothing until activate and onResume have both run.
 * deactivate frees the sounds and the manager. ScanResultHandler turns manager messages into
 * sounds and results.
 */
package com.cyvevia.k2.mobile.scanning.scanner.Honeywell;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.scanning.SoundManager;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner;
import com.cyvevia.k2.mobile.utility.Util;
import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.decodemanager.barcode.DecodeResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Same key handling as Dolphin70e. The decode manager that deactivate releases is created again
 * when scanning is activated.
 */
public class D7800 extends Scanner {
    /**
     * Static and shared across instances, so a manager built by an earlier instance is reused,
     * together with its handler's fragment.
     */
    private static DecodeManager mDecodeManager = null;
    private final int SCANKEY = 148;

    public D7800(ScannerListFragment activity) {
        super(activity);
        mScannerType = ScannerType.D7800;
        try {
            // Creation is skipped when a manager already exists, but sounds are still initialised
            // and loaded on every construction.
            if (mDecodeManager == null) {
                mDecodeManager = new DecodeManager(mActivity.getActivity(), new ScanResultHandler(mActivity));
            }
            SoundManager.getInstance();
            SoundManager.initSounds(mActivity.getActivity().getBaseContext());
            SoundManager.loadSounds();
        } catch (Exception e) {
            Util.logError(e);
        }
    }

    @Override
    public void activate() {
        super.activate();
        // A non-null manager means deactivate has not released it, so sounds are assumed to be
        // still loaded and nothing is rebuilt.
        if (mDecodeManager == null) {
            // deactivate cleans up the sounds together with the decode manager, so load them again.
            try {
                SoundManager.getInstance();
                SoundManager.initSounds(mActivity.getActivity().getBaseContext());
                SoundManager.loadSounds();
            } catch (Exception e) {
                Util.logError(e);
            }
            // This sits outside the try, so a failure building the manager reaches the caller with
            // mActive already true.
            mDecodeManager = new DecodeManager(mActivity.getActivity(), new ScanResultHandler(mActivity));
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        SoundManager.cleanup();
        if (mDecodeManager != null) {
            try {
                mDecodeManager.release();
                mDecodeManager = null;
            } catch (IOException e) {
                Util.logError(e);
            }
        }
    }

    @Override
    public boolean onKey(View arg0, int action, KeyEvent event) {
        // Keys are ignored while the scanner is inactive or paused. The event is never consumed,
        // so other listeners still receive it.
        if (mActive && !mPaused) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getScanCode() == SCANKEY || event.getScanCode() == 87 || event.getScanCode() == 88) {
                    // Each key press starts a new thread, so the key callback is not held. The
                    // value 5000 goes to doDecode unchanged.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                mDecodeManager.doDecode(5000);
                            } catch (Exception e) {
                                Util.logError(e);
                            }
                        }
                    }).start();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Toast.makeText(mActivity.getActivity(), R.string.end_scanning_toast, Toast.LENGTH_LONG).show();
                    mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_CANCELED, null);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Releasing a scan key cancels any decode still running on the background thread.
                if (event.getScanCode() == SCANKEY || event.getScanCode() == 87 || event.getScanCode() == 88) {
                    try {
                        mDecodeManager.cancelDecode();
                    } catch (Exception e) {
                        Util.logError(e);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent lastIntent) {
    }

    public static class ScanResultHandler extends Handler {
        // Weak reference so the handler does not keep the fragment alive
        private final WeakReference<ScannerListFragment> mfragment;

        ScanResultHandler(ScannerListFragment fragment) {
            mfragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is cast to DecodeResult. Its barcodeData is sent as the SCAN_RESULT
                // extra with RESULT_OK, so a decoded label reaches onActivityResult as if a
                // scanner activity had returned it.
                case 4096: {
                    DecodeResult decodeResult = (DecodeResult) msg.obj;
                    SoundManager.playSound(1, 1);
                    ScannerListFragment fragment = mfragment.get();
                    // Delivery is skipped if the fragment was collected or has no mScanHandler.
                    // The success sound has already played either way.
                    if (fragment != null && fragment.mScanHandler != null) {
                        fragment.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", decodeResult.barcodeData));
                    }
                    break;
                }
                case 4097:
                    SoundManager.playSound(2, 1);
                    break;
                case 4098:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
