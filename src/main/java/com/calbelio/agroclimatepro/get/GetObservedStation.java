/*
 * Fetches observed-weather summaries for one station and merges them into a single ObservedStation
 * that is stored on the AppDelegate singleton. get() records the context, builds the helpers and
 * starts the task with the station id and two day counts. doInBackground builds a summary URL
 * asking for windows of 0, month-to-date and year-to-date days, and returns the raw response.
 * onPostExecute parses the JSON array on the UI thread, and each element's acc value decides which
 * group of fields it fills: daily, monthly or yearly. The result is reported through
 * StationDetailsViewController's observedLoaded or observedFailed.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.ObservedStation;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.StationDetailsViewController;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask takes String params and produces a String result with no progress type. An AsyncTask
 * instance can execute only once, so each request needs a new GetObservedStation.
 */
public class GetObservedStation extends AsyncTask <String, Void, String> {
    /**
     * Shared singleton that supplies the service URL, the date format and the unit setting, and
     * receives the parsed ObservedStation.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();
    /**
     * Set only in get(), before execute(), so the helpers exist by the time onPostExecute uses
     * conversionMethods.
     */
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    
    public void get (Context context, Weather station) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        // Params are, in order, the station id, the days since the start of the month and the days
        // since the start of the year; doInBackground reads them by position.
        execute(new String[]{station.getStationId(), dateMethods.daysFromBeginningOfMonth().toString(), dateMethods.daysFromBeginningOfYear().toString()});
    }
    
    @Override
    protected String doInBackground(String... params) {
        // For example, station S1 on the 14th day of the month and the 195th of the year gives
        // .../data/summary/station/S1/dbt/0,14,195, asking for three accumulation windows in one
        // request.
        String urlString = appDelegate.getWeatherUrl() + "/data/summary/station/" + params[0] + "/dbt/0," + params[1] + "," + params[2];
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        // Runs on a worker thread; the returned string goes to onPostExecute on the UI thread,
        // where null counts as a failure.
        return httpDataHandler.GetHTTPData(urlString);
    }
    
    @Override
    protected void onPostExecute(String stream) {
        try {
            
            if (stream != null) {
                JSONArray jsonArray = null;
                // A response that is not a JSON array throws JSONException, which the catch turns
                // into observedFailed.
                jsonArray = new JSONArray(stream);
                
                if (jsonArray != null) {
                    // One object gathers every element; each element sets only the fields
                    // belonging to its window, so the fields from other elements survive.
                    ObservedStation observedStation = new ObservedStation();
                    
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
    
                        // Declared inside the loop so values never carry over from one element to
                        // the next; any key an element lacks leaves its variable null, and the
                        // matching setter then receives null.
                        Date startDate = null;
                        Date endDate = null;
                        Integer acc = null;
                        Double maxTemperature = null;
                        Double minTemperature = null;
                        Double meanTemperature = null;
                        Double maxHumidity = null;
                        Double minHumidity = null;
                        Double precipitation = null;
    
                        Double extTmaxCount  = null;
                        Double extTminCount  = null;
                        Double extRainCount  = null;
    
                        Double extTmaxValue  = null;
                        Double extTminValue  = null;
                        Double extRainValue  = null;
                        
                        if (obj != null) {
                            JSONObject observations = obj;
                            if (observations.has("date")) {
                                // When both date and startDate are present, startDate wins because
                                // it is read afterwards.
                                startDate = dateMethods.stringToDate(observations.getString("date"), appDelegate.getDatePersistFormat());
                            }
                            
                            if (observations.has("startDate")) {
                                startDate = dateMethods.stringToDate(observations.getString("startDate"), appDelegate.getDatePersistFormat());
                            }
                            
                            if (observations.has("endDate")) {
                                endDate = dateMethods.stringToDate(observations.getString("endDate"), appDelegate.getDatePersistFormat());
                            }
                            
                            if (observations.has("acc")) {
                                // acc is compared below with 0 and the two day counts to decide
                                // which window this element describes.
                                acc = observations.getInt("acc");
                            }
                            
                            if (observations.has("maxT")) {
                                maxTemperature = observations.getDouble("maxT");
                            }
                            
                            if (observations.has("minT")) {
                                minTemperature = observations.getDouble("minT");
                            }
    
                            if (observations.has("avgT")) {
                                meanTemperature = observations.getDouble("avgT");
                            }
    
                            if (observations.has("maxH")) {
                                maxHumidity = observations.getDouble("maxH");
                            }
    
                            if (observations.has("minH")) {
                                minHumidity = observations.getDouble("minH");
                            }
    
                            if (observations.has("totR")) {
                                precipitation = observations.getDouble("totR");
                            }
                            
                            if (observations.has("emaxT")) {
                                // Only the b35 entry is read, and the threshold 35.0 is stored
                                // beside it as the value the count refers to; eminT and etotR pair
                                // b0 with 0.0 and b50 with 50.0 in the same way.
                                JSONObject obsExMaxT = observations.getJSONObject("emaxT");
                                extTmaxCount = obsExMaxT.getDouble("b35");
                                extTmaxValue = 35.0;
                            }
    
                            if (observations.has("eminT")) {
                                JSONObject obsExMinT = observations.getJSONObject("eminT");
                                extTminCount = obsExMinT.getDouble("b0");
                                extTminValue = 0.0;
                            }
    
                            if (observations.has("etotR")) {
                                JSONObject obsExRain = observations.getJSONObject("etotR");
                                extRainCount = obsExRain.getDouble("b50");
                                extRainValue = 50.0;
                            }
                            
                            // Conversion runs only after every value has been read, and only on
                            // temperatures, precipitation and the three thresholds; humidity and
                            // the counts keep their received values.
                            if (!appDelegate.getUsesMetricSystem()) {
    
                                //Convert metric to imperial
                                if (maxTemperature != null) {
                                    maxTemperature = conversionMethods.celciusToFahrenheit(maxTemperature);
                                }
    
                                if (minTemperature != null) {
                                    minTemperature = conversionMethods.celciusToFahrenheit(minTemperature);
                                }
    
                                if (meanTemperature != null) {
                                    meanTemperature = conversionMethods.celciusToFahrenheit(meanTemperature);
                                }
    
                                if (precipitation != null) {
                                    precipitation = conversionMethods.milimetersToInches(precipitation);
                                }
    
                                if (extTmaxValue != null) {
                                    extTmaxValue = conversionMethods.celciusToFahrenheit(extTmaxValue);
                                }
    
                                if (extTminValue != null) {
                                    extTminValue = conversionMethods.celciusToFahrenheit(extTminValue);
                                }
    
                                if (extRainValue != null) {
                                    extRainValue = conversionMethods.milimetersToInches(extRainValue);
                                }
                                
                            }
                            
                            // These are recomputed here rather than carried over from get(). An
                            // element is applied only when its acc equals 0 or one of these two
                            // values.
                            Integer daysMonth = dateMethods.daysFromBeginningOfMonth();
                            Integer daysYear = dateMethods.daysFromBeginningOfYear();
                            
                            
                            // The three checks are independent ifs. If daysMonth equals daysYear,
                            // one element fills both the month and the year fields; if it equals
                            // 0, the element also fills the daily fields.
                            if (acc.equals(0)) {
                                
                                // The zero-day window supplies the current readings: max/min
                                // temperature, precipitation and humidity, with no dates or mean.
                                observedStation.setMaxTemperature(maxTemperature);
                                observedStation.setMinTemperature(minTemperature);
                                observedStation.setPrecipitation(precipitation);
                                observedStation.setMaxHumidity(maxHumidity);
                                observedStation.setMinHumidity(minHumidity);
                            }
                            
                            if (acc.equals(daysMonth)) {
                                
                                // The month window records its date range and reuses precipitation
                                // and meanTemperature as month totals.
                                observedStation.setStartDateMonth(startDate);
                                observedStation.setEndDateMonth(endDate);
                                observedStation.setAccRainMonth(precipitation);
                                observedStation.setMeanTempMonth(meanTemperature);
                                observedStation.setExtTmaxCountMonth(extTmaxCount);
                                observedStation.setExtTminCountMonth(extTminCount);
                                observedStation.setExtRainCountMonth(extRainCount);
                                // The threshold values are shared between month and year, so
                                // whichever matching element comes later in the array writes them
                                // last.
                                observedStation.setExtTmaxValue(extTmaxValue);
                                observedStation.setExtTminValue(extTminValue);
                                observedStation.setExtRainValue(extRainValue);
                            }
                            
                            if (acc.equals(daysYear)) {
                                
                                observedStation.setStartDateYear(startDate);
                                observedStation.setEndDateYear(endDate);
                                observedStation.setAccRainYear(precipitation);
                                observedStation.setMeanTempYear(meanTemperature);
                                observedStation.setExtTmaxCountYear(extTmaxCount);
                                observedStation.setExtTminCountYear(extTminCount);
                                observedStation.setExtRainCountYear(extRainCount);
                                observedStation.setExtTmaxValue(extTmaxValue);  
                                observedStation.setExtTminValue(extTminValue);
                                observedStation.setExtRainValue(extRainValue);
                            }
                            
                        }
                        
                        // Stores the same object after each element. With an empty array, the
                        // stored value is never replaced, yet observedLoaded is still called.
                        appDelegate.setObservedStation(observedStation);
                    }
                    
                    StationDetailsViewController.getActivityInstance().observedLoaded();
                } else {
    
                    StationDetailsViewController.getActivityInstance().observedFailed();
                }
                
            }
            else {
                
                StationDetailsViewController.getActivityInstance().observedFailed();
            }
            
        } catch (JSONException e) {
            // Any parse or key-type error ends here and reports the same failure as a null
            // response.
            StationDetailsViewController.getActivityInstance().observedFailed();
            e.printStackTrace();
        }
    }
}
