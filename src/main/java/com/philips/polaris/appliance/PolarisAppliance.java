/*
 * Represents a robot vacuum appliance on the DICommAppliance framework. It builds robot, local,
 * maintenance and schedule-list ports that share one network node and one communication strategy,
 * and registers each of them with the base class. Model-dependent features are read from the
 * device port properties: getDeviceType uses the model id, while hasTurbo uses the type field.
 */
package com.philips.polaris.appliance;

import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.polaris.R;

public class PolarisAppliance extends DICommAppliance {
    public static final String MODELNAME = "Polaris";

    /**
     * The constant names equal their string values, so valueOf can map a device string directly.
     * Strings that do not match are turned into Unknown by the callers.
     */
    public enum ModelNumbers {
        FC8830("FC8830"),
        FC8832("FC8832"),
        FC8932("FC8932"),
        Unknown("Unknown");

        private String value;

        ModelNumbers(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The setters below change only the fields returned by the getters and do not call addPort, so
     * the base keeps the ports registered here.
     */
    public PolarisAppliance(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        super(networkNode, communicationStrategy);

        polarisRobotPort = new PolarisRobotPort(networkNode, communicationStrategy);
        polarisLocalPort = new PolarisLocalPort(networkNode, communicationStrategy);
        polarisMaintenancePort = new PolarisMaintenancePort(networkNode, communicationStrategy);
        scheduleListPort = new ScheduleListPort(networkNode, communicationStrategy);
        
        addPort(polarisRobotPort);
        addPort(polarisLocalPort);
        addPort(polarisMaintenancePort);
        addPort(scheduleListPort);
    }

    @Override
    public String getDeviceType() {
        // Returns an empty string when the device port or its properties are missing, and
        // otherwise the model id as reported.
        DevicePort devicePort = getDevicePort();
        DevicePortProperties devicePortProperties = null;
        String deviceType = "";

        if (devicePort != null) {
            devicePortProperties = devicePort.getPortProperties();
        }

        if (devicePortProperties != null) {
            deviceType = devicePortProperties.getModelid();
        }

        return deviceType;
    }

    public boolean isDemoAppliance() {
        return false;
    }

    /**
     * Returns a resource id, not a time, so the caller must resolve it with
     * getResources().getInteger. valueOf is case-sensitive, and null or unknown strings throw,
     * which selects Unknown: "FC8932" gives the high value, while "FC8830", "fc8832" or null give
     * the low value.
     */
    public int getMaxCleaningTimeRes(String deviceType) {
        ModelNumbers deviceTypeModelNumber;
        try
        {
            deviceTypeModelNumber = ModelNumbers.valueOf(deviceType);
        }
        catch (Exception e)
        {
            deviceTypeModelNumber = ModelNumbers.Unknown;
        }

        int maxTimeRes;
        switch (deviceTypeModelNumber) {
            case FC8832:
            case FC8932:
                maxTimeRes = R.integer.polaris_appliance_maxtime_high;
                break;
            default:
                maxTimeRes = R.integer.polaris_appliance_maxtime_low;
                break;
        }

        return maxTimeRes;
    }

    private PolarisRobotPort polarisRobotPort;

    public PolarisRobotPort getPolarisRobotPort() {
        return polarisRobotPort;
    }

    public void setPolarisRobotPort(PolarisRobotPort polarisRobotPort) {
        this.polarisRobotPort = polarisRobotPort;
    }

    private PolarisLocalPort polarisLocalPort;
    private ScheduleListPort scheduleListPort;

    public ScheduleListPort getScheduleListPort() {
        return scheduleListPort;
    }

    public void setPolarisLocalPort(PolarisLocalPort polarisLocalPort) {
        this.polarisLocalPort = polarisLocalPort;
    }

    public PolarisLocalPort getPolarisLocalPort() {
        return polarisLocalPort;
    }

    private PolarisMaintenancePort polarisMaintenancePort;

    public PolarisMaintenancePort getPolarisMaintenancePort() {
        return polarisMaintenancePort;
    }

    public void setPolarisMaintenancePort(PolarisMaintenancePort port) {
        this.polarisMaintenancePort = port;
    }

    /**
     * When the device port has no properties, getType throws inside the try, so the model stays
     * Unknown. Only the FC8832 and FC8932 types report a turbo.
     */
    public boolean hasTurbo() {
        DevicePort devicePort = getDevicePort();
        DevicePortProperties devicePortProperties = null;
        ModelNumbers modelID = ModelNumbers.Unknown;

        if (devicePort != null) {
            devicePortProperties = devicePort.getPortProperties();
            try {
                modelID = ModelNumbers.valueOf(devicePortProperties.getType());
            }
            catch (Exception e) {
                modelID = ModelNumbers.Unknown;
            }
        }

        boolean hasTurbo = false;
        switch (modelID) {
            case FC8832:
                hasTurbo = true;
                break;
            case FC8932:
                hasTurbo = true;
                break;
            case FC8830:
                hasTurbo = false;
                break;
            case Unknown:
                hasTurbo = false;
                break;
        }

        return hasTurbo;
    }
}
