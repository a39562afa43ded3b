/*
 * Turns the settings rows into actions: each tap calls the matching navigation or action method on
 * the settings fragment. The disconnect row opens a yes/no confirm dialog and keeps it in
 * mConfirmDisconnectDialog. While that field is non-null, every row tap is ignored, and the
 * dialog's dismiss listener clears the field again. Confirming clears stored data, removes the
 * appliance, moves to the intro screen and records a tracking event.
 */
package com.philips.polaris.ui;

import android.view.View;
import android.view.ViewGroup;

import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.fragments.NotificationSettingsFragment;
import com.philips.polaris.fragments.SettingsFragment;
import com.philips.polaris.ui.dialogs.PolarisBlurDialog;
import com.philips.polaris.ui.dialogs.PolarisConfirmDialog;

public class SettingsScreen implements View.OnClickListener {

    public static final String TAG = SettingsScreen.class.getSimpleName();
    private final SettingsFragment fragment;
    /**
     * Non-null exactly while a disconnect dialog is open, from its creation until it is dismissed.
     */
    private PolarisConfirmDialog mConfirmDisconnectDialog;

    public SettingsScreen(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    public void buildScreen(ViewGroup fragView) {
        fragView.findViewById(R.id.settings_item_disconnect).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_maintenance).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_consumercare).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_about).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_tutorial).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_notifications).setOnClickListener(this);
        fragView.findViewById(R.id.settings_item_registration).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Blocks every row, not just disconnect, while the dialog is open, so neither a second
        // dialog nor navigation can start behind it.
        if(mConfirmDisconnectDialog==null){
            // Ids with no case are ignored.
            switch (view.getId()) {
                case R.id.settings_item_disconnect:
                    confirmDisconnectRVC();
                    break;
                case R.id.settings_item_maintenance:
                    fragment.openMaintenanceScreen();
                    break;
                case R.id.settings_item_consumercare:
                    fragment.startConsumerCare();
                    break;
                case R.id.settings_item_tutorial:
                    fragment.openTutorialScreen();
                    break;
                case R.id.settings_item_about:
                    fragment.openAboutScreen();
                    break;
                case R.id.settings_item_notifications:
                    // Unlike the other rows, this one navigates through the fragment's navigator
                    // with a new fragment instance.
                    fragment.getNavigator().goTo(NotificationSettingsFragment.newInstance());
                    break;
                case R.id.settings_item_registration:
                    fragment.startUserRegistration();
                    break;
            }
        }
    }

    private void confirmDisconnectRVC() {
        mConfirmDisconnectDialog = PolarisConfirmDialog.newInstance(R.string.settings_confirmdisconnect_title, R.string.settings_confirmdisconnect_text, PolarisConfirmDialog.PolarisConfirmDialogButtons.YESNO);
        mConfirmDisconnectDialog.setConfirmListener(new PolarisConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirmClicked(PolarisConfirmDialog dialog) {
                //yes clicked - so the user wants to remove the robot
                PolarisApplication app = (PolarisApplication) fragment.getActivity().getApplication();
                // The stored data is cleared and the appliance removed before navigating to the
                // intro screen, and the tracking call comes last.
                app.clearRVCdata();
                fragment.getRVCController().removePolarisAppliance();
                //show the intro screen
                fragment.goToIntroScreen();
                fragment.getTaggingController().trackRemoveRobotAction();
            }
        });

        mConfirmDisconnectDialog.setOnDialogDismissListener(new PolarisBlurDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                // Clearing the field here is what lets row taps through again once the dialog
                // closes.
                mConfirmDisconnectDialog = null;
            }
        });

        // Shown through the child fragment manager, so the dialog belongs to the settings
        // fragment.
        mConfirmDisconnectDialog.show(fragment.getChildFragmentManager());
    }
}
