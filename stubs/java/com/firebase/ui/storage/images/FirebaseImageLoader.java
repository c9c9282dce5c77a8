/*
 * Stand-in for com.firebase.ui.storage.images.FirebaseImageLoader (FirebaseUI for Android,
 * firebase-ui-storage): a Glide ModelLoader that streams a StorageReference's file, here from
 * the Storage stand-in's bucket.
 */
package com.firebase.ui.storage.images;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the content of a StorageReference as an InputStream. Register it in an AppGlideModule:
 * registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory()).
 */
public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    /**
     * Makes FirebaseImageLoader instances for Glide's registry.
     */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height,
                                               @NonNull Options options) {
        // The cache key is the file's path in the bucket.
        return new LoadData<>(new ObjectKey(reference.getPath()), new FirebaseStorageFetcher(reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        return true;
    }

    /**
     * Opens the file of one reference; a missing file fails the load.
     */
    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {

        private final StorageReference reference;
        private InputStream inputStream;

        FirebaseStorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                inputStream = reference.openStream();
                callback.onDataReady(inputStream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // The stream is done with either way.
                }
                inputStream = null;
            }
        }

        @Override
        public void cancel() {
            // The file is opened at once, so there is nothing to cancel.
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
