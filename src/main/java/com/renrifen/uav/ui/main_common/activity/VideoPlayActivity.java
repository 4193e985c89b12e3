/*
 * Plays one video URL in a GSY player, with rotation handled by OrientationUtils. initView sets up
 * the player, and initData starts playback. Pause and resume follow the activity lifecycle, and
 * both a back press and destruction release every player.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.renrifen.uav.R;

import base.BaseActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class VideoPlayActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_URL = "KEY_IN_VIDEO_URL";
    public static final String EXTRA_VIDEO_TITLE = "KEY_IN_VIDEO_TITLE";
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_video_play;
    }

    @Override
    public void initData() {
        // Relies on initView having already set up the player.
        videoPlayer.startPlayLogic();
    }

    @Override
    public void initView() {

        String title =  getString(EXTRA_VIDEO_TITLE);
        String videoUrl = getString(EXTRA_VIDEO_URL);

        videoPlayer = findViewById(R.id.video_player);

        videoPlayer.setUp(videoUrl, false, title);
        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setOnClickListener(view -> orientationUtils.resolveByClick());
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, the first back press only clicks the fullscreen button, whose listener
            // calls resolveByClick to rotate back, and the screen stays open.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }

        // Removing the callbacks before releasing keeps player events from reaching a screen that
        // is closing.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Every way out of the screen, not only the back press, releases the player.
        GSYVideoManager.releaseAllVideos();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is hidden, and onResume continues it.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();

    }
}
