/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): base of an appliance and its ports. */
package com.philips.cdp.dicommclient.appliance;

import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.FirmwarePort;

import java.util.ArrayList;
import java.util.List;

/**
 * An appliance: its node and its ports, starting with the device and firmware ports. The
 * constructor calls nothing that subclasses override.
 */
public abstract class DICommAppliance {

    protected NetworkNode mNetworkNode;
    protected CommunicationStrategy mCommunicationStrategy;
    protected DevicePort mDevicePort;
    protected FirmwarePort mFirmwarePort;
    private final List<DICommPort<?>> mPortList = new ArrayList<>();

    public DICommAppliance(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        mNetworkNode = networkNode;
        mCommunicationStrategy = communicationStrategy;
        mDevicePort = new DevicePort(networkNode, communicationStrategy);
        mFirmwarePort = new FirmwarePort(networkNode, communicationStrategy);
        mPortList.add(mDevicePort);
        mPortList.add(mFirmwarePort);
    }

    public abstract String getDeviceType();

    public NetworkNode getNetworkNode() {
        return mNetworkNode;
    }

    public String getName() {
        return getNetworkNode().getName();
    }

    public DevicePort getDevicePort() {
        return mDevicePort;
    }

    public FirmwarePort getFirmwarePort() {
        return mFirmwarePort;
    }

    protected void addPort(DICommPort<?> port) {
        if (!mPortList.contains(port)) {
            mPortList.add(port);
        }
    }

    protected List<DICommPort<?>> getAllPorts() {
        return new ArrayList<>(mPortList);
    }

    public void addListenerForAllPorts(DICommPortListener listener) {
        for (DICommPort<?> port : getAllPorts()) {
            port.addPortListener(listener);
        }
    }

    public void removeListenerForAllPorts(DICommPortListener listener) {
        for (DICommPort<?> port : getAllPorts()) {
            port.removePortListener(listener);
        }
    }
}
