/*
 * Plays the order notification sound through one lazily created MediaPlayer. The player is built
 * from the context passed to the first getInstance call; later contexts are ignored.
 */
package com.fenvonex.calvalio.customer.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.calvalio.weik.mobile.R;

public class MediaPlayerUtils {
	private MediaPlayer mediaPlayer;

    private static MediaPlayerUtils instance = null;
    
    private MediaPlayerUtils(Context context) {
        mediaPlayer = MediaPlayer.create(context, R.raw.order_notify);
    }

    public static MediaPlayerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerUtils(context);
        }
        return instance;
    }
    
    /**
     * A call while the sound is already playing does nothing, and looping is off so each start
     * plays the clip once.
     */
    public void startPlay() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }
    }
}
