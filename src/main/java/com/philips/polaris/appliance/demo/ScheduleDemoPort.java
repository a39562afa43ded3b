/*
 * Simulates a schedule list port in memory, starting with one weekday schedule. Reads are answered
 * later through a single listener, using posts to a Handler on the calling thread. Adding or
 * deleting re-sends the whole list, while updating sends only the changed schedule's details.
 * Schedule numbers come from a counter that only increases, so a deleted schedule's number is not
 * reused.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.port.common.SchedulePortListener;
import com.philips.polaris.appliance.PolarisRobotPortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleDemoPort extends ScheduleListPort {

    private static final String TAG = "ScheduleDemoPort";
    /**
     * Only one listener is kept; each call to setSchedulePortListener replaces the previous one.
     */
    private SchedulePortListener mListener;
    private List<ScheduleListPortInfo> mScheduleList = new ArrayList<>();
    /**
     * The number the next added schedule receives.
     */
    private int nScheduleID = 0;

    public ScheduleDemoPort() {
        super(new NetworkNode(), new NullStrategy());
        addDemoSchedules();
    }

    private void addDemoSchedules() {
        HashMap<String, Object> command = new HashMap<>();
        // The command map holds the robot property values attached to the schedule, here OpMode
        // set to Cleaning.
        command.put("OpMode", PolarisRobotPortProperties.OperationModes.Cleaning.toString());

        ScheduleListPortInfo portInfo = new ScheduleListPortInfo();
        portInfo.setScheduleNumber(nScheduleID);
        portInfo.setPort("robot");
        portInfo.setName("Weekday");
        portInfo.setScheduleTime("14:30");
        portInfo.setDays("123");
        portInfo.setEnabled(true);
        portInfo.setCommand(command);
        mScheduleList.add(portInfo);
        nScheduleID++;
    }


    @Override
    public void setSchedulePortListener(SchedulePortListener schedulePortListener) {
        mListener = schedulePortListener;
    }

    @Override
    public void getSchedules() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Delivers the port's own list object, not a copy.
                    mListener.onSchedulesReceived(mScheduleList);
                }
            }
        });
    }

    @Override
    public void getScheduleDetails(final int scheduleNumber) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {

                // The lookup happens when the post runs, so a schedule deleted in the meantime is
                // not reported.
                ScheduleListPortInfo port = getScheduleByID(scheduleNumber);
                if (port != null && mListener != null) {
                    // A copy: the detail screen changes the schedule it gets before any save.
                    mListener.onScheduleReceived(new Gson().fromJson(new Gson().toJson(port), ScheduleListPortInfo.class));
                }
            }
        });
    }

    @Override
    public void addSchedule(String portName, int productId, String name, String time, String days, boolean enabled, Map<String, Object> commandMap) {
        ScheduleListPortInfo portInfo = new ScheduleListPortInfo();
        portInfo.setScheduleNumber(nScheduleID);
        portInfo.setPort(portName);
        portInfo.setName(name);
        portInfo.setScheduleTime(time);
        portInfo.setDays(days);
        portInfo.setEnabled(enabled);
        portInfo.setCommand(commandMap);
        mScheduleList.add(portInfo);
        getSchedules();

        // The counter is raised after use, so the first added schedule after the seeded one gets
        // number 1.
        nScheduleID++;
    }

    @Override
    public void updateSchedule(int scheduleNumber, String portName, int productId, String name, String time, String days, boolean enabled, Map<String, Object> commandMap) {
        ScheduleListPortInfo portInfo = getScheduleByID(scheduleNumber);

        if(portInfo != null) {
            // Removing and re-adding moves the schedule to the end of the list. The port is always
            // set to "robot", whatever portName is passed.
            mScheduleList.remove(portInfo);
            portInfo.setName(name);
            portInfo.setPort("robot");
            portInfo.setScheduleTime(time);
            portInfo.setDays(days);
            portInfo.setEnabled(enabled);
            portInfo.setCommand(commandMap);
            mScheduleList.add(portInfo);
            // Only the updated schedule's details are sent back, not the whole list.
            getScheduleDetails(portInfo.getScheduleNumber());
        } else {
            Log.wtf(TAG, "Trying to update non-existing schedule");
        }
    }

    @Override
    public void deleteSchedule(int scheduleNumber) {
        ScheduleListPortInfo toDelete = getScheduleByID(scheduleNumber);
        // An unknown number is ignored, and no callback follows.
        if (toDelete != null) {
            mScheduleList.remove(toDelete);
            getSchedules();
        }
    }

    /**
     * Linear search that returns the first schedule with a matching number, or null if there is
     * none.
     */
    private ScheduleListPortInfo getScheduleByID(int scheduleNumber) {
        ScheduleListPortInfo scheduleToReturn = null;
        for (ScheduleListPortInfo s : mScheduleList) {
            if (s.getScheduleNumber() == scheduleNumber) {
                scheduleToReturn = s;
                break;
            }
        }

        return scheduleToReturn;
    }

    @Override
    public List<ScheduleListPortInfo> getSchedulePortInfoList() {
        // Returns the internal list itself, so changes a caller makes to it change the port's
        // schedules.
        return mScheduleList;
    }
}
