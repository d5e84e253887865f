/*
 * Settings screen built by the framework PreferenceActivity from the app_preferences XML resource.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.app_preferences);
	}
}
