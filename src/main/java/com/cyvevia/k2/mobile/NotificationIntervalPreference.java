/*
 * Builds its dialog in code: onCreateDialogView loads both saved values into a number field and a
 * unit spinner, and onDialogClosed writes them back only on a positive close.
 */
package com.cyvevia.k2.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Edits how often the service checks for news: a number and its unit, stored as the ints
 * notificationInterval and notificationIntervalUnit (an Interval ordinal) in the default shared
 * preferences.
 */
public class NotificationIntervalPreference extends DialogPreference {
	/**
	 * The stored unit is the ordinal, so reordering entries changes what saved values mean;
	 * position 0, the default, is Seconds.
	 */
	public enum Interval { Seconds, Minutes, Hours }

	private EditText mInterval;
	private Spinner mUnit;

	public NotificationIntervalPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		mInterval = new EditText(getContext());
		mInterval.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Six digits at most keep the text for Integer.parseInt below within int range, the
		// largest being 999999.
		mInterval.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// Until the first save the dialog shows 10 and Seconds.
		mInterval.setText(String.valueOf(prefs.getInt("notificationInterval", 10)));
		mUnit = new Spinner(getContext());
		mUnit.setAdapter(new ArrayAdapter<Interval>(getContext(), android.R.layout.simple_spinner_dropdown_item, Interval.values()));
		// Spinner positions equal ordinals because the adapter lists Interval.values() in
		// declaration order.
		mUnit.setSelection(prefs.getInt("notificationIntervalUnit", 0));
		layout.addView(mInterval, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(mUnit);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// An empty field keeps the old values; zero is raised to 1, so "0" with Minutes saves 1
		// Minutes.
		if (positiveResult && mInterval.length() > 0) {
			PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
					.putInt("notificationInterval", Math.max(1, Integer.parseInt(mInterval.getText().toString())))
					.putInt("notificationIntervalUnit", mUnit.getSelectedItemPosition()).apply();
		}
	}
}
