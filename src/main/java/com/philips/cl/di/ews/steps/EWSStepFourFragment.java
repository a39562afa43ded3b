/*
 * Builds the step from the shared session and the fragment's arguments, then on connect sends the
 * name and the network details through the activity while a non-cancelable progress dialog is
 * shown. The dialog is kept in sendDialog until dismissDialog closes it, and dismissDialog also
 * turns connect back on; prepareTransaction calls it as well, so no dialog outlives the step. The
 * advanced checkbox both shows the fixed IP fields and decides whether their values are sent.
 */
package com.philips.cl.di.ews.steps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.SessionDto;
import com.philips.cl.di.ews.dialogs.EWSCredentialsSendDialog;
import com.philips.cl.di.ewslib.R;

/**
 * Step four: takes the home network password, an optional fixed IP setup and the appliance's name,
 * and sends them to the appliance.
 */
public class EWSStepFourFragment extends EWSStepFragment implements View.OnClickListener {

    private Button connectBtn;
    private EditText passwordField;
    private EditText nameField;
    private CheckBox advancedBox;
    private EditText ipField;
    private EditText subnetField;
    private EditText gatewayField;
    /**
     * Non-null only while a send is in progress; dismissDialog sets it back to null.
     */
    private EWSCredentialsSendDialog sendDialog;

    @Override
    protected int getStepLayout() {
        return R.layout.ews_step4;
    }

    @Override
    public void prepareTransaction() {
        // Order matters: dismissDialog turns connect on, so it has to run before the button is
        // turned off.
        dismissDialog();
        connectBtn.setEnabled(false);
    }

    @Override
    public void bindViews(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        activity.makeStepBackVisible(true);
        ((TextView) view.findViewById(R.id.tv_ews_step4_ssid)).setText(activity.getNetworkSSID());
        passwordField = (EditText) view.findViewById(R.id.et_ews_step4_password);
        nameField = (EditText) view.findViewById(R.id.et_ews_step4_name);
        ipField = (EditText) view.findViewById(R.id.et_ews_step4_ip);
        subnetField = (EditText) view.findViewById(R.id.et_ews_step4_subnet);
        gatewayField = (EditText) view.findViewById(R.id.et_ews_step4_gateway);
        // Final so that the checkbox listener can change its visibility.
        final View advancedView = view.findViewById(R.id.ll_ews_step4_advanced);
        advancedBox = (CheckBox) view.findViewById(R.id.cb_ews_step4_advanced);
        advancedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                advancedView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Coming back from the SSID error step, the password typed before is filled in again.
        Bundle args = getArguments();
        if (args != null) {
            passwordField.setText(args.getString("password"));
            // setChecked calls the listener above only when the state changes, which is why the
            // listener is attached first: a saved true opens the advanced fields.
            advancedBox.setChecked(args.getBoolean("adv_setting"));
        }
        SessionDto session = SessionDto.getInstance();
        // The name and IP fields are prefilled from what the handshake stored; a part that is null
        // leaves its fields unchanged.
        if (session.getDeviceDto() != null) {
            nameField.setText(session.getDeviceDto().getName());
        }
        if (session.getDeviceWifiDto() != null) {
            ipField.setText(session.getDeviceWifiDto().getIpaddress());
            subnetField.setText(session.getDeviceWifiDto().getNetmask());
            gatewayField.setText(session.getDeviceWifiDto().getGateway());
        }
        connectBtn = (Button) view.findViewById(R.id.btn_ews_step4_connect);
        connectBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EWSActivity activity = (EWSActivity) getActivity();
        // Turned off at once, so a second tap cannot send twice while the first send is running.
        connectBtn.setEnabled(false);
        String ssid = activity.getNetworkSSID();
        // Trimmed before it is compared and sent, so added spaces alone do not count as a rename.
        String name = nameField.getText().toString().trim();
        // A rename is tracked only when device data exists and the trimmed name differs from it;
        // without device data nothing is tracked.
        if (SessionDto.getInstance().getDeviceDto() != null && !name.equals(SessionDto.getInstance().getDeviceDto().getName())) {
            getTaggingController().trackChangeRVCNameAction(name);
        }
        activity.sendDeviceNameToDevice(name);
        // The dialog stays until the appliance is found or an error is reported.
        sendDialog = EWSCredentialsSendDialog.newInstance(ssid);
        sendDialog.setCancelable(false);
        sendDialog.show(getChildFragmentManager());
        // Without the advanced box, null is passed for IP, subnet and gateway, even when those
        // fields hold prefilled text.
        if (advancedBox.isChecked()) {
            activity.sendNetworkDetails(ssid, passwordField.getText().toString(), ipField.getText().toString(),
                    subnetField.getText().toString(), gatewayField.getText().toString());
        } else {
            activity.sendNetworkDetails(ssid, passwordField.getText().toString(), null, null, null);
        }
    }

    /**
     * Also turns the connect button back on, so the user can try again (e.g. after a wrong
     * password); prepareTransaction turns it off again when the step is left.
     */
    public void dismissDialog() {
        if (sendDialog != null) {
            sendDialog.dismiss();
            sendDialog = null;
        }
        // Runs even when no dialog was open, so on a fresh step this call only turns connect on.
        connectBtn.setEnabled(true);
    }
}
