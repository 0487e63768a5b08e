/*
 * Deletes one field season on the server in the background and reports the outcome to the
 * season-editing screen. delete stores the context and the season, then starts the task.
 * doInBackground sends an empty JSON body to the season's URL, using AppDelegate's delete method.
 * onPostExecute, on the main thread, calls fieldSeasonDeleted or fieldSeasonDeleteFailed on
 * EditFieldSeasonViewController's current instance.
 */
package com.calbelio.agroclimatepro.delete;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditFieldSeasonViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFieldSeason extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    FieldSeason fieldSeason;

    Context mContext;

    public void delete(Context context, FieldSeason fieldSeason){
        mContext = context;
        this.fieldSeason = fieldSeason;
        // An AsyncTask can be executed only once, so each deletion needs a new DeleteFieldSeason.
        execute();
    }

    protected String doInBackground(String... params) {
        // The path segment is "/season/" followed by the field season id, the same URL that
        // EditFieldSeason uses for updates.
        String urlString = appDelegate.getCropDataUrl()+"/season/"+ fieldSeason.getFieldSeasonId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getDeleteMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // fieldSeasonDeleteFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject seasonObj = json.getJSONObject("data");
                    if (seasonObj!=null){
                        EditFieldSeasonViewController.getActivityInstance().fieldSeasonDeleted();
                    }else{
                        EditFieldSeasonViewController.getActivityInstance().fieldSeasonDeleteFailed();
                    }
                }else{
                    EditFieldSeasonViewController.getActivityInstance().fieldSeasonDeleteFailed();
                }
            } catch (JSONException e) {
                EditFieldSeasonViewController.getActivityInstance().fieldSeasonDeleteFailed();
                e.printStackTrace();
            }
        }else{
            EditFieldSeasonViewController.getActivityInstance().fieldSeasonDeleteFailed();
        }        
    }

}
