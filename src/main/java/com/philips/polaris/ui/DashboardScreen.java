/*
 * Builds and drives the robot dashboard. buildScreen looks up the status component, loading
 * spinner, start, pause and return-to-base buttons, cleaning settings view and error box in the
 * given root view, and registers this object as their click listener. onClick maps each clicked
 * view id to an action on the DashboardFragment or to one of three instruction dialogs, including
 * the ids of buttons that showErrorState creates inside the error box. Every show method except
 * the empty showTimeCleaning calls setAllButtonsInvisible and then turns on only the views its
 * state needs, so views from the previous state do not linger. buildScreen has to run before any
 * other method, because until then the view fields are null.
 */
package com.philips.polaris.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.uikit.utils.FontIconUtils;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisRobotPortProperties;
import com.philips.polaris.fragments.DashboardFragment;
import com.philips.polaris.ui.cleansettings.CleaningSettingsView;
import com.philips.polaris.ui.dialogs.PolarisErrorBinRemovedDialog;
import com.philips.polaris.ui.dialogs.PolarisMaintenancePagerDialog;
import com.philips.polaris.ui.dialogs.PolarisPowerSwitchOffDialog;
import com.philips.polaris.ui.errorbox.ErrorBox;
import com.philips.polaris.ui.statuscomponent.StatusComponent;

public class DashboardScreen implements View.OnClickListener {
    private final static String TAG = DashboardScreen.class.getSimpleName();
    /**
     * Owning fragment: it receives every user action and also supplies the strings, context,
     * resources and child fragment manager this class uses.
     */
    private final DashboardFragment mFragment;

    private StatusComponent mStatusComponent;
    private ProgressBar mLoadingSpinner;
    private Button mStartCleaningButton;
    private Button mPauseCleaningButton;
    private Button mReturnBaseButton;

    private CleaningSettingsView mCleaningSettingsView;
    private ErrorBox mErrorBox;

    public DashboardScreen(DashboardFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Must be called with an inflated layout that contains every dashboard id used here; each cast
     * assumes the view at that id has the matching type and throws ClassCastException otherwise.
     */
    public void buildScreen(ViewGroup rootView) {
        rootView.findViewById(R.id.dashboard_btn_startcleaning).setOnClickListener(this);
        // Tapping the robot name leads to the same robot screen as tapping the status circle; see
        // onClick.
        rootView.findViewById(R.id.textview_rvcname).setOnClickListener(this);
        mStatusComponent = (StatusComponent) rootView.findViewById(R.id.dashboard_status_component);
        mStatusComponent.setOnClickListener(this);
        mLoadingSpinner = (ProgressBar) rootView.findViewById(R.id.dashboard_spinner_loadingstate);
        mStartCleaningButton = (Button) rootView.findViewById(R.id.dashboard_btn_startcleaning);
        mPauseCleaningButton = (Button) rootView.findViewById(R.id.dashboard_btn_pausecleaning);
        mReturnBaseButton = (Button) rootView.findViewById(R.id.dashboard_btn_returnbase);
        mCleaningSettingsView = (CleaningSettingsView) rootView
                .findViewById(R.id.dashboard_cleaningsettings_view);
        // Until the first status arrives, the settings panel reads as connecting.
        mCleaningSettingsView.setStatusText(mFragment.getString(R.string.appliance_status_connecting));

        mStartCleaningButton.setOnClickListener(this);
        mPauseCleaningButton.setOnClickListener(this);
        mReturnBaseButton.setOnClickListener(this);

        mCleaningSettingsView.setOnClickListener(this);

        mErrorBox = (ErrorBox) rootView.findViewById(R.id.dashboard_errorbox_view);
        // The screen starts with no action buttons and no battery indicator until the fragment
        // calls one of the show methods.
        setAllButtonsInvisible();
    }

    @Override
    public void onClick(View v) {
        // Ids with no case are ignored. Buttons built by showButtonsErrorStateOne and
        // showShowMeHowButton get this object as their listener, so their clicks also arrive here.
        switch (v.getId()) {
            case R.id.dashboard_btn_startcleaning:
                mFragment.startCleaning();
                break;
            case R.id.dashboard_btn_pausecleaning:
                mFragment.pauseCleaning();
                break;
            case R.id.dashboard_btn_returnbase:
                mFragment.returnToChargingBase();
                break;
            case R.id.dashboard_cleaningsettings_view:
                mFragment.openCleaningSettings();
                break;
            case R.id.button_try_to_get_free_auto:
                mFragment.getFreeAutomatically();
                break;
            case R.id.button_stop_cleaning:
                mFragment.stopCleaning();
                break;
            case R.id.button_access_manual_controls:
                mFragment.moveToManualControls();
                break;
            // The three show-me-how ids each open a different dialog; showShowMeHowButton decides
            // which one a given error box button opens by the id it passes.
            case R.id.button_error_show_me_how:
                showErrorTwoDialog();
                break;
            case R.id.statuscomponent_statuscircle_view:
            case R.id.textview_rvcname:
                mFragment.switchToMyRobotFragment();
                break;
            case R.id.button_show_e7_instructions:
                showErrorSevenDialog();
                break;
            case R.id.dialog_e6_button_instruct:
                showBatteryInsertDialog();
                break;
        }

    }

    /**
     * Opens a three-page pager dialog for the E6 case. The image array and the text array are read
     * by page index, so both must keep the same length.
     */
    private void showBatteryInsertDialog() {
        Log.d(TAG, "Show error dialog E6");
        int[] pageImageList = {R.drawable.info_icon, R.drawable.info_icon, R.drawable.info_icon};
        int[] stringResourceIdList = {R.string.dialog_e6_step1, R.string.dialog_e6_step2, R.string.dialog_e6_step3};
        PolarisMaintenancePagerDialog e6Dialog = PolarisMaintenancePagerDialog.newInstance("dashboard_e6", R.string.dialog_insertbatt_title,
                pageImageList, stringResourceIdList);
        e6Dialog.show(mFragment.getChildFragmentManager());
    }

    private void showErrorTwoDialog() {
        Log.d(TAG, "Show E2 error dialog");
        PolarisErrorBinRemovedDialog dialog = PolarisErrorBinRemovedDialog.newInstance();
        dialog.show(mFragment.getChildFragmentManager());

    }

    private void showErrorSevenDialog() {
        Log.d(TAG, "Show E7 error dialog");
        PolarisPowerSwitchOffDialog dialog = PolarisPowerSwitchOffDialog.newInstance();
        dialog.show(mFragment.getChildFragmentManager());

    }

    /**
     * Ignores a null name, and any call made before buildScreen, leaving the old name in place.
     */
    public void setRVCName(String rvcName) {
        if (rvcName != null && mStatusComponent != null) {
            mStatusComponent.setRVCName(rvcName);
        }
    }

    /**
     * Picks the battery icon from the status text and capacity. "Chrg" always shows the charging
     * icon; "Full", "NoChrg" and "Low" show the segment icon for the capacity; any other text is
     * ignored. For example, ("Low", 2) shows battery_segment_2, while ("Full", 4) gets 0 from
     * getBatteryDrawableInt and leaves the current icon unchanged. Unlike setRVCName, this needs
     * buildScreen to have run.
     */
    public void setBatteryStatus(String batt, int batteryCapacity) {
        if (batt != null) {
            int battDrawable = 0;
            switch (batt) {
                case "Chrg":
                    battDrawable = R.drawable.battery_charging;
                    break;
                case "Full":
                case "NoChrg":
                case "Low":
                    battDrawable = getBatteryDrawableInt(batteryCapacity);
                    break;
            }
            // Zero means no icon was chosen, so the previous icon stays.
            if (battDrawable != 0) {
                mStatusComponent.setBatteryStatus(battDrawable);
            }
        }
    }

    /**
     * Maps a capacity of 0 to 3 to the matching segment drawable; any other value returns 0, which
     * setBatteryStatus treats as no icon.
     */
    public int getBatteryDrawableInt(int batteryCapacity) {
        int battDrawable = 0;
        switch (batteryCapacity) {
            case 0:
                battDrawable = R.drawable.battery_segment_0;
                break;

            case 1:
                battDrawable = R.drawable.battery_segment_1;
                break;

            case 2:
                battDrawable = R.drawable.battery_segment_2;
                break;

            case 3:
                battDrawable = R.drawable.battery_segment_3;
                break;


        }

        return battDrawable;
    }

    /**
     * Each null argument leaves that setting as it is. cleanTime is shown exactly as given, but
     * only "30", "45" and "60" also update the status text. For example, "45" passes 45 minutes to
     * updateCleanSettingsStatusText, while "90" leaves the status text unchanged.
     */
    public void updateCleanSettings(String cleanTime, String cleanMode, String cleanFan) {
        if (cleanMode != null) {
            mCleaningSettingsView.setCleaningModeValue(cleanMode);
        }
        if (cleanFan != null) {
            mCleaningSettingsView.setFanModeValue(cleanFan);
        }

        if (cleanTime != null) {
            mCleaningSettingsView.setTimedCleaningValue(cleanTime);
        }

        if (cleanTime != null) {
            // -1 marks an unrecognised duration, which the check below skips.
            int clnTimeMinutes = -1;
            switch (cleanTime) {
                case "30":
                    clnTimeMinutes = 30;
                    break;
                case "45":
                    clnTimeMinutes = 45;
                    break;
                case "60":
                    clnTimeMinutes = 60;
                    break;
            }
            if (clnTimeMinutes > 0) {
                updateCleanSettingsStatusText(clnTimeMinutes);
            }
        }
    }

    /**
     * Shows a countdown in the status circle. The top text is the remaining minutes, totalMinutes
     * - elapsedMinutes, so 60 planned and 15 elapsed shows "45"; the progress ring is set from the
     * same two values. Pause and return-to-base are the only action buttons.
     */
    public void showCleaningState(int totalMinutes, int elapsedMinutes) {
        Log.d(TAG, "showCleaningState() called with: minutesPlanned = [" + totalMinutes + "], minutesElapsed = [" + elapsedMinutes + "] showUpdatedState");
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_cleaning));
        // setAllButtonsInvisible also hides the battery indicator, so it must run before the next
        // line turns the indicator back on; swapping the two would leave the battery hidden.
        setAllButtonsInvisible();
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mPauseCleaningButton.setVisibility(View.VISIBLE);
        mReturnBaseButton.setVisibility(View.VISIBLE);
        mStatusComponent.getStatusCircle().activateTextMode();
        mStatusComponent.getStatusCircle().setTopStatusText(Integer.toString(totalMinutes - elapsedMinutes));
        mStatusComponent.getStatusCircle().setProgressPercentage(totalMinutes, elapsedMinutes);

    }

    /**
     * The docked state offers only the start button.
     */
    public void showDockedState() {
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_docked));
        mStatusComponent.getStatusCircle().activateImageMode();
        setAllButtonsInvisible();

        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mStartCleaningButton.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the error box for the given error and shows it in place of the cleaning settings. A
     * null errorCode is treated as NoError. Each case sets the badge and the string ids for the
     * status line, title and description; some also add action buttons or a description image. The
     * connection state is used only for E1.
     */
    public void showErrorState(PolarisRobotPortProperties.Errors errorCode, ConnectionState state) {

        // Clears the buttons and image left by the previous error before the switch adds new ones;
        // without this, buttons from earlier calls would pile up.
        mErrorBox.removeAllButtons();

        mErrorBox.setErrorDescriptionImage(null);

        // Zero ids and an empty badge are defaults that each case overwrites.
        int errorStatusStringId = 0;
        int errorTitleStringId = 0;
        int errorDescriptionStringId = 0;
        int errorDescriptionImageId = 0;
        String errorCodeBadge = "";

        if (null == errorCode) {
            errorCode = PolarisRobotPortProperties.Errors.NoError;
        }

        switch (errorCode) {
            case UnknownError:
                errorCodeBadge = "E?";
                errorStatusStringId = R.string.appliance_errorcode_unknown_error;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_unknown_error;
                break;

            case NoError:
                errorCodeBadge = "NE";
                errorStatusStringId = R.string.appliance_errorcode_noerror;
                errorTitleStringId = R.string.appliance_errorcode_noerror;
                errorDescriptionStringId = R.string.appliance_errorcode_noerror;
                break;

            case E1:
                errorCodeBadge = "E1";
                errorStatusStringId = R.string.appliance_errorcode_e1_status;
                errorTitleStringId = R.string.appliance_errorcode_e1_title;
                errorDescriptionStringId = R.string.appliance_errorcode_e1_description;
                //error one also needs the action buttons for getting the robot free
                showButtonsErrorStateOne(state);
                break;
            case E2:
                errorCodeBadge = "E2";
                errorStatusStringId = R.string.appliance_errorcode_e2_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e2_description;
                // E2 sets its image directly rather than through errorDescriptionImageId, so the
                // image check after the switch does not replace it.
                mErrorBox.setErrorDescriptionImage(ContextCompat.getDrawable(mFragment.getContext(), R.drawable.robot_top_cover));
                // This id makes the button open the bin-removed dialog in onClick.
                showShowMeHowButton(R.id.button_error_show_me_how);
                break;

            case E3:
                errorCodeBadge = "E3";
                errorStatusStringId = R.string.appliance_errorcode_e3_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e3_description;
                errorDescriptionImageId = R.drawable.e3_bumper_stuck;
                break;
            case E4:
                errorCodeBadge = "E4";
                errorStatusStringId = R.string.appliance_errorcode_e4_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e4_description;
                errorDescriptionImageId = R.drawable.e4_robot_lifted;
                break;
            case E5:
                errorCodeBadge = "E5";
                errorStatusStringId = R.string.appliance_errorcode_e5_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e5_description;
                errorDescriptionImageId = R.drawable.e5_dark_floor;

                break;
            case E6:
                errorCodeBadge = "E6";
                errorStatusStringId = R.string.appliance_errorcode_e6_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e6_description;
                errorDescriptionImageId = R.drawable.e6_main_switch_off;
                // This id routes the button to the battery insert pager dialog.
                showShowMeHowButton(R.id.dialog_e6_button_instruct);
                break;
            case E7:
                errorCodeBadge = "E7";
                errorStatusStringId = R.string.appliance_errorcode_e7_status;
                errorTitleStringId = R.string.empty_string;
                errorDescriptionStringId = R.string.appliance_errorcode_e7_description;
                // E7 gets no description image, so the image cleared above stays empty; its button
                // opens the power switch dialog.
                showShowMeHowButton(R.id.button_show_e7_instructions);
                break;
        }


        // The status line, badge, warning icon, title and description are set the same way for
        // every case.
        mStatusComponent.setRVCStatus(mFragment.getString(errorStatusStringId));
        mErrorBox.setErrorBadgeText(errorCodeBadge);
        mErrorBox.setImageTop(ContextCompat.getDrawable(mFragment.getContext(),
                R.drawable.warning_icon));
        mErrorBox.setErrorTitle(mFragment.getString(errorTitleStringId));
        mErrorBox.setErrorDescription(mFragment.getString(errorDescriptionStringId));

        // Only E3 to E6 set an image id and reach this branch. E1, E7, NoError and UnknownError
        // keep the null image set at the start, and E2 keeps its own.
        if (errorDescriptionImageId > 0) {
            mErrorBox.setErrorDescriptionImage(ContextCompat.getDrawable(mFragment.getContext(), errorDescriptionImageId));
        }

        mStatusComponent.getStatusCircle().activateImageMode();
        // Hides the dashboard buttons and the battery indicator; the next line shows the battery
        // again.
        setAllButtonsInvisible();
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.GONE);
        mErrorBox.setVisibility(View.VISIBLE);
    }

    /**
     * Adds three E1 buttons to the error box, in the order try to get free, manual controls, stop
     * cleaning, each with a left icon. The icon gaps are converted from dp to pixels, so at a
     * density of 2.0 the 10, 13 and 15 dp gaps become 20, 26 and 30 pixels, truncated by the int
     * cast.
     */
    private void showButtonsErrorStateOne(ConnectionState connectionState) {
        int margintry = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mFragment.getResources().getDisplayMetrics());
        int marginman = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mFragment.getResources().getDisplayMetrics());
        int marginstop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mFragment.getResources().getDisplayMetrics());
        Button tryGetFreeBtn = mErrorBox.createButton(R.id.button_try_to_get_free_auto, R.string.error_button_try_to_get_free_text, this);
        tryGetFreeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_e1_try_autofree, 0, 0, 0);
        tryGetFreeBtn.setCompoundDrawablePadding(margintry);
        Button manualControlsBtn = mErrorBox.createButton(R.id.button_access_manual_controls, R.string.error_button_access_manual_controls, this);
        manualControlsBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_e1_goto_controls, 0, 0, 0);
        manualControlsBtn.setCompoundDrawablePadding(marginman);

        // These left paddings are raw pixels, not converted from dp like the gaps above, so their
        // size on screen changes with density.
        manualControlsBtn.setPadding(35, 0, 0, 0);
        Button stopCleaningBtn = mErrorBox.createButton(R.id.button_stop_cleaning, R.string.button_stop_cleaning_text, this);
        stopCleaningBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_e1_stop_cleaning, 0, 0, 0);
        stopCleaningBtn.setCompoundDrawablePadding(marginstop);
        stopCleaningBtn.setPadding(40, 0, 0, 0);
        mErrorBox.addButton(tryGetFreeBtn);
        mErrorBox.addButton(manualControlsBtn);
        mErrorBox.addButton(stopCleaningBtn);
        // manual controls are only offered when connected locally
        // A null connection state skips this block. In that case the manual-controls button keeps
        // the visibility that createButton gave it.
        if (connectionState != null) {
            switch (connectionState) {
                case CONNECTED_REMOTELY:
                    manualControlsBtn.setVisibility(View.GONE);
                    break;
                case CONNECTED_LOCALLY:
                    manualControlsBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    manualControlsBtn.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Adds one centred show-me-how button. buttonId is the only thing that differs between calls,
     * and it decides in onClick which dialog opens.
     */
    private void showShowMeHowButton(int buttonId) {
        Button showHowBtn = mErrorBox.createButton(buttonId, R.string.error_button_show_me_how, this);
        showHowBtn.setGravity(Gravity.CENTER);
        mErrorBox.addButton(showHowBtn);
    }

    /**
     * The idle state offers start and return-to-base.
     */
    public void showIdleState() {
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_idle));
        setAllButtonsInvisible();
        mStatusComponent.getStatusCircle().activateImageMode();


        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mReturnBaseButton.setVisibility(View.VISIBLE);
        mStartCleaningButton.setVisibility(View.VISIBLE);
    }

    public void showTimeCleaning() {
    }

    /**
     * On low battery the status reads low battery and the start button is hidden; otherwise it
     * reads searching for the dock and start is shown.
     */
    public void showSearchingDockState(boolean lowBattery) {

        int statusTextRes = (lowBattery ? R.string.appliance_operation_mode_lowbatt : R.string.appliance_operation_mode_docksearch);

        mStatusComponent.setRVCStatus(mFragment.getString(statusTextRes));
        mStatusComponent.getStatusCircle().activateImageMode();
        setAllButtonsInvisible();


        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mLoadingSpinner.setVisibility(View.GONE);
        mStartCleaningButton.setVisibility(lowBattery ? View.GONE : View.VISIBLE);

    }


    /**
     * Shows the spinner with the connecting status. Unlike the other states, it does not turn the
     * battery indicator back on after setAllButtonsInvisible, so no action button or battery
     * indicator is visible.
     */
    public void showLoadingState() {
        setAllButtonsInvisible();
        mLoadingSpinner.setVisibility(View.VISIBLE);
        mStatusComponent.getStatusCircle().activateImageMode();
        mCleaningSettingsView.setVisibility(View.GONE);
        mErrorBox.setVisibility(View.GONE);
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_status_connecting));
    }


    /**
     * Common reset used by every state: it hides the three action buttons and the battery
     * indicator and calls removeDrawableClickListener on the error box. Any state that wants the
     * battery shown must set it visible after calling this.
     */
    private void setAllButtonsInvisible() {
        mStartCleaningButton.setVisibility(View.GONE);
        mPauseCleaningButton.setVisibility(View.GONE);
        mReturnBaseButton.setVisibility(View.GONE);

        mStatusComponent.setBatteryStatusVisible(View.GONE);

        mErrorBox.removeDrawableClickListener();
    }

    /**
     * The charging icon is set regardless of any reported battery status; this state shows no
     * action buttons.
     */
    public void showAdapterState() {
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_adapter));
        mStatusComponent.getStatusCircle().activateImageMode();

        // Setting the icon before setAllButtonsInvisible is fine, because that method changes only
        // the indicator's visibility, not its icon.
        mStatusComponent.setBatteryStatus(R.drawable.battery_charging);

        setAllButtonsInvisible();


        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);

    }

    /**
     * Same countdown as showCleaningState (30 planned and 10 elapsed shows "20"), but it offers
     * start to resume and return-to-base instead of pause.
     */
    public void showCleaningPausedState(int totalMinutes, int elapsedMinutes) {
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_pausedcleaning));
        setAllButtonsInvisible();
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mStartCleaningButton.setVisibility(View.VISIBLE);
        mReturnBaseButton.setVisibility(View.VISIBLE);
        mStatusComponent.getStatusCircle().activateTextMode();
        mStatusComponent.getStatusCircle().setTopStatusText(Integer.toString(totalMinutes - elapsedMinutes));
        mStatusComponent.getStatusCircle().setProgressPercentage(totalMinutes, elapsedMinutes);

    }

    /**
     * Same low-battery rule as showSearchingDockState, with the docking text for the normal case.
     */
    public void showDockingState(boolean lowBattery) {

        int statusTextRes = (lowBattery ? R.string.appliance_operation_mode_lowbatt : R.string.appliance_operation_mode_docking);

        mStatusComponent.setRVCStatus(mFragment.getString(statusTextRes));
        setAllButtonsInvisible();

        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mStatusComponent.getStatusCircle().activateImageMode();
        mStartCleaningButton.setVisibility(lowBattery ? View.GONE : View.VISIBLE);

    }

    /**
     * updateCleanSettings calls this only with 30, 45 or 60.
     */
    public void updateCleanSettingsStatusText(int cleanTime) {
        mCleaningSettingsView.setCleanTimeStatusText(cleanTime);
    }

    public void setCleaningSettingsHasTurbo(boolean hasTurbo) {
        mCleaningSettingsView.setHasTurbo(hasTurbo);
    }

    /**
     * After a failed dock, both start and return-to-base are offered again.
     */
    public void showDockFailedState() {
        mStatusComponent.setRVCStatus(mFragment.getString(R.string.appliance_operation_mode_dock_failed));
        setAllButtonsInvisible();
        mStatusComponent.getStatusCircle().activateImageMode();
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.VISIBLE);
        mErrorBox.setVisibility(View.GONE);
        mReturnBaseButton.setVisibility(View.VISIBLE);
        mStartCleaningButton.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the retry-failed message. It removes the E1 buttons, puts a white info icon on top
     * that opens the stuck info dialog when tapped, clears the badge and shows the error box. It
     * does not change the status line, so the text from the previous state stays.
     */
    public void showErrorRetryFailed() {
        mStatusComponent.getStatusCircle().activateImageMode();
        mErrorBox.removeAllButtons();
        setAllButtonsInvisible();
        mStatusComponent.setBatteryStatusVisible(View.VISIBLE);
        mLoadingSpinner.setVisibility(View.GONE);
        mCleaningSettingsView.setVisibility(View.GONE);

        Drawable d = FontIconUtils.getInfo(mFragment.getContext(), FontIconUtils.ICONS.INFO, 40, Color.WHITE, false);
        String title = mFragment.getString(R.string.dashboard_e1_retryfailed_title);
        String description = mFragment.getString(R.string.dashboard_e1_retryfailed_descr);

        mErrorBox.setImageTop(d);
        // The anonymous listener holds this screen and its fragment for as long as the error box
        // keeps it.
        mErrorBox.setTopImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.showErrorStuckInfoDialog();
            }
        });
        mErrorBox.setErrorTitle(title);
        mErrorBox.setErrorDescription(description);
        mErrorBox.setErrorDescriptionImage(ContextCompat.getDrawable(mFragment.getContext(), R.drawable.e1_tryfree_rvc));
        mErrorBox.setErrorBadgeText("");
        mErrorBox.setVisibility(View.VISIBLE);
    }
}
