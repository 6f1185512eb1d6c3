/*
 * Lists games and decides, per row and at bind time, whether each one can be played now. Playable
 * rows are styled green with a countdown; the rest are styled red with their time range and
 * today's result. A game counts as playable only when Utils.Time_Left4 returns "PLAY_GAME", the
 * game is not switched off, and neither month-edge window applies. On the last day of the month,
 * play is blocked outside 12:01 AM to 03:30 AM; on day 1 it is blocked inside 12:01 AM to 09:58
 * AM. Tapping a playable row or its arrow notifies LiveGameClicker and opens
 * SingleGamePlayFragment in the hosting MainActivity.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Fragments.SingleGamePlayFragment;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.TimeRangeCheckerIST;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class LiveGameAdapter extends RecyclerView.Adapter<LiveGameAdapter.MyViewHolder> {

    ArrayList<GameModel> list;
    Context context;

    String Type = "";

    LiveGameClicker liveGameClicker;

    public LiveGameAdapter(ArrayList<GameModel> list, Context context,LiveGameClicker liveGameClicker) {
        this.list = list;
        this.context = context;
        this.liveGameClicker = liveGameClicker;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (list.size() > 0) {
            final GameModel model = list.get(position);
            holder.tv_game_name.setText(model.getName());
            // lastdayoff is only ever set on the last day of the month, and firstdayoff only on day
            // 1.
            boolean lastdayoff=false;
            boolean firstdayoff=false;
             // totalday is the number of days in the current month, so in a 30-day month the check
             // below matches only on the 30th.
             int totalday=Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
             int currentday=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // When res.inRange is true, lastdayoff stays false. At any other moment of that last
            // day it becomes true, and the row turns red whatever Time_Left4 says.
            if(totalday==currentday){
                TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "03:30 AM");
                if (res.inRange) {
                    lastdayoff=false;
                } else {
                    lastdayoff=true;
                }
            }
            // Day 1 works the other way round: res.inRange being true sets firstdayoff and blocks
            // play, while outside the window the row falls through to the usual checks.
            if(currentday==1){
                TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "09:58 AM");
                if (res.inRange) {
                    firstdayoff=true;

                }
            }

            // All four conditions must hold for the green, playable style. Failing any one selects
            // the red branch, and the same test guards both click handlers.
            if(Utils.Time_Left4(model).equals("PLAY_GAME") && !lastdayoff && !model.getGameOff() && !firstdayoff){
                holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.green_bg));
                holder.ic_arrow.setImageResource(R.drawable.right_arrow);
                holder.ic_grid.setImageResource(R.drawable.moregridgreen);
                holder.ic_arrow.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                // The countdown is computed from Utils.Time_Left3 and formatted by Utils.ShowTime
                // at bind time only, so it does not change until the row is bound again.
                holder.tv_left_time.setText("Left Time "+Utils.ShowTime(Utils.Time_Left3(model)));
            }else{
                holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.redbg));
                holder.ic_arrow.setImageResource(R.drawable.back_arrow);
                holder.ic_grid.setImageResource(R.drawable.moregridred);
                holder.ic_arrow.setColorFilter(context.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                // getTime12 must contain a '-'. The text is split on it and the first two parts
                // are shown with spaces around the dash, so "10:00 AM-11:00 AM" becomes "10:00 AM
                // - 11:00 AM".
                holder.tv_left_time.setText(model.getTime12().split("-")[0]+" - "+model.getTime12().split("-")[1]);
                // Only red rows query today's result: entries under the game's key whose
                // result_date equals Utils.Get_Date2(). If several match, each one overwrites
                // tv_result in turn and the last child in the snapshot remains. With no match, or
                // a cancelled read, the result text is left untouched.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults).child(model.getKey()).orderByChild("result_date").equalTo(Utils.Get_Date2()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){

                            for(DataSnapshot snap:snapshot.getChildren()){
                                ResultModel resultModel=snap.getValue(ResultModel.class);
                                holder.tv_result.setText(resultModel.getResult());
                            }


                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }



            // Copied into final locals because the anonymous click listeners can only capture
            // effectively final variables. The flags stay frozen at bind time, while Time_Left4
            // and getGameOff are re-read on each click.
            final boolean finallastdayoff = lastdayoff;
            final boolean finalfirstdayoff = firstdayoff;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.Time_Left4(model).equals("PLAY_GAME") && !finallastdayoff && !model.getGameOff() && !finalfirstdayoff) {
                        SingleGamePlayFragment myFragment = new SingleGamePlayFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        myFragment.setArguments(bundle);
                        // The listener hears of the pick before the fragment transaction runs. The
                        // fragment receives the model as a Serializable under "model" and is added
                        // to the back stack. The context must be a MainActivity for the cast that
                        // follows.
                        liveGameClicker.onGameEvent(holder.getAdapterPosition(), model);
                        ((MainActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.framelayout, myFragment).addToBackStack("SingleGamePlayFragment").commit();

                    }
                    else{
                        Toast.makeText(context, "Game close yet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.ic_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.Time_Left4(model).equals("PLAY_GAME") && !finallastdayoff && !model.getGameOff() && !finalfirstdayoff) {
                        SingleGamePlayFragment myFragment = new SingleGamePlayFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        myFragment.setArguments(bundle);
                        // Same path as a tap on the whole row, so both handlers must be changed
                        // together.
                        liveGameClicker.onGameEvent(holder.getAdapterPosition(), model);
                        ((MainActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.framelayout, myFragment).addToBackStack("SingleGamePlayFragment").commit();

                    }else{
                        Toast.makeText(context, "Game close yet", Toast.LENGTH_SHORT).show();
                    }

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
        // Each position is its own view type, so a holder is only reused for a row with that same
        // position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game_name,tv_left_time,tv_result;
        ImageView ic_grid, ic_arrow;
        RelativeLayout rv_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_left_time = itemView.findViewById(R.id.tv_left_time);
            tv_result = itemView.findViewById(R.id.tv_result);
            ic_grid = itemView.findViewById(R.id.ic_grid);
            ic_arrow = itemView.findViewById(R.id.ic_arrow);
            rv_main = itemView.findViewById(R.id.rv_main);
        }
    }

    public interface LiveGameClicker {

        void onGameEvent(int pos, GameModel gameModel);
    }


}
