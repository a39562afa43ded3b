package com.philips.polaris;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.communication.PropertyReload;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.fragments.ControlsFragment;
import com.philips.polaris.fragments.DashboardFragment;
import com.philips.polaris.fragments.MaintenanceFragment;
import com.philips.polaris.fragments.StatisticsFragment;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.dialogs.PolarisErrorBinRemovedDialog;
import com.philips.polaris.ui.dialogs.PolarisErrorStuckInfoDialog;
import com.philips.polaris.ui.dialogs.PolarisGettingFreeDialog;
import com.philips.polaris.ui.dialogs.PolarisMaintenancePagerDialog;
import com.philips.polaris.ui.dialogs.PolarisPowerSwitchOffDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J13-J15 from the app's start: the robot's errors on the dashboard, My robot (rename, find,
 * maintenance) and the statistics charts. The stand-in robot answers on a background thread, so
 * checks of its replies run the app until they show (bounded).
 */
@RunWith(RobolectricTestRunner.class)
public class RobotJobsTest {

    /**
     * The stand-in robot outlives a test: the state these tests change is put back.
     */
    @Before
    @After
    public void restore() {
        // Runs before and after each test, so a test starts from Idle, no error and no beep even
        // when an earlier test stopped halfway.
        AppHost.robot().putPortState("robot", json("{OpMode:'Idle',Err:'0',Beep:0}"));
        AppHost.robot().putPortState("device", json("{name:'Robot'}"));
    }

    /** J13: E1's box, and its buttons: stop cleaning, try to get free (dialog, robot sent Cleaning), manual controls. */
    @Test
    public void errorE1ButtonsStopFreeAndOpenControls() {
        MainActivity main = AppHost.startRobot();
        // The returned dashboard view is kept and read again after later reports, so all checks go
        // through this one view.
        View dashboard = reports(main, "Err", "E1");
        assertShows(main.getString(R.string.appliance_errorcode_e1_status), dashboard, R.id.textview_rvcstatus);
        assertEquals("E1", text(dashboard, R.id.errorbox_badge_view));
        assertEquals(main.getString(R.string.appliance_errorcode_e1_description), text(dashboard, R.id.errorbox_error_description));

        dashboard.findViewById(R.id.button_stop_cleaning).performClick();
        // The stop is checked on the robot's port, not on screen, waiting up to 200 × 50 ms.
        assertRobot("Idle", "robot", "OpMode");

        // E1 is reported again before each button, so each step starts from the error box and not
        // from whatever the previous reply left.
        reports(main, "Err", "E1");
        assertShows(main.getString(R.string.appliance_errorcode_e1_status), dashboard, R.id.textview_rvcstatus);
        dashboard.findViewById(R.id.button_try_to_get_free_auto).performClick();
        // The dialog is added through a fragment transaction, which only lands once the looper
        // runs.
        AppHost.idle(300);
        assertTrue(dialog(tab(main, DashboardFragment.class)) instanceof PolarisGettingFreeDialog);
        assertRobot("Cleaning", "robot", "OpMode");

        reports(main, "Err", "E1");
        assertShows(main.getString(R.string.appliance_errorcode_e1_status), dashboard, R.id.textview_rvcstatus);
        dashboard.findViewById(R.id.button_access_manual_controls).performClick();
        AppHost.idle(500);
        assertEquals(TabHolderFragment.POSITION_CONTROLS, ((TabHolderFragment) main.getNavigator().getLatestFragment()).getCurrentTabItem());
    }

    /** J13: when each get-free try ends stuck again, the robot is set Idle and the retry-failed box informs. */
    @Test
    public void errorE1RetriesUsedUpShowRetryFailed() {
        MainActivity main = AppHost.startRobot();
        View dashboard = reports(main, "Err", "E1");
        assertShows(main.getString(R.string.appliance_errorcode_e1_status), dashboard, R.id.textview_rvcstatus);
        // The try count comes from the resource, so the loop follows whatever max_retries_e1
        // holds.
        int retries = main.getResources().getInteger(R.integer.max_retries_e1);
        for (int i = 0; i < retries; i++) {
            dashboard.findViewById(R.id.button_try_to_get_free_auto).performClick();
            AppHost.idle(300);
            assertRobot("Cleaning", "robot", "OpMode");
            // No forced reload here: the app has to notice on its own that the robot is stuck
            // again after the try.
            robotSets("Err", "E1");
            // The E1 dialog is closed before the next try. It is found by the tag that all dialogs
            // share.
            dialog(tab(main, DashboardFragment.class)).getView().findViewById(R.id.dialog_e1_button_close).performClick();
            // No idling after the last close, so the loop below can still catch the retry-failed
            // box before the Idle update hides it.
            if (i < retries - 1) {
                AppHost.idle(300);
            }
        }
        // The box shows until the robot's next update turns the dashboard to Idle, which also drops
        // the box's click listener, so the app runs one message at a time until the box shows.
        View errorBox = dashboard.findViewById(R.id.dashboard_errorbox_view);
        String retryFailed = main.getString(R.string.dashboard_e1_retryfailed_title);
        // At most 2000 single messages, with a 5 ms sleep whenever the looper is idle.
        for (int i = 0; i < 2000 && !(errorBox.getVisibility() == View.VISIBLE
                && retryFailed.equals(text(dashboard, R.id.errorbox_error_title))); i++) {
            runOneMessage();
        }
        assertEquals(retryFailed, text(dashboard, R.id.errorbox_error_title));
        // Clicked at once, before more messages run, because the Idle update drops this listener.
        dashboard.findViewById(R.id.errorbox_top_image).performClick();
        AppHost.idle(300);
        assertTrue(dialog(tab(main, DashboardFragment.class)) instanceof PolarisErrorStuckInfoDialog);
        assertRobot("Idle", "robot", "OpMode");
    }

    /**
     * J13: E2, E6 and E7 show their status and a "show me how" button opening their dialog (E7
     * had no case, E6/E7 no button); E7's status shows in the Controls tab and on My robot too; an unknown code
     * shows "E?".
     */
    @Test
    public void errorCodesShowTheirStatusAndInstructions() {
        MainActivity main = AppHost.startRobot();
        // Parallel arrays: index i of codes, statuses, buttons and dialogs belong together, so all
        // four must keep the same length and order.
        String[] codes = {"E2", "E6", "E7"};
        int[] statuses = {R.string.appliance_errorcode_e2_status, R.string.appliance_errorcode_e6_status,
                R.string.appliance_errorcode_e7_status};
        int[] buttons = {R.id.button_error_show_me_how, R.id.dialog_e6_button_instruct, R.id.button_show_e7_instructions};
        Class<?>[] dialogs = {PolarisErrorBinRemovedDialog.class, PolarisMaintenancePagerDialog.class,
                PolarisPowerSwitchOffDialog.class};
        View dashboard = null;
        for (int i = 0; i < codes.length; i++) {
            dashboard = reports(main, "Err", codes[i]);
            assertShows(main.getString(statuses[i]), dashboard, R.id.textview_rvcstatus);
            assertEquals(codes[i], text(dashboard, R.id.errorbox_badge_view));
            dashboard.findViewById(buttons[i]).performClick();
            AppHost.idle(300);
            assertTrue(codes[i], dialogs[i].isInstance(dialog(tab(main, DashboardFragment.class))));
        }
        // After the loop the dashboard shows the last code, E7.
        assertEquals(main.getString(R.string.appliance_errorcode_e7_description), text(dashboard, R.id.errorbox_error_description));

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        tabs.getTabAt(TabHolderFragment.POSITION_CONTROLS).select();
        AppHost.idle(300);
        assertShows(main.getString(R.string.appliance_errorcode_e7_status), tab(main, ControlsFragment.class).getView(),
                R.id.textview_rvcstatus);

        tabs.getTabAt(TabHolderFragment.POSITION_DASHBOARD).select();
        AppHost.idle(300);
        // E9 has no entry of its own, so the unknown-error status and the "E?" badge must show.
        dashboard = reports(main, "Err", "E9");
        assertShows(main.getString(R.string.appliance_errorcode_unknown_error), dashboard, R.id.textview_rvcstatus);
        assertEquals("E?", text(dashboard, R.id.errorbox_badge_view));

        // E7 is reported again so that My robot opens with E7's status.
        reports(main, "Err", "E7");
        main.findViewById(R.id.textview_rvcname).performClick();
        AppHost.idle(300);
        assertShows(main.getString(R.string.appliance_errorcode_e7_status), main.getNavigator().getLatestFragment().getView(),
                R.id.myrobot_device_status);
    }

    /**
     * J14: the robot's name opens My robot; a blank or too long name is refused with a toast; a
     * saved name, trimmed and without '%', reaches the robot and its update closes edit mode,
     * tagged as the plain screen again; find beeps for 5 s; maintenance opens without the pencil.
     */
    @Test
    public void myRobotRenameFindAndMaintenance() {
        MainActivity main = AppHost.startRobot();
        main.findViewById(R.id.textview_rvcname).performClick();
        AppHost.idle(300);
        View screen = main.getNavigator().getLatestFragment().getView();
        // Found on the activity, and checked again for GONE once maintenance opens.
        View pencil = main.findViewById(R.id.myrobot_edit_button);
        pencil.performClick();
        EditText field = (EditText) screen.findViewById(R.id.myrobot_editText);
        assertEquals("Robot", field.getText().toString());

        // Spaces only: the name counts as blank once trimmed.
        field.setText("  ");
        screen.findViewById(R.id.myrobot_save_btn).performClick();
        assertEquals(main.getString(R.string.myrobot_changename_error_empty), ShadowToast.getTextOfLatestToast());
        // 33 ASCII characters, so 33 bytes, one over 32.
        field.setText("A robot name longer than 32 bytes");
        screen.findViewById(R.id.myrobot_save_btn).performClick();
        assertEquals(main.getString(R.string.myrobot_changename_error_length), ShadowToast.getTextOfLatestToast());

        // Trimming and dropping both '%' should leave "KitchenBot".
        field.setText("  Kitchen%Bot%  ");
        screen.findViewById(R.id.myrobot_save_btn).performClick();
        assertRobot("KitchenBot", "device", "name");
        assertShows("KitchenBot", screen, R.id.myrobot_device_title);
        assertEquals(View.GONE, screen.findViewById(R.id.myrobot_include_editview).getVisibility());
        assertEquals("my_robot", lastTrackedState());

        screen.findViewById(R.id.myrobot_find_button).performClick();
        // Beep is 1 at once and still 1 after 4 s, then 0 within assertRobot's bound, so the beep
        // lasts about 5 s.
        assertRobot("1", "robot", "Beep");
        AppHost.idle(4000);
        assertRobot("1", "robot", "Beep");
        assertRobot("0", "robot", "Beep");

        screen.findViewById(R.id.myrobot_maintaince_button).performClick();
        AppHost.idle(300);
        assertTrue(main.getNavigator().getLatestFragment() instanceof MaintenanceFragment);
        assertEquals(View.GONE, pencil.getVisibility());
    }

    /** J15: My robot's statistics button opens 7 daily bars and 30 daily points, yesterday last. */
    @Test
    public void statisticsShowSevenAndThirtyDays() throws Exception {
        // The demo robot, because the charts are fed from getStatistics.
        MainActivity main = AppHost.startDemo();
        main.findViewById(R.id.textview_rvcname).performClick();
        AppHost.idle(300);
        main.findViewById(R.id.myrobot_statistics_button).performClick();
        AppHost.idle(300);
        assertTrue(main.getNavigator().getLatestFragment() instanceof StatisticsFragment);
        // Index 0 of the statistics is yesterday, and each chart puts it last (index 6 of 7, index
        // 29 of 30).
        String yesterday = main.getRVCController().getStatistics().get(0).getDay();
        List<String> days = chartDays(main.findViewById(R.id.statistics_bar_chart_last7days));
        assertEquals(7, days.size());
        assertEquals(yesterday, days.get(6));
        days = chartDays(main.findViewById(R.id.statistics_bar_chart_last30days));
        assertEquals(30, days.size());
        assertEquals(yesterday, days.get(29));
    }

    /** The x labels of a chart's data, checked to be one per entry. */
    private static List<String> chartDays(View chart) throws Exception {
        // Reflection on a field of the charting library. If the library renames it, this throws
        // NoSuchFieldException.
        Field data = BarLineChartBase.class.getDeclaredField("mData");
        data.setAccessible(true);
        ChartData<?> chartData = (ChartData<?>) data.get(chart);
        // Only the first data set is compared against the labels.
        assertEquals(chartData.getXVals().size(), chartData.getDataSets().get(0).getEntries().size());
        return chartData.getXVals();
    }

    /** Runs the main looper's next message that is due, or waits a little for the robot's reply. */
    private static void runOneMessage() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one due task if there is one; otherwise it sleeps so the robot's background thread
        // can reply.
        if (!looper.isIdle()) {
            looper.runOneTask();
            return;
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Puts back the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static void robotSets(String opMode, String err) {
        // Both values go between single quotes without escaping, so neither may contain a quote.
        AppHost.robot().putPortState("robot", json("{OpMode:'" + opMode + "',Err:'" + err + "'}"));
    }

    static JsonObject json(String text) {
        // Gson's parseString is lenient, which lets the tests use single quotes and bare keys.
        // Text that is not an object throws.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The stand-in robot reports the mode and error, and the app reloads the robot port as on a
     * refresh.
     *
     * @return the dashboard's view
     */
    private static View reports(MainActivity main, String opMode, String err) {
        robotSets(opMode, err);
        main.getRVCController().forcePropertiesReload(PropertyReload.ROBOTPORT);
        return tab(main, DashboardFragment.class).getView();
    }

    /** Runs the app until the robot's port holds the value (bounded), then checks it. */
    static void assertRobot(String expected, String port, String key) {
        // Up to 200 × 50 ms. A key missing from the port throws NullPointerException instead of
        // waiting.
        for (int i = 0; i < 200 && !expected.equals(AppHost.robot().getPortState(port).get(key).getAsString()); i++) {
            AppHost.idle(50);
        }
        assertEquals(expected, AppHost.robot().getPortState(port).get(key).getAsString());
    }

    /** Runs the app until the view shows the text (bounded), then checks it. */
    static void assertShows(String expected, View root, int id) {
        for (int i = 0; i < 200 && !expected.equals(text(root, id)); i++) {
            AppHost.idle(50);
        }
        assertEquals(expected, text(root, id));
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Searches only the children of the latest fragment, and throws rather than returning
        // null.
        for (Fragment fragment : main.getNavigator().getLatestFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The dialog a fragment shows (all dialogs use one tag). */
    static Fragment dialog(Fragment owner) {
        // Null when the owner shows no dialog.
        return owner.getChildFragmentManager().findFragmentByTag("PolarisBlurDialog");
    }

    static String text(View root, int id) {
        // The id must name a TextView under root, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page name of the last state TaggingController sent to Analytics (it logs each one). */
    private static String lastTrackedState() {
        String state = null;
        // The last matching log line wins, and null means nothing was tracked. Each matching line
        // must contain " > ", or substring throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TaggingController.TAG)) {
            if (item.msg.startsWith("Analytics.trackState[")) {
                state = item.msg.substring("Analytics.trackState[".length(), item.msg.indexOf(" > "));
            }
        }
        return state;
    }
}
