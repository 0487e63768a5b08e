// Stand-in for Firebase messaging: push delivery is a cloud service, and the served firebase-iid has no
// FirebaseInstanceIdService. Called members only.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives pushed messages through onMessageReceived. */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
