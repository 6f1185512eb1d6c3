/*
 * Signs in an admin or agent by checking a phone number and password against the Users node of the
 * Realtime Database. The button handler validates both fields and builds a UserModel. CheckUser
 * runs a one-time query by phone and compares the password of each match. LoginAdmin routes the
 * matched user by role, and for either role it saves the user as JSON under "User", caches it in
 * Utils.userModel and writes a fresh lastlogin before opening that role's main screen. It then
 * calls finishAffinity on every branch.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.AdminModule.AdminMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;
import com.lorvono.matka_ling.Model.UserModel;

public class LoginActivity2 extends AppCompatActivity {
    Activity activity;
    FirebaseAuth mAuth;
    EditText tv_password;
    EditText tv_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        activity=this;
        mAuth=FirebaseAuth.getInstance();

        tv_password = findViewById(R.id.tv_password);
        tv_number = findViewById(R.id.tv_number);


        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Both inputs are trimmed, so surrounding spaces neither count toward the ten
              // characters nor become part of the password.
              String number=tv_number.getText().toString().trim();
              String password=tv_password.getText().toString().trim();

                if (number.equals("")) {
                    tv_number.setError("Enter Phone Number");
                    tv_number.requestFocus();
                } else if (number.length() != 10) {
                    tv_number.setError("must enter 10 character");
                    tv_number.requestFocus();
                } else if (password.equals("")) {
                    tv_password.setError("Enter Password");
                    tv_password.requestFocus();
                } else {

                    // This model is only a query key; the stored record replaces it once a match
                    // is found.
                    UserModel userModel = new UserModel();
                    userModel.setPhone(number);
                    userModel.setPassword(password);

                    CheckUser(userModel);
                }

            }
        });
    }


    public void CheckUser(UserModel usermodel) {

        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

            // One number may match several user records; the single-value listener fires once, so
            // later database changes do not re-run the login.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("phone").equalTo(usermodel.getPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {

                        // The first record whose stored password equals the entered one wins, and
                        // the return stops the loop, so later duplicates are never considered.
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {

                            UserModel dbUserModel = snapshot1.getValue(UserModel.class);
                            if (dbUserModel.getPassword().equals(usermodel.getPassword())) {
                                Utils.HideProgressDialog(activity);

                                LoginAdmin(dbUserModel);

                                return;
                            }
                        }
                        // Reached when the number exists but no password matched; the dialog
                        // closes and no message is shown.
                        Utils.HideProgressDialog(activity);


                    } else {
                        // Reached only when no record has this phone number.
                        Toast.makeText(LoginActivity2.this, "User Not Found With This Number And Password", Toast.LENGTH_SHORT).show();
                        Utils.HideProgressDialog(activity);

                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Utils.HideProgressDialog(activity);
                    Toast.makeText(LoginActivity2.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
                }
            });


    }

    public void LoginAdmin(UserModel usermodel) {
        if (usermodel.getUser_type().equals(Utils.Admin)) {
            Utils.setToast(activity, "Login Successfully");
            Gson gson = new Gson();
            Utils.StoreInPref(activity);
            // The JSON is saved before lastlogin is updated, so preferences keep the previous
            // lastlogin while Utils.userModel and the database get the new one.
            Utils.StoreString(activity, "User", gson.toJson(usermodel));

            usermodel.setLastlogin(Utils.Get_Date_Time());
            Utils.userModel = usermodel;
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).
                    child(usermodel.getUserid()).child("lastlogin").setValue(usermodel.getLastlogin());
            startActivity(new Intent(activity, AdminMainActivity.class));
        } else if (usermodel.getUser_type().equals(Utils.Agent)) {
            Utils.setToast(activity, "Login Successfully");
            Gson gson = new Gson();
            Utils.StoreInPref(activity);
            Utils.StoreString(activity, "User", gson.toJson(usermodel));
            usermodel.setLastlogin(Utils.Get_Date_Time());
            Utils.userModel = usermodel;
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).
                    child(usermodel.getUserid()).child("lastlogin").setValue(usermodel.getLastlogin());
            startActivity(new Intent(activity, AgentMainActivity.class));
        } else {
            // Any other user_type gets this toast and no new screen.
            Utils.setToast(activity, "No Any Admin Or Agent Found");
        }
        // Runs on every branch, so even a rejected role closes this activity and those below it in
        // the task.
        finishAffinity();
    }
}
