/*
 * Shows one row per entry of an integer list, each with an editable amount field, and labels the
 * first ten rows with the triple numbers 111 through 999 and then 000. Every edit writes the
 * parsed amount back into the list at the row's position and reports it to the listener as a
 * Utils.Total event. The keyboard's Next or Done action reports a Utils.Cursor event for that row
 * instead. The caller's list is held by reference, so the caller sees the amounts the adapter
 * writes into it.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class BaharBidListNumberAdapter  extends   RecyclerView.Adapter<BaharBidListNumberAdapter.MyViewHolder> {

    /**
     * Holds one amount per row. The constructor replaces it with the caller's list, so that list's
     * size sets the item count.
     */
    ArrayList<Integer> list = new ArrayList<>();
    /**
     * Filled with one zero per list entry at construction.
     */
    ArrayList<Integer> checklist = new ArrayList<>();
    Context context;
    BaharEventListener listener;
    String Type = "";
    /**
     * Receives the row position, the amount and an event type, which is either Utils.Total or
     * Utils.Cursor.
     */
    public interface BaharEventListener{
        void onBaharEvent(int pos, int value, String type);
    }
    public BaharBidListNumberAdapter(ArrayList<Integer> list, Context context, BaharEventListener listener1) {
        this.list = list;
        this.context = context;

        for (int i = 0; i <list.size() ; i++) {
            checklist.add(0);
        }
        listener = listener1;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.harap_boxitem, parent, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (list.size() > 0) {

            final Integer model = list.get(position);

            // Only positions 0 to 9 get a label, and position 9 maps to 000. Any later row keeps
            // whatever text its layout gives it.
            if (position==0){
                holder.tv_number.setText("111");
            }else if (position==1){
                holder.tv_number.setText("222");
            }else if (position==2){
                holder.tv_number.setText("333");
            }else if (position==3){
                holder.tv_number.setText("444");
            }else if (position==4){

                holder.tv_number.setText("555");
            }else if (position==5){
                holder.tv_number.setText("666");
            }else if (position==6){
                holder.tv_number.setText("777");
            }else if (position==7){
                holder.tv_number.setText("888");
            }else if (position==8){
                holder.tv_number.setText("999");
            }else if (position==9){
                holder.tv_number.setText("000");
            }


            holder.edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Empty text and a single "0" both count as zero. Anything else, such as "00"
                    // or "25", goes through Utils.GetINT. For example, typing 25 stores 25 at the
                    // row and reports (row, 25, Total).
                    if (!s.toString().equals("0") && !s.toString().equals("")) {
                        // getAdapterPosition is read when the text changes rather than the
                        // position captured at bind time, so the write goes to the row's current
                        // place.
                        list.set(holder.getAdapterPosition(), Utils.GetINT(s.toString()));

                        listener.onBaharEvent(holder.getAdapterPosition(),Utils.GetINT(s.toString()),Utils.Total);

                    } else if (s.toString().equals("0") || s.toString().equals("") ) {
                        list.set(holder.getAdapterPosition(), 0);
                        listener.onBaharEvent(holder.getAdapterPosition(),0,Utils.Total);

                    }
                }
            });

            holder.edt_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Masking with IME_MASK_ACTION strips the option flags so that only the action
                    // id is compared.
                    switch (actionId & EditorInfo.IME_MASK_ACTION) {

                        case EditorInfo.IME_ACTION_NEXT:

                            listener.onBaharEvent(holder.getAdapterPosition(),0, Utils.Cursor);

                            return true;
                        case EditorInfo.IME_ACTION_DONE:

                            listener.onBaharEvent(holder.getAdapterPosition(),0, Utils.Cursor);

                            return true;

                        default:
                            break;
                    }
                    // Every action returns true, so the keyboard's own handling of Next, Done or
                    // any other action is consumed here.
                    return true;
                }
            });



        }
    }




    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

       EditText edt_value;
        TextView tv_number;
        public MyViewHolder(View itemView) {
            super(itemView);
            edt_value = itemView.findViewById(R.id.edt_value);
            tv_number =  itemView.findViewById(R.id.tv_number);
        }
    }


    /**
     * Each position is its own view type, so a holder is only handed back for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
