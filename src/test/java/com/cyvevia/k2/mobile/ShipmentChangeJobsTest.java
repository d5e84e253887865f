/*
 * End-to-end Robolectric tests that log on to the app against a K2Server started in each test,
 * then drive screens by their visible text, and finally wait for and check the rows the server
 * recorded. Each test runs in try-with-resources, so the server is closed even when an assertion
 * fails. The helpers at the bottom share one pattern: act on a view or dialog, then call
 * AppHost.waitFor before the next step. logOn stores the activity in mainView so that closeTheApp
 * can close it after every test. Camera steps need cameraApp first, and takePicture consumes the
 * capture request that the preceding menu pick started.
 */
package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import javax.imageio.ImageIO;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.ServerProxy;
import com.cyvevia.k2.mobile.shipment.AddServicesList;
import com.cyvevia.k2.mobile.shipment.ChangeableItemsList;
import com.cyvevia.k2.mobile.shipment.ChangeablePropertiesList;
import com.cyvevia.k2.mobile.shipment.ChangesList;
import com.cyvevia.k2.mobile.shipment.DamagePropertiesSubList;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue.CET_ChangeElementType;
import com.cyvevia.k2.mobile.syncdata.Shipment;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** Damages, changes, services, new order, give away, terminal and images. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentChangeJobsTest {
    /**
     * A condition that is true on its first check, passed to AppHost.waitFor after actions that
     * need no condition of their own.
     */
    private static final Callable<Boolean> READY = new Callable<Boolean>() {
        public Boolean call() {
            return true;
        }
    };
    /**
     * Set only by logOn; it stays null when a test fails before logging on, which is why the
     * teardown checks it.
     */
    private MainView mainView;

    @After
    public void closeTheApp() {
        if (mainView != null)
            AppHost.close(mainView);
        TabsAdapter.mPageLocked = false; // a scan left open locks the tabs, and the flag outlives the test
    }

    @Test
    public void damagesFromTheDetailAndFromAScanReachTheServerWithTheirPhoto() throws Exception {
        try (K2Server server = startServer()) {
            logOn();
            cameraApp();
            ShipmentDetailViewPager detail = openDetail(mainView, "70001007");
            menu(detail, "Damages");
            ChangeableItemsList damages = AppHost.follow(detail, ChangeableItemsList.class);
            // getView(0) builds a fresh header row, and click walks it for the "Add new" view and
            // clicks that.
            click(damages.getListView().getAdapter().getView(0, null, null), "Add new"); // in the list's header
            DamagePropertiesSubList damage = AppHost.follow(damages, DamagePropertiesSubList.class);
            describe(damage, "Torn packaging", "Unloading", "Forklift");
            // the type wants a comment: Save is off, and leaving says so and stays
            assertFalse(damage.findViewById(R.id.btnSave).isEnabled());
            damage.finish();
            // The unsaved damage has no comment, so finish() opens this alert instead of leaving;
            // its title is checked exactly.
            assertEquals("You need to enter Comment", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
            // Confirming the alert keeps the damage screen open, so the comment and image can
            // still be added below.
            button(AlertDialog.BUTTON_POSITIVE);
            tap(damage.getListView(), "Comment");
            enter("Corner torn by the fork");
            tap(damage.getListView(), "Image");
            takePicture(damage);
            damage.findViewById(R.id.btnSave).performClick();
            AppHost.back(damages, damage);
            damages.findViewById(R.id.btnBack).performClick();
            AppHost.back(detail, damages);
            Map<String, Object> registered = AppHost.waitForRecord(server, "ShipmentDamage", "SDA_Comment", "Corner torn by the fork");
            // The ids expected for the chosen type, event and reason; comparing one list reports
            // all four fields in a single failure.
            assertEquals(Arrays.asList(603, 653, 681, "Corner torn by the fork"), Arrays.asList(registered.get("SDA_DDT_Id"),
                    registered.get("SDA_DAE_Id"), registered.get("SDA_DAR_Id"), registered.get("SDA_Comment")));
            // The photo written by takePicture must arrive as JPEG bytes.
            assertJpeg(registered.get("SDA_Image"));

            // from a scan: pickup of several freight bills, 70001003 typed, the Damage of its row's menu
            ((TabHost) mainView.findViewById(android.R.id.tabhost)).setCurrentTab(4);
            View scan = null;
            for (android.support.v4.app.Fragment f : mainView.getSupportFragmentManager().getFragments())
                if (f instanceof ScannerListFragment)
                    scan = f.getView();
            tap((AdapterView<?>) scan.findViewById(R.id.gvScanningDirection), "Pickup");
            tap((AdapterView<?>) scan.findViewById(R.id.gvFreightBillOrPackage), "Several freight bills");
            EditText input = (EditText) scan.findViewById(R.id.scan_input_edittext);
            input.setText("70001003");
            // The DONE editor action submits the typed freight bill as a scan, which adds a row to
            // the list below.
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            ListView scans = (ListView) scan.findViewById(android.R.id.list);
            // ListView children hold only the visible rows, so the adapter position is shifted by
            // the first visible position to index the child.
            View row = scans.getChildAt(position(scans, "Freight bill: 70001003") - scans.getFirstVisiblePosition());
            // A touch-down one pixel inside the row's corner, sent before the context menu is
            // requested for that row.
            scans.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
            scans.showContextMenuForChild(row);
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Damage");
            damage = AppHost.follow(mainView, DamagePropertiesSubList.class);
            describe(damage, "Dent", "Transport", "Poor lashing");
            damage.findViewById(R.id.btnSave).performClick();
            AppHost.back(mainView, damage);
            // The scan damage is found by the shipment id; its type, event and reason ids differ
            // from the first damage because other entries were chosen.
            registered = AppHost.waitForRecord(server, "ScanDamage", "SCD_SHI_Id", 1003);
            assertEquals(Arrays.asList(1003, 601, 652, 682), Arrays.asList(registered.get("SCD_SHI_Id"), registered.get("SCD_DDT_Id"),
                    registered.get("SCD_DAE_Id"), registered.get("SCD_DAR_Id")));
        }
    }

    @Test
    public void aNewOrderReachesTheServerAndComesBackWithItsId() throws Exception {
        try (K2Server server = startServer()) {
            logOn();
            mainView.openPopUpMenu();
            pick("Create new order");
            ChangeablePropertiesList order = AppHost.follow(mainView, ChangeablePropertiesList.class);
            assertFalse(order.findViewById(R.id.btnSave).isEnabled()); // nothing entered yet
            tap(order.getListView(), "Receiver");
            enter("Lakeside Bakery");
            tap(order.getListView(), "Freight bill");
            enter("70009001");
            tap(order.getListView(), "Packages");
            ChangeableItemsList packages = AppHost.follow(order, ChangeableItemsList.class);
            // The package list's header row holds "Add new", just as in the damages list.
            click(packages.getListView().getAdapter().getView(0, null, null), "Add new");
            ListActivity newPackage = AppHost.follow(packages, ListActivity.class);
            tap(newPackage.getListView(), "Weight");
            enter("120");
            newPackage.findViewById(R.id.btnSave).performClick();
            AppHost.back(packages, newPackage);
            packages.findViewById(R.id.btnBack).performClick();
            AppHost.back(order, packages);
            order.findViewById(R.id.btnSave).performClick();
            AppHost.back(mainView, order);
            Map<String, Object> created = AppHost.waitForRecord(server, "Shipment", "SHI_FreightBill", "70009001");
            // The package record is linked to the new shipment through its "parent" field.
            Map<String, Object> pack = AppHost.waitForRecord(server, "ShipmentPackage", "parent", created.get("id"));
            // compareTo ignores scale, so a stored 120.00 still equals 120, which equals() would
            // reject.
            assertEquals(0, new BigDecimal(120).compareTo((BigDecimal) pack.get("SPA_Weight")));
            // The static changeableItem still refers to the shipment just saved; its SHI_Id stays
            // 0 until the server's answer sets it.
            final Shipment shipment = (Shipment) ChangeablePropertiesList.changeableItem.getObject();
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shipment.getSHI_Id() != 0;
                }
            });
            assertEquals(created.get("id"), shipment.getSHI_Id());
        }
    }

    @Test
    public void aShipmentGivenAwayAndOneLeftAtATerminalLeaveTheList() throws Exception {
        try (K2Server server = startServer()) {
            logOn();
            menu(openDetail(mainView, "70001003"), "Give away");
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            // The chooser's OK starts disabled and is enabled by choosing a row in its list.
            assertFalse(chooser.findViewById(R.id.btnChooseOk).isEnabled()); // nobody chosen yet
            tap((ListView) chooser.findViewById(R.id.listview), "Bert Berg");
            chooser.findViewById(R.id.btnChooseOk).performClick();
            awaitDismissed(chooser);
            menu(openDetail(mainView, "70001004"), "Leave at terminal");
            chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            tap((ListView) chooser.findViewById(R.id.listview), "North hub");
            chooser.findViewById(R.id.btnChooseOk).performClick();
            awaitDismissed(chooser);
            // The given-away shipment carries the chosen resource's id, the one left at the
            // terminal has resource 0, and a scan row records the chosen hub.
            assertEquals(102, AppHost.waitForRecord(server, "Shipment", "SHI_FreightBill", "70001003").get("SHI_RES_Id"));
            assertEquals(0, AppHost.waitForRecord(server, "Shipment", "SHI_FreightBill", "70001004").get("SHI_RES_Id"));
            assertEquals(302, AppHost.waitForRecord(server, "ShipmentScan", "SHL_SHI_Id", 1004).get("SHL_HUB_Id"));
            mainView.openPopUpMenu();
            pick("Synchronize");
            // Fragment 2 is the To do list, the same one openDetail taps in.
            final ListAdapter todo = ((ListFragment) mainView.getSupportFragmentManager().getFragments().get(2)).getListAdapter();
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Joins the shown freight bills with spaces; 70001007 must remain while the
                    // two handed-off shipments are gone.
                    String shown = "";
                    for (int i = 0; i < todo.getCount(); i++)
                        shown += ((Shipment) todo.getItem(i)).getSHI_FreightBill() + " ";
                    return shown.contains("70001007") && !shown.contains("70001003") && !shown.contains("70001004");
                }
            });
        }
    }

    @Test // the calls share the sync's socket: a call made as a sync starts still gets its own answer
    public void giveAwayCallsMadeAsSyncsStartSucceed() throws Exception {
        try (K2Server server = startServer()) {
            // Binds to the communication service through the logged-on activity, then waits until
            // the binding exposes its ServerProxy.
            final CommunicationBinding binding = new CommunicationBinding();
            binding.doBindService(logOn());
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return binding.getServerProxy() != null;
                }
            });
            ServerProxy proxy = binding.getServerProxy();
            List<Shipment> shipment = new ArrayList<Shipment>();
            // Collects the shipment with freight bill 70001003 from the proxy's data container
            // into the list the call takes.
            for (Shipment s : proxy.getDataContainer().getShipments())
                if (s.getSHI_FreightBill().equals("70001003"))
                    shipment.add(s);
            // Each of the 40 rounds starts a sync, then sleeps i % 5 ms before the call, so calls
            // land 0 to 4 ms after the sync starts; for example, i = 7 sleeps 2 ms.
            for (int i = 0; i < 40; i++) {
                proxy.triggerSynchronization();
                Thread.sleep(i % 5);
                assertTrue("call " + i, proxy.assignShipmentToResource(shipment, 1, 0, 1, 101)); // to anna herself
            }
        }
    }

    @Test
    public void anImageReachesTheServerAsAnAttachment() throws Exception {
        try (K2Server server = startServer()) {
            ShipmentDetailViewPager detail = openDetail(logOn(), "70001003");
            // addImage cancels one capture and then completes a second before typing the comment.
            addImage(detail, "Gate bent on arrival");
            Map<String, Object> attachment = AppHost.waitForRecord(server, "Attachment", "DEA_Comment", "Gate bent on arrival");
            // The attachment belongs to shipment 1003 in both the parent and DEA_DEL_Id fields and
            // carries the file name "image".
            assertEquals(Arrays.asList(1003, 1003, "image"), Arrays.asList(attachment.get("parent"), attachment.get("DEA_DEL_Id"),
                    attachment.get("DEA_Filename")));
            assertJpeg(attachment.get("DEA_AttachmentData"));
        }
    }

    @Test
    public void anImageForAnOlderServerGoesThroughCall21() throws Exception {
        try (K2Server server = startServer()) {
            // With the server reporting an older version name, the same attachment fields must
            // still arrive; the image bytes are not checked here.
            server.setVersionName("20190400.00");
            ShipmentDetailViewPager detail = openDetail(logOn(), "70001003");
            addImage(detail, "Pallet wrap torn");
            Map<String, Object> attachment = AppHost.waitForRecord(server, "Attachment", "DEA_Comment", "Pallet wrap torn");
            assertEquals(Arrays.asList(1003, 1003, "image"), Arrays.asList(attachment.get("parent"), attachment.get("DEA_DEL_Id"),
                    attachment.get("DEA_Filename")));
        }
    }

    @Test
    public void addedServicesReachTheServer() throws Exception {
        try (K2Server server = startServer()) {
            ShipmentDetailViewPager detail = openDetail(logOn(), "70001007");
            menu(detail, "Add services");
            // The type, quantity and description are filled in, and then leaving is tried before
            // saving.
            AddServicesList services = AppHost.follow(detail, AddServicesList.class);
            tap(services.getListView(), "Type");
            choose("Tail lift");
            tap(services.getListView(), "Quantity");
            enter("2");
            tap(services.getListView(), "Description");
            enter("Two drops at the quay");
            // leaving without Save asks first; Cancel keeps the entries
            services.finish();
            button(AlertDialog.BUTTON_NEUTRAL);
            // After the neutral button the activity is not finishing, so the entries are still
            // there to save.
            assertFalse(services.isFinishing());
            services.findViewById(R.id.btnSave).performClick();
            AppHost.back(detail, services);
            // The record is found by the service type id expected for the chosen type.
            Map<String, Object> added = AppHost.waitForRecord(server, "ShipmentAddService", "SHA_SAT_Id", 3632);
            assertEquals(0, new BigDecimal(2).compareTo((BigDecimal) added.get("SHA_Number")));
            assertEquals("Two drops at the quay", added.get("SHA_Descr"));
        }
    }

    @Test
    public void changesToTheShipmentItsPackagesLooseItemsAndArticlesReachTheServerAndShow() throws Exception {
        // Edits shipment fields, a package, a loose item and an article quantity, removes an
        // article, then checks the recorded change values and what the detail screens show
        // afterwards.
        try (K2Server server = startServer()) {
            server.setSetting("SHI_DeliveryTimePermission", "true"); // with one of them set, all are asked for
            server.setSetting("SHI_WeightPermission", "true");
            ShipmentDetailViewPager detail = openDetail(logOn(), "70001007");
            menu(detail, "Changes");
            ChangesList changes = AppHost.follow(detail, ChangesList.class);
            tap(changes.getListView(), "Goods type");
            enter("Building material"); // the value it has: no change, Save stays off
            assertFalse(changes.findViewById(R.id.btnSave).isEnabled());
            tap(changes.getListView(), "Goods type");
            enter("Crushed stone");
            tap(changes.getListView(), "Goods type");
            enter("Building material"); // and back to the value it has: no change again
            assertFalse(changes.findViewById(R.id.btnSave).isEnabled());
            tap(changes.getListView(), "Goods type");
            enter("Crushed stone");
            tap(changes.getListView(), "Weight");
            // Typed with a decimal comma; the server value must read 1800.5 and the detail page
            // 1800.50.
            enter("1800,5");
            tap(changes.getListView(), "Delivery time"); // another day, at the time it had (15:00)
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Only the date changes in the picker; the expected value below keeps the shipment's
            // earlier 15:00.
            picker.updateDate(2027, Calendar.JANUARY, 20);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the picker's result reach the changes list before Save is pressed.
            AppHost.waitFor(READY);
            changes.findViewById(R.id.btnSave).performClick();
            AppHost.back(detail, changes);
            change(detail, "Packages", "Package (370001007002)", "Weight", "875");
            change(detail, "Loose items", "EUR pallet", "Ending quantity", "3");
            change(detail, "Articles", "Gravel 8-16", "Quantity", "14");
            menu(detail, "Articles");
            ChangeableItemsList articles = AppHost.follow(detail, ChangeableItemsList.class);
            // A long tap on the article row is confirmed with the positive button to remove it.
            longTap(articles.getListView(), "Sand 0-4");
            button(AlertDialog.BUTTON_POSITIVE);
            articles.findViewById(R.id.btnBack).performClick();

            AppHost.waitForRecord(server, "ShipmentChangeValue", "SCV_Value", "Sand 0-4"); // the last: SPI_Remove
            // Five saves: the changes screen, the package, the loose item, the article quantity
            // and the article removal.
            assertEquals(5, server.records("ShipmentChange").size());
            List<Map<String, Object>> values = server.records("ShipmentChangeValue");
            assertValue(values, CET_ChangeElementType.SHI_GoodsType, "Crushed stone");
            assertValue(values, CET_ChangeElementType.SHI_Weight, "1800.5");
            assertValue(values, CET_ChangeElementType.SPA_Weight, "875");
            assertValue(values, CET_ChangeElementType.DLB_EndingQuantitiy, "3");
            assertValue(values, CET_ChangeElementType.SPI_Quantity, "14");
            assertValue(values, CET_ChangeElementType.SPI_Remove, "Sand 0-4");
            // Each delivery-time value is turned into whole minutes from the picked date at 15:00
            // by dividing the millisecond gap by 60000, and exactly one value with 0 is expected.
            List<Long> minutesOff = new ArrayList<Long>();
            for (Map<String, Object> v : values)
                if (v.get("SCV_CET_Id").equals(CET_ChangeElementType.SHI_DeliveryTime.ordinal()))
                    minutesOff.add((((Date) v.get("SCV_Value")).getTime() - new GregorianCalendar(2027, Calendar.JANUARY, 20, 15, 0).getTimeInMillis()) / 60000);
            assertEquals(Arrays.asList(0L), minutesOff);
            // the server takes them; the detail page shows the new values, the article list no longer the removed one
            final View pages = detail.findViewById(R.id.pager);
            // The pager's text must show the new shipment weight and the new package weight.
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AppHost.text(pages).contains("Weight: 1800.50") && AppHost.text(pages).contains("875");
                }
            });
            menu(detail, "Articles");
            articles = AppHost.follow(detail, ChangeableItemsList.class);
            // Two rows remain: the list header and the one article left.
            assertEquals(2, articles.getListView().getAdapter().getCount()); // its header and Gravel 8-16
        }
    }

    // ---- following the app -------------------------------------------------------------------

    /** The stand-in server, where the office has given anna shipment 70001007 too. */
    private static K2Server startServer() throws Exception {
        // Every test starts its own server, so records from one test never reach another.
        K2Server server = AppHost.startServer();
        // Adds 70001007 to the log-on user's shipments; several tests open it.
        server.giveShipment("70001007", "anna");
        return server;
    }

    private MainView logOn() throws Exception {
        // Keeps the activity for closeTheApp and also returns it to the caller.
        return mainView = AppHost.logOn("anna", "anna123");
    }

    /** Opens the detail pager from the To do list on the shipment with this freight bill. */
    private static ShipmentDetailViewPager openDetail(MainView mainView, String freightBill) throws Exception {
        // Fragment 2 holds the To do list; tap picks the first row whose text starts with the
        // freight bill.
        tap(((ListFragment) mainView.getSupportFragmentManager().getFragments().get(2)).getListView(), freightBill);
        final ShipmentDetailViewPager detail = AppHost.follow(mainView, ShipmentDetailViewPager.class);
        // The detail is treated as loaded once its text view shows anything.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.text)).getText().length() > 0;
            }
        });
        return detail;
    }

    /** Opens the pager's menu and picks the item with this title. */
    private static void menu(Activity activity, String title) throws Exception {
        // The menu view opens a popup menu, which pick reads through the shadow's latest popup.
        activity.findViewById(R.id.menu_view).performClick();
        pick(title);
    }

    /** Picks the item with this title in the popup menu that shows. */
    private static void pick(String title) throws Exception {
        // Every item whose title matches is clicked through the popup's listener directly, without
        // showing the popup.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (title.equals(String.valueOf(popup.getMenu().getItem(i).getTitle())))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        AppHost.waitFor(READY);
    }

    /** Adds an image from the pager's menu: the camera is first left without a picture, then takes one; the comment is typed. */
    private static void addImage(ShipmentDetailViewPager detail, String comment) throws Exception {
        cameraApp();
        menu(detail, "Add image");
        // The latest dialog is kept so that the cancelled capture can be shown to open nothing
        // new.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
        // The capture comes back RESULT_CANCELED with an empty intent.
        shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        AppHost.waitFor(READY);
        assertSame(before, ShadowDialog.getLatestDialog()); // nothing to send
        // The second try is completed by takePicture, after which the comment dialog is filled in
        // by enter.
        menu(detail, "Add image");
        takePicture(detail);
        enter(comment);
    }

    /**
     * Waits until the dialog stops showing, since OK's effects are checked only after that.
     */
    private static void awaitDismissed(final Dialog dialog) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /** Picks the damage's type, event and reason. */
    private static void describe(DamagePropertiesSubList damage, String type, String event, String reason) throws Exception {
        // Each tap opens a choice dialog, and choose picks from the latest one.
        tap(damage.getListView(), "Type");
        choose(type);
        tap(damage.getListView(), "Event");
        choose(event);
        tap(damage.getListView(), "Reason");
        choose(reason);
    }

    /** As a device with a camera app: the capture intent resolves, and the app may use camera and storage. */
    private static void cameraApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application so that camera and storage checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering the activity and its capture filter lets the app's ACTION_IMAGE_CAPTURE
        // intent resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Robolectric gives each test its own storage, a device keeps one: FileProvider holds the roots it found first
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, reached by reflection and cleared so FileProvider
        // builds its roots again from this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The camera app's part: a picture written to the capture's output, the app's FileProvider address, and OK. */
    private static void takePicture(Activity activity) throws Exception {
        // The capture request started by the preceding "Add image" pick, holding the output URI
        // the app chose.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // where the provider's paths (external-files-path "pictures" = Pictures/) put content://Fleet101.K2.Mobile.provider/pictures/NAME
        assertEquals(Arrays.asList("Fleet101.K2.Mobile.provider", "pictures"), Arrays.asList(output.getAuthority(), output.getPathSegments().get(0)));
        // Writes a 160x120 RGB JPEG under Pictures/ in the external files dir, named by the URI's
        // last segment, so the app finds it where it pointed the camera.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(activity.getExternalFilesDir(null), "Pictures/" + output.getLastPathSegment()));
        // RESULT_OK with an empty intent: the app must read the picture from its own output URI.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        AppHost.waitFor(READY);
    }

    private static void assertJpeg(Object data) {
        // Checks only the first two bytes, FF D8, the start-of-image marker of every JPEG file.
        assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(((byte[]) data)[0], ((byte[]) data)[1]));
    }

    /** Clicks the view inside root that shows this text. */
    private static void click(View root, String text) throws Exception {
        // Matches the whole text exactly, unlike tap, and clicks every matching TextView in the
        // tree, not only the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            root.performClick();
        // Recurses depth-first into each child of a ViewGroup; a leaf view ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            click(((ViewGroup) root).getChildAt(i), text);
        AppHost.waitFor(READY);
    }

    /** Opens a list of the detail pager's menu, an item in it and a property of that, and sets the property's value. */
    private static void change(ShipmentDetailViewPager detail, String list, String item, String property, String value) throws Exception {
        // The pattern is menu, item, property, value, Save, then Back, returning to the detail
        // pager before the next call.
        menu(detail, list);
        ChangeableItemsList items = AppHost.follow(detail, ChangeableItemsList.class);
        tap(items.getListView(), item);
        ListActivity properties = AppHost.follow(items, ListActivity.class);
        tap(properties.getListView(), property);
        enter(value);
        properties.findViewById(R.id.btnSave).performClick();
        AppHost.back(items, properties);
        items.findViewById(R.id.btnBack).performClick();
        AppHost.back(detail, items);
    }

    /** The change's value for this element, numbers without trailing zeros. */
    private static void assertValue(List<Map<String, Object>> values, CET_ChangeElementType element, String value) {
        // Collects every value recorded for this element, so a duplicate or missing value fails
        // the single-item comparison.
        List<String> found = new ArrayList<String>();
        for (Map<String, Object> v : values)
            if (v.get("SCV_CET_Id").equals(element.ordinal()))
                found.add(v.get("SCV_Value") instanceof BigDecimal ? ((BigDecimal) v.get("SCV_Value")).stripTrailingZeros().toPlainString()
                        : String.valueOf(v.get("SCV_Value")));
        assertEquals(element.name(), Arrays.asList(value), found);
    }

    /** Long-clicks the row whose text starts with this. */
    private static void longTap(ListView list, String text) throws Exception {
        int at = position(list, text);
        // Calls the list's long-click listener directly with a freshly built row view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        AppHost.waitFor(READY);
    }

    /** Clicks the row whose text starts with this, once it shows. */
    private static void tap(AdapterView<?> list, String text) throws Exception {
        int at = position(list, text);
        // performItemClick with a fresh view from the adapter reaches the list's item-click
        // listener without any layout.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        AppHost.waitFor(READY);
    }

    /** The position of the row whose text starts with this, once it shows. */
    private static int position(final AdapterView<?> list, final String text) throws Exception {
        // A one-element array, so the anonymous callable can store the found index.
        final int[] at = { -1 };
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The loop stops at the first match and restarts on every check until the row
                // appears.
                for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++)
                    if (AppHost.text(list.getAdapter().getView(i, null, list)).replaceFirst("^\\|+", "").startsWith(text))
                        at[0] = i;
                return at[0] >= 0;
            }
        });
        return at[0];
    }

    /** Picks an entry of the choice dialog that shows. */
    private static void choose(String text) throws Exception {
        // Choice dialogs are AlertDialogs whose list rows are matched by tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getListView(), text);
    }

    /** Types into the text or number field of the dialog that shows and taps its positive button. */
    private static void enter(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fills the first visible EditText found in the latest dialog's window.
        editText(dialog.getWindow().getDecorView()).setText(text);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search: the view itself is returned when it is an EditText, and a nested
     * EditText counts only if it is VISIBLE; the result is null when none is found.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null && found.getVisibility() == View.VISIBLE)
                return found;
        }
        return null;
    }

    private static void button(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.waitFor(READY);
    }

}
