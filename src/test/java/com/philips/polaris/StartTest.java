package com.philips.polaris;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.activity.TutorialActivity;
import com.philips.polaris.fragments.IntroFragment;
import com.philips.polaris.fragments.TabHolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: runs the app as the launcher does, prints what shows and writes its screens to
 * target/screens/. The first start reaches the tutorial; a later start with the demo robot
 * chosen reaches the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() throws Exception {
        // This is a first start, so the tutorial shows.
        AppHost.startHost();
        Activity first = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        // The screen is printed before the check, so it is written even when the check fails.
        print(first, "start-first");
        assertTrue(first instanceof TutorialActivity);

        first.findViewById(R.id.tutorial_button_got_it).performClick();
        MainActivity main = (MainActivity) AppHost.follow(first);
        AppHost.idle(500);
        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        AppHost.idle(500);
        main.findViewById(R.id.connect_robot_btn_demo).performClick();
        AppHost.idle(500);
        // Finishing main and launching again acts as the later start, now with the demo robot
        // chosen.
        main.finish();

        Activity later = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.idle(1000);
        print(later, "start-later");
        assertTrue(((MainActivity) later).getNavigator().getLatestFragment() instanceof TabHolderFragment);
        // startsWith, because the name shows with " ›" after it.
        assertTrue(((TextView) later.findViewById(R.id.textview_rvcname)).getText().toString().startsWith("DemoRVC"));
        // The status must read as the idle mode.
        assertEquals(later.getString(R.string.appliance_operation_mode_idle),
                ((TextView) later.findViewById(R.id.textview_rvcstatus)).getText().toString());
    }

    /**
     * A language with no country, so with no currency to tag, starts too.
     */
    @Test
    @Config(qualifiers = "de")
    public void startInALanguageWithoutCountry() {
        MainActivity main = AppHost.laterStart();
        assertTrue(main.getNavigator().getLatestFragment() instanceof IntroFragment);
    }

    private static void print(Activity activity, String name) throws Exception {
        System.out.println("Shows: " + AppHost.describe(activity) + ", screen " + AppHost.screenshot(activity, name));
    }
}
