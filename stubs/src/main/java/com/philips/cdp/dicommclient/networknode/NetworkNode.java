/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): identity and address of an appliance. */
package com.philips.cdp.dicommclient.networknode;

/**
 * Identity, state and address of one appliance. The states are never null.
 */
public class NetworkNode {

    public enum PAIRED_STATUS { PAIRED, NOT_PAIRED }

    private String mCppId;
    private String mName;
    private String mModelName;
    /**
     * "host:port" of the appliance's DiComm server, null if unknown.
     */
    private String mIpAddress;
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    private PAIRED_STATUS mPairedState = PAIRED_STATUS.NOT_PAIRED;

    public NetworkNode() {
    }

    public synchronized String getCppId() { return mCppId; }

    public synchronized void setCppId(String cppId) { mCppId = cppId; }

    public synchronized String getName() { return mName; }

    public synchronized void setName(String name) { mName = name; }

    public synchronized String getModelName() { return mModelName; }

    public synchronized void setModelName(String modelName) { mModelName = modelName; }

    public synchronized String getIpAddress() { return mIpAddress; }

    public synchronized void setIpAddress(String ipAddress) { mIpAddress = ipAddress; }

    public synchronized ConnectionState getConnectionState() { return mConnectionState; }

    public synchronized void setConnectionState(ConnectionState connectionState) { mConnectionState = connectionState; }

    public synchronized PAIRED_STATUS getPairedState() { return mPairedState; }

    public synchronized void setPairedState(PAIRED_STATUS pairedState) { mPairedState = pairedState; }
}
