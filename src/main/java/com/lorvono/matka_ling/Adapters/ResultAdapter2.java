/*
 * Draws each ResultModel as one horizontal row of cells built in code, one cell for each string in
 * the model's list. Each cell is a centered text view followed by a one-pixel divider, and both
 * are appended to the holder's container. The first cell is plain black and the rest are bold
 * teal. View types equal positions, so RecyclerView reuses a holder only at the position it was
 * made for.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class ResultAdapter2 extends RecyclerView.Adapter<ResultAdapter2.MyViewHolder> {
    ArrayList<ResultModel> list;
    String Type = "";
    Context context;

    public ResultAdapter2(ArrayList<ResultModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (list.size() > 0) {
            ResultModel model = list.get(position);
            // A rebound holder still has the cells of its last bind.
            holder.container.removeAllViews();
            // A model with three strings adds six children: text, divider, text, divider, text,
            // divider. The row always ends with a divider, and an empty model list leaves the
            // container empty.
            for (int i = 0; i < model.getList().size(); i++) {
                // The context must be an Activity, because it is cast before each view is created.
                TextView textView = new TextView((Activity) context);
                // The width of 200 is in raw pixels, so cells take up different physical widths on
                // screens of different density.
                textView.setLayoutParams(new LinearLayoutCompat.LayoutParams(200, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 10, 0, 10);
                textView.setText(model.getList().get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14f);
                // Only the first cell of a row takes the plain black style; each later cell is
                // bold teal.
                if (i == 0) {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.teal_700));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                View divider = new View((Activity) context);
                // One pixel wide and as tall as the container, so it draws a thin vertical line
                // between cells.
                divider.setLayoutParams(new LinearLayoutCompat.LayoutParams(1, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                divider.setBackgroundColor(context.getResources().getColor(R.color.gray_white1));

                holder.container.addView(textView);
                holder.container.addView(divider);
            }
            holder.ll_item.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type and its own recycled-view pool.
        // Cells built for one row are therefore never shown at another position.
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_game1;
        LinearLayoutCompat ll_item, container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            container = itemView.findViewById(R.id.container);
        }
    }
}
