/*
 * Shows users' ratings of a doctor, using the same bean type as the impression list. Each row gets
 * the nickname, avatar, relative comment time and a RatingBar filled from the star value. The list
 * comes from setScores, which replaces it and redraws every row.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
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

public class DoctorScoreAdapter extends RecyclerView.Adapter<DoctorScoreAdapter.ViewHolder> {
    private Context mContext;

    public DoctorScoreAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView itemHand;
        private TextView name, time;
        private RatingBar ratingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            // The RatingBar is found once per holder, and its rating is reset on every bind so
            // reused rows never keep an old score.
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }

    /**
     * Empty until setScores is called; afterwards it is the caller's list, not a copy.
     */
    private List<DoctorDetailBean.DataBean.YinxiangBean> scores = new ArrayList<DoctorDetailBean.DataBean.YinxiangBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_score, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DoctorDetailBean.DataBean.YinxiangBean yinxiangBean = scores.get(position);
        holder.name.setText(yinxiangBean.getNickname());
        GlideUtils.loadDefAvatar(holder.itemHand, yinxiangBean.getAvatar());
        // The seconds string plus "000" gives milliseconds for TimeUtils.getTimeGap; for example,
        // "60" becomes 60000.
        holder.time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(yinxiangBean.getComment_time() + "000")));
        // The star value arrives as a string: "4.5" parses to 4.5f and fills four and a half
        // stars, subject to the RatingBar's step size. Null or non-numeric text throws.
        float s = Float.parseFloat(yinxiangBean.getStar());
        holder.ratingBar.setRating(s);
    }

    @Override
    public int getItemCount() {
        return scores.size() == 0 ? 0 : scores.size();
    }

    public void setScores(List<DoctorDetailBean.DataBean.YinxiangBean> scores) {
        this.scores = scores;
        notifyDataSetChanged();
    }
}
