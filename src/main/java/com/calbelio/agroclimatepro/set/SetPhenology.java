/*
 * Asks the crop data web service to run the phenology estimate for one field season and tells the
 * select-field-season screen whether the request was accepted. set stores the context and season,
 * builds the description helper from the context, and starts the task. doInBackground first gives
 * the season selected in AppDelegate a fresh status, then posts an empty body to a URL carrying
 * the season id. onPostExecute calls phenologySet when the reply has a data key and
 * phenologySetFailed otherwise, skipping the call whenever no screen instance is available.
 */
package com.calbelio.agroclimatepro.set;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.PhenologyModelStatus;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.SelectFieldSeasonViewController;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhenology extends AsyncTask<String, Void, String> {

    Context mContext;
    FieldSeason fieldSeason;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DescriptionMethods descriptionMethods;

    public SetPhenology() {
    }

    public void set(Context context, FieldSeason fieldSeason) {
        this.mContext = context;
        this.fieldSeason = fieldSeason;
        descriptionMethods = new DescriptionMethods(mContext);
        this.execute();
    }

    protected String doInBackground(String... params) {

        // The season id comes from the instance passed to set, while the status below is written
        // to AppDelegate's selected season rather than to this field.
        String urlString = appDelegate.getCropDataUrl()+"/season/" + fieldSeason.getFieldSeasonId() + "/estimate/" + "phenology";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //Creating a status model with initial proper values
        PhenologyModelStatus phenologyStatus = new PhenologyModelStatus();
            // The id is read back two lines down to derive the description, so the stored number
            // and its text always match.
            phenologyStatus.setStatusId(300);
            phenologyStatus.setDate(new Date());
            phenologyStatus.setDescr(descriptionMethods.setDescriptionStatus(phenologyStatus.getStatusId()));
            //The selected field season gets the new phenology model status
            appDelegate.getFieldSeasonSelected().setPhenologyModelStatus(phenologyStatus);

        //The JSON object is empty
        JSONObject jsonObjectParent = new JSONObject();

        // The status is set before the post and no branch resets it when the request fails; the
        // body is an empty JSON object, so all input travels in the URL.
        return httpDataHandler.PostHTTPDataP(urlString, jsonObjectParent, appDelegate.getPostMethod());
    }

    @Override
    //This method will return the messages coming from the webservice to confirm if the POST was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // Only the presence of "data" counts as success; its contents are not read.
                    if (json.has("data")){
                        //The phenology model was set correctly Go to the Phenology estimation
                        if (SelectFieldSeasonViewController.getActivityInstance() != null)
                            SelectFieldSeasonViewController.getActivityInstance().phenologySet();
                    } else {
                            if (SelectFieldSeasonViewController.getActivityInstance() != null)
                                SelectFieldSeasonViewController.getActivityInstance().phenologySetFailed();
                    }
                } else {
                    if (SelectFieldSeasonViewController.getActivityInstance() != null)
                        SelectFieldSeasonViewController.getActivityInstance().phenologySetFailed();
                }
            } catch (JSONException e) {
                if (SelectFieldSeasonViewController.getActivityInstance() != null)
                    SelectFieldSeasonViewController.getActivityInstance().phenologySetFailed();
                e.printStackTrace();
            }
        } else {
            if (SelectFieldSeasonViewController.getActivityInstance() != null)
                SelectFieldSeasonViewController.getActivityInstance().phenologySetFailed();
        }
    }

}
