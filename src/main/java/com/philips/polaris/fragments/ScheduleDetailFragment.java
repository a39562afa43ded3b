/*
 * Edits one cleaning schedule, either an existing one fetched from the robot or a new one built
 * from defaults. onResume reads the navigator's extras: an id of 0 or more requests the details,
 * -2 builds a local default schedule, and any values returned from the cleaning-select and repeat
 * screens are held in fields. onScheduleDetailsReceived merges those held values into the schedule
 * and shows the form. Opening a sub-screen packs the current form into a new extras bundle, so
 * returning runs onResume again with that state. Saving sets a flag, so the next matching reply
 * navigates back instead of redrawing.
 */
package com.philips.polaris.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.ViewGroup;
import android.widget.Toast;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisRobotPortProperties;
import com.philips.polaris.communication.listeners.RVCScheduleListener;
import com.philips.polaris.ui.ScheduleDetailScreen;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.ui.dialogs.PolarisConfirmDialog;
import com.philips.polaris.util.ScheduleItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleDetailFragment extends PolarisFragment implements
        RVCScheduleListener,
        PolarisFragment.OnToolbarBackButtonClickedListener,
        PolarisConfirmDialog.ConfirmListener {

    /**
     * DEFAULT_TIME is the start time given to a new schedule; DEFAULT_HOURS and DEFAULT_MINUTES
     * hold the same time split into its parts.
     */
    public static final String DEFAULT_TIME = "12:30";
    public static final int DEFAULT_HOURS = 12;
    public static final int DEFAULT_MINUTES = 30;
    public static final String TAG = ScheduleDetailFragment.class.getSimpleName();

    private boolean mIsNewSchedule;
    /**
     * True from sending a save until a schedule reply arrives; that reply is then taken as
     * confirmation and closes the screen.
     */
    private boolean mAwaitingSyncConfirm;
    private ScheduleDetailScreen mScreen;
    /**
     * The schedule shown last. It is null until the first details reply arrives, which lets that
     * first reply pass the schedule-number check.
     */
    private ScheduleListPortInfo mActiveSchedule;
    /**
     * Values brought back from sub-screens. Null or empty means nothing to apply, and each value
     * is cleared once applied, so later replies keep the robot's own value.
     */
    private String mExtraArea;
    private String mExtraPattern;
    private String mExtraRepeat;
    private String mStoredName;
    private String mStoredTime;
    private String mStoredFan;

    @Override
    public void onResume() {
        super.onResume();
        setOnToolbarBackButtonClickedListener(this);

        getRVCController().addScheduleListener(this);
        getTaggingController().trackState(ScheduleDetailFragment.class);
        // These are reset on every resume, so values from an earlier visit do not carry over when
        // the new extras lack them.
        mExtraArea = "";
        mExtraPattern = "";
        mExtraRepeat = null;
        mStoredName = "";
        mStoredTime = "";
        mStoredFan = "";
        mAwaitingSyncConfirm = false;

        Bundle extras = getNavigator().getNavigationExtras();
        if (extras != null) {
            // Defaults to -1 when the key is missing, which leads to the exception below.
            int scheduleID = extras.getInt("polaris_schedule_id", -1);
            extractBundleKeys(extras);

            // For example, id 3 requests the details of schedule 3; the form appears when the
            // reply reaches onScheduleDetailsReceived through the listener registered above.
            if (scheduleID >= 0) {
                // retrieve the current settings for the detail screen
                mIsNewSchedule = false;
                getRVCController().getScheduleDetails(scheduleID);
            } else if (scheduleID == -2) {
                // Set defaults here.
                ScheduleListPortInfo newSchedule = new ScheduleListPortInfo();
                // -2 is the id ScheduleFragment sends for "create new". It stays on the object, so
                // getCurrentStateBundle sends -2 back and this branch runs again after a
                // sub-screen.
                newSchedule.setScheduleNumber(-2);
                newSchedule.setCommand(new HashMap<>());
                newSchedule.setScheduleTime(DEFAULT_TIME);
                newSchedule.setEnabled(true);

                mIsNewSchedule = true;
                // Calling the listener method directly sends a new schedule through the same
                // merge-and-show path as a fetched one. When it returns from a sub-screen,
                // mActiveSchedule also has number -2, so the check still matches.
                onScheduleDetailsReceived(newSchedule);
            } else {
                // Reached when extras exist but the id is missing or is any negative value other
                // than -2. When extras are null, nothing is loaded at all.
                throw new IllegalArgumentException(
                        "No schedule ID was given inserted into the navigation extras!");
            }
        }
    }

    // If Bundle contains keys from the Fragment returned from, then use them
    // Note that this does not overwrite the data into the original bundle.
    private void extractBundleKeys(Bundle extras) {
        // Repeat defaults to null, meaning no change, while the other stored strings default to
        // empty.
        mExtraRepeat = extras.getString("polaris_schedule_repeat");
        mStoredName = extras.getString("polaris_schedule_tempname", "");
        mStoredTime = extras.getString("polaris_schedule_temptime", "");
        mStoredFan = extras.getString("polaris_schedule_tempfan", "");

        CleanSetting returnedSetting;
        // Only the pattern and area are taken from the returned setting; the fan mode comes back
        // separately through the tempfan key.
        returnedSetting = extras.getParcelable("polaris_cleansettings");
        if (returnedSetting != null) {
            mExtraPattern = returnedSetting.getPattern();
            mExtraArea = returnedSetting.getAreaSize();
        }
    }

    @Override
    public void onPause() {
        // The listener is removed before super.onPause so no schedule replies reach this screen
        // while it is paused.
        getRVCController().removeScheduleListener(this);
        super.onPause();
    }


    @NonNull
    private Map<String, Object> getCommandMap(String fanMode, String timedClean, String pattern) {
        Map<String, Object> commandMap = new HashMap<>();
        commandMap.put("Fan", fanMode);
        commandMap.put("TimedCln", timedClean);
        commandMap.put("ClnMode", pattern);
        commandMap.put("OpMode", PolarisRobotPortProperties.OperationModes.Cleaning);
        return  commandMap;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new ScheduleDetailScreen(this);
        mScreen.buildScreen(fragmentView);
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
    protected int getLayout() {
        return R.layout.fragment_scheduler_detail;
    }

    @Override
    public void onToolbarBackButtonClicked() {
        // The toolbar back item is ignored while the screen shows its loading state.
        if (!mScreen.isLoading()) {
            getNavigator().goOneBack();
        }
    }

    public void openCleaningSelect(String propertyName) {

        // An empty name is rejected as well as null.
        if (propertyName == null || propertyName.isEmpty()) {
            throw new IllegalArgumentException("Propertyname cannot be null");
        }

        if (!mScreen.isEnteredNameValid()) {
            Toast.makeText(getMainActivity(), getString(R.string.schedulerdetail_name_invalid), Toast.LENGTH_SHORT).show();
        } else {
            // The form state is packed so it survives the trip; the property name tells the
            // selection screen which setting it is editing.
            Bundle bundle = getCurrentStateBundle();
            // Dynamically add the propertyname of the schedulelistportinfo into the bundle
            bundle.putString("polaris_cleansettings_property", propertyName);
            final CleaningSelectFragment fragment = CleaningSelectFragment.newInstance();
            getNavigator().putNavigationExtras(bundle);
            getNavigator().goTo(fragment);
        }
    }

    public void deleteSchedule() {
        // A new schedule has never been sent to the robot, so deleting just goes back without
        // asking for confirmation.
        if (mIsNewSchedule) {
            getNavigator().goOneBack();
        } else {
            final PolarisConfirmDialog dialog = PolarisConfirmDialog.newInstance(R.string.dialog_delete_schedule, R.string.dialog_delete_confirmation, PolarisConfirmDialog.PolarisConfirmDialogButtons.YESNO);
            dialog.setConfirmListener(this);
            dialog.show(getChildFragmentManager());
            getTaggingController().trackOpenDialogAction("delete_schedule");
            getTaggingController().trackDeleteScheduleAction();
        }
    }

    public void openRepeatSchedule() {
        if (!mScreen.isEnteredNameValid()) {
            Toast.makeText(getMainActivity(), getString(R.string.schedulerdetail_name_invalid), Toast.LENGTH_SHORT).show();
        } else {
            Bundle navExtras = getCurrentStateBundle();
            ScheduleRepeatFragment fragment = ScheduleRepeatFragment.newInstance();
            getNavigator().putNavigationExtras(navExtras);
            getNavigator().goTo(fragment);
        }
    }

    public void saveSchedule() {
        // Taps while loading are ignored, so a save in progress is not sent a second time.
        if (!mScreen.isLoading()) {
            if (!mScreen.isEnteredNameValid()) {
                Toast.makeText(getMainActivity(), getString(R.string.schedulerdetail_name_invalid), Toast.LENGTH_SHORT).show();
            } else {
                ScheduleItem item = mScreen.getCurrentScheduleItem();
                ScheduleListPortInfo info = item.toPortInfo();
                // The flag is set before the request is sent, so whichever reply comes next is
                // treated as confirmation of the save.
                mAwaitingSyncConfirm = true;

                if (mIsNewSchedule) {
                    getRVCController().createNewSchedule(info);
                } else {
                    getRVCController().updateSchedule(info);
                }

                // The form stays hidden until a reply navigates back: a details or list reply on
                // success, or onScheduleError with a toast.
                mScreen.showSavingState();
                mScreen.hideForm();
            }
        }
    }

    @StringRes
    public int getTitle() {
        return R.string.scheduler_detail_title;
    }

    private Bundle getCurrentStateBundle() {
        Bundle bundle = new Bundle();
        // Depends on mActiveSchedule having been set by a details reply.
        bundle.putInt("polaris_schedule_id", mActiveSchedule.getScheduleNumber());
        bundle.putString("polaris_schedule_time", mActiveSchedule.getScheduleTime());
        bundle.putString("polaris_schedule_repeat", mActiveSchedule.getDays());

        Map<String, Object> command = mActiveSchedule.getCommand();
        // When the schedule has no command map, the defaults "NM", "MX" and "AT" fill the clean
        // setting instead.
        if (command == null) {
            command = getCommandMap("NM", "MX", "AT");
        }
        final CleanSetting cleanSetting = new CleanSetting(
                (String) command.get("ClnMode"),
                (String) command.get("TimedCln"),
                (String) command.get("Fan"));
        bundle.putParcelable("polaris_cleansettings", cleanSetting);
        // The temporary values come from the on-screen form rather than from mActiveSchedule, so
        // unsaved edits survive the round trip.
        bundle.putString("polaris_schedule_tempname", mScreen.getCurrentScheduleItem().getDisplayName());
        bundle.putString("polaris_schedule_temptime", mScreen.getCurrentScheduleItem().getTime());
        bundle.putString("polaris_schedule_tempfan", mScreen.getCurrentScheduleItem().getFanMode());

        return bundle;
    }

    @Override
    public void onScheduleDetailsReceived(ScheduleListPortInfo schedule) {
        // Once a schedule is active, replies for any other schedule number are ignored.
        if (schedule != null &&
                (mActiveSchedule == null
                        || schedule.getScheduleNumber() == mActiveSchedule.getScheduleNumber())) {
            // For example, after updateSchedule the robot's details reply arrives here and closes
            // the screen instead of redrawing the form.
            if (mAwaitingSyncConfirm) {
                // schedule has been successfully updated
                mAwaitingSyncConfirm = false;
                getNavigator().goOneBack();
            } else {
                // if any key was given with different value over-write the object.
                if (mStoredName != null && !mStoredName.isEmpty()
                        && !mStoredName.equals(schedule.getName())) {
                    schedule.setName(mStoredName);
                    mStoredName = "";
                }
                if (mStoredTime != null && !mStoredTime.isEmpty()
                        && !mStoredTime.equals(schedule.getScheduleTime())) {
                    schedule.setScheduleTime(mStoredTime);
                    mStoredTime = "";
                }
                if (mExtraRepeat != null
                        && !mExtraRepeat.equals(schedule.getDays())) {
                    schedule.setDays(mExtraRepeat);
                    // Cleared to null, "no change", so a later reply keeps its own days.
                    mExtraRepeat = null;
                }
                Map<String, Object> commands = schedule.getCommand();
                // OpMode is set to Cleaning on every schedule before it is shown.
                commands.put("OpMode", PolarisRobotPortProperties.OperationModes.Cleaning.toString());
                if (mExtraPattern != null && !mExtraPattern.isEmpty()) {
                    commands.put("ClnMode", mExtraPattern);
                    mExtraPattern = "";
                }
                if (mExtraArea != null && !mExtraArea.isEmpty()) {
                    commands.put("TimedCln", mExtraArea);
                    mExtraArea = "";
                }
                if (mStoredFan != null && !mStoredFan.isEmpty()) {
                    commands.put("Fan", mStoredFan);
                    mStoredFan = "";
                }
                // The merged schedule becomes the active one, and a ScheduleItem built from it
                // feeds the form.
                schedule.setCommand(commands);

                // Update information
                mActiveSchedule = schedule;
                ScheduleItem item = new ScheduleItem(schedule, mIsNewSchedule);

                // Show loaded information
                mScreen.hideLoadingState();
                mScreen.showForm(item);
            }
        }
    }

    @Override
    public void onScheduleListReceived(List<ScheduleListPortInfo> allSchedules) {
        // A list reply also confirms a pending save; when no save is pending, the reply is
        // ignored.
        if (allSchedules != null && mAwaitingSyncConfirm) {
            mAwaitingSyncConfirm = false;
            getNavigator().goOneBack();
        }
    }

    @Override
    public void onScheduleError(com.philips.cdp.dicommclient.request.Error error) {
        // Any schedule error leaves the screen after the toast, including one that arrives while
        // the initial details are still loading.
        Toast.makeText(getMainActivity(), error.getErrorMessage(), Toast.LENGTH_LONG).show();
        getNavigator().goOneBack();
    }

    public static ScheduleDetailFragment newInstance() {
        return new ScheduleDetailFragment();
    }

    @Override
    public void onConfirmClicked(PolarisConfirmDialog dialog) {
        // mActiveSchedule is null if deletion is confirmed before the details have arrived; then
        // the screen only goes back.
        if (mActiveSchedule != null) {
            getRVCController().removeSchedule(mActiveSchedule);
        }
        // Goes back right after sending the removal, without waiting for the robot's reply.
        getNavigator().goOneBack();
    }
}
