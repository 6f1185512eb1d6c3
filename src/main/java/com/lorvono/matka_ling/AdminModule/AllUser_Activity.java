/*
 * Shows player accounts from the Firebase Realtime Database node Utils.AppName_Ref/Utils.Users in
 * a RecyclerView, newest registration first. onCreate sets up the toolbar, the back and add
 * buttons, and the adapter over user_list through in_it, then get_allUser fills the list. Search
 * text from the action-bar SearchView filters user_list by name or phone into search_user_list,
 * and a new adapter is bound to whichever list should be shown. Other loaders append pages of 20
 * keys or status matches to the same user_list, and record ids in user_id_list. onActivityResult
 * for request 202 writes an edited UserModel back into the list that is on screen.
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
import com.lorvono.matka_ling.Adapters.UserAdapter;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AllUser_Activity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {
    /**
     * Root of every query in this screen: the Users child under Utils.AppName_Ref.
     */
    DatabaseReference UserREf;
    FirebaseAuth myAuth;
    UserAdapter userAdapter;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    Activity activity;
    /**
     * Together with previousTotal and visibleThreshold, this drives the endless-scroll check in
     * AddScroller; true means a page request is still waiting for the item count to grow.
     */
    public boolean loading = true;
    /**
     * Snapshot of the list's scroll position, overwritten on each scroll event and read in the
     * same event.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Cleared to false when each paging or status query finishes or is cancelled.
     */
    boolean mIsLoading = true;
    int page = 1;
    public int previousTotal = 0;
    public int visibleThreshold = 0;
    /**
     * user_list backs the main adapter and search_user_list holds the current search hits. An
     * empty search_user_list means the full list is shown; the scroll listener and
     * onActivityResult both depend on that.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>(),
            search_user_list = new ArrayList<>();
    Toolbar toolbar;
    SearchManager searchManager;
    MenuItem searchItem;
    SearchView searchView;
    /**
     * The scroll listener asks for another page only while user_list.size() is below totalUser.
     */
    int totalPages = 0;
    int totalUser = 0;

    /**
     * Ids already appended by the paging and status loaders. The cursor query checks it to drop
     * the row that endAt returns again.
     */
    public ArrayList<String> user_id_list = new ArrayList<>();
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();
        activity = this;
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(view -> AllUser_Activity.this.finish());
        // All later queries start from this reference, so it has to be set before in_it and
        // get_allUser run.
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        // in_it has to come before get_allUser, because the query callback calls
        // userAdapter.notifyDataSetChanged().
        in_it();

        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        // Opens CreateUser in "Add" mode and passes the signed-in user's id from the shared
        // Utils.userModel.
        findViewById(R.id.add_admin).setOnClickListener(v -> startActivity(new Intent(activity, CreateUser.class).putExtra("type", "Add").putExtra("id", Utils.userModel.getUserid())));
        get_allUser();
    }

    /**
     * Endless scroll: the next page is requested once (total - visible) <= firstVisible +
     * visibleThreshold, which with threshold 0 means the last row is on screen. For example, total
     * 20, visible 8 and first 12 gives 12 <= 12, so it loads.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);
                // loading turns false only when the adapter count grows past previousTotal. A page
                // that adds nothing leaves loading true and blocks further requests. Example:
                // previousTotal 20 and 19 new rows gives 39 > 20, so loading becomes false and
                // previousTotal becomes 39.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End of the list reached: load the next page
                    page++;
                    loading = true;

                    // Paging is skipped while search hits are shown, because new rows go into
                    // user_list and not into the visible list.
                    if (search_user_list.size() == 0) {
                        if (user_list.size() < totalUser) {
                            // The last loaded user's id is the key cursor; get_allUser2 fetches up
                            // to 20 keys that end at it.
                            get_allUser2(user_list.get(user_list.size() - 1).getUserid());
                        }
                    }

                }
            }
        });
    }

    private void set_Toolbar() {
        // Makes the toolbar the action bar so the search item from onCreateOptionsMenu appears in
        // it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts on user_list; the search methods later replace it with new adapters
        // on either list.
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
    }

    /**
     * One-shot read of every child whose user_type equals Utils.User. user_list is cleared first,
     * so a repeat call does not duplicate rows.
     */
    private void get_allUser() {

        // Pattern for registerdate strings: day-month-year, 12-hour clock and AM/PM marker.
        // Locale.US keeps the marker parsing the same on any device locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        user_list.clear();

        UserREf.orderByChild("user_type").equalTo(Utils.User).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        UserModel post = postSnapshot.getValue(UserModel.class);
                        // Entries without a name are skipped. The local search calls
                        // getName().trim() on every row.
                        if (post.getName() != null) {
                            user_list.add(post);
                            userAdapter.notifyDataSetChanged();
                        }
                    }

                    if (user_list.size() > 0) {
                        try {
                            // Sorts oldest first by parsed registration time, then the reverse
                            // puts the newest first. Example: 10:00 AM and 09:00 PM on one day
                            // sort to [AM, PM] and display as [PM, AM]. A pair whose date fails to
                            // parse compares as 0.
                            Collections.sort(user_list, new Comparator<UserModel>() {
                                @Override
                                public int compare(UserModel o1, UserModel o2) {

                                    try {
                                        // Any exception other than ParseException thrown during
                                        // the sort lands in the outer catch, which skips the
                                        // reverse and the refresh.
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
                    progressBar.setVisibility(View.GONE);
                    // No matching users, so the empty-state text tv_no is shown instead of the
                    // list.
                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Key-ordered paging, 20 rows per request. Unlike get_allUser, neither query filters on
     * user_type. Firebase returns rows in ascending key order, and each batch is reversed so the
     * highest key comes first.
     */
    public void get_allUser2(String userid) {

        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        if (userid == null) {
            progressBar.setVisibility(View.VISIBLE);
            // First page: the 20 highest keys. Each id is recorded so the cursor query can skip it
            // later.
            UserREf.orderByKey().limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    ArrayList<UserModel> temp_list = new ArrayList<>();

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        temp_list.add(userModel);
                        user_id_list.add(userModel.getUserid());
                    }

                    if (temp_list.size() > 0) {
                        Collections.reverse(temp_list);
                        user_list.addAll(temp_list);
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
            // endAt is inclusive, so the cursor row comes back again. Example: cursor K returns 20
            // rows ending at K; K is already in user_id_list, so 19 rows are appended, highest key
            // first.
            UserREf.orderByKey().endAt(userid).limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    ArrayList<UserModel> temp_list = new ArrayList<>();

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        if (!user_id_list.contains(userModel.getUserid())) {
                            temp_list.add(dataSnapshot.getValue(UserModel.class));
                            user_id_list.add(userModel.getUserid());
                        }
                    }
                    if (temp_list.size() > 0) {
                        Collections.reverse(temp_list);
                        user_list.addAll(temp_list);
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
     * Replaces the list with every user whose status equals Utils.Active. Rows tied on status come
     * back in key order, so the reverse gives descending keys. user_id_list is appended to but not
     * cleared.
     */
    private void get_activeuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        UserREf.orderByChild("status").equalTo(Utils.Active).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<UserModel> temp_list = new ArrayList<>();

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                    temp_list.add(userModel);
                    user_id_list.add(userModel.getUserid());
                }

                if (temp_list.size() > 0) {
                    Collections.reverse(temp_list);
                    user_list.addAll(temp_list);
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
     * Same flow as get_activeuser, with status equal to Utils.InActive.
     */
    private void get_inactiveuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        UserREf.orderByChild("status").equalTo(Utils.InActive).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<UserModel> temp_list = new ArrayList<>();

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    UserModel userModel = dataSnapshot.getValue(UserModel.class);
                    temp_list.add(userModel);
                    user_id_list.add(userModel.getUserid());
                }

                if (temp_list.size() > 0) {
                    Collections.reverse(temp_list);
                    user_list.addAll(temp_list);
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The menu must hold action_search with a SearchView action view: searchView is used
        // without a null check from setQueryHint on.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
        }
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Expands the search field as soon as the menu is built, without waiting for a tap on the
        // icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing the search results when focus leaves puts user_list back on screen and
                // lets the scroll listener resume paging, since paging waits for search_user_list
                // to be empty.
                if (!hasFocus) {
                    search_user_list.clear();
                    // An empty query takes the restore branch and rebinds a new adapter to
                    // user_list.
                    onQueryTextChange("");
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        SimpleSearch(s);

        return false;
    }

    /**
     * Local, case-insensitive substring filter over the loaded user_list, matching the name first
     * and then the phone. The else-if adds each user at most once. Example: query "98" keeps a
     * user whose phone starts "9812". The query is trimmed, unlike in onQueryTextChange.
     */
    private void SimpleSearch(String s) {


        String newText = s.toString().trim();
        search_user_list.clear();
        if (!newText.equals("")) {
            search_user_list.clear();

            for (int i = 0; i < user_list.size(); i++) {

                if (user_list.get(i).getName().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                }


            }


            if (search_user_list.size() > 0) {
                // A new adapter is built because the current one may be bound to user_list;
                // notifying it would not show the hits.
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                // No hits: search_user_list is now empty, so the current adapter stays in place, a
                // toast is shown, and scroll paging can resume.
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();

            }
        } else {
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }


    }

    private void SearchFromDB(String s) {

        String newText = s.toString().trim();
        search_user_list.clear();
        if (!newText.equals("")) {

            progressBar.setVisibility(View.VISIBLE);


            search_user_list.clear();


            Query query;
            if (!Utils.isStringBigInteger(newText)) {
                query = UserREf.orderByChild("name_search").startAt(newText.toLowerCase()).endAt(newText.toLowerCase() + "\uf8ff");
            } else {
                if (Utils.isStringBigInteger(newText) && newText.length() == 10)
                    query = UserREf.orderByChild("phone").equalTo(newText);
                else
                    query = UserREf.orderByChild("phone").startAt(newText).endAt(newText + "\uf8ff");
            }

            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Results go into search_user_list, which was cleared when the query was
                        // sent, not when it returned.
                        search_user_list.add(dataSnapshot.getValue(UserModel.class));
                    }

                    if (search_user_list.size() > 0) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                        userAdapter = new UserAdapter(activity, search_user_list);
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
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }


    }

    @Override
    public boolean onQueryTextChange(String s) {

        if (!s.equals("")) {

            search_user_list.clear();

            for (int i = 0; i < user_list.size(); i++) {

                if (user_list.get(i).getName().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }

            }

            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }


        } else {
            // An empty query restores the full list by binding a new adapter to user_list.
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 202 returns the edited UserModel as "model" and its adapter position as "pos"; a
        // missing pos reads as -1 and the update is skipped.
        if (requestCode == 202) {
            if (resultCode == RESULT_OK) {

                UserModel model = (UserModel) data.getSerializableExtra("model");
                if (model != null && data.getIntExtra("pos", -1) != -1) {
                    // With search hits shown, pos indexes search_user_list. The matching user_list
                    // copy is found by phone. Example: pos 1 among 3 hits replaces hit 1 and then
                    // the first user_list entry with the same phone.
                    if (search_user_list.size() > 0) {
                        search_user_list.set(data.getIntExtra("pos", -1), model);
                        userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));

                        for (int j = 0; j < user_list.size(); j++) {
                            if (user_list.get(j).getPhone().equals(model.getPhone())) {
                                user_list.set(j, model);
                                break;
                            }
                        }
                    } else {
                        // No search active, so pos indexes user_list directly.
                        user_list.set(data.getIntExtra("pos", -1), model);
                        userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));

                    }
                }
            }
        }

    }
}
