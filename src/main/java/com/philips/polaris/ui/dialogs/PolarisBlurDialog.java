/*
 * Base for the package's popup dialogs: it fixes the panel style, the blur of background and
 * action bar, and the order in which the view is built, while subclasses supply layout and wiring
 * through the package-private abstract hooks. onCreateView inflates the subclass layout and hands
 * it to buildDialog, then styles the cross view and attaches dismiss handling, so views a subclass
 * stores in buildDialog are ready for getCrossView. show and dismiss swallow failures, and the
 * dismiss listener is told one message-loop turn after onDismiss.
 */
package com.philips.polaris.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.philips.polaris.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

/**
 * Super class for popups with blurred background.
 * Centralizes show() & dismiss() with blur effect. Also centralizes some styling.
 */
public abstract class PolarisBlurDialog extends SupportBlurDialogFragment {

    /**
     * Used both as log tag and as fragment tag in show, so every subclass is added under the same
     * tag.
     */
    private static final String TAG = PolarisBlurDialog.class.getSimpleName();

    /**
     * Single slot: setting a listener replaces any earlier one.
     */
    private OnDialogDismissListener mDismissListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_Panel);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View v = inflater.inflate(getDialogLayout(), container, false);
        buildDialog(v, getArguments());

        // Runs after buildDialog because subclasses assign the view they return here inside
        // buildDialog; a null result means no cross icon is drawn.
        ImageView cross = getCrossView();
        if (null != cross) {
            int color = ContextCompat.getColor(getContext(), R.color.uikit_philips_dark_blue);
            final Drawable crossIcon = com.philips.cdp.uikit.utils.FontIconUtils.getInfo(getContext(), com.philips.cdp.uikit.utils.FontIconUtils.ICONS.CROSS, 20, color, false);
            cross.setImageDrawable(crossIcon);
        }


        final Dialog d = getDialog();
        d.setCanceledOnTouchOutside(dismissOnTouchOutside());

        int dismissViewRes = getDismissView();
        // A zero id leaves dismissal to the subclass's other controls.
        if (dismissViewRes > 0) {
            v.findViewById(dismissViewRes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
        }

        return v;
    }

    public void show(final FragmentManager manager) {
        // Any exception from adding the fragment is logged and the dialog is just not shown; the
        // caller gets no signal of this.
        try {
            super.show(manager, TAG);
        } catch (Exception e) {
            Log.wtf(TAG, "Cannot show dialog");
        }
    }

    @Override
    protected final boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected final int getBlurRadius() {
        return 6;
    }

    @Override
    public void dismiss() {
        // A failed dismissal is logged only, so the dialog may stay on screen without the caller
        // knowing.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.wtf(TAG, "Could not dismiss");
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        //Dismiss listener is notified through a Handler post.
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != mDismissListener) {
                    mDismissListener.onDialogDismiss();
                }
            }
        });

    }

    public void setOnDialogDismissListener(final PolarisBlurDialog.OnDialogDismissListener listener) {
        mDismissListener = listener;
    }

    abstract int getDialogLayout();

    /**
     * Overriden and called when inflating the dialog's view.
     *
     * @param inflatedDialog the inflated dialog.
     * @param arguments      the arguments passed to the fragment.
     */
    abstract void buildDialog(final View inflatedDialog, final Bundle arguments);

    abstract boolean dismissOnTouchOutside();

    /**
     * @return the android ID of the view that the cross click will be listened on. If this is 0,
     * the click will not be listened.
     */
    abstract int getDismissView();

    abstract ImageView getCrossView();

    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }
}
