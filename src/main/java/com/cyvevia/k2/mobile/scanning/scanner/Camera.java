/*
 * Scans by starting an external barcode scanner app for a result, which comes back to the
 * fragment's onActivityResult under the request code taken from OptionsItem.Scanner's ordinal.
 * activate looks for the newer app package first, then the older one, and launches the one it
 * finds. When neither is installed, it may offer the newer app's store page in a dialog whose
 * checkbox can turn the prompt off. Keys and new intents are ignored.
 */
package com.cyvevia.k2.mobile.scanning.scanner;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyvevia.k2.mobile.MainView;
import com.cyvevia.k2.mobile.ScannerListFragment;
import com.cyvevia.k2.mobile.utility.Util;

public class Camera extends Scanner {

    /**
     * Holds the same fragment reference that is passed to the base constructor. It is used to
     * launch activities and to reach the host activity.
     */
    private ScannerListFragment mActivity;

    public Camera(ScannerListFragment activity) {
        super(activity);
        mScannerType = ScannerType.Image;
        mActivity = activity;
    }

    @Override
    public void activate() {
        // The base flag is set even when no scanner app is found, so the scanner counts as active
        // without having launched anything.
        super.activate();
        MainView.InstalledScannerApp scanner = BarcodeScannerInstalled();
        if (scanner != MainView.InstalledScannerApp.None) {
            Intent cameraIntent = new Intent(MainView.SCANNER_INTENT);
            // Pinning the package sends the intent only to the detected app. For example,
            // BarcodeScannerOld selects SCANNER_APP_OLD.
            cameraIntent.setPackage(scanner == MainView.InstalledScannerApp.BarcodeScannerPlus ? MainView.SCANNER_APP : MainView.SCANNER_APP_OLD);
            cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(cameraIntent, ScannerListFragment.OptionsItem.Scanner.ordinal());
        }
    }

    /**
     * Returns the installed app, preferring SCANNER_APP. When it returns None it may also have
     * shown the install prompt, which does not block, so the caller goes on without waiting for
     * the user's choice.
     */
    private MainView.InstalledScannerApp BarcodeScannerInstalled() {
        MainView.InstalledScannerApp scanner;

        if (Util.AppInstalled(mActivity.getActivity(), MainView.SCANNER_APP)) {
            scanner = MainView.InstalledScannerApp.BarcodeScannerPlus;
        } else {
            scanner = MainView.InstalledScannerApp.None;
        }

        if (scanner == MainView.InstalledScannerApp.None) {
            if (Util.AppInstalled(mActivity.getActivity(), MainView.SCANNER_APP_OLD)) {
                scanner = MainView.InstalledScannerApp.BarcodeScannerOld;
            } else {
                scanner = MainView.InstalledScannerApp.None;
            }
        }

        final SharedPreferences prefs = mActivity.getActivity().getApplicationContext().getSharedPreferences("InstallScanner", Context.MODE_PRIVATE);

        // AskAgain defaults to true, so the prompt shows the first time. Once the box is ticked,
        // false is stored and this branch is skipped from then on.
        if (scanner == MainView.InstalledScannerApp.None && prefs.getBoolean("AskAgain", true)) {
            View checkBoxView = View.inflate(mActivity.getActivity(), R.layout.installscannercheckbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // commit writes synchronously, so the choice is stored before the listener
                        // returns.
                        prefs.edit().putBoolean("AskAgain", false).commit();
                    } else {
                        prefs.edit().putBoolean("AskAgain", true).commit();
                    }
                }
            });

            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity.getActivity());
            alert.setIcon(R.drawable.k2_48x48);
            alert.setTitle(R.string.install_scanner_app_title);
            alert.setMessage(R.string.install_scanner_app_scanning);
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + MainView.SCANNER_APP));
                        mActivity.startActivity(marketIntent);
                    } catch (Exception e2) {
                        Util.logError(e2);
                    }
                }
            });

            alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.setView(checkBoxView);
            alert.show();
        }
        return scanner;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        return false;
    }

    @Override
    public void onNewIntent(Intent lastIntent) {
    }
}
