/*
 * Screen where the signed-in account creates a new agent in the Firebase Realtime Database users
 * node. Tapping the start button runs form validation. A valid form becomes a UserModel keyed by a
 * freshly generated push id, marked as an agent and linked to the creator held in Utils.userModel.
 * A progress dialog then covers a one-shot query on the phone child that rejects numbers already
 * registered, and only a miss leads to the write and the activity closing. The password field also
 * switches between masked and plain text when its end icon is tapped.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.Iterator;

public class CreateAgent extends AppCompatActivity {
    /**
     * Kept as the Context for toasts and the progress dialog inside the anonymous listeners, where
     * this would refer to the listener object instead.
     */
    Activity activity;
    EditText regName, regPhoneNo, tv_password, tv_confirm;
    Button regBtn;
    DatabaseReference UserRef;
    String phonenumber = "";
    FirebaseAuth mAuth;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        activity = this;
        // Points at the users node and is used to mint push keys and for the referral lookup;
        // CheckUser and AddUser build the same path again themselves.
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        regName = findViewById(R.id.reg_name);
        tv_password = findViewById(R.id.tv_password);
        tv_confirm = findViewById(R.id.tv_confirm);
        regPhoneNo = findViewById(R.id.reg_phoneNo);
        TextView titles = findViewById(R.id.tv_title);
        titles.setText("Create Agent");
        // The button only starts validation; every database step begins from
        // validateDataAndRegister.
        findViewById(R.id.btn_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDataAndRegister();
            }
        });

        // The show/hide password icon is built from raw touch events because EditText gives no
        // separate click callback for its compound drawables.
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acts only on finger release, and only when the x position lies within the width
                // of the right-hand drawable (index 2), measured back from the field's right edge;
                // the layout must give the field a right-hand drawable, since its bounds are read
                // here.
                if(event.getAction() == MotionEvent.ACTION_UP)
                    if(event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2].getBounds().
                            width()))
                    {
                        // A masked field switches to plain text with the open-eye icon, and any
                        // other state goes back to masking with the crossed-out icon, so each tap
                        // flips the state.
                        if(tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance()))
                        {
                            //change drawable
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            //change transmethod
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                        else
                        {
                            //change drawable
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            //change transmethod
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                // Returning false leaves the event to the EditText, so normal cursor placement and
                // focus still happen on the same touch.
                return false;
            }
        });
    }


    /**
     * Inputs are trimmed first, so a field of only spaces counts as empty; checks run in a fixed
     * order and stop at the first failure, so only one field shows an error and takes focus at a
     * time.
     */
    public void validateDataAndRegister() {
        String name = regName.getText().toString().trim();
        String pass = tv_password.getText().toString().trim();
        String confirm = tv_confirm.getText().toString().trim();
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
        } else if (pass.equals("")) {
            tv_password.setError("Enter Password");
            tv_password.requestFocus();
        } else {
            if (confirm.equals("")) {
                confirm = "";
            }
            // Save data in database
            UserModel userModel = new UserModel("", name, pass, phone, Utils.Active);
            // push().getKey() creates a unique, time-ordered key on the client without writing
            // anything; it becomes both the record's id and its node name in AddUser.
            String id = UserRef.push().getKey();
            userModel.setUserid(id);
            userModel.setEmail("");
            userModel.setMobileid("");
            // Utils.Agent sets the role of the new account; the other values here are defaults or
            // links to the creator.
            userModel.setUser_type(Utils.Agent);
            userModel.setLastlogin(Utils.Get_Date_Time());
            userModel.setRegisterdate(Utils.Get_Date_Time());
            // The referral code comes from Utils.GetCode applied to the new push id, not from this
            // class's private GetCode.
            userModel.setRefcode(Utils.GetCode(id));
            // Balance starts as the string "0", because the model stores it as text.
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
            // Agent id and agent type are copied from Utils.userModel, the account using this
            // screen, so that value must be loaded before this activity opens.
            userModel.setAgent_id(Utils.userModel.getUserid());
            userModel.setUser_payment_qr("");
            userModel.setAgent_type(Utils.userModel.getUser_type());
            // The dialog stays up during the asynchronous phone check and is hidden either in the
            // duplicate branch of CheckUser or in AddUser.
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            CheckUser(userModel);
        }
    }

    /**
     * Resolves a referral code to a user id: it finds users whose refcode equals the model's
     * ref_by, replaces ref_by with the first match's userid and continues with the phone check;
     * with no match it only shows a toast.
     */
    private void CheckRefUser(UserModel userModel) {

        UserRef.orderByChild("refcode").equalTo(userModel.getRef_by())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue() == null) {
                            Toast.makeText(activity, "No Any User Found With This Referral Code In Our System", Toast.LENGTH_SHORT).show();
                        } else {
                            // The loop body ends in break, so only the first matching child is
                            // used even if several users share the code.
                            Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                            while (iterator.hasNext()) {
                                userModel.setRef_by(iterator.next().getValue(UserModel.class).getUserid());
                                CheckUser(userModel);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Checks for existing users by the phone child with a single read. A non-null snapshot means
     * at least one account already has the number, so the form stays open with a message;
     * otherwise the record is written.
     */
    public void CheckUser(UserModel userModel) {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("phone").equalTo(userModel.getPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Utils.HideProgressDialog(activity);
                    Toast.makeText(CreateAgent.this, "The Phone number is already in use by another account, Please Login", Toast.LENGTH_SHORT).show();
                } else {
                    AddUser(userModel);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void AddUser(UserModel userModel) {
        // Writes the whole model under users/<userid>; setValue returns at once, and the toast and
        // finish run right after without waiting on its result.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).setValue(userModel);
        Toast.makeText(activity, "Created", Toast.LENGTH_SHORT).show();
        Utils.HideProgressDialog(activity);
        // Closing here returns to the previous screen, so a new agent takes exactly one successful
        // pass through the form.
        finish();
    }




    /**
     * Builds a code from an id: up to the first four characters that Utils.isStringInt accepts,
     * placed after up to the first two uppercase letters. If that check accepts single digits,
     * "-Nab3X9kQ27Z" gives digits 3927 and letters NX, so "NX3927"; an id with fewer of either
     * gives a shorter code, and an empty id gives "".
     */
    private String GetCode(String userid) {
        String CODE = "";
        String CODE1 = "";
        for (int i = 0; i < userid.length(); i++) {
            if (Utils.isStringInt(String.valueOf(userid.charAt(i)))) {
                CODE = CODE + String.valueOf(userid.charAt(i));
                if (CODE.length() == 4) {
                    break;
                }
            }
        }
        // The second scan starts again from the beginning, so letters are picked in their own
        // order in the id, independent of where the digits were.
        for (int i = 0; i < userid.length(); i++) {
            if (Character.isUpperCase(userid.charAt(i))) {
                CODE1 = CODE1 + String.valueOf(userid.charAt(i));
                if (CODE1.length() == 2) {
                    break;
                }
            }
        }
        return (CODE1 + CODE);
    }

    /**
     * Back closes the screen without saving anything entered in the form.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
