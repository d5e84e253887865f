/*
 * Inflates a custom header layout into this RelativeLayout and exposes setters for its logo,
 * title, GPS and data indicator colors, a progress spinner and a row of action icons. The
 * constructor caches every child view reference that the other methods use, so a layout missing
 * one of those ids leaves that field null. Action icons are always appended at the end of their
 * container and addressed by position, so removing one shifts the index of every icon after it.
 */
package com.cyvevia.k2.mobile;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionBar extends RelativeLayout {
    private LayoutInflater mInflater;
    private ImageView mLogoView;
    private ProgressBar mProgress;
    private TextView mTitleView;
    private LinearLayout mActionIconContainer;
    private TextView mGpsView;
    private TextView mDataView;
    
    public ActionBar(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
        // Inflating with a null root drops any layout params from the XML root element; the result
        // is then added as this view's only child.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout actionBar = (RelativeLayout)mInflater.inflate(R.layout.actionbar, null);
        
        addView(actionBar);
        
        // Each lookup is cast to the widget type the layout is expected to hold, so a mismatched
        // layout fails here with ClassCastException.
        mLogoView = (ImageView)actionBar.findViewById(R.id.actionbar_home_logo);
        mProgress = (ProgressBar)actionBar.findViewById(R.id.actionbar_progress);
        mTitleView = (TextView)actionBar.findViewById(R.id.actionbar_title);
        mActionIconContainer = (LinearLayout)actionBar.findViewById(R.id.actionbar_actionIcons);
        mGpsView = (TextView)actionBar.findViewById(R.id.actionbar_gps);
        mDataView = (TextView)actionBar.findViewById(R.id.actionbar_data);
    }
    
    public void setHomeLogo(int resId) {
    	setHomeLogo(resId, null);
    }
    
    /**
     * Shows the logo whatever its earlier visibility; a null listener clears any click handler set
     * on it before.
     */
    public void setHomeLogo(int resId, OnClickListener listener) {
        mLogoView.setImageResource(resId);
        mLogoView.setVisibility(View.VISIBLE);
        mLogoView.setOnClickListener(listener);
    }
    
    public void setTitle(CharSequence title) {
    	mTitleView.setText(title);
    	// Marking the view selected is what a TextView needs to run marquee scrolling, if its
    	// layout enables that.
    	mTitleView.setSelected(true);
    }
    
    public void setTitle(int resId) {
    	mTitleView.setText(resId);
    	mTitleView.setSelected(true);
    }
    
    public void setTitleColor(int textColor) {
    	mTitleView.setTextColor(textColor);
    	mTitleView.setSelected(true);
    }
    
    public void setGpsColorResource(int colorResId) {
    	// The id must name a color resource, or Resources.NotFoundException is thrown.
    	int color = getResources().getColor(colorResId);
    	mGpsView.setTextColor(color);
    }
    
    public void setDataColorResource(int colorResId) {
    	int color = getResources().getColor(colorResId);
    	mDataView.setTextColor(color);
    }
    
    public void showProgressBar() {
        setProgressBarVisibility(View.VISIBLE);
    }
    
    public void hideProgressBar() {
        // GONE rather than INVISIBLE, so the hidden spinner also gives up its layout space.
        setProgressBarVisibility(View.GONE);
    }
    
    public void addActionIcon(int resId, OnClickListener listener) {
    	// Passing the container as parent with attachToRoot false gives the icon the container's
    	// layout params without attaching it; addView then appends it at the end.
    	View actionIcon = mInflater.inflate(R.layout.actionbar_icon, mActionIconContainer, false);
    	
    	ImageButton actionIconButton = (ImageButton)actionIcon.findViewById(R.id.actionbar_item);
    	actionIconButton.setImageResource(resId);
    	actionIconButton.setOnClickListener(listener);
    	
    	mActionIconContainer.addView(actionIcon, mActionIconContainer.getChildCount());
    }
    
    public void addActionIcon(int resId) {
    	// Appends a new copy of the data_transfer layout after the existing icons.
    	View actionIcon = mInflater.inflate(R.layout.data_transfer, mActionIconContainer, false);
    	
    	mActionIconContainer.addView(actionIcon, mActionIconContainer.getChildCount());
    }
    
    public void addActionIcon(View view) {
        mActionIconContainer.addView(view, mActionIconContainer.getChildCount());
    }
    
    public View getActionIcon(int index) {
    	int indexCount = mActionIconContainer.getChildCount();
        // Returns null instead of throwing when index is outside 0..count-1, which includes every
        // index when the row is empty.
        if(indexCount > 0 && index >= 0 && index < indexCount) {
        	return mActionIconContainer.getChildAt(index);
        }
        
        return null;
    }
    
    public boolean removeActionIconAt(int index) {
    	int indexCount = mActionIconContainer.getChildCount();
        // An out-of-range index leaves the row unchanged and returns false; on success each later
        // icon moves down one position.
        if(indexCount > 0 && index >= 0 && index < indexCount) {
        	mActionIconContainer.removeViewAt(index);
        	return true;
        }
        
        return false;
    }
    
    public boolean isProgressBarVisible() {
        return mProgress.getVisibility() == View.VISIBLE;
    }
    
    private void setProgressBarVisibility(int visibility) {
        mProgress.setVisibility(visibility);
    }
}
