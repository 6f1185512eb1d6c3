/*
 * Groups three callback interfaces: one reports a yes/no result, one reports a raw response string
 * on success, and one reports a Volley error on failure.
 */
package com.lorvono.matka_ling.Model;

import com.android.volley.VolleyError;

public class Common {
    public interface CallSuccess {
        void onReceived(boolean success);
    }

    public interface APISuccessListener {
        void onSuccessReceived(String response);
    }

    public interface APIErrorListener {
        void onErrorReceived(VolleyError error);
    }
}
