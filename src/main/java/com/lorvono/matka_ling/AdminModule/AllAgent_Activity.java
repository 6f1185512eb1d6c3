/*
 * Loads agent accounts from the Firebase Realtime Database users node, shows them newest first in
 * a RecyclerView, and filters them by name or phone from a toolbar SearchView. onCreate wires the
 * views, in_it binds userAdapter to user_list, and get_allUser fills and sorts user_list in one
 * read. Search builds search_user_list from user_list and points the RecyclerView at a new adapter
 * over it; an empty query or lost focus points it back at user_list. userAdapter is reassigned on
 * each switch, so later notify calls reach whichever list is shown, and whether search_user_list
 * is empty decides which list paging and edit results act on.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.AllAgentAdapter;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Registered as the SearchView's query listener in onCreateOptionsMenu, so typing and submitting
 * both arrive here.
 */
public class AllAgent_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Toolbar toolbar;


    /**
     * Points at the Utils.Users child under Utils.AppName_Ref; every query in this activity runs
     * against this one node.
     */
    DatabaseReference UserREf;

    ProgressDialog progressDialog;
    ProgressBar progressBar;
    FirebaseAuth myAuth;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;


    Activity activity;

    /**
     * Paging gate for the scroll listener. While true, the next page is not requested until the
     * item count grows past previousTotal.
     */
    public boolean loading = true;
    boolean mIsLoading = true;


    MenuItem searchItem;
    SearchManager searchManager;

    SearchView searchView;


    AllAgentAdapter userAdapter;

    int page = 1;

    int firstVisibleItem;
    public int previousTotal = 0;
    /**
     * Holds the current search results. When it is non-empty, the shown adapter is bound to it
     * rather than user_list.
     */
    public ArrayList<UserModel> search_user_list = new ArrayList<>();
    int totalItemCount = 0;
    int totalPages = 0;
    int totalUser = 0;
    int visibleItemCount;
    /**
     * User ids already appended by the paging and status loaders, checked in get_allUser2 to skip
     * a record fetched twice.
     */
    public ArrayList<String> user_id_list = new ArrayList<>();
    public ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Rows left before the end at which the next page is requested; at 0 it fires only when the
     * last row is reached.
     */
    public int visibleThreshold = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);

        set_Toolbar();
        activity = this;
        progressBar = findViewById(R.id.Progress);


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
        in_it();





        // Shows the add button and opens CreateAgent in "Add" mode, passing the signed-in user's
        // id from Utils.userModel as "id".
        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, CreateAgent.class).putExtra("type", "Add").putExtra("id", Utils.userModel.getUserid()));
            }
        });

        // Runs after in_it, because the listener callbacks notify userAdapter and the progress bar
        // must already be bound.
        get_allUser();

    }

    /**
     * Installs an endless-scroll listener that asks get_allUser2 for the page after the last
     * loaded row.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {


                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);



                // A growing item count means the page asked for has arrived. Record the new total
                // and allow the next request.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the rows below the first visible one fit on screen. For example, 20
                // items, 8 visible and the first at 12 gives 12 <= 12, so the next page is
                // requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    // do pagination.. i.e. fetch new data
                    loading = true;
                    // Paging is skipped while search results are shown, because those rows are not
                    // in user_list order.
                    if (search_user_list.size() == 0 && user_list.size() < totalUser) {
                        // The last row's key becomes the upper bound for the next page, which
                        // continues downward from that key.
                        get_allUser2(user_list.get(user_list.size() - 1).getUserid());
                    }
                }
            }
        });
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Creates the layout manager and the first adapter over user_list. The scroll listener reads
     * linearLayoutManager, so it has to exist first.
     */
    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new AllAgentAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);

        TextView textView = findViewById(R.id.tv_title);
        textView.setText("All Agents");
    }

    /**
     * Reads every agent once and rebuilds user_list from the result, newest first.
     */
    private void get_allUser() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        // Cleared before the read so that reloading does not duplicate rows.
        user_list.clear();
        // Filters on user_type equal to Utils.Agent. A single-value listener reads once and does
        // not track later changes.
        UserREf.orderByChild("user_type").equalTo(Utils.Agent).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {

                if(dataSnapshot2.exists()) {

                    for (DataSnapshot dataSnapshot : dataSnapshot2.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        // Records without a name are left out, so the name-based search below can
                        // read a name from every row.
                        if (userModel.getName() != null) {
                            user_list.add(userModel);
                            userAdapter.notifyDataSetChanged();
                        }

                    }
                    if (user_list.size() > 0) {
                        try {
                            Collections.sort(user_list, new Comparator<UserModel>() {
                                @Override
                                public int compare(UserModel o1, UserModel o2) {
                                    try {
                                        // Sorts ascending by parsed register date, then the
                                        // reverse below makes the newest first. A date that fails
                                        // to parse makes the comparator return 0, as equal times
                                        // do. Any exception thrown while sorting, such as a null
                                        // date, is swallowed and leaves the list unsorted.
                                        return Long.compare(sdf.parse(o1.getRegisterdate()).getTime(), sdf.parse(o2.getRegisterdate()).getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });
                            Collections.reverse(user_list);


                            userAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }


                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Only a missing node shows the "no data" text. If records exist but all of
                    // them lack a name, the list just stays empty.
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads up to 20 users by key order. A null key fetches the newest 20, and otherwise it
     * fetches up to and including user_key. Both branches reverse each page so the highest key
     * comes first, then append it.
     */
    public void get_allUser2(String user_key) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);


        if (user_key == null) {
            progressBar.setVisibility(View.VISIBLE);
            // Unlike get_allUser, this reads the whole users node by key and does not filter on
            // user_type.
            UserREf.orderByKey().limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                    final ArrayList<UserModel> list1 = new ArrayList<>();
                    for (DataSnapshot dataSnapshot : dataSnapshot2.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        list1.add(userModel);
                        user_id_list.add(userModel.getUserid());
                    }
                    if (list1.size() > 0) {
                        Collections.reverse(list1);
                        user_list.addAll(list1);
                        userAdapter.notifyDataSetChanged();
                    }
                    mIsLoading = false;
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    mIsLoading = false;
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // endAt is inclusive, so the boundary record comes back again. For example, after
            // k50..k31, asking with k31 returns k12..k31, k31 is skipped, and k30..k12 are
            // appended.
            UserREf.orderByKey().endAt(user_key).limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                    final ArrayList<UserModel> list1 = new ArrayList<>();
                    for (DataSnapshot dataSnapshot : dataSnapshot2.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        // The duplicate check uses user_id_list rather than user_list, so it also
                        // covers ids added by the status loaders.
                        if (!user_id_list.contains(userModel.getUserid())) {
                            list1.add(dataSnapshot.getValue(UserModel.class));
                            user_id_list.add(userModel.getUserid());
                        }
                    }
                    if (list1.size() > 0) {
                        Collections.reverse(list1);
                        user_list.addAll(list1);
                        userAdapter.notifyDataSetChanged();
                    }
                    mIsLoading = false;
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    mIsLoading = false;
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }



    /**
     * Replaces the shown list with users whose status equals Utils.Active, reversed from the
     * database order and appended after clearing.
     */
    private void get_activeuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        UserREf.orderByChild("status").equalTo(Utils.Active).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                final ArrayList<UserModel> list1 = new ArrayList<>();
                for (DataSnapshot dataSnapshot : dataSnapshot2.getChildren()) {
                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                    list1.add(userModel);
                    user_id_list.add(userModel.getUserid());
                }
                if (list1.size() > 0) {
                    Collections.reverse(list1);
                    user_list.addAll(list1);
                    userAdapter.notifyDataSetChanged();
                }
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Same flow as get_activeuser, but it matches status equal to Utils.InActive.
     */
    private void get_inactiveuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);

        UserREf.orderByChild("status").equalTo(Utils.InActive).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                final ArrayList<UserModel> list1 = new ArrayList<>();
                for (DataSnapshot dataSnapshot : dataSnapshot2.getChildren()) {
                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                    list1.add(userModel);
                    user_id_list.add(userModel.getUserid());
                }
                if (list1.size() > 0) {
                    Collections.reverse(list1);
                    user_list.addAll(list1);
                    userAdapter.notifyDataSetChanged();
                }
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        // Connects the SearchView to this activity's searchable configuration from the system
        // search service.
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
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);


        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When search loses focus the filtered list is emptied and user_list is shown
                // again, so paging and result handling treat it as the one being shown.
                if (!hasFocus) {
                    search_user_list.clear();
                    onQueryTextChange("");
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returning false leaves SearchView to run its default submit handling after the local filter.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {

        SimpleSearch(s);
        return false;
    }

    /**
     * Filters user_list into search_user_list by case-insensitive substring on the trimmed query.
     * For example, "987" matches any phone number that contains those digits.
     */
    private void SimpleSearch(String s) {
        String query_text = s.toString().trim();
        search_user_list.clear();

        if (!query_text.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                // The else-if stops a user who matches on both name and phone from being added
                // twice.
                if (user_list.get(i).getName().trim().toLowerCase().contains(query_text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query_text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            if (search_user_list.size() > 0) {

                // A new adapter over the results makes later notify calls and edit results act on
                // search_user_list.
                userAdapter = new AllAgentAdapter(AllAgent_Activity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                // With no match, search_user_list was cleared above. If the search adapter is
                // still shown it now shows nothing, and a toast says so.
                userAdapter.notifyDataSetChanged();
                Toast.makeText(AllAgent_Activity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }

        } else {

            // An empty query rebinds to the full user_list.
            userAdapter = new AllAgentAdapter(AllAgent_Activity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
    }

    /**
     * Asks the database instead of the loaded rows. Text that Utils.isStringBigInteger rejects is
     * matched as a name prefix; numeric text is matched on phone.
     */
    private void SearchFromDB(String s) {
        String query_text = s.toString().trim();
        search_user_list.clear();

        if (!query_text.equals("")) {
            progressBar.setVisibility(View.VISIBLE);

            search_user_list.clear();


            Query query = null;
            if (!Utils.isStringBigInteger(query_text)) {

                query = UserREf.orderByChild("name_search").startAt(query_text.toLowerCase()).endAt(query_text.toLowerCase() + "\uf8ff");
            } else {
                if (Utils.isStringBigInteger(query_text) && query_text.length() == 10) {

                    // A 10-digit number is looked up as an exact phone match. Shorter or longer
                    // digit strings fall to the prefix range below.
                    query = UserREf.orderByChild("phone").equalTo(query_text);

                } else {
                    query = UserREf.orderByChild("phone").startAt(query_text).endAt(query_text + "\uf8ff");
                }

            }


            query.addListenerForSingleValueEvent(new ValueEventListener() {


                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Results are appended to search_user_list, which was cleared before the query
                    // was sent.
                    for (DataSnapshot datasnapshot : snapshot.getChildren()) {
                        search_user_list.add(datasnapshot.getValue(UserModel.class));

                    }
                    if (search_user_list.size() > 0) {

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                        userAdapter = new AllAgentAdapter(activity, search_user_list);
                        recyclerView.setAdapter(userAdapter);
                    } else {
                        userAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "No Person Found", Toast.LENGTH_SHORT).show();
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            userAdapter = new AllAgentAdapter(AllAgent_Activity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
    }

    /**
     * Runs on every keystroke with the raw text. Unlike SimpleSearch it does not trim, so
     * surrounding spaces become part of the match.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        String query_text = s;

        // The same name-then-phone filter as SimpleSearch. Calling this with "" when focus is lost
        // is what rebinds user_list.
        if (!query_text.equals("")) {

            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(query_text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query_text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            if (search_user_list.size() > 0) {

                userAdapter = new AllAgentAdapter(AllAgent_Activity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(AllAgent_Activity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Rebinding to user_list resets userAdapter so that paging and edit results use the
            // full list again.
            userAdapter = new AllAgentAdapter(AllAgent_Activity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited model replaces the row at the returned position in whichever list is currently
        // shown.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            UserModel model = (UserModel) data.getSerializableExtra("model");
            if (model != null && data.getIntExtra("pos", -1) != -1) {


                // A non-empty search_user_list means the returned position indexes the search
                // results, not user_list.
                if (search_user_list.size() > 0) {
                    search_user_list.set(data.getIntExtra("pos", -1), model);
                    userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));


                    // The same user is found in user_list by phone, and only the first match is
                    // replaced, so both lists hold the edited model.
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getPhone().equals(model.getPhone())) {
                            user_list.set(i, model);
                            break;
                        }
                    }
                } else {
                    // With no search active, the position indexes user_list directly, and the
                    // adapter bound to it redraws only that row.
                    user_list.set(data.getIntExtra("pos", -1), model);
                    userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));
                }
            }
        }
    }
}
