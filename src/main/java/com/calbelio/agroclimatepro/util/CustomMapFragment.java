package com.calbelio.agroclimatepro.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that reports every touch on its view, so a screen holding the map inside a
 * ListView can stop the list from taking the drag.
 */
public class CustomMapFragment extends SupportMapFragment {

    OnTouchListener listener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the map's view in a layout that sees each touch before the map does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(mapView);
        return wrapper;
    }

    class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Touches before setListener pass straight to the map.
            if (listener != null) {
                listener.onTouch();
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
