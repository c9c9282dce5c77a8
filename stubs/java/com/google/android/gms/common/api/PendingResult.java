/*
 * Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services), which needs
 * the Google Play services app on the device; here every result is known when it is handed out.
 */
package com.google.android.gms.common.api;

/**
 * A result of an API call, read by blocking or by a callback.
 *
 * @param <R> the result type
 */
public abstract class PendingResult<R extends Result> {

    /**
     * Blocks until the result is there and returns it.
     */
    public abstract R await();

    /**
     * Hands the result to the callback on the main thread.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
