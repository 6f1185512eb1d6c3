/*
 * Lists games by name and hands the tapped game and its position to whichever of three admin
 * screens hosts the list, chosen by checking the context's class. A row is inflated fresh on every
 * call, and the last row hides its l1 view.
 */
package com.lorvono.matka_ling.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.AdminModule.JantryHistory_Activity;
import com.lorvono.matka_ling.AdminModule.Winner_List_Activity;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.R;

import java.util.List;

public class GamesListItemAdapter extends BaseAdapter {

    Context context;
    List<GameModel> list;
    LayoutInflater inflater;


    public GamesListItemAdapter(Context context,  List<GameModel> list) {
        this.context = context;
        this.list = list;

        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
       final View row;

            // The recycled view argument is ignored, so each call builds a new row.
            row = inflater.inflate(R.layout.list_item, null);

       TextView tv_name =  row.findViewById(R.id.tv_text);

       final LinearLayout l1 = row.findViewById(R.id.l1);

        if (list.size() > 0){

            tv_name.setText(list.get(position).getName());

            // Hides l1 only on the final row, for example row 4 of a five-game list.
            if (position == list.size()-1 ){
                l1.setVisibility(View.GONE);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The context must be an Activity or this cast throws. A host that is none of
                    // the three screens gets no callback.
                    if (((Activity)context) instanceof DeleteBiddingHistory) {

                        ((DeleteBiddingHistory) context).Set_Game(list.get(position),position);
                    }
                    if (((Activity)context) instanceof JantryHistory_Activity) {

                        ((JantryHistory_Activity) context).Set_Game(list.get(position),position);
                    }
                    if (((Activity)context) instanceof Winner_List_Activity) {

                        ((Winner_List_Activity) context).Set_Game(list.get(position),position);
                    }
                }
            });


        }

        return row;
    }
}
