package com.philips.polaris.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.ui.CleaningSettingsScreen;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.util.Navigator;

public class CleaningSettingsFragment extends PolarisFragment
        implements PolarisFragment.OnToolbarBackButtonClickedListener, RVCDataListener {
    public static final String TAG = CleaningSettingsFragment.class.getSimpleName();

    private CleanSetting mSetting;
    private CleaningSettingsScreen mScreen;
    boolean mHasTurbo;

    public static CleaningSettingsFragment newInstance() {
        return new CleaningSettingsFragment();
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new CleaningSettingsScreen(this);
        mScreen.buildScreen(fragmentView);
        setOnToolbarBackButtonClickedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getRVCController().addDataListener(this);
        getTaggingController().trackState(CleaningSettingsFragment.class);
        findParameters();
        mScreen.updateSettings(mSetting);
    }

    @Override
    public void onPause() {
        getRVCController().removeDataListener(this);
        super.onPause();
    }

    protected void findParameters() {
        Bundle navBundle = getNavigator().getNavigationExtras();
        if (navBundle != null) {

            String sender = navBundle.getString("sender", "");
            if (sender.equals(DashboardFragment.class.getSimpleName()))
                mHasTurbo = navBundle.getBoolean("mHasTurbo", false);
            mScreen.setHasTurbo(mHasTurbo);

            CleanSetting navSettings = navBundle.getParcelable("polaris_cleansettings");
            if (navSettings == null) {
                throw new IllegalArgumentException("Missing CleanSettings in navigation extras");
            }
            if (mSetting == null) {
                mSetting = navSettings;
            } else {
                // The settings come back from the select screen with the new choice in them.
                mSetting = navSettings;
                if (navBundle.containsKey("polaris_cleansettings_property")) {
                    String propChanged =
                            navBundle.getString("polaris_cleansettings_property", "");
                    if (!propChanged.isEmpty() && propChanged.equals("ClnMode")) {
                        getRVCController().changeCleaningPattern(mSetting.getPattern());
                    }
                    else if (!propChanged.isEmpty() && propChanged.equals("TimedCln")) {
                        getRVCController().changeTimedClean(mSetting.getAreaSize());
                    }
                }
            }
        }

        if (mSetting == null) {
            mSetting = new CleanSetting("BC", "60", "NM");
        }
    }

    public void selectCleanSetting(String cleanPart) {
        Bundle transportBundle = new Bundle();

        CleanSetting currentSetting = mScreen.getCurrentSettings();
        transportBundle.putParcelable("polaris_cleansettings", currentSetting);
        transportBundle.putString("polaris_cleansettings_property", cleanPart);

        CleaningSelectFragment fragment = CleaningSelectFragment.newInstance();

        getNavigator().putNavigationExtras(transportBundle);

        getNavigator().goTo(fragment);
    }

    @Override
    public void onToolbarBackButtonClicked() {
        Navigator n = getNavigator();

        CleanSetting newSettings = mScreen.getCurrentSettings();

        Bundle resultExtras = new Bundle();
        resultExtras.putParcelable("polaris_cleansettings", newSettings);
        n.putNavigationExtras(resultExtras);

        n.goOneBack();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_cleaning_settings;
    }

    @Override
    public int getTitle() {
        return R.string.cleansettings_title;
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_notabs;
    }

    public void showDryWipeDialog() {
        PolarisApplication app = (PolarisApplication) getMainActivity().getApplication();
        if (!app.hasCheckedDryWipe()) {
            getTaggingController().trackOpenDialogAction("check_drywipe");
            mScreen.showDryWipeDialog();
        }
    }

    public void rememberDryWipeMessage() {
        PolarisApplication app = (PolarisApplication) getMainActivity().getApplication();
        app.setDryWipeChecked(true);
    }

    public void sendFanMode(String fanMode) {
        getRVCController().changeFanMode(fanMode);
    }

    @Override
    public void onPortError(DICommPort<?> diCommPort, com.philips.cdp.dicommclient.request.Error error) {
        mScreen.resetSwitches();

        String errorText = "onPortError " + diCommPort.getClass().getSimpleName() + " " + error.getErrorMessage();
        Log.e(TAG, errorText);
    }

    @Override
    public void onPortChanged(DICommPort diCommPort) {
        PolarisRobotPort robotPort;
        if (diCommPort instanceof PolarisRobotPort) {
            robotPort = (PolarisRobotPort) diCommPort;
            mSetting = new CleanSetting(robotPort.getCleaningMode(), robotPort.getAreaSize(), robotPort.getFanMode());
            Log.d(TAG, "onPortChanged: mSetting = " + mSetting.toString());
            mScreen.updateSettings(mSetting);
        }
    }
}
