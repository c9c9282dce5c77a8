/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Maps SDK for Android).
 */
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

/**
 * Called by SupportMapFragment.getMapAsync once the map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(@NonNull GoogleMap googleMap);
}
