/*
 * Deletes one variety on the server in the background and reports the outcome to the
 * variety-editing screen. delete stores the context and the variety, then starts the task.
 * doInBackground sends an empty JSON body to the variety's URL, using AppDelegate's delete method.
 * onPostExecute, on the main thread, calls varietyDeleted or varietyDeleteFailed on
 * EditVarietyViewController's current instance.
 */
package com.calbelio.agroclimatepro.delete;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditVarietyViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteVariety extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Variety variety;

    Context mContext;

    public void delete(Context context, Variety variety){
        mContext = context;
        this.variety = variety;
        // An AsyncTask can be executed only once, so each deletion needs a new DeleteVariety.
        execute();
    }

    protected String doInBackground(String... params) {
        // The URL is the crop-data base URL plus "/variety/" plus the variety id, the same URL
        // that EditVariety uses.
        String urlString = appDelegate.getCropDataUrl()+"/variety/"+variety.getVarietyId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getDeleteMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // varietyDeleteFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject varietyObj = json.getJSONObject("data");
                    if (varietyObj!=null){
                        EditVarietyViewController.getActivityInstance().varietyDeleted();
                    }else{
                        EditVarietyViewController.getActivityInstance().varietyDeleteFailed();
                    }
                }else{
                    EditVarietyViewController.getActivityInstance().varietyDeleteFailed();
                }
            } catch (JSONException e) {
                EditVarietyViewController.getActivityInstance().varietyDeleteFailed();
                e.printStackTrace();
            }
        }else{
            EditVarietyViewController.getActivityInstance().varietyDeleteFailed();
        }        
    }

}
