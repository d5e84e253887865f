/*
 * Shows the fields of one damage record as a list of editable rows, and hands the outcome back
 * through the static shipmentChange field and the activity result code. Callers set the static
 * shipment, shipmentChange and changeableItem before starting the screen. When the service binding
 * delivers the data container, reflection turns each annotated field of the item's object into a
 * ChangeableProperty row, and the rows are sorted. A tap opens a spinner, a number or text dialog,
 * or the camera. Each result is stored through setValue and followed by notifyDataSetChanged,
 * which also refreshes the save button. Leaving the screen runs SaveOrCancel, which checks
 * required rows before setting the result.
 */
package com.cyvevia.k2.mobile.shipment;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.MainView;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerChangeDialog;
import com.cyvevia.k2.mobile.TextViewChangeDialog;
import com.cyvevia.k2.mobile.syncdata.DamageEvent;
import com.cyvevia.k2.mobile.syncdata.DamageEventReason;
import com.cyvevia.k2.mobile.syncdata.DamageReason;
import com.cyvevia.k2.mobile.syncdata.DamageTypeEvent;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.DefaultDamageType;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;
import com.cyvevia.k2.mobile.utility.Camera;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import static com.cyvevia.k2.mobile.shipment.ChangeableProperty.TargetObject.Intermediate;
import static com.cyvevia.k2.mobile.shipment.ChangeableProperty.TargetObject.Underlying;

/**
 * Also serves as the callback target for the number and text dialogs it opens. Their results
 * arrive in onNumberSet and onTextSet.
 */
public class DamagePropertiesSubList extends ListActivity implements
        NumberPickerChangeDialog.OnNumberSetListener, TextViewChangeDialog.OnTextSetListener {

    /**
     * Intent extra key; when the extra is absent the flag defaults to true.
     */
    public static final String CREATE_SHIPMENT_CHANGE = "CreateShipmentChange";
    /**
     * Intent extra key; when the extra is absent, leaving with unsaved changes asks before saving.
     */
    public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
    /**
     * Must be set before the binding callback runs: an optionsList starting with "Shipment"
     * invokes a no-argument method on this object.
     */
    public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;
    /**
     * Output for the caller: holds the new ShipmentChange after an OK result and is set to null on
     * every cancel or discard path.
     */
    public static ShipmentChange shipmentChange;
    /**
     * Must be set before onCreate. Its object's class is reflected to build the rows. A
     * getXXX_Id() of 0 puts the screen in new-damage mode; any other value makes every exit a
     * cancel.
     */
    public static ChangeableItemsList.ChangeableItem<?> changeableItem;
    /**
     * Rows of the list; each row's index also serves as the camera request code. The same list
     * instance backs the adapter, so adding to it feeds the adapter directly.
     */
    private final ArrayList<ChangeableProperty> mChanges = new ArrayList<ChangeableProperty>();
    private DamageAdapter mAdapter;
    private final CommunicationBinding mBinding = new CommunicationBinding();
    /**
     * Null until the binding's first callback runs; the spinner and item-click handlers read it,
     * so they rely on the rows having been built.
     */
    private DataContainer dc;
    /**
     * Direct references to the rows built for the "type", "event", "reason", "comment" and "image"
     * resource ids. Any of them stays null when its field is filtered out, which is why each use
     * is null-checked.
     */
    private ChangeableProperty cpDamageType;
    private ChangeableProperty cpDamageEvent;
    private ChangeableProperty cpDamageReason;
    private ChangeableProperty cpDamageComment;
    private ChangeableProperty cpDamageImage;
    /**
     * Picker used for option rows; its change field carries the row being edited from the item
     * click to the click listener.
     */
    private MySpinner mSpinner;
    /**
     * Replaced on every tap of an option row. The spinner listener reads the chosen object from it
     * by position.
     */
    private ArrayAdapter<Object> mSpinnerAdapter;
    private boolean mShowDialogOnExit;
    private boolean mCreateShipmentChange;
    private Button btnSave;
    /**
     * Only the number and text dialogs are stored here; while one is showing, further row taps are
     * ignored.
     */
    private AlertDialog mDialog;
    /**
     * Camera output location used below API 23. It is kept in the instance state so a recreated
     * activity can still read the photo.
     */
    private Uri fileUri;
    /**
     * Absolute path of the temp file from createImageFile, used from API 23 on. It is also kept in
     * the instance state.
     */
    private String imageFilePath;
    private ListView lv;

    /**
     * Photo request received before the rows were built; -1 when there is none
     */
    private int mPendingPhotoRequest = -1;

    /**
     * The request code is the index of the image row in mChanges. For example, an image row at
     * index 4 started the camera with code 4, and the JPEG bytes are stored into mChanges.get(4).
     * The data intent is never read, so the replay from the binding callback can pass null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture or a negative code leaves the row's value untouched.
        if (requestCode >= 0 && resultCode == Activity.RESULT_OK) {
            // After recreation the list is empty until the binding rebuilds it. For example, code
            // 4 with 0 rows is parked here and replayed at the end of the binding callback.
            if (requestCode >= mChanges.size()) {
                // The rows are not built yet; the photo is handled once the binding delivers them.
                mPendingPhotoRequest = requestCode;
                return;
            }
            Bitmap bitmap = null;
            Bitmap adjustedbitmap = null;
            ByteArrayOutputStream stream = null;
            ChangeableProperty cp = mChanges.get(requestCode);

            // Both branches run the same decode, rotate and compress steps. Below API 23 the photo
            // is read from fileUri's path; from API 23 on it is read from imageFilePath.
            if (Build.VERSION.SDK_INT < 23) {

                try {
                    Matrix matrix = new Matrix();
                    ExifInterface exif;

                    exif = new ExifInterface(fileUri.getPath());
                    // A missing orientation tag reads as ORIENTATION_UNDEFINED, which leaves the
                    // matrix as identity and turns off filtering in createBitmap.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    boolean rotate = orientation != ExifInterface.ORIENTATION_UNDEFINED;

                    if (rotate)
                        matrix.preRotate(Util.exifToDegrees(orientation));

                    // Decodes a reduced bitmap through Util with the bounds 800 and 600, instead
                    // of loading the full camera image.
                    bitmap = Util.decodeSampledBitmapFromResource(fileUri.getPath(), 800, 600);
                    adjustedbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, rotate);

                    stream = new ByteArrayOutputStream();
                    // Quality 25 of 100 keeps the stored byte array small. That array becomes the
                    // image row's value, and a non-null value is what counts as filled for "image"
                    // rows.
                    adjustedbitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                    cp.setValue(stream.toByteArray(), Underlying);

                    // The temp file is removed once its bytes are held by the row, so the photo
                    // exists only in the row's value.
                    File file = new File(fileUri.getPath());
                    file.delete();
                } catch (IOException e) {
                    Util.logError(e);
                } finally {
                    try {

                        if (stream != null)
                            stream.close();
                    } catch (IOException e) {
                        Util.logError(e);
                    }
                    if (adjustedbitmap != null)
                        adjustedbitmap.recycle();
                    if (bitmap != null)
                        bitmap.recycle();
                }
            } else {

                // Nothing is decoded when no temp file path was recorded, for example when
                // createImageFile failed.
                if (!TextUtils.isEmpty(imageFilePath)) {
                    try {
                        Matrix matrix = new Matrix();
                        ExifInterface exif;

                        exif = new ExifInterface(imageFilePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        boolean rotate = orientation != ExifInterface.ORIENTATION_UNDEFINED;

                        if (rotate)
                            matrix.preRotate(Util.exifToDegrees(orientation));

                        bitmap = Util.decodeSampledBitmapFromResource(imageFilePath, 800, 600);
                        adjustedbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, rotate);

                        stream = new ByteArrayOutputStream();
                        adjustedbitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                        cp.setValue(stream.toByteArray(), Underlying);

                        File file = new File(imageFilePath);
                        file.delete();
                    } catch (IOException e) {
                        Util.logError(e);
                    } finally {
                        try {

                            if (stream != null)
                                stream.close();
                        } catch (IOException e) {

                        }
                        if (adjustedbitmap != null)
                            adjustedbitmap.recycle();
                        if (bitmap != null)
                            bitmap.recycle();
                    }
                }
            }

            // Refreshes the row colours and, through the adapter override, the save button's
            // enabled state.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up in a fixed order: restore camera state, inflate the layout, read the extras, wire
     * the spinner, start the binding, then set up the header, buttons, click handler and adapter.
     * The rows themselves are only built later, in the binding callback.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what a camera round trip needs when the activity was destroyed while the camera
        // app ran.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
            imageFilePath = savedInstanceState.getString("imageFilePath");
            mPendingPhotoRequest = savedInstanceState.getInt("pendingPhotoRequest", -1);
        }

        setContentView(R.layout.listactivitylayout_2);

        Intent intent = getIntent();
        mShowDialogOnExit = intent.getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);
        mCreateShipmentChange = intent.getBooleanExtra(CREATE_SHIPMENT_CHANGE, true);

        mSpinner = new MySpinner(this);
        // Fires after the user picks an entry in the spinner opened by a row tap.
        mSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {

            @Override
            public void handleEvent(BooleanEventObject booleanEventObject) {

                mSpinner.getSelectedItem();
                // The row that was stored in mSpinner.change when the spinner was opened.
                ChangeableProperty cp = mSpinner.change;

                // An existing item in change-creation mode only gets an Intermediate value. The
                // dependent-row resets below run only for new items or when change creation is
                // off.
                if (mCreateShipmentChange && cp.getItem().getXXX_Id() != 0)
                    cp.setValue(mSpinnerAdapter.getItem(mSpinner.getSelectedItemPosition()),
                            Intermediate);
                else {

                    Object o = mSpinnerAdapter.getItem(mSpinner.getSelectedItemPosition());
                    Class<?> c = o.getClass();

                    // Picking a damage type copies its force flags into the required state of the
                    // comment, event and image rows. It then clears the event and reason rows,
                    // shows the event row only if the type has linked events, and hides the reason
                    // row until an event is picked.
                    if (c == DefaultDamageType.class) {
                        DefaultDamageType chosenDamageType = (DefaultDamageType) o;
                        if (cpDamageComment != null)
                            cpDamageComment.setRequired(chosenDamageType.getDDT_ForceComment());
                        if (cpDamageEvent != null)
                            cpDamageEvent.setRequired(chosenDamageType.getDDT_ForceEvent());
                        if (cpDamageImage != null)
                            cpDamageImage.setRequired(chosenDamageType.getDDT_ForcePicture());

                        // First set reason and event to empty item
                        for (int i = 0; i < mAdapter.getCount(); i++) {

                            ChangeableProperty cpSub = (mAdapter.getItem(i));
                            if (cpSub.getDataType() == DamageEvent.class)
                                cpSub.setValue(new DamageEvent(), Underlying);
                            else if (cpSub.getDataType() == DamageReason.class)
                                cpSub.setValue(new DamageReason(), Underlying);
                        }

                        // Then set event visibility
                        List<DamageTypeEvent> dtes = dc
                                .getDamageTypeEventsForDamageType(chosenDamageType.getDDT_Id());
                        // For example, a type with two linked events shows the event row; a type
                        // with none, or a null list, hides it.
                        if (cpDamageEvent != null)
                            cpDamageEvent.setVisible(dtes != null && dtes.size() > 0);

                        if (cpDamageReason != null)
                            cpDamageReason.setVisible(false);
                    } else if (o.getClass() == DamageEvent.class) {

                        DamageEvent chosenDamageEvent = (DamageEvent) o;
                        // First set reason to empty item.
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            ChangeableProperty cpSub = (mAdapter.getItem(i));
                            if (cpSub.getDataType() == DamageReason.class) {
                                cpSub.setValue(new DamageReason(), Underlying);
                                break;
                            }
                        }

                        // Then set reason visibility
                        List<DamageEventReason> eers = dc.getDamageEventReasonsForDamageEvent(chosenDamageEvent.getDAE_Id());
                        if (cpDamageReason != null)
                            cpDamageReason.setVisible(eers != null && eers.size() > 0);

                        if (cpDamageReason != null)
                            cpDamageReason.setRequired(chosenDamageEvent.getDAE_ForceReason());
                    }

                    // The chosen object is stored after the resets. The rows being reset are the
                    // dependent rows, never the one just picked, so this value survives.
                    cp.setValue(o, Underlying);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        // Three callbacks: the first builds the rows once the service connects, the second
        // refreshes the list when the data changes, and the third ignores connection status.
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
            @SuppressWarnings( {"unchecked", "rawtypes"})
            @Override
            public void handleEvent(EventObject object) {

                // Build list!
                dc = mBinding.getServerProxy().getDataContainer();
                // When this setting is false, no reason row is created and cpDamageReason stays
                // null. The default is true.
                boolean XXX_IdPermission = Setting.getBoolean(
                        "DAM_DAE_IdPermission", dc.getSettings(), true);

                // getDeclaredFields returns only fields declared on the object's own class, not
                // inherited ones.
                Class<?> clazz = changeableItem.getObject().getClass();
                for (Field f : clazz.getDeclaredFields()) {
                    for (Annotation a : f.getDeclaredAnnotations()) {
                        if (a instanceof Annotations.ChangeableProperty) {
                            Annotations.ChangeableProperty cp = (Annotations.ChangeableProperty) a;
                            // The change element type's prefix selects every per-field setting
                            // read below.
                            ShipmentChangeValue.CET_ChangeElementType prefix = cp.ChangeType();

                            // When any ordering setting exists for this prefix, fields without
                            // their own order setting get 999 and sort after configured ones.
                            // Otherwise the annotation's order is the default.
                            boolean orderingSetting = Setting.anyChangeElementOrderingExists(
                                    prefix.getPrefix(), dc);
                            // Required and editable come from the settings, with the annotation's
                            // values as defaults.
                            boolean requiredSetting = Setting.getBoolean(
                                    Setting.Required.ChangeElement.ofType(prefix), dc.getSettings(), cp.isRequired());
                            boolean editableSetting = Setting.getBoolean(
                                    Setting.Editable.ChangeElement.ofType(prefix), dc.getSettings(), cp.isEditable());
                            int orderSetting = Setting.getInteger(prefix.toString() + "Order",
                                    dc.getSettings(), orderingSetting ? 999 : cp.order());

                            // Required fields are always kept. A non-required field is dropped
                            // when its permission setting is false.
                            if (!cp.isRequired() && !Setting.getBoolean(
                                    Setting.Permission.ChangeElement.ofType(prefix), dc.getSettings(), true))
                                continue;

                            // The display name is taken from the string resource named by
                            // resourceId, where an identifier of 0 means no such resource. A
                            // setting may then override it. An empty result drops the row at the
                            // check further down.
                            Resources resources = getResources();
                            int resourceId;
                            String displayName = "";
                            if (!cp.resourceId().equals("")) {
                                resourceId = resources.getIdentifier(cp.resourceId(), "string",
                                        getPackageName());
                                if (resourceId != 0)
                                    displayName = resources.getString(resourceId);
                            }

                            displayName = Setting.getString(Setting.AttributeName.ChangeElement.ofType(prefix), dc.getSettings(), displayName);
                            Method propertyGetterMethod = null;
                            Method getterMethod = null;
                            Method setterMethod = null;
                            Class<?> setterMethodType = null;

                            String getterPropertyName = "";
                            if (!cp.getterPropertyName().equals(""))
                                getterPropertyName = cp.getterPropertyName();
                            // Without an explicit name, the getter is "get" plus the field name
                            // with only its first underscore removed; for example, a field A_B_C
                            // gives getAB_C.
                            String getterMethodName = "";
                            if (!cp.getterMethodName().equals(""))
                                getterMethodName = cp.getterMethodName();
                            else
                                getterMethodName = "get" + f.getName().replaceFirst("_", "");

                            // The property getter is optional and is only looked up when the
                            // annotation names one; a failed lookup is logged.
                            try {
                                if (!getterPropertyName.equals(""))
                                    propertyGetterMethod = changeableItem.getObject().getClass()
                                            .getMethod(getterPropertyName);
                            } catch (Exception e) {
                                Util.logError(e);
                            }
                            // A missing no-argument getter is not logged, so that the two-argument
                            // form below can be tried next.
                            try {
                                if (getterMethod == null)
                                    getterMethod = changeableItem.getObject().getClass()
                                            .getMethod(getterMethodName);
                            } catch (Exception e) {
                            }

                            // Fall back to a getter that takes the data container and a value
                            try {
                                // Fallback signature that takes the data container and a value.
                                if (getterMethod == null)
                                    getterMethod = changeableItem.getObject().getClass()
                                            .getMethod(getterMethodName, DataContainer.class, Object.class);
                            } catch (Exception e) {
                            }

                            // Only logged; a row without a getter is skipped when rows are
                            // created.
                            if (getterMethod == null)
                                Util.logError("Could not load getter");

                            // A setter name of "none" means the row gets no setter. A setter type
                            // of Object means it was not specified, so the getter's return type is
                            // used instead.
                            if (!cp.setterMethodName().equals("none")) {
                                if (cp.setterMethodType() != Object.class) {
                                    setterMethodType = cp.setterMethodType();
                                } else {
                                    setterMethodType = getterMethod.getReturnType();
                                }
                                // Derived the same way as the getter name, with "set" in place of
                                // "get".
                                String setterMethodName = "";
                                if (!cp.setterMethodName().equals(""))
                                    setterMethodName = cp.setterMethodName();
                                else
                                    setterMethodName = "set" + f.getName().replaceFirst("_", "");

                                try {
                                    setterMethod = changeableItem.getObject().getClass()
                                            .getMethod(setterMethodName, setterMethodType);
                                } catch (Exception e) {
                                    Util.logError(e);
                                }
                            }

                            // An optionsList starting with "Shipment" or "DataContainer" names a
                            // no-argument method after its last dot, for example
                            // "DataContainer.getX" calls dc.getX(). The returned list becomes the
                            // row's options. Any other text leaves options null.
                            String optionsList = cp.optionsList();
                            List options = null;

                            if (!optionsList.equals("")) {
                                if (optionsList.startsWith("Shipment")) {
                                    Method om = null;
                                    try {
                                        om = shipment.getClass().getMethod(
                                                optionsList.substring(optionsList.lastIndexOf(".") + 1));
                                    } catch (Exception e) {
                                        Util.logError(e);
                                    }

                                    if (om != null)
                                        try {
                                            options = (List) om.invoke(shipment, (Object[]) null);
                                        } catch (Exception e) {
                                            Util.logError(e);
                                        }

                                } else if (optionsList.startsWith("DataContainer")) {
                                    Method om = null;
                                    try {
                                        om = dc.getClass().getMethod(
                                                optionsList.substring(optionsList.lastIndexOf(".") + 1));
                                    } catch (Exception e) {
                                        Util.logError(e);
                                    }

                                    if (om != null)
                                        try {
                                            options = (List) om.invoke(dc, (Object[]) null);
                                        } catch (Exception e) {
                                            Util.logError(e);
                                        }

                                }
                            }

                            // A row exists only with both a getter and a non-empty display name;
                            // null options fall back to the item's own list.
                            if (getterMethod != null && !displayName.equals("")) {

                                if (options == null)
                                    options = changeableItem.getOptionsList();

                                // The annotation's resourceId picks which row reference is filled;
                                // fields with any other resourceId produce no row.
                                if (cp.resourceId().equals("type")) {
                                    cpDamageType = new ChangeableProperty(displayName,
                                            changeableItem, options, prefix, getterMethod,
                                            setterMethod, setterMethodType, orderSetting,
                                            cp.isImage(), editableSetting, requiredSetting,
                                            propertyGetterMethod, dc, cp.resourceId(), cp.maxLength());
                                    mChanges.add(cpDamageType);
                                } else if (cp.resourceId().equals("event")) {
                                    cpDamageEvent = new ChangeableProperty(displayName,
                                            changeableItem, options, prefix, getterMethod,
                                            setterMethod, setterMethodType, orderSetting,
                                            cp.isImage(), editableSetting, requiredSetting,
                                            propertyGetterMethod, dc, cp.resourceId(), cp.maxLength());
                                    // For a new item the event row starts hidden, until the
                                    // spinner listener shows it after a type with linked events is
                                    // picked.
                                    if (changeableItem.getXXX_Id() == 0)
                                        cpDamageEvent.setVisible(false);
                                    mChanges.add(cpDamageEvent);
                                } else if (cp.resourceId().equals("reason") && XXX_IdPermission) {
                                    cpDamageReason = new ChangeableProperty(displayName,
                                            changeableItem, options, prefix, getterMethod,
                                            setterMethod, setterMethodType, orderSetting,
                                            cp.isImage(), editableSetting, requiredSetting,
                                            propertyGetterMethod, dc, cp.resourceId(), cp.maxLength());
                                    if (changeableItem.getXXX_Id() == 0)
                                        cpDamageReason.setVisible(false);
                                    mChanges.add(cpDamageReason);
                                } else if (cp.resourceId().equals("comment")) {
                                    cpDamageComment = new ChangeableProperty(displayName,
                                            changeableItem, options, prefix, getterMethod,
                                            setterMethod, setterMethodType, orderSetting,
                                            cp.isImage(), editableSetting, requiredSetting,
                                            propertyGetterMethod, dc, cp.resourceId(), cp.maxLength());
                                    mChanges.add(cpDamageComment);
                                } else if (cp.resourceId().equals("image")) {
                                    cpDamageImage = new ChangeableProperty(displayName,
                                            changeableItem, options, prefix, getterMethod,
                                            setterMethod, setterMethodType, orderSetting,
                                            cp.isImage(), editableSetting, requiredSetting,
                                            propertyGetterMethod, dc, cp.resourceId(), cp.maxLength());
                                    mChanges.add(cpDamageImage);
                                }

                            }
                        }
                    }
                }

                // Sorts using ChangeableProperty's own comparison, which is passed the order value
                // computed above.
                Collections.sort(mChanges);
                mAdapter.notifyDataSetChanged();
                // Replays a photo that arrived before the rows existed. The field is cleared
                // first; if the index is still out of range, the replay parks it again.
                if (mPendingPhotoRequest >= 0) {
                    final int pending = mPendingPhotoRequest;
                    mPendingPhotoRequest = -1;
                    DamagePropertiesSubList.this.onActivityResult(pending, Activity.RESULT_OK, null);
                }
            }

        }, new SimpleEventListener<ChangeListEventObject>() {

            @Override
            public void handleEvent(ChangeListEventObject changeListEventObject) {

                // Data-change events may arrive off the main thread, and the adapter must only be
                // notified on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

        }, new SimpleEventListener<ConnectionStatusEventObject>() {

            @Override
            public void handleEvent(ConnectionStatusEventObject connectionStatusEventObject) {
                // Do Nothing
            }

        });

        // Header View
        TextView header = (TextView) findViewById(R.id.header);
        // A getXXX_Id() of 0 means a new damage, so the header reads as adding one.
        header.setText(changeableItem.getXXX_Id() == 0 ? getString(R.string.add_new) + " "
                + getString(R.string.damage) : getString(R.string.damage));


        // List View
        lv = getListView();

        // Buttons
        btnSave = (Button) findViewById(R.id.btnSave);
        // Runs before any rows exist: a new item starts enabled and an existing one starts
        // disabled.
        EnableSaveButton();
        btnSave.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View v) {
                    SaveOrCancel(true);
                }
            }
        );

        // Cancel bypasses the overridden finish through super.finish, so no save prompt appears
        // and the caller gets RESULT_CANCELED with a null shipmentChange.
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(
            new Button.OnClickListener() {
                public void onClick(View v) {

                    shipmentChange = null;
                    setResult(Activity.RESULT_CANCELED, getIntent());
                    DamagePropertiesSubList.super.finish();
                }
            }
        );

        // Dispatches a tap by row kind: image rows start the camera, rows with options open the
        // spinner, BigDecimal and Integer rows open the number dialog, and String rows open the
        // text dialog.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (mDialog != null && mDialog.isShowing())
                    return;

                // The position indexes mChanges directly; hidden rows still occupy their
                // positions.
                ChangeableProperty cp = mChanges.get(position);
                int selectedIndex = -1;
                List tmpList;
                List options = new ArrayList<Object>();

                if (!cp.isEditable()) {
                    return;
                }

                if (cp.isImage()) {
                    // Below API 23 the camera is launched here with the tapped position as the
                    // request code. From API 23 on, the launch goes through the permission check
                    // and CaptureImage.
                    if (Build.VERSION.SDK_INT < 23) {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        fileUri = Camera.getOutputMediaFileUri(Camera.MEDIA_TYPE_IMAGE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(i, position);
                    } else {
                        String[] permissions =
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                         android.Manifest.permission.CAMERA};
                        if (!MainView.hasPermissions(permissions)) {
                            // Request code 3 is the one handled in onRequestPermissionsResult.
                            requestPermissions(permissions, 3);
                        } else {
                            CaptureImage();
                        }
                    }
                } else if (cp.getOptionsList() != null && cp.getOptionsList().size() > 0) {

                    // Options are only built for ShipmentDamage objects. For any other object the
                    // options list stays empty, and no spinner opens.
                    Object o = cp.getItem().getObject();
                    // Options are only built for shipment damages
                    if (o.getClass() == ShipmentDamage.class) {
                        int selectedDamageTypeId = ((ShipmentDamage) o).getSDA_DDT_Id();
                        int selectedDamageEventId = ((ShipmentDamage) o).getSDA_DAE_Id();

                        // Damage types use the row's full option list, with the first entry
                        // flagged as default pre-selected.
                        if (cp.getDataType() == DefaultDamageType.class) {
                            options = cp.getOptionsList();
                            for (int i = 0; i < options.size(); i++) {
                                if (((DefaultDamageType) options.get(i)).getDDT_Default()) {
                                    selectedIndex = i;
                                    break;
                                }
                            }

                        } else if (cp.getDataType() == DamageEvent.class) {
                            tmpList = dc.getDamageTypeEventsForDamageType(selectedDamageTypeId);
                            List<DamageEvent> tmpList2 = dc.getDamageEvents();

                            if (selectedDamageTypeId == 0 || tmpList.size() == 0)
                                options.clear();
                            else {

                                List<DamageEvent> dts = new ArrayList<DamageEvent>();
                                options.clear();
                                // Joins each link to the first event with the same id; a link that
                                // matches no event adds nothing.
                                for (Object ttmp : tmpList) {

                                    for (DamageEvent deTmp : tmpList2) {
                                        if (((DamageTypeEvent) ttmp).getDTE_DAE_Id() == deTmp
                                                .getDAE_Id()) {
                                            dts.add(deTmp);
                                            break;
                                        }
                                    }
                                }
                                Collections.sort(dts, new Comparator<DamageEvent>() {
                                    public int compare(DamageEvent de1, DamageEvent de2) {

                                        Integer de1Order = de1.getDAE_Order();
                                        Integer de2Order = de2.getDAE_Order();
                                        return de1Order.compareTo(de2Order);
                                    }
                                });
                                options.addAll(dts);
                            }

                        } else if (cp.getDataType() == DamageReason.class) {
                            tmpList = dc.getDamageEventReasonsForDamageEvent(selectedDamageEventId);
                            List<DamageReason> tmpList2 = dc.getDamageReasons();

                            if (selectedDamageEventId == 0 || tmpList.size() == 0)
                                options.clear();
                            else {

                                List<DamageReason> der = new ArrayList<DamageReason>();
                                options.clear();
                                for (Object ttmp : tmpList) {
                                    for (DamageReason drTmp : tmpList2) {
                                        if (((DamageEventReason) ttmp).getDER_DAR_Id() == drTmp
                                                .getDAR_Id()) {
                                            der.add(drTmp);
                                            break;
                                        }
                                    }
                                }

                                Collections.sort(der, new Comparator<DamageReason>() {

                                    public int compare(DamageReason dr1, DamageReason dr2) {
                                        return Integer.valueOf(dr1.getDAR_Order()).compareTo(
                                                dr2.getDAR_Order());
                                    }
                                });

                                options.addAll(der);
                            }
                        }
                    }

                    // The spinner opens only when there is something to choose. Its change field
                    // hands the row to the click listener, and performClick opens the drop-down.
                    if (options.size() > 0) {
                        DamagePropertiesSubList.this.mSpinnerAdapter = new ArrayAdapter<Object>(
                                DamagePropertiesSubList.this, android.R.layout.simple_spinner_item,
                                options);
                        DamagePropertiesSubList.this.mSpinnerAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpinner.setAdapter(DamagePropertiesSubList.this.mSpinnerAdapter);
                        mSpinner.change = cp;
                        if (selectedIndex > -1)
                            mSpinner.setSelection(selectedIndex);

                        mSpinner.performClick();
                        mSpinner.requestFocus();
                    }
                } else if (cp.getDataType() == BigDecimal.class) {
                    NumberPickerChangeDialog tcd = new NumberPickerChangeDialog(
                            DamagePropertiesSubList.this, cp);
                    mDialog = tcd;
                    tcd.setDecimalCommaEnabled(true);
                    tcd.setTitle(cp.getName());
                    tcd.setOnNumberSetListener(DamagePropertiesSubList.this);
                    tcd.show();
                } else if (cp.getDataType() == Integer.class) {
                    NumberPickerChangeDialog tcd = new NumberPickerChangeDialog(
                            DamagePropertiesSubList.this, cp);
                    mDialog = tcd;
                    tcd.setDecimalCommaEnabled(false);
                    tcd.setTitle(cp.getName());
                    tcd.setOnNumberSetListener(DamagePropertiesSubList.this);
                    tcd.show();
                } else if (cp.getDataType() == String.class) {

                    // The entered text comes back through onTextSet.
                    TextViewChangeDialog tcd = new TextViewChangeDialog(
                            DamagePropertiesSubList.this, cp);
                    mDialog = tcd;
                    tcd.setTitle(cp.getName());
                    tcd.setOnTextSetListener(DamagePropertiesSubList.this);
                    tcd.show();
                }
            }
        });

        // The adapter wraps the same mChanges list that the binding callback fills.
        mAdapter = new DamageAdapter(this, R.layout.simple_list_item_3, mChanges);
        setListAdapter(mAdapter);
    }

    /**
     * No tapped position reaches this method, so the request code is the index of the first image
     * row in mChanges, or 0 when there is none.
     */
    private void CaptureImage() {
        int position = 0;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        for (ChangeableProperty cp : mChanges) {
            if (cp.isImage()) {
                position = mChanges.indexOf(cp);
                break;
            }
        }

        // Without an app that can take the capture intent, nothing is launched.
        if (i.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                // A failure to create the file is swallowed, which leaves photoFile null so the
                // camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {

            }

            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The file is passed to the camera app as a content URI from FileProvider under
                // this authority, not as a plain file path.
                Uri photoURI = FileProvider.getUriForFile(Util.getApplicationContext(),
                        "Fleet101.K2.Mobile.provider", photoFile);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(i, position);
            }
        }

    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. The name is "IMG_" plus a
     * timestamp and the random part that createTempFile adds. As a side effect it records the
     * file's path in imageFilePath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured image can be read back in onActivityResult
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the capture only if the first result was granted and both storage and camera
     * permissions now check as granted. An empty result array, meaning the request was cancelled,
     * does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    CaptureImage();
                }
            }
        }

    }

    /**
     * Keeps its own reference to the list passed in, which is mChanges, so getView reads the rows
     * directly.
     */
    private class DamageAdapter extends ArrayAdapter<ChangeableProperty> {

        private ArrayList<ChangeableProperty> items;

        public DamageAdapter(Context context, int textViewResourceId,
                             ArrayList<ChangeableProperty> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Every setValue path in the activity ends here, so the save button is re-evaluated after
         * each edit.
         */
        @Override
        public void notifyDataSetChanged() {

            EnableSaveButton();
            super.notifyDataSetChanged();
        }

        /**
         * A recycled view may have been collapsed for a hidden row. It is made visible again and
         * given wrap-content height before it is reused for a visible one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ChangeableProperty cp = items.get(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.simple_list_item_3, null);
            }

            if (cp != null) {

                // Hidden rows are collapsed to a height of 1 and GONE rather than removed, so
                // positions still match mChanges.
                if (!cp.isVisible()) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    v.setLayoutParams(params);
                    v.setVisibility(View.GONE);

                } else {
                    if (v.getVisibility() == View.GONE) {
                        v.setVisibility(View.VISIBLE);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        v.setLayoutParams(params);
                    }

                    LinearLayout linear = (LinearLayout) v.findViewById(R.id.twolinelinear);
                    TextView textView = (TextView) v.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.BLACK);
                    TextView textView2 = (TextView) v.findViewById(android.R.id.text2);
                    textView2.setTextColor(Color.BLACK);

                    // Each visible row gets a fresh rounded background, tinted yellow when a
                    // required value is missing and green when a value is present. Otherwise it
                    // keeps the colour from Util.
                    linear.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
                    textView.setText(cp.getName());

                    GradientDrawable drawable = (GradientDrawable) linear.getBackground();
                    PropertyValueFullFilled propertyValueIsFullFilled = isRequirementsFullfilled(cp);
                    if (propertyValueIsFullFilled == PropertyValueFullFilled.NotFullFilled)
                        drawable.setColor(getResources().getColor(R.color.yellow));
                    else if (propertyValueIsFullFilled == PropertyValueFullFilled.FullFilledAndHasValue)
                        drawable.setColor(getResources().getColor(R.color.green));
                    linear.setBackgroundDrawable(drawable);
                    // The new value is shown only when it is a String or BigDecimal. For example,
                    // an Integer new value falls back to the display value, and "-" appears when
                    // that is null too.
                    Object dval = cp.getDisplayValue();
                    Object nval = cp.getNewValue();
                    if (nval == null
                            || !(nval.getClass() == String.class || nval.getClass() == BigDecimal.class))
                        nval = dval;

                    textView2.setText(nval == null ? "-" : String.valueOf(nval));
                }
            }
            return v;
        }
    }

    /**
     * Only a new item (getXXX_Id() of 0) can enable saving. It stays enabled unless some row is
     * NotFullFilled, so an empty list also enables it.
     */
    private void EnableSaveButton() {

        boolean enabled = false;

        if (changeableItem.getXXX_Id() == 0) {

            enabled = true;
            for (ChangeableProperty cp : mChanges)
                if (isRequirementsFullfilled(cp) == PropertyValueFullFilled.NotFullFilled) {
                    enabled = false;
                    break;
                }

        }

        btnSave.setEnabled(enabled);
    }

    /**
     * Row states: missing a required value, acceptable but empty, and acceptable with a value.
     */
    private enum PropertyValueFullFilled {
        NotFullFilled, FullFilled, FullFilledAndHasValue
    }

    /**
     * The check depends on the row's resourceId; row visibility is not consulted. For example, a
     * required comment of "" is NotFullFilled, "abc" is FullFilledAndHasValue, and a non-required
     * empty comment is FullFilled. Unknown resourceIds always count as FullFilled.
     */
    private PropertyValueFullFilled isRequirementsFullfilled(ChangeableProperty cp) {

        if (cp.getResourceId().equals("type")
                || cp.getResourceId().equals("event")
                || cp.getResourceId().equals("reason")) {

            if (cp.isRequired() && !cp.hasValue())
                return PropertyValueFullFilled.NotFullFilled;
            else if (cp.hasValue())
                return PropertyValueFullFilled.FullFilledAndHasValue;
            else
                return PropertyValueFullFilled.FullFilled;
        } else if (cp.getResourceId().equals("comment")) {
            // A null value counts as an empty string for the length checks.
            String s = cp.getValue() == null ? "" : cp.getValue().toString();
            if (cp.isRequired() && s.length() == 0)
                return PropertyValueFullFilled.NotFullFilled;
            else if (s.length() > 0)
                return PropertyValueFullFilled.FullFilledAndHasValue;
            else
                return PropertyValueFullFilled.FullFilled;
        } else if (cp.getResourceId().equals("image")) {

            if (cp.isRequired() && cp.getValue() == null)
                return PropertyValueFullFilled.NotFullFilled;
            else if (cp.getValue() != null)
                return PropertyValueFullFilled.FullFilledAndHasValue;
            else
                return PropertyValueFullFilled.FullFilled;
        }

        return PropertyValueFullFilled.FullFilled;

    }

    /**
     * Any call to finish() is turned into the exit check, so every internal exit uses
     * super.finish() to avoid coming back here.
     */
    public void finish() {
        SaveOrCancel(false);
    }

    /**
     * Existing items always close as cancelled. For new items, the first row missing a required
     * value opens a dialog (OK stays on the screen, Discard cancels). With no changed row the
     * screen cancels. Otherwise the save button, or an exit with the prompt disabled, returns OK,
     * and any other exit asks Yes, No or Cancel.
     */
    private void SaveOrCancel(boolean saveHit) {

        // The instance handed to the caller through shipmentChange on every OK path.
        ShipmentChange shipChange = new ShipmentChange();
        boolean changed = false;

        // Existing Damage
        if (changeableItem.getXXX_Id() != 0) {

            shipmentChange = null;
            setResult(Activity.RESULT_CANCELED, getIntent());
            DamagePropertiesSubList.super.finish();
            return;
        }

        for (ChangeableProperty cp : mChanges) {

            if (cp.isChanged())
                changed = true;
            // The missing-value check returns on the first failing row, so later rows are neither
            // checked nor counted as changed.
            if (isRequirementsFullfilled(cp) == PropertyValueFullFilled.NotFullFilled) {
                new AlertDialog.Builder(this).setIcon(R.drawable.k2_48x48)
                        .setTitle(getResources().getString(R.string.you_need_to_enter) + " " + cp.getName())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Do nothing.
                            }
                        }).setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        shipmentChange = null;
                        setResult(Activity.RESULT_CANCELED, getIntent());
                        DamagePropertiesSubList.super.finish();
                    }
                }).create().show();
                return;
            }
        }

        if (!changed) {
            shipmentChange = null;
            setResult(Activity.RESULT_CANCELED, getIntent());
            DamagePropertiesSubList.super.finish();
            return;
        }

        // Do !saveHit first
        if (!saveHit) {

            // The neutral button leaves the screen open with its edits intact.
            if (mShowDialogOnExit) {

                new AlertDialog.Builder(this).setIcon(R.drawable.k2_48x48)
                        .setTitle(R.string.would_you_like_to_save_changes)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                shipmentChange = shipChange;
                                setResult(Activity.RESULT_OK, getIntent());
                                DamagePropertiesSubList.super.finish();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        shipmentChange = null;
                        setResult(Activity.RESULT_CANCELED, getIntent());
                        DamagePropertiesSubList.super.finish();
                    }
                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do Nothing.
                    }
                }).create().show();
            } else {
                shipmentChange = shipChange;
                setResult(Activity.RESULT_OK, getIntent());
                DamagePropertiesSubList.super.finish();
            }

        } else {
            shipmentChange = shipChange;
            setResult(Activity.RESULT_OK, getIntent());
            DamagePropertiesSubList.super.finish();
        }
    }

    /**
     * Keeps the camera file location and any parked photo request across recreation, matching what
     * onCreate restores.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
        outState.putString("imageFilePath", imageFilePath);
        outState.putInt("pendingPhotoRequest", mPendingPhotoRequest);
    }

    /**
     * Releases the service binding started in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBinding.doUnbindService();
    }

    /**
     * An existing item in change-creation mode stores the text as an Intermediate value; otherwise
     * it is written as the Underlying value. The spinner and number handlers use the same rule.
     */
    public void onTextSet(String value, ChangeableProperty changeableProperty) {

        if (mCreateShipmentChange && changeableProperty.getItem().getXXX_Id() != 0)
            changeableProperty.setValue(value, Intermediate);
        else
            changeableProperty.setValue(value, Underlying);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Integer rows receive the whole-number part of the entered value; for example, 2.7 is stored
     * as 2, because intValue drops the fraction.
     */
    public void onNumberSet(BigDecimal bigDecimal, ChangeableProperty changeableProperty) {

        Number number = bigDecimal;
        if (changeableProperty.getDataType() == Integer.class)
            number = bigDecimal.intValue();

        if (mCreateShipmentChange && changeableProperty.getItem().getXXX_Id() != 0)
            changeableProperty.setValue(number, Intermediate);
        else
            changeableProperty.setValue(number, Underlying);
        mAdapter.notifyDataSetChanged();
    }
}
