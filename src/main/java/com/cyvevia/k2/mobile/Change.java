/*
 * Holds one editable property: its name, value and type tag, flags for required, visible and scan
 * comment required, and a list of options. setValue and setSelectedValue mark it changed. revert
 * restores a stored value and clears both the selection and the flag. Instances sort by order
 * number when both have one, otherwise by name. The hour and minute getters read the value as a
 * whole count of minutes.
 */
package com.cyvevia.k2.mobile;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class Change<E, F extends Enum<F>> implements IChange<E, F>, Comparable<Change> {
	
	private String name;
	private E value;
	private F changeType;
	private boolean changed = false;
	private Object selectedValue;
	private boolean isRequired = false;
	private List<E> mOptions = new ArrayList<E>();
	private boolean isVisible = true;
	private boolean requireScanComment = false;
	public final Class<?> cls;
	private Integer mOrder = null;
	private Object initialObject;
	private boolean hoursMinutesPicker = false;
	
	public Change(String name, E value, Class<?> cls, F type, int order, Object initialObject, boolean hoursMinutesPicker) {
		this.name = name;
		this.value = value;
		this.cls = cls;
		this.changeType = type;
		// An order of 0 means no order. It is stored as null so that compareTo falls back to
		// names.
		this.mOrder = order != 0 ? Integer.valueOf(order) : null;
		this.initialObject = initialObject;
		this.hoursMinutesPicker = hoursMinutesPicker;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public E getValue() {
		return this.value;
	}

	@Override
	public Long getMinuteValue() {
		Long result = 0L;
		
		try {
			// For a value of 135, 135 % 60 gives 15 minutes. A null or non-numeric value is logged
			// and gives 0.
			result = Long.valueOf(value.toString());
			Long minutes = result % 60;
			return minutes;
		} 
		catch(Exception e) {
			Util.logError(e);
		}
		
		return result;
	}
	
	@Override
	public Long getHourValue() {
		Long result = 0L;
		
		try {
			// For a value of 135, 135 / 60 gives 2 hours. A null or non-numeric value is logged
			// and gives 0.
			result = Long.valueOf(value.toString());
			Long hours = result / 60;
			return hours;
		}
		catch(Exception e) {
			Util.logError(e);
		}
		
		return result;
	}

	/**
	 * Any assignment marks the change, even with an equal value; only revert resets the flag.
	 */
	@Override
	public void setValue(E value) {
		this.value = value;
		this.changed = true;
	}

	/**
	 * Puts back the value as stored, no longer changed.
	 */
	public void revert(E storedValue) {
		this.value = storedValue;
		this.selectedValue = null;
		this.changed = false;
	}
	
	@Override
	public boolean isChanged() {
		return this.changed;
	}

	@Override
	public F getType() {
		return this.changeType;
	}

	public Object getSelectedValue() {
		return selectedValue;
	}

	public Object getInitialValue() {
		return initialObject;
	}

	public void updateInitialValue(Object initialObject) {
		this.initialObject = initialObject;
	}
	
	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
		// Choosing a value marks the change, just as setValue does.
		this.changed = true;
	}

	@Override
	public boolean isRequired() {
		return isRequired;
	}
	
	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public boolean ChooseHoursMinutes() {
		return hoursMinutesPicker;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setScanCommentRequired(boolean isRequired) {
		this.requireScanComment = isRequired;	
	}
		
	public boolean isScanCommentRequired() {
		return requireScanComment;
	}

	@Override
	public List<E> getOptionsList() {
		return mOptions;
	}

	@Override
	public void setOptionsList(List<E> list) {
		// Keeps the caller's list itself, so later edits to that list show here.
		mOptions = list;
	}
	
	@Override
	public int compareTo(Change another) {
		// Both sides need an order. If only one has it, names decide.
		if(this.getOrder() != null && another.getOrder() != null) {
			return this.getOrder().compareTo(another.getOrder());
		}
		else {
			return this.getName().compareTo(another.getName());
		}
	}
	
	public Integer getOrder() {
		return mOrder;
	}
}
