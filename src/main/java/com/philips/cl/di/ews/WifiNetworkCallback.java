/*
 * Records the network that the system reports as available, then wakes every thread waiting on the
 * shared lock object so that a waiter can read it through getNetwork.
 */
package com.philips.cl.di.ews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

/**
 * Keeps the Wi-Fi network reported as available and wakes the thread waiting on the lock.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

    private final Object lock;
    private Context context;
    private Network network;

    public WifiNetworkCallback(Object lock) {
        this.lock = lock;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Network getNetwork() {
        return network;
    }

    @Override
    public void onAvailable(Network network) {
        // Stored before the notify, so a thread woken by notifyAll that then holds the lock sees
        // this network.
        this.network = network;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
