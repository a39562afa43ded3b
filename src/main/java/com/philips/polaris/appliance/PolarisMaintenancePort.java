/*
 * Handles the subscribable "maintenance" DICommPort. A response belongs to this port only if its
 * JSON has all four maintenance keys; Gson then parses it into PolarisMaintenancePortProperties.
 * Until data arrives, the getters return -1, Normal or false. Writes send either a filter status
 * string or the cleaning flag as 1 or 0.
 */
package com.philips.polaris.appliance;

import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PolarisMaintenancePort extends DICommPort<PolarisMaintenancePortProperties> {

	public static final String TAG = PolarisMaintenancePort.class.getSimpleName();
	private Gson jsonParser = new Gson();

	public PolarisMaintenancePort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
		super(networkNode, communicationStrategy);
	}

	@Override
	public boolean isResponseForThisPort(String response) {
		boolean result = false;
		// All four keys must be present. Malformed or empty input gives false, and a parse error
		// is logged instead of thrown.
		if (!response.isEmpty()) {
			try {
				JSONObject data = new JSONObject(response);
				if (data.has(PolarisMaintenancePortProperties.MaintenanceTime) && data.has(PolarisMaintenancePortProperties.ClnRVC) &&
						data.has(PolarisMaintenancePortProperties.FilterTime) && data.has(PolarisMaintenancePortProperties.FilterStatus)) {
					result = true;
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getClass().getSimpleName() + " while parsing JSON");
				Log.e(TAG, "Tried to parse String: " + response);
			}
		}

		return result;
	}

	@Override
	protected void processResponse(String response) {
		if(isResponseForThisPort(response)) {
			PolarisMaintenancePortProperties polarisMaintenancePortProperties = jsonParser.fromJson(response, PolarisMaintenancePortProperties.class);
			setPortProperties(polarisMaintenancePortProperties);
		 }
	}

	@Override
	protected String getDICommPortName() {
		return "maintenance";
	}

	@Override
	protected int getDICommProductId() {
		return 1;
	}

	@Override
	public boolean supportsSubscription() { return true; }

	/**
	 * -1 means no maintenance data has been received yet, which is different from a reported time
	 * of zero.
	 */
	public int getFilterTime() {
		return getPortProperties() == null ? -1 : getPortProperties().getFilterTime();
	}

	public int getMaintenanceTime() {
		return getPortProperties() == null ? -1 : getPortProperties().getMaintenanceTime();
	}

	public void setFilterStatus(PolarisMaintenancePortProperties.FilterStatuses filterStatus) {
		putProperties(PolarisMaintenancePortProperties.FilterStatus, filterStatus.toString());
	}

	public void setCleanRVC(boolean rvcCleaningNeeded) {
		Map<String, Object> properties = new HashMap<>();
		// The flag is sent as the integer 1 or 0, the same encoding that getClnRVC reads back.
		properties.put(PolarisMaintenancePortProperties.ClnRVC, rvcCleaningNeeded ? 1 : 0);
		putProperties(properties);
	}

	/**
	 * Normal is returned when no data has been received. Otherwise the received string must
	 * exactly match a constant name, since valueOf throws on a null or unknown value.
	 */
	public PolarisMaintenancePortProperties.FilterStatuses getFilterStatus() {
		PolarisMaintenancePortProperties.FilterStatuses status = null;
		if(getPortProperties() == null) status = PolarisMaintenancePortProperties.FilterStatuses.Normal;
		else {
			String statusString = getPortProperties().getFilterStatus();
			status = PolarisMaintenancePortProperties.FilterStatuses.valueOf(statusString);
		}

		return status;
	}

	public boolean isCleanRVC() {
		return getPortProperties() != null && getPortProperties().getClnRVC();
	}

	/**
	 * Resetting the filter writes the Normal status; resetting the maintenance hours writes ClnRVC
	 * 0, the same value that setCleanRVC(false) sends.
	 */
	public void resetFilterHours() {
		putProperties(PolarisMaintenancePortProperties.FilterStatus, PolarisMaintenancePortProperties.FilterStatuses.Normal.toString());
	}

	public void resetMaintenanceHours() {
		HashMap<String, Object> properties = new HashMap<>();
		properties.put(PolarisMaintenancePortProperties.ClnRVC, 0);
		putProperties(properties);
	}
}
