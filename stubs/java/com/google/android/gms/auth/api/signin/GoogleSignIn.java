/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Play services), which
 * needs Google's servers; here the signed-in account is kept on the device in the stand-in's own
 * SharedPreferences ("gms_sign_in").
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Access to the account kept on the device.
 */
public final class GoogleSignIn {

    private static final String PREFS = "gms_sign_in";
    private static final String KEY_ID = "id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_PHOTO_URL = "photoUrl";
    private static final String KEY_ID_TOKEN = "idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /**
     * The kept account, or null when nobody is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            return null;
        }
        String photoUrl = prefs.getString(KEY_PHOTO_URL, null);
        return new GoogleSignInAccount(id,
                prefs.getString(KEY_EMAIL, null),
                prefs.getString(KEY_DISPLAY_NAME, null),
                photoUrl == null ? null : Uri.parse(photoUrl),
                prefs.getString(KEY_ID_TOKEN, null));
    }

    /**
     * Keeps the account as the signed-in one (written at once, so a following read sees it).
     */
    static void keepAccount(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString(KEY_ID, account.getId())
                .putString(KEY_EMAIL, account.getEmail())
                .putString(KEY_DISPLAY_NAME, account.getDisplayName())
                .putString(KEY_PHOTO_URL, account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString())
                .putString(KEY_ID_TOKEN, account.getIdToken())
                .commit();
    }

    /**
     * Forgets the kept account.
     */
    static void forgetAccount(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
