/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication), which needs
 * Google's Firebase servers; here signing in with a credential succeeds when the credential holds
 * an id token and fails otherwise. The task is already complete.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of Firebase Authentication.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds for a credential with an id token, else fails.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.getIdToken() == null || credential.getIdToken().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential has no id token"));
        }
        return Tasks.<AuthResult>forResult(new AuthResult() { });
    }
}
