/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): data security of a node. The device
 * stand-in speaks plain JSON, so data passes through unchanged. */
package com.philips.cdp.dicommclient.security;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

public class DISecurity {

    public DISecurity(NetworkNode networkNode) {
    }

    public String encryptData(String data) {
        return data;
    }

    public String decryptData(String data) {
        return data;
    }
}
