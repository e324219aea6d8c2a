/*
 * Shows a list of question entries in a RecyclerView, one item_ask row per entry, filled with the
 * text, price, a relative time and an answer count. The caller supplies the rows through setData,
 * which swaps in the whole list and redraws. Row taps come back through the OnItem callback with
 * the row position, so the caller can look the entry up in its own list.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.MyAskBean;
import com.dormenex.userside.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AskAdapter extends RecyclerView.Adapter<AskAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called. After that the field points
     * at the caller's own list object, not a copy.
     */
    private List<MyAskBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private Context mContext;

    public AskAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ask, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        MyAskBean.DataBeanX.DataBean bean = dataBeans.get(i);
        viewHolder.itemContent.setText(bean.getInfo());
        viewHolder.itemMoney.setText(dataBeans.get(i).getAsk_price());
        // add_time must be a numeric string, or Long.parseLong throws NumberFormatException. The
        // parsed value goes to getTimeGap unchanged.
        String time = TimeUtils.getInstance().getTimeGap(Long.parseLong(bean.getAdd_time()));
        viewHolder.time.setText(time);
        viewHolder.itemStatus.setText(bean.getAnwser_now_num() + "解答");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one this holder was bound with. setOnItem must be called
                // before any row is tapped, because onItem is used here with no check.
                onItem.item(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setData(List<MyAskBean.DataBeanX.DataBean> data) {
        this.dataBeans = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImg;
        private TextView itemContent;
        private TextView time;
        private TextView itemStatus;
        private TextView itemMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.item_img);
            itemContent = itemView.findViewById(R.id.item_content);
            time = itemView.findViewById(R.id.time);
            itemStatus = itemView.findViewById(R.id.item_status);
            itemMoney = itemView.findViewById(R.id.item_money);
        }
    }

    public OnItem onItem;

    public interface OnItem {
        void item(int i);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }
}
