/*
 * Lets the signed-in user edit the name and phone held in the shared Utils.userModel and replace
 * the profile picture. On confirm, the edited fields are copied into that model, which is written
 * to the Realtime Database under the user's id, saved locally as JSON under "User", and then
 * MainActivity is told to refresh before the back stack is popped. Tapping the picture checks
 * media or storage permission, asking for it first if needed, then opens an image picker whose
 * choice is sent through the cropper. The cropped file is uploaded to Firebase Storage, and its
 * download URL is written back to the database and to the local copy. The code expects
 * Utils.userModel to be loaded already and the host activity to be MainActivity.
 */
package com.lorvono.matka_ling.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;
import com.theartofdev.edmodo.cropper.CropImage;

public class ProfileFragment extends Fragment {

    View view;
    private String mParam1;
    private String mParam2;
    EditText tv_name, tv_phone;
    Activity activity;
    ProgressDialog progressDialog;
    ImageView ic_user;
    /**
     * Holds the latest picked or cropped image; it is reset to null only after a successful
     * upload.
     */
    Uri SelectedUri = null;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Packs the two strings into the argument bundle so that they survive recreation of the
     * fragment; onCreate reads them back into mParam1 and mParam2.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment manager.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        ic_user = view.findViewById(R.id.ic_user);
        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        ic_user = view.findViewById(R.id.ic_user);

        // An empty string means no picture is stored; the check calls equals on the value, so the
        // model must hold a non-null string here.
        if (!Utils.userModel.getProfileimage().equals(""))
            Glide.with(activity).load(Utils.userModel.getProfileimage()).into(ic_user);

        tv_name.setText(Utils.userModel.getName());
        tv_phone.setText(Utils.userModel.getPhone());

        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserName = tv_name.getText().toString().trim();
                String phone = tv_phone.getText().toString().trim();

                // The shared model is changed in place, so every other reader of Utils.userModel
                // sees the new values at once.
                Utils.userModel.setName(UserName);
                Utils.userModel.setPhone(phone);

                // Writes the whole model, replacing every child under the user's node; the write
                // is not awaited, so the toast and navigation below run at once.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                        .child(Utils.Users).child(Utils.userModel.getUserid())
                        .setValue(Utils.userModel);

                Gson gson = new Gson();
                String json = gson.toJson(Utils.userModel);
                // Keeps the locally stored JSON in step with the model that was just written to
                // the database.
                Utils.StoreString(activity, "User", json);

                Toast.makeText(activity, getString(R.string.Updated),
                        Toast.LENGTH_SHORT).show();

                ((MainActivity) getActivity()).UpdateProfile();
                ((MainActivity) getContext()).getSupportFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.ic_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When permission is missing, getpermission asks for it, and
                // onRequestPermissionsResult opens the picker once the first permission is
                // granted.
                if (checkPermission()) {
                    select_thumbnail();
                } else {
                    getpermission();
                }
            }
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the picker started by select_thumbnail. The raw image is shown as a
        // preview and handed to the cropper, whose answer comes back under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE; the return keeps the picker result from reaching that
        // branch.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {

            Uri uri = data.getData();
            SelectedUri = uri;
            ic_user.setImageURI(uri);
            CropImage.activity(uri)
                    .start(getContext(), this);
            return;
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked, so it is fetched on both
            // success and error.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                SelectedUri = resultUri;
                ic_user.setImageURI(resultUri);
                // Only the cropped image is uploaded, never the raw pick.
                upload(SelectedUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Shows a horizontal progress dialog and uploads the file. Only after the upload succeeds is
     * the download URL fetched, then stored in the database, the model and local storage. Each
     * failure path only closes the dialog and leaves the model unchanged.
     */
    public void upload(final Uri urifile) {

        progressDialog.setTitle(getString(R.string.Updating_Profile));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled, so it stays up until a success or failure listener
        // dismisses it.
        progressDialog.show();

        // The path AppName_Ref/UserProfiles/<userid> is the same on every upload, so a new picture
        // replaces the earlier object.
        final StorageReference profileRef = FirebaseStorage.getInstance().
                getReference(Utils.AppName_Ref).child("UserProfiles")
                .child(Utils.userModel.getUserid());

        profileRef.putFile(urifile)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // The download URL can only be requested once the object exists, which is
                        // why this call is nested in the upload's success listener.
                        profileRef.getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String link = uri.toString();

                                        // Only the profileimage child is set here, so the rest of
                                        // the user's node is left as it is, unlike the whole-model
                                        // write on confirm.
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                .child(Utils.Users).child(Utils.userModel.getUserid())
                                                .child("profileimage").setValue(link);

                                        Utils.userModel.setProfileimage(link);

                                        Gson gson = new Gson();
                                        String json = gson.toJson(Utils.userModel);
                                        Utils.StoreString(activity, "User", json);

                                        Toast.makeText(activity, getString(R.string.Updated),
                                                Toast.LENGTH_SHORT).show();

                                        ((MainActivity) getActivity()).UpdateProfile();
                                        progressDialog.dismiss();
                                        SelectedUri = null;
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog.dismiss();
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                        // Multiplying by 100 before dividing keeps integer division from
                        // truncating to zero; for example, 250 of 1000 bytes gives 25000 / 1000 =
                        // 25.
                        int progress = (int) ((100 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount());
                        progressDialog.setProgress(progress);
                    }
                });
    }

    public void select_thumbnail() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, 111);
    }

    /**
     * On API 33 (TIRAMISU) and above, only READ_MEDIA_IMAGES is checked; below it, both
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be granted for a true result.
     */
    public boolean checkPermission() {
        int imagePermissionRead = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            imagePermissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (imagePermissionRead == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both requests use code 200, the code matched in onRequestPermissionsResult. On API 33 and
     * above, when media access is already granted, the else branch asks for the legacy storage
     * pair.
     */
    public void getpermission() {
        int imagePermission = PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            imagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            // Only the first result is checked, which for the legacy pair is
            // READ_EXTERNAL_STORAGE; on denial nothing further happens.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                select_thumbnail();
            }
        }
    }
}
