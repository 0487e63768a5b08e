/*
 * Requests current conditions for a latitude and longitude from the forecast server's NWS script
 * on a background thread. It then parses the Forecast array into a CurrentWeather stored in the
 * shared AppDelegate. get() stores the Context and creates the conversion helper before execute(),
 * because onPostExecute needs it for metric conversion. A missing response, a JSON error and a
 * successful parse are each routed to the matching callback on the forecast screen through its
 * static instance.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.CurrentWeather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.ForecastViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentWeatherNWS extends AsyncTask<String, Void, String> {
        
        Context mContext;
        
        AppDelegate appDelegate = AppDelegate.getInstance();
        DescriptionMethods descriptionMethods;
        ConversionMethods conversionMethods;
        DateMethods dateMethods = new DateMethods();
        
        /**
         * The coordinates reach doInBackground as params[0] and params[1]. A null latitude or
         * longitude throws NullPointerException on toString before the task starts, and like any
         * AsyncTask, each instance can run only once.
         */
        public void get(Context context, Double latitude, Double longitude){
                mContext = context;
                descriptionMethods = new DescriptionMethods(mContext);
                conversionMethods = new ConversionMethods(mContext);
                this.execute(latitude.toString(), longitude.toString());
        }
        
        @Override
        protected String doInBackground(String... params) {
                
                // Coordinates are appended to the query exactly as Double.toString renders them;
                // for example, 29.65 and -82.32 give latitude=29.65&longitude=-82.32.
                String urlString = appDelegate.getForecastUrl() + "/getCurrentWeatherNWS.php?latitude=" + params[0] + "&longitude=" + params[1];
                HTTPDataHandler httpDataHandler = new HTTPDataHandler();
                
                // Return the data from specified url
                return httpDataHandler.GetHTTPData(urlString);
        }
        
        protected void onPostExecute(String stream) {
                if(stream != null){
                        try {
                                JSONObject json = new JSONObject(stream);
                                if (json != null){
                                        JSONArray array = json.getJSONArray("Forecast");
                                        // Each element overwrites the stored CurrentWeather, so
                                        // with several entries only the last one remains. An empty
                                        // array stores nothing but still reports success.
                                        for(int index = 0; index < array.length(); index++){
                                                
                                                JSONObject obj = array.getJSONObject(index);
                                                
                                                CurrentWeather currentWeather = new CurrentWeather();
                                                
                                                // All four keys are required. A missing one throws
                                                // JSONException and the screen gets
                                                // currentConditionsFailed, leaving the previously
                                                // stored weather in place.
                                                currentWeather.setConditions(obj.getString("conditions"));
                                                currentWeather.setTemperature(obj.getDouble("temp"));
                                                currentWeather.setHumidity(obj.getDouble("humidity"));
                                                currentWeather.setWindSpeed(obj.getDouble("windSpeed"));
                                                
                                                // Only for metric users are wind speed and
                                                // temperature converted with milesToKilometers and
                                                // fahrenheitToCelcius; otherwise they are stored as
                                                // received. Humidity is never converted.
                                                if(appDelegate.getUsesMetricSystem()){
                                                        if (currentWeather.getWindSpeed() != null) currentWeather.setWindSpeed(conversionMethods.milesToKilometers(currentWeather.getWindSpeed()));
                                                        if (currentWeather.getTemperature() != null) currentWeather.setTemperature(conversionMethods.fahrenheitToCelcius(currentWeather.getTemperature()));
                                                }
                                                
                                                appDelegate.setCurrentWeather(currentWeather);
                                        }
                                        ForecastViewController.getActivityInstance().currentConditionsLoaded();
                                } else {
                                        ForecastViewController.getActivityInstance().currentConditionsFailed();
                                }
                        } catch (JSONException e) {
                                ForecastViewController.getActivityInstance().currentConditionsFailed();
                                e.printStackTrace();
                        }
                } else {
                        ForecastViewController.getActivityInstance().currentConditionsFailed();
                }
        }
}
