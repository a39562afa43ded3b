/*
 * Target type that Gson fills from robot port JSON. Its string constants do two jobs. They name
 * the JSON keys used in `@SerializedName`, and `PolarisRobotPort` uses the same names for writes
 * and presence checks. The other constants list the short wire texts for several settings. A key
 * missing from a message leaves its field at the Java default: null for strings, 0 for ints. The
 * robot's 0/1 int flags are exposed as booleans that are true only for exactly 1.
 */
package com.philips.polaris.appliance;

import com.google.gson.annotations.SerializedName;

public class PolarisRobotPortProperties {

    /**
     * Wire texts grouped by prefix. The string fields below hold whatever text arrives and are not
     * checked against these sets.
     */
    public static final String TIMEDCLEAN_45 = "45";
    public static final String TIMEDCLEAN_60 = "60";
    public static final String TIMEDCLEAN_30 = "30";
    public static final String TIMEDCLEAN_MAX = "MX";
    public static final String FAN_NORMAL = "NM";
    public static final String FAN_OFF = "OF";
    public static final String FAN_TURBO = "TB";
    public static final String PATTERN_SPOT ="SP";
    public static final String PATTERN_AUTO ="AT";
    public static final String PATTERN_BOUNCE ="BC";
    public static final String PATTERN_WALLFOLLOW ="WF";
    public static final String PATTERN_ZIGZAG ="ZZ";
    /**
     * JSON key names. Renaming one changes both the Gson mapping and the keys `PolarisRobotPort`
     * writes and requires.
     */
    public static final String OpMode = "OpMode";
    public static final String ClnMode = "ClnMode";
    public static final String TimedCln = "TimedCln";
    public static final String Fan = "Fan";
    public static final String Batt = "Batt";
    public static final String BattCap = "BattCap";
    public static final String Err = "Err";
    public static final String ClnTime = "ClnTime";
    public static final String ResetClnRuns = "ResetClnRuns";
    /**
     * Integer levels for the `BattCap` field. `BATT_*` below are the texts for the separate `Batt`
     * string.
     */
    public static final int BATTCAP_EMPTY = 0;
    public static final int BATTCAP_LOW = 1;
    public static final int BATTCAP_NORMAL = 2;
    public static final int BATTCAP_FULL = 3;
    public static final String BATT_LOW = "Low";
    public static final String BATT_CHARGING = "Chrg";
    public static final String BATT_NOTCHARGING = "NoChrg";
    public static final String BATT_FULL = "Full";
    public static final String Beep="Beep";
    public static final String DockAfterJob = "DockAfterJob";
    public static final String BinFull = "BinFull";
    public static final String NrClnRuns = "NrClnRuns";

    /**
     * Each constant's wire text equals its name. So the text `setOperationMode` sends is the same
     * text that `valueOf` in `getOperationMode` parses back.
     */
    public enum OperationModes { Idle("Idle"), Off("Off"), Cleaning("Cleaning"), ClnManual("ClnManual"), ClnPaused("ClnPaused"), Err("Err"), DockSearch("DockSearch"), Docking("Docking"), Docked("Docked"), DockFailed("DockFailed"), Adapter("Adapter"), Manual("Manual");
        private String value;

        OperationModes(String value) {
            this.value=value;
        }

        @Override
        public String toString () {
            return this.value;
        }
    }

    /**
     * Unlike `OperationModes`, two texts differ from their names: `NoError` is "0" and
     * `UnknownError` is "Unknown Error". That is why `PolarisRobotPort` renames "0" before calling
     * `valueOf`.
     */
    public enum Errors { UnknownError("Unknown Error"), NoError("0"), E1("E1"), E2("E2"), E3("E3"), E4("E4"), E5("E5"), E6("E6"), E7("E7");
        private String value;

        Errors(String value) {
            this.value=value;
        }

        @Override
        public String toString () {
            return this.value;
        }
    }

    @SerializedName(Err)
    private String errorStatus;

    @SerializedName(Batt)
    private String batteryStatus;

    /**
     * 0 when the key is absent, which is the same value as `BATTCAP_EMPTY`.
     */
    @SerializedName(BattCap)
    private int batteryCapacity;

    /**
     * Stored as the robot sends it (0 or 1) and exposed only through `isBeepSound`.
     */
    @SerializedName(Beep)
    private int beepSound;

    @SerializedName(OpMode)
    private String operationMode;

    @SerializedName(ClnMode)
    private String cleaningMode;

    @SerializedName(TimedCln)
    private String timedCleaning;

    @SerializedName(Fan)
    private String fanMode;

    @SerializedName(DockAfterJob)
    private int dockAfterFinish;

    @SerializedName(BinFull)
    private int dustBinFull;

    @SerializedName(ClnTime)
    private int cleanedTime;

    @SerializedName(ResetClnRuns)
    private int resetCleanRuns;

    @SerializedName(NrClnRuns)
    private int numberCleanRuns;

    /**
     * Gson can build instances through this no-argument constructor before setting the fields.
     */
    public PolarisRobotPortProperties(){

    }

    public int getCleanedTime() {
        return cleanedTime;
    }

    public int getNumberCleanRuns() {
        return numberCleanRuns;
    }

    public String getErrorStatus() {
        return errorStatus;
    }

    public boolean isDustBinFull() {
        // True only for exactly 1. A value of 2, or a missing key that leaves 0, gives false.
        return dustBinFull == 1;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public int getBatteryCapacity() {
        return batteryCapacity;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public String getCleaningMode() {
        return cleaningMode;
    }

    public String getFanMode() {
        return fanMode;
    }

    public String getTimedCleaning() {
        return timedCleaning;
    }

    public boolean isDockAfterFinish() {
        return dockAfterFinish == 1;
    }

    public boolean isBeepSound() {
        return beepSound == 1;
    }
}
