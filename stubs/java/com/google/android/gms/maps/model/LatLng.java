/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (Maps SDK for Android).
 */
package com.google.android.gms.maps.model;

/**
 * A point: latitude clamped to -90..90 degrees, longitude wrapped into -180..180 (180 becomes
 * -180), as the Maps SDK keeps them.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}
