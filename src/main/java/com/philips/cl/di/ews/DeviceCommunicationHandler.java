package com.philips.cl.di.ews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.CommunicationMarshal;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.security.DISecurity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the appliance while the phone is on the appliance's setup network: moves the phone there,
 * reads the appliance's device and wifi ports, sends the name and the home network's details, and
 * moves the phone back home. The appliance's address on its setup network (host:port) comes from
 * the system property ews.device.host.
 */
public class DeviceCommunicationHandler {

    /**
     * Kept only for log lines, so messages from both port listeners and network moves share one
     * tag.
     */
    private static final String TAG = DeviceCommunicationHandler.class.getSimpleName();
    /**
     * connectToDeviceAP moves the phone to this network; EWSWifiManager adds it as an open network
     * if it is not configured.
     */
    private static final String DEVICE_SSID = "PHILIPS Setup";
    private static final String DEVICE_HOST_PROPERTY = "ews.device.host";
    /** Reply of the wifi port when the appliance rejects the home network's password. */
    private static final String WRONG_PASSWORD = "wrongpassword";
    /** Time the phone gets to join a network. */
    private static final long SSID_TIMEOUT = 30000;
    /** Time the appliance gets to show up on the home network after the phone is back there. */
    private static final long SSDP_TIMEOUT = 60000;

    /**
     * One handler per process; screens reach the same state through getInstance.
     */
    private static DeviceCommunicationHandler instance;

    private Context context;
    private EWSListener listener;
    private String homeSSID;
    private String password;
    private String deviceName;
    private DevicePort devicePort;
    private WifiPort wifiPort;
    /**
     * False while the handshake runs: port replies are handshake reads, and reaching a network
     * leads to readDevice. True afterwards: replies answer the puts, and reaching a network starts
     * the SSDP timer.
     */
    private boolean handshakeDone;
    /** The network the phone is being moved to, or null. */
    private String targetSSID;
    private CountDownTimer ssidTimer;
    private CountDownTimer ssdpTimer;

    /**
     * Registered only while a move is pending; checkNetwork decides whether the broadcast means
     * arrival.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Disconnecting and associating states cannot mean arrival, so only connected
            // broadcasts are checked.
            if (info != null && info.isConnected()) {
                checkNetwork();
            }
        }
    };

    private final DICommPortListener portListener = new DICommPortListener() {
        @Override
        public void onPortUpdate(DICommPort<?> port) {
            if (!handshakeDone) {
                // The device port is read first, then the wifi port.
                if (port == devicePort) {
                    // The wifi port is read only after the device port has answered, so both
                    // properties are in SessionDto before onHandShakeWithDevice.
                    wifiPort.reloadProperties();
                } else {
                    handshakeDone = true;
                    SessionDto.getInstance().setDeviceDto(devicePort.getPortProperties());
                    SessionDto.getInstance().setDeviceWifiDto(wifiPort.getPortProperties());
                    listener.onHandShakeWithDevice();
                }
            } else if (port == devicePort) {
                SessionDto.getInstance().setDeviceDto(devicePort.getPortProperties());
            } else if (WRONG_PASSWORD.equals(wifiPort.getPortProperties().getError())) {
                listener.onErrorOccurred(EWSListener.ERROR_WRONG_PASSWORD);
            } else {
                // The appliance takes the home network; the phone follows it there.
                moveToNetwork(homeSSID);
            }
        }

        @Override
        public void onPortError(DICommPort<?> port, Error error, String errorData) {
            Log.e(TAG, "Port error " + error + ": " + errorData);
            // During the handshake any port's error is error 2. After it, only wifi port errors
            // are reported; device port errors, e.g. from the name put, are only logged.
            if (!handshakeDone) {
                listener.onErrorOccurred(EWSListener.ERROR_HANDSHAKE);
            } else if (port == wifiPort) {
                listener.onErrorOccurred(EWSListener.ERROR_NOT_FOUND);
            }
        }
    };

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized DeviceCommunicationHandler getInstance() {
        if (instance == null) {
            instance = new DeviceCommunicationHandler();
        }
        return instance;
    }

    public void init(Context context, String homeSSID, EWSListener listener) {
        // The application context is kept because this object lives in a static field beyond any
        // one screen.
        this.context = context.getApplicationContext();
        this.homeSSID = homeSSID;
        this.listener = listener;
    }

    public void setSSID(String ssid) {
        this.homeSSID = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Moves the phone to the appliance's setup network and reads the appliance's device and wifi
     * ports; reports onHandShakeWithDevice, or error 1 (network not joined) or 2 (ports not read).
     */
    public void connectToDeviceAP() {
        // Reset first, so reaching the setup network leads to readDevice and the next replies
        // count as the handshake.
        handshakeDone = false;
        moveToNetwork(DEVICE_SSID);
    }

    public void putDeviceDetails() {
        // Needs a finished handshake, since readDevice creates devicePort.
        devicePort.setDeviceName(deviceName);
    }

    /**
     * Sends the home network's SSID and password, and a fixed IP setup when ip is given. The
     * appliance's reply decides: error 5 for a rejected password, otherwise the phone goes home.
     */
    public void putWifiDetails(String ip, String subnet, String gateway) {
        Map<String, Object> data = new HashMap<>();
        data.put("ssid", homeSSID);
        data.put("password", password);
        // With a null or empty ip, only ssid and password are sent; subnet and gateway are then
        // ignored.
        if (ip != null && !ip.isEmpty()) {
            data.put("ipaddress", ip);
            data.put("netmask", subnet);
            data.put("gateway", gateway);
        }
        // The appliance's answer arrives in portListener.onPortUpdate.
        wifiPort.putProperties(data);
    }

    public void stopSSDPCountDownTimer() {
        if (ssdpTimer != null) {
            ssdpTimer.cancel();
        }
    }

    public void stopSSIDTimer() {
        if (ssidTimer != null) {
            ssidTimer.cancel();
        }
    }

    /**
     * Switches the phone to the given network and waits (SSID_TIMEOUT) until it is there.
     */
    private void moveToNetwork(String ssid) {
        // Set before checkNetwork runs, since it matches the phone's network against this.
        targetSSID = ssid;
        // A previous move's timer would otherwise fire onNetworkTimeout during this move.
        stopSSIDTimer();
        // The interval equals the total, so onTick has nothing to do; only onFinish matters.
        ssidTimer = new CountDownTimer(SSID_TIMEOUT, SSID_TIMEOUT) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onNetworkTimeout();
            }
        }.start();
        context.registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        EWSWifiManager.connectToNetwork(context, ssid);
        // The phone may already be on this network, in which case no further broadcast would come.
        checkNetwork();
    }

    private void checkNetwork() {
        // A null target means no move is pending, so late broadcasts are ignored.
        if (targetSSID == null || !targetSSID.equals(EWSWifiManager.getSsidOfSupplicantNetwork(context))) {
            return;
        }
        Log.i(TAG, "Phone is on " + targetSSID);
        // Cleared before unregistering, so later broadcasts return early and unregisterReceiver is
        // not called twice, which would throw IllegalArgumentException.
        targetSSID = null;
        stopSSIDTimer();
        context.unregisterReceiver(networkReceiver);
        if (!handshakeDone) {
            readDevice();
        } else {
            stopSSDPCountDownTimer();
            // Error 3 is reported after SSDP_TIMEOUT unless stopSSDPCountDownTimer is called when
            // the appliance is found.
            ssdpTimer = new CountDownTimer(SSDP_TIMEOUT, SSDP_TIMEOUT) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    listener.onErrorOccurred(EWSListener.ERROR_NOT_FOUND);
                }
            }.start();
            listener.onDeviceConnectToHomeNetwork();
        }
    }

    private void onNetworkTimeout() {
        Log.e(TAG, "Phone did not reach " + targetSSID);
        targetSSID = null;
        // Both the timeout and arrival end a move; one of them unregisters the receiver.
        context.unregisterReceiver(networkReceiver);
        if (!handshakeDone) {
            // Back to the home network, so the phone is not left without a network.
            EWSWifiManager.connectToNetwork(context, homeSSID);
            listener.onErrorOccurred(EWSListener.ERROR_CONNECT_AP);
        } else {
            listener.onErrorOccurred(EWSListener.ERROR_SSID);
        }
    }

    private void readDevice() {
        NetworkNode node = new NetworkNode();
        // Without the property set, the node gets a null address.
        node.setIpAddress(System.getProperty(DEVICE_HOST_PROPERTY));
        // One marshal and security object serve both ports of the same node.
        CommunicationMarshal communication = new CommunicationMarshal(new DISecurity(node), node);
        devicePort = new DevicePort(node, communication);
        wifiPort = new WifiPort(node, communication);
        devicePort.addPortListener(portListener);
        wifiPort.addPortListener(portListener);
        // Only the device port is read here; the listener reads the wifi port after it.
        devicePort.reloadProperties();
    }

    /**
     * The appliance's wifi port: its network settings and its cppid.
     */
    private static class WifiPort extends DICommPort<SessionDto.DeviceWifiDto> {

        WifiPort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
            super(networkNode, communicationStrategy);
        }

        @Override
        public boolean isResponseForThisPort(String response) {
            // A wifi reply is recognised by its "ssid" key; text that is not JSON is not this
            // port's.
            try {
                return new JSONObject(response).has("ssid");
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        protected void processResponse(String response) {
            if (isResponseForThisPort(response)) {
                setPortProperties(new Gson().fromJson(response, SessionDto.DeviceWifiDto.class));
            }
        }

        @Override
        protected String getDICommPortName() {
            return "wifi";
        }

        @Override
        protected int getDICommProductId() {
            return 1;
        }

        @Override
        public boolean supportsSubscription() {
            // Without subscription, properties change only through reloadProperties and put
            // replies.
            return false;
        }
    }
}
