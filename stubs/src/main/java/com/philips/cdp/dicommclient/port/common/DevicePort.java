/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): the appliance's "device" port. */
package com.philips.cdp.dicommclient.port.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePort extends DICommPort<DevicePortProperties> {

    public DevicePort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        super(networkNode, communicationStrategy);
    }

    /**
     * A device payload has "name" and at least one of "type", "modelid" and "swversion".
     */
    @Override
    public boolean isResponseForThisPort(String jsonResponse) {
        try {
            JSONObject json = new JSONObject(jsonResponse);
            return json.has("name") && (json.has("type") || json.has("modelid") || json.has("swversion"));
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void processResponse(String jsonResponse) {
        if (isResponseForThisPort(jsonResponse)) {
            try {
                setPortProperties(new Gson().fromJson(jsonResponse, DevicePortProperties.class));
            } catch (JsonParseException e) {
                // not a device payload after all: the stored properties stay
            }
        }
    }

    @Override
    protected String getDICommPortName() {
        return "device";
    }

    @Override
    protected int getDICommProductId() {
        return 1;
    }

    @Override
    public boolean supportsSubscription() {
        return false;
    }

    public void setDeviceName(String name) {
        putProperties("name", name);
    }
}
