/* Stand-in for the Philips user registration screens: a plain screen in the asked orientation. */
package com.philips.cdp.registration.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

public class SignInActivity extends Activity {

    static final String EXTRA_ORIENTATION = "orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        TextView text = new TextView(this);
        text.setText("Sign in");
        setContentView(text);
    }
}
