/*
 * Contract for a named, typed field with a value, selectable options, change and required flags,
 * and hour and minute parts.
 */
package com.cyvevia.k2.mobile;

import java.util.List;

public interface IChange<E, F extends Enum<F>>
{	
	String getName();
	F getType();

	E getValue();	
	List<E> getOptionsList();
	void setOptionsList(List<E> optionsList);
	void setValue(E value);

	boolean isChanged();
	
	Long getHourValue();
	Long getMinuteValue();

	boolean isRequired();
}
