package com.philips.polaris.communication.listeners;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.polaris.appliance.PolarisAppliance;

import java.util.ArrayList;
import java.util.List;

public interface RVCManagerListener {

    void onApplianceListChanged(ArrayList<PolarisAppliance> polarisAppliances);

    void onCurrentApplianceSelected(PolarisAppliance rvcAppliance);

    void onPortChanged(DICommPort diCommPort);

    void onPortError(DICommPort<?> diCommPort, Error error, String errorData);

    void onScheduleListReceived(List<ScheduleListPortInfo> scheduleList);

    void onScheduleReceived(ScheduleListPortInfo schedule);

    void onSchedulingError(Error error);
}
