// Stand-in for Firebase Cloud Storage's StorageReference: a file at this path under the app's files folder.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    private static Application app() throws ReflectiveOperationException {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    public StorageReference child(String name) {
        return new StorageReference(path + "/" + name);
    }

    public UploadTask putFile(Uri uri) {
        try {
            Application app = app();
            File file = new File(app.getFilesDir(), path);
            file.getParentFile().mkdirs();
            long total = 0;
            // The copy finishes on the calling thread before putFile returns, while Firebase
            // uploads in the background.
            try (InputStream in = app.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; total += n) out.write(buf, 0, n);
            }
            return new UploadTask(new UploadTask.TaskSnapshot(total), null);
        } catch (Exception e) {
            return new UploadTask(null, e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        try {
            // This gives a file URI of the local copy, where Firebase gives an https download URL.
            File file = new File(app().getFilesDir(), path);
            if (!file.exists()) return Tasks.forException(new Exception("Object does not exist at location."));
            // the version parameter makes a re-upload a new URL, so image caches load the new file
            return Tasks.forResult(Uri.fromFile(file).buildUpon().appendQueryParameter("v", "" + file.lastModified()).build());
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
