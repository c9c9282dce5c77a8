/*
 * Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Cloud Firestore for
 * Android): a document returned by a query, which always exists.
 */
package com.google.firebase.firestore;

import java.util.Map;

/**
 * A document of a query's results.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
