/*
 * Checks the conversion formulas in ConversionMethods, and how GetHourlyForecastNWS turns hour
 * labels into the times it stores in AppDelegate. The label test builds an answer holding all 24
 * hours and fills the task's helper fields by reflection. It then calls onPostExecute directly,
 * without running the task, and reads back the HourlyForecast list. With imperial units the labels
 * stay as given; with metric they become 24-hour times.
 */
package com.calbelio.agroclimatepro;

import com.calbelio.agroclimatepro.get.GetHourlyForecastNWS;
import com.calbelio.agroclimatepro.model.HourlyForecast;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.view.ForecastViewController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules the forecast rests on: temperature and speed conversions, the hourly time labels. */
@RunWith(RobolectricTestRunner.class)
public class ForecastRulesTest {
    /**
     * The day's 24 labels in the hourly answer's form, from 12AM to 11PM; the imperial case also
     * expects them back unchanged.
     */
    private static final List<String> DAY = Arrays.asList("12AM", "1AM", "2AM", "3AM", "4AM", "5AM", "6AM", "7AM", "8AM",
            "9AM", "10AM", "11AM", "12PM", "1PM", "2PM", "3PM", "4PM", "5PM", "6PM", "7PM", "8PM", "9PM", "10PM", "11PM");

    @Before
    public void setUp() {
        // labels() changes the app-wide metric flag and the stored forecast list, so each test
        // starts from a fresh app.
        AppHost.freshApp();
    }

    @Test
    public void temperatureAndSpeedConversions() {
        ConversionMethods c = new ConversionMethods(RuntimeEnvironment.getApplication());
        // °C = (°F − 32) × 5/9, so 212 gives 100 and 32 gives 0; −40 is where the two scales
        // agree.
        assertEquals(100.0, c.fahrenheitToCelcius(212.0), 1e-9);
        assertEquals(-40.0, c.fahrenheitToCelcius(-40.0), 1e-9);
        assertEquals(0.0, c.fahrenheitToCelcius(32.0), 1e-9);
        assertEquals(212.0, c.celciusToFahrenheit(100.0), 1e-9);
        assertEquals(-40.0, c.celciusToFahrenheit(-40.0), 1e-9);
        // 10 miles × 1.609344 = 16.09344 km, 10 m/s × 3.6 = 36 km/h, and 10 m/s ÷ 0.44704 ≈
        // 22.369363 mph.
        assertEquals(16.09344, c.milesToKilometers(10.0), 1e-9);
        assertEquals(36.0, c.metersPerSecondToKilometersPerHour(10.0), 1e-9);
        assertEquals(22.369362920544, c.metersPerSecondToMilesPerHour(10.0), 1e-9);
    }

    @Test
    public void hourlyTimeLabelsStayForImperialAndTurnTwentyFourHourForMetric() throws Exception {
        assertEquals(DAY, labels(false));
        // 12AM becomes 00:00 and each PM hour gains 12, so 1PM becomes 13:00; 12PM alone stays
        // 12:00.
        assertEquals(Arrays.asList("00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00",
                "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
                "20:00", "21:00", "22:00", "23:00"), labels(true));
    }

    /** The labels GetHourlyForecastNWS keeps for an answer with the day's 24 hours, in the stand-in's form. */
    private static List<String> labels(boolean metric) throws Exception {
        AppDelegate.getInstance().setUsesMetricSystem(metric);
        // A ForecastViewController with an empty hourlyForecastLoaded is registered, so the task's
        // callback has a target without a real screen being started.
        ForecastViewController.setActivityInstance(new ForecastViewController() {
            @Override
            public void hourlyForecastLoaded() {
            }
        });
        JSONArray hours = new JSONArray();
        for (String time : DAY) {
            // Temperature and rain chance are the same in every hour, so only the time labels
            // differ.
            hours.put(new JSONObject().put("time", time).put("temp", 50).put("precProb", 10));
        }
        GetHourlyForecastNWS task = new GetHourlyForecastNWS();
        // The task's helper fields are filled by reflection before onPostExecute is called on it
        // directly.
        ReflectionHelpers.setField(task, "descriptionMethods", new DescriptionMethods(RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setField(task, "conversionMethods", new ConversionMethods(RuntimeEnvironment.getApplication()));
        // The answer is wrapped as an object whose "HourlyForecast" key holds the hours, the same
        // key ForecastTest reads from the backend's hourly answer.
        ReflectionHelpers.callInstanceMethod(task, "onPostExecute",
                ClassParameter.from(String.class, new JSONObject().put("HourlyForecast", hours).toString()));
        List<String> labels = new ArrayList<String>();
        // The results are read from AppDelegate's list, which is where onPostExecute stores the
        // parsed hours.
        for (Object h : AppDelegate.getInstance().getHourlyForecast()) {
            labels.add(((HourlyForecast) h).getTime());
        }
        return labels;
    }
}
