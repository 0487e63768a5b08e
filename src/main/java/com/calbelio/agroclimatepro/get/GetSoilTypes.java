/*
 * Downloads the list of soil types from the crop-data service, rebuilds AppDelegate's soil type
 * list from it, and tells MainViewController whether loading succeeded. get() prepares the helpers
 * and starts the task. doInBackground fetches on a worker thread, and onPostExecute parses the
 * reply on the UI thread.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.SoilType;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.MainViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSoilTypes extends AsyncTask <String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    
    public void get (Context context) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        
        // No params are passed because the URL is fixed. Like any AsyncTask, one instance can
        // execute only once.
        execute();
    }
    
    @Override
    protected String doInBackground(String... params) {
        String urlString = appDelegate.getCropDataUrl() + "/soiltypes";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(urlString);
    }
    
    @Override
    protected void onPostExecute(String stream) {
        try {
            
            // A null response skips parsing and reports soilTypesFailed.
            if (stream != null) {
                JSONObject json = new JSONObject(stream);
                
                if (json != null) {
                    // The list is replaced before parsing begins. An error partway through
                    // therefore leaves only the entries read so far, while soilTypesFailed is
                    // reported.
                    appDelegate.setSoilTypes(new ArrayList<SoilType>());
                    // Expects an object with a data array whose entries have _id, name,
                    // fieldCapacity and wiltingPoint; a missing key or wrong type throws into the
                    // catch.
                    JSONArray soilTypes = json.getJSONArray("data");
                    for (int i = 0; i < soilTypes.length(); i++) {
                        JSONObject soilObj = soilTypes.getJSONObject(i);
                        SoilType soilType = new SoilType();
                        soilType.setSoilId(soilObj.getString("_id"));
                        soilType.setName(soilObj.getString("name"));
                        soilType.setFieldCapacity(soilObj.getDouble("fieldCapacity"));
                        soilType.setWiltingPoint(soilObj.getDouble("wiltingPoint"));
                        // The index equals the entry's position in the list; the third entry, for
                        // example, gets 2.
                        soilType.setIndex(i);
                        
                        appDelegate.getSoilTypes().add(soilType);
                    }

                    MainViewController.getActivityInstance().soilTypesLoaded();

                } else {
                    
                    MainViewController.getActivityInstance().soilTypesFailed();
                }
                
            }
            else {
                
                MainViewController.getActivityInstance().soilTypesFailed();
            }
            
        } catch (JSONException e) {
            MainViewController.getActivityInstance().soilTypesFailed();
            e.printStackTrace();
        }
    }
}
