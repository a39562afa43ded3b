/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): makes appliances for discovered nodes. */
package com.philips.cdp.dicommclient.appliance;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

public abstract class DICommApplianceFactory<T extends DICommAppliance> {

    public abstract boolean canCreateApplianceForNode(NetworkNode networkNode);

    public abstract T createApplianceForNode(NetworkNode networkNode);
}
