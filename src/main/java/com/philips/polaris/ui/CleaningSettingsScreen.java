/*
 * Shows the current clean setting as two value labels and two switches, and sends a fan-mode
 * change to the fragment whenever a switch is toggled. mLastSetting is the shared state:
 * buildScreen seeds it with a default, updateSettings replaces it, onCheckedChanged changes its
 * fan mode, and getCurrentSettings returns that same object. A toggle disables both switches and
 * detaches their listeners. They stay inert until updateSettings or resetSwitches re-arms them, so
 * only one change is handled at a time.
 */
package com.philips.polaris.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cdp.uikit.customviews.PuiSwitch;
import com.philips.polaris.R;
import com.philips.polaris.fragments.CleaningSettingsFragment;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.ui.dialogs.PolarisBlurDialog;
import com.philips.polaris.ui.dialogs.PolarisDryWipeDialog;

/**
 * UI element representation and control of the Cleaning Settings Screen related to CleaningSettings
 */

public class CleaningSettingsScreen implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PolarisBlurDialog.OnDialogDismissListener {

    public static final String TAG = CleaningSettingsScreen.class.getSimpleName();

    // convenience pointer to cleaning settings fragment
    private CleaningSettingsFragment mFragment;
    private PuiSwitch                mTurboSwitch;
    private PuiSwitch                mDryWipeSwitch;

    /**
     * Kept so that onDialogDismiss can read the dialog's checkbox; it is assigned only in
     * showDryWipeDialog.
     */
    private PolarisDryWipeDialog     dryWipeDialog;
    // UI element references relevant for updating values
    private TextView                 mAreaSizeValueView;
    private TextView                 mPatternValueView;


    // keep the cleansetting that was last displayed or sent to the appliance
    private CleanSetting mLastSetting;
    private RelativeLayout mTurboItem;

    public CleaningSettingsScreen(CleaningSettingsFragment fragment){
        mFragment = fragment;
    }

    /**
     * Must run before any other method that touches the views. It also seeds mLastSetting, so
     * getCurrentSettings and onCheckedChanged have an object before the first updateSettings call.
     * Click handling is attached only to the two value rows; the turbo row is stored for
     * setHasTurbo.
     */
    public void buildScreen(final View fragmentView){
        // contains last send setting to be updated when a switch is toggled
        mLastSetting = new CleanSetting("BC", "60", "NM" );

        // find the relevant layout items to extract setting value views for display value update
        LinearLayout areaSizeItem = (LinearLayout)fragmentView.findViewById(R.id.cleansettings_item_timedcln);
        areaSizeItem.setOnClickListener(this);
        LinearLayout patternItem = (LinearLayout)fragmentView.findViewById(R.id.cleansettings_item_pattern);
        patternItem.setOnClickListener(this);
        mTurboItem = (RelativeLayout)fragmentView.findViewById(R.id.cleansettings_item_turbo);


        mAreaSizeValueView = (TextView)fragmentView.findViewById(R.id.cleansettings_timedcln_value);
        mPatternValueView = (TextView)fragmentView.findViewById(R.id.cleansettings_pattern_value);
        mTurboSwitch = (PuiSwitch)fragmentView.findViewById(R.id.cleansettings_turbo_switch);
        mDryWipeSwitch = (PuiSwitch) fragmentView.findViewById(R.id.cleansettings_drywipe_switch);

    }

    /**
     * A null setting is ignored and the previous one is kept. Listeners are detached while the
     * switches are set so that these programmatic setChecked calls do not run onCheckedChanged and
     * send a fan mode back. Afterwards the listeners are attached again and the switches are
     * re-enabled.
     */
    public void updateSettings(CleanSetting settingToDisplay){
        if(settingToDisplay != null) {
            mLastSetting = settingToDisplay;
            // avoid toggle switch callback issue
            mTurboSwitch.setOnCheckedChangeListener(null);
            mDryWipeSwitch.setOnCheckedChangeListener(null);

            // convert setting from abbreviation to full value name
            int areaSizeValue = getTimedCleanValue(settingToDisplay.getAreaSize());
            mAreaSizeValueView.setText(mFragment.getString(areaSizeValue));
            int patternValue = getCleaningPatternValue(settingToDisplay.getPattern());
            mPatternValueView.setText(mFragment.getString(patternValue));
            mTurboSwitch.setChecked(settingToDisplay.isTurbo());
            mDryWipeSwitch.setChecked(settingToDisplay.isDryWipe());
            mTurboSwitch.setOnCheckedChangeListener(this);
            mTurboSwitch.setEnabled(true);
            mDryWipeSwitch.setOnCheckedChangeListener(this);
            mDryWipeSwitch.setEnabled(true);
        }
    }

    // helper method to take abbreviation from cleansetting to convert to String for layout label
    private int getTimedCleanValue(String abbr){
        int retvalRes = R.string.cleansetting_pattern_unknown;
        if (abbr!= null) {
            switch (abbr) {
                case "30":
                    retvalRes = R.string.cleansetting_area_upto20;
                    break;
                case "45":
                    retvalRes = R.string.cleansetting_area_20to40;
                    break;
                case "60":
                    retvalRes = R.string.cleansetting_area_40to60;
                    break;
                case "MX":
                    retvalRes = R.string.cleansetting_area_60ormore;
                    break;
                default:
                    break;
            }
        }
        return retvalRes;
    }

    /**
     * For "AT", "BC" and "WF" the short label variants are used, unlike the full labels shown in
     * the selection list.
     */
    private int getCleaningPatternValue(String abbr){
        int retvalRes = R.string.cleansetting_pattern_unknown;
        if (abbr!= null) {
            switch (abbr) {
                case "ZZ":
                    retvalRes = R.string.cleansetting_pattern_z_label;
                    break;
                case "AT":
                    retvalRes = R.string.cleansetting_pattern_combine_label_short;
                    break;
                case "BC":
                    retvalRes = R.string.cleansetting_pattern_random_label_short;
                    break;
                case "SP":
                    retvalRes = R.string.cleansetting_pattern_spiral_label;
                    break;
                case "WF":
                    retvalRes = R.string.cleansetting_pattern_wallfollow_label_short;
                    break;
                default:
                    break;
            }
        }
        return retvalRes;
    }

	// get current setting from UI
	public CleanSetting getCurrentSettings() {
        // The stored object itself is returned, so later toggles change the object that a caller
        // already holds.
        return mLastSetting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches are locked before sending, so a second toggle cannot run until
        // updateSettings or resetSwitches restores them.
        mTurboSwitch.setEnabled(false);
        mDryWipeSwitch.setEnabled(false);
        mTurboSwitch.setOnCheckedChangeListener(null);
        mDryWipeSwitch.setOnCheckedChangeListener(null);

        // Only a switch that was turned on sets its own mode; turning either switch off falls
        // through to "NM", so unchecking turbo sends "NM". A checked dry-wipe switch also asks the
        // fragment to show its reminder.
        if(buttonView.getId() == mTurboSwitch.getId() && isChecked) {
            mLastSetting.setFanMode("TB");
        } else if(buttonView.getId() == mDryWipeSwitch.getId() && isChecked) {
            mLastSetting.setFanMode("OF");
            // Show dialog and remind user not to sit on the robot
            mFragment.showDryWipeDialog();
        } else {
            mLastSetting.setFanMode("NM");
        }
        mFragment.sendFanMode(mLastSetting.getFanMode());
    }

    public void showDryWipeDialog() {
        // A new dialog is created only when none exists or the previous one is no longer visible,
        // so reminders do not stack.
        if(dryWipeDialog == null || !dryWipeDialog.isVisible()){
            dryWipeDialog = PolarisDryWipeDialog.newInstance();
            dryWipeDialog.setOnDialogDismissListener(this);
            dryWipeDialog.show(mFragment.getChildFragmentManager());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cleansettings_item_timedcln) {
            mFragment.selectCleanSetting("TimedCln");
        }else if(v.getId() == R.id.cleansettings_item_pattern) {
            mFragment.selectCleanSetting("ClnMode");
        }
    }

    public void setHasTurbo(boolean hasTurbo) {
        mTurboItem.setVisibility(hasTurbo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogDismiss() {
        // Relies on showDryWipeDialog having created dryWipeDialog; the fragment is told to
        // remember only when the don't-show-again box is checked.
        boolean isChecked = dryWipeDialog.isCheckedDontShowAgain();
        if(isChecked)
            mFragment.rememberDryWipeMessage();
    }

    /**
     * Re-enables both switches and reattaches their listeners without changing their checked state
     * or mLastSetting, undoing the lock set in onCheckedChanged.
     */
    public void resetSwitches(){
        mTurboSwitch.setEnabled(true);
        mTurboSwitch.setOnCheckedChangeListener(this);
        mDryWipeSwitch.setEnabled(true);
        mDryWipeSwitch.setOnCheckedChangeListener(this);
    }
}
