/*
 * Sends a new field to the crop data web service in the background and reports the outcome to the
 * add-field-season screen. A caller creates an instance and calls set with a context and the
 * field. set stores both and starts the task, doInBackground turns the field into a JSON body and
 * posts it, and onPostExecute parses the reply on the UI thread. On success the returned id is
 * saved on the AppDelegate's new field so a season can be tied to it, and fieldSet is called;
 * every other outcome calls fieldSetFailed.
 */
package com.calbelio.agroclimatepro.set;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetField extends AsyncTask<String, Void, String> {

    Context mContext;
    ConversionMethods conversionMethods;
    Field field;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public SetField() {
    }

    public void set(Context context, Field f) {
        this.mContext = context;
        conversionMethods = new ConversionMethods(mContext);
        field = f;
        // AsyncTask allows execute only once per instance, so each instance posts one field; the
        // assignments above must come first because doInBackground reads them on a worker thread.
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/field";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        // the JSON object to send by POST
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectField = new JSONObject();

        // Area is sent in hectares: when the metric flag is false the stored value is taken as
        // acres and converted before it goes into the body.
        Double area = field.getArea();
        if (appDelegate.getUsesMetricSystem() == false)
            area = conversionMethods.acreToHectare(area);

        try {
            jsonObjectField.put("name", field.getName());
            //We set latitude and longitude
            JSONObject jsonLatLong = new JSONObject().put("lat", field.getLatitude())
                    .put("lon", field.getLongitude());
            jsonObjectField.put("location", jsonLatLong);
            jsonObjectField.put("weatherStations", new JSONArray().put(field.getStation().getStationId()));
            jsonObjectField.put("soil", new JSONObject().put("type",field.getSoilType().getSoilId()));
            jsonObjectField.put("farm", appDelegate.getCurrentUser().getFarm().getFarmId());
            jsonObjectField.put("area", area);
            // The posted body has the shape {"field": {name, location: {lat, lon},
            // weatherStations: [stationId], soil: {type: soilId}, farm: farmId, area}}; if a put
            // throws, the catch drops the error and the partly built body is still posted.
            jsonObjectParent.put("field", jsonObjectField);
        } catch (JSONException e) {
        }

        String postMethod = appDelegate.getPostMethod();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, postMethod);
    }

    @Override
    // This method will return the messages from the web service to confirm if the POST was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // getJSONObject throws when "data" is absent or not an object, which lands in
                    // the catch below and reports failure.
                    JSONObject fieldObj = json.getJSONObject("data");
                    if (fieldObj != null) {
                        //We assign to the new field the Field Id returned in the JSON so we can pass it to the new Field Season
                        appDelegate.getNewField().setFieldId(fieldObj.getString("_id"));
                        AddFieldSeasonViewController.getActivityInstance().fieldSet();
                    } else {
                        AddFieldSeasonViewController.getActivityInstance().fieldSetFailed();
                    }
                } else {
                    AddFieldSeasonViewController.getActivityInstance().fieldSetFailed();
                }
            } catch (JSONException e) {
                AddFieldSeasonViewController.getActivityInstance().fieldSetFailed();
                e.printStackTrace();
            }
        } else {
            AddFieldSeasonViewController.getActivityInstance().fieldSetFailed();
        }
    }

}
