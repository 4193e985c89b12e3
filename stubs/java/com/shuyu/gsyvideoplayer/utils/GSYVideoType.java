package com.shuyu.gsyvideoplayer.utils;

/** Stand-in for GSYVideoPlayer's process-wide render type (not served). */
public final class GSYVideoType {

    private static int renderType;

    private GSYVideoType() {
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }
}
