/*
 * Simple holder for an Action: the intent to launch, its options item, a display name returned by
 * toString, required and has-value flags, an item-click listener and a done delegate. done()
 * forwards to the delegate when one is set and does nothing otherwise.
 */
package com.cyvevia.k2.mobile;

import android.content.Intent;
import android.widget.AdapterView;

public class DefaultAction implements Action {

	private OptionsItemBase item;
	private Intent intent;
	/**
	 * isRequired and hasValue start as false; the constructor never sets them.
	 */
	private boolean isRequired;
	private String name;
	private boolean hasValue;
	private AdapterView.OnItemClickListener listener;
	private DoneDelegate mDelegate;
	
	public DefaultAction(android.content.Intent intent, OptionsItemBase item, String name) {
		this.intent = intent;
		this.item = item;
		this.name = name;
	}
	
	@Override
	public android.content.Intent getIntent() {
		return this.intent;
	}

	@Override
	public OptionsItemBase getItem() {
		return this.item;
	}
	
	@Override
	public boolean isRequired() {
		return this.isRequired;
	}
	
	@Override
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;	
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public boolean hasValue() {
		return this.hasValue;
	}

	@Override
	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return listener;
	}

	@Override
	public void setOnDoneDelegate(DoneDelegate delegate) {
		this.mDelegate = delegate;
	}

	@Override
	public void done() {
		if(mDelegate != null) {
			mDelegate.done();
		}
	}
}
