/*
 * Shows one day's bids, filtered by game and user, and deletes either a whole bid or a single
 * number of a bid, returning the stake to the user's balance in Firebase Realtime Database.
 * Startup loads the game list and the users this screen may filter by (an agent's users or users
 * of type Utils.User), and the current date's bids are fetched once those users arrive. getAllBid
 * and getUserBid query the bids node by date, split each comma-separated JODI or HARUP bid into
 * one row per number, and refill the shared todayPlayed_List behind the RecyclerView. The date
 * picker and the game and user dialogs reload rows through those two methods, reading the current
 * gameModel, userModel and label texts. Deletion runs through OnEvent and ShowDelBidDialog for a
 * whole bid, or through Delete_Bid and Delete_UserBid for one row.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.AllBidHistoryAdp;
import com.lorvono.matka_ling.Adapters.GamesListItemAdapter;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the filter state (the date label text, gameModel and userModel) and the row list. Every
 * Firebase read here is a single-shot listener whose callback runs on the main thread and changes
 * these fields directly.
 */
public class DeleteBiddingHistory extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the Context for dialogs, adapters and toasts. It is null
     * until then, so nothing that uses it may run before onCreate assigns it.
     */
    Activity activity;

    Toolbar toolbar;
    TextView tv_date, tv_game, tv_user;

    /**
     * Current game filter. It starts as an "All" entry. getAllBid and getUserBid treat a key equal
     * to "All" as no game filter; any other key keeps only bids whose game id equals it.
     */
    GameModel gameModel;
    /**
     * Assigned only in Set_User. getUserBid reads its user id, so getUserBid must not run before a
     * user has been picked in the user dialog.
     */
    UserModel userModel;
    /**
     * References to the Games and Users nodes under Utils.AppName_Ref. GamesRef feeds Get_Games,
     * while get_allUser builds its own user queries from the root reference.
     */
    DatabaseReference GamesRef, UserREf;
    /**
     * Bids node that the loaders query by date and that whole-bid deletes write to. Delete_UserBid
     * reads stored bids through Utils.Bidding instead.
     */
    DatabaseReference BidRef;
    ListView listView;
    Dialog dialog_cate;
    EditText edtSearch;
    UserListAdp userListItemAdapter;
    RecyclerView recyclerView;
    /**
     * Adapter over todayPlayed_List. Each non-empty load replaces it with a new instance, and the
     * delete paths call notifyDataSetChanged on whichever instance is current.
     */
    AllBidHistoryAdp jodi_today_played_bid_adapter;
    /**
     * Optional intent extra. When present, the user list holds only users whose agent_id equals
     * it, whatever the signed-in user's type.
     */
    String Agent_ID = null;

    /**
     * Choices for the game dialog: index 0 is the "All" entry and the loaded games follow in
     * ascending order.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    /**
     * BidModel list from which ShowDelBidDialog removes a deleted bid; the rows on screen live in
     * todayPlayed_List.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    /**
     * Rows on screen, one per bid number. Both loaders, SetTotalBitAm and the delete paths share
     * it; each load clears and refills the same object.
     */
    ArrayList<TodayPlayedClassModel> todayPlayed_List = new ArrayList<>();
    /**
     * Scratch list for the user search. It is cleared on every text change and handed to a new
     * adapter when it has matches.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the loaded users, without the "All" entry. getAllBid keeps a bid only when its user
     * id is here, so while this is empty getAllBid lists nothing.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();

    /**
     * Order matters here. The RecyclerView must be found before in_it binds the adapter, and
     * gameModel must be set before any load, because get_allUser ends by calling getAllBid. Bids
     * are not fetched directly: the first list appears only after the users query returns, since
     * getAllBid filters on user_list_ids.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bid_history);
        set_Toolbar();
        activity = this;

        // Read before get_allUser runs, because that method picks its query from this value.
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Bid History");

        BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        tv_user = findViewById(R.id.tv_user);
        tv_game = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);

        in_it();
        // Later reloads read the date back from this label, so its text must match the date field
        // stored on bids exactly for the equalTo query to find them.
        tv_date.setText(Utils.Get_Date());
        // The "All" label routes the date picker and Set_Game to getAllBid until a specific user
        // is chosen.
        tv_user.setText("All");

        // The filter starts at "All", so the first load is not restricted to any game.
        gameModel = new GameModel("All","All","","","");
        tv_game.setText(gameModel.getName());
        Get_Games();

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date();
            }
        });
        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_List_Dialog(tv_game);
            }
        });
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_User_List_Dialog(tv_user);
            }
        });
        get_allUser();
    }

    /**
     * Opens a date picker on today's date. The picker's month index and Calendar.MONTH both count
     * from 0, so the picked values are set directly. The result is formatted dd-MM-yyyy, padding
     * day and month to two digits, which puts day 5 of month index 0 as "05-01-" followed by the
     * year.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // SimpleDateFormat built from a pattern alone uses the device's default locale.
                // The result is both shown in tv_date and passed as the value matched against each
                // bid's date field.
                String date = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());
                tv_date.setText(date);

                if (tv_game.equals("")) {
                    return;
                }

                // A blank or "All" user label loads bids for every loaded user. Any other label
                // loads only userModel's bids, which relies on Set_User having set userModel.
                if (tv_user.getText().toString().trim().equals("")) {
                    getAllBid(date);
                } else {
                    if (tv_user.getText().toString().trim().equals("All")) {
                        getAllBid(date);
                    } else {
                        getUserBid(date);
                    }
                }
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum date is the current time, so days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Binds an adapter over the still empty todayPlayed_List, so the loaders' early
     * notifyDataSetChanged call has an adapter to notify.
     */
    private void in_it() {
        jodi_today_played_bid_adapter = new AllBidHistoryAdp(todayPlayed_List, activity);
        recyclerView.setAdapter(jodi_today_played_bid_adapter);
        recyclerView.setAdapter(jodi_today_played_bid_adapter);
    }

    /**
     * Loads rows for the given date for all loaded users. It hides the empty label, clears the
     * rows and refreshes the view, then runs one query on the bids node. Only children with item
     * type "BID" and bid type "JODI" or "HARUP" become rows; others are skipped. When a game is
     * selected, the bid's game id must also match.
     */
    public void getAllBid(String date) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);

        // Clearing first removes the old rows at once while the query is pending. If the query is
        // cancelled, the list stays empty because onCancelled does nothing.
        todayPlayed_List.clear();
        SetTotalBitAm(todayPlayed_List);
        jodi_today_played_bid_adapter.notifyDataSetChanged();

        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // equalTo returns only children whose date field equals the string exactly. The
        // single-value listener reads once, so later changes to bids do not refresh the list.
        BidRef.orderByChild("date").equalTo(date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue() is null when no child has this date; that case only hides the
                        // progress dialog and shows the empty label.
                        if (dataSnapshot.getValue() != null) {
                            Utils.HideProgressDialog(activity);
                            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                BidModel bidmodel = snapshot1.getValue(BidModel.class);

                                // With the "All" game the user test comes first. The other branch
                                // tests game id, then item type, then user. Both keep the same
                                // bids; only the order of the tests differs.
                                if (gameModel.getKey().equals("All")) {
                                    if (user_list_ids.contains(bidmodel.getUserid())) {
                                        if (bidmodel.getItem_type().equals("BID")) {
                                            if (bidmodel.getBid_type().equals("JODI")) {
                                                ArrayList<String> bid_num_list = new ArrayList<>();
                                                ArrayList<String> bid_am_list = new ArrayList<>();

                                                // bid_amount_str and bid_string are parallel comma
                                                // lists: amounts "10,20" with numbers "05,47" become
                                                // rows (05, 10) and (47, 20). Only the amount string
                                                // is checked for a comma, and the loop indexes the
                                                // numbers by the amount's index, so both strings
                                                // need the same number of parts.
                                                if (bidmodel.getBid_amount_str().contains(",")) {
                                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                } else {
                                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                                    bid_num_list.add(bidmodel.getBid_string());
                                                }

                                                for (int i = 0; i < bid_am_list.size(); i++) {
                                                    TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                    todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                    todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                                    // Rows from this loader show date and time on two
                                                    // lines and carry user id and name. getUserBid rows
                                                    // show the time only and leave those two unset.
                                                    todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" +bidmodel.getTime());
                                                    todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                    // Concatenating with "" turns a missing username
                                                    // into the text "null" rather than a null value.
                                                    todayPlayedClassModel.setUsername("" + bidmodel.getUsername());
                                                    todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                    todayPlayed_List.add(todayPlayedClassModel);
                                                }

                                            }else if (bidmodel.getBid_type().equals("HARUP")) {
                                                // HARUP bids are split exactly like JODI, but each
                                                // row's type is set from its number instead of
                                                // copying "HARUP".
                                                ArrayList<String> bid_num_list = new ArrayList<>();
                                                ArrayList<String> bid_am_list = new ArrayList<>();

                                                if (bidmodel.getBid_amount_str().contains(",")) {
                                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                } else {
                                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                                    bid_num_list.add(bidmodel.getBid_string());
                                                }

                                                for (int i = 0; i < bid_am_list.size(); i++) {
                                                    TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                    todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                    todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                                    todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" +bidmodel.getTime());
                                                    todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                    todayPlayedClassModel.setUsername("" + bidmodel.getUsername());

                                                    // Single-digit numbers are Andar, the rest Bahar
                                                    if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                        // Integer.parseInt ignores leading zeros, so "07"
                                                        // gives 7 and becomes Andar while "70" becomes
                                                        // Bahar. A number that is not a plain integer throws
                                                        // NumberFormatException.
                                                        todayPlayedClassModel.setBid_type("Andar");
                                                    } else {
                                                        todayPlayedClassModel.setBid_type("Bahar");
                                                    }

                                                    todayPlayed_List.add(todayPlayedClassModel);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A specific game is chosen, so the bid's game id must equal
                                    // gameModel's key before item type and user membership are
                                    // tested.
                                    if (bidmodel.getGameid().equals(gameModel.getKey())){
                                        if (bidmodel.getItem_type().equals("BID")) {
                                            if (user_list_ids.contains(bidmodel.getUserid())) {
                                                if (bidmodel.getBid_type().equals("JODI")) {
                                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                                    ArrayList<String> bid_am_list = new ArrayList<>();

                                                    if (bidmodel.getBid_amount_str().contains(",")) {
                                                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                    } else {
                                                        bid_am_list.add(bidmodel.getBid_amount_str());
                                                        bid_num_list.add(bidmodel.getBid_string());
                                                    }

                                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                                        TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                        todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                        todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                        todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                        todayPlayedClassModel.setId(bidmodel.getKey());
                                                        todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" +bidmodel.getTime());
                                                        todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                        todayPlayedClassModel.setUsername("" + bidmodel.getUsername());
                                                        todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                                        todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                        todayPlayed_List.add(todayPlayedClassModel);
                                                    }

                                                } else if (bidmodel.getBid_type().equals("HARUP")) {
                                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                                    ArrayList<String> bid_am_list = new ArrayList<>();

                                                    if (bidmodel.getBid_amount_str().contains(",")) {
                                                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                    } else {
                                                        bid_am_list.add(bidmodel.getBid_amount_str());
                                                        bid_num_list.add(bidmodel.getBid_string());
                                                    }

                                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                                        TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                        todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                        todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                        todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                        todayPlayedClassModel.setId(bidmodel.getKey());
                                                        todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" +bidmodel.getTime());
                                                        todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                        todayPlayedClassModel.setUsername("" + bidmodel.getUsername());
                                                        todayPlayedClassModel.setGamename(bidmodel.getGame_name());

                                                        // Same rule as in the "All" branch: "3" becomes
                                                        // Andar and "35" becomes Bahar.
                                                        if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                            todayPlayedClassModel.setBid_type("Andar");
                                                        } else {
                                                            todayPlayedClassModel.setBid_type("Bahar");
                                                        }

                                                        todayPlayed_List.add(todayPlayedClassModel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The progress dialog was already hidden above, so returning here
                            // leaves only the empty label showing.
                            if (todayPlayed_List.size() == 0) {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                return;
                            }

                            // Rows are put in the reverse of the order the query returned them.
                            // Each bid's rows were appended in string order, so a bid's numbers
                            // are reversed too: "05,47" shows 47 before 05.
                            Collections.reverse(todayPlayed_List);
                            // A new adapter over the same todayPlayed_List is bound. The list
                            // object is never reassigned, so other methods keep a valid reference
                            // to it.
                            jodi_today_played_bid_adapter = new AllBidHistoryAdp(todayPlayed_List, activity);
                            recyclerView.setAdapter(jodi_today_played_bid_adapter);
                            SetTotalBitAm(todayPlayed_List);

                        } else {
                            Utils.HideProgressDialog(activity);
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Sums each row's amount with Utils.GetINT into a local total: rows "10" and "25" give 35.
     * Before a load it is called with the just-cleared list, which gives 0.
     */
    public void SetTotalBitAm(ArrayList<TodayPlayedClassModel> todayPlayedList) {
        int total = 0;
        for (int i = 0; i < todayPlayedList.size(); i++) {
            total = total + Utils.GetINT(todayPlayedList.get(i).getAmount());
        }
    }

    /**
     * Runs the same date query and split as getAllBid, but first keeps only bids whose user id
     * equals userModel's, so userModel must be non-null. It does not consult user_list_ids. Its
     * rows carry the time, game id, key and game name, but no date, user id or username.
     */
    public void getUserBid(String date) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);

        todayPlayed_List.clear();
        SetTotalBitAm(todayPlayed_List);
        jodi_today_played_bid_adapter.notifyDataSetChanged();

        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        BidRef.orderByChild("date").equalTo(date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            Utils.HideProgressDialog(activity);

                            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                BidModel bidmodel = snapshot1.getValue(BidModel.class);

                                // User match first; the game filter then follows the same "All"
                                // rule as getAllBid.
                                if (bidmodel.getUserid().equals(userModel.getUserid())){
                                    if (gameModel.getKey().equals("All")) {
                                        if (bidmodel.getItem_type().equals("BID")) {
                                            if (bidmodel.getBid_type().equals("JODI")) {
                                                ArrayList<String> bid_num_list = new ArrayList<>();
                                                ArrayList<String> bid_am_list = new ArrayList<>();

                                                if (bidmodel.getBid_amount_str().contains(",")) {
                                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                } else {
                                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                                    bid_num_list.add(bidmodel.getBid_string());
                                                }

                                                for (int i = 0; i < bid_am_list.size(); i++) {
                                                    TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                    todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                    todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                                    todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                                    todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                    todayPlayed_List.add(todayPlayedClassModel);
                                                }

                                            }else if (bidmodel.getBid_type().equals("HARUP")) {
                                                ArrayList<String> bid_num_list = new ArrayList<>();
                                                ArrayList<String> bid_am_list = new ArrayList<>();

                                                if (bidmodel.getBid_amount_str().contains(",")) {
                                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                } else {
                                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                                    bid_num_list.add(bidmodel.getBid_string());
                                                }

                                                for (int i = 0; i < bid_am_list.size(); i++) {
                                                    TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                    todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                    todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                                    todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());

                                                    // Numbers below 10 become Andar and the rest Bahar,
                                                    // as in getAllBid: "3" is Andar and "35" is Bahar.
                                                    if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                        todayPlayedClassModel.setBid_type("Andar");
                                                    } else {
                                                        todayPlayedClassModel.setBid_type("Bahar");
                                                    }

                                                    todayPlayed_List.add(todayPlayedClassModel);
                                                }

                                            }
                                        }

                                    } else {
                                        // A specific game is selected, so only this user's bids
                                        // for that game id are kept.
                                        if (bidmodel.getGameid().equals(gameModel.getKey())) {
                                            if (bidmodel.getItem_type().equals("BID")) {
                                                if (bidmodel.getBid_type().equals("JODI")) {
                                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                                    ArrayList<String> bid_am_list = new ArrayList<>();

                                                    if (bidmodel.getBid_amount_str().contains(",")) {
                                                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                    } else {
                                                        bid_am_list.add(bidmodel.getBid_amount_str());
                                                        bid_num_list.add(bidmodel.getBid_string());
                                                    }

                                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                                        TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                        todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                        todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                        todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                        todayPlayedClassModel.setId(bidmodel.getKey());
                                                        todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                                        todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                                        todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                        todayPlayed_List.add(todayPlayedClassModel);
                                                    }

                                                } else if (bidmodel.getBid_type().equals("HARUP")) {
                                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                                    ArrayList<String> bid_am_list = new ArrayList<>();

                                                    if (bidmodel.getBid_amount_str().contains(",")) {
                                                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                                    } else {
                                                        bid_am_list.add(bidmodel.getBid_amount_str());
                                                        bid_num_list.add(bidmodel.getBid_string());
                                                    }

                                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                                        TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                        todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                        todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                        todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                        todayPlayedClassModel.setId(bidmodel.getKey());
                                                        todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                                        todayPlayedClassModel.setGamename(bidmodel.getGame_name());

                                                        if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                            todayPlayedClassModel.setBid_type("Andar");
                                                        } else {
                                                            todayPlayedClassModel.setBid_type("Bahar");
                                                        }

                                                        todayPlayed_List.add(todayPlayedClassModel);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // No matching rows: the progress dialog is already hidden, so only the
                            // empty label is shown.
                            if (todayPlayed_List.size() == 0) {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                return;
                            }

                            Collections.reverse(todayPlayed_List);
                            jodi_today_played_bid_adapter = new AllBidHistoryAdp(todayPlayed_List, activity);
                            recyclerView.setAdapter(jodi_today_played_bid_adapter);
                            SetTotalBitAm(todayPlayed_List);

                        } else {
                            Utils.HideProgressDialog(activity);
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }


    /**
     * Resets game_list to the "All" entry, then reads every game once, sorts the games by their
     * order field and appends them. Until this read returns, the game dialog offers only "All".
     */
    private void Get_Games() {
        game_list.clear();
        game_list.add(new GameModel("All", "All", "", "", ""));

        GamesRef
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If the games node is missing, the list keeps only "All".
                        if (snapshot.exists()) {
                            ArrayList<GameModel> list = new ArrayList<>();
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                GameModel gameModel = dataSnapshot.getValue(GameModel.class);
                                list.add(gameModel);
                            }

                            // Compares orders as numbers through Utils.GetINT, so orders "2" and
                            // "10" sort as 2 then 10, where a string sort would put "10" first.
                            // Equal orders return 0, and because Collections.sort is stable those
                            // games keep their read order.
                            Collections.sort(list, new Comparator<GameModel>() {
                                @Override
                                public int compare(GameModel o1, GameModel o2) {
                                    int n1 = Utils.GetINT(o1.getOrder());
                                    int n2 = Utils.GetINT(o2.getOrder());
                                    if (n1 > n2) {
                                        return 1;
                                    }
                                    if (n1 < n2) {
                                        return -1;
                                    }
                                    return 0;
                                }
                            });
                            // Appending after the sort keeps "All" at index 0 instead of mixing it
                            // into the ordering.
                            game_list.addAll(list);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a chosen game: it sets the label and gameModel, closes whichever dialog dialog_cate
     * holds, and reloads bids for the date in tv_date. The user label decides the loader, using
     * the same routing as Select_Date.
     */
    public void Set_Game(GameModel model, int i) {
        tv_game.setText(model.getName());
        gameModel = model;
        // The null check covers a call before any dialog was built; isShowing skips a dialog that
        // is already closed.
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        if (!tv_date.getText().toString().trim().equals("")) {
            String date = tv_date.getText().toString().trim();

            if (tv_user.getText().toString().trim().equals("")) {
                getAllBid(date);
            } else {
                if (tv_user.getText().toString().trim().equals("All")) {
                    getAllBid(date);
                } else {
                    getUserBid(date);
                }
            }
        }
    }

    /**
     * Builds a titleless dialog that lists game_list and stores it in dialog_cate, so Set_Game can
     * close it after a pick.
     */
    public void Show_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = v.findViewById(R.id.list);
        // The adapter receives game_list itself, so games appended by Get_Games are included
        // whenever the dialog is opened after that read.
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window is adjusted after show(): its background is made transparent and the dialog
        // is centred.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Applies a chosen user: it sets the label and userModel, dismisses the dialog, and reloads
     * when both the date and game labels are set. Unlike Select_Date it routes on the model's
     * name, so the "All" entry calls getAllBid and any other user calls getUserBid.
     */
    public void Set_User(UserModel model, int i) {
        tv_user.setText(model.getName());
        userModel = model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        if (!tv_date.getText().toString().trim().equals("")) {
            if (!tv_game.getText().toString().trim().equals("")) {
                String date = tv_date.getText().toString().trim();
                if (model.getName().equals("All")) {
                    getAllBid(date);
                } else {
                    getUserBid(date);
                }

            }
        }
    }

    /**
     * Builds the user picker with a title, a search box and a RecyclerView over user_list, and
     * keeps it in dialog_cate so Set_User can dismiss it. Opening the game dialog later replaces
     * dialog_cate; only the dialog held there is dismissed by Set_Game or Set_User.
     */
    public void Show_User_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select User");
        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);

        edtSearch = v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);

        RecyclerView userList = v.findViewById(R.id.list);
        userList.setLayoutManager(new LinearLayoutManager(activity));

        userListItemAdapter = new UserListAdp(activity, user_list, "");
        userList.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds the matches. A user matches when the trimmed, lower-cased
                // name starts with the lower-cased query, so "ab" matches "Abc" and "ABD" but not
                // "Cab".
                String searchText = s.toString().trim();
                userModels_search.clear();

                if (!searchText.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    // With no matches, or with an empty query, the full user_list is shown again
                    // rather than an empty list.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        userList.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        userList.setAdapter(userListItemAdapter);
                    }

                } else {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    userList.setAdapter(userListItemAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the list of users this screen may filter by, starting with an "All" entry, and loads
     * today's bids once they arrive. The progress dialog shown here is hidden in both data
     * outcomes.
     */
    private void get_allUser() {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        user_list.clear();
        user_list.add(new UserModel("1", "All", "", "", ""));

        // Choosing the query: an Agent_ID extra wins. Otherwise a signed-in user of type
        // Utils.Admin gets users of type Utils.User, and one of type Utils.Agent gets users whose
        // agent_id is their own user id. Any other type leaves query null.
        Query query = null;
        if (Agent_ID != null) {
            query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                    .orderByChild("agent_id").equalTo(Agent_ID);
        } else {
            if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .orderByChild("user_type").equalTo(Utils.User);
            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                query = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
            }
        }

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    // Each child goes into user_list, for the picker, and its id into
                    // user_list_ids, for getAllBid's membership test; user_list keeps "All" at
                    // index 0.
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        user_list.add(userModel);
                        user_list_ids.add(userModel.getUserid());
                    }

                    Utils.HideProgressDialog(activity);
                    // The first list is loaded only here, after user_list_ids is filled. When the
                    // query finds no users this call is skipped and the list stays empty.
                    getAllBid(Utils.Get_Date());
                } else {
                    Utils.HideProgressDialog(activity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads the bid's game before a whole-bid delete. If that game no longer exists, the bid is
     * removed straight away, without confirmation or refund; otherwise the confirmation dialog is
     * shown.
     */
    public void OnEvent(BidModel model, int position) {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(model.getGameid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (!snapshot.exists()) {
                            BidRef.child(model.getKey()).setValue(null);
                        } else {
                            ShowDelBidDialog(model, position);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Confirms, then deletes a whole bid by key and credits its bid_amount back to the user. The
     * rows on screen are not removed here; the bid is removed from the separate BidModel list.
     */
    public void ShowDelBidDialog(BidModel model,int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Bid");
        builder.setMessage("Are You Sure You Want To Delete This Bid...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The bid is removed before the refund is read. The amount and balance are read
                // with Utils.GetINT, so a decimal or missing balance still gets the refund.
                BidRef.child(model.getKey()).setValue(null);

                try {
                    int bid_am = Utils.GetINT(model.getBid_amount());

                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                            .child(model.getUserid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        // Any exception while mapping the user or adding the
                                        // amounts is caught and ignored, and the balance is then
                                        // left as it was.
                                        try {
                                            UserModel userModel = snapshot.getValue(UserModel.class);
                                            // Example: a bid amount of "50" with a stored balance
                                            // of "120" gives 170, written back as the text "170".
                                            int balance = bid_am + Utils.GetINT(userModel.getBalance());

                                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                                    .child(model.getUserid())
                                                    .child("balance")
                                                    .setValue("" + balance);

                                        } catch (Exception e) {

                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                } catch (Exception e) {

                }

                // The toast appears as soon as the writes are started, without waiting for the
                // delete or the refund to finish.
                Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                list.remove(model);
                SetTotalBitAm(todayPlayed_List);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes one displayed row, that is, one number of a stored bid. It packs the row into a
     * one-entry queue holding the bid key, number, amount and row position, with a refund equal to
     * the row's amount, and hands that queue to Delete_UserBid.
     */
    public void Delete_Bid(int position, TodayPlayedClassModel model){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete Bids");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> bid_key_list = new ArrayList<>();
                ArrayList<TodayPlayedClassModel> bid_del_list = new ArrayList<>();

                // bid_key_list and bid_del_list are parallel queues: entry k of one belongs to
                // entry k of the other, and Delete_UserBid consumes both from the head.
                bid_key_list.add(model.getId());
                TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                todayPlayedClassModel.setId(model.getId());

                // Items are added straight to the lists these getters return, so
                // TodayPlayedClassModel must return non-null, mutable lists from them.
                todayPlayedClassModel.getBid_key_list().add(model.getId());
                todayPlayedClassModel.getBid_num_list().add(model.getNumber());
                todayPlayedClassModel.getBid_am_list().add(model.getAmount());
                // The position is the row's index in todayPlayed_List when the dialog was
                // confirmed; Delete_UserBid removes that index from the shown list.
                todayPlayedClassModel.getBid_pos_list().add(position);

                // parseInt needs a plain integer: "50" gives a refund of 50, while "50.5" or a
                // blank amount throws before anything is deleted.
                int amount = Integer.parseInt(model.getAmount());
                todayPlayedClassModel.setTotal_am("" + amount);
                bid_del_list.add(todayPlayedClassModel);

                Utils.ShowProgressDialog(activity,"Deleting");
                Delete_UserBid(bid_del_list,bid_key_list,amount);

                // The progress dialog is hidden after a fixed 5 seconds, ignoring ticks, not when
                // Delete_UserBid finishes, so its writes may still be in progress when the dialog
                // closes.
                new CountDownTimer(5000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Utils.HideProgressDialog(activity);
                        SetTotalBitAm(todayPlayed_List);
                    }
                }.start();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // Removes the numbers of the first queued entry from its stored bid, refunds the user and continues with the rest
    public void Delete_UserBid(ArrayList<TodayPlayedClassModel> bidDelList, ArrayList<String> bidKeyList, int refund) {
        // Reads the stored bid named by the head key under Utils.Bidding and splits its numbers
        // and amounts as the loaders do. If that node is missing, nothing more happens for the
        // queue.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding)
                .child(bidKeyList.get(0))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            BidModel bidmodel = snapshot.getValue(BidModel.class);

                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();

                            if (bidmodel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                            } else {
                                bid_am_list.add(bidmodel.getBid_amount_str());
                                bid_num_list.add(bidmodel.getBid_string());
                            }

                            // rem_t becomes the total of the numbers that are left after the
                            // queued numbers are taken out. Each queued number and amount takes
                            // out one matching entry, so a number bid twice loses only one row.
                            int rem_t = 0;
                            for (int j = 0; j < bid_num_list.size(); j++) {
                                for (int k = 0; k < bidDelList.get(0).getBid_num_list().size(); k++) {
                                    // Worked case: stored numbers "12,34,12" and amounts
                                    // "10,20,10" with queued pair (12, 10). At j=0 both match, so
                                    // both lists drop index 0 and become "34,12" and "20,10". The
                                    // j-- makes the next pass recheck index 0, and because the
                                    // queued pair is used up the later 12 stays. A match needs
                                    // both the number and the amount strings to be equal.
                                    if (bidDelList.get(0).getBid_num_list().get(k).equals(bid_num_list.get(j)) && bidDelList.get(0).getBid_am_list().get(k).equals(bid_am_list.get(j))) {
                                        bid_am_list.remove(j);
                                        bid_num_list.remove(j);
                                        bidDelList.get(0).getBid_num_list().remove(k);
                                        bidDelList.get(0).getBid_am_list().remove(k);
                                        j--;
                                        break;
                                    }
                                }
                            }

                            // For the case above, rem_t = 20 + 10 = 30. Each remaining amount must
                            // be a plain integer or parseInt throws.
                            for (int j = 0; j < bid_num_list.size(); j++) {
                                rem_t = rem_t + Integer.parseInt(bid_am_list.get(j));
                            }

                            // If numbers remain, the bid is rewritten with the shorter strings and
                            // the new total. If none remain, the bid and its transaction are
                            // deleted instead.
                            if (bid_am_list.size() > 0) {
                                bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
                                bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
                                bidmodel.setTotal("" + rem_t);

                                snapshot.getRef().setValue(bidmodel);

                                // The transaction under the bid's key mirrors the bid: screenshot
                                // takes the joined numbers, transaction_id the joined amounts and
                                // amount the new total, which in the example are "34,12", "20,10"
                                // and "30".
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions)
                                        .child(bidmodel.getKey())
                                        .child("screenshot")
                                        .setValue(TextUtils.join(",", bid_num_list));

                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions)
                                        .child(bidmodel.getKey())
                                        .child("transaction_id")
                                        .setValue(TextUtils.join(",", bid_am_list));

                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions)
                                        .child(bidmodel.getKey())
                                        .child("amount")
                                        .setValue("" + rem_t);

                                // The shown row is removed by its queued position, the adapter is
                                // refreshed, and the head of both queues is dropped, so a
                                // recursive call works on the next entry.
                                todayPlayed_List.remove(bidDelList.get(0).getBid_pos_list().get(0).intValue());
                                jodi_today_played_bid_adapter.notifyDataSetChanged();
                                bidKeyList.remove(0);
                                bidDelList.remove(0);

                                // Both branches add refund to the user's balance. They differ only
                                // in whether processing continues with the next queued entry or
                                // ends with a toast.
                                if (bidKeyList.size() > 0) {
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Users).child(bidmodel.getUserid())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    if (snapshot.exists()) {
                                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                                        int bal = 0;
                                                        // A null balance counts as 0; otherwise it is parsed
                                                        // as a float and truncated, so "120.75" plus a
                                                        // refund of 50 writes "170". A non-numeric balance
                                                        // throws NumberFormatException here.
                                                        if (userModel.getBalance() != null) {
                                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                                        }

                                                        // Each handled entry adds the same refund, which
                                                        // is the amount passed in by the caller, not that
                                                        // entry's own amount.
                                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                                                .child(userModel.getUserid())
                                                                .child("balance")
                                                                .setValue("" + (refund + bal));
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });

                                    // The next entry is started at once, without waiting for the
                                    // balance update above to complete.
                                    Delete_UserBid(bidDelList,bidKeyList,refund);

                                } else {
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Users).child(bidmodel.getUserid())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    if (snapshot.exists()) {
                                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                                        int bal = 0;
                                                        if (userModel.getBalance() != null) {
                                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                                        }

                                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                                                .child(userModel.getUserid())
                                                                .child("balance")
                                                                .setValue("" + (refund + bal));
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });

                                    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The delete is chained on its completion task. Only after it
                                // succeeds are the transaction node, the shown row and the queue
                                // heads removed; if it fails, processing of the queue stops here.
                                snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions)
                                                    .child(bidmodel.getKey())
                                                    .setValue(null);

                                            todayPlayed_List.remove(bidDelList.get(0).getBid_pos_list().get(0).intValue());
                                            jodi_today_played_bid_adapter.notifyDataSetChanged();
                                            bidKeyList.remove(0);
                                            bidDelList.remove(0);

                                            if (bidKeyList.size() > 0) {
                                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                        .child(Utils.Users).child(bidmodel.getUserid())
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                if (snapshot.exists()) {
                                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                                    int bal = 0;
                                                                    if (userModel.getBalance() != null) {
                                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                                    }

                                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                                                            .child(userModel.getUserid())
                                                                            .child("balance")
                                                                            .setValue("" + (refund + bal));
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                            }
                                                        });
                                                Delete_UserBid(bidDelList,bidKeyList,refund);
                                            } else {
                                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                        .child(Utils.Users).child(bidmodel.getUserid())
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                if (snapshot.exists()) {
                                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                                    int bal = 0;
                                                                    if (userModel.getBalance() != null) {
                                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                                    }

                                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                                                            .child(userModel.getUserid())
                                                                            .child("balance")
                                                                            .setValue("" + (refund + bal));
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                            }
                                                        });

                                                // Shown after the last queued entry is handled, once
                                                // the balance read has been started.
                                                Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
