package com.philips.polaris.communication;

import com.philips.cdp.dicommclient.discovery.DiscoveryEventListener;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.polaris.appliance.PolarisAppliance;

import java.util.ArrayList;

/**
 * Wraps the shared DiscoveryManager and relays its list changes to a single optional
 * ApplianceDiscoveryListener.
 */
public class ApplianceDiscoverer implements DiscoveryEventListener {

    private ArrayList<PolarisAppliance> discoveredAppliances = new ArrayList<>();

    private DiscoveryManager<PolarisAppliance> discoveryManager;

    private ApplianceDiscoveryListener mDiscoveryListener;

    public static final String TAG = ApplianceDiscoverer.class.getSimpleName();

    /**
     * Constructor, initializes the discovery manager
     */
    public ApplianceDiscoverer() {
        initDiscoveryManager();
    }

    /**
     * Initialize the Discovery Manager. Add a Discovery Event Listener
     */
    protected void initDiscoveryManager() {
        // The unchecked cast assumes the shared manager was created for PolarisAppliance; another
        // appliance type would fail only when elements are read.
        discoveryManager = (DiscoveryManager<PolarisAppliance>) DiscoveryManager.getInstance();
        // Registering here means every instance keeps receiving manager events until removed;
        // onDiscoveredAppliancesListChanged depends on it.
        discoveryManager.addDiscoveryEventListener(this);
    }

    /**
     * Start the discovery process
     */
    public void start() {
        // Start the discovery process
        discoveredAppliances.clear();
        // The local list is cleared before starting so a stale snapshot is not held until the
        // manager's first list-change event.
        discoveryManager.start();
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryStarted();
        }
    }

    /**
     * Stop the discovery process
     */
    public void stop() {
        discoveryManager.stop();
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryFinished();
        }
    }

    /**
     * Refresh the list of available appliances
     */
    @Override
    public void onDiscoveredAppliancesListChanged() {
        // Replaces the cached reference rather than copying into it; the listener below gets a
        // second call's result, not this field.
        discoveredAppliances = discoveryManager.getAllDiscoveredAppliances();
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onApplianceListChanged(discoveryManager.getAllDiscoveredAppliances());
        }
    }

    /**
     * Set listener for discovery-related events
     *
     * @param listener The listener to be informed of discovery-related events
     */
    public void setListener(ApplianceDiscoveryListener listener) {
        // Passing null silences all callbacks, since each callback site checks for null.
        mDiscoveryListener = listener;
    }

    /**
     * Delete an appliance from the local DB.
     * @param appliance The appliance to be deleted from the database
     */
    public void deleteApplianceFromDICommDatabase(PolarisAppliance appliance) {
        // A null appliance is ignored rather than passed to the manager.
        if (appliance != null) {
            discoveryManager.deleteApplianceFromDatabase(appliance);
        }
    }

    /**
     * Get appliance by CPPID.
     */
    public PolarisAppliance getApplianceByCPPID(String cppid) {
        return discoveryManager.getApplianceByCppId(cppid);
    }

    /**
     * Update the appliance in the DIComm database; if the update fails, insert it.
     */
    public void updateOrInsertApplianceToDatabase(PolarisAppliance currentPolarisAppliance) {
        // A result of -1 from the update is taken as no existing row, so the appliance is inserted
        // instead.
        if (discoveryManager.updateApplianceInDatabase(currentPolarisAppliance) == -1) {
            discoveryManager.insertApplianceToDatabase(currentPolarisAppliance);
        }
    }

    /**
     * Return the list of all discovered appliances
     * @return List of all discovered Polaris appliances
     */
    public ArrayList<PolarisAppliance> getAllAppliances() {
        // Reads from the manager on every call; the cached discoveredAppliances field is not used
        // here.
        return discoveryManager.getAllDiscoveredAppliances();
    }

    /**
     * Define a listener whose callbacks will be used to report discovery events
     */
    public interface ApplianceDiscoveryListener {
        void onApplianceListChanged(ArrayList<PolarisAppliance> appliances);
        void onDiscoveryStarted();
        void onDiscoveryFinished();
    }
}
