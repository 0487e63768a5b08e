/*
 * Fetches an hourly forecast for a coordinate pair in the background, stores it in AppDelegate and
 * notifies ForecastViewController. get sets up the helpers and starts the task. doInBackground
 * requests the hourly endpoint with hours=18. onPostExecute parses the "HourlyForecast" array into
 * HourlyForecast objects. For metric users it also converts temperatures and rewrites AM/PM times
 * into 24-hour "HH:00" text. As with any AsyncTask, an instance runs only once.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.HourlyForecast;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.ForecastViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHourlyForecastNWS extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods = new DateMethods();

    public void get(Context context, Double latitude, Double longitude){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        // conversionMethods and descriptionMethods must exist before execute, because the
        // main-thread callback uses both for metric conversion.
        this.execute(latitude.toString(), longitude.toString());
    }

    @Override
    protected String doInBackground(String... params) {

        // Latitude and longitude are appended as plain text, and hours=18 is fixed in the query.
        String stringUrl = appDelegate.getForecastUrl() + "/getHourlyForecastNWS.php?latitude=" + params[0] + "&longitude=" + params[1] + "&hours=18";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(stringUrl);
    }
    // Método inmediatamente después de ejecutar el hilo.
    @Override
    protected void onPostExecute(String stream) {

        if(stream != null){
            try{
                JSONObject json = new JSONObject(stream);
                if (json != null) {

                    JSONArray hourlyForecastArray = json.getJSONArray("HourlyForecast");
                    // The list is reset before parsing. A JSONException partway through leaves a
                    // partial list in AppDelegate and calls hourlyForecastFailed.
                    appDelegate.setHourlyForecast(new ArrayList<HourlyForecast>());

                    for(int i = 0; i < hourlyForecastArray.length(); i++){
                        JSONObject hourlyForecastObject = hourlyForecastArray.getJSONObject(i);
                        HourlyForecast hourlyForecast = new HourlyForecast();
                        // "time" is required, and getString throws if it is missing. "temp" and
                        // "precProb" are optional and stay unset when absent, which is why
                        // temperature is null-checked before conversion.
                        hourlyForecast.setTime(hourlyForecastObject.getString("time"));
                        if (hourlyForecastObject.has("temp")){
                            hourlyForecast.setTemperature(hourlyForecastObject.getDouble("temp"));
                        }
                        if (hourlyForecastObject.has("precProb")){
                            hourlyForecast.setRainProbability(hourlyForecastObject.getDouble("precProb"));
                        }

                        // Time is rewritten only for metric users, so imperial users keep the
                        // server's AM/PM text untouched.
                        if (appDelegate.getUsesMetricSystem()){

                            if (hourlyForecast.getTemperature() != null){
                                hourlyForecast.setTemperature(conversionMethods.fahrenheitToCelcius(hourlyForecast.getTemperature()));
                            }
                            if (hourlyForecast.getTime() != null){
                                // Any time containing "PM" takes this branch, and every other time
                                // is treated as AM.
                                if (hourlyForecast.getTime().contains("PM")){
                                    hourlyForecast.setTime(hourlyForecast.getTime().replace("PM", ""));
                                    // Double.parseDouble tolerates surrounding spaces, so "3 PM"
                                    // becomes " 3 " and then 3.0. Hours below 12 gain 12, so 3
                                    // becomes 15, while 12 PM stays 12.
                                    double hour = Double.parseDouble(hourlyForecast.getTime());
                                    // 12 PM is already noon in 24-hour time
                                    if (hour < 12) {
                                        hour += 12;
                                    }
                                    // The double hour is turned back into text with
                                    // descriptionMethods.setDescriptionDouble and the app's
                                    // zero-precision format.
                                    hourlyForecast.setTime(descriptionMethods.setDescriptionDouble(hour, appDelegate.getPrecisionFormatZero()));
                                }else{
                                    hourlyForecast.setTime(hourlyForecast.getTime().replace("AM",""));
                                    // 12 AM is midnight in 24-hour time
                                    if (hourlyForecast.getTime().trim().equals("12")) {
                                        hourlyForecast.setTime("00");
                                    }
                                    // Single-digit morning hours are zero-padded, so "7AM" becomes
                                    // "7" and then "07". This check counts any leftover spaces, so
                                    // "7 AM" keeps length 2 and is not padded.
                                    if(hourlyForecast.getTime().length() == 1){
                                        hourlyForecast.setTime("0" + hourlyForecast.getTime());
                                    }
                                }
                            }
                            // ":00" is appended after the 24-hour conversion, giving results such
                            // as "15:00", "00:00" or "07:00".
                            hourlyForecast.setTime(hourlyForecast.getTime() + ":00");
                        }
                        appDelegate.getHourlyForecast().add(hourlyForecast);
                    }
                    // The callback fires once, after every entry has been added.
                    ForecastViewController.getActivityInstance().hourlyForecastLoaded();
                }else{
                    ForecastViewController.getActivityInstance().hourlyForecastFailed();
                }
            } catch (JSONException e) {
                ForecastViewController.getActivityInstance().hourlyForecastFailed();
                e.printStackTrace();
            }
        }else{
            ForecastViewController.getActivityInstance().hourlyForecastFailed();
        }
    }

}
