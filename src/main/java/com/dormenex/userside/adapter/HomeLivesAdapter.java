/*
 * Shows the home screen's live rooms. Each row gets the room title followed by 心理咨询, the host
 * avatar, and one of two status blocks picked by the room's lm_status. Rooms come from setLives,
 * which replaces the list and redraws every row, and a tap on a row hands its position to the
 * OnItemLive callback set through setOnItemLive.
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

public class HomeLivesAdapter extends RecyclerView.Adapter<HomeLivesAdapter.ViewHolder> {
    private Context mContext;
    public OnItemLive onItemLive;

    public HomeLivesAdapter(Context context) {
        this.mContext = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemHomeHand;
        private TextView itemHomeType, itemHomeName;
        /**
         * The status blocks are held as plain Views because only their visibility is changed.
         */
        private View zbz_ll;
        private View lm_rl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemHomeHand = itemView.findViewById(R.id.item_home_hand);
            itemHomeType = itemView.findViewById(R.id.item_home_type);
            itemHomeName = itemView.findViewById(R.id.item_home_name);
            zbz_ll = itemView.findViewById(R.id.zbz_ll);
            lm_rl = itemView.findViewById(R.id.lm_rl);
        }
    }

    /**
     * Empty until setLives is called; then it is the caller's list itself.
     */
    private List<RoomDataBean> lives = new ArrayList<RoomDataBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lives, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RoomDataBean dataBean = lives.get(position);
        holder.itemHomeName.setText(dataBean.getTitle() + "心理咨询");

        GlideUtils.loadDefAvatar(holder.itemHomeHand, dataBean.getAvatar());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time, so onItemLive must be set before rows
                // are tapped.
                onItemLive.itemLive(position);
            }
        });


        // Logs each row's lm_status at error level on every bind.
        Log.e("dataBean", dataBean.getLm_status()+"");

        // An lm_status of 1 shows zbz_ll and hides lm_rl; any other value, including 0, does the
        // reverse. Both views are set on every bind because holders are reused.
        if(dataBean.getLm_status()==1){
            holder.zbz_ll.setVisibility(View.VISIBLE);
            holder.lm_rl.setVisibility(View.GONE);
        }else{
            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lives.size() == 0 ? 0 : lives.size();
    }

    public void setLives(List<RoomDataBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    public void setOnItemLive(OnItemLive onItemLive){
        this.onItemLive = onItemLive;
    }

    public interface OnItemLive {
        public void itemLive(int position);
    }

}
