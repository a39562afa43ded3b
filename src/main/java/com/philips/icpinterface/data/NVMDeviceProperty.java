package com.philips.icpinterface.data;

/**
 * This class represents a property of the device (name and value) as it is
 * stored in the client and reported to ICP.
 */
public class NVMDeviceProperty {

	/**
	 * This field is the name of the property.
	 */
	public String deviceName;

	/**
	 * This field is the value of the property.
	 */
	public String deviceValue;
}
