/*
 * Shows a month of game results as a grid, with one row per day and one column for each game whose
 * result_show flag is false. On open it queries AllGamesResults for records whose month child
 * equals the current month, and picking a month from the dialog repeats that query for the chosen
 * month, always paired with the current year. Sortlist takes the column list from the game list
 * cached locally under "TotalGames", fills each day's cells from the fetched records, and then
 * sets fresh ResultAdapter2 and ResultAdapter3 instances for the day rows and the header row. The
 * lists list, game_list_name and resultModelArrayList are shared between these steps and cleared
 * at the start of each monthly query.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvono.matka_ling.Adapters.ResultAdapter2;
import com.lorvono.matka_ling.Adapters.ResultAdapter3;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultHistoryFragment extends Fragment {

    View view;
    private String mParam1;
    private String mParam2;
    Activity activity;
    /**
     * One ResultModel per day of the month; list slot 0 holds the day and each further slot holds
     * one game's result.
     */
    ArrayList<ResultModel> list = new ArrayList<>();
    /**
     * Holds the single header row: "Date" followed by the shown game names.
     */
    ArrayList<ResultModel> game_list_name = new ArrayList<>();
    DatabaseReference ResultRef, WintRef;
    ResultAdapter2 resultAdapter;
    ResultAdapter3 resultAdapter3;
    TextView tv_date;
    /**
     * Set by getResultbymonth and read by Sortlist to pick the number of days and to build the
     * date it matches.
     */
    int monthNum = 1;
    RecyclerView RecyclerHarup, RecyclerNames;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw records returned by the latest query, before they are laid out into days.
     */
    ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();

    public static ResultHistoryFragment newInstance(String param1, String param2) {
        ResultHistoryFragment fragment = new ResultHistoryFragment();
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

        view = inflater.inflate(R.layout.fragment_result_history, container, false);
        activity = getActivity();

        ResultRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AllGamesResults);
        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);
        tv_date = view.findViewById(R.id.tv_date);

        RecyclerHarup = view.findViewById(R.id.RecyclerHarup);
        RecyclerHarup.setLayoutManager(new LinearLayoutManager(activity));

        resultAdapter = new ResultAdapter2(list, activity);
        RecyclerHarup.setAdapter(resultAdapter);

        RecyclerNames = view.findViewById(R.id.RecyclerNames);
        RecyclerNames.setLayoutManager(new LinearLayoutManager(activity));
        resultAdapter3 = new ResultAdapter3(game_list_name, activity);
        RecyclerNames.setAdapter(resultAdapter3);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Month();
            }
        });

        tv_date.setText(Utils.Get_Month_Year2());
        getResultbymonth(Utils.Get_Month());
        return view;
    }

    public void Select_Month() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // which is zero-based, so 1 is added before padding; choosing the third month gives which
        // = 2, so the query uses "03".
        builder.setItems(Utils.monthNames_full, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_date.setText(Utils.monthNames_full[which] + " - " + Utils.Get_Year());
                        getResultbymonth(Utils.MakeNumber2Digit(which + 1));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Clearing first keeps rows from an earlier month out of the new grid, since the adapters hold
     * these same lists.
     */
    public void getResultbymonth(String month) {
        monthNum = Utils.GetINT(month);
        resultModelArrayList.clear();
        list.clear();
        game_list_name.clear();
        resultAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // Keeps the local cache of this node updated, so later single-value reads can be answered
        // from it.
        ResultRef.keepSynced(true);

        // equalTo matches the stored month child exactly, so the value must use the same two-digit
        // form, such as "03".
        ResultRef.orderByChild("month").equalTo(month).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    Utils.HideProgressDialog(activity);

                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        ResultModel resultModel = dataSnapshot1.getValue(ResultModel.class);
                        resultModelArrayList.add(resultModel);
                    }

                    if (resultModelArrayList.size() > 0) {
                        // When two records match the same game and day, Sortlist keeps the one it
                        // reaches last, which after this reverse is the first one the query
                        // returned.
                        Collections.reverse(resultModelArrayList);
                    }

                    Sortlist(resultModelArrayList);

                } else {
                    // With no records, the grid is still built, with every cell showing "--".
                    Sortlist(resultModelArrayList);
                    Utils.HideProgressDialog(activity);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.HideProgressDialog(activity);
                // On error the lists stay cleared, so the grid stays empty.
                Toast.makeText(activity, "" + databaseError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void Sortlist(ArrayList<ResultModel> resultModelArrayList) {
        Gson gson = new Gson();

        // The day count decides how many rows are built and uses the current year, not a chosen
        // one.
        int daysmonth = Utils.getMonthDays(monthNum, Utils.GetINT(Utils.Get_Year()));

        String gamesJson = Utils.GetString(activity, "TotalGames");
        // Without a cached game list, nothing is built, and the adapters set up in onCreateView
        // stay on the cleared lists.
        if (!gamesJson.equals("")) {
            ArrayList<GameModel> allGames = gson.fromJson(gamesJson,
                    new TypeToken<List<GameModel>>() {
                    }.getType());


            ResultModel headerModel = new ResultModel();
            headerModel.getList().add("Date");
            ArrayList<GameModel> shownGames = new ArrayList<>();

            for (int j = 0; j < allGames.size(); j++) {
                // Only games whose flag is false get a column, and shownGames keeps their order,
                // so column l + 1 always belongs to shownGames.get(l).
                if (!allGames.get(j).getResult_show()) {
                    headerModel.getList().add(allGames.get(j).getName());
                    shownGames.add(allGames.get(j));
                }
            }

            game_list_name.add(headerModel);

            //Daily
            for (int i = 0; i < daysmonth; i++) {
                ResultModel model = new ResultModel();
                // One "--" per shown game plus one for the date; with 3 games, day 5 starts as
                // ["05", "--", "--", "--"].
                model.getList().addAll(new ArrayList<>(Collections.nCopies(shownGames.size() + 1, "--")));
                String day = Utils.MakeNumber2Digit((i + 1));
                model.getList().set(0, day);


                if (resultModelArrayList.size() <= 0) {

                    for (int k = 0; k < shownGames.size(); k++) {
                        model.getList().set((k + 1), "--");
                    }

                } else {

                    //Game Wise
                    for (int k = 0; k < resultModelArrayList.size(); k++) {

                        // The scan compares every record against every shown game for each day, so
                        // its cost grows with days × records × games.
                        for (int l = 0; l < shownGames.size(); l++) {

                            // The whole result_date is matched, so a result of the same month in
                            // another year is not shown; dates are "dd-MM-yyyy" such as "05-03-2026".
                            if (shownGames.get(l).getKey().equals(resultModelArrayList.get(k).getGame_key())
                                    && (day + "-" + Utils.MakeNumber2Digit(monthNum) + "-" + Utils.Get_Year()).equals(resultModelArrayList.get(k).getResult_date())) {

                                model.getList().set((l + 1), resultModelArrayList.get(k).getResult());
                                Log.e("result", day + "/" + resultModelArrayList.get(k).getResult());

                            }
                        }


                    }
                }

                Log.e("list", "" + model.getList().toString());
                list.add(model);
            }

            // New adapters are set rather than notifying the old ones, so both lists redraw from
            // the filled data.
            resultAdapter = new ResultAdapter2(list, activity);
            RecyclerHarup.setAdapter(resultAdapter);

            resultAdapter3 = new ResultAdapter3(game_list_name, activity);
            RecyclerNames.setAdapter(resultAdapter3);


        }


    }


    /**
     * Reads the whole AllGamesResults node and walks two levels of children, keeping every record
     * whose result_date equals the given date exactly.
     */
    public void getResult(String date) {
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        ResultRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    Utils.HideProgressDialog(activity);

                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                        for (DataSnapshot dataSnapshot2 : dataSnapshot1.getChildren()) {
                            ResultModel resultModel = dataSnapshot2.getValue(ResultModel.class);

                            Log.e("date", resultModel.getResult_date() + "/" + date);
                            // The comparison is on the full date string, so the format must match
                            // the stored one, such as "05-03-2026".
                            if (resultModel.getResult_date().equals(date)) {
                                resultModelArrayList.add(resultModel);
                            }
                        }


                    }

                    if (resultModelArrayList.size() > 0) {
                        Collections.reverse(resultModelArrayList);
                        resultAdapter.notifyDataSetChanged();
                    }

                } else {
                    Utils.HideProgressDialog(activity);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}
