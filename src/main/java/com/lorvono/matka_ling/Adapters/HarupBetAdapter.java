/*
 * Shows placed Andar and Bahar bids one per row, with date, time, game name, amount and the bid
 * number tagged (A) or (B). The win amount for each row is looked up from a separate win list.
 * Each row also starts a one-off Firebase read of its game's imagelink and loads that image with
 * Glide when the read returns. Rows are tinted by position: the first three get gradients and the
 * rest alternate between two colours.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class HarupBetAdapter  extends   RecyclerView.Adapter<HarupBetAdapter.MyViewHolder> {

    ArrayList<TodayPlayedClassModel> list = new ArrayList<>();
    /**
     * Holds the winning results, which are matched against each bid digit by digit to fill the win
     * column.
     */
    ArrayList<UserWinModel> winlist = new ArrayList<>();
    Context context;
    String Type = "";


    public HarupBetAdapter(ArrayList<TodayPlayedClassModel> list, ArrayList<UserWinModel> winlist, Context context) {
        this.list = list;
        this.context = context;
        this.winlist = winlist;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.play_bid_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (list.size() > 0) {

            final TodayPlayedClassModel model = list.get(position);

            holder.tv_date.setText(Utils.ParseDate(model.getBiddate()));
            holder.tv_time.setText(model.getBidtime());
            holder.tv_name.setText(model.getGamename());


            // Bahar numbers are stored offset by 10
            if (model.getBid_type().equals("Bahar")){

                // When GetINT parses a stored "13" as 13, the row shows "3 (B)".
                holder.tv_bid_num.setText(Utils.GetINT(model.getNumber())-10+" (B)");
            }else{

                holder.tv_bid_num.setText(model.getNumber()+" (A)");
            }



            // Stays "0" when no win entry matches. When several entries match, the last one in
            // winlist is kept, because the loop never stops early.
            String win_am = "0";

            for (int i = 0; i < winlist.size(); i++) {

                if (model.getBid_type().equals("Bahar")) {

                    // Bahar bids compare against the second character of the win number, and Andar
                    // bids compare against the first. For example, win number "53" matches Bahar
                    // bid 13 (13 - 10 = 3) and Andar bid "5". Each win number needs at least two
                    // characters here, or charAt(1) throws.
                    if (String.valueOf(winlist.get(i).getWin_number().charAt(1)).equals(""+(Utils.GetINT(model.getNumber())-10)))
                    {
                        win_am = winlist.get(i).getWin_amount();

                    }
                }

                else {

                    // Andar bids compare as strings, so the stored number must be exactly the
                    // single digit, with no padding or spaces.
                    if (String.valueOf(winlist.get(i).getWin_number().charAt(0)).equals(model.getNumber())) {
                        win_am = winlist.get(i).getWin_amount();

                    }

                }
            }


            holder.tv_win.setText(win_am);
            holder.tv_bid_am.setText(model.getAmount());


            // The read is asynchronous, so the image can appear after the row is drawn. Nothing is
            // loaded if the node is missing or the read is cancelled.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(model.getGameid()).child("imagelink").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    if (snapshot.exists()) {
                        Glide.with(context)
                                .load(snapshot.getValue(String.class))
                                .into(holder.ic_user);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });




            if (position == 0 ){
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.red_gradient));
            }else if (position == 1 ) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.yellow_gradient));
            }
            else if (position == 2 ) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.green_gradient));
            }

            else if (position%2 == 0 ){
                holder.llleaderitem.setBackgroundColor( context.getResources().getColor(R.color.c2));
            }
            else {
                holder.llleaderitem.setBackgroundColor( context.getResources().getColor(R.color.c1));
            }



        }
    }




    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ic_user;
        TextView tv_time, tv_date,tv_bid_am,tv_name,tv_bid_num,tv_win;

        LinearLayoutCompat llleaderitem;
        public MyViewHolder(View itemView) {
            super(itemView);
            ic_user = itemView.findViewById(R.id.ic_user);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_bid_am = itemView.findViewById(R.id.tv_bid_am);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_bid_num = itemView.findViewById(R.id.tv_bid_num);
            tv_win = itemView.findViewById(R.id.tv_win);
            llleaderitem = itemView.findViewById(R.id.llleaderitem);

        }
    }

    /**
     * Each position is its own view type, so the holder that the async image load writes into is
     * only rebound for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



}
