/*
 * Adapts a list of indexable items to rows for a fast-scroll list, drawn as black text on white,
 * with one selected row in gray. As a SectionIndexer it offers '#', A to Z and three Swedish
 * letters as sections. It maps a section to the first item whose first character matches that
 * section. Every position reports section 0.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvevia.k2.mobile.shipment.ChangeableProperty;
import com.cyvevia.k2.mobile.utility.StringMatcher;
import com.cyvevia.k2.mobile.widget.IndexableListViewItem;

import java.util.List;

public class ContentAdapter extends ArrayAdapter<IndexableListViewItem> implements SectionIndexer {
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "\u00C5\u00C4\u00D6"; // Swedish alphabet
	private Context mContext;
	private List<IndexableListViewItem> mResources;
	public ChangeableProperty change;
	private int mSelectedPosition = -1;
	
	public ContentAdapter(Context context, int textViewResourceId, List<IndexableListViewItem> resources) {
		super(context, textViewResourceId, resources);		
		this.mContext = context;
		this.mResources = resources;
	}

	/**
	 * Returns the position of the first item starting with the section's letter,
	 * falling back to earlier sections; section 0 ("#") matches items starting with a digit.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Example: with no item starting with C but some starting with B, section C returns the
		// first B item. When no section down to '#' matches, position 0 is returned.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					// Digits 0 to 9 are tried against each item in list order, so the first item
					// starting with any digit wins.
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(String.valueOf(getItem(j).toString().charAt(0)), String.valueOf(k))) return j;
					}
				}
				else {
					if (StringMatcher.match(String.valueOf(getItem(j).toString().charAt(0)), String.valueOf(mSections.charAt(i)))) {
						return j;
					}
				}
			}
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent. The layout's root must be a TextView, since it is cast
			// below.
			view = inflater.inflate(R.layout.simple_list_item_1_white, null);
		}
		else {
			view = convertView; // recycle existing view
		}
		TextView textView = (TextView) view;
		textView.setText((CharSequence) mResources.get(position).toString()); // set text
		
		// Recycled views get their background set in both branches, so an old gray highlight does
		// not carry over.
		if(position == mSelectedPosition) {
			view.setBackgroundColor(Color.GRAY);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
		
		textView.setTextColor(Color.BLACK); // set color
	
		return view;
	}

	public void setSelectedPosition(int position) {
		// Negative positions are ignored, so once a row is selected the selection cannot return to
		// -1.
		if(position > -1) {
			mSelectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	@Override
	public Object[] getSections() {
		// One single-letter string per section, in the same index order that getPositionForSection
		// uses.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every row reports section 0, whatever its text.
		return 0;
	}
}
