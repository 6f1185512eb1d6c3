/*
 * Lists side menu entries as text rows and reports a tap to MainActivity's ClickSideMenu with the
 * row's position and text. The context must be a MainActivity, since the click handler casts it
 * with no check.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.MyViewHolder> {
    ArrayList<String> list;
    String Type = "";
    Context context;

    public SideMenuAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.side_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (list.size() > 0) {
            String model = list.get(position);
            holder.tvname.setText(model);

            // The listener is replaced on every bind. Note that the argument order is the position
            // first, then the text. The position is read at tap time and is -1 if the row has
            // already been removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).ClickSideMenu(holder.getAdapterPosition(), model);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are reused only at their own position.
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvname;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
        }
    }
}
