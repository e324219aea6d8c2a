/*
 * Binds each audience member's getHand() value to a round image in a horizontal row; setList swaps
 * the whole list at once and redraws every row.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.live.LiveRoomBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatars of the live room's audience in a horizontal strip.
 */
public class LivePersonAdapter extends RecyclerView.Adapter<LivePersonAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Empty until setList, so the strip starts with no avatars.
     */
    private List<LiveRoomBean> list = new ArrayList<>();

    public LivePersonAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind hands the view and this row's getHand() value to GlideUtils.loadDefAvatar; a
        // recycled holder arrives still showing its previous row's image, so this runs on every
        // bind.
        GlideUtils.loadDefAvatar(holder.hand, list.get(position).getHand());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the whole audience with the given list.
     */
    public void setList(List<LiveRoomBean> list) {
        // Keeps the caller's list without copying and needs it non-null, as getItemCount calls
        // size() on it; notifyDataSetChanged rebinds all rows.
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView hand;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // person_hand must be a CircleImageView in item_live_person, or this assignment fails
            // with ClassCastException.
            hand = itemView.findViewById(R.id.person_hand);
        }
    }
}
