/*
 * Registers this device's push token on the user's record at the crop data web service, using the
 * method string AppDelegate gives for PUT. set stores the user and starts the task. doInBackground
 * builds {"user": {"devices": {"app", "token", "platform"}}} and sends it to a URL holding the
 * user id. onPostExecute only parses the reply, printing a stack trace if it is not JSON or lacks
 * a data object; no screen is told the result.
 */
package com.calbelio.agroclimatepro.set;

import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SetToken extends AsyncTask<String, Void, String> {

    User user;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public SetToken() {
    }

    public void set(User u) {
        user = u;
        // doInBackground does not read this argument; it uses the stored user, whose id and device
        // token are read there.
        this.execute("");
    }

    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/user/" + user.getUserId() + "/token";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //the JSON object to send by PUT request
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectUser = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("app", "AgroClimate");
            jsonObject.put("token", user.getDeviceToken());
            jsonObject.put("platform", "Android");
            jsonObjectUser.put("devices", jsonObject);
            jsonObjectParent.put("user", jsonObjectUser);
        } catch (JSONException e) {
        }

        String putMethod = appDelegate.getPutMethod();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, putMethod);
    }

    @Override
    // This method will return the messages coming from the web service to confirm if the PUT was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    json.getJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
