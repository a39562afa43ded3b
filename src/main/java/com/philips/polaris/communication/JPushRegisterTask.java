/*
 * Sends a JPush registration ID to the cloud controller once it has signed on. doInBackground
 * polls the controller's sign-on state, then installs the caller's listener and submits the ID
 * tagged with the jpush provider. If there is no controller instance, or the thread is interrupted
 * while waiting, the task ends with nothing sent.
 */
package com.philips.polaris.communication;

import android.os.AsyncTask;
import android.util.Log;

import com.philips.cdp.dicommclient.cpp.CppController;
import com.philips.cdp.dicommclient.cpp.listener.SendNotificationRegistrationIdListener;

public class JPushRegisterTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = JPushRegisterTask.class.getSimpleName();

    private SendNotificationRegistrationIdListener mListener;
    private String mJPushRegistrationID;

    /**
     * Provider name passed with every registration ID this task sends.
     */
    private static final String NOTIFICATION_PROVIDER = "jpush";

    public JPushRegisterTask(String jpushRegID, SendNotificationRegistrationIdListener registrationListener) {
        mJPushRegistrationID = jpushRegID;
        mListener = registrationListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CppController cppController = CppController.getInstance();

        if (cppController != null) {
            // Polls every 2 seconds with no timeout, on the thread pool so that it holds up no
            // other task while sign-on does not happen; an interrupt ends it.
            while (!cppController.isSignOn()) {
                try {
                    Thread.sleep(2000, 0);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            Log.d(TAG, "Send JPush registration ID [" + mJPushRegistrationID + "] to Philips HSDP");
            // Installed before the send call, so the controller already holds this caller's
            // listener for the request that follows.
            cppController.setNotificationListener(mListener);
            cppController.sendNotificationRegistrationId(mJPushRegistrationID, NOTIFICATION_PROVIDER);
        }
        return  null;
    }
}
