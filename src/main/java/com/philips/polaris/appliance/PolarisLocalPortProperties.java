/*
 * Gson model of the local port's JSON. The key constants serve as the serialized names and are
 * also used by PolarisLocalPort to recognize responses and to build writes. The direction
 * constants are the two-letter codes written for manual driving.
 */
package com.philips.polaris.appliance;

import com.google.gson.annotations.SerializedName;

public class PolarisLocalPortProperties {

	public static final String CurPattern = "CurPattern";
	public static final String ManStraight = "ManStraight";
	public static final String ManTurn = "ManTurn";

	public static final String RVC_Manual_Directions_OFF = "OF";
	public static final String RVC_Manual_Directions_FORWARD = "FW";
	public static final String RVC_Manual_Directions_BACKWARD = "BW";
	public static final String RVC_Manual_Directions_LEFT = "LF";
	public static final String RVC_Manual_Directions_RIGHT = "RT";

	/**
	 * These fields are set only by Gson. A key missing from the JSON leaves its field null.
	 */
	@SerializedName(CurPattern)
	private String currentPattern;
	@SerializedName(ManStraight)
	private String manualStraight;
	@SerializedName(ManTurn)
	private String manualTurn;


	public String getCurrentPattern() { return currentPattern; }
	public String getManualStraight() { return manualStraight; }
	public String getManualTurning()   { return manualTurn; }
}
