/*
 * Shows the gifts a doctor has received, one row per gift bean from the list passed to
 * setGiftBeans, which replaces the list and redraws all rows. Each row gets a count prefixed with
 * ×, the gift name, and the gift image loaded through GlideUtils.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.DoctorDetailBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorGiftAdapter extends RecyclerView.Adapter<DoctorGiftAdapter.ViewHolder> {
    private Context mContext;

    public DoctorGiftAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView hand;
        private TextView name, time, num;
        private ImageView gift;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // All five child views are looked up once per holder, so binding does no view
            // searches.
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            num = itemView.findViewById(R.id.num);
            gift = itemView.findViewById(R.id.gift);
        }
    }

    /**
     * Empty by default so zero rows show before setGiftBeans is called; later it is the caller's
     * own list.
     */
    private List<DoctorDetailBean.DataBean.GiftBean> giftBeans = new ArrayList<DoctorDetailBean.DataBean.GiftBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DoctorDetailBean.DataBean.GiftBean giftBean = giftBeans.get(position);

        // A gift_num of 3 is shown as ×3.
        holder.num.setText("×" + giftBean.getGift_num());
        holder.name.setText(giftBean.getGift_name());
        // The same gift_img address is loaded into both the gift image and the circular hand view.
        GlideUtils.loadDef(holder.gift, giftBean.getGift_img());
        GlideUtils.loadDef(holder.hand, giftBean.getGift_img());
    }

    @Override
    public int getItemCount() {
        return giftBeans.size() == 0 ? 0 : giftBeans.size();
    }

    public void setGiftBeans(List<DoctorDetailBean.DataBean.GiftBean> giftBeans) {
        this.giftBeans = giftBeans;
        notifyDataSetChanged();
    }
}
