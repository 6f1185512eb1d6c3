/*
 * Loads the game list once, and for an agent the ids of its users. It then shows the wins for the
 * chosen game on the chosen date. Control runs onCreate → Get_Games → get_allUser (agent only) →
 * Set_Game with the first game → getWins. The game dialog and the date picker later re-enter
 * getWins. gameModel, user_list_ids and win_list are shared across these callbacks, and win_list
 * backs the adapter.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.GamesListItemAdapter;
import com.lorvono.matka_ling.Adapters.WinnerListAdapter;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wins of one game on one date; an agent (own login or the Agent_ID extra) sees only its users.
 */
public class Winner_List_Activity extends AppCompatActivity {
    Activity activity;
    TextView tv_game, tv_date;
    Dialog dialog_cate;
    GameModel gameModel;
    /**
     * A null value means no agent filter, and wins of all users are shown.
     */
    String Agent_ID = null;
    WinnerListAdapter winnerListAdapter;
    ArrayList<GameModel> game_list = new ArrayList<>();
    /**
     * Filled once by get_allUser before the first getWins. Only used to filter rows when Agent_ID
     * is set.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    /**
     * Shared with WinnerListAdapter. It is mutated in place and then followed by
     * notifyDataSetChanged.
     */
    ArrayList<UserWinModel> win_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_list);
        activity = this;
        // The extra takes precedence. Only without it does a logged-in agent fall back to its own
        // id.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        if (Agent_ID == null && Utils.userModel.getUser_type().equals(Utils.Agent)) {
            Agent_ID = Utils.userModel.getUserid();
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        tv_game = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);
        RecyclerView recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        winnerListAdapter = new WinnerListAdapter(activity, win_list);
        recyclerView.setAdapter(winnerListAdapter);
        // Starts at today's date from Utils.Get_Date. getWins matches win_date against this text
        // exactly.
        tv_date.setText(Utils.Get_Date());
        tv_date.setOnClickListener(v -> Select_Date());
        tv_game.setOnClickListener(v -> Show_List_Dialog());
        Get_Games();
    }

    private void Get_Games() {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        game_list.add(dataSnapshot.getValue(GameModel.class));
                    }
                    // With an agent, the user ids must load before the first getWins, or every win
                    // would be filtered out. Without one, the first game is selected at once.
                    if (Agent_ID == null) {
                        Set_Game(game_list.get(0), 0);
                    } else {
                        get_allUser();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void get_allUser() {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).orderByChild("agent_id").equalTo(Agent_ID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    user_list_ids.add(dataSnapshot.getValue(UserModel.class).getUserid());
                }
                // Runs only after all ids are collected, so the agent filter in getWins sees the
                // full list.
                Set_Game(game_list.get(0), 0);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Stores the chosen game, closes the picker dialog if it is open, and reloads the wins for the
     * date currently in tv_date.
     */
    public void Set_Game(GameModel model, int i) {
        gameModel = model;
        tv_game.setText(model.getName());
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        getWins(tv_date.getText().toString().trim());
    }

    public void Show_List_Dialog() {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        ListView listView = v.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));
        // Kept in a field so that Set_Game can dismiss it after a pick. Each tap builds a new
        // dialog.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window is styled after show().
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // Formats the date as zero-padded day-month-year with dashes, the same shape
                // getWins matches against win_date.
                String date = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());
                tv_date.setText(date);
                // Before the games have loaded, only the text changes. Set_Game queries with this
                // date later.
                if (gameModel != null) {
                    getWins(date);
                }
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Each "result/bid/win/type" entry of a win becomes a row, with its index and the record's
     * totals, as WinnerListAdapter's delete expects.
     */
    public void getWins(String date) {
        // Cleared at once so old rows disappear while the query runs.
        win_list.clear();
        winnerListAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("win_date").equalTo(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared again here so overlapping queries replace the rows rather than add to
                // them.
                win_list.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    UserWinModel model = dataSnapshot.getValue(UserWinModel.class);
                    // The query filters only by date, so game and agent membership are checked
                    // here on the client.
                    if (!model.getGame_key().equals(gameModel.getKey()) || (Agent_ID != null && !user_list_ids.contains(model.getUserid()))) {
                        continue;
                    }
                    // Each comma-separated entry is split on "/". Part 3 is the bid type, and
                    // parts 1 and 2 are that entry's bid and win amounts. For
                    // "p/10/90/A,q/20/180/B", two rows are made. Row 0 gets bid 10, win 90 and
                    // index "0", and both rows carry the record's totals.
                    String[] entries = model.getBid_am_str().split(",");
                    for (int i = 0; i < entries.length; i++) {
                        // Deserialised again for each entry so every row is its own object.
                        // Setting fields on model would change all rows alike.
                        UserWinModel row = dataSnapshot.getValue(UserWinModel.class);
                        String[] parts = entries[i].split("/");
                        row.setBid_type(parts[3]);
                        // With a single entry, the row keeps the record's own amounts and gets no
                        // index or totals.
                        if (entries.length > 1) {
                            row.setBit_amount(parts[1]);
                            row.setWin_amount(parts[2]);
                            row.setIndex("" + i);
                            row.setTotalbid(model.getBit_amount());
                            row.setTotalwin(model.getWin_amount());
                        }
                        win_list.add(row);
                    }
                }
                winnerListAdapter.notifyDataSetChanged();
                Utils.HideProgressDialog(activity);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure the list stays empty, since it was cleared before the query.
                Utils.HideProgressDialog(activity);
            }
        });
    }
}
