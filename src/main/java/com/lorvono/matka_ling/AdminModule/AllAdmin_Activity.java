/*
 * Lists every user whose user_type equals Utils.Admin, read from the Users node under the app's
 * root in the Firebase Realtime Database, and lets the toolbar search filter them by name or phone
 * in memory. The list is fetched again on every start, so an admin created from the add button
 * shows up on return. The search handlers swap the RecyclerView's adapter between the full list
 * and a filtered copy instead of changing the full list.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.AdminAdapter;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class AllAdmin_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Activity activity;
    Toolbar toolbar;

    /**
     * user_list holds the full query result, and search_user_list is rebuilt from it on each
     * non-empty query.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    private ArrayList<UserModel> search_user_list = new ArrayList<>();

    TextView tv_title;
    DatabaseReference UserREf;
    ProgressDialog progressDialog;
    FirebaseAuth myAuth;
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    RecyclerView recyclerView;

    AdminAdapter userAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the all-users layout, so the title is overwritten and the hidden-by-default add
        // button is shown below.
        setContentView(R.layout.activity_all_user);
        Set_Toolbar();
        activity=this;

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("All Admins");


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        myAuth = FirebaseAuth.getInstance();

        progressDialog = new ProgressDialog(activity);

        myAuth = FirebaseAuth.getInstance();

        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,Create_Admin_Activity.class).putExtra("type","Add"));
            }
        });
        // in_it must run after activity is set, because the adapter is built with it.
        in_it();
    }


    private void Set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Binds the adapter to user_list itself, so get_allUser can refill that list and report
     * changes with notifyDataSetChanged.
     */
    private void in_it() {

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        userAdapter = new AdminAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        get_allUser();
    }

    private void get_allUser() {

        // The list is cleared before each read so that repeated starts do not append duplicates.
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        // orderByChild with equalTo filters on the database side, and the single-value listener
        // reads once, so later changes are not shown until the next start.
        UserREf.orderByChild("user_type").equalTo(Utils.Admin).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {


                if (snapshot.exists()) {

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                        UserModel userModel= dataSnapshot.getValue(UserModel.class);
                        user_list.add(userModel);
                        // The adapter is notified after each added child, so rows appear one by
                        // one as the snapshot is walked.
                        userAdapter.notifyDataSetChanged();
                    }

                }
                else {
                    Toast.makeText(activity, "No User Found", Toast.LENGTH_SHORT).show();
                }

            }

            // A read error is ignored, so the list stays empty with no message.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Opens the search field already expanded rather than as an icon.
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                // Matching is case-insensitive: the name is trimmed and lowercased, while the
                // query is only lowercased. For example, "ra" matches the name " Ravi " through
                // "ravi". The phone is checked only when the name fails, so a user is added at
                // most once.
                if (user_list.get(i).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
                else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            // When nothing matches, the previous adapter stays in place and only a toast is shown.
            if (search_user_list.size()>0){
                userAdapter = new AdminAdapter(activity, search_user_list);
                recyclerView.setAdapter(userAdapter);
            }
            else {
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // An empty query restores an adapter over the full user_list.
            userAdapter = new AdminAdapter(activity, user_list);
            recyclerView.setAdapter(userAdapter);
        }
        // Returning false lets the SearchView also carry out its default action for the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs the same filter as the submit on every keystroke. Each pass filters the full
        // user_list again, so typing "9" and then "98" filters all admins twice instead of
        // narrowing the previous result.
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
                else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            if (search_user_list.size()>0){
                userAdapter = new AdminAdapter(activity, search_user_list);
                recyclerView.setAdapter(userAdapter);
            }
            else {
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            userAdapter = new AdminAdapter(activity, user_list);
            recyclerView.setAdapter(userAdapter);
        }
        return false;
    }

}
