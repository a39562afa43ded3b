package com.philips.icpinterface.data;

/**
 * This class represents the Component Information returned by ICP from the
 * Device portal.
 * 
 * 
 */
public class ComponentInfo {

	/**
	 * This field represents whether the component is mandatory or not.
	 */
	public boolean isMandatory;

	/**
	 * This field represents whether rollback is allowed on the component or not.
	 */
	public boolean isRollback;

	/**
	 * This field represents whether the component can be upgraded or not.
	 */
	public boolean isUpgradeAvailable;

	/**
	 * This field is the ID associated with the Component.
	 */
	public String id;

	/**
	 * This field is the version number of the component.
	 */
	public int versionNumber;

	/**
	 * This field is the version to be shown to the user.
	 */
	public String userFriendlyVersion;

	/**
	 * This field is the description of the Component that can be shown to the
	 * user.
	 */
	public String description;

	/**
	 * This field is the URL using which the image of the Component can be
	 * downloaded by the ICP .
	 */
	public String url;

	/**
	 * This field is the size of the Component Image (in bytes).
	 */
	public int size;

	/**
	 * This field is the CRC of the Component Image.
	 */
	public long crc;

	/**
	 * This field is the description URL of the Component(not a mandatory field),
	 * which is to be used by the device to display a informatory description about
	 * the image if needed.
	 */
	public String descriptionUrl;

	/**
	 * This is the Security key required by ICP for authenticating the image.
	 */
	public byte[] secuirtyKey;
}
