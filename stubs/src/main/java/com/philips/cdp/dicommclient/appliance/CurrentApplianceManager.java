/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): holds the appliance the user selected. */
package com.philips.cdp.dicommclient.appliance;

import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.request.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to all ports of the current appliance and hands their updates and errors to the
 * appliance listeners. With at least one listener and a current appliance its subscription runs:
 * the appliance has no event channel, so the subscription reloads the ports that support
 * subscription every SUBSCRIPTION_INTERVAL_MS on the main thread while the appliance is reachable,
 * until the last listener leaves or the appliance is removed.
 */
public class CurrentApplianceManager {

    private static final long SUBSCRIPTION_INTERVAL_MS = 3000;

    private static CurrentApplianceManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSubscriptionRead = new Runnable() {
        @Override
        public void run() {
            subscribe();
        }
    };

    private DICommAppliance mCurrentAppliance;
    private final List<DICommApplianceListener> mApplianceListeners = new ArrayList<>();

    private final DICommPortListener mPortListener = new DICommPortListener() {
        @Override
        public void onPortUpdate(DICommPort<?> port) {
            DICommAppliance appliance = getCurrentAppliance();
            for (DICommApplianceListener listener : copyOfListeners()) {
                listener.onAppliancePortUpdate(appliance, port);
            }
        }

        @Override
        public void onPortError(DICommPort<?> port, Error error, String errorData) {
            DICommAppliance appliance = getCurrentAppliance();
            for (DICommApplianceListener listener : copyOfListeners()) {
                listener.onAppliancePortError(appliance, port, error);
            }
        }
    };

    public static synchronized CurrentApplianceManager getInstance() {
        if (sInstance == null) {
            sInstance = new CurrentApplianceManager();
        }
        return sInstance;
    }

    public synchronized void setCurrentAppliance(DICommAppliance appliance) {
        if (appliance == null) {
            throw new IllegalArgumentException("appliance is null");
        }
        if (mCurrentAppliance != null) {
            mCurrentAppliance.removeListenerForAllPorts(mPortListener);
        }
        mCurrentAppliance = appliance;
        appliance.addListenerForAllPorts(mPortListener);
        subscribe();
    }

    public synchronized void removeCurrentAppliance() {
        if (mCurrentAppliance != null) {
            mCurrentAppliance.removeListenerForAllPorts(mPortListener);
            mCurrentAppliance = null;
        }
    }

    public synchronized DICommAppliance getCurrentAppliance() {
        return mCurrentAppliance;
    }

    public void addApplianceListener(DICommApplianceListener listener) {
        boolean first;
        synchronized (mApplianceListeners) {
            if (mApplianceListeners.contains(listener)) {
                return;
            }
            mApplianceListeners.add(listener);
            first = mApplianceListeners.size() == 1;
        }
        if (first) {
            subscribe();
        }
    }

    public void removeApplianceListener(DICommApplianceListener listener) {
        synchronized (mApplianceListeners) {
            mApplianceListeners.remove(listener);
        }
    }

    /**
     * Reads the subscribable ports now if the appliance is reachable, and again after the interval
     * while there are listeners and an appliance.
     */
    private synchronized void subscribe() {
        mHandler.removeCallbacks(mSubscriptionRead);
        if (mCurrentAppliance == null || copyOfListeners().isEmpty()) {
            return;
        }
        if (mCurrentAppliance.getNetworkNode().getConnectionState() != ConnectionState.DISCONNECTED) {
            for (DICommPort<?> port : mCurrentAppliance.getAllPorts()) {
                if (port.supportsSubscription()) {
                    port.reloadProperties();
                }
            }
        }
        mHandler.postDelayed(mSubscriptionRead, SUBSCRIPTION_INTERVAL_MS);
    }

    private List<DICommApplianceListener> copyOfListeners() {
        synchronized (mApplianceListeners) {
            return new ArrayList<>(mApplianceListeners);
        }
    }
}
