/*
 * Lists the names of a doctor's subjects, one TextView per row, from the list given to setData,
 * which replaces the current list and redraws every row.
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

public class ConsultSubjectsAdapter extends RecyclerView.Adapter<ConsultSubjectsAdapter.ViewHolder> {
    private Context mContext;

    public ConsultSubjectsAdapter(Context context) {
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTypeSubject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTypeSubject = itemView.findViewById(R.id.item_type_subject);
        }
    }

    /**
     * Starts empty so the adapter reports zero rows until setData is called; afterwards it refers
     * to the caller's list.
     */
    private List<DoctorDetailBean.DataBean.SubjectsBean> subjects = new ArrayList<DoctorDetailBean.DataBean.SubjectsBean>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_consult_subjects, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the subject name is shown; each bind overwrites the text so reused rows stay
        // current.
        holder.itemTypeSubject.setText(subjects.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size and is zero when the list is empty.
        return subjects.size() == 0 ? 0 : subjects.size();
    }

    public void setData(List<DoctorDetailBean.DataBean.SubjectsBean> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }
}
