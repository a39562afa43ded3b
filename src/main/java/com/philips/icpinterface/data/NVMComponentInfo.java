package com.philips.icpinterface.data;

/**
 * This class represents a component of the device (software or firmware) as it is
 * stored in the client and reported to ICP.
 */
public class NVMComponentInfo {

	/**
	 * This field is the ID of the component.
	 */
	public String componentID;

	/**
	 * This field is the version number of the component.
	 */
	public int componentVersion;

	/**
	 * This field is the description of the component.
	 */
	public String componentDescription;
}
