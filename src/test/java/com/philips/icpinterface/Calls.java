package com.philips.icpinterface;

import android.os.Handler;

import com.philips.icpinterface.configuration.ClientConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Records the callbacks of the native client as "command:status", and sets up the clients the tests share.
 */
class Calls implements CallbackHandler {

    /**
     * Sixteen hex digits, the [0-9A-F]{16} form the tests expect of an EUI64.
     */
    static final String EUI64 = "00AABBCCDDEEFF11";

    /**
     * Unbounded and thread-safe: callbacks from any thread are kept in order until a test takes
     * them.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    @Override
    public void callback(int command, int error, ICPClient object) {
        // For example, command 7 with error 5 is recorded as "7:5".
        received.add(command + ":" + error);
    }

    @Override
    public void setHandler(Handler handler) {
    }

    /** The next callback, or null when none comes within 5 s. */
    String next() throws InterruptedException {
        // Null on timeout, so a missing callback fails the next assertEquals instead of hanging
        // the test.
        return received.poll(5, TimeUnit.SECONDS);
    }

    /** A configuration that provisions the app (service 14) or, with 14 off, uses the device's EUI64 and key. */
    static ClientConfiguration config(String privateKey) {
        ClientConfiguration config = new ClientConfiguration() {
        };
        config.ICPClientAppIDInfo = "polaris";
        config.ICPClientAppTypeInfo = "app";
        config.ICPClientEui64 = EUI64;
        config.ICPClientPrivateKey = privateKey;
        config.ICPClientdevicePortalURL1 = "https://portal";
        return config;
    }

    /** A direct SignOn with the device's own credentials (service 14 off while it is made). */
    SignOn direct(byte[] certificate) {
        // Set only around getInstance, so requests made later see no service switched off.
        System.setProperty("icpclient.off", "14");
        SignOn signOn = SignOn.getInstance(this, config("key"), RuntimeEnvironment.getApplication(), certificate);
        System.clearProperty("icpclient.off");
        assertEquals(0, signOn.init());
        return signOn;
    }

    /** Signs on directly and waits for the result. */
    SignOn signOn() throws InterruptedException {
        SignOn signOn = direct(new byte[0]);
        assertEquals(31, signOn.executeCommand());
        assertEquals("0:0", next());
        return signOn;
    }

    /** Closes the clients once the native client has answered all earlier requests, and clears the service switch. */
    static void closeAll() throws InterruptedException {
        // Cleared first, so the marker event is not refused by a switch a test left set.
        System.clearProperty("icpclient.off");
        Calls marker = new Calls();
        // Only a 31 return is followed by a callback, so only then is one awaited.
        if (new Event(marker, 0).executeCommand() == 31) {
            marker.next();
        }
        if (ApplicationControlLayer.getExistingInstance() != null) {
            ApplicationControlLayer.getExistingInstance().close();
        }
        if (SignOn.getInstance() != null) {
            SignOn.getInstance().close();
        }
    }
}
