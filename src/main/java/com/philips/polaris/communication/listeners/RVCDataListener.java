package com.philips.polaris.communication.listeners;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.request.Error;

public interface RVCDataListener {

    void onPortChanged(DICommPort diCommPort);

    void onPortError(DICommPort<?> diCommPort, Error error);

}
