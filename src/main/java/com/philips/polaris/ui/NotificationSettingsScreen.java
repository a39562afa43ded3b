package com.philips.polaris.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.fragments.NotificationSettingsFragment;
import com.philips.polaris.util.NotificationGroup;
import com.philips.polaris.util.NotificationGroupsAdapter;

import java.util.ArrayList;
import java.util.Set;

/**
 * Screen handler for the notification settings list. Toggling a group updates the group and passes
 * it to the fragment.
 */
public class NotificationSettingsScreen implements NotificationGroupsAdapter.OnNotificationGroupListener {
    private final NotificationSettingsFragment mFragment;
    private RecyclerView mNotificationGroupsList;

    public NotificationSettingsScreen(NotificationSettingsFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Build the ui screen
     * @param rootView The viewgroup of the screen
     */
    public void buildScreen(ViewGroup rootView) {
        // The list starts with an empty adapter; showNotificationGroups later replaces the whole
        // adapter instead of changing this one.
        NotificationGroupsAdapter groupsAdapter = new NotificationGroupsAdapter(mFragment.getContext(), new ArrayList<NotificationGroup>());
        groupsAdapter.setOnNotificationGroupListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mFragment.getActivity());

        mNotificationGroupsList = (RecyclerView) rootView.findViewById(R.id.notifications_groups_list);
        mNotificationGroupsList.setAdapter(groupsAdapter);
        mNotificationGroupsList.setLayoutManager(linearLayoutManager);
        mNotificationGroupsList.setItemAnimator(new DefaultItemAnimator());
        // Fixed size is declared because the list's own dimensions do not depend on its contents,
        // which lets RecyclerView skip relayouts when items change.
        mNotificationGroupsList.setHasFixedSize(true);
    }

    /***
     * Set the notification group activation state when it is changed in the list
     * @param notificationGroup The notification group instance
     * @param active The notification group activation state
     */
    @Override
    public void onNotificationGroupActiveChanged(NotificationGroup notificationGroup, boolean active) {
        // The group object is changed in place before being handed to the fragment, so the
        // adapter's item and the stored group stay in step.
        notificationGroup.setEnabled(active);
        mFragment.updateGroup(notificationGroup);
    }

    /**
     * This method is called to show the notification groups on screen
     * @param notificationGroups The notification groups to show
     */
    public void showNotificationGroups(Set<NotificationGroup> notificationGroups) {
        // Set order is not guaranteed, so the displayed order follows the set's iteration order.
        // The adapter is built on the calling thread, but it is attached on the UI thread, because
        // this method may be called from another thread.
        final NotificationGroupsAdapter groupsAdapter = new NotificationGroupsAdapter(mFragment.getContext(), new ArrayList<>(notificationGroups));
        groupsAdapter.setOnNotificationGroupListener(this);
        mFragment.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNotificationGroupsList.setAdapter(groupsAdapter);
            }
        });
    }
}
