/*
 * Deletes one field on the server in the background and reports the outcome to the field-editing
 * screen. delete stores the context and the field, then starts the task. doInBackground sends an
 * empty JSON body to the field's URL, using the delete method taken from AppDelegate.
 * onPostExecute, on the main thread, calls fieldDeleted or fieldDeleteFailed on
 * EditFieldViewController's current instance.
 */
package com.calbelio.agroclimatepro.delete;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditFieldViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteField extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Field fieldS;

    Context mContext;

    public void delete(Context context, Field field){
        mContext = context;
        fieldS = field;
        // An AsyncTask can be executed only once, so each deletion needs a new DeleteField.
        execute();
    }

    protected String doInBackground(String... params) {
        // The URL is the crop-data base URL plus "/field/" plus the field id.
        String urlString = appDelegate.getCropDataUrl()+"/field/"+fieldS.getFieldId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getDeleteMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // fieldDeleteFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject fieldObj = json.getJSONObject("data");
                    if (fieldObj!=null){
                        EditFieldViewController.getActivityInstance().fieldDeleted();
                    }else{
                        EditFieldViewController.getActivityInstance().fieldDeleteFailed();
                    }
                }else{
                    EditFieldViewController.getActivityInstance().fieldDeleteFailed();
                }
            } catch (JSONException e) {
                EditFieldViewController.getActivityInstance().fieldDeleteFailed();
                e.printStackTrace();
            }
        }else{
            EditFieldViewController.getActivityInstance().fieldDeleteFailed();
        }        
    }

}
