/*
 * Shows a support message with an image and one action button, all chosen by the caller as
 * resource ids. newInstance packs the three ids into the arguments, and buildDialog reads them
 * back and applies them to the views. Clicks on the action button or the support icon go to a
 * listener set by the caller. Only the close view dismisses the dialog.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.cl.di.ewslib.R;

public class EWSSupportDialog extends PolarisBlurDialog implements OnClickListener {

    private static final String EWS_SUPPORT_MSG = "ewssupportmsg";
    private static final String EWS_SUPPORT_IMG = "ewssupportimg";
    private static final String EWS_SUPPORT_BTN = "ewssupportbtn";

    private OnClickListener mButtonClickListener;

    /**
     * All three parameters are resource ids: a string for the message, a drawable for the image
     * and a string for the button label.
     */
    public static EWSSupportDialog newInstance(int supportMessageRes, int imageRes, int buttonTextRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(EWS_SUPPORT_MSG, supportMessageRes);
        bundle.putInt(EWS_SUPPORT_IMG, imageRes);
        bundle.putInt(EWS_SUPPORT_BTN, buttonTextRes);
        EWSSupportDialog dialog = new EWSSupportDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.support_alert_dialog;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        ImageView supportIcon = (ImageView) inflatedDialog.findViewById(R.id.iv_support);
        // Only the support icon is null-checked, since the layout may omit it; the button, message
        // and image views are used directly.
        if (supportIcon != null) supportIcon.setOnClickListener(this);

        // Each id stays 0 when there are no arguments or its key is missing.
        int supportMsg = 0;
        int supportImage = 0 ;
        int btnText = 0;
        if (arguments != null) {
            supportMsg = arguments.getInt(EWS_SUPPORT_MSG, 0);
            supportImage = arguments.getInt(EWS_SUPPORT_IMG, 0);
            btnText = arguments.getInt(EWS_SUPPORT_BTN, 0);
        }

        Button nextButton = (Button) inflatedDialog.findViewById(R.id.btn_support_button);
        nextButton.setText(btnText);
        nextButton.setOnClickListener(this);

        TextView tvMessage = (TextView) inflatedDialog.findViewById(R.id.tv_support_popup_message);
        tvMessage.setText(supportMsg);

        ImageView ivCenter = (ImageView) inflatedDialog.findViewById(R.id.iv_support_popup_image);
        ivCenter.setImageResource(supportImage);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        return R.id.iv_close_popup;
    }

    @Override
    public void onClick(View v) {
        // Both branches forward to the same listener, so the caller tells the icon and the button
        // apart by v.getId(). Taps are dropped while no listener is set.
        if (v.getId() == R.id.iv_support && mButtonClickListener != null) {
            mButtonClickListener.onClick(v);
        } else if (v.getId() == R.id.btn_support_button && mButtonClickListener != null) {
            mButtonClickListener.onClick(v);
        }
    }

    public void setButtonClickListener(OnClickListener onClickListener) {
        this.mButtonClickListener = onClickListener;
    }
}
