/*
 * Asks a yes/no question and offers a support icon. All three clicks go to one listener set by the
 * caller, which tells them apart by view id. Only the close view dismisses the dialog; taps
 * outside do not.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.philips.cl.di.ewslib.R;

public class EWSSupportConfirmDialog extends PolarisBlurDialog implements OnClickListener {

    private OnClickListener mButtonClickListener;

    public static EWSSupportConfirmDialog newInstance() {
        Bundle bundle = new Bundle();
        EWSSupportConfirmDialog dialog = new EWSSupportConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.ews_dialog_supportconfirm;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        Button btnYes = (Button) inflatedDialog.findViewById(R.id.btn_confirm_wifi_enabled_yes);
        btnYes.setOnClickListener(this);
        Button btnNo = (Button) inflatedDialog.findViewById(R.id.btn_confirm_wifi_enabled_no);
        btnNo.setOnClickListener(this);
        ImageView ivGotoSupport = (ImageView) inflatedDialog.findViewById(R.id.iv_support);
        ivGotoSupport.setOnClickListener(this);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        // This id must differ from the three ids wired in buildDialog, since the base class
        // replaces this view's click listener with dismiss().
        return R.id.iv_close_popup;
    }

    public void setButtonClickListener(OnClickListener onClickListener) {
        this.mButtonClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_wifi_enabled_yes
                || v.getId() == R.id.btn_confirm_wifi_enabled_no
                || v.getId() == R.id.iv_support) {
            // Without a listener, the taps do nothing and the dialog stays open.
            if (mButtonClickListener != null) {
                mButtonClickListener.onClick(v);
            }
        }
    }
}
