// Stand-in for Play services' Auth entry points: sign-in goes through a local account chooser.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), AccountChooserActivity.class);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Success rests only on the chooser's email extra, whereas Play services decides it
            // from a returned status.
            boolean chosen = data != null && data.getStringExtra(AccountChooserActivity.EMAIL) != null;
            return new GoogleSignInResult(chosen ? new GoogleSignInAccount(data) : null);
        }
    }
}
