/*
 * Keeps local-port state, meaning the current cleaning pattern and the manual straight and turn
 * commands, in a map seeded at construction. The pattern and manual-drive getters read the map
 * directly. `getPortProperties` turns the whole map into `PolarisLocalPortProperties` through JSON
 * and Gson, and re-parses only when the map's JSON text has changed. Unlike the device and
 * firmware demo ports, writes here do not call `reloadProperties`. Listeners are notified only
 * when `reloadProperties` itself is called.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.polaris.appliance.PolarisLocalPort;
import com.philips.polaris.appliance.PolarisLocalPortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolarisLocalDemoPort extends PolarisLocalPort {

    private Map<String, Object> mDatamap = new HashMap<String, Object>();
    private List<DICommPortListener> mListeners = new ArrayList<DICommPortListener>();
    private PolarisLocalPortProperties mProps;
    private String mPropsJSON;

    public PolarisLocalDemoPort() {

        super(new NetworkNode(), new NullStrategy());

        // "SP" is the same text as `PATTERN_SPOT` in `PolarisRobotPortProperties`.
        mDatamap.put("CurPattern", "SP");
        mDatamap.put("ManStraight", "FW");
        mDatamap.put("ManTurn", "RT");
    }
    @Override
    public PolarisLocalPortProperties getPortProperties() {
        String jsonString;
        JSONObject jsonObject = new JSONObject(mDatamap);
        try {
            jsonString = jsonObject.toString();
            // With an unchanged map the previous properties object is returned without parsing
            // again.
            if (mPropsJSON == null || !mPropsJSON.equals(jsonString)) {
                mPropsJSON = jsonString;
                Gson gson = new Gson();
                mProps = gson.fromJson(mPropsJSON, PolarisLocalPortProperties.class);
            }
        } catch (Exception ex) {
            // On failure the result is null and the cached JSON text is kept.
            mProps = null;
        }

        return mProps;
    }

    @Override
    public void putProperties(Map<String, Object> dataPortProperties) {
        // Merges into the map: keys already present are overwritten and other keys are kept.
        mDatamap.putAll(dataPortProperties);
    }

    @Override
    public void putProperties(String key, String value) {
        mDatamap.put(key, value);
    }

    @Override
    public String getCurrentCleaningPattern() {
        // The cast throws `ClassCastException` if a non-String value was stored under this key
        // through the `Map` overload.
        return (String)mDatamap.get("CurPattern");
    }

    @Override
    public String getManualStraight() {
        return (String)mDatamap.get("ManStraight");
    }

    @Override
    public String getManualTurning() {
        return (String)mDatamap.get("ManTurn");
    }


    @Override
    protected void setManualDrive(String manualStraight, String manualTurning) {
        Map<String, Object> dataPortProperties = new HashMap<String, Object>();
        // Empty strings leave that direction unchanged. For example ("FW", "") updates only
        // `ManStraight` and keeps the current `ManTurn`.
        if (!manualStraight.isEmpty()) {
            dataPortProperties.put("ManStraight", manualStraight);
        }
        if (!manualTurning.isEmpty()) {
            dataPortProperties.put("ManTurn", manualTurning);
        }
        mDatamap.putAll(dataPortProperties);
    }

    @Override
    protected void setPattern(String currentPattern) {
        // No empty check here, so "" replaces the current pattern.
        mDatamap.put("CurPattern", currentPattern);
    }

    @Override
    public void addPortListener(DICommPortListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removePortListener(DICommPortListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void reloadProperties () {
        // The handler binds to the calling thread's `Looper`, and the listener loop runs after
        // this method returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DICommPortListener listener : mListeners) {
                    listener.onPortUpdate(PolarisLocalDemoPort.this);
                }
            }
        });
    }
}
