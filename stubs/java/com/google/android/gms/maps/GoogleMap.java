/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Maps SDK for Android), which needs the
 * Google Play services app. This plain stand-in is a simple renderer: its view (the
 * SupportMapFragment's view) is a box showing the whole world at zoom 0, in which each visible
 * marker is a dot placed by its longitude (across) and latitude (down); tapping a dot calls the
 * marker-click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: markers, a camera and the marker-click listener.
 */
public final class GoogleMap {

    /**
     * Called when a marker is tapped. Returning false lets the map do its default, which in this
     * stand-in is showing the marker's info window (its title).
     */
    public interface OnMarkerClickListener {

        boolean onMarkerClick(@NonNull Marker marker);
    }

    private final MapCanvas view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TextView> markerViews = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 0;

    GoogleMap(Context context) {
        view = new MapCanvas(context);
        // Sea colour, so that the map's box shows.
        view.setBackgroundColor(Color.rgb(170, 211, 223));
    }

    View getView() {
        return view;
    }

    /**
     * Adds a marker at the options' position and returns it.
     */
    @NonNull
    public Marker addMarker(@NonNull MarkerOptions options) {
        TextView markerView = new TextView(view.getContext());
        final Marker marker = new Marker(options.getPosition(), markerView);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markers.add(marker);
        markerViews.add(markerView);
        view.addView(markerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /**
     * Sets the listener called when a marker is tapped; null for none.
     */
    public void setOnMarkerClickListener(@Nullable OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Moves the camera at once.
     */
    public void moveCamera(@NonNull CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        view.requestLayout();
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The map's view: places each marker's view so that its dot sits on the marker's position.
     * The camera's target is at the centre; at zoom 0 longitudes -180..180 span the width and
     * latitudes 90..-90 the height, and each zoom level doubles the scale. Markers outside the box
     * are clipped.
     */
    private class MapCanvas extends FrameLayout {

        MapCanvas(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int width = right - left;
            int height = bottom - top;
            double scale = Math.pow(2, cameraZoom);
            for (int i = 0; i < markers.size(); i++) {
                LatLng position = markers.get(i).getPosition();
                TextView markerView = markerViews.get(i);
                // The map wraps around: take the shorter way across the date line.
                double longitudeDifference = position.longitude - cameraTarget.longitude;
                longitudeDifference -= 360 * Math.floor((longitudeDifference + 180) / 360);
                int x = (int) Math.round(width / 2.0
                        + longitudeDifference / 360.0 * width * scale);
                int y = (int) Math.round(height / 2.0
                        + (cameraTarget.latitude - position.latitude) / 180.0 * height * scale);
                // The dot is the view's left drawable, vertically centred.
                int dotCentre = markerView.getPaddingLeft()
                        + markerView.getCompoundDrawables()[0].getIntrinsicWidth() / 2;
                int markerLeft = x - dotCentre;
                int markerTop = y - markerView.getMeasuredHeight() / 2;
                markerView.layout(markerLeft, markerTop, markerLeft + markerView.getMeasuredWidth(),
                        markerTop + markerView.getMeasuredHeight());
            }
        }
    }
}
