/*
 * Hint popup about dry wiping with a close cross and a "don't show again" checkbox. buildDialog
 * stores both views, the base class wires the cross as the dismiss control and draws its icon, and
 * callers read the checkbox through isCheckedDontShowAgain. Tapping outside also closes it.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.philips.polaris.R;

/**
 * Dialog that shows hints about dry-wiping.
 */
public class PolarisDryWipeDialog extends PolarisBlurDialog {

    private CheckBox mShowAgainBox;
    private ImageView mCloseButton;

    public static PolarisDryWipeDialog newInstance() {
        Bundle args = new Bundle();

        PolarisDryWipeDialog fragment = new PolarisDryWipeDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_drywipe;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_drywipe_close);
        mShowAgainBox = (CheckBox) inflatedDialog.findViewById(R.id.dialog_drywipe_remember);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_drywipe_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }

    /**
     * Reads the checkbox stored by buildDialog, so it is valid only after the view has been
     * created.
     */
    public boolean isCheckedDontShowAgain() {
        return mShowAgainBox.isChecked();
    }
}
