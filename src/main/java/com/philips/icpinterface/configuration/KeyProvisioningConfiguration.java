package com.philips.icpinterface.configuration;

/**
 * This class contains the Key-Provision Configuration information which 
 * needs to be used by Application Config object to set the 
 * KeyProvisioning Bootstap information.
 * 
  */
public abstract class KeyProvisioningConfiguration extends DefaultConfiguration{

    /**
     * All null until the application sets them.
     */
    public String ICPClientBootStrapID = null;
    public String ICPClientBootStrapKey = null;
    public String ICPClientBootStrapProductId = null;
}
