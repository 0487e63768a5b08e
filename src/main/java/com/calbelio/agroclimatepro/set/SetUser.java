package com.calbelio.agroclimatepro.set;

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
import com.calbelio.agroclimatepro.view.RegistrationViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUser extends AsyncTask<String, Void, String> {
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();

    Md5Encrypt md5Encrypt = new Md5Encrypt();
    User user;


    public SetUser() {
    }

    public void set(Context context, User u) {
        this.mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        user = u;
        //The password coming from the form is MD5 hashed
        String encryptedPassword = md5Encrypt.md5(user.getPassword());
        this.execute(user.getName(), user.getLastname(),user.getEmail(),encryptedPassword);
    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/user";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //the JSON object to send by POST
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name",params[0]+" "+params[1]);
            jsonObject.put("email",params[2]);

            //The password is sent MD5 hashed
            jsonObject.put("password",params[3]);
            jsonObjectParent.put("user", jsonObject);
        } catch (JSONException e) {
        }

        String postMethod = appDelegate.getPostMethod();
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, postMethod);
    }

    @Override

    // This method will return the messages coming from the web service to confirm if the POST was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    JSONObject userObj = json.getJSONObject("data");
                    if (userObj != null) {
                        //We set the user with the data coming from the webservice
                        user.setUserId(userObj.getString("_id"));
                        user.setName(userObj.getString("name"));
                        user.setEmail(userObj.getString("email"));
                        //The password as returned by the webservice
                        user.setPassword(userObj.getString("password"));
                        //The first farm of the user
                        JSONObject farmObj = userObj.getJSONArray("farms").getJSONObject(0);
                        //We set the farm with its Id
                        Farm farm = new Farm();
                        farm.setFarmId(farmObj.getString("farm"));
                        user.setFarm(farm);
                        appDelegate.setUser(user);
                        //We set that the user was set in the RegistrationViewController
                        RegistrationViewController.getActivityInstance().userSet();
                        LoginViewController.getActivityInstance().userLoaded();

                    } else {
                        //The user could not be registered
                        RegistrationViewController.getActivityInstance().userSetFailed();
                    }
                } else {
                    //The user could not be registered
                    RegistrationViewController.getActivityInstance().userSetFailed();
                }
            } catch (JSONException e) {
                RegistrationViewController.getActivityInstance().userSetFailed();
                e.printStackTrace();
            }
        } else {
            //The user could not be registered
            RegistrationViewController.getActivityInstance().userSetFailed();
        }
    }


}
