/*
 * Plain holder for one map question: the id is matched against marker tags, the position places
 * the marker, and the continent numbers are checked against the chosen map mode to filter
 * questions.
 */
package com.prineza.geograpp;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

//We use this class for the questions in the map mode
public class MapItem {

    private int id;
    private LatLng latLng;
    private List<Integer> continents;
    private String name;

    public MapItem(int id, LatLng latLng, List<Integer> continents, String name) {
        this.id = id;
        this.latLng = latLng;
        this.continents = continents;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    LatLng getLatLng() {
        return latLng;
    }

    List<Integer> getContinents() {
        return continents;
    }

    public String getName() {
        return name;
    }
}
