/*
 * Turns horizontal flings into left or right events. Each direction has its own event source
 * holding the listener passed to the constructor, and onFling fires the matching one when a fling
 * is long, fast and flat enough.
 */
package com.cyvevia.k2.mobile;

import Event.SimpleEventListener;
import Event.SimpleEventSource;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.EventObject;

/*
* Gesture detector implementation for left/right swipes
*
*/

class ExtendedGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private SimpleEventSource<EventObject> _left;
    private SimpleEventSource<EventObject> _right;

    public ExtendedGestureDetector(SimpleEventListener<EventObject> left,
                                   SimpleEventListener<EventObject> right) {

        _left = new SimpleEventSource<EventObject>();
        _right = new SimpleEventSource<EventObject>();

        _left.addListener(left);
        _right.addListener(right);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        super.onDown(e);
        // Claiming the down event keeps the rest of the gesture, including the fling, coming to
        // this listener.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Thresholds are in pixels and pixels per second; for example, a fling from x=400 to
            // x=200 (200 > 120) at velocityX -800 with 30 px of vertical drift fires left.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Util.logInformation("left");
                _left.fireEvent(new EventObject(this));
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Util.logInformation("right");
                _right.fireEvent(new EventObject(this));
            }
        } catch (Exception e) {
            Util.logError(e);
        }
        // Returns false even after firing, so the fling is reported as not consumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
