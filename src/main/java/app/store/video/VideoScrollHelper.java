package app.store.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * Stops the feed's playing video once its card has scrolled out of view (not a full-screen one).
 */
public class VideoScrollHelper {

    public static void onScrolled(RecyclerView recyclerView) {
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        if (player == null || player.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        if (!player.getLocalVisibleRect(new Rect())) {
            JZVideoPlayer.releaseAllVideos();
        }
    }
}
