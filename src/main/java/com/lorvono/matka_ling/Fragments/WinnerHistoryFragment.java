/*
 * Shows the list of winning bids for one date, read from the winner-users node in the Firebase
 * Realtime Database. The list starts on the current date from Utils.Get_Date, and the date label
 * opens a picker that reloads the list for the chosen day. getwins empties the list shared with
 * the adapter, queries by win_date, and adds one row for each bid entry. A record whose bid_am_str
 * holds several comma-separated entries is split into several rows. A progress dialog stays up
 * from the query until its callback finishes.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.WinnerAdapter;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class WinnerHistoryFragment extends Fragment {
    View view;
    Activity activity;

    RecyclerView RecyclerHarup;
    DatabaseReference ResultRef, WintRef;
    TextView tv_date;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    WinnerAdapter winnerAdapter;
    /**
     * This same list object is handed to the adapter, so clearing or adding here followed by
     * notifyDataSetChanged is how the view updates.
     */
    ArrayList<UserWinModel> userWinModelArrayList = new ArrayList<>();

    public static WinnerHistoryFragment newInstance(String param1, String param2) {
        WinnerHistoryFragment fragment = new WinnerHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_winner_history, container, false);
        activity = getActivity();

        ResultRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults);
        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);


        tv_date = view.findViewById(R.id.tv_date);

        RecyclerHarup = view.findViewById(R.id.RecyclerHarup);
        // The adapter is created before getwins runs, because getwins calls notifyDataSetChanged
        // on it right away.
        RecyclerHarup.setLayoutManager(new LinearLayoutManager(activity));
        winnerAdapter = new WinnerAdapter(userWinModelArrayList, activity);
        RecyclerHarup.setAdapter(winnerAdapter);


        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date();
            }
        });
        tv_date.setText(Utils.Get_Date());
        getwins(Utils.Get_Date());
        return view;
    }


    public void Select_Date() {
        // The picker opens on today's date, and setMaxDate below stops any future day from being
        // chosen.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picked day is formatted as dd-MM-yyyy and compared as a plain string, so it
                // only matches stored win_date values written in exactly that form. For example, 5
                // March 2024 becomes "05-03-2024".
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                String pickedDate = sdf.format(myCalendar.getTime());
                tv_date.setText(pickedDate);
                getwins(pickedDate);
            }
        }, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void getwins(final String date) {
        // Clears the old rows before the async query so that results from a previous date never
        // mix with the new ones.
        userWinModelArrayList.clear();
        winnerAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // Only records whose win_date child exactly equals the date string are returned, and the
        // single-value listener fires just once per call.
        WintRef.orderByChild("win_date").equalTo(date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                UserWinModel winRecord = (dataSnapshot.getValue(UserWinModel.class));
                                // The date is checked again on each child before it is used.
                                if (winRecord.getWin_date().equals(date)) {
                                    // A comma means the record holds several bid entries. Each
                                    // entry is split on "/", with part 1 taken as the bid amount,
                                    // part 2 as the win amount and part 3 as the bid type. An
                                    // entry needs at least four parts or indexing fails.
                                    if (winRecord.getBid_am_str().contains(",")) {

                                        final ArrayList<String> bid_entry_list = new ArrayList<>();
                                        // For example, "p/10/90/Single,q/20/180/Jodi" gives two
                                        // rows: bid 10, win 90, type Single, and bid 20, win 180,
                                        // type Jodi.
                                        bid_entry_list.addAll(Arrays.asList(winRecord.getBid_am_str().split(",")));

                                        for (int i = 0; i < bid_entry_list.size(); i++) {
                                            UserWinModel userWinModel = new UserWinModel();

                                            String[] entry_parts = bid_entry_list.get(i).split("/");


                                            Log.e("bid_type_list", bid_entry_list.get(i) + " " + entry_parts[3]);

                                            userWinModel.setBid_type(entry_parts[3]);
                                            userWinModel.setWin_amount("" + entry_parts[2]);
                                            userWinModel.setBit_amount("" + entry_parts[1]);

                                            userWinModel.setWin_date(winRecord.getWin_date());
                                            userWinModel.setMonth(winRecord.getMonth());
                                            userWinModel.setGame_name(winRecord.getGame_name());
                                            userWinModel.setWin_number(winRecord.getWin_number());
                                            userWinModel.setGame_result(winRecord.getGame_result());
                                            userWinModel.setGame_key(winRecord.getGame_key());
                                            userWinModel.setKey(winRecord.getKey());
                                            userWinModel.setUserid(winRecord.getUserid());

                                            userWinModel.setUsername(winRecord.getUsername());
                                            userWinModel.setUserphone(winRecord.getUserphone());
                                            userWinModel.setBid_am_str(winRecord.getBid_am_str());
                                            // Index holds the entry's position within bid_am_str,
                                            // so rows split from the same record can be told
                                            // apart.
                                            userWinModel.setIndex("" + i);

                                            // Total bid and total win come from the whole record,
                                            // so every row split from one record carries the same
                                            // totals.
                                            userWinModel.setTotalbid(winRecord.getBit_amount());
                                            userWinModel.setTotalwin(winRecord.getWin_amount());

                                            userWinModelArrayList.add(userWinModel);

                                            winnerAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A single entry keeps the record object itself and takes
                                        // only its bid type from part 3 of the slash-separated
                                        // string.
                                        winRecord.setBid_type(winRecord.getBid_am_str().split("/")[3]);
                                        userWinModelArrayList.add(winRecord);
                                        winnerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // The dialog is hidden on every outcome: matches found, no data, or a
                            // cancelled read.
                            Utils.HideProgressDialog(activity);
                        } else
                            Utils.HideProgressDialog(activity);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Utils.HideProgressDialog(activity);

                    }
                });
    }
}
