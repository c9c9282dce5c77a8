/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (Maps SDK for Android).
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/**
 * What GoogleMap.addMarker makes a marker from.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    /**
     * Sets the marker's position.
     */
    @NonNull
    public MarkerOptions position(@NonNull LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
