/*
 * Gson model of the maintenance port's JSON. The key constants serve as the serialized names and
 * are also used by PolarisMaintenancePort for detection and writes. Each FilterStatuses value's
 * string equals its constant name, so toString output round-trips through valueOf.
 */
package com.philips.polaris.appliance;

import com.google.gson.annotations.SerializedName;

public class PolarisMaintenancePortProperties {

	public enum FilterStatuses {
		Normal("Normal"),
		Remind("Remind"),
		Replace("Replace"),
		Reset("Reset");

		private final String value;

		FilterStatuses(String value){ this.value = value;}

		@Override
		public String toString() {
			return value;
		}
	}

	public static final String MaintenanceTime = "MaintTime";
	public static final String ClnRVC = "ClnRVC";
	public static final String FilterTime = "FilterTime";
	public static final String FilterStatus = "FilterStatus";

	/**
	 * The JSON key is "MaintTime". Integer fields that are missing from a response keep the
	 * default 0.
	 */
	@SerializedName(MaintenanceTime)
	private int mMaintHours;

	@SerializedName(FilterTime)
	private int mFilterTime;

	@SerializedName(ClnRVC)
	private int clnRVC;

	@SerializedName(FilterStatus)
	private String filterStatus;

	public int getFilterTime() { return mFilterTime; }
	public String getFilterStatus() {
		return filterStatus;
	}
	public int getMaintenanceTime() { return mMaintHours; }
	/**
	 * Only the exact value 1 counts as true; 0 or any other number gives false.
	 */
	public boolean getClnRVC() { return clnRVC == 1; }
}
