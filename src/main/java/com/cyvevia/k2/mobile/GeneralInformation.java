/*
 * Lists every extra of the launching intent as a two-line row, with the key on the first line and
 * its string value on the second. onCreate fills the Pair list from the extras, then the
 * ItemAdapter renders each Pair into the platform's two-line list item layout.
 */
package com.cyvevia.k2.mobile;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GeneralInformation extends ListActivity {

    private class Pair {
        private String text1;
        private String text2;

        public String getText1() {
            return text1;
        }

        public void setText1(String one) {
            text1 = one;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String two) {
            text2 = two;
        }
    }

    private ItemAdapter mAdapter;
    private ArrayList<Pair> mItems = new ArrayList<Pair>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        for (final String key : extras.keySet()) {
            // Bundle.getString yields null for values that are not strings, which leaves the
            // second line empty; rows follow the key set's iteration order, which is not sorted.
            addInformationItem(key, extras.getString(key));
        }
        // The adapter shares mItems by reference, so it reads the same list that
        // addInformationItem fills.
        mAdapter = new ItemAdapter(this, android.R.layout.simple_expandable_list_item_2, mItems);
        setListAdapter(mAdapter);
    }

    private void addInformationItem(String value1, String value2) {
        Pair p = new Pair();
        p.setText1(value1);
        p.setText2(value2);
        mItems.add(p);
    }

    private class ItemAdapter extends ArrayAdapter<Pair> {
        private List<Pair> items;

        public ItemAdapter(Context context, int textViewResourceId, List<Pair> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused as they are and only have their texts overwritten below.
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(android.R.layout.simple_expandable_list_item_2, null);
            }
            final Pair p = items.get(position);
            if (p != null) {
                final TextView tt1 = (TextView) v.findViewById(android.R.id.text1);
                final TextView tt2 = (TextView) v.findViewById(android.R.id.text2);

                tt1.setText(p.getText1());
                tt2.setText(p.getText2());
            }
            return v;
        }
    }
}
