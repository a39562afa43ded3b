/*
 * The first step screen: it sets the flow's title in the activity, hides step back because there
 * is no earlier step, and passes the start tap to the activity's moveToNextStep.
 */
package com.philips.cl.di.ews.steps;

import android.view.View;
import android.widget.Button;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ewslib.R;

/**
 * Start screen: start checks the phone's Wi-Fi and moves on to step one or the network change
 * screen.
 */
public class EWSIntroFragment extends EWSStepFragment implements View.OnClickListener {

    private Button startBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_intro;
    }

    @Override
    public void prepareTransaction() {
        // Turned off before the step is swapped out, so a second tap cannot advance the flow
        // twice.
        startBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        activity.setEwsTitle(getString(R.string.ews_header_title));
        activity.makeStepBackVisible(false);
        startBtn = (Button) view.findViewById(R.id.btn_ews_intro_start);
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ((EWSActivity) getActivity()).moveToNextStep();
    }
}
