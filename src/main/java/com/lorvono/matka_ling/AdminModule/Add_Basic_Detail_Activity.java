/*
 * Admin screen that loads the app-wide settings node from Firebase Realtime Database
 * (Utils.AppName_Ref, then Utils.App_Details), shows it in a form and writes it back. onCreate
 * binds the views and starts a single read. Get_App_Detail keeps the result in
 * appDetailModel_globel and passes it to set_Views, which fills the form and dismisses the loading
 * dialog. Submit builds a new AppDetailModel from every field and replaces the whole node. The UPI
 * QR image is picked, cropped and uploaded to Firebase Storage, then its download URL is saved on
 * the loaded model and the form reloads; the two login switches write their own keys at once.
 */
package com.lorvono.matka_ling.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Add_Basic_Detail_Activity extends AppCompatActivity {
    /**
     * Shared by the initial load and the QR upload: upload replaces it with a horizontal progress
     * dialog, and set_Views dismisses whichever one the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Points at the settings node; every read and write on this screen goes through it or one of
     * its children.
     */
    DatabaseReference AppDetailRef;
    AppDetailModel appDetailModel;
    Switch offline_switch, upi_gateway_switch, referral_bonus_switch, referral_bonus_switch_per, sw_offline_withdraw, sw_online_withdraw, ind_pay_gateway_switch,
            sw_phone_login, sw_google_login, sw_result_btn_link, switch_withdraw_time1, switch_withdraw_time2;
    EditText tv_terms_url, tv_whatsapp, tv_min_deposit, tv_min_withdraw, tv_app_url, tv_app_version, tv_min_bid, tv_referral_bonus, tv_referral_bonus_per,
            tv_stipulated_am, tv_max_jodi, tv_online_upi_id, tv_gateway_upi_key, tv_max_housing, tv_aboutus_url, tv_result_btn_link, tv_privacy_url, gateway_marchant_id,
            gateway_pw_token, gateway_wallet_id, indpay_gateway_upi_key, tv_min_harup_bid, tv_video_link;
    ImageView ic_qr;
    Uri gpay_uri, phonepay_uri;
    /**
     * Set to this in onCreate and used as the Context for the time picker, the permission calls
     * and the full-image Intent.
     */
    Activity activity;
    /**
     * Last model read from the database, or the one built by an upload; null until a read finds
     * data. The QR URL lives here between loads because no form field holds it.
     */
    AppDetailModel appDetailModel_globel;
    /**
     * Hold "hh:mm AM/PM" text written by GetTime; submit joins this text as it stands into
     * withdraw_time.
     */
    TextView tv_withdraw_start_time, tv_withdraw_end_time, tv_withdraw_start_time2, tv_withdraw_end_time2;
    CheckBox checkbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_basic_detail);
        activity=this;
         // Modal loading dialog that stays up until set_Views runs or the read finds no stored
         // node.
         progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        // This one reference serves the full-object write on submit, the per-key login writes and
        // the write after a QR upload.
        AppDetailRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.App_Details);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.teal_700));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        switch_withdraw_time2 = findViewById(R.id.switch_withdraw_time2);
        switch_withdraw_time1 = findViewById(R.id.switch_withdraw_time1);
        tv_withdraw_start_time = findViewById(R.id.tv_withdraw_start_time);
        tv_withdraw_end_time = findViewById(R.id.tv_withdraw_end_time);
        tv_withdraw_start_time2 = findViewById(R.id.tv_withdraw_start_time2);
        tv_withdraw_end_time2 = findViewById(R.id.tv_withdraw_end_time2);
        ic_qr = findViewById(R.id.ic_qr);
        sw_result_btn_link = findViewById(R.id.sw_result_btn_link);
        sw_google_login = findViewById(R.id.sw_google_login);
        sw_phone_login = findViewById(R.id.sw_phone_login);
        ind_pay_gateway_switch = findViewById(R.id.ind_pay_gateway_switch);
        sw_online_withdraw = findViewById(R.id.sw_online_withdraw);
        sw_offline_withdraw = findViewById(R.id.sw_offline_withdraw);
        referral_bonus_switch_per = findViewById(R.id.referral_bonus_switch_per);
        tv_privacy_url = findViewById(R.id.tv_privacy_url);
        tv_aboutus_url = findViewById(R.id.tv_aboutus_url);
        tv_result_btn_link = findViewById(R.id.tv_result_btn_link);
        indpay_gateway_upi_key = findViewById(R.id.indpay_gateway_upi_key);
        gateway_wallet_id = findViewById(R.id.gateway_wallet_id);
        tv_min_harup_bid = findViewById(R.id.tv_min_harup_bid);
        tv_referral_bonus_per = findViewById(R.id.tv_referral_bonus_per);
        gateway_marchant_id = findViewById(R.id.gateway_marchant_id);
        gateway_pw_token = findViewById(R.id.gateway_pw_token);
        referral_bonus_switch = findViewById(R.id.referral_bonus_switch);
        tv_referral_bonus = findViewById(R.id.tv_referral_bonus);
        tv_stipulated_am = findViewById(R.id.tv_stipulated_am);
        tv_max_jodi = findViewById(R.id.tv_max_jodi);
        tv_gateway_upi_key = findViewById(R.id.gateway_upi_key);
        tv_online_upi_id = findViewById(R.id.tv_online_upi_id);
        upi_gateway_switch = findViewById(R.id.upi_gateway_switch);
        offline_switch = findViewById(R.id.offline_switch);
        tv_max_housing = findViewById(R.id.tv_max_housing);
        tv_min_bid = findViewById(R.id.tv_min_bid);
        tv_video_link = findViewById(R.id.tv_video_link);
        tv_terms_url = findViewById(R.id.tv_terms);
        tv_whatsapp = findViewById(R.id.tv_whatsapp);
        tv_min_deposit = findViewById(R.id.tv_min_deposit);
        tv_min_withdraw = findViewById(R.id.tv_min_withdraw);
        tv_app_url = findViewById(R.id.tv_app_url);
        tv_app_version = findViewById(R.id.tv_app_version);
        // The read is asynchronous, so the form shows layout defaults until set_Views fills it; a
        // submit before then saves those defaults.
        Get_App_Detail();

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh model means setValue replaces the whole node, so any stored key not set
                // here is removed, including upiqr when nothing was loaded.
                AppDetailModel appDetailModel = new AppDetailModel();
                appDetailModel.setVideo_link(tv_video_link.getText().toString().trim());
                appDetailModel.setTerms(tv_terms_url.getText().toString().trim());
                appDetailModel.setPrivacy_url(tv_privacy_url.getText().toString().trim());
                appDetailModel.setAboutus_url(tv_aboutus_url.getText().toString().trim());
                appDetailModel.setApp_url(tv_app_url.getText().toString().trim());
                appDetailModel.setApp_version(tv_app_version.getText().toString().trim());
                appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
                appDetailModel.setRef_bounus(tv_referral_bonus.getText().toString().trim());
                appDetailModel.setIs_ref(referral_bonus_switch.isChecked());
                appDetailModel.setRef_bounus_per(tv_referral_bonus_per.getText().toString().trim());
                appDetailModel.setIs_ref_per(referral_bonus_switch_per.isChecked());
                appDetailModel.setMin_bid(tv_min_bid.getText().toString().trim());
                appDetailModel.setMin_harup_bid(tv_min_harup_bid.getText().toString().trim());
                appDetailModel.setMax_jodi(tv_max_jodi.getText().toString().trim());
                appDetailModel.setMax_harup(tv_max_housing.getText().toString().trim());
                appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
                appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                appDetailModel.setStipulated_am(tv_stipulated_am.getText().toString().trim());
                appDetailModel.setIs_pay_offline(offline_switch.isChecked());
                appDetailModel.setIs_offline_withdraw(sw_offline_withdraw.isChecked());
                appDetailModel.setIs_online_withdraw(sw_online_withdraw.isChecked());
                appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());
                appDetailModel.setOnlineupi(tv_online_upi_id.getText().toString().trim());
                appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
                appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());
                appDetailModel.setIndpay_api_token(indpay_gateway_upi_key.getText().toString().trim());
                appDetailModel.setIndpay_marchant_id(gateway_marchant_id.getText().toString().trim());
                appDetailModel.setIndpay_api_pw_token(gateway_pw_token.getText().toString().trim());
                appDetailModel.setIndpay_wallet_id(gateway_wallet_id.getText().toString().trim());
                appDetailModel.setIsphonelogin(sw_phone_login.isChecked());
                appDetailModel.setIsgooglelogin(sw_google_login.isChecked());
                appDetailModel.setIsresultbtnlink(sw_result_btn_link.isChecked());
                appDetailModel.setResultbtnlink(tv_result_btn_link.getText().toString().trim());
                // Stored as "start1 - end1-start2 - end2-enabled1-enabled2"; set_Views splits it on "-"
                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim()+" - "+tv_withdraw_end_time.getText().toString().trim()+"-"+ tv_withdraw_start_time2.getText().toString().trim()+" - "+tv_withdraw_end_time2.getText().toString().trim()+"-"+switch_withdraw_time1.isChecked()+"-"+switch_withdraw_time2.isChecked());

                // The QR URL is carried over only from the last load or upload, since no form
                // field holds it.
                if (appDetailModel_globel!=null&&appDetailModel_globel.getUpiqr()!=null){
                    appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
                }
                // setValue is asynchronous; the toast and finish run right away without waiting
                // for the write result.
                AppDetailRef.setValue(appDetailModel);
                Toast.makeText(Add_Basic_Detail_Activity.this, "Updated", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Click listeners run only on user taps, not on setChecked, so set_Views can restore
        // stored states without these rules firing. Turning one of the three payment modes on
        // turns the other two off; turning one off can leave all three off.
        offline_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offline_switch.isChecked()) {
                    upi_gateway_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });
        upi_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upi_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });

        ind_pay_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ind_pay_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    upi_gateway_switch.setChecked(false);
                }
            }
        });

        // The two withdraw switches follow the same rule: at most one is on, and both may be off.
        sw_offline_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_offline_withdraw.isChecked()) {
                    sw_online_withdraw.setChecked(false);
                }
            }
        });
        sw_online_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_online_withdraw.isChecked()) {
                    sw_offline_withdraw.setChecked(false);
                }
            }
        });

        // OnCheckedChangeListener also fires on setChecked when the state changes, so each toggle
        // writes its key straight to the database without waiting for submit. This includes the
        // changes set_Views makes when it loads the stored values.
        sw_phone_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppDetailRef.child("isphonelogin").setValue(isChecked);
            }
        });
        sw_google_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppDetailRef.child("isgooglelogin").setValue(isChecked);
            }
        });
        // With permission already granted the picker opens at once; otherwise the request is made
        // and onRequestPermissionsResult opens the picker on grant.
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()) {
                    select_images(101);
                } else {
                    getpermission();
                }
            }
        });
        // Each of the four time labels opens a picker that writes the chosen time back into that
        // same label.
        findViewById(R.id.tv_withdraw_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_withdraw_start_time);
            }
        });
        findViewById(R.id.tv_withdraw_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_withdraw_end_time);
            }
        });

        findViewById(R.id.tv_withdraw_start_time2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_withdraw_start_time2);
            }
        });
        findViewById(R.id.tv_withdraw_end_time2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_withdraw_end_time2);
            }
        });
    }

    /**
     * Shows a non-24-hour TimePickerDialog seeded from the current calendar values. The chosen
     * hourOfDay (0-23) and minute go to GetTime, which formats the label text.
     */
    private void SetTime(TextView textView) {
        Calendar myCalendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                myCalendar.set(Calendar.HOUR, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                GetTime(hourOfDay, minute, textView);
            }
        }, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * Turns a 24-hour time into "hh:mm AM/PM" with a two-digit hour and minute. For example, 0:05
     * gives "12:05 AM", 12:30 gives "12:30 PM", 13:07 gives "01:07 PM" and 9:45 gives "09:45 AM".
     */
    private void GetTime(int hourOfDay, int minute, TextView tv) {
        String am_pm;
        // Hours 13-23 drop by 12 and become PM. Midnight becomes 12 AM, noon stays 12 and is PM,
        // and hours 1-11 are AM.
        if (hourOfDay > 12) {
            hourOfDay -=12;
            am_pm = "PM";
        } else if (hourOfDay == 0) {
            hourOfDay +=12;
            am_pm = "AM";
        } else if (hourOfDay == 12)
            am_pm = "PM";
        else
            am_pm = "AM";

        // Zero-padding keeps the width fixed; for example, minute 5 becomes "05".
        String minute_string = minute < 10 ? "0"+minute : String.valueOf(minute);
        String hour_string = hourOfDay < 10 ? "0"+hourOfDay : String.valueOf(hourOfDay);
        tv.setText(hour_string+":"+minute_string+" "+am_pm);
    }

    /**
     * A one-shot read, not a live listener, so later changes are not shown until this runs again,
     * as it does after a QR upload.
     */
    public void Get_App_Detail() {
        AppDetailRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no stored node, appDetailModel_globel stays null and the form keeps its
                // layout defaults.
                if(snapshot.exists()) {
                    AppDetailModel appDetailModel = snapshot.getValue(AppDetailModel.class);
                    appDetailModel_globel = appDetailModel;
                    set_Views(appDetailModel);
                }
                else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Text fields are set only when the stored value is non-null so layout defaults stay for keys
     * not yet saved. The three payment-mode switches show the stored value, so a reload after a QR
     * upload never leaves two of them on; the other switches are only ever turned on here.
     */
    public void set_Views(AppDetailModel appDetailModel){
        // Called both on the initial load and on the reload after an upload, so it closes
        // whichever dialog the shared field holds.
        progressDialog.dismiss();
        // These four fields are set without a null check, so a missing key clears the field
        // instead of keeping the layout default.
        tv_terms_url.setText(appDetailModel.getTerms());
        tv_whatsapp.setText(appDetailModel.getWhatsappno());
        tv_min_deposit.setText(appDetailModel.getMindeposit());
        tv_min_withdraw.setText(appDetailModel.getMinwithdraw());
        if (appDetailModel.getAboutus_url()!=null)
            tv_aboutus_url.setText(appDetailModel.getAboutus_url());
        if (appDetailModel.getPrivacy_url()!=null)
        tv_privacy_url.setText(appDetailModel.getPrivacy_url());
        if (appDetailModel.getResultbtnlink()!=null)
        tv_result_btn_link.setText(appDetailModel.getResultbtnlink());
        if (appDetailModel.getMin_harup_bid()!=null)
            tv_min_harup_bid.setText(appDetailModel.getMin_harup_bid());
        if (appDetailModel.getIndpay_wallet_id()!=null)
            gateway_wallet_id.setText(appDetailModel.getIndpay_wallet_id());
        if (appDetailModel.getIndpay_api_token()!=null)
            indpay_gateway_upi_key.setText(appDetailModel.getIndpay_api_token());
        if (appDetailModel.getIndpay_marchant_id()!=null)
            gateway_marchant_id.setText(appDetailModel.getIndpay_marchant_id());
        if (appDetailModel.getIndpay_api_pw_token()!=null)
            gateway_pw_token.setText(appDetailModel.getIndpay_api_pw_token());
        if (appDetailModel.getMax_harup()!=null)
            tv_max_housing.setText(appDetailModel.getMax_harup());
        if (appDetailModel.getRef_bounus_per()!=null)
            tv_referral_bonus_per.setText(appDetailModel.getRef_bounus_per());
        if (appDetailModel.getRef_bounus()!=null)
            tv_referral_bonus.setText(appDetailModel.getRef_bounus());
        if (appDetailModel.getStipulated_am()!=null)
            tv_stipulated_am.setText(appDetailModel.getStipulated_am());
        if (appDetailModel.getMax_jodi()!=null)
            tv_max_jodi.setText(appDetailModel.getMax_jodi());
        if (appDetailModel.getOnlineupi()!=null)
            tv_online_upi_id.setText(appDetailModel.getOnlineupi());
        if (appDetailModel.getUpi_gateway_key()!=null)
            tv_gateway_upi_key.setText(appDetailModel.getUpi_gateway_key());
        if (appDetailModel.getMin_bid()!=null)
            tv_min_bid.setText(appDetailModel.getMin_bid());
        if (appDetailModel.getVideo_link()!=null)
            tv_video_link.setText(appDetailModel.getVideo_link());
        if (appDetailModel.getApp_url()!=null)
        tv_app_url.setText(appDetailModel.getApp_url());
        if (appDetailModel.getApp_version()!=null)
        tv_app_version.setText(appDetailModel.getApp_version());
        offline_switch.setChecked(appDetailModel.isIs_pay_offline());
        upi_gateway_switch.setChecked(appDetailModel.isIs_upi_gateway());
        if (appDetailModel.isIs_ref())
            referral_bonus_switch.setChecked(true);
        if (appDetailModel.isIs_ref_per())
            referral_bonus_switch_per.setChecked(true);
        if (appDetailModel.isIs_online_withdraw())
            sw_online_withdraw.setChecked(true);
        if (appDetailModel.isIs_offline_withdraw())
            sw_offline_withdraw.setChecked(true);
        ind_pay_gateway_switch.setChecked(appDetailModel.isIs_indpay_gateway());
        // An empty string counts as no URL, so the image and its tap-to-enlarge are set only when
        // a real URL is stored.
        if (appDetailModel.getUpiqr()!=null&&!appDetailModel.getUpiqr().equals(""))
        {
            Glide.with(this).load(appDetailModel.getUpiqr()).into(ic_qr);
            ic_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen view receives the URL under the extra key "link".
                    startActivity(new Intent(activity, FullImageActivity.class)
                            .putExtra("link",appDetailModel.getUpiqr())
                    );
                }
            });
        }

        // The login listeners are already attached when this runs, so a change here rewrites
        // isphonelogin and isgooglelogin with the loaded values.
        sw_google_login.setChecked(appDetailModel.isIsgooglelogin());
        sw_phone_login.setChecked(appDetailModel.isIsphonelogin());
        sw_result_btn_link.setChecked(appDetailModel.isIsresultbtnlink());
        try
        {
            // Example: "09:00 AM - 05:00 PM-10:00 AM - 11:00 PM-true-false" splits on every "-"
            // into six parts: "09:00 AM ", " 05:00 PM", "10:00 AM ", " 11:00 PM", "true" and
            // "false". trim removes the spaces. A null value, or fewer than six parts, throws into
            // the catch and leaves whichever labels were already set.
            String []time = appDetailModel.getWithdraw_time().split("-");
            tv_withdraw_start_time.setText(time[0].trim());
            tv_withdraw_end_time.setText(time[1].trim());
            tv_withdraw_start_time2.setText(time[2].trim());
            tv_withdraw_end_time2.setText(time[3].trim());
            // Only the exact text "true" turns a slot's switch on; any other text leaves the
            // switch as it was.
            if (time[4].trim().equals("true")){
                switch_withdraw_time1.setChecked(true);
            }
            if (time[5].trim().equals("true")){
                switch_withdraw_time2.setChecked(true);
            }

        }catch (Exception e){
        }

    }
    /**
     * Closes without saving, so unsaved form edits are lost, although login switch changes were
     * already written when toggled.
     */
    public void goback() {
        finish();
    }

    /**
     * The requestCode comes back in onActivityResult, where 101 is the value that leads to
     * cropping.
     */
    public void select_images(int requestCode) {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is previewed at once and then handed to the cropper. The cropper's
        // result returns with request code 203, the code that CropImage.activity(...).start uses.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            ic_qr.setImageURI(uri);
            CropImage.activity(uri).start(this);

        } else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                ic_qr.setImageURI(resultUri);
                // Only the cropped image is uploaded, never the uncropped pick.
                upload(resultUri, "upi");

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Uploads the image, fetches its download URL on success, stores that URL as upiqr on the
     * loaded model, writes the model back and reloads the form.
     */
    private void upload(Uri urifile, String type) {
        // Replaces the shared dialog field, so the callbacks below and the later set_Views close
        // this progress dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // push().getKey() only makes a unique key on the client. It gives each upload its own
        // object name under Utils.QRIMage without writing anything to the database.
        StorageReference imageRef = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.QRIMage).child(AppDetailRef.push().getKey());


        imageRef.putFile(urifile).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // With no prior load the model is new, so the node written below holds
                        // only the QR URL plus whatever defaults AppDetailModel has.
                        if (appDetailModel_globel==null)
                            appDetailModel_globel=new AppDetailModel();

                        appDetailModel_globel.setUpiqr(uri.toString());
                        // Writes the model as last loaded, not the unsaved form edits. The reload
                        // that follows then overwrites form fields with the stored values where
                        // those are non-null.
                        AppDetailRef.setValue(appDetailModel_globel);
                        progressDialog.dismiss();
                        Get_App_Detail();
                        Toast.makeText(getApplicationContext(), "QR Uploaded Successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed upload closes the dialog and leaves the stored upiqr unchanged, though
                // the preview still shows the cropped image.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                // The product is computed in long before the cast, so large files do not overflow
                // int. For example, 512 of 2048 bytes gives 100*512/2048 = 25.
                progressDialog.setProgress((int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
            }
        });
    }
    /**
     * Android 13 and later check only READ_MEDIA_IMAGES; older versions need both read and write
     * external storage granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_MEDIA_IMAGES);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else return false;
        } else {
            if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                return true;

            } else {
                return false;
            }
        }
    }

    /**
     * Both branches use request code 200, which is the case onRequestPermissionsResult handles.
     */
    public void getpermission() {
        int im_per = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && im_per != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // The first requested permission decides: READ_MEDIA_IMAGES on Android 13 and
                // later, READ_EXTERNAL_STORAGE before. On grant the picker opens right away; on
                // denial nothing happens until the next upload tap.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    select_images(101);
                }
                break;
        }
    }
}
