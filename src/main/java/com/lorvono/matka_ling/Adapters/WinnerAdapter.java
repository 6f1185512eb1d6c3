/*
 * Lists win records with date, game and amount. Each row's user name is filled in by a one-time
 * read of that user's record under the app's users node in the Firebase Realtime Database. The
 * name arrives after binding, so until then the name view keeps whatever text it already had.
 * Because the view type equals the position, a holder is only ever reused for the same position.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyViewHolder> {
    ArrayList<UserWinModel> list;
    Context context;
    String Type = "";

    public WinnerAdapter(ArrayList<UserWinModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        if (list.size() > 0) {
            final UserWinModel model = list.get(position);
            // The stored win date is formatted through Utils.ParseDate before it is shown.
            holder.tv_date.setText(Utils.ParseDate(model.getWin_date()));
            holder.tv_game_name.setText(model.getGame_name());
            holder.tv_win.setText(model.getWin_amount());
            // Each bind starts a new single read keyed by the win's userid. The callback writes
            // into the holder captured here.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(model.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    Log.e("path", snapshot.getRef().toString());
                    // If the user record is missing, the name view is left as it was.
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        holder.tv_name.setText(userModel.getName());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each position is its own view type, so a holder is only rebound to the same position and a
     * late name read cannot land on another position's row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Cells of the winner_item layout, looked up once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ic_user;
        LinearLayoutCompat llleaderitem;
        TextView tv_date, tv_name, tv_game_name, tv_win;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ic_user = itemView.findViewById(R.id.ic_user);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_win = itemView.findViewById(R.id.tv_win);
            llleaderitem = itemView.findViewById(R.id.llleaderitem);
        }
    }
}
