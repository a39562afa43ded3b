package com.philips.cl.di.ews;

/**
 * Events of the setup flow, reported by DeviceCommunicationHandler and EWSBroadcastReceiver.
 * Error codes for onErrorOccurred are the constants below.
 */
public interface EWSListener {
    /** The phone could not join the appliance's setup network. */
    int ERROR_CONNECT_AP = 1;
    /** The handshake with the appliance on its setup network failed. */
    int ERROR_HANDSHAKE = 2;
    /** Sending the network details failed, or the appliance was not found on the home network. */
    int ERROR_NOT_FOUND = 3;
    /** The phone could not return to the home network. */
    int ERROR_SSID = 4;
    /** The appliance rejected the home Wi-Fi password. */
    int ERROR_WRONG_PASSWORD = 5;

    /**
     * The phone connected to the configured home SSID.
     */
    void onSelectHomeNetwork();

    void onHandShakeWithDevice();

    /**
     * The phone is back on the home network after the wifi details; the SSDP timer is running.
     */
    void onDeviceConnectToHomeNetwork();

    /**
     * The phone connected to some network while no home SSID was set.
     */
    void foundHomeNetwork();

    void onErrorOccurred(int errorCode);

    /**
     * Sent on any disconnect, not only when Wi-Fi is switched off.
     */
    void onWifiDisabled();
}
