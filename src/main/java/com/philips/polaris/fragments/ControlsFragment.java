/*
 * Runs the manual-control tab for the robot vacuum. While resumed, it listens to the shared RVC
 * controller and copies the robot's operation mode, error, battery and cleaning progress onto a
 * ControlsScreen. It also forwards d-pad, pause, resume and spot-cleaning commands back to the
 * controller. buildScreen must create the screen before onResume or onPortChanged reach it. A
 * resume or spot-clean request sets a one-shot flag, so the next robot-port update that reports
 * Cleaning switches the parent tab holder to the dashboard instead of redrawing this screen.
 */
package com.philips.polaris.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.appliance.PolarisRobotPortProperties.OperationModes;
import com.philips.polaris.communication.PropertyReload;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.ui.ControlsScreen;
import com.philips.polaris.ui.dpad.DpadView;

import java.util.HashMap;
import java.util.Map;

public class ControlsFragment extends PolarisTabFragment implements RVCDataListener {
    public static final String TAG = ControlsFragment.class.getSimpleName();

    /**
     * One-shot flag. resumeCleaning and startSpotCleaning set it, and onPortChanged clears it at
     * the moment the robot reports Cleaning and the tab switches to the dashboard.
     */
    private boolean shouldNavigateToDashboard = false;
    private ControlsScreen screen;

    public static ControlsFragment newInstance() {
        ControlsFragment fragment = new ControlsFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Does nothing for a null appliance, or while the robot port reports no operation mode yet.
     * The progress maximum starts as the controller's cleaning time and is replaced by the port's
     * timed-cleaning value when that value is neither empty nor "MX"; for example "30" gives a
     * 30-minute progress range.
     */
    private void updateStatusComponent(PolarisAppliance appliance) {
        if (appliance != null) {
            PolarisRobotPort robotPort = appliance.getPolarisRobotPort();

            OperationModes opMode = robotPort.getOperationMode();
            if (opMode != null) {

                int maxMinutes = this.getRVCController().getCleaningTime();
                int elapsedMinutes = robotPort.getCleanedTime();

                // "MX" is handled like an empty value: the controller's cleaning time stays as the
                // maximum.
                if (!robotPort.getTimedCleaning().isEmpty()
                        && !robotPort.getTimedCleaning().equals("MX")) {
                    maxMinutes = Integer.valueOf(robotPort.getTimedCleaning());
                }
                screen.setToState(getRVCController().getConnectionState(), opMode, robotPort.getErrorStatus());
                setBatteryStatus(robotPort.getBatteryStatus(), robotPort.getBatteryCapacity());
                screen.setRvcName(appliance.getName());
                screen.setProgress(maxMinutes, elapsedMinutes);
            }
        }
    }

    /**
     * Maps the port's battery status string to a drawable. "Full", "NoChrg" and "Low" pick a
     * segment image by capacity, and "Chrg" shows the charging image. A null or any other status
     * leaves the current image unchanged, and so does a capacity outside 0–3, because that yields
     * 0 and the check below skips it.
     */
    public void setBatteryStatus(String batt, int batteryCapacity) {

        if (batt != null) {

            int battDrawable = 0;

            switch (batt) {
                case "Full":
                case "NoChrg":
                case "Low":
                    battDrawable = getBatteryDrawableInt(batteryCapacity);
                    break;
                case "Chrg":
                    battDrawable = R.drawable.battery_charging;
                    break;
                default:
                    break;
            }
            if (battDrawable != 0) {
                screen.setBatteryDrawable(battDrawable);
            }
        }
    }

    /**
     * Returns the segment drawable for capacities 0 to 3 and returns 0 for any other value, which
     * setBatteryStatus treats as "no drawable".
     */
    public int getBatteryDrawableInt(int batteryCapacity) {
        int drawable = 0;

        switch (batteryCapacity) {
            case 0:
                drawable = R.drawable.battery_segment_0;
                break;
            case 1:
                drawable = R.drawable.battery_segment_1;
                break;
            case 2:
                drawable = R.drawable.battery_segment_2;
                break;
            case 3:
                drawable = R.drawable.battery_segment_3;
                break;
            default:
                break;
        }
        return drawable;
    }

    @Override
    public void onPause() {
        // Listener registration is paired with the lifecycle, so port callbacks only arrive
        // between onResume and onPause.
        this.getRVCController().removeDataListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getRVCController().addDataListener(this);
        // Redraws at once from the current appliance instead of waiting for the next port change.
        updateStatusComponent(getRVCController().getCurrentAppliance());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_controls;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        screen = new ControlsScreen(this);
        screen.buildScreen(fragmentView);
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return false;
    }

    /**
     * Passes the d-pad direction and its active flag straight to the controller.
     */
    public void setNewDirection(DpadView.DpadDirection direction, boolean active) {
        getRVCController().setDrivingDirection(direction, active);
    }

    public void stopCleaning() {
        getRVCController().changeOperationMode(OperationModes.ClnPaused);
    }

    public void resumeCleaning() {
        // The flag is set before the mode change is sent, so the port update that confirms
        // Cleaning triggers the switch to the dashboard.
        this.shouldNavigateToDashboard = true;
        getRVCController().changeOperationMode(OperationModes.Cleaning);
    }

    /**
     * Sends spot mode "SP" and the Cleaning operation mode together in one putProperties call,
     * then tags the action with the battery status. The current appliance is used without a null
     * check, so this expects a connected appliance.
     */
    public void startSpotCleaning() {
        this.shouldNavigateToDashboard = true;

        PolarisAppliance appliance = getRVCController().getCurrentAppliance();

        Map<String, Object> properties = new HashMap<>();
        properties.put("ClnMode", "SP");
        properties.put("OpMode", OperationModes.Cleaning);
        appliance.getPolarisRobotPort().putProperties(properties);

        String batteryStatus = getRVCController().getCurrentAppliance().getPolarisRobotPort().getBatteryStatus();
        getTaggingController().trackSpotCleaningAction(batteryStatus);
    }

    /**
     * Asks the enclosing tab holder to show the dashboard tab and does nothing when there is no
     * parent fragment. The cast expects any parent to be a TabHolderFragment.
     */
    public void switchToDashboardFragment() {
        TabHolderFragment parentFragment = (TabHolderFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.setCurrentTabItem(TabHolderFragment.POSITION_DASHBOARD);
        }
    }

    @Override
    public void onPortError(DICommPort<?> port, Error error) {
        // Port errors are only logged; the screen is not changed.
        final String errText = "onPortError " + port.getClass().getSimpleName() + " " + error.getErrorMessage();
        Log.e(TAG, errText);
    }

    @Override
    public void onPortChanged(final DICommPort port) {
        // Each port change first refreshes the whole status area. A robot-port change then either
        // performs the pending dashboard switch or sets the screen state again from that port and
        // the current connection state. Example: after resumeCleaning, a port reporting ClnPaused
        // redraws here, and the next one reporting Cleaning clears the flag and switches tabs.
        Log.d(TAG, "onPortChanged: " + (port != null ? port.toString() : "Unknown"));

        updateStatusComponent(getRVCController().getCurrentAppliance());

        if (port instanceof PolarisRobotPort) {
            OperationModes opMode = ((PolarisRobotPort) port).getOperationMode();

            if (opMode == OperationModes.Cleaning && this.shouldNavigateToDashboard) {
                this.shouldNavigateToDashboard = false;
                switchToDashboardFragment();
            } else {
                ConnectionState connectionState = this.getRVCController().getConnectionState();
                screen.setToState(connectionState, opMode, ((PolarisRobotPort) port).getErrorStatus());
            }
        }
    }

    public void sendTaggingAction(String actionName) {
        getTaggingController().trackStatefulAction(ControlsFragment.class, actionName);
    }

    @Override
    public void onTabRefreshEvent(RVCController controller) {
        // A tab refresh reloads only the robot port's properties; the new values arrive through
        // onPortChanged.
        controller.forcePropertiesReload(PropertyReload.ROBOTPORT);
    }
}
