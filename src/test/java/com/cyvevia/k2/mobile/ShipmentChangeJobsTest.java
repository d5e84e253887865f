package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvevia.k2.mobile.shipment.AddServicesList;
import com.cyvevia.k2.mobile.shipment.ChangeableItemsList;
import com.cyvevia.k2.mobile.shipment.ChangesList;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue.CET_ChangeElementType;
import com.cyvevia.k2.mobile.syncdata.Shipment;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** J11, J12, J13, J16, J17, J18: damages, changes, services, new order, give away, terminal and images. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentChangeJobsTest {

    @Test
    public void addedServicesReachTheServer() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ShipmentDetailViewPager detail = openDetail(AppHost.logOn("anna", "anna123"), "70001007");
            menu(detail, "Add services");
            AddServicesList services = follow(detail);
            tap(services.getListView(), "Type");
            choose("Tail lift");
            tap(services.getListView(), "Quantity");
            enter("2");
            tap(services.getListView(), "Description");
            enter("Two drops at the quay");
            // leaving without Save asks first; Cancel keeps the entries
            services.finish();
            button(AlertDialog.BUTTON_NEUTRAL);
            assertFalse(services.isFinishing());
            services.findViewById(R.id.btnSave).performClick();
            back(detail, services);
            Map<String, Object> added = awaitRecords(server, "ShipmentAddService", 1).get(0);
            assertEquals(3632, added.get("SHA_SAT_Id"));
            assertEquals(0, new BigDecimal(2).compareTo((BigDecimal) added.get("SHA_Number")));
            assertEquals("Two drops at the quay", added.get("SHA_Descr"));
        }
    }

    @Test
    public void changesToTheShipmentItsPackagesLooseItemsAndArticlesReachTheServerAndShow() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            ShipmentDetailViewPager detail = openDetail(AppHost.logOn("anna", "anna123"), "70001007");
            menu(detail, "Changes");
            ChangesList changes = follow(detail);
            tap(changes.getListView(), "Goods type");
            enter("Building material"); // the value it has: no change, Save stays off
            assertFalse(changes.findViewById(R.id.btnSave).isEnabled());
            tap(changes.getListView(), "Goods type");
            enter("Crushed stone");
            tap(changes.getListView(), "Weight");
            enter("1800,5");
            changes.findViewById(R.id.btnSave).performClick();
            back(detail, changes);
            change(detail, "Packages", "Package (370001007002)", "Weight", "875");
            change(detail, "Loose items", "EUR pallet", "Ending quantity", "3");
            change(detail, "Articles", "Gravel 8-16", "Quantity", "14");
            menu(detail, "Articles");
            ChangeableItemsList articles = follow(detail);
            longTap(articles.getListView(), "Sand 0-4");
            button(AlertDialog.BUTTON_POSITIVE);
            articles.findViewById(R.id.btnBack).performClick();

            List<Map<String, Object>> values = awaitRecords(server, "ShipmentChangeValue", 6);
            assertEquals(5, server.records("ShipmentChange").size());
            assertValue(values, CET_ChangeElementType.SHI_GoodsType, "Crushed stone");
            assertValue(values, CET_ChangeElementType.SHI_Weight, new BigDecimal("1800.5"));
            assertValue(values, CET_ChangeElementType.SPA_Weight, new BigDecimal("875"));
            assertValue(values, CET_ChangeElementType.DLB_EndingQuantitiy, 3);
            assertValue(values, CET_ChangeElementType.SPI_Quantity, new BigDecimal("14"));
            assertValue(values, CET_ChangeElementType.SPI_Remove, "Sand 0-4");
            // the server takes them; the detail page shows the new values, the article list no longer the removed one
            final View pages = detail.findViewById(R.id.pager);
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(pages).contains("Weight: 1800.50") && text(pages).contains("875");
                }
            });
            menu(detail, "Articles");
            articles = follow(detail);
            assertEquals(2, articles.getListView().getAdapter().getCount()); // its header and Gravel 8-16
        }
    }

    // ---- following the app -------------------------------------------------------------------

    /** Opens the detail pager from the To do list on the shipment with this freight bill. */
    private static ShipmentDetailViewPager openDetail(MainView mainView, final String freightBill) throws Exception {
        final ListFragment todo = (ListFragment) mainView.getSupportFragmentManager().getFragments().get(2);
        final int[] position = { -1 };
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = todo.getListAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                    if (freightBill.equals(((Shipment) adapter.getItem(i)).getSHI_FreightBill()))
                        position[0] = i;
                return position[0] >= 0;
            }
        });
        ListView list = todo.getListView();
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], 0);
        final ShipmentDetailViewPager detail = follow(mainView);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.text)).getText().length() > 0;
            }
        });
        return detail;
    }

    /** Opens the pager's menu and picks the item with this title. */
    private static void menu(Activity activity, String title) throws Exception {
        activity.findViewById(R.id.menu_view).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = find(popup.getMenu(), title);
        assertTrue("no menu item " + title, item != null);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        AppHost.waitFor(ready());
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle())))
                return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null)
                return find(item.getSubMenu(), title);
        }
        return null;
    }

    /** The activity the app started last, created as the system would and bound to the service. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        AppHost.waitFor(ready());
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity to, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.waitFor(ready());
    }

    /** Opens a list of the detail pager's menu, an item in it and a property of that, and sets the property's value. */
    private static void change(ShipmentDetailViewPager detail, String list, String item, String property, String value) throws Exception {
        menu(detail, list);
        ChangeableItemsList items = follow(detail);
        tap(items.getListView(), item);
        ListActivity properties = follow(items);
        tap(properties.getListView(), property);
        enter(value);
        properties.findViewById(R.id.btnSave).performClick();
        back(items, properties);
        items.findViewById(R.id.btnBack).performClick();
        back(detail, items);
    }

    private static void assertValue(List<Map<String, Object>> values, CET_ChangeElementType element, Object value) {
        for (Map<String, Object> v : values)
            if (Integer.valueOf(element.ordinal()).equals(v.get("SCV_CET_Id"))) {
                assertEquals(element.name(), 0, value instanceof BigDecimal ? ((BigDecimal) value).compareTo((BigDecimal) v.get("SCV_Value"))
                        : value.equals(v.get("SCV_Value")) ? 0 : 1);
                return;
            }
        throw new AssertionError("no value for " + element);
    }

    /** All text the view shows. */
    private static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** Long-clicks the row whose first line starts with this text. */
    private static void longTap(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView first = (TextView) row.findViewById(android.R.id.text1);
            if (first != null && first.getText().toString().startsWith(text)) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getAdapter().getItemId(i));
                AppHost.waitFor(ready());
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the row whose first line starts with this text, once it shows. */
    private static void tap(final ListView list, final String text) throws Exception {
        final int[] at = { -1 };
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++) {
                    TextView first = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
                    if (first != null && first.getText().toString().startsWith(text))
                        at[0] = i;
                }
                return at[0] >= 0;
            }
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getAdapter().getItemId(at[0]));
        AppHost.waitFor(ready());
    }

    /** Picks an entry of the choice dialog that shows. */
    private static void choose(String text) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getListView(), text);
    }

    /** Types into the text or number field of the dialog that shows and taps its positive button. */
    private static void enter(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        button(AlertDialog.BUTTON_POSITIVE);
    }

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
        AppHost.waitFor(ready());
    }

    private static Callable<Boolean> ready() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        };
    }

    /** Waits until the server holds this many records of the table. */
    private static List<Map<String, Object>> awaitRecords(final K2Server server, final String table, final int count) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.records(table).size() >= count;
            }
        });
        return server.records(table);
    }
}
