/*
 * Presents a list of gifts from which the user picks one. Tapping a row marks its bean selected,
 * clears the mark on every other bean and redraws the list, and binding styles each row by that
 * mark. The selection is stored in each bean's flag, so it lives in the list passed to
 * setDataBeans rather than in the adapter.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.GiftsBean;
import com.dormenex.userside.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    private Context mContext;

    public GiftAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImg;
        private TextView giftName, giftPrice;
        private RelativeLayout relative;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            giftImg = itemView.findViewById(R.id.gift_img);
            giftName = itemView.findViewById(R.id.gift_name);
            giftPrice = itemView.findViewById(R.id.gift_price);
            relative = itemView.findViewById(R.id.relative);
        }
    }

    /**
     * Empty until setDataBeans is called; then it is the caller's list, so flag changes made here
     * are visible to whoever holds that list.
     */
    private List<GiftsBean.DataBean> dataBeans = new ArrayList<GiftsBean.DataBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final GiftsBean.DataBean dataBean = dataBeans.get(position);

        GlideUtils.loadDef(holder.giftImg, dataBean.getGift_img());
        holder.giftName.setText(dataBean.getGift_name());
        holder.giftPrice.setText(dataBean.getGift_price());

        // Selected rows get the solid_login_15 background with white text, and others get
        // solid_white_15 with black_333 text. Both cases set all three properties so recycled rows
        // never mix styles.
        if(dataBean.isFlag()){
            holder.relative.setBackground(mContext.getResources().getDrawable(R.drawable.solid_login_15));
            holder.giftName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.giftPrice.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            holder.relative.setBackground(mContext.getResources().getDrawable(R.drawable.solid_white_15));
            holder.giftName.setTextColor(mContext.getResources().getColor(R.color.black_333));
            holder.giftPrice.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }

        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the tapped bean first and then clearing the rest leaves exactly one flag
                // set: flags [true, false, false] and a tap on row 2 end as [false, false, true].
                dataBean.setFlag(true);
                for (int i = 0; i<dataBeans.size();i++){
                    if(i!=position && dataBeans.get(i).isFlag()){
                        dataBeans.get(i).setFlag(false);
                    }
                }
                // A full refresh is needed because both the newly selected row and the previously
                // selected one change style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setDataBeans(List<GiftsBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }
}
