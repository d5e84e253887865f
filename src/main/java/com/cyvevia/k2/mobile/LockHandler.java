/*
 * Hands off to an external lock app described by a LockData extra and closes once that app
 * returns. onResume reads the extra and checks by package name whether the app is installed. It
 * then either offers the app's download link in a dialog or launches the app with up to three
 * name/value extras through startActivityForResult. onActivityResult finishes the activity for any
 * result code. Because this work sits in onResume, it runs again whenever the activity returns to
 * the foreground, such as after the user leaves the download page.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvevia.k2.mobile.data.LockData;

public class LockHandler extends Activity {
    /**
     * Tags the lock app launch so onActivityResult can tell its result apart.
     */
    private static int UNLOCK_REQUEST_CODE = 100;

    LockData lockData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        try {
            // If the extra cannot be read, lockData stays null and the check below returns as
            // well.
            lockData = (LockData) intent.getSerializableExtra("lockdata");
        } catch (final Exception e) {
            // No extras then ends
            this.finish();
        }

        if (lockData == null || TextUtils.isEmpty(lockData.LOC_AppName)) {
            // Invalid data
            this.finish();
            return;
        }

        if (!LockAppInstalled(lockData.LOC_AppName)) {
            if (TextUtils.isEmpty(lockData.LOC_AppDownloadUrl)) {
                // This lock needs to be installed and there is no url for the install
                this.finish();
            }
            // The dialog is not cancelable, so it only closes through Yes, which opens the
            // download link, or No, which ends the activity.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.k2_48x48)
                    .setTitle(getString(R.string.lock_app_missing))
                    .setMessage(getString(R.string.install_lock_app))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(lockData.LOC_AppDownloadUrl));
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LockHandler.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            // Skipped when finish() was already called above for a missing download link.
            if (!isFinishing()) {
                alertDialog.show();
            }
        } else {
            // The Lock APP is installed
            Intent i = getPackageManager().getLaunchIntentForPackage(lockData.LOC_AppName);
            // Each extra is added only when both its name and its value are non-empty.
            if (!TextUtils.isEmpty(lockData.LOC_Param1) && !TextUtils.isEmpty(lockData.LOC_Value1)) {
                i.putExtra(lockData.LOC_Param1, lockData.LOC_Value1);
            }
            if (!TextUtils.isEmpty(lockData.LOC_Param2) && !TextUtils.isEmpty(lockData.LOC_Value2)) {
                i.putExtra(lockData.LOC_Param2, lockData.LOC_Value2);
            }
            if (!TextUtils.isEmpty(lockData.LOC_Param3) && !TextUtils.isEmpty(lockData.LOC_Value3)) {
                i.putExtra(lockData.LOC_Param3, lockData.LOC_Value3);
            }

            // Start the lock app waiting for a result
            startActivityForResult(i, UNLOCK_REQUEST_CODE);
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        super.finish();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Received from the lock app that has finished
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result code for this request ends the activity; the branches differ only in their
        // comments.
        if (requestCode == UNLOCK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // All good
                this.finish();
            } else if (resultCode == RESULT_CANCELED) {
                // The lock app was cancelled
                this.finish();
            } else {
                // Error
                this.finish();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed,
     * which is the only path to false.
     */
    private boolean LockAppInstalled(String lockName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = true;
        try {
            pm.getPackageInfo(lockName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
