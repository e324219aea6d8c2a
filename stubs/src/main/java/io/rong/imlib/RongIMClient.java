// Stand-in for the chat SDK's client: connect, send, unread counts and conversations of the in-process service (RongCoreClient).
package io.rong.imlib;

import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    public enum ErrorCode { TOKEN_INCORRECT, NOT_IN_CHATROOM, UNKNOWN_MESSAGE_TYPE }

    public enum MediaType { AUDIO, VIDEO }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        /** userId is the id set with RongCoreClient.setCurrentUserId (null when none was set). */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Set<Class<? extends MessageContent>> registered = new HashSet<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        RongCoreClient.getInstance().connect(token, callback);
    }

    /** Custom message bodies (outside io.rong) must be registered before they can be sent. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        registered.add(type);
    }

    static boolean isKnownType(MessageContent content) {
        return content != null && (content.getClass().getName().startsWith("io.rong.") || registered.contains(content.getClass()));
    }

    /** Sends without the UI kit's interceptor. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongCoreClient.getInstance().send(message, callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation conversation = RongCoreClient.getInstance().find(type, targetId);
        callback.onSuccess(conversation == null ? 0 : conversation.getUnreadMessageCount());
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(RongCoreClient.getInstance().find(type, targetId));
    }
}
