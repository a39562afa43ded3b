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
 * Asks the user to connect the phone to the home Wi-Fi. The activity moves on by itself when the
 * phone connects; next checks again by hand.
 */
public class EWSNetworkChangeFragment extends EWSStepFragment implements View.OnClickListener {

    /**
     * Chooses the wording of the screen; false keeps the layout's own text.
     */
    private boolean wrongNetwork;
    private Button settingsBtn;
    private Button nextBtn;

    /**
     * @param wrongNetwork true when the user said the current network is not the home network
     */
    public void setWrongNetwork(boolean wrongNetwork) {
        this.wrongNetwork = wrongNetwork;
    }

    @Override
    protected int getStepLayout() {
        return R.layout.ews_network_change;
    }

    @Override
    public void prepareTransaction() {
        // Both buttons go off while the step changes, so a late tap cannot start a second move.
        settingsBtn.setEnabled(false);
        nextBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        ((EWSActivity) getActivity()).makeStepBackVisible(true);
        if (wrongNetwork) {
            ((TextView) view.findViewById(R.id.tv_ews_netchange_text)).setText(R.string.ews_netchange_wrong_text);
        }
        settingsBtn = (Button) view.findViewById(R.id.btn_ews_netchange_settings);
        nextBtn = (Button) view.findViewById(R.id.btn_ews_netchange_next);
        settingsBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ews_netchange_settings) {
            // Opens the system Wi-Fi settings; the activity moves on by itself once the phone
            // connects.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (view.getId() == R.id.btn_ews_netchange_next) {
            ((EWSActivity) getActivity()).moveToNextStep();
        }
    }
}
