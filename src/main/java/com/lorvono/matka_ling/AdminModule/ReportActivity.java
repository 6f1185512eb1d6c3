/*
 * Builds a money report for the users the viewer may see. For a chosen day or month, and for every
 * user or one picked user, it totals approved deposits, withdrawals and referral credits, plus
 * bids and wins, lists each user with a non-zero total, and shows overall net and profit figures.
 * Start-up loads the user list from Firebase; GetTransaction then starts a chain of single reads,
 * each clearing and refilling one shared list before calling the next: a day runs transactions,
 * GetWins, GetBidding, while a month runs transactions, GetBiddingMonth, GetWinsMonth. Each chain
 * ends in FilterList, which matches the three lists against users, fills filterlist for the report
 * adapter and calls SetProfit. The mode is read from the two text views: a non-empty tv_date means
 * day mode and takes priority over tv_month, so each picker clears the other view before
 * reloading.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.StringListItemAdapter;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Adapters.UserReportAdapter;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * All report state lives in fields that the Firebase listener callbacks read and write in turn, so
 * the load chain depends on each step finishing before the next step's list is used.
 */
public class ReportActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Created over filterlist. FilterList clears and refills that same list instance and then
     * calls notifyDataSetChanged, instead of creating a new adapter.
     */
    UserReportAdapter userReportAdapter;
    /**
     * Rebuilt with a fresh list on every keystroke in the user search box.
     */
    UserListAdp userListItemAdapter;
    DatabaseReference UserREf;
    /**
     * Bids for the chosen day or month. GetBidding and GetBiddingMonth clear it before their read,
     * and FilterList reads it.
     */
    ArrayList<BidModel> bid_list = new ArrayList<>();
    Toolbar toolbar;
    TextView tv_date;
    TextView tv_month;
    TextView tv_user;
    /**
     * Both profit views are written only by SetProfit, as HTML with a colour chosen by sign.
     */
    TextView tv_net_profit;
    TextView tv_total_profit;
    EditText edtSearch;
    /**
     * Holds whichever dialog opened last, the user picker or the month picker. Set_User and
     * Set_Month dismiss it only if it is still showing.
     */
    Dialog dialog_cate;
    Activity activity;
    UserModel userModel;
    /**
     * date1 and date2 are always set together to the same day. date2 is used in the transaction
     * and win queries and in the transaction match; date1 is compared with bid and win dates in
     * FilterList.
     */
    String date1 = "";
    String date2 = "";

    /**
     * Rows the report shows: every user whose totals are not all zero, then, when there is at
     * least one such user, two marker models appended by FilterList.
     */
    ArrayList<UserModel> filterlist = new ArrayList<>();

    /**
     * Stays -1 until Set_Month stores the picked position. The single-user month branch of
     * FilterList indexes Utils.monthNames_short_num with it, so it must be set before month mode
     * runs; Set_Month sets it before it starts the load.
     */
    int month_index = -1;

    ListView listView;


    /**
     * Filled once in onCreate from Utils.monthNames_short_num and shown by the month picker.
     */
    ArrayList<String> month_list = new ArrayList<>();
    /**
     * Transactions from the latest GetTransaction read. Depending on the mode, these are all
     * users' entries for the date or month, or one user's entries of any date.
     */
    ArrayList<TransactionModel> trans_list = new ArrayList<>();
    /**
     * Scratch list for the user search prefix matches. It is cleared on each text change.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * Index 0 is the "All" placeholder added by get_allUser, followed by the loaded users. The
     * all-users mode of FilterList walks the whole list, placeholder included.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    /**
     * When the launching intent carries this extra, the user list is restricted to that agent's
     * users.
     */
    String Agent_ID = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        activity = this;


        // The value is null when the extra is absent, which makes get_allUser choose its query
        // from the signed-in account type.
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));

        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the shared filterlist, so later refills only need a notify.
        userReportAdapter = new UserReportAdapter(activity, filterlist);
        recyclerView.setAdapter(userReportAdapter);

        set_Toolbar();

        tv_net_profit = findViewById(R.id.tv_net_profit);
        tv_total_profit = findViewById(R.id.tv_total_profit);

        tv_user = findViewById(R.id.tv_User);
        tv_date = findViewById(R.id.tv_date);
        tv_month = findViewById(R.id.tv_month);


        // The screen opens in day mode on today's date. The first load, started from get_allUser,
        // therefore reports today for all users.
        date1 = Utils.Get_Date();
        date2 = Utils.Get_Date();


        tv_date.setText(date1);
        tv_user.setText("All");

        // Initial selection. Its name "All" sends GetTransaction and GetWins to their all-users
        // queries before anyone picks a user.
        userModel = new UserModel("All", "All", "", "", "");

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });

        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_User_List_Dialog(tv_user);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Month_List_Dialog(tv_month);
            }
        });

        // Users must be loaded first because FilterList iterates user_list. The report chain
        // itself starts from this method's callback.
        get_allUser();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Opens a date picker that starts on today and cannot go past today. The chosen day, formatted
     * as dd-MM-yyyy, is written to date1, date2 and tv_date, tv_month is cleared, and the report
     * reloads.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                date1 = sdf.format(myCalendar.getTime());
                date2 = sdf.format(myCalendar.getTime());
                tv_date.setText(date1);
                // Clearing the month text switches to day mode for every later check, including
                // the month branch in Set_User.
                tv_month.setText("");

                // Both branches make the same call, because GetTransaction reads userModel itself
                // to choose between the all-users and single-user queries.
                if (tv_user.getText().toString().trim().equals("All")) {

                    GetTransaction(user_list);

                } else {
                    GetTransaction(user_list);
                }


            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        // The cap is the current time, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Stores the picked user as the selection, labels tv_user with its name and closes the picker.
     * It then reloads the report for whichever of day or month is active.
     */
    public void Set_User(UserModel model, int pos) {
        tv_user.setText(model.getName());
        userModel = model;


        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        // With neither a day nor a month chosen there is nothing to query, so only the label and
        // the selection change.
        if (tv_date.getText().toString().trim().equals("") && tv_month.getText().toString().trim().equals(""))
            return;
        String date = tv_date.getText().toString().trim();
        // Both go back through GetTransaction: "All" because the queries filter by date or month
        // instead of by user, a single user because the lists loaded for an earlier choice may
        // hold only another user's transactions and wins.
        if (model.getName().equals("All")) {

            if (!tv_date.getText().toString().trim().equals(""))
                GetTransaction(user_list);
            if (!tv_month.getText().toString().trim().equals(""))
            {
                // Month mode reloads through MyAsyncTasksLoadData, which still ends up running
                // GetTransaction on the UI thread.
                new MyAsyncTasksLoadData().execute();
            }
        } else {
            GetTransaction(user_list);
        }
    }

    /**
     * Shows a titled dialog listing user_list with a search box above it. Set_User takes over from
     * here once a user is chosen and closes this dialog through dialog_cate.
     */
    public void Show_User_List_Dialog(TextView textView1) {
        View view = getLayoutInflater().inflate(R.layout.list_dialog_games, null);

        TextView title = view.findViewById(R.id.text);
        title.setText("Select User");
        title.setVisibility(View.VISIBLE);

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);

        RecyclerView listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));

        // The dialog starts on the full list, placeholder included, so "All" can be picked again.
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matching is a case-insensitive prefix test on trimmed names. For example, typing
                // "al" keeps "Alpha" and "alpine" but not "Kalpa".
                String searchText = s.toString().trim();

                userModels_search.clear();
                if (!searchText.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    // When nothing matches, the full list is shown instead of an empty one.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }


                } else {
                    // A blank or whitespace-only search restores the full list.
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
     * Shows the progress dialog, rebuilds user_list from a single Firebase read, and then starts
     * the report.
     */
    public void get_allUser() {

        Utils.ShowProgressDialog(activity, "Loading");

        user_list.clear();
        // The placeholder is added before the read, so it stays first whatever the read returns.
        user_list.add(new UserModel("1", "All", "", "", ""));

        Query query = null;

        // An Agent_ID from the intent takes priority. Otherwise an admin sees every account whose
        // user_type is Utils.User, and an agent sees the accounts whose agent_id is their own user
        // id.
        if (Agent_ID != null) {
            query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").
                    equalTo(Agent_ID);
        } else if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
            query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("user_type").equalTo(Utils.User);
        } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
            query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
        }


        ArrayList<UserModel> list = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        list.add(dataSnapshot.getValue(UserModel.class));
                    }
                    // Every child matched the same filter value, so Firebase returned them in key
                    // order. Reversing them gives descending key order, and they are appended
                    // after the placeholder.
                    Collections.reverse(list);
                    user_list.addAll(list);
                    // The report is started only once the users are known, because FilterList
                    // needs them to match records.
                    GetTransaction(user_list);
                } else {
                    // With no users, the empty-state text shows and the progress dialog closes.
                    // The report chain never starts, and user_list holds only the placeholder.
                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                    Utils.HideProgressDialog(activity);
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * First read of every reload. It clears trans_list and queries transactions by the active mode
     * and selection. Day mode continues with GetWins; month mode continues with GetBiddingMonth.
     * If both date and month texts are empty, no query runs.
     */
    public void GetTransaction(ArrayList<UserModel> list) {
        trans_list.clear();
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {

                // Day mode, all users: only transactions whose date child equals date2 are
                // fetched.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("date").
                        equalTo(date2).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                                Log.e("date1", date2 + "/" + transactionModel.getDate());
                                trans_list.add(transactionModel);
                            }
                            // Wins are fetched whether or not any transaction matched, so a day
                            // with no transactions still reaches FilterList.
                            GetWins();

                        } else {
                            GetWins();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } else {
                // Day mode, one user: every transaction of that user is fetched, whatever its
                // date. FilterList then keeps only those dated exactly date2.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("userId").equalTo(userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                                Log.e("date1", date2 + "/" + transactionModel.getDate());
                                trans_list.add(transactionModel);
                            }
                            GetWins();

                        } else {
                            GetWins();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        } else if (!tv_month.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {

                String month = tv_month.getText().toString().trim();

                // Month mode, all users: the stored month child must equal the picker text
                // exactly.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("month").
                        equalTo(month).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {

                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                                Log.e("date2", month + "/" + transactionModel.getDate());
                                trans_list.add(transactionModel);
                            }

                            // In month mode bids are loaded before wins. GetWinsMonth explains why
                            // that order matters.
                            GetBiddingMonth();

                        } else {
                            GetBiddingMonth();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } else {
                // Month mode, one user: again every transaction of the user is fetched. FilterList
                // then keeps the dates that contain the month text plus "-" plus the current year.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("userId").
                        equalTo(userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                TransactionModel transactionModel = dataSnapshot.getValue(TransactionModel.class);
                                Log.e("date1", date2 + "/" + transactionModel.getDate());
                                trans_list.add(transactionModel);
                            }
                            GetBiddingMonth();
                        } else {
                            GetBiddingMonth();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
    }

    /**
     * Day-chain step after transactions. It clears win_list, fills it with the matching wins, and
     * hands on to GetBidding on success whether or not anything matched.
     */
    public void GetWins() {
        win_list.clear();
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                // All users: only wins whose win_date equals date2 are fetched.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("win_date").equalTo(date2).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                        UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                        win_list.add(wm);
                                    }
                                    GetBidding();
                                } else {
                                    GetBidding();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            } else {
                // One user: the query uses the child key "userid", and it fetches all of that
                // user's wins for FilterList to narrow to the day.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid").equalTo(userModel.getUserid()).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                        UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                        win_list.add(wm);
                                    }
                                    GetBidding();

                                } else {
                                    GetBidding();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        } else if (!tv_month.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                // All users, month mode: the wins' month child must equal the picker text.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("month")
                        .equalTo(tv_month.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                win_list.add(wm);
                            }
                            GetBidding();
                        } else {
                            GetBidding();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } else {
                // One user, month mode: all of the user's wins are fetched, and FilterList narrows
                // them to the month plus the current year.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid")
                        .equalTo(userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                win_list.add(wm);
                            }
                            GetBidding();
                        } else {
                            GetBidding();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Last read of the month chain. Its queries match GetWins, but its month branches go straight
     * to FilterList because GetBiddingMonth has already filled bid_list, while its day branches
     * hand on to GetBidding as GetWins does.
     */
    public void GetWinsMonth() {
        win_list.clear();
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("win_date").equalTo(date2).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                        UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                        win_list.add(wm);
                                    }
                                    GetBidding();

                                } else {
                                    GetBidding();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            } else {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid").equalTo(userModel.getUserid()).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                        UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                        win_list.add(wm);
                                    }
                                    GetBidding();

                                } else {
                                    GetBidding();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        } else if (!tv_month.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("month")
                        .equalTo(tv_month.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                win_list.add(wm);
                            }
                            // Calling GetBidding here instead would clear bid_list and query bids
                            // by the empty tv_date, losing the month's bids.
                            FilterList();
                        } else {
                            FilterList();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } else {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid")
                        .equalTo(userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                                UserWinModel wm = dataSnapshot.getValue(UserWinModel.class);
                                win_list.add(wm);
                            }
                            FilterList();
                        } else {
                            FilterList();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Final read of the day chain. It clears bid_list, loads every user's bids whose date child
     * equals the tv_date text (the same as date1 in day mode), and leaves the per-user matching to
     * FilterList.
     */
    public void GetBidding() {
        bid_list.clear();
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings).orderByChild("date").
                equalTo(tv_date.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        BidModel bm = dataSnapshot.getValue(BidModel.class);
                        bid_list.add(bm);
                    }

                    // FilterList runs even when no bids matched, so the report and the dialog
                    // still update.
                    FilterList();
                } else {
                    FilterList();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Loads only that date's bids and goes straight to FilterList, so trans_list and win_list keep
     * whatever an earlier fetch left in them. Select_Date therefore reloads through GetTransaction.
     */
    public void GetBidding2() {
        bid_list.clear();
        // Unlike GetBidding, this method opens the progress dialog itself. FilterList closes it at
        // the end.
        Utils.ShowProgressDialog(activity, "Loading");

        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings).orderByChild("date").
                equalTo(tv_date.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                        BidModel bm = dataSnapshot.getValue(BidModel.class);
                        bid_list.add(bm);
                    }
                    FilterList();
                } else {
                    FilterList();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Month-chain step after transactions. It clears bid_list, loads the bids whose month child
     * equals the picker text, and then calls GetWinsMonth.
     */
    public void GetBiddingMonth() {
        bid_list.clear();
        String month = tv_month.getText().toString().trim();
        // This shows the progress dialog again during the chain. FilterList hides it once the
        // chain ends.
        Utils.ShowProgressDialog(activity, "Loading");

        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings).orderByChild("month").
                equalTo(month).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                        Log.e("GetBiddingMonth", month + "/" + dataSnapshot.getKey());

                        BidModel bm = dataSnapshot.getValue(BidModel.class);
                        bid_list.add(bm);
                    }
                    GetWinsMonth();
                } else {
                    GetWinsMonth();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Matches the loaded transactions, bids and wins against users and writes five per-user totals
     * onto the UserModel objects. Any user with a non-zero total goes into filterlist. The method
     * then hides the progress dialog and either shows the empty state or appends the marker rows
     * and updates the profit views.
     */
    public void FilterList() {
        filterlist.clear();


        // Plain int counters, so a sum past 2147483647 wraps around.
        int deposit_am = 0;
        int withdraw_am = 0;
        int bid_am = 0;
        int win_am = 0;
        int ref_am = 0;

        // The mode is taken from the tv_user label. Set_User writes the label and userModel
        // together, and onCreate starts both at "All".
        if (tv_user.getText().toString().trim().equals("All")) {

            // The placeholder at index 0 is walked too. Its totals only grow if records carry the
            // placeholder's user id.
            for (int i = 0; i < user_list.size(); i++) {

                UserModel user = user_list.get(i);

                // The counters are reset for every user, so each row holds only that user's sums.
                deposit_am = 0;
                withdraw_am = 0;
                bid_am = 0;
                win_am = 0;
                ref_am = 0;

                for (int j = 0; j < trans_list.size(); j++) {

                    TransactionModel model = trans_list.get(j);

                    int am = Utils.GetINT(model.getAmount());

                    // Day mode: an entry counts only if it belongs to this user, is dated exactly
                    // date2, has a positive amount and has Approved status. Its type then puts it
                    // in exactly one of deposit, withdrawal or referral; any other type is
                    // ignored.
                    if (!tv_date.getText().toString().trim().equals("")) {
                        if (model.getUserId().equals(user.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Deposit)) {
                            deposit_am = deposit_am + am;
                        } else if (model.getUserId().equals(user.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                            withdraw_am = withdraw_am + am;
                        } else if (model.getUserId().equals(user.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Refferal)) {
                            ref_am = ref_am + am;
                        }
                    } else {

                        // All-users month mode matches the picker text alone inside the date,
                        // without adding a year.
                        if (!tv_month.getText().toString().trim().equals("")) {

                            String month = tv_month.getText().toString().trim();

                            if (model.getUserId().equals(user.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Deposit)) {
                                deposit_am = deposit_am + am;
                            } else if (model.getUserId().equals(user.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                                withdraw_am = withdraw_am + am;
                            } else if (model.getUserId().equals(user.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Refferal)) {
                                ref_am = ref_am + am;
                            }
                        }
                    }
                }

                // Only bid records whose item_type is "BID" and whose total is positive add to the
                // bid sum. The date rule is exact date1 for a day, or containing the month text
                // for a month.
                for (int k = 0; k < bid_list.size(); k++) {

                    BidModel bidmodel = bid_list.get(k);

                    int am = Utils.GetINT(bidmodel.getTotal());

                    if (!tv_date.getText().toString().trim().equals("")) {


                        if (bidmodel.getUserid().equals(user.getUserid())) {
                            if (bidmodel.getDate().equals(date1) && am > 0 && bidmodel.getItem_type().equals("BID")) {
                                bid_am = bid_am + am;
                            }
                        }
                    } else {

                        if (!tv_month.getText().toString().trim().equals("")) {

                            String month = tv_month.getText().toString().trim();

                            if (bidmodel.getUserid().equals(user.getUserid())) {
                                if (bidmodel.getDate().contains(month) && am > 0 && bidmodel.getItem_type().equals("BID")) {
                                    bid_am = bid_am + am;
                                }
                            }
                        }

                    }
                }

                // Wins need a positive amount. Their date is matched the same way as bids: equal
                // to date1, or containing the month text.
                for (int k = 0; k < win_list.size(); k++) {

                    UserWinModel userWinModel = win_list.get(k);

                    int am = Utils.GetINT(userWinModel.getWin_amount());

                    if (!tv_date.getText().toString().trim().equals("")) {


                        if (userWinModel.getUserid().equals(user.getUserid())) {
                            if (userWinModel.getWin_date().equals(date1) && am > 0) {
                                win_am = win_am + am;
                            }
                        }
                    } else {

                        if (!tv_month.getText().toString().trim().equals("")) {

                            String month = tv_month.getText().toString().trim();

                            if (userWinModel.getUserid().equals(user.getUserid())) {
                                if (userWinModel.getWin_date().contains(month) && am > 0) {
                                    win_am = win_am + am;
                                }
                            }

                        }

                    }
                }

                // A user whose five totals are all zero is left out. The totals are written as
                // strings onto the same object held in user_list, so they stay on that object
                // until a later run overwrites them.
                if (deposit_am > 0 || withdraw_am > 0 || bid_am > 0 || win_am > 0 || ref_am > 0) {
                    user.setDeposit("" + deposit_am);
                    user.setWinning("" + win_am);
                    user.setWithdraw("" + withdraw_am);
                    user.setBiding("" + bid_am);
                    user.setRefing("" + ref_am);

                    int total_depwin = deposit_am + win_am+ref_am;
                    int total_glossbalance = (withdraw_am + bid_am);

                    int balance = Utils.GetINT(user.getBalance());

                    // The row is the user_list object itself, so the adapter and user_list share
                    // it.
                    filterlist.add(user);

                    userReportAdapter.notifyDataSetChanged();
                }

                filterlist.size();
            }

        } else {
                // Single pass for userModel alone. No per-user reset is needed, because the
                // counters start at zero and only this user is summed.
                for (int j = 0; j < trans_list.size(); j++) {

                    TransactionModel model = trans_list.get(j);

                    int am = Utils.GetINT(model.getAmount());

                    if (!tv_date.getText().toString().trim().equals("")) {

                        if (model.getUserId().equals(userModel.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Deposit)) {
                            deposit_am = deposit_am + am;
                        } else if (model.getUserId().equals(userModel.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                            withdraw_am = withdraw_am + am;
                        } else if (model.getUserId().equals(userModel.getUserid()) && model.getDate().equals(date2) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Refferal)) {
                            ref_am = ref_am + am;
                        }

                    } else {

                        if (!tv_month.getText().toString().trim().equals("")) {
                            // Matched as month plus "-" plus the current year, like the bids and
                            // wins below, because this user's transactions of all dates are loaded.
                            String month = tv_month.getText().toString().trim() + "-" + Utils.Get_Year();

                            Log.e("date3", month+"/"+model.getDate());


                            if (model.getUserId().equals(userModel.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Deposit)) {
                                deposit_am = deposit_am + am;
                            } else if (model.getUserId().equals(userModel.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                                withdraw_am = withdraw_am + am;
                            } else if (model.getUserId().equals(userModel.getUserid()) && model.getDate().contains(month) && am > 0 && model.getStatus().equals(Utils.Approved) && model.getTransaction_Type().equals(Utils.Refferal)) {
                                ref_am = ref_am + am;
                            }

                        }
                    }
                }
                // Bids use the same month-plus-year needle as transactions. For example, with
                // picker text M and year Y only dates containing "M-Y" count, so the same month of
                // another year is left out.
                for (int k = 0; k < bid_list.size(); k++) {

                    BidModel bidmodel = bid_list.get(k);

                    int am = Utils.GetINT(bidmodel.getTotal());

                    if (!tv_date.getText().toString().trim().equals("")) {


                        if (bidmodel.getUserid().equals(userModel.getUserid())) {
                            if (bidmodel.getDate().equals(date1) && am > 0 && bidmodel.getItem_type().equals("BID")) {
                                bid_am = bid_am + am;
                            }
                        }
                    } else {

                        if (!tv_month.getText().toString().trim().equals("")) {

                            String month_name = Utils.monthNames_short_num[month_index] + "-" + Utils.Get_Year();
                            String month = tv_month.getText().toString().trim()+"-" + Utils.Get_Year();

                            if (bidmodel.getUserid().equals(userModel.getUserid())) {
                                if (bidmodel.getDate().contains(month) && am > 0 && bidmodel.getItem_type().equals("BID")) {
                                    bid_am = bid_am + am;
                                }
                            }
                        }

                    }
                }
                // Wins follow the same rules as bids for the single user, apart from the "BID"
                // type check.
                for (int k = 0; k < win_list.size(); k++) {

                    UserWinModel userWinModel = win_list.get(k);

                    int am = Utils.GetINT(userWinModel.getWin_amount());

                    if (!tv_date.getText().toString().trim().equals("")) {


                        if (userWinModel.getUserid().equals(userModel.getUserid())) {
                            if (userWinModel.getWin_date().equals(date1) && am > 0) {
                                win_am = win_am + am;
                            }
                        }
                    } else {

                        if (!tv_month.getText().toString().trim().equals("")) {

                            String month_name = Utils.monthNames_short_num[month_index] + "-" + Utils.Get_Year();

                            String month = tv_month.getText().toString().trim()+"-" + Utils.Get_Year();



                            if (userWinModel.getUserid().equals(userModel.getUserid())) {
                                if (userWinModel.getWin_date().contains(month) && am > 0) {
                                    win_am = win_am + am;
                                }
                            }

                        }

                    }
                }




                Log.e("deposit_am",deposit_am+"");
                Log.e("withdraw_am",withdraw_am+"");
                Log.e("bid_am",bid_am+"");
                Log.e("win_am",win_am+"");

                // The picked user is listed only if some total is positive. The totals are then
                // written onto userModel itself.
                if (deposit_am > 0 || withdraw_am > 0 || bid_am > 0 || win_am > 0 || ref_am > 0) {
                    userModel.setDeposit("" + deposit_am);
                    userModel.setWinning("" + win_am);
                    userModel.setWithdraw("" + withdraw_am);
                    userModel.setBiding("" + bid_am);
                    userModel.setRefing("" + ref_am);

                    int total_depwin = deposit_am + win_am + ref_am;
                    int total_glossbalance = (withdraw_am + bid_am);
                    int balance = Utils.GetINT(userModel.getBalance());

                    filterlist.add(userModel);

                    userReportAdapter.notifyDataSetChanged();
                }

        }

        // Every completed chain reaches here, so this is where the progress dialog opened by
        // get_allUser or GetBiddingMonth is closed.
        Utils.HideProgressDialog(activity);
        // With no rows, the notify clears the previous report and the empty-state text appears.
        // The profit views keep their last values.
        if (filterlist.size() == 0) {
            userReportAdapter.notifyDataSetChanged();
            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no).setVisibility(View.GONE);
            // Two marker models are appended after the user rows, so they come last in the
            // adapter. SetProfit skips any entry whose user id is "Banner" or Utils.User.
            filterlist.add(new UserModel("Banner"));
            filterlist.add(new UserModel(Utils.User));
            userReportAdapter.notifyDataSetChanged();
            SetProfit(filterlist);
        }

    }

    /**
     * Sums the string totals of every non-marker row and shows two figures. Net is deposits minus
     * withdrawals; profit is wins plus referrals minus bids. For example, deposits 1000 and
     * withdrawals 400 give a net of 600, while wins 300, referrals 50 and bids 500 give a profit
     * of -150.
     */
    private void SetProfit(ArrayList<UserModel> list) {
        int deposit_am = 0;
        int withdraw_am = 0;
        int bid_am = 0;
        int win_am = 0;
        int ref_am = 0;
        int bal = 0;

        for (int i = 0; i < list.size(); i++) {

            UserModel model = list.get(i);
            // This check keeps the two marker rows from adding anything to the sums.
            if (!list.get(i).getUserid().equals(Utils.User) && !list.get(i).getUserid().equals("Banner")) {

                deposit_am = deposit_am + Utils.GetINT(model.getDeposit());
                withdraw_am = withdraw_am + Utils.GetINT(model.getWithdraw());
                bid_am = bid_am + Utils.GetINT(model.getBiding());
                win_am = win_am + Utils.GetINT(model.getWinning());
                ref_am = ref_am + Utils.GetINT(model.getRefing());
                bal = bal + Utils.GetINT(model.getBalance());
            }

        }


        int net_dep_with = (deposit_am - withdraw_am);
        int total_prof = (win_am+ref_am - bid_am);

        // Zero or below is shown in the #fa0737 colour and anything above zero in #06ca25. A
        // profit of exactly 0 therefore takes the first colour.
        if (total_prof <= 0){
            tv_total_profit.setText(Html.fromHtml("<font color=#fa0737>Total Profit<br>₹ "+total_prof));
        }else {
            tv_total_profit.setText(Html.fromHtml("<font color=#06ca25>Total Profit<br>₹ "+total_prof));
        }

        // Net uses the same threshold as profit: 0 shows in #fa0737 and 1 shows in #06ca25.
        if (net_dep_with <= 0){
            tv_net_profit.setText(Html.fromHtml("<font color=#fa0737>Net Profit<br>₹ "+net_dep_with));
        }else {
            tv_net_profit.setText(Html.fromHtml("<font color=#06ca25>Net Profit<br>₹ "+net_dep_with));
        }
    }

    /**
     * Shows month_list in a plain list dialog. Set_Month takes over once a month is picked, and
     * the dialog is held in dialog_cate so Set_Month can close it.
     */
    public void Show_Month_List_Dialog(TextView textView1) {
        View view = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);

        listView = view.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity, month_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Switches to month mode: it stores the picked index for FilterList, shows the month text, and
     * clears tv_date. The date is cleared before the load starts, because GetTransaction checks
     * the date first and would otherwise stay in day mode.
     */
    public void Set_Month(String month, int index) {
        month_index = index;
        tv_month.setText(month);
        tv_date.setText("");

        new MyAsyncTasksLoadData().execute();

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
    }

    /**
     * Wrapper whose only job is to queue GetTransaction back onto the UI thread. The String result
     * is never used.
     */
    public class MyAsyncTasksLoadData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... param) {

            try {

                // GetTransaction reads and writes the views and the shared lists, so it is posted
                // to the UI thread instead of running in the background.
                runOnUiThread(new Runnable() {
                    public void run() {
                        GetTransaction(user_list);
                    }
                });

                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }

        }

        @Override
        public void onPostExecute(String result) {
        }
    }

}
