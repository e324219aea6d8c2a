// Stand-in for the voice player library's media player: the platform MediaPlayer.
package com.alex.voice.player;

import android.media.MediaPlayer;

public class SMediaPlayer extends MediaPlayer {
}
