/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (Google Play services),
 * which needs Google's servers; here it carries the account kept on the device or returned by the
 * stand-in sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Outcome of a sign-in: a status and, on success, the account.
 */
public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount account;
    private final Status status;

    /**
     * @param account null for a failed sign-in
     */
    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    /**
     * Null when the sign-in failed.
     */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
