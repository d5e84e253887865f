/*
 * Shows a swipeable, page-per-shipment detail view over the static shipment list and offers a
 * popup menu of actions for the shipment on the current page. Pages are built only after the
 * service binding reports a connection, because each page's view is filled from the server proxy's
 * data container. Menu choices open other screens with startActivityForResult, using an
 * OptionsItem ordinal as the request code. Those screens pass their results back through static
 * fields on classes such as ProofOfDelivery, AddServicesList, ChangesList, QueryList and
 * ActionDialogActivity. onActivityResult reads those fields, adds the data to the shipment, and
 * hands it to the server proxy to set status, register a proof of delivery or synchronize.
 */
package com.cyvevia.k2.mobile;

import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.data.LogonInformation;
import com.cyvevia.k2.mobile.scanning.ProofOfDelivery;
import com.cyvevia.k2.mobile.shipment.AddDelayReasonList;
import com.cyvevia.k2.mobile.shipment.AddServicesList;
import com.cyvevia.k2.mobile.shipment.ChangeableItemsList;
import com.cyvevia.k2.mobile.shipment.ChangesList;
import com.cyvevia.k2.mobile.shipment.Damage;
import com.cyvevia.k2.mobile.shipment.DamagePropertiesSubList;
import com.cyvevia.k2.mobile.shipment.PriceItem;
import com.cyvevia.k2.mobile.shipment.QueryList;
import com.cyvevia.k2.mobile.shipment.ShipmentActionCreator;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.DefaultPodType;
import com.cyvevia.k2.mobile.syncdata.DefaultStatusType;
import com.cyvevia.k2.mobile.syncdata.Lock;
import com.cyvevia.k2.mobile.syncdata.LooseItem;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentAttachment;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPod;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodType;
import com.cyvevia.k2.mobile.syncdata.ShipmentPriceItem;
import com.cyvevia.k2.mobile.syncdata.ShipmentQuery;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.utility.Camera;
import com.cyvevia.k2.mobile.utility.Resources;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the index and the Shipment object of the page in view in sync through
 * updateShipmentDetails, so every menu action works on whatever page is currently selected. The
 * FragmentFocus hook is implemented with an empty body.
 */
public class ShipmentDetailViewPager extends FragmentActivity implements FragmentFocus {



    /**
     * One ordinal per constant does three jobs here: it is the popup menu group id, the item id
     * for most entries, and the request code passed to startActivityForResult. For example, Pod is
     * ordinal 3 and Articles is ordinal 5. Inserting or reordering constants therefore changes
     * every request code that onActivityResult compares against. It also changes every group id
     * that the click listener dispatches on.
     */
    private enum OptionsItem implements OptionsItemBase {
        SetStatus(R.string.set_next_status),
        SelectStatus(R.string.set_status_to),
        Map(R.string.show_on_map),
        Pod(R.string.proof_of_delivery),
        ConfirmRevoked(R.string.confirm_revoke),
        Articles(R.string.articles),
        AddService(R.string.add_services),
        Changes(R.string.changes),
        GiveAway(R.string.give_away),
        ShipmentDeliveryAtTerminal(R.string.leave_at_terminal),
        Print(R.string.print),
        Packages(R.string.packages),
        Damages(R.string.damages),
        AddImage(R.string.add_image),
        Query(R.string.query),
        AddPackageByScanning(R.string.add_package_by_scanning),
        LooseItems(R.string.loose_items),
        Reject(R.string.reject),
        AddDelayReason(R.string.delay_reason),
        UnLock(R.string.unlock)
        ;
        /**
         * String resource id used as the popup menu title for this constant, returned through
         * getResName.
         */
        private int resName;

        OptionsItem(int resName) {
            this.resName = resName;
        }

        @Override
        public int getResName() {
            return resName;
        }

        @Override
        public int getOrdinal() { return this.ordinal(); }
    }

    /**
     * All reads of the data container and all server calls in this activity go through this
     * binding's server proxy. It is bound in onCreate and released in onDestroy.
     */
    private CommunicationBinding mBinding = new CommunicationBinding();

    @SuppressWarnings("FieldCanBeLocal")
    private ViewPager mPager;
    /**
     * Position of mShipment within mShipments. It is taken from the launching intent at connect
     * time and then follows the pager's selected page.
     */
    private int index;
    /**
     * Static list shared by the activity, the adapter and every page fragment. When a SHI_Id extra
     * is present it is read without a null check, so it must already hold the shipments to page
     * through before the service connects. A null or too-short list makes updateShipmentDetails
     * and page creation finish the activity.
     */
    public static List<Shipment> mShipments;
    private TextView mTitle;
    /**
     * Camera output location used only on devices below API 23. It is saved in onSaveInstanceState
     * so the result can still be located if the activity is recreated while the camera app is in
     * front.
     */
    private Uri fileUri;
    /**
     * Shipment on the currently selected page. Every menu action, reject, print, image upload and
     * result handler acts on this object.
     */
    private Shipment mShipment;
    /**
     * Absolute path of the temporary JPEG written by the camera on API 23 and above. Like fileUri,
     * it survives recreation through the saved instance state.
     */
    private String imageFilePath;
    private ShipmentAdapter mAdapter;
    private TextView mMenuTextView;

    public ShipmentDetailViewPager() {
        super();
    }

    /**
     * Runs once the binding connects. Creating the adapter here rather than in onCreate guarantees
     * the fragments can reach a data container when they build their views.
     */
    private void onServiceConnected(EventObject eventObject) {

        mAdapter = new ShipmentAdapter(getSupportFragmentManager(), new WeakReference<ShipmentDetailViewPager>(this));

        mPager.setAdapter(mAdapter);

        // The "Position" extra gives the starting page and defaults to 0. It is only a fallback: a
        // matching "SHI_Id" extra below overrides it.
        index = getIntent().getIntExtra("Position", 0);

        // Chooses the first shipment whose SHI_Id equals the extra. For example, Position 0 with
        // SHI_Id 42 found at list index 3 opens page 3. If no shipment matches, the Position value
        // is kept.
        if (getIntent().hasExtra("SHI_Id")) {
            for (int i = 0; i < mShipments.size(); i++) {
                if (mShipments.get(i).getSHI_Id() == getIntent().getIntExtra("SHI_Id", 0)) {
                    index = i;
                    break;
                }
            }
        }

        // The page is selected before the change listener is attached, so no onPageSelected fires
        // for this initial choice. That is why updateShipmentDetails is called explicitly at the
        // end of this method.
        mPager.setCurrentItem(index);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A selected position beyond the end of the list means the list shrank underneath
                // the pager, so the activity closes instead of indexing out of range.
                if (mShipments.size() > position) {
                    index = position;
                    updateShipmentDetails();
                } else {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updateShipmentDetails();
    }

    /**
     * Refreshes mShipment and the title from index. It is called on connect, on page change and
     * after every adapter refresh.
     */
    private void updateShipmentDetails() {

        // Finishing here is the single exit for a list that was cleared or shortened while this
        // screen was open. Without it, the get below would throw.
        if (ShipmentDetailViewPager.mShipments == null || ShipmentDetailViewPager.mShipments.size() <= index) {

            finish();
            return;
        }

        mShipment = ShipmentDetailViewPager.mShipments.get(index);
        // Title shows order id and one-based position. For example, order id 1234 at index 2 of 5
        // shipments gives "#1234 (3/5)".
        mTitle.setText("#" + mShipment.getSHI_OrderId() + " (" + Integer.toString(index + 1) + "/" + ShipmentDetailViewPager.mShipments.size() + ")");
    }

    /**
     * Change notifications come from the binding and may arrive off the UI thread, so the refresh
     * is posted with runOnUiThread. Notifications arriving while the pager is hidden or the
     * activity is finishing are dropped. The adapter refresh rebuilds every page and also updates
     * the title.
     */
    private void onNewChanges(ChangeListEventObject eventObject) {
        if (mPager != null && mPager.isShown() && !isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are not restored by the framework: the adapter builds them once the service is
        // bound, as their views read the data container.
        super.onCreate(null);

        // Only the camera output location is restored, because an image capture may be in progress
        // across recreation. Pages are rebuilt from the shipment list instead.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
            imageFilePath = savedInstanceState.getString("imageFilePath");
        }

        // The window feature must be requested before setContentView; requesting it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_pager);
        mTitle = (TextView)findViewById(R.id.text);
        mPager = (ViewPager)findViewById(R.id.pager);

        mMenuTextView = (TextView)findViewById(R.id.menu_view);

        // The menu label in the custom layout opens the same popup that onPrepareOptionsMenu
        // shows.
        mMenuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopUpMenu();
            }
        });

        // Views are looked up before binding because onServiceConnected immediately uses mPager
        // and mTitle. The three listeners handle connection, new change lists and connection
        // status, in that order.
        mBinding.doBindService(this,

                new SimpleEventListener<EventObject>() {
                    @Override
                    public void handleEvent(EventObject eventObject) {
                        onServiceConnected(eventObject);
                    }
                },

                new SimpleEventListener<ChangeListEventObject>() {
                    @Override
                    public void handleEvent(ChangeListEventObject changeListEventObject) {
                        onNewChanges(changeListEventObject);
                    }
                },

                new SimpleEventListener<ConnectionStatusEventObject>() {
                    @Override
                    public void handleEvent(final ConnectionStatusEventObject connectionStatusEventObject) {
                        onConnectionStatusChanged(connectionStatusEventObject);
                    }
                }
        );
    }

    /**
     * Persists the camera output location so onActivityResult can find the captured image if the
     * activity is destroyed while the camera runs.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("fileUri", fileUri);
        savedInstanceState.putString("imageFilePath", imageFilePath);
    }

    /**
     * Releases the service binding made in onCreate, so the listeners stop calling into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinding.doUnbindService();
    }

    /**
     * Capture path for API 23 and above, reached after camera and storage permissions are granted.
     * It does nothing if no camera app can handle the intent or if the temporary file cannot be
     * created, because the IOException is swallowed and photoFile stays null.
     */
    private void CaptureImage() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException e) { }

            if (photoFile != null) {

                Uri photoURI = FileProvider.getUriForFile(Util.getApplicationContext(),
                                                          "Fleet101.K2.Mobile.provider",
                                                          photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The AddImage ordinal as request code routes the result to the image branch of
                // onActivityResult. That branch reads the picture back through imageFilePath.
                startActivityForResult(takePictureIntent, OptionsItem.AddImage.ordinal());
            }
        }
    }

    /**
     * Names the file from the current local time. File.createTempFile appends random digits before
     * the suffix, for example IMG_20240101_120000_<digits>.jpg, so two captures within the same
     * second still get distinct files. The file lives in the app's external pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,
                                         ".jpg",
                                         storageDir);

        // Remember the path so the captured image can be read back
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int resultCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Request codes 4 and 5 are permission request codes set by the AddImage and Print menu
        // handlers. They form a separate channel from the activity request codes in
        // onActivityResult, so they can share values with OptionsItem ordinals without conflict.
        super.onRequestPermissionsResult(resultCode, permissions, grantResults);

        switch (resultCode) {

            case 4:
                // Code 4 came from AddImage asking for storage and camera. Besides the first grant
                // result, both permissions are rechecked directly, so capture only starts when
                // both are held. A denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(ShipmentDetailViewPager.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(ShipmentDetailViewPager.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED))
                    CaptureImage();
                break;

            case 5:
                // Code 5 came from Print asking for storage only. Printing proceeds once that
                // permission is confirmed, and a denial silently skips the print.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(ShipmentDetailViewPager.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED))
                    Util.print(ShipmentDetailViewPager.this, getResources(), mBinding, mShipment);
                break;

        }
    }

    /**
     * Sends a reject for the current shipment using the given rejected status. The server call
     * takes a map of shipment to status, so a single-entry map is built. A
     * ForceReasonWhenRejectingShipment setting (default false) decides between asking for a
     * free-text reason first and sending immediately.
     */
    private void RejectShipment(final ShipmentStatus status)
    {
        final String shsName = status.getSHS_Name();
        final Map<Shipment, ShipmentStatus> shipmentsToReject = new HashMap<Shipment, ShipmentStatus>();
        shipmentsToReject.put(mShipment, status);

        // With the reason forced, the dialog is not cancelable by touching outside. The OK button
        // stays disabled until text is entered, so a reject in this mode always carries a reason.
        if (Setting.getBoolean("ForceReasonWhenRejectingShipment", mBinding.getServerProxy().getDataContainer().getSettings(), false))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.enter_reason));
            builder.setCancelable(false);

            final EditText input      = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setLines(3);
            input.setGravity(Gravity.TOP | Gravity.LEFT);
            input.setHint(getString(R.string.enter_reason));

            builder.setView(input);

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The subject ends with the order number label and a colon. For a status named
                    // "Refused" it reads "Refused. " plus the label plus ": ".
                    String subject = shsName + ". " + getString(R.string.ordernumber) + ": ";
                    // A reason is prefixed with ". " so it reads as a second sentence. For
                    // example, "box crushed" becomes ". box crushed". The text is sent as typed,
                    // without the trim used for enabling OK.
                    String message = TextUtils.isEmpty(input.getText().toString()) ? "" : ". " + input.getText().toString();
                    mBinding.getServerProxy().sendRejectAndFreeTextMessage(subject, message, shipmentsToReject, true);
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // getButton returns the dialog's buttons only after show, so OK is disabled right
            // after the dialog is displayed rather than on the builder.
            final AlertDialog dialog = builder.show();

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    // Whitespace-only input counts as empty: OK is enabled only when the trimmed
                    // text has at least one character.
                    if (TextUtils.isEmpty(s))
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    else
                    {
                        String value = s.toString().trim();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(value.length() > 0);
                    }
                }
            });
        }
        else
        {
            // Without a forced reason, the message body is empty. The
            // SendRejectMessageWithoutReason setting (default true) is passed as the last argument
            // instead of the fixed true used when a reason was typed.
            boolean sendRejectMessageWhenMandatoryFieldsAreMissing = Setting.getBoolean("SendRejectMessageWithoutReason", mBinding.getServerProxy().getDataContainer().getSettings(), true);
            String subject = shsName + ". " + getString(R.string.ordernumber) + ": ";
            mBinding.getServerProxy().sendRejectAndFreeTextMessage(subject, "", shipmentsToReject, sendRejectMessageWhenMandatoryFieldsAreMissing);
        }
    }

    /**
     * Linear search of the data container's default status types by DST_Id. It returns the first
     * match, or null when no type has that id.
     */
    private DefaultStatusType getDefaultStatusType(int statusTypeId) {
        for (DefaultStatusType statusType : mBinding.getServerProxy().getDataContainer().getDefaultStatusTypes())
            if (statusType.getDST_Id() == statusTypeId) {
                return statusType;
            }
        return null;
    }

    /**
     * Handles four cases in order: a captured image, the ActionDialogActivity result for a status
     * change, any other successful sub-screen, and a cancelled status dialog. Only the first
     * matching case runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the camera was activated and the image was actually saved, attempt to upload said image to the server
        if (requestCode == OptionsItem.AddImage.ordinal() && resultCode == RESULT_OK) {

            byte[] imageBytes = null;

            Matrix matrix = null;
            Bitmap scaledBitmap = null;
            Bitmap resource = null;
            boolean matrixSet = false;
            ByteArrayOutputStream byteArrayOutputStream = null;

            // Below API 23 the image was written to fileUri by the Camera helper. From API 23
            // onward it is at imageFilePath, created by createImageFile. The two branches
            // otherwise process the image the same way.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

                try {
                    matrix = new Matrix();

                    ExifInterface eif = new ExifInterface(fileUri.getPath());
                    // An orientation of 0 means the picture has no EXIF orientation tag. In that
                    // case no rotation is applied and bitmap filtering is off.
                    int orientation = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    matrixSet = orientation != 0 ? true : false;

                    if (matrixSet)
                        matrix.preRotate(Util.exifToDegrees(orientation));

                    // get image held in memory
                    resource = Util.decodeSampledBitmapFromResource(fileUri.getPath(), 800, 600);
                    // rotate image if we have the rotation matrix
                    scaledBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, matrixSet);

                    byteArrayOutputStream = new ByteArrayOutputStream();

                    //noinspection Range
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);

                    // get image bytes for uploading
                    imageBytes = byteArrayOutputStream.toByteArray();

                    // remove the temp file
                    //noinspection ResultOfMethodCallIgnored
                    new File(fileUri.getPath()).delete();

                } catch (IOException e) {
                    Util.logError(e);
                } finally {

                    // Both bitmaps are recycled whether decoding succeeded or failed. imageBytes
                    // already holds an independent compressed copy, so the pixel memory can be
                    // freed before the comment dialog appears.
                    if (byteArrayOutputStream != null)
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            Util.logError(e);
                        }

                    if (scaledBitmap != null) {
                        scaledBitmap.recycle();
                    }

                    if (resource != null) {
                        resource.recycle();
                    }

                }

            } else {

                // Only decompress if there is an image
                if (!TextUtils.isEmpty(imageFilePath))
                    try {
                        matrix = new Matrix();

                        ExifInterface eif = new ExifInterface(imageFilePath);
                        int orientation = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                        matrixSet = orientation != 0;

                        if (matrixSet)
                            matrix.preRotate(Util.exifToDegrees(orientation));

                        // get image held in memory
                        resource = Util.decodeSampledBitmapFromResource(imageFilePath, 800, 600);
                        // rotate image if we have the rotation matrix
                        scaledBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, matrixSet);

                        byteArrayOutputStream = new ByteArrayOutputStream();

                        //noinspection Range
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);

                        // get image bytes for uploading
                        imageBytes = byteArrayOutputStream.toByteArray();

                        // remove the temp file
                        //noinspection ResultOfMethodCallIgnored
                        new File(imageFilePath).delete();

                    } catch (IOException e) {
                        Util.logError(e);
                    } finally {

                        if (byteArrayOutputStream != null)
                            try {
                                byteArrayOutputStream.close();
                            } catch (IOException e) {

                            }

                        if (scaledBitmap != null) {
                            scaledBitmap.recycle();
                        }

                        if (resource != null) {
                            resource.recycle();
                        }

                    }

            }

            // if we actually have an image cached, try to upload it
            if (imageBytes != null) {

                final byte[] finalImageBytes = imageBytes;

                // query the user for a optional comment before uploading
                final EditText input = new EditText(ShipmentDetailViewPager.this);
                // A final StringBuffer serves as a mutable holder for the comment, because the
                // background Runnable can only capture final locals.
                final StringBuffer comment = new StringBuffer();

                new AlertDialog.Builder(ShipmentDetailViewPager.this)
                        .setTitle(R.string.comment)
                        .setView(input)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                comment.append(input.getText().toString());

                                // do NOT do the actual upload operation on the UI thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        LogonInformation logonInformation = mBinding.getLogonInformation();

                                        // Compares the server's version name as a string,
                                        // lexicographically, against a fixed threshold. At or
                                        // above it, the image becomes a ShipmentAttachment on the
                                        // shipment and goes out with the next synchronization.
                                        // Below it, the image is registered directly with vehicle,
                                        // office and resource ids from the logon information.
                                        if (logonInformation.getK2_VersionName().compareTo("20190500.00") >= 0) {
                                            ShipmentAttachment attachment = new ShipmentAttachment();

                                            attachment.setDEA_Comment(comment.toString());
                                            attachment.setDEA_AttachmentData(finalImageBytes);
                                            // The attachment is keyed by the shipment's order id,
                                            // parsed from its string form to an integer.
                                            attachment.setDEA_DEL_Id(Integer.valueOf(mShipment.getSHI_OrderId()));
                                            attachment.setDEA_Filename("image");
                                            // The file type id is the ordinal of the Image
                                            // constant in the shipment's file type enum.
                                            attachment.setDEA_FFT_Id(Shipment.FFT_FileStorageFileType.Image.ordinal());

                                            mShipment.getShipmentAttachment().add(attachment);
                                            mBinding.getServerProxy().triggerSynchronization();
                                        }
                                        else {

                                            // Only this direct registration reports failure, as a
                                            // false return, which shows a toast. The attachment
                                            // path has no immediate result to check.
                                            if (!mBinding.getServerProxy().registerDeliveryAttachment(mShipment,
                                                                                                      finalImageBytes,
                                                                                                      "image",
                                                                                                      comment.toString(),
                                                                                                      logonInformation.getVHC_Id(),
                                                                                                      logonInformation.getACD_OFF_Id(),
                                                                                                      logonInformation.getRES_Id())) {

                                                // notify the user of the failure
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getApplicationContext(), R.string.failed_to_save, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        })

                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // canceling discards the image
                            }
                        })
                        .show();
            }

        } else if (requestCode == OptionsItem.SetStatus.ordinal() && resultCode == RESULT_OK) {
            // Applies the result of each action that the status dialog was built with. All
            // collected data is added to the shipment before setStatus runs, so proof of delivery,
            // services, changes, answers, delay reason and damage are recorded with the status
            // change.
            for (Action action : ActionDialogActivity.actions) {
                if (action.getItem() == OptionsItem.Pod && ProofOfDelivery.podType != null) {

                    // Scans every shipment in the data container, not only the current one. The
                    // flag stays true only if none of them has any shipment POD types.
                    boolean shipmentHasNoPods = true;

                    for (Shipment shipment : mBinding.getServerProxy().getDataContainer().getShipments()) {
                        if (shipment.getShipmentPodType().size() > 0) {
                            shipmentHasNoPods = false;
                            break;
                        }
                    }

                    int shipmentPodType = 0;
                    int shipmentPodSubType = 0;
                    int defaultPodType = 0;
                    int defaultPodSubType = 0;

                    // A ShipmentPodType is used by id directly. A DefaultPodType is converted into
                    // a shipment POD type when no shipment has any, and otherwise sent as default
                    // type ids. For example, a ShipmentPodType with id 7 and no subtype yields
                    // ShipmentPod(7, 0, 0, 0, ...).
                    if (ProofOfDelivery.podType instanceof ShipmentPodType) {

                        shipmentPodType = ProofOfDelivery.podType.getId();

                        if (ProofOfDelivery.subPodType != null)
                            shipmentPodSubType = ProofOfDelivery.subPodType.getId();

                    } else if (ProofOfDelivery.podType instanceof DefaultPodType) {

                        if (shipmentHasNoPods) {
                            shipmentPodType = ((DefaultPodType) ProofOfDelivery.podType).toShipmentPodType(shipmentHasNoPods).getId();
                            if (ProofOfDelivery.subPodType != null)
                                shipmentPodSubType = ProofOfDelivery.subPodType.getId();
                        } else {
                            defaultPodType = ProofOfDelivery.podType.getId();
                            defaultPodSubType = ProofOfDelivery.subPodType == null ? 0 : ((DefaultPodType) ProofOfDelivery.subPodType).toShipmentPodType().getId();
                        }
                    }

                    // A POD is registered only when a type id was resolved. If podType was neither
                    // kind, both ids stay 0 and nothing is sent.
                    if (shipmentPodType != 0 || defaultPodType != 0) {
                        ShipmentPod shipmentPod = new ShipmentPod(shipmentPodType,
                                                                  shipmentPodSubType,
                                                                  defaultPodType,
                                                                  defaultPodSubType,
                                                                  ProofOfDelivery.signature,
                                                                  ProofOfDelivery.name,
                                                                  ProofOfDelivery.packageCount,
                                                                  ProofOfDelivery.remark,
                                                                  ProofOfDelivery.comment,
                                                                  ProofOfDelivery.byteArray);

                        mBinding.getServerProxy().registerPod(mShipment, shipmentPod, mBinding.getLastKnownLocation());
                    }
                }
                // AddServicesList.shipment was set to mShipment while building the actions, so the
                // collected service is attached to that shipment.
                if (action.getItem() == OptionsItem.AddService && AddServicesList.shipmentAddService != null) {
                    AddServicesList.shipment.getShipmentAddService().add(AddServicesList.shipmentAddService);
                }
                if (action.getItem() == OptionsItem.Changes && ChangesList.shipmentChange != null) {
                    ChangesList.shipment.getShipmentChange().add(ChangesList.shipmentChange);
                }
                // Each answered query receives its answer from the map that QueryList filled. An
                // empty map adds nothing.
                if (action.getItem() == OptionsItem.Query && QueryList.shipmentAnswers.size() > 0) {
                    for (ShipmentQuery query : QueryList.shipmentAnswers.keySet()) {
                        query.ShipmentAnswers.add(QueryList.shipmentAnswers.get(query));
                    }
                }
                if (action.getItem() == OptionsItem.AddDelayReason) {
                     // A delay reason is recorded only with a non-empty comment and a positive
                     // reason id. Both go into one ShipmentChange as two changed values: the
                     // comment and the TFR id.
                     if (!"".equals(AddDelayReasonList.timeFailureComment) && AddDelayReasonList.timeFailureReasonId > 0) {
                         ShipmentChange sc = new ShipmentChange();
                         sc.addChangedValue(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment, 0 , 0, 0, 0, AddDelayReasonList.timeFailureComment);
                         sc.addChangedValue(ShipmentChangeValue.CET_ChangeElementType.SHI_TFR_Id, 0 , 0, 0 , 0, Integer.valueOf(AddDelayReasonList.timeFailureReasonId));
                         mShipment.getShipmentChange().add(sc);
                     }
                }

                if (action.getItem() == OptionsItem.Damages) {
                    // The damage comes from the item last edited in DamagePropertiesSubList. It is
                    // added only if a damage type was chosen, that is, if its DDT id is non-zero.
                    ShipmentDamage sd = (ShipmentDamage)DamagePropertiesSubList.changeableItem.getObject();

                    if (sd != null) {
                        if (sd.getSDA_DDT_Id()!= 0)
                            mShipment.getShipmentDamage().add(sd);
                    }
                }
            }

            // Status and shipment come from the static fields set when the dialog was launched.
            // This covers both the next-status and select-status flows.
            mBinding.getServerProxy().setStatus(ActionDialogActivity.shipment, ActionDialogActivity.selectedStatus);

            // Clearing the shared fields keeps a later dialog from reusing this shipment, status
            // or action list.
            ActionDialogActivity.selectedStatus = null;
            ActionDialogActivity.shipment = null;
            ActionDialogActivity.actions = null;

        } else if (resultCode == RESULT_OK) {

            // Same POD resolution as in the status branch above, for a POD screen opened directly
            // from the menu with the Pod request code.
            if (requestCode == OptionsItem.Pod.ordinal() && ProofOfDelivery.podType != null) {

                boolean shipmentHasNoPods = true;

                for (Shipment shipment : mBinding.getServerProxy().getDataContainer().getShipments()) {
                    if (shipment.getShipmentPodType().size() > 0) {
                        shipmentHasNoPods = false;
                        break;
                    }
                }

                int shipmentPodType = 0;
                int shipmentPodSubType = 0;
                int defaultPodType = 0;
                int defaultPodSubType = 0;

                if (ProofOfDelivery.podType instanceof ShipmentPodType) {

                    shipmentPodType = ProofOfDelivery.podType.getId();

                    if (ProofOfDelivery.subPodType != null)
                        shipmentPodSubType = ProofOfDelivery.subPodType.getId();

                } else if (ProofOfDelivery.podType instanceof DefaultPodType) {

                    if (shipmentHasNoPods) {
                        shipmentPodType = ((DefaultPodType) ProofOfDelivery.podType).toShipmentPodType(shipmentHasNoPods).getId();
                        if (ProofOfDelivery.subPodType != null)
                            shipmentPodSubType = ProofOfDelivery.subPodType.getId();
                    } else {
                        defaultPodType = ProofOfDelivery.podType.getId();
                        defaultPodSubType = ProofOfDelivery.subPodType == null ? 0 : ((DefaultPodType) ProofOfDelivery.subPodType).toShipmentPodType().getId();
                    }
                }

                if (shipmentPodType != 0 || defaultPodType != 0) {
                    ShipmentPod shipmentPod = new ShipmentPod(shipmentPodType,
                                                              shipmentPodSubType,
                                                              defaultPodType,
                                                              defaultPodSubType,
                                                              ProofOfDelivery.signature,
                                                              ProofOfDelivery.name,
                                                              ProofOfDelivery.packageCount,
                                                              ProofOfDelivery.remark,
                                                              ProofOfDelivery.comment,
                                                              ProofOfDelivery.byteArray);

                    mBinding.getServerProxy().registerPod(mShipment, shipmentPod, mBinding.getLastKnownLocation());
                }
            }

            if (requestCode == OptionsItem.AddService.ordinal() && AddServicesList.shipmentAddService != null) {
                AddServicesList.shipment.getShipmentAddService().add(AddServicesList.shipmentAddService);
            }

            if (requestCode == OptionsItem.Changes.ordinal() && ChangesList.shipmentChange != null) {
                ChangesList.shipment.getShipmentChange().add(ChangesList.shipmentChange);
            }

            // These screens edit shipment data in place. Refreshing the adapter rebuilds the pages
            // and title so the detail view shows the edits.
            if (requestCode == OptionsItem.Articles.ordinal()) {
                mAdapter.notifyDataSetChanged();
            }

            if (requestCode == OptionsItem.Packages.ordinal()) {
                mAdapter.notifyDataSetChanged();
            }

            if (requestCode == OptionsItem.Damages.ordinal()) {
                mAdapter.notifyDataSetChanged();
            }

            if (requestCode == OptionsItem.LooseItems.ordinal()) {
                mAdapter.notifyDataSetChanged();
            }

            if (requestCode == OptionsItem.AddDelayReason.ordinal()) {
                mAdapter.notifyDataSetChanged();
            }

            // Every successful result reaching this branch, whatever screen it came from, triggers
            // a synchronization with the server.
            mBinding.getServerProxy().triggerSynchronization();
        } else if (requestCode == OptionsItem.SetStatus.ordinal()) {
            // A cancelled action dialog leaves no shipment for the next one to set a status on.
            ActionDialogActivity.shipment = null;
        }
    }


    /**
     * Nothing page-specific happens when this activity is notified through FragmentFocus.
     */
    @Override
    public void onFocus() {
    }

    /**
     * Static nested class holding the activity only through a WeakReference, so the adapter and
     * fragments do not keep a strong reference to the activity.
     */
    private static class ShipmentAdapter extends FragmentPagerAdapter {

        WeakReference<ShipmentDetailViewPager> mOuterClass;

        public ShipmentAdapter(FragmentManager fm, WeakReference<ShipmentDetailViewPager> outerClass) {
            super(fm);
            mOuterClass = outerClass;
        }


        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager can be attached before the list is
            // filled.
            return mShipments == null ? 0 : mShipments.size();
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Each
         * new fragment gets its position as an argument and the weak activity reference as a
         * field.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            ShipmentFragment fragment = new ShipmentFragment();
            fragment.outerClass = mOuterClass;
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when  notifyDataSetChanged is called
            return POSITION_NONE;
        }

        /**
         * Besides refreshing pages, this also refreshes mShipment and the title. Every refresh
         * path, including onNewChanges and the result handlers, therefore keeps the title current.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mOuterClass.get().updateShipmentDetails();
        }
    }
    /**
     * Builds one shipment's view from its position argument. outerClass is assigned only by the
     * adapter, so a fragment recreated by the framework has it null. The lint suppression covers
     * using a plain field instead of arguments for that reference.
     */
    @SuppressLint("ValidFragment")
    public static class ShipmentFragment extends Fragment {

        public WeakReference<ShipmentDetailViewPager> outerClass;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            int position = getArguments().getInt("position");
            // A missing list or an out-of-range position yields null. The activity then finishes
            // and the page returns no view.
            Shipment shipment = mShipments != null && position < mShipments.size() ? mShipments.get(position) : null;

            if (shipment == null) {

                if (outerClass != null)
                    outerClass.get().finish();

                Util.logDebug(new NullPointerException("Shipment was null"));

                return null;
            }

            // initializes a layout view based on an xml defining its layout
            LinearLayout shipmentView;

            try {
                // A null outerClass, an unavailable proxy, or missing data in the mapping or
                // layout raises NullPointerException here. The catch below turns that into
                // finishing the activity.
                DataContainer dataContainer = outerClass.get().mBinding.getServerProxy().getDataContainer();
                Map<Shipment.ValueGroup,List<Map<String, String>>> att = shipment.getMappedValues(getResources(), dataContainer);
                // The layout is chosen by the shipment's customer, service type and vehicle type
                // codes and filled from the mapped values in the expanded form.
                shipmentView = XmlParser.getLayout(
                                        getActivity(),
                                        att,
                                        XmlParser.Layout.Expanded,
                                        shipment.getSHI_CustomerCode(),
                                        shipment.getSHI_ServiceTypeCode(),
                                        shipment.getSHI_VehicleTypeCode(),
                                        shipment);

            } catch (NullPointerException e) {
                if (outerClass != null && outerClass.get() != null)
                    outerClass.get().finish();
                return null;
            }

            // The inflated shipmentview root must be a ScrollView for this cast. The generated
            // layout is added inside it so long details can scroll.
            ScrollView frame = (ScrollView)inflater.inflate(R.layout.shipmentview, container, false);

            frame.addView(shipmentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return frame;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public void openPopUpMenu() {
        View v = findViewById(R.id.menu_view);
        DataContainer dc = mBinding.getServerProxy().getDataContainer();
        final boolean proofOfDeliveryPermission        = Setting.getBoolean(Setting.Permission.ProofOfDelivery, dc.getSettings(), true);
        final boolean addServicePermission             = Setting.getBoolean(Setting.Permission.AddService,      dc.getSettings(), true);
        final boolean changesPermission                = Setting.getBoolean(Setting.Permission.Changes,         dc.getSettings(), true);
        final boolean queryPermission                  = Setting.getBoolean(Setting.Permission.Query,           dc.getSettings(), true);
        final boolean damagePermission                 = Setting.getBoolean(Setting.Permission.Damages,         dc.getSettings(), true);
        final boolean showPODOnlyAtFinalDelivery       = Setting.getBoolean("ShowPodOnlyAtFinalDelivery", dc.getSettings(), false);

        PopupMenu pop = new PopupMenu(this, v);

        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Clicks are dispatched on group id, which is always an OptionsItem ordinal. The
                // item id carries a status SHS_Id for SelectStatus and Reject entries.
                if (item.getGroupId() == OptionsItem.ConfirmRevoked.ordinal()) {

                    mBinding.getServerProxy().setRevokedConfirmed(mShipment);

                } else if (item.getGroupId() == OptionsItem.SetStatus.ordinal()) {

                    ShipmentStatus status = mShipment.getNextStatus();
                    boolean isAddressToHub = mShipment.isAddressToHub();

                    if (status == null ||
                            (!status.getSHS_Pickup() && !status.getSHS_Delivery())||
                            (!proofOfDeliveryPermission &&
                             !addServicePermission &&
                             !changesPermission &&
                             !damagePermission))

                        mBinding.getServerProxy().setNextStatus(mShipment);

                    else {

                        List<Shipment> shipments = new ArrayList<Shipment>();
                        shipments.add(mShipment);

                        ActionDialogActivity.actions = new ArrayList<Action>();

                        // Only start the actions if we have the right permissions

                        if (proofOfDeliveryPermission && (!showPODOnlyAtFinalDelivery ||
                                                          status.getSHS_Delivery() && !isAddressToHub)) {

                            ProofOfDelivery.loadDefaultPodTypes(mBinding.getServerProxy().getDataContainer().getDefaultPodTypes(), mShipment);

                            ProofOfDelivery.setShipmentList(shipments);
                            Intent proofOfDeliveryActivity = new Intent(ShipmentDetailViewPager.this, ProofOfDelivery.class);
                            proofOfDeliveryActivity.putExtra("StackTrace", Util.getStackTrace(new Throwable()));
                            proofOfDeliveryActivity.putExtra("DialogOnExit", false);

                            Action pod = new DefaultAction(proofOfDeliveryActivity, OptionsItem.Pod, getResources().getString(R.string.proof_of_delivery));
                            // Whether POD is mandatory is decided from the next status, the
                            // shipment and the default POD types.
                            pod.setRequired(ProofOfDelivery.isPodRequiredForNextStatus(status,
                                                                                       mShipment,
                                                                                       mBinding.getServerProxy().getDataContainer().getDefaultPodTypes()));
                            ActionDialogActivity.actions.add(pod);
                        }
                        if (addServicePermission) {

                            AddServicesList.shipment = mShipment;
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this,
                                                                                             false,
                                                                                             AddServicesList.class,
                                                                                             getResources().getString(R.string.add_services),
                                                                                             OptionsItem.AddService));
                        }
                        if (changesPermission) {

                            ChangesList.shipment = mShipment;
                            Intent changesListActivity = new Intent(ShipmentDetailViewPager.this, ChangesList.class);
                            changesListActivity.putExtra("ShowDialogOnExit", false);
                            Action changes = new DefaultAction(changesListActivity, OptionsItem.Changes, getResources().getString(R.string.changes));
                            // The changes action is mandatory exactly when the target status has
                            // its Changes flag set.
                            changes.setRequired((mShipment.getNextStatus() == null)?false:status.getSHS_Changes());
                            ActionDialogActivity.actions.add(changes);
                        }

                        // Queries are offered only when some query must be answered for this
                        // status. They become mandatory on pickup or delivery unless the matching
                        // QueriesMandatory setting (default true) is off.
                        if (queryPermission && mShipment.hasQueriesToAnswer(status)) {
                            List<Shipment> shipments2 = new ArrayList<Shipment>();

                            shipments2.add(mShipment);
                            QueryList.shipments = shipments2;
                            QueryList.nextStatus = status;

                            Intent queryListActivity = new Intent(ShipmentDetailViewPager.this, QueryList.class);
                            queryListActivity.putExtra("ShowDialogOnExit", false);

                            Action query = new DefaultAction(queryListActivity, OptionsItem.Query, getResources().getString(R.string.query));

                            boolean enableRequirePickup = status.getSHS_Pickup() && Setting.getBoolean("QueriesMandatoryOnPickup", dc.getSettings(),   true);
                            boolean enableRequireDelivery = status.getSHS_Delivery() && Setting.getBoolean("QueriesMandatoryOnDelivery", dc.getSettings(), true);

                            query.setRequired(enableRequirePickup || enableRequireDelivery);
                            ActionDialogActivity.actions.add(query);
                        }

                        // A late delivery for a customer that forces a delay reason adds a delay
                        // reason action marked required.
                        if (status.getSHS_Delivery() && mShipment.isTimeAfterLatestDeliveryTime() && mShipment.getSHI_CustomerForceDelayReasonOnDelay()) {
                            Intent addDelayReasonActivity = new Intent(ShipmentDetailViewPager.this, AddDelayReasonList.class);
                            addDelayReasonActivity.putExtra("ShowDialogOnExit", false);

                            Action addDelayReason = new DefaultAction(addDelayReasonActivity, OptionsItem.AddDelayReason, getResources().getString(R.string.delay_reason));
                            addDelayReason.setRequired(true);
                            ActionDialogActivity.actions.add(addDelayReason);
                        }

                        // A late delivery for a customer forcing damage registration adds the
                        // damage action with true passed to getAction; otherwise, damage
                        // permission adds it with false. Exactly one or no damage action is
                        // queued.
                        if (status.getSHS_Delivery() && mShipment.isTimeAfterLatestDeliveryTime() && mShipment.getSHI_CustomerForceDamageOnDelay())
                        {
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this,
                                                                                             true,
                                                                                             Damage.class,
                                                                                             getResources().getString(R.string.damage),
                                                                                             OptionsItem.Damages));
                        } else if (damagePermission) {
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this,
                                                                                             false,
                                                                                             Damage.class,
                                                                                             getResources().getString(R.string.damage),
                                                                                             OptionsItem.Damages));
                        }

                        // Each lock at the destination address gets an optional unlock action on
                        // delivery, and each lock at the origin address gets one on pickup. A
                        // shipment with two matching locks gets two entries.
                        if (mShipment.get_Locks() != null && mShipment.get_Locks().size() > 0) {
                            for (Lock lock : mShipment.get_Locks()) {
                                if (status.getSHS_Delivery() && mShipment.getAddressTo().getADR_Id() == lock.getLOC_ADR_Id()) {
                                    Intent unlockActivity = new Intent(ShipmentDetailViewPager.this, LockHandler.class);
                                    unlockActivity.putExtra("lockdata", lock.getLockData());
                                    Action unlock = new DefaultAction(unlockActivity, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
                                    unlock.setRequired(false);
                                    ActionDialogActivity.actions.add(unlock);
                                } else if (status.getSHS_Pickup() && mShipment.getAddressFrom().getADR_Id() == lock.getLOC_ADR_Id()) {
                                    Intent unlockActivity = new Intent(ShipmentDetailViewPager.this, LockHandler.class);
                                    unlockActivity.putExtra("lockdata", lock.getLockData());
                                    Action unlock = new DefaultAction(unlockActivity, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
                                    unlock.setRequired(false);
                                    ActionDialogActivity.actions.add(unlock);
                                }
                            }
                        }

                        Intent intent = new Intent(ShipmentDetailViewPager.this, ActionDialogActivity.class);
                        intent.putExtra("Title", R.string.additional_changes);
                        intent.putExtra("disable_cancel_btn", false);

                        // These static fields are read back in the SetStatus branch of
                        // onActivityResult, which applies the actions' results and then sets this
                        // status.
                        ActionDialogActivity.shipment = mShipment;
                        ActionDialogActivity.selectedStatus = mShipment.getNextStatus();

                        startActivityForResult(intent, OptionsItem.SetStatus.ordinal());
                    }

                } else if (item.getGroupId() == OptionsItem.SelectStatus.ordinal()) {

                    ShipmentStatus selectedStatus = null;

                    // Choosing a specific status acts only for a positive status id, an accepted,
                    // pickup or delivery current status, and at least one of POD, add-service or
                    // changes permission. Otherwise the click does nothing.
                    if (item.getItemId() > 0 &&
                        (mShipment.getCurrentStatus().getSHS_Accepted() ||
                         mShipment.getCurrentStatus().getSHS_Pickup() ||
                         mShipment.getCurrentStatus().getSHS_Delivery()) &&
                        (proofOfDeliveryPermission||addServicePermission||changesPermission))   {

                        // Only statuses marked as user options can be chosen, matched by the
                        // SHS_Id carried as the item id.
                        for (ShipmentStatus status : mShipment.getShipmentStatus()) {

                            if (    status.getSHS_UserOption() &&
                                    status.getSHS_Id() == item.getItemId()) {

                                selectedStatus = status;
                                break;
                            }
                        }

                        // An id with no matching user-option status is consumed without any
                        // action.
                        if (selectedStatus == null)
                            return true;

                        // A rejected status skips the action dialog and goes straight to the
                        // reject flow.
                        if (selectedStatus.getSHS_Rejected())
                        {
                            RejectShipment(selectedStatus);
                            return false;
                        }

                        List<Shipment> shipments = new ArrayList<Shipment>();
                        shipments.add(mShipment);
                        final boolean isAddressToHub = mShipment.isAddressToHub();

                        ActionDialogActivity.actions = new ArrayList<Action>();

                        if (proofOfDeliveryPermission) {

                            // Only start the actions if we have the right permissions
                            if (!showPODOnlyAtFinalDelivery ||
                                    selectedStatus.getSHS_Delivery() && !isAddressToHub) {
                                ProofOfDelivery.loadDefaultPodTypes(mBinding.getServerProxy().getDataContainer().getDefaultPodTypes(), mShipment);

                                ProofOfDelivery.setShipmentList(shipments);
                                Intent proofOfDeliveryActivity = new Intent(ShipmentDetailViewPager.this, ProofOfDelivery.class);
                                proofOfDeliveryActivity.putExtra("StackTrace", Util.getStackTrace(new Throwable()));
                                proofOfDeliveryActivity.putExtra("DialogOnExit", false);

                                Action pod = new DefaultAction(proofOfDeliveryActivity, OptionsItem.Pod, getResources().getString(R.string.proof_of_delivery));
                                // Unlike the next-status flow, whether POD is mandatory is decided
                                // from the chosen status.
                                pod.setRequired(ProofOfDelivery.isPodRequiredForStatus(mShipment, selectedStatus));
                                ActionDialogActivity.actions.add(pod);
                            }
                        }
                        if (addServicePermission) {

                            AddServicesList.shipment = mShipment;
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this,
                                                                                             false,
                                                                                             AddServicesList.class,
                                                                                             getResources().getString(R.string.add_services),
                                                                                             OptionsItem.AddService));
                        }
                        if (changesPermission) {

                            ChangesList.shipment = mShipment;
                            Intent changesListActivity = new Intent(ShipmentDetailViewPager.this, ChangesList.class);
                            changesListActivity.putExtra("ShowDialogOnExit", false);
                            Action changes = new DefaultAction(changesListActivity, OptionsItem.Changes, getResources().getString(R.string.changes));
                            changes.setRequired((selectedStatus == null)?false:selectedStatus.getSHS_Changes());
                            ActionDialogActivity.actions.add(changes);
                        }

                        // Unlike the next-status flow, queries are offered whenever the shipment
                        // has any query, not only when some must be answered for this status.
                        if (queryPermission && mShipment.getShipmentQuery().size() > 0) {
                            List<Shipment> shipments2 = new ArrayList<Shipment>();

                            shipments2.add(mShipment);
                            QueryList.shipments = shipments2;
                            QueryList.nextStatus = selectedStatus;

                            Intent queryListActivity = new Intent(ShipmentDetailViewPager.this, QueryList.class);
                            queryListActivity.putExtra("ShowDialogOnExit", false);

                            Action query = new DefaultAction(queryListActivity, OptionsItem.Query, getResources().getString(R.string.query));

                            boolean enableRequirePickup = selectedStatus.getSHS_Pickup() && Setting.getBoolean("QueriesMandatoryOnPickup", dc.getSettings(),   true);
                            boolean enableRequireDelivery = selectedStatus.getSHS_Delivery() && Setting.getBoolean("QueriesMandatoryOnDelivery", dc.getSettings(), true);

                            query.setRequired(enableRequirePickup || enableRequireDelivery);
                            ActionDialogActivity.actions.add(query);
                        }

                        if (selectedStatus != null &&
                                (
                                    (selectedStatus.getSHS_Delivery() &&
                                     mShipment.isTimeAfterLatestDeliveryTime() &&
                                     mShipment.getSHI_CustomerForceDelayReasonOnDelay())
                                )
                        )
                        {
                            Intent addDelayReasonActivity = new Intent(ShipmentDetailViewPager.this, AddDelayReasonList.class);
                            addDelayReasonActivity.putExtra("ShowDialogOnExit", false);

                            Action addDelayReason = new DefaultAction(addDelayReasonActivity, OptionsItem.AddDelayReason, getResources().getString(R.string.delay_reason));
                            addDelayReason.setRequired(true);
                            ActionDialogActivity.actions.add(addDelayReason);
                        }


                        if (    selectedStatus != null &&
                                (
                                    (selectedStatus.getSHS_Delivery() &&
                                     mShipment.isTimeAfterLatestDeliveryTime() &&
                                     mShipment.getSHI_CustomerForceDamageOnDelay()
                                 )
                                )
                           )
                        {
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this,
                                                                                             true,
                                                                                             Damage.class,
                                                                                             getResources().getString(R.string.damage),
                                                                                             OptionsItem.Damages));
                        } else if (damagePermission) {
                            ActionDialogActivity.actions.add(ShipmentActionCreator.getAction(ShipmentDetailViewPager.this ,
                                                                                             false,
                                                                                             Damage.class,
                                                                                             getResources().getString(R.string.damage),
                                                                                             OptionsItem.Damages));
                        }

                        if (mShipment.get_Locks() != null && mShipment.get_Locks().size() > 0) {
                            for (Lock lock : mShipment.get_Locks()) {
                                if (selectedStatus.getSHS_Delivery() && mShipment.getAddressTo().getADR_Id() == lock.getLOC_ADR_Id()) {
                                    Intent unlockActivity = new Intent(ShipmentDetailViewPager.this, LockHandler.class);
                                    unlockActivity.putExtra("lockdata", lock.getLockData());
                                    Action unlock = new DefaultAction(unlockActivity, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
                                    unlock.setRequired(false);
                                    ActionDialogActivity.actions.add(unlock);
                                } else if (selectedStatus.getSHS_Pickup() && mShipment.getAddressFrom().getADR_Id() == lock.getLOC_ADR_Id()) {
                                    Intent unlockActivity = new Intent(ShipmentDetailViewPager.this, LockHandler.class);
                                    unlockActivity.putExtra("lockdata", lock.getLockData());
                                    Action unlock = new DefaultAction(unlockActivity, OptionsItem.UnLock, getResources().getString(R.string.unlock) + " " + lock.getLOC_LockName());
                                    unlock.setRequired(false);
                                    ActionDialogActivity.actions.add(unlock);
                                }
                            }
                        }

                        // No "disable_cancel_btn" extra is passed here, unlike the next-status
                        // flow.
                        Intent intent = new Intent(ShipmentDetailViewPager.this, ActionDialogActivity.class);
                        intent.putExtra("Title", R.string.additional_changes);

                        ActionDialogActivity.shipment = mShipment;
                        ActionDialogActivity.selectedStatus = selectedStatus;

                        startActivityForResult(intent, OptionsItem.SetStatus.ordinal());

                    }
                } else if (item.getGroupId() == OptionsItem.Reject.ordinal()) {

                    ShipmentStatus selectedStatus = null;

                    // Items are added per status with its SHS_Id; the tapped one is used.
                    for (ShipmentStatus status : mShipment.getShipmentStatus())
                        if (status.getSHS_UserOption() && status.getSHS_Rejected() && status.getSHS_Id() == item.getItemId()) {
                            selectedStatus = status;
                            break;
                        }

                    // Returning false with no match leaves the shipment untouched.
                    if (selectedStatus == null)
                        return false;

                    RejectShipment(selectedStatus);

                } else if (item.getGroupId() == OptionsItem.Pod.ordinal()) {
                    // A POD opened directly from the menu returns with the Pod request code. There
                    // its result is registered and a synchronization follows.
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ProofOfDelivery.class);
                    intent.putExtra("StackTrace", Util.getStackTrace(new Throwable()));
                    List<Shipment> shipments = new ArrayList<Shipment>();
                    shipments.add(mShipment);
                    ProofOfDelivery.loadDefaultPodTypes(mBinding.getServerProxy().getDataContainer().getDefaultPodTypes(), mShipment);

                    ProofOfDelivery.setShipmentList(shipments);
                    startActivityForResult(intent, OptionsItem.Pod.ordinal());
                } else if (item.getGroupId() == OptionsItem.Articles.ordinal()) {
                    // ChangeableItemsList is configured entirely through static fields: the target
                    // shipment, an item generator and a prototype instance of the item class. The
                    // generator reads the activity's mShipment each time getAll runs and lists
                    // active price items not rejected under the data container's rules.
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ChangeableItemsList.class);
                    intent.putExtra("Title", R.string.articles);
                    ChangeableItemsList.shipment = mShipment;
                    ChangeableItemsList.items = new ChangeableItemsList.ItemsGenerator<ChangeableItemsList.ChangeableItem<?>>() {
                        @Override
                        public List<ChangeableItemsList.ChangeableItem<?>> getAll() {
                            List<ChangeableItemsList.ChangeableItem<?>> items = new ArrayList<ChangeableItemsList.ChangeableItem<?>>();
                            for (ShipmentPriceItem spi : mShipment.getShipmentPriceItem())
                                if (spi.getSPI_Active() && !spi.getSPI_SCA_Rejected(dc))
                                    items.add(new PriceItem(spi, null));
                            return items;
                        }
                    };

                    ChangeableItemsList.cls = new PriceItem();
                    startActivityForResult(intent, OptionsItem.Articles.ordinal());
                } else if (item.getGroupId() == OptionsItem.Packages.ordinal()) {
                    // Packages are listed unless revoked, abandoned or rejected. The shipment
                    // Package class is written fully qualified because the simple name would
                    // otherwise resolve to java.lang.Package.
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ChangeableItemsList.class);
                    intent.putExtra("Title", R.string.packages);
                    ChangeableItemsList.shipment = mShipment;
                    ChangeableItemsList.items = new ChangeableItemsList.ItemsGenerator<ChangeableItemsList.ChangeableItem<?>>() {
                        @Override
                        public List<ChangeableItemsList.ChangeableItem<?>> getAll() {
                            List<ChangeableItemsList.ChangeableItem<?>> items = new ArrayList<ChangeableItemsList.ChangeableItem<?>>();
                            for (ShipmentPackage sp : mShipment.getShipmentPackage())
                                if (!sp.getSPA_Revoked() && !sp.getSPA_Abandoned() && !sp.getSPA_SCA_Rejected(dc))
                                    items.add(new com.cyvevia.k2.mobile.shipment.Package(sp, null));
                            return items;
                        }
                    };

                    ChangeableItemsList.cls = new com.cyvevia.k2.mobile.shipment.Package();
                    startActivityForResult(intent, OptionsItem.Packages.ordinal());
                } else if (item.getGroupId() == OptionsItem.Damages.ordinal()) {
                    // Only active, non-rejected damages whose type is available on mobile are
                    // listed. The CreateShipmentChange extra is set to false for this screen.
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ChangeableItemsList.class);
                    intent.putExtra("Title", R.string.damages);
                    ChangeableItemsList.shipment = mShipment;
                    ChangeableItemsList.items = new ChangeableItemsList.ItemsGenerator<ChangeableItemsList.ChangeableItem<?>>() {
                        @Override
                        public List<ChangeableItemsList.ChangeableItem<?>> getAll() {
                            List<ChangeableItemsList.ChangeableItem<?>> items = new ArrayList<ChangeableItemsList.ChangeableItem<?>>();
                            for (ShipmentDamage sda : mShipment.getShipmentDamage())
                                if (sda.getSDA_Active() && !sda.getSPI_SDA_Rejected(dc) && sda.getSDA_DDT_AvailableInMobile())
                                    items.add(new Damage(sda, null));
                            return items;
                        }
                    };

                    ChangeableItemsList.cls = new Damage();
                    intent.putExtra("CreateShipmentChange", false);
                    startActivityForResult(intent, OptionsItem.Damages.ordinal());

                } else if (item.getGroupId() == OptionsItem.LooseItems.ordinal()) {
                    // The shipment LooseItem class is fully qualified because the imported
                    // syncdata LooseItem has the same simple name. Revoked or rejected loose items
                    // are left out.
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ChangeableItemsList.class);
                    intent.putExtra("Title", R.string.loose_items);
                    ChangeableItemsList.shipment = mShipment;
                    ChangeableItemsList.items = new ChangeableItemsList.ItemsGenerator<ChangeableItemsList.ChangeableItem<?>>() {
                        @Override
                        public List<ChangeableItemsList.ChangeableItem<?>> getAll() {
                            List<ChangeableItemsList.ChangeableItem<?>> items = new ArrayList<ChangeableItemsList.ChangeableItem<?>>();
                            for (LooseItem ls : mShipment.getLooseItems())
                                if (!ls.getRevoked() && !ls.getDLB_SCA_Rejected(dc))
                                    items.add(new com.cyvevia.k2.mobile.shipment.LooseItem(ls, null));
                            return items;
                        }
                    };

                    ChangeableItemsList.cls = new com.cyvevia.k2.mobile.shipment.LooseItem();
                    startActivityForResult(intent, OptionsItem.LooseItems.ordinal());
                } else if (item.getGroupId() == OptionsItem.AddService.ordinal()) {
                    Intent intent = new Intent(ShipmentDetailViewPager.this, AddServicesList.class);
                    AddServicesList.shipment = mShipment;
                    startActivityForResult(intent, OptionsItem.AddService.ordinal());
                } else if (item.getGroupId() == OptionsItem.Changes.ordinal()) {
                    Intent intent = new Intent(ShipmentDetailViewPager.this, ChangesList.class);
                    ChangesList.shipment = mShipment;
                    startActivityForResult(intent, OptionsItem.Changes.ordinal());
                } else if (item.getGroupId() == OptionsItem.GiveAway.ordinal()) {
                    Resources.giveAwayShipmentChooser(ShipmentDetailViewPager.this, mBinding, mShipment);
                } else if (item.getGroupId() == OptionsItem.ShipmentDeliveryAtTerminal.ordinal()) {
                    Resources.shipmentDeliveryAtTerminalChooser(ShipmentDetailViewPager.this, mBinding, mShipment);
                } else if (item.getGroupId() == OptionsItem.Print.ordinal()) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
                        Util.print(ShipmentDetailViewPager.this, getResources(), mBinding, mShipment);
                    else {
                        String[] permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
                        if (!MainView.hasPermissions(permissions)) {
                            requestPermissions(permissions, 5);
                        } else {
                            Util.print(ShipmentDetailViewPager.this, getResources(), mBinding, mShipment);
                        }
                    }
                } else if (item.getGroupId() == OptionsItem.AddImage.ordinal()) {
                    // Below API 23 the Camera helper supplies the output URI directly. Above,
                    // storage and camera permission are requested with code 4 when missing, and
                    // CaptureImage runs once they are held.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The resulting uri is read back in onActivityResult on the same SDK branch.
                        fileUri = Camera.getOutputMediaFileUri(Camera.MEDIA_TYPE_IMAGE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, OptionsItem.AddImage.ordinal());
                    }
                    else {
                        String[] permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
                        if (!MainView.hasPermissions(permissions)) {
                            requestPermissions(permissions, 4);
                        } else {
                            CaptureImage();
                        }
                    }
                } else if (item.getGroupId() == OptionsItem.AddPackageByScanning.ordinal()) {
                    // Hands the shipment's SHI_Id back to the launching activity as a successful
                    // result and closes this screen.
                    Intent result = new Intent();
                    result.putExtra("SHI_Id", mShipment.getSHI_Id());
                    setResult(RESULT_OK, result);
                    finish();
                }

                // Returning false reports every handled click as not consumed.
                return false;
            }

        });

        Menu actionMenu = pop.getMenu();
        // The same PopupMenu is filled from scratch each time, so entries always reflect the
        // current shipment and settings.
        actionMenu.clear();

        // A revoked shipment only offers confirming the revocation, and only until it is
        // confirmed. After that the popup is empty.
        if (mShipment.isSAS_Revoked()) {
            if (!mShipment.isSAS_RevokedConfirmed())
                actionMenu.add(OptionsItem.ConfirmRevoked.ordinal(), OptionsItem.ConfirmRevoked.ordinal(), 0, getString(OptionsItem.ConfirmRevoked.getResName()));
        }
        else {

            if (mShipment.getNextStatus() !=null) {
                actionMenu.add(OptionsItem.SetStatus.ordinal(), OptionsItem.SetStatus.ordinal(), 0, mShipment.getNextStatus().getSHS_Name());

                // Clear data left over from previous actions
                ProofOfDelivery.clear();
                AddServicesList.clear();
                ChangesList.clear();
                QueryList.clear();
            }

            if (Setting.getBoolean(Setting.Permission.SetArbitraryStatus, dc.getSettings(), true) &&
                (mShipment.getCurrentStatus().getSHS_Accepted() ||
                 mShipment.getCurrentStatus().getSHS_Pickup() ||
                 mShipment.getCurrentStatus().getSHS_Delivery())){
                // The submenu lists every user-option status with its SHS_Id as the item id.
                // Selecting one is handled by the SelectStatus branch of the click listener.
                SubMenu selectMenu = actionMenu.addSubMenu(OptionsItem.SelectStatus.ordinal(), 0, Setting.getInteger(Setting.Order.SetArbitraryStatus, dc.getSettings(), 99), getString(OptionsItem.SelectStatus.getResName()));
                for (ShipmentStatus status : mShipment.getShipmentStatus()) {
                    if (status.getSHS_UserOption() && (mShipment.getCurrentStatus().getSHS_Accepted() ||
                                                       mShipment.getCurrentStatus().getSHS_Pickup() ||
                                                       mShipment.getCurrentStatus().getSHS_Delivery()))
                        selectMenu.add(OptionsItem.SelectStatus.ordinal(), status.getSHS_Id(), 0, status.getSHS_Name());
                }
            }

            // The working actions appear only while the shipment is accepted, picked up or in
            // delivery. Loose items and add-package-by-scanning are off unless their settings
            // enable them.
            if (mShipment.getCurrentStatus().getSHS_Accepted() ||
                mShipment.getCurrentStatus().getSHS_Pickup() ||
                mShipment.getCurrentStatus().getSHS_Delivery()) {
                if (Setting.getBoolean(Setting.Permission.ProofOfDelivery, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Pod.ordinal(), OptionsItem.Pod.ordinal(), Setting.getInteger(Setting.Order.ProofOfDelivery, dc.getSettings(), 99), getString(OptionsItem.Pod.getResName()));
                if (Setting.getBoolean(Setting.Permission.Articles, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Articles.ordinal(), OptionsItem.Articles.ordinal(), Setting.getInteger(Setting.Order.Articles, dc.getSettings(), 99), getString(OptionsItem.Articles.getResName()));
                if (Setting.getBoolean(Setting.Permission.LooseItems, dc.getSettings(), false))
                    actionMenu.add(OptionsItem.LooseItems.ordinal(), OptionsItem.LooseItems.ordinal(), Setting.getInteger(Setting.Order.LooseItems, dc.getSettings(), 99),getString(OptionsItem.LooseItems.getResName()));
                if (Setting.getBoolean(Setting.Permission.AddService, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.AddService.ordinal(), OptionsItem.AddService.ordinal(), Setting.getInteger(Setting.Order.AddService, dc.getSettings(), 99), getString(OptionsItem.AddService.getResName()));
                if (Setting.getBoolean(Setting.Permission.Changes, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Changes.ordinal(), OptionsItem.Changes.ordinal(), Setting.getInteger(Setting.Order.Changes, dc.getSettings(), 99), getString(OptionsItem.Changes.getResName()));
                if (Setting.getBoolean(Setting.Permission.Packages, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Packages.ordinal(), OptionsItem.Packages.ordinal(), Setting.getInteger(Setting.Order.Packages, dc.getSettings(), 99), getString(OptionsItem.Packages.getResName()));
                if (Setting.getBoolean(Setting.Permission.Damages, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Damages.ordinal(), OptionsItem.Damages.ordinal(), Setting.getInteger(Setting.Order.Damages, dc.getSettings(), 99), getString(OptionsItem.Damages.getResName()));
                if (Setting.getBoolean(Setting.Permission.Print, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.Print.ordinal(), OptionsItem.Print.ordinal(), Setting.getInteger(Setting.Order.Print, dc.getSettings(), 99), getString(OptionsItem.Print.getResName()));
                if (Setting.getBoolean(Setting.Permission.AddImage, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.AddImage.ordinal(), OptionsItem.AddImage.ordinal(), Setting.getInteger(Setting.Order.AddImage, dc.getSettings(), 99), getString(OptionsItem.AddImage.getResName()));
                if (Setting.getBoolean(Setting.Permission.AddPackageByScanning, dc.getSettings(), false))
                    actionMenu.add(OptionsItem.AddPackageByScanning.ordinal(), 0, Setting.getInteger(Setting.Order.AddPackageByScanning, dc.getSettings(), 99), getString(OptionsItem.AddPackageByScanning.getResName()));

                // Clear data left over from previous actions
                ProofOfDelivery.clear();
                AddServicesList.clear();
                ChangesList.clear();
                QueryList.clear();
                ChangeableItemsList.clear();
            }

            // Shipments not yet completed may be given away. Leaving at a terminal also needs an
            // active accepted, pickup or delivery status.
            if (!mShipment.getCurrentStatus().getSHS_Completed()) {
                if (Setting.getBoolean(Setting.Permission.GiveAway, dc.getSettings(), true))
                    actionMenu.add(OptionsItem.GiveAway.ordinal(), OptionsItem.GiveAway.ordinal(), Setting.getInteger(Setting.Order.GiveAway, dc.getSettings(), 99), getString(OptionsItem.GiveAway.getResName()));

                if (Setting.getBoolean(Setting.Permission.ShipmentDeliveryAtTerminal, dc.getSettings(), true) &&
                            (mShipment.getCurrentStatus().getSHS_Accepted() ||
                             mShipment.getCurrentStatus().getSHS_Pickup() ||
                             mShipment.getCurrentStatus().getSHS_Delivery()))
                    actionMenu.add(OptionsItem.ShipmentDeliveryAtTerminal.ordinal(), OptionsItem.ShipmentDeliveryAtTerminal.ordinal(), Setting.getInteger(Setting.Order.ShipmentDeliveryAtTerminal, dc.getSettings(), 99), getString(OptionsItem.ShipmentDeliveryAtTerminal.getResName()));

                // Reject entries appear only before the shipment is accepted, picked up or in
                // delivery, one per user-option rejected status, with its SHS_Id as item id.
                if (!mShipment.getCurrentStatus().getSHS_Accepted() &&
                    !mShipment.getCurrentStatus().getSHS_Pickup() &&
                    !mShipment.getCurrentStatus().getSHS_Delivery() )
                    for (ShipmentStatus status : mShipment.getShipmentStatus()) {

                        if (status.getSHS_UserOption() &&
                            status.getSHS_Rejected())
                            actionMenu.add(OptionsItem.Reject.ordinal(),  status.getSHS_Id(), 0, status.getSHS_Name());
                    }
            }
        }

        pop.show();

        invalidateOptionsMenu();
    }

    /**
     * Preparing the options menu, for example on a hardware menu key, opens the same popup, so
     * both entry points offer identical actions.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        openPopUpMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Connection status changes are delivered by the binding but cause no action on this screen.
     */
    private void onConnectionStatusChanged(final ConnectionStatusEventObject connectionStatusEventObject) {
    }

}
