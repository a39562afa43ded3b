/* Stand-in for the blur dialog library's SupportBlurDialogFragment: a DialogFragment over a blurred copy of its activity. */
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * While the dialog is shown, a blurred copy of the activity covers the activity: its picture is shrunk by the blur
 * radius and stretched back with filtering.
 */
public abstract class SupportBlurDialogFragment extends DialogFragment {

    private ImageView mBlurView;

    /**
     * @return how strongly the background is blurred (the factor it is shrunk by)
     */
    protected int getBlurRadius() {
        return 8;
    }

    /**
     * @return true to blur the action bar as well, false to blur the content only
     */
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        View decor = getActivity().getWindow().getDecorView();
        ViewGroup target = (ViewGroup) (isActionBarBlurred() ? decor : decor.findViewById(android.R.id.content));
        if (mBlurView != null || target.getWidth() == 0) {
            return;
        }
        int r = getBlurRadius();
        // Here the radius is only the shrink factor; the library shrinks by its own factor, then
        // blurs with the radius.
        Bitmap small = Bitmap.createBitmap(target.getWidth() / r + 1, target.getHeight() / r + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / r, 1f / r);
        target.draw(canvas);
        mBlurView = new ImageView(getActivity());
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurView.setImageBitmap(small);
        target.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBlurView != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            mBlurView = null;
        }
    }
}
