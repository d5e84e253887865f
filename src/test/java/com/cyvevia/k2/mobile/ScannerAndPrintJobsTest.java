package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvevia.k2.mobile.data.ScanResult;
import com.cyvevia.k2.mobile.scanning.ScanData;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.honeywell.decodemanager.DecodeManager;
import com.panasonic.toughpad.android.api.barcode.BarcodeReaderManager;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** A barcode from each kind of scanner reaches the scan tab and is matched; a shipment printed. */
@RunWith(RobolectricTestRunner.class)
public class ScannerAndPrintJobsTest {

    private static final String PACKAGE = "370001001001";
    private MainView mainView;

    /** A scan locks the tabs until it ends; a new process starts unlocked. */
    @After
    public void closeApp() {
        if (mainView != null)
            AppHost.close(mainView);
        TabsAdapter.mPageLocked = false;
    }

    @Test
    public void honeywellAidcOnACT50() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("CT50", "CT50");
            com.honeywell.aidc.BarcodeReader.scan(PACKAGE);
            assertMatched(scan, 1);
        }
    }

    /** The reader reads on its own thread; a code it reads at the comment step is the comment. */
    @Test
    public void honeywellAidcReadsTheScanComment() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            server.setSetting("ScanScanCommentPermission", "true");
            ShadowBuild.setModel("CT50");
            ShadowBuild.setDevice("CT50");
            mainView = AppHost.logOn("anna", "anna123");
            ScannerListFragment scan = ScanJobsTest.openScanTab(mainView);
            ScanJobsTest.choose(scan, R.id.gvScanningDirection, "Pickup");
            ScanJobsTest.choose(scan, R.id.gvFreightBillOrPackage, "Several packages");
            final EditText field = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
            final List<Thread> writers = new ArrayList<>();
            field.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
                public void onTextChanged(CharSequence text, int start, int before, int count) { writers.add(Thread.currentThread()); }
                public void afterTextChanged(Editable text) {}
            });
            com.honeywell.aidc.BarcodeReader.scan("Back door");
            AppHost.waitFor(() -> field.getText().toString().equals("Back door"));
            assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), writers); // views are only touched on the UI thread
        }
    }

    @Test
    public void decodeManagerOnAD7800() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("D7800", "D7800");
            DecodeManager.scan(PACKAGE);
            assertMatched(scan, 1);
            // End scan and a new round: its scanning gets a decode manager again
            ScanJobsTest.press(ScanJobsTest.endScan(scan), AlertDialog.BUTTON_POSITIVE);
            startRound(scan);
            DecodeManager.scan(PACKAGE);
            assertMatched(scan, 1);
        }
    }

    /** The GS1-128 prefix and the SSCC's application identifier 00 are cut off before the match. */
    @Test
    public void toughpadOnAnFZX1() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("FZ-X1", "FZ-X1");
            BarcodeReaderManager.scan("code128", "]C100" + PACKAGE);
            assertMatched(scan, 1);
        }
    }

    /** DataWedge starts MainView with the barcode; an EAN-128 package label loses its 00. */
    @Test
    public void intentOnATC56() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("TC56", "TC56");
            Intent intent = new Intent(scan.getActivity(), MainView.class).putExtra("com.motorolasolutions.emdk.datawedge.label_type", "LABEL-TYPE-EAN128")
                    .putExtra("com.motorolasolutions.emdk.datawedge.data_string", "00" + PACKAGE);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(scan.getActivity(), intent);
            assertMatched(scan, 1);
        }
    }

    /** Enter on an empty field scans nothing; a wrong package id shows as not found above nothing else. */
    @Test
    public void typedIntoTheScanField() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("robolectric", "robolectric");
            EditText field = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.setText("370009999999");
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            AppHost.waitFor(() -> scan.getListAdapter().getCount() == 1); // each code is handled on its own thread
            field.setText(PACKAGE);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertMatched(scan, 2);
            assertEquals(ScanResult.Type.FoundNone, ((ScanData) scan.getListAdapter().getItem(1)).getScanResult());
        }
    }

    /**
     * A keyboard scanner types each barcode into the focused scan field and ends it with Enter; Enter moves the focus on,
     * and the field takes it back when the row shows. A wrong package id shows as not found below the match.
     */
    @Test
    public void keyboardScannerOnAnOpticonH27() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("H-27", "H-27");
            final EditText field = (EditText) scan.getView().findViewById(R.id.scan_input_edittext);
            for (String barcode : new String[] { "370009999999", PACKAGE }) {
                AppHost.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return field.isFocused();
                    }
                });
                for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((barcode + "\n").toCharArray()))
                    mainView.dispatchKeyEvent(key);
            }
            assertMatched(scan, 2);
            assertEquals(ScanResult.Type.FoundNone, ((ScanData) scan.getListAdapter().getItem(1)).getScanResult());
        }
    }

    /** On its first start an FZ-N1 copies the app's profile into the barcode reader's folder, once; its reader then sends barcodes to MainView. */
    @Test
    public void panasonicProfileImportAndIntentOnAnFZN1() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ScannerListFragment scan = openScanTab("FZ-N1", "FZ-N1VU");
            File profile = new File(Environment.getExternalStorageDirectory() + "/com.panasonic.mobile.barcodereader/", "K2Mobile.db");
            String raw = new Scanner(mainView.getResources().openRawResource(R.raw.k2mobile), "UTF-8").useDelimiter("\\A").next();
            assertEquals(raw, new Scanner(profile, "UTF-8").useDelimiter("\\A").next());
            assertTrue(mainView.getSharedPreferences("Datawedge", 0).getBoolean("ConfigurationDone", false));
            Intent intent = new Intent(mainView, MainView.class).putExtra("com.panasonic.mobile.barcodereader.data_string", PACKAGE);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(mainView, intent);
            assertMatched(scan, 1);
            assertTrue(profile.delete());
            InstrumentationRegistry.getInstrumentation().callActivityOnStart(mainView);
            assertFalse(profile.exists());
        }
    }

    /** The printer is chosen among the bonded devices in the preferences; printing sends the shipment's label over its socket. */
    @Test
    public void printingSendsTheShipmentsLabelToTheChosenPrinter() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
            preferences.getListView().performItemClick(null, 6, 0);
            AlertDialog printers = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(printers).clickOnItem(0);
            // The list preference posts its dialog's dismissal to the dialog's window, where Robolectric never runs it
            printers.dismiss();
            print(openShipment("70001003"));
            final PipedInputStream socket = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
            final StringBuilder label = new StringBuilder();
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    while (socket.available() > 0)
                        label.append((char) socket.read());
                    return label.toString().endsWith("PRINT\r\n");
                }
            });
            for (String field : new String[] { "! 0 200 200 ", "Freight bill: 70001003", "Order: 1003", "City Market", "Market Square 1", "55555 Riverton", "Packages: 3", "Weight: 58.00", "FORM\r\nPRINT" })
                assertTrue(label.toString(), label.toString().contains(field));
        }
    }

    /** Without a printer the server's document is fetched; the package labels of the shipment open as a PDF. */
    @Test
    public void withoutAPrinterTheServersDocumentOpens() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            final ShipmentDetailViewPager detail = openShipment("70001003");
            print(detail);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            final Intent[] chooser = new Intent[1];
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Activities the app started before (they share one record) are passed over
                    for (Intent next; chooser[0] == null && (next = shadowOf(detail).getNextStartedActivity()) != null; )
                        if (next.hasExtra(Intent.EXTRA_INTENT))
                            chooser[0] = next;
                    return chooser[0] != null;
                }
            });
            Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("application/pdf", view.getType());
            // Left open: closing the provider's stream needs java.io opened to Robolectric, which the host does not do
            String pdf = new Scanner(detail.getContentResolver().openInputStream(view.getData()), "ISO-8859-1").useDelimiter("\\A").next();
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Package 370001003003") && pdf.contains("Freight bill 70001003   3 of 3"));
        }
    }

    /** Logs anna on, opens the To do tab and there the shipment's detail; storage, which printing asks for, is allowed. */
    private ShipmentDetailViewPager openShipment(final String freightBill) throws Exception {
        mainView = AppHost.logOn("anna", "anna123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((TabHost) mainView.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        final ListView[] list = new ListView[1];
        final int[] position = new int[1];
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment fragment : mainView.getSupportFragmentManager().getFragments())
                    if (fragment instanceof ShipmentListFragment && fragment.getView() != null)
                        for (int i = 0; i < ((ShipmentListFragment) fragment).getListAdapter().getCount(); i++)
                            if (((Shipment) ((ShipmentListFragment) fragment).getListAdapter().getItem(i)).getSHI_FreightBill().equals(freightBill)) {
                                list[0] = ((ShipmentListFragment) fragment).getListView();
                                position[0] = i;
                                return true;
                            }
                return false;
            }
        });
        list[0].performItemClick(list[0].getAdapter().getView(position[0], null, list[0]), position[0], 0);
        ShipmentDetailViewPager detail = Robolectric.buildActivity(ShipmentDetailViewPager.class, shadowOf(mainView).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.text);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().startsWith("#");
            }
        });
        return detail;
    }

    /** Taps Print in the detail's menu. */
    private static void print(ShipmentDetailViewPager detail) {
        detail.findViewById(R.id.menu_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).getTitle().equals("Print"))
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
    }

    /** Logs anna on on a device of that model, opens the scan tab and chooses pickup of packages. */
    private ScannerListFragment openScanTab(String model, String device) throws Exception {
        ShadowBuild.setModel(model);
        ShadowBuild.setDevice(device);
        mainView = AppHost.logOn("anna", "anna123");
        ((TabHost) mainView.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        ScannerListFragment scan = null;
        for (Fragment fragment : mainView.getSupportFragmentManager().getFragments())
            if (fragment instanceof ScannerListFragment)
                scan = (ScannerListFragment) fragment;
        return startRound(scan);
    }

    /** Chooses pickup of packages on the scan tab and waits for the scan batch. */
    private static ScannerListFragment startRound(ScannerListFragment scan) throws Exception {
        final View view = scan.getView();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.findViewById(R.id.gvScanningDirection).isShown();
            }
        });
        GridView directions = (GridView) view.findViewById(R.id.gvScanningDirection);
        directions.performItemClick(null, 0, 0);
        GridView types = (GridView) view.findViewById(R.id.gvFreightBillOrPackage);
        types.performItemClick(null, 1, 0);
        // A driver scans a moment later, when the scan batch the handler asks for has come: a scan sent
        // while that call is open shares the connection with it and can be handed the batch's answer
        final ScannerListFragment started = scan;
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (Integer) ReflectionHelpers.getField(started.mScanHandler, "mBatchId") != 0;
            }
        });
        return scan;
    }

    /** Waits for the scan row of count rows at the top to be matched, and for it to show the seeded package's freight bill. */
    private static void assertMatched(final ScannerListFragment scan, final int count) throws Exception {
        final ListAdapter rows = scan.getListAdapter();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() == count && ((ScanData) rows.getItem(0)).getScanResult() != ScanResult.Type.Pending;
            }
        });
        assertEquals(ScanResult.Type.FoundOne, ((ScanData) rows.getItem(0)).getScanResult());
        String shown = AppHost.text(rows.getView(0, null, scan.getListView()));
        assertTrue(shown, shown.contains("70001001") && shown.contains(PACKAGE));
    }

}
