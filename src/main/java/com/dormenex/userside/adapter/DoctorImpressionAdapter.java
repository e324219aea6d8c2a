/*
 * Shows users' impressions of a doctor. Each row gets the nickname, avatar, a relative time and
 * the comment text for one bean in the list given to setImpressions, which replaces the list and
 * redraws all rows.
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
import com.dormenex.userside.bean.DoctorDetailBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.TimeUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorImpressionAdapter extends RecyclerView.Adapter<DoctorImpressionAdapter.ViewHolder> {
    private Context mContext;

    public DoctorImpressionAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView itemHand;
        private TextView name, time,content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once when the holder is created and reused across binds.
            itemHand = itemView.findViewById(R.id.item_hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Empty until setImpressions is called; then it is the caller's list itself.
     */
    private List<DoctorDetailBean.DataBean.YinxiangBean> impressions = new ArrayList<DoctorDetailBean.DataBean.YinxiangBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_impression, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DoctorDetailBean.DataBean.YinxiangBean yinxiangBean = impressions.get(position);
        holder.name.setText(yinxiangBean.getNickname());
        // The avatar goes through GlideUtils.loadDef, while the score list uses loadDefAvatar for
        // the same field.
        GlideUtils.loadDef(holder.itemHand, yinxiangBean.getAvatar());
        // comment_time is a seconds string, so appending "000" scales it to milliseconds before
        // TimeUtils.getTimeGap turns it into display text; for example, "90" becomes 90000. A null
        // or non-numeric value throws NumberFormatException.
        holder.time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(yinxiangBean.getComment_time() + "000")));
        holder.content.setText(yinxiangBean.getContent());
    }

    @Override
    public int getItemCount() {
        return impressions.size() == 0 ? 0 : impressions.size();
    }

    public void setImpressions(List<DoctorDetailBean.DataBean.YinxiangBean> impressions) {
        this.impressions = impressions;
        notifyDataSetChanged();
    }
}
