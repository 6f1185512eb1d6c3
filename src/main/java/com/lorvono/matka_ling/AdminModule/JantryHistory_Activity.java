/*
 * Shows an admin or agent a bid-history panel for one date. Bids read from the Firebase Realtime
 * Database are filtered by game and user, then summed into 120 boxes, with per-row sums and a
 * grand total. Start-up runs as an asynchronous chain: Get_Games loads the games and picks the
 * first, get_allUser loads the users in scope, and Set_Game triggers the first load for the shown
 * date. Later changes to the date, game or user rerun getAllBid or getUserBid, which rebuild
 * panelModel from zero before summing. The copy button turns the grid's box inputs into a compact
 * code string for the clipboard.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.EnterPanelAdapters;
import com.lorvono.matka_ling.Adapters.GamesListItemAdapter;
import com.lorvono.matka_ling.Adapters.RowCountAdapters;
import com.lorvono.matka_ling.Adapters.UserListAdp;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.EntryPanelModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Besides the Agent_ID extra, the activity relies on Utils.userModel being filled before start-up.
 * Without the extra, get_allUser reads the signed-in account type from it.
 */
public class JantryHistory_Activity extends AppCompatActivity {

    /**
     * tv_user, tv_game and tv_date show the current selections and also act as state. Select_Date,
     * Set_Game and Set_User read their text to decide whether a reload can run and which loader to
     * use.
     */
    TextView tv_user, tv_total, tv_game, tv_date;
    Toolbar toolbar;
    /**
     * recyclerView shows the boxes in a 10-column grid. recyclerView1 shows the row sums beside
     * it, one per grid row of ten boxes.
     */
    RecyclerView recyclerView, recyclerView1;
    EnterPanelAdapters enterPanelAdapters;
    RowCountAdapters rowCountAdapters;
    /**
     * This is the current game filter. It stays null until Get_Games finishes, and the loaders
     * treat a key of "All" as no game filter.
     */
    GameModel gameModel;
    /**
     * Holds the box totals for the current view. Each reload replaces it with a fresh all-zero
     * model, so nothing accumulates across selections.
     */
    EntryPanelModel panelModel;
    /**
     * BidRef, GamesRef and UserREf point at the Biddings, Games and Users children under the
     * Utils.AppName_Ref root.
     */
    DatabaseReference BidRef, GamesRef, UserREf;
    FirebaseAuth myAuth;
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * This is the current user filter. A name of "All" sends Set_User and getAllBid down the
     * multi-user path instead of matching one userid.
     */
    UserModel userModel;
    /**
     * Holds whichever picker was opened last, game or user, so Set_Game and Set_User can close it
     * after a choice.
     */
    Dialog dialog_cate;
    ListView listView;
    UserListAdp userListItemAdapter;
    EditText edtSearch;
    /**
     * An optional intent extra. When present, get_allUser lists only users whose agent_id equals
     * it, whatever the signed-in account type.
     */
    String Agent_ID = null;

    /**
     * Games in the order the read returns them. The first one becomes the default game at
     * start-up.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    /**
     * Holds the bids that passed the current filters. Here it feeds only SetTotal's grand total.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    /**
     * Holds one sum per ten boxes. rowCountAdapters holds this same list instance, so it is
     * cleared and refilled in place, never reassigned.
     */
    ArrayList<Integer> list_count = new ArrayList<>();
    /**
     * A scratch list for user-search matches, rebuilt on every text change.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * Users offered in the picker. A placeholder "All" entry with userid "1" is always added
     * first.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the users loaded by get_allUser. getAllBid's All-user branches keep a bid only if its
     * userid is listed here, and the placeholder's id is never added.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jantry);

        set_Toolbar();
        activity = this;
        // This is null when the activity starts without the extra. In that case get_allUser scopes
        // users by the signed-in account type.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);

        myAuth = FirebaseAuth.getInstance();
        recyclerView = findViewById(R.id.RecyclerView);
        // Ten columns put ten consecutive boxes on each grid row. This matches the ten-box groups
        // that update_row_count sums.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 10));
        recyclerView1 = findViewById(R.id.RecyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        tv_user = findViewById(R.id.tv_user);
        tv_total = findViewById(R.id.tv_total);
        tv_game = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);
        // Must run after both RecyclerViews are found, because it attaches fresh adapters to them.
        // It also creates panelModel before any click or load can read it.
        in_it_panel_after_Save();
        // The initial date comes from Utils.Get_Date2. The loaders compare it as an exact string
        // with the date stored on each bid.
        tv_date.setText(Utils.Get_Date2());

        tv_user.setText("All");
        GameModel gameModel1 = new GameModel("All", "All", "", "", "");
        // Starting on a placeholder "All" user makes the first load, via Set_Game, go through
        // getAllBid.
        userModel = new UserModel("1", "All", "", "", "");


        // The call is asynchronous: the first bid load happens only after both the games read and
        // the users read have returned.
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
        // Builds a code of number(amount) pairs from the amounts typed into the grid's boxes, then
        // offers it in a dialog for copying.
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<Integer> bet_list = new ArrayList<>();
                bet_list.addAll(panelModel.getBox());
                String code = "";

                // Walks the laid-out children of the grid by child index and treats index i as box
                // number i + 1. A box counts only if its text is a positive integer. Empty text is
                // skipped, and non-numeric text would make parseInt throw.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childAt = recyclerView.getChildAt(i);
                    TextView tv_edit_num = childAt.findViewById(R.id.tv_edit_num);
                    String bet = tv_edit_num.getText().toString();
                    if (!bet.equals("")) {
                        int amount = Integer.parseInt(bet);
                        if (amount > 0) {
                            // Numbers 1 to 9 are padded to two digits, and the 100th child is
                            // written as 00. For example, child 4 holding 50 gives 05(50), child
                            // 14 holding 10 gives 15(10), and child 99 holding 20 gives 00(20).
                            // Children past the 100th are written as their plain number, such as
                            // 101(5).
                            if ((i + 1) <= 9) {
                                code = code + "0" + (i + 1) + "(" + amount + ")";
                            } else if ((i + 1) == 100) {
                                code = code + "00" + "(" + amount + ")";
                            } else {
                                code = code + (i + 1) + "(" + amount + ")";
                            }
                        }
                    }
                }

                // An empty code means no box held a positive amount, so a toast is shown instead
                // of the dialog.
                if (code.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Code");
                    builder.setMessage(code);
                    // Copies code into an effectively final local so the anonymous click listener
                    // can capture it.
                    String finalCode = code;
                    builder.setPositiveButton(getString(R.string.Copy), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Puts the code on the system clipboard as plain text labelled Code.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Code", finalCode);
                            clipboard.setPrimaryClip(clip);
                            Utils.setToast(activity, "Code Copied");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();


                } else {
                    Utils.setToast(activity, "No Have Data In Boxes");
                }
            }
        });

    }

    /**
     * Opens a date picker seeded with today and capped at the current time, so no future date can
     * be chosen.
     */
    public void Select_Date() {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, and Calendar.MONTH uses the same base, so it is set
                // unchanged. The formatter then prints the month one-based.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The label text becomes the exact string the bid query matches against each bid's
                // date child. This pattern therefore has to match how bid dates are stored.
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String date_string = sdf.format(myCalendar.getTime());
                tv_date.setText(date_string);
                // Without a game label nothing loads. The new date is still shown and is used by
                // the next Set_Game or Set_User.
                if (tv_game.getText().toString().trim().equals("")) {
                    return;
                } else {
                    // All three user cases call getAllBid. After a date change, a single selected
                    // user is filtered within that date's bids rather than through getUserBid.
                    if (tv_user.getText().toString().trim().equals("")) {
                        getAllBid(date_string);
                    } else if (tv_user.getText().toString().trim().equals("All")) {
                        getAllBid(date_string);
                    } else {
                        getAllBid(date_string);
                    }
                }

            }

        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Installs the layout's toolbar as the action bar. onCreate calls it before the rest of the
     * view setup.
     */
    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Rebuilds the panel for one date. It resets list, the boxes and the total label, then reads
     * every bid whose date child equals date in one pass. Bids that pass the game and user filters
     * are summed. Which filter applies is decided per bid from userModel and gameModel as they
     * stand when the callback runs.
     */
    public void getAllBid(String date) {

        list.clear();
        // A fresh zero panel and adapter replace the old ones before the query. Totals from a
        // previous selection therefore never carry over, even when the query finds nothing.
        in_it_panel_after_Save();
        enterPanelAdapters.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        tv_total.setText("0");
        // orderByChild and equalTo on date filter by date on the server. The game and user filters
        // are applied below, on the client.
        BidRef.orderByChild("date").equalTo(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Hidden on any returned snapshot, empty or not; onCancelled hides it on a
                // database error.
                Utils.HideProgressDialog(activity);
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        BidModel bidModel = dataSnapshot.getValue(BidModel.class);
                        // Bids whose box numbers fall outside the panel are dropped before any
                        // branch. This keeps the index arithmetic below within 0 to 119 and keeps
                        // parseInt from failing on a box number.
                        if (!hasValidBoxNumbers(bidModel)) {
                            continue;
                        }
                        // Case of all users and all games: any bid from a user in user_list_ids
                        // counts. This branch does not check item_type.
                        if (userModel.getName().equals("All")) {
                            if (gameModel.getKey().equals("All")) {
                                if (user_list_ids.contains(bidModel.getUserid())) {
                                    list.add(bidModel);
                                    Log.e("getBid_string", bidModel.getBid_string() + "/");
                                    // JODI bids add each amount to the box named by its number.
                                    if (bidModel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        // A comma in the amount string means several entries, and
                                        // box numbers are then paired with amounts by position.
                                        // Without a comma, both strings are taken whole as a
                                        // single entry.
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        // Amounts are parsed without any earlier check, so each
                                        // amount entry has to be integer text.
                                        for (int i = 0; i < bidAmList.size(); i++) {
                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // Number 0 goes to index 99, and any other number n
                                            // goes to index n - 1. For example, bid string 5,12,0
                                            // with amounts 10,20,30 adds 10 to index 4, 20 to
                                            // index 11 and 30 to index 99, and raises the total by
                                            // 60.
                                            if (boxNo == 0) {
                                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                // The model keeps the total as a string, so it is
                                                // parsed, increased and written back for every
                                                // entry.
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                // Only the number-0 case records the current game's
                                                // name on the panel.
                                                panelModel.setClientGame(gameModel.getName());
                                            } else {
                                                panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }
                                        }

                                    } else if (bidModel.getBid_type().equals("HARUP")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        for (int i = 0; i < bidAmList.size(); i++) {
                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // Numbers 1 to 9 and 11 to 19 map to n + 99, while 0
                                            // and 10 take the last slot of each group of ten. So 3
                                            // goes to 102, 15 to 114, 0 to 109 and 10 to 119.
                                            if (boxNo == 0) {
                                                int postion = 109;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else if (boxNo == 10) {
                                                int postion = 119;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else {
                                                int postion = (boxNo + 100) - 1;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }

                                        }

                                    }
                                }
                            } else if (bidModel.getGameid().equals(gameModel.getKey())) {
                                if (bidModel.getItem_type().equals("BID")) {
                                    if (user_list_ids.contains(bidModel.getUserid())) {
                                        list.add(bidModel);
                                        Log.e("getBid_string", bidModel.getBid_string() + "/");
                                        // Uses the same JODI mapping as above: 0 goes to index 99,
                                        // and n goes to n - 1.
                                        if (bidModel.getBid_type().equals("JODI")) {
                                            ArrayList<String> bidNumList = new ArrayList<>();
                                            ArrayList<String> bidAmList = new ArrayList<>();
                                            if (bidModel.getBid_amount_str().contains(",")) {
                                                bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                                bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                            } else {
                                                bidAmList.add(bidModel.getBid_amount_str());
                                                bidNumList.add(bidModel.getBid_string());
                                            }
                                            for (int i = 0; i < bidAmList.size(); i++) {
                                                int amount = Integer.parseInt(bidAmList.get(i));
                                                int boxNo = Integer.parseInt(bidNumList.get(i));
                                                if (boxNo == 0) {
                                                    panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                    panelModel.setClientGame(gameModel.getName());
                                                } else {
                                                    panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                }
                                            }

                                        } else if (bidModel.getBid_type().equals("HARUP")) {
                                            ArrayList<String> bidNumList = new ArrayList<>();
                                            ArrayList<String> bidAmList = new ArrayList<>();
                                            if (bidModel.getBid_amount_str().contains(",")) {
                                                bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                                bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                            } else {
                                                bidAmList.add(bidModel.getBid_amount_str());
                                                bidNumList.add(bidModel.getBid_string());
                                            }
                                            for (int i = 0; i < bidAmList.size(); i++) {
                                                int amount = Integer.parseInt(bidAmList.get(i));
                                                int boxNo = Integer.parseInt(bidNumList.get(i));
                                                if (boxNo == 0) {
                                                    int postion = 109;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                } else if (boxNo == 10) {
                                                    int postion = 119;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                } else {
                                                    int postion = (boxNo + 100) - 1;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        } else {
                            // Case of one user and all games: only the selected user's bids count,
                            // with no game or item-type check.
                            if (gameModel.getKey().equals("All")) {
                                if (userModel.getUserid().equals(bidModel.getUserid())) {
                                    list.add(bidModel);
                                    Log.e("getBid_string", bidModel.getBid_string() + "/");
                                    if (bidModel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        for (int i = 0; i < bidAmList.size(); i++) {

                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // JODI mapping again: 0 goes to index 99, and n goes
                                            // to n - 1.
                                            if (boxNo == 0) {
                                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                panelModel.setClientGame(gameModel.getName());
                                            } else {
                                                panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }
                                        }

                                    } else if (bidModel.getBid_type().equals("HARUP")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        for (int i = 0; i < bidAmList.size(); i++) {
                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // HARUP mapping again: 0 goes to 109, 10 to 119, and n
                                            // to n + 99.
                                            if (boxNo == 0) {
                                                int postion = 109;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else if (boxNo == 10) {
                                                int postion = 119;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else {
                                                int postion = (boxNo + 100) - 1;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }
                                        }

                                    }
                                }
                            } else if (bidModel.getGameid().equals(gameModel.getKey())) {
                                if (bidModel.getItem_type().equals("BID")) {
                                    if (userModel.getUserid().equals(bidModel.getUserid())) {
                                        list.add(bidModel);
                                        Log.e("getBid_string", bidModel.getBid_string() + "/");
                                        if (bidModel.getBid_type().equals("JODI")) {
                                            ArrayList<String> bidNumList = new ArrayList<>();
                                            ArrayList<String> bidAmList = new ArrayList<>();
                                            if (bidModel.getBid_amount_str().contains(",")) {
                                                bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                                bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                            } else {
                                                bidAmList.add(bidModel.getBid_amount_str());
                                                bidNumList.add(bidModel.getBid_string());
                                            }
                                            for (int i = 0; i < bidAmList.size(); i++) {
                                                int amount = Integer.parseInt(bidAmList.get(i));
                                                int boxNo = Integer.parseInt(bidNumList.get(i));
                                                // JODI mapping again: 0 goes to index 99, and n goes
                                                // to n - 1.
                                                if (boxNo == 0) {
                                                    panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                    panelModel.setClientGame(gameModel.getName());
                                                } else {
                                                    panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                }
                                            }

                                        } else if (bidModel.getBid_type().equals("HARUP")) {
                                            ArrayList<String> bidNumList = new ArrayList<>();
                                            ArrayList<String> bidAmList = new ArrayList<>();
                                            if (bidModel.getBid_amount_str().contains(",")) {
                                                bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                                bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                            } else {
                                                bidAmList.add(bidModel.getBid_amount_str());
                                                bidNumList.add(bidModel.getBid_string());
                                            }
                                            for (int i = 0; i < bidAmList.size(); i++) {
                                                int amount = Integer.parseInt(bidAmList.get(i));
                                                int boxNo = Integer.parseInt(bidNumList.get(i));
                                                // HARUP mapping again: 0 goes to 109, 10 to 119, and
                                                // n to n + 99.
                                                if (boxNo == 0) {
                                                    int postion = 109;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                } else if (boxNo == 10) {
                                                    int postion = 119;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                } else {
                                                    int postion = (boxNo + 100) - 1;
                                                    panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }
                    // Runs once after the loop. It redraws the boxes, shows the panel total and
                    // refreshes the row sums. SetTotal then overwrites tv_total with the sum of
                    // the kept bids' own totals.
                    enterPanelAdapters.notifyDataSetChanged();
                    tv_total.setText(panelModel.getTotal());
                    update_row_count();
                    SetTotal();
                } else {
                    // When no bid has this date, the panel stays in the zeroed state set up before
                    // the query.
                    Toast.makeText(activity, "No Bid History Found For This Date", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failure also hides the progress dialog, and the error text appears in a toast.
                Utils.HideProgressDialog(activity);
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads the selected user's bids and keeps those for date. Unlike getAllBid, it queries the
     * server by userid and checks the date per bid on the client. userModel must be a real user,
     * because its userid is the query key.
     */
    public void getUserBid(String date) {

        list.clear();
        in_it_panel_after_Save();
        enterPanelAdapters.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        tv_total.setText("0");
        // Downloads every bid of this user, whatever its date, and filters below.
        BidRef.orderByChild("userid").equalTo(userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Utils.HideProgressDialog(activity);
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        BidModel bidModel = dataSnapshot.getValue(BidModel.class);
                        if (!hasValidBoxNumbers(bidModel)) {
                            continue;
                        }
                        // Case of all games: only the date is checked, and there is no item-type
                        // check.
                        if (gameModel.getKey().equals("All")) {
                            // The comparison is an exact string match against the picked date
                            // text.
                            if (bidModel.getDate().equals(date)) {
                                list.add(bidModel);
                                Log.e("getBid_string", bidModel.getBid_string() + "/");
                                if (bidModel.getBid_type().equals("JODI")) {
                                    ArrayList<String> bidNumList = new ArrayList<>();
                                    ArrayList<String> bidAmList = new ArrayList<>();
                                    if (bidModel.getBid_amount_str().contains(",")) {
                                        bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                        bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                    } else {
                                        bidAmList.add(bidModel.getBid_amount_str());
                                        bidNumList.add(bidModel.getBid_string());
                                    }
                                    for (int i = 0; i < bidAmList.size(); i++) {
                                        int amount = Integer.parseInt(bidAmList.get(i));
                                        int boxNo = Integer.parseInt(bidNumList.get(i));
                                        // JODI mapping: 0 goes to index 99, and n goes to n - 1.
                                        if (boxNo == 0) {
                                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            panelModel.setClientGame(gameModel.getName());
                                        } else {
                                            panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                        }
                                    }

                                } else if (bidModel.getBid_type().equals("HARUP")) {
                                    ArrayList<String> bidNumList = new ArrayList<>();
                                    ArrayList<String> bidAmList = new ArrayList<>();
                                    if (bidModel.getBid_amount_str().contains(",")) {
                                        bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                        bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                    } else {
                                        bidAmList.add(bidModel.getBid_amount_str());
                                        bidNumList.add(bidModel.getBid_string());
                                    }
                                    for (int i = 0; i < bidAmList.size(); i++) {
                                        int amount = Integer.parseInt(bidAmList.get(i));
                                        int boxNo = Integer.parseInt(bidNumList.get(i));
                                        // HARUP mapping: 0 goes to 109, 10 to 119, and n to n +
                                        // 99.
                                        if (boxNo == 0) {
                                            int postion = 109;
                                            panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                        } else if (boxNo == 10) {
                                            int postion = 119;
                                            panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                        } else {
                                            int postion = (boxNo + 100) - 1;
                                            panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                        }
                                    }

                                }
                            }
                        } else if (bidModel.getGameid().equals(gameModel.getKey())) {
                            if (bidModel.getItem_type().equals("BID")) {
                                if (bidModel.getDate().equals(date)) {
                                    list.add(bidModel);
                                    String[] bid_numberlist = bidModel.getBid_string().split(",");
                                    String[] bid_amountlist = bidModel.getBid_amount_str().split(",");
                                    Log.e("getBid_string", bidModel.getBid_string() + "/");
                                    if (bidModel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        for (int i = 0; i < bidAmList.size(); i++) {
                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // JODI mapping: 0 goes to index 99, and n goes to n -
                                            // 1.
                                            if (boxNo == 0) {
                                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                                panelModel.setClientGame(gameModel.getName());
                                            } else {
                                                panelModel.getBox().set(boxNo - 1, panelModel.getBox().get(boxNo - 1) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }
                                        }

                                    } else if (bidModel.getBid_type().equals("HARUP")) {
                                        ArrayList<String> bidNumList = new ArrayList<>();
                                        ArrayList<String> bidAmList = new ArrayList<>();
                                        if (bidModel.getBid_amount_str().contains(",")) {
                                            bidAmList.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                            bidNumList.addAll(Arrays.asList(bidModel.getBid_string().split(",")));
                                        } else {
                                            bidAmList.add(bidModel.getBid_amount_str());
                                            bidNumList.add(bidModel.getBid_string());
                                        }
                                        for (int i = 0; i < bidAmList.size(); i++) {

                                            int amount = Integer.parseInt(bidAmList.get(i));
                                            int boxNo = Integer.parseInt(bidNumList.get(i));
                                            // HARUP mapping: 0 goes to 109, 10 to 119, and n to n
                                            // + 99.
                                            if (boxNo == 0) {
                                                int postion = 109;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else if (boxNo == 10) {
                                                int postion = 119;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            } else {
                                                int postion = (boxNo + 100) - 1;
                                                panelModel.getBox().set(postion, panelModel.getBox().get(postion) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + (amount)));
                                            }

                                        }

                                    }


                                }
                            }
                        }

                    }
                    // Same finishing steps as getAllBid. SetTotal's sum is what tv_total shows
                    // last.
                    enterPanelAdapters.notifyDataSetChanged();
                    tv_total.setText(panelModel.getTotal());
                    update_row_count();
                    SetTotal();
                } else {
                    // Shown only when the user has no bids at all. If all of them fail the date or
                    // game filter, the panel stays zeroed and no toast appears.
                    Toast.makeText(activity, "No Bid History Found For This Date", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Utils.HideProgressDialog(activity);
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks that every box number a JODI or HARUP bid would use fits the panel: 0 to 99 for JODI
     * and 0 to 19 for HARUP. Other bid types, and bids missing either string, return true without
     * these checks.
     */
    private boolean hasValidBoxNumbers(BidModel bidModel) {
        int maxBoxNo;
        if ("JODI".equals(bidModel.getBid_type())) {
            maxBoxNo = 99;
        } else if ("HARUP".equals(bidModel.getBid_type())) {
            maxBoxNo = 19;
        } else {
            return true;
        }
        String amountStr = bidModel.getBid_amount_str();
        String bidStr = bidModel.getBid_string();
        if (amountStr == null || bidStr == null) {
            return true;
        }
        // Splits the same way the summing loops do. The entry count comes from the amount string,
        // and box numbers are split on commas only when the amounts are. For example, amounts
        // 10,20 with bid string 5 gives a count of 2 but only one box number.
        boolean multiple = amountStr.contains(",");
        int count = multiple ? amountStr.split(",").length : 1;
        String[] boxNumbers = multiple ? bidStr.split(",") : new String[]{bidStr};
        // Fewer box numbers than amounts would leave a summing loop without a number to read, so
        // the bid is rejected. Extra box numbers beyond the count are ignored here, as they are in
        // the loops.
        if (boxNumbers.length < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            try {
                int boxNo = Integer.parseInt(boxNumbers[i]);
                // Any number out of range, or not an integer, rejects the whole bid. For example,
                // JODI 5,100 fails on 100, while HARUP 7 passes. Amounts are not examined here.
                if (boxNo < 0 || boxNo > maxBoxNo) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums getTotal over every kept bid, parsed as an integer, so each stored bid total must be
     * integer text. The result can differ from the panel total, because list also keeps bids of
     * other types that add nothing to the boxes.
     */
    public void SetTotal() {
        int t = 0;
        for (int i = 0; i < list.size(); i++) {
            t = t + Integer.parseInt(list.get(i).getTotal());

        }
        tv_total.setText(t + "");
    }

    /**
     * First step of start-up. It reads all games once, makes the first the current game, then
     * loads the users. With no games, or a failed read, nothing further runs and gameModel stays
     * null.
     */
    private void Get_Games() {
        game_list.clear();
        GamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        GameModel gameModel = dataSnapshot.getValue(GameModel.class);
                        game_list.add(gameModel);

                    }
                    // The default game is the first one in the order the read returned.
                    gameModel = game_list.get(0);
                    // Users load only after the games, because get_allUser ends by calling
                    // Set_Game with game_list.get(0).
                    get_allUser();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Applies a chosen game and reloads if a date is shown. A blank or "All" user label goes to
     * getAllBid, and any other name goes to getUserBid.
     */
    public void Set_Game(GameModel gameModel, int i) {
        tv_game.setText(gameModel.getName());
        this.gameModel = gameModel;
        // dialog_cate can be null when get_allUser calls this at start-up, before any picker has
        // been opened.
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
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
     * Shows the games in a borderless, centred dialog. It is kept in dialog_cate so Set_Game can
     * close it once a game is applied.
     */
    public void Show_List_Dialog(TextView clicked_tv) {

        View view = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

    }

    // 100 JODI boxes followed by 20 HARUP boxes, one row count per 10 boxes
    private void in_it_panel_after_Save() {
        // Clears list_count in place, so any adapter built on it keeps seeing the same list
        // instance.
        list_count.clear();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String current_date = mdformat.format(new Date());
        ArrayList<Integer> integers = new ArrayList<>();
        ArrayList<String> integers2 = new ArrayList<>();

        // i % 10 == 0 holds at 0, 10 and so on up to 110, which adds twelve zero row counts.
        for (int i = 0; i < 120; i++) {
            integers.add(0);
            if (i % 10 == 0) {
                list_count.add(0);
            }
        }
        // Both date fields get today's yyyy-MM-dd, regardless of the date being viewed. The total
        // starts as the string "0" because the loaders parse it before adding.
        panelModel = new EntryPanelModel("Nil", "Nil", current_date, current_date, "" + 0, integers);
        // New adapters on every reset mean the grid and row views always bind to the current
        // panelModel and list_count.
        enterPanelAdapters = new EnterPanelAdapters(activity, panelModel);
        recyclerView.setAdapter(enterPanelAdapters);

        rowCountAdapters = new RowCountAdapters(activity, list_count);
        recyclerView1.setAdapter(rowCountAdapters);
    }

    /**
     * Recomputes the twelve row sums from panelModel's boxes, ten boxes each in order, and tells
     * rowCountAdapters to redraw. For example, if index 4 holds 10 and index 11 holds 20, the
     * first two sums are 10 and 20. A HARUP 3 at index 102 adds to the eleventh sum.
     */
    public void update_row_count() {
        list_count.clear();
        // This local list shadows the bid list field and refers to the box list.
        ArrayList<Integer> list = panelModel.getBox();
        int total = 0;
        for (int i = 0; i < 10; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);

        total = 0;
        for (int i = 10; i < 20; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);

        total = 0;
        for (int i = 20; i < 30; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);

        total = 0;
        for (int i = 30; i < 40; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 40; i < 50; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 50; i < 60; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 60; i < 70; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 70; i < 80; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 80; i < 90; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        total = 0;
        for (int i = 90; i < 100; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);


        // The last two sums cover the HARUP boxes, indexes 100 to 109 and 110 to 119.
        total = 0;
        for (int i = 100; i < 110; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);

        total = 0;
        for (int i = 110; i < 120; i++) {
            int ii = list.get(i);
            total = total + ii;
        }
        list_count.add(total);
        // list_count is the same instance the adapter was built with, so notifying it is enough.
        rowCountAdapters.notifyDataSetChanged();
    }

    /**
     * Applies a picked user and reloads only when both the date and game labels are non-empty. The
     * "All" placeholder goes to getAllBid, and anyone else goes to getUserBid.
     */
    public void Set_User(UserModel userModel, int i) {
        tv_user.setText(userModel.getName());
        this.userModel = userModel;
        // Closes whichever picker is open.
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }

        if (!tv_date.getText().toString().trim().equals("")) {
            if (!tv_game.getText().toString().trim().equals("")) {
                String date = tv_date.getText().toString().trim();
                if (userModel.getName().equals("All")) {
                    getAllBid(date);
                } else {
                    getUserBid(date);
                }

            }
        }

    }

    /**
     * Opens a searchable user picker over user_list, with the "All" placeholder first. The dialog
     * is stored in dialog_cate so Set_User can close it.
     */
    public void Show_User_List_Dialog(TextView clicked_tv) {

        View view = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("Select User");
        textView.setVisibility(View.VISIBLE);
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        // A local RecyclerView, separate from the listView field used by the games dialog. The
        // search listener below captures this local.
        RecyclerView listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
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
                // Search is a case-insensitive prefix match on the trimmed text. Typing " ab"
                // keeps names starting with ab, such as Abc or ABd, but not xab.
                String searchText = s.toString().trim();
                // Matches are rebuilt from the full list on each change, so a shorter query widens
                // the results again.
                userModels_search.clear();
                if (!searchText.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        String name = user_list.get(i).getName();
                        if (name.trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    // When nothing matches, or the box is empty, the full list is shown instead of
                    // an empty one.
                    if (userModels_search.size() > 0) {
                        // Each change installs a new adapter instead of updating the existing one.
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
     * Builds user_list and user_list_ids for the picker and the All filters, then starts the first
     * bid load. The user query depends on context: the Agent_ID extra if present, otherwise the
     * account type in Utils.userModel.
     */
    public void get_allUser() {
        // user_list is reset and reseeded with the placeholder. user_list_ids is only appended to
        // here.
        user_list.clear();
        UserModel userModel1 = new UserModel("1", "All", "", "", "");
        user_list.add(userModel1);
        Query query = null;
        if(Agent_ID != null){
            // Agent_ID takes priority: this selects users whose agent_id equals it.
            query = UserREf.orderByChild("agent_id").equalTo(Agent_ID);
        }
        else{
            if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                // For an Admin account, this selects every user whose user_type is Utils.User.
                query = UserREf.orderByChild("user_type").equalTo(Utils.User);
            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                // For an Agent account, this selects users whose agent_id is the agent's own
                // userid.
                query = UserREf.orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
            }
        }

        // query is still null when the account type is neither Admin nor Agent.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        UserModel userModel1 = dataSnapshot.getValue(UserModel.class);
                        user_list.add(userModel1);
                        // Recording the id lets getAllBid's All-user branches keep only these
                        // users' bids.
                        user_list_ids.add(userModel1.getUserid());
                    }


                    // The first game is applied whether or not users were found, which triggers
                    // the first load for the shown date. With no users, All views stay empty
                    // because user_list_ids has no ids to match.
                    Set_Game(game_list.get(0), 0);
                } else {
                    Set_Game(game_list.get(0), 0);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Reads the whole Biddings node once and flattens two levels into list, treating each
     * grandchild as a bid. It touches neither the panel nor the labels, whereas getAllBid reads
     * direct children filtered by date.
     */
    private void get_ALLBIDS() {
        list.clear();
        BidRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot1 : snapshot.getChildren()) {
                        for (DataSnapshot dataSnapshot : dataSnapshot1.getChildren()) {
                            BidModel bidModel = dataSnapshot.getValue(BidModel.class);
                            list.add(bidModel);
                        }
                    }
                } else {
                    // Shown only when the Biddings node has no data at all.
                    Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

}
