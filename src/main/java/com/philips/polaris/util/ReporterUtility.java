/*
 * Contract for registering a reporter from a context and an identifier string.
 */
package com.philips.polaris.util;

import android.content.Context;

public interface ReporterUtility {
    void registerReporter(Context context, String reporterId);
}
