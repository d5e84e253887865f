package com.cyvevia.k2.mobile.drawing;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * This class defines the Paint and Path objects as a single object,
 * with a clear flag to indicate clearing or resetting the Path object.
 */
public class DrawingPath
{

	/**
	 * Assigned by reference, so several paths may share one Paint.
	 */
	public Paint paint;
	public Path path;
	public boolean clear=false;
	
}
