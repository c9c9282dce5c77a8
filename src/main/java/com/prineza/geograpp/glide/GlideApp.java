package com.prineza.geograpp.glide;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point for the app's Glide requests. Glide builds its request managers through the app's
 * module (GeneratedAppGlideModuleImpl), so every manager it hands out is a GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * The requests follow the activity's lifecycle.
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * The requests follow the fragment's lifecycle.
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
