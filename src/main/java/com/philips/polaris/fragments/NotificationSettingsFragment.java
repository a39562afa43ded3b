/*
 * Shows and edits the on/off state of five named notification groups. When the view is built, it
 * reads each group's flag from the application object, collects the groups in a sorted set and
 * passes that set to the screen. When the screen reports a changed group through updateGroup, the
 * flag is written back to the application and the whole set is shown again. The set is created in
 * buildScreen and reused by updateGroup, so updateGroup relies on buildScreen having run first.
 */
package com.philips.polaris.fragments;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;

import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.ui.NotificationSettingsScreen;
import com.philips.polaris.util.NotificationGroup;

import java.util.TreeSet;

public class NotificationSettingsFragment extends PolarisFragment implements PolarisFragment.OnToolbarBackButtonClickedListener {
    private NotificationSettingsScreen mScreen;
    /**
     * No Comparator is supplied to this TreeSet, so the order of groups and which groups count as
     * the same entry both come from NotificationGroup's natural ordering, not from insertion
     * order.
     */
    private TreeSet<NotificationGroup> notifications;

    @Override
    @LayoutRes
    protected int getLayout() {
        return R.layout.fragment_notification_settings;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        // The set is loaded before the screen is built so that showNotificationGroups below has
        // data to draw.
        notifications = getCurrentNotificationSettings();

        mScreen = new NotificationSettingsScreen(this);
        mScreen.buildScreen(fragmentView);

        // Registering here routes the toolbar's home (up) item, which the base class delivers as
        // android.R.id.home, into onToolbarBackButtonClicked.
        setOnToolbarBackButtonClickedListener(this);
        mScreen.showNotificationGroups(notifications);
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_notabs;
    }

    @Override
    public void onToolbarBackButtonClicked() {
        getNavigator().goOneBack();
    }

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    public void updateGroup (NotificationGroup group) {
        // TreeSet.add keeps an element that is already present and compares equal, and returns
        // false; in that case the set keeps its existing object, while the flag stored below still
        // comes from group.
        notifications.add(group);
        PolarisApplication app = (PolarisApplication) getMainActivity().getApplication();
        // The flag is stored under the group's name, which is the same key that
        // getCurrentNotificationSettings reads back.
        app.setNotificationGroupEnabled(group.getGroupName(), group.isEnabled());
        mScreen.showNotificationGroups(notifications);
    }

    @Override
    @StringRes
    public int getTitle() {
        return R.string.titlelabel_notificationgroups;
    }

    /**
     * Each display name also serves as the lookup key into the application's stored flags, so
     * renaming a string changes which saved flag that group reads.
     */
    private TreeSet<NotificationGroup> getCurrentNotificationSettings() {
        String general = "General";
        String errors = "Errors";
        String clnStart = "Cleaning started";
        String clnFinish = "Cleaning finished";
        String binFull = "Dust bin full";

        PolarisApplication app = (PolarisApplication) getMainActivity().getApplication();
        boolean generalEnabled = app.isNotificationGroupEnabled(general);
        boolean errorsEnabled = app.isNotificationGroupEnabled(errors);
        boolean clnStartEnabled = app.isNotificationGroupEnabled(clnStart);
        boolean clnFinishEnabled = app.isNotificationGroupEnabled(clnFinish);
        boolean binFullEnabled = app.isNotificationGroupEnabled(binFull);

        TreeSet<NotificationGroup> settings = new TreeSet<NotificationGroup>();
        settings.add(new NotificationGroup(general, generalEnabled));
        settings.add(new NotificationGroup(errors, errorsEnabled));
        settings.add(new NotificationGroup(clnStart, clnStartEnabled));
        settings.add(new NotificationGroup(clnFinish, clnFinishEnabled));
        settings.add(new NotificationGroup(binFull, binFullEnabled));

        return settings;
    }

}
