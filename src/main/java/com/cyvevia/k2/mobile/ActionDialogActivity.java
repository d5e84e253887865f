/*
 * Shows a list of actions for a shipment and decides how the screen may close. Callers fill the
 * static actions list before starting it and pass the title and button flags as intent extras.
 * Tapping a row starts that action's intent with the row position as request code, and the
 * returned result marks that row as having a value or not. Save is enabled only while every
 * required action has a value, and finish() routes each exit through a confirmation dialog unless
 * Save was used, leaving RESULT_OK, RESULT_CANCELED or RESULT_CONTINUE for the caller.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.syncdata.ShipmentStatus;

import java.util.List;

public class ActionDialogActivity extends Activity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static fields shared with the launching screen; actions must be non-null before onCreate,
	 * because the adapter and the requirement check read it directly.
	 */
	public static ShipmentStatus selectedStatus;
	public static List<Action> actions;
	public static Shipment shipment;
	/**
	 * Result code for choosing to keep scanning; it differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_CONTINUE = 15;
	private ActionAdapter mAdapter;
	private ListView mListView;
	private DialogInterface.OnClickListener mClickListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private Button mSave;
	private Button mCancel;
	private boolean mDisableCancelBtn;
	private boolean mCancelBtnVisible;
	private boolean mChangeTextOnSaveButton;
	private Button mContinue;
	private boolean mContinueScanning;
	/**
	 * Set to true only by the Save button after requirements pass; finish() takes true as a
	 * confirmed save and closes without asking.
	 */
	boolean shouldSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_dialog_listview);

		// android.R.string.untitled is the fallback title when no Title extra is given.
		setTitle(getIntent().getIntExtra("Title", android.R.string.untitled));
		mDisableCancelBtn = getIntent().getBooleanExtra("disable_cancel_btn", false);

		mChangeTextOnSaveButton = false;
		try {
			mChangeTextOnSaveButton = getIntent().getBooleanExtra("save_button_change_text", false);
		} catch (Exception ex) {
			mChangeTextOnSaveButton = false;
		}

		mCancelBtnVisible = true;
		try {
			mCancelBtnVisible = getIntent().getBooleanExtra("cancel_btn_visible", true);
		} catch (Exception ex) {
			mCancelBtnVisible = true;
		}

		// The adapter wraps the same static list, so setHasValue changes on its elements appear
		// after notifyDataSetChanged.
		mAdapter = new ActionAdapter(this, R.layout.simple_list_item_1, actions);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mSave = (Button) findViewById(R.id.button_positive);
		if (mChangeTextOnSaveButton) {
			mSave.setText(getText(R.string.end_scanning));
		}
		mSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View whichButton) {
				// Checked again on click, so RESULT_OK is set only when requirements hold; the
				// launching intent is handed back as the result data.
				if (isRequirementsFulfilled()) {
					setResult(RESULT_OK, getIntent());
					shouldSave = true;
					ActionDialogActivity.this.finish();
				}
			}
		});

		mCancel = (Button) findViewById(R.id.button_neutral);
		mCancel.setVisibility(mCancelBtnVisible ? View.VISIBLE : View.GONE);

		mCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View whichButton) {
				shouldSave = false;
				ActionDialogActivity.this.finish();
			}
		});

		if (mDisableCancelBtn)
			mCancel.setEnabled(false);

		mContinueScanning = getIntent().getBooleanExtra("continue_btn_visible", false);

		mContinue = (Button) findViewById(R.id.button_continue);
		mContinue.setVisibility(View.GONE);
		// In continue mode Cancel is hidden even when cancel_btn_visible asked to show it.
		if (mContinueScanning) {
			mContinue.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		}
		mContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button is only visible when the flag is already true, so the click always
				// leads finish() into the continue-scanning branch.
				mContinueScanning = true;
				ActionDialogActivity.this.finish();
			}
		});

		// Sets the starting state: any required action without a value leaves Save disabled, while
		// an empty list leaves it enabled.
		updateSaveButtonEnabled();
	}

	private void updateSaveButtonEnabled() {
		if (isRequirementsFulfilled()) {
			mSave.setEnabled(true);
		} else {
			mSave.setEnabled(false);
		}
	}

	/**
	 * ANDs hasValue over required actions only, so optional ones never block. Required values
	 * [true, false] give false; a list with no required actions gives true.
	 */
	private boolean isRequirementsFulfilled() {
		boolean isFulfilled = true;

		for (Action action : actions) {
			if (action.isRequired()) {
				isFulfilled &= action.hasValue();
			}
		}

		return isFulfilled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the list position passed in onItemClick, so it selects the action that
		// was launched; any result other than RESULT_OK, including backing out, clears that
		// action's value.
		actions.get(requestCode).setHasValue(resultCode == RESULT_OK);
		mAdapter.notifyDataSetChanged();
		updateSaveButtonEnabled();
	}

	public void onClick(DialogInterface dialog, int which) {
		if (mClickListener != null) {
			mClickListener.onClick(dialog, which);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent actionIntent = actions.get(position).getIntent();
		startActivityForResult(actionIntent, position);

		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	private class ActionAdapter extends ArrayAdapter<Action> {

		private List<Action> items;

		public ActionAdapter(Context context, int tvResId, List<Action> items) {
			super(context, tvResId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows keep their earlier background, so each branch below sets a color
			// explicitly to avoid showing a stale state.
			Action i = items.get(position);

			if (v == null) {
				// Only a new row comes from ArrayAdapter's own inflation of simple_list_item_1; a
				// recycled row is reused as is.
				v = super.getView(position, convertView, parent);
			}

			if (i != null) {
				TextView text = (TextView) v.findViewById(android.R.id.text1);
				text.setTextColor(Color.BLACK);
				text.setText(i.toString());

				if (i.isRequired()) {
					if (!i.hasValue()) {
						// Yellow background if not fulfilled
						text.setBackgroundColor(Color.argb(255, 240, 228, 66));
					} else {
						// Green background if fulfilled
						text.setBackgroundColor(Color.argb(255, 0, 158, 115));
					}
				} else {
					if (i.hasValue()) {
						// Green background if optional and has value
						text.setBackgroundColor(Color.argb(255, 0, 158, 115));
					} else {
						text.setBackgroundColor(Color.WHITE);
					}
				}
			}

			return v;
		}
	}

	@Override
	public void finish() {
		// Every exit comes through here, including Back and the Cancel and Continue buttons; each
		// dialog calls super.finish() only from its positive button, so its neutral button keeps
		// the screen open.
		if (mContinueScanning && !shouldSave) {
			// A complete list in continue mode asks before leaving with RESULT_CONTINUE; an
			// incomplete one closes at once with that code.
			if (isRequirementsFulfilled()) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.k2_48x48)
						.setTitle(R.string.continue_scanning_question)
						.setMessage(R.string.continue_scanning_warning)
						.setPositiveButton(R.string.continue_scanning,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ActionDialogActivity.this.setResult(
												RESULT_CONTINUE);
										ActionDialogActivity.super.finish();
									}
								})
						.setNeutralButton(R.string.go_back,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/*
										 * Stay on this screen.
										 */
									}
								}).create().show();
			} else {
				setResult(RESULT_CONTINUE);
				super.finish();
			}
		} else if (!isRequirementsFulfilled()) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.k2_48x48)
					.setTitle(R.string.incomplete)
					.setMessage(R.string.incomplete_no_changes_will_be_saved)
					.setPositiveButton(R.string.discard,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ActionDialogActivity.this
											.setResult(RESULT_CANCELED);
									ActionDialogActivity.super.finish();
								}
							})
					.setNeutralButton(R.string.complete,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/*
									 * Stay on this screen.
									 */
								}
							}).create().show();
		} else if (!shouldSave) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.k2_48x48)
					.setTitle(R.string.discard)
					.setMessage(R.string.discard_data)
					.setPositiveButton(R.string.discard,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ActionDialogActivity.this
											.setResult(RESULT_CANCELED);
									ActionDialogActivity.super.finish();
								}
							})
					.setNeutralButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/*
									 * Stay on this screen.
									 */
								}
							}).create().show();
		} else {
			// Only a Save with all requirements met reaches this branch, so the RESULT_OK set by
			// the Save button stands.
			super.finish();
		}
	}
}
