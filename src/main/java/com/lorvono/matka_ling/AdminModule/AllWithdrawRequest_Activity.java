/*
 * An Android screen that lists withdraw transactions from Firebase Realtime Database and shows the
 * sum of the approved ones. It filters by user and by either a month or a single day. In onCreate
 * the adapter is bound to transactionModelArrayList before get_allUser runs. get_allUser fills
 * user_list and user_list_ids for the users this viewer may see, then loads the current month for
 * "All". The user, month and date pickers route through Set_User, Set_Month and Select_Date, which
 * rerun the month or date query. Each query clears and refills the same shared list, so all
 * loaders and the search callbacks read and write one dataset.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lorvono.matka_ling.Adapters.AllWithdrawAdapter;
import com.lorvono.matka_ling.Adapters.StringListItemAdapter;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AllWithdrawRequest_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Created in onCreate; the shown code does not use it further, because approval uses
     * Utils.ShowProgressDialog instead.
     */
    ProgressDialog progressDialog;
    Activity activity;
    FirebaseAuth myAuth;
    Toolbar toolbar;
    AllWithdrawAdapter allWithdrawAdapter;
    SearchView searchView;
    MenuItem searchItem;
    SearchManager searchManager;
    DatabaseReference TransRef;
    EditText edtSearch;
    RecyclerView listView;
    UserListAdp userListItemAdapter;
    Dialog dialog_cate;
    RecyclerView recyclerView;
    UserModel userModel;
    /**
     * When the launching intent supplies this id, get_allUser lists only users whose agent_id
     * equals it, whatever the signed-in user's type.
     */
    String Agent_ID=null;
    TextView tv_user, tv_total_am, tv_date, tv_month;
    /**
     * Receives the same sorted rows as transactionModelArrayList at the end of every month or date
     * load, and is cleared when a new load starts.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<>();
    ArrayList<String> month_list = new ArrayList<>();
    private ArrayList<TransactionModel> search_user_list = new ArrayList<>();

    /**
     * The dataset behind allWithdrawAdapter: every load refills it, search reads from it, and
     * Show_Deposit_Approved replaces rows in it by position.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();
    ArrayList<UserModel>userModels_search=new ArrayList<>();
    /**
     * First entry is the "All" placeholder model; the rest are the users returned by get_allUser's
     * query.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Holds only real user ids, without the "All" placeholder, and restricts the "All" transaction
     * queries to users this viewer may see.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();


    /**
     * Order matters: in_it must bind the adapter before get_allUser, because its callback ends in
     * get_MonthDeposit, which notifies allWithdrawAdapter. The month filter starts at
     * Utils.Get_Month() with the user label at "All". tv_date is not set here, so the screen
     * starts in month mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req);

        set_Toolbar();
        activity = this;
        Utils.Get_App_Detail(AllWithdrawRequest_Activity.this, is -> {
        });


        // This value is overwritten a few lines below by the "All" placeholder, so the screen
        // always starts unfiltered by user.
        userModel= (UserModel) getIntent().getSerializableExtra("userModel");
        Agent_ID=getIntent().getStringExtra("Agent_ID");
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });


        TransRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions);

        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        tv_total_am = findViewById(R.id.tv_total_am);
        tv_user = findViewById(R.id.tv_user);

        // tv_month is the view with id tv_game and shows the chosen month; an empty tv_month means
        // date mode is active.
        tv_month = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);

        Utils.Get_Date();
        tv_user.setText("All");
        tv_month.setText(Utils.Get_Month());
        // Placeholder whose user id is "All"; the loaders test for that id to switch from a
        // per-user query to a query over every withdraw.
        userModel=new UserModel("All","All","","","");

        TextView tv = findViewById(R.id.tv_title);
        tv.setText("Withdraw History");
        in_it();
        get_allUser();
        if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
         }

        findViewById(R.id.LL_Filter).setVisibility(View.VISIBLE);
        tv_user.setOnClickListener(view -> {
            Show_User_List_Dialog(tv_user);
        });
        tv_date.setOnClickListener(view -> {
            Select_Date();
        });
        tv_month.setOnClickListener(view ->
                Show_Month_List_Dialog(tv_month));


        // Filled after the view setup, and read only when the month dialog opens.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));


    }  public void Select_Date() {

        // Opens a date picker that starts on today and cannot go past the current moment. A picked
        // day is formatted as dd-MM-yyyy, and tv_month is cleared to switch to date mode. That
        // day's withdraws are then loaded for the currently selected user. The formatted string
        // must match the stored transaction date exactly, because GetDateDeposits compares the two
        // with equals.
        final Calendar myCalendar = Calendar.getInstance();


        DatePickerDialog.OnDateSetListener date = (v, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dateFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            tv_date.setText(sdf.format(myCalendar.getTime()));
            tv_month.setText("");
            GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
        };
        DatePickerDialog dialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dialog.show();


    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        allWithdrawAdapter = new AllWithdrawAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allWithdrawAdapter);

    }

    /**
     * Reloads the list for one month, either for every visible user (userid "All") or for one
     * user. It first empties both lists, resets the total to zero and hides the empty-state text,
     * so stale rows never mix with new ones. Results arrive asynchronously in the listener. Both
     * branches sort oldest to newest by date plus time, then reverse, so the newest withdraw is
     * shown first.
     */
    public void get_MonthDeposit(String month, String userid) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        transactionModelArrayList.clear();
        full_list.clear();
        SetTotalAm(transactionModelArrayList);
        allWithdrawAdapter.notifyDataSetChanged();

        if (userid.equals("All")) {
            // The server-side query already restricts rows to the withdraw type. The user_list_ids
            // check keeps only users loaded by get_allUser, so this branch depends on that list
            // being filled first.
            TransRef.orderByChild("transaction_Type").equalTo(Utils.Withdraw).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                            // The month match is a substring test, so a row is kept whenever its
                            // month text contains the given month string anywhere.
                            if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getMonth().contains(month) && user_list_ids.contains(transactionModel.getUserId())) {
                                transactionModelArrayList.add(transactionModel);
                                allWithdrawAdapter.notifyDataSetChanged();
                            }
                        }
                        try {
                            // Only this branch wraps the sort in try/catch; a runtime exception
                            // from the comparator leaves the list in whatever order the sort
                            // reached before reversing.
                            Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                @Override
                                public int compare(TransactionModel user1, TransactionModel user2) {
                                    // A missing time is written back into the model as "00:00 AM",
                                    // so the row sorts as the start of its day and keeps that
                                    // value afterwards.
                                    if (user1.getTime() == null) {
                                        user1.setTime("00:00 AM");
                                    }
                                    if (user2.getTime() == null) {
                                        user2.setTime("00:00 AM");
                                    }

                                    // Date and time are joined as "dd-MM-yyyy hh:mm a" in US
                                    // locale, so the AM/PM marker parses regardless of device
                                    // language.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    try {
                                        return Long.compare(sdf.parse(user1.getDate() + " " + user1.getTime()).getTime(), sdf.parse(user2.getDate() + " " + user2.getTime()).getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // A row whose date or time fails to parse compares equal to
                                    // the other row, so it stays near its original neighbours
                                    // instead of aborting the sort.
                                    return 0;
                                }
                            });
                        } catch (Exception e) {

                        }
                        // The list was sorted ascending, so reversing it puts the newest withdraw
                        // at the top.
                        Collections.reverse(transactionModelArrayList);
                        full_list.addAll(transactionModelArrayList);
                        allWithdrawAdapter.notifyDataSetChanged();
                        if (transactionModelArrayList.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        } else {
                            SetTotalAm(transactionModelArrayList);

                        }
                    } else {
                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            // The per-user query fetches every transaction of that user, so the loop must check
            // both the withdraw type and the month on the client.
            TransRef.orderByChild("userId").equalTo(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                            if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getMonth().contains(month)) {

                                transactionModelArrayList.add(transactionModel);
                                allWithdrawAdapter.notifyDataSetChanged();
                            }
                        }
                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel user1, TransactionModel user2) {
                                if (user1.getTime() == null) {
                                    user1.setTime("00:00 AM");
                                }
                                if (user2.getTime() == null) {
                                    user2.setTime("00:00 AM");
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(sdf.parse(user1.getDate() + " " + user1.getTime()).getTime(), sdf.parse(user2.getDate() + " " + user2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });

                        Collections.reverse(transactionModelArrayList);
                        allWithdrawAdapter.notifyDataSetChanged();
                        full_list.addAll(transactionModelArrayList);

                        SetTotalAm(transactionModelArrayList);

                        if (transactionModelArrayList.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);

                        }
                    } else {
                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

    }

    /**
     * Shows the total panel and sums the amounts of approved rows only, converting each with
     * Utils.GetINT. For example, rows "100" approved, "50" pending and "25" approved give "Total
     * 125". Calling it with an empty list resets the panel to "Total 0", which the loaders do
     * before each query.
     */
    public void SetTotalAm(ArrayList<TransactionModel> transactionModelArrayList) {

        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.red));

        int total = 0;
        for (int i = 0; i < transactionModelArrayList.size(); i++) {
            // Compares the status with equals on getStatus(), so every row is expected to carry a
            // status string.
            if (transactionModelArrayList.get(i).getStatus().equals(Utils.Approved)) {
                total = total + Utils.GetINT(transactionModelArrayList.get(i).getAmount());
            }
        }

        tv_total_am.setText("Total \n" + total);

    }

    /**
     * Same flow as get_MonthDeposit, but it keeps rows whose date string equals the given
     * dd-MM-yyyy date exactly, not by substring.
     */
    public void GetDateDeposits(String date, String userid) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);

        transactionModelArrayList.clear();
        SetTotalAm(transactionModelArrayList);
        full_list.clear();
        allWithdrawAdapter.notifyDataSetChanged();
        // In the "All" branch, visibility again comes from user_list_ids, so only users fetched by
        // get_allUser appear.
        if (userid.equals("All")) {
            TransRef.orderByChild("transaction_Type").equalTo(Utils.Withdraw).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                            if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getDate().equals(date) && user_list_ids.contains(transactionModel.getUserId())) {
                                transactionModelArrayList.add(transactionModel);
                                allWithdrawAdapter.notifyDataSetChanged();
                            }
                        }
                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel user1, TransactionModel user2) {
                                if (user1.getTime() == null) {
                                    user1.setTime("00:00 AM");
                                }
                                if (user2.getTime() == null) {
                                    user2.setTime("00:00 AM");
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(sdf.parse(user1.getDate() + " " + user1.getTime()).getTime(), sdf.parse(user2.getDate() + " " + user2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        Collections.reverse(transactionModelArrayList);
                        allWithdrawAdapter.notifyDataSetChanged();
                        full_list.addAll(transactionModelArrayList);

                        SetTotalAm(transactionModelArrayList);

                        if (transactionModelArrayList.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);

                        }
                    } else {
                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            TransRef.orderByChild("userId").equalTo(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                            // The type and the date are both checked on the client, because the
                            // query only narrows by userId.
                            if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getDate().equals(date)) {
                                transactionModelArrayList.add(transactionModel);
                                allWithdrawAdapter.notifyDataSetChanged();
                            }
                        }
                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel user1, TransactionModel user2) {
                                if (user1.getTime() == null) {
                                    user1.setTime("00:00 AM");
                                }
                                if (user2.getTime() == null) {
                                    user2.setTime("00:00 AM");
                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(sdf.parse(user1.getDate() + " " + user1.getTime()).getTime(), sdf.parse(user2.getDate() + " " + user2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        Collections.reverse(transactionModelArrayList);

                        allWithdrawAdapter.notifyDataSetChanged();
                        full_list.addAll(transactionModelArrayList);

                        SetTotalAm(transactionModelArrayList);

                        if (transactionModelArrayList.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);

                        }
                    } else {
                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

    }


    /**
     * Inflates the search menu, links the SearchView to this activity's searchable configuration
     * and expands it at once, so typing starts filtering without a tap on the icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Queries from the SearchView arrive in onQueryTextSubmit and onQueryTextChange through
        // this activity.
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Filters the loaded rows by a case-insensitive substring of user name, or failing that of
     * phone number, and shows the matches in a new adapter. Each row is added at most once. When
     * nothing matches, the adapter is left as it was, so the previous rows stay on screen. An
     * empty query restores an adapter over the full transactionModelArrayList.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        search_user_list.clear();
        if (!s.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                // Only the row's name is trimmed, not the query, so leading or trailing spaces
                // typed by the user take part in the match.
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {

                // Reassigning the field means later notifyDataSetChanged calls from the loaders go
                // to this adapter over search_user_list.
                allWithdrawAdapter = new AllWithdrawAdapter(this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            }

        } else {
            allWithdrawAdapter = new AllWithdrawAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }
        // Returning false leaves the submit event unhandled, so the SearchView also performs its
        // default action.
        return false;
    }

    /**
     * Runs the same filter as onQueryTextSubmit on every keystroke, so the list narrows while
     * typing.
     */
    @Override
    public boolean onQueryTextChange(String s) {

        search_user_list.clear();
        if (!s.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {

                allWithdrawAdapter = new AllWithdrawAdapter(this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            }

        } else {
            allWithdrawAdapter = new AllWithdrawAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Adds the transaction's amount to the owning user's stored balance, then marks the
     * transaction Approved and records the new balance on it. For example, balance "300" plus
     * amount "200" writes "500" to both records. A missing balance counts as 0. position must
     * index transactionModelArrayList, because that row is replaced and the total is recomputed
     * from that list.
     */
    public void Show_Deposit_Approved(TransactionModel model, int position) {
        Utils.ShowProgressDialog(activity, "Adding");

        int am = Utils.GetINT(model.getAmount());
        // A single read of the user's node; the balance and transaction updates below are separate
        // writes, not one atomic update.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    UserModel userModel = snapshot.getValue(UserModel.class);
                    // Integer.parseInt is used here, so amount and balance must be plain integer
                    // strings, or the callback throws.
                    int am = Integer.parseInt(model.getAmount());
                    int bal = 0;
                    if (userModel.getBalance() != null) {
                        bal = Integer.parseInt(userModel.getBalance());
                    }
                    bal = bal + am;
                    snapshot.getRef().child("balance").setValue("" + bal);
                    model.setBalance("" + bal);
                    // Status and balance are set as two child writes on the same transaction key,
                    // taken from model.getKey().
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("status").setValue(Utils.Approved);
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("balance").setValue("" + bal);
                    model.setStatus(Utils.Approved);
                    transactionModelArrayList.set(position, model);
                    allWithdrawAdapter.notifyDataSetChanged();
                    SetTotalAm(transactionModelArrayList);

                    Utils.HideProgressDialog(activity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * Credits a referrer with a percentage of am when the user has a non-empty ref_by and referral
     * percent is enabled with a percent configured. It then stores a new approved Referral
     * transaction for that referrer. The percent uses integer arithmetic, so with 5 percent an
     * amount of 200 gives 10, while 30 gives 150 / 100 = 1.
     */
    public void SetREfBonus(UserModel userModel, TransactionModel transactionModel, int position, int am) {
        if (userModel.getRef_by() != null &&!userModel.getRef_by().equals("") && Utils.appDetailModel != null && Utils.appDetailModel.isIs_ref_per() && Utils.appDetailModel.getRef_bounus_per() != null ) {

            // Multiplying before dividing keeps small percentages from truncating to zero, at the
            // cost of integer overflow for very large amounts.
            int ref_bonus_am = (Utils.GetINT(Utils.appDetailModel.getRef_bounus_per()) * am) / 100;

            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getRef_by()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        UserModel refUser = snapshot.getValue(UserModel.class);

                        int bal = 0;
                        if (refUser.getBalance() != null) {
                            bal = Integer.parseInt(refUser.getBalance());
                        }
                        bal = bal + ref_bonus_am;
                        snapshot.getRef().child("balance").setValue("" + bal);
                        // The last argument is the referrer's balance as read, before this bonus
                        // was added, so the stored transaction does not show the post-bonus
                        // balance.
                        TransactionModel bonusTransaction = new TransactionModel("" + ref_bonus_am, refUser.getUserid(), Utils.Get_Date(), Utils.Get_Key(), "" + transactionModel.getUserId(), Utils.Online, Utils.Approved, "Money Added By Referral", Utils.Refferal, refUser.getBalance());
                        // The referred user's id, phone and name are stored on the bonus record,
                        // so it shows who triggered the bonus.
                        bonusTransaction.setTransaction_id(userModel.getUserid());
                        bonusTransaction.setPhoneNumber(userModel.getPhone());
                        bonusTransaction.setUserName(userModel.getName());
                        bonusTransaction.setTime(Utils.Get_Time());
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bonusTransaction.getKey()).setValue(bonusTransaction);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }


    }



    /**
     * Makes model the active user filter, updates the label and closes the picker dialog. It then
     * reloads in whichever mode is active. An empty date means month mode, and an empty month
     * means date mode. Normally exactly one of the two is empty, because each picker clears the
     * other field.
     */
    public void Set_User(UserModel model, int position) {
        tv_user.setText(model.getName());
        userModel=model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();

        }
        if (tv_date.getText().toString().trim().equals("")) {
            get_MonthDeposit(tv_month.getText().toString().trim(), model.getUserid());
        }
        if (tv_month.getText().toString().trim().equals("")) {
            GetDateDeposits(tv_date.getText().toString().trim(), model.getUserid());
        }
    }

    /**
     * Builds a dialog listing user_list, with a search box that keeps users whose name starts with
     * the typed text, ignoring case. An empty box, or a text that matches nobody, shows the full
     * list again. dialog_cate keeps the dialog so Set_User can dismiss it.
     */
    public void Show_User_List_Dialog(TextView textView) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.list_dialog2, null);
        ((TextView) dialoglayout.findViewById(R.id.text)).setText("Select User");
        ((TextView) dialoglayout.findViewById(R.id.text)).setVisibility(View.VISIBLE);

        edtSearch = dialoglayout.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        listView = dialoglayout.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));


            userListItemAdapter = new UserListAdp(activity, user_list, "");
            listView.setAdapter(userListItemAdapter);


        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(dialoglayout);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);


        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString().trim();
                userModels_search.clear();
                if (!searchText.equals("")) {

                    for (int i = 0; i < user_list.size(); i++) {
                        // Prefix matching is used here, while the transaction search uses
                        // substring matching.
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }

                    }


                    if (userModels_search.size() > 0) {

                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);

                    }
                    else
                    {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                } else {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Shows month_list in a plain ListView dialog stored in dialog_cate, so Set_Month can close it
     * after a choice.
     */
    public void Show_Month_List_Dialog(TextView textView) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.list_dialog_listview, null);
        ListView listView = dialoglayout.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity, month_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(dialoglayout);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

    }


    /**
     * Rebuilds the visible user set. An Agent_ID from the intent comes first; otherwise an admin
     * sees every user of type User, and an agent sees the users whose agent_id is the agent's own
     * id. The first month load starts only after this list arrives, because the "All" filter needs
     * user_list_ids. When the query returns no users, no transaction load is started.
     */
    private void get_allUser() {
        user_list.clear();
        user_list_ids.clear();
        // The placeholder is added before the query, so it is always the first entry in the user
        // picker.
        user_list.add(new UserModel("All","All","","",""));

        Query query=null;
        if (Agent_ID!=null)
        {
            query=FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Agent_ID);
        }
        else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
            query= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("user_type").equalTo(Utils.User);
        }
        else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
            query=FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
        }
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    for (DataSnapshot dataSnapshot:snapshot.getChildren())
                    {
                        UserModel userModel=dataSnapshot.getValue(UserModel.class);
                        user_list.add(userModel);
                        user_list_ids.add(userModel.getUserid());
                    }
                    // Loads the current month for all visible users, matching the initial "All"
                    // label and month text set in onCreate.
                    get_MonthDeposit(Utils.Get_Month(), "All");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }
    /**
     * Switches to month mode by setting the month and clearing the date, then reloads for the
     * current user filter and closes the month dialog.
     */
    public void Set_Month(String month, int postion) {
        tv_month.setText(month);
        tv_date.setText("");
        get_MonthDeposit(month, userModel.getUserid());
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();

        }
    }

}
