// Stand-in for the chat SDK's chat room client: join and quit rooms of the in-process chat service.
package io.rong.imlib.chatroom.base;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.RongCoreClient;

public class RongChatRoomClient {
    private static final RongChatRoomClient INSTANCE = new RongChatRoomClient();

    public static RongChatRoomClient getInstance() {
        return INSTANCE;
    }

    public void joinExistChatRoom(String roomId, int defMessageCount, IRongCoreCallback.OperationCallback callback) {
        RongCoreClient.getInstance().joinChatRoom(roomId, defMessageCount, callback);
    }

    public void quitChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
        RongCoreClient.getInstance().quitChatRoom(roomId, callback);
    }
}
