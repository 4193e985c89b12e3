/*
 * Wraps one marker bitmap, fixed at construction and kept in a private final field.
 */
package render;

import android.graphics.Bitmap;

/**
 * The marker drawn over a preview that may not be downloaded.
 */
public class MarkerIcon {

    private final Bitmap bitmap;

    public MarkerIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
