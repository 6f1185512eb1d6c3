/*
 * Lists admin accounts as rows showing name, phone, a masked password, permissions, status and
 * registration date. Each row's menu offers three choices: delete, update or cancel. Update opens
 * Create_Admin_Activity with type "Update" and the model as extras. Delete is refused while the
 * list holds one admin; otherwise deleteUser asks for confirmation and removes the user node under
 * Utils.AppName_Ref/Utils.Users/userid in Firebase. Only after the server reports success is the
 * row dropped. If the deleted account matches the signed-in user stored in preferences, the app
 * clears its preferences and restarts at LoginActivity.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lorvono.matka_ling.AdminModule.Create_Admin_Activity;
import com.lorvono.matka_ling.LoginActivity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.VideoViewHolder> {

    Context context;
    /**
     * The caller's list is kept by reference, and deleteUser removes entries from it directly.
     */
    ArrayList<UserModel> list;
    LayoutInflater inflater;


    public AdminAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;

        inflater = LayoutInflater.from(context);

    }


    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdminAdapter.VideoViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

        if (list.size() > 0) {
            UserModel model = list.get(position);

            // The password is never read from the model; a fixed row of asterisks is shown
            // instead.
            holder.tv_name.setText("Name :- " + model.getName() +
                    "\nPhone :- " + model.getPhone() +
                    "\nPassword :- ******" +
                    "\nPermissions :- " + model.getAdmin_permission());

            holder.tv_status.setText(model.getStatus());
            holder.tv_date_time.setText(model.getRegisterdate());
            // The balance field is blanked and all three text sizes are forced to 14sp on every
            // bind, so recycled rows never keep other values.
            holder.tv_balance.setText("");
            holder.tv_date_time.setTextSize(14);
            holder.tv_name.setTextSize(14);
            holder.tv_status.setTextSize(14);

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity here and in deleteUser, so the adapter must
                    // be built with an Activity context.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    String[] options = {"Delete Admin", "Update Detail", "Cancel"};
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {

                                // The count is of rows in this adapter, so the last listed admin
                                // cannot be deleted until another has been added.
                                if (list.size() == 1) {
                                    Toast.makeText(context, "First Add Any New Admin Then Delete", Toast.LENGTH_SHORT).show();
                                } else {
                                    deleteUser(model, holder.getAdapterPosition());
                                    dialogInterface.dismiss();
                                }


                            } else if (i == 1) {

                                // Create_Admin_Activity receives the model and the "Update" type
                                // as extras and edits this admin from them.
                                context.startActivity(new Intent(context, Create_Admin_Activity.class).putExtra("type", "Update").putExtra("model", model));

                            } else if (i == 2) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            });


        }
    }



    /**
     * Shows a Yes/No confirmation; on Yes it starts an asynchronous Firebase removal of the user's
     * node and returns at once. The position argument is the row index at the moment the menu was
     * used, and the local list is changed only inside the completion callback.
     */
    public void deleteUser(UserModel model, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("Delete Admin"); // set the title
        builder.setMessage("Are You Sure You Want To Delete This Admin...?"); // set the message
        // set positive button (Yes)
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Delete Data in Firebase
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users)
                        .child(model.getUserid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {

                                    // The row is removed only after the database delete succeeds,
                                    // keeping the list in step with Firebase; notifyItemRemoved
                                    // refreshes just that row.
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                    Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();


                                    // The signed-in user is reloaded from the JSON saved under
                                    // "User" to check whether the admin just deleted is the
                                    // current account.
                                    Utils.userModel = new Gson().fromJson(Utils.GetString((Activity) context, "User"), UserModel.class);
                                    if (Utils.userModel.getUserid().equals(model.getUserid())) {
                                        // Logout From This Account Because This Account was Deleted
                                        Utils.ClearStoreInPref((Activity) context);

                                        // After preferences are cleared, "User" is written as an
                                        // empty string.
                                        Utils.StoreString((Activity) context, "User", "");

                                        // finishAffinity closes every activity in the task, so
                                        // Back cannot return to admin screens after the forced
                                        // logout.
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                        ((Activity) context).finishAffinity();
                                        Toast.makeText(context, "Account Delete, Logout", Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    // On failure the row stays in place and only a generic message
                                    // is shown.
                                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });


                // The dialog closes right away, without waiting for Firebase; the outcome is
                // reported later by a Toast.
                dialog.dismiss();
            }
        });
        // set negative button (No)
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // show the dialog
        builder.show();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView user_img, menu;
        TextView tv_date_time, tv_name, tv_balance, tv_status;

        public VideoViewHolder(View itemView) {
            super(itemView);

            user_img = itemView.findViewById(R.id.user_img);
            // The menu icon opens the Delete/Update/Cancel options dialog set up in
            // onBindViewHolder.
            menu = itemView.findViewById(R.id.menu);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);

        }
    }
}
