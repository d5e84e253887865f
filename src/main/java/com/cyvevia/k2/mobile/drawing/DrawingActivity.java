package com.cyvevia.k2.mobile.drawing;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevia.k2.mobile.utility.Util;

/**
 * Builds one DrawingPath per touch gesture and hands it to the DrawingSurface.
 */
public class DrawingActivity extends Activity implements View.OnTouchListener {

	private DrawingSurface drawingSurface;
	private DrawingPath currentDrawingPath;
	private Paint currentPaint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the current activity's content to the drawing_activity layout
		// file
		setContentView(R.layout.drawing_activity);

		// The paint must exist before the first touch, because every DrawingPath takes this same
		// instance.
		setCurrentPaint();

		// Retrieves the DrawingSurface view
		drawingSurface = (DrawingSurface) findViewById(R.id.drawingSurface);

		// Sets an OnTouchListener for the DrawingSurface
		drawingSurface.setOnTouchListener(this);

	}

	/*
	 * Sets up the Paint object currentPaint, to draw the desired lines. The
	 * currentPaint object is a member of the Activity, and its settings are
	 * maintained over the lifetime of the Activity.
	 */

	private void setCurrentPaint() {
		// Establishes the currentPaint variable as a new Paint object
		currentPaint = new Paint();
		// Sets the paint to dither.
		currentPaint.setDither(true);
		// Smooths the edges of the drawn lines.
		currentPaint.setAntiAlias(true);
		// Establishes the color of the Paint object.
		currentPaint.setColor(0xFFFFFF00);
		// Sets the kind of stroke that is drawn, where the stroke is the shape
		// that is placed around the path.
		currentPaint.setStyle(Paint.Style.STROKE);
		// Sets how the shape is joined at the vertices. Here, we will use round
		// joins.
		currentPaint.setStrokeJoin(Paint.Join.ROUND);
		// Sets the cap of the line ends to round.
		currentPaint.setStrokeCap(Paint.Cap.ROUND);
		// Sets the Paint object stroke thickness, in this case, a thickness of
		// 3.
		currentPaint.setStrokeWidth(3);
	}

	/*
	 * Creates a brief 100 millisecond pause before the event is passed on.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Sleeps on the UI thread for 100 ms on every touch event that reaches the activity.
			// Events the surface listener consumes never get here.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Util.logError(e);
		}
		return super.onTouchEvent(event);
	}

	/*
	 * Handles touch events on the DrawingSurface.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// When the users' finger touches the screen
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Instantiates the currentDrawingPath variable as a new
			// DrawingPath
			// object
			currentDrawingPath = new DrawingPath();
			// Places the current Paint object currentPaint and instantiates a
			// new
			// Path object in this DrawingPath object
			currentDrawingPath.paint = currentPaint;
			// The paint is shared, not copied, so any later change to currentPaint affects every
			// stored path.
			currentDrawingPath.path = new Path();

			// Starts the path at the touch point
			currentDrawingPath.path.moveTo(event.getX(), event.getY());
			// Adds a line to the same point
			currentDrawingPath.path.lineTo(event.getX(), event.getY());
		}
		// When the user's finger moves on the screen
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Adds to the Path object of the DrawingPath object a point where
			// the Path object has its coordinates
			currentDrawingPath.path.lineTo(event.getX(), event.getY());

			// Adds the current DrawingPath object to the DrawingSurface
			drawingSurface.addDrawingPath(currentDrawingPath);
		}
		// When a user's finger is lifted from the screen
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			// Adds to the Path object of the DrawingPath object a point where
			// the Path object has its coordinates
			currentDrawingPath.path.lineTo(event.getX(), event.getY());
		}

		// Returning true keeps the move and up events coming to this listener. Those handlers use
		// currentDrawingPath, which is only set by a down event.
		return true;
	}

	/*
	 * Handles the selection of an item in the options menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Selecting an item of group 0 clears the DrawingSurface.
		if (item.getGroupId() == 0) {
			// Group 0 is the group of the single clear item added in onPrepareOptionsMenu.
			drawingSurface.clear();
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClick(View v) {

	}

	/*
	 * Rebuilds the options menu with a single clear item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Before anything else, removes the items from the options menu for
		// this
		// Activity
		menu.clear();
		// Group 0 here is what onOptionsItemSelected checks to trigger the clear.
		menu.add(0, 0, 0, R.string.clear);
		return super.onPrepareOptionsMenu(menu);
	}
}
