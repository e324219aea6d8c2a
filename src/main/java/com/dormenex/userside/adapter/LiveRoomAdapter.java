/*
 * Renders a live room's message feed with two row kinds, chosen by each LiveRoomBean's type
 * string: "2" uses the gift layout and every other value uses the text layout. Text rows show a
 * join notice for type "0", a leave notice for "4" and the raw message for anything else. Gift
 * rows parse the message as JSON into a LiveGiftBean to get the gift name, count and image. Both
 * kinds label the current user's own entries with "我" by comparing the entry id with the user id
 * that LoginUtils supplies when the adapter is built.
 */
package com.dormenex.userside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.LiveGiftBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.live.LiveRoomBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.view.CircleImageView;
import com.google.gson.Gson;

import java.util.List;

public class LiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LiveRoomBean> list;
    /**
     * Read once in the constructor, so a login change after that point does not reach rows bound
     * later.
     */
    private final UserBean info;
    private String chatroomId;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the two only
     * need to differ.
     */
    private int TYPE_ONE = 0;
    private int TYPE_TWO = 1;

    public LiveRoomAdapter(Context context, List<LiveRoomBean> list, String chatroomId) {
        this.context = context;
        this.list = list;
        this.chatroomId = chatroomId;
        info = LoginUtils.getInfo(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only "2" maps to the gift holder; "0", "4" and any other type share the text holder and
        // are told apart in onBindViewHolder.
        if (list.get(position).getType().equals("2")) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE) {
            return new ViewHolderOne(LayoutInflater.from(context).inflate(R.layout.item_live_roon, parent, false));
        } else {
            return new ViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_live_roon_gift, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!list.isEmpty()){
            // While position is below the size, position % list.size() equals position, and
            // RecyclerView keeps it there because getItemCount returns list.size(). The isEmpty
            // check keeps the modulo from dividing by zero.
            LiveRoomBean liveRoomBean = list.get(position % list.size());
            if (holder instanceof ViewHolderOne){
                ViewHolderOne holder1 = (ViewHolderOne) holder;
                // Join and leave notices use the consult color and chat messages use white. The
                // color is set in every branch so that a recycled holder does not keep the
                // previous row's color.
                if (liveRoomBean.getType().equals("0")){
                    holder1.roomContent.setText("欢迎"+liveRoomBean.getName()+"进入直播间");
                    holder1.roomContent.setTextColor(context.getResources().getColor(R.color.consult));
                }else if (liveRoomBean.getType().equals("4")){
                    holder1.roomContent.setText(liveRoomBean.getName()+"退出直播间");
                    holder1.roomContent.setTextColor(context.getResources().getColor(R.color.consult));
                }else {
                    holder1.roomContent.setText(liveRoomBean.getMessage());
                    holder1.roomContent.setTextColor(context.getResources().getColor(R.color.white));
                }
                // Appending "" turns the numeric user id into a string for equals, so id 42
                // compares as "42". The label is hidden in the other branch so that recycled rows
                // lose it.
                if (liveRoomBean.getId().equals(info.getUserId() + "")) {
                    holder1.userType.setText("我");
                    holder1.userType.setVisibility(View.VISIBLE);
                } else {
                    holder1.userType.setVisibility(View.GONE);
                }
                GlideUtils.loadDefAvatar(holder1.liveRoomHand, liveRoomBean.getHand());
                holder1.roomText.setText(liveRoomBean.getName());
            }else if (holder instanceof ViewHolderTwo){
                ViewHolderTwo holder2= (ViewHolderTwo) holder;
                String msg = liveRoomBean.getMessage();
                Gson gson  = new Gson();
                // A new Gson parses the message on every bind. The gift line then joins the name,
                // "x" and the count, so name "A" with count 3 shows "Ax3".
                LiveGiftBean liveGiftBean = gson.fromJson(msg, LiveGiftBean.class);
                holder2.roomText.setText(liveRoomBean.getName());
                holder2.name.setText(liveGiftBean.getName()+"x"+liveGiftBean.getNum());
                if (liveRoomBean.getId().equals(info.getUserId() + "")) {
                    holder2.userType1.setText("我");
                    holder2.userType1.setVisibility(View.VISIBLE);
                } else {
                    holder2.userType1.setVisibility(View.GONE);
                }
                GlideUtils.loadDefAvatar(holder2.liveRoomHand, liveRoomBean.getHand());
                GlideUtils.loadDef(holder2.hand,liveGiftBean.getImgGift());
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and yields 0 rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Holder for text rows inflated from item_live_roon, covering join, leave and chat entries.
     */
    class ViewHolderOne extends RecyclerView.ViewHolder {
        TextView roomText;
        private CircleImageView liveRoomHand;
        private TextView roomContent;
        private TextView userType;

        public ViewHolderOne(@NonNull View itemView) {
            super(itemView);
            roomText = itemView.findViewById(R.id.room_text);
            liveRoomHand = itemView.findViewById(R.id.live_room_hand);
            roomContent = itemView.findViewById(R.id.room_content);
            userType = itemView.findViewById(R.id.user_type);
        }
    }

    /**
     * Holder for gift rows inflated from item_live_roon_gift; hand shows the gift image, and the
     * avatar goes in liveRoomHand.
     */
    class ViewHolderTwo extends RecyclerView.ViewHolder {
        private CircleImageView liveRoomHand;
        private TextView roomText;
        private ImageView hand;
        private TextView name;
        private TextView userType1;

        public ViewHolderTwo(@NonNull View itemView) {
            super(itemView);
            liveRoomHand = itemView.findViewById(R.id.live_room_hand);
            roomText = itemView.findViewById(R.id.room_text);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            userType1 = itemView.findViewById(R.id.user_type_1);
        }
    }
}
