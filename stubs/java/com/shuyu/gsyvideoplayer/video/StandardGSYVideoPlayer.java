/*
 * Walks through the player's playback steps without decoding anything. startPlayLogic makes this
 * view the current player in GSYVideoManager, hides the cover, fires onStartPrepared, then posts
 * onPrepared to the next main-loop turn. release drops that post, shows the cover, leaves full
 * screen, and fires onComplete only if playback had begun.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYVideoGLViewBaseRender;

/**
 * Stand-in for GSYVideoPlayer's standard player view (the library and its decoder are not served).
 * It shows a title, a back and a full-screen button over its cover, and goes through the playback
 * steps with their callbacks; no frames are decoded. One player plays at a time: starting one
 * stops the one that played before ({@link GSYVideoManager}).
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout thumbContainer;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private String playTag = "";
    private int playPosition = -1;
    private int state = STATE_NORMAL;
    private boolean touchWiget = true;
    private boolean fullscreen;
    private VideoAllCallBack callBack;
    private GSYVideoGLViewBaseRender customRenderer;
    private int glRenderMode;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Sets the video; the player stays on its cover until playback starts. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
        return true;
    }

    /** Shows the view (for example a cover image) while the video does not play. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCustomGLRenderer(GSYVideoGLViewBaseRender renderer) {
        customRenderer = renderer;
    }

    public void setGLRenderMode(int mode) {
        glRenderMode = mode;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Starts playback: the video loads, then plays; the player played before is stopped. */
    public void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            return;
        }
        GSYVideoManager.instance().setCurrent(this);
        state = STATE_PREPARING;
        thumbContainer.setVisibility(GONE);
        if (callBack != null) {
            callBack.onStartPrepared(url, titleView.getText());
        }
        // If the player is paused before this turn, onPrepared never fires here. In the library,
        // onPrepared fires once the decoder has prepared the source, not on the next turn.
        handler.post(() -> {
            if (state != STATE_PREPARING) {
                return;
            }
            state = STATE_PLAYING;
            if (callBack != null) {
                callBack.onPrepared(url, titleView.getText());
            }
        });
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            state = STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) {
            state = STATE_PLAYING;
        }
    }

    /** Stops playback and goes back to the cover. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        boolean wasActive = state != STATE_NORMAL;
        state = STATE_NORMAL;
        thumbContainer.setVisibility(VISIBLE);
        if (fullscreen) {
            quitFullscreen();
        }
        if (wasActive && callBack != null) {
            callBack.onComplete(url, titleView.getText());
        }
    }

    /** Shows this player over the whole screen of its activity, starting it if it does not play. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Only the flag changes and no view moves, whereas the library adds a full-screen copy of
        // the player to the activity's window.
        fullscreen = true;
        if (state == STATE_NORMAL) {
            startPlayLogic();
        }
        GSYVideoManager.instance().setCurrent(this);
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** Leaves full screen, back to the player's place in its screen. */
    public void quitFullscreen() {
        fullscreen = false;
        if (callBack != null) {
            callBack.onQuitFullscreen(url, titleView.getText());
        }
    }

    /** The activity that shows this player. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
