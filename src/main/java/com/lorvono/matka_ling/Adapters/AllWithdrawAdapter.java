/*
 * Lists withdrawal transactions for an admin or agent and lets them approve, reject or delete each
 * one. Binding fills a row from its TransactionModel, then reads the owning user's record from
 * Firebase once to add the name, phone and that user's stored payment details through SetMethod.
 * The menu writes status and note under the transaction key and keeps the shared list in step. It
 * then asks the hosting AllWithdrawRequest_Activity to recompute totals through SetTotalAm.
 * Rejecting also adds the amount back to the user's balance through BackBalance. Approve, reject
 * and a successful delete each notify the user through CreateNotification.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllWithdrawAdapter extends RecyclerView.Adapter<AllWithdrawAdapter.VideoViewHolder> {

    LayoutInflater inflater;
    /**
     * The caller's ArrayList is kept as is, not copied, so the set and remove calls below also
     * change the list the activity holds and later passes back to SetTotalAm.
     */
    ArrayList<TransactionModel> list;
    /**
     * Cast to Activity and to AllWithdrawRequest_Activity in several handlers, so the adapter must
     * be created with that activity as its context or those clicks throw ClassCastException.
     */
    Context context;

    /**
     * The inflater is built once here from the context and reused for every row in
     * onCreateViewHolder.
     */
    public AllWithdrawAdapter( Context context, ArrayList<TransactionModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        return new VideoViewHolder(inflater.inflate(R.layout.withdraw_item, parent, false));
    }


    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (list.size() > 0) {
            final TransactionModel model = list.get(position);
            // Shows the transaction id at first; the user lookup below replaces it with
            // "name/phone" once it returns.
            holder.name.setText(model.getTransaction_id());
            holder.phone.setText(model.getAmount() + " ₹");
            holder.phone.setText(Html.fromHtml("<font color=#CA0517>Amount:-</font>" + " ₹ " + model.getAmount() ));
            // Of these three writes to phone, only this last one stays on screen: the amount line,
            // then the note on a second line, with both labels in red through the font tag.
            holder.phone.setText(Html.fromHtml("<font color=#CA0517>Amount:-</font>" + " ₹ " + model.getAmount() + "<br>" + "<font color=#CA0517>Action:-</font>" + model.getNote()));

            // Payment details are drawn first from the transaction alone; SetMethod chooses its
            // branch by whether the given user's id is null, and it is called again with the real
            // user once the read returns.
            SetMethod(holder.cntnt, model, new UserModel());
            holder.cntnt.setVisibility(View.VISIBLE);

            holder.tv_time.setText(model.getBalance());
            holder.tv_time.setText("₹ " + model.getAmount());
            // tv_time ends up empty, because each of these three calls overwrites the one before
            // it.
            holder.tv_time.setText("");
            holder.tv_status.setText(model.getStatus());
            holder.tv_date_time.setText(model.getDate() + " " + model.getTime());
            holder.tv_date_time.setTextSize(14);
            // This is a one-shot read, fired on every bind. Since it is asynchronous, the holder
            // may already be recycled onto another row when it returns, so the row is only
            // written while the holder still shows this transaction.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users).child(model.getUserId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                UserModel userModel = snapshot.getValue(UserModel.class);

                                // The user's name and phone are stored on the model itself, so the
                                // name click handler and any later bind read them without another
                                // lookup.
                                model.setUserName(userModel.getName());
                                model.setPhoneNumber(userModel.getPhone());
                                model.setUserModel(userModel);
                                // getAdapterPosition is NO_POSITION (-1) if the row has gone.
                                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || list.get(holder.getAdapterPosition()) != model) {
                                    return;
                                }
                                // Stores the model, now carrying the user's data, at the row's
                                // current position, which may differ from the position used at
                                // bind time.
                                list.set(holder.getAdapterPosition(), model);

                                // Name and phone are joined with a slash, so a user named A with
                                // phone 123 shows as "A/123".
                                holder.name.setText(userModel.getName() + "/" + userModel.getPhone());
                                SetMethod(holder.cntnt, model, userModel);
                            }
                        }
                        // A failed or denied read is ignored; the row keeps the text built from
                        // the transaction alone.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });

            // The chat link is built from the +91 prefix and model.getPhoneNumber(), which holds
            // the user's phone only after the lookup above has filled it in.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.Open_WhatsApp((Activity)context, "https://wa.me/+91"+model.getPhoneNumber()+"?text=Hi,");
                }
            });

            // Every row shows the same fixed transaction icon, whatever its status.
            holder.user_img.setImageResource(R.drawable.transaction);

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] menulist;

                    // Approved and rejected rows get only Delete and Cancel; any other status,
                    // pending included, also gets the Approved and Rejected options.
                    if(model.getStatus().equals(Utils.Approved))
                    {
                        menulist = new String[]{
                                "Delete",
                                "Cancel"
                        };
                    }
                    else if(model.getStatus().equals(Utils.Rejected))
                    {
                        menulist = new String[]{
                                "Delete",
                                "Cancel"
                        };
                    }
                    else
                    {
                        menulist = new String[]{
                                "Delete",
                                Utils.Approved,
                                Utils.Rejected,
                                "Cancel"
                        };
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    builder.setItems(menulist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Options are matched by label, not index, because the menus differ in
                            // length: index 1 is Cancel for an approved row but Utils.Approved for
                            // a pending one.
                            if(menulist[i].equals("Cancel")) {
                                dialogInterface.dismiss();
                            }
                            if(menulist[i].equals("Delete")) {
                                // The position is read at click time, so rows that moved since
                                // binding still delete at their current index.
                                deleteTransaction(model, holder.getAdapterPosition());
                            }
                            if(menulist[i].equals(Utils.Approved)) {

                                // The notification goes out before the database writes and does
                                // not wait for them.
                                CreateNotification("Your Withdraw Request Approved By Admin,Check Amount in Your Bank", "Approved",model.getUserId());

                                // Status is written with no completion listener, so a failed write
                                // is not reported and the local list is updated regardless.
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                        .child(Utils.Transactions).child(model.getKey())
                                        .child("status").setValue(Utils.Approved);

                                // The note names the acting user from Utils.userModel: the Admin
                                // type gets "Approved By Admin (name)", and every other type is
                                // labelled Agent.
                                if(Utils.userModel.getUser_type().equals(Utils.Admin))
                                {
                                    model.setNote("Approved By Admin ( "+Utils.userModel.getName()+" )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Transactions).child(model.getKey())
                                            .child("note").setValue("Approved By Admin ( "+Utils.userModel.getName()+" )");
                                }
                                else
                                {
                                    model.setNote("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Transactions).child(model.getKey())
                                            .child("note").setValue("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                }

                                // The local copy is updated directly, so the redraw shows the new
                                // status and note without re-reading the transaction.
                                model.setStatus(Utils.Approved);
                                list.set(holder.getAdapterPosition(), model);
                                // notifyDataSetChanged rebinds every visible row, and each rebind
                                // starts another user lookup.
                                notifyDataSetChanged();
                                ((AllWithdrawRequest_Activity)context).SetTotalAm(list);

                            }
                            // Rejection order: status, note, local list and totals, refund of the
                            // amount through BackBalance, then the user notification.
                            if(menulist[i].equals(Utils.Rejected)) {
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                        .child(Utils.Transactions).child(model.getKey())
                                        .child("status").setValue(Utils.Rejected);

                                model.setStatus(Utils.Rejected);
                                if(Utils.userModel.getUser_type().equals(Utils.Admin))
                                {
                                    model.setNote("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Transactions).child(model.getKey())
                                            .child("note").setValue("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                }
                                else
                                {
                                    model.setNote("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                            .child(Utils.Transactions).child(model.getKey())
                                            .child("note").setValue("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                }

                                list.set(holder.getAdapterPosition(), model);
                                notifyDataSetChanged();
                                ((AllWithdrawRequest_Activity)context).SetTotalAm(list);
                                // Adds the withdrawal amount back to the user's balance, since a
                                // rejected withdrawal returns the money to the account.
                                BackBalance(model);

                                CreateNotification("Your Withdraw Request Rejected By Admin, For More Detail Contact To Admin", "Rejected",model.getUserId());

                            }
                        }
                    });
                    builder.show();
                }
            });

            // Statuses other than these three leave the text colour as it was set on this holder
            // before.
            if(model.getStatus().equals(Utils.Approved))
            {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            }
            else if(model.getStatus().equals(Utils.Rejected))
            {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            }
            else if(model.getStatus().equals(Utils.Pending))
            {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
    }

    /**
     * Puts the payment method and its account detail into cntnt and sets what tapping it does.
     * When the user's id is null, the detail is the transaction's own transaction_id, and tapping
     * copies it. Otherwise the detail comes from the user's stored field for that method, and
     * tapping copies it or, for QR, opens FullImageActivity on the user's QR link. Method names
     * are matched exactly, with case; an unmatched method leaves the text from the previous bind.
     */
    public void SetMethod(TextView cntnt, TransactionModel model, UserModel userModel) {

        if(userModel.getUserid() == null)
        {
            if(model.getPayment_Method().equals("UPI"))
            {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>UPI:- </font>" + model.getTransaction_id() + "<br>" + ""));
            }
            if(model.getPayment_Method().equals("Paytm"))
            {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Paytm:- </font>" + model.getTransaction_id() + "<br>" + ""));
            }
            if(model.getPayment_Method().equals("Phonepe"))
            {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Phonepe:- </font>" + model.getTransaction_id() + "<br>" + ""));
            }
            if(model.getPayment_Method().equals("GPay"))
            {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>GPay:- </font>" + model.getTransaction_id() + "<br>" + ""));
            }
            if(model.getPayment_Method().equals("Bank"))
            {
                // For a bank withdrawal, this branch shows the transaction id as the account
                // number and adds no trailing line break.
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Account No:- </font>" + model.getTransaction_id()));
            }
            if(model.getPayment_Method().equals("QR"))
            {
                // This branch shows only the QR label, and tapping copies the transaction id
                // through the listener set just below.
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Click To View QR No:- </font>" + ""));
            }

            // Set for every method in this branch, so tapping always copies the transaction id,
            // whatever the method is.
            cntnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.Copy_Content((Activity) context, model.getTransaction_id());
                }
            });

        }
        else {
            if (model.getPayment_Method().equals("UPI")) {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>UPI:- </font>" + userModel.getUpi()));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getUpi());
                    }
                });
            }
            if (model.getPayment_Method().equals("Paytm")) {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Paytm:- </font>" + userModel.getPaytm()));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getPaytm());
                    }
                });
            }
            if (model.getPayment_Method().equals("Phonepe")) {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Phonepe:- </font>" + userModel.getPhonepe()));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getPhonepe());
                    }
                });
            }
            if (model.getPayment_Method().equals("GPay")) {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>GPay:- </font>" + userModel.getGpay()));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getGpay());
                    }
                });
            }
            if (model.getPayment_Method().equals("Bank")) {
                // The bank text spans three lines: account number, IFSC and bank name, each read
                // from the user's record.
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                        "<font color=#CA0517>Account No:- </font>" + userModel.getAccountnumber() + "<br>" +
                        "<font color=#CA0517>IFSC:- </font>" + userModel.getIfsccode() + "<br>" +
                        "<font color=#CA0517>Bank Name:- </font>" + userModel.getBankname()));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The copied text keeps the same order as the display, one value per line:
                        // account, IFSC, bank name.
                        Utils.Copy_Content((Activity) context, userModel.getAccountnumber() + "\n" + userModel.getIfsccode() + "\n" + userModel.getBankname());
                    }
                });
            }
            if (model.getPayment_Method().equals("QR")) {
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" + "<font color=#CA0517>Click To View QR No:- </font>" + ""));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The QR image is opened full screen by passing the user's stored QR
                        // reference as the "link" extra.
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", userModel.getUser_payment_qr()));
                    }
                });
            }
        }
    }

    /**
     * Views are looked up once per holder and reused across binds; cntnt gets the copy icon on its
     * right side, pointing to its copy-on-tap action.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView menu,user_img;
        TextView phone, name,tv_status,tv_time,tv_date_time,cntnt;
        public VideoViewHolder(@NonNull View itemView) {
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

            cntnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drawable_ic_copy,0);
            tv_status.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Asks for confirmation, then removes the transaction node under its key. The row is removed
     * from the list, the view and the totals only after the delete succeeds, using the position
     * captured when the menu item was clicked.
     */
    public void deleteTransaction(TransactionModel model, int Pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete Transaction");
        builder.setMessage("Are You Sure You Want To Delete This Transaction...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                        .child(Utils.Transactions)
                        .child(model.getKey()).removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    list.remove(Pos);
                                    notifyItemRemoved(Pos);
                                    ((AllWithdrawRequest_Activity) context).SetTotalAm(list);
                                    model.getStatus().equals(Utils.Approved);
                                    Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                    // The user is notified only when the removal succeeded; on
                                    // failure a generic Error toast is shown and nothing else
                                    // changes.
                                    CreateNotification("Your Add Request Deleted By Admin, For More Detail Contact To Admin", "Deleted",model.getUserId());
                                } else {
                                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // The dialog closes at once; the delete carries on in the background and reports
                // through the completion listener above.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads the user's balance string once, adds the transaction amount, and writes the sum back
     * as a string. For example, a balance of "500" and an amount of "200" give "700". Both values
     * are parsed with Utils.GetINT, so they are treated as whole numbers.
     */
    public void BackBalance(TransactionModel model) {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.Users)
                .child(model.getUserId())
                .child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A user with no balance node gets no refund, and no node is created.
                        if (snapshot.exists()) {
                        int am = Utils.GetINT(model.getAmount());
                            try {
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                        .child(Utils.Users)
                                        .child(model.getUserId())
                                        .child("balance").setValue(String.valueOf(Utils.GetINT(snapshot.getValue(String.class)) + am));
                            } catch (Exception e) {
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    /**
     * Builds a JSON payload with four keys (NotificationType, title, msg and the target user id)
     * and hands it to Utils.notifiy with the context cast to Activity; if the JSON cannot be
     * built, only a stack trace is printed and nothing is sent.
     */
    public void CreateNotification(String msg, String title,String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            Utils.notifiy(data, (Activity) context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same shared list that the menu actions mutate.
        return list.size();
    }
}
