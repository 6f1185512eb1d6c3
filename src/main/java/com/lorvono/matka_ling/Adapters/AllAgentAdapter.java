/*
 * Lists user records as RecyclerView rows and lets an admin act on each record in Firebase
 * Realtime Database. onBindViewHolder fills a row from a UserModel and wires three taps: the
 * picture opens the full image, the whole row opens CheckAgentMainActivity with the model, and the
 * menu shows a dialog that can delete the record or flip its status. Every write goes under the
 * Utils.AppName_Ref root, and the change is then applied to the shared list and redrawn with
 * notifyItem calls, so the list passed in is the one the screen shows. The amount dialog, the date
 * and time pickers and the data-reset path are public methods that take a model and its position.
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
import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.AdminModule.CheckAgentMainActivity;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Context given must be an Activity, because the dialogs and pickers cast it and would throw
 * ClassCastException on a plain Context.
 */
public class AllAgentAdapter extends RecyclerView.Adapter<AllAgentAdapter.VideoViewHolder> {
    Context context;
    /**
     * Shared with the caller and changed in place by the status, credit, reset and delete paths,
     * so getItemCount and row positions follow it directly.
     */
    ArrayList<UserModel> list;
    LayoutInflater inflater;
    public AllAgentAdapter(Context context, ArrayList<UserModel> list) {
        this.context=context;
        this.list=list;

        inflater=LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new VideoViewHolder(inflater.inflate(R.layout.user_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // With an empty list nothing is bound, though RecyclerView does not ask for rows when
        // getItemCount is zero.
        if(list.size()>0){
            final UserModel model=list.get(position);
            holder.tv_name.setText(model.getName());
            holder.tv_date_time.setText(model.getRegisterdate());
            // Replaces the plain name set above with bold labels and the name, email and phone on
            // three lines.
            holder.tv_name.setText(Html.fromHtml("<b> Name:- </b>"+model.getName()+"<br><b> Email:- </b>"+model.getEmail()+"<br><b> Phone:- </b>"+model.getPhone()));
            holder.tv_balance.setText(Html.fromHtml("<font color=#06ca25>₹ "+model.getBalance()+"</font>"));
            // The empty string overwrites the green amount, so the balance field is blank in every
            // row.
            holder.tv_balance.setText("");
            holder.tv_status.setText(model.getStatus());
            holder.tv_date_time.setTextSize(14);
            holder.tv_name.setTextSize(14);
            holder.tv_balance.setTextSize(14);
            holder.tv_status.setTextSize(14);



            // getProfileimage must not be null, since equals is called on it. An empty value shows
            // the placeholder instead of loading with Glide.
            if(!model.getProfileimage().equals("")){
                Glide.with(context).load(model.getProfileimage()).into(holder.user_img);
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link",model.getProfileimage()));
                    }
                });
            }else {
                holder.user_img.setImageResource(R.drawable.ic_person);
            }

            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Always three entries: Delete, the opposite of the current status, and
                    // Cancel. For example, a record whose status equals Utils.Active is offered
                    // Utils.InActive.
                    final String[] options;

                    if(model.getStatus().equals(Utils.Active)){
                        options =new String[]{
                                "Delete",Utils.InActive,"Cancel"
                        };
                    }else {
                        options =new String[]{
                                "Delete",Utils.Active,"Cancel"
                        };
                    }



                    AlertDialog.Builder builder = new AlertDialog.Builder(((Activity)context));
                    builder.setTitle("Select Option");
                    // The handler matches a choice by its label text, not by its index, and
                    // compares options[which] against each label in turn.
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if (options[which].equals("Send Notification")){
                                context.startActivity(new Intent(context, Add_Notification_Activity.class).putExtra("id",model.getUserid()).putExtra("name",model.getName()));
                            }
                            if (options[which].equals("See Bidding")){

                            }
                            if (options[which].equals("Add Money")){
                                Show_Add_MoneyDilog(model,holder.getAdapterPosition());
                            }
                            if (options[which].equals("Cancel")){
                                dialog.dismiss();
                            }
                            if (options[which].equals("Delete")){
                                deleteUser(model,holder.getAdapterPosition());
                            }
                            if (options[which].equals("Delete Data")){
                                deleteUserData(model,holder.getAdapterPosition());
                            }
                            // Writes users/<id>/status without waiting for it to complete. It then
                            // updates the in-memory model, so the row and the next menu reflect
                            // the new status at once.
                            if (options[which].equals(Utils.Active)){
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                        .child(model.getUserid()).child("status").setValue(Utils.Active);

                                model.setStatus(Utils.Active);
                                list.set(holder.getAdapterPosition(),model);
                                notifyItemChanged(holder.getAdapterPosition());
                            }
                            if (options[which].equals(Utils.InActive)){
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                        .child(model.getUserid()).child("status").setValue(Utils.InActive);

                                model.setStatus(Utils.InActive);
                                list.set(holder.getAdapterPosition(),model);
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
                    // The whole model goes in the "userModel" extra, so UserModel must be
                    // Serializable or Parcelable for putExtra to accept it.
                    context.startActivity(new Intent(context, CheckAgentMainActivity.class).putExtra("userModel",model));

                }
            });

        }

    }

    /**
     * Opens a dialog that credits an amount to one user. pos must be the model's index in list,
     * because the success path replaces and redraws that row. The date and time fields start at
     * the values from Utils and can be changed with the pickers, and their text is what the
     * transaction stores.
     */
    public void Show_Add_MoneyDilog(UserModel model,int pos){

        View v = ((Activity)context).getLayoutInflater().inflate(R.layout.add_amount_dialog, null);
        final TextView tv_date=v.findViewById(R.id.tv_date);
        final TextView tv_time=v.findViewById(R.id.tv_time);


        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());

        final Dialog amountDialog=new Dialog(((Activity)context));
        amountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        amountDialog.setContentView(v);
        amountDialog.show();
        // The window is styled after show(), once the content view has created it, so the layout's
        // own background shows without the default frame.
        amountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        amountDialog.getWindow().setGravity(Gravity.CENTER);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        final EditText editText=v.findViewById(R.id.tv_amount);

        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String am_text=editText.getText().toString().trim();
                String date_str=tv_date.getText().toString().trim();
                String time_str=tv_time.getText().toString().trim();


                if (am_text.equals("")){
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    editText.setError("Amount");
                    return;
                }
                // Text that is not a whole number, or that is too large for an int, counts as 0
                // and is rejected below.
                int parsed=0;
                try {
                    parsed=Integer.parseInt(am_text);
                } catch (NumberFormatException e) {
                }
                int am=parsed;

                if (am<=0){
                    Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                    editText.setError("Correct Amount");
                    return;
                }

                // The progress dialog stays up until the read returns. If the user node is
                // missing, only the progress is hidden and the amount dialog stays open.
                Utils.ShowProgressDialog(((Activity)context),"Adding");

                // This read confirms that the user node still exists, and the new total starts
                // from the balance it holds now, not the one loaded with the list. For example, a
                // stored balance of "150" plus 50 writes "200".
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .child(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if(snapshot.exists()){
                            // Only the balance comes from the fresh snapshot. The name, phone and
                            // other fields stay as they were loaded into the list.
                            model.setBalance(snapshot.getValue(UserModel.class).getBalance());
                            // A null, empty or non-numeric stored balance counts as 0, so
                            // crediting 50 to a blank balance writes "50".
                            int tot=0;
                            if(model.getBalance()!=null)
                                if(!model.getBalance().equals("")){
                                    try {
                                        tot=Integer.parseInt(model.getBalance());
                                    } catch (Exception e) {
                                    }
                                }

                            // The transaction records the amount, the chosen date, a new key from
                            // Utils.Get_Key and the balance from before this credit, because the
                            // model still holds the old value at this point.
                            TransactionModel transactionModel=new TransactionModel(""+am,model.getUserid(),date_str
                                    ,Utils.Get_Key()
                                    ,""
                                    ,Utils.Offline+""
                                    ,Utils.Approved
                                    ,"Admin",Utils.Deposit,model.getBalance());

                            transactionModel.setTransaction_id("Added By Admin");
                            transactionModel.setMonth(Utils.Get_MonthFromDate(date_str));
                            transactionModel.setPhoneNumber(model.getPhone());
                            transactionModel.setUserName(model.getName());
                            transactionModel.setTime(time_str);
                            transactionModel.setWithdraw_com("0");
                            transactionModel.setOffer_am("0");

                            // Stored under the transactions node by its key. This write and the
                            // balance write below run one after the other, and neither is awaited.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey())
                                    .setValue(transactionModel);


                            int newTotal=tot+am;
                            model.setBalance(""+newTotal);
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                    .child(model.getUserid()).child("balance").setValue(""+newTotal);

                            Toast.makeText(context, "Added", Toast.LENGTH_SHORT).show();
                            // pos was captured when the dialog opened, and the row at that index
                            // is replaced and redrawn with the new balance.
                            list.set(pos,model);
                            notifyItemChanged(pos);
                            amountDialog.dismiss();
                            Utils.HideProgressDialog(((Activity)context));

                        }else {
                            Utils.HideProgressDialog(((Activity)context));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }
        });

    }

    /**
     * Shows a 12-hour time picker opened at the current time. When the admin chooses a time,
     * Utils.GetTime receives the 24-hour hour and minute and writes the text into tvTime. Nothing
     * reads myCalendar after the set calls.
     */
    public void SelectTime( final TextView tvTime){
        final Calendar myCalendar = Calendar.getInstance();

        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                myCalendar.set(Calendar.HOUR,hourOfDay);
                myCalendar.set(Calendar.MINUTE,minute);

                Utils.GetTime(hourOfDay,minute,tvTime);
            }
        };
        TimePickerDialog timePickerDialog=new TimePickerDialog(((Activity) context),timeSetListener,myCalendar.get(Calendar.HOUR),myCalendar.get(Calendar.MINUTE),false);
        timePickerDialog.show();

    }

    /**
     * monthOfYear arrives zero-based, and Calendar uses the same base, so it goes in unchanged.
     * For example, day 7 of month 0 formats as "07-01-" followed by the four-digit year.
     */
    public void Select_Date(final TextView tv_date){

        final Calendar myCalendar = Calendar.getInstance();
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
        DatePickerDialog datePickerDialog= new DatePickerDialog(((Activity)context), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));


        // Caps the picker at the present moment, so only today or an earlier day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }
    /**
     * After confirmation, removes users/<id>. Only if that removal succeeds are the related
     * notification and agent-setting nodes cleared and the agent's users reassigned.
     */
    public void deleteUser(final UserModel model, final int pos) {
        AlertDialog.Builder builder=new AlertDialog.Builder(((Activity)context));
        builder.setTitle("Delete User");
        builder.setMessage("Are You Sure You Want To Delete This Agent...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .child(model.getUserid()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications)
                                    .child(model.getUserid()).setValue(null);

                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AgentSetting).child(model.getUserid()).setValue(null);

                            // hand the deleted agent's users over to the admin
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                                    .orderByChild("agent_id").equalTo(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if(snapshot.exists()){
                                        for (DataSnapshot userSnapshot:snapshot.getChildren()){
                                            // Each matched user gets this fixed agent_id and
                                            // agent_type Utils.Admin, written as two separate
                                            // values per child.
                                            userSnapshot.getRef().child("agent_id").setValue("3333333333");
                                            userSnapshot.getRef().child("agent_type").setValue(Utils.Admin);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                            // The row is removed as soon as the lookup starts, without waiting for
                            // the reassignment. pos is the index captured when the menu was
                            // tapped.
                            list.remove(pos);
                            notifyItemRemoved(pos);
                            Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Closes the confirmation at once. The result arrives later as a toast.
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
     * Sets the user's balance to "0" and clears their notifications node, but keeps the user
     * record itself.
     */
    public void deleteUserData(final UserModel model, final int pos) {
        AlertDialog.Builder builder=new AlertDialog.Builder(((Activity)context));
        builder.setTitle("Delete User Data");
        builder.setMessage("Are You Sure You Want To Delete This User Data...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.ShowProgressDialog(((Activity)context),"Deleting");

                // The progress dialog stays up for a fixed five seconds and onTick does nothing.
                // When the timer ends, the row shows balance 0 and a success toast, whatever the
                // outcome of the writes below.
                new CountDownTimer(5000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        Utils.HideProgressDialog(((Activity)context));
                        model.setBalance("0");
                        list.set(pos,model);
                        notifyItemChanged(pos);

                        Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();

                    }
                }.start();


                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .child(model.getUserid()).child("balance").setValue("0");



                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications)
                        .child(model.getUserid()).setValue(null);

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
        // Reads the shared list directly, so calls that remove or replace items change the count
        // at once.
        return list.size();
    }

    /**
     * Holds the user_item views, looked up once per holder so that binding does not search the
     * view tree again.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView user_img,menu;
        TextView tv_date_time,tv_name,tv_balance,tv_status;
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            user_img=itemView.findViewById(R.id.user_img);
            menu=itemView.findViewById(R.id.menu);
            tv_status=itemView.findViewById(R.id.tv_status);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_balance=itemView.findViewById(R.id.tv_balance);
            tv_date_time=itemView.findViewById(R.id.tv_date_time);
        }
    }
}
