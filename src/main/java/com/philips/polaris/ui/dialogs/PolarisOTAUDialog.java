package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.philips.polaris.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog that shows the progress of the OTAU and user interaction during it.
 *
 * Remember to call setOtauCompleteListener(...) to process OTAU completed event.
 */
public class PolarisOTAUDialog extends PolarisBlurDialog {

    /**
     * Progress advances every 100 ms, giving 10 steps per second.
     */
    private static final int STEP_DELAY = 100;
    private static final String ARG_OTAU_TIME = "polaris_otau_dialog_time";

    private ImageView mCloseButton;
    private ProgressBar mProgressView;

    private int mOTAUTime;

    /**
     * Construct the dialog with the given time (in seconds)
     * @param timeSeconds the estimated OTAU time in seconds. Must be greater than zero.
     * @return the dialog
     */
    public static PolarisOTAUDialog newInstance(int timeSeconds) {
        Bundle args = new Bundle();
        args.putInt(ARG_OTAU_TIME, timeSeconds);

        PolarisOTAUDialog fragment = new PolarisOTAUDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void startOTAUTimer() {
        // The bar maximum is in steps; for 10 seconds it is 100.
        mProgressView.setMax(mOTAUTime);
        // Each dialog creates its own Timer thread, which ends once the progress is complete.
        final Timer otauTimer = new Timer();
        TimerTask updateTask = new TimerTask() {
            int reps = 0;
            @Override
            public void run() {
                // The final update is still posted after finishing, so the bar reaches its
                // maximum.
                if (reps == mOTAUTime) {
                    finishOTAU();
                    cancel();
                    otauTimer.cancel();
                }

                updateUI(reps);
                reps++;
            }
        };

        otauTimer.schedule(updateTask, 0, STEP_DELAY);
    }

    /**
     * Posted to the main looper because Timer ticks arrive on a background thread.
     */
    private void updateUI(final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressView.setProgress(progress);
            }
        });
    }

    /**
     * The listener is notified before dismissing, on the main thread.
     */
    private void finishOTAU() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != mOtauListener) {
                    mOtauListener.onOTAUTimeFinished();
                }

                dismiss();
            }
        });
    }

    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_otau;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_otau_close);
        mProgressView = (ProgressBar) inflatedDialog.findViewById(R.id.dialog_otau_progressbar);

        mOTAUTime = 10;
        if (null != arguments) {
            mOTAUTime = arguments.getInt(ARG_OTAU_TIME, 10);
        }

        //time in steps instead of seconds.
        mOTAUTime = mOTAUTime * (1000 / STEP_DELAY);

        startOTAUTimer();
    }

    /**
     * Outside touches are ignored and there is no dismiss view, so the dialog only closes when the
     * timer ends.
     */
    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        return 0;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }

    /**
     * Listener for the event: when OTAU is finished.
     */
    public interface PolarisOTAUCompleteListener {
        void onOTAUTimeFinished();
    }

    private PolarisOTAUCompleteListener mOtauListener;

    public void setOtauCompleteListener(PolarisOTAUCompleteListener listener) {
        mOtauListener = listener;
    }
}
