/*
 * Builds the message tab: a fixed header with system and service rows above a conversation list
 * shown in R.id.container. initData asks the presenter for the system-message summary, which comes
 * back through request(). It also installs a conversation-list listener: a long press asks before
 * deleting a chat, and a tap checks with the server before opening the chat. Each onResume
 * rebuilds the list fragment and reads the unread count and latest message of the private
 * conversation "227" to fill the service row. The presenter is created in initData and released in
 * onDestroy.
 */
package com.dormenex.userside.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.MessageBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.rong.MyDataProcessor;
import com.dormenex.userside.ui.activity.AssistantActivity;
import com.dormenex.userside.ui.activity.MsgSystemActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.TimeUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面的消息
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView {
    private int code1;
    /**
     * Created and attached in initData so that responses reach request() and fail(); destroyed in
     * onDestroy.
     */
    private PresenterImpl presenter;
    /**
     * Header rows; onClick handles the ids of the system and service rows.
     */
    private RelativeLayout msgDoctor, msgService, msgSystem;
    /**
     * msgSystemNum shows the time gap and msgSystemNum1 the unread count of system messages;
     * msgStatusNum and msgStatusText show the unread badge and latest-message preview of
     * conversation "227".
     */
    private TextView msgSystemNum, msgSystemNum1, msgStatusNum, msgStatusText;


    @Override
    protected int getLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        msgSystem = mView.findViewById(R.id.msg_system);
        msgService = mView.findViewById(R.id.msg_service);
        msgDoctor = mView.findViewById(R.id.msg_doctor);

        msgSystem.setOnClickListener(this);
        msgService.setOnClickListener(this);
        msgSystem.setOnClickListener(this);

        msgSystemNum = mView.findViewById(R.id.msg_system_num);
        msgStatusNum = mView.findViewById(R.id.msg_status_num);
        msgSystemNum1 = mView.findViewById(R.id.msg_system_num_1);
        msgStatusText = mView.findViewById(R.id.msg_status_text);
    }

    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
        //消息上方数量的显示
        HashMap<String, Object> map = new HashMap<>();
        // The parameter map is empty; the reply is parsed into MessageBean and handed to
        // request(). The listener set up next is registered through the static RongIM entry point
        // rather than on the list fragment created in onResume.
        presenter.sendMessage(getActivity(), "api/home/xtnoreadnum",
                map, MessageBean.class);
        //会话列表事件监听
        RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                Log.e("log---", "onConversationPortraitClick");
                // Returning false leaves portrait taps to the kit's default handling.
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                Log.e("log---", "onConversationPortraitLongClick");
                // Returning false keeps the kit's default handling of a long press on a portrait.
                return false;
            }

            /**
             * 长按会话列表项的回调。
             * @param context      上下文。
             * @param view         触发点击的 View。
             * @param conversation 长按列表项所在的 item 对应的会话实体。
             * @return 如果用户自己处理了长按会话后的逻辑处理，返回 true, 否则返回 false， false 走默认流程。
             */
            @Override
            public boolean onConversationLongClick(Context context, View view, BaseUiConversation conversation) {
                // Shows its own confirmation dialog. Returning true stops the kit from also
                // running its default long-press handling.
                Log.e("log---", "onConversationLongClick");
                //删除会话前的确认提示
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除会话？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除会话
                        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                        // The PRIVATE conversation with the item's target id is removed from the
                        // list, and then its message history is cleared with record time 0 and
                        // remote clearing set to true.
                        String targetId = conversation.mCore.getTargetId();
                        IMCenter.getInstance().removeConversation(conversationType, targetId, null);
                        //删除聊天记录
                        IMCenter.getInstance().cleanHistoryMessages(conversationType, targetId, 0, true, null);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                // True marks the long press as handled here.
                return true;
            }

            /**
             * 点击会话列表项的回调。
             *
             * @param context      上下文。
             * @param view         触发点击的 View。
             * @param conversation 点击列表项所在的 item 对应的会话实体。
             * @return 如果用户自己处理了会话点击后的逻辑处理，返回 true, 否则返回 false， false 走默认流程。
             */
            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation conversation) {
                // The chat is not opened directly. The server is asked first, and routing happens
                // only in the response callback, so the method returns true right away to stop the
                // kit's own navigation.
                Log.e("log---", "onConversationClick");
                // userBean must be non-null here. Its token goes in the header and the tapped
                // consultant's id in the ouid parameter.
                UserBean userBean = LoginUtils.getInfo(getActivity());
                //会话用户请求检验
                OkHttpUtils
                        .post()
                        .url("https://consult.example/api/home/getgzinfo")
                        .addHeader("token", userBean.getToken())
                        .addParams("ouid", conversation.mCore.getTargetId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network error the tap is only logged and no chat opens.
                                Log.e("log---", e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // A reply such as {"code":1} opens the chat. Any other code
                                    // shows the blocked-by-consultant toast. A body that is not
                                    // JSON, or has no integer "code", throws a JSONException and
                                    // shows the parse-failure toast.
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    if (code == 1) {
                                        // Uses the tapped item's own type and target id, and the
                                        // context of the tapped view.
                                        RouteUtils.routeToConversationActivity(view.getContext(), conversation.mCore.getConversationType(), conversation.mCore.getTargetId());
                                    } else {
                                        ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                                    }
                                } catch (JSONException e) {
                                    ToastUtil.showShort(getActivity(), "数据解析失败");
                                }
                                // The raw reply is logged after both the success and the error
                                // branch.
                                Log.e("log---", response);
                            }
                        });
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Everything below runs on every resume, so the list and the service row are refreshed
        // each time the tab comes back into view.
        super.onResume();
        //进入页面直接拉取会话列表
        ConversationListFragment fragment = new ConversationListFragment();
        // A fresh ConversationListFragment replaces any earlier one in the container, so the list
        // reloads instead of reusing the old instance.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();


        //在这里做数据提供
        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor());
        //获取某条会话中未读消息数
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        // Sets MyDataProcessor as the list data processor, then reads the unread count of the
        // private conversation "227". For example, 0 hides the badge and 3 shows "3".
        RongIMClient.getInstance().getUnreadCount(type, "227", new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer == 0) {
                    msgStatusNum.setVisibility(View.GONE);
                } else {
                    msgStatusNum.setVisibility(View.VISIBLE);
                    msgStatusNum.setText(integer + "");
                }
            }

            // Errors are ignored, and the badge keeps whatever state it had.
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        //获取最后一条消息信息
        RongIMClient.getInstance().getConversation(type, "227", new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                //没有会话时什么都不显示
                if (conversation == null) {
                    // With no conversation, the preview keeps its current text.
                    return;
                }
                // Only text messages show their body. Image, file and voice messages show a fixed
                // label instead.
                MessageContent content = conversation.getLatestMessage();
                if (content instanceof TextMessage) {
                    //文本消息
                    String text = ((TextMessage) content).getContent();
                    msgStatusText.setText(text);
                } else if (content instanceof ImageMessage) {
                    //图片消息
                    msgStatusText.setText("图片");
                } else if (content instanceof FileMessage) {
                    //文件消息
                    msgStatusText.setText("文件");
                } else if (content instanceof HQVoiceMessage) {
                    //语音消息
                    msgStatusText.setText("语音");
                } else {
                    // Reached by any other content class, and also when the latest message is
                    // null, because instanceof is false for null.
                    msgStatusText.setText("无法识别消息类型");
                }
            }

            // Errors are ignored, and the preview text stays as it was.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The system row opens MsgSystemActivity. The service row opens chat "227".
        switch (v.getId()) {
            case R.id.msg_system:  //系统消息
                startActivity(new Intent(getActivity(), MsgSystemActivity.class));
                break;
            case R.id.msg_service://智能客服
                // Registration comes before routing, so the route below opens AssistantActivity as
                // the conversation screen.
                RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, AssistantActivity.class);
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, "227");
                break;
        }
    }

    @Override
    public void request(Object o) {
        // Long.parseLong requires the time to be a numeric string; a value such as "abc" throws
        // NumberFormatException before any view is updated.
        if (o instanceof MessageBean) {
            MessageBean messageBean = (MessageBean) o;
            String time = messageBean.getTime();
            String timeGap = TimeUtils.getInstance().getTimeGap(Long.parseLong(time));
            msgSystemNum.setText(timeGap);
            int no_read_num = messageBean.getData().getNo_read_num();
            // The system row is shown whatever the count is.
            msgSystem.setVisibility(View.VISIBLE);
            // Only a positive count changes the badge, so a count of 0 leaves its current
            // visibility as it was.
            if (no_read_num > 0) {
                msgSystemNum1.setVisibility(View.VISIBLE);
                msgSystemNum1.setText(no_read_num + "");
            }
        }
    }

    /**
     * Failures are ignored, and the header keeps its current contents.
     */
    @Override
    public void fail(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initData.
        presenter.destory();
    }
}
