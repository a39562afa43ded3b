/*
 * Holds the default settings shared by ClientConfiguration, ProvisionedConfiguration and
 * KeyProvisioningConfiguration, which add identity or bootstrap credentials on top. Every field is
 * public and is read or assigned directly. The defaults cover thread priority and stack size,
 * timeouts, a retry count, NVM component and property arrays, four portal URLs, locale codes and
 * paging values for fetching service portals.
 */
package com.philips.icpinterface.configuration;

import com.philips.icpinterface.data.NVMComponentInfo;
import com.philips.icpinterface.data.NVMDeviceProperty;

public abstract class DefaultConfiguration extends Params{

    public int ICPClientPriority = 20;
    /**
     * Evaluates to 131072.
     */
    public int ICPClientStackSize = 128*1024;
    public int HTTPTimeout = 30;
    public int DCSPingPongTimeOut = 180;
    /**
     * Zero by default.
     */
    public int MaxNrOfRetry = 0;
    public String FilterString = null;

    /**
     * Both arrays start null, and nothing here ties them to the count fields below.
     */
    public NVMComponentInfo ICPClientNVMComponents[] = null;
    public NVMDeviceProperty ICPClientNVMDeviceProperties[] = null;
    
    
    //deviceportalurl1 ~ deviceportalurl4
    public String ICPClientdevicePortalURL1 = null;
    public String ICPClientdevicePortalURL2 = null;
    public String ICPClientdevicePortalURL3 = null;
    public String ICPClientdevicePortalURL4 = null;

    public String ICPClientproductCountry = null;   //locale code
    public int ICPClientproductVersion = 0;
    public String ICPClientproductLanguage = null;    //locale code
    
    public int ICPClientComponentCount = 0;
    public int ICPClientDevicePropertiesCount = 0;
    
    public int ICPClientFetchMaxNumberServicePortals = 0;
    public int ICPClientFetchServicePortalFromIndex = 0;
    public int ICPClientFetchNumberOfServiceParamsPerPortal = 0;

}
