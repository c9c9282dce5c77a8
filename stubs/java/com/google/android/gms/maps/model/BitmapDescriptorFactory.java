/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Maps SDK for Android).
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/**
 * Makes marker icons.
 */
public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * Returns the default marker in the given hue (0..360).
     */
    @NonNull
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
