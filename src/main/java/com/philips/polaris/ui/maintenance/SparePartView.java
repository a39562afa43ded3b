/*
 * Compound view for one spare part: it inflates a layout holding a status circle, a title, a body
 * text and three buttons, and fills them through its setters. Child views are looked up in
 * onFinishInflate, and the setters forward values to those children. Clicks on the instructions,
 * buy and reset buttons are routed through onClick to a single SparePartEventListener, which
 * receives this view so it can tell which part was tapped.
 */
package com.philips.polaris.ui.maintenance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.ui.statuscircle.StatusCircle;

public class SparePartView extends RelativeLayout
        implements View.OnClickListener {
    public static final String TAG = SparePartView.class.getSimpleName();
    /**
     * Receives the button clicks; it stays null until setSparePartListener is called, and clicks
     * made before then are dropped.
     */
    private SparePartEventListener mListener = null;
    private StatusCircle mStatusCircle = null;
    private TextView mTitle = null, mText = null;

    public SparePartView(Context context) {
        super(context);
        initializeViews(context);
        // Created in code: no inflater calls onFinishInflate, which looks up the children.
        onFinishInflate();
    }

    public SparePartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public SparePartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view, so
        // findViewById on this view finds them.
        inflater.inflate(R.layout.layout_sparepart, this);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen here, called by the inflater or, for a view created in code, by its
        // constructor; until this runs the fields stay null, which is what the null guards in the
        // setters check for.
        mStatusCircle = (StatusCircle) findViewById(R.id.maintenance_sparepart_statuscircle);
        mTitle = (TextView) findViewById(R.id.maintenance_sparepart_title);
        mText = (TextView) findViewById(R.id.maintenance_sparepart_text);

        // Text mode hides the circle's image and shows its two text lines, which setStatus fills.
        mStatusCircle.activateTextMode();

        // This view handles all three buttons itself and tells them apart by id in onClick.
        findViewById(R.id.maintenance_sparepart_instructions).setOnClickListener(this);
        findViewById(R.id.maintenance_sparepart_buy).setOnClickListener(this);
        findViewById(R.id.maintenance_sparepart_resetbutton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // A click from any other view id falls through without a callback.
            switch (v.getId()) {
                case R.id.maintenance_sparepart_instructions:
                    mListener.onInstructionsClick(this);
                    break;

                case R.id.maintenance_sparepart_buy:
                    mListener.onBuyNowClick(this);
                    break;

                case R.id.maintenance_sparepart_resetbutton:
                    mListener.onResetClick(this);
                    break;
            }
        }
    }

    public void setSparePartListener(SparePartEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Each callback gets the SparePartView whose button was pressed, not the button itself.
     */
    public interface SparePartEventListener {
        void onInstructionsClick(View view);

        void onBuyNowClick(View view);

        void onResetClick(View view);
    }

    public void setStatus(String top, String bottom) {
        if (mStatusCircle != null) {
            mStatusCircle.setTopStatusText(top);
            mStatusCircle.setBottomStatusText(bottom);
        }
    }

    /**
     * Forwards max and progress unchanged to StatusCircle.setProgressPercentage, which sets the
     * max before the progress.
     */
    public void setStatusPercentage(int max, int progress) {
        if (mStatusCircle != null) {
            mStatusCircle.setProgressPercentage(max, progress);
        }
    }

    public void setTitle(String strTitle) {
        if (mTitle != null) {
            mTitle.setText(strTitle);
        }
    }

    /**
     * Ids of 0 or below are ignored, so passing 0 leaves the current title unchanged.
     */
    public void setTitle(int strResource) {
        if (strResource > 0) {
            mTitle.setText(strResource);
        }
    }

    public void setText(String strText) {
        if (mText != null) {
            mText.setText(strText);
        }
    }

    /**
     * Same rule as setTitle(int): a resource id of 0 or below leaves the text unchanged.
     */
    public void setText(int strResource) {
        if (strResource > 0) {
            mText.setText(strResource);
        }
    }
}
