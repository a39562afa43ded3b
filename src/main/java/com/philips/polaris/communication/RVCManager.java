/*
 * An Android bound service that follows robot appliances found by an ApplianceDiscoverer and
 * tracks the selected one. It pairs the selected real appliance, and it passes port, schedule,
 * discovery and error callbacks on to a single RVCManagerListener. A real selection is held in the
 * CurrentApplianceManager singleton, while demo mode uses a demo appliance that is built on first
 * use, with mIsDemoMode choosing between the two. onCreate sets up the discoverer, the manager and
 * a broadcast receiver, then hands this service to the application object, and bound clients reach
 * it through LocalBinder. mManagerListener is used without a null check, so setRVCManagerListener
 * must be called before an appliance is selected or any callback arrives.
 */
package com.philips.polaris.communication;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.philips.cdp.dicommclient.appliance.CurrentApplianceManager;
import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.appliance.DICommApplianceListener;
import com.philips.cdp.dicommclient.cpp.listener.SendNotificationRegistrationIdListener;
import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.PairingHandler;
import com.philips.cdp.dicommclient.port.common.PairingListener;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.port.common.SchedulePortListener;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.demo.PolarisDemoAppliance;
import com.philips.polaris.communication.listeners.RVCManagerListener;
import com.philips.polaris.util.ScheduleSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RVCManager extends Service implements ApplianceDiscoverer.ApplianceDiscoveryListener,
        DICommApplianceListener,
        DICommPortListener, SendNotificationRegistrationIdListener, SchedulePortListener {

    private static final String TAG = RVCManager.class.getSimpleName();

    /**
     * The same binder is returned to every client, giving in-process callers a direct reference to
     * this service.
     */
    private final IBinder mBinder = new LocalBinder();

    protected ApplianceDiscoverer mDiscoverer;
    /**
     * Replaced on each list change reported by the discoverer; getAppliancesList does not read it
     * and asks the discoverer instead.
     */
    protected ArrayList<PolarisAppliance> mApplianceList;
    private NotificationReceiver mNotificationReceiver;
    protected RVCManagerListener mManagerListener;

    /**
     * Milliseconds between selecting an appliance and attaching the schedule listener and checking
     * pairing.
     */
    private final int mConnectionDelay = 5000;
    /**
     * Holds only the handler of the most recent pairing retry.
     */
    private Handler mPairingRetryHandler;
    /**
     * Pairing retry backoff in milliseconds: it starts at 1000, doubles after each failure (1000,
     * 2000, 4000, ...) and returns to 1000 on success.
     */
    protected int mPairingFailedDelay;

    private PolarisDemoAppliance mDemoAppliance;
    /**
     * Decides whether getCurrentPolarisAppliance returns the demo appliance or the one held by
     * CurrentApplianceManager.
     */
    private boolean mIsDemoMode;

    private CurrentApplianceManager mCurrentApplianceManager;

    @Override
    public void onCreate() {
        super.onCreate();

        initDiscoverer();
        mApplianceList = new ArrayList<>();
        mDemoAppliance = null;

        // Initial backoff; onPairingSuccess resets it to this same value.
        mPairingFailedDelay = 1000;

        initApplianceManager();

        // The receiver is unregistered in onDestroy, so the two must stay paired.
        registerMessageReceiver();

        ((PolarisApplication) getApplication()).setRVCManager(this);
    }

    /**
     * Protected so a subclass can provide the manager in another way; the other internal* methods
     * depend on this field.
     */
    protected void initApplianceManager() {
        mCurrentApplianceManager = CurrentApplianceManager.getInstance();
    }

    /**
     * In demo mode this never returns null, because getDemoAppliance creates the demo appliance
     * when none exists.
     */
    public PolarisAppliance getCurrentPolarisAppliance() {
        if (mIsDemoMode) {
            return getDemoAppliance();
        } else {
            return internalGetCurrentPolarisAppliance();
        }
    }

    /**
     * A null argument is ignored: the selection, the demo flag and the listener all stay as they
     * were.
     */
    public void setCurrentPolarisAppliance(final PolarisAppliance currentPolarisAppliance) {
        if (currentPolarisAppliance != null) {
            // set demo mode
            mIsDemoMode = currentPolarisAppliance.isDemoAppliance();
            Log.d(TAG, "setCurrentPolarisAppliance: is Demo: " + Boolean.toString(mIsDemoMode));
            // The CPP id serves as the EUI64; an id of "DemoMode" is not stored, but it is still
            // added to tagging below.
            String eui64Appliance = currentPolarisAppliance.getNetworkNode().getCppId();

            // store EUI64
            PolarisApplication app = (PolarisApplication) getApplication();
            if (!eui64Appliance.equals("DemoMode")) {
                app.storeEUI64(eui64Appliance);
            }

            // add EUI64 as machineId to tagging
            app.getTaggingController().addNextRequestData("machineId", eui64Appliance);

            // A demo appliance is neither persisted nor given to CurrentApplianceManager; it is
            // reached through getDemoAppliance instead.
            if (!mIsDemoMode) {
                mDiscoverer.updateOrInsertApplianceToDatabase(currentPolarisAppliance);
                internalSetCurrentPolarisAppliance(currentPolarisAppliance);
            }

            // notify the listener that this appliance is currently 'selected'
            mManagerListener.onCurrentApplianceSelected(currentPolarisAppliance);

            // delayed execution of checkPairing, 5 seconds
            Handler delayHandler = new Handler(Looper.myLooper());
            // Runs on the looper of the calling thread, so this must be called from a thread that
            // has one. If the selection changes within the 5 seconds, the appliance passed here is
            // left alone.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Compares by identity, so in demo mode the check passes only when the
                    // appliance passed in is the same instance that getDemoAppliance returns.
                    if (currentPolarisAppliance != getCurrentPolarisAppliance()) {
                        return;
                    }

                    // Schedule callbacks start arriving at this service only after the delay has
                    // run.
                    ScheduleListPort schedulePort = currentPolarisAppliance.getScheduleListPort();
                    schedulePort.setSchedulePortListener(RVCManager.this);

                    // Reads the demo flag when the runnable runs, not when the selection was made.
                    if (!mIsDemoMode) {
                        checkPairing(currentPolarisAppliance);
                    }
                }
            }, mConnectionDelay);
        }
    }

    /**
     * Does nothing when no appliance is selected.
     */
    public void removeCurrentPolarisAppliance() {

        if (getCurrentPolarisAppliance() != null) {

            // The branch follows the appliance's own demo flag, not mIsDemoMode.
            boolean isDemo = getCurrentPolarisAppliance().isDemoAppliance();

            if (isDemo) {
                // Disposes the demo appliance, restarts discovery and drops the reference, so the
                // next getDemoAppliance builds a new instance.
                mDemoAppliance.dispose();
                discover();
                mDemoAppliance = null;
            } else {

                PolarisAppliance appliance = getCurrentPolarisAppliance();
                // Marking the appliance NOT_PAIRED and persisting it means checkPairing will try
                // pairing again if it is selected later.
                appliance.getNetworkNode().setPairedState(NetworkNode.PAIRED_STATUS.NOT_PAIRED);
                mDiscoverer.updateOrInsertApplianceToDatabase(appliance);
                PairingHandler<PolarisAppliance> pairingHandler =
                        new PairingHandler<>(null, appliance);
                pairingHandler.initializeRelationshipRemoval();
                // Must run before internalRemoveCurrentPolarisAppliance, because it finds the
                // appliance to delete through getCurrentPolarisAppliance.
                deleteApplianceFromDICommDatabase();
                internalRemoveCurrentPolarisAppliance();
            }
            // Clearing the flag makes later lookups go back to CurrentApplianceManager.
            mIsDemoMode = false;
            mManagerListener.onCurrentApplianceSelected(null);
        }
    }

    /**
     * Pairing starts only when the appliance is not PAIRED and is connected locally; for example,
     * an unpaired appliance reached remotely is left alone.
     */
    protected void checkPairing(final PolarisAppliance appliance) {
        NetworkNode.PAIRED_STATUS pairedStatus = appliance.getNetworkNode().getPairedState();
        Log.d(TAG, "checkPairing() Robot pairing status: " + pairedStatus);

        ConnectionState connectionState = appliance.getNetworkNode().getConnectionState();

        if ((pairedStatus != NetworkNode.PAIRED_STATUS.PAIRED) && (connectionState == ConnectionState.CONNECTED_LOCALLY)) {

            PairingHandler<PolarisAppliance> pairingHandler =
                    new PairingHandler<>(new PairingListener<PolarisAppliance>() {
                        @Override
                        public void onPairingSuccess(PolarisAppliance pairedAppliance) {
                            Log.d(TAG, "onPairingSuccess, update appliance database");
                            // Persists the captured appliance rather than the pairedAppliance
                            // argument.
                            mDiscoverer.updateOrInsertApplianceToDatabase(appliance);
                            mPairingFailedDelay = 1000;
                        }

                        @Override
                        public void onPairingFailed(PolarisAppliance failedAppliance) {

                            Log.d(TAG, "onPairingFailed, try pairing again in " +
                                    Integer.toString(mPairingFailedDelay) + " milliseconds");
                            final PairingHandler<PolarisAppliance> innerPairingHandler =
                                    new PairingHandler<>(this, appliance);

                            // Retries stop once the appliance is no longer the selected one.
                            Runnable pairDelayed = new Runnable() {
                                public void run() {
                                    if (appliance == getCurrentPolarisAppliance()) {
                                        innerPairingHandler.startPairing();
                                    }
                                }
                            };

                            // Retries are posted to the main looper whatever thread the failure
                            // callback runs on.
                            Looper looper = Looper.getMainLooper();

                            Handler mainLoopHandler = new Handler(looper);
                            mainLoopHandler.postDelayed(pairDelayed, mPairingFailedDelay);
                            // Kept so that the service's destruction cancels the pending retry.
                            mPairingRetryHandler = mainLoopHandler;

                            // Doubling happens after posting, so successive failures wait 1000,
                            // 2000 and then 4000 ms.
                            mPairingFailedDelay *= 2;
                        }
                    }, appliance);

            pairingHandler.startPairing();
        }
    }

    @Override
    public void onPortUpdate(DICommPort<?> diCommPort) {
        Log.d(TAG, "onPortUpdate " + diCommPort.getClass().getSimpleName());
        mManagerListener.onPortChanged(diCommPort);
    }

    @Override
    public void onPortError(DICommPort<?> diCommPort, final com.philips.cdp.dicommclient.request.Error error, final String errorData) {
        Log.d(TAG, "onPortError " + diCommPort.getClass().getSimpleName() + " Error[" + error.getErrorMessage() + "] msg[" + errorData + "]");
        mManagerListener.onPortError(diCommPort, error, errorData);
    }

    @Override
    public void onAppliancePortUpdate(DICommAppliance diCommAppliance, DICommPort<?> diCommPort) {

        Log.d(TAG, "onAppliancePortUpdate " + diCommPort.getClass().getSimpleName());
        mManagerListener.onPortChanged(diCommPort);
    }

    @Override
    public void onAppliancePortError(DICommAppliance diCommAppliance, final DICommPort<?> diCommPort, final com.philips.cdp.dicommclient.request.Error error) {

        Log.d(TAG, "onAppliancePortError " + diCommPort.getClass().getSimpleName() + " Error[" + error.getErrorMessage() + "]");
        // The error's own message stands in for errorData, since this callback receives no
        // separate data.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                // deliver the error on the main thread
                mManagerListener.onPortError(diCommPort, error, error.getErrorMessage());
            }
        });
    }


    protected void initDiscoverer() {
        mDiscoverer = new ApplianceDiscoverer();
        // Discovery results arrive at this service through onApplianceListChanged.
        mDiscoverer.setListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service bound");
        return mBinder;
    }

    @Override
    public void onRegistrationIdSentSuccess() {
        Log.wtf(TAG, "onRegistrationIdSentSuccess from CppController");
        sendToast("Registration success", Toast.LENGTH_SHORT);
    }

    @Override
    public void onRegistrationIdSentFailed() {
        Log.d(TAG, "onRegistrationIdSentFailed from CppController");
        sendToast("Registration failed", Toast.LENGTH_SHORT);
    }

    @Override
    public void onSchedulesReceived(List<ScheduleListPortInfo> schedules) {

        Log.d(TAG, "onSchedulesReceived: nr of schedules[" + schedules.size() + "]");

        // Sorts the received list in place, so the caller's list is reordered as well.
        Collections.sort(schedules, new ScheduleSortComparator());

        mManagerListener.onScheduleListReceived(schedules);
    }

    @Override
    public void onScheduleReceived(ScheduleListPortInfo schedule) {
        Log.d(TAG, "onScheduleReceived: schedule id / name" + schedule.getScheduleNumber() + " / " + schedule.getName());
        mManagerListener.onScheduleReceived(schedule);
    }

    @Override
    public void onError(int errorIndex) {
        com.philips.cdp.dicommclient.request.Error[] allErrors = com.philips.cdp.dicommclient.request.Error.values();
        // errorIndex is treated as an ordinal of the Error enum; an index outside its range throws
        // ArrayIndexOutOfBoundsException.
        com.philips.cdp.dicommclient.request.Error currentProblem = allErrors[errorIndex];
        Log.d(TAG, "onError(Schedule): " + currentProblem.getErrorMessage());
        mManagerListener.onSchedulingError(currentProblem);
    }

    public void stopDiscovery() {
        mDiscoverer.stop();
    }

    public void stopSubscription() {
        // Removing this listener stops the onAppliancePortUpdate and onAppliancePortError
        // callbacks that startSubscription turned on.
        mCurrentApplianceManager.removeApplianceListener(this);
    }

    public void startSubscription() {
        mCurrentApplianceManager.addApplianceListener(this);
    }

    public void discover() {
        mDiscoverer.start();
    }

    public ArrayList<PolarisAppliance> getAppliancesList() {
        return mDiscoverer.getAllAppliances();
    }

    @Override
    public void onDiscoveryStarted() {
        Log.d(TAG, "Discovery started");
    }

    @Override
    public void onDiscoveryFinished() {
        Log.d(TAG, "Discovery is finished");
    }

    @Override
    public void onApplianceListChanged(ArrayList<PolarisAppliance> appliances) {
        // A null list resets the local field without notifying the listener.
        if (appliances == null) {
            mApplianceList = new ArrayList<>();
        } else {
            mApplianceList = appliances;
            Log.d(TAG, "Send found appliances to controller");
            mManagerListener.onApplianceListChanged(appliances);
        }
    }

    protected void registerMessageReceiver() {
        mNotificationReceiver = new NotificationReceiver();
        mNotificationReceiver.setRegistrationIdListener(this);
        IntentFilter filter = new IntentFilter();
        // The priority orders this receiver among receivers of an ordered broadcast with the same
        // action.
        filter.setPriority(1000);
        filter.addAction("com.philips.polaris.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mNotificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pending pairing retries are cancelled before the receiver is unregistered and the
        // service goes away.
        if (mPairingRetryHandler != null) {
            mPairingRetryHandler.removeCallbacksAndMessages(null);
        }
        unregisterMessageReceiver();
        super.onDestroy();
    }

    protected void unregisterMessageReceiver() {
        // Relies on registerMessageReceiver having run, which onCreate ensures.
        unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Lets a client in the same process get the service instance from the IBinder returned by
     * onBind.
     */
    public class LocalBinder extends Binder {
        public RVCManager getService() {
            return RVCManager.this;
        }
    }

    protected void internalSetCurrentPolarisAppliance(final PolarisAppliance currentPolarisAppliance) {
        mCurrentApplianceManager.setCurrentAppliance(currentPolarisAppliance);
    }

    protected void internalRemoveCurrentPolarisAppliance() {
        mCurrentApplianceManager.removeCurrentAppliance();
    }

    protected PolarisAppliance internalGetCurrentPolarisAppliance() {
        // The cast assumes only PolarisAppliance instances are set as the current appliance, which
        // internalSetCurrentPolarisAppliance ensures for this class.
        return (PolarisAppliance) mCurrentApplianceManager.getCurrentAppliance();
    }

    public void deleteApplianceFromDICommDatabase() {
        // In demo mode the current appliance is the demo instance, so that instance is the one
        // passed to the discoverer.
        mDiscoverer.deleteApplianceFromDICommDatabase(getCurrentPolarisAppliance());
    }

    public void setRVCManagerListener(RVCManagerListener listener) {
        mManagerListener = listener;
    }

    private void sendToast(final String toastMessage, final int length) {
        // Posting to the main looper allows toasts to be shown from registration callbacks that
        // arrive on any thread.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(RVCManager.this, toastMessage, length).show();
            }
        });
    }

    public PolarisAppliance getApplianceByEUI64(String eui64) {
        // The EUI64 is looked up as a CPP id, matching how setCurrentPolarisAppliance stores it.
        return mDiscoverer.getApplianceByCPPID(eui64);
    }

    public PolarisDemoAppliance getDemoAppliance() {
        // The same instance is returned until removeCurrentPolarisAppliance clears it.
        if (mDemoAppliance == null) {
            mDemoAppliance = new PolarisDemoAppliance(this);
        }
        return mDemoAppliance;
    }
}
