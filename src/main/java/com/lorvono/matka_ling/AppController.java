/*
 * Application subclass that stores itself in a static field on creation and owns one lazily built
 * Volley RequestQueue, shared by every network call in the app.
 */
package com.lorvono.matka_ling;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built from the Application, so the queue lives as long as the process and not as long as
        // any single activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
}
