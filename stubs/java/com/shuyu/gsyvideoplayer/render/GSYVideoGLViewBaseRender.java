package com.shuyu.gsyvideoplayer.render;

/**
 * Stand-in for GSYVideoPlayer's GL renderer base (not served): a custom renderer that draws over
 * the video. The stand-in player decodes no frames, so nothing calls it.
 */
public abstract class GSYVideoGLViewBaseRender {
}
