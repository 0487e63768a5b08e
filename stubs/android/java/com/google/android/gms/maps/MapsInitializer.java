// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to set up for the stand-in map. */
    public static void initialize(Context context) {
    }
}
