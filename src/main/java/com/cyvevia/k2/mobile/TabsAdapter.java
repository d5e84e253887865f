/*
 * Keeps a TabHost and a ViewPager in step. Selecting a tab moves the pager, and swiping the pager
 * selects the tab. Each tab's fragment is created lazily on first request and cached in its
 * TabInfo. Badges show per-tab counts. The static mPageLocked flag blocks tab changes and touches
 * while the tab at index 4 is current, with a throttled toast telling the user. A lock found on
 * any other tab is cleared, though that event is still swallowed.
 */
package com.cyvevia.k2.mobile;

import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevia.k2.mobile.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a helper class that implements a generic mechanism for associating
 * fragments with the tabs in a tab host.  All the fragments stay loaded and
 * the ViewPager is used to page between them.
 * <p/>
 * MODIFIED to include Tab specific View components
 */
public class TabsAdapter extends FragmentPagerAdapter implements 
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener{

    /**
     * Shared by all instances and set from outside this class. This class only clears it, inside
     * informLockedTab.
     */
    public static boolean mPageLocked = false;

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final FragmentActivity mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
    /**
     * Maps a tab tag to its index in mTabs. It is filled by addTab and used by setBadgeCount.
     */
    private final HashMap<String, Integer> mTabsLookup = new HashMap<String, Integer>();
    /**
     * Holds the last count set for each tag; only written here.
     */
    private final HashMap<String, Integer> mBadges = new HashMap<String, Integer>();

    private ViewPager.OnPageChangeListener mPageChangeListener;
    private SimpleEventListener<?> mSetToInitialStateListener;

    /**
     * Time of the last lock toast, starting at construction time, so no toast appears in the first
     * 4 seconds.
     */
    long time = System.nanoTime();
	
	//Tab specific components
	TextView txtCount;
	//Encapsulating class to hold Tab components
	public static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private final TextView badge;
		private final boolean alwaysShowCount;
		/**
		 * Filled in the first time getItem asks for this tab and reused afterwards.
		 */
		private Fragment fragment;

        public Fragment getFragment() {
            return fragment;
        }

        TabInfo(final String _tag, final Class<?> _class, final Bundle _args, final TextView badge, final boolean alwaysShowCount) {
			tag = _tag;
			clss = _class;
			args = _args;
			this.badge = badge;
			this.alwaysShowCount = alwaysShowCount;
		}
	}

	/**
	 * Gives TabHost a zero-size placeholder view for each tab, because the visible content comes
	 * from the ViewPager's fragments.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory, TabHost.OnTabChangeListener {
        private final Context mContext;

        public DummyTabFactory(final Context context) {
			mContext = context;
		}

		public View createTabContent(final String tag) {
			final View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

		public void onTabChanged(final String tabId) {}

    }

	/**
	 * The adapter registers itself as the tab listener, the pager adapter and the page listener.
	 * Replacing any of these elsewhere breaks the two-way sync.
	 */
	public TabsAdapter(final FragmentActivity activity, final TabHost tabHost, final ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);

        // Swallows touches on the pager while the page is locked
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent event) {
                // Returning true consumes the touch, so the pager cannot be swiped while locked.
                return informLockedTab();
            }
        });
	}


	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener pageChangeListener)
	{
		mPageChangeListener = pageChangeListener;
	}
	
	public void setBadgeCount (final String tabTag, final Integer count, final boolean isRed){
		// Unknown tags are ignored.
		final Integer index = mTabsLookup.get(tabTag);
		if (index == null)
			return;
		mBadges.put(tabTag, count);
		final TabInfo tab = mTabs.get(index);
		// A count above zero shows the number on a red or grey background. Zero or less hides the
		// badge. A null count is stored and then throws on unboxing.
		if(count > 0)
		{
            tab.badge.setText(String.valueOf(count));
            LayerDrawable badgeLayer;
            if (isRed) {
				badgeLayer=(LayerDrawable)mContext.getResources().getDrawable(R.drawable.badge_red);
			}else{
				badgeLayer=(LayerDrawable)mContext.getResources().getDrawable(R.drawable.badge_grey);
			}
			tab.badge.setBackgroundDrawable(badgeLayer);
			tab.badge.setVisibility(View.VISIBLE);
		}
		else
		{
			tab.badge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Covers only the tabs present now, so call it after the last addTab.
	 */
	public void applyLockListenerToTabs()
	{
		for (int i=0; i<mTabHost.getTabWidget().getTabCount() ; i++) {
			mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	return informLockedTab();
		        }
			});
		}
	}

    /**
     * Returns true to swallow the event whenever the lock is set. On tab 4 the lock holds, and a
     * toast shows at most once every 4 seconds. For example, a toast at 10 s blocks further toasts
     * until after 14 s. On any other tab the lock is cleared, but this call still returns true.
     */
    public boolean informLockedTab(){

		if (mPageLocked) {
			if (mTabHost.getCurrentTab() == 4) {
				long currTime = System.nanoTime();
				if (currTime - time > 4 * 1000000000L) {
					time = currTime;

                    // Posts the toast to the UI thread, or runs it straight away if this call is
                    // already on it.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, R.string.end_scanning_from_menu, Toast.LENGTH_SHORT).show();
                        }
                    });
				}

			} else{
				mPageLocked = false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
     * Adds a Tab, and using the icon, title and associated view
     * @param tabSpec   TabSpec
     * @param title     Tab name
     * @param iconId    Icon
     * @param alwaysShowCount stored with the tab info
     * @param clss      Fragment class shown in the tab
     * @param args      Fragment arguments
     */
    public void addTab(final TabHost.TabSpec tabSpec, final CharSequence title, final int iconId, final boolean alwaysShowCount,
                       final Class<?> clss, final Bundle args) {
        final View customView = LayoutInflater.from(mContext).inflate(R.layout.tabindicator, null);
        final ImageView icon = customView.findViewById(R.id.icon);
		icon.setImageResource(iconId);
        final TextView titleTxt = customView.findViewById(R.id.title);
		titleTxt.setText(String.valueOf(title));
		//Added custom components to the TabIndicator
		txtCount = customView.findViewById(R.id.txtCount);
		final String tabTag = tabSpec.getTag();
		final TabInfo info = new TabInfo(tabTag, clss, args, txtCount, alwaysShowCount);

		tabSpec.setIndicator(customView);
		tabSpec.setContent(new DummyTabFactory(mContext));
		// The page count is updated before the tab is added. TabHost selects its first tab on the
		// first addTab and calls onTabChanged, which moves the pager, so the pager must already
		// have that page.
		mTabs.add(info);
		notifyDataSetChanged();
        // TabInfo does not override equals, so indexOf finds this instance at the last index.
        mTabsLookup.put(tabTag, mTabs.indexOf(info));
		
		mTabHost.addTab(tabSpec);

        customView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(final View view, final boolean b) {
				// A fragment that does not exist yet or is not a FragmentFocus throws here, and
				// the error is only logged.
				try {
                    ((FragmentFocus)info.getFragment()).onFocus();
				} catch(Exception e) {
				    Util.logError(e);
				}
			}
		});
	}

    public List<TabInfo> getTabs(){
		return mTabs;
	}

    public int getCount() {
		return mTabs.size();
	}
	
	@Override
	public Fragment getItem(final int position) {
        // An index out of range returns null instead of throwing.
        if ((position >= mTabs.size()) || (position <= -1))
			return null;
        final TabInfo info = mTabs.get(position);
        if(info.fragment == null)
            info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);

        return info.fragment;
	}

    public void onTabChanged(final String tabId) {
		// While locked, the pager is not moved to the new tab.
		if(mPageLocked)
		{
			informLockedTab();

		}
		else
		{
			final int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
			// Hides the soft keyboard on every unlocked tab change.
			final InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTabHost.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    public void onPageSelected(final int position) {
        // The outside listener hears every page selection, locked or not.
        if (mPageChangeListener != null)
        	mPageChangeListener.onPageSelected(position);
        
		if(mPageLocked)
		{
			informLockedTab();
		}
		else
			mTabHost.setCurrentTab(position);
	}

    public void onPageScrollStateChanged(final int state) {}

    public void setOnSetToInitialStateListener(final SimpleEventListener<?> setToInitialStateListener) {
		mSetToInitialStateListener = setToInitialStateListener;
	}
	
	public void onSetToInitialState() {
        // Requires setOnSetToInitialStateListener first; otherwise this throws
        // NullPointerException.
        mSetToInitialStateListener.handleEvent(null);
	}
}
