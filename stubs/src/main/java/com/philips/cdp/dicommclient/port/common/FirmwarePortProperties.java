/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): properties of the "firmware" port. */
package com.philips.cdp.dicommclient.port.common;

import java.util.Locale;

/**
 * Parsed by Gson; the field names are the keys on the wire. The state stays a String on the wire
 * ("downloading") and is mapped by getState.
 */
public class FirmwarePortProperties {

    public enum FirmwareState { IDLE, DOWNLOADING, PROGRAMMING }

    private String name;
    private String version;
    private String upgrade;
    private String state;
    private int progress;
    private String statusmsg;
    private boolean mandatory;

    public String getName() { return name; }

    public String getVersion() { return version; }

    /**
     * @return the state, null for a missing or unknown one
     */
    public FirmwareState getState() {
        if (state == null) {
            return null;
        }
        try {
            return FirmwareState.valueOf(state.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
