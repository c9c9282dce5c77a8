/*
 * Stand-in for com.google.android.gms.common.api.OptionalPendingResult (Google Play services),
 * which needs the Google Play services app on the device; here every result is known when it is
 * handed out, so it is always done.
 */
package com.google.android.gms.common.api;

/**
 * A {@link PendingResult} whose result may already be there.
 *
 * @param <R> the result type
 */
public abstract class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    /**
     * True when {@link #get()} returns at once.
     */
    public abstract boolean isDone();

    /**
     * Returns the result; only valid when {@link #isDone()} is true.
     */
    public abstract R get();
}
