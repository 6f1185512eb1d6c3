/*
 * Runs one game's betting screen with three tabs: Jodi (100 amount boxes), Harup (ten Andar and
 * ten Bahar boxes) and Crossing (two digit fields crossed into pairs). A dialog also lets the user
 * type many jodis at once. The number adapters report amount changes and Enter presses back
 * through the four listener interfaces, which keep the per-tab amount lists and the shown total
 * current. On submit, StartBid routes by tab_tag to a builder. The builder totals today's earlier
 * bids of this user in this game (loaded by Set_Today_Bid), rejects boxes over the per-number
 * limit and passes a BidModel to Confirm_Bid_Click, which writes the bid, the new balance and a
 * transaction to Firebase. A one-second Handler loop counts down to the game's end and pops the
 * fragment once no time is left.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Adapters.AndarBidListNumberAdapter;
import com.lorvono.matka_ling.Adapters.BaharBidListNumberAdapter;
import com.lorvono.matka_ling.Adapters.CrossingBidListNumberAdapter;
import com.lorvono.matka_ling.Adapters.JodiBidListNumberAdapter;
import com.lorvono.matka_ling.DateOperation;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.BidPlayedModel;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.TimeRangeCheckerIST;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each number adapter is built with this fragment as its listener, so box edits and Enter presses
 * come back in onJodiEvent, onAndarEvent, onBaharEvent and onCrossingEvent as (position, data,
 * type) events.
 */
public class SingleGamePlayFragment extends Fragment implements JodiBidListNumberAdapter.JodiCursorEventListener, AndarBidListNumberAdapter.AndarEventListener, BaharBidListNumberAdapter.BaharEventListener, CrossingBidListNumberAdapter.CrossingCursorEventListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Game being played, read from the "model" argument in onCreateView; its key, name, time
     * ranges and hour count feed every bid, every Firebase query and the countdown.
     */
    GameModel gameModel;
    Activity activity;
    /**
     * Tab underline bars; each tab click shows its own bar and hides the other two.
     */
    LinearLayout line_jodi, line_harap, line_crossing;
    TextView tv_jodi, tv_harap, tv_crossing, tv_total_cross, tv_cross_am, tv_cross1, tv_cross2, tv_game_name, tv_start_time, tv_end_time,
            tv_result, tv_max_bid, tv_total, tv_current_open, tv_time_left;
    ImageView btn_bid_done, ic_game;

    ShimmerFrameLayout shimmerFrameLayout;

    View view;

    RecyclerView RecyclerJodi, RecyclerAndar, RecyclerBahar, RecyclerCrossing;
    JodiBidListNumberAdapter jodiBidListNumberAdapter;
    AndarBidListNumberAdapter andarBidListNumberAdapter;
    BaharBidListNumberAdapter baharBidListNumberAdapter;
    CrossingBidListNumberAdapter crossingBidListNumberAdapter;

    CheckBox check_jode;

    public SingleGamePlayFragment() {
        // Required empty public constructor
    }

    /**
     * Amount per jodi box, indices 0 to 99, all starting at zero. Update_JodiTotal writes into it
     * by adapter position, SetTotal sums it on tab 0, and Confirm_Bid_Click replaces it with a
     * fresh zero list after a Jodi bid.
     */
    ArrayList<Integer> list_jodi_num = new ArrayList<>(Collections.nCopies(100, 0));
    /**
     * Andar amounts, ten slots; on tab 1 SetTotal adds them to the Bahar slots for the shown
     * total.
     */
    ArrayList<Integer> list_andar_num = new ArrayList<>(Collections.nCopies(10, 0));
    ArrayList<Integer> list_bahar_num = new ArrayList<>(Collections.nCopies(10, 0));
    /**
     * Handed to the crossing adapter only; SetTotal never sums it, because the crossing total
     * comes from CrossingCalFun.
     */
    ArrayList<Integer> list_crossing_num = new ArrayList<>(Collections.nCopies(10, 0));
    /**
     * Selected tab: 0 Jodi, 1 Harup, 2 Crossing. StartBid, SetTotal, SetDetail and
     * Confirm_Bid_Click all branch on it, so each tab listener sets it before calling SetTotal and
     * SetDetail.
     */
    int tab_tag = 0;

    /**
     * Today's earlier bids of this user in this game, one entry per number and amount, filled by
     * Set_Today_Bid when its Firebase read returns. Harup entries are typed Andar or Bahar; jodi
     * entries also hold crossing bids, since those are saved with type JODI.
     */
    ArrayList<TodayPlayedClassModel> todayHarupPlayed_List = new ArrayList<>();
    ArrayList<TodayPlayedClassModel> todayJodiPlayed_List = new ArrayList<>();

    /**
     * Drives the countdown in Time_Left3; built with the no-argument constructor, so it posts to
     * the looper of the thread that creates the fragment.
     */
    final Handler handler = new Handler();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SingleGamePlayFragment.
     */
    public static SingleGamePlayFragment newInstance(String param1, String param2) {
        SingleGamePlayFragment fragment = new SingleGamePlayFragment();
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

    /**
     * Binds the views, wires the three tab headers, the submit button and the typing shortcut,
     * then fills the game header. Adapters and the first data loads wait 500 ms, and the shimmer
     * is removed 500 ms after that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_single_game_play, container, false);
        activity = getActivity();

        // The shimmer covers the screen until the nested delayed runnable stops it, which is after
        // the adapters are attached.
        shimmerFrameLayout = view.findViewById(R.id.ShimmerFrameLayout);
        shimmerFrameLayout.startShimmer();

        tv_current_open = view.findViewById(R.id.tv_current_open);
        tv_time_left = view.findViewById(R.id.tv_left_time);

        tv_total_cross = view.findViewById(R.id.tv_total_cross);
        tv_cross_am = view.findViewById(R.id.tv_cross_am);

        tv_cross2 = view.findViewById(R.id.tv_cross2);
        tv_cross1 = view.findViewById(R.id.tv_cross1);
        check_jode = view.findViewById(R.id.check_jode);

        ic_game = view.findViewById(R.id.ic_game);
        tv_game_name = view.findViewById(R.id.tv_game_name);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_result = view.findViewById(R.id.tv_result);
        tv_max_bid = view.findViewById(R.id.tv_max_bid);
        tv_total = view.findViewById(R.id.tv_total);

        btn_bid_done = view.findViewById(R.id.btn_bid_done);

        line_jodi = view.findViewById(R.id.line_jodi);
        line_harap = view.findViewById(R.id.line_harap);
        line_crossing = view.findViewById(R.id.line_crossing);

        tv_jodi = view.findViewById(R.id.tv_jodi);
        tv_harap = view.findViewById(R.id.tv_harap);
        tv_crossing = view.findViewById(R.id.tv_crossing);

        RecyclerJodi = view.findViewById(R.id.RecyclerJodi);
        // The Jodi, Andar and Bahar grids use five columns; the crossing digit row uses ten, one
        // per digit.
        RecyclerJodi.setLayoutManager(new GridLayoutManager(activity, 5));

        RecyclerAndar = view.findViewById(R.id.RecyclerAndar);
        RecyclerAndar.setLayoutManager(new GridLayoutManager(activity, 5));

        RecyclerBahar = view.findViewById(R.id.RecyclerBahar);
        RecyclerBahar.setLayoutManager(new GridLayoutManager(activity, 5));

        RecyclerCrossing = view.findViewById(R.id.RecyclerCrossing);
        RecyclerCrossing.setLayoutManager(new GridLayoutManager(activity, 10));

        // The Jodi grid stays hidden until the shimmer ends, while the typing shortcut shows from
        // the start because tab 0 is the default.
        RecyclerJodi.setVisibility(View.GONE);
        view.findViewById(R.id.tv_typing).setVisibility(View.VISIBLE);

        // Jodi tab: tab_tag becomes 0 before the refresh calls, so SetTotal sums the jodi list and
        // SetDetail shows the jodi maximum.
        view.findViewById(R.id.llJodi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_current_open.setText(getString(R.string.Jodi));
                tab_tag = 0;

                tv_jodi.setTextColor(getResources().getColor(R.color.teal_700));
                tv_harap.setTextColor(getResources().getColor(R.color.gray));
                tv_crossing.setTextColor(getResources().getColor(R.color.gray));


                line_jodi.setVisibility(View.VISIBLE);
                line_harap.setVisibility(View.GONE);
                line_crossing.setVisibility(View.GONE);

                RecyclerJodi.setVisibility(View.VISIBLE);

                view.findViewById(R.id.llharap).setVisibility(View.GONE);
                view.findViewById(R.id.llcrossing).setVisibility(View.GONE);

                view.findViewById(R.id.tv_typing).setVisibility(View.VISIBLE);

                SetTotal();
                SetDetail();
            }
        });

        // Harup tab: shows the Andar/Bahar block and hides the typing shortcut, since the typing
        // dialog only builds jodi bids.
        view.findViewById(R.id.llharup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_tag = 1;
                tv_current_open.setText(getString(R.string.Harup));


                tv_harap.setTextColor(getResources().getColor(R.color.teal_700));
                tv_jodi.setTextColor(getResources().getColor(R.color.gray));
                tv_crossing.setTextColor(getResources().getColor(R.color.gray));

                line_harap.setVisibility(View.VISIBLE);
                line_jodi.setVisibility(View.GONE);
                line_crossing.setVisibility(View.GONE);

                RecyclerJodi.setVisibility(View.GONE);

                view.findViewById(R.id.llharap).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llcrossing).setVisibility(View.GONE);
                view.findViewById(R.id.tv_typing).setVisibility(View.GONE);


                SetTotal();
                SetDetail();
            }
        });

        // Crossing tab: besides the shared refresh, CrossingBidListner attaches the field watchers
        // and the Enter handling; it runs on every click of this tab.
        view.findViewById(R.id.llcross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_tag = 2;
                tv_current_open.setText(getString(R.string.Crossing));


                tv_crossing.setTextColor(getResources().getColor(R.color.teal_700));
                tv_harap.setTextColor(getResources().getColor(R.color.gray));
                tv_jodi.setTextColor(getResources().getColor(R.color.gray));

                line_crossing.setVisibility(View.VISIBLE);
                line_harap.setVisibility(View.GONE);
                line_jodi.setVisibility(View.GONE);

                RecyclerJodi.setVisibility(View.GONE);

                view.findViewById(R.id.llharap).setVisibility(View.GONE);
                view.findViewById(R.id.llcrossing).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_typing).setVisibility(View.GONE);

                SetTotal();
                SetDetail();
                CrossingBidListner();
            }
        });

        // Precondition: the arguments must hold a serialized GameModel under "model", which
        // newInstance does not store. getTime12 must contain a '-': "10:00 AM-11:00 PM" gives the
        // start "10:00 AM" and the end "11:00 PM", shown without trimming.
        gameModel = (GameModel) getArguments().getSerializable("model");

        tv_game_name.setText(gameModel.getName());
        tv_start_time.setText(gameModel.getTime12().split("-")[0]);
        tv_end_time.setText(gameModel.getTime12().split("-")[1]);
        tv_result.setText("--");

        // Glide loads the game icon into ic_game asynchronously, bound to the activity's
        // lifecycle.
        Glide.with(activity).load(gameModel.getImagelink()).into(ic_game);

        // Shows the jodi maximum for the default tab and refreshes the app settings from the
        // server.
        SetDetail();

        btn_bid_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartBid();
            }
        });

        view.findViewById(R.id.tv_typing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTypingDialog();
            }
        });

        // After 500 ms the adapters are attached. Set_Today_Bid and GetPreviousDateResult then
        // start their Firebase reads, SetTotal shows the starting total and Time_Left3 starts the
        // one-second countdown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // The fragment is passed as listener to each adapter, so its box events reach the
                // matching on...Event method here.
                jodiBidListNumberAdapter = new JodiBidListNumberAdapter(list_jodi_num, activity,SingleGamePlayFragment.this);
                RecyclerJodi.setAdapter(jodiBidListNumberAdapter);

                andarBidListNumberAdapter = new AndarBidListNumberAdapter(list_andar_num, activity, SingleGamePlayFragment.this);
                RecyclerAndar.setAdapter(andarBidListNumberAdapter);

                baharBidListNumberAdapter = new BaharBidListNumberAdapter(list_bahar_num, activity, SingleGamePlayFragment.this);
                RecyclerBahar.setAdapter(baharBidListNumberAdapter);

                crossingBidListNumberAdapter = new CrossingBidListNumberAdapter(list_crossing_num, activity, SingleGamePlayFragment.this);
                RecyclerCrossing.setAdapter(crossingBidListNumberAdapter);


                Set_Today_Bid();
                SetTotal();
                GetPreviousDateResult();
                Time_Left3();

                // A second 500 ms delay lets the adapters lay out before the placeholder is hidden
                // and the Jodi grid shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        RecyclerJodi.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        }, 500);


        return view;
    }


    /**
     * Dialog for entering many jodis at once: the number field is read two characters per jodi,
     * and every jodi gets the same amount. The minimum and the jodi maximum come from app
     * settings, defaulting to 5 and 100 when the settings or a field are absent.
     */
    public void ShowTypingDialog() {
        int min_jodi, max_jodi;
        min_jodi = 5;
        max_jodi = 100;

        // Each setting is a string read with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before the dialog opens.
        if (Utils.appDetailModel != null) {
            if (!(Utils.appDetailModel.getMin_bid() == null)) {
                min_jodi = Integer.parseInt(Utils.appDetailModel.getMin_bid());
            }

            if (!(Utils.appDetailModel.getMax_jodi() == null)) {
                max_jodi = Integer.parseInt(Utils.appDetailModel.getMax_jodi());
            }

            if (!(Utils.appDetailModel.getMax_harup() == null)) {
                Integer.parseInt(Utils.appDetailModel.getMax_harup());
            }
        }

        // Copied into final locals so the click listener below can capture them.
        final int finalMin_jodi = min_jodi;
        final int finalMax_jodi = max_jodi;

        View v = getLayoutInflater().inflate(R.layout.typing_dialog, null);
        EditText tv_number = v.findViewById(R.id.tv_number);
        EditText tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_total = v.findViewById(R.id.tv_total);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Checks run in this order and the first failure stops the submission: empty numbers,
        // empty amount, odd length, amount of zero or less, then amount under the minimum (shown
        // as a toast, not a field error).
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number_str = tv_number.getText().toString().trim();
                String am_str = tv_amount.getText().toString().trim();

                if (number_str.equals("")) {
                    tv_number.setError("Enter Jodi Numbers");
                    tv_number.requestFocus();
                } else if (am_str.equals("")) {
                    tv_amount.setError("Enter Amt");
                    tv_amount.requestFocus();
                } else if (!(number_str.length() % 2 == 0)) {
                    tv_number.setError("Enter Valid Jodi");
                    tv_number.requestFocus();
                } else if (Utils.GetINT(am_str) <= 0) {
                    tv_amount.setError("Enter Valid Amt");
                    tv_amount.requestFocus();
                } else if (Utils.GetINT(am_str) < finalMin_jodi) {
                    Toast.makeText(activity, getString(R.string.Min_bet_amount) + " " + finalMin_jodi, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<String> bid_number_list = new ArrayList<>();
                    ArrayList<TodayPlayedClassModel> played_list = new ArrayList<>();

                    ArrayList<BidPlayedModel> error_list = new ArrayList<>();
                    int t_bal = 0;

                    // Groups today's jodi entries by number. bid_number_list and played_list stay
                    // index-aligned, and a repeated number adds its amount to the existing group:
                    // entries 23:10, 45:20 and 23:15 give 23 with total 25 and 45 with total 20.
                    for (int i = 0; i < todayJodiPlayed_List.size(); i++) {
                        if (played_list.size() > 0 && bid_number_list.contains(todayJodiPlayed_List.get(i).getNumber())) {
                            int index = bid_number_list.indexOf(todayJodiPlayed_List.get(i).getNumber());

                            TodayPlayedClassModel playedClassModel = played_list.get(index);
                            playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                            playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                            playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                            playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                            playedClassModel.getBid_pos_list().add(i);

                            int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                            t_bal += t;
                            playedClassModel.setTotal_am("" + (Integer.parseInt(playedClassModel.getTotal_am()) + t));
                            played_list.set(index, playedClassModel);
                        } else {
                            bid_number_list.add(todayJodiPlayed_List.get(i).getNumber());
                            TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                            playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                            playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                            playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                            playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                            playedClassModel.getBid_pos_list().add(i);
                            int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                            t_bal += t;
                            playedClassModel.setTotal_am("" + t);

                            played_list.add(playedClassModel);
                        }
                    }

                    ArrayList<String> bid_num_list = new ArrayList<>();
                    ArrayList<String> bid_am_list = new ArrayList<>();

                    // Walks the typed string two characters at a time: "120578" gives 12, 05 and
                    // 78, each with the typed amount.
                    for (int i = 0; i < number_str.length(); i += 2) {
                        String jodi = "" + number_str.charAt(i) + number_str.charAt(i + 1);
                        bid_num_list.add(jodi);
                        bid_am_list.add(am_str);
                        // a jodi typed more than once is checked with all its amounts so far

                        if (played_list.size() > 0) {

                            // Each played group is compared in turn. A group with the same number
                            // leaves the maximum minus its total, and any other group counts as
                            // nothing played, so only amounts above the full maximum fail there.
                            // With max 100, 70 already on 12 and "12" typed at 40, the remaining
                            // 30 is exceeded and 12 is listed.
                            for (int j = 0; j < played_list.size(); j++) {

                                if (played_list.get(j).getNumber().equals(jodi)) {
                                    int p_am = Integer.parseInt(played_list.get(j).getTotal_am());
                                    int rem_am = finalMax_jodi - p_am;
                                    if (Utils.GetINT(am_str) * Collections.frequency(bid_num_list, jodi) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(jodi);
                                        bidPlayedModel.setMax("" + finalMax_jodi);
                                        bidPlayedModel.setPlayed("" + p_am);
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }
                                } else {
                                    int p_am = 0;
                                    int rem_am = finalMax_jodi - p_am;
                                    if (Utils.GetINT(am_str) * Collections.frequency(bid_num_list, jodi) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(jodi);
                                        bidPlayedModel.setMax("" + finalMax_jodi);
                                        bidPlayedModel.setPlayed("0");
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }
                                }
                            }
                        } else {

                            // With no earlier jodi bids today, only the maximum limits the amount
                            // multiplied by the number of times this jodi has been typed so far.
                            int p_am = 0;
                            int rem_am = finalMax_jodi - p_am;
                            if (Utils.GetINT(am_str) * Collections.frequency(bid_num_list, jodi) > rem_am) {
                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                bidPlayedModel.setBno(jodi);
                                bidPlayedModel.setMax("" + finalMax_jodi);
                                bidPlayedModel.setPlayed("0");
                                bidPlayedModel.setRemaining("" + rem_am);
                                error_list.add(bidPlayedModel);
                            }

                        }


                    }

                    // Any limit breach cancels the whole submission and keeps the dialog open. The
                    // listed numbers are joined with commas, and the trailing comma is cut off
                    // before the alert shows them.
                    if (error_list.size() > 0) {
                        String limit_numbers = "";
                        for (int i = 0; i < error_list.size(); i++) {
                            limit_numbers += error_list.get(i).getBno() + ",";
                        }

                        new AlertDialog.Builder(activity).setMessage(getString(R.string.Max_bid_limit_reach_for_these_boxes) + "\n" + limit_numbers.substring(0, limit_numbers.length() - 1)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                        return;
                    }

                    // The total is the number of pairs times the amount: "123456" at 10 gives 3 ×
                    // 10 = 30.
                    int total_am = (number_str.length() / 2) * Utils.GetINT(am_str);


                    BidModel bidmodel = new BidModel();
                    bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
                    bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
                    bidmodel.setUserid(Utils.userModel.getUserid());
                    bidmodel.setBid_type("JODI");

                    // The date starts as today. Outside the game's window the method returns with
                    // no message and the dialog stays open. When the checker reports inNextDay the
                    // previous date is used, the same date Set_Today_Bid queries.
                    String date = Utils.Get_Date();
                    TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());

                    if (!res.inRange) {
                        return;
                    } else {
                        if (res.inSameDay) {

                        } else if (res.inNextDay) {
                            date = Utils.Get_Prev_Date();
                        }
                    }

                    bidmodel.setDate(date);
                    bidmodel.setMonth(Utils.Get_MonthFromDate(date));

                    bidmodel.setKey(Utils.Get_Key());
                    bidmodel.setTime(Utils.Get_Time());
                    bidmodel.setTotal("" + total_am);
                    bidmodel.setBid_amount("" + total_am);
                    bidmodel.setGame_name(gameModel.getName());
                    bidmodel.setGameid(gameModel.getKey());
                    bidmodel.setUserphone(Utils.userModel.getPhone());
                    bidmodel.setUsername(Utils.userModel.getName());
                    bidmodel.setItem_type("BID");

                    // Confirm_Bid_Click checks the balance and saves; the dialog closes afterward
                    // whether or not the balance was enough.
                    Confirm_Bid_Click(bidmodel);
                    dialog.dismiss();
                }

            }
        });

        // Live total inside the dialog: it updates only when both fields are filled and the number
        // length is even, so an odd length keeps the last value shown.
        tv_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number_str = editable.toString().trim();
                String str_am = tv_amount.getText().toString().trim();

                if (!number_str.equals("") && (!str_am.equals("")) && (number_str.length() % 2 == 0)) {
                    tv_total.setText(("" + (number_str.length() / 2 * Utils.GetINT(str_am))));
                }
            }
        });

        // Same rule as the number watcher, started from the amount side, so either field can be
        // edited first.
        tv_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str_am = editable.toString().trim();
                String number_str = tv_number.getText().toString().trim();

                if (!number_str.equals("") && (!str_am.equals("")) && (number_str.length() % 2 == 0)) {
                    tv_total.setText(("" + (number_str.length() / 2 * Utils.GetINT(str_am))));
                }
            }
        });

        // After showing, the window gets a transparent background, wrap-content width, full height
        // and centred gravity.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Reads this game's results once, matching result_date to the previous date. Each matching
     * child overwrites tv_result, so the last one returned stays. With no match the "--" set in
     * onCreateView remains, and a cancelled read is ignored.
     */
    public void GetPreviousDateResult() {

        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults).child(gameModel.getKey())
                .orderByChild("result_date").equalTo(Utils.Get_Prev_Date()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                ResultModel resultModel = dataSnapshot.getValue(ResultModel.class);
                                tv_result.setText(resultModel.getResult());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Every text change in either digit field or the amount, and each click on check_jode,
     * recomputes the crossing preview. Enter moves focus from the first digit field to the second,
     * then to the amount.
     */
    public void CrossingBidListner() {

        tv_cross1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CrossingCalFun();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_cross2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CrossingCalFun();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_cross_am.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CrossingCalFun();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        check_jode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrossingCalFun();
            }
        });


        tv_cross1.requestFocus();

        // A key event with Enter pressed down, or a call with no event whose code matches GO, DONE
        // or NEXT, moves focus on. The code's low byte is compared with the IME action constants.
        // The handler always returns false, so default key handling still runs.
        tv_cross1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                int keyCode = i & 0xff;

                if (null != keyEvent) {
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        tv_cross2.requestFocus();
                        return false;
                    }
                } else if (i == EditorInfo.IME_ACTION_GO) {
                    tv_cross2.requestFocus();
                    return false;
                } else if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    tv_cross2.requestFocus();
                    return false;
                } else if (keyCode == EditorInfo.IME_ACTION_NEXT) {
                    tv_cross2.requestFocus();
                    return false;
                }
                return false;
            }
        });


        tv_cross2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                int keyCode = i & 0xff;

                if (null != keyEvent) {
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        tv_cross_am.requestFocus();
                        return false;
                    }
                } else if (i == EditorInfo.IME_ACTION_GO) {
                    tv_cross_am.requestFocus();
                    return false;
                } else if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    tv_cross_am.requestFocus();
                    return false;
                } else if (keyCode == EditorInfo.IME_ACTION_NEXT) {
                    tv_cross_am.requestFocus();
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Preview of a crossing bid: every digit of the first set is paired with every digit of the
     * second, and the pair list and its total are shown. Digits tapped in the crossing grid,
     * marked by the tag "S", are added to both sets.
     */
    public void CrossingCalFun() {

        ArrayList<String> numbers = new ArrayList<>();

        int first_number, second_number;
        String from_text = tv_cross1.getText().toString().trim();
        String to_text = tv_cross2.getText().toString().trim();
        String am = tv_cross_am.getText().toString().trim();

        String picked_digits = "";

        // Only laid-out grid children are read; each child whose number view carries the tag "S"
        // adds its digit to picked_digits.
        for (int j = 0; j < RecyclerCrossing.getChildCount(); j++) {

            TextView textView = RecyclerCrossing.getChildAt(j).findViewById(R.id.tv_number);
            if (textView.getTag().equals("S")) {
                picked_digits += textView.getText().toString().trim();
            }
        }

        from_text += picked_digits;
        to_text += picked_digits;

        // If either set is empty, the pair text is cleared and tv_total keeps its last value.
        if (from_text.equals("")) {
            tv_total_cross.setText("");
        } else
            if (to_text.equals("")) {
                tv_total_cross.setText("");
            } else {
                // An empty amount counts as 0, so the pairs still show with a total of ₹ 0.
                if(am.equals("")){
                    am = "0";
                }
                int amount = Integer.parseInt(am);
                // Every character must be a digit, or parseInt throws. Example: first set "12",
                // second "3", amount 10 gives pairs 13 and 23 and a total of ₹ 20.
                for (int z = 0; z < from_text.length(); z++) {
                    first_number = Integer.parseInt(String.valueOf(from_text.charAt(z)));

                    for (int y = 0; y < to_text.length(); y++) {
                        second_number = Integer.parseInt(String.valueOf(to_text.charAt(y)));
                        String jodi = "" + first_number + second_number;
                        Log.e("wow", jodi);

                        // Pairs of two different digits always count. Equal-digit pairs such as 11
                        // or 00 count only while check_jode is unchecked. With both sets "12",
                        // unchecked gives 11 12 21 22 and checked gives 12 21.
                        if (first_number != second_number) {
                            numbers.add(jodi);
                        } else {
                            if (!check_jode.isChecked()) {
                                if ((first_number == 0) && (second_number == 0)) {
                                    numbers.add(jodi);
                                } else {
                                    numbers.add(jodi);
                                }
                            }
                        }
                    }
                }

                // The list's text "[13, 23]" loses its brackets, and each comma becomes a space,
                // leaving "13  23" with two spaces.
                tv_total_cross.setText(getString(R.string.Total_Number_of_Crossing) + "\n" + numbers.toString().replace("[", "").replace("]", "").replace(",", " "));
                tv_total.setText("₹ " + (numbers.size() * amount));


            }
    }

    /**
     * Sends the submit button to the builder for the current tab; tab_tag is only ever set to 0, 1
     * or 2, so one branch runs.
     */
    public void StartBid() {

        if (tab_tag == 0) {
            JodiBid();
        }

        if (tab_tag == 1) {
            HrupBid();
        }

        if (tab_tag == 2) {
            CrossingBid();
        }
    }


    /**
     * Builds and saves a crossing bid as a JODI bid. It makes the same pairs as CrossingCalFun,
     * each at the typed amount, and checks each pair against the jodi maximum using today's jodi
     * bids.
     */
    private void CrossingBid() {

        // Crossing uses the jodi limits: minimum 5 and maximum 100 unless app settings give
        // others.
        int min_jodi, max_jodi;
        min_jodi = 5;
        max_jodi = 100;

        if (Utils.appDetailModel != null) {
            if (!(Utils.appDetailModel.getMin_bid() == null)) {
                min_jodi = Integer.parseInt(Utils.appDetailModel.getMin_bid());
            }

            if (!(Utils.appDetailModel.getMax_jodi() == null)) {
                max_jodi = Integer.parseInt(Utils.appDetailModel.getMax_jodi());
            }

            if (!(Utils.appDetailModel.getMax_harup() == null)) {
                Integer.parseInt(Utils.appDetailModel.getMax_harup());
            }
        }


        int first_number, second_number;
        String from_text = "";
        String to_text;
        String am = tv_cross_am.getText().toString().trim();


        for (int j = 0; j < RecyclerCrossing.getChildCount(); j++) {

            TextView textView = RecyclerCrossing.getChildAt(j).findViewById(R.id.tv_number);
            if (textView.getTag().equals("S")) {
                from_text += textView.getText().toString().trim();
            }

        }

        // the typed digits join the picked ones, as CrossingCalFun counts them for the total
        to_text = tv_cross2.getText().toString().trim() + from_text;
        from_text = tv_cross1.getText().toString().trim() + from_text;

        // The first set counts as empty only when both the first field and the picked digits are
        // empty. The amount must then be present and at least the minimum.
        if (from_text.equals("")) {
            Toast.makeText(activity, "Select Number First", Toast.LENGTH_SHORT).show();
        } else if (am.equals("")) {
            tv_cross_am.setError(getString(R.string.Enter_Amount));
            tv_cross_am.requestFocus();
        } else {

            // parseInt needs a numeric amount here. With minimum 5, an amount of 3 sets the field
            // error and stops.
            if (Integer.parseInt(am) < min_jodi) {
                tv_cross_am.setError(getString(R.string.Min_bet_amount) + " " + min_jodi);
                tv_cross_am.requestFocus();
                return;
            }

            ArrayList<String> bid_number_list = new ArrayList<>();
            ArrayList<TodayPlayedClassModel> played_list = new ArrayList<>();

            ArrayList<BidPlayedModel> error_list = new ArrayList<>();
            int t_bal = 0;

            // Groups today's jodi entries by number, as in ShowTypingDialog, so crossing and jodi
            // bids share one running total per number.
            for (int i = 0; i < todayJodiPlayed_List.size(); i++) {
                if (played_list.size() > 0 && bid_number_list.contains(todayJodiPlayed_List.get(i).getNumber())) {
                    int index = bid_number_list.indexOf(todayJodiPlayed_List.get(i).getNumber());

                    TodayPlayedClassModel playedClassModel = played_list.get(index);
                    playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                    playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                    playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                    playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                    playedClassModel.getBid_pos_list().add(i);

                    int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                    t_bal += t;
                    playedClassModel.setTotal_am("" + (t + Integer.parseInt(playedClassModel.getTotal_am())));
                    played_list.set(index, playedClassModel);
                } else {
                    bid_number_list.add(todayJodiPlayed_List.get(i).getNumber());
                    TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                    playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                    playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                    playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                    playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                    playedClassModel.getBid_pos_list().add(i);
                    int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                    t_bal += t;
                    playedClassModel.setTotal_am("" + t);

                    played_list.add(playedClassModel);
                }
            }

            ArrayList<String> list = new ArrayList<>();
            ArrayList<String> bid_am_list = new ArrayList<>();
            int am_int = Integer.parseInt(am);

            // Pair generation mirrors CrossingCalFun. Each kept pair is added with the amount and
            // checked on its own, without counting repeats of the same pair inside this crossing.
            for (int z = 0; z < from_text.length(); z++) {
                first_number = Integer.parseInt(String.valueOf(from_text.charAt(z)));

                for (int y = 0; y < to_text.length(); y++) {
                    second_number = Integer.parseInt(String.valueOf(to_text.charAt(y)));
                    String jodi = "" + first_number + second_number;
                    String str_num = jodi;
                    String str_am = am;
                    Log.e("wow", jodi);

                    // Pairs of different digits are always kept; the equal-digit branch below
                    // keeps 00 and the other doubles only when check_jode is unchecked.
                    if (first_number != second_number) {
                        list.add(jodi);
                        bid_am_list.add(am);

                        // For each played group: a group with the same number limits the amount to
                        // the maximum minus that number's total today; any other group fails only
                        // amounts above the full maximum.
                        if (played_list.size() > 0) {

                            for (int i = 0; i < played_list.size(); i++) {

                                if (played_list.get(i).getNumber().equals(str_num)) {
                                    int p_am = Integer.parseInt(played_list.get(i).getTotal_am());
                                    int rem_am = max_jodi - p_am;
                                    if (Utils.GetINT(str_am) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(str_num);
                                        bidPlayedModel.setMax("" + max_jodi);
                                        bidPlayedModel.setPlayed("" + p_am);
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }
                                } else {
                                    int p_am = 0;
                                    int rem_am = max_jodi - p_am;
                                    if (Utils.GetINT(str_am) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(str_num);
                                        bidPlayedModel.setMax("" + max_jodi);
                                        bidPlayedModel.setPlayed("" + p_am);
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }
                                }
                            }
                        } else {

                            int p_am = 0;
                            int rem_am = max_jodi - p_am;
                            if (Utils.GetINT(str_am) > rem_am) {
                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                bidPlayedModel.setBno(str_num);
                                bidPlayedModel.setMax("" + max_jodi);
                                bidPlayedModel.setPlayed("" + p_am);
                                bidPlayedModel.setRemaining("" + rem_am);
                                error_list.add(bidPlayedModel);
                            }

                        }
                    } else {
                        // When checked, equal-digit pairs are dropped entirely, so they are
                        // neither bid nor checked against the limit.
                        if (check_jode.isChecked()) {

                        } else {
                            if ((first_number == 0) && (second_number == 0)) {
                                list.add(jodi);
                                bid_am_list.add(am);

                                if (played_list.size() > 0) {

                                    for (int i = 0; i < played_list.size(); i++) {

                                        if (played_list.get(i).getNumber().equals(str_num)) {
                                            int p_am = Integer.parseInt(played_list.get(i).getTotal_am());
                                            int rem_am = max_jodi - p_am;
                                            if (Utils.GetINT(str_am) > rem_am) {
                                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                                bidPlayedModel.setBno(str_num);
                                                bidPlayedModel.setMax("" + max_jodi);
                                                bidPlayedModel.setPlayed("" + p_am);
                                                bidPlayedModel.setRemaining("" + rem_am);
                                                error_list.add(bidPlayedModel);
                                            }
                                        } else {
                                            int p_am = 0;
                                            int rem_am = max_jodi - p_am;
                                            if (Utils.GetINT(str_am) > rem_am) {
                                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                                bidPlayedModel.setBno(str_num);
                                                bidPlayedModel.setMax("" + max_jodi);
                                                bidPlayedModel.setPlayed("" + p_am);
                                                bidPlayedModel.setRemaining("" + rem_am);
                                                error_list.add(bidPlayedModel);
                                            }
                                        }
                                    }
                                } else {

                                    int p_am = 0;
                                    int rem_am = max_jodi - p_am;
                                    if (Utils.GetINT(str_am) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(str_num);
                                        bidPlayedModel.setMax("" + max_jodi);
                                        bidPlayedModel.setPlayed("" + p_am);
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }

                                }
                            } else {
                                list.add(jodi);
                                bid_am_list.add(am);

                                if (played_list.size() > 0) {

                                    for (int i = 0; i < played_list.size(); i++) {

                                        if (played_list.get(i).getNumber().equals(str_num)) {
                                            int p_am = Integer.parseInt(played_list.get(i).getTotal_am());
                                            int rem_am = max_jodi - p_am;
                                            if (Utils.GetINT(str_am) > rem_am) {
                                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                                bidPlayedModel.setBno(str_num);
                                                bidPlayedModel.setMax("" + max_jodi);
                                                bidPlayedModel.setPlayed("" + p_am);
                                                bidPlayedModel.setRemaining("" + rem_am);
                                                error_list.add(bidPlayedModel);
                                            }
                                        } else {
                                            int p_am = 0;
                                            int rem_am = max_jodi - p_am;
                                            if (Utils.GetINT(str_am) > rem_am) {
                                                BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                                bidPlayedModel.setBno(str_num);
                                                bidPlayedModel.setMax("" + max_jodi);
                                                bidPlayedModel.setPlayed("" + p_am);
                                                bidPlayedModel.setRemaining("" + rem_am);
                                                error_list.add(bidPlayedModel);
                                            }
                                        }
                                    }
                                } else {

                                    int p_am = 0;
                                    int rem_am = max_jodi - p_am;
                                    if (Utils.GetINT(str_am) > rem_am) {
                                        BidPlayedModel bidPlayedModel = new BidPlayedModel();
                                        bidPlayedModel.setBno(str_num);
                                        bidPlayedModel.setMax("" + max_jodi);
                                        bidPlayedModel.setPlayed("" + p_am);
                                        bidPlayedModel.setRemaining("" + rem_am);
                                        error_list.add(bidPlayedModel);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // One breach cancels the whole crossing; the alert lists the offending pairs, joined
            // by commas with the last comma cut off.
            if (error_list.size() > 0) {
                String limit_numbers = "";
                for (int i = 0; i < error_list.size(); i++) {
                    limit_numbers += error_list.get(i).getBno() + ",";
                }

                new AlertDialog.Builder(activity).setMessage(getString(R.string.Max_bid_limit_reach_for_these_boxes) + "\n" + limit_numbers.substring(0, limit_numbers.length() - 1)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
                return;
            }

            // The total is the pair count times the amount, e.g. six pairs at 10 give 60.
            int total = (list.size() * am_int);
            String bets = list.toString().replace("[", "").replace("]", "").replace(",", " ") + " = " + total;

            String key = Utils.Get_Key();

            BidModel bidmodel = new BidModel();
            bidmodel.setUserid(Utils.userModel.getUserid());
            bidmodel.setUserphone(Utils.userModel.getPhone());
            bidmodel.setUsername(Utils.userModel.getName());
            bidmodel.setBid_string(TextUtils.join(",", list));
            bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
            bidmodel.setBid_amount("" + total);
            bidmodel.setTotal("" + total);
            bidmodel.setGameid(gameModel.getKey());
            bidmodel.setGame_name(gameModel.getName());

            // Outside the game's window the method returns without saving or a message; inNextDay
            // files the bid under the previous date.
            String date = Utils.Get_Date();
            TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());

            if (!res.inRange) {
                return;
            } else {
                if (res.inSameDay) {

                } else if (res.inNextDay) {
                    date = Utils.Get_Prev_Date();
                }
            }

            bidmodel.setDate(date);

           bidmodel.setMonth(Utils.Get_MonthFromDate(date));

            bidmodel.setTime(Utils.Get_Time());
            bidmodel.setKey(key);
            bidmodel.setBid_type("JODI");
            bidmodel.setItem_type("BID");

            // Saved with bid type JODI, so Set_Today_Bid counts these pairs against the jodi
            // limits on later submissions.
            Confirm_Bid_Click(bidmodel);

        }
    }


    /**
     * Collects every jodi box holding an amount other than empty or "0". It checks the minimum and
     * the per-number limits against today's jodi bids and saves one JODI bid listing all filled
     * boxes.
     */
    private void JodiBid() {
        int min_jodi, max_jodi;

        min_jodi = 5;
        max_jodi = 100;

        if (Utils.appDetailModel != null) {
            if (!(Utils.appDetailModel.getMin_bid() == null)) {
                min_jodi = Integer.parseInt(Utils.appDetailModel.getMin_bid());
            }

            if (!(Utils.appDetailModel.getMax_jodi() == null)) {
                max_jodi = Integer.parseInt(Utils.appDetailModel.getMax_jodi());
            }

            if (!(Utils.appDetailModel.getMax_harup() == null)) {
                Integer.parseInt(Utils.appDetailModel.getMax_harup());
            }
        }

        int total_am = 0;
        ArrayList<String> bid_number_list = new ArrayList<>();
        ArrayList<TodayPlayedClassModel> played_list = new ArrayList<>();

        ArrayList<BidPlayedModel> error_list = new ArrayList<>();
        int t_bal = 0;

        // Groups today's jodi entries per number into played_list, index-aligned with
        // bid_number_list, summing the amounts of repeated numbers.
        for (int i = 0; i < todayJodiPlayed_List.size(); i++) {
            if (played_list.size() > 0 && bid_number_list.contains(todayJodiPlayed_List.get(i).getNumber())) {
                int index = bid_number_list.indexOf(todayJodiPlayed_List.get(i).getNumber());

                TodayPlayedClassModel playedClassModel = played_list.get(index);
                playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                playedClassModel.getBid_pos_list().add(i);

                int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                t_bal += t;
                playedClassModel.setTotal_am("" + (Integer.parseInt(playedClassModel.getTotal_am()) + t));
                played_list.set(index, playedClassModel);
            } else {
                bid_number_list.add(todayJodiPlayed_List.get(i).getNumber());
                TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                playedClassModel.setNumber(todayJodiPlayed_List.get(i).getNumber());
                playedClassModel.getBid_key_list().add(todayJodiPlayed_List.get(i).getId());
                playedClassModel.getBid_num_list().add(todayJodiPlayed_List.get(i).getNumber());
                playedClassModel.getBid_am_list().add(todayJodiPlayed_List.get(i).getAmount());
                playedClassModel.getBid_pos_list().add(i);
                int t = Integer.parseInt(todayJodiPlayed_List.get(i).getAmount());
                t_bal += t;
                playedClassModel.setTotal_am("" + t);

                played_list.add(playedClassModel);
            }
        }

        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> bid_am_list = new ArrayList<>();

        // Child index i stands for jodi number i, formatted by Utils.MakeNumber2Digit. The amount
        // is read from the box's edt_value field itself, not from list_jodi_num.
        for (int i = 0; i < RecyclerJodi.getChildCount(); i++) {

            EditText am_edittext = RecyclerJodi.getChildAt(i).findViewById(R.id.edt_value);

            String str_am = am_edittext.getText().toString().trim();
            String str_num = Utils.MakeNumber2Digit(i);

            // Empty and "0" boxes are skipped; a value with a leading zero such as "05" passes
            // this test and counts as 5.
            if (!str_am.equals("")) {
                if (!str_am.equals("0")) {
                    bid_am_list.add(str_am);
                    list.add(str_num);

                    // The amount joins the total before the minimum test, but a box under the
                    // minimum returns at once with a toast, so that partial total is dropped.
                    total_am += Integer.parseInt(str_am);
                    if (Utils.GetINT(str_am) < min_jodi) {
                        Toast.makeText(activity, getString(R.string.Min_bet_amount) + " " + min_jodi, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A played group with the same number leaves the maximum minus its total;
                    // other groups fail only amounts above the whole maximum. With max 100, 60
                    // played on 07 and 50 typed there, the remaining 40 is exceeded and 07 is
                    // flagged.
                    if (played_list.size() > 0) {

                        for (int j = 0; j < played_list.size(); j++) {

                            if (played_list.get(j).getNumber().equals(str_num)) {
                                int p_am = Integer.parseInt(played_list.get(j).getTotal_am());
                                int rem_am = max_jodi - p_am;
                                if (Utils.GetINT(str_am) > rem_am) {

                                    BidPlayedModel model = new BidPlayedModel();
                                    model.setBno(str_num);
                                    model.setMax("" + max_jodi);
                                    model.setPlayed("" + p_am);
                                    model.setRemaining("" + rem_am);
                                    error_list.add(model);

                                }
                            } else {
                                int p_am = 0;
                                int rem_am = max_jodi - p_am;
                                if (Utils.GetINT(str_am) > rem_am) {
                                    BidPlayedModel model = new BidPlayedModel();
                                    model.setBno(str_num);
                                    model.setMax("" + max_jodi);
                                    model.setPlayed("0");
                                    model.setRemaining("" + rem_am);
                                    error_list.add(model);
                                }
                            }
                        }
                    } else {
                        int p_am = 0;
                        int rem_am = max_jodi - p_am;
                        if (Utils.GetINT(str_am) > rem_am) {
                            BidPlayedModel model = new BidPlayedModel();
                            model.setBno(str_num);
                            model.setMax("" + max_jodi);
                            model.setPlayed("0");
                            model.setRemaining("" + rem_am);
                            error_list.add(model);
                        }
                    }
                }
            }
        }

        // Breaches come first: the offending boxes are rewritten with their remaining amount
        // through Set_Min_bid and nothing is saved. With no filled box, a prompt asks for a bid.
        if (error_list.size() > 0) {
            Set_Min_bid("", error_list);
            Toast.makeText(activity, getString(R.string.Max_bid_limit_reach_for_these_boxes), Toast.LENGTH_SHORT).show();
        } else if (bid_am_list.size() <= 0) {
            Toast.makeText(activity, getString(R.string.First_bid_place_in_any_box) + " : ", Toast.LENGTH_SHORT).show();
        } else {

            BidModel bidmodel = new BidModel();
            bidmodel.setBid_string(TextUtils.join(",", list));
            bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
            bidmodel.setUserid(Utils.userModel.getUserid());
            bidmodel.setBid_type("JODI");

            // Date selection matches the other builders; outside the game's window the method
            // returns without saving.
            String date = Utils.Get_Date();
            TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());

            if (!res.inRange) {
                return;
            } else {
                if (res.inSameDay) {

                } else if (res.inNextDay) {
                    date = Utils.Get_Prev_Date();
                }
            }

            bidmodel.setDate(date);
            bidmodel.setMonth(Utils.Get_MonthFromDate(date));

            bidmodel.setKey(Utils.Get_Key());
            bidmodel.setTime(Utils.Get_Time());
            bidmodel.setTotal("" + total_am);
            bidmodel.setBid_amount("" + total_am);
            bidmodel.setGame_name(gameModel.getName());
            bidmodel.setGameid(gameModel.getKey());
            bidmodel.setUserphone(Utils.userModel.getPhone());
            bidmodel.setUsername(Utils.userModel.getName());
            bidmodel.setItem_type("BID");

            Confirm_Bid_Click(bidmodel);
        }
    }


    /**
     * Saves one HARUP bid covering the filled Andar and Bahar boxes. Andar boxes map to numbers 1
     * to 9 then 0, and Bahar boxes to 11 to 19 then 10, matching Set_Today_Bid, which types
     * numbers under 10 as Andar.
     */
    private void HrupBid() {
        // Defaults are a minimum of 5 and 250 for both the Andar and the Bahar maximum; both
        // maxima take the same app setting when it is present.
        int min_harup, max_andar;
        min_harup = 5;
        max_andar = 250;
        int max_ending = 250;

        if (Utils.appDetailModel != null) {
            if (!(Utils.appDetailModel.getMin_harup_bid() == null)) {
                min_harup = Integer.parseInt(Utils.appDetailModel.getMin_harup_bid());
            }

            if (!(Utils.appDetailModel.getMax_harup() == null)) {
                max_andar = Integer.parseInt(Utils.appDetailModel.getMax_harup());
            }

            if (!(Utils.appDetailModel.getMax_harup() == null)) {
                max_ending = Integer.parseInt(Utils.appDetailModel.getMax_harup());
            }
        }

        ArrayList<String> bid_number_list = new ArrayList<>();
        ArrayList<TodayPlayedClassModel> played_list = new ArrayList<>();

        ArrayList<BidPlayedModel> error_list = new ArrayList<>();
        int t_bal = 0;

        // Groups today's harup entries per number. A group takes its Andar or Bahar type from its
        // first entry, which holds because the type follows from the number.
        for (int i = 0; i < todayHarupPlayed_List.size(); i++) {
            if (played_list.size() > 0 && bid_number_list.contains(todayHarupPlayed_List.get(i).getNumber())) {
                int index = bid_number_list.indexOf(todayHarupPlayed_List.get(i).getNumber());

                TodayPlayedClassModel playedClassModel = played_list.get(index);
                playedClassModel.setNumber(todayHarupPlayed_List.get(i).getNumber());
                playedClassModel.getBid_key_list().add(todayHarupPlayed_List.get(i).getId());
                playedClassModel.getBid_num_list().add(todayHarupPlayed_List.get(i).getNumber());
                playedClassModel.getBid_am_list().add(todayHarupPlayed_List.get(i).getAmount());
                playedClassModel.getBid_pos_list().add(i);

                int t = Integer.parseInt(todayHarupPlayed_List.get(i).getAmount());
                t_bal += t;
                playedClassModel.setTotal_am("" + (Integer.parseInt(playedClassModel.getTotal_am()) + t));
                played_list.set(index, playedClassModel);
            } else {
                bid_number_list.add(todayHarupPlayed_List.get(i).getNumber());
                TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                playedClassModel.setNumber(todayHarupPlayed_List.get(i).getNumber());
                playedClassModel.getBid_key_list().add(todayHarupPlayed_List.get(i).getId());
                playedClassModel.getBid_num_list().add(todayHarupPlayed_List.get(i).getNumber());
                playedClassModel.getBid_am_list().add(todayHarupPlayed_List.get(i).getAmount());
                playedClassModel.getBid_pos_list().add(i);
                playedClassModel.setBid_type(todayHarupPlayed_List.get(i).getBid_type());
                int t = Integer.parseInt(todayHarupPlayed_List.get(i).getAmount());
                t_bal += t;
                playedClassModel.setTotal_am("" + t);

                played_list.add(playedClassModel);
            }
        }

        int total_am = 0;

        ArrayList<String> bid_num_list = new ArrayList<>();
        ArrayList<String> bid_am_list = new ArrayList<>();

        boolean is_harup = false;
        boolean is_ending = false;

        for (int i = 0; i < RecyclerAndar.getChildCount(); i++) {

            EditText am_edittext = RecyclerAndar.getChildAt(i).findViewById(R.id.edt_value);

            String str_am = am_edittext.getText().toString().trim();

            // Box 0 becomes number 1, box 8 becomes 9, and box 9 becomes 0.
            String str_num = "" + i;

            if (i < 9) {
                str_num = "" + (i + 1);
            } else {
                str_num = "0";
            }

            // Empty and "0" boxes are skipped; a filled box under the minimum stops the whole
            // submission with a toast.
            if (!(str_am.equals("")) && !(str_am.equals("0"))) {

                if (Utils.GetINT(str_am) < min_harup) {
                    Toast.makeText(activity, getString(R.string.Min_bet_amount) + " " + min_harup, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passing through parseInt normalises the text, so "050" is saved as "50".
                str_am = "" + Integer.parseInt(str_am);
                bid_am_list.add(str_am);

                bid_num_list.add(str_num);
                total_am += Integer.parseInt(str_am);

                is_harup = true;

                if (played_list.size() > 0) {

                    for (int j = 0; j < played_list.size(); j++) {

                        // A group only counts when it has the same number and type Andar; other
                        // groups fail only amounts above the full maximum. Each error keeps the
                        // box index i so Set_Min_bidHarup can find the box.
                        if (played_list.get(j).getNumber().equals(str_num)
                                && played_list.get(j).getBid_type().equals("Andar")) {
                            int p_am = Integer.parseInt(played_list.get(j).getTotal_am());
                            int rem_am = max_andar - p_am;

                            if (Utils.GetINT(str_am) > rem_am) {

                                BidPlayedModel model = new BidPlayedModel();
                                model.setBno(str_num);
                                model.setMax("" + max_andar);
                                model.setPlayed("" + p_am);
                                model.setRemaining("" + rem_am);
                                model.setBid_type("Andar");
                                model.setIndex(i);
                                error_list.add(model);
                            }
                        } else {
                            int p_am = 0;
                            int rem_am = max_andar - p_am;

                            if (Utils.GetINT(str_am) > rem_am) {
                                BidPlayedModel model = new BidPlayedModel();
                                model.setBno(str_num);
                                model.setMax("" + max_andar);
                                model.setPlayed("0");
                                model.setRemaining("" + rem_am);
                                model.setBid_type("Andar");
                                model.setIndex(i);
                                error_list.add(model);
                            }
                        }
                    }
                } else {
                    int p_am = 0;
                    int rem_am = max_andar - p_am;
                    if (Utils.GetINT(str_am) > rem_am) {
                        BidPlayedModel model = new BidPlayedModel();
                        model.setBno(str_num);
                        model.setMax("" + max_andar);
                        model.setPlayed("0");
                        model.setRemaining("" + rem_am);
                        model.setBid_type("Andar");
                        model.setIndex(i);
                        error_list.add(model);
                    }
                }
            }
        }

        is_ending = false;

        // Bahar boxes run after the Andar ones and add to the same number, amount and error lists.
        for (int i = 0; i < RecyclerBahar.getChildCount(); i++) {

            EditText am_edittext = RecyclerBahar.getChildAt(i).findViewById(R.id.edt_value);

            String str_am = am_edittext.getText().toString().trim();

            // Box 0 becomes number 11, box 8 becomes 19, and box 9 becomes 10.
            String str_num = "" + (i + 10);

            if (i < 9) {
                str_num = "" + ((i + 10) + 1);
            } else {
                str_num = "10";
            }

            if (!(str_am.equals("")) && !(str_am.equals("0"))) {

                if (Utils.GetINT(str_am) < min_harup) {
                    Toast.makeText(activity, "Min Bid Amt " + min_harup, Toast.LENGTH_SHORT).show();
                    return;
                }

                str_am = "" + Integer.parseInt(str_am);
                bid_am_list.add(str_am);

                bid_num_list.add(str_num);
                total_am += Integer.parseInt(str_am);

                is_ending = true;

                if (played_list.size() > 0) {

                    for (int j = 0; j < played_list.size(); j++) {

                        // Limits apply only against a group with the same number and type Bahar,
                        // using the Bahar maximum.
                        if (played_list.get(j).getNumber().equals(str_num)
                                && played_list.get(j).getBid_type().equals("Bahar")) {
                            int p_am = Integer.parseInt(played_list.get(j).getTotal_am());
                            int rem_am = max_ending - p_am;

                            if (is_ending && Utils.GetINT(str_am) > rem_am) {

                                BidPlayedModel model = new BidPlayedModel();
                                model.setBno(str_num);
                                model.setMax("" + max_ending);
                                model.setPlayed("" + p_am);
                                model.setRemaining("" + rem_am);
                                model.setBid_type("Bahar");
                                model.setIndex(i);
                                error_list.add(model);

                            }
                        } else {
                            int p_am = 0;
                            int rem_am = max_ending - p_am;
                            if (is_ending && Utils.GetINT(str_am) > rem_am) {
                                BidPlayedModel model = new BidPlayedModel();
                                model.setBno(str_num);
                                model.setMax("" + max_ending);
                                model.setPlayed("0");
                                model.setRemaining("" + rem_am);
                                model.setBid_type("Bahar");
                                model.setIndex(i);
                                error_list.add(model);
                            }
                        }
                    }
                } else {
                    int p_am = 0;
                    int rem_am = max_ending - p_am;
                    if (is_ending && Utils.GetINT(str_am) > rem_am) {
                        BidPlayedModel model = new BidPlayedModel();
                        model.setBno(str_num);
                        model.setMax("" + max_ending);
                        model.setPlayed("0");
                        model.setRemaining("" + rem_am);
                        model.setBid_type("Bahar");
                        model.setIndex(i);
                        error_list.add(model);
                    }
                }
            }
        }

        // Any breach rewrites the offending boxes with their remaining amounts and cancels the
        // bid.
        if (error_list.size() > 0) {
            Set_Min_bidHarup("", error_list);

            Toast.makeText(activity, getString(R.string.Max_bid_limit_reach_for_these_boxes), Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one Andar or Bahar box must be filled; otherwise a prompt appears and nothing
        // is saved.
        if (is_harup || is_ending) {

        } else {
            Toast.makeText(activity, getString(R.string.First_bid_place_in_any_box) + " : ", Toast.LENGTH_SHORT).show();
            return;
        }

        BidModel bidmodel = new BidModel();
        // Numbers and amounts are joined in box order, Andar first: one box of each gives "1,11"
        // and "20,30".
        bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
        bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
        bidmodel.setUserid(Utils.userModel.getUserid());
        bidmodel.setBid_type("HARUP");

        String date = Utils.Get_Date();
        // Outside the game's window nothing is saved; inNextDay files the bid under the previous
        // date.
        TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());

        if (!res.inRange) {
            return;
        } else {
            if (res.inSameDay) {

            } else if (res.inNextDay) {
                date = Utils.Get_Prev_Date();
            }
        }

        bidmodel.setDate(date);
        bidmodel.setMonth(Utils.Get_MonthFromDate(date));

        bidmodel.setKey(Utils.Get_Key());
        bidmodel.setTime(Utils.Get_Time());
        bidmodel.setTotal("" + total_am);
        bidmodel.setBid_amount("" + total_am);
        bidmodel.setGame_name(gameModel.getName());
        bidmodel.setGameid(gameModel.getKey());
        bidmodel.setUserphone(Utils.userModel.getPhone());
        bidmodel.setUsername(Utils.userModel.getName());
        bidmodel.setItem_type("BID");

        Confirm_Bid_Click(bidmodel);
    }


    /**
     * For each breach, writes the remaining allowance into the box at its stored index in the grid
     * of its type and puts the cursor at the end. With max 250, 200 played and 80 typed, the box
     * is set to 50. Indices beyond the laid-out children are skipped.
     */
    private void Set_Min_bidHarup(String str, ArrayList<BidPlayedModel> error_list) {

        for (int i = 0; i < error_list.size(); i++) {

            int row = error_list.get(i).getIndex();

            if (error_list.get(i).getBid_type().equals("Andar")) {

                if (row < RecyclerAndar.getChildCount()) {
                    EditText textView = RecyclerAndar.getChildAt(row).findViewById(R.id.edt_value);

                    textView.setText(error_list.get(i).getRemaining());

                    textView.setSelection(textView.getText().length());
                }

            } else {

                if (row < RecyclerBahar.getChildCount()) {
                    EditText textView = RecyclerBahar.getChildAt(row).findViewById(R.id.edt_value);

                    textView.setText(error_list.get(i).getRemaining());

                    textView.setSelection(textView.getText().length());
                }
            }

        }

    }

    /**
     * Final step shared by all builders: checks the balance, writes the bid, deducts the total,
     * records a transaction, saves the user locally, refreshes the activity's balance and clears
     * the current tab's inputs.
     */
    public void Confirm_Bid_Click(BidModel bidmodel) {

        // The total must be numeric. The balance string is read as a float and truncated, so
        // "150.75" counts as 150, and a null balance counts as 0.
        int bet_amount = Integer.parseInt(bidmodel.getTotal());
        int bal = 0;
        if (Utils.userModel.getBalance() != null) {
            bal = (int) Float.parseFloat(Utils.userModel.getBalance());
        }

        // With too little balance only a toast shows the balance; no write happens.
        if (bal < bet_amount) {
            Toast.makeText(activity, getString(R.string.Insufficient_Balance) + " : " + bal, Toast.LENGTH_SHORT).show();
        } else {

            // The button stays disabled while the writes are issued and is enabled again at the
            // end; the Firebase setValue calls are not awaited.
            btn_bid_done.setEnabled(false);
            // The bid is stored under Bidding by its key, the same key the transaction is stored
            // under.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding)
                    .child(bidmodel.getKey()).setValue(bidmodel);

            // Example: balance 500 and total 120 leave 380, written both to the cached user and to
            // the user's balance node.
            bal = bal - bet_amount;

            Utils.userModel.setBalance("" + bal);

            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                    .child(Utils.userModel.getUserid()).child("balance").setValue("" + bal);

            // AddTransaction reads the balance from Utils.userModel, which already holds the
            // reduced value.
            AddTransaction(bet_amount, bidmodel);

            // The cached user, now with the new balance, is saved to preferences as JSON under
            // "User".
            Gson gson = new Gson();
            Utils.StoreInPref(activity);
            Utils.StoreString(activity, "User", gson.toJson(Utils.userModel));

            ((MainActivity) getActivity()).Set_Balance();

            Toast.makeText(activity, "Bid Place Successfully", Toast.LENGTH_SHORT).show();

            // Reset per tab: new zero lists and new adapters clear the boxes, and the Jodi grid
            // also scrolls back to the top.
            if (tab_tag == 0) {
                list_jodi_num = new ArrayList<>(Collections.nCopies(100, 0));
                jodiBidListNumberAdapter = new JodiBidListNumberAdapter(list_jodi_num, activity,SingleGamePlayFragment.this);
                RecyclerJodi.setAdapter(jodiBidListNumberAdapter);
                RecyclerJodi.getLayoutManager().scrollToPosition(0);
            }

            if (tab_tag == 1) {
                list_andar_num = new ArrayList<>(Collections.nCopies(10, 0));
                list_bahar_num = new ArrayList<>(Collections.nCopies(10, 0));


                andarBidListNumberAdapter = new AndarBidListNumberAdapter(list_andar_num, activity, SingleGamePlayFragment.this);
                RecyclerAndar.setAdapter(andarBidListNumberAdapter);

                baharBidListNumberAdapter = new BaharBidListNumberAdapter(list_bahar_num, activity, SingleGamePlayFragment.this);
                RecyclerBahar.setAdapter(baharBidListNumberAdapter);
            }

            // Crossing clears its fields and checkbox and rebuilds its grid, which drops any
            // picked digits.
            if (tab_tag == 2) {

                tv_cross1.setText("");
                tv_cross2.setText("");
                tv_cross_am.setText("");
                tv_total_cross.setText("");
                check_jode.setChecked(false);

                crossingBidListNumberAdapter = new CrossingBidListNumberAdapter(list_crossing_num, activity, SingleGamePlayFragment.this);
                RecyclerCrossing.setAdapter(crossingBidListNumberAdapter);
            }

            // The total is recomputed for the cleared inputs, then today's bids are reloaded so
            // the next submission counts this one.
            SetTotal();
            Set_Today_Bid();

            btn_bid_done.setEnabled(true);
        }
    }


    /**
     * Records the bid as an approved offline transaction under Transactions with the bid's key. It
     * checks the game window again and writes nothing if the window has closed since the bid.
     */
    private void AddTransaction(int am, BidModel bidmodel) {
        String key = bidmodel.getKey();

        String date = Utils.Get_Date();
        TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());

        if (!res.inRange) {
            return;
        } else {
            if (res.inSameDay) {

            } else if (res.inNextDay) {
                date = Utils.Get_Prev_Date();
            }
        }

        TransactionModel transactionModel = new TransactionModel("" + am, Utils.userModel.getUserid(), date, key, "" + bidmodel.getBid_string(),
                Utils.Offline, Utils.Approved, bidmodel.getBid_type(), "BID", Utils.userModel.getBalance());
        // transaction_id is set to the bid's comma-separated amounts.
        transactionModel.setTransaction_id(bidmodel.getBid_amount_str());
        transactionModel.setMonth(Utils.Get_MonthFromDate(date));

        transactionModel.setPhoneNumber(Utils.userModel.getPhone());
        transactionModel.setUserName(Utils.userModel.getName());

        transactionModel.setWithdraw_com("0");
        transactionModel.setTime(Utils.Get_Time());
        transactionModel.setOffer_am("0");

        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.Transactions).child(key).setValue(transactionModel);

    }


    /**
     * For each breach, the jodi number itself is the box index: "07" becomes row 7, which gets the
     * remaining amount with the cursor at its end. Rows beyond the laid-out children are skipped.
     */
    public void Set_Min_bid(String str, ArrayList<BidPlayedModel> error_list) {

        for (int i = 0; i < error_list.size(); i++) {

            int row = Integer.parseInt(error_list.get(i).getBno());

            if (row < RecyclerJodi.getChildCount()) {
                EditText textView = RecyclerJodi.getChildAt(row).findViewById(R.id.edt_value);
                textView.setText(error_list.get(i).getRemaining());

                textView.setSelection(textView.getText().length());
            }

        }

    }


    /**
     * Reloads today's bids for this user and game into the two played lists. The query filters
     * only by date; user and game are checked for each child.
     */
    public void Set_Today_Bid() {
        todayJodiPlayed_List.clear();
        todayHarupPlayed_List.clear();
        // after midnight in a game that began the day before, bids are stored with that day's date
        String date = Utils.Get_Date();
        TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition(gameModel.getTime12().split("-")[0].trim(), gameModel.getTime12().split("-")[1].trim());
        if (res.inRange && res.inNextDay) {
            date = Utils.Get_Prev_Date();
        }

        // Single read. The lists, cleared above, fill only when this callback runs, so a bid built
        // before then sees them empty.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding)
                .orderByChild("date").equalTo(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        BidModel bidmodel = dataSnapshot.getValue(BidModel.class);

                        if (bidmodel.getUserid().equals(Utils.userModel.getUserid()) && bidmodel.getGameid().equals(gameModel.getKey())) {

                            if (bidmodel.getBid_type().equals("JODI")) {

                                ArrayList<String> bid_num_list = new ArrayList<>();
                                ArrayList<String> bid_am_list = new ArrayList<>();
                                // Numbers and amounts are split on commas and paired by index:
                                // "12,34" with "10,20" gives 12:10 and 34:20, and a value with no
                                // comma is one pair. JODI bids with no amount string are skipped.
                                if (!(bidmodel.getBid_amount_str() == null)) {
                                    if (bidmodel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(bidmodel.getBid_amount_str());
                                        bid_num_list.add(bidmodel.getBid_string());
                                    }

                                    for (int h = 0; h < bid_am_list.size(); h++) {
                                        TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                                        playedClassModel.setAmount(bid_am_list.get(h));
                                        playedClassModel.setNumber(bid_num_list.get(h));
                                        playedClassModel.setGameid(bidmodel.getGameid());
                                        playedClassModel.setId(bidmodel.getKey());
                                        playedClassModel.setBidtime(bidmodel.getTime());
                                        playedClassModel.setBid_type(bidmodel.getBid_type());
                                        todayJodiPlayed_List.add(playedClassModel);
                                    }
                                }
                            }

                            // HARUP bids are split the same way; each pair is then typed by its
                            // number.
                            if (bidmodel.getBid_type().equals("HARUP")) {

                                ArrayList<String> bid_num_list = new ArrayList<>();
                                ArrayList<String> bid_am_list = new ArrayList<>();
                                if (bidmodel.getBid_amount_str().contains(",")) {
                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                } else {
                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                    bid_num_list.add(bidmodel.getBid_string());
                                }

                                for (int h = 0; h < bid_am_list.size(); h++) {
                                    TodayPlayedClassModel playedClassModel = new TodayPlayedClassModel();
                                    playedClassModel.setAmount(bid_am_list.get(h));
                                    playedClassModel.setNumber(bid_num_list.get(h));
                                    playedClassModel.setGameid(bidmodel.getGameid());
                                    playedClassModel.setId(bidmodel.getKey());
                                    playedClassModel.setBidtime(bidmodel.getTime());
                                    // Numbers 0 to 9 are Andar and 10 and above Bahar, matching
                                    // the box mapping in HrupBid.
                                    if (Integer.parseInt(bid_num_list.get(h)) < 10) {
                                        playedClassModel.setBid_type("Andar");
                                    } else {
                                        playedClassModel.setBid_type("Bahar");
                                    }
                                    todayHarupPlayed_List.add(playedClassModel);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Shows the per-number maximum for the current tab: the jodi maximum on tabs 0 and 2, the
     * harup maximum on tab 1. It uses the cached settings at once, then refreshes them through
     * Utils.Get_App_Detail and shows the value again on success.
     */
    public void SetDetail() {
        if (Utils.appDetailModel == null) {

        } else {
            if (tab_tag == 0 || tab_tag == 2) {
                if (!(Utils.appDetailModel.getMax_jodi() == null)) {
                    tv_max_bid.setText(getString(R.string.Max_Amount) + Utils.appDetailModel.getMax_jodi() + " ₹");
                }
            } else {
                if (!(Utils.appDetailModel.getMax_harup() == null)) {
                    tv_max_bid.setText(getString(R.string.Max_Amount) + Utils.appDetailModel.getMax_harup() + " ₹");
                }
            }
        }

        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean is) {
                if (!is) {
                    return;
                }

                if (tab_tag == 0 || tab_tag == 2) {
                    if (!(Utils.appDetailModel.getMax_jodi() == null)) {
                        tv_max_bid.setText(getString(R.string.Max_Amount) + Utils.appDetailModel.getMax_jodi() + " ₹");
                    }
                } else {
                    if (!(Utils.appDetailModel.getMax_harup() == null)) {
                        tv_max_bid.setText(getString(R.string.Max_Amount) + Utils.appDetailModel.getMax_harup() + " ₹");
                    }
                }
            }
        });
    }


    /**
     * Sums the current tab's amount list into tv_total: Andar 20 plus Bahar 30 shows "₹ 50". On
     * the crossing tab the sum stays 0, and CrossingCalFun replaces it when both digit sets are
     * non-empty.
     */
    public void SetTotal() {
        int total = 0;

        if (tab_tag == 0) {
            for (int i = 0; i < list_jodi_num.size(); i++) {
                total += list_jodi_num.get(i);
            }
        }

        if (tab_tag == 1) {
            for (int i = 0; i < list_andar_num.size(); i++) {
                total += list_andar_num.get(i);
            }

            for (int i = 0; i < list_bahar_num.size(); i++) {
                total += list_bahar_num.get(i);
            }
        }

        tv_total.setText("₹ " + total);

        if (tab_tag == 2) {
            CrossingCalFun();
        }
    }


    /**
     * Handles Total events: stores the box's new amount at its adapter position and refreshes the
     * total shown.
     */
    public void Update_JodiTotal(int data, int position) {
        list_jodi_num.set(position, data);
        SetTotal();
    }

    public void Update_BaharTotal(int data, int position) {
        list_bahar_num.set(position, data);
        SetTotal();
    }

    public void Update_AndarTotal(int data, int position) {
        list_andar_num.set(position, data);
        SetTotal();
    }

    /**
     * After Enter, moves focus to the next laid-out box; the last box keeps focus.
     */
    public void Update_JodiCursor(int position) {
        if (position < RecyclerJodi.getChildCount() - 1) {
            TextView textView = RecyclerJodi.getChildAt(position + 1).findViewById(R.id.edt_value);
            textView.requestFocus();
        }
    }

    public void Update_AndarCursor(int position) {
        if (position < RecyclerAndar.getChildCount() - 1) {
            TextView textView = RecyclerAndar.getChildAt(position + 1).findViewById(R.id.edt_value);
            textView.requestFocus();
        }
    }

    public void Update_BaharCursor(int position) {
        if (position < RecyclerBahar.getChildCount() - 1) {
            TextView textView = RecyclerBahar.getChildAt(position + 1).findViewById(R.id.edt_value);
            textView.requestFocus();
        }
    }

    /**
     * Dispatches adapter events by type: Utils.Cursor moves focus, Utils.Total stores the amount,
     * and any other type is ignored.
     */
    @Override
    public void onJodiEvent(int position, int data, String type) {
        if (type.equals(Utils.Cursor)) {
            Update_JodiCursor(position);
        } else if (type.equals(Utils.Total)) {
            Update_JodiTotal(data, position);
        }
    }

    @Override
    public void onAndarEvent(int position, int data, String type) {
        if (type.equals(Utils.Cursor)) {
            Update_AndarCursor(position);
        } else if (type.equals(Utils.Total)) {
            Update_AndarTotal(data, position);
        }
    }

    @Override
    public void onBaharEvent(int position, int data, String type) {
        if (type.equals(Utils.Cursor)) {
            Update_BaharCursor(position);
        } else if (type.equals(Utils.Total)) {
            Update_BaharTotal(data, position);
        }
    }

    /**
     * Every crossing grid event recomputes the preview, which reads the picked digits from the
     * grid again.
     */
    @Override
    public void onCrossingEvent(int position, int data, String type) {
        CrossingCalFun();
    }


    /**
     * onDestroy sets close to 99, which stops the countdown loop; RemMilis holds the last computed
     * time left in milliseconds.
     */
    int close = 0;
    long RemMilis = 0;

    /**
     * Each second, starts a Score thread that fetches the current time and hands it back on the UI
     * thread, where the time left to the game's end is computed and shown. Times are parsed with
     * "hh:mm:ss a" in Asia/Kolkata, so all parsed dates share one base day and only their
     * differences matter.
     */
    private void Time_Left3() {

        handler.postDelayed(new Runnable() {
            public void run() {

                // The runnable posts itself again before starting the thread, so ticks go on until
                // close is 99.
                if (close == 99) {
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                    Score score = new Score(new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String result) {

                            SimpleDateFormat simpleDateFormat;
                            simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

                            String start_time = gameModel.getTime12format().split("-")[0].trim().toUpperCase();
                            String end_time = gameModel.getTime12format().split("-")[1].trim().toUpperCase();
                            String cur_time = result.trim().toUpperCase();

                            // The game's hour count tells a window that runs past midnight inside
                            // one AM or PM half apart from a short window in that half.
                            int game_hour = Utils.GetINT(gameModel.getGante());

                            Date startDate;
                            Date endDate;
                            Date min24date;
                            Date checkDate;


                            try {

                                // AM to AM over more than 12 hours runs past midnight. Start 09:00
                                // AM, end 06:00 AM, now 10:00 PM: 11:59 PM minus 10:00 PM is 1 h
                                // 59 m, plus 06:00 AM minus midnight is 6 h, giving 7 h 59 m.
                                if (start_time.contains("AM") && end_time.contains("AM")) {
                                    if (game_hour > 12) {
                                        String end_time_before = "11:59:00 PM";
                                        String min24 = "12:00:00 AM";

                                        startDate = simpleDateFormat.parse(start_time);
                                        Date end_time_before_date = simpleDateFormat.parse(end_time_before);
                                        min24date = simpleDateFormat.parse(min24);
                                        endDate = simpleDateFormat.parse(end_time);

                                        checkDate = simpleDateFormat.parse(cur_time);

                                        if (checkDate.after(startDate) && checkDate.before(end_time_before_date)) {
                                            // current time is after start and before 11:59 PM: time to midnight plus time from midnight to end
                                            long diff = end_time_before_date.getTime() - checkDate.getTime();
                                            diff += endDate.getTime() - min24date.getTime();
                                            RemMilis = diff;
                                            ShowTime(RemMilis);
                                        } else if (checkDate.after(min24date) && checkDate.before(endDate)) {
                                            // current time is after midnight and before end
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        } else {
                                            // Outside both parts the plain difference is used: now
                                            // 08:00 AM with end 06:00 AM gives −2 h, and the
                                            // screen closes.
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        }
                                    } else {
                                        startDate = simpleDateFormat.parse(start_time);
                                        endDate = simpleDateFormat.parse(end_time);

                                        checkDate = simpleDateFormat.parse(cur_time);

                                        if (checkDate.after(startDate) && checkDate.before(endDate)) {
                                            // within range, time left until end
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        } else {
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        }
                                    }
                                } else if (start_time.contains("AM") && end_time.contains("PM")) {
                                    startDate = simpleDateFormat.parse(start_time);
                                    endDate = simpleDateFormat.parse(end_time);

                                    checkDate = simpleDateFormat.parse(cur_time);

                                    if (checkDate.after(startDate) && checkDate.before(endDate)) {
                                        // within range, time left until end
                                        RemMilis = endDate.getTime() - checkDate.getTime();
                                        ShowTime(RemMilis);
                                    } else {
                                        RemMilis = endDate.getTime() - checkDate.getTime();
                                        ShowTime(RemMilis);
                                    }
                                } else if (start_time.contains("PM") && end_time.contains("PM")) {
                                    if (game_hour > 12) {
                                        String end_time_before = "11:59:00 PM";
                                        String min24 = "12:00:00 AM";

                                        startDate = simpleDateFormat.parse(start_time);
                                        Date end_time_before_date = simpleDateFormat.parse(end_time_before);
                                        min24date = simpleDateFormat.parse(min24);
                                        endDate = simpleDateFormat.parse(end_time);

                                        checkDate = simpleDateFormat.parse(cur_time);

                                        if (checkDate.after(startDate) && checkDate.before(end_time_before_date)) {
                                            // current time is after start and before 11:59 PM: time to midnight plus time from midnight to end
                                            long diff = end_time_before_date.getTime() - checkDate.getTime();
                                            diff += endDate.getTime() - min24date.getTime();
                                            RemMilis = diff;
                                            ShowTime(RemMilis);
                                        } else if (checkDate.after(min24date) && checkDate.before(endDate)) {
                                            // current time is after midnight and before end
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        } else {
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        }
                                    } else {
                                        // A PM to PM window within 12 hours is a plain difference,
                                        // as in the daytime case.
                                        startDate = simpleDateFormat.parse(start_time);
                                        endDate = simpleDateFormat.parse(end_time);

                                        checkDate = simpleDateFormat.parse(cur_time);

                                        if (checkDate.after(startDate) && checkDate.before(endDate)) {
                                            // within range, time left until end
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        } else {
                                            RemMilis = endDate.getTime() - checkDate.getTime();
                                            ShowTime(RemMilis);
                                        }
                                    }
                                } else if (start_time.contains("PM") && end_time.contains("AM")) {
                                    startDate = simpleDateFormat.parse(start_time);
                                    endDate = simpleDateFormat.parse(end_time);

                                    checkDate = simpleDateFormat.parse(cur_time);
                                    // before midnight the end lies on the next day
                                    if (checkDate.after(startDate)) {
                                        endDate = new Date(endDate.getTime() + Utils.DAY_MS);
                                    }

                                    if (checkDate.after(startDate) && checkDate.before(endDate)) {
                                        // within range, time left until end
                                        RemMilis = endDate.getTime() - checkDate.getTime();
                                        ShowTime(RemMilis);
                                    } else {
                                        RemMilis = endDate.getTime() - checkDate.getTime();
                                        ShowTime(RemMilis);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("exp", e.toString());
                            }

                            // Once no time is left, the fragment is popped from the back stack
                            // with a "Games Closed" toast; the activity must be a MainActivity.
                            if (RemMilis <= 0) {
                                if (((MainActivity) activity).getSupportFragmentManager() != null) {
                                    ((MainActivity) activity).getSupportFragmentManager().popBackStack();
                                    Toast.makeText(activity, "Games Closed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    score.start();
                }
            }
        }, 1000);
    }

    /**
     * Only marks the loop to stop; a tick already queued still runs once and then removes itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            this.close = 99;
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS with zero padding: 7,265,000 ms gives 02:01:05. Hours wrap
     * at 24, so 25 hours shows 01, and the raw number written first is replaced at once.
     */
    public void ShowTime(long millisUntilFinished) {
        tv_time_left.setText(millisUntilFinished + "");
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
        int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
        String min = minutes + "";
        String sec = seconds + "";
        String hr = hours + "";

        if (hours < 10) {
            hr = "0" + hours;
        }

        if (minutes < 10) {
            min = "0" + minutes;
        }

        if (seconds < 10) {
            sec = "0" + seconds;
        }

        tv_time_left.setText(hr + ":" + min + ":" + sec);
    }


    /**
     * Worker thread for one countdown tick: reads the real time and date through DateOperation
     * away from the UI thread, then passes the time string to its listener on the UI thread.
     */
    class Score extends Thread {
        Common.APISuccessListener listener;

        public Score(Common.APISuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

            // One-element arrays let the values be read inside the runnable below, which needs
            // effectively final captures.
            final String[] result = {DateOperation.getRealTime()};
            final String[] dateHolder = {DateOperation.getRealDate()};

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Keeps the part of the date before the first space before comparing it with
                    // Utils.Get_Date.
                    dateHolder[0] = dateHolder[0].split(" ")[0];

                    if (dateHolder[0].toLowerCase().equals(Utils.Get_Date().toLowerCase())) {
                    } else {
                    }
                    listener.onSuccessReceived(result[0]);

                }
            });
        }
    }
}
