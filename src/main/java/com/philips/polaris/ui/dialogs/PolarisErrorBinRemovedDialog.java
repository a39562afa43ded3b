/*
 * Bin-removed error popup taking no arguments: buildDialog only stores the close view, which the
 * base class both decorates with the cross icon and wires to dismiss. Tapping outside closes it
 * too.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.philips.polaris.R;

/**
 * Dialog that shows bin removed error
 */
public class PolarisErrorBinRemovedDialog extends PolarisBlurDialog {

    private ImageView mCloseButton;

    public static PolarisErrorBinRemovedDialog newInstance() {
        Bundle args = new Bundle();

        PolarisErrorBinRemovedDialog fragment = new PolarisErrorBinRemovedDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_e2;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        // Stored here because the base class calls getCrossView right after buildDialog returns.
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_e2_button_close);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_e2_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }
}
