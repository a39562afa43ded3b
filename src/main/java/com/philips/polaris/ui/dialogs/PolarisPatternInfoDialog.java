/*
 * Shows an information dialog on top of the blur dialog base: newInstance packs a title, a message
 * and an optional image resource id into the arguments bundle, and buildDialog later reads them
 * back to fill the inflated layout. The close image looked up in buildDialog is what getCrossView
 * returns, so that method yields null until buildDialog has run. Touches outside the dialog
 * dismiss it.
 */
package com.philips.polaris.ui.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

public class PolarisPatternInfoDialog extends PolarisBlurDialog {
    private static final String ARG_TITLE = "args_title";
    private static final String ARG_MESSAGE = "args_message";
    private static final String ARG_DRAWABLE = "args_image";

    private ImageView mCloseButton;

    public static PolarisPatternInfoDialog newInstance(int title, int message, int drawableId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MESSAGE, message);

        // Non-positive ids are not stored, so buildDialog falls back to its default of -1 and
        // hides the image.
        if (drawableId > 0) {
           args.putInt(ARG_DRAWABLE, drawableId);
        }

        PolarisPatternInfoDialog fragment = new PolarisPatternInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_patterninfo;
    }

    @Override
    void buildDialog(final View inflatedDialog, Bundle argumentBundle) {
        // Kept in a field so getCrossView can return it after the dialog has been built.
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_patterninfo_close);

        // Set vars
        int title = 0;
        int message = 0;
        int drawableId = 0;

        // With no bundle, every value stays 0, and a drawable id of 0 takes the branch that hides
        // the image.
        if (argumentBundle != null) {
            title = argumentBundle.getInt(ARG_TITLE);
            message = argumentBundle.getInt(ARG_MESSAGE);
            // The -1 default marks a missing image id; like 0 and any other non-positive value, it
            // hides the image view below.
            drawableId = argumentBundle.getInt(ARG_DRAWABLE, -1);
        }

        // Set content
        TextView dialogTitle = (TextView) inflatedDialog.findViewById(R.id.dialog_patterninfo_title);
        dialogTitle.setText(title);

        TextView dialogMessage = (TextView) inflatedDialog.findViewById(R.id.dialog_patterninfo_message);
        dialogMessage.setText(message);

        ImageView dialogImage = (ImageView) inflatedDialog.findViewById(R.id.dialog_patterninfo_image);
        if(drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            dialogImage.setImageDrawable(drawable);
        } else {
            // GONE rather than INVISIBLE, so the hidden image takes no space in the layout.
            dialogImage.setVisibility(View.GONE);
        }
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_patterninfo_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }
}
