/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): one schedule of the "schedules" port. */
package com.philips.cdp.dicommclient.port.common;

import java.util.Map;

/**
 * Parsed by Gson from a schedule (keys name, enabled, time, days, port, command). The number is
 * not in the schedule itself: it is its key in the list or its place in the URL.
 */
public class ScheduleListPortInfo {

    private String name;
    private boolean enabled;
    private String time;
    private String days;
    private String port;
    private Map<String, Object> command;
    private int scheduleNumber;

    public ScheduleListPortInfo() {
    }

    public int getScheduleNumber() { return scheduleNumber; }

    public void setScheduleNumber(int scheduleNumber) { this.scheduleNumber = scheduleNumber; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getScheduleTime() { return time; }

    public void setScheduleTime(String time) { this.time = time; }

    public String getDays() { return days; }

    public void setDays(String days) { this.days = days; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * @return the stored map itself, not a copy
     */
    public Map<String, Object> getCommand() { return command; }

    public void setCommand(Map<String, Object> command) { this.command = command; }

    public String getPort() { return port; }

    public void setPort(String port) { this.port = port; }
}
