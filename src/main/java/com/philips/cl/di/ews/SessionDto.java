/*
 * A single shared instance holds the appliance's device port and wifi port properties once the
 * handshake has stored them, and step four reads them to prefill the name and fixed IP fields.
 * isReady is true only when both parts are set, and clearStateData drops both so a new setup does
 * not see values left over from an earlier one.
 */
package com.philips.cl.di.ews;

import com.philips.cdp.dicommclient.port.common.DevicePortProperties;

/**
 * Holds what the appliance reported during the handshake on its setup network.
 */
public class SessionDto {

    private static SessionDto instance;

    private DevicePortProperties deviceDto;
    private DeviceWifiDto deviceWifiDto;

    /**
     * Properties of the appliance's wifi port; error is only set in the reply to a rejected
     * network change ("wrongpassword").
     */
    public static class DeviceWifiDto {
        /**
         * Filled by Gson from the wifi port's JSON reply by matching these field names; a field
         * missing from the reply stays null.
         */
        private String ipaddress;
        private String netmask;
        private String gateway;
        private String cppid;
        private String error;

        public String getIpaddress() { return ipaddress; }
        public String getNetmask() { return netmask; }
        public String getGateway() { return gateway; }
        public String getCppid() { return cppid; }
        public String getError() { return error; }
    }

    /**
     * Synchronized so two threads asking at once cannot each create an instance.
     */
    public static synchronized SessionDto getInstance() {
        if (instance == null) {
            instance = new SessionDto();
        }
        return instance;
    }

    public boolean isReady() {
        return deviceDto != null && deviceWifiDto != null;
    }

    public DevicePortProperties getDeviceDto() {
        return deviceDto;
    }

    public void setDeviceDto(DevicePortProperties deviceDto) {
        this.deviceDto = deviceDto;
    }

    public DeviceWifiDto getDeviceWifiDto() {
        return deviceWifiDto;
    }

    public void setDeviceWifiDto(DeviceWifiDto deviceWifiDto) {
        this.deviceWifiDto = deviceWifiDto;
    }

    public void clearStateData() {
        deviceDto = null;
        deviceWifiDto = null;
    }
}
