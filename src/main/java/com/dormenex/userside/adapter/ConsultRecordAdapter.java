/*
 * Fills billing-record rows for a RecyclerView from the list passed to setData1, which swaps the
 * list and redraws every row. Each row shows the start and end time, the duration in minutes and
 * seconds, and exactly one of two status views, chosen by the record's is_comm value. Taps on
 * either status view go to the OnItem callback with the row position and 1 or 2 naming the view,
 * so setOnItem must be called before rows are tapped.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.ConsultRecordBean;
import com.dormenex.userside.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 计费记录
 */
public class ConsultRecordAdapter extends RecyclerView.Adapter<ConsultRecordAdapter.ViewHolder> {
    /**
     * Used only to build the LayoutInflater for new rows.
     */
    private Context mContext;
    public OnItem onItem;

    public ConsultRecordAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView viewTime, viewDetails, viewStatus1, viewStatus2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            viewTime = itemView.findViewById(R.id.view_time);
            viewDetails = itemView.findViewById(R.id.view_details);
            viewStatus1 = itemView.findViewById(R.id.view_status_1);
            viewStatus2 = itemView.findViewById(R.id.view_status_2);
        }
    }

    /**
     * Starts empty so counting and binding work before any data arrives; after setData1 it is the
     * caller's list itself, not a copy.
     */
    private List<ConsultRecordBean.DataBeanX.DataBean> data1 = new ArrayList<ConsultRecordBean.DataBeanX.DataBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_consult_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String startTime = "";
        String endTime = "";
        String star_time = data1.get(position).getStar_time();
        String end_time = data1.get(position).getEnd_time();
        if (!TextUtils.isEmpty(star_time) && !TextUtils.isEmpty(end_time)) {
            // Appending "000" turns a seconds string into milliseconds for formatting, e.g. "125"
            // becomes 125000; a non-numeric value throws NumberFormatException.
            startTime = DateTimeUtil.getInstance().formatDateTime(Long.parseLong(star_time+"000"), 0);
            endTime = DateTimeUtil.getInstance().formatDateTime(Long.parseLong(end_time+"000"), 0);
            holder.viewTime.setText(startTime + "-" + endTime);
            long star_time1 = Long.parseLong(star_time);
            long end_time1 = Long.parseLong(end_time);
            // The duration uses the raw seconds: 125 gives 2 minutes (125 / 60) and 5 seconds (125
            // % 60), shown as 2分5秒.
            long chaTime = end_time1 - star_time1;
            long chaTime_M = chaTime / 60;
            long chaTime_S = chaTime % 60;
            holder.viewDetails.setText(chaTime_M+"分"+chaTime_S+"秒");
        } else {
            // Both texts are written in each branch so a recycled row never keeps the previous
            // record's values.
            holder.viewTime.setText("时间记录错误");
            holder.viewDetails.setText("0分0秒");
        }


        // An is_comm of 0 shows the first status view and any other value shows the second; both
        // visibilities are set because holders are reused.
        if (data1.get(position).getIs_comm() == 0) {
            holder.viewStatus1.setVisibility(View.VISIBLE);
            holder.viewStatus2.setVisibility(View.GONE);
        } else {
            holder.viewStatus1.setVisibility(View.GONE);
            holder.viewStatus2.setVisibility(View.VISIBLE);
        }

        holder.viewStatus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; type 1 marks the first status view and
                // type 2 the second.
                onItem.item(position,1);
            }
        });

        holder.viewStatus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItem.item(position,2);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data1.size() == 0 ? 0 : data1.size();
    }

    public void setData1(List<ConsultRecordBean.DataBeanX.DataBean> data) {
        this.data1 = data;
        notifyDataSetChanged();
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem{
        public void item(int position,int type);
    }
}
