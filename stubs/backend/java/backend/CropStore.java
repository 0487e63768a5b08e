/*
 * Stand-in for the app's backend, for tests and the start; not the real service.
 * Crop-data side: soil types, commodities (with their stages and the GDD each needs) and the
 * generic and commercial varieties come from /backend/crops.json; what the app posts (users with
 * their farm and device tokens, fields, seasons, the users' own varieties) is kept in memory for
 * the life of one instance. Phenology estimates are computed from the GDD accumulated after
 * planting at the season's station, and each estimate leaves a notification for the user.
 * Every answer is wrapped as {"data": ...}; a missing or wrong id answers {"error": ...}.
 */
package backend;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CropStore {
    private static final String[] LIFE_CYCLES = {"Very early", "Early", "Medium", "Late", "Full"};
    private static final double[] LIFE_CYCLE_FACTORS = {0.85, 0.92, 1.0, 1.08, 1.15};

    private final Weather weather;
    private final JSONArray soils;
    private final Map<String, JSONObject> commodities = new LinkedHashMap<>();
    private final Map<String, JSONObject> varieties = new LinkedHashMap<>(); // data set and users' own
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> farmOwners = new LinkedHashMap<>();
    private final Map<String, JSONObject> fields = new LinkedHashMap<>();
    private final Map<String, JSONObject> seasons = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private int lastId;

    CropStore(JSONObject crops, JSONArray soils, Weather weather) throws JSONException {
        this.weather = weather;
        this.soils = soils;
        JSONArray c = crops.getJSONArray("commodities");
        for (int i = 0; i < c.length(); i++) commodities.put(c.getJSONObject(i).getString("_id"), c.getJSONObject(i));
        JSONArray v = crops.getJSONArray("varieties");
        for (int i = 0; i < v.length(); i++) varieties.put(v.getJSONObject(i).getString("_id"), v.getJSONObject(i));
    }

    /** The distinct GDD keys of the commodities, e.g. "b10". */
    static List<String> gddKeys(JSONObject crops) throws JSONException {
        List<String> keys = new ArrayList<>();
        JSONArray c = crops.getJSONArray("commodities");
        for (int i = 0; i < c.length(); i++) {
            String k = c.getJSONObject(i).getString("gdd");
            if (!keys.contains(k)) keys.add(k);
        }
        return keys;
    }

    // ---- helpers ----

    private String newId(String kind) {
        return kind + (++lastId);
    }

    static JSONObject data(Object o) throws JSONException {
        return new JSONObject().put("data", o);
    }

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("error", text);
    }

    private static JSONObject copy(JSONObject o, String... leaveOut) throws JSONException {
        JSONObject c = new JSONObject(o.toString());
        for (String k : leaveOut) c.remove(k);
        return c;
    }

    private static JSONObject part(JSONObject body, String key) {
        JSONObject o = body.optJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    /** A calendar date as the app reads it back: 12:00 UTC of that day, in ms. */
    private static long ms(LocalDate d) {
        return d.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static LocalDate date(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDate.parse(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static JSONObject userOut(JSONObject u) throws JSONException {
        return copy(u, "devices");
    }

    // ---- users (E1 to E4) ----

    synchronized JSONObject register(JSONObject body) throws JSONException {
        JSONObject u = part(body, "user");
        String email = u.optString("email", "").trim(), password = u.optString("password", "");
        if (email.isEmpty() || password.isEmpty()) return error("e-mail and password are required");
        if (userByEmail(email) != null) return error("e-mail already registered");
        String userId = newId("user"), farmId = newId("farm");
        JSONObject user = new JSONObject().put("_id", userId).put("name", u.optString("name", "").trim()).put("email", email)
                .put("password", password).put("farms", new JSONArray().put(new JSONObject().put("farm", farmId)))
                .put("devices", new JSONArray());
        users.put(userId, user);
        farmOwners.put(farmId, userId);
        return data(userOut(user));
    }

    synchronized JSONObject authenticate(JSONObject body) throws JSONException {
        JSONObject u = userByEmail(body.optString("email", ""));
        if (u == null || !u.getString("password").equalsIgnoreCase(body.optString("password", ""))) {
            return error("wrong e-mail or password");
        }
        return data(userOut(u));
    }

    synchronized JSONObject recover(JSONObject body) throws JSONException {
        JSONObject u = userByEmail(part(body, "user").optString("email", ""));
        if (u == null) return data(new JSONObject());
        return data(new JSONObject().put("_id", u.getString("_id")).put("name", u.getString("name")).put("email", u.getString("email")));
    }

    synchronized JSONObject token(String userId, JSONObject body) throws JSONException {
        JSONObject u = users.get(userId);
        if (u == null) return error("user not found");
        JSONObject device = part(part(body, "user"), "devices");
        String token = device.optString("token", "");
        if (token.isEmpty()) return error("token is required");
        JSONArray kept = new JSONArray();
        JSONArray devices = u.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (!token.equals(devices.getJSONObject(i).optString("token"))) kept.put(devices.getJSONObject(i));
        }
        kept.put(copy(device));
        u.put("devices", kept);
        return data(new JSONObject().put("_id", userId).put("devices", new JSONArray(kept.toString())));
    }

    // ---- soil types, commodities, varieties (E9 to E14) ----

    synchronized JSONObject soilTypes() throws JSONException {
        return data(new JSONArray(soils.toString()));
    }

    private JSONObject soil(String id) throws JSONException {
        for (int i = 0; i < soils.length(); i++) if (soils.getJSONObject(i).getString("_id").equals(id)) return soils.getJSONObject(i);
        return null;
    }

    /** A commodity as the app reads it: its stages become the list of their ids. */
    private static JSONObject commodityOut(JSONObject c) throws JSONException {
        JSONObject o = copy(c, "stages");
        JSONArray ids = new JSONArray();
        JSONArray stages = c.getJSONArray("stages");
        for (int i = 0; i < stages.length(); i++) ids.put(stages.getJSONObject(i).getString("_id"));
        return o.put("phenology", ids);
    }

    synchronized JSONObject commodityList() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : commodities.values()) out.put(commodityOut(c));
        return data(out);
    }

    synchronized JSONObject varietyList(String commodityId, String userId) throws JSONException {
        if (!commodities.containsKey(commodityId)) return error("commodity not found");
        if (!users.containsKey(userId)) return error("user not found");
        JSONArray generic = new JSONArray(), commercial = new JSONArray(), own = new JSONArray();
        for (JSONObject v : varieties.values()) {
            if (!v.getString("commodity").equals(commodityId) || v.optBoolean("deleted")) continue;
            if (v.has("user")) {
                if (v.getString("user").equals(userId)) own.put(copy(v));
            } else if (v.getString("type").equals("Generic")) {
                generic.put(copy(v));
            } else {
                commercial.put(copy(v));
            }
        }
        return data(new JSONObject().put("generic", generic).put("commercial", commercial).put("user", own));
    }

    /** Reads a posted variety into `into`; answers an error text, or null when it is valid. */
    private String readVariety(JSONObject v, JSONObject into) throws JSONException {
        String name = v.optString("name", "").trim();
        if (name.isEmpty()) return "name is required";
        if (!commodities.containsKey(v.optString("commodity"))) return "commodity not found";
        if (!users.containsKey(v.optString("user"))) return "user not found";
        into.put("name", name).put("type", v.optString("type", "User")).put("user", v.getString("user"))
                .put("commodity", v.getString("commodity"));
        JSONObject maturity = v.optJSONObject("maturity");
        if (maturity != null) into.put("maturity", copy(maturity));
        else into.remove("maturity");
        return null;
    }

    synchronized JSONObject createVariety(JSONObject body) throws JSONException {
        JSONObject v = new JSONObject();
        String problem = readVariety(part(body, "variety"), v);
        if (problem != null) return error(problem);
        varieties.put(v.put("_id", newId("variety")).getString("_id"), v);
        return data(copy(v));
    }

    private JSONObject ownVariety(String id) {
        JSONObject v = varieties.get(id);
        return v != null && v.has("user") && !v.optBoolean("deleted") ? v : null;
    }

    synchronized JSONObject editVariety(String id, JSONObject body) throws JSONException {
        JSONObject v = ownVariety(id);
        if (v == null) return error("variety not found");
        JSONObject edited = copy(v);
        String problem = readVariety(part(body, "variety"), edited);
        if (problem != null) return error(problem);
        varieties.put(id, edited);
        dropEstimates(null, id);
        return data(copy(edited));
    }

    /** A deleted variety stays known to the seasons that use it, but is no longer listed. */
    synchronized JSONObject deleteVariety(String id) throws JSONException {
        JSONObject v = ownVariety(id);
        if (v == null) return error("variety not found");
        v.put("deleted", true);
        return data(new JSONObject().put("_id", id));
    }

    // ---- fields (E15 to E17, E27) ----

    private String readField(JSONObject f, JSONObject into) throws JSONException {
        String name = f.optString("name", "").trim();
        JSONObject loc = f.optJSONObject("location");
        JSONArray stations = f.optJSONArray("weatherStations");
        if (name.isEmpty()) return "name is required";
        if (loc == null || !loc.has("lat") || !loc.has("lon")) return "location is required";
        if (!farmOwners.containsKey(f.optString("farm"))) return "farm not found";
        if (stations == null || stations.length() == 0 || weather.station(stations.optString(0)) == null) return "weather station not found";
        if (soil(part(f, "soil").optString("type")) == null) return "soil type not found";
        into.put("name", name).put("location", new JSONObject().put("lat", loc.getDouble("lat")).put("lon", loc.getDouble("lon")))
                .put("weatherStations", new JSONArray().put(stations.getString(0)))
                .put("soil", new JSONObject().put("type", part(f, "soil").getString("type")))
                .put("farm", f.getString("farm")).put("area", f.optDouble("area", 0));
        return null;
    }

    synchronized JSONObject createField(JSONObject body) throws JSONException {
        JSONObject f = new JSONObject();
        String problem = readField(part(body, "field"), f);
        if (problem != null) return error(problem);
        fields.put(f.put("_id", newId("field")).getString("_id"), f);
        return data(copy(f));
    }

    synchronized JSONObject fieldList(String farmId) throws JSONException {
        if (!farmOwners.containsKey(farmId)) return error("farm not found");
        JSONArray out = new JSONArray();
        for (JSONObject f : fields.values()) if (f.getString("farm").equals(farmId)) out.put(copy(f));
        return data(out);
    }

    synchronized JSONObject editField(String id, JSONObject body) throws JSONException {
        JSONObject old = fields.get(id);
        if (old == null) return error("field not found");
        JSONObject f = copy(old);
        String problem = readField(part(body, "field"), f);
        if (problem != null) return error(problem);
        fields.put(id, f);
        if (!f.getJSONArray("weatherStations").getString(0).equals(old.getJSONArray("weatherStations").getString(0))) {
            dropEstimates(id, null);
        }
        return data(copy(f));
    }

    synchronized JSONObject deleteField(String id) throws JSONException {
        if (fields.remove(id) == null) return error("field not found");
        for (Iterator<JSONObject> it = seasons.values().iterator(); it.hasNext(); ) {
            if (it.next().getString("field").equals(id)) it.remove();
        }
        return data(new JSONObject().put("_id", id));
    }

    // ---- seasons (E18 to E22) ----

    private String readSeason(JSONObject s, JSONObject into) throws JSONException {
        JSONObject commodity = commodities.get(s.optString("commodity"));
        JSONObject variety = varieties.get(s.optString("variety"));
        LocalDate planting = date(s.optString("plantingDate", ""));
        String harvest = s.optString("harvestingDate", "");
        if (!fields.containsKey(s.optString("field"))) return "field not found";
        if (commodity == null) return "commodity not found";
        if (variety == null || variety.optBoolean("deleted") || !variety.getString("commodity").equals(commodity.getString("_id"))) {
            return "variety not found";
        }
        if (planting == null) return "plantingDate must be yyyy-MM-dd";
        if (!harvest.isEmpty() && date(harvest) == null) return "harvestingDate must be yyyy-MM-dd or empty";
        into.put("plantingDate", planting.toString()).put("field", s.getString("field"))
                .put("commodity", s.getString("commodity")).put("variety", s.getString("variety"))
                .put("irrigated", s.optBoolean("irrigated", false));
        if (harvest.isEmpty()) into.remove("harvestingDate");
        else into.put("harvestingDate", date(harvest).toString());
        for (String k : new String[]{"plantsPerHectare", "plantingDepth"}) {
            double value = s.optDouble(k);
            if (s.has(k) && !s.isNull(k) && Double.isNaN(value)) return k + " must be a number";
            if (Double.isNaN(value)) into.remove(k);
            else into.put(k, value);
        }
        return null;
    }

    synchronized JSONObject createSeason(JSONObject body) throws JSONException {
        JSONObject s = new JSONObject();
        String problem = readSeason(part(body, "season"), s);
        if (problem != null) return error(problem);
        seasons.put(s.put("_id", newId("season")).getString("_id"), s);
        return data(copy(s));
    }

    synchronized JSONObject editSeason(String id, JSONObject body) throws JSONException {
        JSONObject old = seasons.get(id);
        if (old == null) return error("season not found");
        JSONObject s = copy(old);
        String problem = readSeason(part(body, "season"), s);
        if (problem != null) return error(problem);
        for (String k : new String[]{"plantingDate", "field", "commodity", "variety"}) {
            if (!s.getString(k).equals(old.getString(k))) s.remove("estimated");
        }
        seasons.put(id, s);
        return data(copy(s, "estimated"));
    }

    synchronized JSONObject deleteSeason(String id) throws JSONException {
        if (seasons.remove(id) == null) return error("season not found");
        return data(new JSONObject().put("_id", id));
    }

    /** Forgets the estimates of a field's seasons, or of the seasons using a variety. */
    private void dropEstimates(String fieldId, String varietyId) throws JSONException {
        for (JSONObject s : seasons.values()) {
            if (s.getString("field").equals(fieldId) || s.getString("variety").equals(varietyId)) s.remove("estimated");
        }
    }

    synchronized JSONObject seasonList(String fieldId) throws JSONException {
        if (!fields.containsKey(fieldId)) return error("field not found");
        JSONArray out = new JSONArray();
        for (JSONObject s : seasons.values()) {
            if (!s.getString("field").equals(fieldId)) continue;
            JSONObject o = new JSONObject().put("_id", s.getString("_id"))
                    .put("plantingDate", ms(LocalDate.parse(s.getString("plantingDate"))))
                    .put("irrigated", s.getBoolean("irrigated"))
                    .put("commodity", commodityOut(commodities.get(s.getString("commodity"))))
                    .put("variety", copy(varieties.get(s.getString("variety")), "deleted"));
            if (s.has("harvestingDate")) o.put("harvestingDate", ms(LocalDate.parse(s.getString("harvestingDate"))));
            if (s.has("plantsPerHectare")) o.put("plantsPerHectare", s.getDouble("plantsPerHectare"));
            if (s.has("plantingDepth")) o.put("plantingDepth", s.getDouble("plantingDepth"));
            JSONObject estimated = s.has("estimated") ? copy(s.getJSONObject("estimated")) : new JSONObject().put("stages", new JSONArray());
            o.put("phenology", new JSONObject().put("estimated", estimated).put("simulated", new JSONObject().put("stages", new JSONArray())));
            out.put(o);
        }
        return data(out);
    }

    /** How much a variety's maturity stretches its commodity's GDD needs. */
    static double maturityFactor(JSONObject variety) throws JSONException {
        JSONObject m = variety.optJSONObject("maturity");
        if (m == null) return 1;
        JSONObject code = m.optJSONObject("code");
        if (code != null && code.has("value")) {
            String abbr = part(code, "type").optString("abbr");
            double value = code.getDouble("value");
            if (abbr.equals("CRM")) return Weather.clamp(value / 110, 0.5, 1.6);
            if (abbr.equals("MG")) return Weather.clamp(1 + (value - 5) * 0.06, 0.5, 1.6);
        }
        for (int i = 0; i < LIFE_CYCLES.length; i++) if (LIFE_CYCLES[i].equals(m.optString("lifeCycle"))) return LIFE_CYCLE_FACTORS[i];
        return 1;
    }

    /**
     * E21: the stage dates from the GDD accumulated after planting at the season's station. Days
     * after today are projected with the generator; min and max assume those days 1.5 C warmer
     * and cooler. Code 416 for a commodity without a phenology model, 414 when the last stage is
     * not reached within 500 days.
     */
    synchronized JSONObject estimate(String id) throws JSONException {
        JSONObject season = seasons.get(id);
        if (season == null) return error("season not found");
        JSONObject commodity = commodities.get(season.getString("commodity"));
        JSONObject field = fields.get(season.getString("field"));
        Weather.Station station = weather.station(field.getJSONArray("weatherStations").getString(0));
        if (station == null) return error("weather station not found");
        JSONArray stageList = commodity.getJSONArray("stages");
        JSONArray stagesOut = new JSONArray();
        int code = 416;
        if (commodity.getBoolean("phenologyModel") && stageList.length() > 0) {
            int n = stageList.length();
            double factor = maturityFactor(varieties.get(season.getString("variety")));
            double base = Weather.gddBase(commodity.getString("gdd"));
            LocalDate planting = LocalDate.parse(season.getString("plantingDate")), today = Weather.today(station);
            LocalDate[][] dates = new LocalDate[3][n];
            double[] acc = new double[3];
            int[] next = new int[3];
            for (int i = 1; i <= 500 && next[2] < n; i++) {
                LocalDate d = planting.plusDays(i);
                Weather.Day day = Weather.day(station, d, 24);
                for (int t = 0; t < 3; t++) {
                    double shift = d.isAfter(today) ? 1.5 * (1 - t) : 0;
                    acc[t] += Math.max(0, day.tavg + shift - base);
                    while (next[t] < n && acc[t] >= factor * stageList.getJSONObject(next[t]).getDouble("gdd")) dates[t][next[t]++] = d;
                }
            }
            code = next[1] < n ? 414 : 200;
            for (int k = 0; code == 200 && k < n; k++) {
                LocalDate med = dates[1][k], max = dates[2][k] != null ? dates[2][k] : med;
                stagesOut.put(new JSONObject().put("stage", copy(stageList.getJSONObject(k), "gdd"))
                        .put("date", new JSONObject().put("min", ms(dates[0][k])).put("med", ms(med)).put("max", ms(max))));
            }
        }
        JSONObject status = new JSONObject().put("code", code).put("date", System.currentTimeMillis());
        season.put("estimated", new JSONObject().put("status", status).put("stages", stagesOut));
        if (code == 200) notifyEstimate(season, field, station, commodity, stagesOut);
        return data(new JSONObject().put("status", copy(status)).put("station", station.id));
    }

    private void notifyEstimate(JSONObject season, JSONObject field, Weather.Station station, JSONObject commodity, JSONArray stages)
            throws JSONException {
        String seasonName = commodity.getString("name") + " "
                + LocalDate.parse(season.getString("plantingDate")).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US));
        StringBuilder body = new StringBuilder("Estimated stage dates from the weather at " + station.name + ":");
        for (int i = 0; i < stages.length(); i++) {
            JSONObject s = stages.getJSONObject(i);
            body.append(i == 0 ? " " : ", ").append(s.getJSONObject("stage").getString("abbrv")).append(' ')
                    .append(LocalDate.ofEpochDay(Math.floorDiv(s.getJSONObject("date").getLong("med"), 86400000L)));
        }
        JSONObject message = new JSONObject().put("title", "Phenology estimate")
                .put("subtitle", field.getString("name") + " - " + seasonName).put("body", body.append('.').toString());
        messages.add(0, new JSONObject().put("_id", newId("message")).put("user", farmOwners.get(field.getString("farm")))
                .put("datetime", System.currentTimeMillis()).put("message", message)
                .put("field", new JSONObject().put("_id", field.getString("_id")).put("name", field.getString("name")))
                .put("season", new JSONObject().put("_id", season.getString("_id")).put("name", seasonName)));
    }

    synchronized JSONObject messageList(String userId) throws JSONException {
        if (!users.containsKey(userId)) return error("user not found");
        JSONArray out = new JSONArray();
        for (JSONObject m : messages) if (userId.equals(m.optString("user"))) out.put(copy(m, "user"));
        return data(out);
    }
}
