package com.philips.polaris.util;

import android.content.Context;

/**
 * Reporter implementation that does not register anything
 */
public class HockeyAppReporter implements ReporterUtility {

    /**
     * Does nothing
     *
     * @param context The context
     */
    @Override
    public void registerReporter(Context context, String sha) {
    }
}
