// Stand-in for Firebase Cloud Storage's OnProgressListener.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public interface OnProgressListener<T> {
    void onProgress(@NonNull T snapshot);
}
