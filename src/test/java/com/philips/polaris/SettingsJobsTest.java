package com.philips.polaris;

import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.philips.cdp.registration.settings.RegistrationHelper;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.fragments.AboutFragment;
import com.philips.polaris.fragments.LegalFragment;
import com.philips.polaris.fragments.NotificationSettingsFragment;
import com.philips.polaris.fragments.SettingsFragment;
import com.philips.polaris.fragments.TabHolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J19-J21: the about and legal screens, account registration and notification settings, each
 * reached from the Settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * J19: About shows the app's name, version and terms; its links open the open source and privacy
     * texts, and up/back return to About.
     */
    @Test
    public void aboutAndLegal() {
        // settings() starts with the demo robot and leaves the Settings tab selected and idle, so
        // the items below can be clicked.
        MainActivity main = settings();
        main.findViewById(R.id.settings_item_about).performClick();
        // shown() runs the looper before it checks the top fragment, so the click's fragment
        // change has taken effect.
        View about = shown(main, AboutFragment.class);
        assertEquals(main.getString(R.string.app_name), text(about, R.id.about_title));
        // The expected version text is the label followed by " 1.0", so a change of the app's
        // version name breaks this check.
        assertEquals(main.getString(R.string.about_appversion_label) + " 1.0", text(about, R.id.about_version));
        assertTrue(text(about, R.id.about_content).startsWith("Terms of use"));

        about.findViewById(R.id.about_terms).performClick();
        View legal = shown(main, LegalFragment.class);
        // The about_terms link opens the OPENSOURCE type, which the fragment gets in its arguments
        // under "legaltype".
        assertEquals(LegalFragment.Types.OPENSOURCE, main.getNavigator().getLatestFragment().getArguments().getSerializable("legaltype"));
        assertEquals(main.getString(R.string.legal_title_opensource), main.getSupportActionBar().getTitle());
        assertTrue(text(legal, R.id.about_content).startsWith("Open source"));
        // The terms and policy links are hidden on the legal screen.
        assertEquals(View.GONE, legal.findViewById(R.id.about_termsandpolicy).getVisibility());
        // Up arrives as a menu item with android.R.id.home. The next shown() checks that About is
        // on top again.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        shown(main, AboutFragment.class).findViewById(R.id.about_policy).performClick();
        legal = shown(main, LegalFragment.class);
        assertEquals(main.getString(R.string.legal_title_privacy), main.getSupportActionBar().getTitle());
        assertTrue(text(legal, R.id.about_content).startsWith("Privacy notice"));
        // Back from the privacy text must also return to About, so both up and back are covered.
        main.onBackPressed();
        shown(main, AboutFragment.class);
    }

    /**
     * J20: the registration item opens the sign-in screen in portrait, with Settings listening to
     * the registration.
     */
    @Test
    public void registration() throws Exception {
        // The singleton's listener is cleared first, so the check below can pass only if this
        // click set it.
        RegistrationHelper.getInstance().registerUserRegistrationListener(null);
        MainActivity main = settings();
        main.findViewById(R.id.settings_item_registration).performClick();
        // follow() gives the activity the click started. The sign-in screen must ask for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, AppHost.follow(main).getRequestedOrientation());
        // mListener is private and read by reflection. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = RegistrationHelper.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertTrue(listener.get(RegistrationHelper.getInstance()) instanceof SettingsFragment);
    }

    /**
     * J21: five groups in descending name order, all on at first; a switch stores its group off
     * and on again, and the screen shows the stored state when opened again.
     */
    @Test
    public void notificationSettings() {
        MainActivity main = settings();
        main.findViewById(R.id.settings_item_notifications).performClick();
        RecyclerView list = groups(main);
        // Descending by name: "General" > "Errors" > "Dust bin full" > "Cleaning started" >
        // "Cleaning finished".
        String[] names = {"General", "Errors", "Dust bin full", "Cleaning started", "Cleaning finished"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(list, i), R.id.item_notificationgroup_name));
            assertTrue(groupSwitch(list, i).isChecked());
        }
        // Position 1 is "Errors". The store runs after the click, so the looper is given 200 ms
        // before the stored state is read.
        groupSwitch(list, 1).performClick();
        AppHost.idle(200);
        assertFalse(AppHost.app().isNotificationGroupEnabled("Errors"));
        // "General" staying on shows that only the clicked group changed.
        assertTrue(AppHost.app().isNotificationGroupEnabled("General"));

        // Back and reopen build a new screen, so the switch state checked below comes from
        // storage, not from the old views.
        main.onBackPressed();
        AppHost.idle(500);
        main.findViewById(R.id.settings_item_notifications).performClick();
        list = groups(main);
        assertFalse(groupSwitch(list, 1).isChecked());
        groupSwitch(list, 1).performClick();
        AppHost.idle(200);
        assertTrue(AppHost.app().isNotificationGroupEnabled("Errors"));
    }

    /**
     * @return MainActivity with the demo robot, on the Settings tab
     */
    private static MainActivity settings() {
        MainActivity main = AppHost.startDemo();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(TabHolderFragment.POSITION_SETTINGS).select();
        // Lets the Settings tab's fragment attach before its items are looked up.
        AppHost.idle(500);
        return main;
    }

    /**
     * @return the view of the screen that shows after the main looper ran, checked to be of the given type
     */
    private static View shown(MainActivity main, Class<?> type) {
        AppHost.idle(500);
        assertEquals(type, main.getNavigator().getLatestFragment().getClass());
        return main.getNavigator().getLatestFragment().getView();
    }

    private static RecyclerView groups(MainActivity main) {
        RecyclerView list = (RecyclerView) shown(main, NotificationSettingsFragment.class).findViewById(R.id.notifications_groups_list);
        // Rows exist only after a layout. Forcing one at 720 by 1000 px makes view holders for the
        // rows that fit. A row that doesn't fit gives null in row().
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // A position that was not laid out gives null here, so this line throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CompoundButton groupSwitch(RecyclerView list, int position) {
        return (CompoundButton) row(list, position).findViewById(R.id.item_notificationgroup_switch);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
