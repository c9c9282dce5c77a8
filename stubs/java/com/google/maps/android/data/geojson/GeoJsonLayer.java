/*
 * Stand-in for com.google.maps.android.data.geojson.GeoJsonLayer (Maps SDK for Android Utility
 * Library, android-maps-utils): a layer made from a GeoJSON FeatureCollection. The stand-in map
 * draws no shapes, so the layer parses its features and adds nothing to draw.
 */
package com.google.maps.android.data.geojson;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A GeoJSON FeatureCollection for one map; the stand-in map draws no shapes.
 */
public class GeoJsonLayer {

    /**
     * Reads and parses a raw resource holding a GeoJSON FeatureCollection.
     *
     * @throws IOException   when the resource cannot be read
     * @throws JSONException when it is no JSON object or has no "features" array
     */
    public GeoJsonLayer(@NonNull GoogleMap map, int resourceId, @NonNull Context context)
            throws IOException, JSONException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            JSONObject geoJson = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A FeatureCollection holds its features in a "features" array.
            geoJson.getJSONArray("features");
        }
    }

    /**
     * Adds the layer's features to its map. The stand-in map draws no shapes, so nothing is
     * drawn.
     */
    public void addLayerToMap() {
        // Nothing to draw on the stand-in map.
    }
}
