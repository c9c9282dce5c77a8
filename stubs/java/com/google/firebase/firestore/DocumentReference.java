/*
 * Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore for Android):
 * one document of the in-memory database, read with get and written with set.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * A document, by collection and id. It need not exist.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /**
     * Reads the document as it is when called. The task is complete at once; its listeners run on
     * the main looper. A missing document gives a snapshot that does not exist.
     */
    @NonNull
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.read(collection, id)));
    }

    /**
     * Replaces the document with the given fields: a Map, or an object whose public getters and
     * public fields are stored (a copy, so later changes to the object are not stored). The task is
     * complete at once.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Task<Void> set(@NonNull Object data) {
        Object stored = DataMapper.toStored(data);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom object, but it was " + data);
        }
        firestore.write(collection, id, (Map<String, Object>) stored);
        return Tasks.forResult(null);
    }
}
