package com.philips.cl.di.ews;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi helpers for the setup flow, on the platform's WifiManager.
 */
public class EWSWifiManager {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return the SSID, without quotes, of the network the supplicant has completed, or null
     */
    public static String getSsidOfSupplicantNetwork(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // Only a completed supplicant state counts; a network still associating gives null.
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED || info.getSSID() == null) {
            return null;
        }
        // The platform reports the SSID in quotes, e.g. "Home" with quotes becomes Home.
        return info.getSSID().replace("\"", "");
    }

    /**
     * Switches the phone to the network with the given SSID. A network that is not configured yet
     * is added as an open network (the appliance's setup network is open).
     */
    public static void connectToNetwork(Context context, String ssid) {
        WifiManager wifiManager = getWifiManager(context);
        // Configured networks store their SSID in quotes, so the comparison uses the quoted form,
        // e.g. Home becomes "Home".
        String quotedSsid = "\"" + ssid + "\"";
        int networkId = -1;
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            // With duplicate entries for the SSID, the last one found is used.
            for (WifiConfiguration config : configs) {
                if (quotedSsid.equals(config.SSID)) {
                    networkId = config.networkId;
                }
            }
        }
        if (networkId == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quotedSsid;
            // KeyMgmt.NONE makes the added entry an open network with no password.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            networkId = wifiManager.addNetwork(config);
        }
        // Passing true disables the other networks, so the phone does not switch back to one of
        // them on its own.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }
}
