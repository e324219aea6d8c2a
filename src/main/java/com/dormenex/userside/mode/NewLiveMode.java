package com.dormenex.userside.mode;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormenex.userside.app.MyApp;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.ModelImpl;
import com.dormenex.userside.base.RetrofitManager;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DoctorDetailBean;
import com.dormenex.userside.bean.FocusBean;
import com.dormenex.userside.bean.GiftsBean;
import com.dormenex.userside.bean.NewWelfareBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.bean.UserjqBean;
import com.dormenex.userside.live.LiveRoomBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The live room's data: consultant details, gifts, call-time packages, call credentials, follow
 * state and the room's own chat lines. It remembers the consultant of the room (cid) from the
 * first call that names one, for the calls that take no argument.
 */
public class NewLiveMode extends ViewModel {
    public final MediatorLiveData<FocusBean> focusBeanMediatorLiveData = new MediatorLiveData<>();
    public final MutableLiveData<DoctorDetailBean> mutableDoctorDetailBean = new MutableLiveData<>();
    public final MutableLiveData<BuyTimeBean> mutableBuyTimeBean = new MutableLiveData<>();
    public final MutableLiveData<UserjqBean> mutableUserjqBean = new MutableLiveData<>();
    public final MutableLiveData<LiveRoomBean> mutableRoomMessage = new MutableLiveData<>();
    public final MutableLiveData<GiftsBean> mutableGiftsBean = new MutableLiveData<>();
    public final MutableLiveData<NewWelfareBean> newWelfareBeanMutableLiveData = new MutableLiveData<>();

    private Object cid;

    public void querrylm_sta(Map<String, Object> params) {
        remember(params.get("id"));
        post("api/home/querrylm_sta", params, Object.class, null);
    }

    public void doctor_Detail(Map<String, Object> params) {
        remember(params.get("counselor_id"));
        post("api/home/getCounDetail", params, DoctorDetailBean.class, mutableDoctorDetailBean);
    }

    public void giftslist() {
        post("api/user/giftslist", new HashMap<String, Object>(), GiftsBean.class, mutableGiftsBean);
    }

    public void lmtimelist(Map<String, Object> params) {
        remember(params.get("cid"));
        post("api/home/lmtimelist", params, BuyTimeBean.class, mutableBuyTimeBean);
    }

    public void getuserjq(Map<String, Object> params) {
        post("api/lives/getuserjq", params, UserjqBean.class, mutableUserjqBean);
    }

    public void getuserinfos(int uid) {
        post("api/home/getuserinfos", map("uid", uid), NewWelfareBean.class, newWelfareBeanMutableLiveData);
    }

    /** Starts the free first co-host minutes with the room's consultant. */
    public void newplms() {
        post("api/lives/newplms", map("cid", cid), Object.class, null);
    }

    /** Records the start of a paid co-host call with the room's consultant. */
    public void creatlmlog() {
        post("api/lives/creatlmlog", map("cid", cid), Object.class, null);
    }

    /** Records the end of the co-host call with the room's consultant. */
    public void overlms(Context context) {
        post("api/lives/overlms", map("cid", cid), Object.class, null);
    }

    /** Records that the co-host call ended because the bought time ran out. */
    public void lmouts(int userId, int counselorUid, Context context) {
        Map<String, Object> params = map("cid", counselorUid);
        params.put("uid", userId);
        post("api/lives/lmouts", params, Object.class, null);
    }

    public void doguanzhu(int uid) {
        post("api/home/doguanzhu", map("oid", uid), FocusBean.class, focusBeanMediatorLiveData);
    }

    /**
     * Asks whether a co-host call is possible; the whole reply (msg "满足连麦条件" or not, data.time)
     * goes to onSuccess whatever its code, a network error to onFail.
     */
    public void lianMai(String uid, final RetrofitManager.HttpListener listener) {
        remember(uid);
        Request request = ModelImpl.request(MyApp.getContext(), "api/lives/lmfind")
                .post(new FormBody.Builder().add("cid", uid).build()).build();
        ModelImpl.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ModelImpl.MAIN.post(() -> listener.onFail("网络错误：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                ModelImpl.MAIN.post(() -> listener.onSuccess(body));
            }
        });
    }

    /** Sends a text line to the room's chat and shows it in the room as my own line. */
    public void sendRoomMessage(String text, String chatroomId, Context context) {
        TextMessage content = TextMessage.obtain(text);
        content.setExtra("com.xinlizixun.rongCloud.extra.text");
        Message message = Message.obtain(chatroomId, Conversation.ConversationType.CHATROOM, content);
        RongIMClient.getInstance().sendMessage(message, null, null, null);
        UserBean user = LoginUtils.getInfo(context);
        LiveRoomBean bean = new LiveRoomBean();
        bean.setHand(user == null ? "" : user.getImgHand());
        bean.setName(user == null ? "" : user.getNickname());
        bean.setType("1");
        bean.setId(user == null ? "" : user.getUserId() + "");
        bean.setMessage(text);
        mutableRoomMessage.setValue(bean);
    }

    private void remember(Object id) {
        if (id != null) {
            cid = id;
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private void post(String path, Map<String, Object> params, Class type, final MutableLiveData target) {
        new ModelImpl().sendMessage(MyApp.getContext(), path, params, type, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                if (target != null) {
                    target.setValue(content);
                }
            }

            @Override
            public void fail(String msg) {
                ToastUtil.showShort(MyApp.getContext(), msg);
            }
        });
    }
}
