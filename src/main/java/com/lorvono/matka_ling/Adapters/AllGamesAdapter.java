/*
 * Lists the games on an admin screen, reusing the notification_row layout. Each row shows the
 * game's name, rate, 12-hour time and ON/OFF state. The three-dot menu hands Update and Delete to
 * See_AllGames_Activity. It also switches the game on or off by writing the gameOff flag to the
 * Firebase games node, updating the local model, rebinding the row and asking the activity to
 * refresh its switch. The context is cast to See_AllGames_Activity for Update and Delete, so the
 * adapter must be hosted there.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.AdminModule.See_AllGames_Activity;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class AllGamesAdapter extends RecyclerView.Adapter<AllGamesAdapter.StudentsViewHolder> {

    private LayoutInflater inflater;
    /**
     * The empty list given here is replaced by the caller's list in the constructor, so changes
     * made here go straight into the caller's list.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    Context context;
    String type = "";

    public AllGamesAdapter(Context ctx, ArrayList<GameModel> list) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new StudentsViewHolder(inflater.inflate(R.layout.notification_row, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull StudentsViewHolder holder, int position) {

        if (list.size() > 0) {
            GameModel model = list.get(position);

            // The game name is rendered as HTML, so any markup in it is interpreted rather than
            // shown as text.
            holder.tv_title.setText(Html.fromHtml(model.getName()));
            // tv_date is hidden on every bind, so the ON/OFF text set later does not appear; the
            // state is shown through the "Game Status" line in tv_msg.
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] menulist;
                    // The menu offers only the opposite of the current state: a game that is off
                    // gets Utils.GameOn, one that is on gets Utils.GameOff.
                    if (model.getGameOff())
                        menulist = new String[]{"Delete", Utils.GameOn, "Update", "Cancel"};
                    else
                        menulist = new String[]{"Delete", Utils.GameOff, "Update", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    builder.setItems(menulist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (menulist[i].equals("Update")) {
                                ((See_AllGames_Activity) context).Update_Product(model, holder.getAdapterPosition());
                            }

                            if (menulist[i].equals("Cancel")) {
                                dialogInterface.dismiss();
                            }

                            if (menulist[i].equals("Delete")) {
                                ((See_AllGames_Activity) context).Delete_Product(model, holder.getAdapterPosition());
                            }

                            if (menulist[i].equals("Result History")) {

                            }

                            if (menulist[i].equals(Utils.GameOn)) {
                                // The remote flag is written first, then the local model is
                                // changed to match. notifyItemChanged then rebinds the row, so the
                                // menu and status text flip at once without reloading from the
                                // server.
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(model.getKey()).child("gameOff").setValue(false);
                                model.setGameOff(false);
                                list.set(holder.getAdapterPosition(), model);
                                notifyItemChanged(holder.getAdapterPosition());
                                // UpdateSwitch lets the hosting screen bring its own on/off
                                // control in line with the changed game.
                                if ((Activity) context instanceof See_AllGames_Activity) {
                                    ((See_AllGames_Activity) context).UpdateSwitch();
                                }
                            }

                            if (menulist[i].equals(Utils.GameOff)) {
                                // Same sequence as GameOn with the flag set to true, so the row
                                // then shows OFF and offers Utils.GameOn.
                                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(model.getKey()).child("gameOff").setValue(true);
                                model.setGameOff(true);
                                list.set(holder.getAdapterPosition(), model);
                                notifyItemChanged(holder.getAdapterPosition());
                                if ((Activity) context instanceof See_AllGames_Activity) {
                                    ((See_AllGames_Activity) context).UpdateSwitch();
                                }
                            }

                        }
                    });
                    builder.show();
                }
            });
            // The holder constructor makes ic_game visible, but every bind hides it again.
            holder.ic_game.setVisibility(View.GONE);
            // gameOff is a boolean, so exactly one of the two branches runs. Both build the same
            // rate and time lines and differ only in the status word.
            if (model.getGameOff()) {
                holder.tv_date.setText("OFF");
                holder.tv_msg.setText(Html.fromHtml("<b>Rate : </b>" + model.getRate() + "<br>" + "<b>Time : </b>" + model.getTime12() + "<br>" + "<b>Game Status : </b>OFF"));
            } else if (!model.getGameOff()) {
                holder.tv_date.setText("ON");
                holder.tv_msg.setText(Html.fromHtml("<b>Rate : </b>" + model.getRate() + "<br>" + "<b>Time : </b>" + model.getTime12() + "<br>" + "<b>Game Status : </b>ON"));
            }

            holder.ic_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getImagelink()));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row views and gives tv_delete the three-dot icon, so it serves as the menu
     * button.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {

        ImageView ic_game, tv_delete;
        TextView tv_title, tv_msg, tv_date;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            ic_game = itemView.findViewById(R.id.ic_game);
            ic_game.setVisibility(View.VISIBLE);
            tv_delete.setImageResource(R.drawable.three_dot_menu);
        }

    }
}
