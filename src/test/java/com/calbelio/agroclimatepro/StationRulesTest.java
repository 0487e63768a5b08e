/*
 * Checks the plain rules behind the station features under Robolectric: DateMethods' month and
 * year day counts under a set clock and time zone, LocationAndDistanceMethods' grouping of
 * stations by state and choice of nearest station, and DescriptionMethods' choice of units for a
 * locale. Each test starts from AppHost.freshApp and reads the results back from the AppDelegate
 * singleton, where stationsByState, getClosestStations and setUnits leave them. Tests that change
 * the default time zone or locale put the saved value back in a finally block, so later tests see
 * the original.
 */
package com.calbelio.agroclimatepro;

import android.os.SystemClock;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.LocationAndDistanceMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Rules the station jobs rest on: the day counts of the month and year windows, grouping by state,
 * nearest stations, the unit choice. The util package is instrumented so that its clock reads
 * Robolectric's, which the date rule sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calbelio.agroclimatepro.util")
public class StationRulesTest {

    /**
     * The AppDelegate instance the tests read results from; the methods under test write station
     * lists and units into it.
     */
    private AppDelegate app;

    @Before
    public void setUp() {
        AppHost.freshApp();
        // Fetched after freshApp, so the field refers to the instance that freshApp leaves in
        // place.
        app = AppDelegate.getInstance();
    }

    @Test
    public void monthAndYearWindowsCountTheDaysSinceTheirFirstDay() {
        // Each case is traced through the device clock, which DateMethods reads because the util
        // package is instrumented.
        DateMethods dates = new DateMethods();
        // {year, month, day, hour, minute, days of the month window, days of the year window}
        int[][] cases = {
                {2023, 11, 31, 23, 59, 30, 364},  // last day of the year
                {2024, 0, 1, 0, 0, 31, 0},        // 1 January: the month window falls back to December
                {2024, 0, 15, 12, 0, 14, 14},
                {2024, 2, 1, 0, 30, 29, 60},      // 1 March of a leap year: February's 29 days
                {2024, 2, 1, 23, 30, 29, 60},     // the time of day does not count
                {2024, 11, 31, 18, 0, 30, 365}};
        // GregorianCalendar months start at 0, so {2024, 2, 1} is 1 March 2024: the year window is
        // 31 (January) + 29 (February) = 60, and on the 1st the month window is the previous
        // month's length, 29.
        for (int[] c : cases) {
            // The calendar is built in the default time zone, so each case names a local
            // wall-clock time.
            SystemClock.setCurrentTimeMillis(new GregorianCalendar(c[0], c[1], c[2], c[3], c[4]).getTimeInMillis());
            // The case itself is the assertion message, so a failure names the date that broke.
            String day = Arrays.toString(c);
            assertEquals(day, c[5], dates.daysFromBeginningOfMonth().intValue());
            assertEquals(day, c[6], dates.daysFromBeginningOfYear().intValue());
        }
        // The 25-hour day of a fall-back (New York in November, Sydney in April) counts once; the clock only moves on.
        TimeZone zone = TimeZone.getDefault();
        try {
            // From 1 to 15 November 2025 in New York spans the fall-back day; the expected 14
            // shows that the extra hour does not add a day.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            SystemClock.setCurrentTimeMillis(new GregorianCalendar(2025, 10, 15, 12, 0).getTimeInMillis());
            assertEquals(14, dates.daysFromBeginningOfMonth().intValue());
            // On 1 December the month window falls back to November's 30 days.
            SystemClock.setCurrentTimeMillis(new GregorianCalendar(2025, 11, 1, 12, 0).getTimeInMillis());
            assertEquals(30, dates.daysFromBeginningOfMonth().intValue());
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
            // 15 June 2026 in Sydney: 31 + 28 + 31 + 30 + 31 + 14 = 165 days, across April's
            // fall-back day.
            SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 5, 15, 12, 0).getTimeInMillis());
            assertEquals(165, dates.daysFromBeginningOfYear().intValue());
        } finally {
            // Restores the saved zone even when an assertion fails, so no other test runs in New
            // York or Sydney time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stationsAreGroupedByStateInTheOrderFirstSeen() {
        // Two Florida stations with a Georgia one between them test that a state seen again gets
        // no second group.
        Weather quincy = station("fl01", "FL", 30.59), tifton = station("ga01", "GA", 31.49),
                citra = station("fl02", "FL", 29.41), ames = station("ia01", "IA", 42.02);
        // Input order is Quincy, Tifton, Citra, Ames; the groups must come out as FL, GA, IA.
        new LocationAndDistanceMethods().stationsByState(new ArrayList<Weather>(Arrays.asList(quincy, tifton, citra, ames)));

        List<State> states = app.getStationsByState();
        assertEquals(3, states.size());
        // station() gives each station its own State object, so assertSame shows that the first
        // station's State becomes the group and Citra joins it by abbreviation.
        assertSame(quincy.getState(), states.get(0));
        assertEquals(Arrays.asList(quincy, citra), states.get(0).getStations());
        assertEquals(Arrays.asList(tifton), states.get(1).getStations());
        assertEquals(Arrays.asList(ames), states.get(2).getStations());
    }

    @Test
    public void nearestStationsAreSortedInMilesAndTheChosenOneKeptAmongTheFourNearest() {
        // Stations due north of the field, 5, 1, 0, 3, 2 and 4 degrees of latitude away.
        app.setWeather(new ArrayList<Weather>());
        // Station "s" + d sits d degrees north of the field, on the same longitude, so the
        // distance order is s0 to s5 whatever the insertion order.
        for (int d : new int[]{5, 1, 0, 3, 2, 4}) {
            app.getWeather().add(station("s" + d, "FL", 30.0 + d));
        }
        Field field = new Field();
        field.setLatitude(30.0);
        field.setLongitude(-84.0);
        LocationAndDistanceMethods methods = new LocationAndDistanceMethods();

        // s3 is the fourth nearest (s0, s1, s2, s3), so the chosen station is kept.
        assertEquals("s3", methods.getClosestStations("s3", field).getStationId());
        // getClosestStations also leaves the full list, sorted by distance, in AppDelegate's
        // station list.
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < app.getStationList().size(); i++) {
            order.add(app.getStationList().get(i).getStationId());
        }
        assertEquals(Arrays.asList("s0", "s1", "s2", "s3", "s4", "s5"), order);
        // s0 is at the field's own point, so its distance is zero.
        assertEquals(0.0, app.getStationList().get(0).getDistance(), 1e-9);
        // One degree of latitude is about 69.1 miles.
        assertEquals(69.1, app.getStationList().get(1).getDistance(), 0.1);
        // s4 is four degrees away: 4 × 69.1 ≈ 276.3 miles.
        assertEquals(276.3, app.getStationList().get(4).getDistance(), 0.3);

        // s4 is fifth nearest, outside the four, so the nearest station s0 comes back instead; an
        // unknown id gets s0 the same way.
        assertEquals("s0", methods.getClosestStations("s4", field).getStationId());
        assertEquals("s0", methods.getClosestStations("none", field).getStationId());
    }

    @Test
    public void unitsAreImperialInTheUnitedStatesAndMyanmarOnly() {
        // setUnits reads the default locale each time it is called, so one instance serves all
        // cases.
        DescriptionMethods description = new DescriptionMethods(RuntimeEnvironment.getApplication());
        Locale saved = Locale.getDefault();
        try {
            // {language, country, temperature, rain, speed, area}
            String[][] cases = {
                    {"en", "US", "°F", "in", "mph", "acre"},
                    {"pt", "BR", "°C", "mm", "km/h", "hec"},
                    {"my", "MM", "°F", "in", "mph", "acre"},
                    {"en", "GB", "°C", "mm", "km/h", "hec"}};
            for (String[] c : cases) {
                // Only the country decides here: "my_MM" and "en_US" both get imperial units,
                // while "en_GB" shares a language with the US but gets metric.
                Locale.setDefault(new Locale(c[0], c[1]));
                description.setUnits();
                // The metric flag is the reverse of a °F temperature unit, and the country code is
                // the assertion message.
                assertEquals(c[1], !c[2].equals("°F"), app.getUsesMetricSystem());
                assertEquals(c[1], Arrays.asList(c[2], c[3], c[4], c[5]),
                        Arrays.asList(app.getTemperatureUnit(), app.getRainUnit(), app.getSpeedUnit(), app.getAreaUnit()));
            }
        } finally {
            // Restores the saved locale so no other test runs in a changed locale.
            Locale.setDefault(saved);
        }
    }

    /**
     * Builds a station with a fresh State holding only the abbreviation; the longitude is the test
     * field's, so distances depend on latitude alone.
     */
    private static Weather station(String id, String abbr, double latitude) {
        State state = new State();
        state.setStateAbbrv(abbr);
        Weather w = new Weather();
        w.setStationId(id);
        w.setLatitude(latitude);
        w.setLongitude(-84.0);
        w.setState(state);
        return w;
    }
}
