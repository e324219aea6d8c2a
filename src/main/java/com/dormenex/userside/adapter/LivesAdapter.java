/*
 * Displays room entries as item_lives rows, each with the title plus a fixed suffix, an avatar
 * loaded via GlideUtils, and a status view chosen by lm_status. setLives swaps in a new list and
 * rebinds every row. A tap on a row passes its position to the OnItemLive listener given to
 * setOnItemLive, and OnItemLive is the callback type declared here.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LivesAdapter extends RecyclerView.Adapter<LivesAdapter.ViewHolder> {
    /**
     * Empty at first so that getItemCount returns 0 until setLives supplies data.
     */
    private List<RoomDataBean> lives = new ArrayList<>();
    private Context mContext;

    public OnItemLive onItemLive;

    public LivesAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public LivesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lives, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull LivesAdapter.ViewHolder holder, int position) {
        RoomDataBean dataBean = lives.get(position);
        holder.name.setText(dataBean.getTitle()+"心理咨询");
        GlideUtils.loadDef(holder.itemLivesHand, dataBean.getAvatar());
        // A status of 1 shows lm_rl; any other value shows zbz_ll. Both views are set on every
        // bind because holders are recycled.
        if (dataBean.getLm_status() == 1) {
            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);
        } else  {
            holder.zbz_ll.setVisibility(View.VISIBLE);
            holder.lm_rl.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on, indexing the list last handed
                // to setLives.
                onItemLive.itemLive(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lives.size() != 0 ? lives.size() : 0;
    }

    public void setLives(List<RoomDataBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    public void setOnItemLive(OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    /**
     * Callback for row taps; itemLive receives the tapped row's index in lives.
     */
    public interface OnItemLive {
        void itemLive(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView itemLivesHand;
        private TextView type;
        private TextView name;
        private View zbz_ll;//直播中
        private View lm_rl;//连麦

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            zbz_ll =itemView.findViewById(R.id.zbz_ll);
            lm_rl =itemView.findViewById(R.id.lm_rl);
            itemLivesHand = itemView.findViewById(R.id.item_lives_hand);
        }
    }
}
