// Stand-in for the chat SDK's core: an in-process chat service holding private conversations and chat rooms in memory.
//
// Plain entries beside the SDK's own members:
// - RongCoreClient.getInstance().setCurrentUserId(id): the app says who is signed in (the token is opaque);
//   sent messages carry this id as sender.
// - RongCoreClient.getInstance().deliverFromOtherSide(type, targetId, senderUserId, content): the other side (a test)
//   delivers a message into a private conversation (targetId = the peer) or a chat room (targetId = the room id).
//   It is stored, counted unread (private), and handed to the receive listeners (chat rooms: only once joined).
// - addChangeObserver(Runnable): the UI kit's fragments are told when conversations change.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();
    private static final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeObservers = new CopyOnWriteArrayList<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Set<String> joinedRooms = new HashSet<>();
    private String token;
    private String currentUserId;

    private static class Entry {
        Conversation conversation;
        final List<Message> messages = new ArrayList<>();
        boolean listed;
    }

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    /**
     * Any non-empty token succeeds at once, and onSuccess gets whatever id setCurrentUserId left,
     * which may be null; the SDK instead checks the token with its server and reports the user id
     * the token belongs to.
     */
    public void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
            return;
        }
        this.token = token;
        if (callback != null) callback.onSuccess(currentUserId);
    }

    /**
     * Stays true once any token has been accepted, since this stub has no way to disconnect,
     * unlike the SDK, whose connection state follows the link to its server.
     */
    public boolean isConnected() {
        return token != null;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : changeObservers) observer.run();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry == null) {
            entry = new Entry();
            entry.conversation = new Conversation(type, targetId);
            entries.put(key(type, targetId), entry);
        }
        return entry;
    }

    /** The conversation as the list shows it, or null when it has no messages or was removed. */
    public synchronized Conversation find(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        return entry == null || !entry.listed ? null : entry.conversation;
    }

    /** Private conversations, newest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.listed && entry.conversation.getConversationType() != Conversation.ConversationType.CHATROOM) {
                list.add(entry.conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        return entry == null ? new ArrayList<>() : new ArrayList<>(entry.messages);
    }

    public void clearUnread(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Entry entry = entries.get(key(type, targetId));
            if (entry == null || entry.conversation.getUnreadMessageCount() == 0) return;
            entry.conversation.setUnreadMessageCount(0);
        }
        changed();
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (this) {
            Entry entry = entries.get(key(type, targetId));
            removed = entry != null && entry.listed;
            if (removed) {
                entry.listed = false;
                entry.conversation.setUnreadMessageCount(0);
            }
        }
        changed();
        return removed;
    }

    /** Deletes the messages sent at or before recordTime (all of them when it is 0). */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime) {
        synchronized (this) {
            Entry entry = entries.get(key(type, targetId));
            if (entry == null) return;
            for (int i = entry.messages.size() - 1; i >= 0; i--) {
                if (recordTime == 0 || entry.messages.get(i).getSentTime() <= recordTime) entry.messages.remove(i);
            }
            entry.conversation.setLatest(entry.messages.isEmpty() ? null : entry.messages.get(entry.messages.size() - 1));
        }
        changed();
    }

    /** Stores an outgoing message and reports it; false when it was refused. */
    public boolean send(Message message, IRongCallback.ISendMessageCallback callback) {
        // Everything runs in the caller's thread: onAttached and onSuccess fire before send
        // returns, and the message only goes into this in-memory store, whereas the SDK sends over
        // the network and reports back later.
        RongIMClient.ErrorCode error = null;
        synchronized (this) {
            message.stamp(currentUserId, Message.SentStatus.SENDING);
            Conversation.ConversationType type = message.getConversationType();
            if (!RongIMClient.isKnownType(message.getContent())) {
                error = RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE;
            } else if (type == Conversation.ConversationType.CHATROOM && !joinedRooms.contains(message.getTargetId())) {
                error = RongIMClient.ErrorCode.NOT_IN_CHATROOM;
            } else {
                store(message, false);
            }
        }
        if (error != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(message, error);
            return false;
        }
        if (callback != null) callback.onAttached(message);
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) callback.onSuccess(message);
        changed();
        return true;
    }

    private void store(Message message, boolean incoming) {
        Entry entry = entry(message.getConversationType(), message.getTargetId());
        entry.messages.add(message);
        entry.conversation.setLatest(message);
        entry.listed = true;
        if (incoming && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            entry.conversation.setUnreadMessageCount(entry.conversation.getUnreadMessageCount() + 1);
        }
    }

    /** The other side sends content into a private conversation (targetId = the peer) or a chat room (the room id). */
    public Message deliverFromOtherSide(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        boolean tell;
        synchronized (this) {
            message.stamp(senderUserId, Message.SentStatus.SENT);
            store(message, true);
            tell = type != Conversation.ConversationType.CHATROOM || joinedRooms.contains(targetId);
        }
        if (tell) {
            for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                listener.onReceivedMessage(message, new ReceivedProfile(0));
            }
        }
        changed();
        return message;
    }

    /** Joins a chat room and hands its last `count` messages to the receive listeners (none when count <= 0). */
    public void joinChatRoom(String roomId, int count, IRongCoreCallback.OperationCallback callback) {
        // A count of 0 gives no history in this stub, whereas the SDK takes -1 as none and 0 as
        // its own default number of messages.
        List<Message> history;
        synchronized (this) {
            joinedRooms.add(roomId);
            List<Message> all = entry(Conversation.ConversationType.CHATROOM, roomId).messages;
            history = new ArrayList<>(all.subList(Math.max(0, all.size() - Math.max(count, 0)), all.size()));
        }
        if (callback != null) callback.onSuccess();
        for (int i = 0; i < history.size(); i++) {
            for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                listener.onReceivedMessage(history.get(i), new ReceivedProfile(history.size() - 1 - i));
            }
        }
    }

    public void quitChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
        boolean wasIn;
        synchronized (this) {
            wasIn = joinedRooms.remove(roomId);
        }
        if (callback == null) return;
        if (wasIn) callback.onSuccess();
        else callback.onError(IRongCoreEnum.CoreErrorCode.NOT_IN_CHATROOM);
    }

    public synchronized boolean isInChatRoom(String roomId) {
        return joinedRooms.contains(roomId);
    }
}
