package com.philips.polaris;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.philips.cdp.dicommclient.appliance.CurrentApplianceManager;
import com.philips.cdp.dicommclient.cpp.CppController;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.polaris.appliance.PolarisApplianceFactory;
import com.philips.polaris.communication.RVCManager;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.config.PolarisKPSConfiguration;

/**
 * Application of Polaris: creates the app-wide controllers and the RVCManager service, and keeps
 * the user's settings in SharedPreferences.
 */
public class PolarisApplication extends Application {

    private static final String PREFS = "polaris_prefs";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_EUI64 = "eui64";
    private static final String KEY_JPUSH_TOKEN = "jpush_token";
    private static final String KEY_TIMED_CLEAN = "timed_clean";
    private static final String KEY_MAX_TIME = "max_time";
    private static final String KEY_DRY_WIPE = "dry_wipe_checked";
    /**
     * A prefix: each group gets its own key, with the group name appended.
     */
    private static final String KEY_NOTIFICATION_GROUP = "notification_group_";

    private TaggingController mTaggingController;
    private RVCManager mRVCManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mTaggingController = new TaggingController(this);

        // The DiComm singletons must exist before RVCManager.onCreate builds its discoverer.
        CppController.createSharedInstance(this, new PolarisKPSConfiguration(this));
        DiscoveryManager.createSharedInstance(this, new PolarisApplianceFactory());
        // Called only so the instance exists before RVCManager starts.
        CurrentApplianceManager.getInstance();

        JPushInterface.init(this);
        // RVCManager hands itself to setRVCManager in its onCreate.
        startService(new Intent(this, RVCManager.class));
    }

    private SharedPreferences prefs() {
        // Android caches the preferences object per file name, so looking it up on every access is
        // cheap.
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public TaggingController getTaggingController() {
        return mTaggingController;
    }

    public RVCManager getRVCManager() {
        // Null until RVCManager's onCreate has called setRVCManager; MainActivity waits for it by
        // binding to the service.
        return mRVCManager;
    }

    public void setRVCManager(RVCManager manager) {
        mRVCManager = manager;
    }

    /**
     * True until IntroFragment calls rememberFirstTimeUsage.
     */
    public boolean isFirstTimeUse() {
        // Defaults to true, so a fresh install or cleared app data counts as first use.
        return prefs().getBoolean(KEY_FIRST_USE, true);
    }

    public void rememberFirstTimeUsage() {
        // apply writes to disk in the background, but reads made right after already see the new
        // value.
        prefs().edit().putBoolean(KEY_FIRST_USE, false).apply();
    }

    /**
     * @return CPP id of the last selected robot, "" if none
     */
    public String getStoredEUI64() {
        return prefs().getString(KEY_EUI64, "");
    }

    public void storeEUI64(String eui64) {
        prefs().edit().putString(KEY_EUI64, eui64).apply();
    }

    /**
     * @return the EUI64 the cloud gave this app, null until provisioned
     */
    public String getAppEUI64() {
        return CppController.getInstance().getAppEui64();
    }

    /**
     * Forgets the stored robot, so the next start shows the intro.
     */
    public void clearRVCdata() {
        // Only the robot id, timed clean and max time go; the first-use flag, JPush token, dry
        // wipe flag and notification groups stay.
        prefs().edit().remove(KEY_EUI64).remove(KEY_TIMED_CLEAN).remove(KEY_MAX_TIME).apply();
    }

    /**
     * @return the JPush registration id, "" if none
     */
    public String getJPushRegisterToken() {
        return prefs().getString(KEY_JPUSH_TOKEN, "");
    }

    public void saveJPushRegisterToken(String token) {
        prefs().edit().putString(KEY_JPUSH_TOKEN, token).apply();
    }

    /**
     * Crash reporting is not used (HockeyAppReporter does nothing).
     */
    public String getHockeyAppID() {
        return "";
    }

    public boolean hasCheckedDryWipe() {
        return prefs().getBoolean(KEY_DRY_WIPE, false);
    }

    public void setDryWipeChecked(boolean checked) {
        prefs().edit().putBoolean(KEY_DRY_WIPE, checked).apply();
    }

    public boolean isNotificationGroupEnabled(String group) {
        // A group that was never set counts as enabled.
        return prefs().getBoolean(KEY_NOTIFICATION_GROUP + group, true);
    }

    public void setNotificationGroupEnabled(String group, boolean enabled) {
        prefs().edit().putBoolean(KEY_NOTIFICATION_GROUP + group, enabled).apply();
    }

    /**
     * @param timedClean the robot's TimedCln value ("30", "45", "60" or "MX")
     */
    public void storeTimedClean(String timedClean) {
        prefs().edit().putString(KEY_TIMED_CLEAN, timedClean).apply();
    }

    /**
     * @return the last TimedCln value, "MX" if none
     */
    public String getStoredTimedClean() {
        // "MX" is returned both when nothing was stored and after clearRVCdata.
        return prefs().getString(KEY_TIMED_CLEAN, "MX");
    }

    public void storeMaxTime(int minutes) {
        prefs().edit().putInt(KEY_MAX_TIME, minutes).apply();
    }

    /**
     * @return the last maximum cleaning time in minutes, the low model's maximum if none
     */
    public int getStoredMaxTime() {
        // The default is read from resources on every call that finds no stored value.
        return prefs().getInt(KEY_MAX_TIME, getResources().getInteger(R.integer.polaris_appliance_maxtime_low));
    }
}
