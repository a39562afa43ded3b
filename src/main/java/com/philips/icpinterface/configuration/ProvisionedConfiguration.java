package com.philips.icpinterface.configuration;

/**
 * This class contains the Provision Configuration information which needs to be used
 * by Application Config object to set the Provision Configuration information.
 * 
  */
public abstract class ProvisionedConfiguration extends DefaultConfiguration{

    
    /**
     * These have the same names as in ClientConfiguration but are separate fields.
     */
    public String ICPClientEui64 = null;
    public String ICPClientPrivateKey = null;
    public String ICPClientproductId = null;
    
}
