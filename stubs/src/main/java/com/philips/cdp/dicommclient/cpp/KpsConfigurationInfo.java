/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): the app's cloud (key provisioning) settings. */
package com.philips.cdp.dicommclient.cpp;

public abstract class KpsConfigurationInfo {

    public abstract String getBootStrapId();

    public abstract String getBootStrapKey();

    public abstract String getProductId();

    public abstract int getProductVersion();

    public abstract String getComponentId();

    public abstract int getComponentCount();

    public abstract String getAppId();

    public abstract int getAppVersion();

    public abstract String getAppType();

    public abstract String getCountryCode();

    public abstract String getLanguageCode();

    public abstract String getDevicePortUrl();
}
