package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's screen rotation helper (not served): a click turns the activity
 * between portrait and landscape. The stand-in follows no sensor, so enabling only takes note.
 */
public class OrientationUtils {

    private final Activity activity;
    private boolean enabled = true;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScreenType() {
        return screenType;
    }

    public void resolveByClick() {
        rotateTo(screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void backToProtVideo() {
        if (screenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            rotateTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void rotateTo(int type) {
        screenType = type;
        if (activity != null) {
            activity.setRequestedOrientation(type);
        }
    }

    public void releaseListener() {
        enabled = false;
    }
}
