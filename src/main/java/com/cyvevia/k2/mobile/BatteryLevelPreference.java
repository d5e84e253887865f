package com.cyvevia.k2.mobile;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The battery level, in percent, below which the service turns GPS off: typed as a number and
 * stored as the int gpsBatterLevel that CommunicationService reads.
 */
public class BatteryLevelPreference extends EditTextPreference {

	public BatteryLevelPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return String.valueOf(getPersistedInt(0));
	}

	@Override
	protected boolean persistString(String value) {
		return value.length() > 0 && persistInt(Integer.parseInt(value));
	}
}
