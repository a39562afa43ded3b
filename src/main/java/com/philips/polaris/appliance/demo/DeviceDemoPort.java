/*
 * Plays the device-information port without any network link. It keeps name, type, model and
 * software version in a map seeded with demo values. On request it turns that map into
 * `DevicePortProperties` by writing JSON and parsing it with Gson, and keeps the last result until
 * the map's JSON text changes. Each write stores the value, then queues a callback that tells this
 * port's own listeners about the update.
 */
package com.philips.polaris.appliance.demo;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.communication.NullStrategy;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceDemoPort extends DevicePort {

    public static final String TAG = DeviceDemoPort.class.getSimpleName();
    /**
     * Listeners are kept here, not in the superclass, so `reloadProperties` can notify them
     * directly.
     */
    private List<DICommPortListener> mListeners = new ArrayList<>();
    private static final String NAME = "name";
    private DevicePortProperties mProps;
    /**
     * JSON text of the map at the last parse. `getPortProperties` re-parses only when the current
     * text differs.
     */
    private String mPropsJSON;
    private static final String MODELID = "modelid";
    private static final String TYPE = "type";
    private static final String SWVERSION = "swversion";
    private Map<String, Object> mDataMap = new HashMap<String, Object>();

    public DeviceDemoPort() {
        super(new NetworkNode(), new NullStrategy());

        mDataMap .put(NAME, "DemoRVC");
        mDataMap .put(TYPE, "FC8932");
        mDataMap .put (MODELID, "FC8932/81");
        mDataMap .put (SWVERSION, "4.25");
    }

    @Override
    public void setDeviceName (String name) {
        // Byte length uses the platform default charset, so a character can count as more than one
        // byte. A 40-character ASCII name is cut to 32 characters.
        if (name.getBytes().length > 32)
        {
            Log.i(TAG, "Name length too long, chopping off everything after 32b");
            // Trim whole characters until the encoded name fits in 32 bytes
            while (name.getBytes().length > 32)
            {
                name = name.substring(0, name.length() - 1);
            }
        }


        mDataMap .put(NAME, name);

        // Listeners are notified only after the new name is in the map, so they read it in
        // `getPortProperties`.
        reloadProperties();
    }

    @Override
    public DevicePortProperties getPortProperties() {

        String jsonString;
        // Serialising the map and parsing the text again lets Gson fill the properties class by
        // its own field mapping.
        JSONObject jsonObject = new JSONObject(mDataMap);
        try {
            jsonString = jsonObject.toString();
            if (mPropsJSON == null || !mPropsJSON.equals(jsonString)) {
                mPropsJSON = jsonString;
                Gson gson = new Gson();
                mProps = gson.fromJson(mPropsJSON, DevicePortProperties.class);
            }
        } catch (Exception ex) {
            // If serialising or parsing fails, this returns null. The cached JSON stays as it was,
            // so a later call with an unchanged map returns the previous properties.
            mProps = null;
        }

        return mProps;
    }

    @Override
    public void putProperties(String key, String value)
    {
            mDataMap.put(key, value);
        reloadProperties();
    }

    @Override
    public void reloadProperties() {
        // `new Handler()` binds to the calling thread's `Looper`. On a thread without one it
        // throws. Listeners run later on that thread, after `putProperties` has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DICommPortListener listener : mListeners) {
                    listener.onPortUpdate(DeviceDemoPort.this);
                }
            }
        });
    }

    @Override
    public void addPortListener(DICommPortListener listener) {
        // Adding the same listener twice still gives it one callback per update.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removePortListener(DICommPortListener listener) {
        mListeners.remove(listener);
    }
}
