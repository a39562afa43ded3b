/*
 * Shows found appliances in a recycler list and forwards list taps and two button taps to the
 * fragment. buildScreen must run first to set up the recycler view. setNewFoundAppliances then
 * swaps in a new adapter for each result set and posts that swap to the UI thread.
 */
package com.philips.polaris.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.fragments.ConnectRobotFragment;
import com.philips.polaris.util.RobotApplianceViewAdapter;

import java.util.ArrayList;

public class ConnectRobotScreen implements View.OnClickListener, RobotApplianceViewAdapter.OnItemClickListener {
    public static final String TAG = ConnectRobotScreen.class.getSimpleName();

    private final ConnectRobotFragment mFragment;

    private RecyclerView mRecyclerListView;

    public ConnectRobotScreen(ConnectRobotFragment fragment) {
        mFragment = fragment;
    }

    public void setNewFoundAppliances(ArrayList<PolarisAppliance> foundAppliances) {
        // A new adapter for each call replaces the whole list instead of updating it; it is built
        // on the calling thread and attached only on the UI thread.
        final RobotApplianceViewAdapter adapter = new RobotApplianceViewAdapter(foundAppliances);
        adapter.setOnItemClickListener(this);

        // make sure to do updating on the UI thread
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerListView.setAdapter(adapter);
            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the position is forwarded, not the clicked view or the appliance.
        mFragment.onItemClicked(position);
    }

    @Override
    public void onClick(View v) {
        // Taps from any other view id are ignored.
        switch (v.getId()) {
            case R.id.connect_robot_btn_ews:
                mFragment.startEWS();
                break;
            case R.id.connect_robot_btn_demo:
                mFragment.startDemoMode();
                break;
            default:
                break;
        }
    }

    public void buildScreen(ViewGroup fragmentView) {
        // get UI element references
        fragmentView.findViewById(R.id.connect_robot_btn_ews).setOnClickListener(this);
        fragmentView.findViewById(R.id.connect_robot_btn_demo).setOnClickListener(this);

        // Setting up recycler view and layout manager
        mRecyclerListView = (RecyclerView) fragmentView.findViewById(R.id.list_recycler_view);

        // The layout manager is built with the fragment's activity, so the fragment must be
        // attached when buildScreen runs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity());
        mRecyclerListView.setLayoutManager(layoutManager);

        mRecyclerListView.setItemAnimator(new DefaultItemAnimator());
        // Use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        mRecyclerListView.setHasFixedSize(true);
    }

}
