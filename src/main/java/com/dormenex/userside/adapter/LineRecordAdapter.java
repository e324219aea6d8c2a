/*
 * Shows records as item_line_record rows with avatar, nickname, intro and a duration built from
 * lm_time. setData1 replaces the list and rebinds all rows. In each row, two views report taps to
 * the OnItem listener with the row position and a type code: 0 for itemRecord and 1 for itemTime.
 * setOnItem has to be called before rows are tapped, because the click handlers call the listener
 * directly.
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
import com.dormenex.userside.bean.LineRecordBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LineRecordAdapter extends RecyclerView.Adapter<LineRecordAdapter.ViewHolder> {
    private Context mContext;
    private List<LineRecordBean.DataBeanX.DataBean> data1 = new ArrayList<>();
    public OnItem onItem;

    public LineRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public LineRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_line_record, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull LineRecordAdapter.ViewHolder holder, int position) {
        LineRecordBean.DataBeanX.DataBean dataBean = data1.get(position);
        GlideUtils.loadDefAvatar(holder.itemHand, dataBean.getAvatar());
        holder.itemName.setText(dataBean.getNickname());
        holder.itemDesc.setText(dataBean.getIntro());

        // lm_time is split into whole minutes by integer division, with the remainder as seconds.
        // For example, 125 gives 2 and 5, shown as "2分5秒"; the seconds are not zero-padded.
        int minutes = dataBean.getLm_time() / 60;
        int second = dataBean.getLm_time() % 60;

        holder.time.setText(minutes + "分" + second + "秒");

        // The type argument (0 here, 1 below) lets a single callback tell which of the row's two
        // views was tapped.
        holder.itemRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem.item(position, 0);
            }
        });
        holder.itemTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem.item(position, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data1.size() == 0 ? 0 : data1.size();
    }

    public void setData1(List<LineRecordBean.DataBeanX.DataBean> data1) {
        this.data1 = data1;
        notifyDataSetChanged();
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    /**
     * position is the tapped row's index in data1; type is 0 for itemRecord and 1 for itemTime.
     */
    public interface OnItem {
        void item(int position, int type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemDesc;
        private CircleImageView itemHand;
        private TextView itemName;
        private TextView time;
        private TextView itemRecord;
        private TextView itemTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemDesc = itemView.findViewById(R.id.item_desc);
            itemHand = itemView.findViewById(R.id.item_hand);
            itemName = itemView.findViewById(R.id.item_name);
            time = itemView.findViewById(R.id.time);
            itemRecord = itemView.findViewById(R.id.item_record);
            itemTime = itemView.findViewById(R.id.item_time);
        }
    }
}
