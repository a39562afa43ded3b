package com.philips.polaris;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.activity.TutorialActivity;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisApplianceFactory;
import com.philips.polaris.fragments.ConnectRobotFragment;
import com.philips.polaris.fragments.IntroFragment;
import com.philips.polaris.fragments.TabHolderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandInRobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J1-J3: the first-run tutorial, the intro screen and connecting a robot (found on the
 * network, the demo, or the stored one on a later start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The stand-in robot is shared: each test starts and ends with the robot idle.
     */
    @Before
    @After
    public void reset() {
        // Setting the "robot" port to OpMode Idle is what lets
        // connectFoundRobotAndFindItAgainOnNextStarts expect the idle status text on the
        // dashboard.
        AppHost.robot().putPortState("robot", JsonParser.parseString("{OpMode:'Idle'}").getAsJsonObject());
    }

    @Test
    public void firstRunTutorialThenDemoAndTutorialFromSettings() {
        AppHost.startHost();
        Activity tutorial = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
        // The page count must equal the number of tutorial texts; with 5 texts, last is 4 and the
        // pager must report 5 pages.
        int last = tutorial.getResources().obtainTypedArray(R.array.tutorial_texts).length() - 1;
        assertEquals(last + 1, pager.getAdapter().getCount());
        pager.setCurrentItem(last);
        AppHost.idle(300);
        // Only the pages the pager has attached are children, so the text is gathered from all of
        // them and the check passes if any of them shows the settings text.
        String shown = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += ((TextView) pager.getChildAt(i).findViewById(R.id.maintenance_instruction_text)).getText();
        }
        // The gathered text is the failure message, so a failing run shows what the pages held.
        assertTrue(shown, shown.contains(tutorial.getString(R.string.tutorial_text_settings)));

        tutorial.findViewById(R.id.tutorial_button_got_it).performClick();
        assertTrue(tutorial.isFinishing());
        MainActivity main = (MainActivity) AppHost.follow(tutorial);
        AppHost.idle(300);
        assertTrue(main.getNavigator().getLatestFragment() instanceof IntroFragment);

        // J3 demo: the tabs with the demo robot, which is not stored
        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        AppHost.idle(300);
        main.findViewById(R.id.connect_robot_btn_demo).performClick();
        AppHost.idle(1000);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertEquals("DemoRVC \u203A", text(main, R.id.textview_rvcname));
        assertEquals("", AppHost.app().getStoredEUI64());

        // From Settings the tutorial closes back to Settings and starts nothing
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(TabHolderFragment.POSITION_SETTINGS).select();
        AppHost.idle(300);
        main.findViewById(R.id.settings_item_tutorial).performClick();
        Activity again = AppHost.follow(main);
        assertTrue(again instanceof TutorialActivity);
        again.findViewById(R.id.tutorial_button_close).performClick();
        assertTrue(again.isFinishing());
        // Unlike "got it" on the first run, which leads on to MainActivity, closing a tutorial
        // opened from Settings must leave no started activity behind.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void introVideoShopAndConnect() {
        MainActivity main = AppHost.laterStart();
        VideoView video = (VideoView) main.findViewById(R.id.intro_video_view);
        main.findViewById(R.id.btn_play_video).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.btn_play_video).getVisibility());

        // Throws if the tagging lead is not one TaggingController accepts
        main.findViewById(R.id.btn_buy_one).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString(), shop.getDataString().startsWith("http://www.shop.example/"));

        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        AppHost.idle(300);
        assertTrue(main.getNavigator().getLatestFragment() instanceof ConnectRobotFragment);
    }

    @Test
    public void connectFoundRobotAndFindItAgainOnNextStarts() throws Exception {
        StandInRobot robot = AppHost.robot();
        // The name is read from the robot's device port so that the list row and later the
        // dashboard title can be compared with it.
        String name = robot.getPortState("device").get("name").getAsString();
        MainActivity main = AppHost.laterStart();
        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        AppHost.idle(300);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_recycler_view);
        // The list can lack an adapter or entries until discovery answers, so this waits at most
        // 100 rounds of idle(50) and then goes on anyway; if no robot was found, the view holder
        // lookup below gives null and the test fails.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            AppHost.idle(50);
        }
        // Without measure and layout the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(name, ((TextView) item.findViewById(R.id.textViewRvcName)).getText().toString());
        item.performClick();
        AppHost.idle(1000);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        // Choosing a found robot, unlike the demo, stores its cpp id as the EUI64.
        assertEquals(robot.getCppId(), AppHost.app().getStoredEUI64());
        main.finish();

        // With null the stored address is kept, so the robot answers, and the dashboard shows its
        // name and the idle status.
        main = restart(null);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertEquals(name + " \u203A", text(main, R.id.textview_rvcname));
        assertEquals(main.getString(R.string.appliance_operation_mode_idle), text(main, R.id.textview_rvcstatus));
        main.finish();

        // The stored robot no longer answers: the dashboard keeps waiting for it
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        String nobody = socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
        System.setProperty(DiscoveryManager.HOSTS_PROPERTY, nobody);
        try {
            main = restart(nobody);
        } finally {
            System.setProperty(DiscoveryManager.HOSTS_PROPERTY, robot.getHost());
        }
        assertEquals(main.getString(R.string.appliance_status_connecting), text(main, R.id.textview_rvcstatus));
        assertFalse(main.findViewById(R.id.dashboard_btn_startcleaning).isShown());
    }

    /**
     * A new process: the robots known from the database, a new RVCManager, the launcher.
     *
     * @param address the stored robot's new address, null to keep it
     */
    private static MainActivity restart(String address) {
        // The robot is looked up by cpp id in the new shared instance; with a non-null address,
        // its node gets that address before the host starts, so the launch that follows tries to
        // reach the robot there.
        PolarisAppliance stored = DiscoveryManager.createSharedInstance(AppHost.app(), new PolarisApplianceFactory())
                .getApplianceByCppId(AppHost.robot().getCppId());
        if (address != null) {
            stored.getNetworkNode().setIpAddress(address);
        }
        AppHost.startHost();
        MainActivity main = (MainActivity) AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.idle(1000);
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
