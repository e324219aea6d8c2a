package com.dormenex.userside.rong;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.DataProcessor;
import io.rong.imlib.model.Conversation;

/**
 * The message tab's chat list: private chats only, without the customer-service chat ("227"),
 * which has its own row above the list.
 */
public class MyDataProcessor implements DataProcessor<Conversation> {

    @Override
    public List<Conversation> filtered(List<Conversation> data) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : data) {
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                    && !"227".equals(conversation.getTargetId())) {
                list.add(conversation);
            }
        }
        return list;
    }
}
