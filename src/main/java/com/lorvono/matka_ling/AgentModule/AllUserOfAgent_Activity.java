/*
 * Lists the users whose agent_id equals the "Agent_ID" intent extra, or the signed-in user's id
 * when that extra is absent. The list is read once from the Firebase Realtime Database users node
 * and sorted newest registration first. onCreate builds the toolbar, recycler and adapter through
 * in_it, then get_allUser fills user_list. A scroll listener from AddScroller can page more users
 * by key through get_allUser2. The toolbar SearchView filters user_list in memory into
 * search_user_list and swaps the adapter between the two lists. onActivityResult writes an edited
 * user back into whichever list is showing.
 */
package com.lorvono.matka_ling.AgentModule;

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
import com.lorvono.matka_ling.AdminModule.CreateUser;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AllUserOfAgent_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener  {
    /**
     * Stays null when the launching intent has no "Agent_ID" extra; get_allUser then filters by
     * the id in Utils.userModel instead.
     */
    String Agent_ID=null;
    Activity activity;
    RecyclerView recyclerView;
    /**
     * The adapter built in in_it holds this same list object, so adding to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    DatabaseReference UserREf;
    FirebaseAuth myAuth;
    UserAdapter userAdapter;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Refreshed from the layout manager on every onScrolled call.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Stays true until the adapter's item count grows past previousTotal, that is, until the last
     * requested page has arrived; only then can the scroller ask for another page.
     */
    public boolean loading = true;
    /**
     * Set false when each paging or status query finishes or is cancelled.
     */
    boolean mIsLoading = true;
    /**
     * Incremented each time the scroller asks for another page.
     */
    int page = 1;
    public int previousTotal = 0;
    int totalPages = 0;
    /**
     * AddScroller requests another page only while user_list.size() is below this count; at its
     * initial 0 that test is false.
     */
    int totalUser = 0;
    Toolbar toolbar;
    /**
     * Holds the current search matches. AddScroller pages only while this is empty, and
     * onActivityResult uses its size to decide which list the returned position indexes.
     */
    public ArrayList<UserModel> search_user_list = new ArrayList<>();
    /**
     * Ids already added by the paging and status queries; the cursor branch of get_allUser2 skips
     * any record whose id is already here.
     */
    public ArrayList<String> user_id_list = new ArrayList<>();
    /**
     * How many rows before the end the next page is requested; at 0 the request fires only when
     * the last row is on screen.
     */
    public int visibleThreshold = 0;

    LinearLayoutManager linearLayoutManager;
    MenuItem searchItem;
    SearchView searchView;
    SearchManager searchManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();
        activity = this;
        // Must be read before get_allUser runs, because that query is keyed on it.
        Agent_ID=getIntent().getStringExtra("Agent_ID");
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Base reference for the paging, status and database-search queries; get_allUser builds
        // its own equivalent reference.
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        // Must run before get_allUser, whose callback calls userAdapter.notifyDataSetChanged.
        in_it();

        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens CreateUser in "Add" mode, passing the signed-in user's id as "id", not
                // Agent_ID.
                startActivity(new Intent(activity, CreateUser.class).putExtra("type", "Add").putExtra("id",Utils.userModel.getUserid()));
            }
        });
        get_allUser();
    }
    /**
     * Adds an onScrolled handler that fetches the next page once the previous one has arrived and
     * the end is in view. For example, with 20 rows, 8 children on screen and the first visible
     * row at 12, 20 - 8 = 12 is at most 12 + 0, so page goes up and get_allUser2 runs.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS",recyclerView.getChildCount()+"/"+totalItemCount+"/"+visibleItemCount+"/"+firstVisibleItem);
                // Loading clears only once the item count has grown, so a page is never requested
                // again before the last one has landed.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Load the next page once the end of the list comes into view
                if (!loading && (totalItemCount - visibleItemCount) <=
                        (firstVisibleItem + visibleThreshold)) {
                    page++;
                    loading = true;
                    // Paging is skipped while search results are shown, because the adapter then
                    // holds search_user_list rather than user_list.
                    if (search_user_list.size() == 0) {

                        if (user_list.size() < totalUser) {



                            // Uses the id of the last loaded user as the endAt cursor for the next
                            // key range.
                            get_allUser2(user_list.get(user_list.size() - 1).getUserid());
                        }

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
     * The adapter wraps user_list directly, so the list must not be replaced with a new object.
     */
    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
    }

    /**
     * Clears user_list, hides the empty-state text and runs a single read of users filtered by
     * agent_id. Users without a name are skipped, the rest are sorted newest first, and tv_no is
     * shown when the query returns no children at all.
     */
    private void get_allUser() {
        // hh is a 12-hour clock read together with the a marker, so "01:30 PM" parses as 13:30.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        // Clearing before the query keeps a repeated call from duplicating rows; the adapter is
        // told of the change in the callback.
        user_list.clear();
Query query;
if(Agent_ID==null) {
      query=FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
}
else {
    query=FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Agent_ID);

}

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        // Skips records without a name; the search filters call getName().trim()
                        // on every entry of user_list.
                        if (userModel.getName() != null) {
                            user_list.add(userModel);
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                    if(user_list.size()>0) {

                        try {

                            // Sorts oldest-first by "dd-MM-yyyy hh:mm a" and then reverses, so the
                            // newest comes first. A date that fails to parse compares as 0, as
                            // equal times do. A null date makes parse throw a
                            // NullPointerException, which the surrounding try swallows, leaving
                            // the list unsorted.
                            Collections.sort(user_list, new Comparator<UserModel>() {
                                @Override
                                public int compare(UserModel o1, UserModel o2) {
                                    try {
                                        return Long.compare(simpleDateFormat.parse(o1.getRegisterdate()).getTime(), simpleDateFormat.parse(o2.getRegisterdate()).getTime());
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

                    // The progress bar is hidden on both branches once the data has arrived.
                    progressBar.setVisibility(View.GONE);
                } else {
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
     * Reads the whole users node ordered by key, 20 at a time, without an agent_id filter. A null
     * last_id takes the last 20 keys; any other value takes the 20 keys ending at last_id
     * inclusive. Each page is reversed so the highest key comes first, then appended to user_list.
     */
    public void get_allUser2(String last_id) {

        // First page: ids are recorded without a duplicate check, since nothing has been fetched
        // this way yet.
        if (last_id == null) {
            progressBar.setVisibility(View.VISIBLE);
            UserREf.orderByKey().limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    ArrayList<UserModel> fetchedUsers = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        fetchedUsers.add(userModel);

                        user_id_list.add(userModel.getUserid());
                    }
                    if (fetchedUsers.size() > 0) {
                        Collections.reverse(fetchedUsers);
                        user_list.addAll(fetchedUsers);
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
            // endAt is inclusive, so last_id itself comes back; it is dropped below only if an
            // earlier page recorded it in user_id_list. With that overlap, a full page adds at
            // most 19 new users.
            UserREf.orderByKey().endAt(last_id).limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    ArrayList<UserModel> fetchedUsers = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        if (!user_id_list.contains(userModel.getUserid())) {
                            fetchedUsers.add(snapshot.getValue(UserModel.class));
                            user_id_list.add(userModel.getUserid());

                        }


                    }
                    if (fetchedUsers.size() > 0) {
                        // Reversing puts the page in descending key order, continuing downward
                        // from the previous page.
                        Collections.reverse(fetchedUsers);
                        user_list.addAll(fetchedUsers);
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
     * Replaces user_list with all users whose status equals Utils.Active, reversed from key order.
     * Their ids are appended to user_id_list, which is not cleared first.
     */
    private void get_activeuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        UserREf.orderByChild("status").equalTo(Utils.Active).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<UserModel> fetchedUsers = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    UserModel userModel = snapshot.getValue(UserModel.class);

                    fetchedUsers.add(userModel);

                    user_id_list.add(userModel.getUserid());

                }

                if (fetchedUsers.size() > 0) {
                    Collections.reverse(fetchedUsers);
                    user_list.addAll(fetchedUsers);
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
     * Same as get_activeuser, but selects users whose status equals Utils.InActive.
     */
    private void get_inactiveuser() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        UserREf.orderByChild("status").equalTo(Utils.InActive).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<UserModel> fetchedUsers = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    UserModel userModel = snapshot.getValue(UserModel.class);

                    fetchedUsers.add(userModel);

                    user_id_list.add(userModel.getUserid());

                }

                if (fetchedUsers.size() > 0) {
                    Collections.reverse(fetchedUsers);
                    user_list.addAll(fetchedUsers);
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
     * Inflates the search menu, sets this activity as the SearchView's query listener and expands
     * the view at once with setIconified(false).
     */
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
            // Takes the searchable configuration registered for this activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        // Losing focus drops the search results and shows user_list again, which turns the scroll
        // paging back on.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                if (!queryTextFocused) {
                    search_user_list.clear();
                    // An empty query makes onQueryTextChange put back an adapter over user_list.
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
     * Case-insensitive substring search of user_list on the trimmed name, then on the trimmed
     * phone, so each user is added once. For example, "98" matches phone "9876543210". Matches get
     * a new adapter over search_user_list. With no match the current adapter stays and a toast is
     * shown. An empty query restores the adapter over user_list.
     */
    private void SimpleSearch(String s) {
        final String query = s.trim();
        search_user_list.clear();
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {


                if ((user_list.get(i).getName().trim()).toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if ((user_list.get(i).getPhone().trim()).toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                }
            }
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);

            } else {
                // No match leaves the adapter as it was, possibly still over an earlier result
                // list; this only refreshes it.
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }

        } else {

            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);

        }
    }

    private void SearchFromDB(String s) {
        final String query = s.trim();
        search_user_list.clear();
        if (!query.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            search_user_list.clear();
            Query dbQuery;
            // "\uf8ff" as upper bound turns the range into a prefix match
            if (!Utils.isStringBigInteger(query)) {
                dbQuery = UserREf.orderByChild("name_search").startAt(query.toLowerCase()).endAt(query.toLowerCase() + "\uf8ff");

            } else if (Utils.isStringBigInteger(query) && query.length() == 10) {
                dbQuery = UserREf.orderByChild("phone").equalTo(query);

            } else {
                dbQuery = UserREf.orderByChild("phone").startAt(query).endAt(query + "\uf8ff");
            }
            dbQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Appends to search_user_list, which was cleared before the query was
                        // sent.
                        search_user_list.add(snapshot.getValue(UserModel.class));
                    }
                    if (search_user_list.size() > 0) {
                        userAdapter = new UserAdapter(activity, search_user_list);
                        recyclerView.setAdapter(userAdapter);

                    } else {
                        userAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "No Person Found", Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        } else {

            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);

        }

    }


    @Override
    public boolean onQueryTextChange(String query) {

        // Unlike SimpleSearch, the query is not trimmed, so "ab " does not match the name "Abc",
        // since "abc" does not contain "ab ".
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {

                if ((user_list.get(i).getName().trim()).toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if ((user_list.get(i).getPhone().trim()).toLowerCase().contains(query.toLowerCase())) {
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
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }

        return false;
    }

    /**
     * For request code 202 with RESULT_OK, replaces the user at "pos" in whichever list is shown.
     * When search results are showing, pos indexes search_user_list, and the matching entry in
     * user_list is updated as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 202 && resultCode == RESULT_OK) {
            UserModel model = (UserModel) data.getSerializableExtra("model");
            // -1 is the default for a missing "pos", so results without a position are ignored.
            if (model != null && data.getIntExtra("pos", -1) != -1) {
                if (search_user_list.size() > 0) {
                    search_user_list.set(data.getIntExtra("pos", -1), model);
                    userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));

                    for (int i = 0; i < user_list.size(); i++) {
                        // Matches on phone and replaces only the first user_list entry with that
                        // phone.
                        if (user_list.get(i).getPhone().equals(model.getPhone())) {
                            user_list.set(i, model);
                            break;
                        }
                    }


                } else {
                    user_list.set(data.getIntExtra("pos", -1), model);
                    userAdapter.notifyItemChanged(data.getIntExtra("pos", -1));

                }
            }

        }
    }
}
