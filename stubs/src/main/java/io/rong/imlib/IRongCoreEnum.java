// Stand-in for the chat SDK's core error codes (with their message text).
package io.rong.imlib;

public interface IRongCoreEnum {
    enum CoreErrorCode {
        NOT_IN_CHATROOM("not in chat room");

        public final String msg;

        CoreErrorCode(String msg) {
            this.msg = msg;
        }
    }
}
