/*
 * Shows counsellor search results as cards with avatar, name, comma-joined subject names, intro,
 * score and per-minute call price. The call button only reports the row position to the OnItem
 * listener. The chat button opens a private conversation through RouteUtils, targeted by the
 * counsellor id as a string and carrying the name and id in a bundle. Results arrive through
 * setData, which replaces the list by reference and redraws.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class OfficialDialogAdapter extends RecyclerView.Adapter<OfficialDialogAdapter.ViewHolder> {
    /**
     * Starts empty so no rows show before setData is called.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private Context mContext;
    public OnItem onItem;

    public OfficialDialogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_official_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
        // Joins subject names with commas and no spaces, e.g. subjects A, B and C become "A,B,C";
        // with no subjects the label is empty.
        String scope = "";
        for (int i = 0; i < subjects.size(); i++) {
            if (TextUtils.isEmpty(scope)) {
                scope = subjects.get(i).getName();
            } else {
                scope = scope + "," + subjects.get(i).getName();
            }
        }
        holder.scope.setText(scope);
        GlideUtils.loadDefAvatar(holder.hand, dataBean.getAvatar());
        holder.content.setText(dataBean.getIntro());
        holder.name.setText(dataBean.getNickname() + "心理咨询");
        holder.num.setText(dataBean.getComprehensive_score());
        // Renders the voice call price in gold coins per minute inside the button label, e.g. a
        // price of 5 reads "连麦咨询（5金币/分）".
        holder.call.setText("连麦咨询（" + dataBean.getVoice_call_price() + "金币/分）");
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the bind-time position; placing the call is left to the listener.
                onItem.item(position);
            }
        });
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The conversation screen gets the nickname under "name" and the counsellor id
                // under "doctorid", and the same id as a decimal string is the conversation
                // target.
                bundle.putString("name",dataBean.getNickname());
                bundle.putInt("doctorid",dataBean.getId());
                RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE,dataBean.getId()+"" , bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives the same value as dataBeans.size(), so an empty list shows no rows.
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    /**
     * Keeps the caller's list rather than copying it, then redraws every row.
     */
    public void setData(List<SearchBean.DataBeanX.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView hand;
        private TextView name;
        private TextView num;
        private TextView scope;
        private LinearLayout evaluate;
        private TextView content;
        private LinearLayout type;
        private TextView chat;
        private TextView call;

        public ViewHolder(View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            num = itemView.findViewById(R.id.num);
            scope = itemView.findViewById(R.id.scope_RecyclerView);
            evaluate = itemView.findViewById(R.id.evaluate);
            content = itemView.findViewById(R.id.content);
            type = itemView.findViewById(R.id.type);
            chat = itemView.findViewById(R.id.chat);
            call = itemView.findViewById(R.id.call);
        }
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem {
        void item(int position);
    }
}
