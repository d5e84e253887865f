package com.cyvevia.k2.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.syncdata.Shipment;

import Fleet101.K2.Mobile.R;
import k2server.K2Server;

/** J4 to J7: the shipment lists, their rows by the server's design, sync and push, sorting and filtering. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentListJobsTest {

    @Test
    public void theDesignDrawsSummaryAndExpandedRows() throws Exception {
        try (K2Server server = AppHost.startServer()) {
            MainView mainView = AppHost.logOn("anna", "anna123");
            ShipmentListFragment todo = list(mainView, 2);
            waitForList(todo, "70001003 70001004 70001801 70001802 70001803");
            View[] rows = new View[5];
            for (int i = 0; i < rows.length; i++)
                rows[i] = todo.getListAdapter().getView(i, null, todo.getListView());
            // the server's default design: fields, the status in its colour, the weight per package
            // (58 kg on 3 packages), the condition over 500 kg; no packages at all gives 0
            assertEquals("[70001003, A-1003, City Market, Market Square 1, 55555 Riverton, Accepted, kg per package: 19.333]", texts(rows[0]).toString());
            assertEquals(Color.parseColor("#0072B2"), text(rows[0], "Accepted").getCurrentTextColor());
            assertEquals("[70001801, A-1801, Fish Market, Quay Street 4, 33334 Portsea, Accepted, kg per package: 600.00, Heavy]", texts(rows[2]).toString());
            assertEquals(Color.parseColor("#D55E00"), text(rows[2], "Heavy").getCurrentTextColor());
            assertTrue(texts(rows[4]).contains("kg per package: 0.00"));
            // the customer's design for GARDEN
            assertEquals("[Garden order A-1802, Garden World to Park Office]", texts(rows[3]).toString());
            // each row keeps its own colour: accepted, loaded, locked
            assertEquals(Color.parseColor("#00FFFF"), rowColour(rows[0]));
            assertEquals(Color.WHITE, rowColour(rows[1]));
            assertEquals(Color.parseColor("#E8E8E8"), rowColour(rows[3]));

            // expanded rows: the server's for 70001003, layout_default's for the customer's design, which names none
            todo.getListView().performItemClick(rows[3], 3, 3);
            ShipmentDetailViewPager detail = follow(mainView, ShipmentDetailViewPager.class);
            List<String> garden = page(detail, 3);
            assertTrue(garden.toString(), garden.containsAll(java.util.Arrays.asList("70001802", "Garden World", "Park Office", "Packages: 1")));
            assertFalse(garden.toString().contains("kg per package"));
            assertTrue(page(detail, 2).toString(), page(detail, 2).contains("kg per package: 600.00"));
        }
    }

    static ShipmentListFragment list(MainView mainView, int tab) {
        return (ShipmentListFragment) ((TabsAdapter) ((ViewPager) mainView.findViewById(R.id.pager)).getAdapter()).getTabs().get(tab).getFragment();
    }

    static String freightBills(ShipmentListFragment list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getListAdapter().getCount(); i++)
            s.append(i == 0 ? "" : " ").append(((Shipment) list.getListAdapter().getItem(i)).getSHI_FreightBill());
        return s.toString();
    }

    static void waitForList(final ShipmentListFragment list, final String freightBills) throws Exception {
        try {
            AppHost.waitFor(() -> freightBills.equals(freightBills(list)));
        } catch (AssertionError e) {
            assertEquals(freightBills, freightBills(list));
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static int rowColour(View row) {
        return ((GradientDrawable) row.findViewById(R.id.linearhead).getBackground()).getColor().getDefaultColor();
    }

    /** The activity the given one started last, built as Robolectric builds it. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.waitFor(() -> true);
        return next;
    }

    /** The texts of the detail pager's page for the shipment at this position. */
    static List<String> page(ShipmentDetailViewPager detail, int position) throws Exception {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        AppHost.waitFor(() -> true);
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("position") == position)
                return texts(f.getView());
        return new ArrayList<>();
    }
}
