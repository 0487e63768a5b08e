/*
 * Reacts to a refreshed Firebase instance token by storing it on the signed-in user and sending
 * that user through SetToken. With no current user, the new token is dropped.
 */
package com.calbelio.agroclimatepro;

import com.calbelio.agroclimatepro.set.SetToken;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.SavePreferencesMethods;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "MyInstanceIDLS";
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Without a signed-in user there is no user to attach the token to, so nothing is stored
        // or sent.
        if (appDelegate.getCurrentUser() != null){
            SetToken set = new SetToken();
            appDelegate.getCurrentUser().setDeviceToken(refreshedToken);
            set.set(appDelegate.getCurrentUser());
        }


    }
}
