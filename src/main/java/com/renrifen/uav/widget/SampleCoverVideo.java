/*
 * Creates one center-cropped ImageView in the constructor and hands it to the player as its thumb
 * view; loadCoverImage later fills that same view, so calling it again replaces the cover.
 */
package com.renrifen.uav.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 带封面的视频播放器: the sample video of a project list row or banner, which shows the video's
 * cover until it plays.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private final ImageView coverImage;

    public SampleCoverVideo(Context context) {
        this(context, null);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /** Loads the cover image from the url; errorRes shows when it cannot be loaded. */
    public void loadCoverImage(String url, @DrawableRes int errorRes) {
        // The application context keeps the load from being tied to an activity's lifecycle, so it
        // is not cancelled when a screen stops.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .error(errorRes)
                .into(coverImage);
    }
}
