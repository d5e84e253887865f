/*
 * Describes a list item that launches an intent, records whether it is required and has a value,
 * and reports completion.
 */
package com.cyvevia.k2.mobile;

import android.content.Intent;

public interface Action {
	boolean hasValue();
	void setHasValue(boolean hasValue);
	boolean isRequired();
	void setRequired(boolean isRequired);
	String toString();
	OptionsItemBase getItem();
	Intent getIntent();
	void setOnDoneDelegate(DoneDelegate doneDelegate);
	void done();
	
	public interface DoneDelegate {
		void done();
	}
}
