/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): told when the known appliances change. */
package com.philips.cdp.dicommclient.discovery;

public interface DiscoveryEventListener {
    void onDiscoveredAppliancesListChanged();
}
