// Stand-in for Firebase messaging: push delivery is a cloud service, and the served firebase-iid has no
// FirebaseInstanceIdService. Called members only.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Told through onTokenRefresh when this install's token changes. */
public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
