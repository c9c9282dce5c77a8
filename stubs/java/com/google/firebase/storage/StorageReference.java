/*
 * Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase on
 * Android): a path in the stand-in bucket, the class path folder "storage/". The library streams
 * a file with getStream(); this stand-in opens it with openStream().
 */
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file or folder of the bucket, by path ("images/x.webp" is the class path resource
 * storage/images/x.webp).
 */
public class StorageReference {

    /**
     * The path inside the bucket, without leading or trailing slashes; empty for the root.
     */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Returns a reference to the given path below this one.
     */
    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (childPath.length() > 0) {
                    childPath.append('/');
                }
                childPath.append(segment);
            }
        }
        return new StorageReference(childPath.toString());
    }

    /**
     * Returns the path of this reference from the bucket's root, starting with "/".
     */
    @NonNull
    public String getPath() {
        return "/" + path;
    }

    /**
     * Opens the file's content. The caller closes the stream.
     *
     * @throws FileNotFoundException when the bucket holds no file at this path
     */
    @NonNull
    public InputStream openStream() throws FileNotFoundException {
        InputStream in = StorageReference.class.getClassLoader().getResourceAsStream("storage/" + path);
        if (in == null) {
            throw new FileNotFoundException("Object does not exist at location: " + getPath());
        }
        return in;
    }
}
