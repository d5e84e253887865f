package com.cyvevia.k2.mobile.utility;

/**
 * Letter matching for the section index of an indexable list.
 */
public class StringMatcher {
	/**
	 * True when value starts with keyword, ignoring case.
	 */
	public static boolean match(String value, String keyword) {
		return value != null && keyword != null && value.toUpperCase().startsWith(keyword.toUpperCase());
	}
}
