/*
 * Checks the dashboard's status text, battery icon and cleaning time against the demo and the
 * shared AppHost robot, and checks that its start, pause and return-home buttons reach the robot.
 * assertState compares the status text and the drawable resource the battery icon was created
 * from. report writes JSON into the robot port to play a change made by the robot itself. reset
 * writes the idle, full state before and after every test, so each test starts from the same
 * robot.
 */
package com.philips.polaris;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.philips.polaris.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.philips.polaris.RobotJobsTest.assertShows;
import static com.philips.polaris.StartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J5 and J6: the dashboard shows the robot's state, and its buttons start, pause and end a
 * cleaning run, with the demo robot and with the stand-in robot.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Idle, with BattCap 3 (shown as battery_segment_3), no cleaning time and area MX.
     */
    private static final String IDLE = "{OpMode:'Idle',Batt:'Full',BattCap:3,ClnTime:0,TimedCln:'MX'}";

    /**
     * The stand-in robot is shared: each test starts and ends with the robot idle.
     */
    @Before
    @After
    public void reset() {
        report(IDLE);
    }

    @Test
    public void demoShowsItsStateAndCleansAfterStart() {
        MainActivity main = AppHost.startDemo();
        assertEquals(main.getString(R.string.tablabel_dashboard), main.getSupportActionBar().getTitle());
        // The name is followed by a space and U+203A, a single right-pointing angle quotation
        // mark.
        assertEquals("DemoRVC \u203A", text(main, R.id.textview_rvcname));
        assertState(main, R.string.appliance_operation_mode_idle, R.drawable.battery_segment_3);
        // The status template's -- placeholder is replaced with the demo's 120.
        assertEquals(main.getString(R.string.cleansetting_clean_time_status).replace("--", "120"), text(main, R.id.cleansettings_status_view));
        assertEquals(main.getString(R.string.cleansetting_area_60ormore), text(main, R.id.cleansettings_area_view));
        assertEquals(main.getString(R.string.cleansetting_pattern_combine_label_short), text(main, R.id.cleansettings_mode_view));
        assertTrue(main.findViewById(R.id.cleansettings_turbo_view).isShown());
        // the status circle's measured size carries no measure spec mode
        assertEquals(0, main.findViewById(R.id.statuscomponent_statuscircle_view).getMeasuredWidthAndState() & View.MEASURED_STATE_MASK);

        // Starting drops the battery from 3 segments to 2. The circle shows 120 at first and 118
        // after a further 2000 ms.
        main.findViewById(R.id.dashboard_btn_startcleaning).performClick();
        AppHost.idle(500);
        assertState(main, R.string.appliance_operation_mode_cleaning, R.drawable.battery_segment_2);
        assertEquals("120", text(main, R.id.statuscircle_texttop_view));
        AppHost.idle(2000);
        assertEquals("118", text(main, R.id.statuscircle_texttop_view));
        assertTrue(main.findViewById(R.id.dashboard_btn_pausecleaning).isShown());
    }

    /**
     * Each start or resume costs the demo one battery bar: the third sends it home with a low
     * battery, and the run after charging starts from the full time.
     */
    @Test
    public void demoLowBatteryGoesHomeAndNextRunStartsAfresh() {
        MainActivity main = AppHost.startDemo();
        // left holds the segments expected after the first and second pauses. Start 1 drops 3 to
        // 2, and start 2 drops 2 to 1. Start 3, which is not paused, drops to 0 and sends the demo
        // home with a low battery and no start button. After 6000 ms the demo is docked and
        // charging, and the next start shows 3 segments and 120 again.
        int[] left = {R.drawable.battery_segment_2, R.drawable.battery_segment_1};
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.dashboard_btn_startcleaning).performClick();
            AppHost.idle(1500);
            if (i < 2) {
                main.findViewById(R.id.dashboard_btn_pausecleaning).performClick();
                AppHost.idle(500);
                assertState(main, R.string.appliance_operation_mode_pausedcleaning, left[i]);
            }
        }
        assertState(main, R.string.appliance_operation_mode_lowbatt, R.drawable.battery_segment_0);
        assertFalse(main.findViewById(R.id.dashboard_btn_startcleaning).isShown());
        AppHost.idle(6000);
        assertState(main, R.string.appliance_operation_mode_docked, R.drawable.battery_charging);

        main.findViewById(R.id.dashboard_btn_startcleaning).performClick();
        AppHost.idle(500);
        assertState(main, R.string.appliance_operation_mode_cleaning, R.drawable.battery_segment_3);
        assertEquals("120", text(main, R.id.statuscircle_texttop_view));
    }

    @Test
    public void robotReportsReachTheDashboard() {
        MainActivity main = AppHost.startRobot();
        assertState(main, R.string.appliance_operation_mode_idle, R.drawable.battery_segment_3);

        // The subscription hears the robot's own change with no user action.
        report("{OpMode:'Cleaning',BattCap:1,ClnTime:10,TimedCln:'30'}");
        // The report's BattCap 1 shows one segment, and TimedCln 30 shows the up-to-20 area. The
        // circle's 20 is TimedCln 30 minus ClnTime 10.
        assertShows(main.getString(R.string.appliance_operation_mode_cleaning), main.getWindow().getDecorView(), R.id.textview_rvcstatus);
        assertState(main, R.string.appliance_operation_mode_cleaning, R.drawable.battery_segment_1);
        assertEquals("20", text(main, R.id.statuscircle_texttop_view));
        assertEquals(main.getString(R.string.cleansetting_area_upto20), text(main, R.id.cleansettings_area_view));
    }

    @Test
    public void robotReceivesStartPauseAndHome() {
        MainActivity main = AppHost.startRobot();
        // Buttons, the robot's OpMode values and the status strings are parallel arrays walked by
        // index: start gives Cleaning, pause gives ClnPaused and return home gives DockSearch. The
        // battery stays at 3 segments because BattCap is never changed.
        int[] buttons = {R.id.dashboard_btn_startcleaning, R.id.dashboard_btn_pausecleaning, R.id.dashboard_btn_returnbase};
        String[] modes = {"Cleaning", "ClnPaused", "DockSearch"};
        int[] shown = {R.string.appliance_operation_mode_cleaning, R.string.appliance_operation_mode_pausedcleaning,
                R.string.appliance_operation_mode_docksearch};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            AppHost.idle(1000);
            assertEquals(modes[i], AppHost.robot().getPortState("robot").get("OpMode").getAsString());
            assertState(main, shown[i], R.drawable.battery_segment_3);
        }
    }

    private static void report(String values) {
        // Hands the JSON to the robot's robot port as if the robot had changed by itself.
        AppHost.robot().putPortState("robot", JsonParser.parseString(values).getAsJsonObject());
    }

    private static void assertState(MainActivity main, int status, int battery) {
        // Checks the status text, then that the battery icon is shown and was created from the
        // expected drawable resource.
        assertEquals(main.getString(status), text(main, R.id.textview_rvcstatus));
        ImageView icon = (ImageView) main.findViewById(R.id.imgview_battery_status);
        assertTrue(icon.isShown());
        assertEquals(battery, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
