/*
 * Shows the home network's SSID, taken from the activity, and a settings button that opens the
 * system Wi-Fi settings screen. The fragment does not watch the connection itself.
 */
package com.philips.cl.di.ews.screens;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.steps.EWSStepFragment;
import com.philips.cl.di.ewslib.R;

/**
 * Asks the user to put the phone back on the home network; the activity returns to step four
 * when the phone is there.
 */
public class EWSErrorSSIDFragment extends EWSStepFragment implements View.OnClickListener {

    private Button settingsBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_error_ssid;
    }

    @Override
    public void prepareTransaction() {
        // Turned off before the step is replaced, so a tap during the fragment transaction cannot
        // open settings.
        settingsBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        // Back stays visible, so the user can leave this error step.
        activity.makeStepBackVisible(true);
        ((TextView) view.findViewById(R.id.tv_ews_ssiderror_ssid)).setText(activity.getNetworkSSID());
        settingsBtn = (Button) view.findViewById(R.id.btn_ews_ssiderror_settings);
        settingsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
