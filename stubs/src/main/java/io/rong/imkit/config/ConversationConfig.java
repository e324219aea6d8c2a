// Stand-in for the UI kit's chat screen settings: click listener and the message providers that draw custom messages.
package io.rong.imkit.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;

public class ConversationConfig {
    private ConversationClickListener conversationClickListener;
    private final List<BaseNotificationMessageItemProvider<?>> providers = new CopyOnWriteArrayList<>();

    public void setConversationClickListener(ConversationClickListener listener) {
        this.conversationClickListener = listener;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void addMessageProvider(BaseNotificationMessageItemProvider<?> provider) {
        providers.add(provider);
    }

    public List<BaseNotificationMessageItemProvider<?>> getMessageProviders() {
        return providers;
    }
}
