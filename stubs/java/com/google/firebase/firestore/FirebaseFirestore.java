/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore for Android),
 * which needs Google's servers. This is a small working replacement: documents live in memory,
 * per process, keyed by collection and document id. A collection's server-side data, if any, is
 * the class path file firestore/<collection>.json, loaded the first time the collection is used.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database: hands out collection references and keeps every document in memory.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /**
     * Collection name to its documents, each document id to its stored fields. Documents are kept
     * in document id order, the order Firestore returns a collection in.
     */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    /**
     * Returns the one database of this process.
     */
    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Returns a reference to the collection with the given name.
     */
    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Returns a copy of the stored fields of a document, or null when it does not exist.
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> data = documents(collection).get(id);
        return data == null ? null : (Map<String, Object>) DataMapper.toStored(data);
    }

    /**
     * Returns copies of every document of a collection, by document id, in document id order.
     */
    @SuppressWarnings("unchecked")
    synchronized List<QueryDocumentSnapshot> readAll(String collection) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents(collection).entrySet()) {
            result.add(new QueryDocumentSnapshot(entry.getKey(),
                    (Map<String, Object>) DataMapper.toStored(entry.getValue())));
        }
        return result;
    }

    /**
     * Replaces a document with the given fields, which the caller has already copied.
     */
    synchronized void write(String collection, String id, Map<String, Object> data) {
        documents(collection).put(id, data);
    }

    /**
     * Returns the documents of a collection, loading its data file on first use.
     */
    @SuppressWarnings("unchecked")
    private TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            InputStream in = FirebaseFirestore.class.getClassLoader()
                    .getResourceAsStream("firestore/" + collection + ".json");
            if (in != null) {
                try {
                    // The file is one JSON object: document id to that document's fields.
                    JSONObject json = new JSONObject(readText(in));
                    Iterator<String> ids = json.keys();
                    while (ids.hasNext()) {
                        String id = ids.next();
                        documents.put(id, (Map<String, Object>) DataMapper.fromJson(json.getJSONObject(id)));
                    }
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Cannot read the data of collection " + collection, e);
                }
            }
            collections.put(collection, documents);
        }
        return documents;
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
