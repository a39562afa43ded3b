/*
 * Shows a dialog titled with the home network SSID and a progress bar that fills over about 90
 * seconds while credentials are sent. newInstance stores the SSID in the arguments. buildDialog,
 * run by the base class from onCreateView, formats the title and starts a Timer whose task posts
 * each tick count to the main thread. onDestroyView cancels that Timer.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.philips.cl.di.ewslib.R;

import java.util.Timer;
import java.util.TimerTask;

public class EWSCredentialsSendDialog extends PolarisBlurDialog {
    /**
     * The key is prefixed with the class name so it cannot clash with other argument keys in the
     * same Bundle.
     */
    private static final String EWS_HOME_SSID = EWSCredentialsSendDialog.class.getName() + ".home_ssid";
    private static final int STEP_DELAY = 100;
    /**
     * 9 * 100 = 900 ticks, which at 100 ms apiece is about 90 seconds.
     */
    private static final int MAX_TIMEOUT = 9 * STEP_DELAY;
    private ProgressBar mProgressBar;
    private Timer timer;

    public static EWSCredentialsSendDialog newInstance(String ssid) {
        Bundle bundle = new Bundle();
        bundle.putString(EWS_HOME_SSID, ssid);
        EWSCredentialsSendDialog dialog = new EWSCredentialsSendDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.connecting_to_product;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        // Falls back to an empty SSID when the fragment has no arguments.
        String ssid = "";
        if (arguments != null) {
            ssid = arguments.getString(EWS_HOME_SSID);
        }
        TextView tvConnectToProd = (TextView) inflatedDialog.findViewById(R.id.tv_connecting_to_product_title);
        final String format = "%s %s.";
        // For the SSID "HomeNet", the title becomes the localized connecting string, a space, then
        // "HomeNet.".
        final String connectToProd = String.format(format, getString(R.string.ews_errorscreen_connecting), ssid);
        tvConnectToProd.setText(connectToProd);
        mProgressBar = (ProgressBar) inflatedDialog.findViewById(R.id.tv_connecting_to_product_progressbar);
        startTimeoutTimer();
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
        // 0 tells the base class there is no dismiss view, so no view in this layout closes the
        // dialog.
        return 0;
    }

    private void startTimeoutTimer() {
        mProgressBar.setMax(MAX_TIMEOUT);
        TimerTask task = new TimerTask() {
            int reps = 0;
            @Override
            public void run() {
                // Cancelling here stops later runs, but this run still posts 900, so the bar
                // finishes at its maximum.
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
        // The task runs on the Timer thread; posting to the main looper keeps the view update on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }
}
