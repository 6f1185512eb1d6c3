/*
 * Shows bid records as RecyclerView rows with the player's name, the game, the number, the amount
 * and the bid time, plus a delete control. Tapping delete passes the row's current position and
 * model to the hosting DeleteBiddingHistory activity, which does the removal, and the adapter
 * never changes the list itself.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class AllBidHistoryAdp extends RecyclerView.Adapter<AllBidHistoryAdp.MyViewHolder> {

    ArrayList<TodayPlayedClassModel> list;

    Context context;
    String Type="";

    public AllBidHistoryAdp(ArrayList<TodayPlayedClassModel> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public AllBidHistoryAdp.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AllBidHistoryAdp.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bid_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AllBidHistoryAdp.MyViewHolder holder, int position) {

        if(list.size()>0){
            final TodayPlayedClassModel model=list.get(position);
            holder.tv_name.setText(model.getUsername());
            holder.tv_game_name.setText(model.getGamename());


            // For "Bahar" bids the stored number is reduced by 10 before Utils.GetWinBaharNumber
            // formats it, so "15" becomes "5". Other bid types pass the number as stored.
            // getBid_type must not be null.
            if(model.getBid_type().equals("Bahar")){
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber(""+(Utils.GetINT(model.getNumber())-10))+"\n("+model.getBid_type()+")");

            }else {
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber(""+model.getNumber())+"\n("+model.getBid_type()+")");

            }
            holder.tv_bid_am.setText(model.getAmount());
            holder.tv_date.setText(model.getBidtime());
            // The context must be a DeleteBiddingHistory, or the cast throws when delete is
            // tapped. The position is read at tap time, so it reflects removals made since the row
            // was bound.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((DeleteBiddingHistory)context).Delete_Bid(holder.getAdapterPosition(),model);
                }
            });

        }



    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder between positions and creates a fresh one for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name,tv_game_name,tv_bid_num,tv_bid_am,tv_date,tv_delete;



        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_delete=itemView.findViewById(R.id.tv_delete);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_bid_am=itemView.findViewById(R.id.tv_amount);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_bid_num=itemView.findViewById(R.id.tvnumber);
            tv_game_name=itemView.findViewById(R.id.tv_game_name);


        }

    }

}
