/*
 * Yes/no or OK/cancel confirmation popup whose title and HTML message come from string resources
 * passed through the fragment arguments. newInstance packs the ids and button style into the
 * Bundle, and buildDialog reads them back to fill the views. The no button is the base class's
 * dismiss view, while the yes button dismisses and then calls the ConfirmListener set on the
 * instance. Touching outside does not close it.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

/**
 * Generic confirmation dialog.
 */
public class PolarisConfirmDialog extends PolarisBlurDialog {

    private static final String TITLERES = "polaris_confirmdialog_titleres";
    private static final String TEXTRES = "polaris_confirmdialog_textres";
    private static final String BTNTYPE = "polaris_confirmdialog_btntype";

    public static PolarisConfirmDialog newInstance(final int titleRes,
                                                   final int textRes,
                                                   final PolarisConfirmDialogButtons buttons) {
        // Rejects zero and negative ids, so the later setText and getString calls get a resource
        // id rather than the 0 fallback.
        if (titleRes <= 0 || textRes <= 0) {
            throw new IllegalArgumentException("Text resources cannot be zero");
        }

        Bundle args = new Bundle();
        args.putInt(TITLERES, titleRes);
        args.putInt(TEXTRES, textRes);
        args.putSerializable(BTNTYPE, buttons);

        PolarisConfirmDialog fragment = new PolarisConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_confirm;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        int title = 0;
        int msg = 0;
        PolarisConfirmDialogButtons buttonType = PolarisConfirmDialogButtons.YESNO;

        if (null != arguments) {
            title = arguments.getInt(TITLERES, 0);
            msg = arguments.getInt(TEXTRES, 0);
            // A Bundle without the button key yields null here, replacing the YESNO default; null
            // is then handled like YESNO below.
            buttonType = (PolarisConfirmDialogButtons) arguments.getSerializable(BTNTYPE);
        }

        final TextView titleView = (TextView) inflatedDialog.findViewById(R.id.dialog_confirm_title);
        titleView.setText(title);

        final TextView textView = (TextView) inflatedDialog.findViewById(R.id.dialog_confirm_message);

        String messageText = getString(msg);
        // The message string may carry HTML markup, which is rendered as styled text.
        textView.setText(Html.fromHtml(messageText));

        int yes = R.string.dialog_confirm_yesbtn;
        int no = R.string.dialog_confirm_nobtn;
        // Only OKCANCEL switches the labels; every other value, null included, keeps yes/no.
        if (buttonType == PolarisConfirmDialogButtons.OKCANCEL) {
            yes = R.string.dialog_confirm_okbtn;
            no = R.string.dialog_confirm_cancelbtn;
        }

        Button yesButton = (Button) inflatedDialog.findViewById(R.id.dialog_confirm_yesbtn);
        yesButton.setText(yes);

        Button noButton = (Button) inflatedDialog.findViewById(R.id.dialog_confirm_nobtn);
        noButton.setText(no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dismisses first, then notifies, passing this dialog so one listener can tell
                // several dialogs apart; the listener lives only in this instance, not in the
                // arguments.
                dismiss();
                if (null != mListener) {
                    mListener.onConfirmClicked(PolarisConfirmDialog.this);
                }
            }
        });
    }

    @Override
    boolean dismissOnTouchOutside() {
        return false;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_confirm_nobtn;
    }

    @Override
    ImageView getCrossView() {
        return null;
    }

    //Listener stuff
    private ConfirmListener mListener;

    public void setConfirmListener(final ConfirmListener listener) {
        mListener = listener;
    }

    public interface ConfirmListener {
        void onConfirmClicked(PolarisConfirmDialog dialog);
    }

    public enum PolarisConfirmDialogButtons {
        YESNO, OKCANCEL
    }
}
