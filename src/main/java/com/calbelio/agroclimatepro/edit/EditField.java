/*
 * Sends a field's edited details to the server in the background and reports the result to the
 * field-editing screen. edit stores the context and the field and builds a ConversionMethods from
 * that context before starting the task. doInBackground assembles the JSON body and sends it to
 * the field's URL with AppDelegate's put method. onPostExecute calls fieldEdited or
 * fieldEditFailed on EditFieldViewController's current instance.
 */
package com.calbelio.agroclimatepro.edit;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditFieldViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditField extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Field fieldS;

    Context mContext;
    ConversionMethods conversionMethods;

    public void edit(Context context, Field field){
        mContext = context;
        // doInBackground uses this converter, so it has to be created before execute runs.
        conversionMethods = new ConversionMethods(mContext);
        fieldS = field;
        execute();
    }

    protected String doInBackground(String... params) {
        String urlString = appDelegate.getCropDataUrl()+"/field/"+fieldS.getFieldId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectField = new JSONObject();
        Double area = fieldS.getArea();
        // When the user is not on the metric system, the area goes through acreToHectare before
        // sending. Metric values are sent as entered.
        if (!appDelegate.getUsesMetricSystem()) {
            area = conversionMethods.acreToHectare(area);
        }

        try {
            jsonObjectField.put("name",fieldS.getName());

            // The coordinates go as a nested object, {"location": {"lat": ..., "lon": ...}}.
            jsonObjectField.put("location", (new JSONObject()).put("lat", fieldS.getLatitude()).put("lon", fieldS.getLongitude()));

            // weatherStations is an array that holds only the field's one station id.
            jsonObjectField.put("weatherStations", (new JSONArray()).put(fieldS.getStation().getStationId()));
            jsonObjectField.put("soil", (new JSONObject()).put("type", fieldS.getSoilType().getSoilId()));
            // The farm id comes from the signed-in user, not from the field object.
            jsonObjectField.put("farm",appDelegate.getCurrentUser().getFarm().getFarmId());
            jsonObjectField.put("area",area);
            // The body is wrapped as {"field": {...}}.
            jsonObjectParent.put("field",jsonObjectField);
        } catch (JSONException e) {

        }
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getPutMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // fieldEditFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject fieldObj = json.getJSONObject("data");
                    if (fieldObj!=null){
                        EditFieldViewController.getActivityInstance().fieldEdited();
                    }else{
                        EditFieldViewController.getActivityInstance().fieldEditFailed();
                    }
                }else{
                    EditFieldViewController.getActivityInstance().fieldEditFailed();
                }
            } catch (JSONException e) {
                EditFieldViewController.getActivityInstance().fieldEditFailed();
                e.printStackTrace();
            }
        }else{
            EditFieldViewController.getActivityInstance().fieldEditFailed();
        }        
    }

}
