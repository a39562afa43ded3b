/*
 * Exercises each service job end to end under Robolectric: a test builds the job object, starts it
 * with executeCommand, which returns 31 when the request is taken for an answer by callback, then
 * reads the callback that Calls records as "command:status" and checks the job's result getters.
 * SignOn, ApplicationControlLayer, GlobalStore and the icpclient.off property outlive a test, so
 * closeClients resets them before and after every test. Most jobs need a session first, which
 * calls.signOn() makes and whose "0:0" callback it consumes. The calls.next() assertions follow
 * the order in which callbacks arrive.
 */
package com.philips.icpinterface;

import android.content.Context;

import com.philips.icpinterface.configuration.ProvisionedConfiguration;
import com.philips.icpinterface.data.PairingEntitiyReference;
import com.philips.icpinterface.data.PairingReceivedRelationships;
import com.philips.icpinterface.data.PairingRelationship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.CRC32;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The caller jobs C1 to C10 of the icpinterface package, on the native client stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty callback
     * queue.
     */
    private final Calls calls = new Calls();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Closes what the app or an earlier test left open. */
    @Before
    @After
    public void closeClients() throws Exception {
        // Running this before a test as well as after keeps a session or queued request left by
        // the app or another test from changing sign-on results or adding callbacks to the queue.
        Calls.closeAll();
    }

    /** C1: direct sign-on with provisioned credentials gives a session and the time zones of the country. */
    @Test
    public void signsOnDirectly() throws Exception {
        ProvisionedConfiguration config = new ProvisionedConfiguration() {
        };
        config.ICPClientEui64 = Calls.EUI64;
        config.ICPClientPrivateKey = "key";
        config.ICPClientproductCountry = "CN";
        SignOn signOn = SignOn.getInstance(calls, config, context, new byte[0]);
        // This TimeZones has no callback handler; it is filled as part of the sign-on, so its
        // status is read from signOn and not from a callback of its own.
        TimeZones zones = new TimeZones(null);
        zones.setMaxNumberOfTimesZones(3);
        signOn.setTimeZonesObject(zones);
        assertEquals(0, signOn.init());
        // Command 0 is the sign-on, so "0:0" below is its callback with status 0.
        assertEquals(31, signOn.executeCommand());
        assertEquals("0:0", calls.next());
        assertTrue(signOn.getSignOnStatus());
        // The session key is expected to be 16 bytes long.
        assertEquals(16, signOn.getSessionKey().length);
        assertEquals(0, signOn.getTimeZonesRequestStatus());
        assertEquals(1, zones.getNumberOfTimeZonesReturned());
        assertEquals("Asia/Shanghai", zones.getTimeZoneId(0));
    }

    /** C2: a request made through the control layer before sign-on waits for provisioning and sign-on, then runs. */
    @Test
    public void controlLayerRunsRequestAfterSignOn() throws Exception {
        // config(null) has no private key, so the control layer must provision and sign on before
        // it runs the Event; the first callback to reach calls is still the Event's "7:0".
        ApplicationControlLayer acl = ApplicationControlLayer.getInstance(Calls.config(null), context, new byte[0]);
        assertEquals(31, acl.startEventsFetch(new Event(calls, 2)));
        assertEquals("7:0", calls.next());
        // The EUI64 must be 16 uppercase hex digits.
        assertTrue(acl.getEUI64().matches("[0-9A-F]{16}"));
    }

    /** C3: provisioning issues the app's identity; de-provisioning drops it, so a second one has nothing to drop. */
    @Test
    public void provisionsAndDeprovisions() throws Exception {
        Provision provision = new Provision(calls, null, null, context);
        provision.setApplicationInfo("polaris", "app", "1");
        assertEquals(31, provision.executeCommand());
        assertEquals("14:0", calls.next());
        assertTrue(provision.getEUI64().matches("[0-9A-F]{16}"));
        assertEquals("app", provision.getProductID());
        DeProvision deProvision = new DeProvision(calls, context);
        assertEquals(31, deProvision.executeCommand());
        assertEquals("20:0", calls.next());
        // After the first de-provision there is no identity left, so the same request now
        // completes with status 22 instead of 0.
        assertEquals(31, deProvision.executeCommand());
        assertEquals("20:22", calls.next());
    }

    /** C4: service portals, date and time, and the time zones of a new locale. */
    @Test
    public void fetchesServiceInfo() throws Exception {
        // Each service below needs the session this sign-on makes.
        SignOn signOn = calls.signOn();
        ServicePortal portals = new ServicePortal(calls, 10, 0);
        assertEquals(31, portals.executeCommand());
        assertEquals("1:0", calls.next());
        assertEquals(5, portals.getNumberOfPortalsReturned());
        assertEquals("https://portal/dcs", portals.getURLList(0)[0]);
        DateTimeInfo time = new DateTimeInfo(calls);
        time.setTimeZoneOffset("+08:00");
        assertEquals(31, time.executeCommand());
        assertEquals("2:0", calls.next());
        // The returned year is compared with the current year in GMT+8, the zone that matches the
        // "+08:00" offset set above.
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.YEAR), time.getCurrentDateTime().year);
        // The new locale applies to the TimeZones request that follows; for US it yields 2 zones
        // under a cap of 5.
        signOn.setNewLocale("US", "en");
        TimeZones zones = new TimeZones(calls);
        zones.setMaxNumberOfTimesZones(5);
        assertEquals(31, zones.executeCommand());
        assertEquals("3:0", calls.next());
        assertEquals(2, zones.getNumberOfTimeZonesReturned());
    }

    /** C5: an event published to this client reaches its subscription, which then stops. */
    @Test
    public void publishesAndReceivesEvents() throws Exception {
        calls.signOn();
        EventSubscription subscription = EventSubscription.getInstance(calls, 4);
        assertEquals(31, subscription.executeCommand());
        assertEquals("10:0", calls.next());
        assertEquals(EventSubscription.SUBSCRIBE_EVENTS_CONNECTED, subscription.getState());
        // The event is targeted at this client's own EUI64, so the subscription started above
        // receives it.
        EventPublisher publisher = new EventPublisher(calls);
        publisher.setEventInformation("command", "clean", "app", "c1", 1, 60);
        publisher.setEventData("{\"go\":1}");
        publisher.setTargets(new String[] {Calls.EUI64});
        publisher.setEventCommand(21);
        assertEquals(31, publisher.executeCommand());
        // The publish completes first (21), then the subscription reports the arrival under its
        // own command 10; getState tells the states apart, since every subscription callback uses
        // 10.
        assertEquals("21:0", calls.next());
        assertEquals("10:0", calls.next());
        assertEquals(EventSubscription.SUBSCRIBE_EVENTS_RECEIVED, subscription.getState());
        assertEquals(publisher.getEventId(), subscription.getId(0));
        assertEquals("{\"go\":1}", subscription.getData(0));
        // Stopping answers with a further 10 callback, after which the state is STOPPED.
        assertEquals(31, subscription.stopCommand());
        assertEquals("10:0", calls.next());
        assertEquals(EventSubscription.SUBSCRIBE_EVENTS_STOPPED, subscription.getState());
    }

    /** C6: uploaded data comes back from a download of its guid, from the given offset and size. */
    @Test
    public void uploadsAndDownloadsData() throws Exception {
        calls.signOn();
        byte[] data = "polaris cleaning report".getBytes("UTF-8");
        // The CRC32 of the exact bytes is sent with the upload.
        CRC32 crc = new CRC32();
        crc.update(data);
        DataCollection upload = new DataCollection(calls);
        upload.setDataToUpload(data);
        upload.setCRC(crc.getValue());
        assertEquals(31, upload.executeCommand());
        assertEquals("9:0", calls.next());
        DownloadData download = new DownloadData(calls);
        // The download names the upload's guid; with offset 8 and size 8 it covers bytes 8 to 15
        // of "polaris cleaning report", past the 8 bytes of "polaris " and so exactly "cleaning".
        download.setDownloadDataDetails(upload.getGuid(), 64, 8, 8);
        assertEquals(31, download.executeCommand());
        assertEquals("24:0", calls.next());
        assertTrue(download.getIsDownloadComplete());
        // The chunk length tells how many bytes to copy from the buffer's current position.
        byte[] got = new byte[download.getCurrentChunkLength()];
        download.getBuffer().get(got);
        assertEquals("cleaning", new String(got, "UTF-8"));
    }

    /** C7: a relationship added between app and robot is listed for the robot, then removed. */
    @Test
    public void pairsAndUnpairs() throws Exception {
        calls.signOn();
        PairingEntitiyReference app = new PairingEntitiyReference();
        app.entityRefId = Calls.EUI64;
        PairingEntitiyReference robot = new PairingEntitiyReference();
        robot.entityRefId = "ROBOT-1";
        PairingRelationship relation = new PairingRelationship();
        relation.pairingRelationshipRelationType = "DI-COMM";
        relation.pairingRelationshipPermissionArray = new String[] {"Response", "Change"};
        PairingService pairing = new PairingService(calls);
        // Request methods only fill in details; setPairingServiceCommand picks which request
        // executeCommand sends: 26 adds, 27 queries, 32 removes.
        pairing.addRelationshipRequest(app, robot, null, relation, null);
        pairing.setPairingServiceCommand(26);
        assertEquals(31, pairing.executeCommand());
        assertEquals("26:0", calls.next());
        assertEquals("created", pairing.getAddRelationStatus());
        // Return 0 means the query was set up; it is sent by the command 27 run below.
        assertEquals(0, pairing.getRelationshipRequest(robot, "DI-COMM", true, false, 0, 2, 1, 0));
        pairing.setPairingServiceCommand(27);
        assertEquals(31, pairing.executeCommand());
        assertEquals("27:0", calls.next());
        PairingReceivedRelationships found = pairing.getReceivedRelationsAtIndex(0);
        // The relationship listed for the robot comes from the app's EUI64 and carries both
        // permissions set above.
        assertEquals(Calls.EUI64, found.pairingRcvdRelEntityFrom.PairingEntityId);
        assertEquals(2, found.getNumberOfPermissionsReturned());
        assertEquals(0, pairing.removeRelationshipRequest(app, robot, "DI-COMM"));
        pairing.setPairingServiceCommand(32);
        assertEquals(31, pairing.executeCommand());
        assertEquals("32:0", calls.next());
    }

    /** C8: accepted terms and a registered product show in the status queries; the product is unregistered. */
    @Test
    public void registersProduct() throws Exception {
        calls.signOn();
        Registration registration = new Registration(calls);
        registration.setServiceTag("ROBOT-1");
        registration.setEmailID("user@example.com");
        // The two arrays are read by the same index: for i = 1, command 18 must answer "18:0" and
        // then report query status 16.
        int[] commands = {19, 18, 15, 17, 16};
        int[] queryStatus = {0, 16, 16, 1, 1};
        for (int i = 0; i < commands.length; i++) {
            registration.setExecuteCommand(commands[i]);
            assertEquals(31, registration.executeCommand());
            assertEquals(commands[i] + ":0", calls.next());
            assertEquals(queryStatus[i], registration.getQueryStatus());
        }
    }

    /** C9: a push token is registered and unregistered. */
    @Test
    public void registersPushToken() throws Exception {
        calls.signOn();
        // A new ThirdPartyNotification runs registration, command 25, until the command is
        // switched to 39.
        ThirdPartyNotification push = new ThirdPartyNotification(calls, "tpns");
        push.setProtocolDetails("push", "jpush", "token-9");
        assertEquals(31, push.executeCommand());
        assertEquals("25:0", calls.next());
        assertTrue(push.getRegistrationStatus());
        push.setTPNSServiceCommand(39);
        assertEquals(31, push.executeCommand());
        assertEquals("39:0", calls.next());
        assertTrue(push.getUnRegistrationStatus());
    }

    /** C10: the app's certificate is in the global store for TLS while signed on; a broken one fails the sign-on. */
    @Test
    public void usesCertificateForTls() throws Exception {
        // The first accepted issuer of the JVM's default trust store serves as a well-formed DER
        // certificate.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        byte[] certificate = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0].getEncoded();
        SignOn signOn = calls.direct(certificate);
        assertEquals(31, signOn.executeCommand());
        assertEquals("0:0", calls.next());
        // The certificate is in the global store only while signed on; close removes it again.
        assertEquals(1, GlobalStore.getInstance().getNumberOfCertificates());
        signOn.close();
        assertEquals(0, GlobalStore.getInstance().getNumberOfCertificates());
        // Three arbitrary bytes still pass init inside direct, so the broken certificate only
        // shows as sign-on status 6 in the callback.
        assertEquals(31, calls.direct(new byte[] {1, 2, 3}).executeCommand());
        assertEquals("0:6", calls.next());
    }
}
