/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): base of an appliance port. */
package com.philips.cdp.dicommclient.port;

import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One port of an appliance. Reads and writes go through the CommunicationStrategy; a reply (the
 * port's whole state as flat JSON) goes to processResponse, then listeners get onPortUpdate. Replies
 * arrive on the main thread. The constructor only stores its arguments.
 */
public abstract class DICommPort<T> {

    protected NetworkNode mNetworkNode;
    protected CommunicationStrategy mCommunicationStrategy;
    private T mPortProperties;
    private final List<DICommPortListener> mPortListeners = new ArrayList<>();

    private final ResponseHandler mResponseHandler = new ResponseHandler() {
        @Override
        public void onSuccess(String data) {
            handleResponse(data);
        }

        @Override
        public void onError(Error error, String errorData) {
            notifyPortListenersOnError(error, errorData);
        }
    };

    public DICommPort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        mNetworkNode = networkNode;
        mCommunicationStrategy = communicationStrategy;
    }

    public abstract boolean isResponseForThisPort(String jsonResponse);

    /**
     * Parses the port's JSON and stores it with setPortProperties; it does not notify.
     */
    protected abstract void processResponse(String jsonResponse);

    protected abstract String getDICommPortName();

    protected abstract int getDICommProductId();

    public abstract boolean supportsSubscription();

    /**
     * @return the last properties set, null until the first reply is parsed
     */
    public T getPortProperties() {
        return mPortProperties;
    }

    protected void setPortProperties(T portProperties) {
        mPortProperties = portProperties;
    }

    public void putProperties(String key, String value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(key, value);
        putProperties(dataMap);
    }

    /**
     * Sends the map as one write; the appliance answers with the port's whole state.
     */
    public void putProperties(Map<String, Object> dataMap) {
        mCommunicationStrategy.putProperties(dataMap, getDICommPortName(), getDICommProductId(), mResponseHandler);
    }

    public void reloadProperties() {
        mCommunicationStrategy.getProperties(getDICommPortName(), getDICommProductId(), mResponseHandler);
    }

    public void addPortListener(DICommPortListener listener) {
        synchronized (mPortListeners) {
            if (!mPortListeners.contains(listener)) {
                mPortListeners.add(listener);
            }
        }
    }

    public void removePortListener(DICommPortListener listener) {
        synchronized (mPortListeners) {
            mPortListeners.remove(listener);
        }
    }

    public void handleResponse(String data) {
        processResponse(data);
        notifyPortListenersOnUpdate();
    }

    protected void notifyPortListenersOnUpdate() {
        for (DICommPortListener listener : copyOfListeners()) {
            listener.onPortUpdate(this);
        }
    }

    protected void notifyPortListenersOnError(Error error, String errorData) {
        for (DICommPortListener listener : copyOfListeners()) {
            listener.onPortError(this, error, errorData);
        }
    }

    /**
     * Listeners may remove themselves while being told.
     */
    private List<DICommPortListener> copyOfListeners() {
        synchronized (mPortListeners) {
            return new ArrayList<>(mPortListeners);
        }
    }
}
