/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Maps SDK for Android). On the stand-in
 * map a marker is a view: a dot (red by default, as the Maps SDK's default marker) whose content
 * description is the title, followed by the title while the info window shows.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A marker on a map; made by GoogleMap.addMarker.
 */
public final class Marker {

    private final LatLng position;
    private final TextView view;
    private final GradientDrawable dot;
    private String title;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker with the view that shows the marker.
     */
    public Marker(@NonNull LatLng position, @NonNull TextView view) {
        this.position = position;
        this.view = view;
        int size = Math.round(12 * view.getResources().getDisplayMetrics().density);
        dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(size, size);
        dot.setColor(Color.HSVToColor(new float[]{0f, 1f, 1f}));
        view.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        view.setCompoundDrawablePadding(size / 3);
    }

    @NonNull
    public LatLng getPosition() {
        return position;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        view.setContentDescription(title);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTag(@Nullable Object tag) {
        this.tag = tag;
    }

    @Nullable
    public Object getTag() {
        return tag;
    }

    /**
     * Shows or hides the marker; a hidden marker cannot be tapped.
     */
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the marker's icon: the dot's colour.
     */
    public void setIcon(@Nullable BitmapDescriptor icon) {
        float hue = icon == null ? 0f : icon.hue;
        dot.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }

    /**
     * Shows the title beside the dot.
     */
    public void showInfoWindow() {
        view.setText(title);
    }

    /**
     * Hides the title.
     */
    public void hideInfoWindow() {
        view.setText(null);
    }
}
