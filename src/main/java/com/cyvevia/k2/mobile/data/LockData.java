/*
 * Groups an app name, a download URL and three parameter and value pairs; every field starts as an
 * empty string rather than null.
 */
package com.cyvevia.k2.mobile.data;

import java.io.Serializable;

public class LockData implements Serializable
{
	public String LOC_AppName = "";
	public String LOC_AppDownloadUrl = "";
	public String LOC_Param1 = "";
	public String LOC_Value1 = "";
	public String LOC_Param2 = "";
	public String LOC_Value2 = "";
	public String LOC_Param3 = "";
	public String LOC_Value3 = "";

	
}
