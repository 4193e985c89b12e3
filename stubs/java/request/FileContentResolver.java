/*
 * DownloadRequest writes through openOutputStream whenever its target is this class. exists()
 * tests the entry by opening it for reading.
 */
package request;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyHttp's content-Uri file (not served): a download target that is a MediaStore
 * entry rather than a path.
 */
public final class FileContentResolver extends File {

    private final Context context;
    private final Uri contentUri;

    public FileContentResolver(Context context, Uri uri) {
        super(String.valueOf(uri));
        this.context = context.getApplicationContext();
        this.contentUri = uri;
    }

    /** Whether the entry is there to be read, as a path's file exists. */
    @Override
    public boolean exists() {
        try (InputStream in = context.getContentResolver().openInputStream(contentUri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    public OutputStream openOutputStream() throws FileNotFoundException {
        return context.getContentResolver().openOutputStream(contentUri);
    }
}
