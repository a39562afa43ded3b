/*
 * Info popup for the stuck brush error that shows a fixed HTML-formatted resource text.
 * buildDialog fills the text and stores the close view, which the base class turns into the cross
 * icon and dismiss control. Tapping outside closes it as well.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

/**
 * Additional info text for dialog that shows stuck brush error
 */
public class PolarisErrorStuckInfoDialog extends PolarisBlurDialog {

    private ImageView mCloseButton;

    public static PolarisErrorStuckInfoDialog newInstance() {
        Bundle args = new Bundle();

        PolarisErrorStuckInfoDialog fragment = new PolarisErrorStuckInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_e1_info;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_e1_stuckinfo_button_close);
        TextView descriptionView = (TextView) inflatedDialog.findViewById(R.id.dialog_e1_stuckinfo_text);

        String string = getString(R.string.dialog_e1_stuckinfo_text);
        // Html.fromHtml renders the markup in the resource string, so that text may use tags such
        // as bold or line breaks.
        descriptionView.setText(Html.fromHtml(string));
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_e1_stuckinfo_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }
}
