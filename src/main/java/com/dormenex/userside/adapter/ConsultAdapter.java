/*
 * Builds rows for SearchBean entries. Each row shows the nickname, avatar, intro, rating and help
 * counts, the call time in whole hours, a price label, and a call-availability state. It also
 * holds a nested horizontal subject list and a voice clip length with an animated icon. Row taps
 * go to OnItem and taps on videoLinear go to OnItemVideo, both with the position. Voice state is
 * driven from outside: startVoice and stopVoice set selectIndex and redraw everything, and each
 * bind animates only the matching row.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends RecyclerView.Adapter<ConsultAdapter.ViewHolder> {
    private Context mContext;
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * -1 means no row is playing. Any other value is the position whose voice icon animates. It is
     * set only by startVoice and reset by stopVoice.
     */
    private int selectIndex = -1;
    /**
     * Holds only the drawable of the most recently bound row, since each bind overwrites it. It is
     * not a per-row handle.
     */
    private AnimationDrawable background;

    public ConsultAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // Keeps holders out of the recycle pool, so a row's views, nested list and voice animation
        // are never handed to another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(i);
        viewHolder.itemType.setText(dataBean.getNickname());
        List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
        // A new layout manager and ItemSearchAdapter are created on every bind, so the nested
        // horizontal list always reflects the current bean's subjects.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.itemRecycler.setLayoutManager(manager);
        ItemSearchAdapter adapter = new ItemSearchAdapter(mContext, subjects);
        viewHolder.itemRecycler.setAdapter(adapter);

        GlideUtils.loadDef(viewHolder.itemHead, dataBean.getAvatar());
        viewHolder.itemDesc.setText(dataBean.getIntro());
        viewHolder.itemGood.setText("好评  " + dataBean.getGood_com_num());
        viewHolder.itemAllPerson.setText("帮助人数：" + dataBean.getHelp_num());
        GlideUtils.loadDef(viewHolder.itemHead, dataBean.getAvatar());
        // Seconds to hours
        int allTime = dataBean.getLianmai_time_num() / 3600;
        viewHolder.itemAllTime.setText("连麦时长：" + allTime);
        int price = dataBean.getVoice_call_price();
        viewHolder.itemTime.setText(price + "分钟");

        int lmStatus = dataBean.getLm_status();
        Log.e("dataBean", dataBean.getLm_switch() + "");
        // Only lm_switch 1 offers calls at all; any other value shows the unavailable text and
        // hides the icon. When calls are offered, lm_status 0 gets the available text with the
        // message icon, and any other status gets the in-call text with the phone icon.
        if (dataBean.getLm_switch() != 1) {
            viewHolder.itemState.setText("不可连麦");
            viewHolder.itemStateImg.setVisibility(View.GONE);
        } else {
            viewHolder.itemStateImg.setVisibility(View.VISIBLE);
            if (lmStatus == 0) {
                viewHolder.itemState.setText("可连麦");
                viewHolder.itemStateImg.setImageResource(R.mipmap.consult_msg);
            } else {
                viewHolder.itemState.setText("通话中");
                viewHolder.itemStateImg.setImageResource(R.mipmap.consult_phone);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItem must be called before any tap, because onItem is called here without a
                // check. The position is the one this row was bound with.
                onItem.item(i);
            }
        });

        viewHolder.imgVoiceTime.setText(dataBean.getSounds_ms() + "″");
        viewHolder.imgVoice.setBackgroundResource(R.drawable.voice_anim);
        // The cast requires voice_anim to be an animation drawable. Example: after startVoice(2),
        // row 2 starts and every other row stops. After stopVoice, -1 matches no position, so all
        // rows stop.
        background = (AnimationDrawable) viewHolder.imgVoice.getBackground();
        if (selectIndex == i) {
            background.start();
        } else {
            background.stop();
        }

        viewHolder.videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on videoLinear land here rather than in onItem. setOnItemVideo must be
                // called before any such tap.
                onItemVideo.itemVideo(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout head;
        private RoundedImageView itemHead;
        private TextView itemType;
        private TextView itemState;
        private RecyclerView itemRecycler;
        private TextView itemTime;
        private TextView itemGood;
        private TextView itemDesc;
        private TextView itemAllTime;
        private TextView itemAllPerson;
        private LinearLayout videoLinear;
        private ImageView imgVoice;
        private ImageView itemStateImg;
        private TextView imgVoiceTime;

        public ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            itemHead = itemView.findViewById(R.id.item_head);
            itemType = itemView.findViewById(R.id.item_type);
            itemState = itemView.findViewById(R.id.item_state);
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            itemTime = itemView.findViewById(R.id.item_time);
            itemGood = itemView.findViewById(R.id.item_good);
            itemDesc = itemView.findViewById(R.id.item_desc);
            itemAllTime = itemView.findViewById(R.id.item_all_time);
            itemAllPerson = itemView.findViewById(R.id.item_all_person);
            videoLinear = itemView.findViewById(R.id.video_linear);
            imgVoice = itemView.findViewById(R.id.img_voice);
            itemStateImg = itemView.findViewById(R.id.item_state_img);
            imgVoiceTime = itemView.findViewById(R.id.img_voice_time);
        }
    }

    public void setData(List<SearchBean.DataBeanX.DataBean> data) {
        dataBeans = data;
        notifyDataSetChanged();
    }


    public OnItem onItem;

    public interface OnItem {
        void item(int i);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }


    public void startVoice(int i) {
        selectIndex = i;
        // All rows are redrawn because the previously playing row is not tracked. Its rebind now
        // fails the selectIndex match, so its animation stops while the new row's starts.
        notifyDataSetChanged();
    }


    public void stopVoice() {
        selectIndex = -1;
        notifyDataSetChanged();
    }

    public OnItemVideo onItemVideo;

    public interface OnItemVideo {
        void itemVideo(int i);
    }

    public void setOnItemVideo(OnItemVideo onItemVideo) {
        this.onItemVideo = onItemVideo;
    }
}
