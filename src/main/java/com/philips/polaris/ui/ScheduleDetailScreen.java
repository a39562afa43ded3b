/*
 * Binds a schedule-detail layout to one ScheduleItem, fills the views from that item, and passes
 * user actions on to the owning fragment. buildScreen must run first, because it looks up every
 * view and registers this object as the listener for clicks, switches, editor actions, focus and
 * text changes. showForm copies the item into the views and keeps it as mCurrentItem. Switch
 * toggles and time-picker results write into that same item and then call showForm again to
 * refresh. Text typed into the name field is buffered in mTempName and is only written into the
 * item by getCurrentScheduleItem.
 */
package com.philips.polaris.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cdp.uikit.customviews.PuiSwitch;
import com.philips.polaris.R;
import com.philips.polaris.fragments.ScheduleDetailFragment;
import com.philips.polaris.util.ScheduleItem;

import java.util.Calendar;

/**
 * One instance is the listener for every widget on the screen, so each callback tells its sources
 * apart by view id.
 */
public class ScheduleDetailScreen implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TimePickerFragment.OnTimeSelectionFinishedListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher {

    public static final String TAG = ScheduleDetailScreen.class.getSimpleName();

    private RelativeLayout mLoadingView;
    private RelativeLayout mDetailsContent;
    private EditText mNameField;
    private TextView mTimeField;
    private TextView mRepeatField;
    private TextView mTimedClnField;
    private TextView mClnModeField;
    private PuiSwitch mTurboSwitch;
    private PuiSwitch mDryWipeSwitch;
    private Button mDeleteButton;

    private ScheduleDetailFragment mFragment;
    /**
     * The item currently on screen; it is set only by showForm, and the time-row click, switch and
     * time-picker callbacks all read or change it.
     */
    private ScheduleItem mCurrentItem;
    /**
     * The last text the name field reported; an empty value means no pending edit, so the item's
     * own name is used.
     */
    private String mTempName;

    public ScheduleDetailScreen(ScheduleDetailFragment frag) {
        mFragment = frag;
    }

    public void buildScreen(ViewGroup fragView) {
        // Clears any edit left from an earlier build, so that the first showForm shows the item's
        // stored name.
        mTempName = "";
        mLoadingView = (RelativeLayout) fragView.findViewById(R.id.schedulerdetail_loading);
        mDetailsContent = (RelativeLayout) fragView.findViewById(R.id.schedulerdetail_content);
        // The form views are looked up inside the content container, which is shown and hidden as
        // a whole.
        mNameField = (EditText) mDetailsContent.findViewById(R.id.schedulerdetail_name_field);
        mTimeField = (TextView) mDetailsContent.findViewById(R.id.schedulerdetail_time_value);
        mRepeatField = (TextView) mDetailsContent.findViewById(R.id.schedulerdetail_repeat_value);
        mTimedClnField = (TextView) mDetailsContent.findViewById(R.id.schedulerdetail_timedcln_value);
        mClnModeField = (TextView) mDetailsContent.findViewById(R.id.schedulerdetail_pattern_value);
        mTurboSwitch = (PuiSwitch) mDetailsContent.findViewById(R.id.schedulerdetail_turbo_switch);
        mDryWipeSwitch = (PuiSwitch) mDetailsContent.findViewById(R.id.schedulerdetail_drywipe_switch);
        mDeleteButton = (Button) mDetailsContent.findViewById(R.id.schedulerdetail_btn_delete);

        mDetailsContent.findViewById(R.id.schedulerdetail_item_time).setOnClickListener(this);
        mDetailsContent.findViewById(R.id.schedulerdetail_item_repeat).setOnClickListener(this);
        mDetailsContent.findViewById(R.id.schedulerdetail_item_timedcln).setOnClickListener(this);
        mDetailsContent.findViewById(R.id.schedulerdetail_item_pattern).setOnClickListener(this);
        mDetailsContent.findViewById(R.id.schedulerdetail_btn_save).setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mTurboSwitch.setOnCheckedChangeListener(this);
        mDryWipeSwitch.setOnCheckedChangeListener(this);
        mNameField.setOnEditorActionListener(this);
        mNameField.setOnFocusChangeListener(this);
        mNameField.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are dispatched by view id, and an id that matches no branch does nothing.
        if (view.getId() == R.id.schedulerdetail_item_repeat) {
            mFragment.openRepeatSchedule();
        } else if (view.getId() == R.id.schedulerdetail_item_timedcln) {
            // The same fragment method serves both rows; the key string tells it which cleaning
            // setting to open.
            mFragment.openCleaningSelect("TimedCln");
        } else if (view.getId() == R.id.schedulerdetail_item_pattern) {
            mFragment.openCleaningSelect("ClnMode");
        } else if (view.getId() == R.id.schedulerdetail_btn_delete) {
            mFragment.deleteSchedule();
        } else if (view.getId() == R.id.schedulerdetail_item_time) {
            // Needs showForm to have run so that mCurrentItem is set; the time must be "HH:mm", so
            // "07:30" gives hour 7 and minute 30, and a value without a colon or with non-digits
            // throws.
            String[] timeSplit = mCurrentItem.getTime().split(":");
            int hourOfDay = Integer.valueOf(timeSplit[0]);
            int minutes = Integer.valueOf(timeSplit[1]);
            showTimePicker(hourOfDay, minutes);
        } else if (view.getId() == R.id.schedulerdetail_btn_save) {
            mFragment.saveSchedule();
        }
    }

    /**
     * A null item is ignored, which leaves the views and mCurrentItem as they were.
     */
    public void showForm(ScheduleItem item) {
        if (item != null) {
            mCurrentItem = item;

            String repeatDays = formatRepeat(item.getRepeatingDays());
            // An item with no repeat digits shows the no-repeat label instead of an empty field.
            if (repeatDays.isEmpty()) {
                repeatDays = mFragment.getString(R.string.schedulerdetail_no_repeat);
            }

            int timedClnRes = getTimedCleanValue(item.getAreaSize());
            int clnPatternRes = getCleaningPatternValue(item.getPattern());
            String displayName = item.getDisplayName();
            if (displayName == null) {
                displayName = "";
            }

            // A non-empty pending edit wins over the stored name, so refreshes from the switches
            // or the time picker keep typed text; for example, stored "Kitchen" with typed "Hall"
            // shows "Hall".
            if (! (displayName.equals(mTempName)) && ! (mTempName.isEmpty())){
                displayName = mTempName;
            }

            // setText fires afterTextChanged, so after this line mTempName equals whatever name is
            // now shown.
            mNameField.setText(displayName);
            mTimeField.setText(item.getTime());
            mRepeatField.setText(repeatDays);
            // Both fields get string resource ids from the lookup helpers, not literal text.
            mTimedClnField.setText(timedClnRes);
            mClnModeField.setText(clnPatternRes);
            mTurboSwitch.setChecked(item.isTurbo());
            mDryWipeSwitch.setChecked(item.isDryWipe());

            // Only the content is made visible; the loading overlay is hidden separately by
            // hideLoadingState.
            mDetailsContent.setVisibility(View.VISIBLE);

            // Unsaved schedules label the button as discard, and stored ones label it as delete;
            // the click always calls deleteSchedule.
            int btnTextRes = item.isNewSchedule() ? R.string.schedulerdetail_deletebtn_discardtext : R.string.schedulerdetail_deletebtn_text;
            mDeleteButton.setText(btnTextRes);
        }
    }

    /**
     * Treats each character as a one-digit day and joins the abbreviations; "135" gives Mon, Wed,
     * Fri. Null gives "", and a non-digit character throws NumberFormatException.
     */
    private String formatRepeat(String input) {
        String formattedString = "";

        if(input != null){
            for (int i = 0; i < input.toCharArray().length; i++) {
                char c = input.charAt(i);
                int parsed = Integer.parseInt("" + c);
                String dayShort = mFragment.getString(getDayNameAbbreviation(parsed));
                formattedString += dayShort;
                // The separator goes only between entries, never after the last one.
                if (i < input.toCharArray().length - 1) {
                    formattedString += ", ";
                }
            }
        }
        return formattedString;
    }

    private int getDayNameAbbreviation(int day) {
        int res;
        // Days are stored from 0 for Sunday, as the repeat list writes them, while Calendar.SUNDAY
        // is 1, so the offset is 1: 0 maps to Sunday and 6 to Saturday. A digit of 7 or more
        // falls to the unknown label.
        switch (day + 1) {
            case Calendar.MONDAY:
                res = R.string.dayofweek_monday_abbr;
                break;
            case Calendar.TUESDAY:
                res = R.string.dayofweek_tuesday_abbr;
                break;
            case Calendar.THURSDAY:
                res = R.string.dayofweek_thursday_abbr;
                break;
            case Calendar.WEDNESDAY:
                res = R.string.dayofweek_wednesday_abbr;
                break;
            case Calendar.FRIDAY:
                res = R.string.dayofweek_friday_abbr;
                break;
            case Calendar.SATURDAY:
                res = R.string.dayofweek_saturday_abbr;
                break;
            case Calendar.SUNDAY:
                res = R.string.dayofweek_sunday_abbr;
                break;
            default:
                res = R.string.dayofweek_unknown;
        }
        return res;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (mCurrentItem != null) {
            if (compoundButton.getId() == mTurboSwitch.getId() && isChecked) {
                mDryWipeSwitch.setChecked(false);
                mCurrentItem.setFanMode("TB");
            } else if (compoundButton.getId() == mDryWipeSwitch.getId() && isChecked) {
                mTurboSwitch.setChecked(false);
                mCurrentItem.setFanMode("OF");
            } else {
                mCurrentItem.setFanMode("NM");
            }

            // Redraws from the item, so the switches end in the states that isTurbo and isDryWipe
            // report.
            showForm(mCurrentItem);
        }
    }

    private int getTimedCleanValue(String modeValue) {
        // Null or unlisted codes fall back to the same unknown label that the pattern lookup uses.
        int retvalRes = R.string.cleansetting_pattern_unknown;

        if (modeValue != null) {
            switch (modeValue) {
                case "MX":
                    retvalRes = R.string.cleansetting_area_60ormore;
                    break;

                case "60":
                    retvalRes = R.string.cleansetting_area_40to60;
                    break;

                case "45":
                    retvalRes = R.string.cleansetting_area_20to40;
                    break;

                case "30":
                    retvalRes = R.string.cleansetting_area_upto20;
                    break;
            }
        }

        return retvalRes;
    }

    private int getCleaningPatternValue(String patternValue) {
        // Each recognised two-letter code maps to its label; null or unlisted codes give the
        // unknown label.
        int retvalRes = R.string.cleansetting_pattern_unknown;

        if (patternValue != null) {
            switch (patternValue) {
                case "BC":
                    retvalRes = R.string.cleansetting_pattern_random_label_short;
                    break;

                case "ZZ":
                    retvalRes = R.string.cleansetting_pattern_z_label;
                    break;

                case "AT":
                    retvalRes = R.string.cleansetting_pattern_combine_label_short;
                    break;

                case "WF":
                    retvalRes = R.string.cleansetting_pattern_wallfollow_label_short;
                    break;

                case "SP":
                    retvalRes = R.string.cleansetting_pattern_spiral_label;
                    break;
            }
        }

        return retvalRes;
    }

    @Override
    public void onTimeSelectionFinished(int hourOfDay, int minutes) {
        // Zero-pads each part to two digits, so 7 and 5 become "07:05", the same shape that the
        // time-row click splits on the colon.
        String hrsReadable = (hourOfDay < 10 ? "0" : "") + Integer.toString(hourOfDay);

        String minsReadable = (minutes < 10 ? "0" : "") + Integer.toString(minutes);

        String totalTime = hrsReadable + ":" + minsReadable;
        mCurrentItem.setTime(totalTime);

        showForm(mCurrentItem);
    }

    /**
     * Moves the pending name into the item and clears the buffer; it reads mTempName, not the
     * field, so it relies on afterTextChanged having kept the two in step.
     */
    public ScheduleItem getCurrentScheduleItem() {
        mCurrentItem.setName(mTempName);
        mTempName="";

        return mCurrentItem;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed, by hiding the keyboard; any other action returns false
        // and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(mNameField);
            return true;
        }

        return false;
    }

    private void hideKeyboard(EditText view) {
        // Needs the fragment to be attached to an activity in order to reach the input method
        // service.
        InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Valid means a trimmed, non-empty name whose encoded length fits the byte limit in the
     * integer resource. getBytes uses the platform charset, UTF-8 on Android, so "Café" counts as
     * 5 bytes.
     */
    public boolean isEnteredNameValid() {
        Editable eTxt = mNameField.getText();
        if (eTxt != null) {
            String enteredName = eTxt.toString().trim();
            if (!enteredName.isEmpty()) {
                byte[] encoded = enteredName.getBytes();
                int maxLen = mFragment.getResources().getInteger(R.integer.scheduler_name_maxbytes);
                if (encoded.length <= maxLen) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Hides the keyboard on every focus change, whether focus was gained or lost.
        hideKeyboard(mNameField);
    }

    public void hideLoadingState() {
        mLoadingView.setVisibility(View.GONE);
    }

    private void showTimePicker(int hrs, int mins) {
        TimePickerFragment timeFrag = new TimePickerFragment();
        timeFrag.setOnTimeSelectionFinishedListener(this);
        timeFrag.setDefaultTime(hrs, mins);
        timeFrag.show(mFragment.getActivity().getSupportFragmentManager(), "timePicker");
    }

    public boolean isLoading() {
        // True only while the overlay shows and the form does not; after showSavingState with the
        // form still visible, this stays false until hideForm runs.
        return (mLoadingView.getVisibility() == View.VISIBLE && mDetailsContent.getVisibility() != View.VISIBLE);
    }

    public void showSavingState() {
        ((TextView) mLoadingView.findViewById(R.id.schedulerdetail_title_view)).setText(R.string.schedulerdetail_saving_title);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideForm() {
        mDetailsContent.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Records every change, including the ones caused by setText in showForm, not just typing.
        mTempName = s.toString();
    }
}
