/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): properties of the "device" port. */
package com.philips.cdp.dicommclient.port.common;

/**
 * Parsed by Gson; the field names are the keys on the wire.
 */
public class DevicePortProperties {

    private String name;
    private String type;
    private String modelid;
    private String swversion;

    public String getName() { return name; }

    public String getType() { return type; }

    public String getModelid() { return modelid; }

    public String getSwversion() { return swversion; }
}
