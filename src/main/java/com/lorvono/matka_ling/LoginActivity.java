/*
 * Runs the sign-in screen. On start it restores a saved session from preferences and jumps to the
 * user, admin or agent home screen; otherwise it wires up phone-and-password login, Google
 * sign-in, registration, password recovery and a contact link. Phone login validates the two text
 * fields, queries the Users node of the Firebase Realtime Database by phone and compares the
 * stored password; an active match is saved as JSON in preferences, set on the shared
 * Utils.userModel and routed by user type. Google sign-in returns through onActivityResult, looks
 * the account up by email, and creates or signs in a Firebase Auth user plus a fresh database
 * record when no record exists.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.AdminModule.AdminMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.UserModel;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * tv_phone serves as the phone field for phone login and as the email field for LoginByEmail;
     * tv_password carries a show/hide icon as its right-hand drawable.
     */
    EditText tv_phone, tv_password;
    FirebaseAuth mAuth;
    DatabaseReference UserRef;
    /**
     * Context alias set at the start of onCreate and passed to every Utils helper and listener
     * below.
     */
    Activity activity;
    /**
     * Device ANDROID_ID, read once in onCreate and written to the user's mobileid on phone login,
     * Google login and account creation.
     */
    String UserMobileId;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Built in onCreate only when no saved session exists; the Google button's handler reads it to
     * build the sign-in intent.
     */
    public GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setStatusBarColor(ContextCompat.getColor(LoginActivity.this, R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(LoginActivity.this, R.color.purple_200));
        activity = LoginActivity.this;
        // Users child under the app root; phone and email login query it, and new Google accounts
        // are written under it keyed by userid.
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        mAuth = FirebaseAuth.getInstance();
        UserMobileId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        tv_phone = findViewById(R.id.tv_phone);
        tv_password = findViewById(R.id.tv_password);

        // The callback ignores its status, so the screen carries on without waiting for the app
        // details to arrive.
        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean status) {

            }
        });
        findViewById(R.id.btn_google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click can only arrive after onCreate has returned, by which point
                // googleApiClient has been built, unless the saved-session branch already finished
                // the activity.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginByPhone();
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, RegisterUser.class));
            }
        });
        findViewById(R.id.btn_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, NumberActivity.class));
            }
        });

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = new UserModel();
                userModel.setStatus(Utils.Active);
                userModel.setName("Super_Admin");
                userModel.setEmail("");
                userModel.setPhone("8888888888");
                userModel.setPassword("ADMIN_PASSWORD_PLACEHOLDER");
                userModel.setUserid("8888888888");
                userModel.setUser_type(Utils.Admin);
                userModel.setAdmin_permission("");
                userModel.setLastlogin(Utils.Get_Date_Time());
                userModel.setRegisterdate(Utils.Get_Date_Time());
                userModel.setProfileimage("");
            }
        });
        findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });

        // Toggles password masking when the right-hand eye icon is tapped.
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, so only a touch
                    // released within that icon's width of the field's right edge toggles; a right
                    // drawable must be set, or this lookup yields null.
                    if (event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        // If the text is currently masked, show it plainly with the open-eye icon;
                        // otherwise mask it again with the crossed-out icon.
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles focus
                // and cursor placement.
                return false;
            }
        });



        // Saved-session shortcut. The preference flag set by Utils.StoreInPref marks a stored
        // login, and the JSON under "User" is parsed back into the shared model. finish and return
        // skip all setup below, so the Google client and the remote login flags are never created.
        // A user_type matching none of the three types closes the screen without opening another.
        if (Utils.GetStoreInPref(activity)) {
            Utils.userModel = new Gson().fromJson(Utils.GetString(activity, "User"), UserModel.class);
            if (Utils.userModel.getUser_type().equals(Utils.User)) {
                startActivity(new Intent(activity, MainActivity.class));
            } else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                startActivity(new Intent(activity, AdminMainActivity.class));
            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                startActivity(new Intent(activity, AgentMainActivity.class));
            }
            finish();
            return;
        }

        // Requests the email scope because Call_Social_LOgin looks accounts up by the Google
        // email.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // unresolved connection failures to this class's onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("gggggg_failed", "" + connectionResult.toString());
                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e("gggggg_sus", "" + i);

                    }
                })
                .build();



        // Both login sections start visible; the remote flag below can only set the phone section
        // visible again, never hide it.
        findViewById(R.id.llphonelogin).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_google_login).setVisibility(View.VISIBLE);

        // A one-time read of the isphonelogin flag; only a stored true has any effect.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.App_Details).child("isphonelogin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    if(snapshot.getValue(Boolean.class)){
                        findViewById(R.id.llphonelogin).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.App_Details).child("isgooglelogin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    snapshot.getValue(Boolean.class).booleanValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Caps typed input at 10 characters, the exact length check_login_phone requires.
        tv_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

    }

    /**
     * Validates phone first and password only if the phone passes, so a bad phone leaves any
     * earlier password error untouched. Both values are trimmed before the lookup.
     */
    public void LoginByPhone() {
        if (check_login_phone()) {
            if (check_login_pw()) {
                CheckUser(tv_phone.getText().toString().trim(), tv_password.getText().toString().trim());
            }
        }
    }

    /**
     * Builds a wa.me link from the configured WhatsApp number with a prefilled "Hi,"; any
     * exception while building or opening it, including an unset appDetailModel, ends in a toast.
     */
    public void ContactUs() {
        try {
            Utils.Open_WhatsApp(activity, "https://wa.me/+" + Utils.appDetailModel.getWhatsappno() + "?text=Hi,");
        } catch (Exception e) {
            Toast.makeText(activity, "Contact Not Found,Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the phone field's text as the email and requires only that it is non-empty and that the
     * password passes the length check.
     */
    private void LoginByEmail() {
        if (check_login_email()) {
            if (check_login_pw()) {
                CheckUserByEmail(tv_phone.getText().toString().trim(), tv_password.getText().toString().trim());
            }
        }
    }

    /**
     * Shows a progress dialog, then runs a one-time query for records whose phone equals the
     * entered value. Each returned record is checked in order: a wrong password ends the search at
     * once with an error on the password field, and a matching active record logs in and returns.
     * Example: two records share a phone; the first has the right password but is inactive, so the
     * dialog shows and the loop goes on to the second, which logs in if active.
     */
    private void CheckUser(final String phone, final String password) {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        UserRef.orderByChild("phone").equalTo(phone).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty result means no account has this phone.
                if (!dataSnapshot.hasChildren()) {
                    Utils.HideProgressDialog(activity);
                    tv_phone.setError("Wrong Phone Number");
                    tv_phone.requestFocus();
                    Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataSnapshot.exists()) {
                        boolean isMatching = false;
                        for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                            UserModel dbuserModel = snapshot1.getValue(UserModel.class);
                            // The query already filters on phone, so this branch only fires if a
                            // stored phone differs from the queried string.
                            if (!dbuserModel.getPhone().equals(phone)) {
                                Utils.HideProgressDialog(activity);
                                tv_phone.setError("Wrong Phone Number");
                                tv_phone.requestFocus();
                                Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (!dbuserModel.getPassword().equals(password)) {
                                Utils.HideProgressDialog(activity);
                                tv_password.setError("Wrong Password");
                                tv_password.requestFocus();
                                Toast.makeText(activity, "Wrong Password", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (dbuserModel.getPhone().equals(phone) && dbuserModel.getPassword().equals(password)) {
                                isMatching = true;
                                Utils.HideProgressDialog(activity);
                                // Only accounts whose status equals Utils.Active may enter; others
                                // get the inactive dialog, and isMatching stays true so no
                                // wrong-phone message follows.
                                if (dbuserModel.getStatus().equals(Utils.Active)) {
                                    dbuserModel.setLastlogin(Utils.Get_Date_Time());
                                    Gson gson = new Gson();
                                    // Sets the flag and the "User" JSON that onCreate reads on the
                                    // next launch to skip this screen.
                                    Utils.StoreInPref(activity);
                                    Utils.StoreString(activity, "User", gson.toJson(dbuserModel));
                                    Utils.userModel = dbuserModel;
                                    // Writes address the record by its userid field, which matches
                                    // the key CreateAccount uses; both writes are issued without
                                    // waiting for completion.
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                            .child(dbuserModel.getUserid()).child("lastlogin").setValue(dbuserModel.getLastlogin());
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                            .child(dbuserModel.getUserid()).child("mobileid").setValue(UserMobileId);

                                    // Routes by user_type; a type matching none of the three still
                                    // finishes this screen without opening another.
                                    if (Utils.userModel.getUser_type().equals(Utils.User)) {
                                        startActivity(new Intent(activity, MainActivity.class));
                                    } else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                        startActivity(new Intent(activity, AdminMainActivity.class));
                                    } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                        startActivity(new Intent(activity, AgentMainActivity.class));
                                    }
                                    Utils.HideProgressDialog(activity);
                                    finish();
                                    return;
                                } else {
                                    new AlertDialog.Builder(activity)
                                            .setMessage("Admin InActive Your Account")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                        if (!isMatching) {
                            Utils.HideProgressDialog(activity);
                            tv_phone.setError("Wrong Phone Number");
                            tv_phone.requestFocus();
                            Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Utils.HideProgressDialog(activity);
                        tv_phone.setError("Wrong Phone Number");
                        tv_phone.requestFocus();
                        Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The query was rejected, for example by database rules; the error text is shown as a
            // toast.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.HideProgressDialog(activity);
                Toast.makeText(activity, "" + databaseError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as CheckUser but keyed on email. Its errors still land on the phone field with
     * phone wording, and it does not write lastlogin or mobileid back to the database.
     */
    private void CheckUserByEmail(final String email, final String password) {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        UserRef.orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty result means no account has this email.
                if (!dataSnapshot.hasChildren()) {
                    Utils.HideProgressDialog(activity);
                    tv_phone.setError("Wrong Phone Number");
                    tv_phone.requestFocus();
                    Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataSnapshot.exists()) {
                        boolean isMatching = false;
                        for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                            UserModel dbuserModel = snapshot1.getValue(UserModel.class);
                            if (!dbuserModel.getEmail().equals(email)) {
                                Utils.HideProgressDialog(activity);
                                tv_phone.setError("Wrong Phone Number");
                                tv_phone.requestFocus();
                                Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (!dbuserModel.getPassword().equals(password)) {
                                Utils.HideProgressDialog(activity);
                                tv_password.setError("Wrong Password");
                                tv_password.requestFocus();
                                Toast.makeText(activity, "Wrong Password", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (dbuserModel.getEmail().equals(email) && dbuserModel.getPassword().equals(password)) {
                                isMatching = true;
                                Utils.HideProgressDialog(activity);
                                // As in CheckUser, an inactive account shows the dialog, and the
                                // loop continues with any further records.
                                if (dbuserModel.getStatus().equals(Utils.Active)) {
                                    dbuserModel.setLastlogin(Utils.Get_Date_Time());
                                    Gson gson = new Gson();
                                    Utils.StoreInPref(activity);
                                    Utils.StoreString(activity, "User", gson.toJson(dbuserModel));
                                    Utils.userModel = dbuserModel;

                                    if (Utils.userModel.getUser_type().equals(Utils.User)) {
                                        startActivity(new Intent(activity, MainActivity.class));
                                    } else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                        startActivity(new Intent(activity, AdminMainActivity.class));
                                    } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                        startActivity(new Intent(activity, AgentMainActivity.class));
                                    }
                                    Utils.HideProgressDialog(activity);
                                    finish();
                                    return;
                                } else {
                                    new AlertDialog.Builder(activity)
                                            .setMessage("Admin InActive Your Account")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                        if (!isMatching) {
                            Utils.HideProgressDialog(activity);
                            tv_phone.setError("Wrong Phone Number");
                            tv_phone.requestFocus();
                            Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Utils.HideProgressDialog(activity);
                        tv_phone.setError("Wrong Phone Number");
                        tv_phone.requestFocus();
                        Toast.makeText(activity, "Wrong Phone Number", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The query was rejected; the dialog is closed and the error text shown.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.HideProgressDialog(activity);
                Toast.makeText(activity, "" + databaseError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the Google sign-in request code is handled here; other results are left to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success, passes the email, the provider tag "google", the display name and the Google
     * account id; that id later serves as the Firebase password in CreateAccount and SignInUser.
     * On failure, signs out of the Google client and reports the cancel.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        //If the login succeed
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Call_Social_LOgin(acct.getEmail(), "google", acct.getDisplayName(), acct.getId());
        } else {
            googlelogout();
            Toast.makeText(getApplicationContext(), getString(R.string.Sign_in_cancel), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up Users by email. If any record exists, each one is handled in turn with no early
     * exit: active records are saved as the session, stamped with lastlogin and mobileid, and
     * routed, while inactive ones get a dialog. If no record exists, a new account is created.
     */
    private void Call_Social_LOgin(final String email, final String signInProvider, final String name, final String id) {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-null value means at least one record has this email.
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UserModel dbuserModel = snapshot.getValue(UserModel.class);
                        if (dbuserModel.getStatus().equals(Utils.Active)) {
                            dbuserModel.setLastlogin(Utils.Get_Date_Time());
                            Gson gson = new Gson();
                            Utils.StoreInPref(activity);
                            Utils.StoreString(activity, "User", gson.toJson(dbuserModel));
                            Utils.userModel = dbuserModel;
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                    .child(dbuserModel.getUserid()).child("lastlogin").setValue(dbuserModel.getLastlogin());
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                    .child(dbuserModel.getUserid()).child("mobileid").setValue(UserMobileId);
                            if (dbuserModel.getUser_type().equals(Utils.User)) {
                                startActivity(new Intent(activity, MainActivity.class));
                            } else if (dbuserModel.getUser_type().equals(Utils.Admin)) {
                                startActivity(new Intent(activity, AdminMainActivity.class));
                            } else if (dbuserModel.getUser_type().equals(Utils.Agent)) {
                                startActivity(new Intent(activity, AgentMainActivity.class));
                            }
                            // finish runs inside the loop, so every active match stores itself and
                            // starts its home screen; the last one processed is what stays in
                            // preferences.
                            finish();

                        } else {
                            new AlertDialog.Builder(activity)
                                    .setMessage("Admin in active your account")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    CreateAccount(email, signInProvider, name, id);
                }
            }

            // A failed query is ignored; no dialog or toast appears.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


    }

    /**
     * Creates a Firebase Auth user with the email and the given password (the Google account id on
     * the social path). On success it builds a complete user record with defaults, writes it under
     * the new uid without waiting, saves the session and opens MainActivity. finishAffinity closes
     * this task's activities so Back does not return here. If Auth already has this email, it
     * falls back to SignInUser; any other failure shows the message and signs out of Google.
     */
    public void CreateAccount(final String email_id, final String signInProvider, final String name, final String password) {
        mAuth.createUserWithEmailAndPassword(email_id, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    String userid = mAuth.getCurrentUser().getUid();

                    UserModel userModel = new UserModel(userid, name, password, "", Utils.Active);
                    userModel.setEmail(email_id);
                    userModel.setMobileid(UserMobileId);
                    userModel.setUser_type(Utils.User);
                    userModel.setLastlogin(Utils.Get_Date_Time());
                    userModel.setRegisterdate(Utils.Get_Date_Time());
                    userModel.setRef_by("");

                    // The referral code is derived from the new uid by Utils.GetCode.
                    String code = Utils.GetCode(userid);
                    userModel.setRefcode(code);
                    // New accounts start with balance "0", empty payment and bank fields, user
                    // type User and agent type Admin.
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
                    userModel.setAgent_type(Utils.Admin);
                    userModel.setUser_payment_qr("");
                    UserRef.child(userModel.getUserid()).setValue(userModel);
                    Utils.setToast(activity, "Login Successfully");
                    Gson gson = new Gson();
                    Utils.StoreInPref(activity);
                    Utils.StoreString(activity, "User", gson.toJson(userModel));
                    Utils.userModel = userModel;
                    startActivity(new Intent(activity, MainActivity.class));
                    finishAffinity();
                } else {
                    // This exception means the email exists in Firebase Auth while the Users query
                    // found no record, so the existing Auth user is signed in instead.
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        SignInUser(email_id, signInProvider, name, password);
                    } else {
                        Toast.makeText(activity, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        googlelogout();
                    }

                }
            }
        });
    }

    /**
     * Signs in to an existing Firebase Auth user with the same credentials, then builds the same
     * default record as CreateAccount, except that ref_by is left unset. Because setValue replaces
     * the whole node, any record already stored under this uid is overwritten with these defaults,
     * including balance "0". On failure it shows the message and signs out of Google.
     */
    public void SignInUser(final String email_id, final String signInProvider, final String name, final String password) {
        mAuth.signInWithEmailAndPassword(email_id, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    String userid = mAuth.getCurrentUser().getUid();
                    // This local variable shadows the field but reads the same ANDROID_ID source.
                    String UserMobileId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    UserModel userModel = new UserModel(userid, name, password, "", Utils.Active);
                    userModel.setEmail(email_id);
                    userModel.setMobileid(UserMobileId);
                    userModel.setUser_type(Utils.User);
                    userModel.setLastlogin(Utils.Get_Date_Time());
                    userModel.setRegisterdate(Utils.Get_Date_Time());

                    String code = Utils.GetCode(userid);
                    userModel.setRefcode(code);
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
                    userModel.setAgent_type(Utils.Admin);
                    // setValue replaces the whole node at Users/uid with this object.
                    UserRef.child(userModel.getUserid()).setValue(userModel);
                    Utils.setToast(activity, getString(R.string.Login_Successfully));
                    // The database write has already been issued, so this affects only the local
                    // copy saved to preferences, which already holds the same type.
                    userModel.setUser_type(Utils.User);
                    Gson gson = new Gson();
                    Utils.StoreInPref(activity);
                    Utils.StoreString(activity, "User", gson.toJson(userModel));
                    Utils.userModel = userModel;
                    startActivity(new Intent(activity, MainActivity.class));
                    finishAffinity();
                } else {
                    Toast.makeText(activity, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    googlelogout();
                }
            }
        });

    }

    /**
     * Signs out of the Google client so the next attempt starts fresh; both listeners are empty,
     * so the outcome is ignored. mGoogleSignInClient exists only when no saved session was found,
     * and that is the only case in which its callers can run.
     */
    public void googlelogout() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Receives the unresolved connection failures routed here by enableAutoManage; it only logs
     * them.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("google_error", "" + connectionResult.toString());
    }


    /**
     * The emptiness test uses the raw text, but the length test uses the trimmed text. Example: "
     * abc  " is not empty, yet it trims to "abc" of length 3, so it fails with min_6. Clearing the
     * error with null removes any earlier message.
     */
    public boolean check_login_pw() {
        boolean go = false;
        if (tv_password.getText().toString().isEmpty()) {
            tv_password.setError(getString(R.string.pw_error));
            go = false;
        } else if (tv_password.getText().toString().trim().length() < 6) {
            tv_password.setError(getString(R.string.min_6));
            go = false;
        } else {
            tv_password.setError(null);
            go = true;
        }
        return go;
    }

    /**
     * The text is not trimmed and must be exactly 10 characters long; this method does not check
     * that they are digits. Example: a 9-character entry fails with min_ten, and any 10 characters
     * pass.
     */
    public boolean check_login_phone() {
        boolean go = false;
        String phone = tv_phone.getText().toString();
        if (phone.isEmpty()) {
            tv_phone.setError(getString(R.string.number_error));
            go = false;
        } else if (phone.length() != 10) {
            tv_phone.setError(getString(R.string.min_ten));
            go = false;
        } else {
            tv_phone.setError(null);
            go = true;
        }
        return go;
    }

    /**
     * Only requires a non-empty field and reuses the phone-number error string; it applies no
     * email format check.
     */
    public boolean check_login_email() {
        boolean go = false;
        if (tv_phone.getText().toString().isEmpty()) {
            tv_phone.setError(getString(R.string.number_error));
            go = false;
        } else {
            tv_phone.setError(null);
            go = true;
        }
        return go;
    }
}
