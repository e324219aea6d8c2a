// Stand-in for the voice player library: one shared player over android.media.MediaPlayer that loads a URL
// asynchronously and reports to a PlayerListener; errors go to onError.
package com.alex.voice;

import android.content.Context;
import android.net.Uri;

import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;

public class SPlayer {
    private static final SPlayer INSTANCE = new SPlayer();
    private SMediaPlayer player;
    private Context appContext;

    public static SPlayer instance() {
        return INSTANCE;
    }

    /** Keeps the application context, used when a caller gives none. */
    public static void init(Context context) {
        INSTANCE.appContext = context.getApplicationContext();
    }

    public void playByUrl(Context context, String url, final PlayerListener listener) {
        stop();
        if (context == null) context = appContext;
        final SMediaPlayer mediaPlayer = new SMediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> listener.LoadSuccess(mediaPlayer));
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.Loading(mediaPlayer, percent));
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(mediaPlayer));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release(mediaPlayer);
            listener.onError(new Exception("play error " + what + "/" + extra + ": " + url));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release(mediaPlayer);
            listener.onError(e);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        SMediaPlayer current = player;
        if (current == null) return;
        try {
            if (current.isPlaying()) current.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet: releasing is enough
        }
        release(current);
    }

    private void release(SMediaPlayer mediaPlayer) {
        if (player == mediaPlayer) player = null;
        mediaPlayer.release();
    }
}
