/*
 * Sets up the schedule list, loading spinner and add button for the schedule fragment, and passes
 * add taps, row taps and activation toggles to that fragment. buildScreen attaches an empty
 * adapter so the list is laid out before any data arrives. displayListItems later replaces it with
 * a new adapter built around the given items. The loading-state methods show the spinner and the
 * add button in turn, never both.
 */
package com.philips.polaris.ui;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.philips.polaris.R;
import com.philips.polaris.fragments.ScheduleFragment;
import com.philips.polaris.util.ScheduleItem;
import com.philips.polaris.util.ScheduleListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class SchedulerScreen implements View.OnClickListener, ScheduleListAdapter.ScheduleListItemListener {

    public static final String TAG = SchedulerScreen.class.getSimpleName();

    private RecyclerView mScheduleList;
    private ProgressBar mSpinningLoader;
    private Button mAddButton;

    private ScheduleFragment mFragment;

    public SchedulerScreen(ScheduleFragment frag) {
        mFragment = frag;
    }

    public View buildScreen(ViewGroup fragView) {

        mScheduleList = (RecyclerView) fragView.findViewById(R.id.scheduler_items_list);
        ScheduleListAdapter listAdapter = new ScheduleListAdapter(mFragment.getContext(), this, new ArrayList<ScheduleItem>());
        mScheduleList.setAdapter(listAdapter);
        // This layout manager, from the org.solovyev library, takes the RecyclerView itself; the
        // overscroll effect shows only when the content can scroll.
        LinearLayoutManager llm = new LinearLayoutManager(mScheduleList, LinearLayoutManager.VERTICAL, false);
        llm.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mScheduleList.setLayoutManager(llm);
        mScheduleList.addItemDecoration(new DividerItemDecoration(mFragment.getContext(), null));
        mScheduleList.setItemAnimator(new DefaultItemAnimator());
        mScheduleList.setHasFixedSize(true);

        mSpinningLoader = (ProgressBar) fragView.findViewById(R.id.scheduler_spinner_loading);
        mAddButton = (Button) fragView.findViewById(R.id.scheduler_btn_addschedule);
        mAddButton.setOnClickListener(this);

        // Returns the same view it was given, now wired.
        return fragView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.scheduler_btn_addschedule){
            mFragment.createNewSchedule();
        }
    }

    public void displayListItems(List<ScheduleItem> items) {
        // Each call builds a fresh adapter instead of updating the existing one, so the list
        // always matches the given items in full.
        final ScheduleListAdapter listAdapter = new ScheduleListAdapter(mFragment.getMainActivity(), this, items);
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the main thread; the swap runs on a later pass of that queue.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                mScheduleList.setAdapter(listAdapter);
            }
        });
    }

    public void showLoadingState() {
        mSpinningLoader.setVisibility(View.VISIBLE);
        // The spinner and the add button swap places; hideLoadingState reverses both.
        mAddButton.setVisibility(View.GONE);
    }

    public void hideLoadingState() {
        mSpinningLoader.setVisibility(View.GONE);
        mAddButton.setVisibility(View.VISIBLE);
    }

    public void setAddSchedulesAvailable(boolean isAvailable){
        // Changes only whether the button is enabled; the loading-state methods change only its
        // visibility, so the two settings are independent.
        mAddButton.setEnabled(isAvailable);
    }

    @Override
    public void onItemClick(ScheduleItem schedule) {
        mFragment.showScheduleItemDetails(schedule);
    }

    @Override
    public void onScheduleActivatedChanged(ScheduleItem schedule, boolean newState) {
        // Passes the toggle straight on; this screen keeps no activation state of its own.
        mFragment.activateSchedule(schedule, newState);
    }
}
