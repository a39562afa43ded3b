/*
 * Registers itself for Wi-Fi network state broadcasts when the caller asks, and on each broadcast
 * reads the network info and tells the listener about it. On a connection it asks EWSWifiManager
 * which SSID the supplicant completed and compares it with the home SSID. The registered flag lets
 * register and unregister be called more than once: a second register adds no second registration,
 * and unregister does nothing when not registered, so unregisterReceiver is never called for a
 * receiver that is not registered.
 */
package com.philips.cl.di.ews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Watches the phone's Wi-Fi connection: reports the home network (or, without a home SSID, any
 * network) once connected, and a lost connection.
 */
public class EWSBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = EWSBroadcastReceiver.class.getSimpleName();

    private final Context context;
    private final EWSListener listener;
    private String homeSSID;
    private boolean registered;

    public EWSBroadcastReceiver(Context context, String homeSSID, EWSListener listener) {
        this.context = context;
        this.homeSSID = homeSSID;
        this.listener = listener;
    }

    /**
     * A new value counts from the next broadcast; null switches to reporting any connection
     * through foundHomeNetwork.
     */
    public void setHomeSSID(String homeSSID) {
        this.homeSSID = homeSSID;
    }

    public void registerListener() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            registered = true;
        }
    }

    public void unRegisterListener() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Broadcasts that carry no network info are ignored.
        if (info == null) {
            return;
        }
        if (info.isConnected()) {
            String ssid = EWSWifiManager.getSsidOfSupplicantNetwork(context);
            Log.i(TAG, "Connected to " + ssid);
            // The comparison is exact on the SSID with quotes already stripped, so another
            // network, or a null SSID while the supplicant is not completed, reports nothing.
            if (homeSSID == null) {
                listener.foundHomeNetwork();
            } else if (homeSSID.equals(ssid)) {
                listener.onSelectHomeNetwork();
            }
        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            // Only the DISCONNECTED state is reported; connecting and the other states in between
            // are ignored.
            listener.onWifiDisabled();
        }
    }
}
