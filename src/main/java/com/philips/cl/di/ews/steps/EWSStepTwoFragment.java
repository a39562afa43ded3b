/*
 * Second setup step: asks whether the appliance is powered on. Yes goes to step three; No opens a
 * two-dialog help chain, 2A then 2B, or the support screen when the activity says no more
 * instructions are shown. Step buttons and dialog buttons all report to onClick, which disables
 * both step buttons first and leaves it to dialog dismiss listeners to re-enable them.
 * prepareTransaction also clears the state data of the SessionDto singleton.
 */
package com.philips.cl.di.ews.steps;

import android.view.View;
import android.widget.Button;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.SessionDto;
import com.philips.cl.di.ews.dialogs.EWSSupportDialog;
import com.philips.cl.di.ews.dialogs.PolarisBlurDialog;
import com.philips.cl.di.ewslib.R;

public class EWSStepTwoFragment extends EWSStepFragment implements View.OnClickListener {
    private static final String TAG = "EWSStepTwoFragment";
    /**
     * Value written to the activity's power-on fail counter when the step binds, resetting it to
     * 0.
     */
    private static final int DEFAULT_VALUE = 0;

    private Button yesBtn;
    private Button noBtn;

    private EWSSupportDialog dialogStep2A;
    private EWSSupportDialog dialogStep2B;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_step2;
    }

    @Override
    public void prepareTransaction() {
        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);
        // Clears state data held in the SessionDto singleton in addition to freezing the buttons.
        SessionDto.getInstance().clearStateData();
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        activity.setPowerOnFailCounter(DEFAULT_VALUE);
        activity.makeStepBackVisible(true);
        yesBtn = (Button) view.findViewById(R.id.setup_step2_yes_btn);
        yesBtn.setText(getString(R.string.sa_yes_text_for_app));
        noBtn = (Button) view.findViewById(R.id.setup_step2_no_btn);
        noBtn.setText(getString(R.string.sa_no_text_for_app));
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);
        EWSActivity activity = (EWSActivity) getActivity();
        if (view.getId() == R.id.setup_step2_yes_btn) {
            activity.showStepThree();
        } else if (view.getId() == R.id.setup_step2_no_btn) {
            boolean showInstructions = activity.retryPowerOnInstructions();
            // 2B is cleared before 2A is built so that the support button branch sees 2A set and
            // 2B null and advances to 2B.
            dialogStep2B = null;
            if (showInstructions) {
                dialogStep2A = EWSSupportDialog.newInstance(R.string.support_ts01_message,
                        R.drawable.ews_image7, R.string.ews_supportdialog_next);
                dialogStep2A.setButtonClickListener(this);
                dialogStep2A.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(true);
                    }
                });
                dialogStep2A.show(getChildFragmentManager());
                getTaggingController().trackOpenDialogAction("ews_support1");
            } else {
                activity.showSupportFragment();
            }
        } else if (view.getId() == R.id.iv_support) {
            activity.showSupportFragment();
            if (null != dialogStep2B) {
                dialogStep2B.dismiss();
            }
            if (null != dialogStep2A) {
                dialogStep2A.dismiss();
            }
            // Buttons are re-enabled here directly rather than left to a dialog's listener.
            yesBtn.setEnabled(true);
            noBtn.setEnabled(true);
        } else if (view.getId() == R.id.btn_support_button) {
            // 2A and 2B share this button id, so the field pair picks the action: 2A set and 2B
            // null closes 2A and opens 2B with the done label; 2B set and 2A null closes 2B. Any
            // other combination does nothing.
            if (null == dialogStep2B && null != dialogStep2A) {
                dialogStep2A.dismiss();
                dialogStep2A = null;
                dialogStep2B = EWSSupportDialog.newInstance(R.string.support_ts02_message,
                        R.drawable.ews_image5small, R.string.ews_supportdialog_done);
                dialogStep2B.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(true);
                        // Closing 2B reports this step's own state again, as onStart does.
                        getTaggingController().trackState(EWSStepTwoFragment.this.getClass());
                    }
                });
                dialogStep2B.setButtonClickListener(this);
                dialogStep2B.show(getChildFragmentManager());
                getTaggingController().trackOpenDialogAction("ews_support2");
            } else if(null != dialogStep2B && null == dialogStep2A ) {
                dialogStep2B.dismiss();
                dialogStep2B = null;
            }
        }
    }
}
