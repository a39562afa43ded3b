/*
 * Turns two typed-array resources into parallel arrays of resource IDs and passes them, images
 * first, to MaintenanceInstructionsAdapter, which builds the pages.
 */
package com.philips.polaris.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;

import com.philips.polaris.R;

/**
 * Pages of the first-run tutorial: one image and text per page, read from R.array.tutorial_images
 * and R.array.tutorial_texts.
 */
public class TutorialAdapter extends MaintenanceInstructionsAdapter {

    public TutorialAdapter(FragmentManager fm, Resources res) {
        super(fm, getResourceIds(res, R.array.tutorial_images), getResourceIds(res, R.array.tutorial_texts));
    }

    private static int[] getResourceIds(Resources res, int arrayRes) {
        TypedArray array = res.obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference yields 0 rather than failing.
            ids[i] = array.getResourceId(i, 0);
        }
        // A TypedArray must be recycled once it has been read; the IDs are copied out first.
        array.recycle();
        return ids;
    }
}
