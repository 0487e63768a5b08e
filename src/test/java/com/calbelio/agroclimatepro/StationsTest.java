/*
 * End-to-end tests that drive MainViewController and the screens it opens against the weather
 * service at AppDelegate's weather URL. The expected texts are built separately by reading the
 * same service paths with plain URL reads and JSON parsing, then formatting the values the way the
 * screens should: Celsius to Fahrenheit, millimetres to inches, metres per second to miles per
 * hour. The service's answers can change between that read and the screen's load, so expected text
 * is taken both before and after, and assertOneOf accepts either. AppHost supplies the app reset,
 * settling, navigation to the next activity and list-row reading; the last test rebuilds the app
 * to check that the map type and camera persist.
 */
package com.calbelio.agroclimatepro;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.SearchViewController;
import com.calbelio.agroclimatepro.view.StationDetailsViewController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: stations on the map, station details, search, map type. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    @Before
    public void setUp() {
        AppHost.freshApp();
    }

    @Test
    public void mapShowsTheStationsAndReloadsOnRefresh() throws Exception {
        // Read before the activity loads; the second expectedMap call is read after it has
        // settled.
        String before = expectedMap();
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        AppHost.settle();
        assertOneOf(before, expectedMap(), shownMap(main));

        String weatherUrl = AppDelegate.getInstance().getWeatherUrl();
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
        // so the refresh fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppDelegate.getInstance().setWeatherUrl("http://127.0.0.1:" + closed.getLocalPort() + "/api");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.settle();
        // After the failed refresh only the top bar is left, holding the error text, with no
        // marker lines.
        assertEquals(main.getString(R.string.connection_error) + "\n", shownMap(main));
        // The error appears in the top bar, not as a dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The real URL is put back so the next refresh reloads the stations.
        AppDelegate.getInstance().setWeatherUrl(weatherUrl);
        before = expectedMap();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.settle();
        assertOneOf(before, expectedMap(), shownMap(main));
    }

    @Test
    public void stationDetailsShowWhatTheBackendComputed() throws Exception {
        // The latest observation is read before the activity; the summaries are read after
        // settling, since they use the day windows at that moment.
        String latest = expectedLatest("al01");
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        AppHost.settle();
        String summaries = expectedSummaries("al01");
        AppHost.openMarker(main, "Fairhope");
        StationDetailsViewController details = AppHost.next(main, StationDetailsViewController.class);
        AppHost.settle();
        assertEquals("Fairhope", details.getSupportActionBar().getTitle());
        List<String> rows = AppHost.rowTexts(details);
        // 10 rows of latest observation (a blank row, seven values, a blank row and the Today
        // header) plus 20 rows of summaries (five for today, seven for each window, and a final
        // blank row) make 30.
        assertEquals(30, rows.size());
        assertOneOf(latest, expectedLatest("al01"), String.join("\n", rows));
        assertOneOf(summaries, expectedSummaries("al01"), String.join("\n", rows));
    }

    @Test
    public void searchListsTheStationsByStateAndFiltersThemByName() {
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        AppHost.settle();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchViewController search = AppHost.next(main, SearchViewController.class);
        AppHost.settle();
        // State headers come in the order the states are first seen, each followed by its
        // stations, with a blank row at the end.
        assertEquals(Arrays.asList("Stations in FLORIDA", "Quincy", "Citra", "Homestead", "Stations in GEORGIA", "Tifton",
                "Stations in ALABAMA", "Fairhope", "Stations in IOWA", "Ames", ""), AppHost.rowTexts(search));

        // Climbs from the inner text field to the enclosing SearchView so the query can be set
        // through it.
        View field = search.findViewById(R.id.search_src_text);
        while (!(field instanceof SearchView)) {
            field = (View) field.getParent();
        }
        ((SearchView) field).setQuery("HO", false);
        AppHost.settle();
        // "HO" keeps Homestead and Fairhope ("ho" inside it), so the match ignores case and may
        // fall anywhere in the name.
        assertEquals(Arrays.asList("Homestead", "Fairhope"), AppHost.rowTexts(search));

        // In the filtered list, row 1 is Fairhope.
        AppHost.tapRow(search, 1);
        StationDetailsViewController details = AppHost.next(search, StationDetailsViewController.class);
        AppHost.settle();
        assertEquals("Fairhope", details.getSupportActionBar().getTitle());
        // Opening details from search also records the selected station in AppDelegate.
        assertEquals("al01", AppDelegate.getInstance().getStationSelected().getStationId());
    }

    @Test
    public void mapTypeAndCameraAreKeptAcrossRestarts() {
        // The controller is kept so the first activity can be taken through teardown by hand.
        ActivityController<MainViewController> first = Robolectric.buildActivity(MainViewController.class).setup();
        AppHost.settle();
        // From the normal map, one tap switches to hybrid, and the menu item then names the type
        // the next tap will switch to.
        shadowOf(first.get()).clickMenuItem(R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(first.get()).getMapType());
        assertEquals("Map", mapTypeItem(first.get()));
        // The user pans and zooms the map.
        map(first.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.54, -87.88), 9f));
        // The first activity is fully torn down and the app rebuilt, so the map type and camera
        // the second one shows must have been kept beyond that app instance.
        first.pause().stop().destroy();

        AppHost.freshApp();
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        AppHost.settle();
        GoogleMap map = map(main);
        // Checks only that the type is not the normal one.
        assertNotEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("Map", mapTypeItem(main));
        assertEquals(30.54, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(-87.88, map.getCameraPosition().target.longitude, 1e-4);
        assertEquals(9f, map.getCameraPosition().zoom, 1e-4);

        // Tapping again returns to the normal map, and the item then offers Satellite.
        shadowOf(main).clickMenuItem(R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("Satellite", mapTypeItem(main));
    }

    private static GoogleMap map(MainViewController main) {
        // The one-element array lets the lambda hand the map out; settle runs before the read so
        // the callback has had its chance to fill it.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppHost.settle();
        return map[0];
    }

    private static String mapTypeItem(MainViewController main) {
        // Reads the action bar's map-type item title, which names the type the next tap will
        // switch to.
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_map_type).getTitle().toString();
    }

    /** The top bar, then each marker's title and snippet. */
    private static String shownMap(MainViewController main) {
        // The top bar's text comes first, then one "title | snippet" line per marker.
        StringBuilder sb = new StringBuilder(((TextView) main.findViewById(R.id.top_bar_text)).getText() + "\n");
        for (TextView view : AppHost.markers(main)) {
            // Each marker's view carries its Marker as its tag.
            Marker marker = (Marker) view.getTag();
            sb.append(marker.getTitle()).append(" | ").append(marker.getSnippet()).append("\n");
        }
        return sb.toString();
    }

    /** The same from the backend's stations: the newest observation time (device time), then each station. */
    private static String expectedMap() throws Exception {
        JSONArray stations = array("/stations/geoid/us/expand/true");
        StringBuilder sb = new StringBuilder();
        // Starts at the epoch, so the first station's time always replaces it.
        Date newest = new Date(0);
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            JSONObject lobs = s.getJSONObject("lobs");
            Date date = observed(s);
            newest = date.after(newest) ? date : newest;
            // The snippet is the Fahrenheit temperature and whole-number humidity, e.g. avgT 25
            // and avgH 60 give "Temp 77  °F  Hum 60 %".
            sb.append(s.getString("name")).append(" | Temp ").append(f(lobs.getDouble("avgT")))
                    .append("  °F  Hum ").append(lobs.getLong("avgH")).append(" %\n");
        }
        // SimpleDateFormat uses the device's default zone, so the newest time appears in device
        // time.
        return "Latest observation: " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(newest) + "\n" + sb;
    }

    /** The station's latest observation as the list shows it, in imperial units, up to the today header. */
    private static String expectedLatest(String stationId) throws Exception {
        JSONArray stations = array("/stations/geoid/us/expand/true");
        JSONObject station = null;
        for (int i = 0; i < stations.length(); i++) {
            // The last station whose _id matches is kept; with no match, station stays null.
            station = stations.getJSONObject(i).getString("_id").equals(stationId) ? stations.getJSONObject(i) : station;
        }
        JSONObject lobs = station.getJSONObject("lobs");
        // Wind speed goes from metres per second to miles per hour (× 3600 / 1609.344, e.g. 2 m/s
        // → 4.5 mph) and rain from millimetres to inches (÷ 25.4, e.g. 12.7 → 0.5).
        return String.join("\n", "", "Latest observation data | " + new SimpleDateFormat("MM/dd/yyyy HH:mm").format(observed(station)),
                "Air temperature | " + f(lobs.getDouble("avgT")) + " °F",
                "Dew point temperature | " + f(lobs.getDouble("avgDP")) + " °F",
                "Humidity | " + lobs.getLong("avgH") + " %",
                "Wind speed | " + new DecimalFormat("#.#").format(lobs.getDouble("winS") * 3600 / 1609.344) + " mph",
                "N | Wind direction | " + lobs.getLong("winD") + " °",
                "Precipitation | " + new DecimalFormat("#.##").format(lobs.getDouble("totR") / 25.4) + " in", "",
                "Today | " + new SimpleDateFormat("MM/dd/yyyy").format(observed(station)));
    }

    /** The backend's summaries of today and the month and year windows as the list shows them, in imperial units. */
    private static String expectedSummaries(String stationId) throws Exception {
        DateMethods dates = new DateMethods();
        // These are the same day counts the app asks for, so the request matches the screen's.
        int m = dates.daysFromBeginningOfMonth(), y = dates.daysFromBeginningOfYear();
        // Asks for three accumulations: today (0), the month window (m) and the year window (y).
        JSONArray summaries = array("/data/summary/station/" + stationId + "/dbt/0," + m + "," + y);
        JSONObject[] byAcc = new JSONObject[3];
        for (int i = 0; i < summaries.length(); i++) {
            int acc = summaries.getJSONObject(i).getInt("acc");
            for (int k = 0; k < 3; k++) {
                // Slot 0 is today, 1 the month window and 2 the year window; when two counts are
                // equal, as on 1 January where y is 0, one summary fills both slots, and a later
                // match replaces an earlier one.
                byAcc[k] = acc == new int[]{0, m, y}[k] ? summaries.getJSONObject(i) : byAcc[k];
            }
        }
        List<String> rows = new ArrayList<String>(Arrays.asList(
                "Maximum temperature | " + f(byAcc[0].getDouble("maxT")) + " °F",
                "Minimum temperature | " + f(byAcc[0].getDouble("minT")) + " °F",
                "Precipitation | " + new DecimalFormat("#.##").format(byAcc[0].getDouble("totR") / 25.4) + " in",
                "Maximum humidity | " + byAcc[0].getLong("maxH") + " %", "Minimum humidity | " + byAcc[0].getLong("minH") + " %"));
        for (int k = 1; k < 3; k++) {
            JSONObject o = byAcc[k];
            // startDate is year-month-day, reordered below as month/day/year.
            String[] from = o.getString("startDate").split("-");
            rows.addAll(Arrays.asList("", (k == 1 ? "This month" : "This year") + " | Data from " + from[1] + "/" + from[2] + "/" + from[0],
                    "Mean air temperature | " + f(o.getDouble("avgT")) + " °F",
                    "Accumulated rain | " + new DecimalFormat("#.##").format(o.getDouble("totR") / 25.4) + " in",
                    "Maximum temperature above 95 °F | " + days(o.getJSONObject("emaxT").getInt("b35")),
                    "Minimum temperature below 32 °F | " + days(o.getJSONObject("eminT").getInt("b0")),
                    "Rain above 2 in | " + days(o.getJSONObject("etotR").getInt("b50"))));
        }
        // The list ends with a blank row.
        rows.add("");
        return String.join("\n", rows);
    }

    /** The station's latest observation time (dtme, station standard time) as a device date. */
    private static Date observed(JSONObject station) throws Exception {
        // dtme has a space between date and time, and it becomes a T so LocalDateTime can parse
        // it; loc.utc is the station's offset in hours.
        return Date.from(LocalDateTime.parse(station.getJSONObject("lobs").getString("dtme").replace(' ', 'T'))
                .toInstant(ZoneOffset.ofHours(station.getJSONObject("loc").getInt("utc"))));
    }

    private static String f(double celsius) {
        // Celsius to Fahrenheit to one decimal, trailing zero dropped: 25 gives "77", 21.3 gives
        // 70.34 and so "70.3".
        return new DecimalFormat("#.#").format(celsius * 9 / 5 + 32);
    }

    private static String days(int n) {
        // Singular only for exactly one; the trailing space belongs to the shown text.
        return n + (n == 1 ? " day " : " days ");
    }

    private static JSONArray array(String path) throws Exception {
        try (Scanner sc = new Scanner(new URL(AppDelegate.getInstance().getWeatherUrl() + path).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole response one token; the try block closes the
            // stream.
            return new JSONArray(sc.useDelimiter("\\A").next());
        }
    }

    /** The backend's answers move on each hour: what is shown must match the answer before or after. */
    private static void assertOneOf(String before, String after, String shown) {
        // If the shown text has the before-answer, that is asserted and passes; otherwise the
        // after-answer is asserted, so a failure reports the newer expectation.
        assertThat(shown, containsString(shown.contains(before) ? before : after));
    }
}
