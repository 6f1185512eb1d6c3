/*
 * Shows the agent home screen, a two-column grid of option labels from
 * Utils.GetAgentPermissionList, and opens the matching screen when OptionClick gets a label.
 * onCreate reads the already-loaded Utils.userModel for the title. onStart reloads that user from
 * local storage and then refreshes it from the database. On newer Android versions it also asks
 * for the notification permission with request code 112, and onRequestPermissionsResult handles
 * the answer. LOgoutFun clears every sign-in and stored user value before returning to
 * LoginActivity.
 */
package com.lorvono.matka_ling.AgentModule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.lorvono.matka_ling.Adapters.OptionListAdp;
import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.AdminModule.JantryHistory_Activity;
import com.lorvono.matka_ling.AdminModule.ReportActivity;
import com.lorvono.matka_ling.AdminModule.Winner_List_Activity;
import com.lorvono.matka_ling.LoginActivity;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class AgentMainActivity extends AppCompatActivity {
    Activity activity;
    RecyclerView rvoptionlist;
    OptionListAdp optionListAdp;
    ArrayList<String> optlist = new ArrayList<>();

    /**
     * Handles the answer to the request made with code 112. A denial, or an empty result array,
     * shows a toast, and a grant needs no further action. Answers with any other code are passed
     * over.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Runs only above S_V2, that is API 33 and up, where POST_NOTIFICATIONS is a runtime
     * permission. The code 112 must match the case in onRequestPermissionsResult. Any exception
     * from the request is caught and dropped.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 112);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        this.activity = this;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && !shouldShowRequestPermissionRationale("112")) {
            getNotificationPermission();
        }
        ((AppCompatTextView) findViewById(R.id.tv_title)).setText("Agent ( " + Utils.userModel.getName() + " )");
        this.rvoptionlist = findViewById(R.id.optionlist);
        this.rvoptionlist.setLayoutManager(new GridLayoutManager(this.activity, 2));
        // OptionClick compares against these same strings, so a label it does not list opens
        // nothing.
        this.optlist.addAll(Utils.GetAgentPermissionList());
        this.optionListAdp = new OptionListAdp(this.activity, this.optlist);
        this.rvoptionlist.setAdapter(this.optionListAdp);
        findViewById(R.id.ivLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOgoutFun();
            }
        });
    }

    /**
     * The Firebase sign-out runs only when a user is signed in. Google sign-out, stored
     * preferences, the "User" value and Admin_Uid are cleared next. Finishing after starting
     * LoginActivity removes this screen from the back stack.
     */
    public void LOgoutFun() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        Utils.googlelogout(this.activity);
        Utils.ClearStoreInPref(this.activity);
        Utils.StoreString(this.activity, "User", "");
        Utils.Admin_Uid = "";
        startActivity(new Intent(this.activity, LoginActivity.class));
        finish();
    }

    /**
     * Runs each time the screen becomes visible. If a stored user is found, Get_User_From_DB is
     * asked to refresh it, and the callback ignores the outcome. Any exception is caught and
     * dropped.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Utils.userModel = Utils.Get_Current_User(this.activity);
            if (Utils.userModel != null) {
                Utils.Get_User_From_DB(this.activity, new Common.CallSuccess() {
                    @Override
                    public void onReceived(boolean callSuccess) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matching is exact and case-sensitive, so "report" opens nothing. The checks are separate
     * ifs, but every string differs, so at most one screen starts per call.
     */
    public void OptionClick(String model, int position) {
        if (model.equals("Jantry")) {
            startActivity(new Intent(this.activity, JantryHistory_Activity.class));
        }
        if (model.equals("Users")) {
            startActivity(new Intent(this.activity, AllUserOfAgent_Activity.class));
        }
        if (model.equals("Setting")) {
            startActivity(new Intent(this.activity, AgentSetting_Activity.class));
        }
        if (model.equals("Notification")) {
            startActivity(new Intent(this.activity, Add_Notification_Activity.class));
        }
        if (model.equals("Add History")) {
            startActivity(new Intent(this.activity, AllDepositRequest_Activity.class));
        }
        if (model.equals("Withdraw History")) {
            startActivity(new Intent(this.activity, AllWithdrawRequest_Activity.class));
        }
        if (model.equals("Bid History")) {
            startActivity(new Intent(this.activity, DeleteBiddingHistory.class));
        }
        if (model.equals("Win History")) {
            startActivity(new Intent(this.activity, Winner_List_Activity.class));
        }
        if (model.equals("Report")) {
            startActivity(new Intent(this.activity, ReportActivity.class));
        }
    }
}
