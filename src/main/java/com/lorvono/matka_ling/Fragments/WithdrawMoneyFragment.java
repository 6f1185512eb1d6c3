/*
 * Lets a user ask to withdraw coins and records the request for later handling. The amount comes
 * from a typed value checked on Confirm, or from one of six preset buttons that go straight to
 * SubmitFunction. The payout method and its detail come from ShowMethodDialog, which sets the
 * shared field method. SubmitFunction then checks the withdraw time slots, the balance, the
 * minimum amounts and the saved account details. It writes a pending Withdraw transaction and
 * lowers the balance in Firebase and in the local cache, then sends a notification and leaves the
 * screen. The withdraw hours shown come from Utils.appDetailModel and are refreshed once app
 * details load.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawMoneyFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View view;
    Activity activity;
    TextView tv_select;
    /**
     * Holds the payout method chosen in the dialog ("UPI", "Paytm", "Phonepe", "GPay", "Bank" or
     * "QR"); an empty string means none is chosen yet, and SubmitFunction stops with an error in
     * that case.
     */
    String method = "";
    EditText tv_amount;
    ProgressDialog progressDialog;
    TextView tv_detail;

    public static WithdrawMoneyFragment newInstance(String param1, String param2) {
        WithdrawMoneyFragment fragment = new WithdrawMoneyFragment();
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
        view = inflater.inflate(R.layout.fragment_withdraw_money, container, false);
        activity = getActivity();
        // Created here but not shown or dismissed in this class.
        progressDialog = new ProgressDialog(activity);

        tv_select = view.findViewById(R.id.tv_select);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_detail = view.findViewById(R.id.tvdetail);

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes tv_select itself, so the dialog writes the method name and then the
                // payout detail into this same view.
                ShowMethodDialog(tv_select);
            }
        });

        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to 500 unless the loaded app details carry a non-empty minimum.
                String min_withdraw = "500";
                if (Utils.appDetailModel != null) {
                    if (Utils.appDetailModel.getMinwithdraw() != null) {
                        if (!Utils.appDetailModel.getMinwithdraw().equals("")) {
                            min_withdraw = Utils.appDetailModel.getMinwithdraw();
                        }
                    }
                }
                String coins = tv_amount.getText().toString().trim();
                if (coins.equals("")) {
                    tv_amount.setError(getString(R.string.Enter_Amount));
                    tv_amount.requestFocus();
                    return;
                }
                // Only 1 to 9 digits count as a number, so parseInt can never overflow (at most
                // 999,999,999); input like "-5" or "12.5" becomes 0 and gets the invalid-amount
                // error.
                int am = coins.matches("\\d{1,9}") ? Integer.parseInt(coins) : 0;
                if (am <= 0) {
                    tv_amount.setError(getString(R.string.Enter_Valid_Amount));
                    tv_amount.requestFocus();
                } else if (am < Utils.GetINT(min_withdraw)) {
                    tv_amount.setError(getString(R.string.Minimum_Withdrawal_Amt) + min_withdraw);
                    tv_amount.requestFocus();
                } else if (am > Utils.GetINT(Utils.userModel.getBalance())) {
                    tv_amount.setError(getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance());
                    tv_amount.requestFocus();
                } else {
                    SubmitFunction(coins);
                }
            }
        });

        // Shows the timing from whatever app details are already cached, so the note is not blank
        // while the refresh below is running.
        SetWithdrawTime();

        // Refreshes app details from the server, then redraws the timing note; the boolean result
        // is not checked.
        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean is) {
                SetWithdrawTime();
            }
        });

        // The preset buttons skip the typed-amount checks, so SubmitFunction must check balance
        // and minimum for them itself.
        view.findViewById(R.id.tv_500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("500");
            }
        });
        view.findViewById(R.id.tv_1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("1000");
            }
        });
        view.findViewById(R.id.tv_1500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("1500");
            }
        });
        view.findViewById(R.id.tv_2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("2000");
            }
        });
        view.findViewById(R.id.tv_2500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("2500");
            }
        });
        view.findViewById(R.id.tv_3000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFunction("3000");
            }
        });


        return view;
    }

    /**
     * Builds the note under the form from the minimum withdrawal and the enabled time slots, and
     * does nothing until app details exist.
     */
    private void SetWithdrawTime() {
        if (Utils.appDetailModel != null) {
            String time1 = "";
            String time2 = "";

            try {
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    // The withdraw time string is expected to hold at least six "-" separated
                    // parts: slot 1 start and end, slot 2 start and end, then two "true"/"false"
                    // flags that enable each slot. For example, "10:00 AM-12:00 PM-02:00 PM-04:00
                    // PM-true-false" gives time1 = "10:00 AM-12:00 PM" and an empty time2.
                    String[] time_parts = Utils.appDetailModel.getWithdraw_time().split("-");

                    if (time_parts[4].trim().equals("true")) {
                        // Only the start is trimmed; the end keeps any spaces it had, since it
                        // sits between the separators.
                        time1 = time_parts[0].trim() + "-" + time_parts[1];
                    }
                    if (time_parts[5].trim().equals("true")) {
                        time2 = time_parts[2].trim() + "-" + time_parts[3];
                    }
                }

                // Enabled slots are added on separate lines below the heading; if no slot is
                // enabled, the heading stands alone.
                String str_note = getString(R.string.Minimum_Withdrawal_Amt) + " ₹ " + Utils.appDetailModel.getMinwithdraw() + "\n Withdraw Request Timing\n";
                if (!time1.equals("")) {
                    str_note += time1;
                }
                if (!time2.equals("")) {
                    str_note += "\n" + time2;
                }
                tv_detail.setText(str_note);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses both times as 12-hour "hh:mm a" in the US locale and hands the two Dates to
     * Utils.GetTimeDifference; if either one fails to parse, it returns an empty string.
     */
    private String GetHours(String start, String end) {
        String hours = "";

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);
            hours = Utils.GetTimeDifference(date1, date2);
        } catch (ParseException e) {

        }

        return hours;
    }


    /**
     * Amt must be a plain integer string, because it goes to Integer.parseInt below. The typed
     * path checks this with a regex, and the preset buttons pass fixed values.
     */
    private void SubmitFunction(String Amt) {

        if (Utils.appDetailModel != null) {
            // Blocks the request only when at least one slot is enabled and no enabled slot is
            // open right now. If no slot is enabled, or the time string is empty, the request goes
            // ahead.
            try {
                boolean slot1_open = false, slot2_open = false;
                String timing = "";
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    String[] time_parts = Utils.appDetailModel.getWithdraw_time().split("-");
                    // One GameModel is reused for both slots; slot 2's values overwrite slot 1's
                    // after slot 1 has already been judged.
                    GameModel gameModel = new GameModel();
                    if (time_parts[4].trim().equals("true")) {
                        timing += time_parts[0].trim() + "-" + time_parts[1];

                        String hours = GetHours(time_parts[0].trim(), time_parts[1].trim());
                        gameModel.setTime12format(time_parts[0].trim() + "-" + time_parts[1]);
                        gameModel.setGante(hours);

                        // A slot counts as open only when Utils.Time_Left5 returns "PLAY_GAME" for
                        // its time range and length.
                        if (Utils.Time_Left5(gameModel).equals("PLAY_GAME")) {
                            slot1_open = true;
                        }
                    }
                    if (time_parts[5].trim().equals("true")) {
                        timing += time_parts[2].trim() + "-" + time_parts[3];


                        String hours = GetHours(time_parts[2].trim(), time_parts[3].trim());
                        gameModel.setTime12format(time_parts[2].trim() + "-" + time_parts[3]);
                        gameModel.setGante(hours);
                        if (Utils.Time_Left5(gameModel).equals("PLAY_GAME")) {
                            slot2_open = true;
                        }
                    }
                }

                if (!timing.equals("") && !slot1_open && !slot2_open) {
                    Utils.ShowErrorDialog(activity, "Please Check Withdraw Timing\n" + timing);
                    return;
                }

            } catch (Exception e) {
            }
        }

        String detail = tv_select.getText().toString().trim();

        int am = Integer.parseInt(Amt);
        if (am > Utils.GetINT(Utils.userModel.getBalance())) {
            Toast.makeText(activity, getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance(), Toast.LENGTH_SHORT).show();
            return;
        }
        // the preset buttons come here straight, so the configured minimum is checked here too
        if (Utils.appDetailModel != null && am < Utils.GetINT(Utils.appDetailModel.getMinwithdraw())) {
            Toast.makeText(activity, getString(R.string.Minimum_Withdrawal_Amt) + Utils.appDetailModel.getMinwithdraw(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The method checks run only after the amount checks, so an amount error is shown before a
        // missing-method error.
        if (method.equals("")) {
            tv_select.setError(getString(R.string.Select_Method));
            tv_select.requestFocus();
            return;
        }

        if (method.equals("UPI")) {
            // Each wallet method takes the saved ID from the user profile as the payout detail and
            // stops with a toast if that ID is empty. The text in tv_select is replaced, so an
            // edit there has no effect.
            detail = Utils.userModel.getUpi();
            if (Utils.userModel.getUpi().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("Paytm")) {
            detail = Utils.userModel.getPaytm();
            if (Utils.userModel.getPaytm().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_Paytm_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("GPay")) {
            detail = Utils.userModel.getGpay();
            if (Utils.userModel.getGpay().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("Phonepe")) {
            detail = Utils.userModel.getPhonepe();
            if (Utils.userModel.getPhonepe().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Bank needs a saved account number and also has its own minimum. It is 50000 unless the
        // app details give a non-empty stipulated amount; for example, Amt "3000" with the default
        // gives 3000 < 50000 and shows an error dialog.
        if (method.equals("Bank")) {
            if (Utils.userModel.getAccountnumber().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_Bank_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
            detail = "Acc No. = " + Utils.userModel.getAccountnumber() + ",IFSC = " + Utils.userModel.getIfsccode() + ",Name = " + Utils.userModel.getBankname();

            String min_bank_am = "50000";
            if (Utils.appDetailModel != null) {
                if (Utils.appDetailModel.getStipulated_am() != null) {
                    if (!Utils.appDetailModel.getStipulated_am().equals("")) {
                        min_bank_am = Utils.appDetailModel.getStipulated_am();
                    }
                }
            }

            if (Utils.GetINT(Amt) < Utils.GetINT(min_bank_am)) {
                Utils.ShowErrorDialog(activity, "Minimum Withdraw Amount For Bank is " + min_bank_am);
                return;
            }

        }
        if (method.equals("QR")) {
            // The null check must come before the equals call below, or a user with no QR saved
            // would throw a NullPointerException instead of seeing the toast.
            if (Utils.userModel.getUser_payment_qr() == null) {
                Toast.makeText(activity, getString(R.string.First_add_QR_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
            detail = Utils.userModel.getUser_payment_qr();
            if (Utils.userModel.getUser_payment_qr().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_QR_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The balance is deducted at request time, not on approval; for example, a balance of 2000
        // and a request of 500 record new_balance = 1500 on both the transaction and the user.
        int balance = Utils.GetINT(Utils.userModel.getBalance());
        int new_balance = balance - am;
        // The same generated key names the transaction node in Firebase and is stored inside the
        // model.
        String key = Utils.Get_Key();
        String date = Utils.Get_Date();

        TransactionModel withdrawModel = new TransactionModel("" + am, Utils.userModel.getUserid(), date, key,
                method, method, Utils.Pending, "", Utils.Withdraw, "" + new_balance);
        // The payout detail (wallet ID, bank summary or QR value) is stored in the transaction_id
        // field.
        withdrawModel.setTransaction_id(detail);
        withdrawModel.setMonth(Utils.Get_MonthFromDate(date));

        // Users without a phone number are identified by email in the phone field.
        if (Utils.userModel.getPhone().equals("")) {
            withdrawModel.setPhoneNumber(Utils.userModel.getEmail());
        } else {
            withdrawModel.setPhoneNumber(Utils.userModel.getPhone());
        }

        withdrawModel.setUserName(Utils.userModel.getName());
        withdrawModel.setWithdraw_com("0");
        withdrawModel.setTime(Utils.Get_Time());
        withdrawModel.setOffer_am("0");
        // Holds the user's agent type as text; when it is null, the string concatenation stores
        // "null".
        withdrawModel.setTransfer_to("" + Utils.userModel.getAgent_type());
        withdrawModel.setTransfer_from("");
        withdrawModel.setIfsc_code("");
        // Updates the in-memory user first, so the JSON saved under "User" and the balance shown
        // later both match the deducted amount.
        Utils.userModel.setBalance("" + new_balance);

        Gson gson = new Gson();
        Utils.StoreString(activity, "User", gson.toJson(Utils.userModel));

        // The two Firebase writes are separate and their results are not observed, so the toast
        // below appears whether or not they succeed.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.Transactions).child(key).setValue(withdrawModel);
        FirebaseDatabase.getInstance()
                .getReference(Utils.AppName_Ref)
                .child(Utils.Users).child(Utils.userModel.getUserid())
                .child("balance")
                .setValue("" + new_balance);

        Toast.makeText(activity, getString(R.string.Request_Submit_Successfully), Toast.LENGTH_SHORT).show();
        SendNotification();
        ((MainActivity) getActivity()).Set_Balance();
        ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
    }

    /**
     * The chosen option sets method and puts that detail into textView and tv_select, which are
     * the same view in the only call shown. Cancel and Continue only close the dialog and leave
     * method unchanged.
     */
    public void ShowMethodDialog(TextView textView) {
        Dialog dialog = new Dialog(activity);
        View v = getLayoutInflater().inflate(R.layout.dialog_select_payment_method, null);

        v.findViewById(R.id.tv_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "UPI";
                textView.setText("UPI");
                tv_select.setText("" + Utils.userModel.getUpi());
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_paytm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "Paytm";
                textView.setText("Paytm");
                tv_select.setText("" + Utils.userModel.getPaytm());
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_phonepe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "Phonepe";
                textView.setText("Phonepe");
                tv_select.setText("" + Utils.userModel.getPhonepe());
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "GPay";
                textView.setText("GPay");
                tv_select.setText("" + Utils.userModel.getGpay());
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "Bank";
                textView.setText("Bank");
                // For Bank, only the account number is shown here; SubmitFunction later builds the
                // full account, IFSC and name text.
                tv_select.setText("" + Utils.userModel.getAccountnumber());
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method = "QR";
                textView.setText("QR");
                // For QR the text is the word "QR", because the QR value is read from the profile
                // only at submit time.
                tv_select.setText("QR");
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        // The window is changed after show(), which makes the dialog's own rounded layout visible
        // without a frame and keeps it centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Clears any "select method" error as soon as the picker opens, even if the user then
        // cancels.
        textView.setError(null);
    }

    /**
     * Sends the request to the Admin target when the user's agent type is null, empty or equal to
     * Utils.Admin, and to Utils.Agent for any other value.
     */
    private void SendNotification() {
        if (Utils.userModel.getAgent_type() == null) {
            CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
        } else {

            if (Utils.userModel.getAgent_type().equals("")) {
                CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
            } else if (Utils.userModel.getAgent_type().equals(Utils.Admin)) {
                CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
            } else {
                CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Agent);
            }

        }
    }

    /**
     * Packs the title, message and target id into a JSON payload of type "Notification" for
     * Utils.notifiy; a JSONException is only logged, so no notification goes out and no error
     * reaches the user.
     */
    private void CreateNotification(String noti_text, String title, String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", noti_text);
            data.put("id", id);
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
