/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): the appliance's "schedules" port. */
package com.philips.cdp.dicommclient.port.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists, reads, adds, updates and deletes the appliance's schedules ("schedules" and
 * "schedules/&lt;n&gt;" of product 0). A reply {"&lt;n&gt;":{..},..} goes to onSchedulesReceived, a reply
 * with one schedule to onScheduleReceived, both on the main thread and only if a listener is set.
 */
public class ScheduleListPort extends DICommPort<ScheduleListPortInfo> {

    private SchedulePortListener mSchedulePortListener;
    private List<ScheduleListPortInfo> mSchedulePortInfoList = new ArrayList<>();

    public ScheduleListPort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        super(networkNode, communicationStrategy);
    }

    /**
     * Schedules are never routed as port properties.
     */
    @Override
    public boolean isResponseForThisPort(String jsonResponse) {
        return false;
    }

    @Override
    protected void processResponse(String jsonResponse) {
    }

    @Override
    protected String getDICommPortName() {
        return "schedules";
    }

    @Override
    protected int getDICommProductId() {
        return 0;
    }

    @Override
    public boolean supportsSubscription() {
        return false;
    }

    public void setSchedulePortListener(SchedulePortListener schedulePortListener) {
        mSchedulePortListener = schedulePortListener;
    }

    public void getSchedules() {
        mCommunicationStrategy.getProperties(getDICommPortName(), getDICommProductId(), scheduleHandler(-1));
    }

    public void getScheduleDetails(int scheduleNumber) {
        mCommunicationStrategy.getProperties(getDICommPortName() + "/" + scheduleNumber, getDICommProductId(),
                scheduleHandler(scheduleNumber));
    }

    /**
     * The appliance gives the new schedule its number and answers with the whole list.
     */
    public void addSchedule(String portName, int productId, String name, String time, String days, boolean enabled,
                            Map<String, Object> commandMap) {
        mCommunicationStrategy.addProperties(schedule(portName, productId, name, time, days, enabled, commandMap),
                getDICommPortName(), getDICommProductId(), scheduleHandler(-1));
    }

    public void updateSchedule(int scheduleNumber, String portName, int productId, String name, String time, String days,
                               boolean enabled, Map<String, Object> commandMap) {
        mCommunicationStrategy.putProperties(schedule(portName, productId, name, time, days, enabled, commandMap),
                getDICommPortName() + "/" + scheduleNumber, getDICommProductId(), scheduleHandler(scheduleNumber));
    }

    public void deleteSchedule(int scheduleNumber) {
        mCommunicationStrategy.deleteProperties(getDICommPortName() + "/" + scheduleNumber, getDICommProductId(),
                scheduleHandler(scheduleNumber));
    }

    /**
     * @return the last list received, empty before
     */
    public List<ScheduleListPortInfo> getSchedulePortInfoList() {
        return mSchedulePortInfoList;
    }

    private Map<String, Object> schedule(String portName, int productId, String name, String time, String days,
                                         boolean enabled, Map<String, Object> commandMap) {
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("name", name);
        schedule.put("enabled", enabled);
        schedule.put("time", time);
        schedule.put("days", days);
        schedule.put("product", productId);
        schedule.put("port", portName);
        schedule.put("command", commandMap);
        return schedule;
    }

    /**
     * @param scheduleNumber number of a single schedule in the reply, -1 for a list
     */
    private ResponseHandler scheduleHandler(final int scheduleNumber) {
        return new ResponseHandler() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                JsonObject json = JsonParser.parseString(data).getAsJsonObject();
                if (isScheduleList(json)) {
                    List<ScheduleListPortInfo> schedules = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        ScheduleListPortInfo schedule = gson.fromJson(entry.getValue(), ScheduleListPortInfo.class);
                        schedule.setScheduleNumber(Integer.parseInt(entry.getKey()));
                        schedules.add(schedule);
                    }
                    mSchedulePortInfoList = schedules;
                    if (mSchedulePortListener != null) {
                        mSchedulePortListener.onSchedulesReceived(schedules);
                    }
                } else {
                    ScheduleListPortInfo schedule = gson.fromJson(json, ScheduleListPortInfo.class);
                    schedule.setScheduleNumber(scheduleNumber);
                    if (mSchedulePortListener != null) {
                        mSchedulePortListener.onScheduleReceived(schedule);
                    }
                }
            }

            @Override
            public void onError(Error error, String errorData) {
                if (mSchedulePortListener != null) {
                    mSchedulePortListener.onError(error.ordinal());
                }
            }
        };
    }

    /**
     * A list holds only schedules (objects); a single schedule also has plain values.
     */
    private static boolean isScheduleList(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                return false;
            }
        }
        return true;
    }
}
