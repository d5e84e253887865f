/*
 * Activity shown as a dialog for building a multi-key sort order. The caller must set the static
 * sortTypes before starting it. Each row tap cycles a sort type through added, direction flipped
 * and removed, and the private mOrdering list records the chosen order. Rendering writes each
 * type's position back into the SortType objects, and the next tap relies on that. Saving
 * publishes the list through the static ordering field and finishes with RESULT_OK.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.shipment.ShipmentComparator.SortType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SortDialogActivity extends Activity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared input: onCreate and onItemClick both read it, so it must hold the types before
	 * launch.
	 */
	public static List<SortType> sortTypes;
	/**
	 * Output read by the caller after RESULT_OK. After a save it refers to the activity's own
	 * list, not a copy.
	 */
	public static List<SortType> ordering = new ArrayList<SortType>();
	private ListView mListView;
	private SortTypeAdapter mAdapter;
	private DialogInterface.OnClickListener mClickListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private Button mSave;
	/**
	 * Chosen sort keys in priority order. Index 0 is the primary key.
	 */
	private List<SortType> mOrdering = new ArrayList<SortType>();

    private void updateSaveButtonEnabled() {}

	@Override
	protected void onCreate(final Bundle icicle) {

		super.onCreate(icicle);

		setContentView(R.layout.sort_action_dialog_listview);

		// The title comes from the int extra "Title" and falls back to the framework's untitled
		// string.
		setTitle(getIntent().getIntExtra("Title", android.R.string.untitled));

		mAdapter = new SortTypeAdapter(this, R.layout.ordered_list_item, android.R.id.text1, sortTypes);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mSave = (Button) findViewById(R.id.button_positive);
		mSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		Button button_neutral = (Button) findViewById(R.id.button_neutral);
		button_neutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves the static ordering untouched.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		updateSaveButtonEnabled();
	}

	private void save() {

		setResult(RESULT_OK);
		// The previous ordering is replaced as a whole, so removed keys disappear for the caller
		// too.
		ordering = mOrdering;
		finish();
	}

	public void onClick(final DialogInterface dialog, final int which) {

		if (mClickListener != null) {
			mClickListener.onClick(dialog, which);
		}
	}

	/**
	 * Taps cycle a type through three states. An unordered type is appended with the default
	 * direction. An ordered type still in the default direction switches to the next direction.
	 * Any other ordered type is removed, and the rows after it move up one when redrawn.
	 */
	public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {

		final SortType sortType = sortTypes.get(arg2);

		// getPosition is the index written by getView on the last draw, so it is null exactly when
		// the type was not in mOrdering at that draw.
		if(sortType.getPosition() == null)
		{
			mOrdering.add(sortType);
			sortType.setDirection(SortType.Direction.getDefaultDirection());
		}
		else
		{
			if(sortType.getDirection() == SortType.Direction.getDefaultDirection())
			{
				sortType.setDirection(sortType.getDirection().getNextDirection());
			}
			else
			{
				mOrdering.remove(sortType);
			}
		}

		// Redrawing recomputes every row's position and arrow from mOrdering.
		mAdapter.notifyDataSetChanged();

		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
		}

		// Picking Manual saves at once, after the toggle above has added or changed it.
		if(sortType == SortType.Manual)
		{
			save();
		}
	}

	/**
	 * Only called through onClick, which nothing in this class registers; it just forwards.
	 */
	public void setOnClickListener(final DialogInterface.OnClickListener mClickListener) {

		this.mClickListener = mClickListener;
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener mItemClickListener) {

		this.mItemClickListener = mItemClickListener;
	}

	private class SortTypeAdapter extends ArrayAdapter<SortType> {

		private List<SortType> items;

		public SortTypeAdapter(final Context context, final int textViewResourceId, final List<SortType> items) {

			super(context, textViewResourceId, items);
			this.items = items;
		}

		public SortTypeAdapter(final Context context, final int textViewResourceId1, final int textViewResourceId2, final List<SortType> items) {

			super(context, textViewResourceId1, textViewResourceId2, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			final SortType sortType = items.get(position);

			// The child views in each row.
			TextView title, direction;

			// Reuses a recycled row. Only a new row is created by the superclass from the row
			// layout.
			View v = convertView;
			if (v == null) {
				v = super.getView(position, v, parent);
			}

			if (sortType != null) {

				// Find the child views.
				title = (TextView) v.findViewById(android.R.id.text1);
				title.setTextColor(Color.BLACK);
				title.setText(sortType.getResName());

				direction = (TextView) v.findViewById(android.R.id.text2);
				direction.setTextColor(Color.BLACK);
                // Position is derived here, not in onItemClick. For example, with mOrdering [B,
                // A], row A gets position 1 and shows "2" plus its arrow.
                int idx = mOrdering.indexOf(sortType);
                if(idx == -1){
                    sortType.setPosition(null);
                    direction.setText("");
                } else {
                    sortType.setPosition(idx);
                    // Ascending is shown as a down arrow and every other direction as an up arrow.
                    direction.setText((idx + 1) + " " + (sortType.getDirection() == SortType.Direction.Ascending
                                    ? "\u2193"
                                    : "\u2191"));
                }
			}

			return v;
		}
	}
}
