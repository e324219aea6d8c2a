// Stand-in for the UI kit's chat screen: the messages of the conversation named by the host activity's
// "targetId" / "ConversationType" extras, and an input bar (getRongExtension) that sends text through IMCenter.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private final List<UiMessage> rows = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable observer = () -> main.post(this::refresh);
    private RongExtension extension;
    private ListView listView;
    private BaseAdapter adapter;
    private Conversation.ConversationType type;
    private String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        type = Conversation.ConversationType.setValue(intent.getStringExtra(RouteUtils.CONVERSATION_TYPE));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        extension = new RongExtension(context);
        extension.setOnSendListener(text -> IMCenter.getInstance().sendMessage(
                Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        IViewProviderListener<UiMessage> rowListener = (clickType, data) -> click(listView, data.getMessage(), false);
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
                return rows.get(position).getMessage().getMessageId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = rows.get(position).getMessage();
                for (BaseNotificationMessageItemProvider<?> provider : RongConfigCenter.conversationConfig().getMessageProviders()) {
                    if (provider.isItemViewType(message.getContent())) {
                        return provider.getView(parent, position, rows, rowListener);
                    }
                }
                // A message that no registered provider claims is drawn as one text line of sender
                // name and list summary, not as the UI kit's message bubbles.
                TextView row = new TextView(parent.getContext());
                boolean mine = message.getSenderUserId() != null && message.getSenderUserId().equals(RongCoreClient.getInstance().getCurrentUserId());
                row.setGravity(mine ? Gravity.END : Gravity.START);
                row.setPadding(24, 12, 24, 12);
                row.setText(RongUserInfoManager.getInstance().getName(message.getSenderUserId()) + ": "
                        + ConversationListFragment.summaryOf(parent.getContext(), message.getContent()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> click(view, rows.get(position).getMessage(), false));
        listView.setOnItemLongClickListener((parent, view, position, id) -> click(view, rows.get(position).getMessage(), true));
        RongCoreClient.getInstance().addChangeObserver(observer);
        refresh();
        return root;
    }

    private boolean click(View view, Message message, boolean longClick) {
        ConversationClickListener listener = RongConfigCenter.conversationConfig().getConversationClickListener();
        if (listener == null) return false;
        return longClick ? listener.onMessageLongClick(view.getContext(), view, message)
                : listener.onMessageClick(view.getContext(), view, message);
    }

    private void refresh() {
        if (listView == null) return;
        rows.clear();
        for (Message message : RongCoreClient.getInstance().getHistoryMessages(type, targetId)) {
            rows.add(new UiMessage(message));
        }
        RongCoreClient.getInstance().clearUnread(type, targetId);
        adapter.notifyDataSetChanged();
        listView.setSelection(rows.size() - 1);
    }

    @Override
    public void onDestroyView() {
        RongCoreClient.getInstance().removeChangeObserver(observer);
        listView = null;
        super.onDestroyView();
    }

    public RongExtension getRongExtension() {
        return extension;
    }
}
