/*
 * Runs the main dashboard for the connected robot vacuum. While resumed, it listens to the RVC
 * controller and turns each robot-port update into one DashboardScreen state (loading, idle,
 * cleaning, paused, dock search, docking, docked, dock failed, error or adapter), recording a
 * tagging event for most of them. Screen actions change the operation mode, open cleaning settings
 * or the robot page, or start a timed get-free attempt for a stuck robot. A retry counter and an
 * unfreeable flag carry state across updates. Each get-free dialog dismissal adds a retry and
 * reloads the robot port. An E1 error seen at the configured retry limit sets the robot to Idle,
 * and the next Idle update then shows the retry-failed message instead of the idle state.
 */
package com.philips.polaris.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.appliance.PolarisRobotPortProperties.Errors;
import com.philips.polaris.appliance.PolarisRobotPortProperties.OperationModes;
import com.philips.polaris.communication.PropertyReload;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.ui.DashboardScreen;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.ui.dialogs.PolarisBlurDialog;
import com.philips.polaris.ui.dialogs.PolarisErrorStuckInfoDialog;
import com.philips.polaris.ui.dialogs.PolarisGettingFreeDialog;
import com.philips.polaris.util.HockeyAppReporter;
import com.philips.polaris.util.ReporterUtility;

public class DashboardFragment extends PolarisTabFragment implements RVCDataListener, DialogInterface.OnDismissListener {
    public static final String TAG = DashboardFragment.class.getSimpleName();

    private DashboardScreen dashboardScreen;
    /**
     * Counts get-free attempts. It is incremented when the getting-free dialog is dismissed,
     * compared with max_retries_e1 on an E1 error, and reset to 0 by setStandByUnfreeable and
     * buildScreen.
     */
    private int mNumberOfRetries;
    /**
     * Set when the robot was put into Idle after using up its get-free attempts. The next Idle
     * update uses it once to show the retry-failed message and then clears it.
     */
    private boolean mUnfreeable;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        dashboardScreen = new DashboardScreen(this);
        dashboardScreen.buildScreen(fragmentView);

        // Resetting here makes a rebuilt view start counting get-free attempts from zero.
        mNumberOfRetries = 0;
        mUnfreeable = false;
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return false;
    }

    @Override
    public void onPause() {
        this.getRVCController().removeDataListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getRVCController().addDataListener(this);
        // Passing null shows the loading state until the first robot-port update arrives.
        showUpdatedState(null);

        Log.e(TAG, "onResume: FLAVOR = production");
        // The reporter is registered with the application's configured ID on every resume, not
        // only the first.
        initHockeyApp();
    }

    @Override
    public void onPortError(DICommPort<?> port, Error error) {
        final String errText = "onPortError " + port.getClass().getSimpleName() + " " + error.getErrorMessage();
        Log.e(TAG, errText);
    }

    @Override
    public void onPortChanged(DICommPort port) {

        // Every callback, whatever the port, first tracks the end of a connect action, then
        // refreshes the name and turbo support from the current appliance if there is one.
        getTaggingController().trackEndRvcConnectAction();

        PolarisAppliance appliance = this.getRVCController().getCurrentAppliance();
        if (appliance != null) {
            dashboardScreen.setCleaningSettingsHasTurbo(appliance.hasTurbo());
            dashboardScreen.setRVCName(appliance.getName());
        }
        // A robot-port update redraws the battery, clean settings, status text and overall state.
        // A device-port update only refreshes the status text. Any other non-null port is only
        // logged.
        if (port instanceof PolarisRobotPort) {
            PolarisRobotPort robotPort = (PolarisRobotPort) port;
            int maxTime = this.getRVCController().getCleaningTime();
            dashboardScreen.setBatteryStatus(robotPort.getBatteryStatus(), robotPort.getBatteryCapacity());
            dashboardScreen.updateCleanSettings(robotPort.getTimedCleaning(), robotPort.getCleaningMode(), robotPort.getFanMode());
            dashboardScreen.updateCleanSettingsStatusText(maxTime);
            this.showUpdatedState(robotPort);
        } else if (port instanceof DevicePort) {
            int maxTime = this.getRVCController().getCleaningTime();
            dashboardScreen.updateCleanSettingsStatusText(maxTime);
        } else if (port != null && port.getClass() != null) {
            Log.d(TAG, "onPortChanged port" + port.getClass().getSimpleName());
        }
    }

    public void switchToMyRobotFragment() {
        MyRobotFragment myRobotFragment = MyRobotFragment.newInstance();
        getNavigator().goTo(myRobotFragment);
        getTaggingController().trackMyRobotButtonPressedAction();
    }

    public void startCleaning() {
        RVCController controller = getRVCController();
        // Tags are recorded before the mode change is sent, so setStartCleaningTags still sees the
        // previous operation mode.
        setStartCleaningTags();
        controller.changeOperationMode(OperationModes.Cleaning);
    }

    private void setStartCleaningTags() {
        RVCController controller = getRVCController();
        // A start from ClnPaused is tagged as the end of a pause. Any other start is tagged as a
        // new run, with battery status, timed cleaning, cleaning mode, and whether the fan mode is
        // "TB" or "OF".
        if (controller.getCurrentOperationMode() == OperationModes.ClnPaused) {
            getTaggingController().trackCleaningPauseEndAction();
        } else {
            String batteryStatus = controller.getCurrentAppliance().getPolarisRobotPort().getBatteryStatus();
            String timedCleaning = controller.getCurrentAppliance().getPolarisRobotPort().getTimedCleaning();
            String pattern = controller.getCurrentAppliance().getPolarisRobotPort().getCleaningMode();
            boolean turbo = "TB".equals(controller.getCurrentAppliance().getPolarisRobotPort().getFanMode());
            boolean fanOff = "OF".equals(controller.getCurrentAppliance().getPolarisRobotPort().getFanMode());
            getTaggingController().trackStartCleaningAction(batteryStatus, timedCleaning, pattern, turbo, fanOff);
        }
    }

    /**
     * A null port means no data yet and shows the loading state. A port that is not initialized
     * leaves the screen as it is. Otherwise each listed operation mode selects one screen state
     * and tagging label, and the default case changes nothing.
     */
    public void showUpdatedState(PolarisRobotPort port) {
        ConnectionState currentConnectionState = this.getRVCController().getConnectionState();
        if (port == null) {
            dashboardScreen.showLoadingState();
            getTaggingController().trackStatefulAction(DashboardFragment.class, "connecting");
        }
        else if (port.isInitialized()) {

            int clnTime = this.getRVCController().getCleaningTime();
            int elapsedMinutes = port.getCleanedTime();

            Log.e(TAG, "showUpdatedState: clnTime = " + Integer.toString(clnTime) );
            Log.e(TAG, "showUpdatedState: elapsed = " + Integer.toString(elapsedMinutes) );

            dashboardScreen.updateCleanSettings(port.getTimedCleaning(), port.getCleaningMode(), port.getFanMode());
            // The retry limit comes from the integer resource max_retries_e1.
            int maxRetries = getResources().getInteger(R.integer.max_retries_e1);
            // Only the exact status "Low" counts as low battery; it picks the low-battery variant
            // of the dock-search and docking states.
            boolean battLow = port.getBatteryStatus().equals("Low");

            OperationModes opMode = port.getOperationMode();
            switch (opMode) {
                case Idle:
                    // setStandByUnfreeable also requests Idle, so this flag separates that
                    // deliberate stand-by from an ordinary idle robot. Clearing it makes later
                    // Idle updates show the normal idle state.
                    if(mUnfreeable){
                        dashboardScreen.showErrorRetryFailed();
                        mUnfreeable = false;
                    } else {
                        dashboardScreen.showIdleState();
                        getTaggingController().trackStatefulAction(DashboardFragment.class, "idle");
                    }
                    break;
                case Cleaning:
                    Log.e(TAG, "showUpdatedState: Show cleaning time" );
                    dashboardScreen.showCleaningState(clnTime, elapsedMinutes);
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "cleaning");
                    break;
                case ClnPaused:
                    dashboardScreen.showCleaningPausedState(clnTime, elapsedMinutes);
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "cleaning_paused");
                    break;
                case DockSearch:
                    dashboardScreen.showSearchingDockState(battLow);
                    if (battLow) {
                        getTaggingController().trackRvcLowBatteryAction();
                    }
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "dock_search");
                    break;
                case Docking:
                    dashboardScreen.showDockingState(battLow);
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "docking");
                    break;
                case Docked:
                    dashboardScreen.showDockedState();
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "docked");
                    break;
                case DockFailed:
                    dashboardScreen.showDockFailedState();
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "docking_failed");
                    break;
                case Err:
                    Errors errorCode = port.getErrorStatus();
                    // Only E1 with the retries exactly at the limit triggers stand-by. Example
                    // with a limit of 3: E1 updates at 0, 1 or 2 retries show the error screen,
                    // and the first E1 after the third dialog dismissal sets the robot to Idle.
                    // Other errors always show the error screen.
                    if(errorCode == Errors.E1 && mNumberOfRetries == maxRetries){
                        setStandByUnfreeable();
                    } else {
                        Log.d(TAG, "showUpdatedState: retries = " + Integer.toString(mNumberOfRetries) );
                        dashboardScreen.showErrorState(errorCode, currentConnectionState);
                    }
                    // The tag is "unknown_error" when the port is in Err mode but reports NoError;
                    // otherwise it is the error's enum name.
                    String errorCodeTag = "unknown_error";
                    if(errorCode != Errors.NoError) {
                        errorCodeTag = errorCode.toString();
                    }
                    getTaggingController().trackErrorState(DashboardFragment.class, errorCodeTag);
                    break;
                case Adapter:
                    dashboardScreen.showAdapterState();
                    getTaggingController().trackStatefulAction(DashboardFragment.class, "adapter");
                    break;
                default:
                    break;
            }
        }
    }

    public void pauseCleaning() {
        // Writes ClnPaused directly on the robot port, unlike startCleaning, which goes through
        // the controller's changeOperationMode. The controller is reached by casting the activity
        // to MainActivity.
        RVCController controller = ((MainActivity) getActivity()).getRVCController();
        PolarisAppliance appliance = controller.getCurrentAppliance();
        PolarisRobotPort port = appliance.getPolarisRobotPort();
        port.setOperationMode(OperationModes.ClnPaused);
        getTaggingController().trackCleaningPauseStartAction();
    }

    public void returnToChargingBase() {
        RVCController controller = this.getRVCController();
        PolarisAppliance appliance = controller.getCurrentAppliance();
        PolarisRobotPort port = appliance.getPolarisRobotPort();
        // Sends the robot to look for its dock by writing DockSearch on the port directly.
        port.setOperationMode(OperationModes.DockSearch);
        getTaggingController().trackReturnToChargingBaseAction();
    }

    public void openCleaningSettings() {
        PolarisAppliance appliance = getRVCController().getCurrentAppliance();
        RVCController controller = this.getRVCController();
        // The current cleaning settings, turbo support and this fragment's simple class name as
        // sender are stored on the navigator as extras before goTo is called.
        CleanSetting settings = controller.getCurrentCleaningSettings();

        Bundle cleanSettingBundle = new Bundle();
        cleanSettingBundle.putParcelable("polaris_cleansettings", settings);
        cleanSettingBundle.putBoolean("mHasTurbo", appliance.hasTurbo());
        cleanSettingBundle.putString("sender", this.getClass().getSimpleName());

        CleaningSettingsFragment cleaningSettingsFragment = CleaningSettingsFragment.newInstance();
        getNavigator().putNavigationExtras(cleanSettingBundle);
        getNavigator().goTo(cleaningSettingsFragment);
    }

    public void stopCleaning() {
        RVCController controller = ((MainActivity) getActivity()).getRVCController();
        PolarisAppliance appliance = controller.getCurrentAppliance();
        PolarisRobotPort port = appliance.getPolarisRobotPort();
        // Ends cleaning by writing Idle on the port. The end is then tagged with the battery
        // status read after the mode was set.
        port.setOperationMode(OperationModes.Idle);
        String batteryStatus = controller.getCurrentAppliance().getPolarisRobotPort().getBatteryStatus();
        getTaggingController().trackEndCleaningAction(batteryStatus);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dashboard;
    }

    private void initHockeyApp() {
        PolarisApplication app = (PolarisApplication)getActivity().getApplication();
        ReporterUtility hockey = new HockeyAppReporter();
        hockey.registerReporter(this.getContext(), app.getHockeyAppID());
    }

    public void moveToManualControls() {
        // Switches the parent tab holder to the controls tab and does nothing without a parent
        // fragment.
        TabHolderFragment parentFragment = (TabHolderFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.setCurrentTabItem(TabHolderFragment.POSITION_CONTROLS);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Takes the window out of full screen when a dialog that reports to this listener is
        // dismissed.
        this.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void getFreeAutomatically() {
        // The dialog is created with 32 as its seconds value.
        int seconds = 32;

        PolarisGettingFreeDialog dialog = PolarisGettingFreeDialog.newInstance(seconds);
        dialog.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                // once the dialog is dismissed, reload the robot properties so the current
                // operation mode decides what is shown next
                mNumberOfRetries++;
                // Each dismissal counts as one attempt, so showUpdatedState can compare the count
                // with max_retries_e1 on the next E1 error.
                Log.e(TAG, "onDialogDismiss: reload robot props, retries = " + Integer.toString(mNumberOfRetries) );

                getRVCController().forcePropertiesReload(PropertyReload.ROBOTPORT);
            }
        });
        dialog.show(this.getChildFragmentManager());

        Log.e(TAG, "getFreeAutomatically: e1 set opmode to cleaning" );
        // The Cleaning request is sent right after the dialog is shown, without waiting for it to
        // close.
        getRVCController().changeOperationMode(OperationModes.Cleaning);
    }

    public void setStandByUnfreeable() {
        Log.d(TAG, "setStandByUnfreeable() setting RVC to Idle opmode");
        // The flag is set before Idle is requested, so the resulting Idle update shows the
        // retry-failed message. The retry count is reset, so a later E1 starts a fresh series of
        // attempts.
        mUnfreeable = true;
        getRVCController().changeOperationMode(OperationModes.Idle);
        mNumberOfRetries = 0;
    }

    public void showErrorStuckInfoDialog() {
        PolarisErrorStuckInfoDialog infoDialog = PolarisErrorStuckInfoDialog.newInstance();
        infoDialog.show(this.getChildFragmentManager());
    }

    @Override
    public void onTabRefreshEvent(RVCController controller) {
        // Unlike the controls tab, a refresh here reloads both the robot port and the device port;
        // both results come back through onPortChanged.
        controller.forcePropertiesReload(PropertyReload.ROBOTPORT);
        controller.forcePropertiesReload(PropertyReload.DEVICEPORT);
    }
}
