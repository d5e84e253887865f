/*
 * Runs an Android list screen that collects a proof of delivery: a POD type and sub type from two
 * spinners, a signature drawn in FingerPaint, a name, a remark, an optional typed or scanned
 * comment, a package count and a photo, each shown as a Change row. Callers first call
 * loadDefaultPodTypes and either setShipmentList or setScanDataList, and then start the activity.
 * When the service binding connects, the rows are built, earlier values are restored, and
 * checkAndSetRequiredChanges derives the required flags from the selected types. Row taps open a
 * spinner, a dialog, a scanner, the signature screen or the camera, and onActivityResult routes
 * each result by the static intentType, using the request code as the row index. Save and back
 * both run SaveOrCancel, which leaves the results in public static fields that clear() resets.
 */
package com.cyvevia.k2.mobile.scanning;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.Manifest;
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
import android.graphics.Path;
import android.graphics.PointF;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevia.k2.mobile.AlphanumericComparator;
import com.cyvevia.k2.mobile.Change;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.IChange;
import com.cyvevia.k2.mobile.MainView;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerDialog;
import com.cyvevia.k2.mobile.TextViewDialog;
import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.data.ScanResultDeliveryPackage;
import com.cyvevia.k2.mobile.drawing.FingerPaint;
import com.cyvevia.k2.mobile.syncdata.DefaultPodType;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodSuggestion;
import com.cyvevia.k2.mobile.syncdata.ShipmentPodType;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;
import com.cyvevia.k2.mobile.utility.Camera;
import com.cyvevia.k2.mobile.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Receives results from the number and text dialogs through their listener interfaces. PodProperty
 * tags each row, and the dialogs hand that row back in their callbacks.
 */
public class ProofOfDelivery
        extends ListActivity
        implements NumberPickerDialog.OnNumberSetListener<ProofOfDelivery.PodProperty>, TextViewDialog.OnTextSetListener<ProofOfDelivery.PodProperty> {
    /**
     * Intent extra read in onCreate, with a default of true. When it is false, leaving through
     * back or finish() with complete data saves without asking.
     */
    public final static String SHOW_DIALOG_ON_EXIT = "DialogOnExit";

    /**
     * Main types and sub types, both replaced wholesale by loadDefaultPodTypes. The main spinner
     * adapter wraps the podTypes list object that exists when onCreate runs, so a list loaded
     * later is not shown.
     */
    public static List<PodType> podTypes = new ArrayList<>();
    public static List<PodType> subPodTypes = new ArrayList<>();
    /**
     * Backing list of the sub type spinner. checkAndSetRequiredChanges clears and refills it in
     * place with the sub types whose main id matches the selected main type.
     */
    public List<PodType> tmpSubPodTypes = new ArrayList<>();
    /**
     * Input lists set by the static setters. The signature screen takes its summary from scandatas
     * when that list is non-null, otherwise from shipments.
     */
    private static List<ScanData> scandatas = null;
    private static List<Shipment> shipments = null;
    /**
     * Stroke paths returned by FingerPaint. They are static so that reopening the signature or
     * this screen can hand the earlier drawing back.
     */
    private static List<Path> mSignaturePath;

    /**
     * Saved main and sub type. saveResult writes them, and on the next connect a non-null podType
     * triggers restoring the earlier selections and field values.
     */
    public static PodType podType = null;
    public static PodType subPodType = null;

    /**
     * Saved results written by saveResult: the encoded signature string, name, remark, comment and
     * package count.
     */
    public static String signature = null;
    public static String name = null;
    public static String remark = null;
    public static String comment = null;
    public static Integer packageCount = null;
    /**
     * Photo as boxed bytes, filled in onActivityResult. SaveOrCancel copies it into the primitive
     * byteArray each time it runs.
     */
    public static Byte[] bytePicture = null;
    public static byte[] byteArray = null;
    /**
     * Distinct customer default POD type ids from the inputs. onCreate preselects that type only
     * when the list holds exactly one id.
     */
    private static ArrayList<Integer> mCustomerSettingDefaultPod = new ArrayList<Integer>();

    /**
     * Rows in display order. A row's index equals its list position, and it is also used as the
     * request code for activities launched from that row.
     */
    private final ArrayList<Change<?, PodProperty>> mChanges = new ArrayList<>();
    /**
     * Service binding. Settings and the data container are read through getServerProxy() only
     * inside its callbacks and later handlers.
     */
    private final CommunicationBinding mBinding = new CommunicationBinding();
    private PodAdapter mAdapter;
    private MySpinner mMainPodSpinner, mSubPodSpinner;
    private ArrayAdapter<PodType> mSpinnerAdapter, mSpinnerAdapterSubPod;
    private boolean mShowDialogOnExit;

    /**
     * Keeps the list and collects each distinct customer default POD type id in first-seen order.
     * For example, defaults 5, 5, 7 give [5, 7], which is two ids and so no preselection.
     */
    public static void setShipmentList(List<Shipment> shipments) {
        ProofOfDelivery.shipments = shipments;
        mCustomerSettingDefaultPod.clear();
        for (Shipment shipment : ProofOfDelivery.shipments) {
            if (!mCustomerSettingDefaultPod.contains(shipment.getSHI_CustomerDefaultPOT())) {
                mCustomerSettingDefaultPod.add(shipment.getSHI_CustomerDefaultPOT());
            }
        }
    }

    /**
     * Drops only the list. The collected default POD ids stay until the next setter call.
     */
    public static void clearShipmentList() {
        ProofOfDelivery.shipments = null;
    }

    public static List<Shipment> getShipmentList() {
        return ProofOfDelivery.shipments;
    }

    /**
     * Same as setShipmentList but for scan data, reading each scan's customer default POD type.
     */
    public static void setScanDataList(List<ScanData> scanDatas) {
        ProofOfDelivery.scandatas = scanDatas;
        mCustomerSettingDefaultPod.clear();

        for (ScanData scanData : ProofOfDelivery.scandatas) {
            if (!mCustomerSettingDefaultPod.contains(scanData.getCustomerDefaultPODType())) {
                mCustomerSettingDefaultPod.add(scanData.getCustomerDefaultPODType());
            }
        }
    }

    public static void clearScanDatatList() {
        ProofOfDelivery.scandatas = null;
    }

    public static List<ScanData> getScanDataList() {
        return ProofOfDelivery.scandatas;
    }

    /**
     * Builds the two spinners, the default selection, the listeners and the adapter. The first
     * binding listener reads mMainPodSpinner, mSubPodSpinner and mAdapter, which are assigned
     * further down, so it needs to run after onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listactivitylayout_2);

        // A missing extra counts as true, so callers must pass false explicitly to skip the save
        // prompt.
        mShowDialogOnExit = getIntent().getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);

        // The first listener builds every row once the service is available. The change list and
        // connection status listeners ignore their events.
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
            @Override
            public void handleEvent(EventObject eventObject) {
                Resources resources = ProofOfDelivery.this.getResources();
                // Set locale strings
                String strType = resources.getString(R.string.type);
                String strSubType = resources.getString(R.string.subtype);
                String strSignature = resources.getString(R.string.signature);
                String strClearTextName = resources.getString(R.string.clear_text_name);
                String strRemark = resources.getString(R.string.remark);
                // The comment row label comes from the server setting PodCommentName, falling back
                // to the local comment string.
                final String zebraPodComment = Setting.getString(Setting.Basic.PodCommentName,
                        mBinding.getServerProxy().getDataContainer().getSettings(), resources.getString(R.string.comment));
                String strPackageCount = resources.getString(R.string.package_quantity);
                String strPicture = resources.getString(R.string.image);
                List<String> podSuggestions = new ArrayList<>();
                // Each mandatory flag is reset and then OR-ed over all inputs, so a single scan or
                // shipment that asks for a field makes that field mandatory for the whole form.
                mCustomerSettingPodSignatureMandatory = false;
                mCustomerSettingRemarkMandatory = false;
                mCustomerSettingNameMandatory = false;
                mCustomerSettingPictureMandatory = false;
                mCustomerSettingCommentMandatory = false;
                mCustomerSettingPodLockMainPodType = false;

                // Get lists from scandata
                ProofOfDelivery.mCustomerSettingDefaultPod = new ArrayList<>();

                if (scandatas != null) {
                    for (ScanData scanData : scandatas) {
                        ProofOfDelivery.mCustomerSettingDefaultPod.clear();
                        Shipment shipment = scanData.getShipment();
                        // For scan data, a field is mandatory unless the scan marks it as always
                        // optional. The lock flag works the other way and is set by any scan that
                        // locks the main type.
                        if (scanData.getPodSignatureAlwaysOptional() == false) {
                            mCustomerSettingPodSignatureMandatory = true;
                        }
                        if (scanData.getPodNameAlwaysOptional() == false) {
                            mCustomerSettingNameMandatory = true;
                        }
                        if (scanData.getPodRemarkAlwaysOptional() == false) {
                            mCustomerSettingRemarkMandatory = true;
                        }
                        if (scanData.getPodPictureAlwaysOptional() == false) {
                            mCustomerSettingPictureMandatory = true;
                        }
                        if (scanData.getPodCommentAlwaysOptional() == false) {
                            mCustomerSettingCommentMandatory = true;
                        }
                        if (scanData.getPodLockMainPodType() == true) {
                            mCustomerSettingPodLockMainPodType = true;
                        }
                        // The flags above still count for scans without a shipment, but such scans
                        // contribute no name suggestions.
                        if (shipment == null) {
                            continue;
                        }


                        // Name suggestions skip revoked entries and names already collected, so
                        // each name appears once in the name row's pick list.
                        for (ShipmentPodSuggestion suggestion : shipment.getShipmentPodSuggestion()) {
                            if (suggestion.getSPS_Revoked()) {
                                continue;
                            }
                            if (podSuggestions.contains(suggestion.getSPS_Name())) {
                                continue;
                            }
                            podSuggestions.add(suggestion.getSPS_Name());
                        }
                    }
                }
                // Get lists from shipment
                if (shipments != null) {
                    // Shipments give their flags directly through the SHI_*Mandatory fields, and
                    // null entries are skipped.
                    for (Shipment shipment : shipments) {
                        ProofOfDelivery.mCustomerSettingDefaultPod.clear();
                        if (shipment == null) continue;

                        if (shipment.isSHI_PodSignatureMandatory()) {
                            mCustomerSettingPodSignatureMandatory = true;
                        }
                        if (shipment.isSHI_PodNameMandatory()) {
                            mCustomerSettingNameMandatory = true;
                        }
                        if (shipment.isSHI_PodRemarkMandatory()) {

                            mCustomerSettingRemarkMandatory = true;
                        }
                        if (shipment.isSHI_PodPictureMandatory()) {

                            mCustomerSettingPictureMandatory = true;
                        }
                        if (shipment.isSHI_PodCommentMandatory()) {

                            mCustomerSettingCommentMandatory = true;
                        }
                        if (shipment.getSHI_PodLockMainPodType()) {
                            mCustomerSettingPodLockMainPodType = true;
                        }
                        // Collects name suggestions the same way as for scan data, into the same
                        // list, so names shared by both inputs are kept once.
                        for (ShipmentPodSuggestion suggestion : shipment.getShipmentPodSuggestion()) {
                            if (suggestion.getSPS_Revoked()) {
                                continue;
                            }
                            if (podSuggestions.contains(suggestion.getSPS_Name())) {
                                continue;
                            }
                            podSuggestions.add(suggestion.getSPS_Name());
                        }
                    }
                }
                // The class argument of each Change decides which editor a tap opens and how
                // getView draws the row. PodType.class opens a spinner, List.class the signature
                // screen, String.class a text dialog, Integer.class the number picker and
                // Byte[].class the camera.
                Change tmpChangePodType = new Change<>(strType, podTypes, ProofOfDelivery.PodType.class, PodProperty.MainType, 0, null, false);
                tmpChangePodType.setSelectedValue(mMainPodSpinner.getSelectedItem());
                Change tmpChangeSubPodType = new Change<>(strSubType, subPodTypes, ProofOfDelivery.PodType.class, PodProperty.SubType, 0, null, false);
                tmpChangeSubPodType.setSelectedValue(mSubPodSpinner.getSelectedItem());
                // The sub type row starts hidden. checkAndSetRequiredChanges later shows it
                // depending on the selected main type.
                tmpChangeSubPodType.setIsVisible(false);
                // The signature row's value is an empty list, which makes getView draw it as a
                // list row with no value text.
                Change tmpChangeSignature = new Change<>(strSignature, new ArrayList<>(), List.class, PodProperty.Signature, 0, null, false);
                Change tmpChangeName = new Change<>(strClearTextName, null, String.class, PodProperty.ClearTextName, 0, null, false);
                // The name row is the only row given suggestions, so only its text dialog shows
                // the pick spinner.
                tmpChangeName.setOptionsList(podSuggestions);
                Change tmpChangeRemark = new Change<>(strRemark, null, String.class, PodProperty.Description, 0, null, false);
                Change tmpChangeComment = new Change<>(zebraPodComment, null, String.class, PodProperty.Comment, 0, null, false);
                Change tmpChangePackageCount = new Change<>(strPackageCount, null, Integer.class, PodProperty.PackageCount, 0, null, false);
                Change tmpChangePicture = new Change<>(strPicture, null, Byte[].class, PodProperty.Image, 0, null, false);
                // Earlier values are restored only when a main type was saved before, that is,
                // after a save that clear() has not undone.
                if (podType != null) {
                    int selectedIndex = 0;

                    // Finds the saved type by id and falls back to index 0 when it is not in the
                    // current list.
                    for (int i = 0; i < podTypes.size(); i++) {
                        if (podTypes.get(i).getId() == podType.getId()) {
                            selectedIndex = i;
                            break;
                        }
                    }

                    mMainPodSpinner.setSelection(selectedIndex);

                    if (subPodType != null) {
                        // Example: subPodTypes [A(main 1), B(main 2), C(main 1)], main 1 and saved
                        // sub C. A gives j=1, B is skipped and C matches at j=1, which is C's
                        // place in [A, C].
                        selectedIndex = 0;
                        // The spinner is backed by tmpSubPodTypes, the sub types of the main type
                        // in subPodTypes order, so only those are counted.
                        for (int i = 0, j = 0; i < subPodTypes.size(); i++) {
                            if (subPodTypes.get(i).getId_Main() != podType.getId()) continue;
                            if (subPodTypes.get(i).getId() == subPodType.getId()) {
                                selectedIndex = j;
                                break;
                            }
                            j++;
                        }
                        // Any exception leaves the current selection.
                        try {
                            mSubPodSpinner.setSelection(selectedIndex);
                        } catch (Exception exception) {
                        }
                    }

                    // Restores the drawing and the text values as selected values only, so
                    // onTextSet and onNumberSet are not involved here.
                    if (ProofOfDelivery.mSignaturePath != null) {
                        tmpChangeSignature.setSelectedValue(ProofOfDelivery.mSignaturePath);
                    }

                    if (name != null) {
                        tmpChangeName.setSelectedValue(name);
                    }
                    if (remark != null) {
                        tmpChangeRemark.setSelectedValue(remark);
                    }
                    if (comment != null) {
                        tmpChangeComment.setSelectedValue(comment);
                    }
                    if (packageCount != null) {
                        // Wrapped in BigDecimal because SaveOrCancel casts the package count's
                        // selected value to BigDecimal, the same type the number picker delivers.
                        tmpChangePackageCount.setSelectedValue(new BigDecimal(packageCount));
                    }
                    // Any non-null picture value marks the picture row as filled. getView never
                    // shows the bytes themselves.
                    if (ProofOfDelivery.bytePicture != null) {
                        tmpChangePicture.setSelectedValue(ProofOfDelivery.bytePicture);
                    }
                }


                // Re-reads both spinners after the restore above changed their selections, so the
                // type rows match what is displayed.
                tmpChangePodType.setSelectedValue(mMainPodSpinner.getSelectedItem());
                tmpChangeSubPodType.setSelectedValue(mSubPodSpinner.getSelectedItem());
                // The order of these adds fixes the row indexes: type, sub type, signature, name
                // and remark, then comment, package count and picture when enabled. Request codes
                // depend on these positions.
                mChanges.add(tmpChangePodType);
                mChanges.add(tmpChangeSubPodType);
                mChanges.add(tmpChangeSignature);

                mChanges.add(tmpChangeName);
                mChanges.add(tmpChangeRemark);
                // The comment row appears only when PodCommentEnabled is set, with a default of
                // false. The package count row defaults to shown and the picture row to hidden.
                Boolean podCommentVisible = Setting.getBoolean(Setting.Basic.PodCommentEnabled,
                        mBinding.getServerProxy().getDataContainer().getSettings(), false);
                if (podCommentVisible) {
                    mChanges.add(tmpChangeComment);
                }

                Boolean podPackageCountVisible = Setting.getBoolean("PodPackageCountEnabled",
                        mBinding.getServerProxy().getDataContainer().getSettings(), true);
                if (podPackageCountVisible) {
                    mChanges.add(tmpChangePackageCount);
                }
                Boolean podImageVisible = Setting.getBoolean("PodPictureEnabled",
                        mBinding.getServerProxy().getDataContainer().getSettings(), false);
                if (podImageVisible) {
                    mChanges.add(tmpChangePicture);
                }
                // Applies the required flags and the sub type list for the current main selection
                // before the first draw.
                checkAndSetRequiredChanges();
                mAdapter.notifyDataSetChanged();
            }
        }, new SimpleEventListener<ChangeListEventObject>() {
            @Override
            public void handleEvent(ChangeListEventObject changeListEventObject) {
            }
        }, new SimpleEventListener<ConnectionStatusEventObject>() {
            @Override
            public void handleEvent(ConnectionStatusEventObject connectionStatusEventObject) {
            }
        });

        // The spinners are built in code and never placed in the layout. Row taps open them with
        // performClick.
        mMainPodSpinner = new MySpinner(this);
        // The adapter wraps the podTypes list object itself, so changes to that list need
        // notifyDataSetChanged on this adapter to show.
        mSpinnerAdapter = new ArrayAdapter<PodType>(this, android.R.layout.simple_spinner_item, podTypes);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainPodSpinner.setAdapter(mSpinnerAdapter);

        mSubPodSpinner = new MySpinner(this);
        // Backed by tmpSubPodTypes, which checkAndSetRequiredChanges refills in place.
        mSpinnerAdapterSubPod = new ArrayAdapter<PodType>(this, android.R.layout.simple_spinner_item, tmpSubPodTypes);
        mSpinnerAdapterSubPod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSubPodSpinner.setAdapter(mSpinnerAdapterSubPod);

        if (podTypes.size() > 0) {
            mMainPodSpinner.setSelection(0);
        }

        // Preselection: when every input shares one customer default id that exists in podTypes,
        // that type is chosen, otherwise the first type flagged isDefault. Example: ids [4] with
        // types 2, 4, 9 selects index 1, while ids [4, 9] fall back to isDefault.
        int id = 0;
        if (mCustomerSettingDefaultPod.size() == 1) { // Only when all shipments have same default pod type
            for (PodType podType : podTypes) {
                if (podType.getId() == mCustomerSettingDefaultPod.get(0)) {
                    id = podType.getId();
                    break;
                }
            }
        }
        // When id is positive the loop only selects the matching type and ignores isDefault. When
        // id stays 0, the first isDefault type wins and the loop stops.
        for (int i = 0; i < podTypes.size(); ++i) {
            PodType podType =  podTypes.get(i);
            if(id > 0) {
                if(podType.getId() == id) {
                    mMainPodSpinner.setSelection(i);
                }
            } else if(podType.isDefault()) {
                mMainPodSpinner.setSelection(i);
                break;
            }
        }

        // After a main type pick, the sub selection is reset to none before the required flags and
        // sub type list are recomputed for the new main type.
        mMainPodSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
            @Override
            public void handleEvent(BooleanEventObject booleanEventObject) {

                mSubPodSpinner.setSelection(-1);
                checkAndSetRequiredChanges();
                mAdapter.notifyDataSetChanged();
            }
        });
        // A sub type pick changes which type supplies the mandatory flags, so the required flags
        // are recomputed.
        mSubPodSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
            @Override
            public void handleEvent(BooleanEventObject booleanEventObject) {
                checkAndSetRequiredChanges();
                mAdapter.notifyDataSetChanged();
            }
        });
        TextView header = (TextView) findViewById(R.id.header);
        header.setText(R.string.proof_of_delivery);

        ListView listView = getListView();
        Button btnSave = (Button) findViewById(R.id.btnSave);
        // Save runs SaveOrCancel(true), which finishes at once when the data is complete and
        // otherwise shows the incomplete dialog.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveOrCancel(true);
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        // Cancel clears the static results and calls super.finish() directly, bypassing the
        // overridden finish(), which would run SaveOrCancel.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                ProofOfDelivery.this.setResult(Activity.RESULT_CANCELED);
                ProofOfDelivery.super.finish();
            }
        });

        // Dispatches on the tapped row's class. The row index also serves as the request code, so
        // onActivityResult can find the row again.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int index, final long id) {
                final Change<?, PodProperty> tmpChange1 = mChanges.get(index);
                if (tmpChange1 == null) {
                    return;
                }
                // Type rows open their spinner. The sub spinner opens only when it has entries,
                // and the main spinner stays closed when a customer setting locks the main type.
                if (tmpChange1.cls == PodType.class) {
                    {
                        if (((PodProperty) tmpChange1.getType()).equals(PodProperty.SubType)) {
                            if (tmpSubPodTypes.size() > 0) {
                                mSubPodSpinner.performClick();
                                mSubPodSpinner.requestFocus();
                            }
                        } else if (!mCustomerSettingPodLockMainPodType) {
                            mMainPodSpinner.performClick();
                            mMainPodSpinner.requestFocus();
                        }
                    }
                }
                // Number rows open the picker and deliver through onNumberSet. Integer rows have
                // the decimal comma disabled.
                if (tmpChange1.cls == BigDecimal.class) {
                    NumberPickerDialog tp = new NumberPickerDialog(ProofOfDelivery.this, tmpChange1, tmpChange1.ChooseHoursMinutes());
                    tp.setDecimalCommaEnabled(true);
                    tp.setTitle(tmpChange1.getName());
                    tp.setOnNumberSetListener(ProofOfDelivery.this);
                    tp.show();
                }

                if (tmpChange1.cls == Integer.class) {
                    NumberPickerDialog tp = new NumberPickerDialog(ProofOfDelivery.this, tmpChange1, tmpChange1.ChooseHoursMinutes());
                    tp.setDecimalCommaEnabled(false);
                    tp.setTitle(tmpChange1.getName());
                    tp.setOnNumberSetListener(ProofOfDelivery.this);
                    tp.show();
                }

                // The comment row needs a scan when the type demands it. On most devices an
                // external scanner app is launched. On the two device models Util checks for, a
                // dialog opens instead whose text box consumes every touch.
                if (tmpChange1.cls == String.class) {
                    if (tmpChange1.isScanCommentRequired()) {
                        if (!Util.isPanasonicFZN1Device() && !Util.isZebraTC75Device()) {

                            MainView.InstalledScannerApp scannerApp = MainView.InstalledScannerApp.None;

                            // Prefers the newer scanner package and falls back to the old one. The
                            // intent is limited to the chosen package.
                            if (Util.AppInstalled(ProofOfDelivery.this, MainView.SCANNER_APP)) {
                                scannerApp = MainView.InstalledScannerApp.BarcodeScannerPlus;
                            }
                            if (scannerApp == MainView.InstalledScannerApp.None &&
                                    Util.AppInstalled(ProofOfDelivery.this, MainView.SCANNER_APP_OLD)) {
                                scannerApp = MainView.InstalledScannerApp.BarcodeScannerOld;
                            }
                            if (scannerApp != MainView.InstalledScannerApp.None) {
                                Intent intent = new Intent(MainView.SCANNER_INTENT);
                                intent.setPackage(scannerApp == MainView.InstalledScannerApp.BarcodeScannerPlus
                                        ? MainView.SCANNER_APP : MainView.SCANNER_APP_OLD);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                // intentType tells onActivityResult to read SCAN_RESULT, and the
                                // row index comes back as the request code.
                                intentType = ProofOfDelivery.PodProperty.Comment.ordinal();
                                startActivityForResult(intent, index);
                            } else {
                                // Without a scanner app, a toast asks the user to install one and
                                // the store page is opened. Any failure to open it is ignored.
                                Toast.makeText(getApplicationContext(), getString(R.string.install_scanner_app_information), Toast.LENGTH_LONG).show();
                                try {
                                    // Open the scanner app page in the store
                                    Intent intentMarket = new Intent(Intent.ACTION_VIEW);
                                    intentMarket.setData(Uri.parse("market://details?id=" + MainView.SCANNER_APP));
                                    startActivity(intentMarket);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // The pick spinner is hidden here because scanned comments have no
                            // suggestions.
                            final View v = getLayoutInflater().inflate(R.layout.edittext_picker, null);
                            final MySpinner spinner = (MySpinner) v.findViewById(R.id.spinner);
                            spinner.setVisibility(View.GONE);
                            final EditText et = (EditText) v.findViewById(R.id.text);
                            et.setMinLines(3);
                            et.setSingleLine(false);
                            // Returning true consumes every touch, so tapping the text box neither
                            // moves the cursor nor opens a keyboard.
                            et.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            et.setFocusable(false);
                            et.setFocusableInTouchMode(true);
                            et.setHint(getString(R.string.scan_barcode));
                            et.setText((String) tmpChange1.getValue());

                            // Not cancelable, so the dialog closes only through OK or Cancel. OK
                            // stores the text through onTextSet.
                            AlertDialog dialog = new AlertDialog.Builder(ProofOfDelivery.this)
                                    .setView(v)
                                    .setTitle(tmpChange1.getName())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ProofOfDelivery.this.onTextSet(et.getText().toString(), (Change<String, ProofOfDelivery.PodProperty>) tmpChange1);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create();
                            dialog.show();
                            // Set after show() so that Clear empties the text without closing the
                            // dialog. A listener given to the builder would have dismissed it.
                            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et.setText("");
                                }
                            });
                        }
                    } else {
                        // Plain text rows. The optional spinner offers the row's suggestions,
                        // sorted by AlphanumericComparator, and a pick copies that name into the
                        // text box.
                        final View v = getLayoutInflater().inflate(R.layout.edittext_picker, null);
                        final MySpinner spinner = (MySpinner) v.findViewById(R.id.spinner);
                        final EditText et = (EditText) v.findViewById(R.id.text);
                        et.setMinLines(3);
                        et.setSingleLine(false);

                        if (tmpChange1.getOptionsList().size() > 0) {
                            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProofOfDelivery.this, android.R.layout.simple_spinner_item, (List<String>) tmpChange1.getOptionsList());
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            adapter.sort(new AlphanumericComparator());

                            spinner.setAdapter(adapter);
                            spinner.setPromptId(R.string.choose_name);
                            spinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {

                                @Override
                                public void handleEvent(BooleanEventObject booleanEventObject) {
                                    et.setText(adapter.getItem(spinner.getSelectedItemPosition()));
                                }
                            });
                        } else {


                            spinner.setVisibility(View.GONE);
                        }

                        // Prefills the box with the row's current value so the user edits rather
                        // than retypes.
                        et.setText((String) tmpChange1.getValue());

                        new AlertDialog.Builder(ProofOfDelivery.this)
                                .setView(v)
                                .setTitle(tmpChange1.getName())
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK stores through onTextSet, where an emptied box
                                        // becomes null and counts as missing.
                                        ProofOfDelivery.this.onTextSet(et.getText().toString(), (Change<String, ProofOfDelivery.PodProperty>) tmpChange1);
                                    }
                                })
                                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create()
                                .show();
                    }
                }
                // The signature row builds the FingerPaint intent from scan data if present, else
                // from shipments, and hands over the earlier paths and points so the drawing can
                // continue.
                if (tmpChange1.cls == List.class) {
                    Intent intent;
                    if (scandatas != null) {
                        intent = getShipmentInfoFromScanData(scandatas);
                    } else {
                        intent = getShipmentInfoFromShipment(shipments);
                    }

                    FingerPaint.setPath(mSignaturePath, mSignature);

                    ProofOfDelivery.intentType = ProofOfDelivery.PodProperty.Signature.ordinal();
                    startActivityForResult(intent, index);
                }
                // From API 23 on, storage and camera permissions are requested first, and
                // onRequestPermissionsResult calls CaptureImage once they are granted. Older
                // versions write the photo to a file URI from Camera and launch directly.
                if (tmpChange1.cls == Byte[].class) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        String[] permissionsForTakingPhoto = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
                        if (!MainView.hasPermissions(permissionsForTakingPhoto)) {
                            ProofOfDelivery.this.requestPermissions(permissionsForTakingPhoto,
                                    PERMISSIONS_REQUEST);
                        } else {
                            CaptureImage();
                        }
                    } else {
                        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        fileUri = Camera.getOutputMediaFileUri(Camera.MEDIA_TYPE_IMAGE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                        intentType = ProofOfDelivery.PodProperty.Image.ordinal();
                        startActivityForResult(takePictureIntent, index);
                    }
                }
            }


            // Sums original package counts and damage counts, counts shipments, and joins the
            // distinct first address lines into sender and receiver. Example: from lines "A", "A",
            // "B" give sender "A, B".
            private Intent getShipmentInfoFromShipment(List<Shipment> shipments) {
                Integer shipmentCount = 0, packageCount = 0;
                String sender = "";
                String receiver = "";
                int damageCount = 0;
                HashSet<String> addressFromList = new HashSet<>();
                HashSet<String> addressToList = new HashSet<>();
                String addressFrom = "", addressTo = "";
                ArrayList<Object> damageList = new ArrayList<>();

                for (int i = 0; i < shipments.size(); i++) {
                    Shipment shipment = shipments.get(i);

                    // Any exception while reading an address, such as a missing address object,
                    // yields "", which is deduplicated like any other line.
                    try {
                        addressFrom = shipment.getDeliveryAddressFrom().getADR_AddrLine1();
                    } catch (Exception ex) {
                        addressFrom = "";
                    }
                    try {
                        addressTo = shipment.getDeliveryAddressTo().getADR_AddrLine1();
                    } catch (Exception ex) {
                        addressTo = "";
                    }

                    if (!addressFromList.contains(addressFrom)) {
                        addressFromList.add(addressFrom);
                        // The ", " separator is added only when both the text so far and the new
                        // line are non-empty. Example: lines "", "B" give "B" without a leading
                        // comma.
                        sender += ((!sender.equals("") && !sender.endsWith(", ") && !addressFrom.equals("") ? ", " : "") + addressFrom);
                    }

                    if (!addressToList.contains(addressTo)) {
                        addressToList.add(addressTo);
                        receiver += ((!receiver.equals("") && !receiver.endsWith(", ") && !addressTo.equals("") ? ", " : "") + addressTo);
                    }

                    damageCount += shipment.getShipmentDamageCount();
                    damageList.addAll(shipment.getShipmentDamageDatas(mBinding.getServerProxy().getDataContainer()));

                    packageCount += shipment.getSHI_PackagesOrg();
                    shipmentCount += 1;
                }
                Intent intent = new Intent(ProofOfDelivery.this, FingerPaint.class);
                // A total of 0 is sent as "" so that the signature screen shows no count.
                intent.putExtra("packagecount", (packageCount == 0 ? "" : packageCount.toString()));
                intent.putExtra("shipmentcount", shipmentCount.toString());
                intent.putExtra("sender", sender);
                intent.putExtra("receiver", receiver);
                intent.putExtra("damagecount", damageCount);

                intent.putExtra("damagesummary", damageList);

                String pod = "", subpod = "";
                // The current spinner labels, which come from toString(), are passed for display
                // on the signature screen.
                pod = mMainPodSpinner.getSelectedItem() != null ?  mMainPodSpinner.getSelectedItem().toString() : "";
                subpod = mSubPodSpinner.getSelectedItem() != null ? mSubPodSpinner.getSelectedItem().toString() : "";

                intent.putExtra("pod", pod);
                intent.putExtra("subpod", subpod);
                return intent;
            }

            // Like the shipment version, but it counts per scan and skips repeats. Package scans
            // add 1 each, shipment scans add the shipment's package count, and the package codes
            // of online deliveries are counted separately.
            private Intent getShipmentInfoFromScanData(List<ScanData> scandatas) {
                Integer packageCount = 0;
                HashSet<String> addressFromList = new HashSet<>();
                HashSet<String> addressToList = new HashSet<>();
                HashSet<Integer> shipmentList = new HashSet<>();
                HashSet<Integer> packageList = new HashSet<>();
                HashSet<String> packageCodeList = new HashSet<>();

                HashSet<Integer> damageList = new HashSet<>();

                String addressFrom = "", addressTo = "";
                String sender = "", receiver = "";

                // Get info from Scandata
                ArrayList<Object> damageSummary = new ArrayList<>();
                for (int i = 0; i < scandatas.size(); i++) {
                    ScanData scanData = scandatas.get(i);
                    int packageCountFromScanData = 0;

                    List<ScanResultDeliveryPackage> packages = null;
                    Integer scannedShipmentId = null;
                    Integer scannedPackageId = null;
                    // A package scan counts once when it has a local package, a positive k2UPS id,
                    // or a scan text that matches an online package code ignoring case. Other scan
                    // types add nothing.
                    switch (scanData.getScanType()) {
                        case Package:
                            try {
                                packages = scanData.getOnlineDeliveryOrPackage().getPackages();
                            } catch (Exception ex) {
                            }
                            ShipmentPackage tmpShipmentPackage = null;
                            try {
                                tmpShipmentPackage = scanData.getPackage();
                            } catch (Exception ex) {
                            }
                            if (tmpShipmentPackage != null) {
                                scannedPackageId = scanData.getPackage().getSPA_Id();
                                packageCountFromScanData = 1;
                            } else if (scanData.getk2UPS_Id() > 0) {
                                packageCountFromScanData = 1;
                            } else if (packages != null && packages.size() > 0) {
                                // scanned barcode can be a packagecode of a UPS package
                                for (ScanResultDeliveryPackage package1 : packages) {
                                    if (package1.getPAC_PackageId().equalsIgnoreCase(scanData.getScanText())) {
                                        scannedPackageId = package1.getK2PAC_Id();
                                        packageCountFromScanData = 1;
                                        break;
                                    }
                                }
                            }
                            if (scannedPackageId != null) {
                                if (packageList.contains(scannedPackageId)) {
                                    // This continue applies to the outer scan loop, so a repeated
                                    // package contributes nothing further, including its
                                    // addresses.
                                    continue; // Do not count duplicate packages
                                } else {
                                    packageList.add(scannedPackageId);
                                }
                            }
                            if (packages != null) {
                                for (ScanResultDeliveryPackage package1 : packages) {
                                    // This continue only skips the inner loop, so each distinct
                                    // package code is added once.
                                    if (packageCodeList.contains(package1.getPAC_PackageId())) {
                                        continue; // Do not count duplicate packages
                                    } else {
                                        packageCodeList.add(package1.getPAC_PackageId());
                                    }
                                }
                            }
                            break;
                        // The package count comes from the local shipment's original count or from
                        // the size of the online package list. A repeated shipment id skips the
                        // whole scan.
                        case Shipment:
                            int packages_org = 0;
                            if (scanData.getShipment() != null) {
                                scannedShipmentId = scanData.getShipment().getSHI_Id();
                                packages_org = scanData.getShipment().getSHI_PackagesOrg();
                            } else if (scanData.getOnlineDeliveryOrPackage() != null) {
                                scannedShipmentId = scanData.getOnlineDeliveryOrPackage().getSHI_Id();
                                packages_org = scanData.getOnlineDeliveryOrPackage().getPackages().size();
                            }
                            if (scannedShipmentId != null) {
                                if (shipmentList.contains(scannedShipmentId)) {
                                    continue; // Do not count duplicate shipments
                                } else {
                                    shipmentList.add(scannedShipmentId);
                                }
                            }
                            packageCountFromScanData += packages_org;
                            break;
                    }

                    // Addresses come from the local shipment or from the online delivery. Damage
                    // data is taken only from local shipments, once per shipment id.
                    if (scanData.getShipment() != null) {
                        try {
                            addressFrom = scanData.getShipment().getDeliveryAddressFrom().getADR_AddrLine1();
                            try {
                                if (!damageList.contains(scanData.getShipment().getSHI_Id())) {
                                    damageSummary.addAll(scanData.getShipment().getShipmentDamageDatas(mBinding.getServerProxy().getDataContainer()));
                                    damageList.add(scanData.getShipment().getSHI_Id());
                                }
                            } catch (Exception ex) {
                            }
                        } catch (Exception ex) {
                            addressFrom = "";
                        }
                        try {
                            addressTo = scanData.getShipment().getDeliveryAddressTo().getADR_AddrLine1();
                        } catch (Exception ex) {
                            addressTo = "";
                        }
                    } else if (scanData.getOnlineDeliveryOrPackage() != null) {
                        try {
                            addressFrom = scanData.getOnlineDeliveryOrPackage().getADR_AddrLine1From();
                        } catch (Exception ex) {
                            addressFrom = "";
                        }
                        try {
                            addressTo = scanData.getOnlineDeliveryOrPackage().getADR_AddrLine1To();
                        } catch (Exception ex) {
                            addressTo = "";
                        }
                    } else {
                        addressFrom = "";
                        addressTo = "";
                    }

                    if (!addressFromList.contains(addressFrom)) {
                        addressFromList.add(addressFrom);
                        sender += ((!sender.equals("") && !sender.endsWith(", ") && !addressFrom.equals("") ? ", " : "") + addressFrom);
                    }

                    if (!addressToList.contains(addressTo)) {
                        addressToList.add(addressTo);
                        receiver += ((!receiver.equals("") && !receiver.endsWith(", ") && !addressTo.equals("") ? ", " : "") + addressTo);
                    }

                    packageCount += packageCountFromScanData;
                }

                // Send intent to start signature activity
                Intent intent = new Intent(ProofOfDelivery.this, FingerPaint.class);
                // Example: 3 counted packages and 5 distinct codes give "3 / 5". A total of 0
                // gives "" and hides the code count.
                intent.putExtra("packagecount", (packageCount == 0 ? "" : packageCount.toString()) + (packageCount > 0 && packageCodeList.size() > 0 ? " / " + packageCodeList.size() : ""));
                Integer shipmentCount = shipmentList.size();
                // Only shipment scans add ids, so a form with only package scans sends an empty
                // shipment count.
                intent.putExtra("shipmentcount", shipmentCount < 1 ? "" : shipmentCount.toString());
                intent.putExtra("sender", sender);
                intent.putExtra("receiver", receiver);

                String pod = "", subpod = "";
                pod = mMainPodSpinner.getSelectedItem() != null ?  mMainPodSpinner.getSelectedItem().toString() : "";
                subpod = mSubPodSpinner.getSelectedItem() != null ? mSubPodSpinner.getSelectedItem().toString() : "";

                intent.putExtra("pod", pod);
                intent.putExtra("subpod", subpod);
                // Here the damage count is the number of collected damage entries, while the
                // shipment version sums getShipmentDamageCount.
                intent.putExtra("damagecount", damageSummary.size());
                intent.putExtra("damagesummary", damageSummary);

                return intent;
            }
        });

        // The adapter shares the mChanges list, so rows added later by the connection callback
        // appear after notifyDataSetChanged.
        mAdapter = new PodAdapter(this, R.layout.simple_list_item_3, mChanges);
        setListAdapter(mAdapter);
    }

    /**
     * This is used only on the pre-API-23 camera path. From API 23 on the photo path is kept in
     * imageFilePath. Both are static, so they outlive a recreation while the camera is open.
     */
    private static Uri fileUri;

    /**
     * Kind of activity last launched, stored as a PodProperty ordinal, with -1 meaning none. The
     * PodAdapter constructor resets it.
     */
    static private int intentType;

    /**
     * Routes by intentType rather than by request code, because the request code only carries the
     * row index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // intent.getExtras() kan null zijn bij resultCode == 0
        super.onActivityResult(requestCode, resultCode, intent);
        //requestCode is index
        if (ProofOfDelivery.intentType == ProofOfDelivery.PodProperty.Image.ordinal()) {

            // Only RESULT_OK is processed, so a cancelled camera leaves the earlier picture in
            // place.
            if (resultCode == Activity.RESULT_OK) {
                byte[] byteArray = null;
                // Below API 23 the photo is read from fileUri, from 23 on from imageFilePath,
                // matching the two launch paths.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Bitmap bitmap = null;
                    Bitmap bitmap2 = null;
                    ByteArrayOutputStream stream = null;
                    try {
                        Matrix matrix = new Matrix();
                        ExifInterface exifInterface = new ExifInterface((fileUri.getPath()));
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        // Rotates by the EXIF orientation. The filter flag of createBitmap is on
                        // only when a rotation is applied.
                        boolean rotate = orientation != ExifInterface.ORIENTATION_UNDEFINED;
                        if(rotate)
                            matrix.preRotate(Util.exifToDegrees(orientation));
                        // Reduce size of image
                        int scaledimagewidth = 800;
                        int scaledimageheight = 600;
                        bitmap = Util.decodeSampledBitmapFromResource(fileUri.getPath(), scaledimagewidth, scaledimageheight);
                        bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, rotate);
                        stream = new ByteArrayOutputStream();

                        // Reduce quality of image
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                        byteArray = stream.toByteArray();

                        //Delete temporary image
                        File file = new File(fileUri.getPath());
                        file.delete();
                    } catch (IOException e) {
                        Util.logError(e);
                    } catch (OutOfMemoryError e) {
                        Util.logError(e);
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            Util.logError(e);
                        }
                        // Bitmaps are recycled in finally so they are released even when
                        // compression fails.
                        if (bitmap2 != null){
                            bitmap2.recycle();
                        }
                        if (bitmap != null){
                            bitmap.recycle();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imageFilePath)) {
                        Bitmap bitmap = null;
                        Bitmap bitmap2 = null;
                        ByteArrayOutputStream stream = null;
                        try {
                            Matrix matrix = new Matrix();
                            ExifInterface exifInterface = new ExifInterface((imageFilePath));
                            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);
                            boolean rotate = orientation != ExifInterface.ORIENTATION_UNDEFINED;
                            if(rotate)
                                matrix.preRotate(Util.exifToDegrees(orientation));
                            // Reduce size of image
                            int scaledimagewidth = 800;
                            int scaledimageheight = 600;
                            bitmap = Util.decodeSampledBitmapFromResource(imageFilePath, scaledimagewidth, scaledimageheight);
                            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, rotate);
                            stream = new ByteArrayOutputStream();

                            // Reduce quality of image
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                            byteArray = stream.toByteArray();

                            //Delete temporary image
                            File file = new File(imageFilePath);
                            file.delete();
                        } catch (IOException ignored) {
                        } finally {
                            try {
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (IOException ignored) {
                            }
                            if (bitmap2 != null){
                                bitmap2.recycle();
                            }
                            if (bitmap != null){
                                bitmap.recycle();
                            }
                        }
                    }
                }
                // Boxes the bytes into bytePicture and sets the row's selected value to "", which
                // is non-null and therefore counts as filled for the required check and in
                // getView.
                if (byteArray != null) {
                    bytePicture = new Byte[byteArray.length];
                    for (int i = 0; i < byteArray.length; i++) {
                        bytePicture[i] = byteArray[i];
                    }

                    try {
                        mChanges.get(requestCode).setSelectedValue("");
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
            }
        } else if (ProofOfDelivery.intentType == PodProperty.Comment.ordinal()) {
            // A scan without a result clears the comment. An empty scan also becomes null, so it
            // counts as missing.
            if (intent == null || !intent.hasExtra("SCAN_RESULT")) {
                try {
                    mChanges.get(requestCode).setSelectedValue(null);
                } catch (IndexOutOfBoundsException ex) {
                }
            } else {
                String scanText = intent.getStringExtra("SCAN_RESULT");
                if (scanText != null && scanText.length() == 0) {
                    scanText = null;
                }
                try {
                    mChanges.get(requestCode).setSelectedValue(scanText);
                } catch (IndexOutOfBoundsException ex) {
                }
            }

        } else if (intentType == PodProperty.Signature.ordinal()) {
            // Takes the points and paths from FingerPaint only when non-null, so a null keeps the
            // earlier drawing. The row is marked filled when points exist.
            List<PointF> tempList = FingerPaint.getSignature();

            if (tempList != null) {
                mSignature = tempList;
            }
            List<Path> tempPath = FingerPaint.getPath();
            if (tempPath != null) {
                mSignaturePath = tempPath;
            }
            if (mSignature.size() > 0) {
                try {
                    mChanges.get(requestCode).setSelectedValue("");
                } catch (IndexOutOfBoundsException ex) {
                    Util.logError(ex.toString());
                }
            }
        }
        // Redraws in every case so that tints and values reflect the result.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets both value and selected value. The package count row is built with Integer.class, but
     * the value arrives as BigDecimal, which SaveOrCancel expects.
     */
    @Override
    public void onNumberSet(BigDecimal number, IChange<? extends BigDecimal, PodProperty> tmpChange) {
        Change<BigDecimal, PodProperty> tmp = (Change<BigDecimal, PodProperty>) tmpChange;
        tmp.setValue(number);
        tmp.setSelectedValue(number);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Empty text becomes null, so clearing a field makes a required row count as missing again.
     */
    @Override
    public void onTextSet(String text, IChange<? extends String, PodProperty> tmpChange) {
        if (text.equals("")) {
            text = null;
        }

        Change<String, PodProperty> tmp = (Change<String, PodProperty>) tmpChange;
        tmp.setValue(text);
        tmp.setSelectedValue(text);

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Signature points from FingerPaint, encoded by getSignatureString on save. They are static
     * like the paths.
     */
    private static List<PointF> mSignature;

    /**
     * Every finish() call, including the back button's, goes through SaveOrCancel(false). The
     * actual finishing uses super.finish().
     */
    @Override
    public void finish() {
        SaveOrCancel(false);
    }

    /**
     * Collects values from the rows and checks required rows. A complete form with a main type is
     * saved, after a prompt when closing is false and the dialog is enabled. Otherwise an
     * incomplete dialog offers Discard or Complete.
     */
    private void SaveOrCancel(boolean closing) {
        // This local string shadows the static point list. It holds the encoded signature or null.
        String mSignature = null;
        if (this.mSignature != null) {
            mSignature = getSignatureString(this.mSignature);
        }
        int requiredValuesCount = 1;

        boolean requiredValueSet = false;
        PodType podType = null;
        PodType subPodType = null;
        BigDecimal packageCount = null;
        String name = null;
        String remark = null;
        String comment = null;
        Integer integerPackageCount = null;
        for (Change<?, PodProperty> tmpChange : ProofOfDelivery.this.mChanges) {
            //haal waardes eruit voor zichtbare en verplichte behoortende velden
            if (tmpChange.isVisible()) {
                if (tmpChange.isRequired()) {
                    requiredValueSet = tmpChange.getSelectedValue() != null;
                    // One missing required row zeroes the result for good. Example: required rows
                    // set, missing, set give 1&1=1, 1&0=0, 0&1=0.
                    requiredValuesCount &= requiredValueSet ? 1 : 0;
                }
            }

            // Values are taken only from rows that report a change. Signature and picture rows
            // have no case here, because they come from the static point list and from
            // bytePicture.
            if (tmpChange.isChanged()) {
                switch (tmpChange.getType()) {
                    case MainType:
                        if (tmpChange.getSelectedValue() != null) {
                            podType = (PodType)(tmpChange.getSelectedValue());
                        }
                        break;
                    case SubType:
                        if (tmpChange.getSelectedValue() != null) {
                            subPodType = (PodType)(tmpChange.getSelectedValue());
                        }
                        break;
                    case ClearTextName:
                        if (tmpChange.getSelectedValue() != null) {
                            name = (String) (tmpChange.getSelectedValue());
                        }
                        break;
                    case Description:
                        if (tmpChange.getSelectedValue() != null) {
                            remark = (String)(tmpChange.getSelectedValue());
                        }
                        break;
                    case Comment:
                        if (tmpChange.getSelectedValue() != null) {
                            comment = (String)(tmpChange.getSelectedValue());
                        }
                        break;
                    case PackageCount:
                        if (tmpChange.getSelectedValue() != null) {
                            packageCount = (BigDecimal) tmpChange.getSelectedValue();
                        }
                        break;
                }
            }
        }
        boolean PodTypeIsSet;
        PodTypeIsSet = podType != null;
        // The byte copy is made on every call, before the completeness check, so byteArray
        // reflects the picture even if the form is discarded.
        if (ProofOfDelivery.bytePicture != null) {
            byteArray = new byte[ProofOfDelivery.bytePicture.length];
            for (int i = 0; i < ProofOfDelivery.bytePicture.length; i++) {
                byteArray[i] = ProofOfDelivery.bytePicture[i];
            }
        }

        // A main type must be selected in addition to every visible required row being filled.
        if (PodTypeIsSet && requiredValuesCount == 1) {
            if (closing) {
                if (packageCount != null) {
                    integerPackageCount = packageCount.intValue();
                }
                saveResult(podType, subPodType, integerPackageCount, name, remark, comment, mSignature);
                ProofOfDelivery.this.setResult(Activity.RESULT_OK);
                super.finish();
                return;
            } else if (mShowDialogOnExit) {
                // Final copies let the dialog listeners save exactly the values checked here.
                final PodType sptFinal = podType;
                final PodType subSptFinal = subPodType;
                final BigDecimal qtyFinal = packageCount;
                final String ctnFinal = name;
                final String descFinal = remark;
                final String commentFinal = comment;
                final String sigFinal = mSignature;

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.k2_48x48)
                        .setTitle(R.string.would_you_like_to_save_pod)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Integer integerPackageCount = null;
                                if (qtyFinal != null) {
                                    integerPackageCount = qtyFinal.intValue();
                                }
                                saveResult(sptFinal, subSptFinal, integerPackageCount, ctnFinal, descFinal, commentFinal, sigFinal);
                                ProofOfDelivery.this.setResult(Activity.RESULT_OK);
                                ProofOfDelivery.super.finish();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ProofOfDelivery.this.clear();
                                ProofOfDelivery.this.setResult(Activity.RESULT_CANCELED);
                                ProofOfDelivery.super.finish();
                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                // Returns while the dialog is open. Yes saves, No clears and cancels, and Cancel
                // keeps the form open.
                return;
            }
            // Reached when closing is false and the exit prompt is turned off, so the complete
            // form is saved without asking.
            if (packageCount != null) {
                integerPackageCount = packageCount.intValue();
            }
            saveResult(podType, subPodType, integerPackageCount, name, remark, comment, mSignature);
            ProofOfDelivery.this.setResult(Activity.RESULT_OK);
            ProofOfDelivery.super.finish();
            return;
        }
        // Incomplete form: Discard clears everything and cancels, while Complete only closes the
        // dialog and leaves the form open.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.k2_48x48)
                .setTitle(R.string.incomplete)
                .setMessage(R.string.incomplete_no_pod_will_be_saved)
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProofOfDelivery.this.clear();
                        ProofOfDelivery.this.setResult(Activity.RESULT_CANCELED);
                        ProofOfDelivery.super.finish();
                    }
                })
                .setNeutralButton(R.string.complete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Publishes the results through the static fields. The picture needs no parameter because
     * bytePicture and byteArray are already static.
     */
    private void saveResult(PodType podType, PodType subPodType, Integer packageCount, String name,
                            String remark, String comment, String signature) {
        ProofOfDelivery.podType = podType;
        ProofOfDelivery.subPodType = subPodType;
        ProofOfDelivery.signature = signature;
        ProofOfDelivery.name = name;
        ProofOfDelivery.remark = remark;
        ProofOfDelivery.comment = comment;
        ProofOfDelivery.packageCount = packageCount;
    }

    /**
     * Encodes points as "x,y,x,y" with truncated ints and drops the final comma. Example: (10.7,
     * 20.2) and (-1, -1) give "10,20,-1,-1", and an empty list gives "".
     */
    private String getSignatureString(List<PointF> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (PointF tmpPointF : list) {
            int x = tmpPointF.x == -1 ? -1 : (int) tmpPointF.x;
            int y = tmpPointF.y == -1 ? -1 : (int) tmpPointF.y;
            stringBuilder.append(x + "," + y + ",");
        }
        String result = stringBuilder.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Detaches the row click listener and unbinds the service that the connection callback depends
     * on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getListView().setOnItemClickListener(null);
        mBinding.doUnbindService();
    }

    /**
     * Path of the temp photo made by createImageFile, read in onActivityResult on API 23 and
     * later.
     */
    private static String imageFilePath;
    /**
     * Customer-level mandatory flags, each true when any input asks for it. They are set in the
     * connection callback and consulted by checkAndSetRequiredChanges. The lock flag stops the
     * main spinner from opening.
     */
    private boolean mCustomerSettingPodSignatureMandatory;
    private boolean mCustomerSettingRemarkMandatory;
    private boolean mCustomerSettingNameMandatory;
    private boolean mCustomerSettingPictureMandatory;
    private boolean mCustomerSettingCommentMandatory;
    private boolean mCustomerSettingPodLockMainPodType;

    /**
     * Uses the picture row's index as request code, or 0 when there is no picture row. It launches
     * only when a camera activity resolves and a temp file was created, passing a FileProvider URI
     * to that file.
     */
    private void CaptureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        int imageCode = 0;
        int index = 0;
        for (Change<?, PodProperty> tmpChange : mChanges) {
            if (tmpChange.cls == Byte[].class) {
                imageCode = index;
                break;
            }
            index++;
        }

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(Util.getApplicationContext(),
                        "Fleet101.K2.Mobile.provider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ProofOfDelivery.intentType = ProofOfDelivery.PodProperty.Image.ordinal();
                startActivityForResult(takePictureIntent, imageCode);
            }
        }
    }
    /**
     * Creates a unique .jpg in the app's external pictures folder, with a timestamp prefix to
     * which createTempFile adds its own unique part, and records its path for reading after
     * capture.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for reading the photo after capture
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Request code for the camera and storage permission request.
     */
    private static int PERMISSIONS_REQUEST = 2;
    /**
     * Checks the first grant result and then re-checks both permissions before capturing. A denial
     * does nothing, so the row stays unfilled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    CaptureImage();
                }
            }
        }
    }

    /**
     * Only the main type row triggers work. It refills the sub type list, sets the sub row's
     * visibility and required flag from the main type, and makes each other row required only when
     * both the customer flag and the selected type demand it.
     */
    private void checkAndSetRequiredChanges() {
        for (Change<?, PodProperty> tmpChange : mChanges) {
            switch (tmpChange.getType()) {
                case MainType:
                    PodType podType = (PodType) mMainPodSpinner.getSelectedItem();
                    PodType subPodType = (PodType) mSubPodSpinner.getSelectedItem();
                    // Set maintype data
                    SetSubPodTypesVisibillity(podType);
                    // With no sub type selected, the main type's own mandatory flags are used for
                    // the rows below.
                    if(subPodType == null) {
                        subPodType = podType; // Maintype as backup for subtype
                    }
                    // Cleared and refilled in place so that the sub spinner's adapter, which wraps
                    // this list, sees the new entries.
                    tmpSubPodTypes.clear();
                     // Set data
                    tmpChange.setSelectedValue(podType);

                    // Iterate over fields
                    for (Change<?, PodProperty> tmpChange2 : mChanges) {
                        switch (tmpChange2.getType()) {
                            case SubType:
                                try
                                {
                                    // This overwrites the visibility set just above by
                                    // SetSubPodTypesVisibillity with the main type's
                                    // isShowSubPodTypes.
                                    tmpChange2.setIsVisible(podType.isShowSubPodTypes());
                                    tmpChange2.setIsRequired(podType.isRequireSubPodTypes());
                                    for (PodType subPodType2 : subPodTypes) {
                                        if(subPodType2.getId_Main() == podType.getId()) {
                                            tmpSubPodTypes.add(subPodType2);
                                        }
                                    }
                                    // After the refill, the sub row takes whatever the sub spinner
                                    // currently shows, which may be null.
                                    tmpChange2.setSelectedValue((PodType)mSubPodSpinner.getSelectedItem());
                                }
                                catch(Exception exception) {
                                    Util.logError(exception);
                                }
                                break;
                            case ClearTextName:
                                if(!mCustomerSettingNameMandatory) {
                                    tmpChange2.setIsRequired(false);
                                    break;
                                }
                                // Example: customer name flag true but the selected type's
                                // isNameMandatory false means the name is not required. Both flags
                                // must be true.
                                tmpChange2.setIsRequired(subPodType.isNameMandatory());
                                break;
                            case Description:
                                if(!mCustomerSettingRemarkMandatory) {
                                    tmpChange2.setIsRequired(false);
                                    break;
                                }
                                tmpChange2.setIsRequired(subPodType.isRemarkMandatory());
                                break;
                            case Comment:
                                String zebraPodComment = Setting.getString(Setting.Basic.PodCommentName,
                                        mBinding.getServerProxy().getDataContainer().getSettings(),
                                        getString(R.string.comment));
                                if(!mCustomerSettingCommentMandatory) {
                                    tmpChange2.setIsRequired(false);
                                } else {
                                    tmpChange2.setIsRequired(subPodType.isCommentMandatory());
                                }
                                // The scan requirement follows the type alone, independent of the
                                // customer comment flag, and marks the row's label with a
                                // scan-mandatory suffix.
                                if (subPodType.isScanCommentMandatory()) {
                                    tmpChange2.setScanCommentRequired(true);
                                    tmpChange2.setName(zebraPodComment + " " + getString(R.string.scan_mandatory));
                                } else {
                                    tmpChange2.setScanCommentRequired(false);
                                    tmpChange2.setName(zebraPodComment);
                                }
                                break;
                            case Signature:
                                if(!mCustomerSettingPodSignatureMandatory) {
                                    tmpChange2.setIsRequired(false);
                                    break;
                                }
                                tmpChange2.setIsRequired(subPodType.isSignatureMandatory());
                                break;
                            case Image:
                                if(!mCustomerSettingPictureMandatory) {
                                    tmpChange2.setIsRequired(false);
                                    break;
                                }
                                tmpChange2.setIsRequired(subPodType.isPictureMandatory());
                                break;
                        }
                    }
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The sub type row is visible exactly when at least one sub type belongs to the given main
     * type.
     */
    private void SetSubPodTypesVisibillity(PodType podType) {
        boolean showSubPods = false;
        for (PodType subPod : subPodTypes) {
            if (subPod.getId_Main() == podType.getId()) {
                showSubPods = true;
            }
        }
        for (Change<?, PodProperty> tmpChange2 : mChanges) {
            if (tmpChange2.getType().equals(PodProperty.SubType)) {
                tmpChange2.setIsVisible(showSubPods);
            }
        }
    }

    /**
     * Resets the results and the signature and picture state. Input lists, POD type lists and
     * imageFilePath are left untouched.
     */
    public static void clear() {
        podType = null;

        subPodType = null;

        signature = null;
        name = null;
        remark = null;
        comment = null;
        packageCount = null;
        bytePicture = null;
        byteArray = null;
        fileUri = null;
        mSignaturePath = null;
        mSignature = null;
    }

    /**
     * Identifies each row. Signature, Comment and Image ordinals also serve as intentType values.
     */
    public enum PodProperty {
        MainType,
        SubType,
        Signature,
        ClearTextName,
        Description,
        PackageCount,
        Comment,
        Image
    }

    /**
     * Returns false for a null shipment or status, a destination hub, a status without POD, or a
     * shipment with no mandatory field. With a default POD type, it returns true only when some
     * field is mandatory on both the shipment and that type. Without one, it returns true.
     */
    public static boolean isPodRequiredForStatus(Shipment shipment, ShipmentStatus status) {
        if (shipment == null) return false;

        ShipmentStatus k2statusNext = status;
        if (k2statusNext == null) return false;

        if(shipment.getAddressTo() != null) {
            if (shipment.getAddressTo().getADR_HUB_Id() != 0) {
                return false;
            }
        }
        if (k2statusNext.getSHS_Pod() == false) {
            return false;
        }

        // Skip pod form if no checkboxes enabled on shipment level
        if (shipment.isSHI_PodSignatureMandatory() == false && shipment.isSHI_PodNameMandatory() == false &&
                shipment.isSHI_PodRemarkMandatory() == false && shipment.isSHI_PodPictureMandatory() == false &&
                shipment.isSHI_PodCommentMandatory() == false) {
            return false;
        }

        // Skip pod form if no checkboxes enabled default customer pod level
        ShipmentPodType tmpDefaultSPT = shipment.getDefaultShipmentPodType();
        if (tmpDefaultSPT != null) {
            // Required if pod name enabled
            if (tmpDefaultSPT.isNameMandatory() && shipment.isSHI_PodNameMandatory()) {
                return true;
            }

            // Required if pod signature enabled
            if (tmpDefaultSPT.isSignatureMandatory() && shipment.isSHI_PodSignatureMandatory()) {
                return true;
            }

            // Required if pod remark enabled
            if (tmpDefaultSPT.isRemarkMandatory() && shipment.isSHI_PodRemarkMandatory()) {
                return true;
            }

            // Required if pod picture enabled
            if (tmpDefaultSPT.isPictureMandatory() && shipment.isSHI_PodPictureMandatory()) {
                return true;
            }

            // Required if pod comment enabled
            if (tmpDefaultSPT.isCommentMandatory() && shipment.isSHI_PodCommentMandatory()) {
                return true;
            }

            return false;
        }

        // Required if no default shipment pod type present but one of the requirement boxes is enabled
        return true;
    }

    /**
     * Uses the first DefaultPodType flagged default. It returns true when there is none or when
     * that type makes any field mandatory. Only the null check uses getNextStatus, and the POD
     * flag is read from the status argument.
     */
    public static boolean isPodRequiredForNextStatus(ShipmentStatus status, Shipment shipment,
                                                     ObjectList<DefaultPodType> objectList) {
        if (shipment == null) return false;

        if(shipment.getNextStatus() == null) return false;

        if (shipment.isAddressToHub()) return false;

        ShipmentStatus k2statusNext = status;

        if (k2statusNext.getSHS_Pod() == false) return false;

        // Default DPT info
        DefaultPodType tmpDefaultPodType = null;
        for (DefaultPodType mDefaultPodType1 : objectList) {
            if (mDefaultPodType1.getDPT_Default()) {
                tmpDefaultPodType = mDefaultPodType1;
                break;
            }
        }

        // Required if no default customer pod type set
        if (tmpDefaultPodType == null) return true;

        // Required if pod name check box enabled
        if (tmpDefaultPodType.isNameMandatory()) return true;

        // Required if pod signature check box enabled
        if (tmpDefaultPodType.isSignatureMandatory()) return true;

        // Required if pod remark check box enabled
        if (tmpDefaultPodType.isRemarkMandatory()) return true;

        // Required if pod comment check box enabled
        if (tmpDefaultPodType.isCommentMandatory()) return true;

        // Required if pod picture check box enabled
        if (tmpDefaultPodType.isPictureMandatory()) return true;

        return false;
    }

    /**
     * Uses the shipment's own non-revoked POD types when it has any, otherwise the active
     * defaults. Types with main id 0 become main types and the rest sub types, and both static
     * lists are replaced.
     */
    public static void loadDefaultPodTypes(List<DefaultPodType> mDefaultPodTypes,
                                           Shipment shipment) {
        List<PodType> pTypes = new ArrayList<>();
        List<PodType> spTypes = new ArrayList<>();

        if(shipment != null && shipment.getShipmentPodType().size() > 0) {
            for (ShipmentPodType podType :
                    shipment.getShipmentPodType()) {
                if(!podType.getSPT_Revoked()) {
                    if (podType.getSPT_SPT_Id_Main() == 0) {
                        pTypes.add(podType);
                    } else {
                        spTypes.add(podType);
                    }
                }
            }
        } else {
            for (DefaultPodType podType:
                    mDefaultPodTypes) {
                if(podType.getDPT_Active()) {
                    if (podType.getDPT_DPT_Id_Main() == 0) {
                        pTypes.add(podType);
                    } else {
                        spTypes.add(podType);
                    }
                }
            }
        }
        podTypes = pTypes;
        subPodTypes = spTypes;
    }

    /**
     * Common view of shipment and default POD types used by the spinners and rows. toString()
     * supplies the label that the ArrayAdapters and getView show.
     */
    public interface PodType {
        public int getId();
        public int getId_Main();
        public String getName();
        public boolean isRevoked();
        public boolean isActive();
        public boolean isDefault();
        public boolean isShowSubPodTypes();
        public boolean isRequireSubPodTypes();
        public boolean isScanCommentMandatory();

        public boolean isSignatureMandatory();
        public boolean isNameMandatory();
        public boolean isRemarkMandatory();
        public boolean isCommentMandatory();
        public boolean isPictureMandatory();


        @Override
        public String toString();
    }

    /**
     * Draws each Change as a two-line row with a tint for required or filled rows. It shares the
     * mChanges list, so changes show after notifyDataSetChanged.
     */
    private class PodAdapter
            extends ArrayAdapter<Change<?, PodProperty>> {

        private ArrayList<Change<?, PodProperty>> items;

        public PodAdapter(Context context, int textViewResourceId, ArrayList<Change<?, PodProperty>> items) {
            super(context, textViewResourceId, items);
            // Resets the pending launch kind whenever the adapter is built in onCreate.
            ProofOfDelivery.intentType = -1;
            this.items = items;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses convertView when given. mutate() is applied before tinting so the colour change
         * stays on this row's drawable and not on others sharing its state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Change<?, ProofOfDelivery.PodProperty> item = items.get(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) ProofOfDelivery.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.simple_list_item_3, null);
            }
            if (item != null) {
                TextView name = (TextView) v.findViewById(android.R.id.text1);
                name.setTextColor(Color.BLACK);
                TextView value = (TextView) v.findViewById(android.R.id.text2);
                value.setTextColor(Color.BLACK);
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.twolinelinear);
                layout.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
                name.setText(item.getName());
                // Hidden type rows are collapsed to 1 pixel and GONE. A shown row that a reused
                // view left GONE gets its normal height back.
                if (item.cls == ProofOfDelivery.PodType.class) {
                    if (!item.isVisible()) {
                        v.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, 1));
                        v.setVisibility(View.GONE);
                    } else if (item.isVisible() && v.getVisibility() == View.GONE) {
                        v.setVisibility(View.VISIBLE);
                        v.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    }

                    // Rows that are required or filled are tinted: one colour while the value is
                    // missing, another once it is set.
                    if(item.isRequired() || item.getSelectedValue() != null) {
                        GradientDrawable mGradientDrawable2 = (GradientDrawable) layout.getBackground();
                        mGradientDrawable2.mutate();
                        if (item.getSelectedValue() == null) {
                            mGradientDrawable2.setColor(Color.argb(192, 240, 228, 66));
                        } else {
                            mGradientDrawable2.setColor(Color.argb(192, 0, 158, 115));
                        }

                        layout.setBackgroundDrawable(mGradientDrawable2);
                    }
                    value.setText(item.getSelectedValue() != null ? item.getSelectedValue().toString() : "-");
                } else if (item.getValue() instanceof List) {
                    if(item.isRequired() || item.getSelectedValue() != null) {
                        GradientDrawable mGradientDrawable2 = (GradientDrawable) layout.getBackground();
                        mGradientDrawable2.mutate();
                        if (item.getSelectedValue() == null) {
                            mGradientDrawable2.setColor(Color.argb(192, 240, 228, 66));
                        } else {
                            mGradientDrawable2.setColor(Color.argb(192, 0, 158, 115));
                        }

                        layout.setBackgroundDrawable(mGradientDrawable2);
                    }
                    value.setText("");
                } else if (item.cls == Byte[].class) {
                    GradientDrawable mGradientDrawable2 = (GradientDrawable) layout.getBackground();
                    mGradientDrawable2.mutate();
                    if(item.isRequired() || item.getSelectedValue() != null) {
                        if (item.getSelectedValue() == null) {
                            mGradientDrawable2.setColor(Color.argb(192, 240, 228, 66));
                        } else {
                            mGradientDrawable2.setColor(Color.argb(192, 0, 158, 115));
                        }
                        layout.setBackgroundDrawable(mGradientDrawable2);
                    }
                    Object mValue = item.getSelectedValue();
                    value.setText("");
                } else {
                    if(item.isRequired() || item.getSelectedValue() != null) {
                        GradientDrawable mGradientDrawable2 = (GradientDrawable) layout.getBackground();
                        mGradientDrawable2.mutate();
                        if(item.getSelectedValue() == null || item.getSelectedValue().toString().equals("")) {
                            mGradientDrawable2.setColor(Color.argb(192, 240, 228, 66));
                        } else {
                            mGradientDrawable2.setColor(Color.argb(192, 0, 158, 115));
                        }
                        layout.setBackgroundDrawable(mGradientDrawable2);
                    }
                    String mValue = item.getSelectedValue() != null ? item.getSelectedValue().toString() : "-";
                    value.setText(mValue);
                }
            }
            return v;
        }
    }
}
