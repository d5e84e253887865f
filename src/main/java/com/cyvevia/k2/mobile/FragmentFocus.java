/*
 * Single-method contract, onFocus, for classes that react to receiving focus.
 */
package com.cyvevia.k2.mobile;

public interface FragmentFocus
{
	void onFocus();
}
