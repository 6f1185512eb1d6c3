/*
 * Looks up a phone number in the Users node and, if it is registered, opens the OTP screen with
 * that user's stored record. check_login_phone validates the field, and LoginByPhone shows a
 * progress dialog and builds the query model. Check_No runs a one-time query on the phone field,
 * and its callback hides the dialog on every path. The retrieved record reaches Otp_Activity2 as
 * the serializable "model" extra.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.UserModel;

public class NumberActivity extends AppCompatActivity {

    EditText tv_phone;
    Activity activity;
    UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.purple_200));

        activity=this;

        tv_phone=findViewById(R.id.tv_phone);
        findViewById(R.id.btn_check_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginByPhone();
            }
        });
    }


    private void LoginByPhone() {
        if (check_login_phone()) {
            String phone = tv_phone.getText().toString().trim();
            UserModel userModel = new UserModel();
            userModel.setPhone(phone);
            // Email is blanked because only the phone takes part in the lookup.
            userModel.setEmail("");
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            Check_No(userModel);

        }
    }

    private void Check_No(UserModel usermodel) {
        // The listener fires once, with every child whose phone equals the input, or with a null
        // value when there is none.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("phone").equalTo(usermodel.getPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Utils.HideProgressDialog(activity);
                    // One Otp_Activity2 is started for each matching record, so duplicate phone
                    // entries stack several OTP screens, and the field keeps the last record.
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        userModel = dataSnapshot.getValue(UserModel.class);
                        startActivity(new Intent(activity, Otp_Activity2.class)
                                .putExtra("model", userModel));
                    }
                } else {
                    Utils.HideProgressDialog(activity);
                    Toast.makeText(activity, "The Phone number is not register", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Utils.HideProgressDialog(activity);
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public boolean check_login_phone() {
        // This read is not trimmed, so a number typed with a leading space counts as 11 characters
        // and is rejected.
        String phone = tv_phone.getText().toString();
        if (phone.isEmpty()) {
            tv_phone.setError(getString(R.string.number_error));
            return false;
        }
        else if (!(phone.length() == 10)) {
            tv_phone.setError(getString(R.string.min_ten));
            return false;
        }
        else {
            // Clearing the error removes any earlier message once the input is valid.
            tv_phone.setError(null);
            return true;
        }
    }
}
