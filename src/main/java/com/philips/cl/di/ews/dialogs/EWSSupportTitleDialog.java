/*
 * Shows an error popup with a title, a message and one button, each given by the caller as a
 * resource id. newInstance packs the ids into the arguments. buildDialog, called from the base
 * class's onCreateView, reads them back, sets the views, and wires the button and the optional
 * go-to-support icon to this class's onClick. onClick forwards those taps to a listener set by the
 * caller. Only the close view dismisses the popup.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.cl.di.ewslib.R;

public class EWSSupportTitleDialog extends PolarisBlurDialog implements OnClickListener {

    private static final String TAG = "EWSSupportTitleDialog";
    private static final String EWS_SUPPORTTITLE_BUTTON = "ewssupporttitlebutton";
    private static final String EWS_SUPPORTTITLE_MESSAGE = "ewssupporttitlemessage";
    private static final String EWS_SUPPORTTITLE_TITLE = "ewssupporttitletitle";

    private OnClickListener mButtonClickListener;

    /**
     * titleRes and messageRes name the string resources for the header and the body; btnTextRes
     * names the string for the button label.
     */
    public static EWSSupportTitleDialog newInstance(int titleRes, int messageRes, int btnTextRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(EWS_SUPPORTTITLE_TITLE, titleRes);
        bundle.putInt(EWS_SUPPORTTITLE_MESSAGE, messageRes);
        bundle.putInt(EWS_SUPPORTTITLE_BUTTON, btnTextRes);
        EWSSupportTitleDialog dialog = new EWSSupportTitleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.error_alert_layout;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        ImageView ivGotoSupport = (ImageView) inflatedDialog.findViewById(R.id.iv_goto_support);
        // Only the support icon is null-checked, since the layout may not contain it; the other
        // views are assumed present.
        if (ivGotoSupport != null) ivGotoSupport.setOnClickListener(this);

        // Each id defaults to 0 if the arguments are absent or lack its key.
        int titleRes = 0;
        int msgRes = 0;
        int btnRes = 0;
        if (arguments != null) {
            titleRes = arguments.getInt(EWS_SUPPORTTITLE_TITLE, 0);
            msgRes = arguments.getInt(EWS_SUPPORTTITLE_MESSAGE, 0);
            btnRes = arguments.getInt(EWS_SUPPORTTITLE_BUTTON, 0);
        }

        Button button = (Button) inflatedDialog.findViewById(R.id.btn_error_popup);
        button.setText(btnRes);
        button.setOnClickListener(this);

        TextView tvHeader = (TextView) inflatedDialog.findViewById(R.id.tv_error_header);
        tvHeader.setText(titleRes);
        TextView tvMessage = (TextView) inflatedDialog.findViewById(R.id.tv_error_message);
        tvMessage.setText(msgRes);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        // The base class attaches dismiss() to this view after buildDialog, so it must not be one
        // of the views wired here.
        return R.id.iv_close_error_popup;
    }

    @Override
    public void onClick(View v) {
        // The same listener receives both icon and button taps and must check v.getId() to tell
        // them apart. With no listener set, taps are ignored.
        if (v.getId() == R.id.iv_goto_support && mButtonClickListener != null) {
            mButtonClickListener.onClick(v);
        } else if (v.getId() == R.id.btn_error_popup && mButtonClickListener != null) {
            mButtonClickListener.onClick(v);
        }
    }

    public void setButtonClickListener(OnClickListener onClickListener) {
        this.mButtonClickListener = onClickListener;
    }
}
