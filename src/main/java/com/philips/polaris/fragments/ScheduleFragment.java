/*
 * A tab that lists the robot's schedules. It requests the list when the tab becomes visible and
 * whenever a details reply arrives, turns each entry into a ScheduleItem for the screen, and
 * enables or disables adding against a configured maximum. Opening or creating a schedule passes
 * its id, -2 for a new one, to ScheduleDetailFragment through the navigator's extras. Toggling a
 * schedule clears the list and shows loading until the next reply redraws it.
 */
package com.philips.polaris.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.polaris.R;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.listeners.RVCScheduleListener;
import com.philips.polaris.ui.SchedulerScreen;
import com.philips.polaris.util.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends PolarisTabFragment implements RVCScheduleListener {
    private static final String TAG = ScheduleFragment.class.getSimpleName();
    private SchedulerScreen mScreen;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    protected void onLoad(MainActivity mainActivity){
        super.onLoad(mainActivity);
        mainActivity.getTaggingController().trackState(ScheduleFragment.class);
    }

    @Override
    protected int getLayout(){
        return R.layout.fragment_scheduler;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new SchedulerScreen(this);
        mScreen.buildScreen(fragmentView);
    }

    @Override
    protected boolean requiresToolbarBackButton(){
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The listener is registered only while the fragment is resumed; the loading state set
        // here remains until a list reply or a non-connection error clears it.
        getRVCController().addScheduleListener(this);
        mScreen.showLoadingState();
    }

    @Override
    public void onPause(){
        getRVCController().removeScheduleListener(this);
        super.onPause();
    }

    @Override
    public void onTabRefreshEvent(RVCController controller) {
        // Called from setUserVisibleHint when the tab becomes visible; the list arrives later in
        // onScheduleListReceived.
        controller.getSchedulesList();
    }

    @Override
    public void onScheduleDetailsReceived(ScheduleListPortInfo schedule) {
        // A details reply, for example after toggling a schedule, triggers a fresh fetch of the
        // whole list instead of updating a single entry.
        getRVCController().getSchedulesList();
    }

    @Override
    public void onScheduleListReceived(List<ScheduleListPortInfo> allSchedules) {
        List<ScheduleItem> schedules = new ArrayList<>();
        // Expects a non-null list; an empty list shows no items and leaves adding enabled.
        for (ScheduleListPortInfo info : allSchedules) {
            ScheduleItem item = new ScheduleItem(info);
            schedules.add(item);
        }
        mScreen.hideLoadingState();
        mScreen.displayListItems(schedules);

        // Adding is switched off at the limit and back on below it, for example after deleting.
        if (allSchedules.size() >= getResources().getInteger(R.integer.scheduler_max_schedules))
            mScreen.setAddSchedulesAvailable(false);
        else
            mScreen.setAddSchedulesAvailable(true);
    }

    @Override
    public void onScheduleError(com.philips.cdp.dicommclient.request.Error error) {
        Log.e(TAG, "onScheduleError: " + error.getErrorMessage());
        // NOTCONNECTED errors are only logged, so the loading state stays and no toast is shown.
        if(!error.equals(com.philips.cdp.dicommclient.request.Error.NOTCONNECTED)){
            mScreen.hideLoadingState();
            Toast.makeText( getMainActivity(),
                    error.getErrorMessage(),
                    Toast.LENGTH_LONG).show();
            Log.e(TAG, error.getErrorMessage());
        }
    }

    public void showScheduleItemDetails(ScheduleItem item) {
        if (item != null) {
            Bundle extras = new Bundle();
            extras.putString("polaris_schedule_from", TAG);
            // ScheduleDetailFragment fetches the details only for ids of 0 or more.
            extras.putInt("polaris_schedule_id", item.getId());
            getNavigator().putNavigationExtras(extras);

            ScheduleDetailFragment detailFragment = ScheduleDetailFragment.newInstance();
            getNavigator().goTo(detailFragment);
        }
    }

    public void activateSchedule(ScheduleItem item, boolean isActive) {
        if (item != null) {
            // Clearing the list and showing loading stops the old items from being toggled again
            // before the next reply redraws them.
            mScreen.displayListItems(new ArrayList<ScheduleItem>());
            mScreen.showLoadingState();
            getRVCController().activateScheduleInfo(item.getId(), isActive);
        }
    }

    public void createNewSchedule() {
        Bundle extras = new Bundle();
        extras.putString("polaris_schedule_from", TAG);
        // -2 tells ScheduleDetailFragment to build a default schedule locally instead of fetching
        // one.
        extras.putInt("polaris_schedule_id", -2);
        getNavigator().putNavigationExtras(extras);

        ScheduleDetailFragment detailFragment = ScheduleDetailFragment.newInstance();
        getNavigator().goTo(detailFragment);

        getTaggingController().trackAddScheduleAction();
    }
}
