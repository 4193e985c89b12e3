/*
 * onStart runs on the thread that calls start.
 */
package request;

import java.io.File;

/**
 * Stand-in for EasyHttp's download listener (not served). On the main thread: onStart, onProgress
 * as bytes arrive, onComplete or onError, then onEnd.
 */
public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
