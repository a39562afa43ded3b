/*
 * Maintenance notice popup showing a caller-supplied text, with a details button and a close
 * cross. The tag parameter is set in newInstance and again from the arguments in buildDialog, so
 * show can report the open event through OnTaggingEventListener before any view exists. The
 * details click is forwarded to an externally set View.OnClickListener, and the dialog stays open
 * unless that listener closes it.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

public class PolarisMaintenanceNotificationDialog extends PolarisBlurDialog implements View.OnClickListener {

    private static final String NOTIFICATION_TEXT = "polarismaintenancenotificationdialog.notification_text";
    private static final String NOTIFICATION_TAGPARAM = "polarismaintenancenotificationdialog.notification_tagparam";

    private String mTaggingParam;

    private OnTaggingEventListener mListener;

    public static PolarisMaintenanceNotificationDialog newInstance(String tagParam, String text) {
        Bundle args = new Bundle();
        args.putString(NOTIFICATION_TEXT, text);
        args.putString(NOTIFICATION_TAGPARAM, tagParam);

        PolarisMaintenanceNotificationDialog fragment = new PolarisMaintenanceNotificationDialog();
        fragment.setArguments(args);
        // Known before show, which reports the open event with it.
        fragment.mTaggingParam = tagParam;
        return fragment;
    }

    private ImageView mCloseButton;

    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_maint_notif;
    }

    @Override
    void buildDialog(final View inflatedDialog, final Bundle arguments) {
        mCloseButton = (ImageView) inflatedDialog.findViewById(R.id.dialog_maint_notif_button_close);

        // An absent text key gives an empty message.
        String notificationText = arguments.getString(NOTIFICATION_TEXT, "");
        // Reloads the tag parameter from the arguments, which also restores it when the fragment
        // is recreated from its saved arguments.
        mTaggingParam = arguments.getString(NOTIFICATION_TAGPARAM);

        TextView messageView = (TextView) inflatedDialog.findViewById(R.id.dialog_maint_notif_text);
        messageView.setText(notificationText);

        inflatedDialog.findViewById(R.id.dialog_maint_notif_button_details).setOnClickListener(this);
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_maint_notif_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }

    public void setOnTaggingEventListener(OnTaggingEventListener listener) {
        mListener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        // The open event fires before the base show, even if that show then fails and only logs.
        if (null != mListener) {
            mListener.onInstructionDialogOpen(mTaggingParam);
        }
        super.show(manager);
    }

    private View.OnClickListener mClickListener;

    public void setOnDetailsClickedListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, tapping details does nothing.
        if (null != mClickListener) {
            mClickListener.onClick(v);
        }
    }
}
