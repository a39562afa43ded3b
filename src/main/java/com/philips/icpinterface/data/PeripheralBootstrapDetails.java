package com.philips.icpinterface.data;

/**
 * This class provides the Peripheral Bootstrap specific information.
 */
public class PeripheralBootstrapDetails {

	
    /**
     * This field represents the Peripheral BootstrapId. 
     */
	public String bootstrapId=null;
	
    /**
     * This field represents the Peripheral BootstrapType. 
     */
	public String bootstrapType=null;
	
    /**
     * This field represents the Peripheral Bootstrap countryCode. 
     */
	public String countryCode=null;
	
    /**
     * This field represents the Peripheral Bootstrap LanguageCode. 
     */
	public String LanguageCode=null;
	
	/**
	 * This constructor sets the default values for the above fields.
	 */
	public PeripheralBootstrapDetails(){
		
		// This repeats the field initializers; every field stays null until set.
		bootstrapId = null;
		bootstrapType = null;
		countryCode = null;
		LanguageCode = null;
	}
}
