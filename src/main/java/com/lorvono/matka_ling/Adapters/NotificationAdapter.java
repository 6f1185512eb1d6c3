/*
 * Lists notifications with title, message and date, and can offer a delete icon per row. Whether
 * the icon shows depends on the hosting activity: it is hidden when the context is MainActivity
 * and visible otherwise. A tap hands the model and its current position to
 * Add_Notification_Activity.Delete_Notification.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.StudentsViewHolder> {
    ArrayList<NotificationModel> list = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    String type = "";


    public NotificationAdapter(Context context, ArrayList<NotificationModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentsViewHolder(inflater.inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(StudentsViewHolder holder, final int position) {

        if (list.size() > 0) {
            final NotificationModel model = list.get(position);

            // Title and message go through Html.fromHtml, so markup in them is rendered as styled
            // text; the date is shown as plain text.
            holder.tv_title.setText(Html.fromHtml(model.getTitle()));
            holder.tv_msg.setText(Html.fromHtml(model.getMessage()));
            holder.tv_date.setText(model.getDate());

            // The click casts the context to Add_Notification_Activity, so the icon may only be
            // visible where that activity hosts the list. getAdapterPosition is read at click
            // time, so the index accounts for rows removed earlier.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Add_Notification_Activity) context).Delete_Notification(model, holder.getAdapterPosition());
                }
            });
            // Visibility is set explicitly in both branches because this check runs on every bind.
            if((Activity)context instanceof MainActivity){
                holder.tv_delete.setVisibility(View.GONE);
            }
            else{
                holder.tv_delete.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_title, tv_msg;
        ImageView tv_delete;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_delete = itemView.findViewById(R.id.tv_delete);


        }
    }


}
