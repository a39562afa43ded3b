/*
 * First setup step: shows the Wi-Fi network name supplied by the activity and asks the user to
 * confirm it. Yes moves on through showStepTwoPowerOnAppliance, No opens the network change
 * screen, and both buttons are kept in fields so prepareTransaction can disable them.
 */
package com.philips.cl.di.ews.steps;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ewslib.R;

public class EWSStepOneFragment extends EWSStepFragment implements View.OnClickListener {

    private static final String TAG = "EWSStepOneFragment";
    private Button noBtn;
    private Button yesBtn;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_step1;
    }

    @Override
    public void prepareTransaction() {
        // Both buttons are turned off so neither can be tapped again while the next screen is
        // being shown.
        noBtn.setEnabled(false);
        yesBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        activity.makeStepBackVisible(true);
        noBtn = (Button) view.findViewById(R.id.btn_ews_step1_no);
        yesBtn = (Button) view.findViewById(R.id.btn_ews_step1_yes);
        // The SSID is read once when the view is bound and is not refreshed afterwards.
        String wifiSsid = activity.getNetworkSSID();
        TextView ssidTextView = (TextView) view.findViewById(R.id.tv_ews_step1_ssid);
        ssidTextView.setText(wifiSsid);
        noBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so they are told apart by view id; any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.btn_ews_step1_no) {
            Log.d(TAG, "onClick: Button NO clicked");
            ((EWSActivity) getActivity()).showNetworkChangeFragment(true);
        } else if (id == R.id.btn_ews_step1_yes) {
            ((EWSActivity) getActivity()).showStepTwoPowerOnAppliance();
        }
    }
}
