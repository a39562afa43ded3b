/*
 * Robolectric tests that drive MainActivity's schedule tab against the robot that AppHost
 * provides. They seed or clear the robot's schedules port over HTTP, click through the list, the
 * detail screen and its sub-screens, and then read the saved schedule back from the port. Each
 * test must call start first, because it stores the activity in main, which click, up, text and
 * shown all read. Because the robot keeps its schedules between tests, every schedule is deleted
 * before and after each test. Waits are bounded loops of AppHost.idle that poll until a view or a
 * port value changes.
 */
package com.philips.polaris;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.communication.CommunicationMarshal;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.TimePickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J11-J12: the schedule list with its switches, and adding, editing and deleting a schedule
 * through the detail screen and its sub-screens, on the stand-in robot and the demo robot.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * Gson's lenient parser reads this with single quotes and unquoted keys. Days '06' holds day
     * indexes counted from Sunday as 0, so editAndDeleteSchedule expects it to show as "Sun, Sat".
     */
    private static final String SCHEDULE = "{name:'Weekend',enabled:true,time:'09:15',days:'06',port:'robot',"
            + "command:{OpMode:'Cleaning',ClnMode:'BC',TimedCln:'45',Fan:'NM'}}";

    /**
     * Null until start runs, so no helper that reads it may be called before start.
     */
    private MainActivity main;

    /**
     * The stand-in robot has no schedules.
     */
    @Before
    @After
    public void clearRobot() throws IOException {
        // Runs as both @Before and @After, so a test that fails halfway still leaves no schedules
        // for the next one.
        deleteSchedules();
    }

    private static void deleteSchedules() throws IOException {
        // Each key of the schedules port is a schedule number, and each number is deleted through
        // its own "/number" path.
        for (String number : AppHost.robot().getPortState("schedules").keySet()) {
            schedules("DELETE", "/" + number, null);
        }
    }

    @Test
    public void listAndSwitchSchedulesUpToTheMax() throws IOException {
        // After ten POSTs the add button must be disabled, so ten is treated as the list's
        // maximum.
        for (int i = 0; i < 10; i++) {
            schedules("POST", "", SCHEDULE);
        }
        start(AppHost.startRobot());
        // Every list name ends with a space and the single right angle quote.
        assertEquals("Weekend \u203A", text(R.id.item_notificationgroup_name));
        assertEquals("09:15", text(R.id.item_schedule_time));
        assertFalse(main.findViewById(R.id.scheduler_btn_addschedule).isEnabled());

        // Unchecking the first switch should send enabled false to the robot. The poll allows up
        // to 100 × 50 ms of app time.
        main.findViewById(R.id.item_notificationgroup_switch).performClick();
        for (int i = 0; i < 100 && schedule().get("enabled").getAsBoolean(); i++) {
            AppHost.idle(50);
        }
        assertFalse(schedule().get("enabled").getAsBoolean());
        assertFalse(((CompoundButton) shown(R.id.item_notificationgroup_switch)).isChecked());

        // one deleted elsewhere: the next reload allows adding again
        schedules("DELETE", "/" + AppHost.robot().getPortState("schedules").keySet().toArray(new String[0])[9], null);
        shown(R.id.item_notificationgroup_switch).performClick();
        for (int i = 0; i < 100 && !main.findViewById(R.id.scheduler_btn_addschedule).isEnabled(); i++) {
            AppHost.idle(50);
        }
        assertTrue(main.findViewById(R.id.scheduler_btn_addschedule).isEnabled());
    }

    @Test
    public void addScheduleWithItsSubScreens() throws IOException {
        start(AppHost.startRobot());
        assertTrue(main.findViewById(R.id.scheduler_btn_addschedule).isEnabled());
        // A new schedule opens with these defaults: 12:30, no repeat, the 40 to 60 area, and a
        // delete button that reads as discard.
        click(R.id.scheduler_btn_addschedule);
        shown(R.id.schedulerdetail_content);
        assertEquals("12:30", text(R.id.schedulerdetail_time_value));
        assertEquals(main.getString(R.string.schedulerdetail_no_repeat), text(R.id.schedulerdetail_repeat_value));
        assertEquals(main.getString(R.string.cleansetting_area_40to60), text(R.id.schedulerdetail_timedcln_value));
        assertEquals(main.getString(R.string.schedulerdetail_deletebtn_discardtext), text(R.id.schedulerdetail_btn_delete));
        ((TextView) main.findViewById(R.id.schedulerdetail_name_field)).setText("Morning");

        click(R.id.schedulerdetail_item_time);
        // as the activity rebuilds it, the picker comes back from its saved state
        FragmentManager fragments = main.getSupportFragmentManager();
        // Rebuilds the picker from the saved state of the one that is open, then dismisses the
        // original. The new picker must recover hour 12, showing that the chosen time survives
        // recreation.
        TimePickerFragment rebuilt = new TimePickerFragment();
        rebuilt.setInitialSavedState(fragments.saveFragmentInstanceState(fragments.findFragmentByTag("timePicker")));
        ((DialogFragment) fragments.findFragmentByTag("timePicker")).dismiss();
        rebuilt.show(fragments, "rebuilt");
        AppHost.idle(300);
        assertEquals(12, rebuilt.getDialog().onSaveInstanceState().getInt("hour"));
        rebuilt.dismiss();
        AppHost.idle(300);

        click(R.id.schedulerdetail_item_time);
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        // Sets 7:05 and confirms. The value then shows zero-padded as "07:05".
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
        assertEquals("07:05", text(R.id.schedulerdetail_time_value));

        // rows Sunday..Saturday
        click(R.id.schedulerdetail_item_repeat);
        RecyclerView days = (RecyclerView) main.findViewById(R.id.scheduler_repeat_days_list);
        assertEquals(main.getString(R.string.dayofweek_monday),
                ((TextView) days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_weekday_name)).getText().toString());
        // Positions 1 and 5 are Monday and Friday. They are saved as days "15", using the same
        // Sunday-is-0 indexes as the seed's "06".
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        days.findViewHolderForAdapterPosition(5).itemView.performClick();
        up();
        assertEquals("Mon, Fri", text(R.id.schedulerdetail_repeat_value));

        click(R.id.schedulerdetail_item_pattern);
        ((ListView) main.findViewById(R.id.cleaningselect_list_view)).getChildAt(1).performClick();
        AppHost.idle(500);
        assertEquals(main.getString(R.string.cleansetting_pattern_z_label), text(R.id.schedulerdetail_pattern_value));
        assertEquals("Morning", text(R.id.schedulerdetail_name_field));
        assertEquals("07:05", text(R.id.schedulerdetail_time_value));
        // Turbo on saves Fan 'TB', the Z pattern saves ClnMode 'ZZ', and the default area saves
        // TimedCln '60'.
        click(R.id.schedulerdetail_turbo_switch);

        click(R.id.schedulerdetail_btn_save);
        shown(R.id.item_notificationgroup_name);
        assertEquals("Morning \u203A", text(R.id.item_notificationgroup_name));
        assertEquals(TabHolderFragment.POSITION_SCHEDULER, ((TabHolderFragment) main.getNavigator().getLatestFragment()).getCurrentTabItem());
        JsonObject saved = schedule();
        // Joins time, days and enabled into one string so a single assertion checks all three. A
        // new schedule is saved enabled.
        assertEquals("07:05 15 true", saved.get("time").getAsString() + " " + saved.get("days").getAsString() + " "
                + saved.get("enabled").getAsBoolean());
        // Compares parsed JSON elements, so the key order of the saved command does not matter.
        assertEquals(JsonParser.parseString("{OpMode:'Cleaning',Fan:'TB',ClnMode:'ZZ',TimedCln:'60'}"), saved.get("command"));
    }

    @Test
    public void editAndDeleteSchedule() throws IOException {
        schedules("POST", "", SCHEDULE);
        start(AppHost.startRobot());
        openFirstSchedule();
        assertEquals("Weekend", text(R.id.schedulerdetail_name_field));
        assertEquals("Sun, Sat", text(R.id.schedulerdetail_repeat_value));
        assertEquals(main.getString(R.string.schedulerdetail_deletebtn_text), text(R.id.schedulerdetail_btn_delete));

        // back from the repeat list with Monday added, a second reply shows the robot's days, not
        // an empty repeat
        click(R.id.schedulerdetail_item_repeat);
        ((RecyclerView) main.findViewById(R.id.scheduler_repeat_days_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        up();
        assertEquals("Sun, Mon, Sat", text(R.id.schedulerdetail_repeat_value));
        // Requests the details again for the first key, parsed as a number. The reply must replace
        // the unsaved Monday with the robot's days.
        main.getRVCController().getScheduleDetails(Integer.parseInt(AppHost.robot().getPortState("schedules").keySet().iterator().next()));
        AppHost.idle(500);
        assertEquals("Sun, Sat", text(R.id.schedulerdetail_repeat_value));

        click(R.id.schedulerdetail_item_timedcln);
        ((ListView) main.findViewById(R.id.cleaningselect_list_view)).getChildAt(0).performClick();
        AppHost.idle(500);
        shown(R.id.schedulerdetail_content);
        assertEquals(main.getString(R.string.cleansetting_area_upto20), text(R.id.schedulerdetail_timedcln_value));
        click(R.id.schedulerdetail_drywipe_switch);
        click(R.id.schedulerdetail_btn_save);
        shown(R.id.item_notificationgroup_name);
        assertEquals(JsonParser.parseString("{OpMode:'Cleaning',Fan:'OF',ClnMode:'BC',TimedCln:'30'}"), schedule().get("command"));

        openFirstSchedule();
        click(R.id.schedulerdetail_btn_delete);
        // The delete confirmation is a child of the current fragment, under the same tag that the
        // app's other dialogs use.
        DialogFragment confirm = (DialogFragment) main.getNavigator().getLatestFragment().getChildFragmentManager()
                .findFragmentByTag("PolarisBlurDialog");
        confirm.getDialog().findViewById(R.id.dialog_confirm_yesbtn).performClick();
        for (int i = 0; i < 100 && AppHost.robot().getPortState("schedules").size() > 0; i++) {
            AppHost.idle(50);
        }
        assertEquals(0, AppHost.robot().getPortState("schedules").size());
        // Once the robot's port is empty, the app returns to the tab holder, and the list has no
        // rows left.
        AppHost.idle(1000);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertNull(main.findViewById(R.id.item_notificationgroup_name));
    }

    @Test
    public void nameMustBeNonBlankAndFit() throws IOException {
        start(AppHost.startRobot());
        click(R.id.scheduler_btn_addschedule);
        shown(R.id.schedulerdetail_content);
        TextView name = (TextView) main.findViewById(R.id.schedulerdetail_name_field);
        String invalid = main.getString(R.string.schedulerdetail_name_invalid);
        // Three blanks and a 33-character name are both refused. A 32-character name is accepted
        // below, so 32 is the longest name allowed.
        for (String wrong : new String[]{"   ", "123456789012345678901234567890123"}) {
            name.setText(wrong);
            ShadowToast.reset();
            click(R.id.schedulerdetail_btn_save);
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        }
        // nor can a sub-screen be opened with it
        ShadowToast.reset();
        // An invalid name also blocks opening a sub-screen, and nothing reaches the robot.
        click(R.id.schedulerdetail_item_repeat);
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.robot().getPortState("schedules").size());

        name.setText("12345678901234567890123456789012");
        click(R.id.schedulerdetail_btn_save);
        shown(R.id.item_notificationgroup_name);
        assertEquals("12345678901234567890123456789012", schedule().get("name").getAsString());
    }

    @Test
    public void discardAndAScheduleGoneFromTheRobot() throws IOException {
        schedules("POST", "", SCHEDULE);
        start(AppHost.startRobot());
        click(R.id.scheduler_btn_addschedule);
        // On a schedule not yet saved, delete discards it and returns to the list. The robot keeps
        // only its one seeded schedule.
        click(R.id.schedulerdetail_btn_delete);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertEquals(1, AppHost.robot().getPortState("schedules").size());

        deleteSchedules();
        ((View) shown(R.id.item_notificationgroup_name).getParent()).performClick();
        AppHost.idle(1000);
        assertEquals(Error.REQUESTFAILED.getErrorMessage(), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
    }

    @Test
    public void unsavedEditsLeaveTheDemoScheduleAsItWas() {
        start(AppHost.startDemo());
        assertEquals("Weekday \u203A", text(R.id.item_notificationgroup_name));
        // The demo robot's first schedule is Weekday with three days. Edits to its name and
        // pattern are left by going up, without saving.
        openFirstSchedule();
        assertEquals("Mon, Tue, Wed", text(R.id.schedulerdetail_repeat_value));
        ((TextView) main.findViewById(R.id.schedulerdetail_name_field)).setText("Changed");
        click(R.id.schedulerdetail_item_pattern);
        ((ListView) main.findViewById(R.id.cleaningselect_list_view)).getChildAt(1).performClick();
        AppHost.idle(500);
        assertEquals(main.getString(R.string.cleansetting_pattern_z_label), text(R.id.schedulerdetail_pattern_value));
        up();

        shown(R.id.item_notificationgroup_name);
        assertEquals("Weekday \u203A", text(R.id.item_notificationgroup_name));
        openFirstSchedule();
        // Reopening shows the original name and the combined pattern, so unsaved edits never
        // reached the stored schedule.
        assertEquals("Weekday", text(R.id.schedulerdetail_name_field));
        assertEquals(main.getString(R.string.cleansetting_pattern_combine_label_short), text(R.id.schedulerdetail_pattern_value));
    }

    private void start(MainActivity activity) {
        main = activity;
        // the app listens to the schedules port 5 s after the robot is chosen
        AppHost.idle(5500);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(TabHolderFragment.POSITION_SCHEDULER).select();
        // The add button showing marks the scheduler tab as ready.
        shown(R.id.scheduler_btn_addschedule);
    }

    private void openFirstSchedule() {
        ((View) shown(R.id.item_notificationgroup_name).getParent()).performClick();
        shown(R.id.schedulerdetail_content);
    }

    private void click(int id) {
        // Each click is followed by 500 ms of app time, so fragment changes and robot replies can
        // finish.
        main.findViewById(id).performClick();
        AppHost.idle(500);
    }

    private void up() {
        // Presses the action bar's home button by passing a home menu item to the activity's
        // option handler.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppHost.idle(500);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Waits (bounded) for the view to show.
     */
    private View shown(int id) {
        // The view may not be inflated yet, so both a null result and a view that is not shown
        // keep the poll going, for up to 100 × 50 ms.
        for (int i = 0; i < 100 && (main.findViewById(id) == null || !main.findViewById(id).isShown()); i++) {
            AppHost.idle(50);
        }
        assertTrue(main.findViewById(id).isShown());
        return main.findViewById(id);
    }

    /**
     * @return the robot's first schedule (the numbers go on across tests)
     */
    private static JsonObject schedule() {
        // With one schedule on the robot this is that schedule. With several, it is whichever
        // entry the port's object iterates first.
        return AppHost.robot().getPortState("schedules").entrySet().iterator().next().getValue().getAsJsonObject();
    }

    private static String schedules(String method, String path, String body) throws IOException {
        // An empty path addresses the whole schedules collection, used for POST. "/n" addresses
        // schedule n, used for DELETE with a null body.
        return CommunicationMarshal.request(method, "http://" + AppHost.robot().getHost() + "/di/v1/products/0/schedules" + path, body);
    }
}
