/*
 * Renders a report table in which the list itself carries two kinds of marker rows. An entry whose
 * userid is "Banner" is drawn as the grey header with column titles. An entry whose userid equals
 * Utils.User is drawn as a totals row, summed from every ordinary entry. All other entries show
 * one user's name, phone, balance and counters, and tapping the phone opens a WhatsApp chat. The
 * totals row scans the whole list each time it is bound, so its figures follow the list's contents
 * at bind time.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class UserReportAdapter extends RecyclerView.Adapter<UserReportAdapter.VideoViewHolder> {
    Context context;
    ArrayList<UserModel> list;
    LayoutInflater inflater;


    public UserReportAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.user_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
        if (list.size() > 0) {
            final UserModel model = list.get(position);
            // Ordinary user row. The background is set to white here because a recycled holder may
            // last have shown the grey header.
            if (!model.getUserid().equals(Utils.User) && !model.getUserid().equals("Banner")) {
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The serial number is the 1-based adapter position, so marker rows before it are
                // counted too; with the header at position 0, the first user row shows 2.
                holder.tv_sl_no.setText("" + (position + 1));
                holder.tv_name.setText(model.getName());
                holder.tv_phone.setText(model.getPhone());
                // The last-balance column is left blank for single users; only the totals row
                // fills it.
                holder.tv_balance.setText("" );
                holder.tv_current_bal.setText(Html.fromHtml("₹ " + model.getBalance()));
                holder.tv_bid.setText(model.getBiding());
                holder.tv_win.setText(model.getWinning());
                holder.tv_deposit.setText(model.getDeposit());
                holder.tv_withdraw.setText(model.getWithdraw());
                // String concatenation turns a null value into the text "null" instead of
                // throwing.
                holder.tv_ref.setText("" + model.getRefing());
                holder.tv_last_login.setText("" + model.getLastlogin());
                holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat link puts the +91 country code in front of the stored phone, so
                        // the stored number is used without a prefix of its own.
                        Utils.Open_WhatsApp((Activity) context,"https://wa.me/+91"+model.getPhone()+"?text=Hi,");
                    }
                });
            } else if (model.getUserid().equals("Banner")) {
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
                holder.tv_sl_no.setText("Sl No.");
                holder.tv_name.setText("Name");
                holder.tv_phone.setText("Phone");
                holder.tv_balance.setText("Last Bal");
                holder.tv_bid.setText("Bidding");
                holder.tv_win.setText("Win");
                holder.tv_deposit.setText("Deposit");
                holder.tv_withdraw.setText("Withdraw");
                holder.tv_ref.setText("Referral");
                holder.tv_last_login.setText("Last Login");
                holder.tv_current_bal.setText("Current Bal");
            } else if (model.getUserid().equals(Utils.User)) {
                // Totals row. Each field is converted through Utils.GetINT and added into an int
                // sum.
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bal = 0,last_bal=0;
                for (int j = 0; j < list.size(); j++) {
                    UserModel userModel = list.get(j);
                    // Both marker kinds are skipped, so the header and this totals row never feed
                    // their own sums; for example, two users with deposits 100 and 250 give "+
                    // 350".
                    if (!list.get(j).getUserid().equals(Utils.User) && !list.get(j).getUserid().equals("Banner")) {
                        deposit_am = deposit_am + Utils.GetINT(userModel.getDeposit());
                        withdraw_am = withdraw_am + Utils.GetINT(userModel.getWithdraw());
                        bid_am = bid_am + Utils.GetINT(userModel.getBiding());
                        win_am = win_am + Utils.GetINT(userModel.getWinning());
                        ref_am = ref_am + Utils.GetINT(userModel.getRefing());
                        bal = bal + Utils.GetINT(userModel.getBalance());
                        // bal and last_bal add up the same balance field, so the two balance
                        // columns of the totals row show the same number.
                        last_bal=last_bal+Utils.GetINT(userModel.getBalance());
                    }
                }
                holder.tv_sl_no.setText("");
                holder.tv_name.setText("");
                holder.tv_phone.setText("");
                // The signs are only text prefixes. Bids and current balance get "+", while wins,
                // withdrawals and referrals get "-"; the number after each is the plain sum.
                holder.tv_current_bal.setText("+ "+bal);
                holder.tv_balance.setText(""+last_bal);
                holder.tv_bid.setText("+ "+bid_am);
                holder.tv_win.setText("- "+win_am);
                holder.tv_deposit.setText("+ "+deposit_am);
                holder.tv_withdraw.setText("- "+withdraw_am);
                holder.tv_ref.setText("- "+ref_am);
                holder.tv_last_login.setText("");
                // This second call replaces the empty text just set, so the last-login cell of the
                // totals row shows "0".
                holder.tv_last_login.setText("0");
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every cell of the user_report_item row once, so binding only sets text and colours.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat llcontainer;
        TextView tv_win, tv_ref, tv_bid, tv_withdraw, tv_deposit, tv_balance, tv_name, tv_phone,tv_last_login,tv_sl_no,tv_current_bal;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            llcontainer = itemView.findViewById(R.id.llcontainer);
            tv_win = itemView.findViewById(R.id.tv_win);
            tv_ref = itemView.findViewById(R.id.tv_ref);
            tv_bid = itemView.findViewById(R.id.tv_bid);
            tv_withdraw = itemView.findViewById(R.id.tv_withdraw);
            tv_deposit = itemView.findViewById(R.id.tv_deposit);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_last_login=itemView.findViewById(R.id.tv_last_login);
            tv_sl_no=itemView.findViewById(R.id.tv_sl_no);
            tv_current_bal=itemView.findViewById(R.id.tv_current_bal);
        }


    }
}
