// Stand-in for the Google Maps library: the served one is built on AndroidX fragments (this app uses
// android.support ones) and a real map needs Google Play services. Called members only.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Its view is a vertical list the GoogleMap fills with marker views. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean hasView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        map.attach(view);
        hasView = true;
        deliver();
        return view;
    }

    @Override
    public void onDestroyView() {
        hasView = false;
        map.attach(null);
        super.onDestroyView();
    }

    /** Hands the map over on the main thread, later, once this fragment has its view. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliver();
    }

    private void deliver() {
        if (hasView && !waiting.isEmpty()) {
            handler.post(() -> {
                while (!waiting.isEmpty()) {
                    waiting.remove(0).onMapReady(map);
                }
            });
        }
    }
}
