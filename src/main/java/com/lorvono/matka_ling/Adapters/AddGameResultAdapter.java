/*
 * Binds each ResultModel to a row showing its game name, HTML-rendered result and date, with a
 * delete icon that is always visible. A delete click hands the row's model and current adapter
 * position to the hosting activity's Delete_Result, as long as that host is
 * AllResultHistory_Activity or Add_Game_Result_Activity. This adapter never removes items itself,
 * so the host must update the list and notify the adapter.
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

import com.lorvono.matka_ling.AdminModule.Add_Game_Result_Activity;
import com.lorvono.matka_ling.AdminModule.AllResultHistory_Activity;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class AddGameResultAdapter extends RecyclerView.Adapter<AddGameResultAdapter.StudentsViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list reference, so the caller's later
     * changes show up here once it notifies the adapter.
     */
    ArrayList<ResultModel> list = new ArrayList<>();
    Context context;
    String type = "";


    public AddGameResultAdapter(Context context, ArrayList<ResultModel> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public StudentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddGameResultAdapter.StudentsViewHolder(inflater.inflate(R.layout.add_result_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentsViewHolder holder, int position) {

        if (list.size() > 0) {
            ResultModel model = list.get(position);

            holder.tv_game_name.setText(model.getGame_name());
            // Html.fromHtml turns any markup in the stored result into styled text instead of
            // showing the tags.
            holder.tv_result.setText(Html.fromHtml(model.getResult()));
            holder.tv_date.setText(model.getResult_date());
            holder.ic_del.setVisibility(View.VISIBLE);

            holder.ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only these two hosts are handled, so in any other activity the delete icon
                    // does nothing.
                    if ((Activity) context instanceof AllResultHistory_Activity) {

                        ((AllResultHistory_Activity) context).Delete_Result(model, holder.getAdapterPosition());
                    } else if ((Activity) context instanceof Add_Game_Result_Activity) {
                        ((Add_Game_Result_Activity) context).Delete_Result(model, holder.getAdapterPosition());
                    }

                }
            });


        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game_name, tv_date, tv_result;
        ImageView ic_del;

        public StudentsViewHolder(View itemView) {
            super(itemView);

            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            // Layout ids cnt1 and cnt2 hold the date and the result respectively.
            tv_date = itemView.findViewById(R.id.cnt1);
            tv_result = itemView.findViewById(R.id.cnt2);
            ic_del = itemView.findViewById(R.id.ic_del);

        }
    }
}
