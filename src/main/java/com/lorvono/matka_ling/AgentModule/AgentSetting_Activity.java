/*
 * Edits the payment settings record stored at AppName_Ref/AgentSetting/<id>. The id is the
 * "Agent_ID" intent extra when one is given, and otherwise the current user's id. Get_App_Detail
 * reads the record once into appDetailModel_globel and the form fields. Submit builds a new model
 * from the form, keeps the stored QR link, and writes it over the whole record. Uploading a QR
 * image follows a chain: permission check, image picker (code 101), onActivityResult, Firebase
 * Storage upload, writing the download URL into the record, and a reload. The three payment
 * switches behave as a choice of one: turning one on turns the others off.
 */
package com.lorvono.matka_ling.AgentModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

public class AgentSetting_Activity extends AppCompatActivity {
    Activity activity;
    /**
     * Null when the intent carries no "Agent_ID" extra, in which case the signed-in user's own
     * settings are edited.
     */
    String Agent_ID = null;
    /**
     * appDetailModel_globel holds the last record read, or the one built during an upload. Submit
     * and upload both take the QR link from it.
     */
    AppDetailModel appDetailModel, appDetailModel_globel;
    DatabaseReference AppDetailRef;
    EditText tv_whatsapp, tv_min_deposit, tv_min_withdraw;
    EditText tv_online_upi_id, tv_gateway_upi_key;
    Switch offline_switch, upi_gateway_switch, ind_pay_gateway_switch;
    CheckBox checkbox;
    ImageView ic_qr;
    /**
     * upload replaces this with a new horizontal dialog. Later callbacks dismiss whichever dialog
     * the field holds at that moment.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_setting);
        activity = this;
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        // Every path of Get_App_Detail dismisses this dialog: a missing record, a cancelled read,
        // or set_Views.
        progressDialog.show();
        if (Agent_ID == null) {
            // Needs Utils.userModel to be loaded when no "Agent_ID" extra was passed.
            AppDetailRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AgentSetting).child(Utils.userModel.getUserid());
        } else {
            AppDetailRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AgentSetting).child(Agent_ID);
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.teal_700));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
        ic_qr = findViewById(R.id.ic_qr);

        ind_pay_gateway_switch = findViewById(R.id.ind_pay_gateway_switch);
        tv_gateway_upi_key = findViewById(R.id.gateway_upi_key);
        tv_online_upi_id = findViewById(R.id.tv_online_upi_id);
        upi_gateway_switch = findViewById(R.id.upi_gateway_switch);
        offline_switch = findViewById(R.id.offline_switch);
        tv_whatsapp = findViewById(R.id.tv_whatsapp);
        tv_min_deposit = findViewById(R.id.tv_min_deposit);
        tv_min_withdraw = findViewById(R.id.tv_min_withdraw);
        // Must start after the fields are looked up, because set_Views writes into them.
        Get_App_Detail();
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setValue replaces the whole node, so the stored record keeps only what this
                // fresh model holds.
                AppDetailModel detail = new AppDetailModel();
                detail.setWhatsappno(tv_whatsapp.getText().toString().trim());
                detail.setMindeposit(tv_min_deposit.getText().toString().trim());
                detail.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                detail.setIs_pay_offline(offline_switch.isChecked());
                detail.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());
                detail.setOnlineupi(tv_online_upi_id.getText().toString().trim());
                detail.setIs_upi_gateway(upi_gateway_switch.isChecked());
                detail.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());
                // The QR link is not on the form, so it is copied from the last loaded record.
                // With no record, or a null link, it is stored as "".
                if (appDetailModel_globel == null) {
                    detail.setUpiqr("");
                } else if (appDetailModel_globel.getUpiqr() != null) {
                    detail.setUpiqr(appDetailModel_globel.getUpiqr());
                } else {
                    detail.setUpiqr("");
                }
                // The write is not awaited, so the toast and finish happen whatever the write's
                // outcome.
                AppDetailRef.setValue(detail);
                Toast.makeText(AgentSetting_Activity.this, "Updated", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Turning a switch on clears the other two, but turning it off leaves them alone. For
        // example, switching offline off after it was the only one on leaves all three off.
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
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the media permission is held, the picker opens at once. Otherwise the
                // permission is requested, and onRequestPermissionsResult opens the picker on a
                // grant.
                if (checkPermission())
                    select_images(101);
                else
                    getpermission();
            }
        });
    }

    public void Get_App_Detail() {
        // A single read, so later changes to the record are not seen until this is called again,
        // as upload does.
        AppDetailRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    AppDetailModel detail = snapshot.getValue(AppDetailModel.class);
                    appDetailModel_globel = detail;
                    set_Views(detail);
                } else {
                    // With no stored record, the form stays empty and appDetailModel_globel stays
                    // null.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(AgentSetting_Activity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void set_Views(AppDetailModel detail) {
        progressDialog.dismiss();
        tv_whatsapp.setText(detail.getWhatsappno());
        tv_min_deposit.setText(detail.getMindeposit());
        tv_min_withdraw.setText(detail.getMinwithdraw());
        if (detail.getOnlineupi() != null)
            tv_online_upi_id.setText(detail.getOnlineupi());
        if (detail.getUpi_gateway_key() != null) {
            tv_gateway_upi_key.setText(detail.getUpi_gateway_key());
        }
        // Switches show the stored record, so a reload after an upload puts back the stored
        // payment mode and never leaves two of them on.
        offline_switch.setChecked(detail.isIs_pay_offline());
        upi_gateway_switch.setChecked(detail.isIs_upi_gateway());
        ind_pay_gateway_switch.setChecked(detail.isIs_indpay_gateway());
        // A null or "" link leaves ic_qr as it is, with no click handler. Any other link is loaded
        // by Glide, and tapping it opens FullImageActivity with the link under "link".
        if (detail.getUpiqr() != null) {
            if (detail.getUpiqr().equals(""))
                return;
            Glide.with(this).load(detail.getUpiqr()).into(ic_qr);
            ic_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", detail.getUpiqr()));
                }
            });
        }
    }

    public void goback() {
        finish();
    }

    /**
     * The given code comes back as requestCode in onActivityResult, where only 101 is handled.
     */
    public void select_images(int code) {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, is ignored. The chosen image is shown from its
        // local URI before the upload finishes.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            ic_qr.setImageURI(uri);
            upload(uri, "upi");
        }
    }

    private void upload(Uri fileUri, String type) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // push().getKey() only produces a unique key to use as the stored file's name. No database
        // write is made by it.
        StorageReference fileRef = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.QRIMage).child(AppDetailRef.push().getKey());
        fileRef.putFile(fileUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // When nothing was loaded, a fresh model holds only the QR link.
                                // The setUpiqr call below runs in both cases.
                                if (appDetailModel_globel == null)
                                    appDetailModel_globel = new AppDetailModel();
                                    appDetailModel_globel.setUpiqr(uri.toString());
                                // Writes the loaded record plus the new link, so form edits not
                                // yet submitted are not included. The reload then puts the stored
                                // values back into the fields.
                                AppDetailRef.setValue(appDetailModel_globel);
                                progressDialog.dismiss();
                                Get_App_Detail();
                                Toast.makeText(getApplicationContext(), "QR Uploaded Successfully", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Runs when the file upload itself fails.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // The multiplication is done in long because the byte counts are long. For
                        // example, 512 of 2048 bytes gives 100*512/2048 = 25.
                        int progress = (int) (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                        progressDialog.setProgress(progress);
                    }
                });
    }

    /**
     * On API 33 and up, only READ_MEDIA_IMAGES is checked. Below that, both read and write
     * external storage must be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int imagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
            if (imagePermission == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        } else {
            int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }
    }

    /**
     * On API 33 and up without the media permission, it asks for READ_MEDIA_IMAGES. Otherwise it
     * asks for the two storage permissions. Both requests use code 200.
     */
    public void getpermission() {
        int imagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // Only the first result is checked: the media permission on API 33 and up, or read
                // storage below that. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    select_images(101);
                }
                break;
        }
    }
}
