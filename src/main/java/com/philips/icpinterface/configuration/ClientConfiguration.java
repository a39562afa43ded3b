package com.philips.icpinterface.configuration;

/**
 * This class contains the Client Configuration information which needs to be used
 * by Application Config object to set the Configuration information.
 * 
  */
public abstract class ClientConfiguration extends DefaultConfiguration{


    /**
     * These have the same names as in ProvisionedConfiguration but are declared separately, since
     * neither class extends the other.
     */
    public String ICPClientEui64 = null;
    public String ICPClientPrivateKey = null;
    public String ICPClientproductId = null;
    
    public String ICPClientAppIDInfo = null;
    public String ICPClientAppTypeInfo = null;
    public String ICPClientAppVersionInfo = null;
}
