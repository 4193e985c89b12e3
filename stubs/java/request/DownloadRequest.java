/*
 * start queues a GET, or a POST with an empty body, and calls onStart on the calling thread. The
 * body is copied in 8 KiB chunks, and the outcome is posted as onComplete or onError and then
 * onEnd. Nothing is delivered once the owner is destroyed.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import httpclient.OkHttpClientHolder;
import httpexception.CancelException;
import httpexception.NetworkException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for EasyHttp's download request (not served): fetches a url into a file, or into a
 * content Uri through {@link FileContentResolver}, reporting progress on the main thread.
 */
public final class DownloadRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner owner;
    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    private OnDownloadListener listener;
    private Call call;

    public DownloadRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest start() {
        Request.Builder request = new Request.Builder().url(url);
        if (method == HttpMethod.POST) {
            request.post(okhttp3.RequestBody.create(new byte[0], null));
        }
        call = OkHttpClientHolder.getInstance().getClient().newCall(request.build());
        listener.onStart(file);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call.isCanceled() ? new CancelException(e.getMessage(), e) : new NetworkException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response closing = response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(response.body());
                    finish(null);
                } catch (IOException e) {
                    // A non-2xx status fails as IOException "HTTP <code>". A stop() in mid-stream
                    // fails as CancelException.
                    finish(call.isCanceled() ? new CancelException(e.getMessage(), e) : e);
                }
            }
        });
        return this;
    }

    public void stop() {
        if (call != null) {
            call.cancel();
        }
    }

    private void write(ResponseBody body) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        try (InputStream in = body.byteStream();
             OutputStream out = file instanceof FileContentResolver
                     ? ((FileContentResolver) file).openOutputStream() : new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                done += read;
                // With a total of 20000, the reads of 8192 bytes give 40, 81 and then 100. An
                // unknown length gives 0 throughout.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last) {
                    last = progress;
                    MAIN.post(() -> listener.onProgress(file, progress));
                }
            }
        }
    }

    private void finish(Exception error) {
        MAIN.post(() -> {
            if (owner != null && owner.getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED) {
                return;
            }
            if (error == null) {
                listener.onComplete(file);
            } else {
                listener.onError(file, error);
            }
            listener.onEnd(file);
        });
    }
}
