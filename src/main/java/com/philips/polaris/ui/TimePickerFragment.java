/*
 * Shows a time picker dialog and reports the chosen hour and minute to a listener once the dialog
 * is dismissed. setDefaultTime must be called before the dialog is shown, because onCreateDialog
 * refuses to build a dialog while either value is still negative. onTimeSet overwrites the stored
 * values, onSaveInstanceState and onCreate carry them across recreation, and onDismiss hands
 * whatever values are stored at that moment to the listener.
 */
package com.philips.polaris.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Called from onDismiss with the stored hour and minute, whether or not the user changed them.
     */
    public interface OnTimeSelectionFinishedListener {
        void onTimeSelectionFinished(int hour, int minute);
    }

    private static final String KEY_HOUR_OF_DAY = "timepicker_hour_of_day";
    private static final String KEY_MINUTES = "timepicker_minutes";

    private int mHourOfDay;
    private int mMinutes;
    private OnTimeSelectionFinishedListener mListener;

    public TimePickerFragment() {
        // A value of -1 marks "no time set yet"; onCreateDialog checks for any negative value.
        mHourOfDay = -1;
        mMinutes = -1;
    }

    /**
     * A fragment rebuilt after the activity is recreated gets back the time it was showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The constructor's -1 is the fallback, so a bundle without these keys keeps the unset
            // state.
            mHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY, mHourOfDay);
            mMinutes = savedInstanceState.getInt(KEY_MINUTES, mMinutes);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOUR_OF_DAY, mHourOfDay);
        outState.putInt(KEY_MINUTES, mMinutes);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values must have been set through setDefaultTime or restored state; a negative
        // value in either stops dialog creation.
        if (mHourOfDay < 0 || mMinutes < 0) {
            throw new RuntimeException("ScheduleItem cannot be null, call setDefaultTime() first.");
        }

        // The 24-hour flag follows the device's own time format setting.
        return new TimePickerDialog(getActivity(), this, mHourOfDay, mMinutes, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // These values are only reported when the dialog is dismissed, not here.
        mHourOfDay = hourOfDay;
        mMinutes = minute;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is held only in a field and is not written to the bundle, so it has to be
        // set again after recreation for this call to happen.
        if (mListener != null) {
            mListener.onTimeSelectionFinished(mHourOfDay, mMinutes);
        }
    }

    public void setDefaultTime(int hourOfDay, int minute) {
        mHourOfDay = hourOfDay;
        mMinutes = minute;
    }

    public void setOnTimeSelectionFinishedListener(OnTimeSelectionFinishedListener listener) {
        mListener = listener;
    }
}
