/*
 * Shows a doctor's subject names as tags in item_msg_doctor rows, styling each tag by its position
 * so that four color and background pairs repeat down the list. setSubjects replaces the list and
 * rebinds every row, which reapplies the styles by the new positions. There is no click handling.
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
import com.dormenex.userside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class MsgDoctorAdapter extends RecyclerView.Adapter<MsgDoctorAdapter.ViewHolder> {
    /**
     * Starts empty so that the count is 0 until setSubjects is called.
     */
    private List<DoctorDetailBean.DataBean.SubjectsBean> subjects = new ArrayList<>();
    private Context mContext;

    public MsgDoctorAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MsgDoctorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_msg_doctor, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgDoctorAdapter.ViewHolder holder, int position) {
        // cycle through the four tag styles
        switch (position % 4) {
            // position % 4 picks the style: positions 0, 4 and 8 get msg_text1 with
            // msg_selector_2, and position 5 gets msg_text2 with msg_selector_3. Each case sets
            // the text, color and background together, so a recycled holder drops its old style.
            case 0:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text1));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_2));
                break;
            case 1:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text2));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_3));
                break;
            case 2:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text3));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_4));
                break;
            case 3:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text4));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_5));
                break;

        }
    }

    @Override
    public int getItemCount() {
        return subjects.size() == 0 ? 0 : subjects.size();
    }

    /**
     * Stores the given reference and calls notifyDataSetChanged, so every visible tag is rebound
     * and restyled by its position in the new list.
     */
    public void setSubjects(List<DoctorDetailBean.DataBean.SubjectsBean> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type1;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type1 = itemView.findViewById(R.id.type_1);
        }
    }
}
