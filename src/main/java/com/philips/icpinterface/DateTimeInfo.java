package com.philips.icpinterface;

import com.philips.icpinterface.data.DateTime;
import com.philips.icpinterface.data.Errors;

/**
 * Class to send DATETIME Service commands
 *
 *
 */

public class DateTimeInfo extends ICPClient {

    /**
     * Empty strings instead of null for the request fields and the results.
     */
    private String timeZone = new String();
    private String timeZoneOffset = new String();
    private boolean applyDST;
    /**
     * Result holders that the native call fills in place; getters return these same objects.
     */
    private DateTime currentDateTime = new DateTime();
    private boolean isDSTChangeOverPresent;
    private DateTime changeOverDateTime = new DateTime();
    private String changeOverOffset = new String();

    /**
     * Default Constructor to set the callback handler
     * @param callbackHandler
     */
    public DateTimeInfo(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * To set the time zone information
     *
     * @param timeZone
     */
    public void setTimeZone(String timeZone){
        this.timeZone = timeZone;
    }

    /**
     * To set if Daylight Saving to be applied
     *
     * @param applyDST
     */
    public void setApplyDST(boolean applyDST) {
        this.applyDST = applyDST;
    }

    /**
     * To set the time zone offset
     * @param timeZoneOffset
     */
    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * To extract the current date and time
     *
     * @return DateTime object
     */
    public DateTime getCurrentDateTime() {
        return currentDateTime;
    }

    /**
     * To detect if any Day Light saving change over is present.
     *
     * @return To know if there has been any chnage over change present
     */
    public boolean getIsDSTChangeOverPresent() {
        return isDSTChangeOverPresent;
    }

    /**
     *
     * To extract the Change over timings (If DST changes)
     *
     * @return DateTime object
     */
    public DateTime getChangeOverDateTime() {
        return changeOverDateTime;
    }

    /**
     * To extract if at a particular DateTime the daylight savings will kick in or out.
     *
     * @return String
     */
    public String getChangeOverOffset() {
        return changeOverOffset;
    }

    /** {@inheritDoc} */
    synchronized public int executeCommand() {
        int ret;
        // The only check is the 32 code while authentication is running; no service-enabled check
        // is made.
        if (ApplicationControlLayer.getACLState() == ApplicationControlLayer.ClientState.CLIENT_AUTH_INPROGRESS)
            return Errors.REQUEST_NOT_ACCEPTED_AUTH_INPROGRESS;
        ret = nativeGetDateTime();
        return ret;
    }


    /**
     * This is called from JNI
     *
     * @param command Command Id
     * @param error Error code
     */
    private void callbackFunction(int command, int error) {
        // Called from native code; with no handler the result is only printed.
        if (callbackHandler != null)
            callbackHandler.callback(command, error, this);
        else {
            System.out.println("DateTime Callback Handler is NULL");
        }
    }

    /**
     * To get DateTime information.
     *
     * @return status of the operation
     */
    private native int nativeGetDateTime();
}
