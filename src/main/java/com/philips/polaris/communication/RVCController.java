/*
 * Connects the UI to an RVCManager: it registers itself as the manager's listener, fans manager
 * events out to four listener lists, and turns UI requests into reads and writes on the ports of
 * whichever appliance the manager currently holds. Almost every method fetches the current
 * appliance again on each call, so nothing here caches a port. Two flag sets are shared between
 * methods: activateScheduleInfo and onScheduleReceived work as a request-then-reply pair, and
 * reconnectToAppliance arms onPortError to drop one error. Several requests are posted through a
 * Handler, so they run after the calling method returns, on the calling thread's Looper.
 */
package com.philips.polaris.communication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.FirmwarePort;
import com.philips.cdp.dicommclient.port.common.FirmwarePortProperties;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.icpinterface.CallbackHandler;
import com.philips.icpinterface.DownloadData;
import com.philips.icpinterface.ICPClient;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.appliance.PolarisAppliance;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.appliance.PolarisRobotPortProperties;
import com.philips.polaris.appliance.demo.PolarisDemoAppliance;
import com.philips.polaris.communication.listeners.PolarisOTAUListener;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.communication.listeners.RVCManagerListener;
import com.philips.polaris.communication.listeners.RVCScheduleListener;
import com.philips.polaris.communication.listeners.RVCSelectionListener;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.ui.dpad.DpadView;
import com.philips.polaris.util.StatisticDataEntry;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements CallbackHandler so ICP download results can be delivered here as well as manager
 * events.
 */
public class RVCController implements RVCManagerListener, CallbackHandler {

    public static final String TAG = RVCController.class.getSimpleName();
    private RVCManager mManager;

    private List<RVCSelectionListener> mSelectionListeners;
    private List<RVCScheduleListener> mScheduleListeners;
    private List<PolarisOTAUListener> mOTAUListeners;
    private List<RVCDataListener> mDataListeners;
    /**
     * Enabled value to write into the schedule whose details arrive next; meaningful only while
     * mIsActivatingSchedule is true.
     */
    private boolean mRememberedActiveState;
    /**
     * Set by activateScheduleInfo and cleared by onScheduleReceived. While it is set, the next
     * schedule details are written back to the device instead of being shown to schedule
     * listeners.
     */
    private boolean mIsActivatingSchedule;
    /**
     * Filled once in the constructor and returned unchanged by every getStatistics call.
     */
    protected List<StatisticDataEntry> mRandomStatisticsData;
    /**
     * When true, the next onPortError is swallowed and the flag is cleared. Set by
     * reconnectToAppliance.
     */
    private boolean mOTAUReconnect;

    public RVCController(PolarisApplication application) {
        mManager = application.getRVCManager();
        mManager.setRVCManagerListener(this);
        mSelectionListeners = new ArrayList<>();
        mScheduleListeners = new ArrayList<>();
        mRandomStatisticsData = new ArrayList<>();
        mOTAUListeners = new ArrayList<>();
        mDataListeners = new ArrayList<>();


        // Builds 31 entries, one for each of the 31 days before today.
        mRandomStatisticsData = createRandomStatisticsData(31);
        mOTAUReconnect = false;

    }


    /**
     * The contains check keeps each listener in the list at most once, so it is notified once per
     * event however often it registers. The other add methods follow the same rule.
     */
    public void addDataListener(RVCDataListener dataListener) {
        if (!mDataListeners.contains(dataListener)) {
            mDataListeners.add(dataListener);
        }
    }

    public void removeDataListener(RVCDataListener dataListener) {
        if (mDataListeners.contains(dataListener)) {
            mDataListeners.remove(dataListener);
        }
    }


    public void addSelectionListener(RVCSelectionListener selectionListener) {
        if (!mSelectionListeners.contains(selectionListener)) {
            mSelectionListeners.add(selectionListener);
        }
    }


    public void removeSelectionListener(RVCSelectionListener selectionListener) {
        if (mSelectionListeners.contains(selectionListener)) {
            mSelectionListeners.remove(selectionListener);
        }
    }

    public void addScheduleListener(RVCScheduleListener scheduleListener) {
        if (!mScheduleListeners.contains(scheduleListener)) {
            mScheduleListeners.add(scheduleListener);
        }
    }


    public void removeScheduleListener(RVCScheduleListener scheduleListener) {
        if (mScheduleListeners.contains(scheduleListener)) {
            mScheduleListeners.remove(scheduleListener);
        }
    }

    public void addOTAUListener(PolarisOTAUListener otauListener) {
        if (!mOTAUListeners.contains(otauListener)) {
            mOTAUListeners.add(otauListener);
        }
    }

    public void removeOTAUListener(PolarisOTAUListener otauListener) {
        if (mOTAUListeners.contains(otauListener)) {
            mOTAUListeners.remove(otauListener);
        }
    }

    @Override
    public void onApplianceListChanged(ArrayList<PolarisAppliance> polarisAppliances) {
        // Listeners are called in registration order, on whatever thread the manager uses for this
        // callback.
        for (RVCSelectionListener rvcSelectionListener : mSelectionListeners) {
            rvcSelectionListener.onApplianceListChanged(polarisAppliances);
        }
    }

    @Override
    public void onCurrentApplianceSelected(PolarisAppliance polarisAppliance) {
        for (RVCSelectionListener rvcSelectionListener : mSelectionListeners) {
            rvcSelectionListener.onCurrentApplianceSelected(polarisAppliance);
        }
    }

    @Override
    public void onPortChanged(DICommPort diCommPort) {
        // A copy: a listener may switch tabs, which pauses fragments that then remove themselves.
        for (RVCDataListener rvcDataListener : new ArrayList<>(mDataListeners)) {
            rvcDataListener.onPortChanged(diCommPort);
        }
        // Tagging runs after the listeners, and for every port type: each port change records the
        // app's EUI64 and marks the connection as connected.
        TaggingController taggingController = getPolarisApplication().getTaggingController();
        String eui64 = getDeviceEUI64();
        taggingController.addGeneralMetric("euiApp", eui64);
        taggingController.addConnectionStatusData("connected");

        // Only firmware and device ports add extra tagging data. Any other port type stops after
        // the general metrics.
        if (diCommPort instanceof FirmwarePort) {
            FirmwarePort firmwarePort = (FirmwarePort) diCommPort;
            FirmwarePortProperties portProperties = firmwarePort.getPortProperties();
            String firmwareVersion = portProperties.getVersion();
            taggingController.addNextRequestData("firmwareVersion", firmwareVersion);
            FirmwarePortProperties.FirmwareState firmwareState = portProperties.getState();
            if (firmwareState != null) {
                // A firmware port reporting PROGRAMMING means an update is in progress. The OTAU
                // listeners are told from a posted runnable on the current thread's Looper, not
                // inside this callback.
                if (firmwareState == FirmwarePortProperties.FirmwareState.PROGRAMMING) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            for (PolarisOTAUListener polarisOTAUListener : mOTAUListeners) {
                                polarisOTAUListener.onOTAUStart();
                            }
                        }
                    });
                }
            }
        } else if (diCommPort instanceof DevicePort) {
            DevicePort devicePort = (DevicePort) diCommPort;
            DevicePortProperties devicePortProps = devicePort.getPortProperties();
            if (devicePortProps != null) {
                String modelID = devicePortProps.getModelid();
                // The model id is attached to the next tagging request, as the firmware version is
                // above.
                taggingController.addNextRequestData("productModel", modelID);
            }
        }
    }

    @Override
    public void onPortError(final DICommPort<?> diCommPort, final com.philips.cdp.dicommclient.request.Error error, final String errorData) {
        // The first error after an OTAU reconnect is expected and not forwarded
        if (mOTAUReconnect) {
            Log.d(TAG, "onPortError: Reconnect after OTAU");
            mOTAUReconnect = false;
        } else {
            // Errors are always delivered on the main thread, whatever thread reports them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (RVCDataListener rvcDataListener : mDataListeners) {
                        rvcDataListener.onPortError(diCommPort, error);
                    }
                }
            });
        }
    }

    @Override
    public void onScheduleReceived(ScheduleListPortInfo schedule) {
        PolarisAppliance appliance = getCurrentAppliance();
        // With no current appliance the schedule is dropped, and any pending activation flag stays
        // set until a later reply arrives.
        if (appliance != null) {
            // Second half of activateScheduleInfo. The fetched schedule keeps all its other
            // fields, only its enabled value is replaced, and it is sent back through
            // updateSchedule. Schedule listeners do not see this reply.
            if (mIsActivatingSchedule) {
                schedule.setEnabled(mRememberedActiveState);
                mIsActivatingSchedule = false;
                updateSchedule(schedule);
            } else {
                for (RVCScheduleListener rvcScheduleListener : mScheduleListeners) {
                    rvcScheduleListener.onScheduleDetailsReceived(schedule);
                }
            }
        }
    }

    @Override
    public void onSchedulingError(com.philips.cdp.dicommclient.request.Error error) {
        for (RVCScheduleListener rvcScheduleListener : mScheduleListeners) {
            rvcScheduleListener.onScheduleError(error);
        }

    }

    @Override
    public void onScheduleListReceived(List<ScheduleListPortInfo> schedules) {
        for (RVCScheduleListener rvcScheduleListener : mScheduleListeners) {
            rvcScheduleListener.onScheduleListReceived(schedules);
        }
    }

    /**
     * Each entry i (1..n) is dated i days before today and labelled "day-month" with a 1-based
     * month. Its value comes from nextInt(120), so it lies in 0..119. Example: today 3 March, i =
     * 1 gives "2-3".
     */
    protected ArrayList<StatisticDataEntry> createRandomStatisticsData(int numberOfDataItems) {
        ArrayList<StatisticDataEntry> statisticsData = new ArrayList<>();
        Random rand = new Random();
        for (int i = 1; i <= numberOfDataItems; i++) {
            Calendar cal = Calendar.getInstance();
            // Calendar is lenient by default, so a day-of-year at or below zero rolls into the
            // previous year. On 5 January, i = 10 sets day -5, which becomes 26 December, labelled
            // "26-12".
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - i);
            statisticsData.add(new StatisticDataEntry(cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1), Math.abs(rand.nextInt(120))));
        }
        return statisticsData;
    }

    //Get the list of appliances known to the manager
    public ArrayList<PolarisAppliance> getApplianceList() {
        return mManager.getAppliancesList();
    }

    //Set current Polaris appliance
    public void setCurrentAppliance(PolarisAppliance appliance) {
        mManager.setCurrentPolarisAppliance(appliance);
    }

    //Remove current Polaris appliance
    public void removePolarisAppliance() {
        mManager.removeCurrentPolarisAppliance();
    }

    //Enter into demo mode;
    public void startDemoMode() {
        PolarisDemoAppliance demoAppliance = mManager.getDemoAppliance();
        mManager.setCurrentPolarisAppliance(demoAppliance);
        // Discovery stops after the demo appliance is made current, so discovery results do not
        // arrive while demo mode is active.
        mManager.stopDiscovery();
    }

    //Get the current appliance
    public PolarisAppliance getCurrentAppliance() {
        return mManager.getCurrentPolarisAppliance();
    }

    private PolarisApplication getPolarisApplication() {
        // The manager's application object is assumed to be the PolarisApplication. The stored
        // EUI64, timed-clean and max-time values all come from it.
        return (PolarisApplication) mManager.getApplication();
    }

    //Change operation mode of the appliance to the given mode
    public void changeOperationMode(PolarisRobotPortProperties.OperationModes operationMode) {

        // A null mode, a missing appliance or a missing robot port all make this a silent no-op.
        if (operationMode != null) {
            if (getCurrentAppliance() != null && getCurrentAppliance().getPolarisRobotPort() != null) {
                PolarisRobotPort robotPort = getCurrentAppliance().getPolarisRobotPort();
                robotPort.setOperationMode(operationMode);
            }
        }
    }

    //Get current operation mode of the appliance
    public PolarisRobotPortProperties.OperationModes getCurrentOperationMode() {
        PolarisRobotPortProperties.OperationModes operationMode = null;

        // Returns null when there is no appliance or no robot port, so callers must handle null.
        if (getCurrentAppliance() != null && getCurrentAppliance().getPolarisRobotPort() != null) {
            operationMode = getCurrentAppliance().getPolarisRobotPort().getOperationMode();
        }
        return operationMode;
    }

    public CleanSetting getCurrentCleaningSettings() {
        CleanSetting setting = null;
        PolarisAppliance appliance = getCurrentAppliance();
        // Returns null when no appliance is selected. The robot port itself is not null-checked.
        if (appliance != null) {
            PolarisRobotPort robotPort = appliance.getPolarisRobotPort();
            setting = new CleanSetting(robotPort.getCleaningMode(),
                    robotPort.getTimedCleaning(),
                    robotPort.getFanMode());
        }
        return setting;
    }

    public void writeCleaningSettings(CleanSetting cleaningSettings) {
        if (cleaningSettings != null) {
            PolarisAppliance currentAppliance = getCurrentAppliance();
            PolarisRobotPort robotPort = currentAppliance.getPolarisRobotPort();
            // All three values go to the robot in one putProperties call under the device's keys:
            // fan mode as "Fan", area size as "TimedCln" and pattern as "ClnMode". The caller must
            // have a current appliance.
            HashMap<String, Object> properties = new HashMap<>();

            properties.put("Fan", cleaningSettings.getFanMode());
            properties.put("TimedCln", cleaningSettings.getAreaSize());
            properties.put("ClnMode", cleaningSettings.getPattern());
            robotPort.putProperties(properties);
        }

    }

    public void getSchedulesList() {
        Log.d(TAG, "getSchedulesList: allow refresh SCHEDULES");

        // The fetch is deferred to the calling thread's Looper. The appliance and port are checked
        // when the runnable runs, not when it is posted, and a null at that point is only logged.
        // Results come back through onScheduleListReceived.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PolarisAppliance selectedAppliance = getCurrentAppliance();
                if (selectedAppliance == null || selectedAppliance.getScheduleListPort() == null) {
                    Log.e(TAG, "run: Appliance or ScheduleListPort is null");
                    return;
                }
                ScheduleListPort port = selectedAppliance.getScheduleListPort();
                port.getSchedules();
            }
        });
    }

    /**
     * Starts a two-step update. It remembers the wanted enabled state, then requests the
     * schedule's details; onScheduleReceived applies the state and writes the schedule back.
     * Because one flag pair is shared, a second call before the reply overwrites the first call's
     * state.
     */
    public void activateScheduleInfo(int scheduleID, boolean isActiveState) {
        mIsActivatingSchedule = true;
        mRememberedActiveState = isActiveState;
        getScheduleDetails(scheduleID);
    }

    public void updateSchedule(ScheduleListPortInfo scheduleListPortInfo) {
        // Normalising the command first means the device never receives a null or empty command
        // map.
        checkCommandMap(scheduleListPortInfo);
        PolarisAppliance selectedAppliance = getCurrentAppliance();
        ScheduleListPort port = selectedAppliance.getScheduleListPort();
        // The robot port's name and product id are passed the same way as in createNewSchedule;
        // keep the two calls in sync.
        port.updateSchedule(scheduleListPortInfo.getScheduleNumber(),
                PolarisRobotPort.NAME,
                PolarisRobotPort.PRODUCTID,
                scheduleListPortInfo.getName(),
                scheduleListPortInfo.getScheduleTime(),
                scheduleListPortInfo.getDays(),
                scheduleListPortInfo.isEnabled(),
                scheduleListPortInfo.getCommand());
    }

    public PolarisAppliance getApplianceByCPPID(String eui64) {
        return mManager.getApplianceByEUI64(eui64);
    }

    public void startDiscovery() {
        mManager.discover();
    }

    /**
     * Same arguments as updateSchedule except the schedule number. Requires a current appliance
     * with a schedule list port.
     */
    public void createNewSchedule(ScheduleListPortInfo scheduleListPortInfo) {
        checkCommandMap(scheduleListPortInfo);
        PolarisAppliance appliance = getCurrentAppliance();
        ScheduleListPort port = appliance.getScheduleListPort();
        port.addSchedule(PolarisRobotPort.NAME,
                PolarisRobotPort.PRODUCTID,
                scheduleListPortInfo.getName(),
                scheduleListPortInfo.getScheduleTime(),
                scheduleListPortInfo.getDays(),
                scheduleListPortInfo.isEnabled(),
                scheduleListPortInfo.getCommand());
    }

    // A schedule without a command defaults to starting a cleaning run
    private void checkCommandMap(ScheduleListPortInfo scheduleListPortInfo) {
        // After this method the schedule always holds a non-empty command map. Null or empty
        // becomes {"OpMode": "Cleaning"}, and a non-empty map is left as it is.
        Map<String, Object> command = scheduleListPortInfo.getCommand();
        if (command == null) {
            command = new HashMap<>();
        }
        if (command.size() == 0) {
            command.put("OpMode", PolarisRobotPortProperties.OperationModes.Cleaning.toString());
        }
        scheduleListPortInfo.setCommand(command);
    }

    public void removeSchedule(ScheduleListPortInfo scheduleListPortInfo) {
        PolarisAppliance appliance = getCurrentAppliance();
        ScheduleListPort port = appliance.getScheduleListPort();
        // Only the schedule number is used to pick which schedule the device deletes.
        port.deleteSchedule(scheduleListPortInfo.getScheduleNumber());
    }

    public void forcePropertiesReload(final PropertyReload propertyReload) {
        Log.d(TAG, "forcePropertiesReload: allow refresh " + propertyReload.toString());
        PolarisAppliance selectedAppliance = getCurrentAppliance();
        if (selectedAppliance != null) {
            DICommPort port = null;
            // Maps each reload target to one port of the current appliance. Any other value leaves
            // port null, so nothing is posted.
            switch (propertyReload) {
                case ROBOTPORT:
                    port = selectedAppliance.getPolarisRobotPort();
                    break;
                case DEVICEPORT:
                    port = selectedAppliance.getDevicePort();
                    break;
                case FIRMWAREPORT:
                    port = selectedAppliance.getFirmwarePort();
                    break;
                case MAINTENANCEPORT:
                    port = selectedAppliance.getPolarisMaintenancePort();
                    break;
                default:
                    break;
            }
            final DICommPort finalPort = port;
            if (finalPort != null) {
                // The reload is posted to the calling thread's Looper, so it runs after this
                // method returns. Results arrive later through onPortChanged or onPortError.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        finalPort.reloadProperties();
                    }
                });
            }
        }
    }

    public void changeRVCname(String newName) {
        PolarisAppliance appliance = getCurrentAppliance();
        if (appliance != null) {
            // The new name is set both on the device port and on the network node, so the device
            // and the locally held node carry the same name.
            appliance.getDevicePort().setDeviceName(newName);
            appliance.getNetworkNode().setName(newName);
        } else {
            Log.wtf(TAG, "Appliance is null");
        }
    }

    public String getRobotDeviceType() {

        // Always returns a non-null string: "" when the device port, its properties or its type is
        // missing. A current appliance is required.
        DevicePort devicePort = getCurrentAppliance().getDevicePort();
        DevicePortProperties devicePortProperties = devicePort == null ? null : devicePort.getPortProperties();
        String strModel = "";
        if (devicePortProperties != null) {
            strModel = devicePortProperties.getType();
            if (strModel == null) {
                strModel = "";
            }
        }
        return strModel;
    }

    public int getCleaningTime() {
        PolarisAppliance appliance = getCurrentAppliance();
        PolarisRobotPort robotPort = appliance.getPolarisRobotPort();
        String cleaningTimeString;
        // A live, non-empty value from an initialised robot port wins and is stored for later.
        // Otherwise the last stored value is used, so the result survives a disconnected robot.
        if (robotPort.isInitialized() && !robotPort.getTimedCleaning().isEmpty()) {
            cleaningTimeString = robotPort.getTimedCleaning();
            getPolarisApplication().storeTimedClean(cleaningTimeString);
        } else {
            cleaningTimeString = getPolarisApplication().getStoredTimedClean();
        }

        // Only "30", "45" and "60" map straight to minutes. "MX" and every other string fall
        // through to the robot's maximum cleaning time.
        switch (cleaningTimeString) {
            case "30":
                return 30;
            case "45":
                return 45;
            case "60":
                return 60;
            case "MX":
            default:
                return getMaxCleaningTime();
        }
    }

    public int getMaxCleaningTime() {
        String robotType = getRobotDeviceType();
        int maxTime;

        // An empty type means the device port has not reported yet, so the last stored maximum is
        // used. Otherwise the appliance maps the type to an integer resource id, and the resolved
        // value is stored for the next empty-type case.
        if (robotType == null || robotType.isEmpty()) {
            maxTime = getPolarisApplication().getStoredMaxTime();
        } else {
            int maxCleaningTimeRes = getCurrentAppliance().getMaxCleaningTimeRes(robotType);
            maxTime = mManager.getResources().getInteger(maxCleaningTimeRes);
            getPolarisApplication().storeMaxTime(maxTime);
        }
        return maxTime;
    }

    public List<StatisticDataEntry> getStatistics() {
        Calendar calendar = Calendar.getInstance();
        // Dates are built as year-month-day for today and for 31 days back, and the stored EUI64
        // is read. The result is the list built at construction, which holds 31 day entries.
        String todayDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 31);
        String monthAgoDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        PolarisApplication polarisApplication = ((PolarisApplication) mManager.getApplicationContext());
        String eui = polarisApplication.getStoredEUI64();
        return mRandomStatisticsData;
    }

    public ConnectionState getConnectionState() {
        // Null means either no appliance is selected or it has no network node.
        ConnectionState connectionState = null;
        PolarisAppliance appliance = getCurrentAppliance();
        if (appliance != null) {
            NetworkNode networkNode = appliance.getNetworkNode();
            if (networkNode != null) {
                connectionState = networkNode.getConnectionState();
            }
        }
        return connectionState;
    }

    /**
     * Reads the appliance EUI64 the application has stored, which reconnectToAppliance uses to
     * find the appliance again.
     */
    public String getApplianceEUI64() {
        PolarisApplication polarisApplication = getPolarisApplication();
        return polarisApplication.getStoredEUI64();
    }

    /**
     * Returns the app's own EUI64, the value sent as the "euiApp" metric in onPortChanged.
     */
    public String getDeviceEUI64() {
        PolarisApplication polarisApplication = getPolarisApplication();
        return polarisApplication.getAppEUI64();
    }

    public void stopApplianceSubscription() {
        mManager.stopSubscription();
    }

    public void startApplianceSubscription() {
        mManager.startSubscription();
    }

    @Override
    public void callback(int command, int status, ICPClient icpClient) {
        Log.d(TAG, "callback() called with command = [" + command + "], status = [" + status + "], icpClient = [" + icpClient + "]");
        // Status 0 is the only case handled. The client is then cast to DownloadData, and any
        // other status is just logged above.
        if (status == 0) {
            DownloadData downloadData = (DownloadData) icpClient;
            if (downloadData.getIsDownloadComplete()) {
                ByteBuffer byteBuffer = downloadData.getBuffer();
                // array() returns the whole backing array, whatever the buffer's position and
                // limit. The bytes are decoded as US-ASCII, and \p{C} removes control, format and
                // unassigned characters before logging.
                byte[] bytes = byteBuffer.array();
                String text = new String(bytes, Charset.forName("US-ASCII"));
                Log.d(TAG, text.replaceAll("\\p{C}", ""));
            }
        }
    }

    /**
     * Required by CallbackHandler. The handler passed in is not kept.
     */
    @Override
    public void setHandler(Handler handler) {

    }

    public void getScheduleDetails(final int scheduleID) {
        // Like getSchedulesList, this runs later on the calling thread's Looper, but the appliance
        // and port are not null-checked when it runs. The reply arrives in onScheduleReceived.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PolarisAppliance selectedAppliance = getCurrentAppliance();
                ScheduleListPort port = selectedAppliance.getScheduleListPort();
                port.getScheduleDetails(scheduleID);
            }
        });

    }

    public void reconnectToAppliance() {
        // Set before the lookup, so the next port error is dropped even when no appliance is found
        // below.
        mOTAUReconnect = true;
        String cppID = getApplianceEUI64();
        PolarisAppliance appliance;
        if (!cppID.isEmpty()) {
            // The stored EUI64 must match a known appliance. Discovery is then restarted and a
            // robot port reload is queued, and the reload's outcome reaches onPortChanged or
            // onPortError.
            if ((appliance = getApplianceByCPPID(cppID)) != null) {
                Log.d(TAG, "reconnectToAppliance: Reconnect to appliance");
                startDiscovery();
                Log.d(TAG, appliance.getNetworkNode().getPairedState().toString());
                Log.d(TAG, appliance.getNetworkNode().getConnectionState().toString());
                forcePropertiesReload(PropertyReload.ROBOTPORT);


                return;
            }
        }
        Log.d(TAG, "reconnectToAppliance: Appliance not found :(");

    }

    /**
     * Both maintenance resets require a current appliance with a maintenance port.
     */
    public void resetMaintenanceFilter() {
        PolarisAppliance appliance = getCurrentAppliance();
        appliance.getPolarisMaintenancePort().resetFilterHours();

    }

    public void resetMaintenanceGeneral() {
        PolarisAppliance appliance = getCurrentAppliance();
        appliance.getPolarisMaintenancePort().resetMaintenanceHours();
    }

    /**
     * The change commands below write one robot port setting at a time and need a current
     * appliance with a robot port.
     */
    public void changeTimedClean(String timedClean) {
        PolarisAppliance appliance = getCurrentAppliance();
        appliance.getPolarisRobotPort().setTimedCleaning(timedClean);
    }


    public void changeCleaningPattern(String pattern) {
        PolarisAppliance appliance = getCurrentAppliance();
        appliance.getPolarisRobotPort().setCleaningPattern(pattern);
    }


    public void changeFanMode(String fanMode) {
        PolarisAppliance appliance = getCurrentAppliance();
        appliance.getPolarisRobotPort().setFanMode(fanMode);
    }

    public boolean isDemoMode() {
        PolarisAppliance appliance = getCurrentAppliance();
        // instanceof is false for null, so with no appliance selected this returns false.
        if (appliance instanceof PolarisDemoAppliance) {
            return true;
        } else
            return false;
    }

    public int getCleanedTime() {
        PolarisAppliance polarisAppliance = getCurrentAppliance();
        PolarisRobotPort robotPort = polarisAppliance.getPolarisRobotPort();
        return robotPort.getCleanedTime();
    }

    /**
     * A missing appliance or local port drops the command silently. isPressing tells press from
     * release for the given direction.
     */
    public void setDrivingDirection(DpadView.DpadDirection direction, boolean isPressing) {
        PolarisAppliance polarisAppliance = getCurrentAppliance();
        if (polarisAppliance != null) {
            if (polarisAppliance.getPolarisLocalPort() != null) {
                polarisAppliance.getPolarisLocalPort().setDirection(direction, isPressing);
            }
        }
    }
}
