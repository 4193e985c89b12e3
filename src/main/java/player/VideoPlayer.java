/*
 * Wraps one MediaPlayer at a time. prepare throws the old player away and builds a fresh one wired
 * to this object's listeners, so no player state carries over between attempts. The state field
 * mirrors what the player is doing and gates pause, resume and stop. Most changes are reported
 * through setState, but fail and release set the state silently.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * 直播播放器: plays a live stream (the drone's or the claw machine's camera) on a SurfaceView
 * through the platform's MediaPlayer. prepare() loads the stream and starts it once it is ready.
 * Errors reach the listener on the main thread one second after they happen, so a caller that
 * prepares again on every error retries once a second.
 */
public class VideoPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_ERROR = 6;

    private static final long ERROR_DELAY_MS = 1000;

    public interface VideoPlayerListener {
        void onFirstFrameRender();

        void onPlayerError(String message, int code);

        void onPlayerStateChanged(String tag, int state, boolean playWhenReady);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private VideoPlayerListener listener;
    private String url;
    private int state = STATE_IDLE;

    public VideoPlayer(Context context) {
        // The application context is kept, so a long-lived player does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    /** The surface to draw on; null when it is gone. */
    public void setSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // The surface is applied straight to a live player; otherwise it is kept for the next
            // prepare, which passes it to setDisplay.
            mediaPlayer.setDisplay(holder);
        }
    }

    /** The surface changed its size: the picture is laid out on it again. */
    public void updateSurfaceSize() {
        if (mediaPlayer != null && surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public int getState() {
        return state;
    }

    /** Loads the stream from the start and plays it once it is ready. */
    public void prepare() {
        // Every call builds a new MediaPlayer, so calling prepare again after an error or a stop
        // restarts the stream from scratch.
        releasePlayer();
        if (TextUtils.isEmpty(url)) {
            fail("no stream url", -1);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // prepareAsync returns at once; playback starts in this callback, which is what moves the
        // state from PREPARING to PLAYING.
        player.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
                listener.onFirstFrameRender();
            }
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail("media error " + what + "/" + extra, what);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            return true;
        });
        try {
            player.setDisplay(surfaceHolder);
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
            // The state is set after prepareAsync returns, so a setup exception leaves it at ERROR
            // instead.
            setState(STATE_PREPARING);
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()), -1);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void stop() {
        // MediaPlayer.stop is only legal while started or paused, hence the guard. The state
        // becomes STOPPED either way, and after that only prepare restarts playback.
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            mediaPlayer.stop();
        }
        setState(STATE_STOPPED);
    }

    /** Frees the decoder; no callback arrives afterwards. */
    public void release() {
        // Dropping pending messages cancels an error report that is still waiting out its
        // one-second delay.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail(String message, int code) {
        releasePlayer();
        // The state is set directly, so the state listener hears nothing; the error itself arrives
        // one second later through onPlayerError.
        state = STATE_ERROR;
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onPlayerError(message, code);
            }
        }, ERROR_DELAY_MS);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            // The url serves as the tag, and playWhenReady is always true.
            listener.onPlayerStateChanged(url, newState, true);
        }
    }
}
