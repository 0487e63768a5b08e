// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** What a camera move applies: a new target (or null to keep it) and a new zoom (or NaN to keep it). */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
