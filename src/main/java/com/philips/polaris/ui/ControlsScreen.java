/*
 * Drives the robot controls screen. buildScreen looks up the panels and wires the d-pad and four
 * buttons to this object. After that, setToState chooses which panels show, based on the
 * connection state and operation mode, and refreshes the status text. D-pad press, move and
 * release events are forwarded to the owning fragment as direction commands. Direction changes
 * made while the pad is held go through a Handler, so only the last change within a short window
 * is sent. buildScreen must run before setToState, setBatteryDrawable, setRvcName or setProgress,
 * because those use the views it stores.
 */
package com.philips.polaris.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisRobotPortProperties.Errors;
import com.philips.polaris.appliance.PolarisRobotPortProperties.OperationModes;
import com.philips.polaris.fragments.ControlsFragment;
import com.philips.polaris.ui.dpad.DpadView;
import com.philips.polaris.ui.dpad.DpadView.DpadChangeListener;
import com.philips.polaris.ui.dpad.DpadView.DpadDirection;
import com.philips.polaris.ui.statuscomponent.StatusComponent;

public class ControlsScreen implements DpadChangeListener, OnClickListener {

    private static final String TAG = ControlsScreen.class.getSimpleName();

    /**
     * Milliseconds a changed d-pad direction waits before it is sent; any newer change inside this
     * window cancels the pending send.
     */
    private static final int SET_DIRECTION_DELAY = 200;

    // Normal view
    private RelativeLayout normalView;
    private LinearLayout cleaningStateView;
    private LinearLayout remoteStateView;
    private LinearLayout adapterStateView;
    private LinearLayout dpadDisabledView;

    /**
     * Latest direction seen while the pad is held, whether already sent or still pending; it is
     * null before the first press and after each release.
     */
    private DpadDirection dpadDirection = null;
    /**
     * True from onDpadPress until onDpadRelease; onCoordinateChange ignores moves while it is
     * false, and its value travels with every direction sent to the fragment.
     */
    private boolean dpadActive = false;
    private ControlsFragment fragment;
    private StatusComponent statusComponent;
    /**
     * Handler() binds to the Looper of the thread constructing this screen, so delayed direction
     * sends run on that thread.
     */
    private Handler dpadHandler;

    public ControlsScreen(ControlsFragment fragment) {
        this.fragment = fragment;
        this.dpadHandler = new Handler();
    }

    /**
     * The casts assume the layout declares these ids with these view types.
     */
    public void buildScreen(ViewGroup rootView) {

        normalView = (RelativeLayout) rootView.findViewById(R.id.controls_normalview);
        DpadView dpad = (DpadView) rootView.findViewById(R.id.controls_dpadview);
        dpadDisabledView = (LinearLayout) rootView.findViewById(R.id.controls_dpad_disabled_view);
        statusComponent = (StatusComponent) rootView.findViewById(R.id.controls_status_component);
        // Information view when cleaning button not available to user.
        cleaningStateView = (LinearLayout) rootView.findViewById(R.id.controls_cleaningview);
        // Information view when robot is in remote state
        remoteStateView = (LinearLayout) rootView.findViewById(R.id.controls_remote_view);

        adapterStateView = (LinearLayout) rootView.findViewById(R.id.controls_adapter_view);

        dpad.setDpadChangeListener(this);

        // All four buttons share one listener, this object, which dispatches on view id in
        // onClick.
        rootView.findViewById(R.id.controls_notnow_button).setOnClickListener(this);
        rootView.findViewById(R.id.controls_yesplease_button).setOnClickListener(this);
        rootView.findViewById(R.id.controls_button_spotclean).setOnClickListener(this);
        rootView.findViewById(R.id.controls_button_resume_clean).setOnClickListener(this);

    }

    /**
     * Each visibility starts as GONE and is applied once at the end, so any panel not chosen by
     * the branches below is hidden. For example, CONNECTED_LOCALLY with Cleaning shows the
     * d-pad-disabled overlay and the cleaning view and hides the normal view. Any other connection
     * state shows the remote view whatever the mode.
     */
    public void setToState(ConnectionState state, OperationModes opMode, Errors error) {

        int normalViewVisibility = View.GONE;
        int dpadDisabledViewVisibility = View.GONE;
        int cleaningViewVisibility = View.GONE;
        int remoteViewVisibility = View.GONE;
        int adapterViewVisibility = View.GONE;

        // Status text is refreshed from the mode and error before the connection check, so it
        // updates even in the remote state.
        setStatusComponent(opMode, error);

        if (state == ConnectionState.CONNECTED_LOCALLY) {
            switch (opMode) {
                case Cleaning:
                    dpadDisabledViewVisibility = View.VISIBLE;
                    cleaningViewVisibility = View.VISIBLE;
                    // A tagging action is sent on every call, so repeating the same state sends it
                    // again.
                    fragment.sendTaggingAction("cleaning");
                    break;
                case Adapter:
                    dpadDisabledViewVisibility = View.VISIBLE;
                    adapterViewVisibility = View.VISIBLE;
                    fragment.sendTaggingAction("adapter_state");
                    break;
                // Every locally connected mode other than Cleaning and Adapter, Idle and Docked
                // included, shows the normal view with an enabled d-pad.
                default:
                    normalViewVisibility = View.VISIBLE;
                    fragment.sendTaggingAction("not_cleaning");
                    break;
            }
        } else {
            dpadDisabledViewVisibility = View.VISIBLE;
            remoteViewVisibility = View.VISIBLE;
            fragment.sendTaggingAction("remote_state");

        }
        normalView.setVisibility(normalViewVisibility);
        dpadDisabledView.setVisibility(dpadDisabledViewVisibility);
        cleaningStateView.setVisibility(cleaningViewVisibility);
        remoteStateView.setVisibility(remoteViewVisibility);
        adapterStateView.setVisibility(adapterViewVisibility);
    }

    /**
     * Resets the status circle to image mode, then switches it to text mode only for Cleaning,
     * ClnManual and ClnPaused. Modes not listed keep the initial "connecting" text.
     */
    private void setStatusComponent(OperationModes opMode, Errors error) {

        statusComponent.getStatusCircle().activateImageMode();
        String rvcStatusText = fragment.getString(R.string.appliance_status_connecting);

        switch (opMode) {
            case Cleaning:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_cleaning);
                statusComponent.getStatusCircle().activateTextMode();
                break;
            case Adapter:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_adapter);
                break;
            case Idle:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_idle);
                break;
            case ClnManual:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_manualcleaning);
                statusComponent.getStatusCircle().activateTextMode();
                break;
            case ClnPaused:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_pausedcleaning);
                statusComponent.getStatusCircle().activateTextMode();
                break;
            case Err:
                // Only the Err mode reads the error argument; every other mode ignores it.
                rvcStatusText = getErrorString(error);
                break;
            case DockSearch:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_docksearch);
                break;
            case Docking:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_docking);
                break;
            case Docked:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_docked);
                break;
            case DockFailed:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_dock_failed);
                break;
            case Manual:
                rvcStatusText = fragment.getString(R.string.appliance_operation_mode_manual);
                break;
            default:
                break;
        }

        statusComponent.setRVCStatus(rvcStatusText);
    }

    private String getErrorString(Errors error) {

        // A null error is treated as NoError, so the switch below never sees null.
        error = (error == null) ? Errors.NoError : error;
        int resourceId = 0;
        switch (error) {
            case E1:
                resourceId = R.string.appliance_errorcode_e1_status;
                break;
            case E2:
                resourceId = R.string.appliance_errorcode_e2_status;
                break;
            case E3:
                resourceId = R.string.appliance_errorcode_e3_status;
                break;
            case E4:
                resourceId = R.string.appliance_errorcode_e4_status;
                break;
            case E5:
                resourceId = R.string.appliance_errorcode_e5_status;
                break;
            case E6:
                resourceId = R.string.appliance_errorcode_e6_status;
                break;
            case E7:
                resourceId = R.string.appliance_errorcode_e7_status;
                break;
            case NoError:
                resourceId = R.string.appliance_errorcode_noerror;
                break;
            case UnknownError:
                resourceId = R.string.appliance_errorcode_unknown_error;
                break;

            default:
                break;
        }

        return fragment.getString(resourceId);

    }

    /**
     * The resource id is passed straight to the status component, which shows it as the battery
     * status.
     */
    public void setBatteryDrawable(int resource) {
        statusComponent.setBatteryStatus(resource);

    }

    @Override
    public void onCoordinateChange(int w, int h, int x, int y, int angle, final DpadDirection newDpadDirection) {
        Log.d(TAG, "onCoordinateChange");
        if (dpadActive && dpadDirection != newDpadDirection) {
            if (null != dpadHandler) {
                dpadHandler.removeCallbacksAndMessages(null);
                dpadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dpadActive is read when the runnable runs, not when it is posted.
                        fragment.setNewDirection(newDpadDirection, dpadActive);
                    }
                }, SET_DIRECTION_DELAY);
            }
            dpadDirection = newDpadDirection;
        }
    }

    @Override
    public void onDpadPress(DpadDirection newDpadDirection) {
        Log.d(TAG, "Dpad pressed");
        dpadActive = true;
        dpadDirection = newDpadDirection;
        fragment.setNewDirection(dpadDirection, dpadActive);
        fragment.getTaggingController().trackDriveRobotAction();
    }

    @Override
    public void onDpadRelease() {
        Log.d(TAG, "Dpad released");
        // Clearing pending callbacks first stops a delayed move from reaching the fragment after
        // the stop command below.
        if (null != dpadHandler) {
            dpadHandler.removeCallbacksAndMessages(null);
        }
        dpadActive = false;
        dpadDirection = null;
        // Sends a null direction with inactive=false, which the fragment receives as the end of
        // driving.
        fragment.setNewDirection(dpadDirection, dpadActive);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.controls_button_spotclean:
                fragment.startSpotCleaning();
                break;
            case R.id.controls_button_resume_clean:
                fragment.resumeCleaning();
                break;
            case R.id.controls_notnow_button:
                fragment.switchToDashboardFragment();
                break;
            case R.id.controls_yesplease_button:
                // The "yes please" button stops cleaning, and "not now" returns to the dashboard
                // instead.
                fragment.stopCleaning();
                break;
            default:
                break;

        }
    }

    public void setRvcName(String rvcName) {
        statusComponent.setRVCName(rvcName);
    }

    /**
     * The top text shows the remaining minutes as maxMinutes minus elapsedMinutes; for example, 60
     * and 45 give "15". No clamping is done, so elapsed time above the maximum shows a negative
     * number.
     */
    public void setProgress(int maxMinutes, int elapsedMinutes) {
        statusComponent.getStatusCircle()
                .setProgressPercentage(maxMinutes, elapsedMinutes);
        statusComponent.getStatusCircle().setTopStatusText(Integer.toString(maxMinutes - elapsedMinutes));
    }
}
