/* Stand-in for the robot vacuum (a DiComm device): a small HTTP server on the loopback address that answers DiComm
 * requests in plain JSON (no encryption). It stores what it is sent and simulates no cleaning. */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Answers, for any product number:
 * <ul>
 * <li>GET /di/v1/products/{product}/{port}: the port's state as a flat JSON object; PUT merges the
 * keys sent into it and answers with the whole state (ports device, wifi, firmware, robot, local,
 * maintenance);</li>
 * <li>GET .../schedules: all schedules as {"1":{..},"2":{..}}; POST adds one under the next number
 * and answers with all; GET/PUT .../schedules/{n}: that schedule (PUT merges); DELETE removes it and
 * answers with all;</li>
 * <li>GET .../discovery: {cppId, name, modelName}.</li>
 * </ul>
 * Unknown ports, schedules or methods get 404, a body that is no JSON object 400.
 * <p>
 * In-process: {@code StandInRobot robot = StandInRobot.start(0);} then
 * {@code System.setProperty("dicomm.hosts", robot.getHost());} ... {@code robot.stop();}
 */
public class StandInRobot {

    public static final String MODEL_NAME = "Polaris";
    private static final String PATH = "/di/v1/products/";

    private final HttpServer mServer;
    private final String mCppId;
    private final Map<String, JsonObject> mPorts = new HashMap<>();
    private final TreeMap<Integer, JsonObject> mSchedules = new TreeMap<>();
    private int mNextScheduleNumber = 1;

    private StandInRobot(int port, String cppId) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mCppId = cppId != null ? cppId : String.format("%016x", getPort());
        mPorts.put("device", object("name", "Robot", "type", "FC8932", "modelid", "FC8932/81", "swversion", "1.0"));
        mPorts.put("wifi", object("ssid", "", "password", "",
                "ipaddress", mServer.getAddress().getAddress().getHostAddress(), "netmask", "", "gateway", "", "cppid", mCppId));
        mPorts.put("firmware", object("name", "FC8932", "version", "1", "upgrade", "", "state", "idle", "progress", 0,
                "statusmsg", "", "mandatory", false));
        mPorts.put("robot", object("OpMode", "Idle", "Err", "0", "Batt", "Full", "BattCap", 3, "Beep", 0, "BinFull", 0,
                "ClnMode", "AT", "ClnTime", 0, "DockAfterJob", 0, "Fan", "NM", "NrClnRuns", 0, "TimedCln", "MX",
                "ResetClnRuns", 0));
        mPorts.put("local", object("CurPattern", "AT", "ManStraight", "OF", "ManTurn", "OF"));
        mPorts.put("maintenance", object("MaintTime", 0, "ClnRVC", 0, "FilterTime", 0, "FilterStatus", "Normal"));
    }

    /**
     * Starts a robot on the loopback address.
     *
     * @param port TCP port, 0 for a free one
     * @param cppId its id, null for one made from the port
     */
    public static StandInRobot start(int port, String cppId) throws IOException {
        StandInRobot robot = new StandInRobot(port, cppId);
        robot.mServer.start();
        return robot;
    }

    public static StandInRobot start(int port) throws IOException {
        return start(port, null);
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * @return "host:port", an entry for the dicomm.hosts system property
     */
    public String getHost() {
        return mServer.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public String getCppId() {
        return mCppId;
    }

    /**
     * @return a copy of a port's state ("schedules": all schedules), null for an unknown port
     */
    public synchronized JsonObject getPortState(String portName) {
        JsonObject state = portName.equals("schedules") ? scheduleList() : mPorts.get(portName);
        return state == null ? null : state.deepCopy();
    }

    /**
     * Merges values into a port's state, as a PUT does.
     */
    public synchronized void putPortState(String portName, JsonObject values) {
        merge(mPorts.get(portName), values);
    }

    /**
     * Runs a robot until the process ends. Arguments: [port [cppId]]; port 0 or none = a free one.
     */
    public static void main(String[] args) throws IOException {
        StandInRobot robot = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("StandInRobot " + robot.getCppId() + " listening; use -Ddicomm.hosts=" + robot.getHost());
    }

    private void answer(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        String reply;
        int status = 200;
        try {
            // path: {product}/{port}[/{schedule number}]; port names are unique, so the product is not checked
            reply = reply(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(PATH.length()).split("/"),
                    body);
            if (reply == null) {
                status = 404;
            }
        } catch (RuntimeException e) {
            reply = null;
            status = 400;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String reply(String method, String[] path, String body) {
        String portName = path.length > 1 ? path[1] : "";
        JsonObject reply = null;
        if (portName.equals("discovery")) {
            if (method.equals("GET")) {
                reply = object("cppId", mCppId, "name", mPorts.get("device").get("name").getAsString(),
                        "modelName", MODEL_NAME);
            }
        } else if (portName.equals("schedules") && path.length > 2) {
            int number = Integer.parseInt(path[2]);
            reply = mSchedules.get(number);
            if (reply != null && method.equals("PUT")) {
                merge(reply, parse(body));
            } else if (reply != null && method.equals("DELETE")) {
                mSchedules.remove(number);
                reply = scheduleList();
            } else if (!method.equals("GET")) {
                reply = null;
            }
        } else if (portName.equals("schedules")) {
            if (method.equals("POST")) {
                mSchedules.put(mNextScheduleNumber++, parse(body));
            }
            reply = method.equals("POST") || method.equals("GET") ? scheduleList() : null;
        } else {
            reply = mPorts.get(portName);
            if (reply != null && method.equals("PUT")) {
                merge(reply, parse(body));
            } else if (!method.equals("GET")) {
                reply = null;
            }
        }
        return reply == null ? null : reply.toString();
    }

    private JsonObject scheduleList() {
        JsonObject list = new JsonObject();
        for (Map.Entry<Integer, JsonObject> schedule : mSchedules.entrySet()) {
            list.add(String.valueOf(schedule.getKey()), schedule.getValue());
        }
        return list;
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static void merge(JsonObject state, JsonObject values) {
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            state.add(value.getKey(), value.getValue());
        }
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], new Gson().toJsonTree(keysAndValues[i + 1]));
        }
        return json;
    }
}
