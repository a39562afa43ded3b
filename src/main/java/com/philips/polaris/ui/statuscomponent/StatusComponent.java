package com.philips.polaris.ui.statuscomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.ui.statuscircle.StatusCircle;

/**
 * Header component showing the device name, its status text, a battery icon and a StatusCircle.
 */
public class StatusComponent extends RelativeLayout {
    private TextView mTextViewRVCName, mTextViewRVCStatus;
    private StatusCircle mStatusCircle;
    private ImageView mBatteryStatus;
    private OnClickListener mListener;

    public StatusComponent(Context context) {
        super(context);
        initializeView(context);
    }

    public StatusComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public StatusComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    private void initializeView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.status_component, this);
    }

    /**
     * The listener goes to the name label and the status circle, not to this layout itself; a null
     * listener is ignored, so existing child listeners are never cleared.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l != null) {
            mListener = l;
            // Calls made before inflation finishes would hit null children here; onFinishInflate
            // covers listeners stored before the children exist.
            mTextViewRVCName.setOnClickListener(mListener);
            mStatusCircle.setOnClickListener(mListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStatusCircle = (StatusCircle) findViewById(R.id.statuscomponent_statuscircle_view);
        mTextViewRVCName = (TextView) findViewById(R.id.textview_rvcname);
        mTextViewRVCStatus = (TextView) findViewById(R.id.textview_rvcstatus);
        mBatteryStatus = (ImageView) findViewById(R.id.imgview_battery_status);

        // Reapplies a listener stored earlier, so the order of setOnClickListener and inflation
        // does not matter once the children exist.
        if (mListener != null) {
            mTextViewRVCName.setOnClickListener(mListener);
            mStatusCircle.setOnClickListener(mListener);
        }
    }

    /**
     * Returns the StatusCircle of this component
     *
     * @return StatusCircle Object
     */
    @SuppressWarnings("unused")
    public StatusCircle getStatusCircle() {
        return mStatusCircle;
    }

    /**
     * This will set the RVC name TextView with a new String value
     *
     * @param rvcName This is the new string to show
     */
    public void setRVCName(String rvcName) {
        // The name is followed by a space and a single right-pointing angle quote as a link-like
        // hint; a null name is shown as "null".
        String viewText = String.format("%s%s", rvcName, " \u203A");
        mTextViewRVCName.setText(viewText);
    }

    /**
     * This will set the RVC status TextView with a new String value
     *
     * @param rvcStatus This is the new string to show
     */
    public void setRVCStatus(String rvcStatus) {
        mTextViewRVCStatus.setText(rvcStatus);
    }

    /**
     * This sets the battery status
     *
     * @param batteryStatusDrawable Pass a drawable resource id here.
     */
    public void setBatteryStatus(int batteryStatusDrawable) {
        // Expects a drawable resource id, not a drawable or a level value.
        Drawable battDrawable = ContextCompat.getDrawable(this.getContext(), batteryStatusDrawable);
        mBatteryStatus.setImageDrawable(battDrawable);
    }

    /**
     * This sets the battery status visible or invisible
     *
     * @param visibility Pass a visibility value here
     */
    public void setBatteryStatusVisible(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE as the raw int.
        mBatteryStatus.setVisibility(visibility);
    }

    /**
     * This returns the visibility state of the batterystatus image
     *
     * @return will return VISIBLE, INVISIBLE or GONE state
     */
    @SuppressWarnings("unused")
    public int getBatteryVisibility() {
        return mBatteryStatus.getVisibility();
    }

}
