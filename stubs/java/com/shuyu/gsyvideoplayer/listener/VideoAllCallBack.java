package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's playback callbacks (not served): each gets the url and the
 * player's title.
 */
public interface VideoAllCallBack {

    /** Playback was asked for and the video starts loading. */
    void onStartPrepared(String url, Object... objects);

    /** The video is loaded and plays. */
    void onPrepared(String url, Object... objects);

    /** The video played to its end. */
    void onAutoComplete(String url, Object... objects);

    /** Playback was stopped and the player went back to its cover. */
    void onComplete(String url, Object... objects);

    /** The player left full screen. */
    void onQuitFullscreen(String url, Object... objects);
}
