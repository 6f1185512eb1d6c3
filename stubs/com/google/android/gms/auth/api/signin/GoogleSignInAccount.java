// Stand-in for Play services' GoogleSignInAccount: the account picked in AccountChooserActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    private final Intent data;

    public GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getEmail() {
        return data.getStringExtra(AccountChooserActivity.EMAIL);
    }

    public String getDisplayName() {
        return data.getStringExtra(AccountChooserActivity.NAME);
    }

    public String getId() {
        return data.getStringExtra(AccountChooserActivity.ID);
    }
}
