// Stand-in for Play services' GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity and options are ignored here.
        return new GoogleSignInClient();
    }
}
