/*
 * Shows deposit transactions from a Firebase Realtime Database to an admin or agent, filtered by
 * one user or "All" and by either a month or a single day, and lets the viewer approve a deposit
 * by crediting the depositor's balance. On start it loads the users the viewer may see, records
 * their ids, and then loads the current month's deposits for "All". Choosing a user, month or date
 * re-runs get_MonthDeposit or GetDateDeposits, which clear the shared lists, query once, keep
 * matching deposits, sort them newest first and recompute the approved total. The toolbar search
 * narrows the loaded rows by user name or phone. The user and month dialogs share one Dialog
 * field, which Set_User and Set_Month dismiss after applying the choice.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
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
import com.lorvono.matka_ling.Adapters.AllDepositAdapter;
import com.lorvono.matka_ling.Adapters.StringListItemAdapter;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Model.Common;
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

/**
 * Implements the SearchView query listener so the toolbar search box can pass its text straight to
 * onQueryTextSubmit and onQueryTextChange.
 */
public class AllDepositRequest_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Toolbar toolbar;
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    RecyclerView recyclerView;
    DatabaseReference TransRef;
    FirebaseAuth myAuth;
    TextView tv_user;
    /**
     * Month labels shown by the month dialog, filled in onCreate from Utils.monthNames_short_num.
     */
    ArrayList<String> month_list = new ArrayList<>();
    AllDepositAdapter allDepositAdapter;
    /**
     * Copy of the most recent load result, refilled after each sort; the search filters
     * transactionModelArrayList, not this list.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<>();
    /**
     * Rows matching the current search text; it is shown through a new adapter only when it is not
     * empty.
     */
    private ArrayList<TransactionModel> search_user_list = new ArrayList<>();
    Activity activity;

    /**
     * The list the main adapter is bound to and the totals are computed from; each loader clears
     * and refills it in place, and Show_Deposit_Approved replaces entries by position.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<TransactionModel>();
    ArrayList<UserModel> userModels_search = new ArrayList<UserModel>();
    /**
     * Selectable users, with an "All" placeholder at index 0 followed by the users loaded in
     * get_allUser.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the loaded users only (the placeholder is not added); the "All" queries keep a
     * deposit only if its userId is in this list, which limits them to the users this viewer may
     * see.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    ProgressDialog progressDialog;
    TextView tv_date, tv_total_am, tv_month;
    /**
     * The user the list is filtered by; the loaders compare its user id with "All" to choose
     * between the all-users query and the single-user query.
     */
    UserModel userModel;
    /**
     * Read from the launching intent; when the extra is absent getStringExtra gives null, and
     * get_allUser then chooses its query from the logged-in user's type instead.
     */
    String Agent_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req);
        // Must follow setContentView, because set_Toolbar looks the toolbar up in the inflated
        // layout.
        set_Toolbar();

        activity = this;

        Utils.Get_App_Detail(this, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean b) {

            }
        });

        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Root of the transactions node; every deposit query in the loaders runs against this
        // reference.
        TransRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();


        tv_total_am = findViewById(R.id.tv_total_am);

        tv_user = findViewById(R.id.tv_user);
        tv_month = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);


        Utils.Get_Date();
        tv_user.setText("All");
        // Set_User decides between a month load and a date load by which of tv_date and tv_month
        // is empty, so their text is part of the screen's state.
        tv_month.setText(Utils.Get_Month());

        // Replaces any user passed in the intent, so the filter starts on "All".
        userModel = new UserModel("All", "All", "", "", "");

        ((TextView) findViewById(R.id.tv_title)).setText("Add History");
        // The adapter has to exist before any load runs, since both loaders call
        // notifyDataSetChanged on it from their first lines.
        in_it();
        // Starts the asynchronous user load; the first deposit load is triggered from its
        // callback, once user_list_ids is filled.
        get_allUser();
        Utils.userModel.getUser_type().equals(Utils.Admin);
        findViewById(R.id.LL_Filter).setVisibility(View.VISIBLE);

        tv_user.setOnClickListener(v -> Show_User_List_Dialog(tv_user));
        tv_date.setOnClickListener(v -> Select_Date());
        tv_month.setOnClickListener(v -> Show_Month_List_Dialog(tv_month));

        // Filled after the click handlers are set; that is enough because the month dialog only
        // reads the list when it is opened.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));


    }

    /**
     * Opens a date picker that starts on today and cannot go past the current time; the chosen day
     * is formatted as a zero-padded day, month and four-digit year joined by dashes, the same
     * pattern the sort comparators parse and the date loader compares with stored dates.
     */
    public void Select_Date() {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                tv_date.setText(sdf.format(myCalendar.getTime()));
                // Clearing the month switches the screen to date mode, so a later Set_User call
                // reloads by this date rather than by month.
                tv_month.setText("");
                // Reloads for whichever user is currently selected, so the date filter keeps the
                // user filter.
                GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());

            }

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // Limits the picker to dates up to now, since deposits cannot exist for future days.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Binds the adapter to transactionModelArrayList itself, so the loaders only mutate that list
     * and notify instead of creating a new adapter.
     */
    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        allDepositAdapter = new AllDepositAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allDepositAdapter);

    }

    /**
     * Loads the deposits of one month for one user or for all visible users. It hides the no-data
     * view, empties both lists and shows a zero total before the asynchronous query, so stale rows
     * never stay visible while the query runs. The "All" path queries by transaction type on the
     * server and filters month and user here; the single-user path queries by userId on the server
     * and filters type and month here.
     */
    public void get_MonthDeposit(String month, String user_id) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        transactionModelArrayList.clear();
        full_list.clear();
        SetTotalAm(transactionModelArrayList);
        allDepositAdapter.notifyDataSetChanged();

        if (user_id.equals("All")) {
            // Server side returns every deposit of every user; the month and visible-user checks
            // below are applied to each child in memory.
            TransRef.orderByChild("transaction_Type").equalTo(Utils.Deposit).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);

                            // The month test uses contains, so a row is kept when the requested
                            // month text occurs anywhere in the stored month value; an empty month
                            // text matches every row.
                            if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getMonth().contains(month)) {
                                // Keeps only deposits of users loaded by get_allUser, e.g. for an
                                // agent only users whose agent_id is that agent's id.
                                if (user_list_ids.contains(transactionModel.getUserId())) {
                                    transactionModelArrayList.add(transactionModel);
                                    allDepositAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                        // In this branch any runtime exception thrown while sorting is caught and
                        // ignored, and the code goes on with the list in whatever order the sort
                        // reached.
                        try {
                            Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                @Override
                                public int compare(TransactionModel o1, TransactionModel o2) {
                                    // A missing time is written into the model itself as "00:00
                                    // AM" so that the date and time can be parsed together; the
                                    // change stays on the object the adapter shows.
                                    if (o1.getTime() == null) {
                                        o1.setTime("00:00 AM");
                                    }
                                    if (o2.getTime() == null) {
                                        o2.setTime("00:00 AM");
                                    }
                                    // Locale.US makes the AM/PM marker parse the same way whatever
                                    // the device language is.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    try {
                                        // Compares the combined date and time as epoch
                                        // milliseconds; for two rows on the same day, "09:15 PM"
                                        // is 21:15 and so sorts after "10:00 AM". A pair that
                                        // fails to parse compares equal, returning 0 below.
                                        return Long.compare(simpleDateFormat.parse(o1.getDate() + " " + o1.getTime()).getTime(), simpleDateFormat.parse(o2.getDate() + " " + o2.getTime()).getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });
                        } catch (Exception e) {

                        }
                        // The comparator sorts oldest first, so reversing puts the newest deposit
                        // at the top.
                        Collections.reverse(transactionModelArrayList);
                        full_list.addAll(transactionModelArrayList);
                        allDepositAdapter.notifyDataSetChanged();

                        // Here the total is recomputed only when rows were found; the zero total
                        // set before the query stays otherwise.
                        if (transactionModelArrayList.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        } else {
                            SetTotalAm(transactionModelArrayList);
                        }
                    } else {
                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    }
                }

                // A failed query leaves the cleared list on screen with the no-data view still
                // hidden.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            // Only this user's transactions are fetched, and they are not checked against
            // user_list_ids; the sort here is not inside a try block, unlike the all-users branch.
            TransRef.orderByChild("userId").equalTo(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);

                            if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getMonth().contains(month)) {
                                transactionModelArrayList.add(transactionModel);
                                allDepositAdapter.notifyDataSetChanged();
                            }
                        }


                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel o1, TransactionModel o2) {


                                if (o1.getTime() == null) {
                                    o1.setTime("00:00 AM");
                                }
                                if (o2.getTime() == null) {
                                    o2.setTime("00:00 AM");
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(simpleDateFormat.parse(o1.getDate() + " " + o1.getTime()).getTime(), simpleDateFormat.parse(o2.getDate() + " " + o2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });

                        Collections.reverse(transactionModelArrayList);
                        allDepositAdapter.notifyDataSetChanged();
                        full_list.addAll(transactionModelArrayList);
                        // Recomputed whether or not rows were found, so an empty result shows a
                        // total of 0.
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
     * Sums the amounts of rows whose status equals Utils.Approved, converting each with
     * Utils.GetINT; other statuses count for nothing. Example: approved "500", pending "200" and
     * approved "300" give "Total \n800". It also shows the total panel and colours the figure
     * green on every call.
     */
    public void SetTotalAm(ArrayList<TransactionModel> list) {
        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.green));
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals(Utils.Approved)) {
                total = total + Utils.GetINT(list.get(i).getAmount());
            }

        }
        tv_total_am.setText("Total \n" + total);
    }

    /**
     * Loads the deposits of one exact day, with the same two query paths and the same clearing,
     * sorting and totalling as get_MonthDeposit.
     */
    public void GetDateDeposits(String date, String user_id) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        transactionModelArrayList.clear();
        SetTotalAm(transactionModelArrayList);
        full_list.clear();
        allDepositAdapter.notifyDataSetChanged();


        if (user_id.equals("All")) {
            TransRef.orderByChild("transaction_Type").equalTo(Utils.Deposit).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);

                            // Exact string equality, so a stored date only matches when written in
                            // the same dd-MM-yyyy pattern Select_Date produces.
                            if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getDate().equals(date)) {
                                if (user_list_ids.contains(transactionModel.getUserId())) {
                                    transactionModelArrayList.add(transactionModel);
                                    allDepositAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Same newest-first ordering as the month loader: parse date plus time,
                        // sort ascending, then reverse.
                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel o1, TransactionModel o2) {
                                if (o1.getTime() == null) {
                                    o1.setTime("00:00 AM");
                                }
                                if (o2.getTime() == null) {
                                    o2.setTime("00:00 AM");
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(simpleDateFormat.parse(o1.getDate() + " " + o1.getTime()).getTime(), simpleDateFormat.parse(o2.getDate() + " " + o2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        Collections.reverse(transactionModelArrayList);
                        allDepositAdapter.notifyDataSetChanged();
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


            // Single-user path: the server filters by userId and the type and date are checked
            // here.
            TransRef.orderByChild("userId").equalTo(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                            TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);

                            if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getDate().equals(date)) {
                                transactionModelArrayList.add(transactionModel);
                                allDepositAdapter.notifyDataSetChanged();
                            }
                        }


                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                            @Override
                            public int compare(TransactionModel o1, TransactionModel o2) {
                                if (o1.getTime() == null) {
                                    o1.setTime("00:00 AM");
                                }
                                if (o2.getTime() == null) {
                                    o2.setTime("00:00 AM");
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                try {
                                    return Long.compare(simpleDateFormat.parse(o1.getDate() + " " + o1.getTime()).getTime(), simpleDateFormat.parse(o2.getDate() + " " + o2.getTime()).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        // Reversed after sorting so the newest entry comes first, then copied to
                        // full_list and totalled.
                        Collections.reverse(transactionModelArrayList);
                        allDepositAdapter.notifyDataSetChanged();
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
     * Inflates the search menu, connects its SearchView to this activity's searchable
     * configuration, registers this activity as the query listener and opens the field already
     * expanded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Associate searchable configuration with the SearchView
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
        searchView.setIconified(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps rows whose user name, or else whose phone number, contains the query ignoring case;
     * the else-if adds a row matching both only once. Example: query "AB" matches the name "xabc".
     * Returning false leaves the SearchView's own submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search_user_list.clear();
        if (!query.equals("")) {
            search_user_list.clear();
            for (int ii = 0; ii < transactionModelArrayList.size(); ii++) {
                if (transactionModelArrayList.get(ii).getUserName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(ii));
                } else if (transactionModelArrayList.get(ii).getPhoneNumber().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(ii));
                }
            }

            // With no match the adapter is not replaced, so the rows shown before the search stay
            // visible.
            if (search_user_list.size() > 0) {
                allDepositAdapter = new AllDepositAdapter(this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            }
        } else {
            // An empty query shows the whole loaded list again; the allDepositAdapter field is
            // reassigned, so later notify calls go to this new adapter.
            allDepositAdapter = new AllDepositAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);

        }
        return false;
    }

    /**
     * Filters on every keystroke with the same name-then-phone substring match as
     * onQueryTextSubmit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        search_user_list.clear();
        if (!newText.equals("")) {
            search_user_list.clear();
            for (int ii = 0; ii < transactionModelArrayList.size(); ii++) {
                if (transactionModelArrayList.get(ii).getUserName().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(ii));
                } else if (transactionModelArrayList.get(ii).getPhoneNumber().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(ii));
                }
            }

            // As on submit, a search with no hits keeps whatever adapter was already showing.
            if (search_user_list.size() > 0) {
                allDepositAdapter = new AllDepositAdapter(this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            }
        } else {
            allDepositAdapter = new AllDepositAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);

        }
        return false;
    }


    /**
     * Adds nothing beyond the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Approves a deposit: reads the depositor's user node once, adds the deposit amount to the
     * stored balance (a missing balance counts as 0) and writes the sum back as a string. Example:
     * balance "1200" and amount "300" give "1500". It then writes the status, an approver note and
     * that new balance onto the transaction record, updates the row at pos and refreshes the
     * total. Integer.parseInt throws on an amount or balance that is not a plain integer.
     */
    public void Show_Deposit_Approved(TransactionModel model, int pos) {
        Utils.ShowProgressDialog(activity, "Adding");
        Utils.GetINT(model.getAmount());
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    UserModel userModel = snapshot.getValue(UserModel.class);
                    int balance = 0;
                    int am = Integer.parseInt(model.getAmount());
                    if (userModel.getBalance() != null) {
                        balance = Integer.parseInt(userModel.getBalance());
                    }
                    balance = balance + am;

                    // Balances are stored as strings, so the sum is written back as text.
                    snapshot.getRef().child("balance").setValue("" + balance);

                    model.setBalance("" + balance);


                    // The transaction's key names its child under the transactions node; status,
                    // note and balance are each written as separate fields of that record.
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("status").setValue(Utils.Approved);

                    // The note names the logged-in user and calls them Admin when their type is
                    // Utils.Admin and Agent for any other type.
                    if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                        model.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("note").setValue("Approved By Admin ( " + Utils.userModel.getName() + " )");
                    } else {
                        model.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("note").setValue("Approved By Agent ( " + Utils.userModel.getName() + " )");
                    }

                    /////// Balance Changed /////
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("balance").setValue("" + balance);

                    model.setStatus(Utils.Approved);
                    // pos must be an index into transactionModelArrayList, since that is the list
                    // being updated.
                    transactionModelArrayList.set(pos, model);
                    allDepositAdapter.notifyDataSetChanged();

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
     * Credits a referral bonus when the depositor has a non-empty ref_by and the app settings
     * enable a percentage bonus with a percentage value. The bonus is per percent of am with
     * integer division, so 5% of 1000 is 50 and 3% of 250 is 7, the fraction being dropped. The
     * referrer's balance is increased by that amount, and a new approved transaction record is
     * stored under a key from Utils.Get_Key.
     */
    public void SetREfBonus(UserModel userModel, TransactionModel model, int pos, int am) {

        if (userModel.getRef_by() != null && !userModel.getRef_by().equals("")) {
            if (Utils.appDetailModel != null && Utils.appDetailModel.isIs_ref_per() && Utils.appDetailModel.getRef_bounus_per() != null) {

                int per = Utils.GetINT(Utils.appDetailModel.getRef_bounus_per());

                int get_am = (per * am) / 100;
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getRef_by()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            UserModel refUser = snapshot.getValue(UserModel.class);

                            int ref_am = 0;
                            if (refUser.getBalance() != null) {
                                ref_am = Integer.parseInt(refUser.getBalance());
                            }
                            // A missing referrer balance counts as 0 before the bonus is added.
                            ref_am = ref_am + get_am;

                            snapshot.getRef().child("balance").setValue("" + ref_am);
                            // The balance passed here is read from refUser, which still holds the
                            // value from before the bonus was added.
                            TransactionModel transactionModel = new TransactionModel("" + get_am, refUser.getUserid(), Utils.Get_Date(), Utils.Get_Key(), "" + model.getUserId(), Utils.Online, Utils.Approved, "Money Added By Referral", Utils.Refferal, refUser.getBalance());
                            // Records the depositor's id, phone and name on the referral record,
                            // so it can be traced back to the deposit that earned it.
                            transactionModel.setTransaction_id(userModel.getUserid());
                            transactionModel.setPhoneNumber(userModel.getPhone());
                            transactionModel.setUserName(userModel.getName());
                            transactionModel.setTime(Utils.Get_Time());
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey()).setValue(transactionModel);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        }
    }

    /**
     * Applies a chosen user as the filter, closes the open dialog and reloads in the current mode:
     * by month when the date field is empty, by date when the month field is empty. Select_Date
     * and Set_Month each clear the other field, so normally only one load runs.
     */
    public void Set_User(UserModel model, int position) {

        tv_user.setText(model.getName());

        userModel = model;
        {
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
    }

    EditText edtSearch;
    /**
     * Shared by the user and month dialogs; whichever opened last is the one Set_User or Set_Month
     * dismisses.
     */
    Dialog dialog_cate;
    UserListAdp userListItemAdapter;
    RecyclerView listView;

    /**
     * Builds the user picker over user_list, the "All" entry included, with a search box that
     * narrows the list while typing.
     */
    public void Show_User_List_Dialog(TextView tv_cate) {

        View view = getLayoutInflater().inflate(R.layout.list_dialog2, null);
        ((TextView) view.findViewById(R.id.text)).setText("Select User");
        ((TextView) view.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);

        listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        // Window settings are applied after show, once the dialog's window exists.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps users whose name starts with the typed text ignoring case, e.g. "ab" matches
            // "Abc" but not "xab". When nothing matches, or the text is empty, the full user list
            // is shown instead of an empty one.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString().trim();
                userModels_search.clear();
                if (!searchText.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);

                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);

                    }
                } else {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Builds user_list and user_list_ids for the current viewer. A non-null Agent_ID selects users
     * whose agent_id equals it; otherwise an admin gets every user of type Utils.User and an agent
     * gets users whose agent_id is their own user id. When no users match, no deposit load is
     * started.
     */
    private void get_allUser() {

        user_list.clear();
        // The placeholder is added first so "All" stays at the top of the user picker.
        user_list.add(new UserModel("All", "All", "", "", ""));

        Query query = null;

        if (Agent_ID != null) {
            query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Agent_ID);
        } else {
            if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("user_type").equalTo(Utils.User);

            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
            }
        }

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        user_list.add(userModel);
                        user_list_ids.add(userModel.getUserid());

                    }

                    // The first deposit load is started only here, because the "All" filter
                    // depends on user_list_ids being filled.
                    get_MonthDeposit(Utils.Get_Month(), "All");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Sets the month filter and clears the date, which switches to month mode, reloads for the
     * selected user and then closes the month dialog.
     */
    public void Set_Month(String month, int pos) {
        tv_month.setText(month);
        tv_date.setText("");
        get_MonthDeposit(month, userModel.getUserid());
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
    }

    /**
     * Shows month_list in a plain ListView dialog and stores it in dialog_cate, so Set_Month can
     * close it after a month is chosen.
     */
    public void Show_Month_List_Dialog(TextView tv_cate) {

        View view = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        ListView listView = view.findViewById(R.id.list);

        StringListItemAdapter listItemAdapter = new StringListItemAdapter(activity, month_list);

        listView.setAdapter(listItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

}
