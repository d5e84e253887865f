/*
 * Contract for items exposing two integer ids and display text.
 */
package com.cyvevia.k2.mobile;

public interface IResource
{
	int getId();
	int getOFF_Id();
	String toString();
	
}
