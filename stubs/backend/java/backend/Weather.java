/*
 * Stand-in for the app's backend, for tests and the start; not the real service.
 * Weather side: the stations of /backend/stations.json and their records. The records come from
 * a deterministic generator driven by each station's stated climate parameters: a seasonal sine
 * plus pseudo-random terms seeded by station and date. Every date has a record, so the records
 * reach today (up to the current hour of the station's local standard time) and go on into the
 * future for phenology projections and forecasts. Units: C, mm, m/s and %; forecast answers use
 * F, mph and %.
 */
package backend;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Weather {

    /** A station with its position, standard-time UTC offset and climate parameters. */
    static final class Station {
        final String id, name;
        final double lat, lon, tMean, tAmp, tPeak, dtr, rainFreq, rainSeason, rainPeak, rainMean, rhMean, wind;
        final int utc;
        final long seed;
        final JSONObject geoid;

        Station(JSONObject o) throws JSONException {
            id = o.getString("_id");
            name = o.getString("name");
            lat = o.getDouble("lat");
            lon = o.getDouble("lon");
            utc = o.getInt("utc");
            geoid = o.getJSONObject("geoid");
            tMean = o.getDouble("tMean");
            tAmp = o.getDouble("tAmp");
            tPeak = o.getDouble("tPeak");
            dtr = o.getDouble("dtr");
            rainFreq = o.getDouble("rainFreq");
            rainSeason = o.getDouble("rainSeason");
            rainPeak = o.getDouble("rainPeak");
            rainMean = o.getDouble("rainMean");
            rhMean = o.getDouble("rhMean");
            wind = o.getDouble("wind");
            seed = id.hashCode() * 0x2545F4914F6CDD1DL;
        }
    }

    /** One day of generated values, hour by hour (local standard time), over its first hours. */
    static final class Day {
        final LocalDate date;
        final int hours;
        final double pRain, dir;
        final double[] t = new double[24], rh = new double[24], wind = new double[24], rain = new double[24];
        double tmax = -1e9, tmin = 1e9, tavg, rhMax = -1e9, rhMin = 1e9, totR, windAvg;

        Day(LocalDate date, int hours, double pRain, double dir) {
            this.date = date;
            this.hours = hours;
            this.pRain = pRain;
            this.dir = dir;
        }
    }

    private final List<Station> stations = new ArrayList<>();
    private final JSONArray soils;
    private final List<String> gddKeys;

    Weather(JSONArray stationList, JSONArray soils, List<String> gddKeys) throws JSONException {
        for (int i = 0; i < stationList.length(); i++) stations.add(new Station(stationList.getJSONObject(i)));
        this.soils = soils;
        this.gddKeys = gddKeys;
    }

    Station station(String id) {
        for (Station s : stations) if (s.id.equals(id)) return s;
        return null;
    }

    static LocalDateTime localNow(Station s) {
        return LocalDateTime.ofInstant(Instant.now(), ZoneOffset.ofHours(s.utc));
    }

    static LocalDate today(Station s) {
        return localNow(s).toLocalDate();
    }

    // ---- the generator ----

    /** Uniform in [0,1), fixed by station, day and draw number (splitmix64). */
    private static double rnd(Station s, long day, int k) {
        long z = s.seed + day * 0x9E3779B97F4A7C15L + k * 0xD1B54A32D192ED03L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53;
    }

    /** Roughly normal, mean 0 and deviation 1. */
    private static double gauss(Station s, long day) {
        return (rnd(s, day, 11) + rnd(s, day, 12) + rnd(s, day, 13) + rnd(s, day, 14) - 2) * Math.sqrt(3);
    }

    /** Share of the daily range reached at hour h: 0 at 6:00, 1 at 15:00. */
    private static double shape(int h) {
        if (h >= 6 && h <= 15) return (1 - Math.cos(Math.PI * (h - 6) / 9.0)) / 2;
        int hh = h < 6 ? h + 24 : h;
        return (1 + Math.cos(Math.PI * (hh - 15) / 15.0)) / 2;
    }

    /** A day's lowest and highest temperature (C), its chance of rain and whether it rains (1 or 0). */
    private static double[] extremes(Station s, long e) {
        int doy = LocalDate.ofEpochDay(e).getDayOfYear();
        double season = Math.cos(2 * Math.PI * (doy - s.tPeak) / 365.25);
        // Day-to-day swings, twice as wide in winter as in summer, carried over from the two days before.
        double anomaly = 2.6 * (1.5 - 0.5 * season) * (0.6 * gauss(s, e) + 0.3 * gauss(s, e - 1) + 0.1 * gauss(s, e - 2));
        double pRain = clamp(s.rainFreq * (1 + s.rainSeason * Math.cos(2 * Math.PI * (doy - s.rainPeak) / 365.25)), 0, 0.95);
        boolean wet = rnd(s, e, 1) < pRain;
        double range = s.dtr * (0.75 + 0.5 * rnd(s, e, 3)) * (wet ? 0.7 : 1);
        double mean = s.tMean + s.tAmp * season + anomaly;
        return new double[]{mean - range / 2, mean + range / 2, pRain, wet ? 1 : 0};
    }

    /**
     * The generated day, over its first `hours` hours (24 for a whole day). Temperature runs from
     * the day's low at 6:00 to its high at 15:00; the night hours join the neighbouring days.
     */
    static Day day(Station s, LocalDate date, int hours) {
        long e = date.toEpochDay();
        double[] x = extremes(s, e);
        double lo = x[0], hi = x[1], pRain = x[2], range = hi - lo;
        double prevHi = extremes(s, e - 1)[1], nextLo = extremes(s, e + 1)[0];
        boolean wet = x[3] > 0;
        double total = wet ? Math.min(150, 0.2 - s.rainMean * Math.log(1 - rnd(s, e, 2))) : 0;
        double rhHi = Math.min(100, s.rhMean + 18 + (wet ? 8 : 0) + 6 * (rnd(s, e, 4) - 0.5));
        double rhLo = Math.max(10, rhHi - 2.8 * range - 10 * rnd(s, e, 5));
        double w = s.wind * (0.6 + 0.8 * rnd(s, e, 6));
        int start = (int) (rnd(s, e, 8) * 18), len = 2 + (int) (rnd(s, e, 9) * 5);
        Day d = new Day(date, hours, pRain, 360 * rnd(s, e, 7));
        double sumW = 0;
        for (int h = 0; h < hours; h++) {
            double f = shape(h);
            d.t[h] = h < 6 ? lo + (prevHi - lo) * f : h <= 15 ? lo + (hi - lo) * f : nextLo + (hi - nextLo) * f;
            d.rh[h] = rhLo + (rhHi - rhLo) * (1 - f);
            d.wind[h] = w * (0.6 + 0.8 * f);
            d.rain[h] = h >= start && h < start + len ? total / len : 0;
            d.tmax = Math.max(d.tmax, d.t[h]);
            d.tmin = Math.min(d.tmin, d.t[h]);
            d.rhMax = Math.max(d.rhMax, d.rh[h]);
            d.rhMin = Math.min(d.rhMin, d.rh[h]);
            d.totR += d.rain[h];
            sumW += d.wind[h];
        }
        d.tavg = (d.tmax + d.tmin) / 2;
        d.windAvg = sumW / hours;
        return d;
    }

    /** The observed day: a past day whole, today up to the current hour. */
    static Day observed(Station s, LocalDate date) {
        LocalDateTime now = localNow(s);
        return day(s, date, date.equals(now.toLocalDate()) ? now.getHour() + 1 : 24);
    }

    // ---- E5: stations with their latest hourly observation ----

    JSONArray stations(String geoid) throws JSONException {
        JSONArray out = new JSONArray();
        if (!"us".equalsIgnoreCase(geoid)) return out;
        for (Station s : stations) {
            JSONObject loc = new JSONObject().put("lat", s.lat).put("lon", s.lon).put("utc", s.utc)
                    .put("geoid", new JSONObject(s.geoid.toString()));
            out.put(new JSONObject().put("_id", s.id).put("name", s.name).put("itl", 60).put("loc", loc).put("lobs", lobs(s)));
        }
        return out;
    }

    /** The hour that ended at the current whole hour of the station's local standard time. */
    private static JSONObject lobs(Station s) throws JSONException {
        LocalDateTime now = localNow(s);
        int h = now.getHour();
        Day d = day(s, now.toLocalDate(), 24);
        double prev = h > 0 ? d.t[h - 1] : day(s, now.toLocalDate().minusDays(1), 24).t[23];
        double t = d.t[h];
        return new JSONObject()
                .put("maxT", r1(Math.max(t, prev))).put("minT", r1(Math.min(t, prev))).put("avgT", r1((t + prev) / 2))
                .put("avgDP", r1(dewPoint(t, d.rh[h]))).put("winS", r1(d.wind[h])).put("winD", Math.round((d.dir + 7 * h) % 360))
                .put("avgH", Math.round(d.rh[h])).put("totR", r1(d.rain[h]))
                .put("dtme", String.format("%s %02d:00", now.toLocalDate(), h));
    }

    static double dewPoint(double t, double rh) {
        double g = Math.log(rh / 100) + 17.62 * t / (243.12 + t);
        return 243.12 * g / (17.62 - g);
    }

    // ---- E6, E7, E8: summaries ----

    /** E6: one element per window [today - n, today], each tagged with acc = n. */
    JSONArray daysBeforeToday(Station s, String list) throws JSONException {
        JSONArray out = new JSONArray();
        LocalDate today = today(s);
        for (String part : list.split(",")) {
            int n = Math.min(Math.abs(Integer.parseInt(part.trim())), 3660);
            out.put(summary(s, today.minusDays(n), today).put("acc", n));
        }
        return out;
    }

    /** E7 and E8: one element for the days from..to that have records (up to today). */
    JSONArray range(Station s, LocalDate from, LocalDate to) throws JSONException {
        return new JSONArray().put(summary(s, from, to));
    }

    private JSONObject summary(Station s, LocalDate from, LocalDate to) throws JSONException {
        LocalDate today = today(s);
        LocalDate end = to.isAfter(today) ? today : to;
        if (from.isBefore(end.minusDays(3660))) from = end.minusDays(3660);
        JSONObject o = new JSONObject().put("startDate", from.toString()).put("endDate", (end.isBefore(from) ? to : end).toString());
        int n = 0, rainDays = 0, b35 = 0, b0 = 0, b50 = 0;
        double maxT = -1e9, minT = 1e9, maxH = -1e9, minH = 1e9, sumT = 0, sumHi = 0, sumLo = 0, sumRange = 0, totR = 0, eto = 0, c07 = 0, c7 = 0;
        Map<String, Double> gdd = new LinkedHashMap<>();
        for (String k : gddKeys) gdd.put(k, 0.0);
        int nSoils = soils.length();
        double[] water = new double[nSoils], aridSum = new double[nSoils], aridLast = new double[nSoils];
        for (int i = 0; i < nSoils; i++) water[i] = 400 * soils.getJSONObject(i).getDouble("fieldCapacity");
        for (LocalDate date = from.minusDays(30); !date.isAfter(end); date = date.plusDays(1)) {
            Day d = observed(s, date);
            double et = hargreaves(s.lat, d);
            boolean in = !date.isBefore(from);
            // ARID: a daily root-zone water balance (400 mm deep) per soil type; 30 days of spin-up.
            for (int i = 0; i < nSoils; i++) {
                JSONObject soil = soils.getJSONObject(i);
                double full = 400 * soil.getDouble("fieldCapacity"), dry = 400 * soil.getDouble("wiltingPoint");
                water[i] = Math.min(full, water[i] + d.totR);
                double tr = Math.max(0, Math.min(et, 0.096 * (water[i] - dry)));
                water[i] -= tr;
                aridLast[i] = et > 0 ? 1 - tr / et : 0;
                if (in) aridSum[i] += aridLast[i];
            }
            if (!in) continue;
            n++;
            maxT = Math.max(maxT, d.tmax);
            minT = Math.min(minT, d.tmin);
            maxH = Math.max(maxH, d.rhMax);
            minH = Math.min(minH, d.rhMin);
            sumT += d.tavg;
            sumHi += d.tmax;
            sumLo += d.tmin;
            sumRange += d.tmax - d.tmin;
            totR += d.totR;
            eto += et;
            if (d.totR > 0) rainDays++;
            if (d.tmax > 35) b35++;
            if (d.tmin < 0) b0++;
            if (d.totR > 50) b50++;
            for (Map.Entry<String, Double> g : gdd.entrySet()) g.setValue(g.getValue() + Math.max(0, d.tavg - gddBase(g.getKey())));
            for (int h = 0; h < d.hours; h++) {
                if (d.t[h] < 7) c7++;
                if (d.t[h] >= 0 && d.t[h] < 7) c07++;
            }
        }
        o.put("days", n);
        JSONObject gddObj = new JSONObject();
        for (Map.Entry<String, Double> g : gdd.entrySet()) gddObj.put(g.getKey(), r1(g.getValue()));
        o.put("gdd", gddObj);
        o.put("eto", new JSONObject().put("avg", n > 0 ? r2(eto / n) : 0).put("acc", r1(eto)));
        o.put("chill", new JSONObject().put("b07", c07).put("b7", c7).put("startDate", from.toString()));
        o.put("emaxT", new JSONObject().put("b35", b35));
        o.put("eminT", new JSONObject().put("b0", b0));
        o.put("etotR", new JSONObject().put("b50", b50));
        if (n == 0) return o;
        o.put("maxT", r1(maxT)).put("minT", r1(minT)).put("avgT", r1(sumT / n))
                .put("maxH", Math.round(maxH)).put("minH", Math.round(minH))
                .put("totR", r1(totR)).put("avgR", r2(totR / n)).put("obsR", rainDays)
                .put("amaxT", r1(sumHi / n)).put("aminT", r1(sumLo / n)).put("avgAT", r1(sumRange / n));
        JSONObject arid = new JSONObject();
        for (int i = 0; i < nSoils; i++) {
            arid.put(soils.getJSONObject(i).getString("name"), new JSONObject().put("avg", r2(aridSum[i] / n))
                    .put("ltst", new JSONObject().put("value", r2(aridLast[i])).put("date", end.toString())));
        }
        o.put("gen", new JSONObject().put("arid", arid));
        return o;
    }

    /** The base temperature of a GDD key such as "b10" (10 C) or "b45" (4.5 C), as the app reads it. */
    static double gddBase(String key) {
        double v = Double.parseDouble(key.substring(1));
        return v > 25 ? v / 10 : v;
    }

    /** Reference evapotranspiration (mm) by Hargreaves, scaled to the hours the day covers. */
    static double hargreaves(double latDeg, Day d) {
        int j = d.date.getDayOfYear();
        double phi = Math.toRadians(latDeg);
        double dr = 1 + 0.033 * Math.cos(2 * Math.PI * j / 365), decl = 0.409 * Math.sin(2 * Math.PI * j / 365 - 1.39);
        double ws = Math.acos(clamp(-Math.tan(phi) * Math.tan(decl), -1, 1));
        double ra = 24 * 60 / Math.PI * 0.082 * dr * (ws * Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.sin(ws));
        double et = 0.0023 * 0.408 * ra * (d.tavg + 17.8) * Math.sqrt(Math.max(0, d.tmax - d.tmin));
        return Math.max(0, et) * d.hours / 24.0;
    }

    // ---- E24, E25, E26: forecasts for the station nearest a point ----

    Station nearest(double lat, double lon) {
        Station best = null;
        double bestD = Double.MAX_VALUE;
        for (Station s : stations) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.lat), dl = Math.toRadians(s.lon - lon);
            double d = Math.acos(clamp(Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl), -1, 1));
            if (d < bestD) {
                bestD = d;
                best = s;
            }
        }
        return best;
    }

    JSONObject current(Station s) throws JSONException {
        LocalDateTime now = localNow(s);
        int h = now.getHour();
        Day d = day(s, now.toLocalDate(), 24);
        JSONObject o = new JSONObject().put("conditions", conditions(d, h)).put("temp", r1(f(d.t[h])))
                .put("humidity", Math.round(d.rh[h])).put("windSpeed", r1(mph(d.wind[h])));
        return new JSONObject().put("Forecast", new JSONArray().put(o));
    }

    JSONObject hourly(Station s, int hours) throws JSONException {
        LocalDateTime now = localNow(s).truncatedTo(ChronoUnit.HOURS);
        JSONArray out = new JSONArray();
        Day d = null;
        for (int i = 1; i <= hours; i++) {
            LocalDateTime t = now.plusHours(i);
            if (d == null || !d.date.equals(t.toLocalDate())) d = day(s, t.toLocalDate(), 24);
            int h = t.getHour();
            double prob = d.rain[h] > 0 ? Math.min(95, 60 + 10 * d.rain[h]) : d.totR > 0 ? 30 : 40 * d.pRain;
            out.put(new JSONObject().put("time", (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? "AM" : "PM"))
                    .put("temp", Math.round(f(d.t[h]))).put("precProb", Math.round(prob)));
        }
        return new JSONObject().put("HourlyForecast", out);
    }

    JSONObject daily(Station s, int days) throws JSONException {
        LocalDate today = today(s);
        JSONArray out = new JSONArray();
        for (int i = 0; i < days; i++) {
            Day d = day(s, today.plusDays(i), 24);
            double prob = d.totR > 0 ? Math.min(95, 50 + 2 * d.totR) : 40 * d.pRain;
            out.put(new JSONObject().put("date", d.date.toString()).put("maxTemp", Math.round(f(d.tmax))).put("minTemp", Math.round(f(d.tmin)))
                    .put("windSpeed", r1(mph(d.windAvg))).put("humidity", Math.round((d.rhMax + d.rhMin) / 2)).put("precProb", Math.round(prob)));
        }
        return new JSONObject().put("Forecast", out);
    }

    private static String conditions(Day d, int h) {
        if (d.rain[h] > 4) return "Heavy rain";
        if (d.rain[h] > 0) return "Rain";
        if (d.totR > 0) return "Cloudy";
        if (h < 6 || h >= 20) return "Clear";
        return d.rh[h] > 65 ? "Partly cloudy" : "Sunny";
    }

    private static double f(double c) {
        return c * 9 / 5 + 32;
    }

    private static double mph(double ms) {
        return ms * 3600 / 1609.344;
    }

    static double clamp(double x, double lo, double hi) {
        return Math.max(lo, Math.min(hi, x));
    }

    static double r1(double x) {
        return Math.round(x * 10) / 10.0;
    }

    static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
