package com.philips.polaris.communication.listeners;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.request.Error;

import java.util.List;

public interface RVCScheduleListener {

	void onScheduleDetailsReceived(ScheduleListPortInfo currentScheduleDevice);

	void onScheduleError(Error error);

	void onScheduleListReceived(List<ScheduleListPortInfo> scheduleListPortInfo);

}
