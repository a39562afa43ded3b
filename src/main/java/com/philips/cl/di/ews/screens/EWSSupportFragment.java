package com.philips.cl.di.ews.screens;

import android.view.View;
import android.widget.Button;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.steps.EWSStepFragment;
import com.philips.cl.di.ewslib.R;

/**
 * Shown after too many failed tries: tells the user what to check and how to get help; close
 * leaves the setup.
 */
public class EWSSupportFragment extends EWSStepFragment implements View.OnClickListener {

    private Button closeBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_support;
    }

    @Override
    public void prepareTransaction() {
        // Off while the step changes, so close cannot run twice.
        closeBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        ((EWSActivity) getActivity()).makeStepBackVisible(true);
        closeBtn = (Button) view.findViewById(R.id.btn_ews_support_close);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ((EWSActivity) getActivity()).showHomeScreenWithStateLoss();
    }
}
