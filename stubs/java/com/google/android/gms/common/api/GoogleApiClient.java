/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), which
 * needs the Google Play services app on the device to connect to; here connecting always succeeds
 * at once and the sign-in state lives in the sign-in stand-in (GoogleSignIn).
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Entry point that the sign-in calls are made through. The options an API is added with are not
 * read: the stand-in's sign-in screen always gives the id, e-mail, profile and id token that the
 * app asks for.
 */
public class GoogleApiClient {

    /** Sign-in mode: connect without requiring a signed-in account. */
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * The context the client was built with.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Connects at once, whatever the sign-in mode.
     */
    public void connect(int signInMode) {
        connected = true;
    }

    /**
     * Connects at once and reports success.
     */
    public ConnectionResult blockingConnect() {
        connected = true;
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * Called when a connection cannot be made (never, with this stand-in).
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
