/*
 * Fills a ranked leaderboard from a list of UserWinModel rows, showing rank, total bet and total
 * win directly from the model. Name and avatar are not in the model. Each bind starts a one-time
 * Firebase read of the user's record under Utils.AppName_Ref and Utils.Users, keyed by the row's
 * user id, and the callback fills the holder captured at bind time. Row backgrounds mark the first
 * three ranks with gradients and alternate two colours below them.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {

    ArrayList<UserWinModel> list;
    Context context;

    String Type = "";


    public LeaderBoardAdapter(ArrayList<UserWinModel> list, Context context) {
        this.list = list;
        this.context = context;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (list.size() > 0) {

            final UserWinModel model = list.get(position);
            // Rank is one-based, so position 0 shows 1 and position 9 shows 10.
            holder.tv_rank.setText((position+1)+"");
            holder.tv_total_bet.setText(model.getBit_amount());
            holder.tv_total_win.setText(model.getWin_amount());

            // The read completes asynchronously after onBindViewHolder returns, so name and image
            // appear later. On a cancelled read onCancelled does nothing, and the name and avatar
            // are left unset.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()){
                        final UserModel userModel=snapshot.getValue(UserModel.class);
                        // An empty profileimage string selects the placeholder icon. Any other
                        // value is loaded with Glide, and tapping the avatar opens
                        // FullImageActivity with the same link under the "link" extra.
                        if(!userModel.getProfileimage().equals("")) {
                            Glide.with(context).load(userModel.getProfileimage()).into(holder.ic_user);
                            holder.ic_user.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link",userModel.getProfileimage()));
                                }
                            });
                        }else{
                            holder.ic_user.setImageResource(R.drawable.ic_person);
                        }

                        // The name is only set when the user record exists; a missing record
                        // leaves the row without a name or avatar.
                        holder.tv_name.setText(userModel.getName());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });


            // Positions 0 to 2 get yellow, green and red gradients. From position 3 on, the colour
            // alternates by parity: position 3 uses c1, position 4 uses c2, position 5 uses c1
            // again.
            if(position==0){

                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.yellow_gradient));
            }
            else if(position==1){

                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.green_gradient));
            }
            else if(position==2){
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.red_gradient));
            }
            else{
                if(position%2==0){
                    holder.llleaderitem.setBackgroundColor(context.getResources().getColor(R.color.c2));
                }else{
                    holder.llleaderitem.setBackgroundColor(context.getResources().getColor(R.color.c1));

                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so the pool only reuses a
        // holder for a row with the same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_rank,tv_total_bet,tv_total_win,tv_name;
        ImageView ic_user;
        LinearLayoutCompat llleaderitem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ic_user = itemView.findViewById(R.id.ic_user);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_total_bet = itemView.findViewById(R.id.tv_total_bet);
            tv_total_win = itemView.findViewById(R.id.tv_total_win);
            llleaderitem = itemView.findViewById(R.id.llleaderitem);
        }
    }


}
