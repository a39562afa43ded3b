package com.philips.polaris;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.icpinterface.CallbackHandler;
import com.philips.icpinterface.ICPClient;
import com.philips.icpinterface.ThirdPartyNotification;
import com.philips.icpinterface.data.Commands;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.appliance.PolarisMaintenancePort;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.fragments.MaintenanceFragment;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.dialogs.PolarisMaintenanceNotificationDialog;
import com.philips.polaris.ui.dialogs.PolarisOTAUDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInRobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22-J24: push registration and pushes in the foreground and background, the firmware update
 * dialog, and the subscription across background and foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Tag of the app's dialogs in the activity's fragment manager, used to find both the
     * maintenance and the update dialogs.
     */
    private static final String DIALOG_TAG = "PolarisBlurDialog";

    /**
     * J22: the id JPush gives at the app's start is stored and, once signed on, registered with
     * the cloud for the "jpush" provider.
     */
    @Test
    public void registration() throws Exception {
        AppHost.startHost();
        AppHost.idle(200);
        String token = AppHost.app().getJPushRegisterToken();
        assertFalse(token.isEmpty());
        // Unregistering succeeds only for an id the cloud holds.
        int status = -1;
        // Cloud registration follows sign-on, so it is polled up to 100 times with 2000 ms of
        // idling each, until unregister answers 0. A 0 also removes the registration again.
        for (int i = 0; i < 100 && status != 0; i++) {
            AppHost.idle(2000);
            status = unregister(token);
        }
        assertEquals(0, status);

        // A registration broadcast without an id keeps the stored one.
        send(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, ""));
        assertEquals(token, AppHost.app().getJPushRegisterToken());
    }

    /**
     * J22: a maintenance push in the foreground shows the dialog with its text; details opens
     * Maintenance (leaving My robot without its pencil), and for an error push the dashboard.
     */
    @Test
    public void pushInForeground() {
        MainActivity main = AppHost.startDemo();
        // My robot is opened first so that details can be checked to leave it without its edit
        // pencil.
        main.findViewById(R.id.textview_rvcname).performClick();
        AppHost.idle(300);
        push("POLARIS_MNT_GEN", "Clean the brushes");
        // A failed cast here means a different dialog was shown under the tag.
        PolarisMaintenanceNotificationDialog dialog = (PolarisMaintenanceNotificationDialog) main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        assertEquals("Clean the brushes", ((TextView) dialog.getView().findViewById(R.id.dialog_maint_notif_text)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_maint_notif_button_details).performClick();
        AppHost.idle(500);
        assertTrue(main.getNavigator().getLatestFragment() instanceof MaintenanceFragment);
        assertEquals(View.GONE, main.findViewById(R.id.myrobot_edit_button).getVisibility());

        push("POLARIS_E1", "The robot is stuck");
        dialog = (PolarisMaintenanceNotificationDialog) main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        dialog.getView().findViewById(R.id.dialog_maint_notif_button_details).performClick();
        AppHost.idle(500);
        TabHolderFragment tabs = (TabHolderFragment) main.getNavigator().getLatestFragment();
        assertEquals(TabHolderFragment.POSITION_DASHBOARD, tabs.getCurrentTabItem());
    }

    /**
     * J22: in the background a push becomes an OS notification; its tap starts the app on
     * Maintenance.
     */
    @Test
    public void pushInBackground() {
        AppHost.startDemo();
        // A cached importance makes the app's only process count as background, so the push must
        // become a notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(AppHost.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push("POLARIS_MNT_GEN", "Clean the brushes");
        Notification notification = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Clean the brushes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Launches the intent saved in the notification's PendingIntent, as a tap would.
        MainActivity main = (MainActivity) AppHost.launch(shadowOf(notification.contentIntent).getSavedIntent());
        AppHost.idle(500);
        assertTrue(main.getNavigator().getLatestFragment() instanceof MaintenanceFragment);
    }

    /**
     * J22 errors: an unknown id only toasts; a known id without a text shows nothing.
     */
    @Test
    public void invalidPushes() {
        MainActivity main = AppHost.startDemo();
        push("POLARIS_UNKNOWN", "Clean the brushes");
        assertEquals("Invalid push notification received", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
        // Cleared so the null check below concerns the second push only.
        ShadowToast.reset();
        push("POLARIS_MNT_GEN", "");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
    }

    /**
     * J23: a robot that reports programming gets the update dialog; when its time is up the robot
     * port is read again.
     */
    @Test
    public void firmwareUpdate() {
        StandInRobot robot = AppHost.robot();
        try {
            // Set before connecting, so the robot already reports programming when the app first
            // reads it.
            robot.putPortState("firmware", json("state", "programming"));
            MainActivity main = AppHost.startRobot();
            PolarisOTAUDialog dialog = (PolarisOTAUDialog) main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
            assertTrue(dialog.isAdded());
            // The robot restarts docked with its new firmware.
            robot.putPortState("firmware", json("state", "idle"));
            robot.putPortState("robot", json("OpMode", "Docked"));
            AppHost.idle(1000);
            // While the dialog is up, the status must not show Docked even though the robot
            // reports it.
            assertNotEquals(main.getString(R.string.appliance_operation_mode_docked), status(main));
            // The dialog counts on a timer in real time.
            for (long end = System.currentTimeMillis() + 120000; dialog.isAdded() && System.currentTimeMillis() < end; ) {
                AppHost.idle(500);
            }
            assertFalse(dialog.isAdded());
            AppHost.idle(1000);
            assertEquals(main.getString(R.string.appliance_operation_mode_docked), status(main));
        } finally {
            // Put back even on failure, since later tests share the robot.
            robot.putPortState("firmware", json("state", "idle"));
            robot.putPortState("robot", json("OpMode", "Idle"));
        }
    }

    /**
     * J24: in the background the app hears no robot updates; back in the foreground it reads the
     * robot once and shows what changed meanwhile.
     */
    @Test
    public void backgroundAndForeground() throws InterruptedException {
        StandInRobot robot = AppHost.robot();
        try {
            MainActivity main = AppHost.startRobot();
            final List<Class<?>> heard = new ArrayList<>();
            // Records the class of every port the app reports as changed.
            main.getRVCController().addDataListener(new RVCDataListener() {
                @Override
                public void onPortChanged(DICommPort diCommPort) {
                    heard.add(diCommPort.getClass());
                }

                @Override
                public void onPortError(DICommPort<?> diCommPort, Error error) {
                }
            });
            Instrumentation lifecycle = ShadowInstrumentation.getInstrumentation();
            // Mirrors the real order of going to the background: pause, focus lost, stop. The way
            // back below is restart, start, resume, focus.
            lifecycle.callActivityOnPause(main);
            main.onWindowFocusChanged(false);
            lifecycle.callActivityOnStop(main);
            // The robot reports a change: the library hands its port update to the listeners.
            robot.putPortState("robot", json("OpMode", "Docked"));
            // The reload makes the library deliver a port update, which no listener may hear while
            // in the background.
            main.getRVCController().getCurrentAppliance().getPolarisRobotPort().reloadProperties();
            AppHost.idle(1000);
            assertTrue(heard.isEmpty());

            lifecycle.callActivityOnRestart(main);
            lifecycle.callActivityOnStart(main);
            lifecycle.callActivityOnResume(main);
            main.onWindowFocusChanged(true);
            AppHost.idle(1000);
            // The device port is read only by the tab refresh, the maintenance port only by the
            // subscription; the replies may still be on their way, so wait without moving the clock.
            List<Class<?>> read = Arrays.<Class<?>>asList(DevicePort.class, PolarisMaintenancePort.class);
            for (int i = 0; i < 100 && !heard.containsAll(read); i++) {
                // Real sleeps plus main-looper idling let the replies arrive without moving the
                // clock, up to 100 rounds of 20 ms.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(heard.containsAll(read));
            assertEquals(main.getString(R.string.appliance_operation_mode_docked), status(main));

            // The refresh is one-shot: a later resume reads nothing.
            heard.clear();
            // A pause and resume without a stop must read nothing.
            lifecycle.callActivityOnPause(main);
            lifecycle.callActivityOnResume(main);
            AppHost.idle(1000);
            assertTrue(heard.isEmpty());
        } finally {
            robot.putPortState("robot", json("OpMode", "Idle"));
        }
    }

    /**
     * Sends a push as the JPush service does.
     */
    private static void push(String id, String text) {
        // Notification id 1, with the text as the alert. The id is pasted into the JSON extra
        // without escaping, so an id holding a quote breaks it.
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1)
                .putExtra(JPushInterface.EXTRA_ALERT, text).putExtra(JPushInterface.EXTRA_EXTRA, "{\"NtfMsgID\":\"" + id + "\"}"));
    }

    /**
     * Sends a broadcast to the app as the JPush service does and lets the app handle it.
     */
    private static void send(Intent intent) {
        String pkg = AppHost.app().getPackageName();
        // Limited to the app's package, with the package name also added as a category, as the
        // JPush service sends it.
        AppHost.app().sendBroadcast(intent.setPackage(pkg).addCategory(pkg));
        AppHost.idle(500);
    }

    /**
     * Asks the cloud client to unregister a JPush id.
     *
     * @return the status it answers, -1 if the request was not taken
     */
    private static int unregister(String token) throws InterruptedException {
        // Capacity 1: one callback is expected, and a second status arriving before the first is
        // read makes add throw.
        final ArrayBlockingQueue<Integer> answer = new ArrayBlockingQueue<>(1);
        ThirdPartyNotification request = new ThirdPartyNotification(new CallbackHandler() {
            @Override
            public void callback(int command, int status, ICPClient client) {
                answer.add(status);
            }

            @Override
            public void setHandler(Handler handler) {
            }
        }, "notification");
        request.setProtocolDetails("push", "jpush", token);
        request.setTPNSServiceCommand(Commands.THIRDPARTY_UNREGISTER_PROTOCOLADDRS);
        // The callback is awaited, for up to 5 s, only when executeCommand returns 31. Any other
        // return, or a timeout, gives -1.
        Integer status = request.executeCommand() == 31 ? answer.poll(5, TimeUnit.SECONDS) : null;
        return status == null ? -1 : status;
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textview_rvcstatus)).getText().toString();
    }

    private static JsonObject json(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }
}
