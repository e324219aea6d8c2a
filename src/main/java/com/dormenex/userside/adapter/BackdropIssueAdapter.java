/*
 * Shows a list of question texts, one item_backdrop_issue row per entry. The list is fixed at
 * construction, since no setter replaces it. Tapping a row's text reports its position through
 * OnItem.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.KjhfsBean;

import java.util.ArrayList;
import java.util.List;

public class BackdropIssueAdapter extends RecyclerView.Adapter<BackdropIssueAdapter.ViewHolder> {

    private Context mContext;
    private List<KjhfsBean.DataBean> dataBeans = new ArrayList<>();

    /**
     * data must not be null, because getItemCount calls size on it. The caller's list object
     * itself is kept, so changes the caller makes to it only show after a notify call on this
     * adapter.
     */
    public BackdropIssueAdapter(Context mContext, List<KjhfsBean.DataBean> data) {
        this.mContext = mContext;
        this.dataBeans = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_backdrop_issue, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        KjhfsBean.DataBean bean = dataBeans.get(i);
        viewHolder.issueText.setText(bean.getAsk());
        viewHolder.issueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text view is clickable, not the whole row. onItem must be set before
                // the first tap, because it is called without a check.
                onItem.item(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView issueText;

        public ViewHolder(View itemView) {
            super(itemView);
            issueText = itemView.findViewById(R.id.issue_text);
        }
    }

    public OnItem onItem;

    public interface OnItem {
        void item(int i);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }
}
