/*
 * Lists a user's wallet transactions: the amount, status, time-date text, and a type label, color
 * and icon that depend on whether the transaction is a deposit or a withdrawal. A delete control
 * is shown for pending withdrawals only. Confirming it removes the transaction record from
 * Firebase and then takes the row out of the local list. When the deleted transaction is a
 * withdrawal, the amount is added back onto the user's stored balance and MainActivity's
 * Set_Balance is called. The context must be an Activity for the dialog, and a MainActivity for
 * the balance refresh.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.MyViewHolder> {
    ArrayList<TransactionModel> list;
    String Type = "";
    Context context;
    int max_jodi = 100, min_jodi = 5;
    StatementEventListener listener;


    public StatementAdapter(ArrayList<TransactionModel> list, Context context, StatementEventListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.statement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (list.size() > 0) {
            TransactionModel model = list.get(position);
            // The amount is shown with a currency symbol and a space in front.
            holder.tv_amount.setText("\u20B9 " + model.getAmount());
            holder.tv_status.setText(model.getStatus());
            holder.tv_date.setText(model.getTime() + " - " + model.getDate());

            // A transaction type that matches neither Deposit nor Withdraw leaves the label,
            // colors and icon as the layout or an earlier bind at this position set them.
            if (model.getTransaction_Type().equals(Utils.Deposit)) {
                holder.tv_type.setText("Add Money");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.teal_700));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
                holder.ic_type.setImageResource(R.drawable.ic_add_money);
                // SRC_IN tints every opaque pixel of the icon with the type's color.
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            } else if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                holder.tv_type.setText("Withdraw");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.red));
                holder.ic_type.setImageResource(R.drawable.ic_withdraw);
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            }

            // The weight sum sets how many shares the row's columns split. It is 4 when the delete
            // column is hidden and 5 when it is shown, so the extra share makes room for the
            // delete control.
            if (model.getStatus().equals(Utils.Approved)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
                holder.llcontainer.setWeightSum(4f);
                holder.tv_delete.setVisibility(View.GONE);
            } else if (model.getStatus().equals(Utils.Rejected)) {
                holder.llcontainer.setWeightSum(4f);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                holder.llcontainer.setWeightSum(5f);
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.teal_700));
            }

            // This overrides the status branch above. A pending withdrawal keeps the delete
            // control, while a pending deposit loses it again. For example, pending plus Deposit
            // ends with a weight sum of 4 and the delete control gone.
            if (model.getStatus().equals(Utils.Pending) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                holder.llcontainer.setWeightSum(5f);
                holder.tv_delete.setVisibility(View.VISIBLE);
            } else if (model.getStatus().equals(Utils.Pending) && model.getTransaction_Type().equals(Utils.Deposit)) {
                holder.llcontainer.setWeightSum(4f);
                holder.tv_delete.setVisibility(View.GONE);
            }


            // The status is checked again at tap time using the model captured when the row was
            // bound. The position passed on is the holder's current one.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getStatus().equals(Utils.Pending)) {
                        deleteTransaction(model, holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Asks for confirmation before deleting. On Yes, it removes the record at Transactions/<key>
     * under the app's root reference. A failed removal only shows an error toast and leaves the
     * list unchanged.
     */
    public void deleteTransaction(TransactionModel model, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete Transaction");
        builder.setMessage("Are You Sure You Want To Delete This Transaction...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed straight after this call starts, without waiting for the
                // result; everything that follows runs later in the completion callback.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                                // The amount is parsed before the balance is read, so the refund
                                // uses the deleted transaction's own amount.
                                int amount = Utils.GetINT(model.getAmount());
                                // refund the withdrawn amount back to the user's balance
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // The balance is kept as a string. It is parsed, increased
                                        // and written back as a string; for example, "150" with an
                                        // amount of 50 becomes "200". If there is no balance node,
                                        // nothing is refunded.
                                        if (snapshot.exists()) {
                                            snapshot.getRef().setValue("" + (Integer.parseInt(snapshot.getValue(String.class)) + amount));
                                            ((MainActivity) context).Set_Balance();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        Toast.makeText(context, "" + error.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // The row is removed as soon as the deletion succeeds, without waiting
                            // for the refund read. The whole list is then rebound, because view
                            // types follow positions and every later row's position has shifted.
                            list.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.dismiss();
            }
        });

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

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The callback passes a game type, a position and a string to the screen that created the
     * adapter.
     */
    public interface StatementEventListener {
        void onStateEvent(int game_type, int position, String str);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        EditText edt_value;
        LinearLayoutCompat llcontainer;
        TextView tv_type, tv_date, tv_amount, tv_status, tv_delete;
        ImageView ic_type;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // edt_value is declared but not looked up here, so it stays null.
            llcontainer = itemView.findViewById(R.id.llcontainer);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_status = itemView.findViewById(R.id.tv_status);
            ic_type = itemView.findViewById(R.id.ic_type);
        }
    }
}
