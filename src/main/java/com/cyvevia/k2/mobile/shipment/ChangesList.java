/*
 * Lets the user edit permitted fields of one shipment and returns the edits to the caller as a
 * ShipmentChange. The caller puts the shipment in the static field shipment before starting the
 * activity. Once the bound service reports in, one Change row per permitted field is built from
 * that shipment, sorted, and shown through ChangeAdapter. Tapping a row opens a number, text or
 * date dialog, whose result goes to onNumberSet, onTextSet or the date listener; these update the
 * row and refresh the adapter, and every refresh re-runs EnableSave to rebuild the pending changes
 * and switch Save on or off. Every way out (Save, Cancel, finish() or back) ends by setting the
 * static field shipmentChange and a result code.
 */
package com.cyvevia.k2.mobile.shipment;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.AlphanumericComparator;
import com.cyvevia.k2.mobile.Change;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.IChange;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.NumberPickerDialog;
import com.cyvevia.k2.mobile.TextViewDialog;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChange;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.ShipmentProject;
import com.cyvevia.k2.mobile.utility.Util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;

/**
 * Number pickers report to onNumberSet through the listener interface. The text dialog built in
 * the click handler calls onTextSet directly from its OK button. Both receive the row's
 * CET_ChangeElementType, and that tag chooses which stored shipment field the entry is compared
 * with.
 */
public class ChangesList extends ListActivity implements NumberPickerDialog.OnNumberSetListener<ShipmentChangeValue.CET_ChangeElementType>, TextViewDialog.OnTextSetListener<ShipmentChangeValue.CET_ChangeElementType> {
    /**
     * The screen's rows. The adapter is built on this same list instance, so rows added later in
     * the bind callback appear after one notifyDataSetChanged call. The list stays empty until
     * that callback runs.
     */
    private final ArrayList<Change<?, ShipmentChangeValue.CET_ChangeElementType>> mChanges = new ArrayList<Change<?, ShipmentChangeValue.CET_ChangeElementType>>();
    /**
     * Intent extra key read in onCreate. A missing extra is read as true.
     */
    public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
    /**
     * When false, leaving through finish() with pending edits saves them without asking.
     */
    private boolean mShowDialogOnExit;
    private ChangeAdapter mAdapter;
    /**
     * Kept as a field so EnableSave can switch it on or off after every adapter refresh.
     */
    private Button btnSave;
    /**
     * Input shared with the caller. It must be non-null when the bind callback runs, because every
     * row reads a getter on it. Being static, it outlives the activity until clear() resets it.
     */
    public static com.cyvevia.k2.mobile.syncdata.Shipment shipment;
    /**
     * Output read by the caller after this activity finishes. It holds the built ShipmentChange on
     * each RESULT_OK path. Every RESULT_CANCELED path sets it back to null, so a stale result from
     * an earlier run is not picked up.
     */
    public static ShipmentChange shipmentChange;
    /**
     * The last number picker opened. The item click handler returns early while it is still
     * showing, so a second tap cannot stack another picker. Text and date dialogs are not stored
     * here.
     */
    private AlertDialog mDialog;
    /**
     * Service connection opened in onCreate and closed in onDestroy.
     */
    private final CommunicationBinding mBinding = new CommunicationBinding();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listactivitylayout);

        // getBooleanExtra falls back to true, so a caller that passes nothing gets the save prompt
        // on exit.
        mShowDialogOnExit = getIntent().getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);

        // doBindService takes three listeners, and only the first does any work here: it builds
        // every row. That listener ends by calling mAdapter, which is assigned at the end of
        // onCreate, so it has to run after onCreate has returned.
        mBinding.doBindService(this, new SimpleEventListener<EventObject>() {
            @Override
            public void handleEvent(EventObject event) {
                Resources res = getResources();

                // The data container's settings decide, per field, whether the row appears, its
                // label and its sort order.
                DataContainer dc = mBinding.getServerProxy().getDataContainer();

                // True only when the settings hold no change-element permission for SHI at all. It
                // is passed as the fallback to Setting.getBoolean, so with no such permissions
                // every field using it is shown. Once any SHI permission exists, a field without
                // its own permission falls back to false. The date fields, driver message and
                // sender instruction always fall back to false, and goods type always to true.
                boolean setAllTrue = !Setting.anyChangeElementPermissionExists("SHI", dc);

                // Every block follows the same pattern: the label comes from settings with the
                // resource string as fallback, then the current shipment value, the value class,
                // the type tag, and the order read from "<type>Order" with 99 as fallback. No
                // initial value is passed and the last flag is false.
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_Weight), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_Weight, dc.getSettings(), res.getString(R.string.weight)), shipment.getSHI_Weight(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_Weight, Setting.getInteger("SHI_WeightOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_Volume), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_Volume, dc.getSettings(), res.getString(R.string.volume)), shipment.getSHI_Volume(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_Volume, Setting.getInteger("SHI_VolumeOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_Area), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_Area, dc.getSettings(), res.getString(R.string.area)), shipment.getSHI_Area(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_Area, Setting.getInteger("SHI_AreaOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_LoadMeter), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_LoadMeter, dc.getSettings(), res.getString(R.string.loadmeter)), shipment.getSHI_LoadMeter(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_LoadMeter, Setting.getInteger("SHI_LoadMeterOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_Packages), dc.getSettings(), setAllTrue)) {
                    // The packages count is wrapped in a BigDecimal so the row fits the number
                    // picker. Its class is given as Integer.class, so the click handler opens the
                    // picker without a decimal comma, and onNumberSet truncates whatever comes
                    // back to an int.
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_Packages, dc.getSettings(), res.getString(R.string.packages)), new BigDecimal(shipment.getSHI_Packages()), Integer.class, ShipmentChangeValue.CET_ChangeElementType.SHI_Packages, Setting.getInteger("SHI_PackagesOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeMinutes), dc.getSettings(), setAllTrue)) {
                    // The only row built with true as the last argument. The click handler and the
                    // adapter both ask rows for ChooseHoursMinutes; for this row the picker gets
                    // no decimal comma and the value is shown through
                    // Util.getTimeHourAndMinutesString.
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeMinutes, dc.getSettings(), res.getString(R.string.time)), shipment.getSHI_TimeMinutes(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_TimeMinutes, Setting.getInteger("SHI_TimeMinutesOrder", dc.getSettings(), 99), null, true));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_DistanceKM), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_DistanceKM, dc.getSettings(), res.getString(R.string.distance)), shipment.getSHI_DistanceKM(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_DistanceKM, Setting.getInteger("SHI_DistanceKMOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, dc.getSettings(), res.getString(R.string.freightbill)), shipment.getSHI_FreightBill(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_FreightBill, Setting.getInteger("SHI_FreightBillOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerProject), dc.getSettings(), setAllTrue)) {
                    // Customer project is the only row given an options list. A non-empty list
                    // makes the text dialog show a spinner above the text field.
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerProject, dc.getSettings(), res.getString(R.string.customer_project)), shipment.getSHI_CustomerProject(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_CustomerProject, Setting.getInteger("SHI_CustomerProjectOrder", dc.getSettings(), 99), null, false);
                    ArrayList<String> options = new ArrayList<String>();
                    // offer the shipment's project names as options
                    for (ShipmentProject shipmentProject : shipment.getShipmentProject()) {
                        options.add(shipmentProject.getSPR_Name());
                    }
                    // Names are added as returned, duplicates included; they are sorted only when
                    // the dialog builds its spinner.
                    change.setOptionsList(options);
                    mChanges.add(change);
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber, dc.getSettings(), res.getString(R.string.project)), shipment.getSHI_ProjectNumber(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ProjectNumber, Setting.getInteger("SHI_ProjectNumberOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderReference), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderReference, dc.getSettings(), res.getString(R.string.sender_reference)), shipment.getSHI_SenderReference(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_SenderReference, Setting.getInteger("SHI_SenderReferenceOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ReceiverReference), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ReceiverReference, dc.getSettings(), res.getString(R.string.receiver_reference)), shipment.getSHI_ReceiverReference(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ReceiverReference, Setting.getInteger("SHI_ReceiverReferenceOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_Message), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_Message, dc.getSettings(), res.getString(R.string.internal_message)), shipment.getSHI_Message(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_Message, Setting.getInteger("SHI_MessageOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExternalMessage), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExternalMessage, dc.getSettings(), res.getString(R.string.external_message)), shipment.getSHI_ExternalMessage(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExternalMessage, Setting.getInteger("SHI_ExternalMessageOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId1), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId1, dc.getSettings(), res.getString(R.string.extra_id1)), shipment.getSHI_ExtraId1(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId1, Setting.getInteger("SHI_ExtraId1Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId2), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId2, dc.getSettings(), res.getString(R.string.extra_id2)), shipment.getSHI_ExtraId2(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId2, Setting.getInteger("SHI_ExtraId2Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId3), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId3, dc.getSettings(), res.getString(R.string.extra_id3)), shipment.getSHI_ExtraId3(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId3, Setting.getInteger("SHI_ExtraId3Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId4), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId4, dc.getSettings(), res.getString(R.string.extra_id4)), shipment.getSHI_ExtraId4(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId4, Setting.getInteger("SHI_ExtraId4Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId5), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId5, dc.getSettings(), res.getString(R.string.extra_id5)), shipment.getSHI_ExtraId5(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraId5, Setting.getInteger("SHI_ExtraId5Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension1), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension1, dc.getSettings(), res.getString(R.string.extra_dimension1)), shipment.getSHI_ExtraDimension1(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension1, Setting.getInteger("SHI_ExtraDimension1Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension2), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension2, dc.getSettings(), res.getString(R.string.extra_dimension2)), shipment.getSHI_ExtraDimension2(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension2, Setting.getInteger("SHI_ExtraDimension2Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension3), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension3, dc.getSettings(), res.getString(R.string.extra_dimension3)), shipment.getSHI_ExtraDimension3(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension3, Setting.getInteger("SHI_ExtraDimension3Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension4), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension4, dc.getSettings(), res.getString(R.string.extra_dimension4)), shipment.getSHI_ExtraDimension4(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension4, Setting.getInteger("SHI_ExtraDimension4Order", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension5), dc.getSettings(), setAllTrue)) {
                    mChanges.add(new Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension5, dc.getSettings(), res.getString(R.string.extra_dimension5)), shipment.getSHI_ExtraDimension5(), BigDecimal.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ExtraDimension5, Setting.getInteger("SHI_ExtraDimension5Order", dc.getSettings(), 99), null, false));
                }
                // Date rows pass the shipment's date a second time, as the initial value. getView
                // prints that initial value on the row's second line, and the date listener
                // replaces it when a new date is picked.
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate), dc.getSettings(), false)) {
                    mChanges.add(new Change<Date, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, dc.getSettings(), res.getString(R.string.order_date)), shipment.getSHI_OrderDate(), Date.class, ShipmentChangeValue.CET_ChangeElementType.SHI_OrderDate, Setting.getInteger("SHI_OrderDateOrder", dc.getSettings(), 99), shipment.getSHI_OrderDate(), false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_ShipmentDate), dc.getSettings(), false)) {
                    mChanges.add(new Change<Date, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_ShipmentDate, dc.getSettings(), res.getString(R.string.shipment_date)), shipment.getSHI_ShipmentDate(), Date.class, ShipmentChangeValue.CET_ChangeElementType.SHI_ShipmentDate, Setting.getInteger("SHI_ShipmentDateOrder", dc.getSettings(), 99), shipment.getSHI_ShipmentDate(), false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_PickupTime), dc.getSettings(), false)) {
                    // The pickup-time row holds the earliest pickup time, and the delivery-time
                    // row below holds the latest delivery time.
                    mChanges.add(new Change<Date, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_PickupTime, dc.getSettings(), res.getString(R.string.pickup_time)), shipment.getSHI_EarliestPickupTime(), Date.class, ShipmentChangeValue.CET_ChangeElementType.SHI_PickupTime, Setting.getInteger("SHI_PickupTimeOrder", dc.getSettings(), 99), shipment.getSHI_EarliestPickupTime(), false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_DeliveryTime), dc.getSettings(), false)) {
                    mChanges.add(new Change<Date, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_DeliveryTime, dc.getSettings(), res.getString(R.string.delivery_time)), shipment.getSHI_LatestDeliveryTime(), Date.class, ShipmentChangeValue.CET_ChangeElementType.SHI_DeliveryTime, Setting.getInteger("SHI_DeliveryTimeOrder", dc.getSettings(), 99), shipment.getSHI_LatestDeliveryTime(), false));
                }
                // Goods type falls back to true, so it is shown unless a setting turns it off,
                // even when other SHI permissions exist.
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_GoodsType), dc.getSettings(), true)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_GoodsType, dc.getSettings(), res.getString(R.string.goods_type)), shipment.getSHI_GoodsType(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_GoodsType, Setting.getInteger("SHI_GoodsTypeOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_DriverMessage), dc.getSettings(), false)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_DriverMessage, dc.getSettings(), res.getString(R.string.driver_message)), shipment.getSHI_DriverMessage(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_DriverMessage, Setting.getInteger("SHI_DriverMessageOrder", dc.getSettings(), 99), null, false));
                }
                if (Setting.getBoolean(Setting.Permission.ChangeElement.ofType(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderInstruction), dc.getSettings(), false)) {
                    mChanges.add(new Change<String, ShipmentChangeValue.CET_ChangeElementType>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_SenderInstruction, dc.getSettings(), res.getString(R.string.sender_instruction)), shipment.getSHI_SenderInstruction(), String.class, ShipmentChangeValue.CET_ChangeElementType.SHI_SenderInstruction, Setting.getInteger("SHI_SenderInstructionOrder", dc.getSettings(), 99), null, false));
                }
                // Orders rows with Change's own compareTo, which also receives the per-field order
                // value read above.
                if (mChanges.size() > 0)
                    Collections.sort(mChanges);
                // Goes through ChangeAdapter's override, so EnableSave runs again on the filled
                // list before the rows are drawn.
                mAdapter.notifyDataSetChanged();
            }
        }, new SimpleEventListener<ChangeListEventObject>() {
            // Change-list events need no action on this screen.
            @Override
            public void handleEvent(ChangeListEventObject changeListEventObject) {
            }
        }, new SimpleEventListener<ConnectionStatusEventObject>() {
            // Connection-status events need no action on this screen.
            @Override
            public void handleEvent(ConnectionStatusEventObject connectionStatusEventObject) {
            }
        });

        TextView header = (TextView) findViewById(R.id.header);
        header.setText(getString(R.string.changes));

        ListView lv = getListView();

        btnSave = (Button) findViewById(R.id.btnSave);
        // mChanges is still empty here, so EnableSave finds nothing changed and Save starts
        // disabled until an edit makes a row count as changed.
        EnableSave();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true saves straight away, without the prompt that finish() can show.
                SaveOrCancel(true);
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards every edit without asking. It calls super.finish() because this
                // class's finish() would run SaveOrCancel and could offer to save the edits being
                // discarded.
                shipmentChange = null;
                setResult(RESULT_CANCELED);
                ChangesList.super.finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Ignores taps while a number picker is still open.
                if (mDialog != null && mDialog.isShowing())
                    return;
                // Raw type on purpose, because rows hold different value types. The row's cls, not
                // its declared type, decides which dialog opens.
                final Change change = mChanges.get(position);
                if (change.cls == BigDecimal.class) {
                    // The unchecked cast is needed because the picker takes a BigDecimal row, and
                    // every BigDecimal row built in onCreate holds a BigDecimal value.
                    NumberPickerDialog<ShipmentChangeValue.CET_ChangeElementType> dialog = new NumberPickerDialog<ShipmentChangeValue.CET_ChangeElementType>(ChangesList.this, (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) change, change.ChooseHoursMinutes());
                    mDialog = dialog;
                    // Hours-and-minutes rows get no decimal comma; every other BigDecimal row
                    // accepts one.
                    if (change.ChooseHoursMinutes())
                        dialog.setDecimalCommaEnabled(false);
                    else
                        dialog.setDecimalCommaEnabled(true);
                    dialog.setTitle(change.getName());
                    dialog.setOnNumberSetListener(ChangesList.this);
                    dialog.show();
                } else if (change.cls == Integer.class) {
                    // Integer rows reuse the BigDecimal picker with the comma always off. The only
                    // such row, packages, already holds a BigDecimal.
                    NumberPickerDialog<ShipmentChangeValue.CET_ChangeElementType> dialog = new NumberPickerDialog<ShipmentChangeValue.CET_ChangeElementType>(ChangesList.this, (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) change, change.ChooseHoursMinutes());
                    mDialog = dialog;
                    dialog.setDecimalCommaEnabled(false);
                    dialog.setTitle(change.getName());
                    dialog.setOnNumberSetListener(ChangesList.this);
                    dialog.show();
                } else if (change.cls == String.class) {
                    LayoutInflater factory = getLayoutInflater();
                    // The layout holds both a spinner and a multi-line text field, and the spinner
                    // is hidden below when the row has no options.
                    final View textView = factory.inflate(R.layout.edittext_picker, null);
                    final MySpinner spinner = (MySpinner) textView.findViewById(R.id.spinner);
                    final EditText editText = (EditText) textView.findViewById(R.id.text);
                    editText.setMinLines(3);
                    editText.setSingleLine(false);
                    // Only rows whose options list is non-empty show the spinner; in this activity
                    // only customer project gets options.
                    if (change.getOptionsList().size() > 0) {
                        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ChangesList.this, android.R.layout.simple_spinner_item, change.getOptionsList());
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Options appear in alphanumeric order rather than in the order the
                        // shipment listed its projects.
                        spinnerArrayAdapter.sort(new AlphanumericComparator());
                        spinner.setAdapter(spinnerArrayAdapter);
                        spinner.setPromptId(R.string.choose_name);
                        spinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
                            @Override
                            public void handleEvent(BooleanEventObject eventObject) {
                                // Picking an option copies it into the text field, where it can
                                // still be edited before OK.
                                editText.setText(spinnerArrayAdapter.getItem(spinner.getSelectedItemPosition()));
                            }
                        });
                    } else {
                        spinner.setVisibility(View.GONE);
                    }
                    // Pre-fills the row's current value; a null value leaves the field empty.
                    editText.setText((String) change.getValue());
                    new AlertDialog.Builder(ChangesList.this)
                            .setView(textView)
                            .setTitle(change.getName())
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only OK applies the text, through the same path a picker
                                    // result would take. Cancel and dismissing the dialog leave
                                    // the row as it was.
                                    onTextSet(editText.getText().toString(), change);
                                }
                            })
                            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // nothing happens
                                }
                            })
                            .create().show();
                } else if (change.cls == Date.class) {
                    // Captured once per tap, so the picker opens on the date the row held at that
                    // moment. The listener's Calendar also starts from this date, which keeps its
                    // time of day.
                    final Date oldDate = (Date) change.getValue();

                    // Date.getYear counts years from 1900, hence the added 1900. getMonth is
                    // zero-based, which is what DatePickerDialog expects.
                    new DatePickerDialog(ChangesList.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The calendar starts at the row's old date, so only year, month and
                            // day are replaced. The new date keeps the stored time of day, in the
                            // device time zone.
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(oldDate);
                            cal.set(year, monthOfYear, dayOfMonth);
                            Date newDate = new Date(cal.getTimeInMillis());
                            // EnableSave sends a Date row's selected value, and getView prints its
                            // initial value, so both are set to the new date. The refresh then
                            // updates the row text and the Save button.
                            change.setSelectedValue(newDate);
                            change.updateInitialValue(newDate);
                            mAdapter.notifyDataSetChanged();
                        }
                    }, oldDate.getYear() + 1900, oldDate.getMonth(), oldDate.getDate()
                    ).show();
                }
            }
        });

        // Built after the dialogs are wired up, on the same list the bind callback fills later.
        mAdapter = new ChangeAdapter(this, android.R.layout.simple_list_item_2, mChanges);
        setListAdapter(mAdapter);
    }

    /**
     * Only a change that differs from the shipment's stored value is applied, never one that
     * differs from the row's current value; the stored value itself puts the row back, unchanged.
     * BigDecimal.equals also compares scale, so 2.5 and 2.50 count as different. Types with no
     * case here are ignored.
     */
    @Override
    public void onNumberSet(BigDecimal number, IChange<? extends BigDecimal, ShipmentChangeValue.CET_ChangeElementType> iChange) {
        // Each case compares the entry with the shipment's own field, not with the row, so moving
        // an entry back to the stored value undoes the edit.
        switch (iChange.getType()) {
            case SHI_Weight: {
                // A null stored value always counts as a change. For example, stored 12.5 and
                // entered 12.5 revert the row, while entered 13 sets both value and selected value
                // to 13.
                if (shipment.getSHI_Weight() == null || !shipment.getSHI_Weight().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Passes the entered number, which equals the stored one here, so the row
                    // returns to exactly the shipment's value.
                    revert(iChange, number);
                }
            }
            break;
            case SHI_Volume: {
                if (shipment.getSHI_Volume() == null || !shipment.getSHI_Volume().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_Area: {
                if (shipment.getSHI_Area() == null || !shipment.getSHI_Area().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_LoadMeter: {
                if (shipment.getSHI_LoadMeter() == null || !shipment.getSHI_LoadMeter().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_Packages: {
                // Compares whole numbers only, because intValue drops the fraction. With stored 5
                // and entered 3.7, the value becomes 3 while the selected value keeps 3.7. With
                // stored 3 and entered 3.7, the row reverts to 3.
                if (shipment.getSHI_Packages() != number.intValue()) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(new BigDecimal(number.intValue()));
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, new BigDecimal(number.intValue()));
                }
            }
            break;
            case SHI_TimeMinutes: {
                // Same rule for minutes, and scale counts: stored 90 and entered 90.0 are not
                // equal, so the entry is applied.
                if (shipment.getSHI_TimeMinutes() == null || !shipment.getSHI_TimeMinutes().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_DistanceKM: {
                if (shipment.getSHI_DistanceKM() == null || !shipment.getSHI_DistanceKM().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> Change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    Change.setValue(number);
                    Change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_ExtraDimension1: {
                if (shipment.getSHI_ExtraDimension1() == null || !shipment.getSHI_ExtraDimension1().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(number);
                    change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_ExtraDimension2: {
                if (shipment.getSHI_ExtraDimension2() == null || !shipment.getSHI_ExtraDimension2().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(number);
                    change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_ExtraDimension3: {
                if (shipment.getSHI_ExtraDimension3() == null || !shipment.getSHI_ExtraDimension3().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(number);
                    change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_ExtraDimension4: {
                if (shipment.getSHI_ExtraDimension4() == null || !shipment.getSHI_ExtraDimension4().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(number);
                    change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
            case SHI_ExtraDimension5: {
                if (shipment.getSHI_ExtraDimension5() == null || !shipment.getSHI_ExtraDimension5().equals(number)) {
                    Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType> change = (Change<BigDecimal, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(number);
                    change.setSelectedValue(number);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, number);
                }
            }
            break;
        }
    }

    /**
     * The same rule as onNumberSet, applied to text rows. String.equals is case-sensitive, so
     * "abc" against a stored "ABC" is applied. Any entry, even an empty one, counts as a change
     * when the stored field is null. Types with no case here are ignored.
     */
    @Override
    public void onTextSet(String text, IChange<? extends String, ShipmentChangeValue.CET_ChangeElementType> iChange) {
        switch (iChange.getType()) {
            case SHI_FreightBill: {
                // For example, with a stored freight bill "F1", entering "F1" reverts the row, and
                // entering "F2" sets value and selected value to "F2".
                if (shipment.getSHI_FreightBill() == null || !shipment.getSHI_FreightBill().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_CustomerProject: {
                // The text may come from a spinner option or be typed by hand; both are compared
                // the same way.
                if (shipment.getSHI_CustomerProject() == null || !shipment.getSHI_CustomerProject().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ProjectNumber: {
                if (shipment.getSHI_ProjectNumber() == null || !shipment.getSHI_ProjectNumber().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_SenderReference: {
                if (shipment.getSHI_SenderReference() == null || !shipment.getSHI_SenderReference().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ReceiverReference: {
                if (shipment.getSHI_ReceiverReference() == null || !shipment.getSHI_ReceiverReference().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_Message: {
                // Internal and external messages each compare with their own stored field, so
                // editing one never affects the other.
                if (shipment.getSHI_Message() == null || !shipment.getSHI_Message().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExternalMessage: {
                if (shipment.getSHI_ExternalMessage() == null || !shipment.getSHI_ExternalMessage().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_GoodsType: {
                // Goods type is handled here like any other text row, whatever default made it
                // visible.
                if (shipment.getSHI_GoodsType() == null || !shipment.getSHI_GoodsType().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_DriverMessage: {
                if (shipment.getSHI_DriverMessage() == null || !shipment.getSHI_DriverMessage().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_SenderInstruction: {
                if (shipment.getSHI_SenderInstruction() == null || !shipment.getSHI_SenderInstruction().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExtraId1: {
                // The five extra-id rows are independent; each compares only with its own numbered
                // field.
                if (shipment.getSHI_ExtraId1() == null || !shipment.getSHI_ExtraId1().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExtraId2: {
                if (shipment.getSHI_ExtraId2() == null || !shipment.getSHI_ExtraId2().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExtraId3: {
                if (shipment.getSHI_ExtraId3() == null || !shipment.getSHI_ExtraId3().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExtraId4: {
                if (shipment.getSHI_ExtraId4() == null || !shipment.getSHI_ExtraId4().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
            case SHI_ExtraId5: {
                if (shipment.getSHI_ExtraId5() == null || !shipment.getSHI_ExtraId5().equals(text)) {
                    Change<String, ShipmentChangeValue.CET_ChangeElementType> change = (Change<String, ShipmentChangeValue.CET_ChangeElementType>) iChange;
                    change.setValue(text);
                    change.setSelectedValue(text);
                    mAdapter.notifyDataSetChanged();
                } else {
                    revert(iChange, text);
                }
            }
            break;
        }
    }

    /**
     * Shared by both setter callbacks. Change.revert receives the stored value, and the refresh
     * re-runs EnableSave so the Save button reflects the reverted row.
     */
    private void revert(IChange<?, ShipmentChangeValue.CET_ChangeElementType> iChange, Object storedValue) {
        ((Change) iChange).revert(storedValue);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh ShipmentChange on every call, holding one entry for each row that reports
     * isChanged; earlier results are never reused. It returns the set so SaveOrCancel works on the
     * same changes that decided the button state.
     */
    private ShipmentChange EnableSave() {
        ShipmentChange sc = new ShipmentChange();
        for (Change<?, ShipmentChangeValue.CET_ChangeElementType> c : mChanges) {
            if (c.isChanged()) {
                // Date rows send their selected value, which the date listener sets, while other
                // rows send their value. This matches what each dialog path updates.
                if (c.getValue().getClass() == Date.class) {
                    sc.addChangedValue((ShipmentChangeValue.CET_ChangeElementType) c.getType(), 0, 0, 0, 0, c.getSelectedValue());
                } else {
                    sc.addChangedValue((ShipmentChangeValue.CET_ChangeElementType) c.getType(), 0, 0, 0, 0, c.getValue());
                }
            }
        }
        // Save is enabled only when at least one row contributed a value. With zero changed rows
        // it stays disabled.
        btnSave.setEnabled(sc.getShipmentChangeValues().size() > 0);

        return sc;
    }

    /**
     * Every finish() call, including the default back-button handling, goes through SaveOrCancel
     * so pending edits can be saved or confirmed. The real finish is reached through
     * super.finish() elsewhere, which keeps this override from calling itself.
     */
    @Override
    public void finish() {
        SaveOrCancel(false);
    }

    /**
     * With no pending changes, it always clears shipmentChange and finishes with RESULT_CANCELED.
     * With changes and a true argument (the Save button), it saves at once. With false (finish()),
     * it asks only when mShowDialogOnExit is set, and otherwise saves silently.
     */
    private void SaveOrCancel(boolean bPermissionsChecked) {
        // Recomputed here rather than cached, so edits made since the last refresh are included.
        final ShipmentChange sc = EnableSave();
        if (sc.getShipmentChangeValues().size() > 0) {
            if (bPermissionsChecked) {
                shipmentChange = sc;
                setResult(RESULT_OK);
                ChangesList.super.finish();
            } else {
                if (mShowDialogOnExit) {
                    // Yes saves, No discards, and Cancel closes the prompt while the activity
                    // stays open with its edits.
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.k2_48x48)
                            .setTitle(R.string.would_you_like_to_save_changes)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    shipmentChange = sc;
                                    setResult(RESULT_OK);
                                    ChangesList.super.finish();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    shipmentChange = null;
                                    setResult(RESULT_CANCELED);
                                    ChangesList.super.finish();
                                }
                            })
                            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // nothing happens
                                }
                            })
                            .create().show();
                } else {
                    // With the prompt turned off, leaving with pending edits counts as saving
                    // them.
                    shipmentChange = sc;
                    setResult(RESULT_OK);
                    ChangesList.super.finish();
                }
            }
        } else {
            // Nothing changed, so the caller gets no ShipmentChange even when the user pressed
            // Save.
            shipmentChange = null;
            setResult(RESULT_CANCELED);
            ChangesList.super.finish();
        }
    }

    /**
     * Draws each row as a title line holding the field name and a second line holding the
     * formatted value. It also keeps the Save button in step with every data change.
     */
    private class ChangeAdapter extends ArrayAdapter<Change<?, ShipmentChangeValue.CET_ChangeElementType>> {

        /**
         * The same list as mChanges, so getView always sees rows as they are now.
         */
        private ArrayList<Change<?, ShipmentChangeValue.CET_ChangeElementType>> items;

        private ChangeAdapter(Context context, int textViewResourceId, ArrayList<Change<?, ShipmentChangeValue.CET_ChangeElementType>> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list hands one over, and inflates only when it
            // does not.
            View v = convertView;
            Change o = items.get(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.simple_list_item_2, null);
            }
            if (o != null) {
                TextView tt = (TextView) v.findViewById(android.R.id.text1);
                tt.setTextColor(Color.BLACK);
                TextView bt = (TextView) v.findViewById(android.R.id.text2);
                bt.setTextColor(Color.BLACK);
                // Sets a fresh background on every call, so a recycled view never keeps the
                // previous row's colour.
                v.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
                tt.setText(o.getName());
                // Only required rows and rows with a selected value get coloured: white while the
                // value is null or empty, and green once it holds text.
                if (o.isRequired() || o.getSelectedValue() != null) {
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    // mutate gives this view its own drawable state, so changing the colour does
                    // not reach other views built from the same drawable.
                    drawable.mutate();
                    if (o.getValue() == null || o.getValue().toString().equals("")) {
                        drawable.setColor(Color.WHITE);
                    } else {
                        drawable.setColor(Color.argb(255, 0, 158, 115));
                    }
                    v.setBackgroundDrawable(drawable);
                }
                // "-" stands in when there is nothing to show.
                String initial = "-";
                // Date rows show their initial value as a date in the default locale format. A
                // Date row with a null initial value falls through to the last branch and prints
                // the value's toString.
                if (o.getInitialValue() != null && o.getValue().getClass() == Date.class) {
                    DateFormat formatter = SimpleDateFormat.getDateInstance();
                    initial = formatter.format(o.getInitialValue());
                    // A date that Util.isNullDate accepts is shown as "-" rather than as a
                    // formatted date.
                    if (Util.isNullDate((Date) o.getInitialValue()))
                        initial = "-";
                } else if (o.getValue() != null && o.getValue().getClass() == BigDecimal.class && o.ChooseHoursMinutes()) {
                    // Hours-and-minutes rows show the value through
                    // Util.getTimeHourAndMinutesString instead of as a plain number.
                    initial = Util.getTimeHourAndMinutesString((BigDecimal) o.getValue());
                } else {
                    // Other rows print the value's toString, or keep "-" when the value is null.
                    initial = o.getValue() != null ? o.getValue().toString() : initial;
                }
                bt.setText(initial);
            }
            return v;
        }

        /**
         * Every refresh, whether from the bind callback, the setters, revert or the date listener,
         * runs EnableSave first, so the Save button always matches the rows being drawn.
         */
        @Override
        public void notifyDataSetChanged() {
            EnableSave();

            super.notifyDataSetChanged();
        }
    }

    /**
     * Releases the service connection opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinding.doUnbindService();
    }

    /**
     * Resets both static fields. They outlive the activity, so a caller can clear the shipment and
     * a previous result before the next use.
     */
    public static void clear() {
        shipment = null;
        shipmentChange = null;
    }

}
