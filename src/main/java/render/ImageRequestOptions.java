/*
 * Glide request options that can stamp a video marker onto every image they load. When addMarker
 * is true, the constructor decodes the marker once and registers a MarkerTransformation. Glide
 * runs that transformation on each decoded image and gets back a new bitmap with the marker scaled
 * and centred. The transformation's equals, hashCode and disk cache key decide when Glide reuses
 * an already transformed result.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.renrifen.uav.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Image load options of the preview. With addMarker the video marker is drawn in the middle of the
 * image, as over a video that may not be downloaded.
 */
public class ImageRequestOptions extends RequestOptions {

    public ImageRequestOptions(Context context, boolean addMarker) {
        if (addMarker) {
            transform(new MarkerTransformation(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.main_common_img_media_video_marker)));
        }
    }

    /** Draws the marker on a copy of the image, centred and at most a third of its width wide. */
    static final class MarkerTransformation extends BitmapTransformation {

        /**
         * This fixed identity backs both hashCode and the disk cache key, so every instance maps
         * to the same cached result.
         */
        private static final String ID = "render.ImageRequestOptions.MarkerTransformation";

        private final Bitmap marker;

        MarkerTransformation(Bitmap marker) {
            this.marker = marker;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A Canvas needs a mutable bitmap, so this draws on a mutable ARGB_8888 copy and
            // leaves the input bitmap untouched.
            Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            // The width is capped at a third of the image, and the height keeps the marker's
            // ratio. For example, a 120x90 marker on a 300 px wide image gives width min(120, 100)
            // = 100 and height 90 * 100 / 120 = 75.
            int width = Math.min(marker.getWidth(), result.getWidth() / 3);
            int height = marker.getHeight() * width / marker.getWidth();
            // An image narrower than 3 px gives width 0, and createScaledBitmap rejects zero
            // sizes, so in that case the marker is not drawn.
            if (width > 0 && height > 0) {
                Bitmap scaled = Bitmap.createScaledBitmap(marker, width, height, true);
                new Canvas(result).drawBitmap(scaled, (result.getWidth() - width) / 2f, (result.getHeight() - height) / 2f, null);
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MarkerTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        }
    }
}
