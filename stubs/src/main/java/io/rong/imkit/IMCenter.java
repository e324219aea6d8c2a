// Stand-in for the UI kit's centre: sends through the registered MessageInterceptor, removes conversations and history.
package io.rong.imkit;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private MessageInterceptor messageInterceptor;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void setMessageInterceptor(MessageInterceptor messageInterceptor) {
        this.messageInterceptor = messageInterceptor;
    }

    public MessageInterceptor getMessageInterceptor() {
        return messageInterceptor;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageInterceptor interceptor = messageInterceptor;
        if (interceptor != null && interceptor.interceptOnSendMessage(message)) {
            return;
        }
        if (RongCoreClient.getInstance().send(message, callback) && interceptor != null) {
            interceptor.interceptOnSentMessage(message);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongCoreClient.getInstance().removeConversation(type, targetId);
        if (callback != null) callback.onSuccess(removed);
    }

    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     RongIMClient.OperationCallback callback) {
        // cleanRemote is not passed on, whereas the kit also clears the server-side history when
        // it is true.
        RongCoreClient.getInstance().cleanHistoryMessages(type, targetId, recordTime);
        if (callback != null) callback.onSuccess();
    }
}
