/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services), which needs the
 * Google Play services app on the device; here an API is only a name that a GoogleApiClient is
 * built with.
 */
package com.google.android.gms.common.api;

/**
 * Names an API that a {@link GoogleApiClient} is built with, e.g. Auth.GOOGLE_SIGN_IN_API.
 *
 * @param <O> the type of the options the API is added with
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
