/*
 * Shows one row per published result, taking the game name and result text from the ResultModel
 * and fetching the game's image separately. For each bind it reads the imagelink value once from
 * Firebase under Utils.AppName_Ref, Utils.Games and the result's game key. When the callback
 * arrives, it loads that link with Glide into the row's icon.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class LiveGameResultAdapter extends RecyclerView.Adapter<LiveGameResultAdapter.MyViewHolder> {

    ArrayList<ResultModel> list;
    Context context;

    String Type = "";


    public LiveGameResultAdapter(ArrayList<ResultModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (list.size() > 0) {

            final ResultModel model = list.get(position);

            holder.tv_game_name.setText(model.getGame_name());
            holder.tv_result.setText(model.getResult());
            // The read is asynchronous, so the icon fills in after binding. If imagelink does not
            // exist, or the read is cancelled, ic_game keeps whatever the layout gives it.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(model.getGame_key()).child("imagelink").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if(snapshot.exists()){
                        // The value is read as a String and passed to Glide as a load source.
                        Glide.with(context).load(snapshot.getValue(String.class)).into(holder.ic_game);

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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the pool only reuses a holder for a row with that
        // same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game_name,tv_result;
        ImageView ic_game;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_result = itemView.findViewById(R.id.tv_result);
            ic_game = itemView.findViewById(R.id.ic_game);
        }
    }


}
