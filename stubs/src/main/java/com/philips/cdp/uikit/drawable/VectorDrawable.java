/* Stand-in for the Philips UIKit vector drawable loader: loads the drawable resource. */
package com.philips.cdp.uikit.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class VectorDrawable {

    /**
     * Returns the drawable resource resId; throws Resources.NotFoundException if there is none.
     */
    public static Drawable create(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
