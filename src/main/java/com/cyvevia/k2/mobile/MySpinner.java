package com.cyvevia.k2.mobile;

import Event.BooleanEventObject;
import Event.SimpleEventListener;
import Event.SimpleEventSource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.cyvevia.k2.mobile.shipment.ChangeableProperty;

/**
 * A Spinner that shows its items in a dialog of its own, so it also opens when it is not on screen
 * (dialog mode, so no dropdown opens on a drag either). Each opening fires exactly one click event
 * when the dialog closes: true when an item was picked, false when it was closed without a pick
 * (true on back too, if select on back button is set).
 */
public class MySpinner extends Spinner {
	/** The property the current opening belongs to; set and read by the callers. */
	public ChangeableProperty change;
	private final SimpleEventSource<BooleanEventObject> mClick = new SimpleEventSource<BooleanEventObject>();
	private boolean mSelectOnBackButton;

	public MySpinner(Context context) {
		super(context, MODE_DIALOG);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
	}

	public void setSelectOnBackButton(boolean selectOnBackButton) {
		mSelectOnBackButton = selectOnBackButton;
	}

	public void addClickListener(SimpleEventListener<BooleanEventObject> listener) {
		mClick.addListener(listener);
	}

	@Override
	public boolean performClick() {
		final boolean[] picked = { false };
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getPrompt())
				.setSingleChoiceItems(new BaseAdapter() {
					public int getCount() {
						return getAdapter() == null ? 0 : getAdapter().getCount();
					}

					public Object getItem(int position) {
						return getAdapter().getItem(position);
					}

					public long getItemId(int position) {
						return getAdapter().getItemId(position);
					}

					public View getView(int position, View convertView, ViewGroup parent) {
						return getAdapter().getDropDownView(position, convertView, parent);
					}
				}, getSelectedItemPosition(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setSelection(which);
						picked[0] = true;
						dialog.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mClick.fireEvent(new BooleanEventObject(MySpinner.this, picked[0] || mSelectOnBackButton));
			}
		});
		dialog.show();
		return true;
	}
}
