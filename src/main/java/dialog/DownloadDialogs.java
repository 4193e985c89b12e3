/*
 * Shows a non-cancelable progress dialog that downloads a URL into DCIM/SkyCam as soon as it is
 * constructed, and reports progress, errors and completion. On Android Q and later it writes
 * through a MediaStore entry wrapped as a File; on older versions it writes a plain file. The
 * download callbacks set the downloading and finished flags that the cancel button reads. A cancel
 * press during a download stops the request and deletes the partial output. On completion the
 * result is passed to the media scanner and an optional listener gets the file and a readable
 * path.
 */
package dialog;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseActivity;

import base.BaseDialog;

import app.common.LogUtils;

import app.ui.ToastHelper;

import request.DownloadRequest;
import request.FileContentResolver;
import request.HttpMethod;
import request.OnDownloadListener;
import httpexception.CancelException;
import httpexception.NetworkException;

import java.io.File;
import java.util.Locale;

public class DownloadDialogs {

    /**
     * Receives the downloaded file and displayPath, a path string meant for showing to the user.
     */
    public interface FinishListener {
        void onFinished(File file, String displayed);
    }

    /**
     * The request is built and started in the constructor. downloadTask keeps what start() returned so
     * the cancel button can reach it.
     */
    public static final class DownloadProgressBuilder extends BaseDialog.Builder<DownloadProgressBuilder> implements ToastHelper {

        public final TextView titleView;
        public final TextView progressView;
        public final ProgressBar progressBar;

        public final ShapeButton cancelButton;

        public DownloadRequest downloadTask;

        public FinishListener finishListener;

        /**
         * Set only on Q and later, from the MediaStore insert; cancel deletes this entry.
         */
        public Uri downloadUri;

        public String legacyFilePath;

        /**
         * On both paths this is a plain absolute path ending in the file name, even when the data
         * is written through a Uri.
         */
        public String displayPath;

        /**
         * finished is set by onComplete; downloading is set by onStart and cleared by onEnd.
         * Cancel stops and deletes only while downloading is true and finished is false.
         */
        public boolean finished;
        public boolean downloading;

        public DownloadProgressBuilder(BaseActivity activity, @NonNull String url, int type) {
            super(activity);
            setContentView(R.layout.main_common_dialog_file_download_progress);
            // Back presses and outside touches can't close it, so only the cancel button or a
            // download callback dismisses it.
            setCancelable(false);
            this.titleView = findViewById(R.id.tv_title);
            this.progressView = findViewById(R.id.tv_progress);
            this.progressBar = findViewById(R.id.progressBar);
            this.cancelButton = findViewById(R.id.btn_cancel);
            setOnClickListener(this, R.id.btn_cancel);
            // The name is everything after the last '/': "files/a/clip.mp4" gives "clip.mp4". With
            // no '/', lastIndexOf gives -1, so +1 keeps the whole string.
            final String name = url.substring(url.lastIndexOf("/") + 1);
            // The second mkdirs only runs if the first left no directory; if it also fails, the
            // app-specific external SkyCam directory is used. dir is only read on the pre-Q
            // branch.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "SkyCam");
            if (!dir.exists()) {
                LogUtils.logDebug("文件夹创建", "SkyCam创建文件夹结果:" + dir.mkdirs());
                if (!dir.exists()) {
                    boolean created = dir.mkdirs();
                    LogUtils.logDebug("文件夹创建", "应用内部创建文件夹结果:" + created);
                    if (!created) {
                        dir = new File(activity.getExternalFilesDir("SkyCam").getAbsolutePath());
                    }
                }
            }
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + "SkyCam");
                // type 2 selects the video collection; any other value inserts into images. The
                // relative path puts the entry under DCIM/SkyCam.
                downloadUri = context.getContentResolver().insert(type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // FileContentResolver presents the MediaStore Uri as a File, so DownloadRequest
                // can write to it like a plain file.
                file = new FileContentResolver(context, downloadUri);
                displayPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "SkyCam").getAbsolutePath() + File.separator + name;
            } else {
                file = new File(dir, name);
                // Left null on Q and later. onComplete and onClick use its emptiness to tell the two
                // storage modes apart.
                legacyFilePath = file.getAbsolutePath();
                displayPath = file.getAbsolutePath();
            }
            downloadTask = new DownloadRequest(activity).method(HttpMethod.GET).file(file).url(url).listener(new OnDownloadListener() {

                @Override
                public void onStart(File file) {
                    downloading = true;
                    finished = false;
                    titleView.setText(R.string.update_status_start);
                }

                @Override
                public void onProgress(File file, int progress) {
                    // Progress 42 shows as "42%", and the same int is given to the progress bar.
                    progressView.setText(String.format(Locale.getDefault(), "%d%%", progress));
                    progressBar.setProgress(progress);
                }

                @Override
                public void onError(File file, Exception e) {
                    // NetworkException and CancelException get fixed messages; any other exception
                    // shows its own message.
                    if (e instanceof NetworkException) {
                        showBottomToast("网络异常，请检查网络连接");
                    } else if (e instanceof CancelException) {
                        showBottomToast("下载已取消");
                    } else {
                        showBottomToast(e.getMessage());
                    }
                    dismiss();
                    cancelButton.setEnabled(false);
                }

                @Override
                public void onEnd(File file) {
                    // Once this clears downloading, a cancel press only dismisses and leaves the
                    // output in place.
                    downloading = false;
                    cancelButton.setEnabled(false);
                    dismiss();
                }

                @Override
                public void onComplete(File file) {
                    // Setting finished first keeps a later cancel press from deleting the
                    // completed file.
                    finished = true;
                    showBottomToast("下载完成");
                    cancelButton.setEnabled(false);
                    // An empty legacyFilePath means the Q path was taken, so the MediaStore Uri
                    // string is scanned instead of a file path.
                    if (TextUtils.isEmpty(legacyFilePath)) {
                        MediaScannerConnection.scanFile(activity, new String[]{downloadUri.toString()}, null, null);
                    } else {
                        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                    }
                    if (finishListener != null) {
                        finishListener.onFinished(file, displayPath);
                    }
                    dismiss();
                }
            }).start();
        }

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == R.id.btn_cancel) {
                // Outside an active, unfinished download the button only dismisses.
                if (null != downloadTask && !finished && downloading) {
                    downloadTask.stop();
                    // Clearing the reference makes a second press skip the stop and the delete.
                    downloadTask = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (downloadUri != null) {
                            try {
                                // Removes the partly written MediaStore entry; any failure is
                                // printed and ignored, and the dialog still closes.
                                context.getContentResolver().delete(downloadUri, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(legacyFilePath)) {
                            final File file = new File(legacyFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
                dismiss();
            }
        }

        /**
         * The download is already running when this is called, so the listener is used only if it
         * is set before onComplete runs.
         */
        public DownloadProgressBuilder setFinishListener(FinishListener listener) {
            this.finishListener = listener;
            return this;
        }
    }
}
