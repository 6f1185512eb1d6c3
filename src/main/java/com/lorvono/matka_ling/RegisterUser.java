/*
 * Collects a name, phone, password and optional referral code, checks them locally, and builds a
 * fully defaulted UserModel with a push key generated on the device. With a referral code, it
 * first resolves that code to the referrer's userid. It then queries Users by phone, and only an
 * unused phone leads on to Otp_Activity2 with the model as an extra. Nothing is written to the
 * database here. The progress dialog opened before the queries is closed by whichever callback
 * ends the chain.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.UserModel;

/**
 * Player sign-up on CreateUser's form; the new account is saved by Otp_Activity2 once the OTP
 * matches.
 */
public class RegisterUser extends AppCompatActivity {
    Activity activity;
    EditText regName, regPhoneNo, tv_password, tv_confirm;
    DatabaseReference UserRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        activity = this;
        // Points at matka_ling/Users, the node that both lookup queries search.
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        ((TextView) findViewById(R.id.tv_title)).setText("Register");
        regName = findViewById(R.id.reg_name);
        tv_password = findViewById(R.id.tv_password);
        tv_confirm = findViewById(R.id.tv_confirm);
        regPhoneNo = findViewById(R.id.reg_phoneNo);
        findViewById(R.id.btn_started).setOnClickListener(v -> validateDataAndRegister());
    }

    public void validateDataAndRegister() {
        String name = regName.getText().toString().trim();
        String pass = tv_password.getText().toString().trim();
        // The tv_confirm box supplies the referral code, not a password confirmation; blank means
        // no referral.
        String ref_code = tv_confirm.getText().toString().trim();
        String phone = regPhoneNo.getText().toString().trim();

        if (name.equals("")) {
            regName.setError("Enter Name");
            regName.requestFocus();
        } else if (phone.equals("")) {
            regPhoneNo.setError("Enter Phone Number");
            regPhoneNo.requestFocus();
        } else if (phone.length() != 10) {
            regPhoneNo.setError("must enter 10 character");
            regPhoneNo.requestFocus();
        } else if (pass.length() < 6) {
            tv_password.setError(getString(R.string.min_6));
            tv_password.requestFocus();
        } else {
            UserModel userModel = new UserModel("", name, pass, phone, Utils.Active);
            // push().getKey() makes a new unique key on the client without writing anything; the
            // same id then feeds GetCode.
            String id = UserRef.push().getKey();
            userModel.setUserid(id);
            userModel.setEmail("");
            userModel.setMobileid("");
            userModel.setUser_type(Utils.User);
            userModel.setLastlogin(Utils.Get_Date_Time());
            userModel.setRegisterdate(Utils.Get_Date_Time());
            // For an id such as "aB3cD45e6f7" this yields "BD3456".
            userModel.setRefcode(Utils.GetCode(id));
            userModel.setRef_by(ref_code);
            userModel.setBalance("0");
            userModel.setPlandate("");
            userModel.setPlankey("");
            userModel.setProfileimage("");
            userModel.setUpi("");
            userModel.setPaytm("");
            userModel.setPhonepe("");
            userModel.setGpay("");
            userModel.setAccountnumber("");
            userModel.setIfsccode("");
            userModel.setBankname("");
            userModel.setAgent_id("");
            userModel.setUser_payment_qr("");
            // New players get the Admin constant as their agent_type.
            userModel.setAgent_type(Utils.Admin);
            // The dialog is non-cancelable, so every branch below must end in HideProgressDialog;
            // CheckUser does so in both of its callbacks.
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            if (ref_code.equals("")) {
                CheckUser(userModel);
            } else {
                CheckRefUser(userModel);
            }
        }
    }

    /**
     * The referral code becomes the referrer's userid in ref_by.
     */
    private void CheckRefUser(UserModel userModel) {
        // A single read of the users whose refcode equals the typed code; with no match, the chain
        // stops with a toast and the dialog closed.
        UserRef.orderByChild("refcode").equalTo(userModel.getRef_by()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() == null) {
                    Utils.HideProgressDialog(activity);
                    Toast.makeText(activity, "No Any User Found With This Referral Code In Our System", Toast.LENGTH_SHORT).show();
                } else {
                    // If several users share the code, the loop leaves ref_by set to the last
                    // one's userid.
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        userModel.setRef_by(dataSnapshot.getValue(UserModel.class).getUserid());
                    }
                    // The dialog stays up here because CheckUser closes it when its own query
                    // returns.
                    CheckUser(userModel);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read just closes the dialog, without any message.
                Utils.HideProgressDialog(activity);
            }
        });
    }

    public void CheckUser(UserModel userModel) {
        // Any existing user with the same phone blocks sign-up.
        UserRef.orderByChild("phone").equalTo(userModel.getPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Utils.HideProgressDialog(activity);
                if (dataSnapshot.getValue() != null) {
                    Toast.makeText(activity, "The Phone number is already in use by another account, Please Login", Toast.LENGTH_SHORT).show();
                } else {
                    // Passing the model as an extra works because UserModel is Serializable.
                    startActivity(new Intent(activity, Otp_Activity2.class).putExtra("model", userModel));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.HideProgressDialog(activity);
            }
        });
    }
}
