// Stand-in for the app's hosted cloud REST API (an AWS API Gateway service that can't be reached from here).
// A local HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 only, speaking the paths and JSON bodies
// of service.ApiService. It keeps in memory what is posted (registrations, statistics, Ear ID results, OTA
// reports, IQ Stream data) and answers from what it holds: the registration status from the stored
// registrations, the terms date and the firmware-update flag from its own settings.
// A registration is created with POST and updated with PUT (POST on a held serial: 409, PUT on an unknown one: 404).
// Start: build/cloud-api-server.sh [--port N] [--terms-date "yyyy-MM-dd HH:mm:ss"] [--firmware-update true|false]
//        [--selffit-debug true|false] [--url-file FILE]; port 0 (the default) takes any free port. The app reaches
// it when the system property cloud.api.endpoint holds the printed URL.
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudApiServer {

    private final HttpServer server;
    private final Gson gson = new Gson();

    // what was posted, by serial number
    private final Map<String, JsonObject> registrations = new HashMap<>();
    private final Map<String, List<JsonObject>> statistics = new HashMap<>();
    private final Map<String, List<JsonObject>> selfFitResults = new HashMap<>();
    private final Map<String, JsonObject> otaReports = new HashMap<>();
    private final Map<String, JsonObject> streamerRegistrations = new HashMap<>();
    private final Map<String, List<JsonObject>> streamerStats = new HashMap<>();

    // the server's own settings; null means not set (left out of the answer)
    private String termsDate;
    private Boolean firmwareUpdateEnabled;
    private boolean selfFitDebug;

    private CloudApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static CloudApiServer start(int port) throws IOException {
        CloudApiServer cloud = new CloudApiServer(port);
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setTermsDate(String termsDate) {
        this.termsDate = termsDate;
    }

    public synchronized void setFirmwareUpdateEnabled(Boolean enabled) {
        this.firmwareUpdateEnabled = enabled;
    }

    public synchronized void setSelfFitDebug(boolean debug) {
        this.selfFitDebug = debug;
    }

    public synchronized JsonObject registration(String serial) {
        return registrations.get(serial);
    }

    public synchronized List<JsonObject> statistics(String serial) {
        return new ArrayList<>(statistics.getOrDefault(serial, new ArrayList<>()));
    }

    public synchronized List<JsonObject> selfFitResults(String serial) {
        return new ArrayList<>(selfFitResults.getOrDefault(serial, new ArrayList<>()));
    }

    public synchronized JsonObject otaReport(String serial) {
        return otaReports.get(serial);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
        JsonObject body = null;
        try {
            String text = read(exchange.getRequestBody());
            if (!text.isEmpty()) body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, status(-1, "Body is not a JSON object"));
            return;
        }
        JsonElement answer;
        try {
            synchronized (this) {
                answer = route(method, path, body);
            }
        } catch (Refusal e) {
            System.out.println("cloud-api " + method + " " + exchange.getRequestURI() + " -> " + e.httpStatus);
            reply(exchange, e.httpStatus, status(-1, e.getMessage()));
            return;
        }
        System.out.println("cloud-api " + method + " " + exchange.getRequestURI() + " -> " + (answer == null ? 404 : 200));
        if (answer == null) {
            reply(exchange, 404, status(-1, "No route for " + method + " " + exchange.getRequestURI().getPath()));
        } else {
            reply(exchange, 200, answer);
        }
    }

    /**
     * Answers one request from what is held; null when no route matches.
     */
    private JsonElement route(String method, String[] path, JsonObject body) {
        String first = path[0];
        boolean write = method.equals("POST") || method.equals("PUT");
        if (path.length == 1 && method.equals("GET") && first.equals("appconfig")) {
            JsonObject config = new JsonObject();
            if (firmwareUpdateEnabled != null) config.addProperty("firmwareUpdateEnabled", firmwareUpdateEnabled);
            return config;
        }
        if (path.length == 1 && method.equals("GET") && first.equals("deviceconfig")) {
            JsonObject config = new JsonObject();
            if (termsDate != null) {
                JsonObject data = new JsonObject();
                data.addProperty("termsConditionsPubDate", termsDate);
                config.add("data", data);
            }
            return config;
        }
        if (path.length == 2 && method.equals("GET") && first.equals("registration")) {
            if (registrations.containsKey(path[1])) return status(1, "Registered");
            JsonObject answer = status(0, "Not registered");
            JsonArray errors = new JsonArray();
            errors.add("No registration for serial " + path[1]);
            answer.add("errors", errors);
            return answer;
        }
        if (path.length == 2 && method.equals("GET") && first.equals("selffit")) {
            JsonObject answer = status(0, "OK");
            JsonObject data = new JsonObject();
            data.addProperty("debugState", selfFitDebug);
            answer.add("data", data);
            return answer;
        }
        if (path.length == 1 && write && first.equals("registration")) {
            // POST creates a registration, PUT updates one the server holds
            String serial = serial(body, "serialNum");
            if (serial == null) throw new Refusal(400, "serialNum missing");
            boolean held = registrations.containsKey(serial);
            if (method.equals("POST") && held) throw new Refusal(409, "Serial " + serial + " is already registered");
            if (method.equals("PUT") && !held) throw new Refusal(404, "Serial " + serial + " is not registered");
            registrations.put(serial, body);
            return held ? status(2, "Registration updated") : status(1, "Registered");
        }
        if (path.length == 1 && write && first.equals("statistics")) {
            return storeRecord(statistics, serial(body, "serialNum"), body, method);
        }
        if (path.length == 1 && write && first.equals("selffit")) {
            return storeRecord(selfFitResults, serial(body, "serialNum"), body, method);
        }
        if (path.length == 1 && method.equals("POST") && first.equals("ota")) {
            String serial = serial(body, "serialNumber");
            if (serial == null) throw new Refusal(400, "serialNumber missing");
            return mergeOta(serial, body);
        }
        if (path.length == 2 && method.equals("POST") && first.equals("dalmetec") && path[1].equals("registration")) {
            String serial = serial(body, "serialNum");
            if (serial == null) throw new Refusal(400, "serialNum missing");
            boolean held = streamerRegistrations.put(serial, body) != null;
            return held ? status(2, "Registration updated") : status(1, "Registered");
        }
        if (path.length == 3 && method.equals("POST") && first.equals("dalmetec") && path[2].equals("stats")) {
            return storeRecord(streamerStats, path[1], body, method);
        }
        return null;
    }

    /**
     * POST adds a record to the serial's list, PUT replaces the list with it. Code 1 for the
     * first record of a serial, 2 when it already had some.
     */
    private JsonObject storeRecord(Map<String, List<JsonObject>> store, String serial, JsonObject body, String method) {
        if (serial == null || body == null) throw new Refusal(400, "serial number or body missing");
        List<JsonObject> records = store.computeIfAbsent(serial, key -> new ArrayList<>());
        boolean held = !records.isEmpty();
        if (method.equals("PUT")) records.clear();
        records.add(body);
        return held ? status(2, "Updated") : status(1, "Stored");
    }

    /**
     * OTA steps of one attempt share an otaId: a later step replaces the earlier entry. The
     * answer is the record held for the serial.
     */
    private JsonObject mergeOta(String serial, JsonObject body) {
        JsonObject held = otaReports.computeIfAbsent(serial, key -> {
            JsonObject record = new JsonObject();
            record.addProperty("serialNumber", key);
            record.add("ota", new JsonArray());
            return record;
        });
        JsonArray entries = held.getAsJsonArray("ota");
        if (body.has("ota") && body.get("ota").isJsonArray()) {
            for (JsonElement entry : body.getAsJsonArray("ota")) {
                JsonElement id = entry.getAsJsonObject().get("otaId");
                for (int i = entries.size() - 1; i >= 0; i--) {
                    if (id != null && id.equals(entries.get(i).getAsJsonObject().get("otaId"))) entries.remove(i);
                }
                entries.add(entry);
            }
        }
        return held;
    }

    private static String serial(JsonObject body, String key) {
        if (body == null || !body.has(key) || body.get(key).isJsonNull()) return null;
        String serial = body.get(key).getAsString();
        return serial.isEmpty() ? null : serial;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        return status;
    }

    /**
     * A request the server turns down, with the HTTP status to answer.
     */
    private static class Refusal extends RuntimeException {
        final int httpStatus;

        Refusal(int httpStatus, String message) {
            super(message);
            this.httpStatus = httpStatus;
        }
    }

    private void reply(HttpExchange exchange, int code, JsonElement answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        CloudApiServer cloud = start(Integer.parseInt(options.getOrDefault("--port", "0")));
        cloud.setTermsDate(options.get("--terms-date"));
        if (options.containsKey("--firmware-update")) {
            cloud.setFirmwareUpdateEnabled(Boolean.parseBoolean(options.get("--firmware-update")));
        }
        cloud.setSelfFitDebug(Boolean.parseBoolean(options.get("--selffit-debug")));
        if (options.containsKey("--url-file")) {
            Files.write(Paths.get(options.get("--url-file")), (cloud.url() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("Cloud API stand-in listening on " + cloud.url());
    }
}
