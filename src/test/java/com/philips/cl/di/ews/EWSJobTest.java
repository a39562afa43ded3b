package com.philips.cl.di.ews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.cl.di.ews.dialogs.EWSExitDialog;
import com.philips.polaris.AppHost;
import com.philips.polaris.R;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.fragments.ConnectRobotFragment;
import com.philips.polaris.fragments.TabHolderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

import standin.StandInRobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Easy WiFi Setup (J4) from the app's start, with the stand-in robot as the appliance on its setup
 * network (ews.device.host) and on the home network (dicomm.hosts). The test does the host's part
 * as Android would: it moves the phone's Wi-Fi when the app asks and answers the app's Wi-Fi network
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class EWSJobTest {

    /**
     * SSID of the phone's home Wi-Fi in every test.
     */
    private static final String HOME = "Home";

    private StandInRobot robot;
    private JsonObject device;
    private JsonObject wifi;
    private Thread connectivityThread;
    private MainActivity main;
    private Intent ewsIntent;
    private ActivityController<EWSActivity> controller;
    private EWSActivity ews;

    @Before
    public void setUp() {
        robot = AppHost.robot();
        System.setProperty("ews.device.host", robot.getHost());
        device = robot.getPortState("device");
        wifi = robot.getPortState("wifi");
        // The snapshot gets a null error, so tearDown also clears any error a test puts on the
        // port.
        wifi.add("error", JsonNull.INSTANCE);
        // Android's connectivity thread: every registered network callback hears of the Wi-Fi network
        final ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = ShadowNetwork.newInstance(1);
        connectivityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each callback hears of the network once, however long it stays registered.
                Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
                try {
                    while (true) {
                        try {
                            // The app registers callbacks on its own threads; iterating meanwhile
                            // can throw, and the loop retries on the next round.
                            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                                if (answered.add(callback)) {
                                    callback.onAvailable(network);
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            // registered meanwhile: next round
                        }
                        // Polls every 5 ms, so a new request is answered almost at once.
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    // test over
                }
            }
        });
        connectivityThread.start();
    }

    @After
    public void tearDown() {
        // The loop ends through the InterruptedException from sleep, even if the interrupt comes
        // mid-round.
        connectivityThread.interrupt();
        // The robot outlives each test, so its ports go back to their state from before it.
        robot.putPortState("device", device);
        robot.putPortState("wifi", wifi);
        if (ews != null) {
            ews.finish();
        }
    }

    @Test
    public void setUpRobot() {
        toStepFour();
        ((EditText) ews.findViewById(R.id.et_ews_step4_password)).setText("secret");
        ((EditText) ews.findViewById(R.id.et_ews_step4_name)).setText("Kitchen");
        // The phone must be leaving its network before connect, so the app's switch home can be
        // completed by join.
        leave();
        click(R.id.btn_ews_step4_connect);
        // join(null) completes the network the app asked for last: home.
        assertEquals(HOME, join(null));
        assertEquals("Kitchen", robot.getPortState("device").get("name").getAsString());
        assertEquals(HOME, robot.getPortState("wifi").get("ssid").getAsString());
        assertEquals("secret", robot.getPortState("wifi").get("password").getAsString());

        click(R.id.btn_ews_final_done);
        // 1 is the result code of a finished setup, with the robot's CPP id as the extra.
        assertEquals(1, shadowOf(ews).getResultCode());
        assertEquals(robot.getCppId(), shadowOf(ews).getResultIntent().getStringExtra("CPPID"));
        back();
        assertEquals(robot.getCppId(), main.getRVCController().getCurrentAppliance().getNetworkNode().getCppId());
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
    }

    @Test
    public void wrongPasswordShowsToast() {
        toStepFour();
        JsonObject error = new JsonObject();
        error.addProperty("error", "wrongpassword");
        // The wifi port now holds only the error; tearDown restores the full state.
        robot.putPortState("wifi", error);
        click(R.id.btn_ews_step4_connect);
        // Connect stays enabled so the user can try another password.
        assertEquals(ews.getString(R.string.wrong_wifi_password), ShadowToast.getTextOfLatestToast());
        assertTrue(ews.findViewById(R.id.btn_ews_step4_connect).isEnabled());
    }

    /**
     * The phone does not get back home in time (4: SSID error screen); once it is home the robot is
     * not found there within 60 s (6: step-four error screen).
     */
    @Test
    public void robotNotFound() {
        toStepFour();
        leave();
        click(R.id.btn_ews_step4_connect);
        // 31 s of main-looper time pass with the phone still not home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotNull(ews.findViewById(R.id.btn_ews_ssiderror_settings));

        String hosts = System.getProperty("dicomm.hosts");
        // An empty host list keeps the robot from being found on the home network; finally
        // restores it.
        System.setProperty("dicomm.hosts", "");
        try {
            join(HOME);
            AppHost.idle(500);
        } finally {
            System.setProperty("dicomm.hosts", hosts);
        }
        // 60 s pass for the search on the home network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        boolean six = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EWSActivity")) {
            // Error 6 is checked through the activity's log, since the screen alone does not show
            // the code.
            six |= item.msg.equals("onErrorOccurred: 6");
        }
        assertTrue(six);
        assertNotNull(ews.findViewById(R.id.btn_ews_step4_error_retry));
    }

    @Test
    public void exitAsksFirst() {
        startEws();
        click(R.id.ews_cancel_button);
        Fragment dialog = ews.getSupportFragmentManager().findFragmentByTag("PolarisBlurDialog");
        assertTrue(dialog instanceof EWSExitDialog);
        assertFalse(ews.isFinishing());
        dialog.getView().findViewById(R.id.btn_cancel_ews_yes).performClick();
        assertTrue(ews.isFinishing());
        // The exit path gives -1, unlike the success code 1 in setUpRobot.
        assertEquals(-1, shadowOf(ews).getResultCode());
        back();
        assertTrue(main.getNavigator().getLatestFragment() instanceof ConnectRobotFragment);
    }

    /**
     * The robot answers on its setup network while the user is away from the app; back in it, step
     * four shows.
     */
    @Test
    public void handshakeWhileAwayShowsStepFour() {
        startEws();
        click(R.id.btn_ews_intro_start);
        click(R.id.btn_ews_step1_yes);
        click(R.id.setup_step2_yes_btn);
        leave();
        click(R.id.setup_step3_yes_btn);
        // The robot answers on the setup network while EWS is stopped.
        controller.pause().stop();
        assertEquals("PHILIPS Setup", join(null));
        // Back in the app, step four must show without another click.
        controller.restart().resume();
        AppHost.idle(500);
        assertNotNull(ews.findViewById(R.id.btn_ews_step4_connect));
    }

    /**
     * The user leaves setup through its exit dialog while the robot is searched on the home
     * network: neither the search timer, nor the phone's next network change, nor the app's next
     * discovery reaches the closed setup.
     */
    @Test
    public void exitEndsSearch() {
        toStepFour();
        leave();
        click(R.id.btn_ews_step4_connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        String hosts = System.getProperty("dicomm.hosts");
        System.setProperty("dicomm.hosts", "");
        try {
            join(HOME);
            click(R.id.ews_cancel_button);
            ews.getSupportFragmentManager().findFragmentByTag("PolarisBlurDialog").getView()
                    .findViewById(R.id.btn_cancel_ews_yes).performClick();
            // Destroyed as the closed activity would be, before the later events come.
            controller.pause().stop().destroy();
            // Any log line the closed setup writes from here would change this count.
            int logs = ShadowLog.getLogsForTag("EWSActivity").size();
            join(HOME);
            // The app's next discovery must not reach the closed setup either.
            DiscoveryManager.getInstance().start();
            AppHost.idle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(logs, ShadowLog.getLogsForTag("EWSActivity").size());
        } finally {
            System.setProperty("dicomm.hosts", hosts);
        }
    }

    /**
     * A later start with the phone on the home Wi-Fi, up to EWS's intro.
     */
    private void startEws() {
        join(HOME);
        main = AppHost.startConnect();
        main.findViewById(R.id.connect_robot_btn_ews).performClick();
        // The same intent goes back to MainActivity in back().
        ewsIntent = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(EWSActivity.class, ewsIntent).setup();
        ews = controller.get();
    }

    /**
     * Intro, home network confirmed, robot on, setup mode: the phone joins the setup network and
     * the app reads the robot there.
     */
    private void toStepFour() {
        startEws();
        click(R.id.btn_ews_intro_start);
        // Step one shows the SSID the phone is on.
        assertEquals(HOME, ((TextView) ews.findViewById(R.id.tv_ews_step1_ssid)).getText().toString());
        click(R.id.btn_ews_step1_yes);
        click(R.id.setup_step2_yes_btn);
        leave();
        click(R.id.setup_step3_yes_btn);
        assertEquals("PHILIPS Setup", join(null));
        assertNotNull(ews.findViewById(R.id.btn_ews_step4_connect));
    }

    private void click(int id) {
        ews.findViewById(id).performClick();
        // Each click is followed by 500 ms of work on the app's threads.
        AppHost.idle(500);
    }

    /**
     * The phone leaves its network, as when the app asks for another: Robolectric's reconnect() puts
     * in the new SSID at once; join completes it.
     */
    private void leave() {
        // ASSOCIATING lasts until join sets COMPLETED.
        shadowOf(wifiManager().getConnectionInfo()).setSupplicantState(SupplicantState.ASSOCIATING);
    }

    private static WifiManager wifiManager() {
        return (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The phone joins the network, or (null) the one the app asked for last: connection info,
     * network info and the broadcast, as Android gives them.
     *
     * @return its SSID
     */
    private String join(String ssid) {
        if (ssid == null) {
            // Android returns the SSID in double quotes, so they are stripped.
            ssid = wifiManager().getConnectionInfo().getSSID().replace("\"", "");
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
        // Connected Wi-Fi, as Android reports it after the network is joined.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        AppHost.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        // Gives the app 1 s to handle the network change.
        AppHost.idle(1000);
        return ssid;
    }

    /**
     * EWS's result back in MainActivity (ConnectRobotFragment).
     */
    private void back() {
        // Hands EWS's result code and intent to MainActivity, as when EWS closes.
        shadowOf(main).receiveResult(ewsIntent, shadowOf(ews).getResultCode(), shadowOf(ews).getResultIntent());
        AppHost.idle(1000);
    }
}
