/* Stand-in for the Philips user registration launcher: opens the plain sign-in stand-in screen. */
package com.philips.cdp.registration.ui.utils;

import android.content.Context;
import android.content.Intent;

public class RegistrationLaunchHelper {

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value the screen keeps
     */
    public static void launchDefaultRegistrationActivityWithFixedOrientation(Context context, int orientation) {
        context.startActivity(new Intent(context, SignInActivity.class).putExtra(SignInActivity.EXTRA_ORIENTATION, orientation));
    }
}
