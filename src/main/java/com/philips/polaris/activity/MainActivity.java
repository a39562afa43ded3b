/*
 * Hosts the app's screen fragments in one container under a toolbar and moves between them through
 * a Navigator. On create it waits until the application holds an RVCManager, binding the service
 * once if needed, then builds the RVCController, subscribes to the appliance and picks the root
 * screen: the tabs if an appliance is current, the intro otherwise. Foreground and background
 * hooks start and stop that subscription. While the activity is resumed, a broadcast receiver
 * turns internal notifications into an in-app dialog, and OTAU starts open a countdown dialog.
 * Back presses and toolbar items are offered to the top fragment first.
 */
package com.philips.polaris.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.communication.NotificationReceiver;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.RVCManager;
import com.philips.polaris.communication.listeners.PolarisOTAUListener;
import com.philips.polaris.fragments.IntroFragment;
import com.philips.polaris.fragments.MaintenanceFragment;
import com.philips.polaris.fragments.PolarisFragment;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.dialogs.PolarisMaintenanceNotificationDialog;
import com.philips.polaris.ui.dialogs.PolarisOTAUDialog;
import com.philips.polaris.util.BundleKeys;
import com.philips.polaris.util.Navigator;

/**
 * Hosts every screen fragment under one toolbar; owns the Navigator and the RVCController.
 */
public class MainActivity extends PolarisActivity implements PolarisOTAUListener {

    /**
     * Estimated duration of a firmware update, in seconds.
     */
    private static final int OTAU_TIME_SECONDS = 60;

    /**
     * Built in create before any fragment is shown; every later navigation goes through it.
     */
    private Navigator mNavigator;
    /**
     * Stays null until start() runs, which can be after create returns when the service first has
     * to be bound.
     */
    private RVCController mRVCController;
    private View mFragmentContainer;
    /**
     * Stops a second OTAU dialog from stacking on the first; only the dialog's finished timer
     * clears it.
     */
    private boolean mOTAURunning;

    /**
     * Registered in resume and unregistered in pause, so in-app notifications only show while the
     * activity is resumed; the notification type comes under NOTIFICATION_ID and its text under
     * NOTIFICATION_MESSAGE.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInAppNotification((NotificationReceiver.PolarisNotification) intent.getSerializableExtra(BundleKeys.NOTIFICATION_ID),
                    intent.getStringExtra(BundleKeys.NOTIFICATION_MESSAGE));
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar_view));
        mFragmentContainer = findViewById(R.id.main_fragment_container);
        mNavigator = new Navigator(getSupportFragmentManager(), R.id.main_fragment_container);

        final PolarisApplication app = (PolarisApplication) getApplication();
        // The service already exists, so the controller can be built at once.
        if (app.getRVCManager() != null) {
            start();
        } else {
            // After a process restart this activity can come up before the service is created.
            app.bindService(new Intent(this, RVCManager.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binding is only used to wait until the service has been created, so it
                    // is released as soon as it connects.
                    app.unbindService(this);
                    start();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, BIND_AUTO_CREATE);
        }
    }

    /**
     * The controller must exist and be subscribed before the root is chosen, because
     * getCurrentAppliance decides between tabs and intro.
     */
    private void start() {
        mRVCController = new RVCController((PolarisApplication) getApplication());
        mRVCController.addOTAUListener(this);
        mRVCController.startApplianceSubscription();

        // Also gates the maintenance jump below, so a notification opened without a robot leaves
        // the intro in place.
        boolean hasAppliance = mRVCController.getCurrentAppliance() != null;
        if (hasAppliance) {
            showDashboard();
        } else {
            mNavigator.setRootFragment(IntroFragment.newInstance());
        }

        // Opened by tapping a push notification: go to its target (the root already shows the dashboard).
        Intent intent = getIntent();
        // The extra defaults to false, so ordinary launches skip this block.
        if (intent.getBooleanExtra(BundleKeys.NOTIFICATION_OPENED_APP, false)) {
            getTaggingController().trackNotificationOpenedAction(String.valueOf(intent.getSerializableExtra(BundleKeys.NOTIFICATION_NAV_ID)));
            // Maintenance is pushed over the dashboard root, so back returns to the dashboard
            // through goOneBack.
            if (hasAppliance && MaintenanceFragment.class.getSimpleName().equals(intent.getStringExtra(BundleKeys.NOTIFICATION_NAV_TARGET))) {
                mNavigator.goTo(MaintenanceFragment.newInstance());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments are not restored: they need the Navigator and RVCController that create() builds after them.
        outState.remove("android:support:fragments");
    }

    @Override
    protected void resume() {
        // Register and unregister must stay paired: Android throws IllegalArgumentException when a
        // receiver that was never registered is unregistered.
        registerReceiver(mNotificationReceiver, new IntentFilter(NotificationReceiver.INTENT_INTERNAL_NOTIFICATION));
    }

    @Override
    protected void pause() {
        unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onForegroundEntered() {
        // Resumes the subscription that onBackgroundEntered stopped.
        mRVCController.startApplianceSubscription();
        TabHolderFragment tabHolder = (TabHolderFragment) getSupportFragmentManager()
                .findFragmentByTag(TabHolderFragment.class.getSimpleName());
        // The tab holder is only found, by its class-name tag, when the tabs are showing; with the
        // intro as root nothing is refreshed.
        if (tabHolder != null) {
            tabHolder.allowCurrentTabForegroundRefresh();
        }
    }

    @Override
    protected void onBackgroundEntered() {
        mRVCController.stopApplianceSubscription();
    }

    @Override
    public void onBackPressed() {
        // The order matters: a fragment that handles back always wins; then a root screen (no
        // fragment, the tab holder, or a stack of one) closes the activity; only otherwise is one
        // screen popped.
        PolarisFragment fragment = mNavigator.getLatestFragment();
        if (fragment != null && fragment.handlesBackButton()) {
            fragment.onHardwareBackButtonClicked();
        } else if (fragment == null || fragment instanceof TabHolderFragment || mNavigator.getSize() <= 1) {
            // Root screen
            finish();
        } else {
            mNavigator.goOneBack();
        }
    }

    /**
     * The fragments set no options menu, so the toolbar up arrow is passed on here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PolarisFragment fragment = mNavigator.getLatestFragment();
        // The activity's default handling runs only when the top fragment does not consume the
        // item.
        return (fragment != null && fragment.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onOTAUStart() {
        if (mOTAURunning) {
            return;
        }
        mOTAURunning = true;
        PolarisOTAUDialog dialog = PolarisOTAUDialog.newInstance(OTAU_TIME_SECONDS);
        dialog.setOtauCompleteListener(new PolarisOTAUDialog.PolarisOTAUCompleteListener() {
            @Override
            public void onOTAUTimeFinished() {
                mOTAURunning = false;
                // The flag is cleared before reconnecting, so an OTAU start reported after this
                // opens a fresh dialog.
                mRVCController.reconnectToAppliance();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Shows the tabs as the root, on the dashboard.
     */
    private void showDashboard() {
        TabHolderFragment tabHolder = TabHolderFragment.newInstance();
        // The pager attaches the tabs after their visible hint, so the first refresh comes from here.
        tabHolder.allowCurrentTabForegroundRefresh();
        mNavigator.setRootFragment(tabHolder);
    }

    private void showInAppNotification(final NotificationReceiver.PolarisNotification notification, String message) {
        // The notification's toString is both the tracked action and the first value handed to the
        // dialog.
        getTaggingController().trackInAppNotificationAction(notification.toString());
        final PolarisMaintenanceNotificationDialog dialog =
                PolarisMaintenanceNotificationDialog.newInstance(notification.toString(), message);
        dialog.setOnDetailsClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Details goes where a tap on the background notification goes.
                switch (notification) {
                    case POLARIS_MNT_GEN:
                    case POLARIS_MNT_FLT_ADVBUY:
                    case POLARIS_MNT_FLT_REMBUY:
                        mNavigator.goTo(MaintenanceFragment.newInstance());
                        break;
                    default:
                        showDashboard();
                        break;
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public RVCController getRVCController() {
        return mRVCController;
    }

    /**
     * @param res background of the screen area, 0 for none
     */
    public void updateBackground(@DrawableRes int res) {
        mFragmentContainer.setBackgroundResource(res);
    }

    public void updateToolbarTitle(@StringRes int res) {
        // The action bar is non-null here because create installs the toolbar as the support
        // action bar.
        getSupportActionBar().setTitle(res);
    }
}
