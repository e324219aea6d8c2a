// Stand-in for the UI kit's base of a notice-style message provider: draws one kind of message in the chat screen
// and gives its summary in the conversation list. Register one with RongConfigCenter.conversationConfig().addMessageProvider.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseNotificationMessageItemProvider<T extends MessageContent> {
    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent content);

    public abstract Spannable getSummarySpannable(Context context, T content);

    public final boolean isItemViewType(MessageContent content) {
        return isMessageViewType(content);
    }

    @SuppressWarnings("unchecked")
    public final View getView(ViewGroup parent, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        UiMessage uiMessage = list.get(position);
        ViewHolder holder = onCreateMessageContentViewHolder(parent, 0);
        // The same holder is passed as content holder and parent holder, with viewType 0; in the
        // UI kit the parent holder is the row that wraps the content view.
        bindMessageContentViewHolder(holder, holder, (T) uiMessage.getMessage().getContent(), uiMessage, position, list, listener);
        return holder.getConvertView();
    }

    @SuppressWarnings("unchecked")
    public final Spannable getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }
}
