/*
 * Lists system messages as item_msg_system rows showing the title, HTML content rendered as styled
 * text, a publish time formatted by TimeUtils, and an unread marker. setData1 replaces the list
 * and rebinds all rows. A tap on a row sends its position to the OnItem listener set through
 * setOnItem.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.MsgSystemBean;
import com.dormenex.userside.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemAdapter extends RecyclerView.Adapter<MsgSystemAdapter.ViewHolder> {
    private Context mContext;
    private List<MsgSystemBean.DataBeanX.DataBean> data1 = new ArrayList<>();
    public OnItem onItem;

    public MsgSystemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MsgSystemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_msg_system, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgSystemAdapter.ViewHolder holder, int position) {
        MsgSystemBean.DataBeanX.DataBean dataBean = data1.get(position);
        holder.systemType.setText(dataBean.getTitle());
        // An is_read of 0 shows the marker view; any other value hides it. Both branches run on
        // binds so that recycled rows stay correct.
        if (dataBean.getIs_read() == 0){
            holder.view.setVisibility(View.VISIBLE);
        }else {
            holder.view.setVisibility(View.GONE);
        }
        // Appending "000" to the value as text scales it by 1000 without any numeric arithmetic,
        // so 12 becomes "12000"; that string is what getStringDate receives.
        String longPart = dataBean.getTime_publish() + "000";
        // Html.fromHtml turns the content's markup into styled text, so tags are not shown
        // literally.
        holder.systemContent.setText(Html.fromHtml(dataBean.getContent()));

        String stringDate = TimeUtils.getInstance().getStringDate(longPart);
        holder.time.setText(stringDate);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem.item(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data1.size() == 0 ? 0 : data1.size();
    }

    public void setData1(List<MsgSystemBean.DataBeanX.DataBean> data1) {
        this.data1 = data1;
        notifyDataSetChanged();
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    /**
     * Row-tap callback; position indexes the list last passed to setData1.
     */
    public interface OnItem{
        void item(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView systemType;
        private TextView systemContent;
        private TextView time;
        private View view;
        private TextView systemDetails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            systemType = itemView.findViewById(R.id.system_type);
            systemContent = itemView.findViewById(R.id.system_content);
            time = itemView.findViewById(R.id.time);
            view = itemView.findViewById(R.id.view);
            systemDetails = itemView.findViewById(R.id.system_details);
        }
    }
}
