// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    /** The app only collects points; nothing reads the bounds back. */
    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
