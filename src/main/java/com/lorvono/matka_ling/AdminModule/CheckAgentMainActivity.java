/*
 * Shows the admin option grid scoped to one agent. onCreate reads the agent's UserModel from the
 * "userModel" extra, which must be present, and titles the screen with the agent's name. It lists
 * the labels from Utils.GetCheckAgentPermissionList in a two-column grid through OptionListAdp.
 * OptionClick maps a tapped label to its screen and passes that agent's id.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.Adapters.OptionListAdp;
import com.lorvono.matka_ling.AgentModule.AgentSetting_Activity;
import com.lorvono.matka_ling.AgentModule.AllUserOfAgent_Activity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class CheckAgentMainActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView rvoptionlist;

    OptionListAdp optionListAdp;
    ArrayList<String> optlist = new ArrayList<>();
    UserModel userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the admin main layout, so its logout button is hidden below.
        setContentView(R.layout.activity_admin_main);
        activity = this;

        // getName() is called on this right away and OptionClick reads it later, so a missing
        // extra fails here.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Agent ( " + userModel.getName() + " )");
        rvoptionlist = findViewById(R.id.optionlist);
        rvoptionlist.setLayoutManager(new GridLayoutManager(activity, 2));
        // These labels must equal the strings tested in OptionClick exactly, including case, or
        // the tap does nothing.
        optlist.addAll(Utils.GetCheckAgentPermissionList());
        optionListAdp = new OptionListAdp(activity, optlist);
        rvoptionlist.setAdapter(optionListAdp);
        findViewById(R.id.ivLogout).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }




    /**
     * Dispatches on the label text, and pos is not used. Every target gets the agent's userid as
     * "Agent_ID" so it scopes to that agent. A label with no branch does nothing.
     */
    public void OptionClick(String type, int pos){
        // The labels are distinct, so at most one of these independent if checks matches.
        if (type.equals("Jantry")) {
            startActivity(new Intent(activity, JantryHistory_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Users")) {
            startActivity(new Intent(activity, AllUserOfAgent_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Setting")) {
            startActivity(new Intent(activity, AgentSetting_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Notification")) {
            startActivity(new Intent(activity, Add_Notification_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Add History")) {
            startActivity(new Intent(activity, AllDepositRequest_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Withdraw History")) {
            startActivity(new Intent(activity, AllWithdrawRequest_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Bid History")) {
            // "Bid History" opens DeleteBiddingHistory, scoped to the agent.
            startActivity(new Intent(activity, DeleteBiddingHistory.class).putExtra("Agent_ID", userModel.getUserid()));
        }

        if (type.equals("Win History")) {
            startActivity(new Intent(activity, Winner_List_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (type.equals("Report")) {
            startActivity(new Intent(activity, ReportActivity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
    }


}
