// Stand-in for Firebase messaging: push delivery is a cloud service, and the served firebase-iid has no
// FirebaseInstanceIdService. Called members only.
package com.google.firebase.messaging;

import java.util.Map;

/** A pushed message: who sent it and its data payload. */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
