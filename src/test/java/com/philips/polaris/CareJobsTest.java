/*
 * Drives the app through its Settings tab to check maintenance, disconnecting or leaving the demo,
 * and consumer care, using either the demo mode or the shared robot from AppHost. Each test starts
 * the app with AppHost.startDemo or startRobot, then reaches a screen through settings or
 * openMaintenance. Confirm dialogs are answered through confirm, which clicks a view, finds the
 * fragment that owns the dialog and presses the chosen button. Robot state is read and written
 * through the robot's named ports. restore resets the maintenance port so values written by one
 * test cannot reach the next.
 */
package com.philips.polaris;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.fragments.IntroFragment;
import com.philips.polaris.fragments.MaintenanceFragment;
import com.philips.polaris.fragments.SettingsFragment;
import com.philips.polaris.fragments.TabHolderFragment;
import com.philips.polaris.ui.dialogs.PolarisMaintenancePagerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.philips.polaris.RobotJobsTest.assertRobot;
import static com.philips.polaris.RobotJobsTest.assertShows;
import static com.philips.polaris.RobotJobsTest.dialog;
import static com.philips.polaris.RobotJobsTest.json;
import static com.philips.polaris.RobotJobsTest.tab;
import static com.philips.polaris.RobotJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J16-J18 from the app's start, through the Settings tab: maintenance, removing the robot or
 * leaving the demo, and consumer care.
 */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    /**
     * The stand-in robot outlives a test: its maintenance port is put back.
     */
    @Before
    @After
    public void restore() {
        // Zeroes FilterTime, MaintTime and ClnRVC and sets FilterStatus to Normal, the values
        // maintenanceResetsReachTheRobot overwrites. Running under both @Before and @After means
        // JUnit resets the port even after a failed test.
        AppHost.robot().putPortState("maintenance", json("{FilterTime:0,FilterStatus:'Normal',MaintTime:0,ClnRVC:0}"));
    }

    /**
     * J16 (demo): Maintenance shows the demo parts, firmware and ids; "Buy now" on either part
     * opens the shop (was a crash); the filter instructions have 6 pages; a confirmed reset clears
     * the part's minutes.
     */
    @Test
    public void maintenanceShowsDemoPartsShopAndResets() {
        MainActivity main = AppHost.startDemo();
        View screen = openMaintenance(main);
        View filter = screen.findViewById(R.id.maintenance_spare_filter);
        View general = screen.findViewById(R.id.maintenance_spare_general);
        // The demo's filter shows 31 and its general part 112 in the status circle's top text; the
        // confirmed resets below bring both to 0.
        assertShows("31", filter, R.id.statuscircle_texttop_view);
        assertEquals(main.getString(R.string.maintenance_filter_status_normal), text(filter, R.id.maintenance_sparepart_text));
        assertEquals("112", text(general, R.id.statuscircle_texttop_view));
        // Firmware version, name, EUI and connection type all come from the demo appliance, which
        // reports its connection as disconnected.
        assertEquals("4.25 / 6", text(screen, R.id.maintenance_firmware_version));
        assertEquals("FC8932DEMO", text(screen, R.id.maintenance_firmware_name));
        assertEquals("000000ff2016de30", text(screen, R.id.maintenance_firmware_rvceui));
        assertEquals(main.getString(R.string.maintenance_conntype_disconnected), text(screen, R.id.maintenance_firmware_conn));

        // Each part's Buy button must start an ACTION_VIEW intent for the shop host.
        // getNextStartedActivity takes one intent off Robolectric's queue per call, so each loop
        // pass checks the intent from its own click.
        for (View part : new View[]{filter, general}) {
            part.findViewById(R.id.maintenance_sparepart_buy).performClick();
            Intent shop = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, shop.getAction());
            assertEquals("www.shop.acme.example", shop.getData().getHost());
        }

        // The instructions button opens a pager dialog on the latest fragment, and its adapter
        // must hold 6 pages.
        filter.findViewById(R.id.maintenance_sparepart_instructions).performClick();
        AppHost.idle(300);
        View pager = dialog(main.getNavigator().getLatestFragment()).getView();
        assertEquals(6, ((ViewPager) pager.findViewById(R.id.dialog_maintenance_view_pager)).getAdapter().getCount());
        // Opening the dialog must also log an analytics action under TaggingController's tag. A
        // single message that starts with the open_dialog action for the filter instructions is
        // enough to pass.
        boolean openTagged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TaggingController.TAG)) {
            openTagged |= item.msg.startsWith("Analytics.trackAction[open_dialog:instructions_filter ");
        }
        assertTrue(openTagged);
        // The pager is closed before the resets, which open their own confirm dialogs.
        pager.findViewById(R.id.dialog_maintenance_button_close).performClick();
        AppHost.idle(300);

        // Yes on the reset confirmation brings the filter from 31 to 0 and then the general part
        // from 112 to 0.
        confirm(main, filter.findViewById(R.id.maintenance_sparepart_resetbutton), R.id.dialog_confirm_yesbtn);
        assertShows("0", filter, R.id.statuscircle_texttop_view);
        confirm(main, general.findViewById(R.id.maintenance_sparepart_resetbutton), R.id.dialog_confirm_yesbtn);
        assertShows("0", general, R.id.statuscircle_texttop_view);
    }

    /**
     * J16 (stand-in robot): the robot's filter status and local connection show; a cancelled reset
     * sends nothing, confirmed resets send FilterStatus Normal and ClnRVC 0, and then the robot
     * reads as clean.
     */
    @Test
    public void maintenanceResetsReachTheRobot() {
        // Written before startRobot so the app's first read of the maintenance port finds a filter
        // marked Replace and ClnRVC 1; restore puts the port back afterwards.
        AppHost.robot().putPortState("maintenance", json("{FilterTime:250,FilterStatus:'Replace',MaintTime:40,ClnRVC:1}"));
        MainActivity main = AppHost.startRobot();
        View screen = openMaintenance(main);
        View filter = screen.findViewById(R.id.maintenance_spare_filter);
        View general = screen.findViewById(R.id.maintenance_spare_general);
        assertShows(main.getString(R.string.maintenance_filter_status_replace), filter, R.id.maintenance_sparepart_text);
        assertEquals("250", text(filter, R.id.statuscircle_texttop_view));
        // Talking to this robot over the local network shows the locally connected type.
        assertEquals(main.getString(R.string.maintenance_conntype_locally), text(screen, R.id.maintenance_firmware_conn));

        // No on the confirmation must leave ClnRVC at 1. The wait gives any request sent by
        // mistake time to arrive before the port is read directly.
        confirm(main, general.findViewById(R.id.maintenance_sparepart_resetbutton), R.id.dialog_confirm_nobtn);
        AppHost.idle(500);
        assertEquals(1, AppHost.robot().getPortState("maintenance").get("ClnRVC").getAsInt());
        confirm(main, general.findViewById(R.id.maintenance_sparepart_resetbutton), R.id.dialog_confirm_yesbtn);
        // Yes sends ClnRVC 0, and the general part then reads Clean; the filter's reset afterwards
        // sends FilterStatus Normal.
        assertRobot("0", "maintenance", "ClnRVC");
        assertShows("Clean", general, R.id.maintenance_sparepart_text);
        confirm(main, filter.findViewById(R.id.maintenance_sparepart_resetbutton), R.id.dialog_confirm_yesbtn);
        assertRobot("Normal", "maintenance", "FilterStatus");
    }

    /**
     * J17: Disconnect asks first (No keeps the robot); Yes shows the intro, clears the stored
     * EUI64 and deletes the robot from the known appliances, so the next start shows the intro.
     */
    @Test
    public void disconnectForgetsTheRobot() {
        MainActivity main = AppHost.startRobot();
        // After startRobot the app must have stored the robot's CPP id as its EUI64; the
        // disconnect later empties it.
        String cppId = AppHost.robot().getCppId();
        assertEquals(cppId, AppHost.app().getStoredEUI64());
        View settings = settings(main);
        // Answering No must leave the tab holder on top.
        confirm(main, settings.findViewById(R.id.settings_item_disconnect), R.id.dialog_confirm_nobtn);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);

        // Yes must switch to the intro, set the stored EUI64 to an empty string and drop the robot
        // from the discovery manager's added appliances.
        confirm(main, settings.findViewById(R.id.settings_item_disconnect), R.id.dialog_confirm_yesbtn);
        assertTrue(main.getNavigator().getLatestFragment() instanceof IntroFragment);
        assertEquals("", AppHost.app().getStoredEUI64());
        for (DICommAppliance known : DiscoveryManager.getInstance().updateAddedAppliances()) {
            assertNotEquals(cppId, known.getNetworkNode().getCppId());
        }
        // A fresh ACTION_MAIN launch checks that the forgetting persisted: with no stored robot,
        // the new activity opens on the intro.
        main.finish();
        MainActivity later = (MainActivity) AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.idle(500);
        assertTrue(later.getNavigator().getLatestFragment() instanceof IntroFragment);
    }

    /** J17: leaving the demo shows the intro, and the demo can be chosen again. */
    @Test
    public void leaveDemoAndChooseItAgain() {
        MainActivity main = AppHost.startDemo();
        confirm(main, settings(main).findViewById(R.id.settings_item_disconnect), R.id.dialog_confirm_yesbtn);
        assertTrue(main.getNavigator().getLatestFragment() instanceof IntroFragment);
        // From the intro, the connect button leads to the connect screen, whose demo button must
        // bring back the tabs with the controller in demo mode.
        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        AppHost.idle(500);
        main.findViewById(R.id.connect_robot_btn_demo).performClick();
        AppHost.idle(1000);
        assertTrue(main.getNavigator().getLatestFragment() instanceof TabHolderFragment);
        assertTrue(main.getRVCController().isDemoMode());
    }

    /** J18: Consumer care opens with the robot's CTN from its DevicePort type and the fixed zh_CN locale. */
    @Test
    public void consumerCareShowsProductAndLocale() {
        MainActivity main = AppHost.startDemo();
        settings(main).findViewById(R.id.settings_item_consumercare).performClick();
        // Consumer care opens a separate activity that AppHost.follow returns. The first child of
        // that activity's content view holds text that must contain both the product code
        // FC8932_81 and zh_CN.
        Activity care = AppHost.follow(main);
        String shown = ((TextView) ((ViewGroup) care.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("FC8932_81") && shown.contains("zh_CN"));
    }

    /** @return the Settings tab's view, shown */
    private static View settings(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(TabHolderFragment.POSITION_SETTINGS).select();
        // The SettingsFragment's view is looked up through tab only after the wait, once the tab
        // switch has taken effect.
        AppHost.idle(300);
        return tab(main, SettingsFragment.class).getView();
    }

    /**
     * Opens Maintenance from Settings and checks that MaintenanceFragment is on top before
     * returning its view, so a failed navigation fails here rather than at a later findViewById.
     */
    private static View openMaintenance(MainActivity main) {
        settings(main).findViewById(R.id.settings_item_maintenance).performClick();
        AppHost.idle(300);
        assertTrue(main.getNavigator().getLatestFragment() instanceof MaintenanceFragment);
        return main.getNavigator().getLatestFragment().getView();
    }

    /** Clicks the view and answers the confirm dialog it opens with the button. */
    private static void confirm(MainActivity main, View view, int button) {
        view.performClick();
        AppHost.idle(300);
        // The dialog belongs to the navigator's latest fragment, unless that fragment is the tab
        // holder. In that case the Settings tab fragment owns it, as with the disconnect dialog.
        // For a reset inside Maintenance, the latest fragment is MaintenanceFragment itself.
        Fragment owner = main.getNavigator().getLatestFragment();
        if (owner instanceof TabHolderFragment) {
            owner = tab(main, SettingsFragment.class);
        }
        dialog(owner).getView().findViewById(button).performClick();
        AppHost.idle(300);
    }
}
