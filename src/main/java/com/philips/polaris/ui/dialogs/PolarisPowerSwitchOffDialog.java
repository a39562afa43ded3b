/*
 * Shows a blur dialog with a fixed layout and no content arguments. buildDialog only looks up the
 * close image, which getCrossView then returns, while getDismissView names that same view's id and
 * touches outside the dialog dismiss it.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.philips.polaris.R;

public class PolarisPowerSwitchOffDialog extends PolarisBlurDialog {

    private ImageView mCloseButton;

    public static PolarisPowerSwitchOffDialog newInstance() {
        Bundle args = new Bundle();
        PolarisPowerSwitchOffDialog fragment = new PolarisPowerSwitchOffDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_e7;
    }

    @Override
    void buildDialog(View inflatedDialog, Bundle argumentBundle) {
        // Until this runs, mCloseButton is null and getCrossView returns null.
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_e7_button_close);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_e7_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }
}
