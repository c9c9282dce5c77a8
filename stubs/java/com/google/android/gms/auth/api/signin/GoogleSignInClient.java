/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Play services),
 * which needs Google's servers; here signing out forgets the account kept on the device.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in client got from {@link GoogleSignIn#getClient}.
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * Forgets the kept account; the task is already complete.
     */
    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount(context);
        return Tasks.forResult(null);
    }
}
