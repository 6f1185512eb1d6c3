/*
 * Shows deposit transactions in a list where an admin or agent reviews and acts on them. Each bind
 * fills the row from a TransactionModel, fetches the owner's profile from the Firebase users node
 * to show name and phone, and loads the payment screenshot with Glide. The row's menu offers
 * actions chosen by status. Reject writes the status and a note to the transaction node, refreshes
 * the list and totals, and notifies the user. Delete asks for confirmation, removes the node,
 * takes an approved amount back off the user's balance, and notifies the user. The context is cast
 * to AllDepositRequest_Activity, so the adapter must be hosted by that screen.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are read from and written back into the caller's list, so removals and status changes here
 * are visible to the hosting activity when it recomputes totals from that list.
 */
public class AllDepositAdapter extends RecyclerView.Adapter<AllDepositAdapter.VideoViewHolder> {

    Context context;
    ArrayList<TransactionModel> list;
    LayoutInflater inflater;

    public AllDepositAdapter(Context ctx, ArrayList<TransactionModel> list) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the withdraw_item layout; the holder finds its views by the ids that layout
        // defines.
        return new VideoViewHolder(inflater.inflate(R.layout.withdraw_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

        // An empty list gives getItemCount() of zero, so a bind normally never arrives then; the
        // check only guards list.get below.
        if (list.size() > 0) {
            TransactionModel model = list.get(position);
            holder.name.setText(model.getNote());
            holder.phone.setText(model.getAmount() + " ₹");
            // Each later setText on the same view replaces the earlier one, so phone shows the
            // green "Amount:-" label with the amount, and cntnt shows the transaction id and note.
            holder.phone.setText(Html.fromHtml("<font color=#06ca25>Amount:-</font>" + " ₹ " + model.getAmount()));
            holder.cntnt.setText(Html.fromHtml("<font color=#FF0606>Transaction ID:-</font>" + model.getTransaction_id()));
            holder.cntnt.setText(Html.fromHtml("<font color=#CA0517>Transaction ID:-</font>" + model.getTransaction_id() + "<br>" + "<font color=#CA0517>Action:-</font>" + model.getNote()));
            holder.cntnt.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getBalance());
            holder.tv_time.setText("₹ " + model.getAmount());
            // The final call leaves tv_time blank, so the earlier balance and amount text never
            // shows.
            holder.tv_time.setText("");
            holder.tv_status.setText(model.getStatus());
            holder.tv_date_time.setText(model.getDate() + " " + model.getTime());
            holder.tv_date_time.setTextSize(14f);
            // Loads the owner's profile once per bind to show name and phone. The callback runs
            // later, when the holder may already be showing another row or none, so the row is
            // only written while the holder still shows this transaction.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        UserModel user = snapshot.getValue(UserModel.class);
                        // The model is updated before the position check, so a later tap on the
                        // name can still use the phone number even if this holder was rebound.
                        model.setUserName(user.getName());
                        model.setPhoneNumber(user.getPhone());
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || list.get(holder.getAdapterPosition()) != model) {
                            return;
                        }
                        list.set(holder.getAdapterPosition(), model);
                        holder.name.setText(user.getName() + "/" + user.getPhone());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The phone number comes from the profile callback above; until that callback
                    // has filled the model, the link is built from whatever phone value the model
                    // already held. The cast assumes the context is an Activity.
                    Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + model.getPhoneNumber() + "?text=Hi,");
                }
            });

            // Null and empty screenshot links both show the default drawable. Only a non-empty
            // link gets an image and a tap-to-enlarge handler; a recycled view first drops the
            // previous row's load and handler.
            Glide.with(context).clear(holder.user_img);
            holder.user_img.setOnClickListener(null);
            if (model.getScreenshot() == null) {
                holder.user_img.setImageResource(R.drawable.transaction);
            } else if (!model.getScreenshot().equals("")) {
                Glide.with(context).load(model.getScreenshot()).into(holder.user_img);
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getScreenshot()));
                    }
                });
            } else {
                holder.user_img.setImageResource(R.drawable.transaction);
            }

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] menulist;
                    // Approved and Rejected rows only get Delete and Cancel. Any other status,
                    // Pending included, also gets Approved and Rejected. The labels are the same
                    // strings the click handler compares against.
                    if (model.getStatus().equals(Utils.Approved)) {
                        menulist = new String[]{"Delete", "Cancel"};
                    } else if (model.getStatus().equals(Utils.Rejected)) {
                        menulist = new String[]{"Delete", "Cancel"};
                    } else {
                        menulist = new String[]{"Delete", Utils.Approved, Utils.Rejected, "Cancel"};
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    builder.setItems(menulist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Each label is tested on its own, and the labels are distinct, so
                            // exactly one branch runs per tap.
                            if (menulist[i].equals("Cancel")) {
                                dialogInterface.dismiss();
                            }

                            if (menulist[i].equals("Delete")) {

                                // The holder's position at tap time is passed along and used later
                                // to remove the row once the server confirms the delete.
                                deleteTransaction(model, holder.getAdapterPosition());

                            }

                            if (menulist[i].equals(Utils.Approved)) {
                                // The notification goes out first. The approval itself, with any
                                // balance change, is left to the activity's Show_Deposit_Approved,
                                // which gets the model and current position.
                                CreateNotification("Your Add Request Approved By Admin Amount Added In To Your App Wallet Balance", "Approved", model.getUserId());
                                ((AllDepositRequest_Activity) context).Show_Deposit_Approved(model, holder.getAdapterPosition());

                            }

                            if (menulist[i].equals(Utils.Rejected)) {
                                // Status and note are written as separate child values of the
                                // transaction node, so each write completes or fails on its own.
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("status").setValue(Utils.Rejected);
                                model.setStatus(Utils.Rejected);
                                // Utils.userModel must already hold the signed-in user. Only an
                                // Admin user type is named as Admin in the note; any other type is
                                // recorded as Agent.
                                if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                    model.setNote("Rejected By Admin ( " + Utils.userModel.getName() + " )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("note").setValue("Rejected By Admin ( " + Utils.userModel.getName() + " )");
                                } else {
                                    model.setNote("Rejected By Agent ( " + Utils.userModel.getName() + " )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).child("note").setValue("Rejected By Agent ( " + Utils.userModel.getName() + " )");
                                }
                                list.set(holder.getAdapterPosition(), model);
                                // A full refresh rebinds this row so the new status text, its red
                                // color and the shortened menu all appear. SetTotalAm then
                                // recomputes the screen's totals from the updated list.
                                notifyDataSetChanged();
                                ((AllDepositRequest_Activity) context).SetTotalAm(list);
                                CreateNotification("Your Add Request Rejected By Admin, For More Detail Contact To Admin", "Rejected", model.getUserId());

                            }
                        }
                    });
                    builder.show();
                }
            });

            // Status text color is set on every bind because recycled views keep the color from
            // their previous row.
            if (model.getStatus().equals(Utils.Approved)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (model.getStatus().equals(Utils.Rejected)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the transaction node. Only after the server confirms is
     * the row removed locally and the totals refreshed. If the deleted deposit was Approved, the
     * user's stored balance string is reduced by the amount. For example, a balance of "500" with
     * an amount of "200" becomes "300". A failed delete only shows an "Error" toast.
     */
    public void deleteTransaction(TransactionModel model, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete Transaction");
        builder.setMessage("Are You Sure You Want To Delete This Transaction...?");
        // add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // position is the value captured when the menu was tapped, not re-read
                            // when the delete completes.
                            list.remove(position);
                            notifyItemRemoved(position);
                            ((AllDepositRequest_Activity) context).SetTotalAm(list);
                            if (model.getStatus().equals(Utils.Approved)) {
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            // Amount and balance are stored as strings, so both go
                                            // through Utils.GetINT. The result is written back as
                                            // a string. Any exception during the write is dropped
                                            // and the balance stays unchanged.
                                            int am = Utils.GetINT(model.getAmount());
                                            try {
                                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserId()).child("balance").setValue("" + (Utils.GetINT(snapshot.getValue(String.class)) - am));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            }
                            Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                            CreateNotification("Your Add Request Deleted By Admin, For More Detail Contact To Admin", "Deleted", model.getUserId());
                        } else {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The dialog closes right away without waiting for the remove to finish; the
                // completion listener handles the outcome.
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

    /**
     * Packs the title, message and target user id into a JSON payload with NotificationType
     * "Notification", and hands it to Utils.notifiy with the host activity. A JSONException is
     * only printed, so no notification is sent in that case.
     */
    public void CreateNotification(String msg, String title, String id) {

        JSONObject json = new JSONObject();
        try {

            json.put("NotificationType", "Notification");
            json.put("title", title);
            json.put("msg", msg);
            json.put("id", id);
            Utils.notifiy(json, (Activity) context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row view once. cntnt and tv_status are forced visible because the shared
     * withdraw_item layout may hide them.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView menu, user_img;
        TextView name, phone, tv_status, tv_time, cntnt, tv_date_time;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cntnt = itemView.findViewById(R.id.cntnt);
            cntnt.setVisibility(View.VISIBLE);
            menu = itemView.findViewById(R.id.menu);
            user_img = itemView.findViewById(R.id.user_img);
            phone = itemView.findViewById(R.id.phone);
            name = itemView.findViewById(R.id.name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_status.setVisibility(View.VISIBLE);
        }
    }
}
