/*
 * Binds the answers to a question into rows showing the answerer's avatar, name, intro, coin
 * amount, voice length, time elapsed since answering and any evaluation text. Clicks go three
 * ways: voice playback and live calls go out through two callback interfaces with the row
 * position; the evaluate button opens ProblemEvaluateActivity carrying the answer bean; the chat
 * button opens a private RongCloud conversation keyed by the answerer's uuid. The hosting screen
 * picks which row shows the playing voice animation by calling startVoice and stopVoice, and both
 * rebind every row.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.AskInfoBean;
import com.dormenex.userside.ui.activity.ProblemEvaluateActivity;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.TimeUtils;
import com.dormenex.userside.view.CircleImageView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ProblemAnswerAdapter extends RecyclerView.Adapter<ProblemAnswerAdapter.ViewHolder> {
    private Context mContext;
    public List<AskInfoBean.DataBean.AnswerBean> answer = new ArrayList<>();
    /**
     * Holds the animation of the most recently bound row. Each bind overwrites it before starting
     * or stopping it.
     */
    private AnimationDrawable background;
    /**
     * Position of the row whose voice animation runs. -1 means none, since no adapter position is
     * negative.
     */
    private int selectIndex = -1;
    public ProblemAnswerAdapter(Context context){
        this.mContext = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_paoblem_answer,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AskInfoBean.DataBean.AnswerBean answerBean = answer.get(position);
        GlideUtils.loadDefAvatar(holder.itemHand,answerBean.getAvatar());
        holder.itemName.setText(answerBean.getNickname());
        holder.itemContent.setText(answerBean.getIntro());
        holder.itemMoney.setText(answerBean.getCoin()+"");

        holder.timeVoice.setText(answerBean.getAsr_mis()+"″");
        // The elapsed-time text is computed from the answer time converted to a Long and is
        // recalculated on every bind.
        String gap = TimeUtils.getInstance().getTimeGap(Long.valueOf(answerBean.getAnswer_time()));
        holder.itemTime.setText(gap);
        // The background is reset on every bind so the animation is read from this row's own
        // ImageView. For example, after startVoice(2) only position 2 starts and every other bound
        // row stops.
        holder.imgVoice.setBackgroundResource(R.drawable.voice_anim);
        background = (AnimationDrawable) holder.imgVoice.getBackground();
        if(selectIndex == position){
            background.start();
        }else {
            background.stop();
        }
        String comments = answerBean.getComments();
        // Empty or null comments hide the whole evaluation block. Otherwise the block is shown,
        // which also undoes a GONE left behind by a recycled row.
        if(TextUtils.isEmpty(comments)){
            holder.linearEvaluate.setVisibility(View.GONE);
        }else {
            holder.linearEvaluate.setVisibility(View.VISIBLE);
            holder.itemEvaluateText.setText(comments);
        }
        // The click reports the position captured at bind time. onItemVoice is dereferenced
        // without a check, so it must be set before the first click.
        holder.itemVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemVoice.itemVoice(position);
            }
        });
        holder.itemEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer bean travels as an Intent extra, so its type must be one that
                // putExtra accepts, such as Serializable or Parcelable.
                mContext.startActivity(new Intent(mContext,ProblemEvaluateActivity.class)
                .putExtra("type","快问评价")
                .putExtra("data",answerBean));
            }
        });
        holder.itemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle carries the answerer's nickname and uuid into the conversation
                // screen. The same uuid, converted to a string, is the target id of the private
                // conversation.
                Bundle bundle = new Bundle();
                bundle.putString("name",answerBean.getNickname());
                bundle.putInt("doctorid",answerBean.getUuid());
                RouteUtils.routeToConversationActivity(mContext,Conversation.ConversationType.PRIVATE,answerBean.getUuid()+"",bundle);
            }
        });
        holder.itemConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live-call clicks are delegated the same way as voice clicks, so onItemLiveCall
                // must be set before the first click.
                onItemLiveCall.itemVoiceLiveCall(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return answer.size() == 0 ? 0 : answer.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView itemHand;
        private TextView itemName;
        private TextView itemContent;
        private TextView itemMoney;
        private LinearLayout itemVoice;
        private TextView itemTime;
        private TextView itemEvaluate;
        private TextView itemChat;
        private TextView itemConsult;
        private TextView timeVoice;
        private LinearLayout linearEvaluate;
        private TextView itemEvaluateText;
        private ImageView imgVoice;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            itemName = itemView.findViewById(R.id.item_name);
            itemContent = itemView.findViewById(R.id.item_content);
            itemMoney = itemView.findViewById(R.id.item_money);
            itemVoice = itemView.findViewById(R.id.item_voice);
            itemTime = itemView.findViewById(R.id.item_time);
            itemEvaluate = itemView.findViewById(R.id.item_evaluate);
            itemChat = itemView.findViewById(R.id.item_chat);
            itemConsult = itemView.findViewById(R.id.item_consult);
            timeVoice = itemView.findViewById(R.id.time_voice);
            linearEvaluate = itemView.findViewById(R.id.linear_evaluate);
            itemEvaluateText = itemView.findViewById(R.id.item_evaluate_text);
            imgVoice = itemView.findViewById(R.id.img_voice);
        }
    }
    /**
     * Replaces the list reference rather than copying it, then rebinds everything. The public
     * answer field exposes that same list.
     */
    public void setAnswer(List<AskInfoBean.DataBean.AnswerBean> answer){
        this.answer = answer;
        notifyDataSetChanged();
    }

    /**
     * Marks one row as playing and rebinds all rows so any previously playing row stops. stopVoice
     * resets the index to -1 so that no row matches.
     */
    public void startVoice(int pos){
        selectIndex = pos;
        notifyDataSetChanged();
    }
    public void stopVoice(){
        selectIndex = -1;
        notifyDataSetChanged();
    }
    public OnItemVoice onItemVoice;
    public interface OnItemVoice{
        void itemVoice(int pos);
    }
    public void setOnItemVoice(OnItemVoice onItemVoice){
        this.onItemVoice = onItemVoice;
    }
    public OnItemLiveCall onItemLiveCall;
    public interface OnItemLiveCall{
        void itemVoiceLiveCall(int pos);
    }
    public void setOnItemLiveCall(OnItemLiveCall onItemLiveCall){
        this.onItemLiveCall = onItemLiveCall;
    }
}
