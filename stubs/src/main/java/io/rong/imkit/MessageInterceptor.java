// Stand-in for the UI kit's message interceptor: consulted around each message sent through the kit.
package io.rong.imkit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface MessageInterceptor {
    /** True stops the message before it is sent. */
    boolean interceptOnSendMessage(Message message);

    /** Called after the message was sent. */
    boolean interceptOnSentMessage(Message message);

    boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                             MessageContent content, long time);

    boolean interceptOnInsertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                             Message.ReceivedStatus receivedStatus, MessageContent content, long time);

    /** True keeps an incoming message away from the kit's screens. */
    boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);
}
