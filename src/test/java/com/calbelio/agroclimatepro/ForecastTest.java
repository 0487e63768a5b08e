/*
 * Checks the forecast screen under Robolectric against the BackendStandIn that AppHost.freshApp
 * returns. expected() asks that backend directly for the current, hourly and daily answers and
 * builds the rows the screen should list in imperial units. assertShows compares those rows with
 * the screen's rows. The second test opens the place chooser, checks its sections and their order,
 * moves the check to a field, and confirms the forecast reloads for that field's coordinates.
 */
package com.calbelio.agroclimatepro;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.view.ForecastViewController;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.SelectStationForecastViewController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the forecast, and choosing its place. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    /**
     * Kept from setUp for its forecast URL, which expected() queries directly.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = AppHost.freshApp();
    }

    @Test
    public void forecastShowsTheStandInsAnswersForTheSelectedStationAndRefreshes() throws Exception {
        MainViewController main = AppHost.signIn(AppHost.newUser().getString("email"), "secret");
        AppDelegate app = AppDelegate.getInstance();
        // The coordinates of the station selected for the forecast at sign-in; expected() asks
        // about the same place.
        double lat = app.getStationSelectForecast().getLatitude(), lon = app.getStationSelectForecast().getLongitude();

        // The expected rows are taken just before the load, and assertShows can fall back to a
        // fresh set taken after it.
        List<String> before = expected(lat, lon);
        shadowOf(main).clickMenuItem(R.id.action_forecast);
        ForecastViewController forecast = AppHost.next(main, ForecastViewController.class);
        AppHost.settle();
        assertShows(forecast, before, lat, lon);
        assertEquals(app.getStationSelectForecast().getName(), topBar(forecast));

        before = expected(lat, lon);
        shadowOf(forecast).clickMenuItem(R.id.action_refresh);
        // While the refresh runs the list is INVISIBLE; after settling it is VISIBLE again.
        assertEquals(View.INVISIBLE, forecast.findViewById(R.id.list).getVisibility());
        AppHost.settle();
        assertEquals(View.VISIBLE, forecast.findViewById(R.id.list).getVisibility());
        assertShows(forecast, before, lat, lon);
    }

    @Test
    public void choosingAFieldMovesTheCheckAndReloadsTheForecastForIt() throws Exception {
        JSONObject user = AppHost.newUser();
        AppHost.newField(user, "North block", "ga01", "sand");
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        String station = AppDelegate.getInstance().getStationSelectForecast().getName();
        shadowOf(main).clickMenuItem(R.id.action_forecast);
        ForecastViewController forecast = AppHost.next(main, ForecastViewController.class);
        AppHost.settle();

        shadowOf(forecast).clickMenuItem(R.id.action_switch);
        SelectStationForecastViewController select = AppHost.next(forecast, SelectStationForecastViewController.class);
        List<String> rows = AppHost.rowTexts(select);
        // Fields come first, with North block as the first row. Stations follow in sections by
        // state, each heading directly above its first station. The Florida heading sits after the
        // fields and before Citra, and Citra comes before Tifton.
        assertEquals(select.getString(R.string.section_fields), rows.get(0));
        assertEquals("North block", rows.get(1));
        assertEquals(rows.indexOf(select.getString(R.string.section_stations) + " GEORGIA") + 1, rows.indexOf("Tifton"));
        assertEquals(rows.indexOf(select.getString(R.string.section_stations) + " IOWA") + 1, rows.indexOf("Ames"));
        int florida = rows.indexOf(select.getString(R.string.section_stations) + " FLORIDA");
        assertTrue(florida > 1 && florida < rows.indexOf("Citra") && rows.indexOf("Citra") < rows.indexOf("Tifton"));
        // Before any tap, only the station chosen at sign-in carries the check.
        assertEquals(Arrays.asList(station), checked(select));

        AppHost.tapRow(select, AppHost.rowWith(select, "North block"));
        // Tapping a row moves the check to it, so only that row shows it.
        assertEquals(Arrays.asList("North block"), checked(select));

        // The reload is expected for North block's own coordinates, 29.6 and -82.4, not for its
        // station ga01.
        List<String> before = expected(29.6, -82.4);
        shadowOf(select).clickMenuItem(R.id.action_done);
        AppHost.settle();
        assertTrue(select.isFinishing());
        assertEquals("North block", topBar(forecast));
        assertShows(forecast, before, 29.6, -82.4);
    }

    /** The screen's rows against the stand-in's answers from just before or just after the load (an hour may turn). */
    private void assertShows(Activity forecast, List<String> before, double lat, double lon) throws Exception {
        List<String> shown = AppHost.rowTexts(forecast);
        // The rows pass if they match the earlier answers; otherwise they are compared with
        // answers fetched now, and the test fails only if they match neither.
        assertEquals(shown.equals(before) ? before : expected(lat, lon), shown);
    }

    /** What the forecast screen shows for the stand-in's answers at that point, in imperial units. */
    private List<String> expected(double lat, double lon) throws Exception {
        String q = "?latitude=" + lat + "&longitude=" + lon;
        JSONObject now = AppHost.call("GET", backend.getForecastUrl() + "/getCurrentWeatherNWS.php" + q, null)
                .getJSONArray("Forecast").getJSONObject(0);
        // The screen shows 18 hours, so exactly 18 are asked for and laid out below.
        JSONArray hours = AppHost.call("GET", backend.getForecastUrl() + "/getHourlyForecastNWS.php" + q + "&hours=18", null)
                .getJSONArray("HourlyForecast");
        JSONArray days = AppHost.call("GET", backend.getForecastUrl() + "/getForecastNWS.php" + q, null)
                .getJSONArray("Forecast");
        // "#" rounds to a whole number and "#.#" keeps one decimal and drops a trailing zero:
        // 71.46 gives "71" and "71.5", and 71.0 gives "71" both ways.
        DecimalFormat zero = new DecimalFormat("#"), one = new DecimalFormat("#.#");
        List<String> rows = new ArrayList<String>();
        rows.add("Current conditions");
        rows.add(now.getString("conditions"));
        rows.add("Temperature | " + zero.format(now.getDouble("temp")) + " °F");
        rows.add("Humidity | " + zero.format(now.getDouble("humidity")) + " %");
        rows.add("Wind speed | " + one.format(now.getDouble("windSpeed")) + " mph");
        rows.add("Next hours");
        // The hourly table is a single row: the time, temperature and rain lines are joined, each
        // cell after " | ". Temperatures read like "50°F" with no space, and rain reads like "10
        // %".
        StringBuilder time = new StringBuilder("Time"), temp = new StringBuilder(" | Temp"), rain = new StringBuilder(" | Rain");
        for (int i = 0; i < 18; i++) {
            JSONObject h = hours.getJSONObject(i);
            time.append(" | ").append(h.getString("time"));
            temp.append(" | ").append(zero.format(h.getDouble("temp"))).append("°F");
            rain.append(" | ").append(zero.format(h.getDouble("precProb"))).append(" %");
        }
        rows.add(time.toString() + temp + rain);
        rows.add("Next days");
        rows.add("Day | Max | °F | Min | °F | Hum | % | Rain | % | Wind | mph");
        // Dates arrive as yyyy-MM-dd and are shown as US short weekday names such as "Tue".
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US), day = new SimpleDateFormat("EEE", Locale.US);
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            rows.add(day.format(in.parse(d.getString("date"))) + " | " + one.format(d.getDouble("maxTemp")) + " | "
                    + one.format(d.getDouble("minTemp")) + " | " + zero.format(d.getDouble("humidity")) + " | "
                    + zero.format(d.getDouble("precProb")) + " | " + one.format(d.getDouble("windSpeed")));
        }
        // The screen's list ends with an empty row, so the expected list ends with one too.
        rows.add("");
        return rows;
    }

    private static String topBar(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_bar_text)).getText().toString();
    }

    /** The option rows that show their check. */
    private static List<String> checked(Activity activity) {
        List<String> names = new ArrayList<String>();
        for (View row : AppHost.rows(activity)) {
            // A row counts only if it has a disclosure_indicator view and that view is VISIBLE.
            View check = row.findViewById(R.id.disclosure_indicator);
            if (check != null && check.getVisibility() == View.VISIBLE) {
                names.add(AppHost.text(row));
            }
        }
        return names;
    }
}
