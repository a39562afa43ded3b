/*
 * Handles the "local" DICommPort, which holds the current cleaning pattern and the manual driving
 * state and does not support subscriptions. A response belongs to this port only if its JSON has
 * all three keys; Gson then parses it into PolarisLocalPortProperties. setDirection turns a d-pad
 * direction into a pair of straight and turn codes that are written to the device with
 * putProperties.
 */
package com.philips.polaris.appliance;

import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.polaris.ui.dpad.DpadView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PolarisLocalPort extends DICommPort<PolarisLocalPortProperties> {

	public static final String TAG = PolarisLocalPort.class.getSimpleName();

	private Gson jsonParser = new Gson();

	public PolarisLocalPort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
		super(networkNode, communicationStrategy);
	}

	@Override
	public boolean isResponseForThisPort(String response) {
		// An empty string gives false without parsing. Malformed JSON is logged and also gives
		// false, so a parse error never reaches the caller.
		boolean result = false;
		if (!response.isEmpty()) {
			try {
				JSONObject data = new JSONObject(response);
				if (data.has(PolarisLocalPortProperties.CurPattern) &&
						data.has(PolarisLocalPortProperties.ManStraight) &&
						data.has(PolarisLocalPortProperties.ManTurn)) {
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
		// The key check runs again before Gson parsing, so responses meant for other ports do not
		// replace this port's properties.
		if (isResponseForThisPort(response)) {
			PolarisLocalPortProperties polarisLocalPortProperties = jsonParser.fromJson(response, PolarisLocalPortProperties.class);
			setPortProperties(polarisLocalPortProperties);
		}
	}

	@Override
	protected String getDICommPortName() {
		return "local";
	}

	@Override
	protected int getDICommProductId() {
		return 1;
	}

	@Override
	public boolean supportsSubscription() {
		return false;
	}

	/**
	 * Before any response has been stored, these getters return an empty string instead of null.
	 */
	public String getCurrentCleaningPattern() {
		return getPortProperties() == null ? "" : getPortProperties().getCurrentPattern();
	}

	public String getManualStraight() {
		return getPortProperties() == null ? "" : getPortProperties().getManualStraight();
	}

	public String getManualTurning() {
		return getPortProperties() == null ? "" : getPortProperties().getManualTurning();
	}

	/**
	 * An inactive press sends OFF for both axes whatever the direction, even null. An active press
	 * with a null direction sends nothing. Diagonals combine the two axes; for example, NORTHEAST
	 * sends FW with RT. The backward diagonals pair with the opposite turn code: SOUTHEAST sends
	 * BW with LF.
	 */
	public void setDirection(DpadView.DpadDirection direction, boolean active) {

		//Default value
		if(!active){
			setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_OFF,
					PolarisLocalPortProperties.RVC_Manual_Directions_OFF);
			return;
		}

		if(direction != null){

			switch (direction) {
				case NORTH: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_FORWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_OFF);
				}
				break;

				case NORTHEAST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_FORWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_RIGHT);
				}
				break;

				case EAST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_OFF,
							PolarisLocalPortProperties.RVC_Manual_Directions_RIGHT);
				}
				break;

				case SOUTHEAST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_BACKWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_LEFT);
				}
				break;

				case SOUTH: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_BACKWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_OFF);
				}
				break;

				case SOUTHWEST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_BACKWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_RIGHT);
				}
				break;

				case WEST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_OFF,
							PolarisLocalPortProperties.RVC_Manual_Directions_LEFT);
				}
				break;

				case NORTHWEST: {
					setManualDrive(PolarisLocalPortProperties.RVC_Manual_Directions_FORWARD,
							PolarisLocalPortProperties.RVC_Manual_Directions_LEFT);
				}
				break;

				// Any direction not listed above sends nothing.
				default: {

				}
				break;
			}
		}
	}

	/**
	 * Both values go in a single put. An empty string leaves its key out, so two empty strings
	 * send an empty map.
	 */
	protected void setManualDrive(String manualStraight, String manualTurning) {
		Map<String, Object> datamap = new HashMap<>();
		if (!manualStraight.isEmpty()) datamap.put(PolarisLocalPortProperties.ManStraight, manualStraight);
		if (!manualTurning.isEmpty()) datamap.put(PolarisLocalPortProperties.ManTurn, manualTurning);
		putProperties(datamap);
	}

	/**
	 * An empty pattern is ignored and nothing is sent.
	 */
	protected void setPattern(String currentPattern) {
		if (!currentPattern.isEmpty()) putProperties(PolarisLocalPortProperties.CurPattern, currentPattern);
	}
}
