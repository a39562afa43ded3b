/*
 * Popup shown while a jammed brush is being freed: it plays a shake animation, runs a
 * once-per-second countdown on a Timer thread and then closes itself. buildDialog starts the
 * animation, reads the duration from the arguments and starts the timer. When the count reaches
 * the duration, the task posts dismiss to the main thread. Closing earlier through the cross or an
 * outside tap goes through dismiss, which cancels the task first.
 */
package com.philips.polaris.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.philips.polaris.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog that shows the user the process of getting the jammed brush free.
 */
public class PolarisGettingFreeDialog extends PolarisBlurDialog {

    private static final int ONE_SECOND = 1000;
    private static final String FREEING_TIME = "polaris_dialog_freeingtime";

    private ImageView mCloseButton;

    private TimerTask mUpdateTask;
    /**
     * Countdown length in seconds, read in buildDialog; 5 when the arguments lack a value.
     */
    private int mTotalTime;

    public static PolarisGettingFreeDialog newInstance(int freeingTimeSecs) {
        Bundle args = new Bundle();
        args.putInt(FREEING_TIME, freeingTimeSecs);

        PolarisGettingFreeDialog fragment = new PolarisGettingFreeDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_e1_getfree;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_e1_button_close);
        ImageView shakeView = (ImageView) inflatedDialog.findViewById(R.id.dialog_e1_image);

        Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shakeView.startAnimation(shakeAnim);

        mTotalTime = 5;
        if (null != arguments) {
            mTotalTime = arguments.getInt(FREEING_TIME, 5);
        }

        startTimer();
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_e1_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }

    @Override
    public void dismiss() {
        if (null != mUpdateTask) {
            mUpdateTask.cancel();
        }

        super.dismiss();
    }

    private static final String TAG = "PolarisGetFreeDialog";

    private void startTimer() {
        final Timer countdownTimer = new Timer();
        mUpdateTask = new TimerTask() {
            int reps = 0;

            @Override
            public void run() {
                // With zero delay and a one-second period, run executes at 0, 1, 2… seconds; for
                // the default of 5 this matches on the sixth run, at 5 seconds.
                if (reps == mTotalTime) {
                    Dialog parentDialog = getDialog();
                    if (null != parentDialog && parentDialog.isShowing()) {
                        // Only while the dialog is still on screen; the dismiss is posted to the
                        // main thread because this code runs on the Timer thread.
                        fireDismissEvent();
                    }
                    cancel();
                    // Ends the timer's thread too.
                    countdownTimer.cancel();
                }

                // The final run still reports 0 seconds left before the task stops.
                updateUI(mTotalTime - reps);
                reps++;
            }
        };

        countdownTimer.schedule(mUpdateTask, 0, ONE_SECOND);
    }

    private void updateUI(final int secondsLeft) {
        Log.i(TAG, "Update 'GettingFree' dialog: " + Integer.toString(secondsLeft) + " seconds left.");
    }

    private void fireDismissEvent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
