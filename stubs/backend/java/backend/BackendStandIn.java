/*
 * Stand-in for the app's backend, for tests and the start; not the real service.
 * A small HTTP server on 127.0.0.1 that answers every call the app makes (shared/API.md, E1 to
 * E27) under the three path prefixes of AppDelegate's base URLs:
 *   /api/cds/v1                 weather: stations, latest observations, summaries  (Weather)
 *   /api/deprecated/crop        users, farms, fields, seasons, varieties, phenology (CropStore)
 *   /api/deprecated/nwsforecast current, hourly and daily forecast                  (Weather)
 * Each instance starts with no users and the data set (stubs/backend/resources/backend: crops.json,
 * stations.json) loaded.
 * Handled calls answer HTTP 200 with JSON; the body's shape tells success from not-found, as
 * the app reads it. Unknown paths answer 404.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn {
    private static final String WEATHER = "/api/cds/v1", CROP = "/api/deprecated/crop", FORECAST = "/api/deprecated/nwsforecast";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Weather weather;
    private final CropStore store;

    private BackendStandIn(int port) throws IOException, JSONException {
        JSONObject crops = new JSONObject(resource("crops.json"));
        JSONArray soils = crops.getJSONArray("soilTypes");
        weather = new Weather(new JSONObject(resource("stations.json")).getJSONArray("stations"), soils, CropStore.gddKeys(crops));
        store = new CropStore(crops, soils, weather);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh instance on 127.0.0.1; port 0 picks a free port. */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("backend data set unreadable", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getWeatherUrl() {
        return base() + WEATHER;
    }

    public String getCropDataUrl() {
        return base() + CROP;
    }

    public String getForecastUrl() {
        return base() + FORECAST;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IOException("missing resource /backend/" + name);
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), body = read(ex.getRequestBody());
            Object result = null;
            if (path.startsWith(CROP + "/")) {
                JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                result = crop(method, segments(path, CROP), json);
            } else if (path.startsWith(WEATHER + "/")) {
                result = weather(method, segments(path, WEATHER));
            } else if (path.startsWith(FORECAST + "/")) {
                result = forecast(method, segments(path, FORECAST), query(ex.getRequestURI().getRawQuery()));
            }
            if (result == null) status = 404;
            answer = result != null ? result.toString() : CropStore.error("no such call: " + method + " " + path).toString();
        } catch (Exception e) { // unreadable JSON, a bad number or date in the path
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] segments(String path, String prefix) {
        List<String> parts = new ArrayList<>();
        for (String s : path.substring(prefix.length()).split("/")) if (!s.isEmpty()) parts.add(s);
        return parts.toArray(new String[0]);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** True when the method matches and the path segments match the pattern ("*" matches any one). */
    private static boolean is(String method, String want, String[] p, String... pattern) {
        if (!method.equals(want) || p.length != pattern.length) return false;
        for (int i = 0; i < p.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(p[i])) return false;
        return true;
    }

    private Object crop(String m, String[] p, JSONObject body) throws JSONException {
        CropStore s = store;
        if (is(m, "POST", p, "user", "authenticate")) return s.authenticate(body);
        if (is(m, "POST", p, "user")) return s.register(body);
        if (is(m, "POST", p, "user", "password", "recover")) return s.recover(body);
        if (is(m, "PUT", p, "user", "*", "token")) return s.token(p[1], body);
        if (is(m, "GET", p, "soiltypes")) return s.soilTypes();
        if (is(m, "GET", p, "commodities")) return s.commodityList();
        if (is(m, "GET", p, "varieties", "commodity", "*", "user", "*")) return s.varietyList(p[2], p[4]);
        if (is(m, "POST", p, "variety")) return s.createVariety(body);
        if (is(m, "PUT", p, "variety", "*")) return s.editVariety(p[1], body);
        if (is(m, "DELETE", p, "variety", "*")) return s.deleteVariety(p[1]);
        if (is(m, "GET", p, "field", "farm", "*")) return s.fieldList(p[2]);
        if (is(m, "POST", p, "field")) return s.createField(body);
        if (is(m, "PUT", p, "field", "*")) return s.editField(p[1], body);
        if (is(m, "DELETE", p, "field", "*")) return s.deleteField(p[1]);
        if (is(m, "GET", p, "season", "field", "*")) return s.seasonList(p[2]);
        if (is(m, "POST", p, "season")) return s.createSeason(body);
        if (is(m, "PUT", p, "season", "*")) return s.editSeason(p[1], body);
        if (is(m, "DELETE", p, "season", "*")) return s.deleteSeason(p[1]);
        if (is(m, "POST", p, "season", "*", "estimate", "phenology")) return s.estimate(p[1]);
        if (is(m, "GET", p, "notification", "user", "*")) return s.messageList(p[2]);
        return null;
    }

    private Object weather(String m, String[] p) throws JSONException {
        if (is(m, "GET", p, "stations", "geoid", "*", "expand", "*")) return weather.stations(p[2]);
        boolean dbt = is(m, "GET", p, "data", "summary", "station", "*", "dbt", "*");
        boolean range = is(m, "GET", p, "data", "summary", "station", "*", "from", "*", "to", "*");
        if (!dbt && !range) return null;
        Weather.Station s = weather.station(p[3]);
        if (s == null) return CropStore.error("station not found");
        if (dbt) return weather.daysBeforeToday(s, p[5]);
        LocalDate from = LocalDate.parse(p[5], DateTimeFormatter.BASIC_ISO_DATE), to = LocalDate.parse(p[7], DateTimeFormatter.BASIC_ISO_DATE);
        return weather.range(s, from, to);
    }

    private Object forecast(String m, String[] p, Map<String, String> q) throws JSONException {
        if (!m.equals("GET") || p.length != 1 || !q.containsKey("latitude") || !q.containsKey("longitude")) return null;
        Weather.Station s = weather.nearest(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
        switch (p[0]) {
            case "getCurrentWeatherNWS.php":
                return weather.current(s);
            case "getHourlyForecastNWS.php":
                return weather.hourly(s, Math.max(1, Math.min(168, Integer.parseInt(q.getOrDefault("hours", "18")))));
            case "getForecastNWS.php":
                return weather.daily(s, 7);
            default:
                return null;
        }
    }
}
