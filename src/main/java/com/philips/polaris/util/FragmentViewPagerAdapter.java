/*
 * Pager adapter that supplies one fresh fragment per tab: positions 0 to 3 create the dashboard,
 * schedule, controls and settings fragments through their newInstance factories. As a
 * FragmentStatePagerAdapter, it asks getItem only when a page has no live fragment, and it saves
 * the state of the pages it removes.
 */
package com.philips.polaris.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.philips.polaris.fragments.ControlsFragment;
import com.philips.polaris.fragments.DashboardFragment;
import com.philips.polaris.fragments.PolarisFragment;
import com.philips.polaris.fragments.ScheduleFragment;
import com.philips.polaris.fragments.SettingsFragment;

/**
 * This class will handle the views shown in each tab
 *
 */

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the number of cases in getItem; a position with no case returns null.
     */
    private int mTabCount = 4;

    /**
     * @param fm Fragment manager class
     */
    public FragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        PolarisFragment selectedFragment = null;

        switch (position) {
            case 0:
                selectedFragment = DashboardFragment.newInstance();
                break;
            case 1:
                selectedFragment = ScheduleFragment.newInstance();
                break;
            case 2:
                selectedFragment = ControlsFragment.newInstance();
                break;
            case 3:
                selectedFragment = SettingsFragment.newInstance();
                break;

        }
        return selectedFragment;
    }

    @Override
    public int getCount() {
        return mTabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page titles are supplied.
        return null;
    }
}
