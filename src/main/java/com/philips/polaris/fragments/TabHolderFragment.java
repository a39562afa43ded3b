/*
 * Hosts four tab fragments in a TabLayout kept in step with a ViewPager, whose pages come from a
 * FragmentViewPagerAdapter. A tab selection moves the pager, updates the toolbar title and calls
 * onLoad on the new PolarisTabFragment. A tab unselection calls onUnload on the one being left.
 * moveToTab defers a tab change to a later UI pass. A one-shot flag lets the current tab refresh
 * on the next resume. Most methods read mTabLayout, mViewPager or mFragmentAdapter, so buildScreen
 * must run before them.
 */
package com.philips.polaris.fragments;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.util.FragmentViewPagerAdapter;
import com.philips.polaris.util.TabUtil;

public class TabHolderFragment extends PolarisFragment
{
	@SuppressWarnings( "unused" )
	private static final String TAG = "TabHolderFragment";

	/**
	 * These positions are used both as tab indices and as adapter page indices, so the adapter's
	 * page order must match them.
	 */
	public static final int POSITION_DASHBOARD = 0;
	public static final int POSITION_SCHEDULER = 1;
	public static final int POSITION_CONTROLS = 2;
	public static final int POSITION_SETTINGS = 3;

	private TabLayout mTabLayout = null;
	private ViewPager mViewPager = null;
	/**
	 * Set by allowCurrentTabForegroundRefresh and used up by the next onResume.
	 */
	private boolean mAllowForegroundRefresh;
	private FragmentViewPagerAdapter mFragmentAdapter;

	public static TabHolderFragment newInstance()
	{
		return new TabHolderFragment();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		TabUtil.adjustTabs( mTabLayout, getActivity() );
		if( mAllowForegroundRefresh )
		{
			// The flag is cleared before refreshing, so only the first resume after it was allowed
			// triggers a refresh.
			mAllowForegroundRefresh = false; //One Time
			refreshCurrentTab();
		}
	}

	@Override
	protected void buildScreen( ViewGroup rootView )
	{
		mTabLayout = ( TabLayout ) rootView.findViewById( R.id.tab_layout );
		mViewPager = ( ViewPager ) rootView.findViewById( R.id.viewPager );

		// The pager and tab listener are set up before the tabs are added. This way, adding the
		// dashboard tab as selected already goes through onTabSelected.
		setupViewPager();
		setupTabIcons();

		getMainActivity().updateToolbarTitle( getTitle() );
		setCurrentTabItem( POSITION_DASHBOARD );
	}

	@Override
	protected boolean requiresToolbarBackButton()
	{
		return false;
	}

	@Override
	protected int useBackground()
	{
		return 0;
	}

	private void setupTabIcons()
	{
		// Every tab gets its own TabUtil with the same color; only the dashboard tab is added as
		// selected.
		TabLayout.Tab dashboardTab = new TabUtil( getActivity(), mTabLayout, ContextCompat.getColor( getMainActivity(), R.color.uikit_philips_very_light_blue ) )
				.newTab( R.string.tablabel_dashboard, R.drawable.tabicon_dashboard, 0 );
		mTabLayout.addTab( dashboardTab, POSITION_DASHBOARD, true );

		TabLayout.Tab schedulerTab = new TabUtil( getActivity(), mTabLayout, ContextCompat.getColor( getMainActivity(), R.color.uikit_philips_very_light_blue ) )
				.newTab( R.string.tablabel_scheduler, R.drawable.tabicon_scheduler, 0 );
		mTabLayout.addTab( schedulerTab, POSITION_SCHEDULER );

		TabLayout.Tab controlsTab = new TabUtil( getActivity(), mTabLayout, ContextCompat.getColor( getMainActivity(), R.color.uikit_philips_very_light_blue ) )
				.newTab( R.string.tablabel_controls, R.drawable.tabicon_controls, 0 );
		mTabLayout.addTab( controlsTab, POSITION_CONTROLS );

		TabLayout.Tab settingsTab = new TabUtil( getActivity(), mTabLayout, ContextCompat.getColor( getMainActivity(), R.color.uikit_philips_very_light_blue ) )
				.newTab( R.string.tablabel_settings, R.drawable.tabicon_settings, 0 );
		mTabLayout.addTab( settingsTab, POSITION_SETTINGS );
	}

	private void setupViewPager()
	{
		mFragmentAdapter = new FragmentViewPagerAdapter( getChildFragmentManager() );
		mViewPager.setAdapter( mFragmentAdapter );

		// Pager swipes update the tab strip through this listener. Tab taps update the pager
		// through the listener below, which keeps the two in step both ways.
		mViewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( mTabLayout ) );
		mTabLayout.setOnTabSelectedListener( new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected( TabLayout.Tab tab )
			{
				mViewPager.setCurrentItem( tab.getPosition() );
				// getTitle reads the selected tab position, so the title follows the newly
				// selected tab.
				getMainActivity().updateToolbarTitle( getTitle() );

				FragmentViewPagerAdapter adapter = ( FragmentViewPagerAdapter ) mViewPager.getAdapter();
				// This runs after setCurrentItem, so the current item equals the selected tab's
				// position.
				PolarisTabFragment fragment = ( PolarisTabFragment ) adapter.getItem( mViewPager.getCurrentItem() );
				fragment.onLoad( getMainActivity() );
			}

			@Override
			public void onTabUnselected( TabLayout.Tab tab )
			{
				FragmentViewPagerAdapter adapter = ( FragmentViewPagerAdapter ) mViewPager.getAdapter();
				// Uses the position of the tab being left rather than the pager's current item.
				PolarisTabFragment fragment = ( PolarisTabFragment ) adapter.getItem( tab.getPosition() );
				fragment.onUnload();
			}

			@Override
			public void onTabReselected( TabLayout.Tab tab )
			{
			}
		} );
	}

	@Override
	protected int getLayout()
	{
		return R.layout.fragment_tab_holder;
	}

	@Override
	public int getTitle()
	{
		int returnRes;
		// The default branch covers any position without a case, such as -1 when no tab is
		// selected.
		switch( mTabLayout.getSelectedTabPosition() )
		{
			case POSITION_DASHBOARD:
				returnRes = R.string.tablabel_dashboard;
				break;
			case POSITION_SCHEDULER:
				returnRes = R.string.tablabel_scheduler;
				break;
			case POSITION_CONTROLS:
				returnRes = R.string.tablabel_controls;
				break;
			case POSITION_SETTINGS:
				returnRes = R.string.tablabel_settings;
				break;
			default:
				returnRes = super.getTitle();
				break;
		}
		return returnRes;
	}

	public int getCurrentTabItem()
	{
		return mTabLayout.getSelectedTabPosition();
	}

	public void setCurrentTabItem( int tabNumber )
	{
		// Out-of-range indices are ignored; with four tabs, 4 or -1 does nothing.
		if( tabNumber >= 0 && tabNumber < mTabLayout.getTabCount() )
		{
			mViewPager.setCurrentItem( tabNumber, true );
			mTabLayout.setScrollPosition( tabNumber, 0, true );
		}
	}

	/**
	 * Call this when a different tab needs to be opened. The selection is posted to the next UI run.
	 *
	 * @param tab the tab to move to
	 */
	public void moveToTab( final int tab )
	{
		// A Handler built this way posts to the calling thread's looper, so this must be called
		// from a thread that has one.
		Handler handler = new Handler();
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				setCurrentTabItem( tab );
			}
		} );
	}

	/**
	 * Allows the current tab to trigger a refresh when we come back to the foreground. This is a one-time thing.
	 */
	public void allowCurrentTabForegroundRefresh()
	{
		mAllowForegroundRefresh = true;
	}

	/**
	 * Refreshes the data the current tab shows.
	 */
	public void refreshCurrentTab()
	{
		PolarisTabFragment tab = getCurrentPolarisTab();
		// The refresh is given the RVC controller; each tab decides what to reload with it.
		tab.onTabRefreshEvent( getRVCController() );
	}

	public PolarisTabFragment getCurrentPolarisTab()
	{
		// The cast assumes every adapter page is a PolarisTabFragment.
		return ( PolarisTabFragment ) mFragmentAdapter.getItem( getCurrentTabItem() );
	}
}
