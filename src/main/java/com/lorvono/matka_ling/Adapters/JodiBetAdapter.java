/*
 * Shows placed bids one per row, with date, time, game name, amount, the model's win amount and
 * the bid number formatted by bid type. JODI numbers appear as stored, Bahar numbers are shifted
 * down by 10 and marked (B), and anything else is marked (A). For bids dated today, it also checks
 * whether the bid's game is still open. It does this by parsing the games list cached under
 * TotalGames and asking Utils.Time_Left4 about each game, then uses the answer when setting the
 * delete icon's visibility.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JodiBetAdapter   extends   RecyclerView.Adapter<JodiBetAdapter.MyViewHolder> {

    ArrayList<TodayPlayedClassModel> list = new ArrayList<>();
    ArrayList<UserWinModel> winlist = new ArrayList<>();
    Context context;
    Gson gson =  new Gson();
    String Type = "";

    /**
     * Callback that carries the row position, its bid model and an event key.
     */
    public interface JodiBetEventListener {
        void onBetClickEvent(int pos, TodayPlayedClassModel model, String event_key);
    }
    JodiBetEventListener listener;

    public JodiBetAdapter(ArrayList<TodayPlayedClassModel> list, ArrayList<UserWinModel> winlist, Context context, JodiBetEventListener listener) {
        this.list = list;
        this.context = context;
        this.winlist = winlist;
        this.listener = listener;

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



            // Bid types are compared with exact, case-sensitive strings, so only "JODI" and
            // "Bahar" take their own branches.
            if (model.getBid_type().equals("JODI")){

                holder.tv_bid_num.setText(model.getNumber());
            }else if (model.getBid_type().equals("Bahar")){

                // Bahar numbers are stored 10 higher, so 10 is subtracted before
                // Utils.GetWinBaharNumber formats the value. A stored 14 is therefore formatted
                // from "4".
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber(""+(Utils.GetINT(model.getNumber())-10))+" (B)");
            }else{

                // Every other bid type passes the stored number to Utils.GetWinBaharNumber
                // unchanged.
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber(""+model.getNumber())+" (A)");
            }


            holder.tv_bid_am.setText(model.getAmount());
            holder.tv_win.setText(""+model.getWinam());



            holder.ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            // Delete icon is visible only for today's bids on games still open for play
            if (model.getBiddate().equals(Utils.Get_Date())){

                // Utils.GetString needs an Activity, so the context given to the adapter must be
                // one or this cast throws.
                String result = Utils.GetString((Activity) context,"TotalGames");

                // An empty cached string skips the open-game check and leaves the icon's
                // visibility untouched in this branch.
                if (!result.equals("")){

                    java.lang.reflect.Type type = new TypeToken<List<GameModel>>() {
                    }.getType();

                   // Gson turns the cached JSON array into GameModel objects, and the TypeToken
                   // keeps the generic element type available at runtime.
                   ArrayList<GameModel> games = gson.fromJson(result, type);

                    boolean gameOpen = false;

                    for (int i = 0; i < games.size(); i++) {

                        // A game counts as open only when Time_Left4 returns PLAY_GAME and its key
                        // equals the bid's game id. The first such match ends the loop.
                        if (Utils.Time_Left4(games.get(i)).equals("PLAY_GAME") && games.get(i).getKey().equals(model.getGameid())){

                            gameOpen = true;
                            break;
                        }
                    }

                    if (gameOpen){
                        holder.ic_del.setVisibility(View.VISIBLE);
                    }else{

                        holder.ic_del.setVisibility(View.INVISIBLE);

                    }
                }

            }else if (!model.getBiddate().equals(Utils.Get_Date())){

                holder.ic_del.setVisibility(View.INVISIBLE);
            }

            holder.ic_del.setVisibility(View.GONE);

        }
    }




    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ic_del,ic_user;
        TextView tv_time, tv_date,tv_bid_am,tv_name,tv_bid_num,tv_win;

        LinearLayoutCompat llleaderitem;
        public MyViewHolder(View itemView) {
            super(itemView);
            ic_del = itemView.findViewById(R.id.ic_del);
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
     * Each position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



}
