/*
 * Shows a grid of numbered cells, one per list entry and labelled with its position, that the user
 * toggles between selected and unselected by tapping. The selection lives in each cell's view tag
 * and background rather than in the list. Every tap reports the cell's position to the listener as
 * a Utils.Total event.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class CrossingBidListNumberAdapter  extends   RecyclerView.Adapter<CrossingBidListNumberAdapter.MyViewHolder> {

    /**
     * Its size fixes the number of cells. The label comes from the position, not from the stored
     * value.
     */
    ArrayList<Integer> list = new ArrayList<>();
    String Type = "";
    Context context;
    int min_jodi = 5;
    int max_jodi = 100;

    /**
     * Receives the tapped position, a value and an event type.
     */
    public interface CrossingCursorEventListener {
        void onCrossingEvent(int pos, int value, String type);
    }

    CrossingCursorEventListener cursorlistener;

    public CrossingBidListNumberAdapter(ArrayList<Integer> list, Context context, CrossingCursorEventListener cursorListener) {
        this.list = list;
        this.context = context;
        cursorlistener = cursorListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crossing_boxitem, parent, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (list.size() > 0) {

            final Integer model = list.get(position);



                // The label is the position itself, so position 7 reads "7" whatever the list
                // holds there.
                holder.tv_number.setText("" + position);
                // A new view starts unselected. The selected state lives only in the tag and
                // background of the view, and a holder only ever shows its own position (see
                // getItemViewType), so a rebind keeps both as they are.
                if (holder.tv_number.getTag() == null) {
                    holder.tv_number.setTag("U");
                }

                // Tag "U" = unselected, "S" = selected
                holder.tv_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap on an unselected cell switches it to the selected background and
                        // tag S. A tap on a selected cell switches it back to the plain background
                        // and tag U.
                        if (holder.tv_number.getTag().equals("U")) {

                            holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.jodi_card_item_bg_select));
                            holder.tv_number.setTag("S");
                            // Both branches send the same event with value 0, so the listener
                            // learns only which position was tapped, not whether that cell is now
                            // selected.
                            cursorlistener.onCrossingEvent(holder.getAdapterPosition(), 0, Utils.Total);

                        } else {
                            holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.jodi_card_item_bg));
                            holder.tv_number.setTag("U");
                            cursorlistener.onCrossingEvent(holder.getAdapterPosition(), 0, Utils.Total);
                        }
                    }
                });


        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_number;
        RelativeLayout rv_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_number =  itemView.findViewById(R.id.tv_number);
            rv_main =  itemView.findViewById(R.id.rv_main);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
