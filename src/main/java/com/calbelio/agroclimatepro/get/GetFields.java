package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Farm;
import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the fields of one farm off the UI thread, builds them on the main thread into the farm's
 * field list, then tells MainViewController whether they loaded or failed. Each field's station
 * and soil type are taken from the lists already loaded, so this runs after the stations.
 */
public class GetFields extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    Farm farmS;

    public void get(Context context, Farm farm) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        farmS = farm;
        execute(farm.getFarmId());
    }

    @Override
    protected String doInBackground(String... farm) {
        String urlString = appDelegate.getCropDataUrl() + "/field/farm/" + farm[0];
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(urlString);
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                JSONArray fieldsArray = json.getJSONArray("data");
                ArrayList<Field> fields = new ArrayList<Field>();

                for (int i = 0; i < fieldsArray.length(); i++) {
                    JSONObject fieldObj = fieldsArray.getJSONObject(i);
                    Field field = new Field();
                    field.setFieldId(fieldObj.getString("_id"));
                    field.setName(fieldObj.getString("name"));
                    JSONObject location = fieldObj.getJSONObject("location");
                    field.setLatitude(location.getDouble("lat"));
                    field.setLongitude(location.getDouble("lon"));
                    field.setCoordinate(new LatLng(field.getLatitude(), field.getLongitude()));

                    // The server keeps hectares. The field holds the user's unit and its subtitle
                    // is written as EditFieldViewController writes it.
                    Double area = fieldObj.getDouble("area");
                    if (!appDelegate.getUsesMetricSystem()) {
                        area = conversionMethods.hectareToAcre(area);
                        field.setSubtitle(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));
                    } else {
                        field.setSubtitle(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));
                    }
                    field.setArea(area);

                    // Station and soil type stay null when their id is not in the loaded lists.
                    String stationId = fieldObj.getJSONArray("weatherStations").getString(0);
                    for (int j = 0; j < appDelegate.getWeather().size(); j++) {
                        if (appDelegate.getWeather().get(j).getStationId().equals(stationId)) {
                            field.setStation(appDelegate.getWeather().get(j));
                        }
                    }
                    String soilId = fieldObj.getJSONObject("soil").getString("type");
                    for (int j = 0; j < appDelegate.getSoilTypes().size(); j++) {
                        if (appDelegate.getSoilTypes().get(j).getSoilId().equals(soilId)) {
                            field.setSoilType(appDelegate.getSoilTypes().get(j));
                        }
                    }
                    field.setIndex(i);
                    fields.add(field);
                }
                farmS.setFields(fields);

                // The forecast screen needs a selected field whenever the farm has fields.
                if (appDelegate.getFieldSelectedForecast() == null && fields.size() > 0) {
                    appDelegate.setFieldSelectedForecast(fields.get(0));
                }
                MainViewController.getActivityInstance().fieldsLoaded();
            } catch (JSONException e) {
                MainViewController.getActivityInstance().fieldsFailed();
                e.printStackTrace();
            }
        } else {
            MainViewController.getActivityInstance().fieldsFailed();
        }
    }
}
