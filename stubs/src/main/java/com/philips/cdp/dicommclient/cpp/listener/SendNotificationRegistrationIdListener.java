/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): result of a push registration. */
package com.philips.cdp.dicommclient.cpp.listener;

public interface SendNotificationRegistrationIdListener {
    void onRegistrationIdSentSuccess();

    void onRegistrationIdSentFailed();
}
