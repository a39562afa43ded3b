/*
 * Editable copy of one schedule read from the robot's schedule port, and the means to turn it back
 * into a port record. The constructor copies number, name, enabled flag, time and days from a
 * ScheduleListPortInfo and takes three cleaning settings from its command map, falling back to
 * fixed defaults for any that are absent. Setters then change the copy, and toPortInfo builds a
 * fresh ScheduleListPortInfo from the current fields. Two items are equal when their schedule
 * numbers match, whatever their other fields hold.
 */
package com.philips.polaris.util;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.polaris.appliance.PolarisRobotPortProperties;

import java.util.HashMap;
import java.util.Map;

public class ScheduleItem {
    private int mID;
    private String mName;
    private boolean mIsActive;
    private String mTime;
    private String mRepeat;
    private String mAreaSize;
    private String mPattern;
    private String mFanMode;
    /**
     * Set once at construction; it marks whether the item describes a schedule still to be created
     * rather than one already on the robot.
     */
    private final boolean mIsNewSchedule;

    /**
     * Treats the port info as a schedule that already exists.
     */
    public ScheduleItem(ScheduleListPortInfo portInfo) {
        this(portInfo, false);
    }

    /**
     *
     * @param portInfo schedule port info from the Robot
     * @param isNewSchedule is this created for already existing schedule or is it supposed to be created
     */
    public ScheduleItem(ScheduleListPortInfo portInfo, boolean isNewSchedule) {
        mIsNewSchedule = isNewSchedule;
        mID = portInfo.getScheduleNumber();
        mName = portInfo.getName();
        mIsActive = portInfo.isEnabled();
        mTime = portInfo.getScheduleTime();
        mRepeat = portInfo.getDays();

        // Defaults used when the command map is null or lacks the matching key; for example a map
        // holding only "Fan" keeps these area size and pattern values but takes the fan mode from
        // the map.
        mAreaSize = "60";
        mPattern = "AT";
        mFanMode = "NM";

        Map<String, Object> commands = portInfo.getCommand();
        if (commands != null) {
            Object timedCln = commands.get("TimedCln");
            if (timedCln != null) {
                // Values are stored through toString, so a number in the map becomes its decimal
                // text.
                mAreaSize = timedCln.toString();
            }

            Object clnMode = commands.get("ClnMode");
            if (clnMode != null) {
                mPattern = clnMode.toString();
            }

            Object fanMode = commands.get("Fan");
            if (fanMode != null) {
                mFanMode = fanMode.toString();
            }

        }
    }

    /**
     * Compares only the schedule number, so two items with the same number but different names or
     * times count as equal.
     */
    public boolean equals(Object obj) {
        return  obj != null && obj instanceof ScheduleItem && ((ScheduleItem)obj).getId() == getId();
    }

    public int getId() {
        return mID;
    }

    public String getDisplayName() {
        return mName;
    }

    public boolean isItemActive() {
        return mIsActive;
    }

    public void setAreaSize(String areaSize) {
        mAreaSize = areaSize;
    }

    public String getAreaSize() {
        return mAreaSize;
    }

    public void setPattern(String pattern) {
        mPattern = pattern;
    }

    public String getPattern() {
        return mPattern;
    }

    public void setFanMode(String fanMode) {
        mFanMode = fanMode;
    }

    public String getFanMode() {
        return mFanMode;
    }

    /**
     * Both checks compare the current fan mode against fixed codes, so they follow any earlier
     * setFanMode call.
     */
    public boolean isTurbo() {
        return getFanMode().equals("TB");
    }

    public boolean isDryWipe() {
        return getFanMode().equals("OF");
    }

    public String getRepeatingDays() {
        return mRepeat;
    }

    public void setRepeatingDays(String repeat) {
        mRepeat = repeat;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    /**
     * Builds a new record on each call; its command map carries the cleaning operation mode plus
     * the three current settings, and the port is set to "robot". Later changes to the returned
     * record do not reach this item.
     */
    public ScheduleListPortInfo toPortInfo() {
        Map<String, Object> commands = new HashMap<>();

        commands.put("OpMode", PolarisRobotPortProperties.OperationModes.Cleaning.toString());
        commands.put("Fan", mFanMode);
        commands.put("ClnMode", mPattern);
        commands.put("TimedCln", mAreaSize);

        ScheduleListPortInfo portInfo = new ScheduleListPortInfo();
        portInfo.setName(mName);
        portInfo.setCommand(commands);
        portInfo.setDays(mRepeat);
        portInfo.setEnabled(mIsActive);
        portInfo.setPort("robot");
        portInfo.setScheduleNumber(mID);
        portInfo.setScheduleTime(mTime);
        return portInfo;
    }

    public boolean isNewSchedule() {
        return mIsNewSchedule;
    }

}
