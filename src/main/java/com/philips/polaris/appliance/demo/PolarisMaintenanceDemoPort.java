/*
 * Simulates a maintenance port entirely in memory: property values sit in a map, and
 * getPortProperties turns that map into JSON and parses it with Gson into a properties object,
 * caching the result by its JSON string. Each write goes into the map, may reset a related
 * counter, and then posts a notification to every registered listener. Listeners are called later
 * on the Handler's looper, and they read the new values back through getPortProperties.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.polaris.appliance.PolarisMaintenancePort;
import com.philips.polaris.appliance.PolarisMaintenancePortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolarisMaintenanceDemoPort extends PolarisMaintenancePort {

    /**
     * addPortListener keeps this list free of duplicates, so each listener is notified once per
     * reload.
     */
    private List<DICommPortListener> mListeners = new ArrayList<>();
    /**
     * Keys are the JSON names Gson maps onto the properties class; values are a mix of Strings and
     * Integers.
     */
    private Map<String, Object> mDataMap = new HashMap<>();
    /**
     * JSON text of the last parse; getPortProperties uses it as the cache key.
     */
    private String mPropsJSON;
    private PolarisMaintenancePortProperties mProps;


    public PolarisMaintenanceDemoPort() {
        super(new NetworkNode(), new NullStrategy());
        // Starting values, kept until a caller writes new ones.
        mDataMap.put("FilterStatus", PolarisMaintenancePortProperties.FilterStatuses.Normal.toString());
        mDataMap.put("FilterTime", 31);
        mDataMap.put("MaintTime", 112);
        mDataMap.put("ClnRVC", 0);
    }

    @Override
    public PolarisMaintenancePortProperties getPortProperties() {
        JSONObject jsonObject = new JSONObject(mDataMap);

        try {
            String jsonString = jsonObject.toString();
            // The map is parsed again only when its JSON text has changed, so repeated reads of an
            // unchanged map return the same object.
            if (mPropsJSON == null || !mPropsJSON.equals(jsonString)) {
                mPropsJSON = jsonString;
                mProps = new Gson().fromJson(mPropsJSON, PolarisMaintenancePortProperties.class);
            }
        } catch (Exception e) {
            // The failed JSON was already stored in mPropsJSON, so later calls with the same map
            // skip parsing and keep returning null until the map changes.
            mProps = null;
        }

        return mProps;
    }

    @Override
    public void putProperties(String key, String value) {
        mDataMap.put(key, value);
        // For example, putProperties("FilterStatus", "Normal") also sets FilterTime to 0. Values
        // written through this overload are stored as Strings.
        if (key.equals("FilterStatus") && value.equals(PolarisMaintenancePortProperties.FilterStatuses.Normal.toString())) {
            mDataMap.put("FilterTime", 0);
        }
        reloadProperties();
    }

    @Override
    public void putProperties(Map<String, Object> dataMap) {
        mDataMap.putAll(dataMap);
        // A ClnRVC of 0 resets MaintTime to 0. The value must be an Integer, because the cast
        // below fails on any other type.
        if (dataMap.containsKey("ClnRVC")) {
            if ((int) dataMap.get("ClnRVC") == 0) {
                mDataMap.put("MaintTime", 0);
            }
        }
        reloadProperties();
    }

    @Override
    public void reloadProperties() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                for (DICommPortListener portListener : mListeners) {
                    portListener.onPortUpdate(PolarisMaintenanceDemoPort.this);
                }
            }
        });
    }

    @Override
    public void addPortListener(DICommPortListener portListener) {
        // Registering the same listener twice has no effect.
        if (!mListeners.contains(portListener)) {
            mListeners.add(portListener);
        }
    }

    @Override
    public void removePortListener(DICommPortListener portListener) {
        mListeners.remove(portListener);
    }
}
