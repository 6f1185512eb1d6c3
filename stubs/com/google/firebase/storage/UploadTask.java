// Stand-in for Firebase Cloud Storage's UploadTask: reports progress, then success or failure, on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase's UploadTask, this is not a Task subclass, so Task methods such as continueWith
 * are absent.
 */
public class UploadTask {
    private final TaskSnapshot snapshot;
    private final Exception error;
    private final List<Runnable> progress = new ArrayList<>();
    private final List<Runnable> results = new ArrayList<>();
    private boolean done;

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }

    UploadTask(TaskSnapshot snapshot, Exception error) {
        this.snapshot = snapshot;
        this.error = error;
        // Progress fires once, after the copy, with the full count, while Firebase reports it
        // repeatedly during the upload.
        post(() -> {
            done = true;
            for (Runnable r : progress) r.run();
            for (Runnable r : results) r.run();
        });
    }

    private UploadTask add(List<Runnable> list, Runnable r) {
        if (done) post(r);
        else list.add(r);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        return add(progress, () -> {
            if (error == null) listener.onProgress(snapshot);
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<TaskSnapshot> listener) {
        return add(results, () -> {
            if (error == null) listener.onSuccess(snapshot);
        });
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        return add(results, () -> {
            if (error != null) listener.onFailure(error);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
