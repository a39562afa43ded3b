/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): errors of a request. */
package com.philips.cdp.dicommclient.request;

public enum Error {
    NOTCONNECTED("Request cannot be performed - Not connected to an appliance"),
    IOEXCEPTION("Request failed - The appliance could not be reached"),
    REQUESTFAILED("Request failed - The appliance refused the request"),
    NODATA("Request failed - The appliance sent no data");

    private final String mErrorMessage;

    Error(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
