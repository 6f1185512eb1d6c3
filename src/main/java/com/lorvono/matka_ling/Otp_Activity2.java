/*
 * Verifies a phone number by sending a six-character code through an HTTP OTP service, then
 * comparing the user's entry against the copy kept in memory. onCreate reads the UserModel passed
 * as "model" and calls CallSendingOTPAPI at once. That call generates the code, stores it in
 * otpText and posts it with the phone number; the resend button repeats it with a new code. A
 * matching entry leads to Create_User, which writes the model to the Users node, stores it in
 * preferences and Utils.userModel, and opens MainActivity, closing this task's earlier screens.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Model.UserModel;
import com.mukeshsolanki.OtpView;

import org.json.JSONObject;

import android.util.Log;

public class Otp_Activity2 extends AppCompatActivity {
    OtpView tv_edit_otp;
    TextView tv_text;
    Activity activity;
    DatabaseReference UserRef;
    UserModel userModel;
    FirebaseAuth mAuth;
    String Details = "";
    String phonenumber = "";
    String API_KEY = "YOUR_AUTHKEY_API_KEY";
    String sessionId = "";
    /**
     * Holds the most recently generated code; since verification compares against it, after a
     * resend only the newest code is accepted.
     */
    String otpText = "";
    String otpid;
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = this;
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        mAuth = FirebaseAuth.getInstance();
        tv_edit_otp = findViewById(R.id.tv_edit_otp);
        userModel = (UserModel) getIntent().getSerializableExtra("model");
        Details = getIntent().getStringExtra("Details");
        // The incoming model is read unconditionally, so the caller must pass a non-null UserModel
        // with a phone.
        phonenumber = userModel.getPhone().trim();


        findViewById(R.id.call_otp_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp_string = tv_edit_otp.getText().toString().trim();

                if (otp_string.equals("")) {
                    tv_edit_otp.setError("Enter OTP");
                    tv_edit_otp.requestFocus();
                } else {
                    // Exact, case-sensitive comparison of the trimmed entry against the stored
                    // code.
                    if (otp_string.equals(otpText)) {
                        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
                        Create_User();
                    } else {
                        Toast.makeText(activity, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        findViewById(R.id.tv_re_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallSendingOTPAPI();
            }
        });

        findViewById(R.id.btn_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });


        // Sending starts as soon as the screen is created, so each creation issues a fresh code.
        CallSendingOTPAPI();

    }

    private void ContactUs() {
        try
        {
            String num = "";
            // Without loaded app details the number stays empty; a failure while opening the chat
            // is reported by the catch below.
            if(Utils.appDetailModel!= null)
            {
                num = Utils.appDetailModel.getWhatsappno();
            }
            Utils.Open_WhatsApp(activity, "https://wa.me/+"+num+"?text=Hi,");

        }catch (Exception e)
        {
            Toast.makeText(activity,"Error! Maybe Contact Number Not Provided", Toast.LENGTH_SHORT).show();
        }
    }

    private void CallSendingOTPAPI() {
        otpText = "";
        sessionId = "";
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        // The code is stored before the request goes out, so it is accepted even if delivery
        // fails.
        String otp = Utils.randomAlphanumericString(6);
        otpText = otp;
        // The code, the phone number and country code 91 are sent as query parameters of a POST
        // with no body.
        String url = "https://api.authkey.io/request?authkey=" + API_KEY + "&mobile=" + phonenumber + "&country_code=91&sid=YOUR_SID&company=Example Co&otp=" + otp;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        Utils.HideProgressDialog(activity);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response with LogID counts as sent and its capitalised "Message"
                            // is shown; otherwise the lowercase "message" key is read, and a
                            // missing key or a non-JSON body ends in the generic error toast.
                            if(jsonObject.has("LogID")) {
                                sessionId = jsonObject.getString("LogID");
                                Utils.setToast(activity,""+jsonObject.getString("Message"));

                            }else
                            {
                                Utils.setToast(activity,""+jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                          Utils.setToast(activity,""+getString(R.string.something_went_wrong));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
                Utils.HideProgressDialog(activity);
                Log.e("error", error.toString());
            }
        });
        // Clears the cache of AppController's shared queue; the request itself is sent on a
        // separate queue created below from this activity.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Five-second timeout with 2 retries; with backoff multiplier 1.0 each retry doubles the
        // timeout, so the three attempts wait 5, 10 and 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                2,
                1.0f));
        Volley.newRequestQueue(activity).add(stringRequest);

    }



    public void Create_User() {

        Utils.HideProgressDialog(activity);

        // Overwrites the whole record at this userid with the model received from NumberActivity,
        // which was read from the same node.
        UserRef.child(userModel.getUserid()).setValue(userModel);

        Utils.StoreInPref(activity);
        Utils.StoreString(activity, "User", gson.toJson(userModel));

        Utils.userModel = userModel;


        startActivity(new Intent(activity, MainActivity.class));
        // Closes this activity and those below it in the task, so Back does not return to the
        // number or OTP screens.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
