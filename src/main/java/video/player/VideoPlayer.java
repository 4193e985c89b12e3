/*
 * Defines the contract for a video playback surface. setUp binds a source and optionally starts
 * it, resume and pause control playback, and release ends it. Callers can attach playback, measure
 * and progress listeners, read position and duration, adjust rendering and transforms, and capture
 * frames.
 */
package video.player;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;

import media.FrameCaptureListener;
import media.VideoSource;
import playback.PlayCallback;
import render.RenderConfig;

/** Core playback surface abstraction. */
public interface VideoPlayer {
    void setUp(VideoSource videoSource, boolean autoStart);
    void resumePlayback();
    void pausePlayback();
    void release();

    void setPlayCallback(PlayCallback playCallback);
    void setMeasureListener(MeasureHelper.MeasureFormVideoParamsListener measureListener);
    void setProgressListener(VideoEvents.ProgressListener progressListener);

    int getCurrentPosition();
    int getDuration();

    RenderConfig getRenderConfig();
    void setRenderConfig(RenderConfig renderConfig);
    void setRenderMode(int renderMode);

    /**
     * Two ways to set the same transform: a raw float array or an Android Matrix.
     */
    void setTransformMatrix(float[] matrix);
    void setTransform(Matrix matrix);

    View getRenderView();
    /**
     * Returns nothing; the outcome of writing the frame to the file is reported through the
     * listener.
     */
    void captureToFile(File destination, boolean flipVertically, FrameCaptureListener listener);
    Bitmap getFrameBitmap();
    Bitmap getSnapshot();
}
