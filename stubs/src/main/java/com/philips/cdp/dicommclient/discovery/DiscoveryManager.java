/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): finds appliances. Instead of SSDP
 * multicast it asks the robots named in the system property dicomm.hosts ("host:port,host:port"; none set = none
 * found), and keeps known appliances in an SQLite database. */
package com.philips.cdp.dicommclient.discovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.appliance.DICommApplianceFactory;
import com.philips.cdp.dicommclient.communication.CommunicationMarshal;
import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.networknode.NetworkNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Known appliances by cppId: the stored ones (DISCONNECTED until they answer) and those that
 * answered the last discovery round (CONNECTED_LOCALLY). A round asks every host once, off the main
 * thread, and then tells the listeners on the main thread.
 */
public class DiscoveryManager<T extends DICommAppliance> {

    public static final String HOSTS_PROPERTY = "dicomm.hosts";

    private static DiscoveryManager<? extends DICommAppliance> sInstance;

    private final ExecutorService mExecutor = CommunicationMarshal.newBackgroundExecutor();
    private final DICommApplianceFactory<T> mFactory;
    private final ApplianceDatabase mDatabase;
    private final Map<String, T> mAppliances = new LinkedHashMap<>();
    private final List<DiscoveryEventListener> mListeners = new ArrayList<>();
    /**
     * Token of the running round, null when none runs.
     */
    private Object mRound;

    private DiscoveryManager(Context context, DICommApplianceFactory<T> factory) {
        mFactory = factory;
        mDatabase = new ApplianceDatabase(context);
        updateAddedAppliances();
    }

    public static synchronized <U extends DICommAppliance> DiscoveryManager<U> createSharedInstance(
            Context context, DICommApplianceFactory<U> factory) {
        if (sInstance != null) {
            sInstance.mDatabase.close();
        }
        DiscoveryManager<U> discoveryManager = new DiscoveryManager<>(context, factory);
        sInstance = discoveryManager;
        return discoveryManager;
    }

    public static synchronized DiscoveryManager<? extends DICommAppliance> getInstance() {
        return sInstance;
    }

    public void addDiscoveryEventListener(DiscoveryEventListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeDiscoverEventListener(DiscoveryEventListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Starts a round unless one runs. Listeners are told when it ends, never during this call.
     */
    public synchronized void start() {
        if (mRound != null) {
            return;
        }
        final Object round = new Object();
        mRound = round;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<NetworkNode> nodes = askHosts();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        endRound(round, nodes);
                    }
                });
            }
        });
    }

    /**
     * Ends the running round; its answers are dropped.
     */
    public synchronized void stop() {
        mRound = null;
    }

    public synchronized ArrayList<T> getAllDiscoveredAppliances() {
        return new ArrayList<>(mAppliances.values());
    }

    public synchronized T getApplianceByCppId(String cppId) {
        return cppId == null || cppId.isEmpty() ? null : mAppliances.get(cppId);
    }

    /**
     * @return the row id
     */
    public long insertApplianceToDatabase(T appliance) {
        return mDatabase.getWritableDatabase().insertWithOnConflict(ApplianceDatabase.TABLE, null,
                values(appliance.getNetworkNode()), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return -1 if the appliance is not in the database
     */
    public long updateApplianceInDatabase(T appliance) {
        int rows = mDatabase.getWritableDatabase().update(ApplianceDatabase.TABLE, values(appliance.getNetworkNode()),
                ApplianceDatabase.CPPID + "=?", new String[]{appliance.getNetworkNode().getCppId()});
        return rows == 0 ? -1 : rows;
    }

    /**
     * @return the number of rows removed
     */
    public int deleteApplianceFromDatabase(T appliance) {
        return mDatabase.getWritableDatabase().delete(ApplianceDatabase.TABLE, ApplianceDatabase.CPPID + "=?",
                new String[]{appliance.getNetworkNode().getCppId()});
    }

    /**
     * Makes every stored appliance known (a new one as DISCONNECTED) and returns them.
     */
    public synchronized List<T> updateAddedAppliances() {
        List<T> stored = new ArrayList<>();
        Cursor cursor = mDatabase.getReadableDatabase().query(ApplianceDatabase.TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                NetworkNode node = new NetworkNode();
                node.setCppId(cursor.getString(cursor.getColumnIndexOrThrow(ApplianceDatabase.CPPID)));
                node.setName(cursor.getString(cursor.getColumnIndexOrThrow(ApplianceDatabase.NAME)));
                node.setIpAddress(cursor.getString(cursor.getColumnIndexOrThrow(ApplianceDatabase.IP)));
                node.setModelName(cursor.getString(cursor.getColumnIndexOrThrow(ApplianceDatabase.MODEL)));
                node.setPairedState(NetworkNode.PAIRED_STATUS.valueOf(
                        cursor.getString(cursor.getColumnIndexOrThrow(ApplianceDatabase.PAIRED))));
                T appliance = mAppliances.get(node.getCppId());
                if (appliance == null && mFactory.canCreateApplianceForNode(node)) {
                    appliance = mFactory.createApplianceForNode(node);
                    mAppliances.put(node.getCppId(), appliance);
                }
                if (appliance != null) {
                    stored.add(appliance);
                }
            }
        } finally {
            cursor.close();
        }
        return stored;
    }

    private static ContentValues values(NetworkNode node) {
        ContentValues values = new ContentValues();
        values.put(ApplianceDatabase.CPPID, node.getCppId());
        values.put(ApplianceDatabase.NAME, node.getName());
        values.put(ApplianceDatabase.IP, node.getIpAddress());
        values.put(ApplianceDatabase.MODEL, node.getModelName());
        values.put(ApplianceDatabase.PAIRED, node.getPairedState().name());
        return values;
    }

    /**
     * Asks each host of dicomm.hosts for {cppId, name, modelName}; hosts that do not answer are left out.
     */
    private static List<NetworkNode> askHosts() {
        List<NetworkNode> nodes = new ArrayList<>();
        for (String host : System.getProperty(HOSTS_PROPERTY, "").split(",")) {
            host = host.trim();
            if (host.isEmpty()) {
                continue;
            }
            try {
                JsonObject json = JsonParser.parseString(CommunicationMarshal.request("GET",
                        "http://" + host + "/di/v1/products/0/discovery", null)).getAsJsonObject();
                NetworkNode node = new NetworkNode();
                node.setCppId(json.get("cppId").getAsString());
                node.setName(json.get("name").getAsString());
                node.setModelName(json.get("modelName").getAsString());
                node.setIpAddress(host);
                node.setConnectionState(ConnectionState.CONNECTED_LOCALLY);
                nodes.add(node);
            } catch (IOException | RuntimeException e) {
                // no robot answers there: not found in this round
            }
        }
        return nodes;
    }

    /**
     * Known appliances that answered become CONNECTED_LOCALLY at their address, the others
     * DISCONNECTED; new ones are made by the factory.
     */
    private void endRound(Object round, List<NetworkNode> nodes) {
        synchronized (this) {
            if (round != mRound) {
                return;
            }
            mRound = null;
            for (T appliance : mAppliances.values()) {
                appliance.getNetworkNode().setConnectionState(ConnectionState.DISCONNECTED);
            }
            for (NetworkNode node : nodes) {
                T appliance = mAppliances.get(node.getCppId());
                if (appliance != null) {
                    NetworkNode known = appliance.getNetworkNode();
                    known.setName(node.getName());
                    known.setModelName(node.getModelName());
                    known.setIpAddress(node.getIpAddress());
                    known.setConnectionState(ConnectionState.CONNECTED_LOCALLY);
                } else if (mFactory.canCreateApplianceForNode(node)) {
                    mAppliances.put(node.getCppId(), mFactory.createApplianceForNode(node));
                }
            }
        }
        List<DiscoveryEventListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (DiscoveryEventListener listener : listeners) {
            listener.onDiscoveredAppliancesListChanged();
        }
    }

    /**
     * Known appliances: cppid, name, ip ("host:port"), model and paired state.
     */
    private static class ApplianceDatabase extends SQLiteOpenHelper {
        static final String TABLE = "appliances";
        static final String CPPID = "cppid";
        static final String NAME = "name";
        static final String IP = "ip";
        static final String MODEL = "model";
        static final String PAIRED = "paired";

        ApplianceDatabase(Context context) {
            super(context, "dicomm_appliances.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CPPID + " TEXT UNIQUE, "
                    + NAME + " TEXT, " + IP + " TEXT, " + MODEL + " TEXT, " + PAIRED + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
