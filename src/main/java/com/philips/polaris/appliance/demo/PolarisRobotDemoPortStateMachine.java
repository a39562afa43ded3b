/*
 * Drives the simulated robot's behaviour after each accepted write to the demo port.
 * performStateChange reacts to the changed key by writing follow-up properties and by scheduling
 * delayed writes on a Handler. One-shot timers carry the robot from DockSearch through Docking to
 * Docked, while a single repeating tick raises ClnTime during cleaning and sends the robot to
 * DockSearch once the programmed time is reached. Every write goes back through the port, which
 * calls performStateChange again. All callbacks run on the Looper of the thread that created this
 * object.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;
import android.util.Log;

import com.philips.polaris.appliance.PolarisRobotPortProperties;

import java.util.ArrayList;
import java.util.List;

public class PolarisRobotDemoPortStateMachine {

    private static final String TAG = PolarisRobotDemoPortStateMachine.class.getSimpleName();
    private final PolarisRobotDemoPort polarisRobotDemoPort;
    /**
     * The delay between cleaned-time ticks. At 1000 ms, ClnTime rises by one each second.
     */
    private final int oneMinute = 1000;
    /**
     * Bound to the constructing thread's Looper; every timer below runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Pending one-shot timers, kept so that stopRealismTimers can cancel them all together.
     */
    private List<Runnable> mRunnablesList = new ArrayList<>();
    /**
     * One shared instance, so removeCallbacks can always find and cancel the pending tick.
     */
    private TimeRunnable mRunnableCleanedTime = new TimeRunnable();

    public PolarisRobotDemoPortStateMachine(PolarisRobotDemoPort polarisRobotDemoPort) {
        this.polarisRobotDemoPort = polarisRobotDemoPort;
    }

    public void performStateChange(String key, String value, String previousValue) {
        switch (key) {
            case "OpMode":

                PolarisRobotPortProperties.OperationModes prevOpMode = PolarisRobotPortProperties.OperationModes.valueOf(previousValue);
                PolarisRobotPortProperties.OperationModes opMode = PolarisRobotPortProperties.OperationModes.valueOf(value);

                // Leaving Cleaning resets ClnTime, except when pausing, so a pause keeps its
                // progress. The tick is cancelled in every case.
                if (prevOpMode.equals(PolarisRobotPortProperties.OperationModes.Cleaning)) {
                    if (!opMode.equals(PolarisRobotPortProperties.OperationModes.ClnPaused)) {
                        polarisRobotDemoPort.putProperties("ClnTime", 0);
                    }
                    mHandler.removeCallbacks(mRunnableCleanedTime);

                }


                // Any OpMode change cancels the pending one-shot transitions, so a manual mode
                // change overrides a docking sequence already under way.
                stopRealismTimers();

                // DockSearch moves to Docking after 2000 ms, then to Docked after another 4000 ms.
                // Each of those steps re-enters this method, and Docked sets Batt to Chrg.
                if (opMode.equals(PolarisRobotPortProperties.OperationModes.DockSearch)) {
                    mHandler.removeCallbacks(mRunnableCleanedTime);
                    mRunnableCleanedTime.setContinuous(false);
                    startRealismTimer(2000, "OpMode", PolarisRobotPortProperties.OperationModes.Docking.toString());
                } else if (opMode.equals(PolarisRobotPortProperties.OperationModes.Docking)) {
                    mHandler.removeCallbacks(mRunnableCleanedTime);
                    mRunnableCleanedTime.setContinuous(false);
                    startRealismTimer(4000, "OpMode", PolarisRobotPortProperties.OperationModes.Docked.toString());

                } else if (opMode.equals(PolarisRobotPortProperties.OperationModes.Docked)) {
                    mHandler.removeCallbacks(mRunnableCleanedTime);
                    mRunnableCleanedTime.setContinuous(false);
                    polarisRobotDemoPort.putProperties("Batt", "Chrg");

                } else if (opMode.equals(PolarisRobotPortProperties.OperationModes.Cleaning)) {
                    // Starting to clean from Err goes back to Err after 5000 ms.
                    if (prevOpMode == PolarisRobotPortProperties.OperationModes.Err) {
                        startRealismTimer(5000, "OpMode", PolarisRobotPortProperties.OperationModes.Err.toString());
                    }
                    // Leaving the dock refills the battery; any other start costs one unit, so a
                    // capacity of 5 becomes 4. Reaching BATTCAP_EMPTY sets Batt to Low and then
                    // OpMode to DockSearch, nested inside this branch.
                    if (previousValue.equals(PolarisRobotPortProperties.OperationModes.Docked.toString())) {
                        polarisRobotDemoPort.putProperties("Batt", "Full");
                        polarisRobotDemoPort.setBatteryCapacity(PolarisRobotPortProperties.BATTCAP_FULL);
                    } else {
                        int battCap = polarisRobotDemoPort.getBatteryCapacity() -1;
                        polarisRobotDemoPort.putProperties("BattCap", battCap);
                    }

                    int numberOfCleans = polarisRobotDemoPort.getNumberOfCleans();
                    // Resuming from ClnPaused does not count as a new cleaning run.
                    if (!previousValue.equals(PolarisRobotPortProperties.OperationModes.ClnPaused.toString())) {
                        numberOfCleans++;
                    }
                    polarisRobotDemoPort.putProperties("NrClnRuns", numberOfCleans);

                    // Continuous is set before posting, so the tick keeps rescheduling itself.
                    mRunnableCleanedTime.setContinuous(true);
                    mHandler.postDelayed(mRunnableCleanedTime, oneMinute);
                }
                break;
            case "BattCap":
                // Integer.valueOf throws on a non-numeric value.
                int newValue = Integer.valueOf(value);
                if (newValue == PolarisRobotPortProperties.BATTCAP_EMPTY) {
                    polarisRobotDemoPort.putProperties("Batt", "Low");
                }
                break;
            case "Batt":
                if (value.equals("Low")) {
                    polarisRobotDemoPort.putProperties("OpMode", PolarisRobotPortProperties.OperationModes.DockSearch.toString());
                }
                break;
            case "ClnMode":
            case "TimedCln":
            case "Fan":
                // Changing any cleaning setting restarts the cleaned time at 0.
                polarisRobotDemoPort.putProperties("ClnTime", 0);
                break;
            default:
                Log.d(TAG, "Unknown state change called: key = [" + key + "], value = [" + value + "], previousValue = [" + previousValue + "]");
        }

    }

    /**
     * Maps a TimedCln code to a tick count, with MX giving 100. Unknown codes give -1, which the
     * cleaned time never equals, so the tick then never ends cleaning by itself.
     */
    private int getCleaningTime(String timedCleaning) {
        int clnTimeMinutes;
        switch (timedCleaning) {
            case "30":
                clnTimeMinutes = 30;
            break;
            case "45":
                clnTimeMinutes = 45;
            break;
            case "60":
                clnTimeMinutes = 60;
            break;
            case "MX":
                clnTimeMinutes = 100;
            break;
            default:
                clnTimeMinutes = -1;
        }
        return clnTimeMinutes;
    }

    private void stopRealismTimers() {
        // Cancels every pending one-shot timer and forgets them.
        for (Runnable r : mRunnablesList) {
            mHandler.removeCallbacks(r);
        }
        mRunnablesList.clear();
    }


    private void startRealismTimer(int delayMillis, final String key, final String value) {
        Log.d(TAG, "Start realism timer in " + Integer.toString(delayMillis) + " millis");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // After writing its value, the timer removes itself from the pending list so the
                // list holds only unfired timers.
                polarisRobotDemoPort.putProperties(key, value);
                mHandler.removeCallbacks(this);
                mRunnablesList.remove(this);
            }
        };
        // The timer is added before posting, so stopRealismTimers can cancel it at any point
        // before it fires.
        mRunnablesList.add(runnable);
        mHandler.postDelayed(runnable, delayMillis);
    }

    private class TimeRunnable implements Runnable {

        /**
         * When false, the tick runs once more if it is already posted, but it does not repost
         * itself.
         */
        private boolean keepRunning = true;

        @Override
        public void run() {
            // A start that empties the battery arms the tick after its switch to DockSearch.
            if (polarisRobotDemoPort.getOperationMode() != PolarisRobotPortProperties.OperationModes.Cleaning) {
                return;
            }
            int cleanedTime = polarisRobotDemoPort.getCleanedTime();
            int programmedTime = getCleaningTime(polarisRobotDemoPort.getTimedCleaning());

            // With TimedCln "30", a ClnTime of 29 becomes 30, matches the programmed time, and
            // triggers DockSearch instead of another tick.
            cleanedTime++;
            polarisRobotDemoPort.putProperties("ClnTime", cleanedTime);

            if (cleanedTime == programmedTime) {
                polarisRobotDemoPort
                        .putProperties("OpMode", PolarisRobotPortProperties.OperationModes.DockSearch.toString());
            } else if (keepRunning) {
                mHandler.postDelayed(this, oneMinute);
            }
        }

        public void setContinuous(boolean keepRunning) {
            this.keepRunning = keepRunning;
        }
    }

    /**
     * Cancels both the one-shot timers and the tick; PolarisRobotDemoPort.dispose calls this.
     */
    public void stopThreads() {
        stopRealismTimers();
        mHandler.removeCallbacks(mRunnableCleanedTime);
    }
}
