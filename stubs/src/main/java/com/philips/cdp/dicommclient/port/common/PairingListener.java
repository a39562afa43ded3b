/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): result of pairing app and appliance. */
package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp.dicommclient.appliance.DICommAppliance;

public interface PairingListener<T extends DICommAppliance> {
    void onPairingSuccess(T appliance);

    void onPairingFailed(T appliance);
}
