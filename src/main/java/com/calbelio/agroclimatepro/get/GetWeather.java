/*
 * Fetches every weather station with its latest observations from the service on a background
 * thread, then parses the JSON on the UI thread into Weather objects kept in the shared
 * AppDelegate. get must be called first: it stores the context, builds the helpers that
 * onPostExecute needs and starts the task. doInBackground only builds the URL and returns the raw
 * body. onPostExecute replaces the station list, converts units to match the metric setting,
 * points the selected stations at fresh objects, groups stations by state and sets the app-wide
 * last update text. It reports the outcome by calling weatherLoaded or weatherFailed on
 * MainViewController.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.util.LocationAndDistanceMethods;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String given to execute is ignored, and the String result is the raw response body handed to
 * onPostExecute on the UI thread.
 */
public class GetWeather extends AsyncTask<String, Void, String> {
    /**
     * Set only by get and read in onPostExecute for string resources, so it stays null if execute
     * is called directly.
     */
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Created with the object, unlike the helpers below. The same instance takes each station's
     * lastUpdateDate call and answers getLastUpdate and getLastUpdateInterval after the loop.
     */
    DateMethods dateMethods = new DateMethods();
    /**
     * These three stay null until get runs, and onPostExecute dereferences them.
     */
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    LocationAndDistanceMethods locationAndDistanceMethods;

    /**
     * Call this instead of execute, because it sets up the context-bound helpers first. An
     * AsyncTask instance can run only once, so each refresh needs a new GetWeather.
     */
    public void get(Context context){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods();
        execute("");
    }

    @Override
    protected String doInBackground(String... param) {
        // Runs off the UI thread; the station path is appended to the base URL held by
        // AppDelegate.
        String urlString = appDelegate.getWeatherUrl()+"/stations/geoid/us/expand/true";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        // A null result reaches onPostExecute and is reported through weatherFailed.
        return httpDataHandler.GetHTTPData(urlString);
    }

    // When the background task is complete, it returns to Main UI with the response
    @Override
    protected void onPostExecute(String stream) {
        // A JSONException anywhere below ends in weatherFailed. The list may then hold the
        // stations parsed before the error.
        if(stream != null){
            try {
                // The body must be a top-level JSON array; a JSON object or plain text throws
                // here.
                JSONArray jsonArray = new JSONArray(stream);
                //Iterate to put in a List of Objects
                if(jsonArray != null) {
                    // variables to create Station and State objects
                    String stationId;
                    String geoid;
                    String name;
                    Double latitude;
                    Double longitude;
                    Integer utcOffset;
                    Integer interval;
                    State state;

                    JSONObject obj;
                    JSONObject loc;
                    JSONObject lastObservations;
                    JSONObject geoidObject;
                    JSONObject stateObject;

                    // A fresh list replaces the earlier one before parsing, so a refresh never
                    // appends stations twice; any holder of the old list keeps the old data.
                    appDelegate.setWeather(new ArrayList<>());

                    // create State as empty
                    State latestState = new State();
                    //create index for each Station
                    Integer index = 0;

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // set all values that can be null by default to null
                        Double maxTemperature = null;
                        Double minTemperature = null;
                        Double meanTemperature = null;
                        Double humidity = null;
                        Double precipitation = null;
                        Double dewTemperature = null;
                        Double windSpeed = null;
                        Double windDirection = null;
                        // set the date to now in case dtme is missing
                        Date date = new Date();

                        obj = jsonArray.getJSONObject(i);
                        //**create geoid and station objects**//
                        stationId = obj.getString("_id");
                        // _id, name, loc with lat, lon and utc, and itl are all read with the
                        // throwing getters, so a station missing any of them aborts the whole
                        // parse.
                        name = obj.getString("name");
                        loc = obj.getJSONObject("loc");
                        latitude = loc.getDouble("lat");
                        longitude = loc.getDouble("lon");
                        // utcOffset later shifts the observation time into station local time.
                        utcOffset = loc.getInt("utc");

                        //**create interval**//
                        interval = obj.getInt("itl");

                        // create state object as new and overwrite it with latestState value
                        state = new State();
                        // Stays empty when loc has no usable geoid.
                        geoid = "";

                        // A station without geoid inherits the State of the closest earlier
                        // station that had one. For example, station A with state X followed by
                        // station B with no geoid gives B state X. If the first station lacks
                        // geoid, it gets the empty State made before the loop.
                        if(loc.has("geoid") && !loc.isNull("geoid")){
                            //**create state object**//
                            geoidObject = loc.getJSONObject("geoid");
                            geoid = geoidObject.getString("_id");
                            stateObject = geoidObject.getJSONObject("state");
                            state.setName(stateObject.getString("name"));
                            state.setStateAbbrv(stateObject.getString("abbr"));
                            latestState = state;
                        }
                        else{
                            // state now points at the same State instance as latestState, not a
                            // copy.
                            state = latestState;
                        }

                        // requires key "lobs" to exist
                        if(obj.has("lobs"))
                        {
                            // Stations without lobs produce no Weather entry and don't advance
                            // index, so index counts only stored stations.
                            lastObservations = obj.getJSONObject("lobs");
                            //**maxT**//
                            if(lastObservations.has("maxT"))
                            {
                                // Except for avgDP, these fields check only presence. An explicit
                                // JSON null makes getDouble throw, and the parse then ends in
                                // weatherFailed.
                                maxTemperature = lastObservations.getDouble("maxT");
                            }
                            //**minT**//
                            if(lastObservations.has("minT")) {
                                minTemperature = lastObservations.getDouble("minT");
                            }
                            //**avgT**//
                            if(lastObservations.has("avgT"))
                            {
                                meanTemperature = lastObservations.getDouble("avgT");
                            }
                            //**avgDP**//
                            if(lastObservations.has("avgDP") && !lastObservations.isNull("avgDP")){
                                dewTemperature = lastObservations.getDouble("avgDP");
                            }
                            //**winS**//
                            if(lastObservations.has("winS")) {
                                windSpeed = lastObservations.getDouble("winS");
                            }
                            //**winD**//
                            if(lastObservations.has("winD")){
                                windDirection = lastObservations.getDouble("winD");
                            }
                            //**avgH**//
                            if(lastObservations.has("avgH")) {
                                humidity = lastObservations.getDouble("avgH");
                            }
                            //**totR**//
                            if(lastObservations.has("totR")) {
                                precipitation = lastObservations.getDouble("totR");
                            }
                            //**dtme**//
                            if(lastObservations.has("dtme"))
                            {
                                // Without dtme, date keeps the current time set at the top of the
                                // loop.
                                String dateTimeObservation = lastObservations.getString("dtme");
                                // Parsed with the API hour format from AppDelegate, then moved to
                                // local time by utcOffset.
                                date = dateMethods.stringToDate(dateTimeObservation, appDelegate.getDateFormatApiHour());
                                date = dateMethods.dateInLocalTime(utcOffset, date);
                                // Its return value is discarded; dateMethods is asked for
                                // getLastUpdate and getLastUpdateInterval after the loop.
                                dateMethods.lastUpdateDate(date, interval);
                            }

                            //**convert values to fahrenheit, inches and miles per hour if necessary**//
                            if(!appDelegate.getUsesMetricSystem()) {
                                if (maxTemperature != null) {maxTemperature = conversionMethods.celciusToFahrenheit(maxTemperature);}
                                if (minTemperature != null) {minTemperature = conversionMethods.celciusToFahrenheit(minTemperature);}
                                if (meanTemperature != null) {meanTemperature = conversionMethods.celciusToFahrenheit(meanTemperature);}
                                if (precipitation != null) {precipitation = conversionMethods.milimetersToInches(precipitation);}
                                if (dewTemperature != null) {dewTemperature = conversionMethods.celciusToFahrenheit(dewTemperature);}
                                if (windSpeed != null) {windSpeed = conversionMethods.metersPerSecondToMilesPerHour(windSpeed);}
                            }
                            else {
                                // Metric mode still converts wind speed from meters per second to
                                // kilometers per hour; the other values stay as received.
                                if (windSpeed != null) {windSpeed = conversionMethods.metersPerSecondToKilometersPerHour(windSpeed);}
                            }

                            //**create weather object**//
                            Weather weather = new Weather();
                            weather.setStationId(stationId);
                            weather.setGeoid(geoid);
                            weather.setName(name);
                            weather.setLatitude(latitude);
                            weather.setLongitude(longitude);
                            // Coordinates repeat latitude and longitude as a Maps LatLng.
                            weather.setCoordinates(new LatLng(latitude, longitude));
                            weather.setDate(date);
                            weather.setDateInterval(interval);
                            // The observation text uses a date format chosen from the station's
                            // interval.
                            weather.setLastObservation(dateMethods.dateToString(date, dateMethods.formatAccordingToInterval(interval)));
                            weather.setMaxTemperature(maxTemperature);
                            weather.setMinTemperature(minTemperature);
                            weather.setMeanTemperature(meanTemperature);
                            weather.setHumidity(humidity);
                            weather.setPrecipitation(precipitation);
                            weather.setDewPointTemperature(dewTemperature);
                            weather.setWindSpeed(windSpeed);
                            weather.setWindDirection(windDirection);
                            weather.setState(state);
                            weather.setIndex(index);
                            // Built from the mean temperature after any unit conversion and from
                            // humidity as received, labelled with the temp, hum and per string
                            // resources.
                            weather.setSubtitle(mContext.getString(R.string.temp) + " " + descriptionMethods.setDescriptionDouble(weather.getMeanTemperature(), appDelegate.getPrecisionFormatTemp()) + "  " + appDelegate.getTemperatureUnit() + "  " + mContext.getString(R.string.hum)  + " " + descriptionMethods.setDescriptionDouble(weather.getHumidity(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));

                            // index is assigned before the increment, so the first stored station
                            // has index 0.
                            index++;

                            //**set the stations selected**//
                            // check if we have a selected station already
                            if(appDelegate.getStationSelected() != null){
                                // check the stationId matches
                                if(appDelegate.getStationSelected().getStationId().equals(weather.getStationId())){
                                    // found new weather data that matches our original user selected
                                    appDelegate.setStationSelected(weather);
                                }
                            }
                            // set the first station added to the stationSelected
                            else {
                                // Reached only while nothing is selected, so the first station
                                // added is selected. A previously selected station is swapped for
                                // its fresh copy by stationId; if it is absent from this response,
                                // the old object stays. stationSelectForecast is set only while
                                // null, to the first station added, and is not refreshed here.
                                appDelegate.setStationSelected(weather);
                            }
                            // set the first station returned to the stationSelectedForecast
                            if(appDelegate.getStationSelectForecast() == null) {
                                // this is a new station selection for forecast
                                appDelegate.setStationSelectForecast(weather);
                            }
                            //**add to the array**//
                            appDelegate.getWeather().add(weather);

                        }
                    }
                    // Runs only after every station has parsed, grouping the finished list by
                    // state.
                    locationAndDistanceMethods.stationsByState(appDelegate.getWeather());
                    // whole app last update
                    appDelegate.setLastUpdate(dateMethods.dateToString(dateMethods.getLastUpdate(), dateMethods.formatAccordingToInterval(dateMethods.getLastUpdateInterval())));
                    // Reached only after the full array has parsed; the activity is found through
                    // its static instance.
                    MainViewController.getActivityInstance().weatherLoaded();
                }
                else{
                    MainViewController.getActivityInstance().weatherFailed();
                }
            } catch (JSONException e) {
                MainViewController.getActivityInstance().weatherFailed();
                // The UI is notified before the stack trace is printed.
                e.printStackTrace();
            }
        }
        else{
            // A null response body skips parsing entirely.
            MainViewController.getActivityInstance().weatherFailed();
        }
    }
}
