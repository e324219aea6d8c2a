// Stand-in for the live streaming SDK's pusher (microphone and streaming service): keeps the URL and state, answers 0.
package com.tencent.live2.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl implements V2TXLivePusher {
    private TXCloudVideoView renderView;
    private String url;
    private boolean pushing;
    private boolean microphoneOn;

    /**
     * The mode is ignored, and nothing is captured or sent anywhere, whereas the SDK's pusher
     * streams to the URL.
     */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return 0;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return 0;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return 0;
    }

    /** -2 for an empty address, else 0. */
    @Override
    public int startPush(String url) {
        if (TextUtils.isEmpty(url)) return -2;
        this.url = url;
        pushing = true;
        return 0;
    }

    @Override
    public int stopPush() {
        pushing = false;
        return 0;
    }

    @Override
    public int isPushing() {
        return pushing ? 1 : 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }
}
