/*
 * Third setup step: asks whether the appliance is in setup mode. Yes shows a non-cancelable
 * connect dialog and asks the activity to connect to the appliance; No starts a chain of
 * troubleshooting dialogs leading to a Wi-Fi confirmation or the support screen. This fragment is
 * the click listener for its own buttons and for every dialog it opens, so onClick dispatches on
 * the view id and, for the shared support button, on which dialog field is still set. Each click
 * disables both step buttons, and each dialog's dismiss listener turns them back on.
 */
package com.philips.cl.di.ews.steps;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.Util;
import com.philips.cl.di.ews.dialogs.EWSConnectToApplianceDialog;
import com.philips.cl.di.ews.dialogs.EWSManualConnectDialog;
import com.philips.cl.di.ews.dialogs.EWSSupportConfirmDialog;
import com.philips.cl.di.ews.dialogs.EWSSupportDialog;
import com.philips.cl.di.ews.dialogs.EWSSupportTitleDialog;
import com.philips.cl.di.ews.dialogs.PolarisBlurDialog;
import com.philips.cl.di.ewslib.R;

public class EWSStepThreeFragment extends EWSStepFragment implements View.OnClickListener {
    private static final String TAG = "EWSStepThreeFragment";
    /**
     * Value written to the activity's AP-mode fail counter when the step binds, resetting it to 0.
     */
    private static final int DEFAULT_VALUE = 0;
    private Button yesBtn;
    private Button noBtn;
    /**
     * Set by showManualConnectDialog and cleared by dismissManualConnectDialog or the support
     * branch of onClick.
     */
    private EWSManualConnectDialog mManConnDialog;

    /**
     * Help chain runs 3A, 3B, 3C, 3D, 3E; from 3B on, opening the next dialog nulls the field of
     * the previous one, so at most one of 3B to 3E is non-null and onClick can tell which is open.
     */
    private EWSSupportTitleDialog dialogStep3A;
    private EWSSupportDialog dialogStep3B;
    private EWSSupportDialog dialogStep3C;
    private EWSSupportDialog dialogStep3D;
    private EWSSupportConfirmDialog dialogStep3E;
    /**
     * Replaced on every connect attempt and kept after it closes.
     */
    private EWSConnectToApplianceDialog connectDialog;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_step3;
    }

    @Override
    public void prepareTransaction() {
        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);
        // Closes the non-cancelable connect dialog so it does not outlive the step; its dismiss
        // listener is dropped first so it cannot turn the buttons back on.
        if (connectDialog != null)
            connectDialog.setOnDialogDismissListener(null);
        dismissConnectDialog();
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        activity.setEwsTitle(getString(R.string.ews_header_title));
        // Entering this step resets the AP-mode failure count to 0.
        activity.setApModeFailCounter(DEFAULT_VALUE);
        activity.makeStepBackVisible(true);
        // ews setup instruction
        final TextView stepNumberView = (TextView) view.findViewById(R.id.ews_step4_stepnum);
        String stepNumberText = stepNumberView.getText().toString();
        stepNumberView.setText(Util.setSpanToTokens(getActivity(), stepNumberText, getString(R.string.ews_index_3),
                "fonts/centralesansbook.ttf"));

        yesBtn = (Button) view.findViewById(R.id.setup_step3_yes_btn);
        noBtn = (Button) view.findViewById(R.id.setup_step3_no_btn);
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EWSActivity ewsActivity = (EWSActivity) getActivity();
        // Disabled on every click, including clicks coming from dialog buttons; paths that open a
        // dialog rely on its dismiss listener to turn them back on.
        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);

        if (view.getId() == R.id.setup_step3_yes_btn) {
            connectToSETUP(ewsActivity);
        } else if (view.getId() == R.id.setup_step3_no_btn) {
            showFirstHelpDialog();
        } else if (view.getId() == R.id.btn_error_popup) {
            if (null != dialogStep3A)
                dialogStep3A.dismiss();
            dialogStep3B = EWSSupportDialog.newInstance(R.string.support_ts01_message,
                    R.drawable.ews_image7, R.string.ews_next);
            dialogStep3B.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                @Override
                public void onDialogDismiss() {
                    yesBtn.setEnabled(true);
                    noBtn.setEnabled(true);
                }
            });
            dialogStep3B.setButtonClickListener(this);
            dialogStep3B.show(getChildFragmentManager());
            getTaggingController().trackState("ews_error_1");
        } else if (view.getId() == R.id.btn_support_button) {
            // 3B, 3C and 3D share this button id, so the fields are checked in chain order.
            // Example: with 3C open, 3B is already null, so the second branch closes 3C and opens
            // 3D. If none of the three is set, nothing happens.
            if (null != dialogStep3B) {
                dialogStep3B.dismiss();
                dialogStep3B = null;
                dialogStep3C = EWSSupportDialog.newInstance(R.string.support_ts02_message,
                        R.drawable.ews_image5small, R.string.ews_next);
                dialogStep3C.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(true);
                    }
                });
                dialogStep3C.setButtonClickListener(this);
                dialogStep3C.show(getChildFragmentManager());
                getTaggingController().trackState("ews_error_2");
            } else if (null != dialogStep3C) {
                dialogStep3C.dismiss();
                dialogStep3C = null;
                dialogStep3D = EWSSupportDialog.newInstance(
                        R.string.ews_dialog_step3d_description,
                        R.drawable.ews_step_3of4, R.string.ews_next);
                dialogStep3D.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(true);
                    }
                });
                dialogStep3D.setButtonClickListener(this);
                dialogStep3D.show(getChildFragmentManager());
                getTaggingController().trackState("ews_error_3");
            } else if (null != dialogStep3D) {
                dialogStep3D.dismiss();
                dialogStep3D = null;
                dialogStep3E = EWSSupportConfirmDialog.newInstance();
                dialogStep3E.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(true);
                        // Closing the final confirm dialog reports this step's own state again, as
                        // onStart does.
                        getTaggingController().trackState(EWSStepThreeFragment.this.getClass());
                    }
                });
                dialogStep3E.setButtonClickListener(this);
                dialogStep3E.show(getChildFragmentManager());
                getTaggingController().trackState("ews_error_4");
            }
        } else if (view.getId() == R.id.iv_goto_support
                || view.getId() == R.id.iv_support
                || view.getId() == R.id.btn_confirm_wifi_enabled_no
                || view.getId() == R.id.dialog_manconn_help) {
            if (view.getId() == R.id.btn_confirm_wifi_enabled_no) {
                Log.d(TAG, "onClick: 3E clicked NO");
                // BI not send here
            }
            // Any support link opens the support screen and closes every help dialog plus the
            // manual connect dialog, nulling the fields so a later No tap starts the chain afresh.
            ewsActivity.showSupportFragment();
            if (null != dialogStep3A) {
                dialogStep3A.dismiss();
                dialogStep3A = null;
            }
            if (null != dialogStep3B) {
                dialogStep3B.dismiss();
                dialogStep3B = null;
            }
            if (null != dialogStep3C) {
                dialogStep3C.dismiss();
                dialogStep3C = null;
            }
            if (null != dialogStep3D) {
                dialogStep3D.dismiss();
                dialogStep3D = null;
            }
            if (null != dialogStep3E) {
                dialogStep3E.dismiss();
                dialogStep3E = null;
            }
            dismissManualConnectDialog();
        } else if (view.getId() == R.id.btn_confirm_wifi_enabled_yes) {
            // Yes on the 3E confirmation closes it and retries the connection exactly as the
            // step's Yes button does.
            if (null != dialogStep3E) {
                dialogStep3E.dismiss();
                dialogStep3E = null;
            }
            connectToSETUP(ewsActivity);
        }
    }

    public void dismissManualConnectDialog() {
        if (mManConnDialog != null) {
            mManConnDialog.dismiss();
            mManConnDialog = null;
        }
    }

    /**
     * Shows the connect dialog before asking the activity to connect, so the dialog is already up
     * while the connection is attempted; it cannot be cancelled by the user and is closed through
     * dismissConnectDialog.
     */
    private void connectToSETUP(EWSActivity ewsActivity) {
        connectDialog = EWSConnectToApplianceDialog.newInstance();
        connectDialog.setCancelable(false);
        connectDialog.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                yesBtn.setEnabled(true);
                noBtn.setEnabled(true);
            }
        });
        connectDialog.show(getChildFragmentManager());
        getTaggingController().trackState("ews_connect_ap");
        ewsActivity.connectToAppliance();
    }

    /**
     * Does nothing before the first connect attempt, when connectDialog is still null.
     */
    public void dismissConnectDialog() {
        if (connectDialog != null)
            connectDialog.dismiss();
    }

    public void showFirstHelpDialog() {
        Log.d(TAG, "onErrorOccurred: Show first help dialog");
        EWSActivity ewsActivity = (EWSActivity) getActivity();
        // The activity decides whether the help chain is offered; when it returns false the user
        // goes straight to the support screen and no dialog is created.
        boolean showInstructions = ewsActivity.retryEWSSetupInstructions();
        if (showInstructions) {
            dialogStep3A = EWSSupportTitleDialog.newInstance(
                    R.string.error_ts01_01_title,
                    R.string.error_ts01_01_message, R.string.ews_next);
            dialogStep3A.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
                @Override
                public void onDialogDismiss() {
                    yesBtn.setEnabled(true);
                    noBtn.setEnabled(true);
                }
            });
            dialogStep3A.setButtonClickListener(this);
            dialogStep3A.show(getChildFragmentManager());
            // Recorded as an error state with reason not_in_setup_mode rather than as a plain
            // state.
            getTaggingController().trackErrorState("ews_error_intro", "not_in_setup_mode");
        } else {
            ewsActivity.showSupportFragment();
        }
    }

    public void showManualConnectDialog() {
        // Each call replaces mManConnDialog; its dialog_manconn_help button reaches onClick, which
        // opens support and closes this dialog.
        mManConnDialog = EWSManualConnectDialog.newInstance();
        mManConnDialog.setButtonClickListener(this);
        mManConnDialog.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                yesBtn.setEnabled(true);
                noBtn.setEnabled(true);
            }
        });
        mManConnDialog.show(getChildFragmentManager());
        getTaggingController().trackErrorState("dialog_manual_connect", "could_not_switch_to_AP");
    }
}
