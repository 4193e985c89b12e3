/*
 * Drives an in-app update from one dialog. The confirm button starts a download to the app's
 * external downloads folder, the OnDownloadListener callbacks turn that button into a progress
 * label, and a finished file goes to the installer. apkFile and downloadTask carry state between
 * taps: the first marks a finished download, the second a running one. Callers set apkUrl, the
 * description and the force flag before the user taps confirm.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.toast.Toaster;
import com.renrifen.uav.R;

import java.io.File;
import java.util.Locale;

import httpexception.NetworkException;
import request.DownloadRequest;
import request.HttpMethod;
import request.OnDownloadListener;

/**
 * A new version: its name as the title, what changed, and an update button that downloads the apk
 * of apkUrl and hands it to the system installer. A forced update has no cancel and stays open.
 */
public final class UpdateDialog {

    /**
     * This authority is handed to FileProvider.getUriForFile; it has to equal the authority of the
     * app's declared FileProvider, or that call throws.
     */
    public static final String FILE_PROVIDER = "com.renrifen.uav.provider";

    public static final class Builder extends ContainerDialogs.ContainerBuilder<Builder> implements OnDownloadListener {

        public final TextView descriptionView;
        public final ProgressBar progressBar;
        public final Activity activity;
        public String apkUrl;
        public boolean forceUpdate;
        /** The apk once fully downloaded, else null. */
        public File apkFile;
        public DownloadRequest downloadTask;

        public Builder(Activity activity) {
            super(activity);
            this.activity = activity;
            addContentView(R.layout.main_common_dialog_update);
            descriptionView = findViewById(R.id.tv_update_content);
            progressBar = findViewById(R.id.pb_update_progress);
            setCancelText(R.string.update_no);
            setConfirmText(R.string.update_now);
        }

        /**
         * When forced, the cancel button and its divider disappear, and back or outside taps
         * cannot dismiss the dialog, so installing is the only way forward.
         */
        public Builder setForceUpdate(boolean force) {
            forceUpdate = force;
            cancelView.setVisibility(force ? View.GONE : View.VISIBLE);
            dividerView.setVisibility(force ? View.GONE : View.VISIBLE);
            return setCancelable(!force);
        }

        public Builder setDescription(CharSequence text) {
            descriptionView.setText(text);
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == cancelView) {
                dismiss();
            } else if (view == confirmView) {
                // A finished apk is installed again on a later tap without downloading again.
                // While a download runs, downloadTask is set, so extra taps do nothing.
                if (apkFile != null) {
                    install();
                } else if (downloadTask == null) {
                    File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // The file name never changes, so each download overwrites the previous
                    // update.apk.
                    File file = new File(dir, "update.apk");
                    downloadTask = new DownloadRequest((LifecycleOwner) activity).method(HttpMethod.GET)
                            .file(file).url(apkUrl).listener(this).start();
                }
            }
        }

        @Override
        public void onStart(File file) {
            confirmView.setText(R.string.update_status_start);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(File file, int progress) {
            progressBar.setProgress(progress);
            // update_status_running is a format string that takes the percent as its argument, so
            // 42 is shown in its place.
            confirmView.setText(String.format(Locale.getDefault(), getString(R.string.update_status_running), progress));
        }

        @Override
        public void onComplete(File file) {
            apkFile = file;
            confirmView.setText(R.string.update_status_successful);
            install();
        }

        @Override
        public void onError(File file, Exception e) {
            // The partial file is removed so a later tap never installs it. apkFile stays null, so
            // the next confirm downloads again.
            file.delete();
            confirmView.setText(R.string.update_status_failed);
            Toaster.show(e instanceof NetworkException ? getString(R.string.update_network_failed) : e.getMessage());
        }

        @Override
        public void onEnd(File file) {
            // This runs after completion or error; clearing downloadTask is what lets the confirm
            // button start a new download.
            downloadTask = null;
            progressBar.setVisibility(View.GONE);
        }

        /** Opens the system installer on the apk; a forced update keeps the dialog up behind it. */
        public void install() {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (!forceUpdate) {
                dismiss();
            }
        }
    }
}
