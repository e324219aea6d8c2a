// Stand-in for the chat SDK's message: target, conversation type, sender, time and body, kept in memory.
package io.rong.imlib.model;

public class Message {
    public enum SentStatus { SENDING, SENT, FAILED }

    public enum ReceivedStatus { UNREAD, READ }

    private static int lastId;
    private int messageId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private long sentTime;
    private SentStatus sentStatus;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** Gives the message its id, sender and time as the service stores it. */
    public void stamp(String senderUserId, SentStatus status) {
        synchronized (Message.class) {
            messageId = ++lastId;
        }
        this.senderUserId = senderUserId;
        this.sentStatus = status;
        this.sentTime = System.currentTimeMillis();
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", type=" + conversationType + ", target=" + targetId
                + ", sender=" + senderUserId + ", content=" + (content == null ? null : content.getClass().getSimpleName()) + "}";
    }
}
