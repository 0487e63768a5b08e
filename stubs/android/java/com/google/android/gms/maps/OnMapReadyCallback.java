// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
