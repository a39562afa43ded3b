/*
 * Shows a progress dialog whose bar fills over about 90 seconds while connecting to an appliance.
 * buildDialog, called by the base class from onCreateView, finds the bar and starts a Timer. The
 * Timer's task counts ticks on the Timer thread and posts each count to the main thread.
 * onDestroyView cancels the Timer.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.philips.cl.di.ewslib.R;

import java.util.Timer;
import java.util.TimerTask;

public class EWSConnectToApplianceDialog extends PolarisBlurDialog {

    /**
     * This is both the progress bar maximum and the final tick count; at one tick per STEP_DELAY
     * of 100 ms, 900 ticks take about 90 seconds.
     */
    private static final int MAX_TIMEOUT = 900;
    private static final int STEP_DELAY = 100;
    private ProgressBar mProgressBar;
    private Timer timer;

    public static EWSConnectToApplianceDialog newInstance() {
        Bundle bundle = new Bundle();
        EWSConnectToApplianceDialog dialog = new EWSConnectToApplianceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.checking_signal_strength;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        mProgressBar = (ProgressBar) inflatedDialog.findViewById(R.id.iv_check_signal_progressbar);
        startTimer();
    }

    private void startTimer() {
        mProgressBar.setMax(MAX_TIMEOUT);
        TimerTask task = new TimerTask() {
            // reps runs from 0 through 900; when it reaches 900 the task cancels itself but still
            // posts 900, so the bar ends exactly full.
            int reps = 0;
            @Override
            public void run() {
                if (reps == MAX_TIMEOUT) {
                    this.cancel();
                }
                updateUI(reps);
                reps++;
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, STEP_DELAY);
    }

    private void updateUI(final int progress) {
        // TimerTask.run executes on the Timer's own thread, so the update is posted to the main
        // looper, where the view is touched.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The timer's thread ends with the dialog.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        // Returning 0 makes the base class skip wiring a dismiss view, so nothing in this layout
        // closes the dialog.
        return 0;
    }
}
