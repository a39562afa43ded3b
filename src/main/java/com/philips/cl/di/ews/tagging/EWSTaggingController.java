package com.philips.cl.di.ews.tagging;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * This is the central tagging controller for facilitating tagging events for
 * Adobe SDK
 */
public class EWSTaggingController {

	/**
	 * Log tag shared by every debug line this controller writes.
	 */
	public static final String TAG = EWSTaggingController.class.getSimpleName();

	public static final String ACTION_OPEN_DIALOG = "open_dialog";
	public static final String ACTION_CHANGE_RVCNAME = "change_rvcname";
	public static final String ACTION_DIALOG_PAGE = "dialog_page";
	public static final String ACTION_SEND_DATA = "sendData";

	public static final String DATA_PREVIOUS_PAGENAME = "previousPagename";
	public static final String DATA_LANGUAGE = "language";
	public static final String DATA_TIMESTAMP = "timestamp";
	public static final String DATA_UNIQUEAPPID = "appsId";
	public static final String DATA_EXIT_LINK_NAME = "exitLinkName";
	public static final String DATA_ERROR = "error";

	/**
	 * Kept for language and package-name lookups and handed to the Adobe Config at construction.
	 */
	private Context applicationContext;
	/**
	 * Starts empty, so the first tracked page always differs from it and is sent.
	 */
	private String previousPageName = "";
	/**
	 * Pending context data; every send clears it, so entries put via putData or an error ride
	 * along with the next send only.
	 */
	protected HashMap<String, Object> mData;
	/**
	 * Extra metrics merged into every state send; unlike mData it is never cleared here.
	 */
	protected HashMap<String, Object> mVariableMetrics;

	public EWSTaggingController(Context ctx) {
		applicationContext = ctx;
		// Adobe Config gets the context before any lifecycle or tracking call can run.
		Config.setContext(applicationContext);
		mData = new HashMap<String, Object>();
		mVariableMetrics = new HashMap<String, Object>();
	}

	/**
	 * Called when activity resumes
	 * 
	 * @param activity
	 */
	public void activityOnResume(Activity activity) {
		// Lifecycle collection reads mData as context data, so pending entries go along with it.
		Config.collectLifecycleData(activity, mData);
	}

	/**
	 * Called when activity paused
	 */
	public void activityOnPause() {
		Config.pauseCollectingLifecycleData();
	}

	/**
	 * Sends track state events with a map of variableMetrics to adobe
	 * 
	 * @param pageName
	 * @param data
	 */
	protected void sendTrackState(String pageName, HashMap<String, Object> data) {
		// Builds the log string before sending; a null map throws here and nothing is sent.
		Log.d(TAG, "Analytics.trackState[" + pageName + " > " + data.toString() + "]");
		Analytics.trackState(pageName, data);
		// Clears the caller's map after sending; when mData is passed, pending entries are
		// dropped, including any that were not sent.
		data.clear();
	}

	/**
	 * Sends track action events with a map of variableMetrics to adobe
	 * 
	 * @param pageName
	 * @param data
	 */
	protected void sendTrackAction(String pageName, HashMap<String, Object> data) {
		Log.d(TAG, "Analytics.trackAction[" + pageName + " > " + data.toString() + "]");
		// Same clearing rule as sendTrackState applies.
		Analytics.trackAction(pageName, data);
		data.clear();
	}

	/**
	 * Add general metrics for language, time in yyyy-MM-dd HH:mm:ss and unique
	 * app id
	 */
	private void addGeneralMetricsToData() {
		String appLanguage = getLanguage();
		mData.put(DATA_LANGUAGE, appLanguage);

		// Locale.ENGLISH keeps the digits Western Arabic on every device, e.g. "2024-01-05
		// 13:07:09".
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date now = new Date(System.currentTimeMillis());
		String strDate = sdfDate.format(now);
		mData.put(DATA_TIMESTAMP, strDate);

		String appID = getPackageName();
		mData.put(DATA_UNIQUEAPPID, appID);

		Log.d(TAG, "Adding " + Integer.toString(mVariableMetrics.size()) + "  variable general metrics");
		// Variable metrics go in last, so a variable metric with the key "language", "timestamp"
		// or "appsId" overwrites the general value.
		mData.putAll(mVariableMetrics);
	}

	/**
	 * @return system language
	 */
	protected String getLanguage() {
		return applicationContext.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * @return package name of the application
	 */
	protected String getPackageName() {
		return applicationContext.getPackageName();
	}

	/**
	 * Take simple class name of given page and call trackState(page, "")
	 * 
	 * @param page
	 */
	public void trackState(Class page) {
		trackState(page, "");
	}

	/**
	 * Take simple class name of given page and call trackState(pageName,
	 * state)
	 * 
	 * @param page
	 * @param state
	 */
	public void trackState(Class page, String state) {
		// For example, "SetupWifiActivity" becomes "setup_wifi".
		String pageName = formatPageName(page.getSimpleName());
		trackState(pageName, state);
	}

	/**
	 * Call trackState(pageName, "") with a string
	 * 
	 * @param pageName
	 */
	public void trackState(String pageName) {
		trackState(pageName, "");
	}

	/**
	 * Call trackState with a string<br>
	 * A non-empty state is appended to the page name after a colon
	 * 
	 * @param pageName
	 * @param state
	 */
	public void trackState(String pageName, String state) {
		// With state "step2", page "setup" is sent as "setup:step2"; a null or empty state leaves
		// the name as it is.
		if (state != null && !state.isEmpty()) {
			pageName += (":" + state);
		}
		// The same name twice in a row is not sent; mData keeps its entries until the next send
		// that goes through.
		if (pageName.equals(previousPageName)) {
			// this identical state was tracked before, there is no user action
			// on the page.
			Log.d(TAG, "trackState: previousPageName equals page. Stopped trackState.");
		} else {
			Log.d(TAG, "trackState: pagename=" + pageName);
			addGeneralMetricsToData();
			// Added after the general metrics, so a variable metric named "previousPagename"
			// cannot replace it.
			mData.put(DATA_PREVIOUS_PAGENAME, previousPageName);
			sendTrackState(pageName, mData);
			// Updated only after a send, so a skipped duplicate leaves it as it was.
			previousPageName = pageName;
		}
	}

	/**
	 * @return internal tagging data map
	 */
	protected HashMap<String, Object> getData() {
		return mData;
	}

	/**
	 * @param description
	 *            Tracks ACTION_OPEN_DIALOG
	 */
	public void trackOpenDialogAction(String description) {
		if (description != null && !description.isEmpty()) {
			sendTrackAction(ACTION_OPEN_DIALOG + ":" + description, mData);
		}
	}

	/**
	 * @param pageName
	 * @param error
	 *            Tracks an error with DATA_ERROR and when error occured
	 *            PageName
	 */
	public void trackErrorState(String pageName, String error) {
		// If the page repeats the previous one, no state is sent and the error stays in mData for
		// the next send.
		mData.put(DATA_ERROR, error);
		trackState(pageName, "");
	}

	/**
	 * @param name
	 * 
	 *            Tracks ACTION_CHANGE_RVCNAME
	 */
	public void trackChangeRVCNameAction(String name) {
		if (name != null && !name.isEmpty()) {
			sendTrackAction(ACTION_CHANGE_RVCNAME + ":" + name, mData);
		}
	}

	/**
	 * @param description
	 * @param page
	 *            Tracks a dialog's ACTION_DIALOG_PAGE with the page number
	 *            inside the dialog
	 */
	public void trackDialogPageAction(String description, int page) {
		if (description != null && !description.isEmpty() && page >= 0) {
			// The number is joined with no separator, e.g. "dialog_page:help3"; negative pages are
			// not sent.
			sendTrackAction(ACTION_DIALOG_PAGE + ":" + description + (Integer.toString(page)), mData);
		}
	}

	/**
	 * Tracks ACTION_SEND_DATA with link name from given Uri
	 * 
	 * @param uri
	 */
	public void trackAppExitAction(Uri uri) {
		// A null uri throws here before anything is tracked.
		trackAppExitAction(uri.toString());
	}

	/**
	 * Tracks ACTION_SEND_DATA with link name from given String
	 * 
	 * @param name
	 */
	public void trackAppExitAction(String name) {
		// The exit action carries no general metrics, only what mData holds plus the link name.
		mData.put(DATA_EXIT_LINK_NAME, name);
		sendTrackAction(ACTION_SEND_DATA, mData);
	}

	/**
	 * 
	 * @param activityName
	 * @return lower case, underscore separated pageName without
	 *         "Activity" and "Fragment"
	 */
	public String formatPageName(String activityName) {
		// Removes every occurrence, not only a suffix, so "FragmentActivityHost" becomes "Host".
		String pageName = activityName.replace("Fragment", "").replace("Activity", "");
		// Splits only at a lowercase-to-uppercase border, so "WiFiSetup" gives "wi_fi_setup" and
		// "URLPage" gives "urlpage".
		String regex = "([a-z])([A-Z])";
		String replacement = "$1_$2";
		pageName = pageName.replaceAll(regex, replacement).toLowerCase(Locale.US);
		return pageName;
	}

	/**
	 * Put key/value pair into tagging data map
	 * 
	 * @param key
	 * @param value
	 */
	public void putData(String key, Object value) {
		mData.put(key, value);
	}

	/**
	 * @param previousPageName
	 */
	public void setPreviousPageName(String previousPageName) {
		this.previousPageName = previousPageName;
	}

}
