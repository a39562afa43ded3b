/*
 * Shows manual-connection instructions and forwards taps on the help icon to a listener set by the
 * caller. The close view and taps outside the dialog dismiss it.
 */
package com.philips.cl.di.ews.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.philips.cl.di.ewslib.R;

public class EWSManualConnectDialog extends PolarisBlurDialog implements OnClickListener {

    private OnClickListener mClickListener;

    public static EWSManualConnectDialog newInstance() {
        EWSManualConnectDialog dialog = new EWSManualConnectDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    int getDialogLayout() {
        return R.layout.dialog_manual_connect;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle arguments) {
        ImageView helpButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_manconn_help);

        helpButton.setOnClickListener(this);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        // The base class looks this id up after buildDialog and attaches dismiss() to it.
        return R.id.dialog_manconn_close;
    }

    public void setButtonClickListener(OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_manconn_help) {
            // setButtonClickListener must be called before the help icon can be tapped, since
            // mClickListener is dereferenced directly.
            mClickListener.onClick(v);
        }
    }
}
