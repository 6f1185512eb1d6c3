// Stand-in for Play services' Google account picker: the user types the account's email and name.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AccountChooserActivity extends Activity {

    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText email = new EditText(this);
        email.setId(android.R.id.text1);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText name = new EditText(this);
        name.setId(android.R.id.text2);
        name.setHint("Name");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mail = email.getText().toString().trim().toLowerCase();
                if (mail.isEmpty()) {
                    email.setError("Email");
                    return;
                }
                // The account ID is the lowercased email's hash as an unsigned decimal, so it
                // follows from the email alone, unlike the ID Google assigns to an account.
                setResult(RESULT_OK, new Intent().putExtra(EMAIL, mail)
                        .putExtra(NAME, name.getText().toString().trim())
                        .putExtra(ID, Integer.toUnsignedString(mail.hashCode())));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(name);
        layout.addView(ok);
        setContentView(layout);
    }
}
