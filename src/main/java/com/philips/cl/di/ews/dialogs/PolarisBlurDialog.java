package com.philips.cl.di.ews.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the setup dialogs; subclasses give the layout, the view setup, the touch-outside rule
 * and an optional close view.
 */
public abstract class PolarisBlurDialog extends DialogFragment {
    private static final String TAG = PolarisBlurDialog.class.getSimpleName();

    private OnDialogDismissListener mDismissListener;

    /** Interface for handling dismiss events**/
    public interface OnDialogDismissListener {
        public abstract void onDialogDismiss();
    }

    /** Return the Layout ID to use here **/
    abstract int getDialogLayout();

    /** Set the parameters of the created view here **/
    abstract void buildDialog(View inflatedDialog, Bundle arguments);

    /** Return true/false to define whether the dialog should be dismissed once the user taps outside of it **/
    abstract boolean dismissOnTouchOutside();

    /** Return a resource id for an View to be used to dismiss the dialog **/
    abstract int getDismissView();

    //NOT ALLOWING INHERITANCE
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass gets the same panel style because onCreate is final.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_Panel);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; DialogFragment adds the view to the dialog itself.
        final View v = inflater.inflate(getDialogLayout(), container, false);

        //Build the layout
        buildDialog(v, getArguments());

        // Only valid while the fragment is shown as a dialog; when embedded it would be null and
        // the next call would throw.
        final Dialog dialog = getDialog();

        //Set behavior according to overriding methods
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside());

        //Set basic behavior for dismissing on certain views
        final int dismissViewRes = getDismissView();
        // 0 or less means no close view; a positive ID must exist in the layout or findViewById
        // returns null and the call throws.
        if (dismissViewRes > 0) {
            View dismissView = v.findViewById(dismissViewRes);
            // This replaces any click listener buildDialog set on the same view.
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return v;
    }

    //SHOW SAFELY
    public void show(FragmentManager fragmentManager) {
        try {
            // Exceptions such as showing after state is saved are logged instead of crashing.
            super.show(fragmentManager, TAG);
        } catch (Exception e) {
            Log.wtf(TAG, "Cannot show dialog: " + e.getClass().getSimpleName());
        }
    }

    //SAFE DISMISS
    @Override
    public void dismiss() {
        // Looper.myLooper() is null off a looper thread, so dismiss must be called from a
        // thread with a looper; the listener runs after the current message.
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDismissListener != null) mDismissListener.onDialogDismiss();
            }
        });
        try {
            // Failures such as dismissing after state is saved are logged and not rethrown.
            super.dismiss();
        } catch (Exception e) {
            Log.wtf(TAG, "Could not dismiss");
        }
    }

    public void setOnDialogDismissListener(OnDialogDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel by back key or outside touch notifies the listener here, because that path does
        // not go through dismiss().
        if (mDismissListener != null) mDismissListener.onDialogDismiss();
    }
}
