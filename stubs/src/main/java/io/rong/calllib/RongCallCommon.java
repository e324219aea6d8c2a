// Stand-in for the call library's shared types: why a call ended.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallDisconnectedReason {
        CANCEL, REJECT, HANGUP, NO_RESPONSE, REMOTE_REJECT, REMOTE_HANGUP, OTHER_DEVICE_HAD_ACCEPTED,
        SERVICE_NOT_OPENED, REMOTE_ENGINE_UNSUPPORTED
    }
}
