/*
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication), which needs
 * Google's Firebase servers; here it only carries the tokens it was made from.
 */
package com.google.firebase.auth;

/**
 * A credential to sign in to Firebase with, made by GoogleAuthProvider.getCredential.
 */
public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /**
     * The Google id token, or null.
     */
    String getIdToken() {
        return idToken;
    }
}
