/*
 * Shows room entries as rows of the item_home_lives_two layout, each with the entry's title plus a
 * fixed suffix, an avatar loaded through GlideUtils, and one of two status views picked by the
 * entry's lm_status. The list starts empty and is swapped out wholesale by setLives, which makes
 * RecyclerView rebind every row. A tap on a row hands that row's position to the listener given to
 * setOnItemLive.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLivesTwoAdapter extends RecyclerView.Adapter<HomeLivesTwoAdapter.ViewHolder> {
    /**
     * Starts as an empty list so that getItemCount returns 0 before setLives is first called;
     * setLives stores the caller's list reference in its place.
     */
    private List<RoomDataBean> lives = new ArrayList<>();
    private Context mContext;

    /**
     * Typed as HomeLivesAdapter.OnItemLive, the row-tap listener this adapter shares with it.
     */
    public HomeLivesAdapter.OnItemLive onItemLive;

    public HomeLivesTwoAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public HomeLivesTwoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_lives_two, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeLivesTwoAdapter.ViewHolder holder, int position) {
        // The position indexes lives directly, so it stays valid only while it is below the size
        // that getItemCount reported.
        RoomDataBean dataBean = lives.get(position);
        holder.itemHomeName.setText(dataBean.getTitle() + "心理咨询");
        GlideUtils.loadDef(holder.itemHomeHand, dataBean.getAvatar());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured at bind time, which is an index into the
                // list last given to setLives.
                onItemLive.itemLive(position);
            }
        });

        Log.e("dataBean", dataBean.getLm_status() + "======");
        // An lm_status of 1 shows lm_rl and hides zbz_ll; any other value, 0 included, does the
        // reverse. Both views are set on every bind because holders are recycled, and a row reused
        // from an entry with status 1 would otherwise keep its old view.
        if (dataBean.getLm_status() == 1) {
            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);
        } else {
            holder.zbz_ll.setVisibility(View.VISIBLE);
            holder.lm_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lives.size() != 0 ? lives.size() : 0;
    }

    public void setLives(List<RoomDataBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    public void setOnItemLive(HomeLivesAdapter.OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemHomeType;
        private TextView itemHomeName;
        private ImageView itemHomeHand;
        private View zbz_ll;//直播中
        private View lm_rl;//连麦


        /**
         * Looks up the row's child views once for each inflated layout so that binding does not
         * repeat findViewById.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHomeHand = itemView.findViewById(R.id.item_home_hand);
            itemHomeType = itemView.findViewById(R.id.item_home_type);
            itemHomeName = itemView.findViewById(R.id.item_home_name);
            zbz_ll = itemView.findViewById(R.id.zbz_ll);
            lm_rl = itemView.findViewById(R.id.lm_rl);

        }
    }
}
