package com.philips.icpinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.philips.icpinterface.data.ErrorDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Error paths of the application control layer and of the services it queues.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlLayerTest {

    private final Calls calls = new Calls();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Closes what the app or an earlier test left open. */
    @Before
    @After
    public void closeClients() throws Exception {
        Calls.closeAll();
    }

    /** Requests whose sign-on could not start (no network) leave the queue, so a later request runs. */
    @Test
    public void failedSignOnStartDoesNotBlockQueue() throws Exception {
        // Provisioning is off, so with key "key" the control layer signs on directly.
        System.setProperty("icpclient.off", "14");
        ApplicationControlLayer acl = ApplicationControlLayer.getInstance(Calls.config("key"), context, new byte[0]);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // Kept so the network can be restored below.
        NetworkInfo up = manager.getActiveNetworkInfo();
        // No active network: the sign-on cannot start, so both requests below fail with 5.
        network.setActiveNetworkInfo(null);
        assertEquals(31, acl.startClient(calls));
        assertEquals("0:5", calls.next());
        assertEquals(31, acl.startEventsFetch(new Event(calls, 1)));
        assertEquals("7:5", calls.next());
        network.setActiveNetworkInfo(up);
        // A fresh handler, so the awaited callback cannot be a late one meant for the earlier
        // requests.
        Calls later = new Calls();
        // It runs only if the failed requests have left the queue.
        assertEquals(31, acl.startEventsFetch(new Event(later, 1)));
        assertEquals("7:0", later.next());
    }

    /** A push unregistration (39) queued before sign-on runs after it and reports its own result. */
    @Test
    public void queuedUnregistrationRuns() throws Exception {
        ApplicationControlLayer acl = ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]);
        ThirdPartyNotification push = new ThirdPartyNotification(calls, "tpns");
        push.setProtocolDetails("push", "jpush", "token-39");
        assertEquals(31, acl.startThirdPartyNotificationRegistration(push));
        assertEquals("25:0", calls.next());
        // The sign-on is closed, so the unregistration below is queued on a new control layer
        // ahead of its sign-on.
        Calls.closeAll();
        acl = ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]);
        push.setTPNSServiceCommand(39);
        assertEquals(31, acl.startThirdPartyNotificationUnRegistration(push));
        assertEquals("39:0", calls.next());
        assertTrue(push.getUnRegistrationStatus());
    }

    /** The control layer is refused a SignOn made directly, and does not take over its callbacks. */
    @Test
    public void directSignOnStaysDirect() throws Exception {
        SignOn signOn = calls.direct(new byte[0]);
        // Null while a direct SignOn exists.
        assertNull(ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]));
        // The sign-on's callback still reaches this handler.
        assertEquals(31, signOn.executeCommand());
        assertEquals("0:0", calls.next());
    }

    /** A SignOn made without a certificate has none to load, and says so. */
    @Test
    public void missingCertificateIsNotLoaded() throws Exception {
        // A null certificate still inits with 0; only loading reports false.
        assertFalse(calls.direct(null).loadCertificates());
    }

    /** A disabled service is refused at once: 10 directly, and as a callback through the control layer. */
    @Test
    public void disabledServiceIsRefused() throws Exception {
        ApplicationControlLayer acl = ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]);
        assertEquals(31, acl.startClient(calls));
        assertEquals("0:0", calls.next());
        // Set after sign-on, so only the push service is switched off.
        System.setProperty("icpclient.off", "25");
        ThirdPartyNotification push = new ThirdPartyNotification(calls, "tpns");
        // A direct request is refused at once with 10.
        assertEquals(10, push.executeCommand());
        assertEquals(31, acl.startThirdPartyNotificationRegistration(push));
        assertEquals("25:10", calls.next());
    }

    /** A request without sign-on is refused; one queued behind a sign-on that fails (no key) gets that failure. */
    @Test
    public void requestsFailWithoutSignOn() throws Exception {
        // No sign-on at all: the event is accepted with 31 and fails by callback with 3.
        assertEquals(31, new Event(calls, 1).executeCommand());
        assertEquals("7:3", calls.next());
        System.setProperty("icpclient.off", "14");
        // Service 14 off and no key: the sign-on fails, and the queued event gets its error 3.
        ApplicationControlLayer acl = ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]);
        assertEquals(31, acl.startEventsFetch(new Event(calls, 1)));
        assertEquals("7:3", calls.next());
        ErrorDetails details = new ErrorDetails();
        assertEquals(0, acl.getErrorDetails(details));
        // The recorded error is the sign-on's (command 0), not the event's.
        assertEquals(0, details.commandId);
        assertEquals(3, details.clientError);
    }
}
