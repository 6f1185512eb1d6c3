/*
 * Shows one amount box for each entry of an integer list, each beside a fixed three-digit label.
 * Each typed amount is written back into that list and reported to an AndarEventListener as
 * (position, value, Utils.Total). Pressing Next or Done on the keyboard instead reports (position,
 * 0, Utils.Cursor), and the keyboard action is consumed, so the listener decides what happens
 * next. getItemViewType returns the position, so every row has its own view type, and a holder is
 * never rebound to a different position.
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

public class AndarBidListNumberAdapter extends RecyclerView.Adapter<AndarBidListNumberAdapter.MyViewHolder> {
    ArrayList<Integer> list, checklist;
    Context context;
    AndarEventListener listener;
    /**
     * Plain string field, set to an empty string here and not assigned elsewhere in this class.
     */
    String Type = "";

    public interface AndarEventListener {
        /**
         * Called with the row's adapter position, the parsed amount or 0, and Utils.Total for a
         * typed value or Utils.Cursor for a keyboard action.
         */
        void onAndarEvent(int pos, int value, String type);
    }

    public AndarBidListNumberAdapter(ArrayList<Integer> list, Context context, AndarEventListener listener) {
        // Starts with one zero per list entry, so its size matches the list given at construction.
        checklist = new ArrayList<>();
        this.list = list;
        this.context = context;
        for (int i = 0; i < list.size(); i++) {
            checklist.add(0);
        }
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        EditText edt_value;
        TextView tv_number;

        public MyViewHolder(View view) {
            super(view);

            edt_value = view.findViewById(R.id.edt_value);
            tv_number = view.findViewById(R.id.tv_number);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.harap_boxitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        if (list.size() > 0) {
            Integer model = list.get(position);

            // Positions 0 to 8 are labelled 111 to 999, and position 9 is labelled 000; any later
            // position keeps the label from the layout.
            if (position == 0) {
                holder.tv_number.setText("111");
            } else if (position == 1) {
                holder.tv_number.setText("222");
            } else if (position == 2) {
                holder.tv_number.setText("333");
            } else if (position == 3) {
                holder.tv_number.setText("444");
            } else if (position == 4) {
                holder.tv_number.setText("555");
            } else if (position == 5) {
                holder.tv_number.setText("666");
            } else if (position == 6) {
                holder.tv_number.setText("777");
            } else if (position == 7) {
                holder.tv_number.setText("888");
            } else if (position == 8) {
                holder.tv_number.setText("999");
            } else if (position == 9) {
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
                    // An empty box or a literal "0" stores 0 and reports 0. Any other text is
                    // parsed by Utils.GetINT, so typing "50" stores 50 at this position and
                    // reports (pos, 50, Total).
                    if (!s.toString().equals("0") && !s.toString().equals("")) {
                        list.set(holder.getAdapterPosition(), Utils.GetINT(s.toString()));
                        listener.onAndarEvent(holder.getAdapterPosition(), Utils.GetINT(s.toString()), Utils.Total);
                    } else if (s.toString().equals("0") || s.toString().equals("")) {
                        list.set(holder.getAdapterPosition(), 0);
                        listener.onAndarEvent(holder.getAdapterPosition(), 0, Utils.Total);
                    }
                }
            });

            holder.edt_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Masking with IME_MASK_ACTION strips the flag bits, so only the action id is
                    // compared against Next and Done.
                    switch (actionId & EditorInfo.IME_MASK_ACTION) {
                        case EditorInfo.IME_ACTION_NEXT:
                            listener.onAndarEvent(holder.getAdapterPosition(), 0, Utils.Cursor);
                            return true;
                        case EditorInfo.IME_ACTION_DONE:
                            listener.onAndarEvent(holder.getAdapterPosition(), 0, Utils.Cursor);
                            return true;
                        default:
                            break;
                    }
                    // Returns true for every action, so the editor never falls back to its default
                    // handling, such as moving focus itself.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which this adapter also overwrites with the typed
        // amounts.
        return list.size();
    }
}
