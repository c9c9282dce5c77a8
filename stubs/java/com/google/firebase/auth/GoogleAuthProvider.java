/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication), which needs
 * Google's Firebase servers; here it wraps the Google id token in a credential.
 */
package com.google.firebase.auth;

/**
 * Makes Firebase credentials from Google sign-in tokens.
 */
public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * A credential from a Google id token; the access token is not used by the stand-in.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
