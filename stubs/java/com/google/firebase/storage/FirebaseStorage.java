/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase on
 * Android), which needs Google's servers. This small working replacement reads its bucket from
 * the class path folder "storage/".
 */
package com.google.firebase.storage;

import androidx.annotation.NonNull;

/**
 * The default bucket.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    /**
     * Returns the one bucket of this process.
     */
    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * Returns a reference to the root of the bucket.
     */
    @NonNull
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
