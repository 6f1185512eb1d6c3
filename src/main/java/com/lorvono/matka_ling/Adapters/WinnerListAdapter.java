/*
 * Admin list of win records. Each row shows game, date, amount, result, and the winning number
 * with its bid amount, plus the winner's name read once from the Firebase Realtime Database. The
 * delete icon opens a confirmation dialog. It either removes one entry from a record whose
 * bid_am_str holds several comma-separated entries, or deletes a record that holds only one. In
 * both cases the win is subtracted from the user's stored balance. After a multi-entry delete, the
 * hosting Winner_List_Activity reloads its rows for that date, so the context must be that
 * activity; after a single delete, the row is dropped from the list locally.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.AdminModule.Winner_List_Activity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class WinnerListAdapter extends RecyclerView.Adapter<WinnerListAdapter.StudentsViewHolder> {
    Context context;
    /**
     * The constructor replaces this with the caller's list, and single deletes remove rows from
     * that same list object.
     */
    ArrayList<UserWinModel> list = new ArrayList<UserWinModel>();
    String type = "";
    private LayoutInflater inflater;

    public WinnerListAdapter(Context ctx, ArrayList<UserWinModel> items) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        list = items;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentsViewHolder(inflater.inflate(R.layout.rows, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {

        if (list.size() > 0) {
            final UserWinModel model = list.get(position);

            holder.tv_game_name.setText(model.getGame_name());
            // Placeholder text until the user read below replaces it with the real name.
            holder.tv_user_name.setText("User");

            holder.tv_date.setText("" + model.getWin_date());
            holder.tv_am.setText("" + model.getWin_amount());
            holder.tv_result.setText("" + model.getGame_result());
            // Without a bid type the cell shows only "number/amount".
            if (model.getBid_type()==null){
                holder.tv_bid.setText(model.getWin_number() + "/" + model.getBit_amount());
            }else {
                if (model.getBid_type().equals("JODI")) {
                    holder.tv_bid.setText(model.getWin_number() + "/" + model.getBit_amount() + "\n" + model.getBid_type());
                } else {
                    // Types other than JODI show only the second character of the win number,
                    // passed through Utils.GetWinBaharNumber; for example, win number "47" passes
                    // "7". The win number must therefore have at least two characters.
                    holder.tv_bid.setText(Utils.GetWinBaharNumber("" + model.getWin_number().charAt(1)) + "/" + model.getBit_amount() + "\n" + model.getBid_type());
                }
            }


            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    Log.e("path", snapshot.getRef().toString());
                    // If the user record is missing, the cell keeps the "User" placeholder.
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        holder.tv_user_name.setText(userModel.getName());

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the icon is tapped, not when the row is bound, so
                    // it matches the row's place after earlier removals.
                    deleteWin(model, holder.getAdapterPosition());
                }
            });

        }

    }

    /**
     * Asks for confirmation, then updates the database and the rows: a single-bid record's row is
     * removed, a multi-bid record's rows are loaded again. Errors inside the balance update are swallowed.
     */
    public void deleteWin(UserWinModel model, int position) {
        // The cast requires the context to be an Activity for the dialog to show.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete User");
        builder.setMessage("Are You Sure You Want To Delete This Win User...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A comma in bid_am_str marks a record holding several bid entries; without one,
                // the whole record is deleted.
                if (model.getBid_am_str().contains(",")) {
                    ArrayList<String> bid_am_list = new ArrayList<String>();
                    bid_am_list.addAll(Arrays.asList(model.getBid_am_str().split(",")));
                    // The entry at the record's index is dropped, so the index must fall within
                    // the split list; for example, "10,20,30" with index 1 leaves "10,30".
                    bid_am_list.remove(Integer.parseInt(model.getIndex()));
                    // Totals drop by this row's amounts; for example, totalwin 500 with a row win
                    // of 200 gives 300. The row's own win and bid amounts are then overwritten
                    // with these new totals.
                    int win_am = Integer.parseInt(model.getTotalwin()) - Integer.parseInt(model.getWin_amount());
                    int bid_am = Integer.parseInt(model.getTotalbid()) - Utils.GetINT(model.getBit_amount());
                    // This row's win is kept before the model is overwritten, because the balance
                    // deduction below must subtract this win, not the new total.
                    String minus_am = model.getWin_amount();
                    model.setBit_amount(bid_am + "");
                    model.setWin_amount(win_am + "");
                    model.setTotalwin(win_am + "");
                    model.setTotalbid(bid_am + "");
                    model.setBid_am_str(TextUtils.join(",", bid_am_list));
                    // bid_type receives the same joined entries as bid_am_str.
                    model.setBid_type(TextUtils.join(",", bid_am_list));
                    // These writes are fired without waiting, and the reload and toast below
                    // follow even if they fail.
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).child(model.getKey()).setValue(model);
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("amount").setValue(win_am + "");
                    // The transaction record with the same key gets the new total win as its
                    // amount and the remaining entries in its screenshot field.
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("screenshot").setValue(TextUtils.join(",", bid_am_list));
                    // Rows again from the records, so the record's other rows take its new entries and totals.
                    ((Winner_List_Activity) context).getWins(model.getWin_date());
                    Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                    // The balance is read once and written back as a string. This starts after the
                    // reload call and the toast.
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            if (snapshot.exists()) {
                                try {
                                    int bal = Utils.GetINT(snapshot.getValue(String.class));
                                    // A non-numeric win amount makes parseInt throw before the
                                    // write, so the balance is left unchanged.
                                    int am = Integer.parseInt(minus_am);
                                    // Balance is clamped at zero instead of going
                                    // negative, e.g. balance 200 minus win 300 gives 0.
                                    if (bal < am) {
                                        bal=0;
                                    }else {
                                        bal=bal-am;
                                    }
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").setValue("" + (bal));
                                } catch (Exception e) {

                                }
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                } else {
                    // Single-entry record. The removal is awaited, and only on success are the
                    // transaction, the balance and the row changed.
                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                // Writing null deletes the transaction node that shares the
                                // record's key.
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).setValue(null);
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                        if (snapshot.exists()) {
                                            try {
                                                int bal = Utils.GetINT(snapshot.getValue(String.class));
                                                // On this path the model was never overwritten, so
                                                // this is still the row's own win amount.
                                                int am = Integer.parseInt(model.getWin_amount());
                                                if (bal < am) {
                                                    bal=0;
                                                }else {
                                                    bal=bal-am;
                                                }

                                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").setValue("" + bal);
                                            } catch (Exception e) {

                                            }
                                        }

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                                // The row is dropped at the tap-time position. This runs right
                                // after the balance read is started, not after it completes.
                                list.remove(position);
                                notifyItemRemoved(position);
                                Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                // On failure the list, the balance and the transaction stay
                                // untouched.
                                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
                // The dialog closes at once on both paths, before the database calls finish.
                dialog.dismiss();
            }
        });
        // Choosing No only closes the dialog; nothing is written.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps the rows layout's generic ids to cells: cnt1 is the date, cnt2 the user name, cnt3 the
     * bid and cnt4 the amount.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name;
        TextView tv_user_name;
        TextView tv_date, tv_bid, tv_am, tv_result;
        ImageView tv_delete;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_user_name = itemView.findViewById(R.id.cnt2);
            tv_date = itemView.findViewById(R.id.cnt1);
            tv_date = itemView.findViewById(R.id.cnt1);
            tv_bid = itemView.findViewById(R.id.cnt3);
            tv_am = itemView.findViewById(R.id.cnt4);
            tv_result = itemView.findViewById(R.id.tv_result);
            // The bid and amount cells are made visible on every new holder, whatever the layout
            // sets by default.
            tv_bid.setVisibility(View.VISIBLE);
            tv_am.setVisibility(View.VISIBLE);

        }
    }


}
