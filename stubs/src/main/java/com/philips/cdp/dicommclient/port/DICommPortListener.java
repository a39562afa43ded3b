/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): listener of one port. */
package com.philips.cdp.dicommclient.port;

import com.philips.cdp.dicommclient.request.Error;

public interface DICommPortListener {
    void onPortUpdate(DICommPort<?> port);

    void onPortError(DICommPort<?> port, Error error, String errorData);
}
