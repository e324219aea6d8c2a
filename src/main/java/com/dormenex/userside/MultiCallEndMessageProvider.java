/*
 * Shows multi-party call end messages in a conversation as a notification row and builds their
 * summary text. isMessageViewType decides which message content this provider takes.
 * onCreateMessageContentViewHolder inflates the rc_voip_msg_multi_call_end layout, and
 * bindMessageContentViewHolder puts text into its rc_msg view. The row text depends on both the
 * disconnect reason and the media type. The summary only separates no-response from every other
 * reason.
 */
package com.dormenex.userside;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MultiCallEndMessageProvider extends
        BaseNotificationMessageItemProvider<MultiCallEndMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rc_voip_msg_multi_call_end, viewGroup, false);
        // The parent's context is stored in the holder, and bind later reads it back through
        // viewHolder.getContext() to look up strings.
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentHolder,
                                                MultiCallEndMessage multiCallEndMessage, UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> iViewProviderListener) {
        Context context = viewHolder.getContext();
        RongCallCommon.CallDisconnectedReason reason = multiCallEndMessage.getReason();
        RongIMClient.MediaType mediaType = multiCallEndMessage.getMediaType();
        // Text starts empty, so a matched reason whose media type is neither AUDIO nor VIDEO
        // leaves the row blank.
        String text = "";
        // Being accepted on another device gets one message whatever the media type.
        if (reason == RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED) {
            text = context.getResources().getString(R.string.rc_voip_call_other);
        } else if (reason == RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP
                || reason == RongCallCommon.CallDisconnectedReason.HANGUP) {
            // A hangup from either side counts as the call ending.
            if (mediaType == RongIMClient.MediaType.AUDIO) {
                text = context.getResources().getString(R.string.rc_voip_audio_ended);
            } else if (mediaType == RongIMClient.MediaType.VIDEO) {
                text = context.getResources().getString(R.string.rc_voip_video_ended);
            }
        } else if (reason == RongCallCommon.CallDisconnectedReason.REMOTE_REJECT
                || reason == RongCallCommon.CallDisconnectedReason.REJECT) {
            // A reject from either side, local or remote, gets the refuse text for its media type.
            if (mediaType == RongIMClient.MediaType.AUDIO) {
                text = context.getResources().getString(R.string.rc_voip_audio_refuse);
            } else if (mediaType == RongIMClient.MediaType.VIDEO) {
                text = context.getResources().getString(R.string.rc_voip_video_refuse);
            }
        } else if (reason == RongCallCommon.CallDisconnectedReason.SERVICE_NOT_OPENED
                || reason
                == RongCallCommon.CallDisconnectedReason.REMOTE_ENGINE_UNSUPPORTED) {
            // Both reasons get the engine-not-found text, whatever the media type.
            text = context.getResources().getString(R.string.rc_voip_engine_notfound);
        } else {
            // Every remaining reason lands here. Only CANCEL gets cancel text; all others,
            // including NO_RESPONSE and any reason not named above, fall back to no-response text.
            // For example, a VIDEO call ended with NO_RESPONSE shows rc_voip_video_no_response.
            if (reason == RongCallCommon.CallDisconnectedReason.CANCEL) {
                if (mediaType == RongIMClient.MediaType.AUDIO) {
                    text = context.getResources().getString(R.string.rc_voip_audio_cancel);
                } else if (mediaType == RongIMClient.MediaType.VIDEO) {
                    text = context.getResources().getString(R.string.rc_voip_video_cancel);
                }
            } else {
                if (mediaType == RongIMClient.MediaType.AUDIO) {
                    text = context.getResources().getString(R.string.rc_voip_audio_no_response);
                } else if (mediaType == RongIMClient.MediaType.VIDEO) {
                    text = context.getResources().getString(R.string.rc_voip_video_no_response);
                }
            }
        }
        // rc_msg must exist in the layout inflated above.
        TextView textView = viewHolder.getView(R.id.rc_msg);
        textView.setText(text);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only MultiCallEndMessage instances are claimed by this provider.
        return messageContent instanceof MultiCallEndMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context,
                                         MultiCallEndMessage multiCallEndMessage) {
        // Stays empty when the media type is neither AUDIO nor VIDEO.
        String content = "";
        // Unlike the row, the summary ignores cancel, reject and hangup. For example, an AUDIO
        // call ended with REJECT shows rc_voip_audio_refuse in the row but rc_voip_message_audio
        // as its summary.
        if (multiCallEndMessage.getReason() == RongCallCommon.CallDisconnectedReason.NO_RESPONSE) {
            if (multiCallEndMessage.getMediaType() == RongIMClient.MediaType.AUDIO) {
                content = context.getResources().getString(R.string.rc_voip_audio_no_response);
            } else if (multiCallEndMessage.getMediaType() == RongIMClient.MediaType.VIDEO) {
                content = context.getResources().getString(R.string.rc_voip_video_no_response);
            }
        } else {
            if (multiCallEndMessage.getMediaType() == RongIMClient.MediaType.AUDIO) {
                content = context.getResources().getString(R.string.rc_voip_message_audio);
            } else if (multiCallEndMessage.getMediaType() == RongIMClient.MediaType.VIDEO) {
                content = context.getResources().getString(R.string.rc_voip_message_video);
            }
        }
        // The summary is plain text wrapped with no spans.
        return new SpannableString(content);
    }
}
