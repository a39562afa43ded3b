package com.philips.polaris;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.appliance.CurrentApplianceManager;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.activity.SplashActivity;
import com.philips.polaris.communication.RVCManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.StandInRobot;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as the launcher does. It does the host's part only: the
 * Application (created by Robolectric from the manifest), the RVCManager service created as
 * Android would, and the stand-in robot on a free port named in dicomm.hosts.
 */
public class AppHost {

    /**
     * Shared by every test in the JVM: started once and not stopped here.
     */
    private static StandInRobot sRobot;
    private static RVCManager sManager;

    /**
     * @return the stand-in robot, started once on a free port
     */
    public static synchronized StandInRobot robot() {
        if (sRobot == null) {
            try {
                sRobot = StandInRobot.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before the app reads dicomm.hosts, so it finds this robot.
            System.setProperty("dicomm.hosts", sRobot.getHost());
        }
        return sRobot;
    }

    public static PolarisApplication app() {
        return (PolarisApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The host's part before any screen: the robot is up, no robot is chosen and no RVCManager of
     * an earlier start listens to it (as in a new process), and the RVCManager service is created.
     */
    public static void startHost() {
        robot();
        CurrentApplianceManager.getInstance().removeCurrentAppliance();
        // Stops the earlier manager's subscription, so two managers never listen to the robot at
        // once.
        if (sManager != null) {
            sManager.stopSubscription();
        }
        // create() runs onCreate as Android would when the service starts.
        sManager = Robolectric.buildService(RVCManager.class).create().get();
    }

    /**
     * Launches SplashActivity, runs the main looper past the splash delay and follows the
     * activities it starts.
     *
     * @return the activity that shows then
     */
    public static Activity launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // 100 ms past the splash delay, so the delayed start has run.
        idle(app().getResources().getInteger(R.integer.splash_delay_ms) + 100);
        return follow(splash);
    }

    /**
     * A later start (tutorial seen) that connects to the demo robot.
     *
     * @return MainActivity showing the tabs with the demo robot
     */
    public static MainActivity startDemo() {
        MainActivity main = startConnect();
        main.findViewById(R.id.connect_robot_btn_demo).performClick();
        idle(1000);
        return main;
    }

    /**
     * A later start (tutorial seen) that connects to the stand-in robot found on the network.
     *
     * @return MainActivity showing the tabs with the stand-in robot
     */
    public static MainActivity startRobot() {
        MainActivity main = startConnect();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_recycler_view);
        // Waits up to 100 × 50 ms = 5 s for the robot to appear in the list.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            idle(50);
        }
        // Measured and laid out by hand so the first item has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1000);
        return main;
    }

    /**
     * A later start (tutorial seen).
     *
     * @return MainActivity showing the intro
     */
    public static MainActivity laterStart() {
        startHost();
        // Marks first use as done so the tutorial is skipped.
        app().rememberFirstTimeUsage();
        MainActivity main = (MainActivity) launch(new Intent(Intent.ACTION_MAIN));
        idle(300);
        return main;
    }

    /**
     * @return MainActivity of a later start, showing the robot list
     */
    public static MainActivity startConnect() {
        MainActivity main = laterStart();
        main.findViewById(R.id.btn_connect_connect_your_robot_screen).performClick();
        idle(500);
        return main;
    }

    /**
     * @return the last activity started from the given one (through a chain), set up and resumed
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null) {
            try {
                // The class comes from the intent's component; asSubclass fails for a class that
                // is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                from = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        return from;
    }

    /**
     * Runs the main looper for the given time, letting background work answer in between.
     */
    public static void idle(long millis) {
        // Steps of 50 ms, so millis is rounded up: 120 runs three steps, 150 ms.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                // Real 5 ms sleeps let background threads post their answers between steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs what is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the activity and the fragment that show
     */
    public static String describe(Activity activity) {
        String shown = activity.getClass().getSimpleName();
        if (activity instanceof MainActivity) {
            Fragment fragment = ((MainActivity) activity).getNavigator().getLatestFragment();
            shown += " / " + (fragment == null ? "none" : fragment.getClass().getSimpleName());
        } else if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    shown += " / " + fragment.getClass().getSimpleName();
                }
            }
        }
        return shown;
    }

    /**
     * Draws the activity's window into target/screens/NAME.png. Views that left with an animation
     * are dropped first: Robolectric ends their animation without the frame that removes them.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        clearDisappearingViews(root);
        // At least 1×1, since a window not yet laid out has width or height 0 and createBitmap
        // refuses zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Recursive: clears disappearing children at every level of the view tree.
     */
    private static void clearDisappearingViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                clearDisappearingViews(group.getChildAt(i));
            }
        }
    }
}
