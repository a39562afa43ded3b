/*
 * Checks cleaning settings, D-pad driving and spot cleaning against the shared robot from AppHost,
 * by asserting what the robot's ports hold after each user action. Every test calls start first,
 * which sets main and forces the dashboard's first refresh. The helpers click, tab, row and up
 * then act on that activity and wait through AppHost.idle. assertRobot polls a port until the
 * expected value arrives, so a slow reply fails only after a bounded wait. resetRobot writes the
 * robot and local ports back to their starting values, because the robot outlives each test.
 */
package com.philips.polaris;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.dpad.DpadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J7-J10 with the stand-in robot: cleaning settings (area, pattern, turbo, dry wipe), manual
 * drive with the D-pad, spot clean / resume / stop from the Controls tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CleaningJobsTest {

    /**
     * Set by start. Every non-static helper reads views through it, so start must run first in
     * each test.
     */
    private MainActivity main;

    /**
     * The robot's values these tests change, as it starts.
     */
    @Before
    @After
    public void resetRobot() {
        // OpMode, ClnMode, TimedCln and Fan on the robot port, and the two manual drive keys on
        // the local port, are the values these tests change.
        AppHost.robot().putPortState("robot", JsonParser.parseString(
                "{OpMode:'Idle',ClnMode:'AT',TimedCln:'MX',Fan:'NM'}").getAsJsonObject());
        AppHost.robot().putPortState("local", JsonParser.parseString("{ManStraight:'OF',ManTurn:'OF'}").getAsJsonObject());
    }

    /**
     * The area starts at MX, which shows as 60 or more. Row 0 of the area list sends TimedCln 30,
     * shown as up to 20, and row 1 of the pattern list sends ClnMode ZZ. Both values must show on
     * the settings screen and, after going up, on the dashboard.
     */
    @Test
    public void areaAndPatternGoToTheRobot() {
        start();
        click(R.id.dashboard_cleaningsettings_view);
        assertEquals(main.getString(R.string.cleansetting_area_60ormore), text(R.id.cleansettings_timedcln_value));

        click(R.id.cleansettings_item_timedcln);
        row(0);
        assertRobot("robot", "TimedCln", "30");
        assertEquals(main.getString(R.string.cleansetting_area_upto20), text(R.id.cleansettings_timedcln_value));

        click(R.id.cleansettings_item_pattern);
        row(1);
        assertRobot("robot", "ClnMode", "ZZ");
        assertEquals(main.getString(R.string.cleansetting_pattern_z_label), text(R.id.cleansettings_pattern_value));

        // back from the list without choosing keeps the value
        click(R.id.cleansettings_item_pattern);
        // Backing out of the list without a choice sends nothing, so the robot keeps ZZ.
        main.onBackPressed();
        AppHost.idle(500);
        assertRobot("robot", "ClnMode", "ZZ");
        assertEquals(main.getString(R.string.cleansetting_pattern_z_label), text(R.id.cleansettings_pattern_value));

        up();
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertEquals(main.getString(R.string.cleansetting_pattern_z_label), text(R.id.cleansettings_mode_view));
        assertEquals(main.getString(R.string.cleansetting_area_upto20), text(R.id.cleansettings_area_view));
    }

    /**
     * Turbo sets Fan to TB, and dry wipe toggles Fan between OF and NM. The dry wipe dialog
     * appears on every switch to OF until its remember box has been ticked.
     */
    @Test
    public void turboAndDryWipeSetTheFanMode() {
        start();
        click(R.id.dashboard_cleaningsettings_view);
        CompoundButton turbo = (CompoundButton) main.findViewById(R.id.cleansettings_turbo_switch);
        CompoundButton dryWipe = (CompoundButton) main.findViewById(R.id.cleansettings_drywipe_switch);
        assertTrue(turbo.isShown());

        turbo.performClick();
        // Checked right after the click and before assertRobot waits: both switches are disabled
        // while the request is out, and turbo comes back enabled and checked after the reply.
        assertFalse(turbo.isEnabled() || dryWipe.isEnabled());
        assertRobot("robot", "Fan", "TB");
        assertTrue(turbo.isEnabled() && turbo.isChecked());

        // the dialog comes with every dry wipe until "don't show again" is ticked
        fan(dryWipe, "OF");
        // Switching dry wipe on clears turbo, because both share the single Fan value.
        assertFalse(turbo.isChecked());
        closeDryWipeDialog(false);
        // Switching dry wipe off sends NM and opens no dialog.
        fan(dryWipe, "NM");
        assertNull(dryWipeDialog());
        fan(dryWipe, "OF");
        // Ticking remember before closing the dialog stops it from appearing at the next OF below.
        closeDryWipeDialog(true);
        fan(dryWipe, "NM");
        fan(dryWipe, "OF");
        assertNull(dryWipeDialog());

        up();
        assertEquals(main.getString(R.string.cleansettingsview_on), text(R.id.cleansettings_drywipe_view));
        assertEquals(main.getString(R.string.cleansettingsview_off), text(R.id.cleansettings_turbo_view));
    }

    @Test
    public void fanSwitchesComeBackAfterAPortError() {
        start();
        click(R.id.dashboard_cleaningsettings_view);
        CompoundButton turbo = (CompoundButton) main.findViewById(R.id.cleansettings_turbo_switch);
        // With the node's IP address set to null, the turbo request fails. The switch must be
        // disabled at first, enabled again after the port error, and the robot's Fan must stay NM.
        // The finally block restores the address because later tests share the node.
        NetworkNode node = main.getRVCController().getCurrentAppliance().getNetworkNode();
        String address = node.getIpAddress();
        node.setIpAddress(null);
        try {
            turbo.performClick();
            assertFalse(turbo.isEnabled());
            AppHost.idle(500);
            assertTrue(turbo.isEnabled());
            assertRobot("robot", "Fan", "NM");
        } finally {
            node.setIpAddress(address);
        }
    }

    @Test
    public void dpadDrivesTheRobot() {
        start();
        tab(TabHolderFragment.POSITION_CONTROLS);
        View dpad = main.findViewById(R.id.controls_dpadview);
        // x and y are half the pad's size. For a 200 by 200 pad, down at (100, 25) is near the top
        // and drives FW with no turn. A move to (175, 100) is right of centre at mid-height, so it
        // turns RT with straight off. Lifting the finger sets the turn back to OF.
        int x = dpad.getWidth() / 2;
        int y = dpad.getHeight() / 2;

        touch(dpad, MotionEvent.ACTION_DOWN, x, y / 4);
        AppHost.idle(300);
        assertRobot("local", "ManStraight", "FW");
        assertRobot("local", "ManTurn", "OF");
        touch(dpad, MotionEvent.ACTION_MOVE, x + x * 3 / 4, y);
        AppHost.idle(300);
        assertRobot("local", "ManStraight", "OF");
        assertRobot("local", "ManTurn", "RT");
        touch(dpad, MotionEvent.ACTION_UP, x + x * 3 / 4, y);
        AppHost.idle(300);
        assertRobot("local", "ManTurn", "OF");
    }

    @Test
    public void spotCleanResumeAndStopFromControls() {
        start();
        tab(TabHolderFragment.POSITION_CONTROLS);
        // Spot clean sends ClnMode SP and OpMode Cleaning and switches to the dashboard tab.
        click(R.id.controls_button_spotclean);
        assertRobot("robot", "ClnMode", "SP");
        assertRobot("robot", "OpMode", "Cleaning");
        assertEquals(TabHolderFragment.POSITION_DASHBOARD, tabHolder().getCurrentTabItem());

        // while cleaning: the pad is covered and does not drive; "yes please" pauses
        tab(TabHolderFragment.POSITION_CONTROLS);
        assertTrue(main.findViewById(R.id.controls_cleaningview).isShown());
        View dpad = main.findViewById(R.id.controls_dpadview);
        // While cleaning, the cleaning view covers the pad. The touch sent through the frame
        // therefore leaves DpadView not touching and ManStraight at OF.
        touch(dpad, MotionEvent.ACTION_DOWN, dpad.getWidth() / 2, 10);
        AppHost.idle(300);
        assertFalse(((DpadView) dpad).isTouching());
        assertRobot("local", "ManStraight", "OF");
        // The yes-please button pauses the robot (ClnPaused) and brings back the normal view,
        // whose resume button starts cleaning again and returns to the dashboard.
        click(R.id.controls_yesplease_button);
        assertRobot("robot", "OpMode", "ClnPaused");
        assertTrue(main.findViewById(R.id.controls_normalview).isShown());

        click(R.id.controls_button_resume_clean);
        assertRobot("robot", "OpMode", "Cleaning");
        assertEquals(TabHolderFragment.POSITION_DASHBOARD, tabHolder().getCurrentTabItem());
    }

    private void click(int id) {
        // The 500 ms wait lets fragment changes and robot replies settle before the next read.
        main.findViewById(id).performClick();
        AppHost.idle(500);
    }

    private void up() {
        // Sends the action bar's home item, as the Up arrow does; the longer wait covers the
        // return to the tab holder.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppHost.idle(1000);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row of the area / pattern list.
     */
    private void row(int position) {
        ((ListView) main.findViewById(R.id.cleaningselect_list_view)).getChildAt(position).performClick();
        AppHost.idle(500);
    }

    private TabHolderFragment tabHolder() {
        // Works only while the tab holder is the latest fragment; any other fragment makes the
        // cast throw.
        return (TabHolderFragment) main.getNavigator().getLatestFragment();
    }

    private void tab(int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppHost.idle(500);
    }

    /**
     * A finger on the pad's frame, which hands it to the view on top at that point.
     */
    private static void touch(View dpad, int action, int x, int y) {
        // Both event times are the current uptime, and the event goes to the pad's parent so the
        // frame hands it to whichever child is on top at that point. recycle returns the event to
        // the pool once dispatch is done.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        ((View) dpad.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }

    private void fan(CompoundButton fanSwitch, String expected) {
        // Clicks the switch, then waits through assertRobot until the robot's Fan equals expected.
        fanSwitch.performClick();
        assertRobot("robot", "Fan", expected);
    }

    private Fragment dryWipeDialog() {
        Fragment settings = main.getNavigator().getLatestFragment();
        // The dialog is looked up by tag in the latest fragment's child fragment manager. One that
        // is found but no longer added counts as absent, so a dismissed dialog reads as null.
        Fragment dialog = settings.getChildFragmentManager().findFragmentByTag("PolarisBlurDialog");
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private void closeDryWipeDialog(boolean dontShowAgain) {
        DialogFragment dialog = (DialogFragment) dryWipeDialog();
        // Fails if no dialog is open. The remember box must be clicked before close, while the
        // dialog still exists.
        assertNotNull(dialog);
        if (dontShowAgain) {
            dialog.getDialog().findViewById(R.id.dialog_drywipe_remember).performClick();
        }
        dialog.getDialog().findViewById(R.id.dialog_drywipe_close).performClick();
        AppHost.idle(300);
    }

    /**
     * Waits (bounded) for the robot to hold the value, checks it and lets the app take the reply.
     */
    private static void assertRobot(String port, String key, String expected) {
        // Polls up to 100 times with 50 ms waits, about 5 s in all, and stops as soon as the value
        // matches. If it never matches, assertEquals reports the last value read.
        for (int i = 0; i < 100 && !expected.equals(robot(port, key)); i++) {
            AppHost.idle(50);
        }
        assertEquals(expected, robot(port, key));
        // and its reply reaches the screen
        AppHost.idle(500);
    }

    private static String robot(String port, String key) {
        // If the key is missing, Gson's get returns null and getAsString throws.
        return AppHost.robot().getPortState(port).get(key).getAsString();
    }

    /**
     * The app with the stand-in robot, once the dashboard knows the robot's model. Connecting from
     * the robot list gives the dashboard no first refresh: a tab switch and back does it.
     */
    private void start() {
        // Switching to the scheduler tab and back triggers the dashboard refresh. The loop then
        // waits up to 100 times 50 ms for the appliance to report turbo support, which the turbo
        // switch needs in order to show.
        main = AppHost.startRobot();
        tab(TabHolderFragment.POSITION_SCHEDULER);
        tab(TabHolderFragment.POSITION_DASHBOARD);
        for (int i = 0; i < 100 && !main.getRVCController().getCurrentAppliance().hasTurbo(); i++) {
            AppHost.idle(50);
        }
    }
}
