/*
 * Stand-in for com.google.firebase.firestore.Query (Cloud Firestore for Android): a query over
 * one collection of the in-memory database, with orderBy and get.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A query over the documents of one collection.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final List<String> orderFields;

    Query(FirebaseFirestore firestore, String collection, List<String> orderFields) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderFields = orderFields;
    }

    /**
     * Returns a query whose results are ordered by the given field, ascending. As in Firestore,
     * documents without that field are left out of the results.
     */
    @NonNull
    public Query orderBy(@NonNull String field) {
        List<String> fields = new ArrayList<>(orderFields);
        fields.add(field);
        return new Query(firestore, collection, fields);
    }

    /**
     * Reads the documents that match the query, as they are when called. The task is complete at
     * once; its listeners run on the main looper.
     */
    @NonNull
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.readAll(collection)) {
            boolean hasFields = true;
            for (String field : orderFields) {
                hasFields = hasFields && document.getData().containsKey(field);
            }
            if (hasFields) {
                documents.add(document);
            }
        }
        // The sort is stable, so ties keep document id order.
        Collections.sort(documents, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (String field : orderFields) {
                    int result = DataMapper.compare(a.get(field), b.get(field));
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        });
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
