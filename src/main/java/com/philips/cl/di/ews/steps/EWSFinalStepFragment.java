package com.philips.cl.di.ews.steps;

import android.view.View;
import android.widget.Button;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ewslib.R;

/**
 * Final step: the appliance was found on the home network; done returns it to the caller.
 */
public class EWSFinalStepFragment extends EWSStepFragment implements View.OnClickListener {

    private Button doneBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_final_step;
    }

    @Override
    public void prepareTransaction() {
        // Off while the step changes, so done cannot run twice.
        doneBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        // The setup is complete, so there is no way back and nothing to cancel.
        activity.makeStepBackVisible(false);
        activity.makeExitVisible(false);
        doneBtn = (Button) view.findViewById(R.id.btn_ews_final_done);
        doneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ((EWSActivity) getActivity()).showHomeScreen();
    }
}
