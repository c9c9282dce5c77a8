/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services),
 * which needs Google's servers; its implementation (Auth.GoogleSignInApi) uses the account kept on
 * the device and the stand-in sign-in screen, SignInActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

/**
 * Sign-in calls made through a {@link GoogleApiClient}.
 */
public interface GoogleSignInApi {

    /**
     * Done at once: success with the kept account, else a failed result (SIGN_IN_REQUIRED).
     */
    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    /**
     * An intent that opens the stand-in sign-in screen; start it for a result.
     */
    Intent getSignInIntent(GoogleApiClient client);

    /**
     * Reads the sign-in screen's result intent: success with its account, else a failed result
     * (CANCELED).
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
