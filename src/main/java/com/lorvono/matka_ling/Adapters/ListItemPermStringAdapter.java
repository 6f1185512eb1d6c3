/*
 * Supplies rows for a list-style widget from a list of strings. Each row shows its string next to
 * a checkbox that is forced visible, and the l1 layout is hidden on the final row only.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.matka_ling.R;

import java.util.List;

public class ListItemPermStringAdapter extends BaseAdapter {
    Context context;
    List<String> list;
    LayoutInflater inflater;

    public ListItemPermStringAdapter(Context context, List<String> list) {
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
        // getItem and getItemId carry no data; callers must index list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A fresh row is inflated on every call and the recycled view argument is overwritten, so
        // no checkbox state carries over from one position to another.
        view = inflater.inflate(R.layout.list_ite3, null);
        TextView tv_name = view.findViewById(R.id.tv_text);
        CheckBox radio = view.findViewById(R.id.radio);
        radio.setVisibility(View.VISIBLE);
        LinearLayout l1=view.findViewById(R.id.l1);
        if (list.size() > 0) {

            tv_name.setText(list.get(position));
            // Only the last position hides l1. With three strings, position 2 hides it while
            // positions 0 and 1 keep it.
            if(position==list.size()-1){
                l1.setVisibility(View.GONE);
            }

        }


        return view;
    }
}
