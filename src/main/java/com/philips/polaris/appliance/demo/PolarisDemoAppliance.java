/*
 * Builds an appliance whose ports are in-memory demo ports instead of networked ones. The given
 * `RVCManager` is registered as listener on the device, firmware, robot, local and maintenance
 * ports, and those five are passed to `addPort`. The network node is given the demo id, the device
 * port's name and a local connection state, so callers see a connected appliance. The overridden
 * getters return these demo fields, so code that asks the appliance for a port receives the demo
 * one.
 */
package com.philips.polaris.appliance.demo;

import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.FirmwarePort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisLocalPort;
import com.philips.polaris.appliance.PolarisMaintenancePort;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.communication.RVCManager;

public class PolarisDemoAppliance extends PolarisAppliance {
    public static final String EUI64_DEMO = "DemoMode";
    protected DevicePort mDeviceDemoPort;
    protected FirmwarePort mFirmwareDemoPort;
    protected PolarisRobotDemoPort mRobotDemoPort;
    protected PolarisLocalPort mLocalDemoPort;
    protected PolarisMaintenancePort mMaintenanceDemoPort;
    protected ScheduleListPort mScheduleDemoPort;

    public PolarisDemoAppliance(final RVCManager listener) {
        // An empty `NetworkNode` and `NullStrategy` are passed because the demo ports here supply
        // the data.
        super(new NetworkNode(), new NullStrategy());
        mDeviceDemoPort = new DeviceDemoPort();
        mDeviceDemoPort.addPortListener(listener);

        mFirmwareDemoPort = new FirmwareDemoPort();
        mFirmwareDemoPort.addPortListener(listener);

        mRobotDemoPort = new PolarisRobotDemoPort();
        mRobotDemoPort.addPortListener(listener);

		mLocalDemoPort = new PolarisLocalDemoPort ();
        mLocalDemoPort.addPortListener(listener);

		mMaintenanceDemoPort = new PolarisMaintenanceDemoPort();
		mMaintenanceDemoPort.addPortListener(listener);

        // The schedule port is returned by `getScheduleListPort` but is not given the listener or
        // passed to `addPort`.
        mScheduleDemoPort = new ScheduleDemoPort();

        addPort(mDeviceDemoPort);
        addPort(mFirmwareDemoPort);
        addPort(mRobotDemoPort);
        addPort(mLocalDemoPort);
        addPort(mMaintenanceDemoPort);
        // The id `EUI64_DEMO` marks this node as the demo appliance.
        super.getNetworkNode().setCppId(EUI64_DEMO);
        // The name comes from `DeviceDemoPort`'s seeded map, i.e. "DemoRVC". This line needs
        // `getPortProperties` to return non-null here.
        super.getNetworkNode().setName(mDeviceDemoPort.getPortProperties().getName());
        super.getNetworkNode().setConnectionState(ConnectionState.CONNECTED_LOCALLY);
    }

    @Override
    public DevicePort getDevicePort() {
        return mDeviceDemoPort;
    }

    @Override
    public FirmwarePort getFirmwarePort() {
        return mFirmwareDemoPort;
    }

    @Override
    public PolarisRobotPort getPolarisRobotPort() {
        // The robot demo port is handed out through the `PolarisRobotPort` type.
        return mRobotDemoPort;
    }

    @Override
    public ScheduleListPort getScheduleListPort() { return mScheduleDemoPort; }

    @Override
    public PolarisLocalPort getPolarisLocalPort () {
        return mLocalDemoPort;
    }

	@Override
	public PolarisMaintenancePort getPolarisMaintenancePort () {
        return mMaintenanceDemoPort;
    }

    /**
     * Only the robot demo port is disposed here.
     */
    public void dispose () {
        mRobotDemoPort.dispose ();
    }

    @Override
    public boolean isDemoAppliance () {
        return true;
    }
}
