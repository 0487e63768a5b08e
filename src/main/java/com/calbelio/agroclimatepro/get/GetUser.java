/*
 * Authenticates a user against the crop-data service and, on success, fills in the caller's User
 * and stores it on AppDelegate. get() keeps the User, hashes the password unless the login is
 * automatic, and starts the task with the email and password. doInBackground posts them as a JSON
 * body on a worker thread. onPostExecute parses the reply on the UI thread and calls
 * LoginViewController's userLoaded, userNotFound or userFailed.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Farm;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.util.Md5Encrypt;
import com.calbelio.agroclimatepro.view.LoginViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUser extends AsyncTask <String, Void, String> {
    /**
     * Kept from get() so that onPostExecute updates the same object the caller passed in.
     */
    User user;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    
    public void get (Context context, User user, Boolean automaticLogin) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        
        this.user = user;
    
        String pass = user.getPassword();
        // Manual logins send the MD5 of the password as typed. Automatic logins send the User's
        // password unchanged, which for a User already filled in below is the password value the
        // server returned.
        if (!automaticLogin) {
            pass = md5Encrypt.md5(pass);
        }
        
        // Params are the email then the password; doInBackground reads them by position.
        execute(new String[]{user.getEmail(), pass});
    }
    
    @Override
    protected String doInBackground(String... params) {
        String urlString = appDelegate.getCropDataUrl() + "/user/authenticate";
    
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObject = new JSONObject();

        try {
            // Builds the body {"email": ..., "password": ...}; a failed put is ignored and the
            // body is posted as it stands.
            jsonObject.put("email", params[0]);
            jsonObject.put("password", params[1]);
            
        } catch (JSONException e) {

        }
    
        // The HTTP method comes from AppDelegate.getPostMethod(); the response text goes to
        // onPostExecute.
        return httpDataHandler.PostHTTPData(urlString, jsonObject, AppDelegate.getPostMethod());
    }
    
    @Override
    protected void onPostExecute(String stream) {
        try {
            
            if (stream != null) {
                JSONObject json = new JSONObject(stream);
                
                if (json != null) {
                    // A missing or non-object data throws, and the catch reports userNotFound, so
                    // a malformed reply and an unknown user lead to the same call. userFailed is
                    // reached when the stream is null.
                    JSONObject userObj = json.getJSONObject("data");
                    
                    if (userObj != null) {
                        user.setUserId(userObj.getString("_id"));
                        user.setName(userObj.getString("name"));
                        // Replaces the user's password with the server's value, overwriting what
                        // was sent.
                        user.setPassword(userObj.getString("password"));

                        JSONArray farmsObj = userObj.getJSONArray("farms");
                        // Only the first farm is kept; an empty farms array throws and ends in
                        // userNotFound.
                        JSONObject farmObj = farmsObj.getJSONObject(0);
                        Farm farm = new Farm();
                        farm.setFarmId(farmObj.getString("farm"));
                        user.setFarm(farm);
                        
                        // The User is published to AppDelegate only after every field has parsed.
                        // If parsing fails partway, AppDelegate keeps its previous user, although
                        // the caller's object may already hold the new id and name.
                        appDelegate.setUser(user);
                        LoginViewController.getActivityInstance().userLoaded();
                    } else {
                        LoginViewController.getActivityInstance().userNotFound();
                    }
                } else {
                    
                    LoginViewController.getActivityInstance().userFailed();
                }
                
            } else {
                
                LoginViewController.getActivityInstance().userFailed();
            }
            
        } catch (JSONException e) {
            LoginViewController.getActivityInstance().userNotFound();
            e.printStackTrace();
        }
    }
}
