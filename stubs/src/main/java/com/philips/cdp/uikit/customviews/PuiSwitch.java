/* Stand-in for the Philips UIKit switch: a plain SwitchCompat. */
package com.philips.cdp.uikit.customviews;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class PuiSwitch extends SwitchCompat {

    public PuiSwitch(Context context) {
        super(context);
    }

    public PuiSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuiSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
