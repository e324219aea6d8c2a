/*
 * Shows one item_attention row per entry, with an avatar, the nickname plus a fixed suffix, and a
 * status message. The rows are filled from the list passed to setData1, which replaces the list
 * and redraws. Taps are split between two callbacks, both given the row position. Taps on the
 * status text go to OnItemFans, and taps on the itemRelative container go to OnItemView.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.AttentionBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.ViewHolder> {

    /**
     * Empty until setData1 is called, so no rows show before then. The assigned list is used
     * directly, so later changes the caller makes to it only appear after a notify call on this
     * adapter.
     */
    private List<AttentionBean.DataBeanX.DataBean> data1 = new ArrayList<>();
    private Context mContext;

    public AttentionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attention, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        AttentionBean.DataBeanX.DataBean bean = data1.get(i);
        GlideUtils.loadDefAvatar(viewHolder.itemHand, bean.getAvatar());
        viewHolder.itemName.setText(bean.getNickname() + "心里咨询");
        viewHolder.itemStatus.setText(bean.getHxgz_msg());
        // The status text has its own listener, so a tap on it reaches onItemFans. A tap elsewhere
        // on itemRelative reaches onItemView.
        viewHolder.itemStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemFans.itemFans(i);
            }
        });
        viewHolder.itemRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemView.itemView(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data1.size() == 0 ? 0 : data1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView itemHand;
        private TextView itemName;
        private TextView itemIntro;
        private TextView itemStatus;
        private LinearLayout itemRelative;

        public ViewHolder(View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            itemName = itemView.findViewById(R.id.item_name);
            itemIntro = itemView.findViewById(R.id.item_intro);
            itemStatus = itemView.findViewById(R.id.item_status);
            itemRelative = itemView.findViewById(R.id.item_relative);
        }
    }


    /**
     * Must be set before the status text is tapped, since the click handler calls it without a
     * check.
     */
    public OnItemFans onItemFans;

    public interface OnItemFans {
        void itemFans(int i);
    }

    public void setOnItemFans(OnItemFans onItemFans) {
        this.onItemFans = onItemFans;
    }


    public void setData1(List<AttentionBean.DataBeanX.DataBean> data1) {
        this.data1 = data1;
        notifyDataSetChanged();
    }

    /**
     * Must likewise be set before any tap on itemRelative. Both callbacks receive the position
     * from the last bind of that holder.
     */
    public OnItemView onItemView;

    public interface OnItemView {
        void itemView(int i);
    }

    public void setOnItemView(OnItemView onItemView) {
        this.onItemView = onItemView;
    }
}
