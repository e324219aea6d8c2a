/*
 * Shows one text row per category and passes taps up as a position; the host reads the row itself
 * from the list it handed to setData.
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
import com.dormenex.userside.bean.ContypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of consulting categories by name. A tap reports the position to OnItem.
 */
public class ConsultTypeAdapter extends RecyclerView.Adapter<ConsultTypeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so the strip shows nothing before setData instead of failing; a list passed to
     * setData later must be non-null, since getItemCount calls size() on it.
     */
    private List<ContypeBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Public and also set through setOnItem; while it is null, taps are ignored.
     */
    public OnItem onItem;

    public ConsultTypeAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, yet the parent still
        // supplies layout params for the row's root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_consult_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.typeName.setText(dataBeans.get(position).getName());
        // Set on every bind because holders are reused for other positions; the listener captures
        // the position of this bind.
        holder.typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItem != null) {
                    onItem.item(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Keeps the caller's list by reference, so positions index the caller's rows.
     */
    public void setData(List<ContypeBean.DataBean> dataBeans) {
        // No copy is made, so later changes to the caller's list show only after another setData
        // or notify call.
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.type_name);
        }
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem {
        void item(int position);
    }
}
