/*
 * Turns the robot's JSON status messages into a typed properties object, and turns setter calls
 * into property writes back to the robot. `processResponse` only accepts a message that
 * `isResponseForThisPort` has checked for all thirteen robot keys. It then lets Gson fill a
 * `PolarisRobotPortProperties` and stores it with `setPortProperties`. Getters read that stored
 * object and return fixed defaults until one has been stored: -1 for counts, "" for strings,
 * `Idle` and `NoError` for the enums. Setters send only the keys they change, using the inherited
 * `putProperties`.
 */
package com.philips.polaris.appliance;

import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.CommunicationStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PolarisRobotPort extends DICommPort<PolarisRobotPortProperties> {
    public static final int PRODUCTID = 1;
    public static final String NAME = "robot";
    public static final String TAG = PolarisRobotPort.class.getSimpleName();

    /*************************************************************
     * Constructors
     ************************************************************/

    public PolarisRobotPort(NetworkNode networkNode, CommunicationStrategy communicationStrategy) {
        super(networkNode, communicationStrategy);
    }


    @Override
    public boolean isResponseForThisPort(String data) {
        boolean isResponse = false;

        // An empty string skips parsing and the method returns false.
        if (!data.isEmpty()) {

            try {
                // Text that is not a JSON object makes the constructor throw `JSONException`. That
                // is caught below, logged, and the method answers false.
                JSONObject json = new JSONObject(data);

                // Every one of the thirteen keys must be present. A message carrying only some of
                // them, for example just `OpMode`, is rejected, so `processResponse` ignores it.
                if (json.has(PolarisRobotPortProperties.Batt) && json.has(PolarisRobotPortProperties.BattCap) &&
                        json.has(PolarisRobotPortProperties.Beep) &&
                        json.has(PolarisRobotPortProperties.BinFull) && json.has(PolarisRobotPortProperties.ClnMode) &&
                        json.has(PolarisRobotPortProperties.ClnTime) &&
                        json.has(PolarisRobotPortProperties.DockAfterJob) &&
                        json.has(PolarisRobotPortProperties.Err) &&
                        json.has(PolarisRobotPortProperties.Fan) &&
                        json.has(PolarisRobotPortProperties.NrClnRuns) &&
                        json.has(PolarisRobotPortProperties.OpMode) &&
                        json.has(PolarisRobotPortProperties.TimedCln) && json.has(PolarisRobotPortProperties.ResetClnRuns)) {
                    isResponse = true;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getClass().getSimpleName() + " while parsing JSON");
                Log.e(TAG, "Tried to parse String: " + data);
            }
        }

        return isResponse;
    }

    @Override
    protected void processResponse(String data) {

        if (isResponseForThisPort(data)) {
            Gson gson = new Gson();
            // Gson matches JSON keys to fields through their `@SerializedName` names. A key
            // holding JSON null leaves the string field null.
            PolarisRobotPortProperties props = gson.fromJson(data, PolarisRobotPortProperties.class);
            setPortProperties(props);
        }
    }


    @Override
    protected String getDICommPortName() {
        return NAME;
    }

    @Override
    protected int getDICommProductId() {
        return PRODUCTID;
    }

    @Override
    public boolean supportsSubscription() {
        return true;
    }

    /*************************************************************
     * Methods
     ************************************************************/
    public void setBeep(boolean on) {
        Map<String, Object> dataPortProperties = new HashMap<String, Object>();
        // Booleans go out as 1 or 0. This matches how `isBeepSound` reads the field back: only 1
        // counts as on.
        dataPortProperties.put(PolarisRobotPortProperties.Beep, on ? 1 : 0);
        putProperties(dataPortProperties);
    }

    public int getNumberOfCleans() {
        // -1 means no robot state has been received yet, because a real run count is never
        // negative.
        return (getPortProperties()==null) ? -1 : getPortProperties().getNumberCleanRuns();
    }

    public void resetNumberOfCleans() {
        Map<String, Object> dataPortProperties = new HashMap<>();
        // The 1 is written to `ResetClnRuns` as a trigger. The count itself is read back through
        // `NrClnRuns`.
        dataPortProperties.put(PolarisRobotPortProperties.ResetClnRuns, 1);
        putProperties(dataPortProperties);
    }

    public void setOperationMode(PolarisRobotPortProperties.OperationModes value) {
        if (value != null) {
            // `toString` gives the enum's wire text, e.g. `ClnPaused` is sent as "ClnPaused". A
            // null argument sends nothing.
            putProperties(PolarisRobotPortProperties.OpMode, value.toString());
        }
    }

    public PolarisRobotPortProperties.OperationModes getOperationMode() {
        PolarisRobotPortProperties.OperationModes returnValue;

        // No state yet is reported as `Idle`. A null `OpMode` field gives null, and an empty one
        // gives `Idle`. Any other text goes through `valueOf`, which throws
        // `IllegalArgumentException` for text that is not a constant name, e.g. "Unknown".
        if (getPortProperties() == null) {
            returnValue = PolarisRobotPortProperties.OperationModes.Idle;
        } else {
            String value = getPortProperties().getOperationMode();
            if (value == null) {
                returnValue = null;
            } else if (value.isEmpty()) {
                returnValue = PolarisRobotPortProperties.OperationModes.Idle;
            } else {
                returnValue = PolarisRobotPortProperties.OperationModes.valueOf(value);
            }
        }
        return returnValue;
    }

    public void setFanMode(String value) {
        if (!value.isEmpty()) {
            putProperties(PolarisRobotPortProperties.Fan, value);
        }
    }

    public void setAreaSize(String value) {
        if (!value.isEmpty()) {
            // Area size is written to the same `TimedCln` key as `setTimedCleaning`, so the two
            // setters overwrite each other, and `getAreaSize` reads that key back.
            putProperties(PolarisRobotPortProperties.TimedCln, value);
        }
    }

    public void setCleaningPattern(String value) {
        if (!value.isEmpty()) {
            putProperties(PolarisRobotPortProperties.ClnMode, value);
        }
    }

    public void setTimedCleaning(String value) {
        if (value != null && !value.isEmpty()) {
        	putProperties(PolarisRobotPortProperties.TimedCln, value);
    	}
    }

    public void setDockAfterFinish(boolean value) {
        Map<String, Object> dataPortProperties = new HashMap<String, Object>();
        dataPortProperties.put(PolarisRobotPortProperties.DockAfterJob, value ? 1 : 0);
        putProperties(dataPortProperties);
    }

    public String getCleaningMode() {
        // Returns "" before any state arrives, so callers can compare the result without a null
        // check in that case.
        return (!isInitialized()) ? "" : getPortProperties().getCleaningMode();
    }

    public String getPattern() {
        // Pattern and cleaning mode are one property (`ClnMode`), and this getter returns it
        // unchanged.
        return getCleaningMode();
    }

    public String getTimedCleaning() {
        return (!isInitialized()) ? "" : getPortProperties().getTimedCleaning();
    }

    public String getAreaSize() {
        return getTimedCleaning();
    }

    public String getFanMode() {
        return (!isInitialized()) ? "" : getPortProperties().getFanMode();
    }

    public String getBatteryStatus() {
        return (!isInitialized()) ? "" : getPortProperties().getBatteryStatus();
    }

    public PolarisRobotPortProperties.Errors getErrorStatus() {
        PolarisRobotPortProperties.Errors returnValue;

        if (getPortProperties() == null) {
            returnValue = PolarisRobotPortProperties.Errors.NoError;
        } else {
            String value = getPortProperties().getErrorStatus();
            // `valueOf` matches constant names, not the `toString` texts. So the robot's "0" is
            // renamed to "NoError" first, while "E3" maps straight to `E3`.
            if (value != null && value.equals("0")) {
                value = "NoError";
            }
            try {
                returnValue = PolarisRobotPortProperties.Errors.valueOf(value);
            } catch (Exception e) {
                // Any other text, e.g. "E9", and also a null field, make `valueOf` throw. Both end
                // as `UnknownError`.
                returnValue = PolarisRobotPortProperties.Errors.UnknownError;
            }
        }
        return returnValue;
    }

    public int getCleanedTime() {
        return (!isInitialized()) ? -1 : getPortProperties().getCleanedTime();
    }

    /**
     * Becomes true once `processResponse` has stored a full message. Several getters below use it
     * to avoid dereferencing null.
     */
    public boolean isInitialized() {
        return (getPortProperties() != null);
    }

    public int getBatteryCapacity() {
        return (getPortProperties() == null) ? -1 : getPortProperties().getBatteryCapacity();
    }

    public boolean isBeeping() {
        // The short-circuit `&&` keeps `getPortProperties()` from being dereferenced while it is
        // null. Before any state arrives, the answer is false.
        return isInitialized() && getPortProperties().isBeepSound();
    }
}
