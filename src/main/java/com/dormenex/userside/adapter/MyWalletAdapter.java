/*
 * Lists recharge packages as tiles showing the coin amount and the whole-yuan price, and keeps a
 * single selection in each bean's flag. A tap sets that bean's flag, clears every other flag,
 * redraws all rows and then reports the tapped position to the OnItem listener. The listener is
 * called on every tap, so it has to be set first.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.MyWalletBean;

import java.util.List;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the selection flags written on tap are visible to whoever supplied the
     * list.
     */
    private List<MyWalletBean.DataBean.RechargeBean> recharge;
    public OnItem onItem;

    public MyWalletAdapter(Context mContext, List<MyWalletBean.DataBean.RechargeBean> recharge) {
        this.mContext = mContext;
        this.recharge = recharge;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_wallet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyWalletBean.DataBean.RechargeBean rechargeBean = recharge.get(position);
        holder.itemWalletNum.setText(rechargeBean.getCoin() + "");
        // 去掉小数部分
        int dotIndex = rechargeBean.getPrice().indexOf(".");
        String substring = dotIndex >= 0 ? rechargeBean.getPrice().substring(0, dotIndex) : rechargeBean.getPrice();
        holder.itemWalletMoney.setText("￥" + substring);
        // A flagged bean gets wallet_selector_2 and an unflagged one gets wallet_selector_3, which
        // is how the selection shows after each redraw.
        if (rechargeBean.isFlag()) {
            holder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.wallet_selector_2));
        } else {
            holder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.wallet_selector_3));
        }
        holder.walletRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop below clears every other flag, so after the full redraw only the tapped
                // tile is highlighted.
                rechargeBean.setFlag(true);
                for (int i = 0; i < recharge.size(); i++) {
                    if (i!=position){
                        if (recharge.get(i).isFlag()){
                            recharge.get(i).setFlag(false);
                        }
                    }
                }
                notifyDataSetChanged();
                // Reports the position captured when this row was bound, after the redraw has been
                // requested.
                onItem.item(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives the same value as recharge.size(), so an empty list shows no rows.
        return recharge.size() != 0 ? recharge.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView itemWalletNum;
        private TextView itemWalletMoney;
        private RelativeLayout walletRelative;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            walletRelative = itemView.findViewById(R.id.wallet_relative);
            itemWalletNum = itemView.findViewById(R.id.item_wallet_num);
            itemWalletMoney = itemView.findViewById(R.id.item_wallet_money);
        }
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem {
        void item(int position);
    }
}
