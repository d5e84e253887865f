package com.cyvevia.k2.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be moved by dragging while dragging is enabled. A drag starts on the
 * row touched, follows the row under the finger and ends with drop(from, to) when the finger
 * lifts. The last touched row is kept as the selected index, e.g. for context menus.
 */
public class DraggableListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private boolean mDraggingEnabled;
	private int mSelectedIndex = INVALID_POSITION;
	private int mDragFrom = INVALID_POSITION, mDragTo;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	public void setDraggingEnabled(boolean draggingEnabled) {
		mDraggingEnabled = draggingEnabled;
	}

	public boolean isDraggingEnabled() {
		return mDraggingEnabled;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mSelectedIndex = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (mDraggingEnabled && mSelectedIndex != INVALID_POSITION) {
				mDragFrom = mDragTo = mSelectedIndex;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position != INVALID_POSITION)
			mDragTo = position;
		if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null)
			mDropListener.drop(mDragFrom, mDragTo);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			mDragFrom = INVALID_POSITION;
		return true;
	}
}
