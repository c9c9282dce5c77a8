/*
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore for Android): the
 * fields of one document of the in-memory database as they were when read.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A document as read; its data is null when the document does not exist.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Returns the document's id within its collection.
     */
    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Returns whether the document existed when it was read.
     */
    public boolean exists() {
        return data != null;
    }

    /**
     * Returns the value of a field: a Long for whole numbers, a Double, a Boolean, a String, a List
     * or a Map; null when the field or the document is missing.
     */
    @Nullable
    public Object get(@NonNull String field) {
        return data == null ? null : data.get(field);
    }

    /**
     * Returns the document as an object of the given class, made with its public no-argument
     * constructor and filled through its setters or public fields; null when the document does
     * not exist.
     */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : DataMapper.toObject(data, valueType, id);
    }

    Map<String, Object> getData() {
        return data;
    }
}
