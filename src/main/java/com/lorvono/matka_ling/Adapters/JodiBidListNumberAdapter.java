/*
 * Backs a grid of numbered bid cells where the user types an amount per cell. Each amount is
 * written straight back into the caller's integer list at the holder's adapter position, so the
 * caller sees the values change in place. Every edit is reported to the JodiCursorEventListener
 * with the cell position, the stored value and Utils.Total. The keyboard's next or done action
 * reports the position with Utils.Cursor so the host can act on focus.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;

public class JodiBidListNumberAdapter extends RecyclerView.Adapter<JodiBidListNumberAdapter.MyViewHolder> {

    /**
     * Shared with the caller: index i holds the amount entered for cell i, and 0 is stored when
     * the cell holds "0" or nothing.
     */
    ArrayList<Integer> list;
    Context context;

    String Type = "";

    int min_jodi = 5;
    int max_jodi = 100;


    JodiCursorEventListener cursorlistener;

    public JodiBidListNumberAdapter(ArrayList<Integer> list, Context context,JodiCursorEventListener cursorlistener) {
        this.list = list;
        this.context = context;
        this.cursorlistener=cursorlistener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jodi_boxitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (list.size() > 0) {

            final Integer integer = list.get(position);
            // The label comes from the position, not from the stored amount, so cell labels follow
            // their order in the list.
            holder.tv_number.setText(Utils.MakeNumber2Digit(position) + "");

            holder.edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Only the exact strings "0" and "" count as no bid. Text such as "00" or "25"
                    // goes through Utils.GetINT, so typing 25 stores GetINT("25") and reports that
                    // value.
                    if (!editable.toString().equals("0") && !editable.toString().equals("")) {
                        // getAdapterPosition is read at edit time rather than using the bound
                        // position, so the write lands on the row's current index.
                        list.set(holder.getAdapterPosition(), Utils.GetINT(editable.toString()));
                        cursorlistener.onJodiEvent(holder.getAdapterPosition(),Utils.GetINT(editable.toString()),Utils.Total);
                    } else if(editable.toString().equals("0") || editable.toString().equals("")){
                        list.set(holder.getAdapterPosition(), 0);
                        cursorlistener.onJodiEvent(holder.getAdapterPosition(),0,Utils.Total);
                    }
                }
            });

            holder.edt_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Masking with IME_MASK_ACTION strips flag bits so only the action code is
                    // compared. Next and done both send Utils.Cursor with value 0, and every
                    // action, matched or not, is consumed by returning true.
                    switch (actionId & EditorInfo.IME_MASK_ACTION) {
                        case EditorInfo.IME_ACTION_NEXT:
                            cursorlistener.onJodiEvent(holder.getAdapterPosition(),0,Utils.Cursor);
                            return true;

                        case EditorInfo.IME_ACTION_DONE:
                            cursorlistener.onJodiEvent(holder.getAdapterPosition(),0,Utils.Cursor);
                            return true;
                    }
                    return true;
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
        // Each position is its own view type, so the recycled pool only hands a holder back to a
        // row with that same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        EditText edt_value;
        TextView tv_number;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            edt_value = itemView.findViewById(R.id.edt_value);
            tv_number = itemView.findViewById(R.id.tv_number);
        }
    }

    public interface JodiCursorEventListener {
        // status is Utils.Total when a value is filled, Utils.Cursor to move to the next cell
        void onJodiEvent(int pos, int value,String status);
    }


}
