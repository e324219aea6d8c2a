/*
 * Renders bill records as rows showing the info text, a signed amount and a formatted time. The
 * sign for every row comes from the type given at construction: 1 prefixes "+", and any other
 * value prefixes "-". The list is also fixed at construction, and rows have no click handling.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.BillsBean;
import com.dormenex.userside.utils.TimeUtils;

import java.util.List;

public class BillDataAdapter extends RecyclerView.Adapter<BillDataAdapter.ViewHolder> {
    private Context mContext;
    private List<BillsBean.DataBeanX.BillBean.DataBean> data1;
    private int type;

    /**
     * data must not be null, because getItemCount and onBindViewHolder read it directly. The same
     * type applies to every row this adapter shows.
     */
    public BillDataAdapter(Context context, int type, List<BillsBean.DataBeanX.BillBean.DataBean> data) {
        mContext = context;
        data1 = data;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bill_data, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BillsBean.DataBeanX.BillBean.DataBean bean = data1.get(i);
        viewHolder.itemType.setText(bean.getInfo());
        // Example: with type 1 and num 5 the row shows "+5". The same bean in an adapter built
        // with type 2 shows "-5".
        if (type == 1) {
            viewHolder.itemAdd.setText("+" + bean.getNum());
        } else {
            viewHolder.itemAdd.setText("-" + bean.getNum());
        }
        // Seconds to milliseconds
        long time = Long.parseLong(bean.getAddtime() + "000");
        // Appending "000" to the digit string multiplies it by 1000. For example, addtime "12"
        // becomes 12000. A non-numeric addtime makes parseLong throw before this line is reached.
        // The code 15 is passed to formatDateTime as it stands.
        String timeData = TimeUtils.getInstance().formatDateTime(time, 15);
        viewHolder.itemTime.setText(timeData);
    }

    @Override
    public int getItemCount() {
        return data1.size() == 0 ? 0 : data1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemType;
        private TextView itemTime;
        private TextView itemAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            itemType = itemView.findViewById(R.id.item_type);
            itemTime = itemView.findViewById(R.id.item_time);
            itemAdd = itemView.findViewById(R.id.item_add);
        }
    }
}
