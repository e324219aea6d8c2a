/*
 * Shows time packages as rows with their minutes and price, allowing one selection at a time held
 * in each bean's flag. Tapping a row sets its flag, clears the others and redraws the list. No
 * callback fires, so the caller learns the choice only by scanning the flags in the list it gave
 * to setRecharge.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.BuyTimeBean;

import java.util.ArrayList;
import java.util.List;

public class BuyTimeAdapter extends RecyclerView.Adapter<BuyTimeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so nothing shows before setRecharge. After that, taps write flags into the
     * caller's own list objects, which is how the selection reaches the caller.
     */
    private List<BuyTimeBean.DataBean.ListBean> recharge = new ArrayList<>();

    public BuyTimeAdapter(Context mConstant) {
        this.mContext = mConstant;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_buy_time, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BuyTimeBean.DataBean.ListBean listBean = recharge.get(i);
        viewHolder.time1.setText(listBean.getLm_times() + "/分钟");
        viewHolder.itemWalletMoney.setText(listBean.getLm_price() + "");
        // The background is set from the flag on every bind. Both branches are needed because a
        // reused holder keeps the last background it was given.
        if (listBean.isFlag()) {
            viewHolder.bugItemRelative.setBackground(mContext.getResources().getDrawable(R.drawable.wallet_selector_2));
        } else {
            viewHolder.bugItemRelative.setBackground(mContext.getResources().getDrawable(R.drawable.solid_white_40));
        }
        viewHolder.bugItemRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: clear the flag on every other item
                listBean.setFlag(true);
                for (int j = 0; j < recharge.size(); j++) {
                    if (j != i) {
                        if (recharge.get(j).isFlag()) {
                            recharge.get(j).setFlag(false);
                        }
                    }
                }
                // A full refresh is used because the previously selected index is not stored. For
                // example, tapping 1 while 3 was selected clears 3 in the loop, and the refresh
                // redraws both rows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return recharge.size() == 0 ? 0 : recharge.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView time1;
        private RelativeLayout bugItemRelative;
        private TextView itemWalletMoney;


        public ViewHolder(View itemView) {
            super(itemView);
            time1 = itemView.findViewById(R.id.time_1);
            bugItemRelative = itemView.findViewById(R.id.bug_item_relative);
            itemWalletMoney = itemView.findViewById(R.id.item_wallet_money);
        }
    }

    public void setRecharge(List<BuyTimeBean.DataBean.ListBean> recharge) {
        this.recharge = recharge;
        notifyDataSetChanged();
    }
}
