// Stand-in for the call library's "call ended" notice message: reason and media type.
package io.rong.calllib.message;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

/**
 * Keeps reason and media type; unlike the library's, it cannot encode.
 */
public class MultiCallEndMessage extends MessageContent {
    private final RongCallCommon.CallDisconnectedReason reason;
    private final RongIMClient.MediaType mediaType;

    public MultiCallEndMessage(RongCallCommon.CallDisconnectedReason reason, RongIMClient.MediaType mediaType) {
        this.reason = reason;
        this.mediaType = mediaType;
    }

    public RongCallCommon.CallDisconnectedReason getReason() {
        return reason;
    }

    public RongIMClient.MediaType getMediaType() {
        return mediaType;
    }
}
