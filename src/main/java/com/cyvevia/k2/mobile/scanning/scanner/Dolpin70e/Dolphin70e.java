/*
 * Drives a Honeywell DecodeManager from hardware keys and turns its messages into scan results for
 * the fragment. Pressing a scan key starts a decode on a background thread, releasing it cancels
 * the decode, and Enter ends scanning by reporting a cancelled result. ScanResultHandler plays a
 * sound and forwards barcode data to the fragment's onActivityResult under the same request code.
 * activate creates the manager and loads sounds, and deactivate frees both.
 */
package com.cyvevia.k2.mobile.scanning.scanner.Dolpin70e;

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

import java.lang.ref.WeakReference;

public class Dolphin70e extends Scanner {
    /**
     * Static, so all instances share one manager. Its handler stays tied to the fragment it was
     * built with until deactivate releases it.
     */
    private static DecodeManager mDecodeManager = null;
    private final int SCANKEY = 148;

    public Dolphin70e(ScannerListFragment activity) {
        super(activity);
        // The constructor activates at once, so a new instance is active but stays paused until
        // onResume.
        activate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        SoundManager.cleanup();
        if (mDecodeManager != null) {
            try {
                mDecodeManager.release();
                // Cleared only after a successful release. If release throws, the old manager is
                // kept and activate will not build a new one.
                mDecodeManager = null;
            } catch (Exception e) {
                Util.logError(e);
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        mScannerType = ScannerType.Dolphin70e;
        try {
            if (mDecodeManager == null) {
                // The Handler binds to the Looper of the thread calling activate, so results are
                // delivered on that thread.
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
    public boolean onKey(View arg0, int action, KeyEvent event) {
        // Keys are ignored unless the scanner is active and resumed. False is always returned, so
        // the event is never consumed here.
        if (mActive && !mPaused) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getScanCode() == SCANKEY || event.getScanCode() == 87 || event.getScanCode() == 88) {
                    // Decoding runs on its own thread, so the key callback returns without
                    // waiting. The value 5000 is passed straight to doDecode.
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
                    // Reports a cancel under the same request code as a successful scan, with no
                    // data.
                    mActivity.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_CANCELED, null);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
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
                case 4096: {
                    DecodeResult decodeResult = (DecodeResult) msg.obj;
                    SoundManager.playSound(1, 1);
                    ScannerListFragment fragment = mfragment.get();
                    // The sound plays even when the fragment is gone. The result is delivered only
                    // if the fragment is still reachable and its mScanHandler is set.
                    if (fragment != null && fragment.mScanHandler != null) {
                        fragment.onActivityResult(ScannerListFragment.OptionsItem.Scanner.ordinal(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", decodeResult.barcodeData));
                    }
                    break;
                }
                case 4097:
                    SoundManager.playSound(2, 1);
                    break;
                // Handled without action, so it does not reach the default Handler.
                case 4098:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
