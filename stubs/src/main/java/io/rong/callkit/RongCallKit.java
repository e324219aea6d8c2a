// Stand-in for the call kit's entry: a call itself (audio device, RTC service) is not rebuilt; startSingleCall opens
// the plain call screen io.rong.callkit.SingleCallActivity, which shows the peer and ends when hung up.
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RongCallKit {
    public enum CallMediaType { CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO }

    /** Told when the user hangs up; it ends the screen with screen.finishWithResult(data). */
    public interface OnCallEndListener {
        void onCallEnd(SingleCallActivity screen, String targetId, long seconds);
    }

    static OnCallEndListener pendingListener;
    static CallKitImageEngine imageEngine;

    public static void setCallKitImageEngine(CallKitImageEngine engine) {
        imageEngine = engine;
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Intent intent = intent(context, targetId, mediaType);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingListener = null;
        context.startActivity(intent);
    }

    /** Opens the call screen for a result; the listener decides what the caller gets back. */
    public static void startSingleCallForResult(Activity activity, String targetId, CallMediaType mediaType, int requestCode,
                                                OnCallEndListener listener) {
        pendingListener = listener;
        activity.startActivityForResult(intent(activity, targetId, mediaType), requestCode);
    }

    private static Intent intent(Context context, String targetId, CallMediaType mediaType) {
        return new Intent(context, SingleCallActivity.class)
                .putExtra(SingleCallActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(SingleCallActivity.EXTRA_MEDIA_TYPE, mediaType.name());
    }
}
