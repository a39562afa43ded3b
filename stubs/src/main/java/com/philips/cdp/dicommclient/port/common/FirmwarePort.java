/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): the appliance's "firmware" port. */
package com.philips.cdp.dicommclient.port.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwarePort extends DICommPort<FirmwarePortProperties> {

    public FirmwarePort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        super(networkNode, communicationStrategy);
    }

    /**
     * A firmware payload has "version" and "state".
     */
    @Override
    public boolean isResponseForThisPort(String jsonResponse) {
        try {
            JSONObject json = new JSONObject(jsonResponse);
            return json.has("version") && json.has("state");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void processResponse(String jsonResponse) {
        if (isResponseForThisPort(jsonResponse)) {
            try {
                setPortProperties(new Gson().fromJson(jsonResponse, FirmwarePortProperties.class));
            } catch (JsonParseException e) {
                // not a firmware payload after all: the stored properties stay
            }
        }
    }

    @Override
    protected String getDICommPortName() {
        return "firmware";
    }

    @Override
    protected int getDICommProductId() {
        return 0;
    }

    @Override
    public boolean supportsSubscription() {
        return true;
    }
}
