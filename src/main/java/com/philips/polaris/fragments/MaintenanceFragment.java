/*
 * Maintenance screen for a connected appliance. It listens for port updates from the controller,
 * pushes filter and maintenance counters to a MaintenanceScreen helper, and builds the firmware
 * text from two different ports. onResume registers the fragment as a data listener and forces
 * reloads of the firmware, device and maintenance ports, so fresh values arrive through
 * onPortChanged; onPause unregisters it. Firmware strings are cached in fields, so an update
 * carrying only one of them still redraws with the last known others. The fragment also shows
 * identifier and connection-type info, opens a shop link, triggers maintenance resets and reports
 * user actions to the tagging controller.
 */
package com.philips.polaris.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.FirmwarePort;
import com.philips.cdp.dicommclient.port.common.FirmwarePortProperties;
import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisMaintenancePort;
import com.philips.polaris.appliance.PolarisMaintenancePortProperties;
import com.philips.polaris.communication.PropertyReload;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.communication.listeners.RVCDataListener;
import com.philips.polaris.ui.MaintenanceScreen;
import com.philips.polaris.ui.dialogs.OnTaggingEventListener;

public class MaintenanceFragment extends PolarisFragment implements RVCDataListener, PolarisFragment.OnToolbarBackButtonClickedListener, OnTaggingEventListener {

    public static final String TAG = MaintenanceFragment.class.getSimpleName();
    /**
     * Created in buildScreen; onResume and onPortChanged dereference it, so they depend on
     * buildScreen having run first.
     */
    private MaintenanceScreen maintenanceScreen;

    /**
     * Last known values, reset to empty in buildScreen; a blank incoming version keeps the
     * previous value.
     */
    private String mWifiFirmwareVersion;
    private String mRVCFirmwareVersion;
    private String mFirmwareName;

    public static MaintenanceFragment newInstance() {
        return new MaintenanceFragment();
    }

    @Override
    public int getTitle() {
        return R.string.maintenance_title;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_maintenance;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        // Reset on every view build, so values from an earlier view are not shown before the ports
        // report again.
        mWifiFirmwareVersion = "";
        mRVCFirmwareVersion = "";
        mFirmwareName = "";

        setOnToolbarBackButtonClickedListener(this);

        maintenanceScreen = new MaintenanceScreen(this);
        maintenanceScreen.buildScreen(fragmentView);

        getTaggingController().trackState(getClass());
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_notabs;
    }

    @Override
    public void onPortError(DICommPort<?> diCommPort, com.philips.cdp.dicommclient.request.Error error) {
        String errorText = "onPortError " + diCommPort.getClass().getSimpleName() + " " + error.getErrorMessage();
        Log.e(TAG, errorText);
    }

    @Override
    public void onPortChanged(DICommPort dicommPort) {
        // Updates without a properties object are ignored entirely, so nothing is redrawn for
        // them.
        if ((null != dicommPort) && (null != dicommPort.getPortProperties())) {
            Log.d(TAG, "onPortChanged: " + dicommPort.getClass().getSimpleName());

            if (dicommPort instanceof FirmwarePort) {
                FirmwarePort firmwarePort = (FirmwarePort)dicommPort;
                FirmwarePortProperties firmwarePortProperties = firmwarePort.getPortProperties();
                // Unlike the versions, a null name overwrites the cached name with an empty
                // string.
                mFirmwareName = firmwarePortProperties.getName() == null ? "" : firmwarePortProperties.getName();
                String version = firmwarePortProperties.getVersion();
                // Keeps the previous version when the port reports null or empty; for example, a
                // cached "1.2" stays after an update with "".
                mWifiFirmwareVersion = version != null && !version.isEmpty() ? version : mWifiFirmwareVersion;

                Log.d(TAG, "onPortChanged: " + "FirmwarePort" + " name[" + firmwarePortProperties.getName() + "] version[" + firmwarePortProperties.getVersion() + "]");
            } else if (dicommPort instanceof PolarisMaintenancePort) {
                // Filter and maintenance values come from the port's own getters rather than from
                // its properties object, and they are pushed to the screen straight away.
                int filtertime = ((PolarisMaintenancePort) dicommPort).getFilterTime();
                PolarisMaintenancePortProperties.FilterStatuses filterstatus = ((PolarisMaintenancePort) dicommPort).getFilterStatus();
                maintenanceScreen.updateFilterComponent(filtertime, filterstatus);

                int maintenanceTime = ((PolarisMaintenancePort) dicommPort).getMaintenanceTime();
                boolean cleanRVC = ((PolarisMaintenancePort) dicommPort).isCleanRVC();
                maintenanceScreen.updateMaintenanceComponent(maintenanceTime, cleanRVC);
            } else if (dicommPort instanceof DevicePort) {
                DevicePort devicePort = (DevicePort)dicommPort;
                DevicePortProperties devicePortProperties = devicePort.getPortProperties();
                String version = devicePortProperties.getSwversion();
                // The device port's software version feeds the second cached version, with the
                // same keep-previous-on-blank rule.
                mRVCFirmwareVersion = version != null && !version.isEmpty() ? version : mRVCFirmwareVersion;

                Log.d(TAG, "onPortChanged: " + "DevicePort" + " name[" + devicePortProperties.getName() + "] version[" + devicePortProperties.getSwversion() + "]");
            }

            // Runs after every branch, including for other port types, redrawing with all three
            // cached values.
            maintenanceScreen.updateFirmwareComponent(mWifiFirmwareVersion, mRVCFirmwareVersion, mFirmwareName);
        }
    }

    @Override
    public void onToolbarBackButtonClicked() {
        getNavigator().goOneBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added first so that replies to the reloads below are delivered to
        // onPortChanged.
        getRVCController().addDataListener(this);
        getRVCController().forcePropertiesReload(PropertyReload.FIRMWAREPORT);
        getRVCController().forcePropertiesReload(PropertyReload.DEVICEPORT);
        getRVCController().forcePropertiesReload(PropertyReload.MAINTENANCEPORT);
        getTaggingController().trackState(MaintenanceFragment.class);

        String eui64Device = getRVCController().getDeviceEUI64();
        String eui64Appliance = getRVCController().getApplianceEUI64();
        // In demo mode the appliance identifier is replaced by a fixed value before it is shown.
        if (getRVCController().isDemoMode()) {
            eui64Appliance = "000000ff2016de30";
        }
        maintenanceScreen.setInfoEUI64(eui64Appliance, eui64Device);

        ConnectionState connectionState = getRVCController().getConnectionState();
        int stringResID = getConnectionStateResource(connectionState);

        maintenanceScreen.setConnectionType(stringResID);
    }

    /**
     * Maps the connection state to a label resource; demo mode and a null state always give
     * "disconnected", as does any state other than the two connected ones.
     */
    private int getConnectionStateResource(ConnectionState connectionState) {
        int stringResID;

        if (getRVCController().isDemoMode() || connectionState == null) {
            stringResID = R.string.maintenance_conntype_disconnected;
        } else {
            switch (connectionState) {
                case CONNECTED_LOCALLY:
                    stringResID = R.string.maintenance_conntype_locally;
                    break;
                case CONNECTED_REMOTELY:
                    stringResID = R.string.maintenance_conntype_remotely;
                    break;
                default:
                    stringResID = R.string.maintenance_conntype_disconnected;
                    break;
            }
        }

        return stringResID;
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no port updates reach a paused screen.
        getRVCController().removeDataListener(this);
        super.onPause();
    }

    /**
     * Both link methods build the same address plus a tagging suffix requested with forWebShop set
     * to false, after recording a lead action.
     */
    public void openLinkFilter() {
        getTaggingController().trackLeadInfoAction(TaggingController.PHILIPS_LEAD);
        boolean forWebShop = false;
        Uri weblink = Uri.parse("http://www.shop.acme.example/category/vacuum-cleaner-accessories/" + getTaggingController().getWebshopTaggingExtension(forWebShop));
        openLink(weblink);
    }

    public void openLinkGeneral() {
        getTaggingController().trackLeadInfoAction(TaggingController.PHILIPS_LEAD);
        boolean forWebShop = false;
        Uri weblink = Uri.parse("http://www.shop.acme.example/category/vacuum-cleaner-accessories/" + getTaggingController().getWebshopTaggingExtension(forWebShop));
        openLink(weblink);
    }

    /**
     * The exit is tracked after startActivity returns; if no app handles the link, startActivity
     * throws and nothing is tracked.
     */
    private void openLink(Uri weblink) {
        Intent leaveIntent = new Intent(Intent.ACTION_VIEW, weblink);
        startActivity(leaveIntent);
        getTaggingController().trackAppExitAction(weblink);
    }

    @Override
    public void onInstructionDialogOpen(String screenName) {
        getTaggingController().trackOpenDialogAction(screenName);
    }

    @Override
    public void onInstructionDialogClosed(String screenName) {
        // Re-tracks this screen's state when an instruction dialog closes, following the
        // open-dialog action recorded in onInstructionDialogOpen.
        getTaggingController().trackState(getClass());
    }

    @Override
    public void onTaggingEvent(String screenName, int pageNumber) {
        getTaggingController().trackDialogPageState(screenName, pageNumber);
    }

    /**
     * Asks the controller to reset the filter counter, then records the reset action.
     */
    public void resetFilterHours() {
        getRVCController().resetMaintenanceFilter();
        getTaggingController().trackFilterHoursResetAction();
    }

    public void resetGeneralMaintenance() {
        getRVCController().resetMaintenanceGeneral();
        getTaggingController().trackMaintenanceResetAction();
    }
}
