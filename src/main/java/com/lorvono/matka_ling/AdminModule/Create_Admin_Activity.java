/*
 * Form for adding an admin account or editing an existing one, chosen by the "type" intent extra:
 * "Add" creates, and any other value loads the UserModel passed as "model" for editing. Admin
 * records live in the users node keyed by phone number, which also serves as the user id.
 * Permissions are picked in a checkbox dialog and kept as a comma-separated string in a TextView,
 * which the save handler reads back. Adding runs a duplicate-phone query first; editing overwrites
 * the record directly and forces a fresh login when the edited admin is the one signed in.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.ListItemPermStringAdapter;
import com.lorvono.matka_ling.LoginActivity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.List;

public class Create_Admin_Activity extends AppCompatActivity {
    Activity activity;
    EditText col1, col2, col_name;
    TextView tvpermission;
    /**
     * Holds the record being edited; it is only set when the mode is not "Add".
     */
    UserModel UpdateuserModel;
    DatabaseReference UserRef;
    ProgressDialog progressDialog;
    /**
     * The permission names shown in the dialog, loaded from Utils.GetPermissionList; dialog row
     * positions index into this list.
     */
    ArrayList<String> perm_list = new ArrayList<>();
    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_admin_activity);
        activity = this;
        perm_list.addAll(Utils.GetPermissionList());
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        // A non-cancelable dialog, so the user cannot back out while a database check is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Validating...");
        // The launching intent must supply "type", since its value is compared on the next lines
        // and in the save handler.
        type = getIntent().getStringExtra("type");
        tvpermission = findViewById(R.id.tvpermission);
        col1 = findViewById(R.id.col1);
        col2 = findViewById(R.id.col2);
        col_name = findViewById(R.id.col_name);

        // In edit mode the phone field is locked, because the phone is the record's key and id;
        // changing it would save to a different node.
        if (!type.equals("Add")) {
            col1.setEnabled(false);
            UpdateuserModel = (UserModel) getIntent().getSerializableExtra("model");
            col_name.setText(UpdateuserModel.getName());
            col1.setText(UpdateuserModel.getPhone());
            col2.setText(UpdateuserModel.getPassword());
            // Shows the stored permission string as is, so saving unchanged keeps the same
            // permissions.
            tvpermission.setText("" + UpdateuserModel.getAdmin_permission());
        }
        tvpermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Perm_List_Dialog(perm_list);
            }
        });
    }


    /**
     * Save handler with the (View) signature an XML onClick attribute needs. It validates name, a
     * 10-character phone, a password of at least 6 characters and a non-empty permission string,
     * in that order, stopping at the first failure.
     */
    public void CaLL_LOGIN(View view) {
        String name = col_name.getText().toString().trim();
        String phone = col1.getText().toString().trim();
        String password = col2.getText().toString().trim();
        String perm = tvpermission.getText().toString().trim();
        if (name.isEmpty()) {
            col_name.setError("Please enter name");
            col_name.requestFocus();
        } else if (phone.isEmpty()) {
            col1.setError("Please enter mobile number");
            col1.requestFocus();
        } else if (phone.length() != 10) {
            col1.setError("Enter  valid mobile number");
            col1.requestFocus();
        } else if (password.isEmpty()) {
            col2.setError("Please Enter Password");
            col2.requestFocus();
        } else if (password.length() < 6) {
            col2.setError("Password min 6 character");
            col2.requestFocus();
        } else if (perm.isEmpty()) {
            Toast.makeText(activity, "Select Permission", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            UserModel userModel = new UserModel();
            userModel.setStatus(Utils.Active);
            userModel.setName(name);
            userModel.setEmail("");
            userModel.setPhone(phone);
            userModel.setPassword(password);
            // The phone doubles as the user id, which is what the self-edit check below compares
            // against.
            userModel.setUserid(phone);
            userModel.setUser_type(Utils.Admin);
            userModel.setAdmin_permission(perm);
            userModel.setLastlogin(Utils.Get_Date_Time());
            userModel.setRegisterdate(Utils.Get_Date_Time());
            userModel.setProfileimage("");
            // Update path: no lookup is needed, so the dialog is dismissed at once and the node at
            // users/<phone> is replaced with the new model.
            if (!type.equals("Add")) { //Update
                progressDialog.dismiss();
                UserRef.child(userModel.getPhone()).setValue(userModel);
                // When the edited admin is the logged-in account, the stored session is cleared
                // and the login screen opened, so the next session loads the new details.
                if (Utils.userModel.getUserid().equals(userModel.getUserid())) {
                    Utils.ClearStoreInPref(activity);
                    Utils.StoreString(activity, "User", "");
                    startActivity(new Intent(activity, LoginActivity.class));
                    // finishAffinity closes this activity and the ones below it in the task,
                    // leaving only the login screen.
                    finishAffinity();
                    Toast.makeText(activity, "Account Updated, Re Login", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else { // Register
                // Add path: the phone must be unused before the record is written.
                CheckUser(userModel);
            }
        }
    }

    /**
     * Reads users whose phone child equals the new number once; a match stops the add with a
     * message, no match leads to Add_Admin, and a cancelled read dismisses the dialog and shows
     * the error text.
     */
    public void CheckUser(UserModel userModel) {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("phone").equalTo(userModel.getPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    progressDialog.dismiss();
                    Toast.makeText(Create_Admin_Activity.this, "The Phone number is already in use by another account, Please Login", Toast.LENGTH_SHORT).show();
                } else {
                    Add_Admin(userModel);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(Create_Admin_Activity.this, "" + databaseError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void Add_Admin(UserModel userModel) {
        progressDialog.dismiss();
        // Writes to users/<phone>, the same key the update path uses, then closes without waiting
        // on the write's result.
        UserRef.child(userModel.getPhone()).setValue(userModel);
        Toast.makeText(this, "Admin Created Successfully", Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Builds a title-less dialog listing the given permissions with a checkbox per row; submit
     * collects the checked names into tvpermission.
     */
    public void Show_Perm_List_Dialog(List<String> list) {
        View v = getLayoutInflater().inflate(R.layout.admin_perm_list_dialog, null);
        ListView listView = v.findViewById(R.id.list);
        TextView tv_submit = v.findViewById(R.id.tv_submit);
        tv_submit.setVisibility(View.VISIBLE);

        ListItemPermStringAdapter adapter = new ListItemPermStringAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        // The background is made transparent after show(), so the layout's own shape is what
        // appears around the content.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Item clicks do nothing here; the selection is read from each row's checkbox when submit
        // is tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String perms = "";
                // Walks only the rows currently laid out in the ListView, mapping child j to list
                // position getFirstVisiblePosition() + j in perm_list.
                for (int j = 0; j < listView.getChildCount(); j++) {
                    CheckBox checkBox = listView.getChildAt(j).findViewById(R.id.radio);
                    if (checkBox.isChecked()) {
                        // Each checked name is followed by a comma; with the first and third rows
                        // checked this gives "first,third,".
                        perms = perms + perm_list.get(listView.getFirstVisiblePosition() + j) + ",";
                    }
                }
                // With nothing checked, the dialog stays open and a toast asks for a selection.
                if (perms.equals("")) {
                    Toast.makeText(Create_Admin_Activity.this, "Select Permission", Toast.LENGTH_SHORT).show();
                } else {
                    // Drops the trailing comma, so "first,third," is stored as "first,third", and
                    // closes the dialog.
                    tvpermission.setText(perms.substring(0, perms.length() - 1));
                    dialog.dismiss();
                }
            }
        });

    }
}
