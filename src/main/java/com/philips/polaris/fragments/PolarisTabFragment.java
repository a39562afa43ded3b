/*
 * Base for fragments shown as tabs inside a parent fragment. It supplies the tab background, takes
 * its title from the parent, and turns the tab becoming visible into an onTabRefreshEvent call
 * that carries the RVC controller.
 */
package com.philips.polaris.fragments;

import android.util.Log;

import com.philips.polaris.R;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.communication.RVCController;

public abstract class PolarisTabFragment extends PolarisFragment {
    private static final String TAG = PolarisTabFragment.class.getSimpleName();

    @Override
    protected int useBackground(){
        return R.drawable.background_robot_right_tabs;
    }

    protected void onLoad(MainActivity mainActivity) {
        Log.d(TAG, "onLoad:");
        // Uses the runtime class, so each concrete tab is tracked under its own class.
        mainActivity.getTaggingController().trackState(getClass());
    }

    protected void onUnload() {
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The controller stays null until onAttach, so a visibility hint that arrives before
        // attaching triggers no refresh.
        if (isVisibleToUser && getRVCController() != null) {
            onTabRefreshEvent(getRVCController());
        }
    }

    /**
     * The tab holder's title: the pager creates the tab views after the holder has set it.
     */
    @Override
    public int getTitle() {
        // The cast requires the parent fragment to be a PolarisFragment.
        return ((PolarisFragment) getParentFragment()).getTitle();
    }

    public final boolean handlesBackButton() {
        return false;
    }

    public abstract void onTabRefreshEvent(RVCController controller);
}
