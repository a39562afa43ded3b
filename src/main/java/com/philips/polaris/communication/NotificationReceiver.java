/*
 * Handles JPush broadcasts on Android. A new registration ID is stored in the application and
 * handed to a background JPushRegisterTask. An incoming notification is cleared from JPush, its
 * NtfMsgID extra is mapped to a PolarisNotification, and the alert text is either rebroadcast
 * inside the app when it is in the foreground or posted as a system notification that reopens
 * SplashActivity with a navigation target. Unknown or missing IDs only produce a toast, and
 * setRegistrationIdListener must be called before a registration broadcast for its listener to be
 * passed on.
 */
package com.philips.polaris.communication;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.philips.cdp.dicommclient.cpp.listener.SendNotificationRegistrationIdListener;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.activity.SplashActivity;
import com.philips.polaris.fragments.DashboardFragment;
import com.philips.polaris.fragments.MaintenanceFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives registration IDs and notifications posted by JPush.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String MESSAGE_RECEIVED_ACTION = "com.philips.polaris.MESSAGE_RECEIVED_ACTION";

    public static final String NOTIFICATION_MESSAGE_ID = "NtfMsgID";
    /**
     * Action of the in-app broadcast sent while the app is in the foreground, built from the fully
     * qualified class name plus ".iin" so it stays specific to this class.
     */
    public static final String INTENT_INTERNAL_NOTIFICATION = NotificationReceiver.class.getName() + ".iin";
    public static final String TAG = NotificationReceiver.class.getSimpleName();

    private SendNotificationRegistrationIdListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Registration path: only a non-null, non-empty ID is saved and sent, and an empty ID
            // is dropped without a log entry.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                if (regId != null && !regId.isEmpty()) {
                    Log.d(TAG, "onReceive: new JPush registration ID[" + regId + "]");
                    saveJPushRegistrationId(context, regId);
                    // mListener may still be null if setRegistrationIdListener was not
                    // called on this receiver instance.
                    JPushRegisterTask registerTask = new JPushRegisterTask(regId, mListener);
                    registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                if (bundle != null) {
                    // JPush's own copy of the notification is removed by its ID, so only the
                    // handling below shows it to the user.
                    int jpushID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                    JPushInterface.clearNotificationById(context, jpushID);

                    // Missing alert text defaults to an empty string, which the branches below
                    // treat as nothing to show.
                    String message = bundle.getString(JPushInterface.EXTRA_ALERT, "");
                    PolarisNotification notification = extractPolarisNotification(bundle);

                    // An unrecognised or missing ID gets a toast and nothing else, while a
                    // recognised ID with an empty message is ignored.
                    if (notification == PolarisNotification.NO_ID) {
                        // The toast is posted to the looper of the thread running onReceive
                        // instead of being shown inline.
                        Handler mainThread = new Handler(Looper.myLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Invalid push notification received",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (!message.isEmpty()) {
                        // In the foreground the message goes to the running app as a broadcast,
                        // otherwise it becomes a system notification with vibration.
                        if (isAppInForeground(context)) {
                            sendActivityNotification(context, notification, message);
                        } else {
                            showNotificationOS(context, notification, message);
                        }
                    }
                }
            } else if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                    && JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // Only the notification-opened action reaches this log, and any other action is
                // not acted on.
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * The cast requires the application context to be a PolarisApplication.
     */
    private void saveJPushRegistrationId(Context context, String regId) {
        PolarisApplication app = ((PolarisApplication)context.getApplicationContext());
        app.saveJPushRegisterToken(regId);
    }

    /**
     * The enum travels as a Serializable extra next to the message text, so a receiver inside the
     * app gets both the kind and the text.
     */
    private void sendActivityNotification(Context context, PolarisNotification notification, String message) {
        Intent internalNotification = new Intent(INTENT_INTERNAL_NOTIFICATION);
        internalNotification.putExtra("polaris_notification_message", message);
        internalNotification.putExtra("polaris_notification_id", notification);
        context.sendBroadcast(internalNotification);
    }

    /**
     * Decides foreground by process importance on Android M and later, and by the package of the
     * top task on earlier versions.
     */
    private boolean isAppInForeground(Context context) {
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    am.getRunningAppProcesses();
            if (appProcesses == null)
                return false;

            // True only when a process named exactly like the app package has foreground
            // importance; any other state, or a null process list, gives false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals("com.philips.polaris")) {
                    isForeground = true;
                    break;
                }
            }
        } else {
            // As per the documentation, the result of this method
            // should be used only for debugging or development purposes,
            // falling back on it for Android < M
            List<ActivityManager.RunningTaskInfo> taskInfo =
                    am.getRunningTasks(1);
            if(taskInfo.size() == 0)
                return false;

            // Only the single most recent task is requested, so the answer is whether its top
            // activity's package matches the app package, ignoring case.
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            isForeground = componentInfo.getPackageName().
                    equalsIgnoreCase("com.philips.polaris");
        }
        return isForeground;
    }

    /**
     * Extract the POLARIS notification ID.
     * If the notification ID does not match anything defined in this class,
     * <b>NO_ID</b> will be returned.
     * @param bundle Payload received by JPush
     * @return A value known by POLARIS, or <b>NO_ID</b> if no notification id / unknown
     *          notification id.
     */
    protected PolarisNotification extractPolarisNotification(Bundle bundle) {
        PolarisNotification notification;
        try {
            // A missing extras string defaults to "{}", which parses but has no NtfMsgID, so
            // getString throws JSONException and the result becomes NO_ID.
            String customProperties = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
            JSONObject extras = new JSONObject(customProperties);
            String id = extras.getString(NOTIFICATION_MESSAGE_ID);

            // An empty ID is replaced by the NO_ID name so that valueOf returns NO_ID instead of
            // throwing.
            if (id == null || id.isEmpty()) {
                id = PolarisNotification.NO_ID.toString();
            }

            // valueOf matches constant names, which here equal each constant's value. For example,
            // {"NtfMsgID":"POLARIS_E3"} gives POLARIS_E3, while "POLARIS_E8" throws
            // IllegalArgumentException and ends as NO_ID.
            notification = PolarisNotification.valueOf(id);
        } catch (JSONException | IllegalArgumentException e) {
            notification = PolarisNotification.NO_ID;
        }

        return notification;
    }

    /**
     * Display notification in Android.
     * @param context Sender context
     * @param notification Notification ID used to build the click action
     * @param message Message to display
     * @return ID of the notification that was posted.
     */
    private int showNotificationOS(Context context, PolarisNotification notification, String message) {
        // A fixed ID of 0 makes each new system notification replace the previous one instead of
        // stacking.
        int id = 0;

        PendingIntent clickAction = buildOnNotificationClickIntent(context, notification);

        String title = context.getString(R.string.app_name);
        // Auto-cancel removes the notification once it is tapped, which also fires clickAction.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_notify)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(clickAction);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            // Wait 0 ms, vibrate 500, pause 100, vibrate 500, pause 100; the repeat index of -1
            // plays the pattern once.
            long [] pattern = {0, 500, 100, 500, 100};
            vib.vibrate(pattern, -1);
        }

        return id;
    }


    /**
     * Builds the tap action that opens SplashActivity with the notification kind and, for
     * maintenance or dashboard kinds, the simple name of the fragment to show; POLARIS_BIN_FULL
     * and NO_ID get no target extra.
     */
    private PendingIntent buildOnNotificationClickIntent(Context context, PolarisNotification notification) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("polaris_notification_opened_app", true);
        intent.putExtra("polaris_notification_nav_id", notification);

        switch (notification) {
            case POLARIS_MNT_GEN:
            case POLARIS_MNT_FLT_REMBUY:
            case POLARIS_MNT_FLT_ADVBUY:
                intent.putExtra("polaris_notification_target", MaintenanceFragment.class.getSimpleName());
                break;

            case POLARIS_E1: case POLARIS_E2: case POLARIS_E3:
            case POLARIS_E4: case POLARIS_E5: case POLARIS_E6:
            case POLARIS_E7: case POLARIS_CLN_START:
            case POLARIS_CLN_FINISH:
                intent.putExtra("polaris_notification_target", DashboardFragment.class.getSimpleName());
                break;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, which matches the single notification slot used by showNotificationOS.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Applies only to registration broadcasts later received by this instance, because tasks
     * already started keep the listener they were given.
     */
    public void setRegistrationIdListener(SendNotificationRegistrationIdListener listener){
        mListener = listener;
    }

    /**
     * Notification IDs known by the application
     */
    public enum PolarisNotification {
        POLARIS_MNT_GEN("POLARIS_MNT_GEN"),
        POLARIS_MNT_FLT_ADVBUY("POLARIS_MNT_FLT_ADVBUY"),
        POLARIS_MNT_FLT_REMBUY("POLARIS_MNT_FLT_REMBUY"),
        POLARIS_E1("POLARIS_E1"),
        POLARIS_E2("POLARIS_E2"),
        POLARIS_E3("POLARIS_E3"),
        POLARIS_E4("POLARIS_E4"),
        POLARIS_E5("POLARIS_E5"),
        POLARIS_E6("POLARIS_E6"),
        POLARIS_E7("POLARIS_E7"),
        POLARIS_CLN_START("POLARIS_CLN_START"),
        POLARIS_CLN_FINISH("POLARIS_CLN_FINISH"),
        POLARIS_BIN_FULL("POLARIS_BIN_FULL"),
        NO_ID("NO_ID");

        /**
         * Text of the constant, returned by toString; it equals the constant name, so valueOf can
         * parse it back.
         */
        private String value;

        PolarisNotification(String theValue) {
            value = theValue;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
