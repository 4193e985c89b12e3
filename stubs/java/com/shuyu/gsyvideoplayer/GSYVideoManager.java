package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's playback manager (not served): it knows the one player that plays
 * (its list tag and position) and pauses, resumes, releases it or takes it out of full screen.
 */
public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Position of the playing player in its list, or -1 when none plays. */
    public int getPlayPosition() {
        return current == null ? -1 : current.getPlayPosition();
    }

    /** List tag of the playing player, or "" when none plays. */
    public String getPlayTag() {
        return current == null ? "" : current.getPlayTag();
    }

    /** Makes the player the one that plays; the one before is released. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            StandardGSYVideoPlayer previous = current;
            current = null;
            previous.release();
        }
        current = player;
    }

    /** Whether the player shown full screen belongs to this activity. */
    public static boolean isFullState(Activity activity) {
        StandardGSYVideoPlayer player = INSTANCE.current;
        return player != null && player.isIfCurrentIsFullscreen() && player.getActivity() == activity;
    }

    /** Leaves full screen if a player of this screen shows it; returns whether one did. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = INSTANCE.current;
        if (player == null || !player.isIfCurrentIsFullscreen() || player.getActivity() != context) {
            return false;
        }
        player.quitFullscreen();
        return true;
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) {
            player.release();
        }
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    /**
     * The seek flag is ignored here, whereas in the library it resumes from the saved position.
     */
    public static void onResume(boolean seek) {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }
}
