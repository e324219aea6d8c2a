/*
 * Renders search results as rows showing a person's avatar, name, intro, rating count, help count,
 * per-minute call price, availability state and voice clip length. Each row also holds a nested
 * horizontal list of that person's subjects. Taps on the row and on the video area are forwarded
 * by position through two callback interfaces. startVoice and stopVoice choose the single row
 * whose voice animation plays, and both rebind every row to apply the change.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private Context mContext;
    /**
     * Overwritten on each bind with that row's animation and only used within that bind.
     */
    private AnimationDrawable background;
    /**
     * -1 means no row plays its voice animation.
     */
    private int selectIndex = -1;

    public SearchAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        holder.itemType.setText(dataBean.getNickname());
        List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
        // A new horizontal layout manager and ItemSearchAdapter are built on every bind, so the
        // nested list shows this row's subjects even when the row view is recycled.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.itemRecycler.setLayoutManager(linearLayoutManager);
        ItemSearchAdapter itemSearchAdapter = new ItemSearchAdapter(mContext, subjects);
        holder.itemRecycler.setAdapter(itemSearchAdapter);

        GlideUtils.loadDef(holder.itemHead, dataBean.getAvatar());
        holder.itemDesc.setText(dataBean.getIntro());
        holder.itemGood.setText("好评  " + dataBean.getGood_com_num());
        holder.itemAllPerson.setText("帮助人数：" + dataBean.getHelp_num());
        // The price is shown as an integer followed by a fixed per-minute suffix.
        int voice_call_price = dataBean.getVoice_call_price();
        holder.itemTime.setText(voice_call_price + "/分钟");
        // Only status 0 shows the first label with the message icon. Any other value shows the
        // second label with the phone icon.
        if (dataBean.getLm_status() == 0) {
            holder.itemState.setText("可连麦");
            holder.itemStateImg.setImageResource(R.mipmap.consult_msg);
        } else {
            holder.itemState.setText("通话中");
            holder.itemStateImg.setImageResource(R.mipmap.consult_phone);
        }

        // The whole row reports its bind-time position through onItem, which must be set before
        // the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem.item(position);
            }
        });
        // The video area has its own listener, so taps there go to onItemVideo instead of the row
        // listener.
        holder.videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemVideo.itemVideo(position);
            }
        });
        holder.imgVoiceTime.setText(dataBean.getSounds_ms() + "″");
        // The background is reset on each bind so the animation is read from this row's view. For
        // example, after startVoice(1) row 1 starts and every other bound row stops.
        holder.imgVoice.setBackgroundResource(R.drawable.voice_anim);
        background = (AnimationDrawable) holder.imgVoice.getBackground();
        if (selectIndex == position) {
            background.start();
        } else {
            background.stop();
        }


    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView itemHead;
        private TextView itemType;
        private TextView itemState;
        private TextView itemTypeContent;
        private TextView itemTime;
        private TextView itemGood;
        private TextView itemDesc;
        private TextView itemAllTime;
        private TextView itemAllPerson;
        private RecyclerView itemRecycler;
        private LinearLayout videoLinear;
        private ImageView itemStateImg;
        private ImageView imgVoice;
        private TextView imgVoiceTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemHead = itemView.findViewById(R.id.item_head);
            itemType = itemView.findViewById(R.id.item_type);
            itemState = itemView.findViewById(R.id.item_state);
            itemTypeContent = itemView.findViewById(R.id.item_type_content);
            itemTime = itemView.findViewById(R.id.item_time);
            itemGood = itemView.findViewById(R.id.item_good);
            itemDesc = itemView.findViewById(R.id.item_desc);
            itemAllTime = itemView.findViewById(R.id.item_all_time);
            itemAllPerson = itemView.findViewById(R.id.item_all_person);
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            videoLinear = itemView.findViewById(R.id.video_linear);
            itemStateImg = itemView.findViewById(R.id.item_state_img);
            imgVoice = itemView.findViewById(R.id.img_voice);
            imgVoiceTime = itemView.findViewById(R.id.img_voice_time);
        }
    }

    /**
     * Stores the caller's list reference rather than a copy and rebinds every row.
     */
    public void setData(List<SearchBean.DataBeanX.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();

    }

    /**
     * Rebinds every row so the previously playing row stops and the new one starts.
     */
    public void startVoice(int pos) {
        selectIndex = pos;
        notifyDataSetChanged();
    }

    /**
     * Setting -1 leaves no position matching, so every bound row's animation stops on the rebind.
     */
    public void stopVoice() {
        selectIndex = -1;
        notifyDataSetChanged();

    }

    public OnItem onItem;

    public interface OnItem {
        void item(int pos);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public OnItemVideo onItemVideo;

    public interface OnItemVideo {
        void itemVideo(int pos);
    }

    public void setOnItemVideo(OnItemVideo onItemVideo) {
        this.onItemVideo = onItemVideo;
    }
}
