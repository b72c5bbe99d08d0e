/*
 * Stand-in for all of the venue's servers, on 127.0.0.1 only, in one HTTP server: the back-end
 * (BackEnd), the song server and the cloud song lists (SongServer), the room's set-top box
 * (SetTopBox) and the file of the self-update (GET /apk/<name>). Its data is a JSON file
 * (stubs/server/data.json) in which "{port}" stands for this server's port and "{mac}" for the
 * device MAC (setting stub.mac); calls that change state change it in memory only. Room changes
 * are published on MQTT /room/<CS_ID> (broker at setting mqtt.host, default 127.0.0.1:1883).
 *
 * Start: java -cp <test classes>:<fastjson jar>:<paho jar> stub.StubServer [port] [data file]
 * (defaults 8090 and stubs/server/data.json). Settings: stub.mac (the app's device MAC),
 * stub.device = registered (default) | unbound | other | unknown, stub.lanpeer = on (default) | off,
 * stub.apk.ver (a version makes the redirect offer the self-update).
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final String DEFAULT_MAC = "00:11:22:33:44:55";

    public interface Route {
        Object handle(JSONObject body, HttpExchange ex) throws Exception;
    }

    final JSONObject db;
    String apkVer = System.getProperty("stub.apk.ver", "");
    String apkUrl = "";
    String apkMd5 = "";
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private MqttClient mqtt;

    public StubServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        text = text.replace("{port}", String.valueOf(getPort())).replace("{mac}", System.getProperty("stub.mac", DEFAULT_MAC));
        db = JSON.parseObject(text);
        new BackEnd(this);
        new SongServer(this);
        new SetTopBox(this);
        route("/apk/", (body, ex) -> apk(ex.getRequestURI().getPath()));
        http.createContext("/", this::serve);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        try {
            if (mqtt != null) {
                if (mqtt.isConnected()) mqtt.disconnect();
                mqtt.close();
            }
        } catch (Exception e) {
            System.out.println("---stub mqtt close: " + e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Adds or replaces the device with this MAC: type "7" is a room pad, rId "" leaves it unbound. */
    public synchronized void addDevice(String mac, String type, String rId) {
        removeDevice(mac);
        JSONObject d = new JSONObject();
        d.put("Mac", mac);
        d.put("Type", type);
        d.put("R_ID", rId);
        d.put("IP", "");
        db.getJSONArray("devices").add(d);
    }

    /** Makes the device unknown: its next login is answered "not registered". */
    public synchronized void removeDevice(String mac) {
        db.getJSONArray("devices").removeIf(d -> mac.equals(((JSONObject) d).getString("Mac")));
    }

    public synchronized JSONObject device(String mac) {
        return find(db.getJSONArray("devices"), "Mac", mac);
    }

    public synchronized boolean isRegistered(String mac) {
        return device(mac) != null;
    }

    public synchronized void setApkVer(String ver) {
        apkVer = ver;
    }

    /** Makes the redirect offer this file url and MD5 for the self-update ("" = the stand-in's own). */
    public synchronized void setApkFile(String url, String md5) {
        apkUrl = url;
        apkMd5 = md5;
    }

    String singerName(int no) {
        return str(find(db.getJSONArray("singers"), "actor_no", String.valueOf(no)), "actor_name");
    }

    /** The singers of a song of the data file, joined with ",". */
    String singerNames(JSONObject song) {
        List<String> names = new ArrayList<>();
        for (Object no : song.getJSONArray("actors")) names.add(singerName((Integer) no));
        return String.join(",", names);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.add("Access-Control-Allow-Origin", "*");
        h.add("Access-Control-Allow-Headers", "*");
        h.add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        if (ex.getRequestMethod().equals("OPTIONS")) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(path);
        for (String key : routes.keySet()) {
            if (route == null && key.endsWith("/") && path.startsWith(key)) route = routes.get(key);
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("---stub " + ex.getRequestMethod() + " " + path + " " + text);
        Object out;
        int status = 200;
        try {
            JSONObject body = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            synchronized (this) {
                out = route == null ? null : route.handle(body, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误：" + e);
            status = 500;
        }
        if (out == null) {
            out = "not found: " + path;
            status = 404;
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            h.add("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            h.add("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            h.add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The self-update file: a few generated bytes; the redirect's MD5 is theirs. */
    static byte[] apk(String path) {
        return ("stand-in apk " + path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8);
    }

    /** Publishes on the MQTT broker; without a broker it logs and goes on. */
    void publish(String topic, String payload) {
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                String host = System.getProperty("mqtt.host", "127.0.0.1").replace("tcp://", "");
                if (!host.contains(":")) host += ":1883";
                if (mqtt != null) mqtt.close();
                mqtt = null;
                MqttClient client = new MqttClient("tcp://" + host, "stub-" + System.nanoTime(), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(2);
                client.connect(options);
                mqtt = client;
            }
            mqtt.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
            System.out.println("---stub mqtt " + topic + " " + payload);
        } catch (Exception e) {
            System.out.println("---stub mqtt not published on " + topic + " (" + e + ")");
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("err", "0");
        o.put("msg", "");
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("err", "1");
        o.put("msg", msg);
        return o;
    }

    static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.getJSONObject(i).getString(key))) return list.getJSONObject(i);
        }
        return null;
    }

    /** One page (page from 1) of a list. */
    static List<Object> page(List<?> list, String page, String size) {
        int p = Math.max(1, toInt(page, 1));
        int n = Math.max(1, toInt(size, 20));
        List<Object> out = new ArrayList<>();
        for (int i = (p - 1) * n; i < list.size() && i < p * n; i++) out.add(list.get(i));
        return out;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = new StubServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
        String mac = System.getProperty("stub.mac", DEFAULT_MAC);
        String device = System.getProperty("stub.device", "registered");
        if (device.equals("unbound")) server.addDevice(mac, "7", "");
        if (device.equals("other")) server.addDevice(mac, "1", "");
        if (device.equals("unknown")) server.removeDevice(mac);
        server.start();
        System.out.println("---stub servers on " + server.base() + ", device " + mac + " " + device);
        if (!System.getProperty("stub.lanpeer", "on").equals("off")) {
            new LanPeer(server, mac).start();
        }
    }
}
