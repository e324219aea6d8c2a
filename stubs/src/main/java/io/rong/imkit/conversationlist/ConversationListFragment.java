// Stand-in for the UI kit's conversation list: private conversations (through the configured data processor) with
// their latest message and unread count; taps go to the behaviour listener, else open the chat screen.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private final List<Conversation> rows = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable observer = () -> main.post(this::refresh);
    private ListView listView;
    private BaseAdapter adapter;

    /** The one-line text a message body shows in lists. */
    public static CharSequence summaryOf(Context context, MessageContent content) {
        for (BaseNotificationMessageItemProvider<?> provider : RongConfigCenter.conversationConfig().getMessageProviders()) {
            if (provider.isItemViewType(content)) return provider.getSummary(context, content);
        }
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof FileMessage) return "[文件]";
        if (content instanceof HQVoiceMessage) return "[语音]";
        return "[消息]";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Conversation conversation = rows.get(position);
                TextView row = new TextView(parent.getContext());
                row.setPadding(24, 20, 24, 20);
                int unread = conversation.getUnreadMessageCount();
                row.setText(RongUserInfoManager.getInstance().getName(conversation.getTargetId())
                        + (unread > 0 ? "  (" + unread + ")" : "") + "\n"
                        + (conversation.getLatestMessage() == null ? "" : summaryOf(parent.getContext(), conversation.getLatestMessage())));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Rows show no portraits, so the listener's portrait click and portrait long-click methods
        // are never called here, unlike in the UI kit.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = rows.get(position);
            ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
            if (listener == null || !listener.onConversationClick(view.getContext(), view, new BaseUiConversation(conversation))) {
                RouteUtils.routeToConversationActivity(view.getContext(), conversation.getConversationType(), conversation.getTargetId());
            }
        });
        // A long click the listener does not consume does nothing in this stub, while the UI kit
        // then shows its own menu for the conversation, such as pin and delete.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
            return listener != null && listener.onConversationLongClick(view.getContext(), view, new BaseUiConversation(rows.get(position)));
        });
        RongCoreClient.getInstance().addChangeObserver(observer);
        refresh();
        return listView;
    }

    private void refresh() {
        if (listView == null) return;
        List<Conversation> list = RongCoreClient.getInstance().getConversationList();
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        if (processor != null) list = processor.filtered(list);
        rows.clear();
        rows.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongCoreClient.getInstance().removeChangeObserver(observer);
        listView = null;
        super.onDestroyView();
    }
}
