/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): listener of the current appliance's ports. */
package com.philips.cdp.dicommclient.appliance;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.request.Error;

public interface DICommApplianceListener {
    void onAppliancePortUpdate(DICommAppliance appliance, DICommPort<?> port);

    void onAppliancePortError(DICommAppliance appliance, DICommPort<?> port, Error error);
}
