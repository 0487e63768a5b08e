// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, camera, map type and listeners, and lists the markers in the fragment's view: a
 * TextView per marker (its title; content description "marker:" + id; tag the Marker). A tap on it
 * calls the marker-click listener, or shows the info window when none is set or it returns false.
 * A shown info window (the adapter's view, content description "info:" + id) comes last; a tap on it
 * calls the info-window-click listener. Dragging a draggable marker's view moves it (touch events).
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int nextId;
    private ViewGroup container;
    private Marker shown;
    private View shownView;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextId++, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        shown = null;
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to the new position at once in this stub, while the real map animates
        // the move over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Only stored in this stub; the real map redraws its tiles in the chosen type.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored in this stub; the real map draws the my-location layer and throws
     * SecurityException when location permission is not granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Only stored in this stub; the real map insets its controls and shifts where the camera
     * target sits by this padding.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // Called by Marker, which lives in another package.
    public void showInfoWindow(Marker marker) {
        if (markers.contains(marker)) {
            shown = marker;
            shownView = null;
            refresh();
        }
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (shown == marker) {
            shown = null;
        }
        refresh();
    }

    /** Set by SupportMapFragment when its view is made (and null when it goes). */
    void attach(ViewGroup view) {
        if (container != null) {
            container.removeAllViews();
        }
        container = view;
        refresh();
    }

    private void refresh() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (final Marker marker : markers) {
            TextView v = new TextView(container.getContext());
            v.setText(marker.getTitle());
            v.setContentDescription("marker:" + marker.getId());
            v.setTag(marker);
            v.setOnClickListener(view -> {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
            });
            if (marker.isDraggable()) {
                v.setOnTouchListener(new Drag(marker));
            }
            container.addView(v);
        }
        if (shown != null) {
            if (shownView == null) {
                shownView = infoWindowView(shown);
            }
            container.addView(shownView);
        }
    }

    private View infoWindowView(final Marker marker) {
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        // The real map puts a getInfoContents view inside its default window frame and draws the
        // whole window as a still image; this stub adds the returned view itself, as a live view.
        if (v == null && infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoContents(marker);
        }
        if (v == null) {
            TextView t = new TextView(container.getContext());
            t.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            v = t;
        }
        v.setContentDescription("info:" + marker.getId());
        v.setOnClickListener(view -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        return v;
    }

    /** Moves a draggable marker with the finger: 256 px span 360 degrees at zoom 0, halving per zoom step. */
    private class Drag implements View.OnTouchListener {
        private final Marker marker;
        private float x, y;
        private boolean dragging;

        Drag(Marker marker) {
            this.marker = marker;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                x = e.getRawX();
                y = e.getRawY();
                dragging = false;
                return false;
            }
            // A drag starts on the first move after touch-down in this stub, whereas the real map
            // starts a marker drag only after a long press.
            if (action == MotionEvent.ACTION_MOVE && !dragging) {
                dragging = true;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(marker);
                }
            }
            if (!dragging) {
                return false;
            }
            double degrees = 360 / (256 * Math.pow(2, camera.zoom));
            LatLng p = marker.getPosition();
            marker.setPosition(new LatLng(p.latitude - (e.getRawY() - y) * degrees, p.longitude + (e.getRawX() - x) * degrees));
            x = e.getRawX();
            y = e.getRawY();
            if (action == MotionEvent.ACTION_MOVE) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(marker);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(marker);
                }
            }
            return true;
        }
    }
}
