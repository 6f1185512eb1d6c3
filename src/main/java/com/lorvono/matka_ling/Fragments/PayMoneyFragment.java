/*
 * Builds a deposit request for the amount passed in the "am" argument. It shows the UPI id and QR
 * code to pay to. These come from the app-wide admin details, or from the user's agent settings
 * when the user has a non-admin agent type. On confirm it needs a payment reference number or a
 * picked screenshot. It writes a pending online deposit transaction and notifies the admin or the
 * agent. Then it either closes right away or uploads the screenshot to storage and stores the
 * download URL on the transaction. To pick a screenshot, it checks permission, opens a gallery
 * request with code 111, and onActivityResult sets SelectedUri, which the confirm handler reads.
 */
package com.lorvono.matka_ling.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMoneyFragment extends Fragment {
    /**
     * ic_screenshot shows the picked screenshot and is also the tap target that starts picking
     * one; ic_qr shows the payment QR code.
     */
    ImageView ic_screenshot, ic_qr;
    /**
     * The reference number the user types. It is stored as the transaction id, and it may be empty
     * when a screenshot is given.
     */
    EditText tv_upr_num;
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View view;
    Activity activity;
    ProgressDialog progressDialog;
    private String mParam1;
    private String mParam2;
    /**
     * Deposit amount as a string. It stays "0" until onCreateView reads the "am" argument, and it
     * is written into the transaction as given.
     */
    String am = "0";

    /**
     * The caller must also put an "am" string into the arguments: onCreateView reads it, and
     * newInstance does not add it.
     */
    public static PayMoneyFragment newInstance(String param1, String param2) {
        PayMoneyFragment fragment = new PayMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    TextView tv_upi, tv_amount;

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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pay_money, container, false);
        activity = getActivity();
        // One progress dialog per created view, reused by upload for the screenshot transfer.
        progressDialog = new ProgressDialog(activity);
        tv_upi = view.findViewById(R.id.tv_upi);
        ic_qr = view.findViewById(R.id.ic_qr);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_upr_num = view.findViewById(R.id.tv_upr_num);
        ic_screenshot = view.findViewById(R.id.ic_screenshot);

        view.findViewById(R.id.btnConfirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm handler: checks the input, writes the transaction, notifies, and
                        // then closes or starts the upload.
                        String upr_id = tv_upr_num.getText()
                                .toString()
                                .trim();
                        String screenshot = "";
                        // Either a reference number or a screenshot is enough. Example: reference
                        // "" with a screenshot picked passes, and the transaction id is stored as
                        // "".
                        if (upr_id.equals("") && SelectedUri == null) {
                            tv_upr_num.setError(getString(R.string.Enter_UPR));
                            tv_upr_num.requestFocus();
                            Toast.makeText(
                                    activity,
                                    getString(R.string.Add_Payment_Screenshot),
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        // The screenshot field first holds the local URI string; a successful
                        // upload overwrites the screenshot child with the download URL.
                        if (SelectedUri != null) {
                            screenshot = SelectedUri.toString();
                        }
                        String date = Utils.Get_Date();
                        // The object's key, read back through getKey(), names both the transaction
                        // node here and the screenshot file in upload. The user's current balance
                        // is stored with the request.
                        TransactionModel new_deposit = new TransactionModel(
                                am,
                                Utils.userModel.getUserid(),
                                date,
                                Utils.Get_Key(),
                                screenshot,
                                Utils.Online,
                                Utils.Pending,
                                "",
                                Utils.Deposit,
                                Utils.userModel.getBalance()
                        );
                        new_deposit.setTransaction_id(upr_id);
                        // A user with no phone number is identified by email in the phoneNumber
                        // field.
                        if (Utils.userModel.getPhone()
                                .equals("")) {
                            new_deposit.setPhoneNumber(Utils.userModel.getEmail());
                        } else {
                            new_deposit.setPhoneNumber(Utils.userModel.getPhone());
                        }

                        new_deposit.setUserName(Utils.userModel.getName());
                        new_deposit.setTime(Utils.Get_Time());
                        new_deposit.setWithdraw_com("0");
                        // The month is worked out from the same date string used for the
                        // transaction, so the two always agree.
                        new_deposit.setMonth(Utils.Get_MonthFromDate(date));
                        // The transaction is written before any upload; a failed screenshot upload
                        // removes it again.
                        FirebaseDatabase.getInstance()
                                .getReference(Utils.AppName_Ref)
                                .child(Utils.Transactions)
                                .child(new_deposit.getKey())
                                .setValue(new_deposit);
                        // The notification goes out as soon as the record is written, whatever the
                        // upload later does.
                        SendNotification();
                        // With no screenshot nothing is left to do, so the fragment is popped off
                        // the MainActivity back stack.
                        if (SelectedUri == null) {
                            Toast.makeText(
                                    activity,
                                    getString(R.string.Request_Submit_Successfully),
                                    Toast.LENGTH_SHORT
                            ).show();
                            ((MainActivity) getActivity())
                                    .getSupportFragmentManager()
                                    .popBackStack();
                        } else {
                            // Upload does its own closing: it pops the fragment only after the
                            // download URL is saved.
                            upload(SelectedUri, new_deposit);
                        }
                    }
                }
        );
        // If permission is already granted, the picker opens straight away. Otherwise
        // onRequestPermissionsResult opens it after the grant.
        ic_screenshot.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkPermission()) {
                            select_thumbnail();
                        } else {
                            getpermission();
                        }
                    }
                }
        );
        // Fills the UPI text and QR image, possibly later, when the database reads return.
        SetDetail();
        // getArguments() must be non-null here. A fragment with no arguments fails at this line.
        am = getArguments().getString("am");
        tv_amount.setText(" ₹ " + am);
        return view;
    }

    /**
     * Set by onActivityResult, read by the confirm handler, and cleared only after a successful
     * upload.
     */
    Uri SelectedUri = null;

    /**
     * Opens a dialog in which each method row writes its label ("UPI", "Paytm", "Phonepe", "GPay"
     * or "Bank") into the given TextView and closes the dialog. Cancel and Continue only close it.
     * The TextView's error is cleared as soon as the dialog opens, not when a choice is made.
     */
    public void ShowMethodDialog(final TextView textView) {
        final Dialog dialog = new Dialog(activity);
        View v = getLayoutInflater().inflate(
                R.layout.dialog_select_payment_method,
                null
        );
        v.findViewById(R.id.tv_upi)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textView.setText("UPI");
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_paytm)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textView.setText("Paytm");
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_phonepe)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textView.setText("Phonepe");
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_gp)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textView.setText("GPay");
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_bank)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textView.setText("Bank");
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_cancel)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }
                );
        v.findViewById(R.id.tv_continue)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }
                );
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        // getWindow() is styled after show(). The transparent background lets the layout's own
        // shape show instead of the default dialog frame.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow()
                .setGravity(Gravity.CENTER);
        textView.setError(null);
    }

    /**
     * An agent type that is null, empty or Admin uses the admin QR; any other value uses the
     * agent's settings. Example: "" leads to SetAdminQR, and a non-empty type other than Admin
     * leads to SetAgentQR.
     */
    private void SetDetail() {
        if (Utils.userModel.getAgent_type() == null) {
            SetAdminQR();
        } else if (Utils.userModel.getAgent_type()
                .equals("")) {
            SetAdminQR();
        } else if (Utils.userModel.getAgent_type()
                .equals(Utils.Admin)) {
            SetAdminQR();
        } else {
            SetAgentQR();
        }
    }

    /**
     * Sends the same message text as SetDetail's routing would suggest: the target id is Admin for
     * a null, empty or Admin agent type, and Agent otherwise.
     */
    public void SendNotification() {
        if (Utils.userModel.getAgent_type() == null) {
            CreateNotification(
                    "Add Request from " + Utils.userModel.getName(),
                    "Add request",
                    Utils.Admin
            );
        } else if (Utils.userModel.getAgent_type()
                .equals("")) {
            CreateNotification(
                    "Add Request from " + Utils.userModel.getName(),
                    "Add request",
                    Utils.Admin
            );
        } else if (Utils.userModel.getAgent_type()
                .equals(Utils.Admin)) {
            CreateNotification(
                    "Add Request from " + Utils.userModel.getName(),
                    "Add request",
                    Utils.Admin
            );
        } else {
            CreateNotification(
                    "Add Request from " + Utils.userModel.getName(),
                    "Add request",
                    Utils.Agent
            );
        }
    }

    /**
     * Reads the agent's settings by the user's agent id, so that id must be set whenever the agent
     * type is neither empty nor Admin.
     */
    private void SetAgentQR() {
        FirebaseDatabase.getInstance()
                .getReference(Utils.AppName_Ref)
                .child(Utils.AgentSetting)
                .child(Utils.userModel.getAgent_id())
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // An agent with no settings node falls back to the admin details.
                                if (snapshot.exists()) {
                                    AppDetailModel appDetailModel = snapshot.getValue(AppDetailModel.class);
                                    // Each field is set only when present, so a missing UPI id or
                                    // QR leaves the layout's default in place.
                                    if (appDetailModel.getOnlineupi() != null) {
                                        tv_upi.setText(appDetailModel.getOnlineupi());
                                    }
                                    if (appDetailModel.getUpiqr() != null) {
                                        Glide.with(activity)
                                                .load(appDetailModel.getUpiqr())
                                                .into(ic_qr);
                                    }
                                } else {
                                    SetAdminQR();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        }
                );
    }

    /**
     * Works in two steps: it draws the cached Utils.appDetailModel straight away, if there is one,
     * and then asks Utils.Get_App_Detail to refresh it. It draws again when the callback reports
     * success.
     */
    public void SetAdminQR() {
        if (Utils.appDetailModel != null) {
            if (Utils.appDetailModel.getOnlineupi() != null) {
                tv_upi.setText(Utils.appDetailModel.getOnlineupi());
            }
            if (Utils.appDetailModel.getUpiqr() != null) {
                Glide.with(activity)
                        .load(Utils.appDetailModel.getUpiqr())
                        .into(ic_qr);
            }
        }

        Utils.Get_App_Detail(
                activity,
                new Common.CallSuccess() {
                    @Override
                    public void onReceived(boolean is) {
                        // The refreshed model is used only when the callback reports true and the
                        // shared model is non-null.
                        if (is && Utils.appDetailModel != null) {
                            if (Utils.appDetailModel.getOnlineupi() != null) {
                                tv_upi.setText(Utils.appDetailModel.getOnlineupi());
                            }
                            if (Utils.appDetailModel.getUpiqr() != null) {
                                Glide.with(activity)
                                        .load(Utils.appDetailModel.getUpiqr())
                                        .into(ic_qr);
                            }
                        }
                    }
                }
        );
    }


    /**
     * Only the gallery request 111 from select_thumbnail is handled. A cancelled pick or missing
     * data keeps any earlier selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            SelectedUri = data.getData();
            ic_screenshot.setImageURI(SelectedUri);
            ic_screenshot.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Runs the steps in order: upload the file, then ask for its download URL, then write that URL
     * into the transaction's screenshot child. Only then does it confirm, close the dialog, clear
     * the selection and pop the fragment. The transaction must already exist under the same key.
     */
    public void upload(Uri urifile, TransactionModel depositModel) {
        progressDialog.setTitle(getString(R.string.UploadingScreenshot));
        // Not cancellable, so the user cannot leave mid-upload. The failure listeners are the only
        // other places that dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Storage path is app root, then PaymentScreenShot, then the transaction key, so each
        // request has its own file.
        StorageReference screenshotRef = FirebaseStorage.getInstance()
                .getReference(Utils.AppName_Ref)
                .child("PaymentScreenShot")
                .child(depositModel.getKey());
        screenshotRef.putFile(urifile).addOnSuccessListener(
                new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(
                            UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL needs its own request once the upload has finished.
                        screenshotRef.getDownloadUrl().addOnSuccessListener(
                                new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        FirebaseDatabase.getInstance()
                                                .getReference(
                                                        Utils.AppName_Ref
                                                )
                                                .child(
                                                        Utils.Transactions
                                                )
                                                .child(
                                                        depositModel.getKey()
                                                )
                                                .child("screenshot")
                                                .setValue(
                                                        uri.toString()
                                                );
                                        Toast.makeText(
                                                activity,
                                                getString(
                                                        R.string.Request_Submit_Successfully
                                                ),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        progressDialog.dismiss();
                                        SelectedUri = null;
                                        ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                    }
                                }
                        ).addOnFailureListener(
                                new OnFailureListener() {
                                    // If the URL cannot be fetched, only the dialog closes; the
                                    // transaction and the uploaded file stay, and the fragment
                                    // stays open.
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog.dismiss();
                                    }
                                }
                        );
                    }
                }
        ).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The request written before the upload would keep a link to this device
                        // only, so it is taken back and the user can send it again.
                        FirebaseDatabase.getInstance()
                                .getReference(Utils.AppName_Ref)
                                .child(Utils.Transactions)
                                .child(depositModel.getKey())
                                .removeValue();
                        // Prefixing "" turns a null message into the text "null" instead of
                        // passing null.
                        Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
        ).addOnProgressListener(
                new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(
                            UploadTask.TaskSnapshot snapshot) {
                        // Bytes are long values, so the percentage is worked out in long
                        // arithmetic, multiplying before dividing. Example: 250 of 1000 bytes
                        // gives 100 * 250 / 1000 = 25.
                        progressDialog.setProgress(
                                (int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount())
                        );
                    }
                }
        );
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for an image. Request code 111 is the one
     * onActivityResult matches.
     */
    public void select_thumbnail() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, 111);
    }

    /**
     * On Android 13 (TIRAMISU) and later only READ_MEDIA_IMAGES counts. Below that, both storage
     * read and write must be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int imagePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES
            );
            if (imagePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            int readExternalStoragePermission = ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
            int writeExternalStoragePermission = ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 200 is the one onRequestPermissionsResult checks. The storage pair is requested
     * on older versions, and also on newer ones when image access is already granted.
     */
    public void getpermission() {
        int imagePermissionRead = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_MEDIA_IMAGES
        );
        // Both branches ask through the fragment, so the result reaches onRequestPermissionsResult
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    200
            );
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so granting the first permission asked for is enough
        // to open the picker.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            select_thumbnail();
        }
    }

    /**
     * Packs the type, title, message and target id into a JSON object and hands it to
     * Utils.notifiy. A JSONException from put is caught and printed, and then no notification is
     * sent.
     */
    private void CreateNotification(String noti_text, String title, String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", noti_text);
            data.put("id", id);
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
