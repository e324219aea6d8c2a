/*
 * Shows the home screen's question list. Each row gets the asking price, question text, number of
 * answers and a relative time from the list given to setDate, which replaces the list and redraws
 * all rows. Tapping a row passes its position to the OnItemAske callback, which must be set
 * through setOnItemAske first.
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
import com.dormenex.userside.bean.HomeBean;
import com.dormenex.userside.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAskeAdapter extends RecyclerView.Adapter<HomeAskeAdapter.ViewHolder> {
    private Context mContext;
    public OnItemAske onItemAske;

    public HomeAskeAdapter(Context context) {
        this.mContext = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView homeView;
        private TextView itemContent, itemTime, itemNum, itemMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            homeView = itemView.findViewById(R.id.home_view);
            itemContent = itemView.findViewById(R.id.item_content);
            itemTime = itemView.findViewById(R.id.item_time);
            itemNum = itemView.findViewById(R.id.item_num);
            itemMoney = itemView.findViewById(R.id.item_money);
        }
    }

    /**
     * Empty until setDate is called; then it is the caller's list itself.
     */
    private List<HomeBean.DataBean.AsksBean> asks = new ArrayList<HomeBean.DataBean.AsksBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_asks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        HomeBean.DataBean.AsksBean asksBean = asks.get(position);
        // A null price shows as ￥0; otherwise the price string follows the yuan sign, e.g. "20"
        // shows as ￥20.
        holder.itemMoney.setText("￥"+(asksBean.getAsk_price()==null?"0":asksBean.getAsk_price()));
        holder.itemContent.setText(asksBean.getInfo());
        // The answer count is followed by 解答, so 3 shows as 3解答.
        holder.itemNum.setText(asksBean.getAnwser_now_num() + "解答");

        // add_time is parsed and passed to getTimeGap as is, without the "000" scaling the doctor
        // lists apply; a null or non-numeric value throws NumberFormatException.
        long time = Long.parseLong(asksBean.getAdd_time());
        holder.itemTime.setText(TimeUtils.getInstance().getTimeGap(time));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound.
                onItemAske.itemAske(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return asks.size() == 0 ? 0 : asks.size();
    }

    public void setDate(List<HomeBean.DataBean.AsksBean> asks) {
        this.asks = asks;
        notifyDataSetChanged();
    }

    public void setOnItemAske(OnItemAske onItemAske){
        this.onItemAske = onItemAske;
    }

    public interface OnItemAske {
        public void itemAske(int position);
    }
}
