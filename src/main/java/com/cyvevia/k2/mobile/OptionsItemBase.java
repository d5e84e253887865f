/*
 * Contract for items that report an ordinal and a name, each as an int.
 */
package com.cyvevia.k2.mobile;

public interface OptionsItemBase {

	int getOrdinal();
	int getResName();

}
