/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Maps SDK for Android), which needs
 * the Google Play services app. This plain stand-in's view is a simple map renderer (see
 * GoogleMap): a box that places each visible marker by its longitude and latitude.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a map, as placed in a layout with
 * &lt;fragment android:name="com.google.android.gms.maps.SupportMapFragment" .../&gt;.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap googleMap;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        googleMap = new GoogleMap(inflater.getContext());
        return googleMap.getView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /**
     * Hands the map to the callback on the main looper, once the fragment's view exists. Call it
     * on the main thread.
     */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (googleMap != null && getView() != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap map = googleMap;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
