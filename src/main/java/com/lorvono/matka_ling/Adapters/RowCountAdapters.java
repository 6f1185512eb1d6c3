/*
 * Shows a list of integers as text, one boxed item for each value, using the
 * box_item_for_row_count layout.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class RowCountAdapters extends RecyclerView.Adapter<RowCountAdapters.StudentsViewHolder> {
    Context context;
    ArrayList<Integer> integers;
    private LayoutInflater inflater;
    String type = "";
    public RowCountAdapters(Context context, ArrayList<Integer> integers) {
        // The inflater is taken once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.integers = integers;
    }

    @NonNull
    @Override
    public StudentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentsViewHolder(inflater.inflate(R.layout.box_item_for_row_count, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentsViewHolder holder, final int position) {
        // A holder marked not recyclable is not returned to the pool, so rows that scroll back
        // into view are inflated again.
        holder.setIsRecyclable(false);
        if (integers.size() > 0) {
            // Joining the value onto an empty string turns it into text. TextView.setText(int)
            // would treat the number as a string resource id instead.
            holder.tv_row_total.setText("" + integers.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return integers.size();
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_row_total;

        public StudentsViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_row_total = itemView.findViewById(R.id.row_total);
        }
    }
}
