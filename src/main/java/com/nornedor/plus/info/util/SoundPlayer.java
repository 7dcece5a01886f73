package com.nornedor.plus.info.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {

    /**
     * Plays the raw sound once and releases the player when it ends. A sound that cannot be
     * opened (MediaPlayer.create returns null) is skipped.
     */
    public static void play(Context ctx, int rawResId) {
        MediaPlayer player = MediaPlayer.create(ctx, rawResId);
        if (player == null) {
            LogUtils.e("cannot play sound " + rawResId);
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
