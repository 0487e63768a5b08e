// Stand-in for Firebase messaging: push delivery is a cloud service, and the served firebase-iid has no
// FirebaseInstanceIdService. Called members only.
package com.google.firebase.iid;

import java.util.UUID;

/** This install's token: made once per process (the process stands for the install) and kept. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
