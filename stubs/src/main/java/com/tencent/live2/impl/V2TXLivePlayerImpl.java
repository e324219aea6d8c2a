// Stand-in for the live streaming SDK's player (a renderer and a streaming service): keeps the URL and state, answers 0.
package com.tencent.live2.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private TXCloudVideoView renderView;
    private V2TXLivePlayerObserver observer;
    private String url;
    private boolean playing;
    private boolean audioPaused;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return 0;
    }

    @Override
    public int setObserver(V2TXLivePlayerObserver observer) {
        // The observer is only stored and never called, so no playback events arrive, unlike the
        // SDK's player.
        this.observer = observer;
        return 0;
    }

    /** -2 for an empty address, else 0. */
    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) return -2;
        this.url = url;
        playing = true;
        return 0;
    }

    @Override
    public int stopPlay() {
        playing = false;
        return 0;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        return 0;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return 0;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAudioPaused() {
        return audioPaused;
    }
}
