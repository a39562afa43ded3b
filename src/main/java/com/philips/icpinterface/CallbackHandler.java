package com.philips.icpinterface;

import android.os.Handler;

/**
 * Interface to receive back callback from ICP Interface. Application
 * developer(s) should implement this method in the required class. Incase of
 * asynchronous calls, once you call the execute function and the retutrn status
 * is ERROR_SUCCESS, ICP layer will act asynchronously and the callback method
 * will be triggered once the response is available for application to action
 * upon.
 *
 */
public interface CallbackHandler {

    /**
     * The command id, an error code and the client that made the request.
     */
    void callback(int command, int error, ICPClient object);

    /**
     * The Handler implementations can use to move the callback to another thread.
     */
    void setHandler(Handler handler);

}
