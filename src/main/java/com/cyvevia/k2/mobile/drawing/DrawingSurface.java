package com.cyvevia.k2.mobile.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the DrawingPaths handed to it, each with its own paint. A path may be handed over again
 * while it grows; it is kept once.
 */
public class DrawingSurface extends View {
	private final List<DrawingPath> mDrawingPaths = new ArrayList<DrawingPath>();

	public DrawingSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addDrawingPath(DrawingPath drawingPath) {
		if (!mDrawingPaths.contains(drawingPath))
			mDrawingPaths.add(drawingPath);
		invalidate();
	}

	public void clear() {
		mDrawingPaths.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (DrawingPath drawingPath : mDrawingPaths)
			canvas.drawPath(drawingPath.path, drawingPath.paint);
	}
}
