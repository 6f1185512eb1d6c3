/*
 * Shows a list of option strings as tappable rows and reports a tapped row back to the hosting
 * screen. Binding sets each row's text from the list at its position and attaches a click
 * listener. The listener passes the text and the holder's current position to OptionClick on the
 * context, which does something only when the context is one of the three activity types it tests.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.AdminMainActivity;
import com.lorvono.matka_ling.AdminModule.CheckAgentMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class OptionListAdp extends RecyclerView.Adapter<OptionListAdp.MyViewHolder> {

    /**
     * The empty list created here is replaced by the constructor's argument, so the adapter reads
     * and shows the caller's own list.
     */
    ArrayList<String> list = new ArrayList<>();
    public Context mContext;

    public OptionListAdp(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public OptionListAdp.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates option_item against the parent without attaching it, because RecyclerView adds
        // the row itself.
        return new OptionListAdp.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (list.size() > 0) {
            String model = list.get(position);
            holder.tv_option.setText(model);

            // A new listener replaces the old one on each bind, so a reused holder never reports
            // the text of an earlier row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each type is tested separately rather than with else-if, so every type the
                    // context matches gets the call. Any other context makes the tap do nothing.
                    // The position is read at tap time, and it is -1 if the row was removed before
                    // the tap.
                    if ((Activity) mContext instanceof AdminMainActivity) {
                        ((AdminMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                    if ((Activity) mContext instanceof AgentMainActivity) {
                        ((AgentMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                    if ((Activity) mContext instanceof CheckAgentMainActivity) {
                        ((CheckAgentMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView tv_option;

        public MyViewHolder(View view) {
            super(view);
            // The row's text view is found by the id tvCafeName in option_item.
            tv_option = view.findViewById(R.id.tvCafeName);
        }
    }
}
