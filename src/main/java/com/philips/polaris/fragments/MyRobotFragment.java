/*
 * Robot detail screen that shows the robot's name, clean count and current operation status. It
 * lets the user rename the robot, make it beep, open other screens and leave for an external app.
 * In onResume it registers as a data listener and immediately replays the current robot port
 * through onPortChanged, so the screen is filled before any update arrives; onPause unregisters
 * it. The MyRobotScreen helper created in buildScreen owns the views, edit mode and keyboard, and
 * the fragment calls it for every display change. Toolbar and hardware back presses share one
 * handler that leaves edit mode before navigating back.
 */
package com.philips.polaris.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.appliance.PolarisRobotPortProperties;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.ui.MyRobotScreen;

/**
 * Use the {@link MyRobotFragment#newInstance()} factory method to
 * create an instance of this fragment.
 */
public class MyRobotFragment extends PolarisFragment implements RVCDataListener, PolarisFragment.OnToolbarBackButtonClickedListener {

    public static final String TAG = MyRobotFragment.class.getSimpleName();

    /**
     * Stays null until buildScreen runs; onDestroyView, getTitle, onPortChanged and the back
     * handler all dereference it.
     */
    private MyRobotScreen myRobotScreen = null;


    public static MyRobotFragment newInstance() {
        return new MyRobotFragment();
    }

    public MyRobotFragment() {
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        setOnToolbarBackButtonClickedListener(this);
        myRobotScreen = new MyRobotScreen(this);
        myRobotScreen.buildScreen(fragmentView);
    }

    @Override
    public void onResume() {
        super.onResume();

        getTaggingController().trackState(MyRobotFragment.class);
        RVCController controller = getRVCController();
        controller.addDataListener(this);

        PolarisAppliance currentAppliance = controller.getCurrentAppliance();
        // Without a current appliance nothing is replayed, and the screen waits for the first port
        // update.
        if (currentAppliance != null) {
            onPortChanged(currentAppliance.getPolarisRobotPort());
        }

    }

    @Override
    public void onPause() {
        getRVCController().removeDataListener(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The pencil is in the activity's toolbar: it goes whichever way the screen is left, for
        // example through a push notification's details.
        myRobotScreen.hideToolbarItem();
        super.onDestroyView();
    }

    @Override
    public void onPortError(DICommPort<?> diCommPort, com.philips.cdp.dicommclient.request.Error error) {
        String errorText = "onPortError " + diCommPort.getClass().getSimpleName() + " " + error.getErrorMessage();
        Log.e(TAG, errorText);
    }

    @Override
    public void onPortChanged(final DICommPort port) {
        if (port != null) {

            RVCController controller = getRVCController();

            // Assumes a current appliance exists; the name is refreshed on every port update,
            // whatever the port type.
            if (controller.getCurrentAppliance().getName() != null) {
                String rvcName = controller.getCurrentAppliance().getName();
                myRobotScreen.setRVCName(rvcName);
            }

            if (port instanceof PolarisRobotPort) {
                int cleanings = ((PolarisRobotPort) port).getNumberOfCleans();
                myRobotScreen.setTimesCleaned(Integer.toString(cleanings));
                // The plural form is chosen by the count; for example, 1 picks the resource's
                // "one" form and 12 its "other" form in English.
                myRobotScreen.setCleaningsText(getResources().getQuantityString(R.plurals.my_robot_cleanings_text, cleanings));

                setStateTextView((PolarisRobotPort) port);
            }
        }
    }

    /**
     * Maps the operation mode to a status string; modes not listed keep the "connecting" default,
     * and a null mode leaves the shown status unchanged.
     */
    private void setStateTextView(PolarisRobotPort port) {
        if (port != null && port.getOperationMode() != null) {
            int resID = R.string.appliance_status_connecting;
            switch (port.getOperationMode()) {
                case Idle:
                    resID = R.string.appliance_operation_mode_idle;
                    break;
                case Off:
                    resID = R.string.appliance_operation_mode_off;
                    break;
                case Cleaning:
                    resID = R.string.appliance_operation_mode_cleaning;
                    break;
                case ClnManual:
                    resID = R.string.appliance_operation_mode_manualcleaning;
                    break;
                case ClnPaused:
                    resID = R.string.appliance_operation_mode_pausedcleaning;
                    break;
                case Err:
                    // In error mode, the error code picks the text instead of the mode.
                    resID = getErrorResID(port.getErrorStatus());
                    break;
                case DockSearch:
                    resID = R.string.appliance_operation_mode_docksearch;
                    break;
                case Docking:
                    resID = R.string.appliance_operation_mode_docking;
                    break;
                case Docked:
                    resID = R.string.appliance_operation_mode_docked;
                    break;
                case DockFailed:
                    resID = R.string.appliance_operation_mode_dock_failed;
                    break;
                case Adapter:
                    resID = R.string.appliance_operation_mode_adapter;
                    break;
                case Manual:
                    resID = R.string.appliance_operation_mode_manual;
                    break;
                default:
                    break;
            }
            myRobotScreen.setDeviceStatus(resID);
        }
    }

    /**
     * Null and NoError both give the "no error" text; any code outside E1 to E7 gives "unknown
     * error".
     */
    private int getErrorResID(PolarisRobotPortProperties.Errors errorStatus) {
        int retVal = R.string.appliance_errorcode_noerror;
        if (errorStatus == null)
            return retVal;

        switch (errorStatus) {
            case NoError:
                break;
            case E1:
                retVal = R.string.appliance_errorcode_e1_status;
                break;
            case E2:
                retVal = R.string.appliance_errorcode_e2_status;
                break;
            case E3:
                retVal = R.string.appliance_errorcode_e3_status;
                break;
            case E4:
                retVal = R.string.appliance_errorcode_e4_status;
                break;
            case E5:
                retVal = R.string.appliance_errorcode_e5_status;
                break;
            case E6:
                retVal = R.string.appliance_errorcode_e6_status;
                break;
            case E7:
                retVal = R.string.appliance_errorcode_e7_status;
                break;
            default:
                retVal = R.string.appliance_errorcode_unknown_error;
        }

        return retVal;
    }

    /**
     * Turns the beeper on and schedules it off after 5000 ms, that is five seconds, on a Handler
     * tied to the calling thread's Looper.
     */
    public void findMyRobot() {
        getTaggingController().trackFindMyRobotAction();

        final RVCController controller = getRVCController();
        PolarisAppliance currentAppliance = controller.getCurrentAppliance();
        if (currentAppliance != null) {
            final PolarisRobotPort robotPort = currentAppliance.getPolarisRobotPort();
            if (robotPort != null) {
                // A new Handler is made on each call, so repeated presses post separate off-tasks;
                // the first to run turns the beep off.
                Handler timer = new Handler();
                Runnable timerTask = new Runnable() {
                    public void run() {
                        robotPort.setBeep(false);
                    }
                };
                robotPort.setBeep(true);
                timer.postDelayed(timerTask, 5000);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_robot;
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_robot_centered;
    }

    @Override
    public int getTitle() {
        // The title follows edit mode, so this needs myRobotScreen to exist.
        return myRobotScreen.isEditMode() ? R.string.myrobot_edit : R.string.myrobot_normal;
    }

    public String getRvcName() {
        RVCController controller = getRVCController();
        PolarisAppliance currentAppliance = controller.getCurrentAppliance();
        String rvcName = null;

        if (currentAppliance != null) {
            rvcName = currentAppliance.getName();
        }
        return rvcName;
    }

    /**
     * Validates and applies a new name and returns the text the caller should show. Blank input
     * comes back unchanged with a toast. A trimmed name over the configured byte limit comes back
     * trimmed, with a toast, and is not applied.
     */
    public String updateApplianceName(String rvcName) {

        if (rvcName == null || rvcName.isEmpty() || rvcName.trim().length() <= 0) {
            Toast.makeText(getContext(), getString(R.string.myrobot_changename_error_empty), Toast.LENGTH_SHORT).show();
            return rvcName;
        }

        int maxBytes = getResources().getInteger(R.integer.rvc_name_maxbytes);
        String trimmedName = rvcName.trim();
        // Length is counted in bytes of the platform default charset, so a multi-byte character
        // counts more than once; for example, "é" is 2 bytes in UTF-8.
        if (trimmedName.getBytes().length > maxBytes) {  // they're maximum the length of maxBytes
            rvcName = trimmedName;
            Toast toast = Toast.makeText(getContext(), getString(R.string.myrobot_changename_error_length), Toast.LENGTH_SHORT);
            toast.show();
            return rvcName;
        }

        // Strip '%' characters and retry with the cleaned name
        String nameWithoutPercent = trimmedName.replaceAll("%", "");
        // Percent signs trigger a toast, then the cleaned name runs through every check again;
        // "50%bot" becomes "50bot", while "%" alone gives two toasts and returns "" without
        // applying anything.
        if (!nameWithoutPercent.equals(trimmedName)) {
            rvcName = trimmedName;
            Toast toast = Toast.makeText(getContext(), getString(R.string.myrobot_changename_error_specialchar), Toast.LENGTH_SHORT);
            toast.show();
            return updateApplianceName(nameWithoutPercent);
        }

        RVCController controller = getRVCController();
        // Only a name that passes every check reaches the controller and the tagging call.
        controller.changeRVCname(trimmedName);
        getTaggingController().trackChangeRobotNameAction();
        return trimmedName;
    }

    @Override
    public void onToolbarBackButtonClicked() {
        backButtonPressed();
    }

    @Override
    public void onHardwareBackButtonClicked() {
        // Runs the superclass handling first, then the same logic as the toolbar back button.
        super.onHardwareBackButtonClicked();
        backButtonPressed();
    }

    @Override
    public boolean handlesBackButton() {
        return true;
    }

    private void backButtonPressed() {
        myRobotScreen.hideKeyboard();
        // In edit mode a back press only closes the edit layout and stays on this screen;
        // otherwise the fragment navigates one step back.
        if (myRobotScreen.isEditMode()) {
            myRobotScreen.hideEditRobotLayout();
        } else {
            myRobotScreen.showEditRobotLayout();
            getNavigator().goOneBack();
        }
    }

    /**
     * Launches the app named by the package below if it is installed, otherwise opens its store
     * page, and tracks the exit target before each start.
     */
    public void openWeChatApp() {
        String packageNameWeChat = "com.tencent.mm";
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageNameWeChat);
        if (intent != null) {
            getTaggingController().trackAppExitAction("WeChat app");
            startActivity(intent);
        } else { // WeChat app was not found, So redirect to the playstore
            Uri redirectURI = Uri.parse("market://details?id=" + packageNameWeChat);
            // A store intent with no handler throws ActivityNotFoundException, which triggers the
            // web fallback.
            try {
                getTaggingController().trackAppExitAction(redirectURI);
                startActivity(new Intent(Intent.ACTION_VIEW, redirectURI));
            } catch (ActivityNotFoundException anfe) {
                // No store app available, fall back to the website
                redirectURI = Uri.parse("http://www.wechat.com");
                getTaggingController().trackAppExitAction(redirectURI);
                Intent leaveIntent = new Intent(Intent.ACTION_VIEW, redirectURI);
                startActivity(leaveIntent);
            }
        }
    }

    public void navigateToMaintenance() {
        PolarisFragment maintenanceFragment = MaintenanceFragment.newInstance();
        getNavigator().goTo(maintenanceFragment);
    }

    public void onLayoutChanged(boolean isEditLayout) {
        // The edit layout is tracked as sub-state "edit"; the normal layout passes null.
        String submodal = isEditLayout ? "edit" : null;
        getTaggingController().trackState(MyRobotFragment.class, submodal);
    }

    public void goToStatistics() {
            PolarisFragment statisticsFragment = StatisticsFragment.newInstance();
			getNavigator().goTo(statisticsFragment);
    }
}
