/* Stand-in for the DiComm client library (com.philips.cdp.dicommclient): talks to an appliance over plain HTTP + JSON
 * (the device stand-in standin.StandInRobot). */
package com.philips.cdp.dicommclient.communication;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.security.DISecurity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request to http://&lt;node host:port&gt;/di/v1/products/&lt;productId&gt;/&lt;port&gt; off the main
 * thread, one at a time in the order asked, and answers on the main thread.
 */
public class CommunicationMarshal extends CommunicationStrategy {

    private static final int TIMEOUT_MS = 5000;
    private static final ExecutorService EXECUTOR = newBackgroundExecutor();

    private DISecurity mSecurity;
    private NetworkNode mNetworkNode;

    public CommunicationMarshal(DISecurity security, NetworkNode networkNode) {
        mSecurity = security;
        mNetworkNode = networkNode;
    }

    @Override
    public void getProperties(String portName, int productId, ResponseHandler responseHandler) {
        send("GET", null, portName, productId, responseHandler);
    }

    @Override
    public void putProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler) {
        send("PUT", dataMap, portName, productId, responseHandler);
    }

    @Override
    public void addProperties(Map<String, Object> dataMap, String portName, int productId, ResponseHandler responseHandler) {
        send("POST", dataMap, portName, productId, responseHandler);
    }

    @Override
    public void deleteProperties(String portName, int productId, ResponseHandler responseHandler) {
        send("DELETE", null, portName, productId, responseHandler);
    }

    private void send(final String method, final Map<String, Object> dataMap, final String portName, final int productId,
                      final ResponseHandler responseHandler) {
        // Gson sends Integers as numbers, Strings as strings and an enum as its name.
        final String body = dataMap == null ? null : mSecurity.encryptData(new Gson().toJson(dataMap));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Error error = null;
                String data = null;
                String address = mNetworkNode.getIpAddress();
                if (address == null) {
                    error = Error.NOTCONNECTED;
                } else {
                    try {
                        data = mSecurity.decryptData(request(method,
                                "http://" + address + "/di/v1/products/" + productId + "/" + portName, body));
                        if (data == null || data.isEmpty()) {
                            error = Error.NODATA;
                        }
                    } catch (ProtocolException e) {
                        error = Error.REQUESTFAILED;
                        data = e.getMessage();
                    } catch (IOException e) {
                        error = Error.IOEXCEPTION;
                        data = e.toString();
                    }
                }
                final Error finalError = error;
                final String finalData = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            responseHandler.onSuccess(finalData);
                        } else {
                            responseHandler.onError(finalError, finalData);
                        }
                    }
                });
            }
        });
    }

    /**
     * One blocking HTTP exchange with a JSON body (or none).
     *
     * @return the reply body
     * @throws ProtocolException when the appliance answers with an error status
     */
    public static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new ProtocolException("HTTP " + status + " for " + method + " " + url);
            }
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String reply = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A single daemon thread, so pending requests never keep the process alive.
     */
    public static ExecutorService newBackgroundExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "DiComm");
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
