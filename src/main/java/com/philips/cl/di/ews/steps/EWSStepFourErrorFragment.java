/*
 * An error step with two buttons whose taps the activity handles: retry calls resetToIntroStep,
 * and support shows the support screen.
 */
package com.philips.cl.di.ews.steps;

import android.view.View;
import android.widget.Button;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ewslib.R;

/**
 * The appliance was not found on the home network: retry from step one, or open support.
 */
public class EWSStepFourErrorFragment extends EWSStepFragment implements View.OnClickListener {

    private Button retryBtn;
    private Button supportBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_step4_error;
    }

    @Override
    public void prepareTransaction() {
        // Both buttons go off before the transaction, so one tap cannot start both routes, or the
        // same route twice.
        retryBtn.setEnabled(false);
        supportBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        ((EWSActivity) getActivity()).makeStepBackVisible(true);
        retryBtn = (Button) view.findViewById(R.id.btn_ews_step4_error_retry);
        supportBtn = (Button) view.findViewById(R.id.btn_ews_step4_error_support);
        retryBtn.setOnClickListener(this);
        supportBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        // The clicked view is told apart by its id; a view with any other id does nothing.
        if (view.getId() == R.id.btn_ews_step4_error_retry) {
            activity.resetToIntroStep();
        } else if (view.getId() == R.id.btn_ews_step4_error_support) {
            activity.showSupportFragment();
        }
    }
}
