package com.philips.icpinterface;

import com.philips.icpinterface.data.Errors;

/**
 * This class provides methods to retrieve a list of Time zones supported by the
 * portal. Through a single API call the user gets the time zone information
 * known to the portal along with an indication of whether the time zone
 * supports day light saving or not.
 * 
 * ICP defines interfaces for returning result from Asynchronous Method calls.
 * The application needs to implement this interface and then pass its instance
 * in the constructor. Once the result is available ICP will call the
 * 'callback()' implementation.
 */
public class TimeZones extends ICPClient {
	/**
	 * Zero until set; the values are kept as given and are not checked here.
	 */
	private int fromIndex = 0;
	private int maxNumOfTimesZones = 0;
	private int totalNumberOfTimesZones = 0;
	private int numberOfTimeZonesReturned = 0;
	private TimeZonesLocal[] timeZonesLocalList;

	public TimeZones(CallbackHandler lCallbackHandler) {
		callbackHandler = lCallbackHandler;
	}

	/**
	 * This API is used by a client application to set the index from where
	 * time zone information is required.
	 * 
	 * @param aFromTimeZoneIndex :
	 *            the Index of the timezones from which the time zone information
	 *            needs to be fetched.
	 */
	public void setFromIndex(int aFromTimeZoneIndex) {
		fromIndex = aFromTimeZoneIndex;
	}

	/**
	 * This API is used by a client application to set the maximum number of
	 * TimeZones for which the time zone information is required.
	 * 
	 * @param aNumberOfTimesZones
	 *            The number of time zones from the from index for which the
	 *            required information is to be fetched.
	 */

	public void setMaxNumberOfTimesZones(int aNumberOfTimesZones) {
		maxNumOfTimesZones = aNumberOfTimesZones;
		// Allocates a fresh array of this size, which drops earlier results. A negative count
		// throws NegativeArraySizeException. Until this is called the array is null, so every
		// getter below throws NullPointerException.
		timeZonesLocalList = new TimeZonesLocal[aNumberOfTimesZones];
		for (int i = 0; i < aNumberOfTimesZones; i++) {
			timeZonesLocalList[i] = new TimeZonesLocal();
		}
	}

	public int getTotalNumberOfTimesZonesPresent() {
		return totalNumberOfTimesZones;
	}

	public int getNumberOfTimeZonesReturned() {
		return numberOfTimeZonesReturned;
	}

	/**
	 * The index must be in 0 to maxNumOfTimesZones - 1, or ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public String getTimeZoneId(int index) {
		return timeZonesLocalList[index].timeZoneId;
	}

	public String getDisplayNameForTimeZone(int timeZoneIndex) {
		return timeZonesLocalList[timeZoneIndex].displayName;

	}

	public boolean getDoesTimeZoneSupportDST(int timeZoneIndex) {
		return timeZonesLocalList[timeZoneIndex].supportsDST;
	}

	/**
	 * Synchronized, so only one request per instance runs at a time. While sign-on is in progress
	 * it returns at once without calling the native code.
	 */
	synchronized public int executeCommand() {
		if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
			return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;

		return (nativeGetTimeZones());
	}

	// private data;
	private class TimeZonesLocal {
		String timeZoneId;
		String displayName;
		boolean supportsDST;

		public TimeZonesLocal() {
			// Slots that are never filled read as empty strings, not null.
			timeZoneId = new String();
			displayName = new String();
		}
	}

	/**
	 * Passes this instance, so the handler can read results through the getters above. With no
	 * handler, the result is only printed.
	 */
	private void callbackFunction(int commandId, int error) {

		if (callbackHandler != null) {
			callbackHandler.callback(commandId, error, this);
		} else
			System.out.println("Timezone Callback Handler is NULL");
	}

	private native int nativeGetTimeZones();
}
