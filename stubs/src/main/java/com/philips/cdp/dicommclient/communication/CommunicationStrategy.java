/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): how port requests reach an appliance. */
package com.philips.cdp.dicommclient.communication;

import com.philips.cdp.dicommclient.request.ResponseHandler;

import java.util.Map;

/**
 * Sends port requests; every answer reaches the handler on the main thread.
 */
public abstract class CommunicationStrategy {

    public abstract void getProperties(String portName, int productId, ResponseHandler responseHandler);

    public abstract void putProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler);

    public abstract void addProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler);

    public abstract void deleteProperties(String portName, int productId, ResponseHandler responseHandler);
}
