/*
 * Lists the answers to a question. Each row shows the answerer's avatar, name, intro, coin amount,
 * time since answering, recording length and a three-frame speaking animation. A row counts as
 * unlocked only when its is_look_msg text equals a fixed phrase; unlocked rows show the consult,
 * chat and evaluate actions, and locked rows show only the lock icon. Voice playback is left to
 * the OnItemVoice listener, while the caller marks the playing row with startVoice and clears it
 * with stopVoice. Both calls redraw every row, so only the row at selectIndex animates. The voice
 * and consult buttons report positions to their listeners, while chat and evaluate open screens
 * directly.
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
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.TimeUtils;
import com.dormenex.userside.view.CircleImageView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class OtherProblemAnswerAdapter extends RecyclerView.Adapter<OtherProblemAnswerAdapter.ViewHolder> {

    private AnimationDrawable background;
    private Context mContext;
    public OnItemVoice onItemVoice;
    public List<AskInfoBean.DataBean.AnswerBean> answer = new ArrayList<>();
    /**
     * -1 means no row is playing; any other value is the position whose animation runs on the next
     * bind.
     */
    private int selectIndex = -1;
    public OnItemLiveCall onItemLiveCall;
    private final int userId;

    public OtherProblemAnswerAdapter(Context mContext){
        this.mContext = mContext;
        userId = LoginUtils.getInfo(mContext).getUserId();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_other_paoblem_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AskInfoBean.DataBean.AnswerBean answerBean = answer.get(position);
        GlideUtils.loadDefAvatar(holder.itemHand, answerBean.getAvatar());
        holder.itemName.setText(answerBean.getNickname());
        holder.itemContent.setText(answerBean.getIntro());
        holder.itemMoney.setText(answerBean.getCoin() + "");
        // The time since answering comes from TimeUtils, given the answer time converted to a
        // Long.
        String timeGap = TimeUtils.getInstance().getTimeGap(Long.valueOf(answerBean.getAnswer_time()));
        int asr_mis = answerBean.getAsr_mis();
        // The recording length is shown with a double-prime mark, e.g. 15 displays as 15″.
        holder.recordTime.setText(asr_mis+"″");
        holder.itemTime.setText(timeGap);
        // Only an exact match of this phrase unlocks the row; any other text leaves it locked,
        // with the three actions hidden.
        if (answerBean.getIs_look_msg().equals("已解锁此解答")) {
            holder.itemLock.setVisibility(View.GONE);
            holder.itemConsult.setVisibility(View.VISIBLE);
            holder.itemChat.setVisibility(View.VISIBLE);
            holder.itemEvaluate.setVisibility(View.VISIBLE);
        } else {
            holder.itemLock.setVisibility(View.VISIBLE);
            holder.itemConsult.setVisibility(View.GONE);
            holder.itemChat.setVisibility(View.GONE);
            holder.itemEvaluate.setVisibility(View.GONE);
        }
        String comments = answerBean.getComments();
        // A null or empty comment hides the evaluation text instead of showing a blank line.
        if (TextUtils.isEmpty(comments)) {
            holder.itemEvaluateText.setVisibility(View.GONE);
        } else {
            holder.itemEvaluateText.setVisibility(View.VISIBLE);
            holder.itemEvaluateText.setText(comments);
        }

        // 创建一个 AnimationDrawable 对象
        AnimationDrawable drawable = new AnimationDrawable();

        // 添加动画帧到 AnimationDrawable 中
        drawable.addFrame(mContext.getDrawable(R.mipmap.dong1), 500);
        // Three frames at 500 ms each make one 1.5 s cycle, and a new drawable is built on every
        // bind, so a recycled row never keeps the previous row's animation.
        drawable.addFrame(mContext.getDrawable(R.mipmap.dong2), 500);
        drawable.addFrame(mContext.getDrawable(R.mipmap.dong3), 500);

        // 设置 AnimationDrawable 到 ImageView 中
        holder.videoImg.setImageDrawable(drawable);
        // Because startVoice and stopVoice redraw all rows, moving the playing row starts the new
        // row's animation and leaves the old one stopped.
        if (selectIndex == position){
            // 开始动画
            drawable.start();
        }else {
            drawable.stop();
        }
        holder.itemVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; the listener plays the audio and is expected to call
                // startVoice and stopVoice to drive the animation.
                onItemVoice.itemVoice(position);
            }
        });
        holder.itemEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation screen with type "快问评价" and the whole answer bean under
                // "data".
                mContext.startActivity(new Intent(mContext, ProblemEvaluateActivity.class).putExtra("type", "快问评价").putExtra("data", answerBean));
            }
        });

        holder.itemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name", answerBean.getNickname());
                bundle.putInt("doctorid", answerBean.getZxs_id());
                // The conversation target is the answerer's zxs_id as a decimal string, and the
                // same id goes in the bundle as "doctorid" along with the nickname.
                RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, answerBean.getZxs_id() + "", bundle);
            }
        });

        holder.itemConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the bind-time position; starting the voice call is left to the
                // listener.
                onItemLiveCall.itemVoiceLiveCall(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives the same value as answer.size(), so an empty list shows no rows.
        return answer.size() == 0 ? 0 : answer.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView itemHand;
        private TextView itemName;
        private TextView itemContent;
        private TextView itemMoney;
        private LinearLayout itemVoice;
        private TextView itemTime;
        private LinearLayout linearEvaluate;
        private ImageView itemLock;
        private TextView itemEvaluate;
        private TextView itemChat;
        private TextView itemConsult;
        private TextView itemEvaluateText;
        private TextView recordTime;
        private ImageView videoImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            itemName = itemView.findViewById(R.id.item_name);
            itemContent = itemView.findViewById(R.id.item_content);
            itemMoney = itemView.findViewById(R.id.item_money);
            itemVoice = itemView.findViewById(R.id.item_voice);
            itemTime = itemView.findViewById(R.id.item_time);
            linearEvaluate = itemView.findViewById(R.id.linear_evaluate);
            itemLock = itemView.findViewById(R.id.item_lock);
            itemEvaluate = itemView.findViewById(R.id.item_evaluate);
            itemChat = itemView.findViewById(R.id.item_chat);
            itemConsult = itemView.findViewById(R.id.item_consult);
            itemEvaluateText = itemView.findViewById(R.id.item_evaluate_text);
            recordTime = itemView.findViewById(R.id.record_time);
            videoImg = itemView.findViewById(R.id.video_img);
        }
    }

    /**
     * Keeps the caller's list rather than copying it, then redraws every row.
     */
    public void setAnswer(List<AskInfoBean.DataBean.AnswerBean> answer) {
        this.answer = answer;
        notifyDataSetChanged();
    }
    /**
     * A position that matches no row leaves every animation stopped.
     */
    public void startVoice(int position){
        this.selectIndex = position;
        notifyDataSetChanged();
    }
    /**
     * -1 never equals a row position, so after the redraw no row animates.
     */
    public void stopVoice(){
        selectIndex = -1;
        notifyDataSetChanged();
    }
    public void setOnItemVoice(OnItemVoice onItemVoice) {
        this.onItemVoice = onItemVoice;
    }

    public interface OnItemVoice{
        void itemVoice(int position);
    }
    public void setOnItemLiveCall(OnItemLiveCall onItemLiveCall) {
        this.onItemLiveCall = onItemLiveCall;
    }

    public interface OnItemLiveCall{
        void itemVoiceLiveCall( int position);
    }
}
