/*
 * Lists the names of subject entries from a search result, one item_type row each. The list is
 * taken once in the constructor and kept by reference, so later changes to it appear only after
 * the caller notifies the adapter. The adapter has no setter and no click handling.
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
import com.dormenex.userside.bean.SearchBean;

import java.util.List;

public class ItemSearchAdapter extends RecyclerView.Adapter<ItemSearchAdapter.ViewHolder> {
    private Context mContext;
    private List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects;

    public ItemSearchAdapter(Context mContext, List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects) {
        this.mContext = mContext;
        this.subjects = subjects;
    }

    @NonNull
    @Override
    public ItemSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_type, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemSearchAdapter.ViewHolder holder, int position) {
        // Each row shows only the subject's name; the position indexes subjects directly.
        holder.itemTypeContent.setText(subjects.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return subjects.size() == 0 ? 0 : subjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTypeContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTypeContent = itemView.findViewById(R.id.item_type_content);
        }
    }
}
