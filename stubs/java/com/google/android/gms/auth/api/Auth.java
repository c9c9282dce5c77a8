/*
 * Stand-in for com.google.android.gms.auth.api.Auth (Google Play services), which needs Google's
 * servers; here sign-in uses the account kept on the device (GoogleSignIn) and the stand-in
 * sign-in screen (SignInActivity).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Entry points of the sign-in API.
 */
public final class Auth {

    /**
     * The sign-in API, added to a GoogleApiClient with its options.
     */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new StandInSignInApi();

    private Auth() {
    }

    private static final class StandInSignInApi implements GoogleSignInApi {

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            // Reads only the account kept on the device, so the result is always done at once with
            // no server check, whereas the library can return a result that is still pending and
            // completes later.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
            if (account != null) {
                return new DoneResult<>(new GoogleSignInResult(account, Status.RESULT_SUCCESS));
            }
            return new DoneResult<>(new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInActivity.class);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
            }
            String photoUrl = data.getStringExtra(SignInActivity.EXTRA_PHOTO_URL);
            GoogleSignInAccount account = new GoogleSignInAccount(
                    data.getStringExtra(SignInActivity.EXTRA_ID),
                    data.getStringExtra(SignInActivity.EXTRA_EMAIL),
                    data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME),
                    photoUrl == null ? null : Uri.parse(photoUrl),
                    data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN));
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
    }

    /**
     * A result that is there from the start.
     */
    private static final class DoneResult<R extends Result> extends OptionalPendingResult<R> {

        private final R result;

        DoneResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
