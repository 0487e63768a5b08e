/*
 * Fetches a daily forecast for one coordinate pair off the main thread, stores it in the shared
 * AppDelegate and tells ForecastViewController whether it worked. The caller uses get, which
 * builds the conversion and description helpers from the context and then starts the task.
 * doInBackground builds the request URL and returns the raw response text. onPostExecute runs on
 * the main thread, parses the "Forecast" array into Forecast objects, replaces AppDelegate's
 * forecast list and calls forecastLoaded or forecastFailed. An AsyncTask instance can execute only
 * once, so each fetch needs a new GetForecastNWS.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Forecast;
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

public class GetForecastNWS extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods = new DateMethods();

    /**
     * The helpers are assigned before execute, so onPostExecute can rely on conversionMethods when
     * it converts units.
     */
    public void get(Context context, Double latitude, Double longitude){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.execute(latitude.toString(), longitude.toString());
    }

    @Override
    protected String doInBackground(String... params) {

        // The coordinates come in as Double.toString text, in the order latitude then longitude,
        // for example "-93.2", and are joined into the query unchanged.
        String stringUrl = appDelegate.getForecastUrl() + "/getForecastNWS.php?latitude=" + params[0] + "&longitude=" + params[1];
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        // A null result here is treated as a failed fetch in onPostExecute.
        return httpDataHandler.GetHTTPData(stringUrl);
    }
    // Método inmediatamente después de ejecutar el hilo.
    @Override
    protected void onPostExecute(String stream) {

        if(stream != null){
            try{
                JSONObject json = new JSONObject(stream);
                if (json != null) {

                    JSONArray forecastArray = json.getJSONArray("Forecast");
                    // The old list is replaced before the loop. If a later entry throws,
                    // AppDelegate keeps the entries added so far and forecastFailed is still
                    // called.
                    appDelegate.setForecast(new ArrayList<Forecast>());

                    for(int i = 0; i < forecastArray.length(); i++){
                        JSONObject forecastObject = forecastArray.getJSONObject(i);
                        Forecast forecast = new Forecast();

                        // getString and getDouble throw JSONException when a key is missing, so
                        // every entry must carry all six keys or the whole load ends in
                        // forecastFailed.
                        forecast.setDate(dateMethods.stringToDate(forecastObject.getString("date"), appDelegate.getDatePersistFormat()));
                        forecast.setTempMax(forecastObject.getDouble("maxTemp"));
                        forecast.setTempMin(forecastObject.getDouble("minTemp"));
                        forecast.setWindSpeed(forecastObject.getDouble("windSpeed"));
                        forecast.setHumidity(forecastObject.getDouble("humidity"));
                        forecast.setRainProbabilty(forecastObject.getDouble("precProb"));

                        // For metric users the values already stored are passed through
                        // fahrenheitToCelcius and milesToKilometers and overwritten. Otherwise
                        // they are kept as received. Humidity and rain probability are never
                        // converted.
                        if (appDelegate.getUsesMetricSystem()){
                            forecast.setTempMax(conversionMethods.fahrenheitToCelcius(forecast.getTempMax()));
                            forecast.setTempMin(conversionMethods.fahrenheitToCelcius(forecast.getTempMin()));
                            forecast.setWindSpeed(conversionMethods.milesToKilometers(forecast.getWindSpeed()));
                        }
                        appDelegate.getForecast().add(forecast);
                    }
                    // The view is notified only after every entry has been added, so it reads a
                    // complete list.
                    ForecastViewController.getActivityInstance().forecastLoaded();
                }else{
                    ForecastViewController.getActivityInstance().forecastFailed();
                }
            } catch (JSONException e) {
                ForecastViewController.getActivityInstance().forecastFailed();
                e.printStackTrace();
            }
        }else{
            ForecastViewController.getActivityInstance().forecastFailed();
        }
    }

}
