/*
 * A LinearLayout whose designated content child slides between its full natural height and a fixed
 * collapsed height when its designated handle child is clicked. The constructor reads the
 * collapsed height and the two child ids from styled XML attributes. onFinishInflate resolves
 * those ids to children and attaches the click listener, and onMeasure records the content's full
 * height once. Each click builds an ExpandAnimation that rewrites the content's layout height
 * every frame, then flips the shared expanded flag.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandablePanel extends LinearLayout {
    /**
     * The view to expand or collapse.
     */
    private View mContent;
    private View mHandle;

    /**
     * Flag if panel is expanded or not. Toggled when the animation starts.
     */
    private boolean mExpanded = true;

    /**
     * Height the content shrinks to when collapsed, in pixels; it stays 0 unless the first styled
     * attribute sets it.
     */
    private int mCollapsedHeight = 0;
    /**
     * Full natural height of the content, cached on the first measure; 0 means not yet measured,
     * so content that measures to 0 is measured again on every pass.
     */
    private int mContentHeight = 0;

    // Child view resource ids from xml layout
    private final int mHandleId;
    private final int mContentId;

    public ExpandablePanel(Context context) {
        this(context, null);
    }

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel, 0, 0);

        // getDimension converts the XML dimension to pixels, and the cast drops any fraction, so
        // 40.6 becomes 40.
        mCollapsedHeight = (int) a.getDimension(0, 0);

        int handleId = a.getResourceId(2, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer to a valid child.");
        }

        int contentId = a.getResourceId(1, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
        }

        mHandleId = handleId;
        mContentId = contentId;

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups happen here rather than in the constructor because the children only exist
        // once inflation has finished.
        mHandle = findViewById(mHandleId);
        if (mHandle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an"
                            + " existing child.");
        }

        mContent = findViewById(mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer to an"
                            + " existing child.");
        }

        mHandle.setOnClickListener(new PanelToggler());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentHeight == 0) {
            // Measuring with an unspecified height lets the content report its full height
            // regardless of the panel's own height constraint.
            mContent.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
            mContentHeight = mContent.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;

        public ExpandAnimation(int startHeight, int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {

            ViewGroup.LayoutParams layout = mContent.getLayoutParams();
            // Linear interpolation from start to end: collapsing from 300 to 0, at
            // interpolatedTime 0.5 the height is 300 + (-300 × 0.5) = 150.
            layout.height = (int) (mStartHeight + mDeltaHeight *
                    interpolatedTime);
            mContent.setLayoutParams(layout);

        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private class PanelToggler implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The choice reads the flag before it flips, so a second click during an animation
            // restarts from the full or collapsed height rather than from the current one.
            Animation a = (mExpanded) ? new ExpandAnimation(mContentHeight, mCollapsedHeight)
                    : new ExpandAnimation(mCollapsedHeight, mContentHeight);

            a.setDuration(500);

            mContent.startAnimation(a);

            mExpanded = !mExpanded;
        }
    }
}
