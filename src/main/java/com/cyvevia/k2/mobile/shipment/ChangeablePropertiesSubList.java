/*
 * Lets the user edit the annotated properties of the object held by the static changeableItem, and
 * hands the edits back through the static shipmentChange and the activity result. onCreate reads
 * two intent flags, wires the buttons and row taps, and binds to the service. Only when the
 * binding delivers the DataContainer are the rows built, by scanning the object's declared fields
 * for Annotations.ChangeableProperty and resolving getters, setters and options lists by
 * reflection. Tapping a row opens the camera, an options dialog, or a number or text dialog, and
 * each result is written into the row before the list refreshes. Save and finish go through
 * SaveOrCancel, which sets the result before closing, while Cancel clears the result and closes
 * directly; callers must set changeableItem, and shipment for Shipment-based options lists, before
 * starting the activity.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.Annotations;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.ContentAdapter;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerChangeDialog;
import com.cyvevia.k2.mobile.TextViewChangeDialog;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.MaterialSite;
import com.cyvevia.k2.mobile.syncdata.MaterialSitePriceCollectionCalculation;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentArticle;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentPriceItem;
import com.cyvevia.k2.mobile.utility.Camera;
import com.cyvevia.k2.mobile.utility.Util;
import com.cyvevia.k2.mobile.widget.IndexableListViewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * Implements both dialog callback interfaces, so the number and text dialogs opened from a row
 * report the entered value back through onNumberSet and onTextSet.
 */
public class ChangeablePropertiesSubList extends ListActivity implements NumberPickerChangeDialog.OnNumberSetListener,
        TextViewChangeDialog.OnTextSetListener {
    /**
     * Intent extra key, read with default true; when true, leaving through finish with unsaved
     * changes asks whether to save instead of saving silently.
     */
    public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
    /**
     * Intent extra key, read with default true; together with a non-zero XXX_Id on the item it
     * routes edits to the intermediate target and into the returned ShipmentChange, otherwise
     * edits go straight to the underlying object.
     */
    public static final String CREATE_SHIPMENT_CHANGE = "CreateShipmentChange";
    /**
     * One row per annotated field that passed the permission check, sorted once built; a row's
     * position in this list is also the request code of its camera activity.
     */
    private final ArrayList<ChangeableProperty> mChanges = new ArrayList<ChangeableProperty>();
    /**
     * Assigned at the end of onCreate; every notifyDataSetChanged on it also re-evaluates the save
     * button.
     */
    private ChangeAdapter mAdapter;
    /**
     * Its click listener writes the current selection into the row held in the spinner's change
     * field.
     */
    private MySpinner mSpinner;
    private ArrayAdapter<Object> mSpinnerAdapter;
    /**
     * Bound in onCreate and unbound in onDestroy; its server proxy supplies the DataContainer.
     */
    private final CommunicationBinding mBinding = new CommunicationBinding();
    /**
     * Null until the binding callback runs; settings, options lists and rows are all built from
     * it.
     */
    private DataContainer dc;

    /**
     * Output file of the pending camera capture; saved and restored with the instance state so the
     * photo can still be read if the activity is recreated while the camera runs.
     */
    private Uri fileUri;

    /**
     * Photo request received before the rows were built; -1 when there is none
     */
    private int mPendingPhotoRequest = -1;

    /**
     * The last number or text dialog shown; row taps are ignored while it is showing, so these
     * dialogs don't stack.
     */
    private AlertDialog mDialog;

    /**
     * Show a dialog on exit
     */
    private boolean mShowDialogOnExit;
    /**
     * Create a shipmentChangeElement
     */
    private boolean mCreateShipmentChange;
    /**
     * Must be set before the activity starts: its display name is shown in onCreate and the
     * runtime class of its object is scanned for annotated fields.
     */
    public static ChangeableItemsList.ChangeableItem<?> changeableItem;
    /**
     * Receiver for options lists named with the Shipment prefix; the named no-argument method is
     * invoked on it.
     */
    public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;
    /**
     * The change object to return
     */
    public static ShipmentChange shipmentChange;
    /**
     * The save button
     */
    private Button btnSave;

    /**
     * Handles the camera result for the row whose position was used as request code; a cancelled
     * capture changes nothing. The photo is read from fileUri, not from data, which is why the
     * deferred replay from the binding callback can pass null. The image is sampled down, rotated
     * per its EXIF tag, compressed to JPEG and stored in the row's underlying target, whatever the
     * shipment-change flag says.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode >= 0) {
            if (resultCode == Activity.RESULT_OK) {
                // After recreation the rows are rebuilt only when the binding delivers, so
                // mChanges can still be empty: a result for row 2 arriving with zero rows is
                // stored and replayed later.
                if (requestCode >= mChanges.size()) {
                    // The rows are not built yet; the photo is handled once the binding delivers them.
                    mPendingPhotoRequest = requestCode;
                    return;
                }
                ByteArrayOutputStream outputStream = null;
                Bitmap src = null;
                Bitmap dst = null;
                final ChangeableProperty property = mChanges.get(requestCode);
                try {
                    // 800 by 600 are the sampling bounds passed to the decoder; smax is the JPEG
                    // quality on the 0 to 100 scale.
                    final int swidth = 800;
                    final int sheight = 600;
                    final int smax = 25;
                    final Matrix matrix = new Matrix();

                    final Boolean rotated;
                    final ExifInterface exif = new ExifInterface(fileUri.getPath());
                    // A missing tag yields 0; any other value, including 1 for normal orientation,
                    // counts as rotated and also turns on filtering in createBitmap.
                    final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    if (orientation != 0f)
                        rotated = true;
                    else
                        rotated = false;
                    if (rotated) matrix.preRotate(Util.exifToDegrees(orientation));
                    src = Util.decodeSampledBitmapFromResource(fileUri.getPath(), swidth, sheight);
                    // The rotation matrix is applied over the full sampled bitmap, so dst holds
                    // the upright image that gets compressed.
                    dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, rotated);
                    outputStream = new ByteArrayOutputStream();
                    dst.compress(Bitmap.CompressFormat.JPEG, smax, outputStream);
                    // The JPEG bytes go to the underlying object directly, even when other edits
                    // of this row would go to the intermediate target.
                    property.setValue(outputStream.toByteArray(), ChangeableProperty.TargetObject.Underlying);
                    // delete file after retrieved from stream
                    new File(fileUri.getPath()).delete();
                } catch (IOException ex) {
                    // On an IOException, such as an unreadable EXIF header, the row keeps its old
                    // value and the capture file stays on disk, since the delete comes after
                    // setValue.
                    Util.logError(ex);
                } finally {
                    // Cleanup runs on success and failure alike: the stream is closed and both
                    // bitmaps recycled to free their pixel memory once the bytes have been copied
                    // out.
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException ex) {
                        Util.logError(ex);
                    }
                    if (dst != null) dst.recycle();
                    if (src != null) src.recycle();
                }
                // Refreshes the row text and, through the adapter override, the save button state.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restores the camera state first so a result delivered after recreation finds fileUri.
     * mAdapter is created only at the end of this method, and the spinner and binding callbacks
     * that call notifyDataSetChanged depend on it being assigned by the time they run.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
            // -1 means no deferred photo.
            mPendingPhotoRequest = savedInstanceState.getInt("pendingPhotoRequest", -1);
        }
        setContentView(R.layout.listactivitylayout);
        // get extradata
        final Intent intent = getIntent();
        // Missing extras default to true for both flags.
        mShowDialogOnExit = intent.getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);
        mCreateShipmentChange = intent.getBooleanExtra(CREATE_SHIPMENT_CHANGE, true);
        mSpinner = new MySpinner(this);
        mSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
            @Override
            public void handleEvent(BooleanEventObject e) {
                mSpinner.getSelectedItem();
                ChangeableProperty change = mSpinner.change;
                // The selection is recorded, in the intermediate target only, when a shipment
                // change is being created for an item with non-zero XXX_Id; otherwise just the
                // list is refreshed.
                if (mCreateShipmentChange && change.getItem().getXXX_Id() != 0)
                    change.setValue(mSpinnerAdapter.getItem(mSpinner.getSelectedItemPosition()),
                            ChangeableProperty.TargetObject.Intermediate);
                mAdapter.notifyDataSetChanged();
            }
        });
        // do bind to get all the values from the datacontainer
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
                    // Runs when the service connection delivers; the second listener below
                    // refreshes the list on change-list events and the third ignores connection
                    // status changes.
                    @Override
                    public void handleEvent(final EventObject e) {
                        dc = mBinding.getServerProxy().getDataContainer();
                        // get all changeable fields from the item
                        for (Field field : changeableItem.getObject().getClass().getDeclaredFields()) {
                            for (Annotation annotation : field.getDeclaredAnnotations()) {
                                if (annotation instanceof Annotations.ChangeableProperty) {
                                    final Annotations.ChangeableProperty ann = (Annotations.ChangeableProperty) annotation;
                                    // Each setting falls back to the annotation: required and
                                    // editable default to its flags, and the order setting is
                                    // named after the change type plus "Order". Once any ordering
                                    // setting exists for the type's prefix, unlisted fields get
                                    // 999 instead of the annotation order. The row is created if
                                    // the annotation marks it required, or if the permission
                                    // setting allows it; that setting defaults to true only when
                                    // no permission setting exists for the prefix at all, so
                                    // configuring permissions for some types hides the unlisted
                                    // ones.
                                    final ShipmentChangeValue.CET_ChangeElementType changeType = ann.ChangeType();
                                    // check if there is anchangeelementordering
                                    final boolean anyChangeElementOrdering = Setting.anyChangeElementOrderingExists(
                                            changeType.getPrefix(), dc);
                                    // check if required
                                    final boolean required = Setting.getBoolean(Setting.Required.ChangeElement.ofType(changeType),
                                            dc.getSettings(), ann.isRequired());
                                    // check if editable
                                    final boolean editable = Setting.getBoolean(Setting.Editable.ChangeElement.ofType(changeType),
                                            dc.getSettings(), ann.isEditable());
                                    // order for sorting on screen
                                    final int changeOrder = Setting.getInteger(changeType.toString() + "Order",
                                            dc.getSettings(), anyChangeElementOrdering ? 999 : ann.order());
                                    // 'could not change' means 'don't show', changeable if permission found OR perm
                                    // not global
                                    if (ann.isRequired() || Setting.getBoolean(Setting.Permission.ChangeElement.ofType(changeType),
                                            dc.getSettings(), !Setting.anyChangeElementPermissionExists(
                                            changeType.getPrefix(), dc))) {
                                        /*
                                         * the default name (uses the resource name given by the annotation)
                                         */
                                        final Resources res = getResources();
                                        // The display name starts from the string resource named
                                        // by the annotation; an empty resourceId or a name that
                                        // resolves to id 0 leaves it empty, and an AttributeName
                                        // setting can override it below.
                                        String defaultName = "";
                                        int resId = 0;
                                        if (!ann.resourceId().equals("")) {
                                            resId = res.getIdentifier(ann.resourceId(), "string", getPackageName());
                                            if (resId != 0) defaultName = res.getString(resId);
                                        }
                                        final String name = Setting.getString(Setting.AttributeName.ChangeElement.ofType(changeType),
                                                dc.getSettings(), defaultName);
                                        /*
                                         * the getter/setter for the underlying object
                                         */
                                        Method propertyMethod = null;
                                        // Optional extra method on the object, passed through to
                                        // the row; a lookup failure is logged and leaves it null.
                                        if (!ann.getterPropertyName().equals("")) {
                                            try {
                                                propertyMethod = changeableItem.getObject().getClass()
                                                        .getMethod(ann.getterPropertyName(), (Class<?>[]) null);
                                            } catch (Exception ex) {
                                                Util.logError(ex);
                                            }
                                        }
                                        // get the name to link the changeableproperty object
                                        final String getterName = !ann.getterMethodName().equals("") ? ann
                                                .getterMethodName() : "get" + field.getName()
                                                .replaceFirst("_", "");
                                        // The getter name defaults to "get" plus the field name
                                        // with its first underscore removed, e.g. field AB_Name
                                        // gives getABName. A no-argument getter is tried first,
                                        // then one taking a DataContainer and an Object; both
                                        // failures are swallowed and reported once below.
                                        Method getter = null;
                                        try {
                                            getter = changeableItem.getObject().getClass()
                                                    .getMethod(getterName, (Class<?>[]) null);
                                        } catch (Exception ex) {
                                        }
                                        try {
                                            if (getter == null)
                                                getter = changeableItem.getObject().getClass()
                                                        .getMethod(getterName, DataContainer.class, Object.class);
                                        } catch (Exception ex) {
                                        }
                                        if (getter == null) {
                                            // A field without a getter gets no row, as the add
                                            // below requires one.
                                            Util.logError("Could not load getter");
                                        }
                                        Method setter = null;
                                        Class<?> setterType = null;
                                        // The annotation value "none" means the row has no setter.
                                        // Otherwise the parameter type comes from the annotation,
                                        // or from the getter's return type when left as Object,
                                        // and the name defaults to "set" plus the field name with
                                        // its first underscore removed.
                                        if (!ann.setterMethodName().equals("none")) {
                                            // set the setter type
                                            setterType = ann.setterMethodType() != Object.class ? ann.setterMethodType()
                                                    : getter.getReturnType();
                                            final String setterName = !ann.setterMethodName().equals("") ? ann
                                                    .setterMethodName() : "set" + field.getName()
                                                    .replaceFirst("_", "");
                                            try {
                                                setter = changeableItem.getObject().getClass()
                                                        .getMethod(setterName, new Class<?>[]{setterType});
                                            } catch (Exception ex) {
                                                // A missing setter is logged and leaves setter null;
                                                // the row is still added.
                                                Util.logError(ex);
                                            }
                                        }
                                        /*
                                         * see if there is an options list defined
                                         * in the Shipment Object(class.method) or in the DataContainer (method)
                                         * example:
                                         * Shipment.methodName or DataContainer.methodName
                                         */
                                        List<Object> optionList = null;
                                        // see if there is an options list
                                        final String optionsList = ann.optionsList();
                                        // Only the text after the last dot is used as the method
                                        // name, and the prefix picks the receiver:
                                        // "Shipment.methodName" calls methodName() on the static
                                        // shipment, "DataContainer.methodName" calls it on dc. Any
                                        // other prefix is ignored. Lookup or invoke failures are
                                        // logged and leave optionList null, so the item's own
                                        // options list is used instead.
                                        if (!optionsList.equals("")) {
                                            // get the Shipment List
                                            if (optionsList.startsWith("Shipment")) {
                                                Method methodInList = null;
                                                try {
                                                    methodInList = shipment
                                                            .getClass()
                                                            .getMethod(
                                                                    optionsList.substring(optionsList
                                                                            .lastIndexOf(".") + 1), (Class<?>[]) null);
                                                } catch (Exception ex) {
                                                    Util.logError(ex);
                                                }
                                                // invoke method to get options list
                                                if (methodInList != null) {
                                                    try {
                                                        optionList = (List<Object>) methodInList.invoke(shipment,
                                                                (Object[]) null);
                                                    } catch (Exception ex) {
                                                        Util.logError(ex);
                                                    }
                                                }
                                            } else if (optionsList.startsWith("DataContainer")) {
                                                Method methodInList = null;
                                                try {
                                                    methodInList = dc
                                                            .getClass()
                                                            .getMethod(
                                                                    optionsList.substring(optionsList
                                                                            .lastIndexOf(".") + 1), (Class<?>[]) null);
                                                } catch (Exception ex) {
                                                    Util.logError(ex);
                                                }
                                                // invoke method to get options list
                                                if (methodInList != null) {
                                                    try {
                                                        optionList = (List<Object>) methodInList.invoke(dc,
                                                                (Object[]) null);
                                                    } catch (Exception ex) {
                                                        Util.logError(ex);
                                                    }
                                                }
                                            }
                                        }
                                        // only if there's a getter and a name (from resourceid or from synced setting)
                                        if (getter != null && !name.equals("")) {
                                            // Rows are added only with a getter and a non-empty
                                            // name; the options list falls back to the item's own
                                            // list when none was resolved from the annotation.
                                            mChanges.add(new ChangeableProperty(name, changeableItem,
                                                    optionList == null ? changeableItem.getOptionsList() : optionList,
                                                    changeType, getter, setter, setterType, changeOrder,
                                                    ann.isImage(), editable, required, propertyMethod, dc, ann
                                                    .resourceId(), ann.maxLength()));
                                        }
                                    }
                                }
                            }
                        }
                        // Sorting must happen before the pending photo is replayed, because the
                        // request code was a position in the sorted list shown when the row was
                        // tapped.
                        Collections.sort(mChanges);
                        mAdapter.notifyDataSetChanged();
                        if (mPendingPhotoRequest >= 0) {
                            // The pending request is cleared before the replay; if the row is
                            // still out of range, onActivityResult stores it again.
                            final int pending = mPendingPhotoRequest;
                            mPendingPhotoRequest = -1;
                            ChangeablePropertiesSubList.this.onActivityResult(pending, Activity.RESULT_OK, null);
                        }
                    }
                }, new SimpleEventListener<ChangeListEventObject>() {
                    @Override
                    public void handleEvent(final ChangeListEventObject e) {
                        // The refresh is posted to the UI thread whichever thread delivers the
                        // event.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, new SimpleEventListener<ConnectionStatusEventObject>() {
                    @Override
                    public void handleEvent(final ConnectionStatusEventObject e) {
                    }
                }
        );

        // display object header
        final TextView text = (TextView) findViewById(R.id.header);
        // Dereferences the static changeableItem, so it must be set before start.
        text.setText(changeableItem.getDisplayName());
        final ListView l = getListView();

        btnSave = (Button) findViewById(R.id.btnSave);
        // Rows are not built yet here, so the button starts disabled.
        EnableSaveButton();
        btnSave.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(final View v) {
                 // Save closes with the collected changes without the save prompt, unless a
                 // required row is still empty.
                 SaveOrCancel(true);
             }
         }
        );
        // cancel changes
        final Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(final View v) {
                                             // Cancel discards everything: the static result is
                                             // cleared and super.finish is called directly,
                                             // bypassing the overridden finish and its prompt.
                                             shipmentChange = null;
                                             setResult(Activity.RESULT_CANCELED, getIntent());
                                             ChangeablePropertiesSubList.super.finish();
                                         }
                                     }
        );
        // Chooses the editor by row kind: the camera for image rows, an options dialog when the
        // row has options, otherwise a dialog matched to the row's data type.
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // Only the number and text dialogs are stored in mDialog.
                if (mDialog != null && mDialog.isShowing()) return;
                final ChangeableProperty property = mChanges.get(position);
                // Taps on non-editable rows do nothing.
                if (property.isEditable()) {
                    if (property.isImage()) {
                        // create Intent to take a picture and return control to the calling application
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture is written to a new file whose uri is kept in fileUri,
                        // because the result is read from there; the row position is the request
                        // code onActivityResult uses to find the row.
                        fileUri = Camera.getOutputMediaFileUri(Camera.MEDIA_TYPE_IMAGE);
                        // set the file path
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, position);
                    } else {
                        List<Object> list = null;
                        // display options list
                        if (property.getOptionsList() != null && property.getOptionsList().size() > 0) {
                            // An options dialog is offered only for a non-empty options list;
                            // other rows fall through to the type-specific dialogs below.
                            list = property.getOptionsList();
                            final Object item = property.getItem().getObject();
                            // filter the materialsites and shipmentarticles on their pricecollection
                            if (item.getClass() == ShipmentPriceItem.class) {
                                // For a ShipmentPriceItem, sites and articles are filtered through
                                // price collection calculations. A site is kept when some
                                // calculation links it to the chosen article, an article when some
                                // calculation links it to the chosen site. Filtering happens only
                                // when the other half of the pair is already set (id above 0) and
                                // calculations exist. Example: article 7 chosen on price list 3,
                                // calculations (3, site 10, 7) and (3, site 11, 8) keep only site
                                // 10.
                                final List<MaterialSitePriceCollectionCalculation> mapccs =
                                        property.getMaterialSitePriceCollectionCalculations();
                                final ShipmentPriceItem spi = (ShipmentPriceItem) item;
                                final int spi_sar_id = spi.getSPI_SAR_Id();
                                final int spi_mas_id = spi.getSPI_MAS_Id();
                                if (mapccs != null && mapccs.size() > 0) {
                                    if ((property.getDataType() == MaterialSite.class && spi_sar_id > 0)
                                            || (property.getDataType() == ShipmentArticle.class && spi_mas_id > 0)) {
                                        final List<Object> options = new ArrayList<Object>();
                                        final int spi_pli_id = property.getPLI_Id();
                                        final int spa_pli_id = property.getPLI_Id_Parent();
                                        if (property.getDataType() == MaterialSite.class) {
                                            for (Object option : list) {
                                                final MaterialSite mas = (MaterialSite) option;
                                                for (MaterialSitePriceCollectionCalculation mapcc : mapccs) {
                                                    // A calculation counts only if its price list id
                                                    // equals the item's own or its parent's.
                                                    if (mapcc.getPLI_Id() == spi_pli_id
                                                            || mapcc.getPLI_Id() == spa_pli_id) {
                                                        if (mapcc.getMAP_MAS_Id() == mas.getMAS_Id()) {
                                                            if (spi_sar_id == 0) {
                                                                options.add(option);
                                                                // The break stops at the first matching calculation,
                                                                // so each option is added at most once.
                                                                break;
                                                            } else if (spi_sar_id == mapcc.getMAP_PCC_Id()) {
                                                                options.add(option);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (property.getDataType() == ShipmentArticle.class) {
                                            for (final Object option : list) {
                                                final ShipmentArticle sar = (ShipmentArticle) option;
                                                for (MaterialSitePriceCollectionCalculation mapcc : mapccs) {
                                                    if (mapcc.getPLI_Id() == spi_pli_id
                                                            || mapcc.getPLI_Id() == spa_pli_id) {
                                                        if (mapcc.getMAP_PCC_Id() == sar.getSAR_Id()) {
                                                            if (spi_mas_id == mapcc.getMAP_MAS_Id()) {
                                                                options.add(option);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The filtered list replaces the full one; if nothing
                                        // matched, no dialog opens.
                                        list = options;
                                    }
                                }
                            }
                            // only open when have options
                            if (list.size() > 0) {
                                // convert list to id/value list
                                final List<IndexableListViewItem> indexableItems =
                                        new ArrayList<IndexableListViewItem>();
                                // Only ShipmentArticle and MaterialSite options become entries,
                                // each carrying its OFF_Id, name and own id; options of any other
                                // type leave the dialog list empty.
                                for (Object option : list) {
                                    if (property.getDataType() == ShipmentArticle.class) {
                                        final ShipmentArticle sar = (ShipmentArticle) option;
                                        indexableItems.add(new IndexableListViewItem(sar
                                                .getOFF_Id(), sar.getSAR_Name(), sar.getSAR_Id()));
                                    } else if (property.getDataType() == MaterialSite.class) {
                                        final MaterialSite mas = (MaterialSite) option;
                                        indexableItems.add(new IndexableListViewItem(mas
                                                .getOFF_Id(), mas.getMAS_Name(), mas.getMAS_Id()));
                                    }
                                }
                                // sort options list with correct compare
                                Collections.sort(indexableItems);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(
                                        ChangeablePropertiesSubList.this).setInverseBackgroundForced(true);
                                final View dialoglayout = getLayoutInflater().inflate(
                                        R.layout.indexablelistviewlayout, null);
                                // The adapter carries the tapped row in its change field, from
                                // where the click handler takes it.
                                final ContentAdapter contentAdapter = new ContentAdapter(
                                        ChangeablePropertiesSubList.this, R.layout.simple_list_item_1_white,
                                        indexableItems);
                                contentAdapter.change = property;

                                builder.setView(dialoglayout);
                                builder.setCancelable(true);
                                final ListView lst = (ListView) dialoglayout.findViewById(R.id.listview);
                                lst.setAdapter(contentAdapter);
                                lst.setFastScrollEnabled(true);

                                // no header, no button
                                final TextView tvHeader = (TextView) dialoglayout.findViewById(R.id.tvHeader);
                                // Header and buttons are hidden, so a choice is made by tapping an
                                // entry, and backing out leaves the row unchanged.
                                tvHeader.setVisibility(View.GONE);
                                final Button btnChooseOk = (Button) dialoglayout.findViewById(R.id.btnChooseOk);
                                btnChooseOk.setVisibility(View.GONE);
                                final Button btnChooseCancel = (Button) dialoglayout
                                        .findViewById(R.id.btnChooseCancel);
                                btnChooseCancel.setVisibility(View.GONE);
                                // The dialog reference is kept so it can be dismissed once a
                                // choice is made.
                                final AlertDialog dlg = builder.show();
                                final List<Object> objectList = list;
                                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, final int pos,
                                                            final long id) {
                                        final ChangeableProperty change = contentAdapter.change;
                                        // Positions refer to the sorted entries, not to the
                                        // options list, so the chosen option is looked up by id;
                                        // with no match, null is written.
                                        final IndexableListViewItem item = indexableItems.get(pos);
                                        Object object = null;
                                        if (change.getDataType() == ShipmentArticle.class) {
                                            for (final Object option : objectList) {
                                                if (((ShipmentArticle)option).getSAR_Id() == item.getId()) {
                                                    object = option;
                                                    break;
                                                }
                                            }
                                        } else if (change.getDataType() == MaterialSite.class) {
                                            for (final Object option : objectList) {
                                                if (((MaterialSite)option).getMAS_Id() == item.getId()) {
                                                    object = option;
                                                    break;
                                                }
                                            }
                                        }
                                        // Same routing as onTextSet and onNumberSet: the
                                        // intermediate target when a shipment change is built for
                                        // an item with non-zero XXX_Id, otherwise the underlying
                                        // object.
                                        if (mCreateShipmentChange && change.getItem().getXXX_Id() != 0) {
                                            change.setValue(object, ChangeableProperty.TargetObject.Intermediate);
                                        } else {
                                            change.setValue(object, ChangeableProperty.TargetObject.Underlying);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        dlg.dismiss();
                                    }
                                });
                            }
                        } else if (property.getDataType() == BigDecimal.class) {
                            // BigDecimal rows get a picker that accepts a decimal comma, Integer
                            // rows one that doesn't, String rows a text dialog; values come back
                            // through onNumberSet or onTextSet. Rows of any other type without
                            // options do nothing.
                            final NumberPickerChangeDialog dialog = new NumberPickerChangeDialog(
                                    ChangeablePropertiesSubList.this, property);
                            mDialog = dialog;
                            dialog.setDecimalCommaEnabled(true);
                            dialog.setTitle(property.getName());
                            dialog.setOnNumberSetListener(ChangeablePropertiesSubList.this);
                            dialog.show();
                        } else if (property.getDataType() == Integer.class) {
                            final NumberPickerChangeDialog dialog = new NumberPickerChangeDialog(
                                    ChangeablePropertiesSubList.this, property);
                            mDialog = dialog;
                            dialog.setDecimalCommaEnabled(false);
                            dialog.setTitle(property.getName());
                            dialog.setOnNumberSetListener(ChangeablePropertiesSubList.this);
                            dialog.show();
                        } else if (property.getDataType() == String.class) {
                            final TextViewChangeDialog dialog = new TextViewChangeDialog(ChangeablePropertiesSubList.this,
                                    property);
                            mDialog = dialog;
                            dialog.setTitle(property.getName());
                            dialog.setOnTextSetListener(ChangeablePropertiesSubList.this);
                            dialog.show();
                        }
                    }
                }
            }
        });
        // The adapter wraps mChanges itself, so rows added later by the binding callback appear on
        // the next notifyDataSetChanged.
        mAdapter = new ChangeAdapter(this, android.R.layout.simple_list_item_2, mChanges);
        setListAdapter(mAdapter);
    }

    /**
     * Automatic enable/disable save button
     */
    private void EnableSaveButton() {
        // Enabled as soon as one row reports a change; otherwise disabled.
        boolean hasEnable = false;
        for (final ChangeableProperty property : mChanges) {
            if (property.isChanged()) {
                hasEnable = true;
                break;
            }
        }
        btnSave.setEnabled(hasEnable);
    }

    /**
     * Renders each row as its name over its current value and keeps the save button in step with
     * every refresh.
     */
    private class ChangeAdapter extends ArrayAdapter<ChangeableProperty> {
        private ArrayList<ChangeableProperty> items;

        public ChangeAdapter(final Context context, final int textViewResourceId,
                             final ArrayList<ChangeableProperty> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Checking here means every path that refreshes the list also updates the save button.
            EnableSaveButton();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            View view = v;
            final ChangeableProperty changeableProperty = items.get(position);
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.simple_list_item_2, null);
            }
            if (changeableProperty != null) {
                final TextView item = (TextView) view.findViewById(android.R.id.text1);
                item.setTextColor(Color.BLACK);
                final TextView subItem = (TextView) view.findViewById(android.R.id.text2);
                subItem.setTextColor(Color.BLACK);
                // The background is replaced on every bind, so a recycled view doesn't keep the
                // tint of the row it showed before.
                final Drawable bg = Util.getBackgroundRoundedItemDrawable();
                view.setBackgroundDrawable(bg);
                // get the string representing the item that can change
                item.setText(changeableProperty.getName());
                // required fields should be highlighted
                if (changeableProperty.isRequired() && !changeableProperty.hasValue()) {
                    // Required rows without a value are tinted green once changed and yellow
                    // otherwise; the cast relies on the rounded background being a
                    // GradientDrawable.
                    GradientDrawable mdrawable = (GradientDrawable) view.getBackground();
                    // mutate gives this drawable its own state, so setting the colour doesn't
                    // affect other drawables sharing the same constant state.
                    mdrawable.mutate();
                    if (changeableProperty.isChanged())
                        mdrawable.setColor(getResources().getColor(R.color.green));
                    else
                        mdrawable.setColor(getResources().getColor(R.color.yellow));
                    view.setBackgroundDrawable(mdrawable);
                }
                Object value = changeableProperty.getDisplayValue();
                // use newvalue if present
                final Object newvalue = changeableProperty.getNewValue();
                // A new String, BigDecimal or Integer value replaces the display value, except for
                // the SPI_MAS_Id change type. Example: a row edited to Integer 5 shows 5, while a
                // new value of another type, such as a MaterialSite, keeps the display value.
                if (changeableProperty.getChangeType() != ShipmentChangeValue.CET_ChangeElementType.SPI_MAS_Id) {
                    if (newvalue != null && (newvalue.getClass() == String.class
                            || newvalue.getClass() == BigDecimal.class || newvalue.getClass() == Integer.class)) {
                        value = newvalue;
                    }
                }
                // A null value is shown as "-".
                subItem.setText(value == null ? "-" : String.valueOf(value));
            }
            return view;
        }
    }

    /**
     * Back and any other finish call go through SaveOrCancel without forcing, so they may prompt;
     * the real close always goes through super.finish.
     */
    @Override
    public void finish() {
        SaveOrCancel(false);
    }

    /**
     * Save
     */
    private void SaveOrCancel(boolean forceSave) {
        // Walks the rows in order: each changed row counts, and its new value is added to the
        // ShipmentChange when shipment changes are created for an item with non-zero XXX_Id. The
        // first unchanged required row without a value stops the walk and prompts; rows after it
        // aren't examined and no result is set until the user chooses. Example: row A changed and
        // row B required but empty give one value from A, then the prompt for B.
        boolean doBreak = false;
        final ShipmentChange sch = new ShipmentChange();
        // collect changes
        boolean anythingChanged = false;
        for (final ChangeableProperty property : mChanges) {
            if (property.isChanged()) {
                // When this condition fails the row still counts as changed, so the result is OK
                // with a ShipmentChange that got no value from it; the dialogs and camera wrote
                // such edits to the underlying target when they were made.
                if (mCreateShipmentChange && property.getItem().getXXX_Id() != 0) {
                    sch.addChangedValue(property.getChangeType(), changeableItem.getAdrId(),
                            changeableItem.getSpiId(), changeableItem.getSpaId(), changeableItem.getDLBId(),
                            property.getNewValue());
                }
                anythingChanged = true;
            } else if (property.isRequired() && !property.hasValue()) {
                new AlertDialog.Builder(ChangeablePropertiesSubList.this)
                    .setIcon(R.drawable.k2_48x48)
                    .setTitle(getResources().getString(R.string.you_need_to_enter) + " " + property.getName())
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // OK only closes the prompt and leaves the screen open for input.
                        public void onClick(final DialogInterface dialog, final int which) {}
                    })
                    .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                        // Discard drops all edits and closes as cancelled.
                        public void onClick(final DialogInterface dialog, final int which) {
                            shipmentChange = null;
                            setResult(Activity.RESULT_CANCELED, getIntent());
                            ChangeablePropertiesSubList.super.finish();
                        }
                    }).create().show();
                doBreak = true;
                break;
            }
        }
        if (!doBreak) {
            if (anythingChanged) {
                // forceSave is true only when the save button is pressed.
                if (forceSave) {
                    shipmentChange = sch;
                    setResult(Activity.RESULT_OK, getIntent());
                    super.finish();
                } else {
                    if (mShowDialogOnExit) {
                        // Without forceSave the user chooses: Yes returns the changes, No discards
                        // them, Cancel stays on the screen.
                        new AlertDialog.Builder(ChangeablePropertiesSubList.this)
                                .setIcon(R.drawable.k2_48x48)
                                .setTitle(R.string.would_you_like_to_save_changes)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        shipmentChange = sch;
                                        setResult(Activity.RESULT_OK, getIntent());
                                        ChangeablePropertiesSubList.super.finish();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        shipmentChange = null;
                                        setResult(Activity.RESULT_CANCELED, getIntent());
                                        ChangeablePropertiesSubList.super.finish();
                                    }
                                })
                                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                    }
                                }).create().show();
                    } else {
                        // With the prompt turned off, changes are returned without asking.
                        shipmentChange = sch;
                        setResult(Activity.RESULT_OK, getIntent());
                        super.finish();
                    }
                }
            } else {
                // With nothing changed the activity closes as cancelled with a null result.
                shipmentChange = null;
                setResult(Activity.RESULT_CANCELED, getIntent());
                super.finish();
            }
        }
    }

    /**
     * Keeps the camera uri and any deferred request across recreation, matching the reads at the
     * start of onCreate.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
        outState.putInt("pendingPhotoRequest", mPendingPhotoRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding made in onCreate.
        mBinding.doUnbindService();
    }

    /**
     * Called by the text dialog; routes the text to the intermediate target when a shipment change
     * is built for an item with non-zero XXX_Id, else to the underlying object, then refreshes the
     * list and save button.
     */
    @Override
    public void onTextSet(String text, ChangeableProperty property) {
        // use an intermediate item for checking if the value was set
        if (mCreateShipmentChange && property.getItem().getXXX_Id() != 0) {
            property.setValue(text, ChangeableProperty.TargetObject.Intermediate);
        } else {
            property.setValue(text, ChangeableProperty.TargetObject.Underlying);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The picker always delivers a BigDecimal; it is converted for Integer rows and then routed
     * the same way as text.
     */
    @Override
    public void onNumberSet(BigDecimal number, ChangeableProperty property) {
        Object numberToSet = number;
        // intValue drops any fraction, so 3.7 becomes 3.
        if (property.getDataType() == Integer.class) {
            numberToSet = number.intValue();
        }
        // use an intermediate item for checking if the value was set
        if (mCreateShipmentChange && property.getItem().getXXX_Id() != 0) {
            property.setValue(numberToSet, ChangeableProperty.TargetObject.Intermediate);
        } else {
            property.setValue(numberToSet, ChangeableProperty.TargetObject.Underlying);
        }
        mAdapter.notifyDataSetChanged();
    }
}
