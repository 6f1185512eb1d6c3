/*
 * Shows a list of strings in a dropdown-style list view and passes the tapped string and its index
 * to Set_Month on the hosting screen. That screen must be one of the three activity types the
 * click handler tests. getItem returns null and getItemId returns 0, so the choice reaches the
 * host only through Set_Month.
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

import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.ReportActivity;
import com.lorvono.matka_ling.R;

import java.util.List;

public class StringListItemAdapter extends BaseAdapter {
    Context context;
    List<String> list;
    LayoutInflater inflater;

    public StringListItemAdapter(Context context, List<String> list) {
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
        // inflate the layout for each list row
        View row = inflater.inflate(R.layout.list_item, null);
        // The row is inflated fresh on every call and the recycled view argument is ignored. With
        // a null parent, the layout's root layout params are not applied.
        TextView tv_name = row.findViewById(R.id.tv_text);
        LinearLayout l1 = row.findViewById(R.id.l1);
        if (list.size() > 0) {
            tv_name.setText(list.get(position));
            // Only the last row hides its l1 layout; in a list of 12, that is position 11.
            if (position == list.size() - 1) {
                l1.setVisibility(View.GONE);
            }

            // The listener uses the position this row was built for. This is safe because each
            // call builds a new row.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is tested against each type in turn, so every type it matches is
                    // called. Any other host makes the tap do nothing.
                    if ((Activity) context instanceof AllDepositRequest_Activity) {
                        ((AllDepositRequest_Activity) context).Set_Month(list.get(position), position);
                    }
                    if ((Activity) context instanceof AllWithdrawRequest_Activity) {
                        ((AllWithdrawRequest_Activity) context).Set_Month(list.get(position), position);
                    }
                    if ((Activity) context instanceof ReportActivity) {
                        ((ReportActivity) context).Set_Month(list.get(position), position);
                    }
                }
            });
        }
        return row;
    }
}
