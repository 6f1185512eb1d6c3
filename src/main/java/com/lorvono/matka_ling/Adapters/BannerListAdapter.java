/*
 * Shows one image per BannerModel, loading each banner's URL with Glide into a banner_item row.
 * The list is held by reference, so the owner fills it and then calls notifyDataSetChanged to
 * refresh the rows.
 */
package com.lorvono.matka_ling.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvono.matka_ling.Model.BannerModel;
import com.lorvono.matka_ling.R;

import java.util.ArrayList;

public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.MyViewHolder> {

    /**
     * This is the caller's list, not a copy, and getItemCount reads its current size.
     */
    ArrayList<BannerModel> list;
    Context context;

    public BannerListAdapter(ArrayList<BannerModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Glide cancels any earlier load into the same ImageView, so a recycled row does not end
        // up showing the previous banner.
        Glide.with(context).load(list.get(position).getUrl()).into(holder.ic_banner);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ic_banner;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ic_banner = itemView.findViewById(R.id.ic_banner);
        }
    }
}
