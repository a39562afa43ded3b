/*
 * Plays the firmware port without any network link. It keeps firmware state in a map seeded with a
 * demo name, version, "downloading" state, progress -1 and a non-mandatory flag. On request it
 * turns the map into `FirmwarePortProperties` through JSON and Gson, and reuses the last result
 * while the map's JSON text is unchanged. Each `putProperties` call stores the value, then posts a
 * notification to the listeners registered here.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.FirmwarePort;
import com.philips.cdp.dicommclient.port.common.FirmwarePortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirmwareDemoPort extends FirmwarePort {
    private List<DICommPortListener> mListeners = new ArrayList<>();
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String UPGRADE = "upgrade";
    private static final String STATE = "state";
    private static final String PROGRESS = "progress";
    private static final String STATUSMSG = "statusmsg";
    private static final String MANDATORY = "mandatory";

    private Map<String, Object> mDataMap = new HashMap<String, Object>();
    private FirmwarePortProperties mProps;
    /**
     * Last JSON text parsed, which is compared on every `getPortProperties` call to skip
     * re-parsing.
     */
    private String mPropsJSON;

    public FirmwareDemoPort () {
        super(new NetworkNode(), new NullStrategy());

        mDataMap .put(NAME, "FC8932DEMO");
        mDataMap .put(VERSION, "6");
        mDataMap .put(UPGRADE, "");
        mDataMap .put(STATE, "downloading");
        // Progress is seeded as an integer, while `putProperties` stores every value as a string.
        mDataMap .put(PROGRESS, -1);
        mDataMap .put(STATUSMSG, "");
        mDataMap .put(MANDATORY, false);
    }

    @Override
    public FirmwarePortProperties getPortProperties() {
        String jsonString;
        JSONObject jsonObject = new JSONObject(mDataMap);
        try {
            jsonString = jsonObject.toString();
            // Re-parses only when the map's JSON text has changed since the last call.
            if (mPropsJSON == null || !mPropsJSON.equals(jsonString)) {
                mPropsJSON = jsonString;
                Gson gson = new Gson();
                mProps = gson.fromJson(mPropsJSON, FirmwarePortProperties.class);
            }
        } catch (Exception ex) {
            // On failure this returns null, and the cached JSON stays unchanged.
            mProps = null;
        }

        return mProps;
    }

    @Override
    public void reloadProperties () {
        // The handler uses the calling thread's `Looper`. The listener loop runs after this method
        // returns, not inside it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DICommPortListener listener : mListeners) {
                    listener.onPortUpdate(FirmwareDemoPort.this);
                }
            }
        });
    }

    @Override
    public void addPortListener(DICommPortListener listener) {
        // Duplicates are skipped, so each listener gets one callback per update.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removePortListener(DICommPortListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void putProperties(String key, String value) {
        // Any key is accepted. When properties are read, Gson skips JSON keys that have no
        // matching field in `FirmwarePortProperties`.
        mDataMap.put(key, value);
        reloadProperties ();
    }

}
