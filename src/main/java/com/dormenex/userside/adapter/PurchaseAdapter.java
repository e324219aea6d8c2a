/*
 * Shows purchasable call-time options as rows with minutes and price. A single selected option is
 * kept by toggling the flag stored on each bean, and each row's background reflects that flag.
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
import com.dormenex.userside.bean.BuyTimeBean;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Selection state lives in the beans rather than the adapter, so the list passed to
     * setRecharge carries the chosen option back to the caller.
     */
    private List<BuyTimeBean.DataBean.ListBean> recharge = new ArrayList<>();
    public PurchaseAdapter(Context context){
        this.mContext = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_purchase,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BuyTimeBean.DataBean.ListBean listBean = recharge.get(position);
        holder.itemMoney.setText(listBean.getLm_times()+"/分钟");
        holder.itemNum.setText(listBean.getLm_price()+"");
        // The background is chosen from the flag on every bind, so recycled rows repaint to match
        // their own bean.
        if(listBean.isFlag()){
            holder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.wallet_selector_2));
        }else {
            holder.walletRelative.setBackground(mContext.getResources().getDrawable(R.drawable.solid_white_40));
        }
        holder.walletRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select this item and clear the flag on all others
                listBean.setFlag(true);
                // For example, flags [true,false,false] and a click on position 2 give
                // [false,false,true]. The clicked row is skipped so it keeps the flag just set.
                for(int i =0;i<recharge.size();i++){
                    if(i!=position && recharge.get(i).isFlag()){
                        recharge.get(i).setFlag(false);
                    }
                }
                // A full rebind repaints both the old and the new selection.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return recharge.size() == 0 ? 0 : recharge.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemMoney;
        private TextView itemNum;
        private RelativeLayout walletRelative;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemMoney = itemView.findViewById(R.id.item_money);
            itemNum = itemView.findViewById(R.id.item_num);
            walletRelative = itemView.findViewById(R.id.wallet_relative);
        }
    }
    /**
     * Keeps the caller's list reference instead of copying it and rebinds all rows.
     */
    public void setRecharge(List<BuyTimeBean.DataBean.ListBean> recharge){
        this.recharge = recharge;
        notifyDataSetChanged();
    }
}
