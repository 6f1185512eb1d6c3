/*
 * Shows user records in an admin RecyclerView and runs the operator's actions on each user against
 * Firebase Realtime Database. Each row shows escaped name, email, phone and balance. Its menu
 * opens an option dialog that can toggle status, add money, open the notification screen, delete
 * the user or wipe their data. Every path is built under the Utils.AppName_Ref root. Each action
 * writes there or reads from there, then updates the matching entry in the shared list and
 * notifies the adapter so only that row rebinds. The context is cast to Activity for dialogs,
 * pickers and progress calls.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps the caller's list by reference, so set and remove calls made here change the caller's list
 * too, and changes made elsewhere show only after a notify call.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.VideoViewHolder> {
    /**
     * Used both for inflation and as an Activity, since dialogs, pickers and progress calls cast
     * it. A non-Activity context makes those casts throw ClassCastException.
     */
    Context context;
    ArrayList<UserModel> list;
    /**
     * Built once from the context in the constructor and reused for every row.
     */
    LayoutInflater inflater;

    public UserAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params come from it.
        return new VideoViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // When the list is empty nothing is bound and the row keeps what it showed before.
        if (list.size() > 0) {
            final UserModel model = list.get(position);
            holder.tv_name.setText(model.getName());
            holder.tv_date_time.setText(model.getRegisterdate());
            // Replaces the plain name set above with a three-line block. Every value goes through
            // htmlText first, so a stored < or & appears as text and is not read as markup.
            holder.tv_name.setText(Html.fromHtml("<b> Name:- </b>" + htmlText(model.getName()) + "<br><b> Email:- </b>" + htmlText(model.getEmail()) + "<br><b> Phone:- </b>" + htmlText(model.getPhone())));
            // The balance is shown in green after a rupee sign. A null balance appears as the word
            // null because of how htmlText handles null.
            holder.tv_balance.setText(Html.fromHtml("<font color=#06ca25>₹ " + htmlText(model.getBalance()) + "</font>"));
            holder.tv_status.setText(model.getStatus());

            // These fixed 14sp sizes, set in code, override any size the layout gives these views.
            holder.tv_date_time.setTextSize(14);
            holder.tv_name.setTextSize(14);
            holder.tv_balance.setTextSize(14);
            holder.tv_status.setTextSize(14);
            // Rows that have an image link load it with Glide, and tapping the picture opens it in
            // FullImageActivity under the extra key link.
            if (!model.getProfileimage().equals("")) {
                Glide.with(context).load(model.getProfileimage()).into(holder.user_img);
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getProfileimage()));
                    }
                });
            } else {

                // Clears a recycled view that may still show another user's picture.
                holder.user_img.setImageResource(R.drawable.ic_person);
            }
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Options are built at click time from the current status, so the toggle entry always
            // offers the status the user does not have now.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both arrays hold six entries in the same order, and only the second entry,
                    // the status toggle, differs. The handler below matches entries by their text,
                    // not their index, so renaming an entry here cuts it off from its action.
                    final String options[];
                    if (model.getStatus().equals(Utils.Active)) {
                        options = new String[]{"Delete", Utils.InActive, "Add Money", "Send Notification", "Delete Data", "Cancel"};
                    } else {
                        options = new String[]{"Delete", Utils.Active, "Add Money", "Send Notification", "Delete Data", "Cancel"};
                    }
                    // Built on each menu tap, so a new dialog is created every time.
                    final AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // Each check compares the chosen label. A label that matches none of
                            // the branches does nothing.
                            if (options[i].equals("Send Notification")) {
                                // Passes the user's id and name to Add_Notification_Activity under
                                // the keys id and name.
                                context.startActivity(new Intent(context, Add_Notification_Activity.class).putExtra("id", model.getUserid()).putExtra("name", model.getName()));
                            }


                            if (options[i].equals("See Bidding")) {
                            }


                            if (options[i].equals("Add Money")) {
                                // The row index is read when the option is chosen, and the dialog
                                // uses it again after its database read returns.
                                Show_Add_MoneyDilog(model, holder.getAdapterPosition());
                            }
                            if (options[i].equals("Cancel")) {
                                dialogInterface.dismiss();
                            }
                            if (options[i].equals("Delete")) {
                                // deleteUser and deleteUserData each ask for confirmation before
                                // writing anything.
                                deleteUser(model, holder.getAdapterPosition());
                            }

                            if (options[i].equals("Delete Data")) {
                                deleteUserData(model, holder.getAdapterPosition());
                            }

                            // Writes the new value to the user's status child, then updates the
                            // shared model and rebinds the row at once, without waiting for the
                            // write to finish.
                            if (options[i].equals(Utils.Active)) {
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("status").setValue(Utils.Active);
                                model.setStatus(Utils.Active);
                                list.set(holder.getAdapterPosition(), model);
                                // Rebinding refreshes the status text, and the next menu tap
                                // offers the opposite toggle.
                                notifyItemChanged(holder.getAdapterPosition());
                            }
                            if (options[i].equals(Utils.InActive)) {
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("status").setValue(Utils.InActive);
                                model.setStatus(Utils.InActive);
                                list.set(holder.getAdapterPosition(), model);
                                notifyItemChanged(holder.getAdapterPosition());
                            }


                        }
                    });
                    builder.show();


                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }
    }


    /**
     * Opens a dialog for crediting a user. The operator enters an amount and may change the date
     * and time, which start at the present moment. On continue, the user's node is read once, the
     * amount is added to the stored balance, and a deposit transaction and the new balance are
     * written. adapterPosition names the row to refresh afterwards.
     */
    public void Show_Add_MoneyDilog(UserModel model, int adapterPosition) {
        // Inflated without a parent because the view becomes the dialog's content below.
        View v = ((Activity) context).getLayoutInflater().inflate(R.layout.add_amount_dialog, null);
        final TextView tv_date = v.findViewById(R.id.tv_date);
        final TextView tv_time = v.findViewById(R.id.tv_time);
        // Date and time default to now through Utils and can be changed with the pickers below.
        // Their final text is what the transaction records.
        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());
        final Dialog amountDialog = new Dialog(((Activity) context));
        // requestWindowFeature has to come before setContentView; once content is set, Android
        // throws when a window feature is requested.
        amountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        amountDialog.setContentView(v);
        amountDialog.show();
        // A transparent window background lets the layout's own background show through instead of
        // the default dialog frame.
        amountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        amountDialog.getWindow().setGravity(Gravity.CENTER);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes straight into tv_date, and that text is read again when
                // continue is tapped.
                Select_Date(tv_date);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTime(tv_time);
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountDialog.dismiss();
            }
        });
        final EditText editText = v.findViewById(R.id.tv_amount);

        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so any date or time picked since the dialog opened is used.
                String am_text = editText.getText().toString().trim();
                String date_str = tv_date.getText().toString().trim();
                String time_str = tv_time.getText().toString().trim();
                // Empty input only shows a toast and a field error, and the dialog stays open for
                // another try.
                if (am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    editText.setError("Amount");
                } else {
                    // Text that is not a whole number, or too large for an int, counts as 0 and is
                    // rejected below.
                    int parsed = 0;
                    try {
                        parsed = Integer.parseInt(am_text);
                    } catch (NumberFormatException e) {
                    }
                    int am = parsed;
                    // Zero and negative numbers are refused as well; for example "-20" parses to
                    // -20 and is rejected here.
                    if (am <= 0) {
                        Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                        editText.setError("Correct Amount");
                    } else {
                        // The progress indicator is hidden in both branches of onDataChange below.
                        Utils.ShowProgressDialog((Activity) context, "Adding");
                        // One read of the user's whole node gives the balance stored at this
                        // moment, which the sum below starts from.
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    // The total starts from the balance stored now, not the one
                                    // loaded with the list. It defaults to 0 when it is null, empty
                                    // or not a whole number. For example, a balance of "150" with an
                                    // amount of 50 gives 200, while a balance of "abc" with 50
                                    // gives 50.
                                    model.setBalance(snapshot.getValue(UserModel.class).getBalance());
                                    int tot = 0;
                                    if (model.getBalance() != null) {
                                        if (!model.getBalance().equals("")) {
                                            try {
                                                tot = Integer.parseInt(model.getBalance());
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(), date_str, Utils.Get_Key(),
                                            "", "" + Utils.Offline, Utils.Approved, "", Utils.Deposit, model.getBalance());
                                    // The signed-in account in Utils.userModel decides whether the
                                    // id and note say Admin or Agent, and its name goes into the
                                    // note.
                                    if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                        transactionModel.setTransaction_id("Added By Admin");
                                        transactionModel.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");
                                    } else {
                                        transactionModel.setTransaction_id("Added By Agent");
                                        transactionModel.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");
                                    }
                                    // The month comes from the picked date string, so a deposit
                                    // with an earlier date is filed under that month, not the
                                    // current one.
                                    transactionModel.setMonth(Utils.Get_MonthFromDate(date_str));
                                    transactionModel.setPhoneNumber(model.getPhone());
                                    transactionModel.setUserName(model.getName());
                                    transactionModel.setTime(time_str);
                                    // Commission and offer amounts are stored as "0" for this
                                    // manual credit.
                                    transactionModel.setWithdraw_com("0");
                                    transactionModel.setOffer_am("0");
                                    // Plain int addition: a total above 2147483647 wraps around to
                                    // a negative number.
                                    int newTotal = tot + am;
                                    model.setBalance("" + newTotal);
                                    transactionModel.setBalance("" + newTotal);
                                    // The transaction is stored under its generated key, then the
                                    // new balance is written as a string. Neither write is awaited
                                    // before the row is updated.
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey()).setValue(transactionModel);
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").setValue("" + newTotal);
                                    Toast.makeText(context, "Added", Toast.LENGTH_SHORT).show();
                                    // Uses the row index captured when the option was picked,
                                    // after the asynchronous read has returned.
                                    list.set(adapterPosition, model);
                                    notifyItemChanged(adapterPosition);
                                    amountDialog.dismiss();
                                    Utils.HideProgressDialog(((Activity) context));
                                } else {
                                    // If the user node is missing, the progress is hidden but the
                                    // dialog stays open and nothing is written.
                                    Utils.HideProgressDialog(((Activity) context));
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }

                }
            }

        });

    }


    /**
     * Shows a 12-hour time picker that starts at the current time. The chosen hour and minute go
     * to Utils.GetTime together with the view to update.
     */
    public void SelectTime(TextView tvTime) {
        final Calendar myCalendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(((Activity) context), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The calendar is updated, but only the raw hour and minute are passed on.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                Utils.GetTime(hourOfDay, minute, tvTime);
            }
        }, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * Shows a date picker that starts today and cannot go past the current moment, so future dates
     * cannot be picked. The choice is written into tv_date as dd-MM-yyyy.
     */
    public void Select_Date(TextView tv_date) {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(((Activity) context), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged; the
                // third month arrives as 2 and prints as 03.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                // This SimpleDateFormat uses the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                tv_date.setText(sdf.format(myCalendar.getTime()));

            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Credits the referrer named in the user's ref_by with a bonus and logs it as an approved
     * referral transaction. It does nothing when ref_by is null or empty, or when neither referral
     * mode is on in Utils.appDetailModel. In percent mode, am is the amount the bonus is worked
     * out from.
     */
    public void SetREfBonus(final UserModel userModel, TransactionModel model, final int adapterPosition, int am) {
        if (userModel.getRef_by() != null) {
            if (!userModel.getRef_by().equals("")) {
                // Flat mode is checked first, and the percent branch runs only when flat mode is
                // off. If flat mode is on but its amount is null, no bonus is paid, even when
                // percent mode is also on.
                if (Utils.appDetailModel.isIs_ref()) {
                    if (Utils.appDetailModel.getRef_bounus() != null) {

                        final int bonus = Utils.GetINT(Utils.appDetailModel.getRef_bounus());

                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getRef_by()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    UserModel referrer = snapshot.getValue(UserModel.class);
                                    int bal = 0;
                                    if (referrer.getBalance() != null) {
                                        // A missing, empty or non-numeric referrer balance counts as 0.
                                        bal = Utils.GetINT(referrer.getBalance());
                                    }
                                    // Writes the new referrer balance through the snapshot's own
                                    // reference; for example, a stored "40" plus a bonus of 10
                                    // writes "50".
                                    snapshot.getRef().child("balance").setValue("" + (bonus + bal));

                                    String date = Utils.Get_Date();
                                    // In this branch the fifth argument is the referred user's
                                    // name. The percent branch passes the transaction model's user
                                    // id there instead.
                                    TransactionModel transactionModel = new TransactionModel("" + bonus, referrer.getUserid(), date,
                                            Utils.Get_Key(), userModel.getName(), Utils.Online, Utils.Approved, "Admin",
                                            "" + Utils.Refferal, referrer.getBalance());
                                    transactionModel.setTransaction_id("Referral Bonus");
                                    transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                                    transactionModel.setPhoneNumber(referrer.getPhone());
                                    transactionModel.setUserName(referrer.getName());
                                    transactionModel.setTime(Utils.Get_Time());
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey()).setValue(transactionModel);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                } else if (Utils.appDetailModel.isIs_ref_per()) {
                    if (Utils.appDetailModel.getRef_bounus_per() != null) {
                        // Integer division rounds down: 10 percent of 250 gives 2500/100 = 25,
                        // while 5 percent of 30 gives 150/100 = 1.
                        final int bonus = (Utils.GetINT(Utils.appDetailModel.getRef_bounus_per()) * am) / 100;
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getRef_by()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    UserModel referrer = snapshot.getValue(UserModel.class);
                                    int bal = 0;
                                    if (referrer.getBalance() != null) {
                                        bal = Utils.GetINT(referrer.getBalance());
                                    }
                                    // Same update as the flat branch, using the percentage bonus.
                                    snapshot.getRef().child("balance").setValue("" + (bonus + bal));
                                    String date = Utils.Get_Date();
                                    TransactionModel transactionModel = new TransactionModel("" + bonus, referrer.getUserid(),
                                            date, Utils.Get_Key(), model.getUserId() + "", Utils.Online, Utils.Approved, "Admin", Utils.Refferal, referrer.getBalance());
                                    transactionModel.setTransaction_id("Referral Bonus");
                                    transactionModel.setPhoneNumber(referrer.getPhone());
                                    transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                                    transactionModel.setUserName(referrer.getName());
                                    transactionModel.setTime(Utils.Get_Time());
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey()).setValue(transactionModel);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                }


            }
        }
    }

    /**
     * Asks for confirmation, then removes the user's node. Only if that removal succeeds does it
     * clear the user's notifications, start removing their winner, transaction and bidding
     * entries, and drop the row at position. The row is dropped once those queries start, not
     * after they finish.
     */
    public void deleteUser(UserModel model, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete User");
        builder.setMessage("Are You Sure You Want To Delete This User...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Setting a node to null deletes it in Realtime Database, just as
                            // removeValue does.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications).child(model.getUserid()).setValue(null);

                            // Winner and bidding entries are matched on "userid", transactions
                            // on "userId".
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        // Each matching child is deleted separately through its
                                        // own reference.
                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                            dataSnapshot.getRef().setValue(null);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });

                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("userId").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                            dataSnapshot.getRef().setValue(null);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });


                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings).orderByChild("userid").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                            dataSnapshot.getRef().setValue(null);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });
                            // The list and the view change only in the success branch. A failed
                            // removal leaves the row in place and shows an Error toast.
                            list.remove(position);
                            notifyItemRemoved(position);
                            Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Closes the confirm dialog as soon as the removal starts, before its result
                // arrives.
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
     * Like deleteUser, but keeps the user node. It sets the balance to "0" and clears
     * notifications, winner entries, transactions and biddings, and the row stays with a zero
     * balance.
     */
    public void deleteUserData(UserModel model, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete User Data");
        builder.setMessage("Are You Sure You Want To Delete This User Data...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.ShowProgressDialog(((Activity) context), "Deleting");
                // Progress is shown for a fixed five seconds. onFinish then sets the row's balance
                // to 0 and shows the success toast, separately from the writes started below.
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Utils.HideProgressDialog(((Activity) context));
                        model.setBalance("0");
                        list.set(position, model);
                        notifyItemChanged(position);
                        Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                    }
                }.start();


                // These writes start right after the timer and run alongside it.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).child("balance").setValue("0");

                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications).child(model.getUserid()).setValue(null);

                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).orderByChild("userid").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                dataSnapshot.getRef().setValue(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

                // Transactions are matched on userId here too, the same field deleteUser uses.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("userId").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                dataSnapshot.getRef().setValue(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });


                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings).orderByChild("userid").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                dataSnapshot.getRef().setValue(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

                // The confirm dialog closes while the timer and the queries are still running.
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
        // An empty list gives 0 rows, so onBindViewHolder is not called.
        return list.size();
    }

    /**
     * String.valueOf turns null into the text null, so a missing field shows that word instead of
     * throwing. htmlEncode then escapes characters such as < and & before the text reaches
     * Html.fromHtml.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Stores each row's views when the row is created, so every bind reuses them instead of
     * calling findViewById again.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView user_img, menu;
        TextView tv_status, tv_name, tv_balance, tv_date_time;

        public VideoViewHolder(View itemView) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            menu = itemView.findViewById(R.id.menu);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);

        }
    }
}
