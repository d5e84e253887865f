package com.cyvevia.k2.mobile.widget;

import com.cyvevia.k2.mobile.AlphanumericComparator;

import java.util.List;

/**
 * One row of an indexable list: the display text with the OFF_Id and id of the object it stands
 * for. Rows sort by text, digit runs numerically.
 */
public class IndexableListViewItem implements Comparable<IndexableListViewItem> {
	private int mOFF_Id;
	private String mText;
	private int mId;

	public IndexableListViewItem(int OFF_Id, String text, int id) {
		mOFF_Id = OFF_Id;
		mText = text;
		mId = id;
	}

	public int getOFF_Id() {
		return mOFF_Id;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Returns the position of the item in list with the same OFF_Id and id, or -1.
	 */
	public int FindObjectInList(List<?> list) {
		for (int i = 0; i < list.size(); i++) {
			IndexableListViewItem item = (IndexableListViewItem) list.get(i);
			if (item.mOFF_Id == mOFF_Id && item.mId == mId)
				return i;
		}
		return -1;
	}

	public int compareTo(IndexableListViewItem another) {
		return new AlphanumericComparator().compare(mText, another.mText);
	}

	@Override
	public String toString() {
		return mText;
	}
}
