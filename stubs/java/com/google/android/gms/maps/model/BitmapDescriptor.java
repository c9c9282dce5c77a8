/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Maps SDK for Android): a
 * marker's icon, here the colour of the stand-in map's marker dot.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon; made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    /**
     * The dot's hue, 0..360.
     */
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
