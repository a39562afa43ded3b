/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): listener of the "schedules" port. */
package com.philips.cdp.dicommclient.port.common;

import java.util.List;

public interface SchedulePortListener {
    void onSchedulesReceived(List<ScheduleListPortInfo> scheduleList);

    void onScheduleReceived(ScheduleListPortInfo schedule);

    /**
     * @param errorType ordinal of the request's com.philips.cdp.dicommclient.request.Error
     */
    void onError(int errorType);
}
