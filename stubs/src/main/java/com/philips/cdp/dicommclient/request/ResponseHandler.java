/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): answer of one request, on the main thread. */
package com.philips.cdp.dicommclient.request;

public interface ResponseHandler {
    void onSuccess(String data);

    /**
     * @param errorData detail of the failure, may be null
     */
    void onError(Error error, String errorData);
}
