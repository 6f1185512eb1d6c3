/*
 * Shows the admin home screen as a two-column grid of option labels that is empty on creation and
 * filled only after the current user is reloaded from the database in onStart. The labels come
 * from the user's comma-separated admin_permission string, and OptionClick turns a tapped label
 * into the screen it opens. onCreate asks for the notification permission on newer Android and
 * wires the logout, refresh and title buttons. The optlist field is shared between the first
 * adapter and each refresh.
 */
package com.lorvono.matka_ling.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.lorvono.matka_ling.Adapters.OptionListAdp;
import com.lorvono.matka_ling.LoginActivity;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class AdminMainActivity extends AppCompatActivity {

    RecyclerView rvoptionlist;
    OptionListAdp optionListAdp;
    Activity activity;
    /**
     * Stays empty until the database callback in onStart fills it, and is cleared and refilled on
     * every start.
     */
    ArrayList<String> optlist = new ArrayList<>();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 112 is the request code passed in getNotificationPermission, so only that request's
            // result is handled here.
            case 112:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated the same as a denial and shows the toast.
                if (!(grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
                }
        }
    }
    public void getNotificationPermission() {

        try {
            // S_V2 is API 32, so the request runs only on API 33 and above, where
            // POST_NOTIFICATIONS is a runtime permission.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.POST_NOTIFICATIONS}, 112);

            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        activity = this;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (!shouldShowRequestPermissionRationale("112")) {
                getNotificationPermission();
            }
        }

        rvoptionlist = findViewById(R.id.optionlist);
        rvoptionlist.setLayoutManager(new GridLayoutManager(activity, 2));

        // The first adapter is built over the still-empty optlist, and onStart replaces it once
        // permissions load.
        optionListAdp= new OptionListAdp(activity, optlist);
        rvoptionlist.setAdapter(optionListAdp);

        findViewById(R.id.ivLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOgoutFun();
            }
        });

        findViewById(R.id.ivRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh starts a new instance of this screen and finishes the current one, so
                // onCreate and onStart run again and the option grid is reloaded.
                startActivity(new Intent(activity,AdminMainActivity.class));
                finish();
            }
        });

        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a user whose type equals Utils.Admin can open MainActivity from the title,
                // and a tap from any other type does nothing.
                if (Utils.userModel.getUser_type().equals(Utils.Admin)){
                    startActivity(new Intent(activity, MainActivity.class));
                }
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();


        // The shared Utils.userModel is filled from Get_Current_User only when it is still null,
        // before the database fetch below.
        if (Utils.userModel==null){
            Utils.userModel=Utils.Get_Current_User(activity);
        }

        Utils.Get_User_From_DB(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean success) {
                // If the fetch fails or admin_permission is null, the grid keeps whatever it
                // showed before.
                if (success && Utils.userModel.getAdmin_permission()!=null){

                    optlist.clear();
                    // No trimming is done, so "Users,Agents,Report" gives three tiles, while
                    // "Users, Agents" gives " Agents", which matches no label in OptionClick.
                    String[] arr = Utils.userModel.getAdmin_permission().split(",");
                    optlist.addAll(Arrays.asList(arr));

                    optionListAdp= new OptionListAdp(activity, optlist);
                    rvoptionlist.setAdapter(optionListAdp);
                }
            }
        });
    }


    /**
     * Signs out of Firebase only when a user is signed in, then signs out of Google and clears the
     * stored preferences, the "User" key and Admin_Uid. It finishes this screen so Back cannot
     * return to the admin panel.
     */
    public void LOgoutFun(){


        if (FirebaseAuth.getInstance().getCurrentUser()!=null){
            FirebaseAuth.getInstance().signOut();
        }

        Utils.googlelogout(activity);

        Utils.ClearStoreInPref(activity);
        Utils.StoreString(activity,"User","");
        Utils.Admin_Uid="";
        Intent intent=new Intent(activity, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each label is compared with exact, case-sensitive equals against a fixed set of names, and a
     * label that matches none of them opens nothing.
     */
    public void OptionClick(String model, int adapterPosition) {

        if (model.equals("Jantry")){
            startActivity(new Intent(activity,JantryHistory_Activity.class));
        }

        if (model.equals("Users")){
            startActivity(new Intent(activity,AllUser_Activity.class));
        }

        if (model.equals("Agents")){
            startActivity(new Intent(activity,AllAgent_Activity.class));
        }

        if (model.equals("Setting")){
            startActivity(new Intent(activity,Add_Basic_Detail_Activity.class));
        }

        if (model.equals("Notification")){
            startActivity(new Intent(activity,Add_Notification_Activity.class));
        }


        if (model.equals("Add History")){
            startActivity(new Intent(activity,AllDepositRequest_Activity.class));
        }

        if (model.equals("Withdraw History")){
            startActivity(new Intent(activity,AllWithdrawRequest_Activity.class));
        }


        if (model.equals("Games")){
            startActivity(new Intent(activity,See_AllGames_Activity.class));
        }

        if (model.equals("Admins")){
            startActivity(new Intent(activity,AllAdmin_Activity.class));
        }

        if (model.equals("Bid History")){
            startActivity(new Intent(activity,DeleteBiddingHistory.class));
        }

        if (model.equals("Result")){
            startActivity(new Intent(activity,Add_Game_Result_Activity.class));
        }

        if (model.equals("Result History")){
            startActivity(new Intent(activity,AllResultHistory_Activity.class));
        }

        if (model.equals("Win History")){
            startActivity(new Intent(activity,Winner_List_Activity.class));
        }
        if (model.equals("Report")){
            startActivity(new Intent(activity,ReportActivity.class));
        }
        if (model.equals("Add Banner")){
            startActivity(new Intent(activity,Add_Banner_Activity.class));
        }

        if (model.equals("Add Agent")){
            // Add Agent is the only option that passes a "type" extra, set to "Add", to the screen
            // it opens.
            startActivity(new Intent(activity,CreateAgent.class).putExtra("type","Add"));
        }


    }
}
