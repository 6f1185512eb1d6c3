/*
 * Draws a fixed board of 120 read-only square cells from an EntryPanelModel. Cells 0 to 99 are
 * numbered 01 to 100, and cells 100 to 119 form an A row and a B row labelled through
 * Utils.GetBaharNumber. Each cell shows the model's box value for its position when that value is
 * above zero.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.Model.EntryPanelModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

public class EnterPanelAdapters extends RecyclerView.Adapter<EnterPanelAdapters.StudentsViewHolder> {

    private LayoutInflater inflater;
    String type = "";
    Context context;
    String Pre_str = "";
    public boolean is = false;
    EntryPanelModel panelModel ;
    public EnterPanelAdapters(Context context,EntryPanelModel panelModel) {



        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.panelModel = panelModel;

    }

    @Override
    public EnterPanelAdapters.StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnterPanelAdapters.StudentsViewHolder(inflater.inflate(R.layout.box_item_square, parent,false));
    }

    @Override
    public void onBindViewHolder(EnterPanelAdapters.StudentsViewHolder holder, final int p) {
        // Turning recycling off keeps this holder out of the reuse pool. That matters because the
        // value text is only set when positive and is never cleared here.
        holder.setIsRecyclable(false);
        panelModel.getBox();



        // The model's box list must hold at least 120 entries, since every position up to 119
        // indexes it.
        if (panelModel.getBox().get(p) > 0){
            holder.tv_edit.setText("" + panelModel.getBox().get(p));

        }
        // Pads single digits with a leading zero: p=0 gives "01", p=8 gives "09" and p=9 gives
        // "10".
        if (p <9){
            holder.tv_box_num.setText("0"+(p+1));
        }else{
            holder.tv_box_num.setText(""+(p+1));
        }


            // Positions 100-109 are the "A" (andar) row
            if (p > 99 && p < 110) {

                holder.tv_edit.setHint("A");
                holder.tv_box_num.setText(""+(p-100));
                // The label is the offset 0 to 9 passed through Utils.GetBaharNumber. For p=105
                // that is GetBaharNumber("5").
                holder.tv_box_num.setText(Utils.GetBaharNumber(""+(p-100)));
                holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));



            }
            // Positions 110-119 are the "B" (bahar) row
            if (p > 109){
                // Cells 110 to 119 use the offset from 110, so p=113 is labelled through
                // GetBaharNumber("3").
                holder.tv_edit.setHint("B");
                holder.tv_box_num.setText(""+(p-110));
                holder.tv_box_num.setText(Utils.GetBaharNumber(""+(p-110)));
                holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));


            }

        // Disabled so that the board only displays values and cannot be typed into.
        holder.tv_edit.setEnabled(false);
    }



    @Override
    public int getItemCount() {
        // Fixed size: 100 numbered cells plus the two rows of ten.
        return 120;
    }


    class StudentsViewHolder extends RecyclerView.ViewHolder {

         EditText tv_edit;
        TextView tv_box_num,tv_row_total;
        LinearLayout l1,l2;

        public StudentsViewHolder(View itemView) {
            super(itemView);

            tv_edit = itemView.findViewById(R.id.tv_edit_num);
            tv_box_num = itemView.findViewById(R.id.num_count);
            tv_row_total = itemView.findViewById(R.id.row_total);
            l1  = itemView.findViewById(R.id.l1);
            l2  = itemView.findViewById(R.id.l2);
        }
    }
}
