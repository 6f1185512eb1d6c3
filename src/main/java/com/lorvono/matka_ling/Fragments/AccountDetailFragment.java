/*
 * Prefills seven payout fields from Utils.userModel and loads the stored QR image. Confirm copies
 * the trimmed texts back into userModel and writes each one under the user's Firebase node. It
 * then saves userModel as JSON in the "User" pref. Tapping the QR opens an image picker, and
 * upload() stores the picked file and saves its download URL to the same three places.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

/**
 * The payout details WithdrawMoneyFragment reads: UPI ids, bank account and a payment QR image.
 */
public class AccountDetailFragment extends Fragment {
    View view;
    Activity activity;
    EditText tv_upi, tv_paytm, tv_phonepe, tv_gpay, tv_accountnumber, tv_ifsccode, tv_bankname;
    ImageView ic_qr;
    /**
     * The current user's node. All database writes in this fragment go here.
     */
    DatabaseReference UserRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_detail, container, false);
        activity = getActivity();
        // Needs Utils.userModel to be loaded before the fragment is shown.
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(Utils.userModel.getUserid());
        tv_upi = view.findViewById(R.id.tv_upi);
        tv_paytm = view.findViewById(R.id.tv_paytm);
        tv_phonepe = view.findViewById(R.id.tv_phonepe);
        tv_gpay = view.findViewById(R.id.tv_gpay);
        tv_accountnumber = view.findViewById(R.id.tv_accountnumber);
        tv_ifsccode = view.findViewById(R.id.tv_ifsccode);
        tv_bankname = view.findViewById(R.id.tv_bankname);
        ic_qr = view.findViewById(R.id.ic_qr);

        tv_upi.setText(Utils.userModel.getUpi());
        tv_paytm.setText(Utils.userModel.getPaytm());
        tv_phonepe.setText(Utils.userModel.getPhonepe());
        tv_gpay.setText(Utils.userModel.getGpay());
        tv_accountnumber.setText(Utils.userModel.getAccountnumber());
        tv_ifsccode.setText(Utils.userModel.getIfsccode());
        tv_bankname.setText(Utils.userModel.getBankname());
        // Glide is skipped when no QR is stored, so the image the layout defines stays in place.
        if (Utils.userModel.getUser_payment_qr() != null && !Utils.userModel.getUser_payment_qr().equals("")) {
            Glide.with(activity).load(Utils.userModel.getUser_payment_qr()).into(ic_qr);
        }

        ic_qr.setOnClickListener(v -> {
            Intent imgintent = new Intent();
            imgintent.setType("image/*");
            imgintent.setAction(Intent.ACTION_GET_CONTENT);
            // 111 is the request code that onActivityResult checks for.
            startActivityForResult(imgintent, 111);
        });

        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // The in-memory model is updated first, so the JSON saved below already holds the new
            // values.
            Utils.userModel.setUpi(tv_upi.getText().toString().trim());
            Utils.userModel.setPaytm(tv_paytm.getText().toString().trim());
            Utils.userModel.setPhonepe(tv_phonepe.getText().toString().trim());
            Utils.userModel.setGpay(tv_gpay.getText().toString().trim());
            Utils.userModel.setAccountnumber(tv_accountnumber.getText().toString().trim());
            Utils.userModel.setIfsccode(tv_ifsccode.getText().toString().trim());
            Utils.userModel.setBankname(tv_bankname.getText().toString().trim());
            // Each field is a separate child write, so other fields of the user node are left as
            // they are.
            UserRef.child("upi").setValue(Utils.userModel.getUpi());
            UserRef.child("paytm").setValue(Utils.userModel.getPaytm());
            UserRef.child("phonepe").setValue(Utils.userModel.getPhonepe());
            UserRef.child("gpay").setValue(Utils.userModel.getGpay());
            UserRef.child("accountnumber").setValue(Utils.userModel.getAccountnumber());
            UserRef.child("ifsccode").setValue(Utils.userModel.getIfsccode());
            UserRef.child("bankname").setValue(Utils.userModel.getBankname());
            Utils.StoreString(activity, "User", new Gson().toJson(Utils.userModel));
            // The toast shows right away, without waiting for Firebase to confirm the writes.
            Toast.makeText(activity, getString(R.string.Updated), Toast.LENGTH_SHORT).show();
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, is ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            // The preview comes from the local URI at once, before the upload finishes.
            ic_qr.setImageURI(data.getData());
            upload(data.getData());
        }
    }

    /**
     * Stores the QR under the user's id, so a new upload replaces the old one.
     */
    public void upload(Uri urifile) {
        Utils.ShowProgressDialog(activity, "Uploading");
        // The path is AppName_Ref/UserPaymentQR/<userid>.
        StorageReference qrRef = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref)
                .child("UserPaymentQR").child(Utils.userModel.getUserid());
        qrRef.putFile(urifile)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL is requested only after putFile succeeds, once the file
                        // exists in Storage.
                        qrRef.getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String link = uri.toString();
                                        // The link is saved the same three ways as in Confirm: the
                                        // database child, the in-memory model and the "User" pref.
                                        UserRef.child("user_payment_qr").setValue(link);
                                        Utils.userModel.setUser_payment_qr(link);
                                        Utils.StoreString(activity, "User", new Gson().toJson(Utils.userModel));
                                        Utils.HideProgressDialog(activity);
                                        Toast.makeText(activity, getString(R.string.Updated), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed upload only closes the progress dialog. The local preview
                        // stays.
                        Utils.HideProgressDialog(activity);
                    }
                });
    }
}
