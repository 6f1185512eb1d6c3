/*
 * Admin screen for declaring a game's result for a chosen date in Firebase Realtime Database,
 * settling the bids placed on it, and deleting results. Games are loaded into a spinner sorted by
 * their order field, and picking one lists its stored results. The add button runs a chain of
 * calls: Add_Result_Dialog checks the game's timing, Check_Already_Result rejects a second result
 * for the same date, and ConfirmResult stores the result and starts winner calculation.
 * Set_Win_User gathers that date's bids, Set_Win_User2 pays out per user, and UpdateUserBalance
 * credits the queued winners one at a time. Delete_Result removes a result together with its win
 * records, and takes the payouts back off user balances.
 */
package com.lorvono.matka_ling.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.AddGameResultAdapter;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lorvono.matka_ling.Utils.AllGamesResults;
import static com.lorvono.matka_ling.Utils.AppName_Ref;
import static com.lorvono.matka_ling.Utils.Biddings;
import static com.lorvono.matka_ling.Utils.Games;
import static com.lorvono.matka_ling.Utils.GamesResults;
import static com.lorvono.matka_ling.Utils.Transactions;
import static com.lorvono.matka_ling.Utils.Users;
import static com.lorvono.matka_ling.Utils.WinnerUsers;

public class Add_Game_Result_Activity extends AppCompatActivity {
    Activity activity;
    Dialog dialog;
    /**
     * Shared by reference with resultAdapter, so code that changes this list must call a notify
     * method before the RecyclerView shows the change.
     */
    public ArrayList<ResultModel> resultModelArrayList=new ArrayList<>();
    RecyclerView recyclerView;
    TextView tv_date;
    EditText tv_result;
    /**
     * Filled in the same order as the sorted list below, so a spinner position is also an index
     * into list; onItemSelected, the add button and ConfirmResult all rely on this.
     */
    ArrayList<String> game_names = new ArrayList<>();
    /**
     * Queue of "userid/amount" strings, one per winner of the result being settled; Set_Win_User2
     * clears and fills it, and UpdateUserBalance consumes it from the front.
     */
    ArrayList<String> id_am_list = new ArrayList<>();
    ArrayList<GameModel> list = new ArrayList<>();
    Spinner dropdown;
    AddGameResultAdapter resultAdapter;
int selectedPosition=-1;
    ProgressDialog progressDialog;;
    DatabaseReference GamesRef,ResultRef;
    String target="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        activity=this;
        // Fetches app details through Utils; the callback ignores the outcome, so nothing on this
        // screen waits for it.
        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean isSuccess) {

            }
        });
        dropdown =findViewById(R.id.spinner1);
        tv_date =findViewById(R.id.tv_date);
        tv_result =findViewById(R.id.tv_result);
      recyclerView=findViewById(R.id.RecyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(activity));
      resultAdapter=new AddGameResultAdapter(activity,resultModelArrayList);
      recyclerView.setAdapter(resultAdapter);
        GamesRef=FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Games);
        ResultRef=FirebaseDatabase.getInstance().getReference(AppName_Ref).child(GamesResults);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        Get_games();
        SetDateListher();
        // Validation order is result first, then date, then game selection; each failure shows an
        // error and stops before any database call.
        findViewById(R.id.btn_add_result).setOnClickListener(view -> {
            String date=tv_date.getText().toString().trim();
            String result=tv_result.getText().toString().trim();
            String  currentDate= Utils.Get_Date();
            if (result.equals("")){
                tv_result.setError("Enter Result");
                tv_result.requestFocus();
            }else{
                // A single-digit result is padded to two digits, e.g. "5" becomes "05", so it
                // matches the two-digit numbers built in Set_Win_User2.
                if (result.length()==1){
                    result="0"+result;
                }
                    if (date.equals("")){
                        tv_date.setError("Enter Date");
                        tv_date.requestFocus();
                    }else if (dropdown.getSelectedItemPosition()<0){
                        Toast.makeText(activity, "Select Game", Toast.LENGTH_SHORT).show();
                    }else{
                        // The button is disabled before the asynchronous checks start; every
                        // rejection branch below and the ConfirmResult timer enable it again.
                        findViewById(R.id.btn_add_result).setEnabled(false);
                        Add_Result_Dialog(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);
                    }

            }
        });
    }
    /**
     * Prefills the date field with today's date and opens a DatePickerDialog on tap. The picker
     * callback writes into the same Calendar, so reopening the picker starts from the last chosen
     * date. The spinner listener is also registered here.
     */
    private void SetDateListher() {
        Calendar myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        tv_date.setText(sdf.format(myCalendar.getTime()));
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                tv_date.setText(sdf.format(myCalendar.getTime()));

            }
        };
        findViewById(R.id.tv_date).setOnClickListener(v -> {
            new DatePickerDialog(activity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes list directly, which works because game_names was built
                // from list in the same order.
                Get_Result(list.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Clears the shown results, then reads every child under GamesResults/<game key> once. The
     * results are sorted by result_date ascending and then reversed, so the newest date ends up at
     * the top. An empty node just hides the progress dialog.
     */
    public void Get_Result(GameModel gameModel) {
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        ResultRef.child(gameModel.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue()!=null){
                    Utils.HideProgressDialog(activity);
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        resultModelArrayList.add(dataSnapshot1.getValue(ResultModel.class));
                        resultAdapter.notifyDataSetChanged();
                    }

                    Collections.sort(resultModelArrayList, new Comparator<ResultModel>() {
                        @Override
                        public int compare(ResultModel m1, ResultModel m2) {
                            // Dates are parsed as dd-MM-yyyy; if either date fails to parse, the
                            // comparator returns 0 and leaves that pair in place.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                            try {
                                if ( sdf.parse(m1.getResult_date()).getTime()>sdf.parse(m2.getResult_date()).getTime()){
                                    return 1;
                                }else{
                                    return -1;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });
                     Collections.reverse(resultModelArrayList);
                    resultAdapter.notifyDataSetChanged();


                }else{
                    Utils.HideProgressDialog(activity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Parses two "hh:mm a" times such as "09:30 AM" and passes them to Utils.GetTimeDifference; a
     * parse failure yields an empty string.
     */
    private String GetHours(String open_time,String close_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.US);
        try {
            Date date1 = sdf.parse(open_time);
            Date date2 = sdf.parse(close_time);

            return Utils.GetTimeDifference(date1,date2);
        } catch (ParseException e) {
            return "";
        }
    }
  int count=0;
    /**
     * Reads every game once, sorts the games by their numeric order field, and binds their names
     * to the spinner in that order.
     */
    private void Get_games() {
        list.clear();
        GamesRef.addListenerForSingleValueEvent(new ValueEventListener() {            @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if (snapshot.exists()) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    list.add(dataSnapshot.getValue(GameModel.class));
                }
                Collections.sort(list, new Comparator<GameModel>() {
                    @Override
                    public int compare(GameModel o1, GameModel o2) {
                        // Utils.GetINT turns the order strings into ints, so the comparison is
                        // numeric: order "10" sorts after "9".
                        int n1= Utils.GetINT(o1.getOrder());
                        int n2= Utils.GetINT(o2.getOrder());
                        if (n1>n2) {
                            return 1;
                        }
                        if (n1<n2) {
                            return -1;
                        }
                        // if both are same
                        return 0;
                    }
                });
                for (int x = 0; x < list.size(); x++) {
                    game_names.add(list.get(x).getName());
                }

                dropdown.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, game_names));
            }

        }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decides whether a result may be declared now, using Utils.Time_Left4. For a result dated
     * today, the game must report "NO_PLAY"; a "PLAY_GAME" state gets its own message. Results for
     * other dates skip the timing checks. Each rejection re-enables the button.
     */
    public void Add_Result_Dialog(GameModel gameModel, int position, String result, String result_date) {
        // This checks the current day of the week, not the day of result_date.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && gameModel.getSundayoff()) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "Today Game Close On Sunday", Toast.LENGTH_SHORT).show();
        } else     if (Utils.Time_Left4(gameModel).equals("PLAY_GAME")&&result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "You Can't Add Result Of Running Game", Toast.LENGTH_SHORT).show();
        } else if (!Utils.Time_Left4(gameModel).equals("NO_PLAY") && result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "Game not play yet", Toast.LENGTH_SHORT).show();
        } else {
            // The key set through setKey is the one used for the storage paths in ConfirmResult
            // and for the duplicate check.
            ResultModel resultModel=new ResultModel(gameModel.getKey(),gameModel.getName(),result,gameModel.getRate(),result_date,Utils.Get_Date_Time(), ResultRef.push().getKey());
            resultModel.setKey(Utils.Get_Key());
            resultModel.setMonth(Utils.Get_MonthFromDate(result_date));
            resultModel.setHarup_rate(gameModel.getHarup_rate());
            Check_Already_Result(resultModel);

    }
}
/**
 * Builds the same ResultModel as Add_Result_Dialog but goes straight to winner settlement, without
 * the duplicate-date check and without storing the result.
 */
private void CheckTest(GameModel gameModel, String result, String result_date){

    ResultModel resultModel=new ResultModel(gameModel.getKey(),gameModel.getName(),result,gameModel.getRate(),result_date,Utils.Get_Date_Time(), ResultRef.push().getKey());
    resultModel.setKey(Utils.Get_Key());
    resultModel.setMonth(Utils.Get_MonthFromDate(result_date));
    resultModel.setHarup_rate(gameModel.getHarup_rate());
    Set_Win_User(resultModel);
}
    /**
     * Queries this game's results for an existing entry with the same result_date. Any match
     * blocks the new result, so each game has at most one result per date through this path.
     */
    public void Check_Already_Result(ResultModel resultModel){
        findViewById(R.id.btn_add_result).setEnabled(false);
        ResultRef.child(resultModel.getGame_key()).orderByChild("result_date").equalTo(resultModel.getResult_date()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Toast.makeText(activity, "Already Declare Result Of This Date", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.ShowProgressDialog(activity, getString(R.string.Validating));
                    ConfirmResult(resultModel);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
        /**
         * Writes the result both under its game and in the combined AllGamesResults node, keyed
         * the same way, so Delete_Result can remove both entries by that key. Winner settlement
         * starts right after the writes are issued.
         */
        public void ConfirmResult(ResultModel resultModel){
            ResultRef.child(resultModel.getGame_key()).child(resultModel.getKey()).setValue(resultModel);
            FirebaseDatabase.getInstance().getReference(AppName_Ref).child(AllGamesResults).child(resultModel.getKey()).setValue(resultModel);
            Set_Win_User(resultModel);

            // The dialog is dismissed after a fixed 5-second delay, not when the writes or payouts
            // finish. The list is then reloaded, the form is reset to today, and a broadcast
            // notification is sent to "ALL".
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Utils.HideProgressDialog(activity);
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Toast.makeText(Add_Game_Result_Activity.this, "Added", Toast.LENGTH_SHORT).show();
                    String title = "Game : <b><font color=#FF0606>" + resultModel.getGame_name()+ "</font></b>";
                    String body = "Date : <b><font color=#FF0606>" + resultModel.getResult_date() +
                            "</font></b><br>Result : <b><font color=#FF0606>" + resultModel.getResult() + "</font></b>";
                    if (!target.equals("")) {
                        body = body + "<br><b><font color=#E60B0B></font></b>";
                    }
                    Get_Result(list.get(dropdown.getSelectedItemPosition()));
                    tv_date.setText(Utils.Get_Date());
                    tv_result.setText("");
                    CreateNotification(title, body, "ALL", "");
                }
            }.start();
    }
    /**
     * Packs the title, message, target id and link into a JSON object of type "Notification" and
     * hands it to Utils.notifiy; a JSON error is only logged.
     */
    public void CreateNotification(String title, String msg, String id, String link) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            data.put("link", link);
            Utils.notifiy(data, this);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * These collect every transaction and win record created while this activity lives; they are
     * never cleared between results.
     */
    ArrayList<TransactionModel>translist_list=new ArrayList<>();
    ArrayList<UserWinModel> win_list=new ArrayList<>();;

    /**
     * Loads every bid whose date equals the result date. Only bids of type "BID" for this game,
     * with non-blank numbers and amounts, are kept. Each user id is recorded once, in first-seen
     * order. If no bids exist for that date, nothing further runs.
     */
    private void Set_Win_User(ResultModel resultModel) {
        ArrayList<String> userid_list = new ArrayList<>();
        ArrayList<BidModel> bid_list = new ArrayList<>();
        // keepSynced(true) asks the client to keep this query's data cached and synced locally, so
        // the single read below can be served from fresh local data.
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Biddings).orderByChild("date").equalTo(resultModel.getResult_date()).keepSynced(true);
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Biddings).orderByChild("date").equalTo(resultModel.getResult_date()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot1 : snapshot.getChildren()) {
                        BidModel bidmodel = dataSnapshot1.getValue(BidModel.class);
                        if (bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID") &&
                                !bidmodel.getBid_string().trim().equals("") &&
                                !bidmodel.getBid_amount_str().trim().equals("")) {
                            bid_list.add(bidmodel);
                            Log.e("found", bidmodel.getUsername() + "/" + bidmodel.getBid_string());
                            if (!userid_list.contains(bidmodel.getUserid()))
                                userid_list.add(bidmodel.getUserid());
                        }
                    }
                    Set_Win_User2(userid_list, bid_list, resultModel);
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * For each user, adds up the winning stake across all of that user's bids and multiplies it by
     * the jodi rate to get the payout. A payout above zero writes a Transactions entry and a
     * WinnerUsers entry and queues the user for a balance credit.
     */
    private void Set_Win_User2(ArrayList<String> userid_list, ArrayList<BidModel> bidModelArrayList, ResultModel resultModel) {
        id_am_list.clear();
        for (int m = 0; m < userid_list.size(); m++) {
            int won_bid_am = 0;
            float won_bid_am_exact = 0;
            int total_bid = 0;
            int each_am = 0;
           String com_type="";
           float game_rate=0;
            ArrayList<String>bid_type_list=new ArrayList<>();
            ArrayList<String>bid_num_am_list=new ArrayList<>();
            String bid_type;
            String bid_num_am_str="";
            BidModel bidModel_user=null;
            bid_type = "";
            for (int j = 0; j < bidModelArrayList.size(); j++) {
                BidModel bidmodel = bidModelArrayList.get(j);

                if (bidmodel.getUserid().equals(userid_list.get(m)) && !bidmodel.getBid_string().trim().equals("") &&
                        !bidmodel.getBid_amount_str().trim().equals("")
                ) {
                    // The last matching bid supplies the username and phone number used on the win
                    // records.
                    bidModel_user = bidModelArrayList.get(j);
                    total_bid += Utils.GetINT(bidmodel.getTotal());
                    // The payout rate is always the result's jodi rate, for HARUP bids as well as
                    // other bid types.
                    game_rate=Utils.GetFLOAT(resultModel.getJodi_rate());
                    // HARUP bids hold parallel comma-separated lists, with numbers in bid_string
                    // and amounts in bid_amount_str; the values at index i belong together.
                    if (bidmodel.getBid_type().equals("HARUP")) {
                        int end_index = 0;
                        ArrayList<String> bid_num_list =new ArrayList<>();
                        ArrayList<String> bid_am_list = new ArrayList<>();
                        if (bidmodel.getBid_amount_str().contains(",")) {
                            bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                            bid_num_list.addAll( Arrays.asList(bidmodel.getBid_string().split(",")));
                        }else{
                            bid_am_list.add(bidmodel.getBid_amount_str());
                            bid_num_list.add(bidmodel.getBid_string());
                        }
                        for (int i=0;i<bid_am_list.size();i++) {
                            String covered_nums = "";
                            // A HARUP stake counts as one tenth of its amount, because it covers
                            // ten numbers: an amount of 100 gives bid_am 10.0.
                            float bid_am=(Float.parseFloat(bid_am_list.get(i))/10f) ;
                            // Andar covers the ten numbers starting with the bid digit: bid "3"
                            // builds "30,31,...,39,", and digit 0 gives the zero-padded "00" to
                            // "09".
                            if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                // Andar: the ten numbers whose first digit is the bid digit
                                int StartIndex = Integer.parseInt( bid_num_list.get(i)) * 10;
                                 end_index = StartIndex + 10;
                                for (int k = StartIndex; k < end_index; k++) {
                                    if (k < 10) {
                                        covered_nums = covered_nums + ("0" + k) + ",";

                                    } else {
                                        covered_nums = covered_nums + k + ",";
                                    }
                                }
                                if (covered_nums.contains(resultModel.getResult())) {
                                    bid_type = bid_type + "Andar,";
                                    bid_num_am_str=bid_num_am_str+resultModel.getResult()+"/"+bid_am+",";
                                each_am=(int)(bid_am*game_rate);
                                    bid_type_list.add(resultModel.getResult()+"/"+bid_am+"/"+each_am+"/Andar");
                                }

                            } else {
                                // Bahar: the ten numbers whose last digit matches the bid
                                int bid_digit = Integer.parseInt(bid_num_list.get(i));
                                int StartIndex = 0;
                                end_index = 10;
                                for (int k = StartIndex; k < end_index; k++) {
                                    // Bahar covers the ten numbers ending in the bid's last digit:
                                    // bid "17" builds "07,17,...,97,", so result "57" wins.
                                    covered_nums = covered_nums + k + (bid_digit % 10) + ",";
                                }

                                if (covered_nums.contains(resultModel.getResult())) {
                                    bid_type = bid_type + "Bahar,";
                                    bid_num_am_str=bid_num_am_str+resultModel.getResult()+"/"+bid_am+",";
                                    each_am=(int)(bid_am*game_rate);
                                    bid_type_list.add(resultModel.getResult()+"/"+bid_am+"/"+each_am+"/Bahar");
                                }

                            }

                            // Example: an amount of 100 on Andar "3" with result "35" adds 10.0 to
                            // won_bid_am_exact; at rate 90 this later pays 900.
                            if (covered_nums.contains(resultModel.getResult())&&bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                won_bid_am = (int) (won_bid_am+bid_am);
                                won_bid_am_exact = won_bid_am_exact + bid_am;
                            }

                        }
                    } else {

                        String bid_num;
                        ArrayList<String>bid_am_list_j=new ArrayList<>();

                            ArrayList<String>bid_number_list=new ArrayList<>();
                            if (bidmodel.getBid_amount_str().contains(",")) {
                                bid_am_list_j.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                bid_number_list.addAll(    Arrays.asList(bidmodel.getBid_string().split(",")));
                            } else {
                                bid_am_list_j.add(bidmodel.getBid_amount_str());
                                bid_number_list.add(bidmodel.getBid_string());
                            }

                            for (int i=0;i<bid_am_list_j.size();i++) {
                                bid_num=bid_number_list.get(i).trim();
                                int bid_am=Integer.parseInt(bid_am_list_j.get(i));
                                // Any other bid type wins when the bid number contains the result,
                                // e.g. bid "35" against result "35", and its full amount counts.
                                if (bid_num.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                        won_bid_am=won_bid_am+bid_am;
                                        won_bid_am_exact = won_bid_am_exact + bid_am;
                                    bid_type = bid_type + "JODI,";
                                    bid_num_am_str=bid_num_am_str+resultModel.getResult()+"/"+bid_am+",";
                                        // game_rate is cast to int before the multiplication here,
                                        // so a fractional rate is truncated in this display value.
                                        each_am= (int)game_rate *bid_am;
                                    bid_type_list.add(resultModel.getResult()+"/"+bid_am+"/"+each_am+"/JODI");
                                }
                            }
                    }


                }
            }
            // Integer.parseInt requires the jodi rate to be a whole-number string, otherwise a
            // NumberFormatException is thrown here.
            int win_am = Integer.parseInt(resultModel.getJodi_rate()) * won_bid_am;

            // The payout uses the exact float stake, so HARUP tenths are not lost: a
            // won_bid_am_exact of 2.5 at rate 90 gives 225.
            int  win_amount = (int) (won_bid_am_exact*game_rate);
            Log.e("TotalWINAm",win_amount+"/"+won_bid_am_exact+"/"+won_bid_am);
            if (win_amount>0) {
                final String winner_id = userid_list.get(m);
                final String win_am_str=""+win_amount;
                id_am_list.add(userid_list.get(m)+"/"+win_am_str);
                String date=resultModel.getResult_date();
                String master_amount = win_am_str;
                String user_id = winner_id;
                // The same locally generated key is passed to both the transaction and the win
                // record; Delete_Result finds the transaction through the win record's key.
                String key = Utils.Get_Key();
                String bidnums=""+TextUtils.join(",", bid_type_list);
                String transfrom = Utils.Online;
                String paymode = Utils.Approved;
                String order = "Win From "+resultModel.getGame_name();

                String prid = "" + Utils.Win;
                final String bit_am=""+won_bid_am;
                TransactionModel transactionModel = new TransactionModel(master_amount, user_id, date, key, bidnums, transfrom, paymode, order, "" + prid, "0");
                transactionModel.setTransaction_id("Win Bonus");
                transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                Log.e("name",bidModel_user.getUsername());
                transactionModel.setPhoneNumber(""+bidModel_user.getUserphone());
                transactionModel.setUserName(""+bidModel_user.getUsername());
                transactionModel.setTime(Utils.Get_Time());
                transactionModel.setWithdraw_com("0");
                int rate = (int) game_rate;
                transactionModel.setOffer_am(""+rate);
                if (com_type.equals(Utils.Agent)) {
                    transactionModel.setTransfer_to(Utils.Agent);
                }else {
                    transactionModel.setTransfer_to("");
                }
                transactionModel.setTransfer_from(""+Utils.User);
                // The result's key is stored in this field, which links the payout transaction to
                // the result it came from.
                transactionModel.setIfsc_code(resultModel.getKey());
                translist_list.add(transactionModel);
                FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Transactions).child(transactionModel.getKey()).setValue(transactionModel);

                UserWinModel userWinModel=new UserWinModel(winner_id,""+bidModel_user.getUsername(),""+bidModel_user.getUserphone(),win_am_str,resultModel.getResult_date(),resultModel.getGame_name(),resultModel.getGame_key(),resultModel.getResult(),resultModel.getKey(),key);
                userWinModel.setMonth(Utils.Get_MonthFromDate(resultModel.getResult_date()));
                userWinModel.setWin_date(resultModel.getResult_date());
                userWinModel.setWin_time(Utils.Get_Time());
                userWinModel.setBit_amount(bit_am);
                userWinModel.setBid_type(TextUtils.join(",",bid_type_list));
                userWinModel.setBid_am_str(TextUtils.join(",",bid_type_list));
                userWinModel.setWin_number(resultModel.getResult());
                userWinModel.setBidnumber(""+rate);
                userWinModel.setResult_key(resultModel.getKey());
                win_list.add(userWinModel);
                FirebaseDatabase.getInstance().getReference(AppName_Ref).child(WinnerUsers).child(userWinModel.getKey()).setValue(userWinModel);
            }
        }



        // Balances are credited only after every winner of this result has been queued.
        if (id_am_list.size()>0){
            UpdateUserBalance(id_am_list,resultModel);
        }
    }
    // Credits the first queued "userid/amount" entry, then continues with the rest
    public void UpdateUserBalance( ArrayList<String> id_am_list, ResultModel resultModel) {
        // An entry "u1/900" splits into user id "u1" and amount 900.
        String[] arr=id_am_list.get(0).split("/");
        String user_id=arr[0];
        int amount=Utils.GetINT(arr[1]);
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Users).child(user_id).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Balances are stored as strings: "500" plus 900 is written back as "1400".
                    // The entry is removed only after the write is issued, and the call then
                    // repeats for the next entry, so credits run one after another.
                    snapshot.getRef().setValue("" +(Integer.parseInt(snapshot.getValue(String.class))+amount));
                    id_am_list.remove(0);
                    if (id_am_list.size() > 0) {
                        UpdateUserBalance(id_am_list, resultModel);
                    }
                }else{
                    // A user without a balance node is skipped, and processing continues with the
                    // rest of the queue.
                    id_am_list.remove(0);

                    if (id_am_list.size() > 0) {
                        UpdateUserBalance(id_am_list, resultModel);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * After confirmation, removes the result from both result nodes. Every win record dated that
     * day for the same game is deleted along with its transaction, and its payout is subtracted
     * from the user's balance. The list row is removed locally at once, without waiting for the
     * database.
     */
    public void Delete_Result(ResultModel model ,int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Result");
        builder.setMessage("Are You Sure You Want To Delete This Result...?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            ResultRef.child(model.getGame_key()).child(model.getKey()).setValue(null);
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(AllGamesResults).child(model.getKey()).setValue(null);
            FirebaseDatabase.getInstance().getReference(AppName_Ref).child(WinnerUsers).orderByChild("win_date").equalTo(model.getResult_date()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    for (DataSnapshot dataSnapshot1:snapshot.getChildren()){
                        UserWinModel userWinModel=dataSnapshot1.getValue(UserWinModel.class);
                        if (userWinModel.getGame_key().equals(model.getGame_key())){
                            dataSnapshot1.getRef().setValue(null);
                            FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Transactions).child(userWinModel.getKey()).setValue(null);
                            try {
                                int win_am=Integer.parseInt(userWinModel.getWin_amount());
                                FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Users).child(userWinModel.getUserid()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            String balance = snapshot.getValue(String.class);
                                            try {
                                                int total = 0;
                                                // The subtraction is clamped at zero: a balance of
                                                // 500 with a win of 900 becomes 0, while a balance
                                                // of 1400 becomes 500.
                                                if (win_am>Utils.GetINT(balance)){
                                                    total=0;
                                                }else{
                                                    total=Utils.GetINT(balance)-win_am;
                                                }
                                                FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Users).child(userWinModel.getUserid()).child("balance").setValue("" + total);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }catch (Exception e){
                            }
                        }
                      }
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });

        resultModelArrayList.remove(position);
        resultAdapter.notifyItemRemoved(position);

        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
}








}
