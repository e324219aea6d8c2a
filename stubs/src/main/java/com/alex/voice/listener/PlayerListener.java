// Stand-in for the voice player library's listener: loaded (call start to play), buffering, completed, failed.
package com.alex.voice.listener;

import com.alex.voice.player.SMediaPlayer;

public interface PlayerListener {
    void LoadSuccess(SMediaPlayer mediaPlayer);

    void Loading(SMediaPlayer mediaPlayer, int percent);

    void onCompletion(SMediaPlayer mediaPlayer);

    void onError(Exception e);
}
