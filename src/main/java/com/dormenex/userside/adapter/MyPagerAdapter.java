/*
 * Turns the room list into pager pages. Each page is a freshly inflated card that shows the room's
 * title, avatar and one of two status layouts. A tap first checks the audio-recording permission,
 * then asks the server whether the user may enter that room. A reply with code 1 opens the live
 * room screen for the tapped room; any other code shows a blocked notice, and a network error is
 * only logged. The list set through setBeanList is the same object getBeanList returns, and page
 * lookups, the page count and the click handlers all read from it.
 */
package com.dormenex.userside.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.live.NewLiveRoomActivity;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.NewPermissionUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endless pager over the room list. While there are rooms the count is huge and each page index
 * wraps onto the list, so swiping never reaches an end; with no rooms there are no pages.
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, check the permission, read the login token, show toasts and start the
     * live room screen.
     */
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 until setBeanList supplies rooms.
     */
    private List<RoomDataBean> beanList = new ArrayList<>();

    public MyPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list by reference and redraws. An empty list gives the pager no pages, as the
     * page lookup divides by its size.
     */
    public void setBeanList(List<RoomDataBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the view is attached by container.addView below and detached
        // again in destroyItem.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lives, null, false);
        // Wraps the page index onto the list, e.g. position 7 with 3 rooms shows room 1. An empty
        // list has no pages, so it never gets here.
        RoomDataBean dataBean = beanList.get(position % beanList.size());
        ImageView handView = view.findViewById(R.id.item_home_hand);
        TextView name = view.findViewById(R.id.item_home_name);
        name.setText(dataBean.getTitle() + "心理咨询");
        Log.e("dataBean", dataBean.getLm_status() + "ffffffffffff");
        View zbzLayout = view.findViewById(R.id.zbz_ll);
        View lmLayout = view.findViewById(R.id.lm_rl);
        // lm_status 1 shows lm_rl and hides zbz_ll, and any other value does the reverse, so
        // exactly one of the two layouts is visible.
        if (dataBean.getLm_status() == 1) {
            zbzLayout.setVisibility(View.GONE);
            lmLayout.setVisibility(View.VISIBLE);
        } else {
            zbzLayout.setVisibility(View.VISIBLE);
            lmLayout.setVisibility(View.GONE);
        }
        GlideUtils.loadDef(handView, dataBean.getAvatar());
        // PagerAdapter requires the page to be added here, and the same view is returned as the
        // page key that isViewFromObject compares by identity.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without RECORD_AUDIO permission the tap only shows a toast and no request is
                // sent.
                boolean open = NewPermissionUtils.checkPermission(mContext, Manifest.permission.RECORD_AUDIO);
                if (!open) {
                    ToastUtil.showShort(mContext, "请打开录音权限");
                    return;
                }
                // The login token goes in a header and the room's uid is sent as "ouid"; the reply
                // arrives asynchronously in the callback below.
                String token = LoginUtils.getInfo(mContext).getToken();
                OkHttpUtils.post()
                        .url("https://consult.example/api/home/getgzinfo")
                        .addHeader("token", token)
                        .addParams("ouid", dataBean.getUid() + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                                // A network failure is only logged, so the tap appears to do
                                // nothing.
                                Log.e("log---", e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject res = new JSONObject(response);
                                    int code = res.getInt("code");
                                    // Code 1 lets the user in, and the tapped room bean travels to
                                    // the live room screen as the "dataBean" extra; any other code
                                    // shows the blocked notice.
                                    if (code == 1) {
                                        //启动直播间
                                        Intent intent1 = new Intent(mContext, NewLiveRoomActivity.class);
                                        intent1.putExtra("dataBean", dataBean);
                                        mContext.startActivity(intent1);
                                    } else {
                                        ToastUtil.showShort(mContext, "咨询师已经把你拉黑");
                                    }
                                } catch (JSONException e) {
                                    // A malformed body opens nothing and says so.
                                    ToastUtil.showShort(mContext, "数据解析失败");
                                }

                                // Runs after both the success branch and the parse-failure branch.
                                Log.e("log---", response);
                            }

                        });
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned and added for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Every non-empty list gives the same count, so only the position-to-room mapping depends
        // on the list size.
        return beanList.size() == 0 ? 0 : Integer.MAX_VALUE;//返回静态常量
    }

    /**
     * Returns the same list object the pages read from, not a copy.
     */
    public List<RoomDataBean> getBeanList() {
        return beanList;
    }

}
