/*
 * Binds a list of drawable resource IDs to a RecyclerView, loading each into an ImageView with
 * Glide and reporting taps through OnActionClick. The constructor keeps the caller's list itself,
 * so getItemCount and binding always read the caller's current contents.
 */
package com.zalvabex.ios11.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvabex.ios11.R;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.RecyclerViewHolder> {
    public static final String TAG = "WallpaperAdapter";

    private ArrayList<Integer> data = new ArrayList<>();
    private Context context;
    private OnActionClick onActionClick;

    public WallpaperAdapter(Context context, ArrayList<Integer> data, OnActionClick onActionClick) {
        this.context = context;
        // Replaces the field's initial empty list with the caller's list.
        this.data = data;
        this.onActionClick = onActionClick;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_wallpaper_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final int item = data.get(position);
        // thumbnail(0.2f) has Glide show a copy at one fifth of the target size while the full
        // image loads.
        Glide.with(context).load(item).thumbnail(0.2f).into(holder.ivWall);
        // A new listener is set on every bind, so a recycled holder reports the ID it currently
        // shows, not the one it was created for.
        holder.ivWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick.onClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWall;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            ivWall = (ImageView) itemView.findViewById(R.id.iv_wall);
        }
    }

    /**
     * Receives the resource ID of the tapped wallpaper.
     */
    public interface OnActionClick {
        public void onClicked(int wallpaper);
    }
}
