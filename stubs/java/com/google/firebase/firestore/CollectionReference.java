/*
 * Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore for Android):
 * one collection of the in-memory database.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * A collection; as a query it returns all of the collection's documents in document id order.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, Collections.<String>emptyList());
    }

    /**
     * Returns a reference to the document with the given id in this collection.
     */
    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }
}
