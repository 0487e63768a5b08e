/*
 * Asks the crop data web service to start password recovery for an email address and, if an
 * account matches, makes that account the app's current user. set stores the context and passes
 * the email as the task's only argument, and doInBackground posts it wrapped as {"user": {"email":
 * ...}} and returns the raw reply. On the UI thread, a data object with an _id becomes a User
 * stored in AppDelegate before the login screen's userFound runs. A data object without _id calls
 * emailNotFound, and a missing reply or unparsable JSON shows the connection error message.
 */
package com.calbelio.agroclimatepro.set;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.util.Md5Encrypt;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.view.LoginViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordChangeRequest extends AsyncTask<String, Void, String> {
    /**
     * Used in onPostExecute to resolve the error string and show the message, so it must stay
     * valid until the request finishes.
     */
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();

    Md5Encrypt md5Encrypt = new Md5Encrypt();
    User user;

    public SetPasswordChangeRequest() {
    }

    public void set(Context context, String UserEmail) {
        this.mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        // The email becomes params[0] in doInBackground; execute can run only once, so each
        // request needs a new instance.
        this.execute(UserEmail);
    }

    @Override

    //Requests the password recovery for the given email
    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/user/password/recover/";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //the JSON object to send by POST
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", params[0]);
            jsonObjectParent.put("user", jsonObject);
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
                    // A reply without a "data" object throws JSONException and shows the
                    // connection error rather than calling emailNotFound.
                    JSONObject userObj = json.getJSONObject("data");
                    //Without a user id the email was not found
                    if (userObj.has("_id")){
                        //The session is set with the data returned from the user's record
                        user = new User();
                        user.setUserId(userObj.getString("_id"));
                        user.setName(userObj.getString("name"));
                        user.setEmail(userObj.getString("email"));
                        // Replaces the user held by AppDelegate with one built only from id, name
                        // and email; a reply with _id but no name or email throws before this
                        // point and shows the connection error.
                        appDelegate.setUser(user);
                        LoginViewController.getActivityInstance().userFound();
                    } else {
                        LoginViewController.getActivityInstance().emailNotFound();
                    }
                } else {
                    //The request failed
                    MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
                }
            } catch (JSONException e) {
                MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
                e.printStackTrace();
            }
        } else {
            //The request failed
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

}
