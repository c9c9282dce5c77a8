/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Maps SDK for Android).
 */
package com.google.android.gms.maps;

/**
 * The map's user interface settings. The stand-in map draws no controls.
 */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * Shows or hides the map toolbar; the stand-in map has no toolbar, so there is nothing to do.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        // No toolbar to show or hide.
    }
}
