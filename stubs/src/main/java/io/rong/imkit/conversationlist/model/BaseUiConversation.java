// Stand-in for the UI kit's conversation list row: the conversation it shows.
package io.rong.imkit.conversationlist.model;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public Conversation mCore;

    public BaseUiConversation(Conversation core) {
        this.mCore = core;
    }
}
