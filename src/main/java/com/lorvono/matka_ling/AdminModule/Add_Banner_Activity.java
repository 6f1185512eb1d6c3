/*
 * Lets an admin list the banner images kept under the Banners node in Firebase Realtime Database
 * and upload new ones. onCreate wires the buttons, then get_All_Banner attaches a child listener
 * that fills the list shown in the RecyclerView. Adding a banner runs in order: checkPermission,
 * then getpermission and onRequestPermissionsResult if access is missing, then select_images,
 * onActivityResult and upload. upload stores the file in Firebase Storage and writes its download
 * URL to the database under the same key, which the child listener then picks up.
 */
package com.lorvono.matka_ling.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorvono.matka_ling.Adapters.BannerListAdapter;
import com.lorvono.matka_ling.Model.BannerModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class Add_Banner_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so changes made here appear once the adapter
     * is notified.
     */
    ArrayList<BannerModel> bannerModelArrayList = new ArrayList<>();
    BannerListAdapter bannerListAdapter;
    ProgressDialog progressDialog;
    DatabaseReference Banner_Ref;
    Activity activity;
    TextView no_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banner);
        activity = this;

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Storage in upload uses the same AppName_Ref/Banners path, so each database key matches a
        // storage object name.
        Banner_Ref = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners);

        progressDialog = new ProgressDialog(this);
        findViewById(R.id.add_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // When access is missing, the picker is opened later from
               // onRequestPermissionsResult, and only if the user grants it.
               if (checkPermission()){
                   select_images();
               }else {
                   getpermission();
               }
            }
        });
        no_tv = findViewById(R.id.no_tv);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must run after recyclerView is found, because it sets the adapter on it.
        get_All_Banner();
    }

    private void get_All_Banner() {
        // The list starts empty because Firebase calls onChildAdded once for each existing child
        // and then for each child added later, rebuilding the list.
        bannerModelArrayList.clear();
        bannerListAdapter = new BannerListAdapter(bannerModelArrayList,this);
        recyclerView.setAdapter(bannerListAdapter);

        Banner_Ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (snapshot.exists()) {
                    // Each added child goes to the top, so the newest banner is listed first.
                    bannerModelArrayList.add(0, new BannerModel(snapshot.getKey(), snapshot.getValue(String.class)));
                    if (bannerModelArrayList.size() > 0) {
                        bannerListAdapter.notifyDataSetChanged();
                        no_tv.setVisibility(View.GONE);
                    }

                } else {
                    // The notice stays visible only while no banner has arrived.
                    no_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
    public void select_images() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 101 is the value onActivityResult checks before it uploads.
        startActivityForResult(imgintent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves nothing to upload, so nothing happens.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            upload(data.getData());
        }
    }

    private void upload(Uri urifile) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // push().getKey() creates a unique, time-ordered key on the device without writing
        // anything, so the image and its record can share one key.
        String key = Banner_Ref.push().getKey();
        StorageReference imageRef = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners).child(key);

        imageRef.putFile(urifile)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The URL can only be fetched after the upload has finished, so the
                        // database record is written inside this nested callback.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // This write fires onChildAdded in the listener from
                                // get_All_Banner, so the new banner shows without reloading.
                                Banner_Ref.child(key).setValue(uri.toString());
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Banner Uploaded Successfully", Toast.LENGTH_LONG).show();
                            }
                        });


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                        // The multiplication is done in long arithmetic before dividing, so the
                        // percentage is not cut down to 0. For example, 250000 of 1000000 bytes
                        // gives 25000000 / 1000000 = 25.
                        progressDialog.setProgress((int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));

                    }
                });

    }

    public boolean checkPermission(){
       // From API 33, image access is granted through READ_MEDIA_IMAGES. Below that, both storage
       // permissions must be granted for this to return true.
       if (Build.VERSION.SDK_INT>=33){
           if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED){
               return true;
           }else {
               return false;
           }
       }else {
           if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                   && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
               return true;
           }else {
               return false;
           }
       }
    }

    public void getpermission(){
        String[] permissions;
        int imagePermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                imagePermission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            // Request code 200 is what onRequestPermissionsResult looks for.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        } else {
            // Below API 33, both read and write storage are asked for together.
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. That is READ_MEDIA_IMAGES on the API 33 path and
        // READ_EXTERNAL_STORAGE on the older path.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            select_images();
        }
    }
}
