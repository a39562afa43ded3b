/*
 * Collects analytics context data for an Android app and sends it through the Adobe Mobile SDK as
 * states, actions and timed actions. Callers stage key/value pairs in one shared pending map,
 * either through addNextRequestData and addConnectionStatusData or through the track methods
 * themselves. Every action send, and every page state from trackState, merges in a timestamp, the
 * SDK tracking identifier and the persistent metrics from addGeneralMetric. The map is then handed
 * to the SDK and cleared. trackState skips a page name equal to the previous one, and the
 * connection timing is guarded by a flag so that its start and end calls alternate.
 */
package com.philips.polaris.communication;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.philips.cdp.dicommclient.networknode.ConnectionState;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Responsible for tagging and tracking.
 */
public class TaggingController {

    public static final String TAG = TaggingController.class.getSimpleName();

    public static final String CONNECTED = "connected";
    public static final String NOT_CONNECTED = "notConnected";
    public static final String PHILIPS_LEAD = "Philips lead";
    public static final String RETAILER_LEAD = "Retailer lead";

    /**
     * Keys of the context data map sent with states and actions; the ACTION_ constants further
     * down are the action names passed to the SDK.
     */
    public static final String DATA_CURRENCY = "currency";
    public static final String DATA_LANGUAGE = "language";
    public static final String DATA_EUI64 = "euiApp";
    public static final String DATA_FIRMWAREVERSION = "firmwareVersion";
    public static final String DATA_PREVIOUS_PAGENAME = "previousPagename";
    public static final String DATA_MACHINEID = "machineId";
    public static final String DATA_UNIQUEAPPID = "appsId";

    public static final String DATA_USERID = "userId";
    public static final String DATA_PRODUCTMODEL = "productModel";
    public static final String DATA_TIMESTAMP = "timestamp";
    public static final String DATA_CONNECTIONTYPE = "controlConnectionType";
    public static final String DATA_APPSTATUS = "appStatus";

    public static final String DATA_BATTERYLEVEL = "batteryLevel";
    public static final String DATA_AREA_SIZE = "areaSize";
    public static final String DATA_CLEANING_PATTERN = "cleaningPattern";
    public static final String DATA_ERROR = "error";
    public static final String DATA_EXIT_LINK_NAME = "exitLinkName";
    public static final String DATA_VIDEO_NAME = "videoName";
    public static final String DATA_SOCIAL_ITEM = "socialItem";
    public static final String DATA_NOTIF_MSGVALUE = "messageValue";
    public static final String DATA_INAPP_NOTIF = "inAppNotification";
    public static final String DATA_SPECIAL_EVENTS = "specialEvents";
    public static final String DATA_TURBO = "turbo";
    public static final String DATA_DRYWIPE = "dryWipe";
    public static final String DATA_CONNECTION_STATUS = "connectionStatus";
    public static final String DATA_LEAD_INFO = "leadInfo";

    /**
     * Pending data for the next state or action send; sendTrackState and sendTrackAction clear it
     * after handing it to the SDK, so values put here are sent once.
     */
    protected HashMap<String, Object> mData;
    /**
     * Persistent metrics that addGeneralMetric fills and that are copied into mData on every
     * action send and every trackState send; unlike mData, this map is never cleared.
     */
    protected HashMap<String, Object> mVariableMetrics;
    /**
     * Starts empty, so the first tracked page is sent with an empty previousPagename value.
     */
    private String previousPageName = "";

    private Context applicationContext;

    public static final String ACTION_INAPP_NOTIF = "inAppNotification";
    public static final String ACTION_NOTIF_OPENED = "platformNotification";

    public static final String ACTION_RVC_START_CONNECTION = "startConnection";
    public static final String ACTION_RVC_CONNECT = "timeToConnect";
    public static final String ACTION_RVC_CONNECTION_SUCCESS = "successConnection";

    public static final String ACTION_SEND_DATA = "sendData";

    public static final String ACTION_VIDEO_START = "videoStart";
    public static final String ACTION_VIDEO_END = "videoEnd";
    public static final String ACTION_DIALOG_PAGE = "dialog_page";
    public static final String ACTION_OPEN_DIALOG = "open_dialog";
    public static final String ACTION_CLOSE_DIALOG = "close_dialog";
    public static final String DIALOG_PATTERN_INFO = "pattern_info";
    public static final String DIALOG_CHECK_DRYWIPE = "check_drywipe";

    public static final String ACTION_FILTER_HOURS_RESET = "filterHoursReset";
    public static final String ACTION_MAINTENANCE_RESET = "maintenanceReset";

    public static final String ACTION_CLEANING_TIME = "cleaningTime";
    public static final String ACTION_CLEANING_PAUSE_TIME = "cleaningPauseTime";
    public static final String ACTION_CLEANING_PAUSE_START = "cleaningPauseStart";
    public static final String ACTION_CLEANING_PAUSE_END = "cleaningPauseEnd";

    public static final String ACTION_SOCIAL_SHARE = "socialShare";

    /**
     * True between a counted connection start and its success, so repeated start calls do not
     * restart the timed action.
     */
    private boolean hasStartedConnection = false;

    public TaggingController(Context applicationContext) {
        this.applicationContext = applicationContext;

        // Gives the SDK its context in the constructor, so it is set before any lifecycle or
        // tracking call made through this instance.
        Config.setContext(applicationContext);
        mData = new HashMap<String, Object>();
        mVariableMetrics = new HashMap<String, Object>();
    }

    public void activityOnResume(Activity activity){
        // Passes the live pending map to lifecycle collection, so anything staged in mData at
        // resume time goes along as extra context data.
        Config.collectLifecycleData(activity, mData);
    }

    public void activityOnPause(){
        Config.pauseCollectingLifecycleData();
    }


    protected void sendTrackState(String state, HashMap<String, Object> data) {
        // Logged before the general metrics are added, so the log shows only the values staged by
        // the caller.
        Log.d(TAG, "Analytics.trackState[" + state + " > " + data.toString() + "]");

        Analytics.trackState(state, data);

        // Clearing after the send makes staged values one-shot; every caller passes mData, so this
        // empties the shared pending map.
        data.clear();
    }


    protected void sendTrackAction(String action, HashMap<String, Object> data) {
        Log.d(TAG, "Analytics.trackAction[" + action + " > " + data.toString() + "]");

        // The metrics are added to mData, which is the map that every caller passes in as data.
        addActionMetricsToData();
        Analytics.trackAction(action, data);

        data.clear();
    }

    /**
     * This is used for timed actions
     *
     * @param action is the action to be tracked
     * */
    protected void sendTrackTimedActionStart(String action) {
        Log.d(TAG, "Analytics.trackTimedActionStart[" + action + "]");

        // mData is not cleared here, so the timestamp, identifier and general metrics added now
        // stay in it until the next send overwrites them.
        addActionMetricsToData();
        // A copy, so later sends that clear mData leave the timed action's metrics as they were.
        Analytics.trackTimedActionStart(action, new HashMap<String, Object>(mData));
    }


    protected void sendTrackTimedActionEnd(String action) {

        // Ends the action started under the same name; the block only logs the durations it
        // receives and returns true.
        Analytics.trackTimedActionEnd(action, new Analytics.TimedActionBlock<Boolean>() {

            @Override
            public Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
                Log.d(TAG, "sendTrackTimedActionEnd: call: totalDuration = " + totalDuration
                        + " contextData = " + contextData.toString());
                return true;
            }
        });
    }

    /**
     * WebShop data layer
     * */
    private void addGeneralMetricsToData() {
        // A new formatter on each call. Locale.ENGLISH keeps the digits in ASCII, and the time is
        // formatted in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date toBeUsedTimestamp = new Date(System.currentTimeMillis());
        String timeStamp = simpleDateFormat.format(toBeUsedTimestamp);
        mData.put(DATA_TIMESTAMP, timeStamp);

        String appsID = Analytics.getTrackingIdentifier();
        mData.put(DATA_UNIQUEAPPID, appsID);

        Log.d(TAG, "Adding " + Integer.toString(mVariableMetrics.size()) + "  variable general metrics");
        // Copied after the timestamp and identifier, so a variable metric with the key "timestamp"
        // or "appsId" replaces those values.
        mData.putAll(mVariableMetrics);
    }

    private void addActionMetricsToData() {
        addGeneralMetricsToData();
    }


    /**
     * For state sends, language and currency are put after the variable metrics, so they win over
     * a general metric that uses the same key.
     */
    private void addStateMetricsToData() {
        addGeneralMetricsToData();

        String appLanguage = getLanguage();
        mData.put(DATA_LANGUAGE, appLanguage);

        String appCurrency = getCurrency();
        mData.put(DATA_CURRENCY, appCurrency);
    }

    public void addGeneralMetric(String key, Object value) {
        // Null or empty keys and null values are ignored; a second call with the same key replaces
        // the earlier value for all later sends.
        if(key == null || key.isEmpty() || value == null) {
            return;
        }

        Log.d(TAG, "addGeneralMetric: Metric added " + key + ":" + value.toString());
        mVariableMetrics.put(key, value);
    }

    protected String getLanguage() {
        // Returns only the language code of the configured locale, for example "en", without the
        // country.
        return applicationContext.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * A locale with no country has no currency: Currency.getInstance throws
     * IllegalArgumentException for it, and the currency is then empty.
     */
    protected String getCurrency() {
        try {
            return Currency.getInstance(applicationContext.getResources().getConfiguration().locale).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Not used by anything in this class.
     */
    protected String getPackageName() {
        return applicationContext.getPackageName();
    }

    public void trackState(Class fragmentOrActivity) {
        trackState(fragmentOrActivity, "");
    }

    public void trackErrorState(Class fragmentOrActivity, String error) {
        // The error is staged before the duplicate check in trackState, so if the page name equals
        // the previous one nothing is sent and the error stays in mData for the next send.
        mData.put(DATA_ERROR, error);
        trackState(fragmentOrActivity);
    }

    public void trackState(Class fragmentOrActivity, String info) {
        // Example: a class named "CleaningScheduleFragment" with info "edit" gives the page name
        // "cleaning_schedule:edit".
        String pageName = formatPageName(fragmentOrActivity.getSimpleName());

        // extra info is added if needed; else, the pagename is just simplyfied
        if (info != null && !info.isEmpty()) {
            pageName += ":" + info;
        }

        // track state if previous was different (prevent "duplicates")
        if (!pageName.equals(previousPageName)) {
            addStateMetricsToData();

            // Puts the old page name into the data before previousPageName is updated below;
            // updating it first would make both values the same.
            mData.put(DATA_PREVIOUS_PAGENAME, previousPageName);
            sendTrackState(pageName, mData);

            previousPageName = pageName;
        }
    }

    public void trackDialogPageState (final String dialogName, final int position){
        // A negative position or an empty name sends nothing.
        if(dialogName == null || dialogName.isEmpty() ||position < 0){
            return;
        }

        // The position is appended with no separator: "pattern_info" and 2 give
        // "dialog_page:pattern_info2". This path adds no timestamp or language metrics and leaves
        // previousPageName as it was, so the next trackState still compares against the last real
        // page.
        sendTrackState(ACTION_DIALOG_PAGE + ":" + dialogName + Integer.toString(position), mData);
    }

    /**
     * Returns the live pending map, so a subclass that changes it changes what the next send
     * carries.
     */
    protected HashMap<String, Object> getData() {
        return mData;
    }

    public void trackAppExitAction(String exitLinkName) {
        mData.put(DATA_EXIT_LINK_NAME, exitLinkName);
        sendTrackAction(ACTION_SEND_DATA, mData);
    }

    public void trackAppExitAction(Uri link) {
        // Sends the full text of the link as the exit link name.
        trackAppExitAction(link.toString());
    }

    public void trackVideoStartAction(String videoName) {
        mData.put(DATA_VIDEO_NAME, videoName);
        sendTrackAction(ACTION_VIDEO_START, mData);
    }

    public void trackVideoFinishAction(String videoName) {
        mData.put(DATA_VIDEO_NAME, videoName);
        sendTrackAction(ACTION_VIDEO_END, mData);
    }

    public void trackSocialShareAction(String socialItem) {
        mData.put(DATA_SOCIAL_ITEM, socialItem);
        sendTrackAction(ACTION_SOCIAL_SHARE, mData);
    }

    public void trackOpenDialogAction(final String dialogName){
        if(dialogName == null || dialogName.isEmpty()){
            return;
        }

        sendTrackAction(ACTION_OPEN_DIALOG + ":" + dialogName, mData);
    }

    public void trackCloseDialogAction(final String dialogName){
        if(dialogName == null || dialogName.isEmpty()){
            return;
        }

        sendTrackAction(ACTION_CLOSE_DIALOG + ":" + dialogName, mData);
    }

    public void trackForegroundAction() {
        mData.put(DATA_APPSTATUS, "Foreground");
        sendTrackAction(ACTION_SEND_DATA, mData);
    }

    public void trackBackgroundAction() {
        mData.put(DATA_APPSTATUS, "Background");
        sendTrackAction(ACTION_SEND_DATA, mData);
    }

    /**
     * Shared by the special-event actions: stages one field, then sends it under the given action
     * name.
     */
    private void sendTrackActionEventTag(String trackAction, String dataField, String dataValue){
        mData.put(dataField, dataValue);
        sendTrackAction(trackAction, mData);
    }

    public void trackMyRobotButtonPressedAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "myRobotButtonPressed");
    }

    public void trackFindMyRobotAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "findMyRobot");
    }

    public void trackRemoveRobotAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "removeRobot");
    }

    public void trackReturnToChargingBaseAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "returnToChargingBase");
    }

    public void trackAddScheduleAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "addSchedule");
    }

    public void trackDeleteScheduleAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "deleteSchedule");
    }

    public void trackDriveRobotAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "driveRobot");
    }

    public void trackPolarisTutorialViewAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "polarisTutorialView");
    }

    public void trackChangeRobotNameAction() {
        sendTrackActionEventTag(ACTION_SEND_DATA, DATA_SPECIAL_EVENTS, "changeRobotName");
    }

    public void trackFilterHoursResetAction(){
        sendTrackAction(ACTION_FILTER_HOURS_RESET, mData);
    }

    public void trackMaintenanceResetAction(){
        sendTrackAction(ACTION_MAINTENANCE_RESET, mData);
    }

    public void trackSpotCleaningAction(String batteryLevel) {
        mData.put(DATA_BATTERYLEVEL, batteryLevel);
        mData.put(DATA_SPECIAL_EVENTS, "spotCleaning");
        sendTrackAction(ACTION_SEND_DATA, mData);
    }

    /**
     * Return the corresponding tag from the webshop
     * @param areaSize Area size value of the robot
     * @return String representing area size according to the webshop tagging standard
     * */
    private String getAreaSizeActionStrTag(String areaSize){

        // Any code not listed below gives "undefined". A null areaSize throws
        // NullPointerException, because switching on a String calls hashCode on it.
        String resultValue = "undefined";

        switch (areaSize) {
            // Example: "45" falls to the third case and gives "20-40".
            case "MX":
                resultValue = "60OrMore";
                break;
            case "60":
                resultValue = "40-60";
                break;
            case "45":
                resultValue = "20-40";
                break;
            case "30":
                resultValue = "upTo20";
                break;
        }

        return resultValue;
    }

    /**
     * Return the corresponding tag from the webshop
     * @param cleaningPattern Cleaning pattern value of the robot
     * @return String representing the cleaning pattern according to the webshop tagging standard
     * */
    private String getCleaningPatternActionStrTag(String cleaningPattern){

        // Unknown pattern codes give "undefined"; a null code throws NullPointerException, as in
        // the area size switch.
        String resultValue = "undefined";

        switch (cleaningPattern){
            case "SP":
                resultValue = "Spiral pattern";
                break;
            case "ZZ":
                resultValue = "Z-pattern";
                break;
            case "BC":
                resultValue = "Random pattern";
                break;
            case "WF":
                resultValue = "Wall-following pattern";
                break;
            case "AT":
                resultValue = "Combine different modes";
                break;
        }

        return resultValue;
    }

    public void trackStartCleaningAction(String batteryLevel, String areaSize, String cleaningPattern, boolean turboModeOn, boolean drywipeOn) {
        mData.put(DATA_SPECIAL_EVENTS, "startCleaning");
        mData.put(DATA_BATTERYLEVEL, batteryLevel);
        mData.put(DATA_AREA_SIZE, getAreaSizeActionStrTag(areaSize));
        mData.put(DATA_CLEANING_PATTERN, getCleaningPatternActionStrTag(cleaningPattern));
        mData.put(DATA_TURBO, turboModeOn ? "On" : "Off");
        mData.put(DATA_DRYWIPE, drywipeOn ? "On" : "Off");
        // This send clears mData, so the copy taken for the timed start below carries only the
        // general metrics, not the cleaning fields.
        sendTrackAction(ACTION_SEND_DATA, mData);
        //Time tagging for timed action
        sendTrackTimedActionStart(ACTION_CLEANING_TIME);
    }

    public void trackEndCleaningAction(String batteryLevel) {
        mData.put(DATA_SPECIAL_EVENTS, "endCleaning");
        mData.put(DATA_BATTERYLEVEL, batteryLevel);
        // The end is sent after the action, and pairs by name with the start made in
        // trackStartCleaningAction.
        sendTrackAction(ACTION_SEND_DATA, mData);
        //Time tagging for timed action
        sendTrackTimedActionEnd(ACTION_CLEANING_TIME);
    }

    /**
     * Time tagging for timed action.
     * Used to track the moment when the cleaning process is in-progress and it gets paused by the user
     * */
    public void trackCleaningPauseStartAction() {
        // The action is sent first; the timed start that follows uses its own fresh copy of the
        // general metrics.
        sendTrackAction(ACTION_CLEANING_PAUSE_START, mData);
        //Time tagging for timed action
        sendTrackTimedActionStart(ACTION_CLEANING_PAUSE_TIME);
    }

    /**
     * Time tagging for timed action. To be called when the pause is finished.
     * */
    public void trackCleaningPauseEndAction() {
        sendTrackAction(ACTION_CLEANING_PAUSE_END, mData);
        //Time tagging for timed action
        sendTrackTimedActionEnd(ACTION_CLEANING_PAUSE_TIME);
    }

    /**
     * Stages a value for the next send only, unlike addGeneralMetric, whose values persist. Null
     * or empty keys and null values are ignored.
     */
    public void addNextRequestData(String key, Object data) {
        if(key == null || key.isEmpty() || data == null) {
            return;
        }

        mData.put(key, data);
    }

    public String getWebshopTaggingExtension(boolean urlWithParams) {
        String taggingData = "origin=15_global_en_polaris-app_polaris-app";
        // Chooses the joining character: a URL that already has parameters gets "&origin=...", a
        // bare URL gets "?origin=...".
        return (urlWithParams ? "&" : "?") + taggingData;
    }

    /**
     * Format pagenames according to WebShop tagging standards
     *
     * @param fragmentOrActivityName
     * @return formatted name
     */
    public String formatPageName(String fragmentOrActivityName) {
        // Every occurrence of "Fragment" and "Activity" is removed, and an underscore is put only
        // where a lowercase letter meets an uppercase one. "MyRobotFragment" gives "my_robot",
        // while "RVCSettings" gives "rvcsettings". Locale.US keeps the lowercasing the same on
        // every device locale.
        return fragmentOrActivityName.replace("Fragment", "").replace("Activity", "")
                .replaceAll("([a-z])([A-Z])", "$1_$2")
                .toLowerCase(Locale.US);
    }


    public void trackInAppNotificationAction(String notifMsgValue){
        mData.put(DATA_INAPP_NOTIF, notifMsgValue);
        sendTrackAction(ACTION_INAPP_NOTIF, mData);
    }

    public void trackNotificationOpenedAction(String notifMsg){
        mData.put(DATA_NOTIF_MSGVALUE, notifMsg);
        sendTrackAction(ACTION_NOTIF_OPENED, mData);
    }


    /**
     * Adds "connected" or "notConnected" as connection status to the next request data.
     *
     * @param connectedState NOT_CONNECTED or CONNECTED
     */

    public void addConnectionStatusData(String connectedState) {
        // A null argument throws NullPointerException from equals before the check; any other
        // string throws IllegalArgumentException and stages nothing.
        if (!connectedState.equals(NOT_CONNECTED) && !connectedState.equals(CONNECTED)) {
            throw new IllegalArgumentException("USe NOT_CONNECTED or CONNECTED");
        }
        mData.put(DATA_CONNECTION_STATUS, connectedState);
    }


    /**
     * Translates the robot's connection state to the corresponding value from the tagging table
     * @param connectionState Robot connection state
     *
     * @return string-value containing "Not connected", "Local" or "Remote"
     * */
    @NonNull
    private String translateConnectionState(ConnectionState connectionState){
        String translatedState;
        // Every state other than the two remote and local connections maps to "Not connected".
        switch (connectionState){
            case CONNECTED_REMOTELY:
                translatedState = "Remote";
                break;
            case CONNECTED_LOCALLY:
                translatedState = "Local";
                break;
            default: translatedState = "Not connected";
                break;
        }

        return translatedState;
    }

    public void addConnectionGeneralMetric(ConnectionState connectionState) {
        // A null state is skipped, so the last connection type stays in the general metrics.
        if (connectionState != null) {
            String translatedState = translateConnectionState(connectionState);
            addGeneralMetric(DATA_CONNECTIONTYPE, translatedState);
        }
    }

    public void trackStatefulAction(Class fragmentOrActivity, String statefulAction) {
        String pageName = formatPageName(fragmentOrActivity.getSimpleName());
        // Example: a class "SettingsActivity" and action "save" give "settings:save";
        // previousPageName is not changed.
        String action = String.format("%s:%s", pageName, statefulAction);
        sendTrackAction(action, mData);
    }

    /**
     * Start timed action to track the time it takes the app to connect to the robot.
     * This measures the moment the app starts looking for the robot's connection.
     * */
    public void trackStartRvcConnectAction() {
        //Only send it once until the connection has been tracked as successful.
        if (!hasStartedConnection) {
            sendTrackAction(ACTION_RVC_START_CONNECTION, mData);
            //Start timed action
            sendTrackTimedActionStart(ACTION_RVC_CONNECT);
            hasStartedConnection = true;
        }
    }

    /**
     * This measures the moment the app manages to connect to the robot.
     * */
    public void trackEndRvcConnectAction() {
        if (hasStartedConnection) {
            // Only sent after a counted start, so the timed action always ends under the name it
            // was started with.
            sendTrackAction(ACTION_RVC_CONNECTION_SUCCESS, mData);
            //End timed action
            sendTrackTimedActionEnd(ACTION_RVC_CONNECT);
            // Resetting the flag lets the next trackStartRvcConnectAction begin a new timing.
            hasStartedConnection = false;
        }
    }


    /**
     * Tagging action for the Lead Information
     * @param leadInfo Readable value: two options only: Retailer lead, Philips lead
     * */
    public void trackLeadInfoAction(String leadInfo){
        // As in addConnectionStatusData, null throws NullPointerException and any other string
        // throws IllegalArgumentException before anything is staged or sent.
        if(!leadInfo.equals(PHILIPS_LEAD) && !leadInfo.equals(RETAILER_LEAD) ){
            throw new IllegalArgumentException("USe PHILIPS_LEAD or RETAILER_LEAD");
        }

        mData.put(DATA_LEAD_INFO, leadInfo);
        sendTrackAction(ACTION_SEND_DATA, mData);
    }

    /**
     * Tagging action for when the robot is low on battery and returns to its base.
     * */

    public void trackRvcLowBatteryAction(){
        mData.put(DATA_SPECIAL_EVENTS, "polarisIsLowOnBatteryReturningToBase");
        sendTrackAction(ACTION_SEND_DATA, mData);
    }
}
