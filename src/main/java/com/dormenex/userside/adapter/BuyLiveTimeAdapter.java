/*
 * Shows purchasable time packages, each with its minutes and its price in coins. Only one package
 * is selected at a time, tracked by the flag stored on each bean. A tap marks the tapped bean,
 * clears every other bean's flag, redraws all rows so the backgrounds follow the flags, then
 * reports the position through OnItem. Because the flags live in the list the caller passed to
 * setRecharge, the caller can read the selection from that list as well as from the callback.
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

public class BuyLiveTimeAdapter extends RecyclerView.Adapter<BuyLiveTimeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Empty until setRecharge is called. After that, taps write flags into the caller's own bean
     * objects.
     */
    private List<BuyTimeBean.DataBean.ListBean> recharge = new ArrayList<>();

    public BuyLiveTimeAdapter(Context mConstant) {
        this.mContext = mConstant;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_live_time, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BuyTimeBean.DataBean.ListBean listBean = recharge.get(i);
        viewHolder.itemWalletNum.setText(listBean.getLm_times() + "/分钟");
        viewHolder.itemWalletMoney.setText(listBean.getLm_price() + "金币");
        // A selected row gets wallet_selector_2 and every other row gets solid_white_40. Both
        // branches set a background because a reused holder still carries whatever background it
        // had for its previous row.
        if (listBean.isFlag()){
            viewHolder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.wallet_selector_2));
        }else {
            viewHolder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.solid_white_40));
        }
        viewHolder.walletRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: clear the flag on every other item
                listBean.setFlag(true);
                for (int j = 0; j < recharge.size(); j++) {
                    if (j != i){
                        if (recharge.get(j).isFlag()){
                            recharge.get(j).setFlag(false);
                        }
                    }
                }
                // Example: with three packages and index 0 selected, tapping index 2 sets 2 to
                // true and 0 to false, and the full redraw moves the highlight. onItem runs after
                // the redraw, so it must be set before any tap.
                notifyDataSetChanged();
                onItem.item(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return recharge.size() == 0 ? 0 : recharge.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout walletRelative;
        private TextView itemWalletNum;
        private TextView itemWalletMoney;


        public ViewHolder(View itemView) {
            super(itemView);
            walletRelative = itemView.findViewById(R.id.wallet_relative);
            itemWalletNum = itemView.findViewById(R.id.item_wallet_num);
            itemWalletMoney = itemView.findViewById(R.id.item_wallet_money);
        }
    }

    public void setRecharge(List<BuyTimeBean.DataBean.ListBean> recharge) {
        this.recharge = recharge;
        notifyDataSetChanged();
    }

    public OnItem onItem;

    public interface OnItem {
        void item(int i);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }
}
