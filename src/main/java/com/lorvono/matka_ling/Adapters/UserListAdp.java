/*
 * Shows one user name per row and passes a tapped user back to the screen that hosts the list. At
 * tap time the adapter tests its context against six admin screen types. Each matching screen
 * receives the row's UserModel and its current adapter position through its own callback. The
 * context must therefore be the hosting Activity.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.AdminModule.JantryHistory_Activity;
import com.lorvono.matka_ling.AdminModule.ReportActivity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class UserListAdp extends RecyclerView.Adapter<UserListAdp.StudentsViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * The constructor replaces this with the caller's own list object, so later changes the caller
     * makes to that list appear once the adapter is notified.
     */
    ArrayList<UserModel> list = new ArrayList<UserModel>();
    String type = "";

    public UserListAdp(Context ctx, ArrayList<UserModel> items, String form) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        list = items;
        this.type = form;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and only its tv_text view is read.
        return new StudentsViewHolder(inflater.inflate(R.layout.list_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {

        if (list.size() > 0) {
            final UserModel model = list.get(position);

            holder.tv_text.setText(model.getName());
            // The listener keeps this row's model. It reads the position from the holder when the
            // row is tapped, so it reflects moves made after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These are separate ifs, not else-if, so every type the context is an
                    // instance of gets its callback. A context of none of these types makes the
                    // tap do nothing. A context that is not an Activity makes the cast throw.
                    if ((Activity) context instanceof Add_Notification_Activity) {
                        ((Add_Notification_Activity) context).Category_Click(model, holder.getAdapterPosition(), view);
                    }
                    if ((Activity) context instanceof AllDepositRequest_Activity) {
                        ((AllDepositRequest_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }


                    if ((Activity) context instanceof AllWithdrawRequest_Activity) {
                        ((AllWithdrawRequest_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }

                    if ((Activity) context instanceof DeleteBiddingHistory) {
                        ((DeleteBiddingHistory) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof JantryHistory_Activity) {
                        ((JantryHistory_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }

                    if ((Activity) context instanceof ReportActivity) {
                        ((ReportActivity) context).Set_User(model, holder.getAdapterPosition());
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the text view that shows the user's name.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_msg;
        TextView tv_text;
        ImageView img;

        public StudentsViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder, so binding only sets text and the click listener.
            tv_text = itemView.findViewById(R.id.tv_text);


        }
    }


}
