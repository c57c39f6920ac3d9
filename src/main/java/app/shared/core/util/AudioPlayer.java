package app.shared.core.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one audio file at a time (the voice notes of the WeChat clean lists).
 */
public class AudioPlayer {

    public interface PlaybackCallback {
        void onComplete();
    }

    private static MediaPlayer player;

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops what is playing and starts path; false when it can't be played. */
    public static synchronized boolean play(Context context, String path, final PlaybackCallback callback) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                synchronized (AudioPlayer.class) {
                    if (player == m) {
                        player = null;
                    }
                }
                m.release();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        mp.start();
        player = mp;
        return true;
    }

    public static synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
