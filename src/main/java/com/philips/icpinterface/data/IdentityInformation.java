package com.philips.icpinterface.data;

/**
 * This class represents the Identity Information of this device.
 * This will hold Common Info and other published info
 * 
 */


public class IdentityInformation {

    
	/**
	 * This field represents the application specific id information 
	 */
	public String idInfo;
	

	/**
	 * This field represents the application specific type information 
	 */
	public String typeInfo;
	

	/**
	 * This field represents the version information  
	 */
	public String versionInfo;
	
	
	/**
	 * These match Java's defaults; null means the value was not provided.
	 */
	public IdentityInformation(){
		
		idInfo=null;
		typeInfo=null;
		versionInfo=null;
		
	}
	
}
