/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): how an appliance is reached. */
package com.philips.cdp.dicommclient.networknode;

public enum ConnectionState {
    DISCONNECTED, CONNECTED_LOCALLY, CONNECTED_REMOTELY
}
