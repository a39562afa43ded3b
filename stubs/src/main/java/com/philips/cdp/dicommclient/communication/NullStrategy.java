/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): strategy of a node that cannot be reached. */
package com.philips.cdp.dicommclient.communication;

import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;

import java.util.Map;

/**
 * Answers every request with Error.NOTCONNECTED, later on the main thread.
 */
public class NullStrategy extends CommunicationStrategy {

    public NullStrategy() {
    }

    @Override
    public void getProperties(String portName, int productId, ResponseHandler responseHandler) {
        notConnected(responseHandler);
    }

    @Override
    public void putProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler) {
        notConnected(responseHandler);
    }

    @Override
    public void addProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler) {
        notConnected(responseHandler);
    }

    @Override
    public void deleteProperties(String portName, int productId, ResponseHandler responseHandler) {
        notConnected(responseHandler);
    }

    private void notConnected(final ResponseHandler responseHandler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onError(Error.NOTCONNECTED, null);
            }
        });
    }
}
