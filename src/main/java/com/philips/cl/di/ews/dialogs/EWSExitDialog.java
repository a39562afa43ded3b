/*
 * Asks whether to cancel setup with yes and no buttons and forwards clicks to a listener set by
 * the caller. Tapping outside dismisses it.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.philips.cl.di.ewslib.R;

public class EWSExitDialog extends PolarisBlurDialog implements OnClickListener {

    private OnClickListener mButtonClickListener;

    public static EWSExitDialog newInstance() {
        Bundle bundle = new Bundle();
        EWSExitDialog dialog = new EWSExitDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.cancel_wifi_setup;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        Button btnCancel = (Button) inflatedDialog.findViewById(R.id.btn_cancel_ews_yes);
        Button btnBack = (Button) inflatedDialog.findViewById(R.id.btn_cancel_ews_no);

        // The no button is also getDismissView's view. The base class sets its dismiss listener
        // after buildDialog returns, replacing this one, so a no tap dismisses without reaching
        // onClick.
        btnCancel.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.btn_cancel_ews_no;
    }

    public void setButtonClickListener(OnClickListener onClickListener) {
        this.mButtonClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_cancel_ews_no || v.getId() == R.id.btn_cancel_ews_yes) {
            // The listener is optional; while it is unset, clicks are ignored. The caller tells
            // yes and no apart by v.getId().
            if (mButtonClickListener != null) mButtonClickListener.onClick(v);
        }
    }
}
