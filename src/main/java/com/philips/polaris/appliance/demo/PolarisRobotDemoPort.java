/*
 * Simulates a robot port in memory, with the same map-to-JSON-to-Gson conversion as the
 * maintenance demo port. Each accepted write updates the map, posts a listener notification, and
 * passes the key with its new and previous values to a state machine. The state machine can write
 * more properties back through this port, so a single write can set off a chain of nested writes.
 * OpMode writes are rejected while the mode is Adapter. dispose cancels the state machine's
 * pending timers.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.polaris.appliance.PolarisRobotPort;
import com.philips.polaris.appliance.PolarisRobotPortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolarisRobotDemoPort extends PolarisRobotPort {

    private List<DICommPortListener> mListeners = new ArrayList<>();
    private Map<String, Object> mDataMap = new HashMap<>();
    private String mPropsJSON;
    private PolarisRobotPortProperties mProps;
    /**
     * Holds a reference back to this port and writes through it.
     */
    private final PolarisRobotDemoPortStateMachine mStateMachine;

    public PolarisRobotDemoPort() {
        super(new NetworkNode(), new NullStrategy());
        mStateMachine = new PolarisRobotDemoPortStateMachine(this);
        // putProps reads a key's current value before it overwrites it, so a key must be seeded
        // here before it can be written.
        mDataMap.put("OpMode", PolarisRobotPortProperties.OperationModes.Idle.toString());
        mDataMap.put("Err", PolarisRobotPortProperties.Errors.NoError.toString());
        mDataMap.put("ClnTime", 0);
        mDataMap.put("BinFull", 0);
        mDataMap.put("Batt", "Full");
        // Stored as an int, because the state machine decrements it and compares it with
        // BATTCAP_EMPTY.
        mDataMap.put("BattCap", PolarisRobotPortProperties.BATTCAP_FULL);
        mDataMap.put("ClnMode", "AT"); // Auto clean
        mDataMap.put("Fan", "NM"); // Normal Mode
        mDataMap.put("TimedCln", "MX"); // Max run time
        mDataMap.put("DockAfterJob", 0);
        mDataMap.put("Beep", 0);
        mDataMap.put("NrClnRuns", 0);
        mDataMap.put("ResetClnRuns", 0);
    }

    @Override
    public void addPortListener(DICommPortListener portListener) {
        if (!mListeners.contains(portListener)) {
            mListeners.add(portListener);
        }
    }

    @Override
    public void removePortListener(DICommPortListener portListener) {
        mListeners.remove(portListener);
    }

    @Override
    public PolarisRobotPortProperties getPortProperties() {
        JSONObject jsonObject = new JSONObject(mDataMap);

        try {
            String jsonString = jsonObject.toString();
            // The cache works as in the maintenance demo port. A failed parse returns null until
            // the map changes.
            if (mPropsJSON == null || !mPropsJSON.equals(jsonString)) {
                mPropsJSON = jsonString;
                mProps = new Gson().fromJson(mPropsJSON, PolarisRobotPortProperties.class);
            }
        } catch (Exception e) {
            mProps = null;
        }
        return mProps;
    }

    @Override
    public void putProperties(Map<String, Object> dataMap) {
        boolean isChangeValid = true;
        // Every key is checked before anything is applied, so one rejected key discards the whole
        // batch.
        for (String key : dataMap.keySet()) {
            isChangeValid &= isChangeValid(key,
                    mDataMap.get(key).toString(), dataMap.get(key).toString());
        }

        if (isChangeValid) {
            for (Map.Entry<String, Object> pair : dataMap.entrySet()) {
                // Each entry is applied separately in the map's iteration order. Each one triggers
                // its own reload and state change and is checked again.
                putProps(pair.getKey(), pair.getValue());
            }
        }

    }

    @Override
    public void putProperties(String key, String value) {
        putProps(key, value);
    }

    /**
     * An int overload, so counters and capacities stay Integers in the map, matching the seeded
     * types.
     */
    public void putProperties(String key, int value) {
        putProps(key, value);
    }

    private void putProps(String key, Object value) {
        Log.d(TAG, "putProperties() called with: key = [" + key + "], value = [" + value + "]");

        // The current value is read before writing, so an unseeded key fails here.
        boolean isChangeValid = isChangeValid(key, mDataMap.get(key).toString(), value.toString());

        if (isChangeValid) {
            // The previous value is captured before the overwrite, so the state machine sees the
            // whole transition.
            String prevValue = mDataMap.get(key).toString();
            mDataMap.put(key, value);
            // The notification is only posted here, while the state machine runs at once. Any
            // nested writes it makes therefore finish before listeners see any update.
            reloadProperties();
            mStateMachine.performStateChange(key, value.toString(), prevValue);
        }
    }

    @Override
    public void reloadProperties() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                for (DICommPortListener portListener : mListeners) {
                    portListener.onPortUpdate(PolarisRobotDemoPort.this);
                }
            }
        });
    }

    private boolean isChangeValid(String key, String currentValue, String newValue) {
        boolean validChange = true;
        switch (key) {
            case "OpMode":
                PolarisRobotPortProperties.OperationModes currentOpMode =
                        PolarisRobotPortProperties.OperationModes.valueOf(currentValue);
                // Once OpMode is Adapter it can no longer change. Other keys are not checked.
                // valueOf throws if the stored mode is not a constant name.
                if (currentOpMode == PolarisRobotPortProperties.OperationModes.Adapter) {
                    validChange = false;
                }
                break;
        }
        return validChange;
    }

    /**
     * This write skips validation and the state machine, so reaching BATTCAP_EMPTY here does not
     * switch Batt to Low.
     */
    public void setBatteryCapacity(int capacity) {
        mDataMap.put("BattCap", capacity);
        reloadProperties();
    }

    @Override
    public PolarisRobotPortProperties.OperationModes getOperationMode() {
        // Reads the raw map value instead of the cached properties, so it reflects writes that no
        // listener has seen yet.
        return PolarisRobotPortProperties.OperationModes.valueOf(mDataMap.get("OpMode").toString());
    }

    public void dispose() {
        mStateMachine.stopThreads();
    }
}
