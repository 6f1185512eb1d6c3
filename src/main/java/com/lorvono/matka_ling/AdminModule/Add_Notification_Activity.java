/*
 * Lets an admin or agent write notifications, save them under the Notifications node in Firebase
 * Realtime Database, and view the ones saved for the current target. The shared User_ID holds that
 * target: a user id, or "ALL". onCreate sets User_ID from the intent, loads candidate users with
 * get_allUser for the picker dialog, and lists the matching records with Get_Notification. Sending
 * stores a NotificationModel under a new push key, reloads the list, and passes a JSON payload to
 * Utils.notifiy. Choosing a user through Category_Click or Set_User changes User_ID and reloads,
 * and Delete_Notification removes one record after the user confirms.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.NotificationAdapter;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Notification_Activity extends AppCompatActivity {


    TextView tv_User, tv_name_title;
    DatabaseReference UserREf,NotificationRef;
    EditText tv_noti_title, tv_noti_text;
    ProgressDialog progressDialog;
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    RecyclerView recyclerView;
    NotificationAdapter notificationAdapter;
    Activity activity;
    /**
     * Either a user id, or "ALL" when notifications go to everyone. Get_Notification filters on
     * this value.
     */
    String User_ID;
    /**
     * Holds the names that match the search box. It is cleared and rebuilt on every keystroke.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    Dialog listdialog;
    EditText edtSearch;
    /**
     * The first entry is the "ALL" choice, and queried users are appended after it when they
     * arrive.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    UserListAdp userListAdp2;
    UserModel userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notification);
        activity = this;
        // Opening this screen clears every notification this app is currently showing.
        NotificationManagerCompat.from(getApplicationContext()).cancelAll();

        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        NotificationRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);
        tv_User = findViewById(R.id.tv_User);
        tv_name_title = findViewById(R.id.tv_name_title);

        // This reads the "Agent_ID" extra itself and does not depend on User_ID, so it can run
        // before User_ID is set.
        get_allUser();

        User_ID = getIntent().getStringExtra("id");
        // An "id" extra fixes the target to one user. A disabled view does not fire its click
        // listener, so the picker cannot be opened.
        if (User_ID != null) {
            tv_User.setText(getIntent().getStringExtra("name"));
            tv_User.setEnabled(false);
        } else {
            User_ID = "ALL";
        }

        SharedPreferences sharedPreferences = getSharedPreferences("label", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        tv_noti_title = findViewById(R.id.tv_noti_title);
        tv_noti_text = findViewById(R.id.tv_noti_text);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_send_noti).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    String noti_text = tv_noti_text.getText().toString().trim();
                                                                    String title = tv_noti_title.getText().toString().trim();

                                                                    // The text is checked before the title, so only the
                                                                    // first empty field shows an error.
                                                                    if (noti_text.equals("")) {
                                                                        tv_noti_text.setError("Enter Notification Text");
                                                                    } else if (title.equals("")) {
                                                                        tv_noti_title.setError("Enter Notification Title");
                                                                    } else {

                                                                       String id;String key;
                                                                        // Either way, id ends up equal to User_ID, and each
                                                                        // send gets a new push key.
                                                                        if (!User_ID.equals("ALL")){
                                                                            id = User_ID;
                                                                            key = NotificationRef.push().getKey();
                                                                        }else {
                                                                            id = "ALL";
                                                                            key = NotificationRef.push().getKey();
                                                                        }

                                                                        progressDialog.setMessage("Sending");


                                                                        // Day-month-year format. The same string is passed
                                                                        // as both the date and the time values of the model.
                                                                        String date_time = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

                                                                        // Realtime Database applies a local write to its
                                                                        // cache at once, so the reload below can see this
                                                                        // record before the server confirms it.
                                                                        NotificationRef.child(key).setValue(
                                                                                new NotificationModel(
                                                                                        key,date_time, date_time,title, noti_text,id));
                                                                        tv_noti_text.setText("");
                                                                        tv_noti_title.setText("");
                                                                        Toast.makeText(Add_Notification_Activity.this, "Notification Send", Toast.LENGTH_SHORT).show();
                                                                        // The form is cleared and the list reloaded without
                                                                        // waiting for the write to finish.
                                                                        Get_Notification(User_ID);
                                                                        CreateNotification(noti_text, title,id);
                                                                    }
                                                                }
                                                            }
        );

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Get_Notification(User_ID);

        tv_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Category_Dialog(tv_User);
            }
        });

    }

    /**
     * The whole Notifications node is read once and filtered here on the device by exact userId
     * match. So with "ALL" as the target, only broadcast records are listed, not the ones sent to
     * single users.
     */
    public void Get_Notification(String id) {
        notificationModels.clear();
        // An empty adapter is set first, so the old rows disappear while the read is in progress.
        // If the node does not exist, the list stays empty.
        notificationAdapter = new NotificationAdapter(this, notificationModels);
        recyclerView.setAdapter(notificationAdapter);
        NotificationRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                        NotificationModel notificationModel = dataSnapshot.getValue(NotificationModel.class);
                        if (notificationModel.getUserId().equals(id)){
                            notificationModels.add(notificationModel);
                        }
                    }

                    // A new adapter is built on the same filled list, which shows all matching
                    // rows.
                    notificationAdapter =new NotificationAdapter(Add_Notification_Activity.this,notificationModels);
                    recyclerView.setAdapter(notificationAdapter);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The payload keys are NotificationType, title, msg and id. If building the JSON fails, the
     * exception is printed and Utils.notifiy is not called.
     */
    public void CreateNotification(String noti_text, String title,String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", noti_text);
            data.put("id",id);
            Utils.notifiy(data, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * adapterPosition must be the item's index in notificationModels, because it is used both to
     * remove the item from the list and to notify the adapter.
     */
    public void Delete_Notification(NotificationModel model, int adapterPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the title for the alert dialog
        builder.setTitle("Delete Notification");
        // Set a message for the alert dialog
        builder.setMessage("Are You Sure You Want To Delete This Notification...?");
        // Set the positive button and its click listener
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Setting a value to null deletes that child in Realtime Database.
                NotificationRef.child(model.getKey()).setValue(null);
                notificationModels.remove(adapterPosition);
                notificationAdapter.notifyItemRemoved(adapterPosition);
            }
        });
        // Set the negative button and its click listener
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    private void get_allUser() {
        user_list.clear();
        // The "ALL" entry comes first, so the picker always offers sending to everyone.
        user_list.add(new UserModel("ALL","ALL","","",""));
        Query query = null;
        // An "Agent_ID" extra picks that agent's users. Otherwise admins see all users of the user
        // type; agents see only users whose agent_id is their own id. Any other user type leaves
        // query null and the call below fails.
        if (getIntent().getStringExtra("Agent_ID") != null) {
            query = UserREf.orderByChild("agent_id").equalTo(getIntent().getStringExtra("Agent_ID"));
        } else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
            query = UserREf.orderByChild("user_type").equalTo(Utils.User);
        } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
            query = UserREf.orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
        }
        // Results are appended when they arrive. A dialog opened before then is built on the list
        // as it stood.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel model = dataSnapshot.getValue(UserModel.class);
                            user_list.add(model);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }


    /**
     * Works like Category_Click, but leaves the picker dialog untouched.
     */
    public void Set_User(UserModel model, int i) {
        tv_User.setText(model.getName());
        userModel = model;
        User_ID = model.getUserid();
        Get_Notification(User_ID);

    }


    /**
     * A new dialog and adapter are built on each call. The TextView argument is not used here,
     * because the result goes to tv_User through Category_Click.
     */
    public void Show_Category_Dialog(TextView textView) {
        View view = getLayoutInflater().inflate(R.layout.list_dialog2, null);
        TextView categoryTv = view.findViewById(R.id.text);
        categoryTv.setText("Select User");
        edtSearch = view.findViewById(R.id.edtSearch);
        RecyclerView listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        userListAdp2 = new UserListAdp(this, user_list,"Noti");
        listView.setAdapter(userListAdp2);
        listdialog = new Dialog(this);
        listdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listdialog.setContentView(view);
        listdialog.show();


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match is a case-insensitive prefix match on the trimmed name. For example,
                // typing "al" matches the "ALL" entry.
                String searchString = s.toString().trim();
                userModels_search.clear();
                if (!searchString.equals("")) {

                    for (int i = 0; i < user_list.size(); i++) {
                        String name = user_list.get(i).getName().trim();

                        if (name.toLowerCase().startsWith(searchString.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    // When nothing matches, the full list is shown again rather than an empty one.
                    if (userModels_search.size() > 0) {
                        userListAdp2 = new UserListAdp(Add_Notification_Activity.this, userModels_search,"Noti");
                        listView.setAdapter(userListAdp2);
                    } else {
                        userListAdp2 = new UserListAdp(Add_Notification_Activity.this, user_list,"Noti");
                        listView.setAdapter(userListAdp2);
                    }
                } else {
                    userListAdp2 = new UserListAdp(Add_Notification_Activity.this, user_list, "Noti");
                    listView.setAdapter(userListAdp2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A transparent window background lets the layout's own background show, and the dialog is
        // centred on screen.
        listdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listdialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Changes the target, reloads its notifications, and hides the picker if it is showing.
     */
    public void Category_Click(UserModel model, int adapterPosition, View view) {
        tv_User.setText(model.getName());
        userModel = model;
        User_ID = model.getUserid();
        Get_Notification(User_ID);
        if (listdialog != null) {
            if (listdialog.isShowing()) {
                listdialog.hide();
            }
        }
    }

}
