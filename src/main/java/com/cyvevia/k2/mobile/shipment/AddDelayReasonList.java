/*
 * Lets the user choose an active delay reason and type a comment, then returns them to the caller
 * through two static fields and the activity result. After binding to the communication service,
 * the connection callback fills the reason list with the active reasons from the data container,
 * builds two required Change rows, sorts them and refreshes the list. Every list refresh first
 * runs EnableSave, which checks both rows, copies valid values into the static fields and enables
 * or disables the save button. Save, cancel, back and finish all end in SaveOrCancel or clear,
 * which set RESULT_OK or RESULT_CANCELED before super.finish().
 */
package com.cyvevia.k2.mobile.shipment;

import Event.BooleanEventObject;
import Event.ChangeListEventObject;
import Event.ConnectionStatusEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevia.k2.mobile.AlphanumericComparator;
import com.cyvevia.k2.mobile.Change;
import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.IChange;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.TextViewDialog;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;
import com.cyvevia.k2.mobile.syncdata.TimeFailureReason;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class AddDelayReasonList extends ListActivity implements TextViewDialog.OnTextSetListener<AddDelayReasonList.TimeFailureProperty> {

	private MySpinner mSpinner;
	private ArrayAdapter<TimeFailureReason> mSpinnerAdapter;
	/**
	 * Holds the last comment that passed EnableSave. Being static, it keeps its value after this
	 * screen closes until clear() resets it to "".
	 */
	public static String timeFailureComment = "";
	/**
	 * Holds the id of the last selected reason whose id is not 0. The value 0 means no reason has
	 * been chosen.
	 */
	public static int timeFailureReasonId = 0;
	/**
	 * The spinner adapter and the reason Change are both built on this one list, so the bind
	 * callback fills both at once.
	 */
	private ArrayList<TimeFailureReason> timeFailureReasons = new ArrayList<TimeFailureReason>();
	/**
	 * The rows of the list view. The click handler indexes this list by list position, so its
	 * order must match what the adapter shows.
	 */
	private final ArrayList<Change<?, TimeFailureProperty>> mChanges = new ArrayList<Change<?, TimeFailureProperty>>();
	private TimeFailureAdapter mAdapter;
	private final CommunicationBinding mBinding = new CommunicationBinding();
	private Button btnSave;

	/**
	 * The service callback uses mSpinner and mAdapter, which are assigned further down in this
	 * method, so it must not run before they are set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listactivitylayout);
		mShowDialogOnExit = getIntent().getBooleanExtra(SHOW_DIALOG_ON_EXIT, true);

		mBinding.doBindService(AddDelayReasonList.this, new SimpleEventListener<EventObject>() {
			@Override
			public void handleEvent(final EventObject event) {

				Resources res = AddDelayReasonList.this.getResources();
				DataContainer dc = mBinding.getServerProxy().getDataContainer();
				// Inactive reasons are left out, so neither the spinner nor the reason row can
				// offer them.
				for (TimeFailureReason tfr : dc.getTimeFailureReasons()) {
					if (tfr.getTFR_Active())
						timeFailureReasons.add(tfr);
				}

				// Selecting the first reason gives the reason row a starting value. With no active
				// reasons, getSelectedItem is null, the row shows "-" and EnableSave fails on that
				// null, so save stays disabled.
				if (timeFailureReasons.size() > 0)
					mSpinner.setSelection(0);

				// The class TimeFailureReason.class is what the row click handler checks to open
				// the reason spinner.
				Change<ArrayList<TimeFailureReason>, TimeFailureProperty> timeFailureReason = new Change<ArrayList<TimeFailureReason>, TimeFailureProperty>(res.getString(R.string.delay_reason),
						AddDelayReasonList.this.timeFailureReasons, TimeFailureReason.class, TimeFailureProperty.TFR_Reason, 1, null, false);
				timeFailureReason.setSelectedValue(mSpinner.getSelectedItem());
				timeFailureReason.setIsRequired(true);
				mChanges.add(timeFailureReason);

				// The label comes from settings, with the resource string as fallback. The value
				// starts as "", so the comment row is invalid until the user types text, and
				// String.class sends taps on it to the text dialog.
				Change<String, TimeFailureProperty> timeFailureComment = new Change<String, TimeFailureProperty>(Setting.getString(ShipmentChangeValue.CET_ChangeElementType.SHI_TimeFailureComment,
						dc.getSettings(), res.getString(R.string.delay_comment)), "", String.class, TimeFailureProperty.TFR_Comment, 2, null, false);
				timeFailureComment.setIsRequired(true);
				mChanges.add(timeFailureComment);

				if (mChanges.size() > 0)
					Collections.sort(mChanges);
				// Because of the adapter override, this refresh also runs EnableSave against the
				// new rows.
				mAdapter.notifyDataSetChanged();
			}
		}, new SimpleEventListener<ChangeListEventObject>() {
			@Override
			public void handleEvent(final ChangeListEventObject event) {
			}
		}, new SimpleEventListener<ConnectionStatusEventObject>() {
			@Override
			public void handleEvent(final ConnectionStatusEventObject event) {
			}
		});

		// This spinner is not in the layout. It is created in code and opened only through
		// performClick from the reason row.
		mSpinner = new MySpinner(AddDelayReasonList.this);

		mSpinnerAdapter = new ArrayAdapter<TimeFailureReason>(AddDelayReasonList.this, android.R.layout.simple_spinner_item, timeFailureReasons);
		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mSpinnerAdapter);

		// After each pick, the spinner's item is copied into the reason row, and the refresh
		// checks the save button again.
		mSpinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
			@Override
			public void handleEvent(final BooleanEventObject event) {
				for (final Change<?, TimeFailureProperty> change : mChanges) {
					switch (change.getType()) {
					case TFR_Reason:
						change.setSelectedValue(mSpinner.getSelectedItem());
						mAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			}
		});

		TextView header = (TextView) findViewById(R.id.header);
		header.setText(getString(R.string.delay));

		final ListView listView = getListView();
		btnSave = (Button) findViewById(R.id.btnSave);
	
		// If mChanges has no rows yet, the loop checks nothing and the button starts enabled until
		// the next refresh.
		EnableSave();
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaveOrCancel(true);				
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the static results and calls super.finish() directly, so the
				// finish() override does not prompt.
				clear();
				setResult(RESULT_CANCELED);
		        AddDelayReasonList.super.finish();
			}
		});
		

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View sender, final int position, final long id) {

				// The tapped row is picked by its cls: a reason row opens the spinner, and a
				// String row opens an edit dialog.
				final Change<?, TimeFailureProperty> tmpChange = mChanges.get(position);
				if (tmpChange.cls == TimeFailureReason.class) {
					mSpinner.performClick();
					mSpinner.requestFocus();
				} else if (tmpChange.cls == String.class) {
					LayoutInflater li = getLayoutInflater();
					final View view = li.inflate(R.layout.edittext_picker, null);
					final MySpinner spinner = (MySpinner) view.findViewById(R.id.spinner);
					final EditText text = (EditText) view.findViewById(R.id.text);
					text.setMinLines(3);
					text.setSingleLine(false);
					// When the row has preset options, a spinner offers them sorted, and each pick
					// overwrites the text field.
					if (tmpChange.getOptionsList().size() > 0) {
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddDelayReasonList.this, android.R.layout.simple_spinner_item, (List<String>) tmpChange.getOptionsList());
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						adapter.sort(new AlphanumericComparator());
						spinner.setAdapter(adapter);
						spinner.setPromptId(R.string.choose_name);
						spinner.addClickListener(new SimpleEventListener<BooleanEventObject>() {
							@Override
							public void handleEvent(final BooleanEventObject event) {
								text.setText(adapter.getItem(spinner.getSelectedItemPosition()));
							}
						});
					} else
						spinner.setVisibility(View.GONE); // if no options list, hide spinner
					// The dialog starts with the row's current comment, so editing keeps earlier
					// text.
					text.setText((CharSequence) tmpChange.getValue());
					new AlertDialog.Builder(AddDelayReasonList.this).setView(view).setTitle(tmpChange.getName()).setCancelable(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int whichButton) {
							// Only OK passes the text on. The cast holds because this branch runs
							// only for rows whose cls is String.class.
							AddDelayReasonList.this.onTextSet(text.getText().toString(), (IChange<? extends String, TimeFailureProperty>) tmpChange);
						}
					}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int whichButton) {
							/* User clicked cancel, close pop up */
						}
					}).create().show();
				}
			}
		});

		mAdapter = new TimeFailureAdapter(AddDelayReasonList.this, android.R.layout.simple_list_item_2, mChanges);
		setListAdapter(mAdapter);
	}

	/**
	 * Only TFR_Comment rows are handled. The text is stored as both value and selected value, and
	 * the refresh checks the save button again.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onTextSet(final String text, IChange<? extends String, TimeFailureProperty> mChange) {
		switch (mChange.getType()) {
		case TFR_Comment:
			Change<String, TimeFailureProperty> brand = (Change<String, TimeFailureProperty>) mChange;
			brand.setValue(text);
			brand.setSelectedValue(text);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when every row is valid, and also writes valid values into the static
	 * fields. Example: reason id 5 with comment "late" gives true, timeFailureReasonId 5 and
	 * timeFailureComment "late". Reason id 0 gives false, and the fields keep their old values.
	 */
	private boolean EnableSave() {
		boolean enabled = true;
		for (final Change<?, TimeFailureProperty> change : mChanges) {
			switch (change.getType()) {
			case TFR_Reason:
				try{
					TimeFailureReason temp = (TimeFailureReason) change.getSelectedValue();
					if (temp.getTFR_Id() == 0)
						enabled = false;		
					else
						timeFailureReasonId = temp.getTFR_Id();
				} catch (Exception ex){
					// This catches a null selected value or one of another type, and treats either
					// as no reason chosen.
					enabled = false;
				}
				break;
			case TFR_Comment:
				// Both a null value and "" count as a missing comment.
				if(change.getValue() == null || change.getValue().toString().length() < 1)
					enabled = false;
				else
					timeFailureComment = change.getValue().toString();
				break;
			default:
				break;
			}
		}
		// btnSave must already be assigned, because EnableSave also runs from every adapter
		// refresh.
		btnSave.setEnabled(enabled);
		return enabled;
	}

	/**
	 * Every exit path, including the back key, ends up here and asks before leaving, unless the
	 * caller turned the exit dialog off: then a complete list is saved at once. Code that
	 * really closes the screen calls AddDelayReasonList.super.finish(), because calling finish()
	 * again would come back to this prompt.
	 */
	@Override
	public void finish() {
		SaveOrCancel(!mShowDialogOnExit);
	}

	/**
	 * With valid rows and doSave true, it returns OK at once. With valid rows and doSave false, it
	 * asks yes (save), no (clear and cancel) or cancel (stay). With invalid rows it offers to
	 * discard, or to stay and complete the form.
	 */
	private void SaveOrCancel(boolean doSave)
	{
		if(EnableSave())
		{
			if(doSave)
			{
				setResult(RESULT_OK);
		        AddDelayReasonList.super.finish();
			} else
			{
				new AlertDialog.Builder(AddDelayReasonList.this).setIcon(R.drawable.k2_48x48).setTitle(R.string.would_you_like_to_save_changes)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						setResult(RESULT_OK);
				        AddDelayReasonList.super.finish();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						clear();
						setResult(RESULT_CANCELED);
				        AddDelayReasonList.super.finish();
					}
				})
				.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						/* User clicked cancel, close dialog */
					}
				}).create().show();
			}
		}
		else
		{
			new AlertDialog.Builder(AddDelayReasonList.this).setIcon(R.drawable.k2_48x48).setTitle(R.string.incomplete).setMessage(R.string.incomplete_no_changes_will_be_saved)
			.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					clear();
					setResult(RESULT_CANCELED);
			        AddDelayReasonList.super.finish();
				}
			}).setNeutralButton(R.string.complete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
				}
			}).create().show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service is unbound here to match the bind made in onCreate.
		mBinding.doUnbindService();
	}

	/**
	 * Draws each Change as a two-line row: the name, then its value or "-", with a background
	 * color showing whether it is filled in.
	 */
	private class TimeFailureAdapter extends ArrayAdapter<Change<?, TimeFailureProperty>> {

		private final ArrayList<Change<?, TimeFailureProperty>> items;

		public TimeFailureAdapter(final Context context, final int textViewResourceId, final ArrayList<Change<?, TimeFailureProperty>> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			Change<?, TimeFailureProperty> timeFailure = this.items.get(position);
			View v = convertView;

			// Reuses convertView when given, and inflates a new row only when there is none.
			if (v == null) {
				final LayoutInflater inflater = (LayoutInflater) AddDelayReasonList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.simple_list_item_2, null);
			}

			if (timeFailure != null) {
				final TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
				tv1.setTextColor(Color.BLACK);
				final TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
				tv2.setTextColor(Color.BLACK);
				v.setBackgroundDrawable(Util.getBackgroundRoundedItemDrawable());
				tv1.setText(timeFailure.getName());

				// A list-valued row, here the reason row, gets one color while nothing is selected
				// and another once a selection exists. Its second line shows the selection.
				if (timeFailure.getValue() instanceof List<?>) {
					GradientDrawable tmpBackground = (GradientDrawable) v.getBackground();
					// mutate() stops the color change from reaching other rows that share the same
					// drawable state.
					tmpBackground.mutate();
					if (timeFailure.getSelectedValue() == null)
						tmpBackground.setColor(Color.argb(192, 240, 228, 66));
					else
						tmpBackground.setColor(Color.argb(192, 0, 158, 115));
					v.setBackgroundDrawable(tmpBackground);

					tv2.setText(timeFailure.getSelectedValue() != null ? String.valueOf(timeFailure.getSelectedValue()) : "-");

				} else {
					// Other rows are colored only when required or already selected. A non-blank
					// value gets the opaque "done" color, and a blank one gets the same color as
					// an unselected reason.
					if (timeFailure.isRequired() || timeFailure.getSelectedValue() != null) {
						GradientDrawable tmpBackground = (GradientDrawable) v.getBackground();
						tmpBackground.mutate();
						if (timeFailure.getValue() != null && !timeFailure.getValue().toString().equals(""))
							tmpBackground.setColor(Color.argb(255, 0, 158, 115));
						else
							tmpBackground.setColor(Color.argb(192, 240, 228, 66));
						v.setBackgroundDrawable(tmpBackground);
					}
					tv2.setText(timeFailure.getValue() != null ? String.valueOf(timeFailure.getValue()) : "-");
				}

			}
			return v;
		}
		
		/**
		 * Checking before the redraw keeps the save button in step with every change of row
		 * values.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			EnableSave();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * The row kinds, used by every switch to route a Change to its handling.
	 */
	public enum TimeFailureProperty {
		TFR_Reason,
		TFR_Comment
	}

	/**
	 * Resets both static results to "nothing chosen". It is called on every cancel or discard path
	 * before RESULT_CANCELED.
	 */
	public static void clear() {
		timeFailureReasonId = 0;
        timeFailureComment = "";
	}

	/**
	 * The intent extra key. A missing extra counts as true, so leaving the screen asks before
	 * saving.
	 */
	public static final String SHOW_DIALOG_ON_EXIT = "ShowDialogOnExit";
	/**
	 * When false, finish() saves a complete form without asking, and an incomplete one still shows
	 * the incomplete dialog.
	 */
	private boolean mShowDialogOnExit;
}
