/*
 * Shows the signed-in user's JODI and HARUP bids for one date as a list, marks the amount each bid
 * won, and lets the user withdraw a bid of the current date while its game is still open.
 * getUserBid reads the user's bid records and expands each comma-packed record into one row per
 * number in todayjodiPlayed_List. It then calls GetResult, which reads that date's results and
 * writes the win amount into each matching row. A row click goes through onBetClickEvent and the
 * Delete_Bid confirmation into Delete_UserBid, which rewrites or removes the stored bid, updates
 * the matching Transactions node, drops the row and credits the amount back to the balance. The
 * list fields are shared by these callbacks and the adapter, so each load starts by clearing them
 * and each change ends with notifyDataSetChanged.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvono.matka_ling.Adapters.JodiBetAdapter;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyMatchesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyMatchesFragment extends Fragment implements JodiBetAdapter.JodiBetEventListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Hold the strings passed to newInstance, copied from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;
    View view;
    Activity activity;
    /**
     * Parses the cached game list in onBetClickEvent.
     */
    Gson gson=new Gson();
    RecyclerView RecyclerJodi;
    TextView tv_date;
    /**
     * BidRef points at the Biddings node queried by getUserBid; WintRef points at the WinnerUsers
     * node queried by GetWinData.
     */
    DatabaseReference BidRef,WintRef;
    JodiBetAdapter jodiBetAdapter;
    /**
     * Results for the shown date, filled by GetResult. The list is only cleared in getUserBid, so
     * GetResult relies on running after that clear; otherwise results of earlier loads would be
     * matched again.
     */
    ArrayList<ResultModel> result_list=new ArrayList<>();
    /**
     * One row per bid number for the shown date, in display order. A row's index here is the
     * position the adapter reports on click and the index Delete_UserBid later removes.
     */
    ArrayList<TodayPlayedClassModel> todayjodiPlayed_List=new ArrayList<>();
    /**
     * Win entries for the shown date, expanded by GetWinData from the WinnerUsers records and also
     * handed to the adapter.
     */
    ArrayList<UserWinModel> win_list=new ArrayList<>();



    public MyMatchesFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the arguments bundle rather than into fields, so they are
     * restored when the system recreates the fragment; onCreate reads them back.
     */
    public static MyMatchesFragment newInstance(String param1, String param2) {
        MyMatchesFragment fragment = new MyMatchesFragment();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_matches, container, false);
        activity=getActivity();

        // Both references are built once per view and reused by the query methods.
        BidRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        WintRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);

        tv_date=view.findViewById(R.id.tv_date);
        RecyclerJodi=view.findViewById(R.id.RecyclerJodi);
        RecyclerJodi.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the same list objects that the loaders below clear and refill, and
        // each such change is followed by notifyDataSetChanged; this fragment handles the
        // adapter's click callback.
        jodiBetAdapter=new JodiBetAdapter(todayjodiPlayed_List,win_list,activity,this);
        RecyclerJodi.setAdapter(jodiBetAdapter);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });
        // Shows the current date and loads it below. The picker writes dates as dd-MM-yyyy, and
        // bids and results are matched to the date by exact string equality, so the string from
        // Utils.Get_Date has to agree with the stored dates for anything to be found.
        tv_date.setText(Utils.Get_Date());
        // The progress dialog opened here is hidden in getUserBid's onDataChange, in both the
        // found and the empty branch.
        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        // The first load is posted to run one second after the view is created, on the thread that
        // created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserBid(Utils.Get_Date());
            }
        }, 1000);
        return view;
    }



    /**
     * Opens a date picker preset to today; picking a day shows it in tv_date and reloads the list
     * for that day.
     */
    public void Select_Date()
    {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog=new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
                // SimpleDateFormat then prints it one-based, so day 5 with monthOfYear 2 becomes
                // "05-03-" followed by the four-digit year.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String d=sdf.format(myCalendar.getTime());
                tv_date.setText(d);
                getUserBid(d);
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Days after the current moment cannot be chosen, so only past and current bids are
        // browsed.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Loads the user's bids for the given date into todayjodiPlayed_List, then asks GetResult to
     * fill in the winnings.
     */
    public void getUserBid(String date)
    {
        // Clearing all three lists first keeps rows and results of the previous date out of the
        // new view, and the notify empties the list on screen while the query runs.
        todayjodiPlayed_List.clear();
        win_list.clear();
        result_list.clear();
        jodiBetAdapter.notifyDataSetChanged();
        // The query filters only by user id; the date and item type are checked per record below.
        BidRef.orderByChild("userid").equalTo(Utils.userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A null value means the user has no bid records at all, and both branches hide
                // the progress dialog opened by onCreateView.
                if (dataSnapshot.getValue()!=null)
                {
                    Utils.HideProgressDialog(activity);
                    for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                    {
                        BidModel bidmodel=dataSnapshot1.getValue(BidModel.class);
                        // Only records whose date string equals the requested one and whose
                        // item_type is BID become rows, and among them only the JODI and HARUP bid
                        // types.
                        if (bidmodel.getDate().equals(date)&&bidmodel.getItem_type().equals("BID"))
                        {
                            if (bidmodel.getBid_type().equals("JODI"))
                            {
                                ArrayList<String> bid_num_list=new ArrayList<>();
                                ArrayList<String> bid_am_list=new ArrayList<>();
                                // Bid_string and bid_amount_str are parallel comma-separated
                                // lists, and they are split only when the amount string holds a
                                // comma. For example, numbers "12,45" with amounts "10,20" give a
                                // row for 12 at 10 and a row for 45 at 20. The loop runs over the
                                // amounts, so the number list must have at least as many entries
                                // or get(i) throws.
                                if (bidmodel.getBid_amount_str().contains(","))
                                {
                                    bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                    bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                }
                                else
                                {
                                    bid_am_list.add(bidmodel.getBid_amount_str());
                                    bid_num_list.add(bidmodel.getBid_string());
                                }
                                for (int i=0;i<bid_am_list.size();i++)
                                {
                                    TodayPlayedClassModel todayPlayedClassModel =new TodayPlayedClassModel();
                                    todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                    todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                    todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                    todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                    todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                    // Every row starts with a win amount of "0", and GetResult
                                    // overwrites it only on a match.
                                    todayPlayedClassModel.setWinam("0");
                                    todayjodiPlayed_List.add(todayPlayedClassModel);
                                }
                            }
                            else if (bidmodel.getBid_type().equals("HARUP"))
                            {
                                ArrayList<String> haru_num_list=new ArrayList<>();
                                ArrayList<String> haru_am_list=new ArrayList<>();
                                if (bidmodel.getBid_amount_str().contains(","))
                                {
                                    haru_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                    haru_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                }
                                else
                                {
                                    haru_am_list.add(bidmodel.getBid_amount_str());
                                    haru_num_list.add(bidmodel.getBid_string());
                                }
                                for (int i=0;i<haru_am_list.size();i++)
                                {
                                    TodayPlayedClassModel todayPlayedClassModel =new TodayPlayedClassModel();
                                    todayPlayedClassModel.setAmount(haru_am_list.get(i));
                                    todayPlayedClassModel.setNumber(haru_num_list.get(i));
                                    todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                    todayPlayedClassModel.setId(bidmodel.getKey());
                                    todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                    todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                    todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                    todayPlayedClassModel.setWinam("0");
                                    // Numbers below 10 become Andar rows and all others become
                                    // Bahar rows, so "3" gives Andar and "17" gives Bahar. A
                                    // number that is not an integer makes parseInt throw and ends
                                    // the callback.
                                    if (Integer.parseInt(haru_num_list.get(i))<10)
                                    {
                                        todayPlayedClassModel.setBid_type("Andar");
                                    }
                                    else  {
                                        todayPlayedClassModel.setBid_type("Bahar");
                                    }
                                    todayjodiPlayed_List.add(todayPlayedClassModel);
                                }
                            }

                        }
                    }
                    // Rows are reversed from the order in which they were built out of the
                    // snapshot before being shown.
                    if (todayjodiPlayed_List.size()>0)
                    {
                        Collections.reverse(todayjodiPlayed_List);
                        jodiBetAdapter.notifyDataSetChanged();
                    }
                    // Results are fetched only when there is at least one row to match them
                    // against.
                    if (todayjodiPlayed_List.size()>0)
                    {
                        GetResult(date);
                    }
                }
                else {
                    Utils.HideProgressDialog(activity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads every game result stored for the date into result_list. For each result and row with
     * the same game key, it writes the row's winnings when the row's number hits the result.
     */
    public void GetResult(String date)
    {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AllGamesResults).orderByChild("result_date").equalTo(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    for (DataSnapshot dataSnapshot:snapshot.getChildren())
                    {
                        ResultModel resultModel= dataSnapshot.getValue(ResultModel.class);
                        result_list.add(resultModel);
                    }
                    if (result_list.size()>0)
                    {
                        for (int j=0;j<result_list.size();j++)
                        {

                            for (int i=0;i<todayjodiPlayed_List.size();i++)
                            {
                                // JODI rows win only on an exact string match between the bid
                                // number and the result, and they pay jodi_rate times the amount.
                                // A rate of "90" and an amount of "10" give "900", with
                                // Utils.GetINT converting both strings.
                                if (todayjodiPlayed_List.get(i).getBid_type().equals("JODI"))
                                {
                                    if (todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()))
                                    {
                                        if (todayjodiPlayed_List.get(i).getNumber().equals(result_list.get(j).getResult())&&todayjodiPlayed_List.get(i).getBid_type().equals("JODI"))
                                        {
                                            todayjodiPlayed_List.get(i).setWinam(""+Utils.GetINT(result_list.get(j).getJodi_rate())*Utils.GetINT(todayjodiPlayed_List.get(i).getAmount()));
                                        }
                                    }
                                }
                                else
                                {
                                    if (todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()))
                                    {
                                        // An Andar row for digit d covers the ten results d0 to
                                        // d9, so the amount is split ten ways with integer
                                        // division. An amount of 100 on digit 3 builds
                                        // "30,31,...,39," and pays the rate times 10; an amount of
                                        // 25 is counted as 2.
                                        if (todayjodiPlayed_List.get(i).getBid_type().equals("Andar"))
                                        {
                                            String andar_jodis="";
                                            int bid_am=Integer.parseInt(todayjodiPlayed_List.get(i).getAmount())/10;
                                            int start_index=Integer.parseInt(todayjodiPlayed_List.get(i).getNumber())*10;
                                            int end_index=start_index+10;
                                            for (int k=start_index;k<end_index;k++)
                                            {
                                                // k is below 10 only for digit 0, and padding it
                                                // gives "00" to "09", so every entry stays two
                                                // characters wide.
                                                if (k<10)
                                                {
                                                    andar_jodis=andar_jodis+"0"+k+",";
                                                }
                                                else {
                                                    andar_jodis=andar_jodis+k+",";

                                                }
                                            }
                                            Log.e("House",andar_jodis+"/"+start_index);
                                            // Every entry is two characters followed by a comma,
                                            // so any substring spanning two entries contains a
                                            // comma. A two-character result without a comma can
                                            // therefore match only a whole entry.
                                            if (andar_jodis.contains(result_list.get(j).getResult()))
                                            {
                                                todayjodiPlayed_List.get(i).setWinam(""+ Utils.GetINT(result_list.get(j).getJodi_rate())*bid_am);
                                            }
                                        }
                                        else if (todayjodiPlayed_List.get(i).getBid_type().equals("Bahar"))
                                        {
                                            // A Bahar row covers the ten results ending in the bid
                                            // number's last digit, so bid 17 builds
                                            // "07,17,27,...,97,". As with Andar, the amount is
                                            // divided by ten before multiplying by the rate.
                                            String bahar_str="";
                                            int bahar_bid_am=Integer.parseInt(todayjodiPlayed_List.get(i).getAmount())/10;
                                            int bid_number=Integer.parseInt(todayjodiPlayed_List.get(i).getNumber());
                                            // each entry is the tens digit k followed by the last digit of the bid number
                                            for (int k=0;k<10;k++)
                                            {
                                                bahar_str=bahar_str+k+bid_number%10+",";
                                            }
                                            Log.e("Ending",bahar_str+"/0");
                                            // The same two-character reasoning as for Andar
                                            // applies, so only a whole entry can match.
                                            if (bahar_str.contains(result_list.get(j).getResult()))
                                            {
                                                todayjodiPlayed_List.get(i).setWinam(""+ Utils.GetINT(result_list.get(j).getJodi_rate())*bahar_bid_am);
                                            }
                                        }
                                    }
                                }
                            }


                        }
                        // The list is refreshed once, after all results have been applied.
                        jodiBetAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads the user's WinnerUsers records and expands those for the given date into win_list. It
     * then copies each recorded win amount onto the row with the same type, game key and number.
     */
    private void GetWinData(String date) {
        WintRef.orderByChild("userid").equalTo(Utils.userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    for (DataSnapshot dataSnapshot:snapshot.getChildren())
                    {
                        UserWinModel userModel=dataSnapshot.getValue(UserWinModel.class);
                        if (userModel.getWin_date().equals(date))
                        {
                            // bid_am_str holds comma-separated entries whose slash-separated
                            // fields give the bid amount at index 1, the win amount at 2 and the
                            // bid type at 3. An entry with fewer than four fields makes str_arr[3]
                            // throw.
                            if (userModel.getBid_am_str().contains(","))
                            {
                                ArrayList<String> bid_type_list=new ArrayList<>();
                                bid_type_list.addAll(Arrays.asList(userModel.getBid_am_str().split(",")));
                                for (int i=0;i<bid_type_list.size();i++)
                                {
                                    UserWinModel userWinModel=new UserWinModel();
                                    String[] str_arr=bid_type_list.get(i).split("/");
                                    Log.e("bid_type_list",bid_type_list.get(i)+" "+str_arr[3]);
                                    userWinModel.setBid_type(str_arr[3]);
                                    // The bid number is rebuilt in the form getUserBid gives its
                                    // rows: JODI keeps the whole win number, Andar its first
                                    // character, and Bahar its second digit plus 10. A win number
                                    // of "47" therefore yields "4" for Andar and "17" for Bahar.
                                    if (userWinModel.getBid_type().equals("JODI"))
                                    {
                                        userWinModel.setBidnumber(userModel.getWin_number());
                                    }
                                    else if (userWinModel.getBid_type().equals("Andar"))
                                    {
                                        userWinModel.setBidnumber(userModel.getWin_number().charAt(0)+"");
                                    }
                                    else if (userWinModel.getBid_type().equals("Bahar"))
                                    {
                                        userWinModel.setBidnumber((Utils.GetINT(userModel.getWin_number().charAt(1)+"")+10)+"");
                                    }
                                    userWinModel.setWin_amount(""+str_arr[2]);
                                    userWinModel.setBit_amount(""+str_arr[1]);
                                    userWinModel.setWin_date(userModel.getWin_date());
                                    userWinModel.setMonth(userModel.getMonth());
                                    userWinModel.setGame_name(userModel.getGame_name());
                                    userWinModel.setWin_number(userModel.getWin_number());
                                    userWinModel.setGame_result(userModel.getGame_result());
                                    userWinModel.setGame_key(userModel.getGame_key());
                                    userWinModel.setKey(userModel.getKey());
                                    userWinModel.setUserid(userModel.getUserid());
                                    userWinModel.setUsername(userModel.getUsername());
                                    userWinModel.setUserphone(userModel.getUserphone());
                                    userWinModel.setBid_am_str(userModel.getBid_am_str());
                                    // Each expanded entry is a new object that records its index
                                    // within bid_am_str along with the record's totals.
                                    userWinModel.setIndex(""+i);
                                    userWinModel.setTotalbid(userModel.getBit_amount());
                                    userWinModel.setTotalwin(userModel.getWin_amount());
                                    win_list.add(userWinModel);
                                }

                            }
                            else
                            {
                                // With a single entry, the fetched record itself is reused and
                                // only its type and bid number are filled in.
                                userModel.setBid_type(userModel.getBid_am_str().split("/")[3]);
                                if (userModel.getBid_type().equals("JODI"))
                                {
                                    userModel.setBidnumber(userModel.getWin_number());
                                }
                                else if (userModel.getBid_type().equals("Andar"))
                                {
                                    userModel.setBidnumber(userModel.getWin_number().charAt(0)+"");
                                }
                                else if (userModel.getBid_type().equals("Bahar"))
                                {
                                    userModel.setBidnumber((Utils.GetINT(userModel.getWin_number().charAt(1)+"")+10)+"");
                                }
                                win_list.add(userModel);
                            }

                        }
                    }
                    // Matching runs only when at least one win entry exists for the date.
                    if (win_list.size()>0)
                    {
                        for (int j=0;j<win_list.size();j++)
                        {
                            for (int i=0;i<todayjodiPlayed_List.size();i++) {
                                // A row receives the win amount only when type, game key and
                                // number all match, and the number strings are compared exactly.
                                if (todayjodiPlayed_List.get(i).getBid_type().equals(win_list.get(j).getBid_type()))
                                {
                                    if (todayjodiPlayed_List.get(i).getGameid().equals(win_list.get(j).getGame_key()))
                                    {
                                        if (todayjodiPlayed_List.get(i).getNumber().equals(win_list.get(j).getBidnumber()))
                                        {
                                            todayjodiPlayed_List.get(i).setWinam(win_list.get(j).getWin_amount());
                                        }

                                    }
                                }
                            }
                        }
                        jodiBetAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Handles a row click. Only a bid of the current date whose game is still open in the cached
     * game list may be withdrawn.
     */
    @Override
    public void onBetClickEvent(int pos, TodayPlayedClassModel model, String type) {
        if (model.getBiddate().equals(Utils.Get_Date()))
        {
            // The game list comes from a JSON string stored under "TotalGames"; when that string
            // is empty, neither a dialog nor a message is shown.
            String gamesJson=Utils.GetString(activity,"TotalGames");
            if (!gamesJson.equals(""))
            {
                // The TypeToken carries the generic List<GameModel> type, so Gson builds GameModel
                // objects rather than generic maps.
                ArrayList<GameModel> games = gson.fromJson(gamesJson, new TypeToken<List<GameModel>>() {}.getType());
                boolean game_open=false;
                for (int i=0;i<games.size();i++)
                {
                    // A game counts as open when Utils.Time_Left4 reports PLAY_GAME for it and its
                    // key equals the row's game id. The first such game opens the delete dialog
                    // and stops the scan.
                    if (Utils.Time_Left4(games.get(i)).equals("PLAY_GAME")&&games.get(i).getKey().equals(model.getGameid()))
                    {
                        game_open=true;
                        Delete_Bid(pos,model);
                        break;

                    }
                }
                if (!game_open)
                {
                    Toast.makeText(activity,"You Can't Delete Bid Due To Time Close",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }
        else  if (!model.getBiddate().equals(Utils.Get_Date()))
        {
            // A bid from any other date is refused with a message.
            Toast.makeText(activity,"You Can't Delete Bid Of Previous Date",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Asks for confirmation and, on Yes, builds a single-entry deletion request for the clicked
     * row and hands it to Delete_UserBid.
     */
    public void Delete_Bid(int position,TodayPlayedClassModel model)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete Bids");


        //Setting message manually and performing action on button click
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request uses two parallel lists: bid_key_list holds the stored bid key, and
                // bid_del_list holds a model with the number, amount and list position to remove
                // for that key. Delete_UserBid consumes both lists from the front together.
                ArrayList<String> bid_key_list=new ArrayList<>();
                ArrayList<TodayPlayedClassModel> bid_del_list=new ArrayList<>();
                bid_key_list.add(model.getId());
                TodayPlayedClassModel todayPlayedClassModel=new TodayPlayedClassModel();
                todayPlayedClassModel.setId(model.getId());
                todayPlayedClassModel.getBid_key_list().add(model.getId());
                todayPlayedClassModel.getBid_num_list().add(model.getNumber());
                todayPlayedClassModel.getBid_am_list().add(model.getAmount());
                todayPlayedClassModel.getBid_pos_list().add(position);
                // The row amount is the refund credited to the balance; a non-numeric amount makes
                // parseInt throw before anything is written.
                int amount=Integer.parseInt(model.getAmount());
                todayPlayedClassModel.setTotal_am(""+amount);
                bid_del_list.add(todayPlayedClassModel);
                Utils.ShowProgressDialog(activity,"Deleting");
                Delete_UserBid(bid_del_list,bid_key_list,amount);
                // The progress dialog is hidden after a fixed two seconds, regardless of when the
                // database writes complete.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Redisplays the balance after the two-second wait; the cast requires the
                        // host activity to be MainActivity.
                        Utils.HideProgressDialog(activity);
                        ((MainActivity)activity).Set_Balance();

                    }
                }.start();

            }
        });
        //performing cancel action
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();


    }


    /**
     * Removes the first pending deletion from the stored bid under bidKeyList's first key, then
     * saves the shortened bid or deletes it. It also updates the list and credits refund, and
     * repeats for the next key until both lists are empty.
     */
    public void Delete_UserBid(ArrayList<TodayPlayedClassModel> bidDelList,ArrayList<String> bidKeyList,int refund)
    {
        // Reads the record from the Utils.Bidding node; when that record no longer exists, nothing
        // is changed or refunded.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding).child(bidKeyList.get(0)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    BidModel bidmodel=snapshot.getValue(BidModel.class);
                    ArrayList<String> bid_num_list=new ArrayList<>();
                    ArrayList<String> bid_am_list=new ArrayList<>();
                    if (bidmodel.getBid_amount_str().contains(","))
                    {
                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                    }
                    else
                    {
                        bid_am_list.add(bidmodel.getBid_amount_str());
                        bid_num_list.add(bidmodel.getBid_string());
                    }
                    int remaining_total=0;
                    // Each requested number-and-amount pair removes the first stored pair equal to
                    // both. With stored numbers "12,45,12", amounts "10,20,10" and a request for
                    // 12 at 10, what remains is "45,12" and "20,10", so only one of two identical
                    // entries is removed.
                    for (int j=0;j<bid_num_list.size();j++)
                    {
                        for (int k=0;k<bidDelList.get(0).getBid_num_list().size();k++)
                        {
                            if (bidDelList.get(0).getBid_num_list().get(k).equals(bid_num_list.get(j))&&bidDelList.get(0).getBid_am_list().get(k).equals(bid_am_list.get(j)))
                            {
                                bid_am_list.remove(j);
                                bid_num_list.remove(j);
                                // each entry to delete takes out one stored entry, and the next one is looked at from j again
                                bidDelList.get(0).getBid_num_list().remove(k);
                                bidDelList.get(0).getBid_am_list().remove(k);
                                j--;
                                break;
                            }
                        }
                    }
                    // The total is summed again from the entries that are left, so in the example
                    // above it becomes 30.
                    for (int sumIndex = 0; sumIndex < bid_num_list.size(); sumIndex++) {
                        remaining_total += Integer.parseInt(bid_am_list.get(sumIndex));
                    }

                    // If any entries remain, the bid is rewritten with the joined lists and the
                    // new total. The Transactions node with the same key then gets the numbers in
                    // screenshot, the amounts in transaction_id and the total in amount.
                    if (bid_am_list.size()>0)
                    {
                        bidmodel.setBid_string(TextUtils.join(",",bid_num_list));
                        bidmodel.setBid_amount_str(TextUtils.join(",",bid_am_list));
                        bidmodel.setTotal(""+remaining_total);
                        snapshot.getRef().setValue(bidmodel);
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("screenshot").setValue(TextUtils.join(",",bid_num_list));
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("transaction_id").setValue(TextUtils.join(",",bid_am_list));
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("amount").setValue(""+remaining_total);
                        // The row index saved when the dialog was confirmed is removed here, so
                        // the list must not have been reloaded or reordered in between.
                        todayjodiPlayed_List.remove((int)bidDelList.get(0).getBid_pos_list().get(0));
                        jodiBetAdapter.notifyDataSetChanged();
                        // Both queues shrink from the front in step, so the next call works on the
                        // next key and its matching request.
                        bidKeyList.remove(0);
                        bidDelList.remove(0);
                        if (bidKeyList.size()>0)
                        {
                            // Credits refund to the user's balance by reading the stored balance,
                            // parsing it as a float and truncating it. The sum is added as an int
                            // before being written back as a string, so "150.5" with a refund of
                            // 20 becomes "170". A missing balance counts as 0.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists())
                                    {
                                        UserModel userModel=snapshot.getValue(UserModel.class);
                                        int bal=0;
                                        if (userModel.getBalance()!=null)
                                        {
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue(refund+bal+"");
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // Each further key is processed with the same refund amount, which is
                            // credited again for that key.
                            Delete_UserBid(bidDelList,bidKeyList,refund);
                        }
                        else
                        {
                            // For the last key, the refund is credited the same way and a
                            // confirmation is shown.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists())
                                    {
                                        UserModel userModel=snapshot.getValue(UserModel.class);
                                        int bal=0;
                                        if (userModel.getBalance()!=null)
                                        {
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue(refund+bal+"");
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            Toast.makeText(activity,"Deleted",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // When no entries remain, the whole bid is removed. Only after that
                        // succeeds is its Transactions node cleared, the row dropped and the
                        // refund credited; on failure nothing else happens.
                        snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful())
                                {
                                    // Writing null to the Transactions node deletes it, just as
                                    // removeValue does.
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).setValue(null);
                                    todayjodiPlayed_List.remove((int)bidDelList.get(0).getBid_pos_list().get(0));
                                    jodiBetAdapter.notifyDataSetChanged();
                                    bidKeyList.remove(0);
                                    bidDelList.remove(0);
                                    // From here, the queue and refund steps are the same as in the
                                    // rewrite branch above.
                                    if (bidKeyList.size()>0)
                                    {
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists())
                                                {
                                                    UserModel userModel=snapshot.getValue(UserModel.class);
                                                    int bal=0;
                                                    if (userModel.getBalance()!=null)
                                                    {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue(refund+bal+"");
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        Delete_UserBid(bidDelList,bidKeyList,refund);
                                    }
                                    else
                                    {
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists())
                                                {
                                                    UserModel userModel=snapshot.getValue(UserModel.class);
                                                    int bal=0;
                                                    if (userModel.getBalance()!=null)
                                                    {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue(refund+bal+"");
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        Toast.makeText(activity,"Deleted",Toast.LENGTH_SHORT).show();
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
