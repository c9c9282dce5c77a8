/*
 * Stand-in for com.google.android.gms.games.AnnotatedData (Google Play services), which needs
 * Google's Play Games servers; here it wraps data read from the device.
 */
package com.google.android.gms.games;

/**
 * Data returned by a Play Games load.
 *
 * @param <T> the data type
 */
public class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
